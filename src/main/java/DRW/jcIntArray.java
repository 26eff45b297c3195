package DRW;

import Misc.miscRoutines;

import java.lang.reflect.Array;
import java.util.StringTokenizer;

/**
 * Class to translate between color classes and string representations.
 * User sets a string in the format "n:#-#,#-#,...", saying that a range of positions, or a 
 * single position represented by a single number, is of color n, with numbers starting
 * from 0. For example, "0:0-11,20,22;1:12-19,21".
 */
public class jcIntArray {
	
	public int[] val;	// array of colors
	public int maxval;	// number of colors we allow
	public int len; 	// # of entries in array
	public String[] strings; 	// semicolon-separated colors split into array to avoid line length
	// limitation

	
	/**
	 * public constructor for field.
	 */
	public jcIntArray(int length, int maxval) {
		this(length, maxval, 0);
	}

	/**
	 * public constructor for field.
	 * @param length
	 * @param maxval
	 * @param setvalue, for initialization
	 */
	public jcIntArray(int length, int maxval, int setvalue) {
		len = length;
		this.maxval = maxval;
		val = new int[len];
		for (int i = 0; i < len; i++)
			val[i] = setvalue;
	}

	/**
	 * Set values from per-position color classes.
	 * @param specColsS
	 */
	public void setFmChars(char[] specColsS) {
		// Each char is stored as its numeric code, with no check against maxval. The array must
		// hold at least len chars.
		for (int i=0; i<len; i++) 
			val[i] = specColsS[i];
	}
	
	
	/**
	 * void setFmString(String);
	 * <P>
	 * Take set of comma separated numbers or ranges separated by "-" starting
	 * from 0 and assign those to specified value. Note that specified value
	 * must be nonnegative and be less than maxval
	 */
	public void setFmString(String string) {
		StringTokenizer st = new StringTokenizer(string, ";");
		while (st.hasMoreTokens()) {
			boolean success = false; // Checks if correct string format was
			// found
			String smallerstring = st.nextToken();
			int cutstring = smallerstring.indexOf(":");
			int[] comp;
			// The colon must sit at index 1 or 2, so the color takes one or two characters. Tokens
			// without such a colon are skipped and no message is printed.
			if ((cutstring > 0) && (cutstring < 3)) {
				comp = miscRoutines.getNumbers(smallerstring
						.substring(0, cutstring), " ");
				// The code treats comp[0] as the count of numbers parsed. It requires exactly one
				// color, in the range 0 to maxval-1.
				if (comp[0] == 1 && comp[1] >= 0 && comp[1] < maxval) {
					StringTokenizer st2 = new StringTokenizer(smallerstring
							.substring(cutstring + 1), ",");
					while (st2.hasMoreTokens()) {
						String st2token = st2.nextToken();
						success = false;
						int[] nums = miscRoutines.getNumbers(st2token,
								"-");
						// A range like "12-19" sets eight positions and needs start <= end, with
						// both ends below len. Later tokens overwrite earlier ones.
						if (nums[0] == 1 && nums[1] >= 0 && nums[1] < len) {
							val[nums[1]] = comp[1];
							success = true;
						} else if (nums[0] == 2 && nums[1] >= 0
								&& nums[2] >= 0 && nums[1] < len
								&& nums[2] < len && nums[1] <= nums[2])
							for (int i = nums[1]; i <= nums[2]; i++) {
								val[i] = comp[1];
								success = true;
							}
						// A bad entry is reported and skipped, and the remaining entries of the
						// same color are still applied.
						if (!success) {
							System.out
							.println("jcIntArray.setFmString: Bad string: "
									+ smallerstring);
							System.out
							.println("(" + st2token + "," + nums[0]
							                             + "," + nums[1] + ")");
						}
					}
				}
			}
		}
	}

	/**
	 * void setStrings()
	 * <P>
	 * Set string of comma-separated numbers or ranges separated by "-" starting
	 * from 0. Does not create separate array for separation with old array.
	 */
	public void setStrings() {
		// This buffer is reused for every color. Each pass overwrites all len flags.
		boolean bin[] = new boolean[len];
		int ct = 0;
		String builder[] = new String[1];
		builder[0] = new String("");
		// Only colors 0 to maxval-1 are written out. Positions holding any other value do not
		// appear in the strings.
		for (int i = 0; i < maxval; i++) {
			String newstring[] = new String[0];
			for (int j = 0; j < len; j++)
				if (val[j] == i)
					bin[j] = true;
				else
					bin[j] = false;
			newstring = miscRoutines.boolArrayToString(bin);
			int n = Array.getLength(newstring);
			for (int u = 0; u < n; u++) {
				// A new chunk starts once adding the next piece would pass 100 characters. The
				// "i:" prefix and separator are not counted.
				if ((builder[ct].length()+newstring[u].length()) > 100) {
					builder = miscRoutines.addString(builder,new String(""));
					ct++;
				}
				if (builder[ct].length() > 0) 
					builder[ct] = builder[ct]+";";
				builder[ct]= builder[ct] + "" + i + ":" + newstring[u];
			}
		}
		// If no position matches any color, the result is a single empty string.
		strings = builder;
	}

	/**
	 * void setDiffStrings(char[])
	 * <P>
	 * Set string of comma-separated numbers or ranges separated by "-" starting
	 * from 0. A comparison of current classes to classes in the compared
	 * structure is made, and only positions that differ are kept.
	 * 
	 * @param comp
	 *            comparison array
	 */
	public void setDiffStrings(char[] comp) {
		boolean bin[] = new boolean[len];
		int ct = 0;
		String builder[] = new String[1];
		builder[0] = new String("");
		for (int i = 0; i < maxval; i++) {
			String newstring[] = new String[0];
			// comp must hold at least len entries. A position is listed only when its current
			// color differs from the char code in comp.
			for (int j = 0; j < len; j++)
				if ((comp[j] != i) && (val[j] == i))
					bin[j] = true;
				else
					bin[j] = false;
			newstring = miscRoutines.boolArrayToString(bin);
			int n = Array.getLength(newstring);
			for (int u = 0; u < n; u++) {
				// This uses a 200-character chunk limit, unlike setStrings.
				if ((builder[ct].length()+newstring[u].length()) > 200) {
					builder = miscRoutines.addString(builder,new String(""));
					ct++;
				}
				if (builder[ct].length() > 0) 
					builder[ct] = builder[ct]+";";
				builder[ct]= builder[ct] + "" + i + ":" + newstring[u];
			}
		}
		strings = builder;
	}
}
