package Misc;

import Conf.jCadGConfig;

import Structs.CLine;
import Structs.Comp;
import Structs.FText;
import Structs.LFText;
import Structs.LibEntry;
import Structs.LibFile;
import Structs.LocalPin;
import Structs.PinDesc;
import Structs.Point;
import Structs.Polygon;
import Structs.Property;
import Structs.RatNet;
import Structs.RatPin;
import Structs.Signal;
import Structs.SignalPoint;
import Structs.SimpleProperty;

import Lists.CLineList;
import Lists.CompList;
import Lists.LFTextList;
import Lists.LibEntryList;
import Lists.LibFileList;
import Lists.LocalPinList;
import Lists.PinDescList;
import Lists.PointList;
import Lists.PolygonList;
import Lists.PropertyList;
import Lists.RatNetList;
import Lists.RatPinList;
import Lists.SignalList;
import Lists.SignalPointList;
import Lists.SimplePropertyList;

import java.io.BufferedReader;
import java.io.IOException;

public class jCadReadRoutines {
    /**
     * Holds the line most recently read by any routine. Item readers expect it to already contain
     * their first line, and list readers test it for the ";" terminator after each item, so every
     * reader must leave the last line it consumed here.
     */
    public String readbuf = new String ("");

/* Read a line of numbers (separator is sep)
 * and return as numbers[]. numbers[0] contains
 * count of numbers in this array
 *
 * note that the readbuf should begin with a number,
 * not a space or character.
*/
    public int[] readNumbers(BufferedReader br, String sep) throws IOException {
	// Reads the next line itself, unlike getNumbers. Up to 14 values go into elements 1..14 and
	// element 0 holds the count; e.g. "10 -5 3" with sep " " gives {3, 10, -5, 3}.
	int b, e, v, nelem;
	int [] numbers = new int [16];
	
	boolean done;
	b = e = 0;
	nelem = 0;

	done = false;
	try {
            readbuf = br.readLine(); // Read a line
            while (!done && nelem < 14) { // No array out of range!
		// Separators are not collapsed: after a doubled separator the next token starts with one
		// and fails to parse.
		e = readbuf.indexOf(sep, b+1); // find next separator
		if (e > b) { // Not last value
                    v = Integer.parseInt(readbuf.substring(b, e)); // Get value
                    nelem++;
                    numbers [nelem] = v;
		    b = e + 1; // next begin
		} else { // last value
                    v = Integer.parseInt(readbuf.substring(b)); // Get value
                    nelem++;
                    numbers [nelem] = v;
                    done = true;
		}
	    }
	} catch (StringIndexOutOfBoundsException ex) {
	    System.err.println("MenuConfig: "+ex);
	    System.out.println("Line: " + readbuf + " b " + b + " e " + e);
	    
	} catch (NumberFormatException ex) {
	    
	}
	// A token that fails to parse stops reading silently; the count then covers only the values
	// before it, which is what callers check.
	numbers[0] = nelem; // Set number of elemnts
	return numbers;
    }

/* Scan a string for numbers, separated by sep
 * Returns array as numbers[] with element 0 = count of numbers returned
*/
    public int[] getNumbers (String in, String sep) throws NumberFormatException {
	// Works on a given string, tolerates leading, repeated and trailing separators, and rethrows a
	// parse failure instead of returning a short count. Same layout as readNumbers; e.g. " 5  7 "
	// gives {2, 5, 7}.
	int b, e, v, nelem;
	boolean done;
	int [] ret = new int [16];
	String str = in;

	b = e = 0;
	nelem = 0;

	// Remove all trailing separators
	int len = str.length();
	// Only the first character of sep is used for trimming and skipping. Trailing separators go
	// first so the last token never ends in one.
	while (len > 0 &&(str.charAt(len - 1) == sep.charAt(0))) {
	    str = str.substring(0,len -1);
	    len = str.length();
	}
	
	done = false;
	while (!done && nelem < 14) { // No array out of range!
	    while (str.charAt(b) == sep.charAt(0)) { // remove leading separators
		b++;
	    }

	    e = str.indexOf(sep, b+1); // find next separator
	    try {
		if (e > b) { // Not last value
		    v = Integer.parseInt(str.substring(b, e)); // Get value
		    nelem++;
		    ret [nelem] = v;
		    b = e + 1; // next begin
		} else { // last value
		    v = Integer.parseInt(str.substring(b)); // Get value
		    nelem++;
		    ret [nelem] = v;
		    done = true;
		}
	    } catch (NumberFormatException nfe) {
		System.out.println("NumberFormatException"+nfe);
		System.out.println("Line: " + str + " b: " + b + " e: " +
				   e + " nelem: " + nelem);
		throw new NumberFormatException();
	    }
	}
	ret[0] = nelem; // Set number of elements
	return ret;
    }

