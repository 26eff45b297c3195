/*
 * Typed wrapper over GenList for SignalPoints. Besides appending with addItem and casting back
 * with getItem, addAsItem passes a position and a point to GenList's addAsElement.
 */
package Lists;

import Structs.SignalPoint;

public class SignalPointList extends GenList {
    public SignalPointList() {
    }

    public void addItem(SignalPoint l) {
        super.addElement(l);
    }

    public void addAsItem(int ix, SignalPoint sp) throws ArrayIndexOutOfBoundsException {
        super.addAsElement(ix, sp);
    }

    public SignalPoint getItem(int ix) throws ArrayIndexOutOfBoundsException {
        return (SignalPoint) super.elementAt(ix);
    }
}
