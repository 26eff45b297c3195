package Structs;

import Lists.RatPinList;

/**
 * One net, with its name, a visibility flag and the pins of the parts on it.
 */
public class RatNet {
	// name of the net ("NET")
	public String      name;
	// is the net to be visible
	public boolean          visible;
	// list of all Elements connected to the net
	public RatPinList  rpl;
}
