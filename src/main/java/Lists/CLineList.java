/*
 * Typed wrapper over GenList: addItem stores a CLine with addElement, and getItem casts the
 * element at an index back to CLine.
 */
package Lists;

import Structs.CLine;

public class CLineList extends GenList {
    public CLineList() {
    }

    public void addItem(CLine l) {
        super.addElement(l);
    }

    public CLine getItem(int ix) throws ArrayIndexOutOfBoundsException {
        return (CLine) super.elementAt(ix);
    }
}
