/*
 * Pairs a component reference with a pin index; the constructor leaves both unset.
 */
package Structs;

public class CPIndex {
	public Comp  comp;
	public int  pinix;
		
	public CPIndex() {
	}
}
