/*
 * Typed wrapper over GenList: addItem stores a Polygon with addElement, and getItem casts the
 * element at an index back to Polygon.
 */
package Lists;

import Structs.Polygon;

public class PolygonList extends GenList {
    public PolygonList() {
    }

    public void addItem(Polygon p) {
        super.addElement(p);
    }

    public Polygon getItem(int ix) throws ArrayIndexOutOfBoundsException {
        return (Polygon) super.elementAt(ix);
    }
}
