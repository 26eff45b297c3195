/*
 * Holds one line shape with up to three coordinate pairs, a layer, a width and selection state;
 * newcopy returns a new CLine with every field copied.
 */
package Structs;

public class CLine {
	public int attached =0;
	public boolean Af = false;
	
	public int x1, y1;
	public int x2, y2;
	public int x3, y3=0;
	public int layer;
	public int width;
	
	/**
	 * Distinct powers of two, so these flags can be OR-ed together into one int.
	 */
	public static final int ATT_CLINE_P1 = 1;
	public static final int ATT_CLINE_P2 = 2;
	public static final int ATT_CLINE_P3 = 4;
	public static final int ATT_CLINE_C  = 8;
	
	// Konstruktor
	public CLine() {
		x1 = y1 = 0; x2 = y2 = 0; x3 = y3 = 0;
		layer = 0; width = 0;
	}
	
	public CLine newcopy() {
		CLine  li;
		
		li = new CLine();
		li.attached = this.attached;
		li.Af       = this.Af;
		
		li.x1 = this.x1;
		li.y1 = this.y1;
		
		li.x2 = this.x2;
		li.y2 = this.y2;
		
		li.x3 = this.x3;
		li.y3 = this.y3;
		
		li.layer = this.layer;
		li.width = this.width;
		
		return li;
	}
}
