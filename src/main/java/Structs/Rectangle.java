/*
 * Two corner points with a layer and an attached flag.
 */
package Structs;

public class Rectangle {
	public boolean attached = false;
	public int layer;
	public int x1, y1;
	public int x2, y2;
}
