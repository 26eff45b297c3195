package NET;

import Structs.StringPair;

import Lists.StringList;
import Lists.StringPairList;

import Misc.jCadFileOpener;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.StringTokenizer;

//
// I contain a .net file in memory and all the methods to
// read and write one.
//

//--------------------------------------------------------------------------

public class NETinfo
{
	public NETPrefs prefs;			// my net preferences
	public NETCompList nclist;		// my base component list
	public NETSigList siglist;		// my base signal list
	public String lastError = null;	// Normal I/O error

	//----------------------------------------------------------------------
	// Constructor simply sets the prefs I use
	//
	public NETinfo(NETPrefs np)
	{
		prefs = np;
		nclist = new NETCompList();
		siglist = new NETSigList();
	}

	//----------------------------------------------------------------------
	// Read .net file by file name
	//
	public int readFmFile(String fpath, StringList pathList)
	{
		// open the stream depending on the file name
		//
		jCadFileOpener fopen = new jCadFileOpener();
		BufferedReader io;
		try {
			io = fopen.readOpen(fpath, pathList, ".net");
		} catch (FileNotFoundException e) {
			System.err.println("& - not found [aborted]");
			return 1;
		}
		System.out.println("Opened: " + fopen.getRealName());
		try {
			int cnt;
			if (readNETPrefs(io) != 1) {
				System.out.println("Could not read net prefs");
				return 1;
			}
			// Reads components until readNETComp stops returning 1. A result of 2 is only logged:
			// the components read so far are kept, post-processing still runs, and the method
			// returns 0.
			while ((cnt = readNETComp(io)) == 1)
				;
			if (cnt != 0)
				System.out.println("Unknown read error: "+lastError);
		} catch (IOException e) {
			System.err.println(".net File " + e);
			return 2;
		} finally {
			// Close failures are ignored so they do not replace the read result.
			try { io.close(); } catch (IOException e) { }
		}
		//
		// Post process
		// 1. check line and section
		// 2. Do for all components
		int loop = nclist.getSize();
		for (int ir=0; ir<loop; ir++) {
			String ploc = null;
			String psec = null;
			NETComp np = nclist.getItem(ir);

			ploc = np.loc;
			// Strips optional parentheses, so "(U1\A)" becomes "U1\A". The length check keeps a
			// lone ")" from becoming empty.
			if (ploc.startsWith("("))
				ploc = ploc.substring(1);
			if (ploc.length() > 1 &&
				 ploc.endsWith(")"))
				ploc = ploc.substring(0, ploc.length()-1);
			int sgn = ploc.indexOf('\\');
			// The text before a backslash becomes wdploc and the text after it is the section. A
			// backslash at index 0 leaves the whole string as wdploc.
			if (sgn > 0) {
				String pfx = ploc.substring(0, sgn).trim();
				psec = ploc.substring(sgn+1).trim();
				np.wdploc = pfx;
			} else {
				np.wdploc = ploc;
			}

			// With LOCATION=LOC the section is compared to SECT, and with PLOC it is compared to
			// PSECT. A mismatch is only printed.
			if (prefs.location.equals("LOC")) {
				if (psec!=null && !psec.equals(np.sect)) {
					System.out.println("Bad sect: "+psec);
				}
			} else if (prefs.location.equals("PLOC")) {
				if (psec!=null && !psec.equals(np.psect)) {
					System.out.println("Bad sect: "+psec);
				}
			} else {
				System.out.println("prefs.location (=\""+prefs.location+
					"\") is neither LOC/PLOC");
				System.out.print("Occured for: ");
				if (np.name != null) System.out.print("name=\""+np.name+"\" ");
				if (np.loc != null) System.out.print("loc=\""+np.loc+"\" ");
				if (np.sect != null) System.out.print("sect=\""+np.sect+"\"");
				if (np.ploc != null) System.out.print("ploc=\""+np.ploc+"\"");
				System.out.println("");
			}
		}
		return 0;
	}

