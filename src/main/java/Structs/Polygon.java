/*
 * Shape made of a point list with an x, y position, fill flag, layer and width.
 */
package Structs;

import Lists.PointList;

public class Polygon {
	public int           x;
	public int           y = 0;
	public boolean            fillf;
	public int            layer;
	public int            width;
	public PointList      pl;
	
	public Polygon() {
		x = y = 0;
		fillf = false;
		layer = 0;
		width = 0;
		pl = new  PointList();
	}
	
	/**
	 * Copies the scalar fields, then appends a newcopy of each point to the copy's own fresh list,
	 * so the two polygons share no PointList.
	 */
	public Polygon newcopy() {
		Polygon   po;
		Point     p,p1;
		int     i,sz;
		
		po = new Polygon();
		po.x          = this.x;
		po.y          = this.y;
		po.fillf      = this.fillf;
		po.layer      = this.layer;
		po.width      = this.width;
		
		sz = pl.getSize();
		for (i=0;i<sz;i++) {
			p  = pl.getItem(i);
			p1 = p.newcopy();
			po.pl.addItem(p1);
		}
		
		return po;
	}
}
