/*
 * Named property with a position, an attached flag and formatted text.
 */
package Structs;

public class Property {
	public int     x, y = 0;
	public boolean      attached;
	public String  name;
	public FText   ft;
	
	public Property() {
		x = 0;
		attached = false;
		ft = new FText();
	}
	
	/**
	 * Unlike cloneDeep, newcopy passes name straight to new String, so it needs a non-null name;
	 * cloneDeep leaves a null name null.
	 */
	public Property newcopy() {
		Property  p;
		
		p = new Property();
		p.x        = this.x;
		p.y        = this.y;
		p.attached = this.attached;
		p.name     = new String(this.name);
		
		p.ft  = this.ft.newcopy();
		
		return p;
	}
	
	public Property cloneDeep() {
		Property			p;
		
		p = new Property();

		p.x        = this.x;
		p.y        = this.y;
		p.attached = this.attached;
		if (this.name != null) p.name     = new String(this.name);
		p.ft  = this.ft.cloneDeep();
		
		return p;
	}
}
