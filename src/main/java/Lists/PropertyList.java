/*
 * Typed wrapper over GenList: addItem stores a Property with addElement, and getItem casts the
 * element at an index back to Property.
 */
package Lists;

import Structs.Property;

public class PropertyList extends GenList {
    public PropertyList() {
    }

    public void addItem(Property p) {
        super.addElement(p);
    }

    public Property getItem(int ix) throws ArrayIndexOutOfBoundsException {
        return (Property) super.elementAt(ix);
    }
}
