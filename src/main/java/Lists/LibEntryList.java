/*
 * Typed wrapper over GenList: addItem stores a LibEntry with addElement, and getItem casts the
 * element at an index back to LibEntry.
 */
package Lists;

import Structs.LibEntry;

public class LibEntryList extends GenList {
    public LibEntryList() {
    }

    public void addItem(LibEntry l) {
        super.addElement(l);
    }

    public LibEntry getItem(int ix) throws ArrayIndexOutOfBoundsException {
        return (LibEntry) super.elementAt(ix);
    }
}
