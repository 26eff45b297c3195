/*
 * Turns the drawing's wiring data into SPICE text and runs an external simulator on the result.
 * buildWDPfmCurDRW must come first, since it fills the wdp field that every writer reads.
 * writeCirFile puts a title, .INCLUDE lines and .END around the element lines from writeElements.
 * writeSbcFile and writeLibFile share writeSpiceFile, which wraps the same lines in .SUBCKT and,
 * for a library, .LIB. Failures are counted in errors and echoed to the list window, where
 * runSpice also streams the simulator's output.
 */
package simul;

import Conf.jCadGConfig;

import Lists.StringList;

import Misc.jCadFileOpener;
import Misc.miscRoutines;

import WDP.WDPComp;
import WDP.WDPProp;
import WDP.WDPinfo;

import Wins.jCadDrwEditWin;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import unnamed.jCadMain;

/**
 * spiceHandler - writes SPICE netlists (.cir, .sbc, .lib) from the
 * wiring data of the drawing and runs the simulator.
 */
public class spiceHandler {
    jCadGConfig gconf;
    jCadDrwEditWin drw;
    jCadMain jcm;
    WDPinfo wdp;
    /**
     * Reset by writeElements at the start of each file, so unconnected pins are numbered NC1, NC2
     * and so on anew in every netlist; nodeName increments it before use.
     */
    int ncnr;		/* counter for unconnected pins */

    public int errors;
    public String cirfile;

    public spiceHandler(jCadGConfig gconf, jCadDrwEditWin drw, jCadMain jcm) {
	this.gconf = gconf;
	this.drw = drw;
	this.jcm = jcm;
	errors = 0;
    }

    void error(String text) {
	errors++;
	jcm.listText(text + "\n");
    }

    /** wiring data of the drawing in memory (mode 0 circuit, 1 subcircuit, 2 library) */
    public void buildWDPfmCurDRW(int mode) {
	wdp = new WDPinfo(gconf);
	if ( wdp.fillFmDwg(drw.drwi) != 0 ) error(wdp.errstr);
    }

    /* SPICE node name of a WDP signal */
    String nodeName(int sigix) {
	// Each pin without a signal gets a fresh node, so two open pins are never joined: the first
	// becomes NC1, the next NC2.
	if ( sigix < 0 ) return "NC" + (++ncnr);
	String n = wdp.sigs.getItem(sigix).name;
	if ( n.endsWith("/P") ) n = n.substring(0, n.length()-2).trim();
	// Automatic names wrapped in percent signs become N plus the inner text, so %0% gives N0; the
	// length check leaves a bare % or %% unchanged.
	if ( n.length() > 2 && n.startsWith("%") && n.endsWith("%") )
	    n = "N" + n.substring(1, n.length()-1);
	return n;
    }

    String propVal(WDPComp c, String name) {
	for ( int i = 0; i < c.props.getSize(); i++ ) {
	    WDPProp p = c.props.getItem(i);
	    if ( p.name.equals(name) ) return p.value;
	}
	return null;
    }

    /* one element line per component with a LOC */
    void writeElements(DataOutputStream os) throws IOException {
	ncnr = 0;
	for ( int i = 0; i < wdp.comps.getSize(); i++ ) {
	    WDPComp c = wdp.comps.getItem(i);
	    String loc = propVal(c, "LOC");
	    if ( loc == null ) continue;
	    String line = loc;
	    for ( int j = 0; j < c.pins.getSize(); j++ )
		line += " " + nodeName(c.pins.getItem(j).sigix);
	    String val = propVal(c, "VALUE");
	    if ( val != null ) line += " " + val;
	    os.writeBytes(line + "\n");
	}
    }

    /* name of the drawing without path and extension */
    String drawingName(String drawingFile) {
	return miscRoutines.setFileExtension(new File(drawingFile).getName(), "none");
    }

