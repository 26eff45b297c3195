/*
 * Typed wrapper over GenList: addItem stores an LFText with addElement, and getItem casts the
 * element at an index back to LFText.
 */
package Lists;

import Structs.LFText;

public class LFTextList extends GenList {
    public LFTextList() {
    }

    public void addItem(LFText l) {
        super.addElement(l);
    }

    public LFText getItem(int ix) throws ArrayIndexOutOfBoundsException {
        return (LFText) super.elementAt(ix);
    }
}
