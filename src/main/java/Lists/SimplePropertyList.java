/*
 * Typed wrapper over GenList: addItem stores a SimpleProperty with addElement, and getItem casts
 * the element at an index back to SimpleProperty.
 */
package Lists;

import Structs.SimpleProperty;

public class SimplePropertyList extends GenList {
    public SimplePropertyList() {
    }

    public void addItem(SimpleProperty p) {
        super.addElement(p);
    }

    public SimpleProperty getItem(int ix) {
        return (SimpleProperty) super.elementAt(ix);
    }
}
