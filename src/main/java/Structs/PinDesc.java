/*
 * Library pin description: position, bus-through flag, a label and properties.
 */
package Structs;

import Lists.PropertyList;

import Wins.jCadCanvasWin;

public class PinDesc {
	public int      x;
	public int      y;
	public boolean       busthru;
	public LFText   lft;
	public PropertyList props;
	
	public PinDesc() {
		x = y = 0;
		busthru = false;
		lft = new LFText();
		props = new PropertyList();
	}
	
	/**
	 * The label is an LFText at 0, 0 whose justification, font and layer come from the canvas's
	 * current settings.
	 */
	public PinDesc(jCadCanvasWin dic, int inx, int iny, String ifname) {
		x = inx;
		y = iny;
		busthru = false;
		lft = new LFText(dic, 0, 0, ifname);
		props = new PropertyList();
	}
	
	/**
	 * The label and each property are duplicated with newcopy, so editing the copy leaves the
	 * original's label and property list untouched.
	 */
	public PinDesc newcopy() {
		PinDesc  pd;
		int      i,sz;
		Property p,p1;
		
		pd = new PinDesc();
		pd.x        = this.x;
		pd.y        = this.y;
		pd.busthru = this.busthru;
		pd.lft      = this.lft.newcopy();
		
		sz = props.getSize();
		for (i=0;i<sz;i++) {
			p  = this.props.getItem(i);
			p1 = p.newcopy();
			pd.props.addItem(p1);
		}
		
		return pd;
	}
}
