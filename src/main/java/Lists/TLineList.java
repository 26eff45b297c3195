/*
 * Typed wrapper over GenList: addItem stores a TLine with addElement, and getItem casts the
 * element at an index back to TLine.
 */
package Lists;

import Structs.TLine;

public class TLineList extends GenList {
    public TLineList() {
    }

    public void addItem(TLine c) {
        super.addElement(c);
    }

    public TLine getItem(int ix) throws ArrayIndexOutOfBoundsException {
        return (TLine) super.elementAt(ix);
    }
}
