package Structs;

/**
 * One straight segment from x1,y1 to x2,y2.
 */
public class TLine {
	// Zerlegte Polylinien
	public int  x1,y1, x2,y2;
}
