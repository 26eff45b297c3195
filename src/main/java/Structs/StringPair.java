/*
 * Holds two strings, s1 and s2, with no further logic.
 */
package Structs;

public class StringPair {	
	public String        s1;
	public String        s2;
}
