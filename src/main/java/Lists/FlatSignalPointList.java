/*
 * Flattens a tree of SignalPoints into one list in depth-first preorder, where each point comes
 * before its children. The Signal constructor starts from the first entry of the signal's sigpl.
 */
package Lists;

import Structs.Signal;
import Structs.SignalPoint;

public class FlatSignalPointList {
    SignalPointList splist;

    public void addItem(SignalPoint l) {
        splist.addItem(l);
    }

    public int getSize() {
        return splist.getSize();
    }

    public SignalPoint getItem(int ix) throws ArrayIndexOutOfBoundsException {
        return splist.getItem(ix);
    }

    public FlatSignalPointList(Signal s) {
        this(s.sigpl.getItem(0));
    }

    public FlatSignalPointList(SignalPoint s) {
        splist = new SignalPointList();
        addToList(s);
    }

    /**
     * Adds the point itself, then recurses into each child in its spl list in order, so subtrees
     * stay contiguous.
     */
    void addToList(SignalPoint s) {
        splist.addItem(s);
        int i, n;
        n = s.spl.getSize();
        for (i = 0; i < n; i++) {
            addToList(s.spl.getItem(i));
        }
    }
}
