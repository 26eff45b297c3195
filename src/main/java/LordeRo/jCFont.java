package LordeRo;

import Lists.TLineList;

public class jCFont {
	public int   up, right, down, left;
	public TLineList[] cdef;
	
	public void jCFont() {
		cdef = new TLineList[128];
	}
}
