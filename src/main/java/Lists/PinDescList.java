/*
 * Typed wrapper over GenList: addItem stores a PinDesc with addElement, and getItem casts the
 * element at an index back to PinDesc.
 */
package Lists;

import Structs.PinDesc;

public class PinDescList extends GenList {
    public PinDescList() {
    }

    public void addItem(PinDesc l) {
        super.addElement(l);
    }

    public PinDesc getItem(int ix) throws ArrayIndexOutOfBoundsException {
        return (PinDesc) super.elementAt(ix);
    }
}
