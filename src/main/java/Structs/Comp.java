/*
 * Models a placed component: position, layer, rotation, a library entry, per-instance pins and
 * properties, and a cached bounding box. Property lookups check the component's own list before
 * the library entry's list, and setPropValByName stores local overrides by cloning the matching
 * library property. cloneDeep copies pins and properties item by item but keeps the same LibEntry
 * reference.
 */
package Structs;

import Lists.LocalPinList;
import Lists.PropertyList;

public class Comp {
	public boolean attached = false;
	public boolean groupatt = false;

	// alter Komponentennname
	public String name;        
	public PropertyList  props;
	
	// Komponentenposition
	public int x, y;
	public int layer;
	public int rotation;
	
	public LibEntry le;
	public LocalPinList lpl;
	
	public MinMaxCoords mmc = new MinMaxCoords();
	
	public Comp() {
		props =  new PropertyList();
	}
	
	public Comp cloneDeep() {
		Comp				rcomp;
		int					i, sz;

		rcomp = new Comp();
		
		rcomp.attached = attached;
		rcomp.groupatt = groupatt;
		rcomp.le = le;
		
		rcomp.name = new String(name);

		rcomp.x = x;
		rcomp.y = y;

		rcomp.layer = layer;
		rcomp.rotation = rotation;
		
		if (lpl != null) {
			rcomp.lpl = new LocalPinList();
			
			sz = this.lpl.getSize(); 
			for (i=0; i<sz; i++)
				rcomp.lpl.addItem(this.lpl.getItem(i).cloneDeep());
		}
		
		if (props != null) {
			rcomp.props = new PropertyList();
			
			sz = this.props.getSize(); 
			for (i=0; i<sz; i++)
				rcomp.props.addItem(this.props.getItem(i).cloneDeep());
		}
		
		// The clone already owns a fresh MinMaxCoords, so the box is copied field by field rather
		// than sharing the object.
		rcomp.mmc.valid = this.mmc.valid;
		rcomp.mmc.minx = this.mmc.minx;
		rcomp.mmc.maxx = this.mmc.maxx;
		rcomp.mmc.miny = this.mmc.miny;
		rcomp.mmc.maxy = this.mmc.maxy;
		
		return rcomp;
	}
	
	public String getPropValByName(String inp_name) {
		Property			pp;
		String				s;
		int					i, sz;
		
		s = this.getLocalPropValByName(inp_name);
		if (s != null) return s;
		
		sz = le.props.getSize();
		for (i=0; i<sz; i++) {
			pp = le.props.getItem(i);
			if (pp.name.equals(inp_name)) return (pp.ft.text);
		}
		return null;
	}
	
	public String getLocalPropValByName(String inp_name) {
		Property			pp;
		int					i, sz;
		
		sz = this.props.getSize();
		for (i=0; i<sz; i++) {
			pp = this.props.getItem(i);
			if (pp.name.equals(inp_name)) return (pp.ft.text);
		}
		return null;
	}

	/**
	 * Returns 0 when a local property is changed or deleted, or when a null or empty value names a
	 * property that isn't local; returns 1 only when a non-empty value names a property absent
	 * from both lists. Example: setting "X" to "" with no local "X" returns 0 without reading le.
	 */
	public int setPropValByName(String inp_name, String inp_val) {
		int					i, sz;
		Property			pp, pp2;
		int					val_len;
		
		val_len = 0;
		if (inp_val != null) val_len = inp_val.length();
		
		sz = this.props.getSize();
		for (i=0; i<sz; i++) {
			pp = this.props.getItem(i);
			if (pp.name.equals(inp_name)) {
				if (val_len == 0) {
					// delete this property
					this.props.delItem(i); 
				} else {
					//mod this property
					pp.ft.text  = new String(inp_val);
				}
				return 0;
			}
		}
		
		// Prop not yet available in local comp props
		if (val_len == 0) return 0;
		
		// --> check globals
		sz = le.props.getSize();
		for (i=0; i<sz; i++) {
			pp = le.props.getItem(i);
			if (pp.name.equals(inp_name)) {
				// The library property is cloned so the override keeps its position and text
				// format while le.props stays unchanged.
				pp2 = pp.cloneDeep();
				pp2.ft.text  = new String(inp_val);
				this.props.addItem(pp2);
				return 0;
			}
		}
		
		// not found as global
		return 1;
	}
}
