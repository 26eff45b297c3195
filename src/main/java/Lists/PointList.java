/*
 * Typed wrapper over GenList: addItem stores a Point with addElement, and getItem casts the
 * element at an index back to Point.
 */
package Lists;

import Structs.Point;

public class PointList extends GenList {
    public PointList() {
    }

    public void addItem(Point p) {
        super.addElement(p);
    }

    public Point getItem(int ix) throws ArrayIndexOutOfBoundsException {
        return (Point) super.elementAt(ix);
    }
}
