/*
 * A GenList typed for jCadMenuListItem entries, casting each element on retrieval.
 */
package Lists;

public class jCadMenuList extends GenList {
    public void addItem(jCadMenuListItem menuitem) {
        super.addElement(menuitem);
    }

    public jCadMenuListItem getItem(int ix) {
        return (jCadMenuListItem) super.elementAt(ix);
    }
}
