package DRW;

import Misc.miscRoutines;

import java.util.StringTokenizer;

/**
 * Class to translate between an array of strings and string representations.
 * User sets a string in the format "#=word,#=word,...", saying that
 * entry # holds word.
 */
public class jcStrArray {
	
	public String[] vals;	// array of strings

	public int len; 	// # of entries in array

	public String[] strings; 	// comma-separated entries split into array to avoid line length
	// limitation

	
	/**
	 * public constructor for field.
	 */
	public jcStrArray(int length) {
		len = length;
		vals = new String[len];
		for (int i = 0; i < len; i++)
			this.vals[i] = new String("");
	}

	
	
	/**
	 * void setFmString(String);
	 * <P>
	 * Take set of comma separated and equal sign separated numbers starting
	 * from 0 and assign those to specified string value. Note that specified index
	 * must be less than len
	 * @param string
	 */
	public void setFmString(String string) {
		// Entries are split on commas, so a value containing a comma is cut off there.
		StringTokenizer st = new StringTokenizer(string, ",");
		while (st.hasMoreTokens()) {
			boolean success = false; // Checks if correct string format was
			// found
			String smallerstring = st.nextToken();
			int cutstring = smallerstring.indexOf("=");
			int[] comp;
			// Only the first '=' splits the entry. The value may be empty or contain further '='.
			if (cutstring >= 0) {
				comp = miscRoutines.getNumbers(smallerstring
						.substring(0, cutstring), " ");
				if (comp[0] == 1 && comp[1] >= 0 && comp[1] < len) {
					vals[comp[1]] = new String(smallerstring.substring(cutstring+1));
					success = true;
				}
			}
			// Entries not mentioned keep their previous contents.
			if (!success)
				System.out.println("jcStrArray: Bad string: "+smallerstring);
		}
	}

	/**
	 * void setStrings()
	 * <P>
	 * Set strings of comma-separated "#=value" entries starting
	 * from 0, skipping empty values.
	 */
	public void setStrings() {
		this.strings = new String[0];
		String val = new String("");
			for (int j = 0; j < len; j++) {
				// Null and empty values are omitted, so reading the strings back cannot clear an
				// entry.
				if (vals[j] == null || vals[j].length() == 0) 
					continue;
				else {
					// The length check ignores the new separator and index. A single long value
					// still forms one chunk of its own.
					if (val.length() > 0 && (val.length()+vals[j].length()) > 200) {
						strings = miscRoutines.addString(strings,val);
						val = new String("");
					}
					if (val.length() > 0) {
						val = val+(",");
					}
					val = val + "" + j + "=" + vals[j];
				}
			}
			// With no non-empty values, strings stays an empty array.
			if (val.length() > 0) 
				strings = miscRoutines.addString(strings,val);
	}

}
