package Structs;

import Lists.SignalPointList;

/**
 * Node of a signal's tree: parent links up, spl holds the children. attached takes the codes
 * listed after this class.
 */
public class SignalPoint {
	public int           x, y;
	public int           attached;
	public boolean            groupatt = false;
	public boolean            attdraw;
	public boolean            atttext;
	public boolean            topin;
	public boolean            hastext;
	public boolean            isbt; // bus through
	public Comp          comp;
	public int            pinnum;
	public int           tx, ty;
	public FText         text;
	public int          layer;
	public int          width;
	public SignalPointList spl;
	public SignalPoint     parent;
	
	// Signalpoint contained within the given Rectangle?
	// also the given number of parents and/or children must be within the rect...
	public boolean isWithin(Rectangle rect, int parent_depth, int child_depth) {
		// this signal point within rect?
		if (x < Math.min(rect.x1, rect.x2)) return false;
		// Bounds are inclusive, so a point on the rectangle's edge counts as within.
		if (x > Math.max(rect.x1, rect.x2)) return false;
		if (y < Math.min(rect.y1, rect.y2)) return false;
		if (y > Math.max(rect.y1, rect.y2)) return false;
		// check parents:
		if (parent_depth > 0) {
			if (parent != null) {
				// The parent is checked with child depth 0, so the walk never turns back down into
				// this point's siblings.
				if (!parent.isWithin(rect, parent_depth - 1, 0)) return false;
			}
		}
		// check children:
		if (child_depth > 0) {
			if (spl != null) {
				int sz = spl.getSize();
				for (int i=0; i<sz; i++) {
					SignalPoint sp = spl.getItem(i);
					// Children are checked with parent depth 0, so the walk never climbs back to
					// this point.
					if (!sp.isWithin(rect, 0, child_depth - 1)) return false;
				}
			}
		}
		return true;
	}
	
	// clone the full signal point...
	// all sub-structures (spl) are cloned too...
	// initial parent is required!
	public SignalPoint cloneDeep(SignalPoint par) {
		SignalPoint sp;
		
		sp = new SignalPoint();
		sp.x = this.x;
		sp.y = this.y;
		sp.attached = this.attached;
		sp.groupatt = this.groupatt;
		sp.attdraw  = this.attdraw;
		sp.atttext  = this.atttext;
		sp.topin    = this.topin;
		sp.hastext  = this.hastext;
		sp.isbt     = this.isbt;
		// The component is shared with the original, not copied.
		sp.comp     = this.comp;
		sp.pinnum   = this.pinnum;
		sp.tx       = this.tx;
		sp.ty       = this.ty;
		if (this.text != null) sp.text = this.text.cloneDeep();
		sp.layer    = this.layer;
		sp.width    = this.width;
		if (this.spl != null) {
			sp.spl = new SignalPointList();
			int sz = spl.getSize();
			for (int i=0; i<sz; i++) {
				SignalPoint spi = spl.getItem(i);
				// Children take the new copy as their parent, so the copied tree links only to
				// copied points.
				sp.spl.addItem(spi.cloneDeep(sp));
			}
		}
		sp.parent   = par;
		return sp;
	}
	
	// direct topin connection with given comp and pin?
	public boolean connectedTo(Comp compi, int pinnumi) {
		// Only a point marked topin counts, and only for the same component object and pin number.
		if (topin) {
			if (compi == comp) {
				if (pinnumi == pinnum) return true;
			}
		}
		return false;
	}
	
	// move the signal point:
	public void move(int dx, int dy) {
		// The text position moves with the point, keeping its offset.
		this.x += dx; this.tx += dx;
		this.y += dy; this.ty += dy;
	}
}

/*
 * ATTACHED
 *
 * 0 = nicht attached
 * 1 = partly attached
 * 2 = attached
 * 3 = own attached
 *
 */