	//----------------------------------------------------------------------
	// Write .net file properly formatted form by file name
	//
	public int writeToFile(String fname)
	{
		// open the stream depending on the file name
		//
		int i;
		jCadFileOpener fopen = new jCadFileOpener();
		DataOutputStream dout;
		try {
			dout = fopen.writeOpen(fname, ".net");
			if (dout == null) {
				System.out.println("Could not open: "+fopen.getRealName());
				return 1;
			}
			try {
				//
				// Write the prefs first
				//
				writeNETPrefs(dout, prefs);
				//
				// Write the components
				//
				int n = nclist.getSize();
				for (i=0; i<n; i++) {
					NETComp np = nclist.getItem(i);
					writeNETComp(dout, np);
				}
				// A ";" line ends the file; readNETComp returns 0 when it reads it.
				dout.writeBytes(";\n");
			} finally {
				dout.close();
			}
			return 0;
		} catch (IOException e) {
			System.out.println("Write error: "+e);
			return 1;
		}
	}

	//----------------------------------------------------------------------
	// Read prefs line into prefs record [I]
	//
	public int readNETPrefs(BufferedReader io)
		throws IOException
	{
		// Replaces the prefs given to the constructor. Keys missing from the line keep the
		// NETPrefs defaults.
		lastError = new String("");
		prefs = new NETPrefs();
		StringPairList spl;
		//
		// Read line and split it into parts
		String line = io.readLine();
		if ((spl=parsePropertyList(line)) == null)
			return 0;
		int n = spl.getSize();
		for (int i=0; i<n; i++) {
			StringPair sp = spl.getItem(i);
			if (sp.s1.equals("ASSERTIONS"))
				prefs.assertions = getOnOffVal(sp.s2);
			else if (sp.s1.equals("VERSION"))
				prefs.version = new String(sp.s2);
			else if (sp.s1.equals("LOCATION"))
				prefs.location = new String(sp.s2);
			else {
				lastError = new String("Unknown pref: "+sp.s1+"="+sp.s2);
				return 0;
			}
		}
		return 1;
	}

