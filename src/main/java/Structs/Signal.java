package Structs;

import Lists.SignalPointList;
import Lists.SimplePropertyList;

public class Signal {
	// Name 
	public String               name;
	// Attached flag
	public boolean                   attached;
	// has attached singnal points 
	public boolean                   hasAttSP;
	// List of additional attributes
	public SimplePropertyList  sprops;
	// List of signal points
	public SignalPointList     sigpl;
	
	// flattened list of all signal points...
	// set by buildFlatSigpl()
	public SignalPointList     flatSigpl;
	
	/**
	 * True only when every point of the signal, and each point's direct parent, lies in rect; a
	 * signal without points is never within.
	 */
	public boolean isWithin(Rectangle rect) {
		if (sigpl == null) return false;
		// The flat list is built once and then reused; it stays as built until flatSigpl is set to
		// null again.
		if (flatSigpl == null) buildFlatSigpl();
		int sz = flatSigpl.getSize();
		for (int i=0; i<sz; i++) {
			SignalPoint sp = flatSigpl.getItem(i);
			if (!sp.isWithin(rect, 1, 0)) return false;
		}
		return true;
	}
	
	public void move(int dx, int dy) {
		if (sigpl == null) return;
		if (flatSigpl == null) buildFlatSigpl();
		int sz = flatSigpl.getSize();
		for (int i=0; i<sz; i++) {
			SignalPoint sp = flatSigpl.getItem(i);
			sp.move(dx, dy);
		}
	}
	
	// flat list of all points (wraper...)
	public SignalPointList getFlatSignalPointList() {
		// build flatted list of all signal points:
		if (flatSigpl == null) buildFlatSigpl();
		return flatSigpl;
	}
	
	// this signal is connected with a pin of the given component
	public boolean connectedTo(Comp comp, int pinnum) {
		if (sigpl == null) return false;
		if (flatSigpl == null) buildFlatSigpl();
		int sz = flatSigpl.getSize();
		for (int i=0; i<sz; i++) {
			SignalPoint spi = flatSigpl.getItem(i);
			if (spi.connectedTo(comp, pinnum)) return true;
		}
		return false;
	}
	
	// clone this signal
	public Signal cloneDeep() {
		Signal s2;
		
		s2 = new Signal();
		if (this.name != null) s2.name = new String(this.name);
		s2.attached = this.attached;
		s2.hasAttSP = this.hasAttSP;
		if (this.sprops != null) {
			s2.sprops = new SimplePropertyList();
			int sz = sprops.getSize();
			for (int i=0; i<sz; i++) {
				SimpleProperty sp = sprops.getItem(i);
				s2.sprops.addItem(sp.cloneDeep());
			}
		}
		if (this.sigpl != null) {
			s2.sigpl = new SignalPointList();
			int sz = sigpl.getSize();
			for (int i=0; i<sz; i++) {
				SignalPoint sp = sigpl.getItem(i);
				// Top-level points get a null parent in the copy; their children point to their
				// copied parents.
				s2.sigpl.addItem(sp.cloneDeep(null));
			}
		}
		// This resets the cached list of this signal; the copy's own list is built on first use.
		this.flatSigpl = null;
		return s2;
	}
	
	// builds flatted list of all signal points:
	public void buildFlatSigpl() {
		int sz;
		
		flatSigpl = new SignalPointList();
		if (sigpl == null) return;
		sz = sigpl.getSize();
		for (int i=0; i<sz; i++) {
			addToFlatSigpl(sigpl.getItem(i));
		}
	}
	
	// helper for buildFlatSigpl()
	private void addToFlatSigpl(SignalPoint sp) {
		// Pre-order walk, so a point always comes before its children; every point reached needs a
		// non-null spl.
		flatSigpl.addItem(sp);
		int sz = sp.spl.getSize();
		for (int i=0; i<sz; i++) {
			addToFlatSigpl(sp.spl.getItem(i));
		}
	}
}
