/*
 * Pairs a file name with its list of library entries.
 */
package Structs;

import Lists.LibEntryList;

public class LibFile {
	public  String        filename;
	public  LibEntryList  lelist;
}
