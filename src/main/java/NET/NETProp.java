package NET;

import WDP.WDPProp;

/** 
  * NETProp is a class to store WDP properties in
  * a netlist structure.
  */

public class NETProp {

	public String name;
	public String value;

	public NETProp() {
		name = null;
		value = null;
	}

	public NETProp(String name, String value) {
		this.name = new String(name);
		this.value = new String(value);
	}

	public NETProp(WDPProp prop) {
		name = new String(prop.name);
		value = new String(prop.value);
	}
}
