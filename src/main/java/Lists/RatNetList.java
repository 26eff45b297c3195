/*
 * Typed wrapper over GenList: addItem stores a RatNet with addElement, and getItem casts the
 * element at an index back to RatNet.
 */
package Lists;

import Structs.RatNet;

public class RatNetList extends GenList {
    public RatNetList() {
    }

    public void addItem(RatNet c) {
        super.addElement(c);
    }

    public RatNet getItem(int ix) throws ArrayIndexOutOfBoundsException {
        return (RatNet) super.elementAt(ix);
    }
}
