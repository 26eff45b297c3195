/*
 * Places an FText at an x, y position with an attached flag; newcopy copies coordinates and flag
 * and duplicates the text through FText.newcopy.
 */
package Structs;

import Wins.jCadCanvasWin;

public class LFText {
	public boolean attached = false;
	public int     x, y;
	public FText   ft;
	
	public LFText() {
		x = y = 0;
		ft = new  FText();
	}
	
	public LFText(jCadCanvasWin dic, int ix, int iy, String itext) {
		x = ix;
		y = iy;
		ft = new FText(dic, itext);
	}
	
	public LFText newcopy() {
		LFText   lt;
		
		lt = new LFText();
		lt.attached  = this.attached;
		lt.x         = this.x;
		lt.y         = this.y;
		lt.ft        = this.ft.newcopy();
		
		return lt;
	}
}
