/*
 * Per-component pin record: an index, an old name, a position, an optional text and local
 * properties.
 */
package Structs;

import Lists.PropertyList;

public class LocalPin {
	public int  ix;
	
	public String  oldname;
	
	public int  x, y;
	public boolean ft_valid;
	public FText ft;		// Text of Pin.
	public PropertyList props; // Localproperties of Pin.
	
	/**
	 * Copies every field; oldname, ft and props are duplicated only when non-null, so null fields
	 * stay null in the copy, and each property is cloned with cloneDeep.
	 */
	public LocalPin cloneDeep() {
		LocalPin			rpin;
		int					i, sz;
		
		rpin = new LocalPin();
		
		rpin.ix = this.ix;
	
		if (oldname != null) rpin.oldname = new String(oldname);
	
		rpin.x	= this.x;
		rpin.y	= this.y;
		rpin.ft_valid = this.ft_valid;
		if (ft != null) rpin.ft      = this.ft.cloneDeep();
		
		if (props != null) {
			rpin.props = new PropertyList();
	
			sz = this.props.getSize(); 
			for (i=0; i<sz; i++)
				rpin.props.addItem(this.props.getItem(i).cloneDeep());
		} else {
			return rpin;
		}
	
		return rpin;
	}
}