    /* Read a signal list. Terminated with a line starting with ";"
     */
    public boolean readSignalList (BufferedReader br, SignalList sl, CompList cl)
	throws IOException {

	int pos = 0;
 
	// The terminator is any line containing ";" anywhere. At most 2000 signals are read, and
	// stopping at that limit is still reported as success.
	readbuf = br.readLine();
	while((readbuf.indexOf(";") < 0) && (pos < 2000)) {
	    Signal nsig = new Signal();
	    nsig.hasAttSP = false;
	    if (!readSignal (br, nsig, cl)){
		System.out.println ("Bad signal: " + readbuf);
		return false;
	    }
	    sl.addItem (nsig);
	    pos++;
	
	    readbuf = br.readLine();
	}
	System.out.println ("Read " + pos + " Signals");
	return true;
    }
    
    /*
     * Read a single Signal.
     * Note that the signal starts at the readbuf line.
     * This line is:
     * # name
     * followed by a SimplePropertyList and a SignalPointList
     * 
     */
    public boolean readSignal (BufferedReader br, Signal s, CompList cl)
	throws IOException {
	
	int hashp = -1;

	// Read Hash line
	hashp = readbuf.indexOf("#");
	// readbuf must already hold the signal's hash line. The name is everything after the hash,
	// including any leading space.
	if (hashp < 0){
	    System.out.println ("Not a Signal entry: " + readbuf); 
	    return false; // Bad format
	}
	// Get signal name
	s.name = new String (readbuf.substring(hashp + 1));

	// Get SimpleProperty list
        s.sprops = new SimplePropertyList ();
	if (!readSimplePropertyList (br, s.sprops)) {
	    System.out.println ("readSignal: Could not read SimplePropertyList");
		return false;
	}
	
	// Get SignalPointList
	s.sigpl = new SignalPointList();
	// A signal has one root point and further points hang under it as neighbours; null marks the
	// root as having no parent.
	if (!readSignalPointList (br, s.sigpl, null, cl)) {
	    System.out.println ("readSignal: Could not read SignalPointList");
	    return false;
	}
	return true;
    }