    public void writeCirFile(String drawingFile) {
	jCadFileOpener jfo = new jCadFileOpener();
	try {
	    DataOutputStream os = jfo.writeOpen(drawingFile, ".cir");
	    try {
		cirfile = jfo.getRealName();
		String title = wdp.title;
		if ( title == null ) title = drawingName(drawingFile);
		os.writeBytes(title + "\n");
		StringList included = new StringList();
		for ( int i = 0; i < wdp.comps.getSize(); i++ ) {
		    WDPComp c = wdp.comps.getItem(i);
		    String loc = propVal(c, "LOC");
		    String val = propVal(c, "VALUE");
		    // Only components whose LOC starts with X, in either case, and that carry a VALUE
		    // count as subcircuit calls; the VALUE names the .sbc file.
		    if ( loc == null || val == null || Character.toUpperCase(loc.charAt(0)) != 'X' ) continue;
		    if ( included.addUnique(val) == 0 ) continue;	/* one .INCLUDE a subcircuit */
		    try {
			jCadFileOpener sfo = new jCadFileOpener();
			// The file is opened only to find it along the SPICE library path and is closed at
			// once; the .INCLUDE line carries its resolved name.
			sfo.readOpen(val, gconf.spiceLibPathList, ".sbc").close();
			os.writeBytes(".INCLUDE " + sfo.getRealName() + "\n");
		    } catch (IOException e) {
			jcm.listText("Subcircuit not found: " + val + ".sbc\n");
		    }
		}
		writeElements(os);
		os.writeBytes(".END\n");
	    } finally {
		os.close();
	    }
	    jcm.listText("Written: " + cirfile + "\n");
	} catch (IOException e) {
	    error("Could not write: " + drawingFile + ".cir " + e);
	}
    }

    public void writeSbcFile(String drawingFile) {
	writeSpiceFile(drawingFile, ".sbc", false);
    }

    public void writeLibFile(String drawingFile) {
	writeSpiceFile(drawingFile, ".lib", true);
    }

    /* .SUBCKT with ports (signals marked /P), elements and .ENDS */
    void writeSpiceFile(String drawingFile, String ext, boolean lib) {
	String ports = "";
	// Ports come in signal-list order from names marked /P, with nodeName stripping the mark, so
	// IN/P and OUT/P give the port list IN OUT.
	for ( int i = 0; i < wdp.sigs.getSize(); i++ ) {
	    if ( wdp.sigs.getItem(i).name.endsWith("/P") ) ports += " " + nodeName(i);
	}
	if ( ports.length() == 0 ) {
	    error("No port signals (name/P) in: " + drawingFile);
	    return;
	}
	jCadFileOpener jfo = new jCadFileOpener();
	try {
	    DataOutputStream os = jfo.writeOpen(drawingFile, ext);
	    try {
		if ( lib ) os.writeBytes(".LIB " + drawingName(drawingFile) + "\n");
		os.writeBytes(".SUBCKT " + drawingName(drawingFile) + ports + "\n");
		writeElements(os);
		os.writeBytes(".ENDS\n");
		if ( lib ) os.writeBytes(".ENDL\n");
	    } finally {
		os.close();
	    }
	    jcm.listText("Written: " + jfo.getRealName() + "\n");
	} catch (IOException e) {
	    error("Could not write: " + drawingFile + ext + " " + e);
	}
    }

    /** run the simulator on the .cir file, output to the list window */
    public void runSpice(String cirfile) {
	// The configured command is split on whitespace and the absolute .cir path is appended as the
	// last argument; with no command set, the array holds only that path.
	StringTokenizer st = new StringTokenizer(gconf.spicecmd == null ? "" : gconf.spicecmd);
	String[] cmd = new String[st.countTokens() + 1];
	for ( int i = 0; st.hasMoreTokens(); i++ ) cmd[i] = st.nextToken();
	File cf = new File(cirfile);
	cmd[cmd.length - 1] = cf.getAbsolutePath();
	try {
	    ProcessBuilder pb = new ProcessBuilder(cmd);
	    pb.directory(cf.getAbsoluteFile().getParentFile());
	    // Standard error is merged into the one stream read below, so the process cannot stall on
	    // an unread error pipe.
	    pb.redirectErrorStream(true);
	    Process p = pb.start();
	    jcm.setProcessToAbort(p);
	    BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
	    String line;
	    while ( (line = br.readLine()) != null ) jcm.listText(line + "\n");
	    // Output is read to end of stream before the exit status is taken; a non-zero status
	    // counts as one error.
	    int rc = p.waitFor();
	    jcm.setProcessToAbort(null);
	    if ( rc != 0 ) error("Simulator exit code: " + rc);
	} catch (Exception e) {
	    jcm.setProcessToAbort(null);
	    error("Could not run: " + gconf.spicecmd + " " + e);
	}
    }
}
