/*
 * Mutable integer x/y pair starting at 0,0; newcopy returns an independent duplicate.
 */
package Structs;

public class Point {
	public int x;
	public int y;
	
	// Konstruktor
	public Point() {
		x = y = 0;
	}
	
	public Point newcopy() {
		Point  p;
		
		p = new Point();
		p.x = this.x;
		p.y = this.y;
		
		return p;
	}
}
