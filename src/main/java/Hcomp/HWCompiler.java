package Hcomp;

import Conf.jCadGConfig;

import Lists.StringList;

import Misc.jCadFileOpener;
import Misc.miscRoutines;

import NET.NETComp;
import NET.NETPin;
import NET.NETPrefs;
import NET.NETProp;
import NET.NETSig;
import NET.NETinfo;

import WDP.WDPComp;
import WDP.WDPPin;
import WDP.WDPProp;
import WDP.WDPinfo;

import Wins.jCadDrwEditWin;

import bom.BOMinfo;
import bom.BOMpref;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.StringTokenizer;

import unnamed.jCadMain;

/**
 * HWCompiler - compiles the .wdp files of a design into one netlist
 * and writes it as a .net file (mode 1) or a bill of materials (mode 2).
 */
public class HWCompiler {
    jCadGConfig gconf;
    jCadDrwEditWin drw;
    jCadMain jcm;
    String dfn;			/* design file(s) as answered */
    StringList designs;		/* the .wdp names of the designs */
    NETinfo ninf;

    public BOMpref bp;
    public String cleanName;	/* output name without extension */
    public int errors, warnings, fatals;

    public HWCompiler(jCadGConfig gconf, String dfn, jCadDrwEditWin drw, jCadMain jcm) {
	this.gconf = gconf;
	this.dfn = dfn.trim();
	this.drw = drw;
	this.jcm = jcm;
	errors = warnings = fatals = 0;
    }

    /** build the list of designs; @name reads them from a project file.
     * returns non-zero when a design or the project can't be found */
    public int getFiles() {
	designs = new StringList();
	jCadFileOpener jfo = new jCadFileOpener();
	String name = dfn;
	try {
	    // A leading @ names a project file listing one design per non-blank line. Otherwise dfn is
	    // a comma-separated list of designs.
	    if ( dfn.startsWith("@") ) {
		name = dfn.substring(1);
		BufferedReader br = jfo.readOpen(name, drw.drwPathList, null);
		String line;
		try {
		    while ( (line = br.readLine()) != null ) {
			if ( line.trim().length() > 0 ) designs.addItem(line.trim());
		    }
		} finally {
		    br.close();
		}
		cleanName = miscRoutines.setFileExtension(name, "none");
	    } else {
		StringTokenizer st = new StringTokenizer(dfn, ",");
		while ( st.hasMoreTokens() ) designs.addItem(st.nextToken().trim());
		cleanName = miscRoutines.setFileExtension(designs.getItem(0), "none");
	    }
	    // Each name gets the .wdp extension and is opened once to check that it exists. The first
	    // failure stops the loop and reports that name with message 620.
	    for ( int i = 0; i < designs.getSize(); i++ ) {
		name = miscRoutines.setFileExtension(designs.getItem(i), ".wdp");
		designs.setElementAt(name, i);
		jfo.readOpen(name, drw.drwPathList, ".wdp").close();
	    }
	} catch (IOException e) {
	    jcm.setLeArg(1, name);
	    jcm.showErrTxt(620);
	    return 1;
	}
	return 0;
    }

    public String getExtensions(int mode) {
	if ( mode == 2 ) return bp.ext;
	return new String(".net");
    }

    /** read the designs into one netlist and write it */
    public int compile(int mode) {
	ninf = new NETinfo(new NETPrefs());
	int nd = designs.getSize();
	for ( int d = 0; d < nd; d++ ) {
	    String name = designs.getItem(d);
	    WDPinfo wdp = new WDPinfo(gconf);
	    // An unreadable design is counted as an error and skipped. Its index d is still used, so %
	    // signal suffixes follow list position.
	    if ( wdp.fillFmWDPFile(name, drw.drwPathList) != 0 || wdp.errors != 0 ) {
		errors++;
		lstPrint(2, "Could not read design: " + name + "\n");
		continue;
	    }
	    lstPrint(0, "Design: " + name + "\n");
	    int ns = wdp.sigs.getSize();
	    // sigmap maps each signal index in this design to its index in the merged netlist, or -1
	    // for NC.
	    int[] sigmap = new int[ns];
	    for ( int i = 0; i < ns; i++ ) sigmap[i] = addSig(new NETSig(wdp.sigs.getItem(i)), d);
	    int nc = wdp.comps.getSize();
	    for ( int i = 0; i < nc; i++ ) {
		WDPComp wc = wdp.comps.getItem(i);
		// Special components are left out of the netlist.
		if ( !wc.isSpecial ) ninf.nclist.addItem(makeComp(wc, name, sigmap));
	    }
	}
	if ( mode == 1 ) {
	    lstPrint(0, "Writing file: " + cleanName + ".net\n");
	    if ( ninf.writeToFile(cleanName) != 0 ) {
		errors++;
		lstPrint(2, "Could not write: " + cleanName + ".net\n");
	    }
	} else if ( mode == 2 ) {
	    new BOMinfo(gconf, ninf, jcm, this, bp).writeBOM(cleanName + bp.ext);
	}
	// The return value is the total of all problems counted; 0 means none.
	return errors + warnings + fatals;
    }