    /*
     *
     Format of signals:

       line, containing the SignalPoint flags and after # the x y position
       lines, depending on flags:
       B -> 0 arguments
       C -> 2 arguments: comp number, pin number
       T -> 2 arguments: x and y relative text position,
            followed by an FText entry
       R -> 1 argument: layer
       W -> 1 argument: width
       # numneighbours
       then numneighbours neighbouring signal points
    */
    public boolean readSignalPointList (BufferedReader br, SignalPointList spl, SignalPoint pars,
					CompList cl)
	throws IOException {
	
	int i, hashp;
	int [] v;
	SignalPoint spn;
	String nt;
	
	// Each point reads its own hash line, so the caller does not preload readbuf. Neighbours are
	// read by recursion into spn.spl with spn as parent, forming a tree.
	readbuf = br.readLine(); //Hash line

	// Hash line
	hashp = readbuf.indexOf("#");
	if (hashp < 0){
	    System.out.println ("Not a SignalPoint entry: " + readbuf); 
	    return false; // Bad format
	}
	// Get SignalPoint at hashp
	spn = new SignalPoint();
	spn.parent = pars;
	v = getNumbers(readbuf.substring(hashp+1), " ");
	if (v[0] == 2) {
	    spn.x = v[1];
	    spn.y = v[2];
	} else { 
	    System.out.println ("Couldnt read SignalPoint coordinates: " + readbuf);
	    return false;
	}

	// readbuf is overwritten by the flag data lines below, so the flag line is kept in nt; hashp
	// stays valid for it until the neighbour line is read.
	nt = new String(readbuf);
	spn.isbt = false;
	spn.topin = false;
	spn.hastext = false;
	spn.attached = 0;
	spn.attdraw = false;
	spn.atttext = false;
	spn.layer = 0;
	spn.width = 0;	
	
/* Get flags for this point.
 * B => isbt true
 */
	i = nt.indexOf("B");
	if (i >= 0 && i < hashp) {
	    spn.isbt = true;
	}

/* C => topin true
 * Next line: number on line is comp number, pin number
 */
	i = nt.indexOf("C");
	if (i >= 0 && i < hashp) {
	    v = readNumbers(br, " ");
	    if (v[0]  != 2){
		System.out.println ("Bad SignalPoint C line: " + readbuf); 
		return false;
	    }
	    // Comp numbers are 1-based. An out-of-range number is only logged: its line is already
	    // consumed and the point is kept without a pin link.
	    if ((v[1] <= 0) ||
		(v[1] > cl.getSize())) {
		System.out.println ("Bad comp ref: " + v[1]);
	    } else {
		spn.topin = true;
		spn.comp = cl.getItem(v[1] - 1);
		spn.pinnum = v[2];
	    }
	}

/* T => Followed by FText structure
 * Next line: numbers: relative text position x, y
 */
	i = nt.indexOf("T");
	if (i >= 0 && i < hashp) {
	    v = readNumbers(br, " ");
	    if (v[0]  != 2){
		System.out.println ("Bad SignalPoint compnum,pinnum line: " +
				    readbuf); 
		return false;
	    }
	    spn.tx = v[1]; // Text position (relative)
	    spn.ty = v[2];
	    // Get FText
	    spn.text = new FText();
	    readbuf = br.readLine(); // Read start line
	    if (!readFText(br, spn.text)) {
		System.out.println ("Bad SignalPoint FText: " + readbuf);
		return false;
	    }
	    spn.hastext = true;
	}

/* R => one number: layer
 */
	i = nt.indexOf("R");
	if (i >= 0 && i < hashp) {
	    v = readNumbers(br, " ");
	    if (v[0]  != 1){
		System.out.println ("Bad SignalPoint layer line: " + readbuf); 
		return false;
	    }
	    spn.layer = v[1];
	}

/* W => one number: width
 */
	i = nt.indexOf("W");
	if (i >= 0 && i < hashp) {
	    v = readNumbers(br, " ");
	    if (v[0]  != 1){
		System.out.println ("Bad SignalPoint width line: " + readbuf); 
		return false;
	    }
	    spn.width = v[1];
	}

	/*
	 * Now look for next line, which gives number of neighbours
	 */
	spn.spl = new SignalPointList();
	readbuf = br.readLine(); // Read next line
	// Look for hash
	hashp = readbuf.indexOf("#");
	if (hashp < 0){
	    System.out.println ("Bad SignalPoint numneighb line: " + readbuf); 
	    return false; // Bad format
	}
	v = getNumbers(readbuf.substring(hashp+1), " ");
	if (v[0] != 1) {
	    System.out.println ("Could not read numneighb from: " + readbuf); 
	    return false; // Bad format
	}
	
	int numneighb = v[1];
	// Now get num neighbour signal points
	for (i = 0; i < numneighb; i++) {
	    if (!readSignalPointList (br, spn.spl, spn, cl)){
		System.out.println ("readSignalPointList: could not " +
				    "readSignalPointList at: " + readbuf); 
		return false;
	    }
	}
	// The point is added only after its whole subtree was read, so on failure it does not reach
	// spl.
	spl.addItem(spn); // Add signal point
        return true;
    }

/* Read a SimpleProperty list
 * format:
 *  prop_name
 *  prop_value
 *  (repeat these last two)
 *  ;
 */
    public boolean readSimplePropertyList (BufferedReader br,
					   SimplePropertyList spl)
	throws IOException {

	int pos = 0;
	SimpleProperty nprop;
	
	readbuf = br.readLine();
	while((readbuf.indexOf(";") < 0) && (pos < 2000)) {
	    
	    nprop = new SimpleProperty();
	    nprop.name = new String(readbuf);
	    // The value line is taken as is and never checked for the terminator; only the line where
	    // a name is expected is.
	    readbuf = br.readLine();
	    nprop.value = new String(readbuf); 

	    spl.addItem(nprop);
	    pos++;
	    readbuf = br.readLine();
	}
	return true;
    }
    
/* Read a ratnet list
 * format:
 * # hash_line
 * pin 1 format is: compnum pinnum
 * pin 2 format is: compnum pinnum
 * pin 3 format is: compnum pinnum
 * ;
 * (repeated)
 * ;
 */
    public boolean readRatNetList (BufferedReader br, RatNetList rnl)
	                           throws IOException {
	
    	int pos = 0;
	
	readbuf = br.readLine();
	//Hash line
	while ((readbuf.indexOf(";") < 0) && (pos < 2000)) {
	    RatNet nrn = new RatNet();
	    if (!readRatNet (br, nrn)){
		System.out.println ("Bad RatNet: " + readbuf);
		return false;
	    }
	    rnl.addItem(nrn);
	    pos++;
	    readbuf = br.readLine();
	}
	System.out.println ("Read " + pos + " RatNets");
	return true;
    }

/* Read a single ratnet.
 * Note that readbuf should already contain the first
 * hash (#) line
*/
    public boolean readRatNet (BufferedReader br, RatNet rn)
	throws IOException {
	
	int hashp, i, pos = 0;
	int [] v;
	
	// Hash line
	hashp = readbuf.indexOf("#");
	if (hashp < 0){
	    System.out.println ("Not a RatNet entry: " + readbuf); 
	    return false; // Bad format
	}
	rn.name = new String (readbuf.substring(hashp + 1));
	rn.visible = false;

	/*    Flags:
	 * D => visible
	 */

	i = readbuf.indexOf("D"); // Flag is D (but not after hash)
	if ((i >= 0) && (i < hashp)){
	    rn.visible = true;
	} // else is left false
	// Now the pins
	rn.rpl = new RatPinList();

	// Scan all pins till end of ratnet
	readbuf = br.readLine();
	while((readbuf.indexOf(";") < 0) && (pos < 2000)) {
	    // Each pin line is exactly "compnum pinnum", stored unchanged.
	    v = getNumbers(readbuf, " ");
	    if (v[0] != 2){
		System.out.println ("Bad RatPin: " + readbuf);
		return false;
	    }
	    RatPin  rp = new RatPin();
	    rp.compnum = v[1];
	    rp.pinnum = v[2];
	    rn.rpl.addItem(rp);
	    pos++;
	    readbuf = br.readLine();
	}
	System.out.println ("RatNet: " + rn.name + ", " + pos + " pins");
	return true;
    }

/* Read a local pin list
 * Each entry starts with a hash (#) line
 */
  public boolean readLocalPinList (BufferedReader br, LocalPinList lpl)
      throws IOException {

      int pos = 0;

      readbuf = br.readLine();
      // Hash line

      while ((readbuf.indexOf(";") < 0) && (pos < 2000)) {
	  LocalPin nlp = new LocalPin();
	  if (!readLocalPin (br, nlp)){
	      System.out.println ("Bad LocalPin: " + readbuf);
	      return false;
	  }
	  lpl.addItem(nlp);
	  pos++;
	  readbuf = br.readLine();
      }
	return true;
  }

