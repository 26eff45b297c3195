/*
 * Typed wrapper over GenList: addItem stores a LibFile with addElement, and getItem casts the
 * element at an index back to LibFile.
 */
package Lists;

import Structs.LibFile;

public class LibFileList extends GenList {
    public LibFileList() {
    }

    public void addItem(LibFile l) {
        super.addElement(l);
    }

    public LibFile getItem(int ix) throws ArrayIndexOutOfBoundsException {
        return (LibFile) super.elementAt(ix);
    }
}
