/*
 * An AWT MenuItem that also carries a type, a command number and a command string.
 */
package Misc;

import java.awt.MenuItem;

public class jCadMenuItem extends MenuItem {
    public char type;
    public int cmd;
    public String cmdstr;

    public jCadMenuItem() {
    }

    public jCadMenuItem(String s) {
        super(s);
    }
}
