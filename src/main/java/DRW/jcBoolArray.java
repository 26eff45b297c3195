package DRW;

import Misc.miscRoutines;

import java.util.StringTokenizer;

/**
 * Class to translate between true/false bit arrays and string representations. User sets
 * a string of n integers, counting from 0 and separated by "," or inclusive ranges separated by "-".
 * For instance, "0,2,5-7,10-12".
 */
public class jcBoolArray {

	public boolean[] set; // bool array
	public int len; // # of bits in array
	public String[] strings; // string representation, split to avoid going
	// past line limit

	public jcBoolArray(int len) {
		this(len, false);
	}

	/**
	 * Make array.
	 * 
	 * @param len
	 *            number of bits in array
	 * @param value
	 *            starting value of all bits
	 */
	public jcBoolArray(int len, boolean value) {
		this.len = len;
		this.set = new boolean[len];
		for (int i = 0; i < len; i++)
			set[i] = value;
	}

	/**
	 * Set array from array of booleans. Could set array directly.
	 * 
	 * @param boolarray
	 *            source values, at least len long
	 */
	public void setFmBools(boolean[] boolarray) {
		for (int i = 0; i < len; i++)
			set[i] = boolarray[i];
	}

	/**
	 * Set bits from string of comma-separated numbers. Counterpart of clrFmString().
	 * 
	 * @param string
	 *            string representing bits to set
	 */
	public void setFmString(String string) {
		doFmString(string, true);
	}

	/**
	 * Clear bits from string of comma-separated numbers. Counterpart of setFmString().
	 * 
	 * @param string
	 *            string representing bits to clear
	 */
	public void clrFmString(String string) {
		doFmString(string, false);
	}

	/**
	 * Set array from string of comma-separated numbers or ranges separated by "-". 
	 * Example "1,3,6-9,10-15". Can also clear bits, if value is false.
	 * 
	 * @param string
	 *            string representing bits set
	 * @param value
	 *            value of bit set
	 */
	public void doFmString(String string, boolean value) {
		StringTokenizer st = new StringTokenizer(string, ",");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			int[] nums = miscRoutines.getNumbers(token, "-");
			int low;
			int high;
			if (nums[0] == 1) {
				// read in single number
				low = nums[1];
				high = low;
			} else if (nums[0] == 2) {
				low = nums[1];
				high = nums[2];
			} else {
				high = -1;
				low = high;
				System.out
						.println("jcBoolArray.setFmString: bad string " + token);
			}
			if (low < 0 || low >= len || high < 0 || high >= len
					|| high < low)
				System.out.println("jcBoolArray.setFmString: bad numbers " + low + " " + high
						+ " at: " + token);
			else
				for (int i = low; i <= high; i++) {
					set[i] = value;
				}
		}
	}

	/**
	 * Set array of comma-separated numbers or ranges separated by "-", 
	 * starting from 0. Does not create separate array for comparison with current array.
	 */
	public void setStrings() {
		this.strings = miscRoutines.boolArrayToString(set);
	}

	/**
	 * Set array of comma-separated numbers or ranges separated by "-" starting
	 * from 0. Used for boolean arrays to be created. Prepares for difference
	 * between old bit array and new bit array, both given. Returns only bits
	 * that are cleared in new array. Used to do specific removal of bits
	 * between two arrays.
	 * 
	 * @param newset
	 *            new array of bits
	 */
	public void setNewStringsClrd(boolean newset[]) {
		this.strings = miscRoutines.boolArrayToString(set, newset,
				false);
	}

	/**
	 * Set array of comma-separated numbers or ranges separated by "-" starting
	 * from 0. Used for boolean arrays to be created. Prepares for difference
	 * between old bit array and new bit array, both given. Returns only bits
	 * that are now set in new array.
	 * 
	 * @param newset
	 *            new array of bits
	 */
	public void setNewStringsSet(boolean newset[]) {
		this.strings = miscRoutines.boolArrayToString(set, newset,
				true);
	}
}
