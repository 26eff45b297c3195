/*
 * Pairs a component number with a pin number, both starting at 0.
 */
package Structs;

public class RatPin {
	public int compnum;
	public int pinnum;
	
	public RatPin() {
		compnum = pinnum = 0;
	}
}
