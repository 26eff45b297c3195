/*
 * A GenList of Strings that can skip duplicates when adding.
 */
package Lists;

public class StringList extends GenList {
    public void addItem(String s) {
        super.addElement(s);
    }

    public String getItem(int ix) throws ArrayIndexOutOfBoundsException {
        return (String) super.elementAt(ix);
    }

    /**
     * Compares with equals and returns 1 after appending, or 0 if the string is already present.
     */
    public int addUnique(String s) {
        int i, n;
        n = size();
        for (i = 0; i < n; i++) {
            if (s.equals(getItem(i)))
                return 0;
        }
        addItem(s);
        return 1;
    }
}
