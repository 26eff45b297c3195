/*
 * Holds one netlist signal: name, local and parameter flags, properties and aliases, built empty
 * or from a WDPSig.
 */
package NET;

import Lists.StringList;

import WDP.WDPSig;

/** 
  * NETSig is a class to store WDP signal information
  * in a netlist structure.  
  */

public class NETSig {

	public String name;
	public boolean isLocal;
	public boolean isParam;
	public NETPropList props;
	public StringList aliases;

	public NETSig() {
		name = null;
		isLocal = false;
		isParam = false;
		props = new NETPropList();
		aliases = new StringList();
	}

	/**
	 * Copies the WDPSig name and aliases into new String objects and wraps each signal property in
	 * a new NETProp, keeping their order; both flags start false.
	 */
	public NETSig(WDPSig in) {
		name = new String(in.name);
		isLocal = false;
		isParam = false;
		props = new NETPropList();

		int num = in.sigprops.getSize();
		for (int i = 0; i < num; i++) {
			NETProp prop = new NETProp(in.sigprops.getItem(i));
			props.addItem(prop);
		}

		aliases = new StringList();

		num = in.aliases.getSize();
		for (int i = 0; i < num; i++) {
			String s = new String(in.aliases.getItem(i));
			aliases.addItem(s);
		}
	}
}
