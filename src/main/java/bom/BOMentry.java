/*
 * Holds a count and two equal-length arrays of values, indexed alike.
 */
package bom;

import Lists.StringList;

public class BOMentry {
	public int num;
	public String propval[];
	public StringList propvals[];

	public BOMentry(int size) {
		propval = new String[size];
		propvals = new StringList[size];
		// Every list slot starts as an empty list rather than null.
		for (int i = 0;  i < size; i++)
			propvals[i] = new StringList();
		num = 1;
	}
}
