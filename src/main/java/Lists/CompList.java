/*
 * Typed wrapper over GenList: addItem stores a Comp with addElement, and getItem casts the element
 * at an index back to Comp.
 */
package Lists;

import Structs.Comp;

public class CompList extends GenList {
    public CompList() {
    }

    public void addItem(Comp c) {
        super.addElement(c);
    }

    public Comp getItem(int ix) throws ArrayIndexOutOfBoundsException {
        return (Comp) super.elementAt(ix);
    }
}
