/*
 * Holds two point lists plus a show flag; clear replaces both lists with new empty ones.
 */
package Structs;

import Lists.PointList;

public class NoConnects {
	public PointList  pins;
	public PointList  spl;
	public boolean        show;
	
	public NoConnects() {
		clear();
	
		show = false;
	}
	
	public void clear() {
		pins = new  PointList();
		spl  = new  PointList();
	}
}
