/*
 * Maps between font letters and their positions in jCadConst.fontcodes.
 */
package Misc;

import Conf.jCadConst;

public class jCadFontIndex {
    public jCadFontIndex() {
    }

    public char Ix2Char(int ichar) {
        return jCadConst.fontcodes[ichar];
    }

    public int Char2Ix(char mychar) {
        int j;
        boolean fontfound = false;
        j = 0;
        // Only the first 33 codes are searched, and an unmatched letter is printed to stdout and
        // maps to index 0.
        while ((fontfound == false) && (j < 33)) {
            if (mychar == jCadConst.fontcodes[j])
                fontfound = true;
            else
                j++;
        }
        if (fontfound && (j >= 0) && (j < 33))
            return j;
        else {
            System.out.println("Unknown Font Letter: " + mychar);
            return 0;
        }
    }
}