  public boolean readLocalPin (BufferedReader br, LocalPin p)
      throws IOException {

      int v[];
      int i, hashp;
      String nt;

      // Hash line
      hashp = readbuf.indexOf("#");
      if (hashp < 0){
	  System.out.println ("Not a LocalPin entry: " + readbuf); 
	  return false; // Bad format
      }
      /**
       * Scan line for x,y
       */
      v = getNumbers(readbuf.substring(hashp + 1), " ");
	if (v[0] != 2){
	    System.out.println ("Bad LocalPin x y: " + readbuf);
	    return false;
	}
	p.x = v[1];
	p.y = v[2];
	p.ft_valid = false;

	// Now the pin
	nt = new String(readbuf);
	// The name line is read straight from br, so readbuf keeps the hash line until the T branch
	// reads the FText.
	p.oldname = new String(br.readLine());

        p.ft = new FText();

	i = nt.indexOf("T"); // Always the same as font flag
	if (i >= 0 && i < hashp) {
	    readbuf = br.readLine();
	    if (!readFText(br, p.ft)) {
		System.out.println ("LocalPin readFText fail: " + readbuf);
		return false;
	    }
	    p.ft_valid = true;
	}
	p.props = new PropertyList();
	// Get property list
	if (!readPropertyList(br, p.props)) {
	    System.out.println ("LocalPin: " + p.oldname + " readPropertyList failed");
	}
	return true;
    }
/* Read a component list
 * Each entry is a component object (see readComp),
 * list terminated with ;
*/
  public boolean readCompList (BufferedReader br, CompList cl,
			       LibFileList lfl) throws IOException {	
      int pos = 0;
      Comp ncomp;
      
      readbuf = br.readLine();
      // Hash line

      while (readbuf.indexOf(";") < 0 && (pos < 2000)) {
	  ncomp = new Comp();
	  if (!readComp (br, ncomp, lfl)){
	      System.out.println ("Bad Comp: ");
	      return false;
	  }
	  cl.addItem(ncomp);
	  pos++;
	  readbuf = br.readLine();
      }
      System.out.println ("Read " + pos + " Comps");
      return true;
  }

/* read a component object
 * format:
 * flags # libfilenum
 * comp_name
 * x_place y_place
 * [layer]
 * [rotation]
 * [localpinlist]
 * proplist
 */
  public boolean readComp (BufferedReader br, Comp c, LibFileList lfl)
	throws IOException {
	
	int v[];
	int i, hashp;
	String nt;
	
	// Read Hash line
	hashp = readbuf.indexOf("#");
	if (hashp < 0){
	    System.out.println ("Not a Comp entry: " + readbuf); 
	    return false; // Bad format
	}

	// Line following hash contains libfilenum
	v = getNumbers(readbuf.substring(hashp + 1), " ");
	if (v[0] != 1){
	    System.out.println ("Bad Comp libnum: " + readbuf); 
	    return false;
	}

	// Get LibFile structure for this component
	LibFile curlf = lfl.getItem(v[1]);

	// Defaults used when the C or R flag is absent.
	c.layer = 0;
	c.rotation = 1;


	nt = new String(readbuf);
	
	// Component name
	readbuf = br.readLine();
	c.name = new String (readbuf);

	/*
	 * Find LibEntry structure corresponding to entry that
	 * is contained in the LibFile structure
	 */
	int lsize = curlf.lelist.getSize();
	LibEntry curlib;
	
	// There is no break, so if several entries share the name the last one wins; with no match
	// c.le is left as it was.
	for (int i1 = 0; i1 < lsize; i1++) {
	    curlib = curlf.lelist.getItem(i1);
	    if (curlib.name.equals(c.name)) {
		c.le = curlib;
	    }
	}
	// Read line containing x and y
	v = readNumbers(br, " ");
	if (v[0] == 2) { 
	    c.x = v[1];
	    c.y = v[2];
	} else {
	    System.out.println ("Bad Comp libnum: " + readbuf); 
	    return false;
	}

	/*
	 * Scan line for flags
	 * C => next line contains 1 element: comp. layer
	 */
 
	i = nt.indexOf("C");
	// After the x y line come, in fixed order, the C line, the R line, the local pin list for L,
	// then the property list.
	if (i >= 0 && i < hashp) {
	    v = readNumbers(br, " ");
	    if (v[0]  != 1){
		System.out.println ("Bad Comp C line: " + readbuf); 
		return false;
	    }
	    c.layer = v[1];
	}
	/*
	 * R => next line contains 1 element: rotation
	 */
	i = nt.indexOf("R");
	if (i >= 0 && i < hashp) {
	    v = readNumbers(br, " ");
	    if (v[0]  != 1){
		System.out.println ("Bad Comp R line: " + readbuf); 
		return false;
	    }
	    c.rotation = v[1];
	}

	// Scan for L => locallist follows
	c.lpl = new LocalPinList();
	
	i = nt.indexOf("L");

	if (i >= 0 && i < hashp) {
	    if (!readLocalPinList (br, c.lpl)) {
		System.out.println ("Comp: " + c.name + " readLocalPinList failed");
		return false;
	    }
	}
	
	// Read Property list
	c.props = new PropertyList();
	// A bad property list is only logged and does not fail the component.
	if (!readPropertyList(br, c.props)) {
	    System.out.println ("Comp: " + c.name + " readPropertyList failed");
	}

	return true;
    }

/*
 * Reads entire list of Libfiles
 * format:
 * libfile_name (repeated)
 * ;
 */
    public boolean readLibFiles (BufferedReader br, LibFileList lfl) throws IOException {
	int pos = 0;
	
	readbuf = br.readLine();
	while ((readbuf.indexOf(";") < 0) && (pos < 50)) {
	    LibFile templf = new LibFile();
	    templf.filename = new String(readbuf);
	    lfl.addItem(templf);
	    pos++;
	    readbuf = br.readLine();
	}
	System.out.println ("Read " + pos + " Filnames");
	// Reaching 50 names stops without consuming the terminator and returns false, so at most 49
	// names are accepted.
	if (pos < 50) {
	    return true;
	} else {
	    return false;
	}
    }

/* Read all LibEntries in an opened LibraryFile file
 * Return false if parse failed
 * Each entry starts with a line containing the version string,
 * followed by the version number and the name.
 */
    public boolean readLibFileEntries (BufferedReader br, LibEntryList lel) throws IOException {
	
	int pos = 0;
	int [] v;

	
	readbuf = br.readLine(); // First line
	// br.ready() also ends the loop, so input that ends without a ";" line can still return true.
	while ((readbuf.indexOf(";") < 0) && (pos < 500) && br.ready()) {
	    /*Create a new LibEntry */
	    if (readbuf.indexOf(jCadGConfig.string_constants[30]) < 0) {
		System.out.println("Not a lib entry!!");
		return false;
	    }
	    LibEntry templib = new LibEntry();
	    v = readNumbers(br, " ");
	    // A version line without exactly one number leaves the version unset, but the line is
	    // still consumed.
	    if (v[0] == 1) {
		templib.version = v[1];
	    }
	    /* Next line contains name */
	    readbuf = br.readLine();
	    templib.name = new String(readbuf);
	    // The entry is added before its sections are read, so a later failure leaves a partial
	    // entry in lel.
	    lel.addItem(templib);
	    /*
	     * After these line, follows the CLineList
	     */
	    templib.clines = new CLineList();
            if (!readCLines(br, templib.clines)) return false;
	    /*
	     * Next follows besides fonttext optional LFTextList
	     */
	    templib.lftexts = new LFTextList();
	    if (!readLFTextList(br, templib.lftexts)) return false;
	    /*
	     * Next is PinDescList
	     */
	    templib.pdescs = new PinDescList();
	    if (!readPinDescList(br, templib.pdescs)) return false;
	    /*
	     * Next is PropertyList
	     */
	    templib.props = new PropertyList();
	    if (!readPropertyList(br, templib.props)) return false;
	    /*
	     * Next is optional PolygonList
	     */
	    templib.polys = new PolygonList();
	    if (!readPolygonList(br, templib.polys)) return false;
	    // Read next library entry
	    pos++;
	    readbuf = br.readLine();
	    // At end of input readLine returns null; replacing it keeps the loop test usable, and
	    // br.ready() then ends the loop.
	    if (readbuf == null) {
		readbuf = new String("");
	    }
	}
	System.out.println ("Read " + pos + " LibEntries");
	if (pos < 500) {
	    return true;
	} else {
	    return false;
	}
    }

