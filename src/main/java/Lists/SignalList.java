/*
 * Typed wrapper over GenList: addItem stores a Signal with addElement, and getItem casts the
 * element at an index back to Signal.
 */
package Lists;

import Structs.Signal;

public class SignalList extends GenList {
    public SignalList() {
    }

    public void addItem(Signal l) {
        super.addElement(l);
    }

    public Signal getItem(int ix) throws ArrayIndexOutOfBoundsException {
        return (Signal) super.elementAt(ix);
    }
}