	//----------------------------------------------------------------------
	// Read next .net component definition entry from file
	//
	public int readNETComp(BufferedReader io)
		throws IOException
	{
		int rv;
		//
		// Read Component line or End Marker
		//
		String s;
		if ((s=io.readLine()) == null)
			s = new String("");					// no end marker: a bad line
		// Returns 0 at the end marker, 1 when a component is added, and 2 on a syntax error with
		// lastError set.
		if (s.startsWith(";"))
			return 0;							// end of file
			
		if (!s.startsWith(" ")) {
			lastError = new String("Bad Comp 1st Line: "+s);
			return 2;
		}
		//
		// Here we should split the component into terminal and non-terminal
		// return isTerminal for terminals
		NETComp np = new NETComp();
		np.isTerminal = true;
		//
		// Read component property table
		if ((rv=s.indexOf("[")) < 0) {
			lastError = new String("Bad property field: "+s);
			return 2;
		}
		// The name is everything between the leading blank and the first "[", and it is not
		// trimmed.
		np.name = new String(s.substring(1, rv));	// save name field
		//
		// Now build up a string buffer in s to deal with multi line props
		s = s.substring(rv).trim();
		rv = s.indexOf("]");
		int lc = 0;
		// Joins up to 100 continuation lines, each trimmed. So ";\n CONN=x" as written by
		// writeNETComp is read back as ";CONN=x".
		while (rv < 0 && lc++ < 100) {
			String ms = io.readLine();
			if (ms == null) break;
			s = s + ms.trim();
			rv = s.indexOf("]");
		}
		if (rv <= 0) {
			lastError = new String("Missing Comp ]: "+s);
			return 2;
		}
		StringPairList spl;
		if ((spl=parsePropertyList(s)) == null)
			return 2;
		int n = spl.getSize();
		for (int i=0; i<n; i++) {
			StringPair sp = spl.getItem(i);
			if (sp.s1.equals("LOC"))
				np.loc = new String(sp.s2);
			else if (sp.s1.equals("SECT"))
				np.sect = new String(sp.s2);
			else if (sp.s1.equals("WDPFILE"))
				np.wdpfile = new String(sp.s2);	// get filename of design file
			else if (sp.s1.equals("VALUE"))
				np.value = new String(sp.s2);
			else if (sp.s1.equals("CONN"))
				np.conn = new String(sp.s2);
			else if (sp.s1.equals("PSECT"))
				np.psect = new String(sp.s2);
			else if (sp.s1.equals("PLOC"))
				np.ploc = new String(sp.s2);
			else if (sp.s1.equals("SIZE"))
				np.size = Integer.parseInt(sp.s2);
			else if (sp.s1.equals("TIMES"))
				np.times = Integer.parseInt(sp.s2);
			else {
				// Unrecognised keys are kept in order and written back by writeNETComp.
				NETProp npp = new NETProp(sp.s1, sp.s2);
				np.props.addItem(npp);
			}
		}
		//
		// Now read remaining pin definitions
		//
		int cnt = 0;
		// Pin lines start with a blank. The " ;" line that writeNETComp writes ends the list and
		// is consumed here.
		while ((s=io.readLine()) != null &&
				s.length() > 1 && s.charAt(0)== ' ' &&
				s.charAt(1)!= ';'
				) {
			// Searches for "=" after any "]=", so the "=" inside a pin's property list is skipped.
			// In " A[[X=1]]=S;" the "]=" is at index 7, so rv is 8. With no "]=", indexOf gives -1
			// and the search starts at 0.
			rv = s.indexOf("=", s.indexOf("]=") + 1);	// after a pin property list
			// Rejects a line with no "=", or one where the "=" is the last character and no signal
			// text follows.
			if (rv <= 0 || rv>=s.length()-1) {
				lastError = new String("Bad pin def: "+s);
				return 2;
			}
			String pname = s.substring(1, rv).trim();
			String sname = s.substring(rv+1).trim();

			NETPin pp;
			if ((pp=parsePinDef(pname)) == null) {
				lastError = new String("Bad pin def: "+pname);
				return 2;
			}

			// Parse the signal line
			int si = parseSigDef(sname);
			// -1 is a valid No Connect and is stored as the pin's sigix. Only -2 is an error.
			if (si < -1) {
				// Appends, so any message parseSigDef already set stays in front.
				lastError += "Bad signal def: "+sname;
				return 2;
			}
			pp.sigix = si;						// set signal index
			np.pins.addItem(pp);
			cnt++;
		}
		// A component must have at least one pin.
		if (cnt == 0) {
			lastError = new String("No pins on comp: "+np.name);
			return 2;
		}
		nclist.addItem(np);						// add to comp list...
		return 1;								// success...
	}

	//------------------------------------------------------
	//     Read in a component line
	//
	public String readCompLine(BufferedReader io)
		throws IOException
	{
		String s;

		s = io.readLine();
		if (s.charAt(0)!= ' ') {
			lastError = new String("Bad Component Line: "+s);
			return null;
		}
		return s.substring(1);			// remove the leading blank
	}

	//------------------------------------------------------
	//     Breakdown "pinname" and set pin record
	//
	// Return null if syntax error
	//
	public NETPin parsePinDef(String s)
	{
		NETPin np = new NETPin();
		//
		// Split off an optional pin property list
		int rv = s.indexOf("[");
		// The property list must follow a non-empty name. A "[" at index 0 makes the whole string
		// the name.
		if (rv > 0) {
			np.name = new String(s.substring(0, rv));// save name field
			if (addProps(s.substring(rv), np.props) < 0) {
				lastError = new String("Bad props: "+s);
				return null;
			}
		} else {
			np.name = new String(s);		// just save name field.
		}
		return np;
	}