    /*
     * Read from file a CLineList
     * To find out when end: buffer must contain ";"
     */
    public boolean readCLines (BufferedReader br, CLineList cll) throws IOException {

	/*
	 * Need Layer and Width for sequential CLines, so don't be fooled by
	 * its default initialisation!!
	 */
	int pos = 0;
	int cx, cy, layer, width;
	CLine cline;
	int [] v;
	boolean add;

	layer = 0;
	width = 0;
	cx = cy = 0;
	/*
	 * Loop over all lines. Every line may be followed by
	 * lines with attributes.
	 */
	readbuf = br.readLine();
	while ((readbuf.indexOf(";") < 0) && (pos < 10000)) {
	    int b = -1;

	    b = readbuf.indexOf("#");
	    if (b < 0){
		System.out.println ("Not a cline: " + readbuf); 
		return false; // Bad format
	    }
	    add = false;

	    // Get coordinates, depending on line type
	    v = getNumbers(readbuf.substring(b+2), " ");
	    cline = new CLine();
	    cline.attached = 0;
	    switch (readbuf.charAt(b+1)) {
	    case 'I' : // Read initial x,y  with next line
		if (v[0] == 2) { 
		    cx = v[1];
		    cy = v[2];
		} else {
		    System.out.println ("Bad I line: " + readbuf); 
		    return false;
		}
		break;
	    case 'V': // Read absolute x,y
		if (v[0] == 2) { 
		    cline.Af = false;
		    cline.x1 = cx;
		    cline.y1 = cy;
		    cx = v[1];
		    cy = v[2];
		    cline.x2 = cx;
		    cline.y2 = cy;
		    add = true;
		} else {
		    System.out.println ("Bad V line: " + readbuf); 
		    return false;
		}
		break;
	    case 'A': // Absolute x1,y1,x2,y2,x3,y3
		if (v[0] == 6) { 
		    cline.Af = true;
		    cline.x1 = v[1];
		    cline.y1 = v[2];
		    cline.x2 = v[3];
		    cline.y2 = v[4];
		    cline.x3 = v[5];
		    cline.y3 = v[6];
		    add = true;
		} else {
		    System.out.println ("Bad A line: " + readbuf); 
		    return false;
		}
		break;
	    default:
		System.out.println ("Bad cline: " + readbuf); 
		return false;		
	    }
	    /*
	     * Now check next line for
	     * C => layer
	     * W => width
	     */
	     String nt = new String(readbuf);
	     // Layer and width carry over from the last C or W line, so a line without those flags
	     // inherits them; a malformed value keeps the previous one.
	     cline.layer = layer;
	     cline.width = width;
	   
	     // Layer
	    if (nt.indexOf("C") >= 0) { // Searches for C anywhere, hash or not
		v = readNumbers(br, " ");
		if (v[0] == 1) {
		    if (add) { 
			cline.layer = v[1]; // Update if new
		    }
		    layer = v[1]; //Save
		} else {
		    System.out.println ("CLine C: " + readbuf); 
		    if (add) { 
			cline.layer = layer; // Update if new
		    }
		}
	    }
	    // Width
	    if (nt.indexOf("W") >= 0) { // Searches for W anywhere, hash or not
		v = readNumbers(br, " ");
		if (v[0] == 1) {
		    if (add) { 
			cline.width = v[1]; // Update if new
		    }
		    width = v[1]; //Save
		} else {
		    System.out.println ("CLine W: " + readbuf); 
		    if (add) { 
			cline.width = width; // Update if new
		    }
		}
	    }
	    if (add) {
		cll.addItem(cline);
		pos++;
	    }
	    readbuf = br.readLine();
	}
	// Reaching 10000 stored lines ends the loop without consuming the terminator and is reported
	// as failure.
	if (pos < 10000) {
	    return true;
	} else {
	    return false;
	}
    }

/* Read a single FText entry.
 * Assumes that readbuf contains the
 * single line format.
 *
*/
    public boolean readFText (BufferedReader br, FText ft)
	throws IOException {

	int v[];

	int hashp = -1;
	// Decode current line
	
	// Get hash line
	hashp = readbuf.indexOf("#");
	if (hashp < 0){
	    System.out.println ("Not a FText entry: " + readbuf); 
	    return false; // Bad format
	}

	// Get justification code, which is char left of hash
	if (hashp == 0) {
	    ft.just = '>';
	} else {
	    ft.just = readbuf.charAt(hashp - 1);
	}
	// Get text which is right of hash
	ft.text = new String (readbuf.substring(hashp + 2));

	// Setup layer & scale, rotation if they don't exist
	ft.layer = 0;
	// The character right after the hash is the font code; the text begins one character after it.
	ft.font = new jCadFontIndex().Char2Ix(readbuf.charAt(hashp + 1));
	ft.rotation = 1;

	// Scan line for flags
	String nt = new String(readbuf);
/* C => layer
 * R => rotation
 * S => scale string on next line
 */
	int i = nt.indexOf("C");
	if (i >= 0 && i < hashp) {
	    v = readNumbers(br, " ");
	    if (v[0] != 1){
		System.out.println ("Bad C line: " + readbuf); 
		return false; // Bad format
	    }
	    ft.layer = v[1];
	}

	i = nt.indexOf("R");
	if (i >= 0 && i < hashp) {
	     v = readNumbers(br, " ");
	     if (v[0] != 1){
		 System.out.println ("Bad R line: " + readbuf); 
		 return false; // Bad format
	     }
	     ft.rotation = v[1];
	}

	i = nt.indexOf("S");
	// Starts with Scale on next line
	if (i >= 0 && i < hashp) {
	    readbuf = br.readLine();
	    ft.scale = new String (readbuf);
	} else {
	    ft.scale = new String("");
	}
	
	return true;
    }

/* Read a LFTextList.
 * Coordinates of each entry are on one line
 */
    public boolean readLFTextList (BufferedReader br, LFTextList lftl)
	throws IOException {

	int pos = 0;

	readbuf = br.readLine();
	while((readbuf.indexOf(";") < 0) && (pos < 500)) {
	    LFText nlft = new LFText();
	    if (!readLFText (br, nlft)){
		System.out.println ("Bad LFText: ");
		return false;
	    }
	    lftl.addItem(nlft);
	    pos++;
	    readbuf = br.readLine();
	}
	return true;
    }
/* read a single LFText object
 * Format is: <x> <y>
 * FText_line
 */
    public boolean readLFText (BufferedReader br, LFText lft)
	throws IOException {

	int v[];

	// readbuf holds the "x y" line; the FText starts on the next line.
	v = getNumbers(readbuf, " ");
	if (v[0] != 2){
	    System.out.println ("Bad LFText: " + readbuf); 
	    return false; // Bad format
	}
	// next-line contain FText
	lft.x = v[1];
	lft.y = v[2];

	lft.ft = new FText();
	readbuf = br.readLine();
	readFText(br, lft.ft);
	return true;
    }

/* Read a PinDescList structure
 * Terminated with a ;, ending up in buffer
 */
    public boolean readPinDescList (BufferedReader br, PinDescList pdl)
	throws IOException {

	int pos = 0;
	int v[];
       
	readbuf = br.readLine();
	while((readbuf.indexOf(";") < 0) && (pos < 500)) {
	    // Hash should be within the first three characters
	    int b = readbuf.indexOf("#");
	    // The hash must be in column 0 to 2, leaving room for flags before it.
	    if (b < 0 || b > 2){
		System.out.println ("Not a PinDesc: " + readbuf); 
		return false; // Bad format
	    }
	    v = getNumbers(readbuf.substring(b + 1), " ");
	    if (v[0] != 2){
		System.out.println ("Bad Pindesc: " + readbuf); 
		return false; // Bad format
	    }
	    // Fill a new PinDesc structure
	    PinDesc pdesc = new PinDesc();
	    pdesc.x = v[1];
	    pdesc.y = v[2];
	    // Check if line contains B
	    if (readbuf.indexOf("B") >= 0) {
		pdesc.busthru = true;
	    } else {
		pdesc.busthru = false;
	    }
	    // Next-line contain LFText
	    pdesc.lft = new LFText();
	    // After the coordinates come an LFText (its own x y line plus FText lines) and then a
	    // property list.
	    readbuf = br.readLine();
	    readLFText(br, pdesc.lft);

	    // Get Plist
	    pdesc.props = new PropertyList();
	    readPropertyList (br, pdesc.props);
	    // Add pdesc to list
	    pdl.addItem(pdesc);
	    pos++;
	    readbuf = br.readLine();
	}
	return true;
    }
/* Get a PropertyList. Assess end of list from ";" in last line
 * read or in readbuf 
 */

