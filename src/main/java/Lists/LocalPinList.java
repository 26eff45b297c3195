/*
 * Typed wrapper over GenList: addItem stores a LocalPin with addElement, and getItem casts the
 * element at an index back to LocalPin.
 */
package Lists;

import Structs.LocalPin;

public class LocalPinList extends GenList {
    public LocalPinList() {
    }

    public void addItem(LocalPin l) {
        super.addElement(l);
    }

    public LocalPin getItem(int ix) throws ArrayIndexOutOfBoundsException {
        return (LocalPin) super.elementAt(ix);
    }
}
