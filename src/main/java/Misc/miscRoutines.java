package Misc;

import Conf.jCadConst;

import Structs.Comp;
import Structs.LibEntry;
import Structs.Property;

import Lists.CompList;
import Lists.LibFileList;
import Lists.StringList;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;

public class miscRoutines
{
	/**
	 *		Expand string from C style escapes to real ascii chars
	 */
	public static String expandEscString(String str)
	{
		int i, n, next;
		char c;
		String s, os;
		Character cc;

		n = str.length() - 1;
		s = new String();
		os = str;
		i = os.indexOf("\\");
		if (i < 0) return(str);															// No escapes
		s += os.substring(0, i);
		while ( i >= 0 && i < n)
		{
			c = os.charAt(i + 1);
			switch (c)
			{
			case 't':
				s += "\t";
				i += 1;
				break;
			case 'r':
				s += "\r";
				i += 1;
				break;
			case 'n':
				s += "\n";
				i += 1;
				break;
			case '\\':
				s += "\\";
				i += 1;
				break;
			// The leading 0 is collected as an octal digit too, and digits are taken until a
			// non-octal character, so "\0101" gives 65, 'A'. i ends on the last digit so the step
			// below moves past it.
			case '0':
				String str2 = new String("");
				while (i < n && Character.digit(os.charAt(i + 1), 8) >= 0)
				{ str2 += os.charAt(i + 1); i += 1; }
				int d = Integer.parseInt(str2, 8);
				cc = new Character((char) d);
				s += cc.toString();
				break;
			default:
				System.out.println(new String("Unknown escape in: " + os));
				break;
			}
			i += 1;																		// Past escape sequence
			next = os.indexOf("\\", i);
			s += os.substring(i, next < 0 ? os.length() : next);						// Plain text up to next escape
			i = next;
		}
		return(s);
	}


	/**
	 * Finds the first comp whose name contains the marker text as a plain substring, not a
	 * pattern. It then joins the text of every property whose name contains pn, library entry
	 * properties first and then the comp's own, each followed by term. Returns "" when no comp
	 * matches.
	 */
	public static String getTbPropVal(String pn, String term, CompList dcl, LibFileList dlfl, int type)
	{
		String regex;
		if (type == jCadConst.WIN_TYPE_SCH) regex = new String("TITLE BLOCK");
		else regex = new String("%ORIGIN");
		String val = new String("");
		int i, n, k, m, j, l, flag = 0;
		Property p;
		Comp c = null;

		n = dcl.getSize();
		for (i = 0; i < n && flag == 0; i++)
		{
			c = dcl.getItem(i);
			if (c.name.indexOf(regex) >= 0) flag = 1;
		}
		if (flag == 0) System.out.println("getTbPropVal: Did not find: " + regex);
		else
		{
			LibEntry le = c.le;
			m = le.props.getSize();
			for (k = 0; k < m; k++)
			{
				p = le.props.getItem(k);
				if (p.name.indexOf(pn) >= 0) val += p.ft.text + term;
			}
			l = c.props.getSize();
			for (j = 0; j < l; j++)
			{
				p = c.props.getItem(j);
				if (p.name.indexOf(pn) >= 0) val += p.ft.text + term;
			}
		}
		return (val);
	}
	
	/**
	 * Set extension of fileName to new extension.
	 * Keeps path, removes old extension and adds new extension. If <code>ext</code> is
	 * <code>none</code> no extension is added.
	 * @param fileName The path/file to set new extension to
	 * @param ext The new extension (like <code>.pc</code> or <code>none</code>
	 * @return Proper path/fileName string
	 */
	public static String setFileExtension(String fileName, String ext)
	{
		int index;
		String newname, path;

		index = fileName.lastIndexOf(File.separator);
		if (index >= 0)
		{
			path	= new String(fileName.substring(0, index));							// Remove name
			newname	= new String(fileName.substring(index + 1));						// Remove folder(s)
		}
		else
		{
			path = new String("");														// Null path
			newname = new String(fileName);												// Normal filename
		}
		if (ext != null)
		{
			// Requiring index >= 1 keeps a name whose only dot is its first character, such as
			// ".rc", from being emptied. A null ext leaves the name unchanged. With "/" as
			// separator, "dir/b.sch" and ".pc" give "dir/b.pc".
			index = newname.lastIndexOf(".");
			if (index >= 1) newname = newname.substring(0, index);
			if (!ext.equals("none")) newname = newname + ext;							// Add on extension
		}
		if (path.length() == 0) return(newname);
		else return(new String(path + File.separator + newname));						// Add back on
	}

	/**
	 * Read numbers delimted
	 * Read in one line of numbers, delimited at delimiters
	 * @param in BufferedReader to read a line from
	 * @param delim Delimiting string
	 * @return Array of ints read in, #number is 0th
	 */
	public static int[] readNumbers(BufferedReader in, String delim) throws IOException
	{
		// Reads one line into val, with val[0] holding the count and values starting at val[1], at
		// most 14. A null line gives count 0. A field that fails to parse ends the read silently
		// and keeps earlier values, so "1,2," gives count 2.
		String line = null;
		int[] val = new int[16];
		int beg, end, cn, lval;
		boolean finished;

		finished = false;
		beg = end = 0;
		cn = 0;
		try
		{
			line = in.readLine();
			while (!finished && line != null && cn < 14)
			{
				// The search starts one past beg so each field is at least one character.
				end = line.indexOf(delim, beg + 1);
				if (end > beg)
				{
					lval = Integer.parseInt(line.substring(beg, end));
					cn += 1;
					val[cn] = lval;
					beg = end + 1;
				}
				else
				{
					lval = Integer.parseInt(line.substring(beg));
					cn += 1;
					val[cn] = lval;
					finished = true;
				}
		
			}

		}
		catch (StringIndexOutOfBoundsException e)
		{
			System.err.println("MenuConfig: " + e);
			System.out.println("Line: " + line + " b " + beg + " e " + end);
		}
		catch (NumberFormatException e)
		{}
		val[0] = cn;
		return (val);
	}