    public boolean readPropertyList (BufferedReader br, PropertyList pl)
	throws IOException {
	int pos = 0;

	readbuf = br.readLine();
	while((readbuf.indexOf(";") < 0) && (pos < 500)) {

	    // Read a single Property
	    Property nprop = new Property();

	    if (!readProperty(br, nprop) ) {
		    return false;
	    }

	    pl.addItem(nprop);
	    pos++;
	    readbuf = br.readLine();
	}
	return true;
    }

    public boolean readProperty (BufferedReader br, Property p)
	throws IOException {

	int v[];

	// A property spans an "x y" line, a name line, then an FText line with any flag lines it calls
	// for.
	v = getNumbers(readbuf, " ");
	if (v[0] != 2){
	    System.out.println ("Bad Property: " + readbuf); 
	    return false;
	} else { // Read next line
	    p.x = v[1];
	    p.y = v[2];
	    readbuf = br.readLine();
	    p.name = new String(readbuf);
	    // Read next line (fontinfo)
	    readbuf = br.readLine();
	    p.ft = new FText();
	    readFText (br, p.ft);
	}	
	return true;
    }
    /*
     * Read a PolygonList
     * End in ";", which stands alone on a single line
     * Form is:
     * Poly
     * Polyline : {#|F}{#A}{#C layer }{#W width}
     * PointList
     */

