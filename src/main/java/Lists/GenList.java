/*
 * Wraps a raw Vector with index-based add, replace, delete, swap and identity-lookup helpers that
 * the typed lists in this package extend.
 */
package Lists;

import java.util.Vector;

public class GenList extends Vector {
    public GenList() {
    }

    public void addItem(Object o) {
        super.addElement(o);
    }

    public void addAsElement(int ix, Object o) throws ArrayIndexOutOfBoundsException {
        super.setElementAt(o, ix);
    }

    public void delItem(int ix) throws ArrayIndexOutOfBoundsException {
        super.removeElementAt(ix);
    }

    public int getSize() {
        return super.size();
    }

    /**
     * Both elements are read before either write, so a bad index throws before anything changes.
     */
    public void swapIX(int ix1, int ix2) throws ArrayIndexOutOfBoundsException {
        Object o1 = super.elementAt(ix1);
        Object o2 = super.elementAt(ix2);
        super.setElementAt(o1, ix2);
        super.setElementAt(o2, ix1);
    }

    /**
     * Compares by reference, not equals, and returns -1 when the object is absent.
     */
    public int getIX(Object o) {
        int i, n;
        n = super.size();
        for (i = 0; i < n; i++) {
            if (super.elementAt(i) == o) {
                return i;
            }
        }
        return -1;
    }
}