	//------------------------------------------------------
	//    Parse a signal name/property list.
	// Return sigix = -1 for No Connect
	//
	// Return -2 if syntax error...
	//
	public int parseSigDef(String s)
	{
		NETSig ss = new NETSig();
		int rv = s.indexOf(";");
		if (rv <= 0)
			return -2;
		ss.name = new String(s.substring(0, rv).trim());	// save name field
		if (ss.name.equals("NC"))
			return -1;
		//
		// Check for local/param attached to name
		if (ss.name.endsWith("/P")) {
			ss.isParam = true;
			ss.name = ss.name.substring(0, ss.name.length()-2).trim();
		}
		if (ss.name.endsWith("/M")) {
			ss.isLocal = true;
			ss.name = ss.name.substring(0, ss.name.length()-2).trim();
		}
		//
		// Now look for signal properties
		//
		String ps = s.substring(rv+1);
		// Text of one character or less after the ";" is ignored.
		if (ps.length()>1 && addProps(ps, ss.props) < 0) {
			lastError = new String("Bad props: "+s);
			return -2;
		}
		//
		// Look for an existing signal in the signal list
		//
		int cnt = siglist.getSize();
		// Signals are shared by name. The first signal's flags and props are kept, and later props
		// for the same name are dropped. sigix is a position in siglist, so writeNETSig needs the
		// list order unchanged.
		for (int i=0; i<cnt; i++) {
			NETSig sp = siglist.getItem(i);
			if (sp.name.equals(ss.name))
				return i;		// Found signal, return index to it...
		}
		//
		// Install new signal into signal list, find it's index
		//
		siglist.addItem(ss);
		// The new signal is located by identity rather than by name.
		cnt = siglist.getSize();
		for (int i=0; i<cnt; i++) {
			if (ss == siglist.getItem(i))
				return i;
		}
		
		//
		// Bad news here - could not find signal in list !!!
		//
		lastError += "Not Found!!";
		return -2;
	}

	//------------------------------------------------------
	// Parse an indefinite list of properties to lp and return
	//  the number set
	//
	// Return 0 if syntax error...
	//
	public int addProps(String s, NETPropList lp)
	{
		StringPairList spl;
		if ((spl=parsePropertyList(s)) == null)
			return -1;
		int cnt = spl.getSize();
		for (int i=0; i<cnt; i++) {
			StringPair sp = spl.getItem(i);
			lp.addItem(new NETProp(sp.s1, sp.s2));
		}
		return cnt;
	}

	//------------------------------------------------------
	//    Parse a property list into a string pair list
	//
	public StringPairList parsePropertyList(String s)
	{
		int rv;
		//
		// First check for [[ ]] assertion fields
		s = s.trim();
		// Strips matching outer brackets at any depth, so "[A=1]" and "[[A=1]]" both give "A=1". A
		// "]" left over means the brackets were unbalanced.
		while (true) {
			if (!s.startsWith("["))
				break;
			rv = s.length();
			if (!s.endsWith("]")) {
				lastError = new String("Unmatched []");
				return null;
			}
			s = s.substring(1, rv-1);
		}
		if (s.endsWith("]")) {
			lastError = new String("Unmatched []");
			return null;
		}

		// Got a valid property list string.  Pull off property/value pairs
		//
		StringPairList splp = new StringPairList();
	
		StringTokenizer toks = new StringTokenizer(s, ";");
		while (toks.hasMoreTokens()) {
			StringPair sp = new StringPair();
			s = toks.nextToken();
			// StringTokenizer skips empty tokens, so ";;" and a trailing ";" are harmless. Each
			// remaining token needs "=" that is neither its first nor its last character.
			if ((rv=s.indexOf("=")) <= 0 || rv>=s.length()-1) {
				lastError = new String("Bad NET property: "+s);
				return null;
			}
			sp.s1 = s.substring(0, rv).trim();
			sp.s2 = s.substring(rv+1).trim();

			splp.addItem(sp);
		}
		return splp;
	}

	//------------------------------------------------------
	// Convert on/off string into boolean
	//
	public boolean getOnOffVal(String s)
	{
		// Only an exact, case-sensitive "ON" is true.
		if (s.equals("ON"))
			return true;
		return false;
	}