  public boolean  readPolygonList (BufferedReader br, PolygonList pl)
      throws IOException {

      int pos = 0;

      readbuf = br.readLine();
      while ((readbuf.indexOf(";") < 0) && (pos < 500)) {
	  Polygon np = new Polygon();
	 
	  if (!readPolygon(br, np)) {
	      System.out.println ("Could not read polygon");
	      return false;
	  }
	  pl.addItem(np);
	  pos++;
	    readbuf = br.readLine();
      }
      return true;
  }

    /*
     * Read a single polygon
     * Format is:
     * {#|F}{#A}{#C layer }{#W width}
     * no point on line: don't get.
     */
    public boolean readPolygon (BufferedReader br, Polygon p)
	throws IOException {

	int v[];
	int b, hashp;

	/*
	 * Read flags
	 */
	
	hashp = readbuf.indexOf("#");
	// The hash must be within the first five columns, and flags are looked for only in the first
	// four.
	if (hashp < 0 || hashp > 4){
	    System.out.println ("Bad Polygon: " + readbuf); 
	    return false; // Bad format
	} else { // Right of #
	    // F => filling
	    b = readbuf.indexOf("F");
	    if (b >= 0 && b < 4) {
		p.fillf = true;
	    } else {
		p.fillf = false;
	    }
	    // Layer (Right of hash)
	    b = readbuf.indexOf("C");
	    p.layer = 0;
	    if (b >= 0 && b < 4) { // Not after #
		// The layer number is on the same line, right of the hash, while the width comes from the
		// next line.
		v = getNumbers(readbuf.substring(hashp + 1), " ");
		if (v[0]  != 1){
		    System.out.println ("Bad polygon layer:" + readbuf); 
		    return false;
		}
		p.layer = v[1]; // Right of hash
	    }
	    // Width (on next line)
	    b = readbuf.indexOf("W");
	    p.width = 0; // It appears that a width of zero
	    // also is thick enough
	    if (b >= 0 && b < 4) { // Not after #
		v = readNumbers(br, " ");
		if (v[0]  != 1){
		    System.out.println ("Bad polygon width:" + readbuf); 
		    return false;
		}
		p.width = v[1]; // From next line
	    }
	}
	p.pl = new PointList();
	readPointList(br, p.pl);
	return true;
    }

    /*
     * Read a PointList
     * Terminated by a ";"
     ***/
  public boolean  readPointList (BufferedReader br, PointList pl)
      throws IOException {

      int pos = 0;

      readbuf = br.readLine();
      while ((readbuf.indexOf(";") < 0) && (pos < 500)) {
	  Point npt = new Point();
	 
	  if (!readPoint(br, npt)) {
	      System.out.println ("Could not read Point");
	      return false;
	  }
	  pl.addItem(npt);
	  pos++;
	    readbuf = br.readLine();
      }
      return true;
  }

/*
 * Read a point
 */
    public boolean readPoint (BufferedReader br, Point npt)
	throws IOException {

	int v[];

	v = getNumbers(readbuf, " ");
	if (v[0] != 2){
	    System.out.println ("Bad Point: " + readbuf); 
	    return false; // Bad format
	} else {
	    npt.x = v[1];
	    npt.y = v[2];
	}	
	return true;
    }
    
}
