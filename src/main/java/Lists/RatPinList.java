/*
 * Typed wrapper over GenList: addItem stores a RatPin with addElement, and getItem casts the
 * element at an index back to RatPin.
 */
package Lists;

import Structs.RatPin;

public class RatPinList extends GenList {
    public RatPinList() {
    }

    public void addItem(RatPin rp) {
        super.addElement(rp);
    }

    public RatPin getItem(int ix) throws ArrayIndexOutOfBoundsException {
        return (RatPin) super.elementAt(ix);
    }
}
