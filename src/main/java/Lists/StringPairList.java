/*
 * Typed wrapper over GenList: addItem stores a StringPair with addElement, and getItem casts the
 * element at an index back to StringPair.
 */
package Lists;

import Structs.StringPair;

public class StringPairList extends GenList {
    public StringPairList() {
    }

    public void addItem(StringPair l) {
        super.addElement(l);
    }

    public StringPair getItem(int ix) throws ArrayIndexOutOfBoundsException {
        return (StringPair) super.elementAt(ix);
    }
}
