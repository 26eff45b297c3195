/*
 * Name and value strings; cloneDeep makes new String copies of both, so both must be non-null.
 */
package Structs;

public class SimpleProperty {
	public String        name;
	public String        value;
	
	public SimpleProperty cloneDeep() {
		SimpleProperty sp;
		
		sp = new SimpleProperty();
		sp.name = new String(this.name);
		sp.value = new String(this.value);
		return sp;
	}
}