	public static int[] getNumbers(String line, String delim) throws NumberFormatException
	{
		int beg, end, cn, lval;
		int[] val = new int[16];
		boolean finished;
	
		finished = false;
		beg = end = 0;
		cn = 0;

		while (!finished && cn < 14)
		{
			while(beg < line.length() && line.charAt(beg) == delim.charAt(0)) beg++;
			if (beg >= line.length()) break;
			end = line.indexOf(delim, beg + 1);
			try
			{
				if (end > beg)															// More fields after
				{
					lval = Integer.parseInt(line.substring(beg, end));					// Convert it
					cn += 1;
					val[cn] = lval;
					beg = end + 1;
				}
				else
				{
					lval = Integer.parseInt(line.substring(beg));					// Convert it
					cn += 1;
					val[cn] = lval;
					finished = true;
				}
			}
			catch (NumberFormatException e)
			{
				System.out.println("NumberFormatException" + e);
				System.out.println("Line: " + line + " b: " + beg + " e: " + end + " nelem: " + cn);
				// The logged exception is replaced by a new one without its message.
				throw new NumberFormatException();
			}
		}
		val[0] = cn;
		return (val);
	}
	
	/**
	 * Add a string to an array of string.
	 * Increases size of <code>items</code> by one and adds on
	 * additional string to end.
	 * @param items An array of strings increases by 1
	 * @param item A string to be added to end of <code>items</code>
	 * @return New array of strings, larger by one
	 */
	public static String[] addString(String[] items, String item)
	{
		String[] nitems;
		int i, n;

		n = Array.getLength(items);
		// The input array is left as is and a new one is returned.
		nitems = new String[n+1];
		for (i = 0; i < n; i++) nitems[i] = items[i];
		nitems[i++] = item;
		return(nitems);
	}
	
	/**
	 * Convert boolean<> of layers to list for writing to .pc file.
	 * Convert boolean<> into array of strings up to 200 characters long.
	 * For example: <code>1-3,5,7</code>
	 * @param layers An array of boolean layers
	 * @return An array of string pieces to be written to PC file
	 */
	public static String[] boolArrayToString(boolean[] layers)
	{
		return(boolArrayToString(layers, null, false));
	}
	
	/**
	 * Version which writes differences from def only.
	 * Convert boolean<> of layers to list for writing to .pc file.
	 * Convert boolean into array of strings up to 200 characters long.
	 * Only writes where layer differs from def.
	 * For example if def is <code>1-8</code> and layers is <code>1-10</code>
	 * this would be <code>9-10</code>
	 * @param layers An array of boolean layers
	 * @param defs An array of boolean layers to compare to (ie defaults)
	 * @param tf If = defs[i] do not output number for a layer
	 * @return An array of string pieces to be written to PC file
	 */
	public static String[] boolArrayToString(boolean[] layers, boolean[] defs, boolean tf)
	{
		// Index 0 is layer 0, so {false,true,true,true,false,true} gives "1-3,5". With defs, an
		// index is output only where it differs from defs and equals tf, and defs must be at least
		// as long as layers.
		int j, n, i, beg, end;
		String[] none = new String[0];										// Init none
		StringList list;
		String curl;

		none = new String[0];
		n = Array.getLength(layers);
		list = new StringList();
		beg = -1;
		end = -1;
		for (i = 0; i < n; i++)
		{
			if ((defs == null && layers[i]) ||
					(defs != null && layers[i] != defs[i] && layers[i] == tf))
			{
				end = i;
				if (beg < 0) beg = i;
			}
			else
			{
				if (beg >= 0)
				{
					if (end > beg) curl = new String(beg + "-" + end);
					else curl = new String("" + beg);
					list.addItem(curl);
					end = beg = -1;
				}
			}
		}
		// Flush the run still open at the last index.
		if (beg >= 0)																	// Run reaching end of array
		{
			if (end > beg) curl = new String(beg + "-" + end);
			else curl = new String("" + beg);
			list.addItem(curl);
		}
		curl = new String("");
		none = new String[0];
		n = list.getSize();
		for (j = 0; j < n; j++)
		{
			String item = list.getItem(j);
			// A new piece starts before an item would bring the current one to 200 or more. While
			// items are shorter than 200, a piece holds at most 200 characters, commas included.
			// No runs gives an empty array.
			if (curl.length() + item.length() >= 200)
			{
				none = addString(none, curl);
				curl = new String("");
			}
			if (curl.length() > 0) curl = curl + ",";
			curl = curl + item;
		}
		if (curl.length() > 0) none = addString(none, curl);
		return (none);
	}
}