	//------------------------------------------------------
	//  Write out the NET pref line
	//
	public void writeNETPrefs(DataOutputStream dout, NETPrefs np)
		throws IOException
	{
		String es = new String("");
		if (np.hiernet) {
			es += "Cannot write hier netlist";
			System.out.println(es);
			dout.writeBytes("("+es+")");
		} else {
			dout.writeBytes("ASSERTIONS=");
			if (np.assertions)
				dout.writeBytes("ON;");
			else
				dout.writeBytes("OFF;");
			dout.writeBytes("VERSION="+np.version+";");
			dout.writeBytes("LOCATION="+np.location+";");
			dout.writeBytes("\n");
		}
	}

	//------------------------------------------------------
	//  Write out a component (possibly multiline)
	//
	public void writeNETComp(DataOutputStream dout, NETComp np)
		throws IOException
	{
		String s;
		// SIZE, TIMES, LOC and WDPFILE always go on the first line. Optional props follow as ";\n
		// " continuation lines, which the reader joins back.
		dout.writeBytes(" "+np.name+"[SIZE="+np.size);
		dout.writeBytes(";TIMES="+np.times);
		dout.writeBytes(";LOC="+np.loc);

		// Check for drawing files...
		if (np.wdpfile != null)
			s = np.wdpfile;
		else
			s = np.drwfile;
		dout.writeBytes(";WDPFILE="+s);

		if (np.conn != null)
			dout.writeBytes(";\n CONN="+np.conn);
		if (np.sect != null)
			dout.writeBytes(";\n SECT="+np.sect);
		if (np.ploc != null)
			dout.writeBytes(";\n PLOC="+np.ploc);
		if (np.psect != null)
			dout.writeBytes(";\n PSECT="+np.psect);
		if (np.value != null)
			dout.writeBytes(";\n VALUE="+np.value);
		//
		// Write out other props
		//
		int cnt = np.props.getSize();
		for (int i=0; i<cnt; i++) {
			NETProp pp = np.props.getItem(i);
			dout.writeBytes(";\n "+pp.name+"="+pp.value);
		}
		dout.writeBytes("]");
		//
		// Now write out pin info
		//
		cnt = np.pins.getSize();
		for (int i=0; i<cnt; i++) {
			NETPin pp = np.pins.getItem(i);
			writeNETPin(dout, pp);
			writeNETSig(dout, pp.sigix);
		}
		// The " ;" line ends the pin list for the reader.
		dout.writeBytes("\n ;\n");
	}

	//------------------------------------------------------
	//  Write out one pin name and it's property list
	//
	public void writeNETPin(DataOutputStream dout, NETPin np)
		throws IOException
	{
		int i;
		NETProp pp;

		dout.writeBytes("\n "+np.name);
		int n = np.props.getSize();
		if (n > 0) {
			// Pin props are double-bracketed so the reader can find the "]=" that ends them.
			dout.writeBytes("[[");
			for (i=0; i<n; i++) {
				pp = np.props.getItem(i);
				if (i != 0)
					dout.writeBytes(";");
				dout.writeBytes(pp.name+"="+pp.value);
			}
			dout.writeBytes("]]");
		}
		dout.writeBytes("=");
	}

	//------------------------------------------------------
	//  Write out signal name and it's property list
	//
	public void writeNETSig(DataOutputStream dout, int sigix)
		throws IOException
	{
		int i;
		NETProp np;

		// -1 is written as NC. Any other value must be a valid index into siglist.
		if (sigix == -1) {
			dout.writeBytes("NC;");
			return;
		}

		NETSig ss = siglist.getItem(sigix);
		dout.writeBytes(ss.name);
		if (ss.isLocal)
			dout.writeBytes(" /M");
		if (ss.isParam)
			dout.writeBytes(" /P");
		dout.writeBytes(";");

		int n = ss.props.getSize();
		if (n > 0) {
			dout.writeBytes("[[");
			for (i=0; i<n; i++) {
				np = ss.props.getItem(i);
				if (i != 0)
					dout.writeBytes(";");
				dout.writeBytes(np.name+"="+np.value);
			}
			dout.writeBytes("]]");
		}
	}
}