    /* add a signal to the netlist, returns its index (-1 = no connect).
     * Named signals join across designs, automatic ones stay apart. */
    int addSig(NETSig ns, int design) {
	// The order of the suffix checks matters. "A/M/P" gets both flags and becomes "A", while
	// "A/P/M" becomes "A/P" with only isLocal set.
	if ( ns.name.equals("NC") ) return -1;
	if ( ns.name.endsWith("/P") ) {
	    ns.isParam = true;
	    ns.name = ns.name.substring(0, ns.name.length()-2).trim();
	}
	if ( ns.name.endsWith("/M") ) {
	    ns.isLocal = true;
	    ns.name = ns.name.substring(0, ns.name.length()-2).trim();
	}
	// Automatic signals get the design number appended outside the first design, e.g. "%5" in
	// design 2 becomes "%52", so they do not join across designs.
	if ( ns.name.startsWith("%") && design > 0 ) ns.name = ns.name + design;
	int cnt = ninf.siglist.getSize();
	// Any other name equal to an existing signal reuses that index. This is a linear search over
	// the whole list.
	for ( int i = 0; i < cnt; i++ ) {
	    if ( ninf.siglist.getItem(i).name.equals(ns.name) ) return i;
	}
	ninf.siglist.addItem(ns);
	return cnt;
    }

    NETComp makeComp(WDPComp wc, String design, int[] sigmap) {
	NETComp np = new NETComp();
	np.name = new String(wc.name);
	np.wdpfile = design;
	int n = wc.props.getSize();
	for ( int i = 0; i < n; i++ ) {
	    WDPProp wp = wc.props.getItem(i);
	    // Known properties go to their own fields; all other properties are copied as generic
	    // properties.
	    if ( wp.name.equals("LOC") ) np.loc = wp.value;
	    else if ( wp.name.equals("SECT") ) np.sect = wp.value;
	    else if ( wp.name.equals("VALUE") ) np.value = wp.value;
	    else if ( wp.name.equals("CONN") ) np.conn = wp.value;
	    else if ( wp.name.equals("PLOC") ) np.ploc = wp.value;
	    else if ( wp.name.equals("PSECT") ) np.psect = wp.value;
	    else if ( wp.name.equals("SIZE") ) np.size = getNumber(wp, wc, np.size);
	    else if ( wp.name.equals("TIMES") ) np.times = getNumber(wp, wc, np.times);
	    else np.props.addItem(new NETProp(wp));
	}
	if ( np.loc != null ) {		/* LOC without brackets and section */
	    String ploc = np.loc;
	    if ( ploc.startsWith("(") ) ploc = ploc.substring(1);
	    // One leading "(" and one trailing ")" are dropped. The text is then cut at the first
	    // backslash after position 0, e.g. "(U5\A)" gives "U5".
	    if ( ploc.length() > 1 && ploc.endsWith(")") ) ploc = ploc.substring(0, ploc.length()-1);
	    int sgn = ploc.indexOf('\\');
	    np.wdploc = (sgn > 0) ? ploc.substring(0, sgn).trim() : ploc;
	}
	n = wc.pins.getSize();
	for ( int i = 0; i < n; i++ ) {
	    WDPPin wpin = wc.pins.getItem(i);
	    NETPin pin = new NETPin();
	    pin.name = new String(wpin.name);
	    for ( int j = 0; j < wpin.pinprops.getSize(); j++ )
		pin.props.addItem(new NETProp(wpin.pinprops.getItem(j)));
	    // A pin without a signal stays -1. Otherwise it may still become -1 when its signal is NC.
	    pin.sigix = (wpin.sigix < 0) ? -1 : sigmap[wpin.sigix];
	    np.pins.addItem(pin);
	}
	return np;
    }

    /* a SIZE or TIMES value; one that is not a number is an error */
    int getNumber(WDPProp wp, WDPComp wc, int def) {
	try {
	    return Integer.parseInt(wp.value.trim());
	} catch (NumberFormatException e) {
	    errors++;
	    lstPrint(2, "Bad " + wp.name + " value: " + wp.value + " (" + wc.name + ")\n");
	    // A value that is not a number keeps the previous value.
	    return def;
	}
    }

    /** shows a message in the list window */
    public void lstPrint(int level, String message) {
	// level is not used; every message goes to the list text.
	jcm.listText(message);
    }

    /** the sections of one package (same LOC) become one component */
    public void mergeSect() {
	for ( int i = 0; i < ninf.nclist.getSize(); i++ ) {
	    NETComp nc = ninf.nclist.getItem(i);
	    // j counts down so deleting item j does not shift items not yet visited. Only the pins of
	    // merged components are kept.
	    for ( int j = ninf.nclist.getSize() - 1; j > i; j-- ) {
		NETComp nc2 = ninf.nclist.getItem(j);
		// Components without a LOC are never merged.
		if ( nc.wdploc == null || !nc.wdploc.equals(nc2.wdploc) ) continue;
		for ( int k = 0; k < nc2.pins.getSize(); k++ ) nc.pins.addItem(nc2.pins.getItem(k));
		ninf.nclist.delItem(j);
	    }
	}
    }
}
