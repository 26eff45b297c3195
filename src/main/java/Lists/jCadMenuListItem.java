/*
 * Public-field record holding a menu entry's type, mask, command, text, a next item and a
 * jCadMenuList.
 */
package Lists;

public class jCadMenuListItem {
    public char type;
    public int mask;
    public int cmd;
    public String cmdstr;
    public String text;
    public jCadMenuListItem nxt;
    public jCadMenuList list;

    public void jCadMenuListItem() {
    }
}
