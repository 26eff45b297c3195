/*
 * Font with four extent values and a 128-slot TLineList array, each slot null until set.
 */
package Structs;

import Lists.TLineList;

public class jCFont {
	public int   up, right, down, left;
	public TLineList[] cdef;
	
	public jCFont() {
		cdef = new TLineList[128];
	}
}
