package Wins;

import Conf.jCadConst;
import Conf.jCadGConfig;

import DRW.DRWinfo;
import DRW.jcBoolArray;
import DRW.jcIntArray;
import DRW.jcStrArray;

import Draw.jCadCanvas;
import Draw.jcPagePrinter;

import Structs.CPIndex;
import Structs.Comp;
import Structs.FText;
import Structs.Group;
import Structs.LibEntry;
import Structs.LibFile;
import Structs.MinMaxCoords;
import Structs.NoConnects;
import Structs.PinDesc;
import Structs.Point;
import Structs.Property;
import Structs.Rectangle;
import Structs.Signal;
import Structs.SignalPoint;

import Hcomp.HWCompiler;

import Lists.CompList;
import Lists.GenList;
import Lists.LibEntryList;
import Lists.LibFileList;
import Lists.LocalPinList;
import Lists.PinDescList;
import Lists.PropertyList;
import Lists.RatNetList;
import Lists.SignalList;
import Lists.SignalPointList;
import Lists.SimplePropertyList;
import Lists.StringList;
import Lists.TLineList;

import Misc.jCadFileOpener;
import Misc.jCadReadRoutines;
import Misc.jCadWritePltRoutines;
import Misc.jCadWriteRoutines;
import Misc.miscRoutines;

import WDP.WDPinfo;

import bom.BOMpref;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import simul.spiceHandler;

import unnamed.jCadMain;

/**
 * jCadDrwEditWin - jCAD drawing editing window class.
 */
public class jCadDrwEditWin extends  jCadCanvasWin {

    /* file path lists */
    public StringList drwPathList, libPathList;
    public DRWinfo drwi;

    /* type of the closest object, one of CLOS_ or 0 for none */
    public int closestObj;

    /* closest element of type CLOS_. */
    public static final int CLOS_PROP = 1; /* comp property */
    public static final int CLOS_SIGP = 2; /* signal point */
    public static final int CLOS_SIGT = 3; /* signal text */
    public static final int CLOS_PIND = 4; /* pindesc */

    /* closest Comp */
    public Comp closestComponent;
    int ccdist;

    /* closest comp property and its component */
    public Property closestProperty;
    public Comp closestPropertyComp;
    int cprdist;

    /* direction of the segment of the closest signal point nearest to the cursor */
    public int cursorDir;
    int closestSPsegNr; /* nr. of closest segment. 0=parent, other=child */
    public SignalPoint closestSignalPoint; /* closest SignalPoint */
    int cspdist;

    /* closest signal text */
    public SignalPoint closestSigText;
    int cstdist;

    /* closest pin descriptor */
    public PinDesc closestPinDesc;
    public Comp closestPinDescComp;
    int cpddist;


    /* position of the best point found by findPoints() */
    private int global_x;
    private int global_y;

    public int version;

    /* signal point drawing mode:
     * 0 horizontal first
     * 1 vertical first
     * 2 diagonal mode 1
     * 3 diagonal mode 2 */
    int sigDrawMode;
    public TLineList sigdot;

    /** Signal point that is currently drawn */
    SignalPoint drawSP;

    /** Signal point that is currently attached to cursor */
    SignalPoint attSP;

    /** comp that is attached to cursor, and its connected signal points */
    Comp attComp;
    SignalPointList attCompSPL;

    /** comp property that is attached to cursor */
    public Property attachedProperty;
    public Comp attachedPropertyComp;

    /** signal text that is currently attached to cursor */
    SignalPoint attSPT;

    /** current group definition */ 
    Group gdef;

    public LibFileList lflist;
    public int editedLibEntryIX;
    public LibFile padLibFile;

    /** List of components and rat nets */
    public CompList clist;
    public RatNetList rnlist;

    public SignalList siglist;

    /**
     * Scratch list, replaced on every makeFlatSPList call. Any earlier contents are gone after
     * findSigNames, findSignalPointXY or getSigFtext.
     */
    public SignalPointList tmpSigList; /* temp sigpointlist */
    public SignalPointList attSigList;

    /* LayerShow contains a flag whether a layer is to be shown.
     * LayerActive contains a flag whether a layer is active.
     * Index is drawing layer. */
    public jcBoolArray LayerShow;
    public jcBoolArray LayerActive;

    /* Lay2ColMap maps layer number [index] to color index 
     * confLay2ColMap is the mapping from the configuration
     */
    public char[] confLay2ColMap;
    public jcIntArray Lay2ColMap; 

    /* contains the names for the layers */
    public jcStrArray LayerNames;

    /* current colormap */
    public Color[] colors;
    public Color[] colrs;

    public Color drawColor;

    /** unconnected pins and signal points */
    public NoConnects nconns;

    public boolean extendedCursorLimits;

    public jcWinUpdThread jcwut;


    /* The following variables refer to values in the attached field
     * of a signal point. */
    public static final int SPATT_FIX = 64; /* this SP is fixed */
    /**
     * Direction bits, applied in handleAttachedSPs. Xpx moves x by the cursor x offset, Xpy moves
     * x by the y offset, and Xny by the negated y offset; the Y bits mirror this for y. A point
     * whose value is exactly SPATT_FIX has no direction bits, so it is visited but never moved.
     */
    public static final int SPATT_Xpx  = 32;
    public static final int SPATT_Xny  = 16;
    public static final int SPATT_Xpy  = 8;
    public static final int SPATT_X    = 56; /* any X direction bit set  = 111000 */
    public static final int SPATT_Ypy  = 4;
    public static final int SPATT_Ynx  = 2;
    public static final int SPATT_Ypx  = 1;
    public static final int SPATT_Y    = 7;    /* =        000111 */
    public static final int SPATT_ANY  = 63;   /* =        111111 */
    /**
     * 100 = 64 + 32 + 4 (FIX, Xpx, Ypy). The grabbed point follows the cursor on both axes, and
     * since the value is above SPATT_FIX it passes its mode on to its neighbours.
     */
    public static final int SPATT_XY   = 100;

    public jCadDrwEditWin(jCadMain parent, int type ) {
	super(parent, type);
	cstr = jCadGConfig.string_constants;

	/* initial multiplier */
	multiplier = 1;
	multflags = 0;

	/* create update thread */
	jcwut = new jcWinUpdThread(this,parent_jcm);
	jcwut.start();

	/* initialize list of nonconnections */
	nconns = new NoConnects();
	extendedCursorLimits = false;

	/* window type dependent constants */

	if ( winType == jCadConst.WIN_TYPE_SCH ) {   /* schematic */
	    // ccSnapDistAlt is the fine step that reduce_grid switches to while text or a property is
	    // attached.
	    ccSnapDistNorm  = 120;
	    ccSnapDist      = 120;
	    ccSnapDistAlt    = 15;

	    visGridDist     = 240;
	    allow_mirroring = false;

	    /* file path lists */
	    drwPathList = jCadGConfig.schdrwPathList;
	    libPathList = jCadGConfig.schlibPathList;
	    confLay2ColMap = jCadGConfig.sch_lay2col;
	} else {
	    ccSnapDistNorm  = 50;
	    ccSnapDist      = 50;
	    ccSnapDistAlt    = 5;
	    visGridDist     = 100;
	    allow_mirroring = true;

	    /* file path lists */
	    drwPathList = jCadGConfig.laydrwPathList;
	    libPathList = jCadGConfig.laylibPathList;
	    confLay2ColMap = jCadGConfig.lay_lay2col;
	}

	/* add "fill screen" dists */
	xAddDist = 400;
	yAddDist = 300;

	/* initial Center Cursor coordinates */
	ccY = 0; ccX = 0;

	/* time of the last scroll */
	timeScrolled = 0;

	/* no attachments at start */
	attachments = 0;

	/* initially, signal drawing mode is 0 */
	sigDrawMode = 0;

	/* library list with the local library, component and signal lists */
	lflist = new LibFileList();	
	{
	    // The local library is always entry 0 of lflist. comp_load searches it first, and
	    // write_lib writes only this one.
	    LibFile lfn = new LibFile();
	    lfn.filename = new String("(Local Lib)");
	    lfn.lelist = new LibEntryList();
	    lflist.addItem(lfn);
	}
	clist = new CompList();
	rnlist = new RatNetList();
	siglist = new SignalList();
	fileName = new String(""); 
	edited = false;
	updated = false;
	current_width = 0;
	current_layer = 0;
	current_font = 1;
	current_just = '=';
	LayerShow = new jcBoolArray(256, false);
	LayerActive = new jcBoolArray(256, false);
	Lay2ColMap = new jcIntArray(256, 16);
	LayerNames = new jcStrArray(256);
	colors = new Color[256];
	colrs = jCadMain.gconfig.gcColors;
	sigdot = new TLineList();
	draw_info = 2;
	parent_jcm.canvas.repaint();
	drawColor = Color.white;
	editedLibEntryIX = -1;
	drwi = new DRWinfo(winType, jCadMain.gconfig, parent_jcm);
	drwi.copyRegs(this);
    }

    /* routines related to own class */

    public void switched_to() {
	jCadCanvas jCNV = parent_jcm.canvas;
	parent_jcm.toFront();

	/* reload appropriate drwInfo object pointer */
	if ( jCNV.drwi != drwi ) jCNV.drwi = drwi;

	// Puts the system pointer back on the cursor after another window was active.
	moveMouse(ccX, ccY); /* ensure cursor follows */

	/* clear or draw non-connections depending on nconns.show */
	int nrNCobjs = nconns.pins.getSize() + nconns.spl.getSize();
	// Draw the markers if they are shown but none are listed yet; erase and forget them if they
	// are hidden but still listed.
	if ( nconns.show ) {
	    if ( nrNCobjs == 0 ) { /* no NC found, draw */
		updateNconns();
		jCNV.jdrawNConns(null, nconns, false);
	    }        
	} else {
	    if ( nrNCobjs != 0 ) {
		jCNV.jdrawNConns(null, nconns, true);
		nconns.clear();
	    }
	}

	super.switched_to();
    }

    public void setType(int newtype) { winType = newtype; }

    public int getType() { return winType; }

    public String getWinTitle() {
	String lt = new String("");
	String ltt;
	switch ( winType ) {
	case jCadConst.WIN_TYPE_SCH:
	    ltt = lt + "Schematic";
	    break;
	case jCadConst.WIN_TYPE_LAYOUT:
	    ltt = lt + "Layout";
	    break;
	default:
	    ltt = lt + "Unknown";
	}
	if ( fileName != null && fileName.length() !=0 ) {
	    ltt = ltt + " (" + fileName + ")";
	} else {
	    ltt = ltt +" (empty)";
	}
	return ltt;
    }

    public Comp getXComp() { return closestComponent; }

    public LibEntry getXLibEntry() { return closestComponent.le; }

    public SignalPoint getXSignalPoint() { return closestSignalPoint; }

    public Signal getXSignal() {
	return getSignal(closestSignalPoint);
    }

    public String getXSignalName() {
	String lt = new String("");

	StringList sl = findSigNames(closestSignalPoint);
	int siz;
	/* if null, then no signal point */
	if ( sl != null ) {
	    if ( ( siz = sl.getSize() )!= 0 ) {
		for ( int i = 0; i < siz; i++ ) {
		    if ( i != 0 ) lt += "=";
		    lt += sl.getItem(i);
		}
		return lt;
	    }
	}
	return lt;
    }

    /** parse file with filename "name". 
     * Initialize to coordinate origin.
     * returns nonzero if successful */
    public int read(String name) {
	waitForCanvasDraw();
	DRWinfo newdrwi = new DRWinfo(winType, jCadMain.gconfig, parent_jcm);
	int res = newdrwi.readDwg(name, lflist);
	// The new DRWinfo is adopted only on success. A failed read leaves the current drawing
	// untouched. read_drawing treats only a result of 1 as success.
	if ( res != 0) {
	    drwi = newdrwi;
	    drwi.copyRegs(this);
	    readPadLib();
	    // The origin is reset before zoom_out, so the view is fitted from a known position.
	    ccY = 0; /* ensure correct coordinates */
	    ccX = 0;
	    zoom_out(); /* fill window completely */
	    findClosestObjects(0,0,true);
	}
	return res;
    }

    /** read pad library (if specified) */
    public void readPadLib() {
	String padLib;
	String tps = jCadGConfig.string_constants[65];
	String padl = miscRoutines.getTbPropVal(tps, ",", clist, lflist, winType);
	// A value of one character or less is ignored. If there is a comma after the first character,
	// only part of the value is kept. "a,pads,b" keeps "pads", the text between the first and last
	// comma, and "pads,b" keeps "pads". The result is lowercased.
	if ( padl != null && padl.length() > 1 ) {
	    int oix = padl.indexOf(",");
	    int lix = padl.lastIndexOf(",");
	    /* extract pad library from parameter */
	    if ( oix > 0 ) { /* found first comma */
		if ( oix != lix ) {
		    padl = padl.substring(oix+1, lix);
		} else {
		    padl = padl.substring(0,lix);
		}
	    }
	    padLib = padl.toLowerCase();
	    System.out.println("%PADLIB : " + padLib );
	    padLibFile = readLibrary(padLib);
	}
    }

    LibFile readLibrary(String fn) {
	BufferedReader fd; /* input file descriptor */
	jCadReadRoutines jCRR = new jCadReadRoutines();
	jCadFileOpener jCFO = new jCadFileOpener();
	try {
	    // Returns null if the file cannot be opened or read. Callers keep their previous library
	    // in that case.
	    fd = jCFO.readOpen(fn, libPathList, jCadGConfig.string_constants[24]);
	} catch (FileNotFoundException e) {
	    System.err.println("could not open:" + e);
	    return null; /* could not open */
	}
	LibFile lf = new LibFile();
	lf.lelist = new LibEntryList();
	lf.filename = new String(jCFO.getShortName() );

	parent_jcm.le.setText("Reading: " + lf.filename );

	/* read file entries */
	try {
	    try {
		jCRR.readLibFileEntries(fd, lf.lelist);
	    } finally {
		// Closed in finally, so a read error does not leak the reader.
		fd.close();
	    }
	} catch (IOException e) {
	    return null;
	}
	return lf;
    }

    /* signal updClosest flag */

    public void updateClosestObj() {
	// A nonzero counter makes a running findClosestObjects with stopAtUpd return early.
	jcwut.updateClosest++;
    }

    /** find closest signal point, signal text, component, pin and property
     * to the given position and set the cursor glyphs accordingly.
     * If stopAtUpd is set, the search is abandoned when a new update
     * request arrives. */
    public void findClosestObjects(int xPos, int yPos, boolean stopAtUpd) {

	int i, nrNodes;
	Signal sgt;
	SignalPointList sl;
	Comp cmp;
	int netlength;
	int distx=0;

	// The diagonal of the visible area is the starting distance, so nothing farther away is ever
	// taken as closest.
	netlength = getDistance(vxmax, vymax, vxmin, vymin);
	closestSignalPoint = null;
	closestSigText = null;
	cstdist = netlength;
	cspdist = netlength;
	nrNodes = siglist.getSize();
	for ( i = 0; i < nrNodes; i++ ) {
	    sgt = siglist.getItem(i);
	    // Signals with an attached point are skipped, so the cursor does not find the points it is
	    // dragging.
	    if ( !sgt.hasAttSP ) {
		sl = sgt.sigpl;
		int nrsp = sl.getSize();
		for ( int j = 0; j < nrsp; j++ ) {
		    findCloseSigObj(sl, xPos, yPos);
		}
	    }
	    /* give up search? */
	    if ( stopAtUpd && jcwut.updateClosest != 0 ) return;
	}
	if ( closestSignalPoint != null ) updateCursorDir(xPos, yPos);

	/* find closest component */
	closestComponent = null; closestPinDesc = null; closestProperty = null;
	cpddist = cprdist = ccdist = netlength;
	nrNodes = clist.getSize();

	for ( i = 0; i < nrNodes; i++ ) {
	    cmp = clist.getItem(i); 
	    if ( !cmp.attached && (cmp.groupatt == false) )
	    {
		// A name starting with '%' marks a virtual component. The name must be non-empty, since
		// charAt(0) is read unchecked.
		if ( cmp.name.charAt(0) != '%' ) /* not virtual */
		{
		    if ( parent_jcm.canvas.isVisible(cmp) == true ) {
			distx = getDistance( cmp.x, cmp.y, xPos, yPos);
			if ( distx < ccdist )
			{
			    closestComponent = cmp;
			    ccdist = distx;
			}
			findClosePin(cmp, xPos, yPos);
			if ( textON ) findCloseProp(cmp, xPos, yPos);
		    }
		}
	    }
	    /* if specified, give up search if queue has been updated */
	    if ( stopAtUpd && jcwut.updateClosest != 0 ) return;
	}

	if ( closestComponent != null ) {
	    sqPoint = new Point();
	    sqPoint.x = closestComponent.x;
	    sqPoint.y = closestComponent.y;
	} else {sqPoint = null;}
	/* if a signal point or pin is CLOSER, mark as closestobject */
	distx = netlength;
	closestObj = 0;

	if ( closestSignalPoint != null ) {
	    if ( cspdist < distx ) {
		distx = cspdist;
		closestObj = CLOS_SIGP;
	    }
	}
	if ( closestPinDesc != null ) {
	    // <= lets a pin win a tie with a signal point.
	    if ( cpddist <= distx ) {
		distx = cpddist;
		closestObj = CLOS_PIND;
	    }
	}

	/* Now set glyphs depending on closest object */
	{
	    dotPoint = null;
	    triPoint = null;
	    pyrPoint = null;
	    switch ( closestObj )
		{
		case CLOS_SIGP:
		    triPoint = new Point();
		    triPoint.x = closestSignalPoint.x;
		    triPoint.y = closestSignalPoint.y;
		    tri_angle = cursorDir;
		    break;
		case CLOS_PIND:
		    pyrPoint = parent_jcm.canvas.jrotateRel(closestPinDescComp.rotation,
		 					       closestPinDesc.x,
							       closestPinDesc.y);
		    pyrPoint.x += closestPinDescComp.x;
		    pyrPoint.y += closestPinDescComp.y;
		    break;

		case CLOS_SIGT:
		default:
		    break;
		}
	    /* dot point of property */
	    if ( cprdist <= distx ) {
		if ( closestProperty != null && closestPropertyComp != null ) {
		    dotPoint = parent_jcm.canvas.jrotateRel(closestPropertyComp.rotation,
							       closestProperty.x,
							       closestProperty.y);
		    dotPoint.x += closestPropertyComp.x;
		    dotPoint.y += closestPropertyComp.y;
		}
	    }
	    /* dot point of signal text */
	    if ( cstdist <= distx ) {
		if ( closestSigText != null ) {
		    dotPoint = new Point();
		    dotPoint.x = closestSigText.tx;
		    dotPoint.y = closestSigText.ty;
		}
	    }
	}
    }

    public boolean insideVisibleArea(int xPos, int yPos) {
	if ( xPos <= vxmax && xPos >= vxmin ) {
	    if ( yPos <= vymax && yPos >= vymin ) return true;
	    else return false;
	} else {
	    return false;
	}
    }

    public void findCloseProp(Comp closestPropertyComp, int x, int y) {
	PropertyList libProps = closestPropertyComp.le.props;
	PropertyList compProps = closestPropertyComp.props;
	Property c,d;
	Point xyRot;
	int distx;
	int nrLibProps = libProps.getSize();
	/* search in library properties */
	for ( int i = 0; i < nrLibProps; i++ ) {
	    c = libProps.getItem(i);
	    // A local property of the same name overrides the library one. Local properties are
	    // checked again below, which changes nothing, because only a strictly shorter distance
	    // replaces the best.
	    d = propByName(c.name, compProps);
	    if ( d == null ) d = c;
	    // Properties that are attached or use font 18 are never candidates.
	    if ( d.attached == false && d.ft.font != 18 )  {
		xyRot = parent_jcm.canvas.jrotateRel(closestPropertyComp.rotation, d.x, d.y);
		xyRot.x += closestPropertyComp.x;     /* property x */
		xyRot.y += closestPropertyComp.y;     /* property y */
		if ( insideVisibleArea(xyRot.x, xyRot.y)) {
		    distx = getDistance(xyRot.x,xyRot.y,x,y);
		    if ( distx<cprdist )
		    {
			cprdist=distx;
			closestProperty = d;
			this.closestPropertyComp = closestPropertyComp;
		    }
		}
	    }
	}
	int nrCompProps = compProps.getSize();
	for ( int i = 0; i < nrCompProps; i++ ) {
	    d = compProps.getItem(i);
	    if ( d.attached == false && d.ft.font != 18 )  {
		xyRot = parent_jcm.canvas.jrotateRel(closestPropertyComp.rotation, d.x, d.y);
		xyRot.x += closestPropertyComp.x;     /* property x */
		xyRot.y += closestPropertyComp.y;     /* property y */
		if ( insideVisibleArea(xyRot.x, xyRot.y) ) {
		    distx = getDistance(xyRot.x,xyRot.y,x,y);
		    if ( distx < cprdist ) {
			cprdist =distx;
			closestProperty = d;
			this.closestPropertyComp = closestPropertyComp;
		    }
		}
	    }
	}
    }

    /** find closest visible pindesc that is not on a signal point */
    public void findClosePin(Comp closestPinDescComp, int x, int y) {
	int nrpins;
	PinDesc pd;
	PinDescList paths;
	paths = closestPinDescComp.le.pdescs;
	nrpins = paths.getSize();
	Point xyRot;
	for ( int i = 0; i < nrpins; i++ ) {
	    pd = paths.getItem(i);
	    xyRot = parent_jcm.canvas.jrotateRel(closestPinDescComp.rotation, pd.x, pd.y);
	    xyRot.x += closestPinDescComp.x;    /* pins x */
	    xyRot.y += closestPinDescComp.y;    /* pins y */
	    int distx;
	    if (insideVisibleArea(xyRot.x, xyRot.y)) {
		// A box test first, so getDistance is only called for pins that can still beat cpddist.
		if ( Math.abs(xyRot.x-x)<cpddist &&
		     Math.abs(xyRot.y-y) < cpddist) {
		    distx = getDistance(xyRot.x, xyRot.y, x, y);
		    if ( distx < cpddist ) {
			// A pin covered by a signal point is left out; the cursor is then marked on the signal
			// point instead.
			if ( onSignalPoint(xyRot.x, xyRot.y) == null ) {
			    cpddist=distx;
			    closestPinDesc = pd;
			    this.closestPinDescComp = closestPinDescComp;
			}
		    }
		}
	    }
	}
    }

    /** updateCursorDir() - sets cursorDir to the direction of the segment
     * of the closest signal point that best matches the cursor direction. */
    public void updateCursorDir(int x, int y) {
	int axd, lbd, i;
	SignalPoint sp2;
	SignalPoint sp = closestSignalPoint;
	// axd is the direction from the point to the cursor.
	axd = getLineAngle( (x-sp.x), (y-sp.y) );

	if ( sp.parent != null ) {
	    sp2 = sp.parent;
	    cursorDir = getLineAngle((sp2.x -sp.x), (sp2.y-sp.y));
	    closestSPsegNr = 0;
	} else {
	    // 16 means there is no parent segment. Any child segment beats it, since dirDist of real
	    // directions is at most 4.
	    cursorDir = 16;
	}
	int nchd = sp.spl.getSize();
	for ( i = 0; i < nchd; i++ ) {
	    sp2 = sp.spl.getItem(i);
	    lbd = getLineAngle( (sp2.x-sp.x), (sp2.y-sp.y) );
	    if (dirDist(axd, lbd) < dirDist(axd, cursorDir)) {
		cursorDir = lbd;
		closestSPsegNr = i + 1;
	    }
	}
    }

    /* steps between two of the 8 directions; 16 (none) is farther than all */
    int dirDist(int a, int b) {
	// Example: dirDist(1,7) = min(6,2) = 2.
	if ( b > 7 ) return b;
	return Math.min(Math.abs(a-b), 8-Math.abs(a-b));
    }

    /** findCloseSigObj() - find close signal point and signal text
     * in specified signal point list, recursively
     */
    public void findCloseSigObj(SignalPointList sl, int xPos, int yPos) {
	SignalPoint sp;
	int listnr;
	int i, distx;

	listnr = sl.getSize();
	for ( i = 0; i < listnr; i++ ) {
	    sp = sl.getItem(i);
	    // A point moved with a group hides its whole subtree, because the recursion is inside this
	    // test.
	    if ( !sp.groupatt ) {

		if ( insideVisibleArea(sp.x,sp.y) ) {
		    distx= getDistance(sp.x,sp.y,xPos,yPos);
		    if ( distx < cspdist ) {
			closestSignalPoint = sp;
			cspdist = distx;
		    }
		}
		if ( textON && sp.hastext && !sp.atttext ) {
		    if ( insideVisibleArea(sp.tx, sp.ty) ) {
			distx = getDistance(sp.tx, sp.ty, xPos, yPos);
			if ( distx < cstdist ) {
			    closestSigText = sp;
			    cstdist = distx;
			}
		    }
		}
		findCloseSigObj(sp.spl, xPos, yPos);
	    }
	}
    }

    /** findPoints() - finds the signal point with the smallest
     * manhattan distance to the given position. Recursive. */
    public void findPoints(SignalPointList sl, int xPos, int yPos) {
	SignalPoint sp;
	int nrSups;
	nrSups = sl.getSize();
	for ( int j = 0; j < nrSups; j++ ) {
	    sp = sl.getItem(j);
	    // closestSignalPoint must be null at the start; global_x and global_y are only compared
	    // once a first point has been taken.
	    if ( closestSignalPoint == null || 
		 Math.abs(xPos-sp.x) + Math.abs(yPos-sp.y) <
		 Math.abs(xPos-global_x) + Math.abs(yPos-global_y)) 
		{
		    global_x = sp.x;
		    global_y = sp.y;
		    closestSignalPoint = sp;
		}
	    findPoints(sp.spl, xPos, yPos);
	}
    }

    /** returns the direction of the vector (cpx, cpy) in steps of
     * 45 degrees (0..7). */
    public int getLineAngle(int cpx, int cpy) {
	// Direction in 45 degree steps, 0 to 7. Worked values: (10,0)=0, (10,10)=1, (0,10)=2,
	// (-10,10)=3, (-10,0)=4, (-10,-10)=5, (0,-10)=6, (10,-10)=7, and (0,0) gives 0. A negative y
	// adds 4 and turns the vector by 180 degrees; a negative x then adds 2 and turns it by 90
	// degrees.
	int axd, lbd;
	int xor=0;
	if ( cpy < 0 ) { xor += 4; cpx = -cpx; cpy = -cpy; }
	axd = cpx;
	lbd = cpy;
	if ( cpx < 0 ) { xor += 2; lbd = -cpx; axd = cpy; }
	// A slope above 2 counts as the next axis, and one above 1/2 as diagonal. So (10,4) gives 0
	// and (10,6) gives 1.
	if ( lbd > 2 * axd ) {
	    xor += 2;
	} else if ( 2 * lbd > axd ) { /* diag */
	    xor += 1;
	}
	// Only reachable near the positive x axis from below. (10,-1) first gives 8, which wraps to 0.
	if ( xor >= 8 ) xor = 0;
	return xor;
    }

    /* event driven mouse and keyboard routines, interface to user */

    public void mouseExited(MouseEvent mEvent) { /* do nothing */ }

    public void mouseEntered(MouseEvent mEvent) {}

    /** left mouse button: drop the attachment or attach the closest object */
    public void mouse_b_left()
    {
	if ( attachments != 0 ) {
	    drop_attachment();
	} else {
	    attach_closest();
	}
    }

    public void mouse_b_center()
    {
	startSigp();
    }

    public void mouseDragged(MouseEvent mEvent) {}

    public void mouseMoved(MouseEvent mEvent) {
	// Wait at most 5 x 50 ms for a running operation, then go on anyway.
	if ( mouse_stat != 0) { /* operation in progress? wait for it */
	    int done = 0;
	    while ( mouse_stat != 0 && done < 5) { 
		try {
		    Thread curTh = Thread.currentThread();
		    curTh.sleep(50);
		} catch (InterruptedException e) {}
		done++;
	    }
	}

	int xpos = mEvent.getX();
	int ypos = mEvent.getY();
	xpos = canv2drawx(xpos);
	ypos = canv2drawy(ypos);
	int xdist = 0;
	int ydist = 0;
	int hgrid = 0;
	int vgrid = 0;
	int j;
	/* snap the offset to the grid */
	if(xpos>ccX) {
	    j=(xpos-ccX-ccSnapDist);
	    while(xdist < j) {
		hgrid++;
		xdist +=  ccSnapDist;
	    }
	} else {
	    j=(xpos-ccX)+ccSnapDist;
	    while(xdist > j) {
		hgrid--;
		xdist -=  ccSnapDist;
	    }
	}

	if(ypos>ccY) {
	    j=(ypos-ccY-ccSnapDist);
	    while(ydist < j) {
		vgrid++;
		ydist +=  ccSnapDist;
	    }
	} else {
	    j=(ypos-ccY)+ccSnapDist;
	    while(ydist > j) {
		vgrid--;
		ydist -=  ccSnapDist;
	    }
	}
	// A zero offset means the pointer is still inside the current snap cell. The event is then
	// dropped, which also covers the event caused by moveMouse placing the pointer on the cursor.
	if ( parent_jcm.canvas.oldXHLocValid &&
	     xdist  == 0 && ydist == 0 ) { /* no actual change */
	    mEvent.consume();
	    return;
	}
	// xdist and ydist are offsets in drawing units, not grid counts.
	newPosition(xdist, ydist, false);
    }

    /** newPosition() -- move cursor by the given offset, drag attached
     * objects along and scroll the view near the borders */
    public void newPosition( int hgrid, int vgrid, boolean moveMouseCursor) 
    {
	jCadCanvas jCNV = parent_jcm.canvas;
	int xpos, ypos, i;
	boolean scrollpos = false;
	
	// hgrid and vgrid are drawing-unit offsets. The cursor moves first, then every attached object
	// is shifted by the same offset.
	xpos = ccX +hgrid;
	ypos = ccY+vgrid;

	parent_jcm.posInfo.setText(xpos + " " + ypos);
	ccX=xpos;ccY=ypos;
	parent_jcm.canvas.moveXHCursor(xpos,ypos);
	if ( attachments != 0 ) edited = true;

	/* attached component and its signal points */
	if ( (attachments&jCadConst.ATT_COMP) != 0 ) {
	    moveAttachedComp(attComp,hgrid,vgrid);
	    int nrsp = attCompSPL.getSize();
	    for ( int k = 0; k < nrsp; k++ ) {
		moveAttachedSPs(attCompSPL.getItem(k), hgrid, vgrid);
	    }
	}

	/* signal being drawn */
	if ( (attachments&jCadConst.ATT_DRAW)!= 0 ) moveDrawSPs(hgrid, vgrid);

	/* attached signal point */
	if ( (attachments&jCadConst.ATT_SIGP)!= 0)
	{
	    moveAttachedSPs(attSP,hgrid,vgrid);
	}

	/* attached signal text */
	if ( (attachments&jCadConst.ATT_SIGT)!= 0)
	{
	    moveAttachedSPText(hgrid,vgrid);
	}

	/* attached property */
	if ( (attachments&jCadConst.ATT_PROP)!= 0) 
	{
	    moveAttachedProp(hgrid,vgrid);
	}

	/* if drawing rectangle or moving group */
	if ( (attachments&jCadConst.ATT_GDEF)!= 0) moveGroupDef(hgrid,vgrid);
    
	if ( (attachments&jCadConst.ATT_GROP)!= 0) moveAttachedGroup(hgrid, vgrid);

	/* scroll the view when the cursor gets near a border,
	 * at most once every 300 ms */

	if ( System.currentTimeMillis() > timeScrolled + 300 ) {
	    /* max x border */
	    if ( xpos >= parent_jcm.canvas.dmaxx - 240 ) {
		i = jCNV.canvDim.width / 4;
		int j = draw2canvx(drwi.xmax) - jCNV.canvDim.width + 20;
		if ( j > 0 ) {
		    if ( i > j ) i = j;
		    xAddDist -= i;
		    scrollpos = true;
		    System.out.println("i:" + i + ", j:" + j);
		}
	    }
	    /* min x border */
	    if ( xpos <= parent_jcm.canvas.dminx + 240 ) {
		i = -jCNV.canvDim.width / 4;
		int j = draw2canvx(drwi.xmin) - 20;
		if ( j < 0 ) {
		    if ( i < j ) i = j;
		    xAddDist -= i;
		    scrollpos = true;
		    System.out.println("i:" + i + ", j:" + j);
		}
	    }
	    /* max y border */
	    if ( ypos >= parent_jcm.canvas.dmaxy - 240 ) {
		i = jCNV.canvDim.height / 4;
		int j = draw2canvy(drwi.ymax) - jCNV.canvDim.height + 20;
		if ( j > 0 ) {
		    if ( i > j ) i = j;
		    yAddDist -= i;
		    scrollpos = true;
		    System.out.println("i:" + i + ", j:" + j);
		}
	    }
	    /* min y border */
	    if ( ypos <= parent_jcm.canvas.dminy + 240 ) {
		i = -jCNV.canvDim.height / 4;
		int j = draw2canvy(drwi.ymin) - 20;
		if ( j < 0 ) {
		    if ( i < j ) i = j;
		    yAddDist -= i;
		    scrollpos = true;
		    System.out.println("i:" + i + ", j:" + j);
		}
	    }
	}
	if ( scrollpos ) {
	    timeScrolled = System.currentTimeMillis();
	    update_all(); /* redraw */
	}
	// The closest-object search is left to the update thread, since it may be slow on large
	// drawings.
	updateClosestObj();  
	if ( moveMouseCursor ) moveMouse(ccX, ccY);
    }

    /* move the mouse pointer to the given drawing coordinates */
    void moveMouse(int x, int y) {
	java.awt.Point scr = parent_jcm.canvas.getLocationOnScreen();
	int sx = draw2canvx(x) + scr.x;
	int sy = draw2canvy(y) + scr.y;
	parent_jcm.jcRobot.mouseMove(sx, sy);
    }

    /* before an object is attached, 
     * turn off the non-connection display
     */
    public void beforeAttach() {
	jCadCanvas jCNV = parent_jcm.canvas;
	if ( nconns.show ) {
	    jCNV.jdrawNConns(null, nconns, true);
	    nconns.clear();
	}
    }

    /* after an object is dropped, 
     * turn on the non-connection display again
     */
    public void afterRelease() {
	jCadCanvas jCNV = parent_jcm.canvas;
	int nrNCobjs = nconns.pins.getSize() + nconns.spl.getSize();
	if ( nconns.show ) {
	    if ( nrNCobjs == 0 ) { /* no NC found, draw */
		updateNconns();
		jCNV.jdrawNConns(null, nconns, false);
	    }        
	}
    }

    public void updateNconns() {
	jCadCanvas jCNV = parent_jcm.canvas;
	if ( !nconns.show ) return;
	nconns.clear();
	/* search all signals for dangling ends */
	int nrsig = drwi.siglist.getSize();
	for ( int j = 0; j < nrsig; j++ ) {
	    Signal sg = drwi.siglist.getItem(j);

	    /* rebuild signal points list? */
	    if ( sg.flatSigpl == null ) sg.buildFlatSigpl();

	    int nrfsp = sg.flatSigpl.getSize();
	    for ( int i = 0; i <nrfsp; i++ ) {
		SignalPoint sp = sg.flatSigpl.getItem(i);
		/* a point with at most one connection that is neither
		 * on a pin nor has text is a nonconnection */
		int net = 0;
		// A point with at most one connection, no pin and no text counts as a dangling end.
		if ( sp.parent != null ) net++;
		if ( net + sp.spl.getSize() <= 1 && !sp.topin && !sp.hastext ) {
		    Point cl = new Point();
		    cl.x = sp.x;
		    cl.y = sp.y;
		    nconns.spl.add(cl);
		}
	    }
	}
	/* search all components for unconnected pins */
	int nrcs = drwi.clist.getSize();
	for ( int i = 0; i < nrcs; i++ ) {
	    Comp ce = drwi.clist.getItem(i);
	    int nrp = ce.le.pdescs.getSize();
	    for ( int j = 0; j < nrp; j++ ) {
		PinDesc pd = ce.le.pdescs.getItem(j);
		Point cl = jCNV.jrotateRel(ce.rotation, pd.x, pd.y);
		cl.x += ce.x;
		cl.y += ce.y;
		/* is this a pin attached to a signal? */
		SignalPoint sp = onSignalPoint(cl.x, cl.y);
		// A pin counts as connected only when a signal point flagged topin lies on it.
		if ( sp != null && sp.topin ) continue;
		nconns.pins.add(cl);
	    }
	}
    }

    public void update_all()
    {
	draw_info = 2;
	parent_jcm.canvas.repaint();
	parent_jcm.canvas.moveXHCursor(0,0);
    }

    public void updateMinMaxCoords() { 
	jCadCanvas jCNV = parent_jcm.canvas;
	MinMaxCoords mmc = new MinMaxCoords();
	int nrsg = drwi.siglist.getSize();
	for( int i = 0; i < nrsg; i++ ) {
	    SignalPointList sl;
	    sl = drwi.siglist.getItem(i).getFlatSignalPointList();
	    if ( sl != null){
		int sp2 = sl.getSize();
		for ( int j = 0; j < sp2; j++ ) {
		    SignalPoint sp =  sl.getItem(j);
		    // A null Graphics makes the draw routines only extend mmc, so nothing is painted.
		    jCNV.jdrawSignalPoint(null,sp,false,false,mmc); /* calc mmc */
		}
	    }
	}

	int nrcm = drwi.clist.getSize();
	for ( int i = 0; i < nrcm; i++ ) {
	    Comp cc = drwi.clist.getItem(i);
	    jCNV.jdrawComp(null,cc.le,cc,false,false,mmc);
	}

	drwi.xmax = mmc.maxx;
	drwi.xmin = mmc.minx;
	drwi.ymin = mmc.miny; 
	drwi.ymax = mmc.maxy;
	xmax = mmc.maxx; xmin = mmc.minx;
	ymin = mmc.miny; ymax = mmc.maxy;
    }

    /** zoom reads the bounds: bring them up to date first */
    public int getMaxZoom() {
	updateMinMaxCoords();
	return super.getMaxZoom();
    }

    /** KeyPressed() - maps keys to commands */
    public void keyPressed(KeyEvent e) {
	int modi,com;
	modi      = e.getModifiers();
	com       = -1;            /* default is no command */

	/* first: KeyChar ... */
	int key = e.getKeyCode();
	char ch = e.getKeyChar();
	// ',' is handled by its character before the key code. It returns before last_keyb_modifier is
	// set and before the event is consumed.
	new Character(ch);
	switch ( ch ) {
	case ',':
	    com = 262;
	    break;
	default:
	}

	if ( com != -1 ) {
	    parent_jcm.do_command(com);
	    return;
	}

	last_keyb_modifier = modi;

	switch ( key ) {
	case ( KeyEvent.VK_BACK_SPACE ):
	    com = 383; break;
	case ( KeyEvent.VK_TAB ):
	    com = 296; break;
	case ( KeyEvent.VK_SHIFT ):     /* unhandled */
	case ( KeyEvent.VK_CONTROL ):
	case ( KeyEvent.VK_ALT ):
	case ( KeyEvent.VK_CAPS_LOCK ):
	case ( KeyEvent.VK_KANA ):
	case ( KeyEvent.VK_ESCAPE ):
	    break;
	case ( KeyEvent.VK_PAUSE ):
	    com = 254; break;
	case ( KeyEvent.VK_SPACE ):
	    com = 253; break;
	case ( KeyEvent.VK_PAGE_UP ):
	    set_multiplier(modi); com = 289; break;
	case ( KeyEvent.VK_PAGE_DOWN ):
	    set_multiplier(modi); com = 290; break;
	case ( KeyEvent.VK_LEFT ):
	    check_multiplier(); com = 362; break;
	case ( KeyEvent.VK_UP   ):
	    check_multiplier(); com = 360; break;
	case ( KeyEvent.VK_RIGHT ):
	    check_multiplier(); com = 363; break;
	case ( KeyEvent.VK_DOWN ):
	    check_multiplier(); com = 361; break;
	case ( KeyEvent.VK_COMMA ): 
	    com = 262; 
	    break;
	case ( KeyEvent.VK_PERIOD ): 
	    // modi == 0 accepts only the plain key. Other modifier combinations leave com at -1, so
	    // nothing is run.
	    if ( modi == 0 ) com = 261;
	    else if ( ALT(modi) ) com = 273;
	    else if ( CTL(modi) ) com = 263;
	    break;

	case ( KeyEvent.VK_1):
	    com = 622; break;
	case ( KeyEvent.VK_3):
	    if ( modi == 0 ) com = 890; break;
	case ( KeyEvent.VK_4):
	    if ( modi == 0 ) com = 282; break;
	case ( KeyEvent.VK_5):
	    if ( modi == 0 ) com = 281; break;

	case ( KeyEvent.VK_A ):  
	    if ( modi == 0 ) {
		com = 595; 
	    } else if ( ALT(modi) ) {
		com = -1;
	    } else if ( CTL(modi) ) {
		com = 294;
	    }
	    break;
	case ( KeyEvent.VK_B ):
	    if ( modi == 0 ) {
		com = 216;
	    } else if ( ALT(modi) ) {
		com = -1;
	    } else if ( CTL(modi) ) {
		com = 217;
	    }
	    break;
	case ( KeyEvent.VK_C ):  
	    if ( modi == 0 ) {
		com = 323; 
	    } else {
		com = -1;
	    }
	    break;

	// D, F and S set multflags only while held; keyReleased sets them back to 0.
	case ( KeyEvent.VK_D): /* multiplier state while pressed */
	    multflags = 4; update_multiplier(); break;
	case ( KeyEvent.VK_F):
	    multflags = 2; update_multiplier(); break;
	case ( KeyEvent.VK_S):
	    multflags = 8; update_multiplier(); break;

	case ( KeyEvent.VK_G ): 
	    if ( modi == 0 ) {
		if ( ATT(jCadConst.ATT_DRAW) ) {
		    com = 236; 
		} else {
		    com = 652;
		}
	    } else if ( ALT(modi) ) {
		com = -1;
	    } else if ( CTL(modi) ) {
		com = 2004;
	    }
	    break;
	case ( KeyEvent.VK_H ): 
	    if ( modi == 0 ) { com = 428; }
	    else { com = -1; }
	    break;
	case ( KeyEvent.VK_I ): 
	    if ( modi == 0 ) { com = 2013; }
	    else { com = -1; }
	    break;
	case ( KeyEvent.VK_K ): 
	    if ( modi == 0 ) { com = 311; }
	    else { com = -1; }
	    break;

	case ( KeyEvent.VK_O ): 
	    com = 509;
	    break;
	case ( KeyEvent.VK_Q ):
	    com = 313;
	    break;
	case ( KeyEvent.VK_R ): 
	    if ( modi == 0 ) com = 221;
	    else if ( ALT(modi) ) com = 222;
	    else if ( CTL(modi) ) com = 234;
	    break;
	case ( KeyEvent.VK_T ): 
	    if ( modi == 0 ) com = 321;
	    else if ( ALT(modi) ) com = 510;
	    else if ( CTL(modi) ) com = 325;
	    break;
	case ( KeyEvent.VK_U ):
	    com = 231; 
	    break;
	case ( KeyEvent.VK_V  ): 
	    // 8 and 2 are the AWT ALT_MASK and CTRL_MASK bits of getModifiers(). Alt is tested first.
	    if ( modi == 0 ) com = 213;
	    else if ( ( modi & 8 ) != 0 ) com = 494;       /* Alt */
	    else if ( ( modi & 2 ) != 0 ) com = 214;       /* Ctrl */
	    break;
	case ( KeyEvent.VK_W  ): 
	    if ( modi == 0 ) com = 2002;
	    else if ( ( modi & 8 ) != 0 ) com = -1;        /* Alt */
	    else if ( ( modi & 2 ) != 0 ) com = 271;       /* Ctrl */
	    break;
	case ( KeyEvent.VK_X ):
	    com = 312; break;

	case ( KeyEvent.VK_F1 ):
	    com = 329;
	    break;
	case ( KeyEvent.VK_F2 ):
	    com = 353;
	    break;
	case ( KeyEvent.VK_F4  ):
	    com = 344;
	    break;
	case ( KeyEvent.VK_F5  ):
	    com = 328;
	    break;
	case ( KeyEvent.VK_F7  ):
	    com = 314;
	    break;

	// Unknown keys show the error text with the key code appended. The event is still consumed.
	default: 
	    parent_jcm.showErrTxt(679); 
	    parent_jcm.le.setText(parent_jcm.le.getText() + 
				   " [" + key + "]");
	}
	e.consume();
	if ( com != -1) parent_jcm.do_command(com); 
	return;
    }

    public void keyReleased(KeyEvent ke) {
	int key = ke.getKeyCode();
	char ch = ke.getKeyChar();
	new Character(ch);
	switch ( key ) {
	case ( KeyEvent.VK_D): /* reset the multiplier state */
	    multflags = 0; update_multiplier(); break;
	case ( KeyEvent.VK_F):
	    multflags = 0; update_multiplier(); break;
	case (KeyEvent.VK_S):
	    multflags = 0; update_multiplier(); break;
	default:
	}
	ke.consume();
    }

    public void keyTyped(KeyEvent ke) {}

    /* miscellaneous support routines 
     */

    /* cycle the signal drawing mode while a signal is drawn */
    public void flipXY()
    {
	if ( ( attachments & jCadConst.ATT_DRAW ) > 0 ) {
	    // Cycles through the four modes 0, 1, 2, 3, then redraws with a zero offset so the corner
	    // follows the new mode.
	    if ( ++sigDrawMode > 3 ) sigDrawMode = 0;
	    moveDrawSPs( 0,0);
	}
    }
    public void rotateAtt()
    {
	if ( ( attachments & jCadConst.ATT_COMP ) != 0 ) 
	{
	    rotateAttachedComps(multiplier);
	} else if ( ( attachments & jCadConst.ATT_PROP ) != 0 ) 
	{
	    rotateAttachedProp(multiplier);
	}
    }

    /* startSigp - start drawing a signal either on an existing one,
     * or free, or add a corner to the signal being drawn. */
    public void startSigp ( )
    {
	beforeAttach(); /* clear visual aids */
	if ( (attachments & jCadConst.ATT_DRAW) > 0 ) {
	    {
		// A corner is added while drawing. The old end becomes the new corner, the old corner (no
		// longer attdraw) becomes the anchor, and a new end is created at the cursor.
		SignalPoint osp = drawSP;
		SignalPoint parent = drawSP.parent;
		SignalPoint sp = makeNewSP(ccX,ccY);
		sp.parent = osp;
		sp.attdraw = true;
		osp.spl.addItem(sp);
		parent_jcm.canvas.jdrawSignalPoint(null, parent, true, false, null);
		parent.attdraw = false;
		parent_jcm.canvas.jdrawSignalPoint(null, parent, false, false, null);
		handleConnectToPin(parent);
		drawSP = sp;
		// 0 and 1, and 2 and 3, swap. The next pair of segments starts along the other axis, or in
		// the other diagonal order.
		sigDrawMode = ( 1 ^ sigDrawMode );
	    }
	} else {
	    SignalPoint tcl;
	    SignalPoint sp;
	    SignalPoint mid;
	    SignalPoint dsp;
	    // findSignalPointXY returns only points that have a parent, so tcl.parent can be
	    // dereferenced below.
	    if ( ( tcl = findSignalPointXY(ccX,ccY,null) ) != null ) {
		if ( ccX == tcl.x && ccY == tcl.y )
		{ /* onto the point */
		    sp = tcl;
		    parent_jcm.showErrTxt(614);
		} else if ( ccX == tcl.parent.x && ccY == tcl.parent.y )
		{ /* onto its parent */
		    sp = tcl.parent;
		    parent_jcm.showErrTxt(614);
		} else {
		    /* split the segment */
		    sp = makeNewSP(ccX, ccY); 
		    sp.parent = tcl.parent;
		    // Split the segment tcl.parent - tcl at the cursor. The new point is linked in before
		    // tcl is removed from its old parent's list. tcl.parent already points to sp at that
		    // moment, so invalFlatSPL finds the right signal.
		    sp.spl.addItem(tcl); 
		    tcl.parent.spl.addItem(sp);

		    SignalPoint tpp = tcl.parent; 
		    tcl.parent = sp;
		    deleteSPfmSPL(tcl, tpp.spl);
		    parent_jcm.showErrTxt(615);
		}    

		// Drawing always starts with two points at the cursor: a corner (mid) and an end (dsp),
		// both flagged attdraw.
		mid = makeNewSP(ccX, ccY);
		mid.attdraw = true;
		mid.parent = sp;
		sp.spl.addItem(mid);

		dsp = makeNewSP(ccX, ccY);
		dsp.attdraw = true;
		dsp.parent = mid;
		mid.spl.addItem(dsp);
		drawSP = dsp;
		Signal sgt = getSignal(dsp);	  
		sgt.hasAttSP = true;
		attachments |= jCadConst.ATT_DRAW;
	    }
	    else
	    { /* create new signal */
	    
		// The new signal is flagged hasAttSP at once, so the closest-object search ignores its
		// moving points.
		Signal sgt = makeNewSignal();
		sgt.hasAttSP = true;
		sp = makeNewSP(ccX, ccY);
		handleConnectToPin(sp);
		sgt.sigpl.addItem(sp);

		mid = makeNewSP(ccX, ccY);
		mid.parent = sp;
		mid.attdraw = true;
		sp.spl.addItem(mid);

		dsp = makeNewSP(ccX, ccY);
		dsp.attdraw = true;
		dsp.parent = mid;
		mid.spl.addItem(dsp);
		drawSP = dsp;

		attachments |= jCadConst.ATT_DRAW;
	    }
	    showSigname(sp); /* display signal name in statusbar */
	}
    }

    /* create a new signal and add to siglist */
    public Signal makeNewSignal() {
	Signal sgt = new Signal();
	sgt.sprops = new SimplePropertyList();
	sgt.sigpl = new SignalPointList();
	sgt.hasAttSP = false;
	sgt.name = makeUniqueSigName();
	siglist.addItem(sgt);
	return sgt;
    }

    /* create a signal name "%n%" that is not used yet,
     * incrementing drwi.signum as needed */
    public String makeUniqueSigName()
    {
	String cs = null;
	int sz = siglist.getSize();
	boolean unique = false;
	// Scans from drwi.signum upward, and signum is left at the number returned. Worked example:
	// signum 3, with "%3%" and "%4%" in use, returns "%5%" and leaves signum at 5. The name is
	// only reserved once the signal is in siglist.
	while ( unique == false ) {
	    cs = new String("%" + drwi.signum + "%");
	    unique = true;
	    for ( int i = 0; i < sz && unique; i++ ) {
		Signal tsg = siglist.getItem(i);
		if ( tsg.name.equals(cs) ) {
		    unique = false;
		    drwi.signum++;
		}
	    }
	}
	return cs;
    }


    /* show the names of the signal of the given point in the status line */
    public void showSigname(SignalPoint sp) {
	String lt = new String();
	StringList trl = findSigNames(sp);
	int sz = trl.getSize();
	for ( int i = 0; i < sz; i++ ) { 
	    if ( i != 0 ) {
		lt = new String(lt + "=" + trl.getItem(i));
	    } else {
		lt = new String(trl.getItem(i));
	    }
	}
	parent_jcm.le.setText(lt);
    }

    /* findSigNames - collects the texts of all points of the signal
     * the given point belongs to. Returns null if the point is null. */
    public StringList findSigNames(SignalPoint sp) {
	SignalPoint p; /* parse parents */
	if ( sp == null ) return null;
	StringList sl = new StringList();

	p = sp; 
	while ( p.parent != null ) p = p.parent; 
	SignalPoint rootSp = p;
	makeFlatSPList(rootSp);
	int sz = tmpSigList.getSize();
	for ( int i = 0; i < sz; i++ ) {
	    SignalPoint dsp = tmpSigList.getItem(i);
	    if ( dsp.hastext ) sl.addItem(dsp.text.text);
	}
	return sl;
    }

    /* attach the closest signal point to the cursor */
    public void attach_point()
    {
	SignalPoint tcl;
	beforeAttach();
	if ( sAlreadyAttached() ) return;

	tcl = closestSignalPoint;
	if ( tcl == null ) { parent_jcm.showErrTxt(530); return; }

	parent_jcm.canvas.undrawCursors();  
	attSP = tcl;
	// The cursor jumps to the point before newPosition, so the pointer follows it and the offset
	// is 0.
	ccX = tcl.x;
	ccY = tcl.y;
	attachments |= jCadConst.ATT_SIGP;
	attachSP(tcl);
	newPosition(0,0, true);
    }

    /* checks for preexisting attachments
     * returns true if something is attached already */
    public boolean sAlreadyAttached() {
	if ( attachments == 0 ) return false;
	parent_jcm.showErrTxt(545);
	return true;
    }


    /* attach property to the cursor. If the property is inherited
     * from the library, a local copy is made first.
     */
    public void attachProp(Property pa, Comp thisComp) {
	int i,nrpr;
	attachedProperty = pa; 
	attachedPropertyComp = thisComp;
	attachments |= jCadConst.ATT_PROP;

	Graphics g = parent_jcm.canvas.getGraphics();
	parent_jcm.canvas.undrawCursors();
	parent_jcm.canvas.setPaint(g);
	Point p = parent_jcm.canvas.jrotateRel(thisComp.rotation,
						  pa.x, pa.y );
	ccX = p.x+thisComp.x;
	ccY = p.y+thisComp.y;
	parent_jcm.canvas.jDrawProp(attachedProperty, attachedPropertyComp, 
					true, null);

	{
	    boolean found = false;
	    pa = null;

	    nrpr = thisComp.props.getSize();
	    // Only a property in the component's own list is changed in place. An inherited one is
	    // copied there first, so the library entry stays unchanged.
	    for ( i = 0; i < nrpr && !found; i++ ) {
		Property ap = thisComp.props.getItem(i);
		if ( attachedProperty == ap ) {
		    found = true;
		    pa = ap;
		}
	    }
	    /* property inherited? then create a local copy first */
	    if ( !found ) {
		Property prop2 = copyProperty(attachedProperty);
		thisComp.props.addItem(prop2); 
		pa = prop2;
	    }
	} 
	attachedProperty = pa;
	attachedProperty.attached = true;
	parent_jcm.canvas.jDrawProp(attachedProperty, 
					attachedPropertyComp, false, null);

	newPosition(0,0, true );
    }

    public void releaseAttachedProp( ) {
	if ( ( attachments & jCadConst.ATT_PROP ) == 0 ) return;
	parent_jcm.canvas.jDrawProp(attachedProperty,attachedPropertyComp,
					true,null);
	attachedProperty.attached = false;
	// The cached extent of the component is marked stale, because the property moved.
	if ( attachedPropertyComp != null ) attachedPropertyComp.mmc.valid = false;

	parent_jcm.canvas.jDrawProp( attachedProperty,attachedPropertyComp,
					false,null);
	attachments &= ~jCadConst.ATT_PROP;
	attachedProperty = null;
	attachedPropertyComp = null;
	setNormalGrid();
    }

    public void moveAttachedProp(int dx, int dy) {
	Point rx;
	if ( ( attachments & jCadConst.ATT_PROP ) == 0 ) return;
	parent_jcm.canvas.jDrawProp(attachedProperty,attachedPropertyComp,
					true,null);

	/* move property relative to the component */
	rx = parent_jcm.canvas.jinvRotateRel(attachedPropertyComp.rotation,dx,dy);
	attachedProperty.x += rx.x;
	attachedProperty.y += rx.y;

	parent_jcm.canvas.jDrawProp(attachedProperty,attachedPropertyComp,
					false,null);
    }

    public void rotateAttachedProp(int dx ) {
	int ro;
	if ( ( attachments & jCadConst.ATT_PROP ) == 0 ) return;
	parent_jcm.canvas.jDrawProp(attachedProperty,attachedPropertyComp,
					true,null);
	ro = attachedProperty.ft.rotation + dx;
	// Keeps the rotation in 1..8 with mirroring and 1..4 without, as long as dx does not exceed
	// the range. Example without mirroring: 4 + 1 gives 1.
	if ( allow_mirroring == true ) {
	    if ( ro > 8 ) ro -= 8;
	} else {   
	    if ( ro > 4 ) ro -= 4;
	}
	attachedProperty.ft.rotation = ro;

	parent_jcm.canvas.jDrawProp(attachedProperty,attachedPropertyComp,
					false,null);
    }

    /* move attached signal point text by dx, dy */
    public void moveAttachedSPText(int dx, int dy) { 
	SignalPoint sp = attSPT; 
	Graphics g = parent_jcm.canvas.getGraphics();
	// XOR drawing: drawing the same text twice at one position erases it.
	parent_jcm.canvas.setXOR(g);

	/* toggle off text */
	parent_jcm.canvas.jdrawFText(g, sp.text,sp.tx,sp.ty,0, true,null);
	sp.tx += dx;
	sp.ty += dy;
	parent_jcm.canvas.jdrawFText(g, sp.text,sp.tx,sp.ty, 0,false,null);
	updateClosestObj();
    }
    /* release attached signal point text */
    public void releaseAttachedSPText( ) {
  	SignalPoint sp   = attSPT;
	attachments &= ~jCadConst.ATT_SIGT;
	Graphics g = parent_jcm.canvas.getGraphics();
	parent_jcm.canvas.undrawCursors();  
	parent_jcm.canvas.setXOR(g);
	parent_jcm.canvas.jdrawFText(g,sp.text,sp.tx,sp.ty,0, true,null);
	sp.atttext = false;
	parent_jcm.canvas.setPaint(g);
	parent_jcm.canvas.jdrawFText(g,sp.text,sp.tx,sp.ty,0,false,null);

	attSPT = null;
	setNormalGrid();
	updateClosestObj();
    }

    /* attach signal point text to the cursor */
    public void attachSPText(SignalPoint sp) {
	if ( sp == null ) return;
	attSPT = sp;
	attachments |= jCadConst.ATT_SIGT;

	Graphics g = parent_jcm.canvas.getGraphics(); 
	parent_jcm.canvas.undrawCursors();  
	parent_jcm.canvas.setPaint(g);
	ccX = sp.tx;
	ccY = sp.ty;

	// Erase the painted text, flag it attached, then redraw it in XOR so it can follow the cursor.
	parent_jcm.canvas.jdrawFText(g, sp.text, sp.tx, sp.ty, 0, true,null); 
	sp.atttext = true;
	parent_jcm.canvas.setXOR(g);
	parent_jcm.canvas.jdrawFText(g,sp.text, sp.tx, sp.ty, 0, false,null); 

	updateClosestObj();
    }

    /* attach signal point to the cursor and set the attach modes
     * of the connected points */ 
    public void attachSP(SignalPoint sp) {
	parent_jcm.canvas.jdrawSignalPoint(null,sp,true,false,null);
	sp.attached = SPATT_XY;

	Signal sgt = getSignal(sp);
	sgt.hasAttSP = true;
	setAttMode(sp, null, 0, false);
    }

    /* set the attach mode of sp from the caller and the direction msk of
     * the segment between them, then propagate to the neighbours.
     * add is true if caller is a child of sp. */
    public void setAttMode(SignalPoint sp, SignalPoint caller, int msk, boolean add) {
	SignalPoint sp2 = null;
	// The root call passes caller null. The grabbed point then keeps SPATT_XY and only propagates.
	if ( caller != null ) {
	    int nrsp = sp.spl.getSize();
	    if ( sp.parent != null ) nrsp++;
	    parent_jcm.canvas.jdrawSignalPoint(null,sp,true,false,null);
	    sp.attached = caller.attached;
	    /* remove direction bits along the segment */
	    switch ( msk )
		{
		case 0:
		case 4:
		    sp.attached &= ~SPATT_X;
		    break;
		case 2:
		case 6:
		    sp.attached &= ~SPATT_Y;
		    break;
		default:
		    break;
		}

	    /* if on a pin, insert signal points instead of dragging it */
	    if ( sp.topin && ( sp.attached > SPATT_FIX ) ) {
		int nx = ( caller.x + sp.x ) / 2;
		int ny = ( caller.y + sp.y ) / 2;

		SignalPoint fixsp = makeNewSP(nx,ny);
		SignalPoint tail = makeNewSP(nx,ny);
		fixsp.layer = tail.layer = caller.layer;
		fixsp.width = tail.width = caller.width;

		fixsp.attached = sp.attached;

		// add is true when the caller is a child of sp, giving the chain sp - tail - fixsp -
		// caller. Otherwise the chain is caller - fixsp - tail - sp. The caller has to be unlinked
		// from its old list before the new links are made, because deleteSPfmSPL searches by
		// identity.
		if ( add ) {
		    deleteSPfmSPL(caller, sp.spl);
		    sp.spl.addItem(tail);
		    tail.parent = sp;
		    tail.spl.addItem(fixsp);
		    fixsp.parent = tail;
		    fixsp.spl.addItem(caller);
		    caller.parent = fixsp;
		    tail.attached = 0;
		} else {
		    deleteSPfmSPL(sp, caller.spl);
		    caller.spl.addItem(fixsp);
		    fixsp.parent = caller;
		    fixsp.spl.addItem(tail);
		    tail.parent = fixsp;
		    tail.spl.addItem(sp);
		    sp.parent = tail;
		    // SPATT_FIX with no direction bits: handleAttachedSPs visits and redraws tail but
		    // never moves it.
		    tail.attached = SPATT_FIX;
		}

		parent_jcm.canvas.jdrawSignalPoint(null,fixsp,false,false,null);
		sp.attached = 0;
	    } else {
		if ( nrsp == 2 ) {
		    /* find the unattached neighbour */
		    if ( sp.parent != null && sp.parent.attached == 0 ) {
			sp2 = sp.parent;
		    } else {
			int nr = sp.spl.getSize();
			for ( int i = 0; i < nr && sp2 == null; i++ ) {
			    sp2 = sp.spl.getItem(i);
			    if ( sp2.attached != 0 ) sp2 = null;
			}
		    }

		    /* switch direction bits for diagonal segments */
		    if ( sp2 != null ) {
			int bx  = getLineAngle(
					       (sp2.x-sp.x),
					       (sp2.y-sp.y));
			// Diagonal segment into a point with exactly one other, unattached neighbour: swap one
			// move bit so the point slides along the fixed segment. Here sp holds Xpx from the
			// caller and gains Xny in place of Ypy, so x moves by dx - dy and y stays. With a
			// cursor move of (30,10), sp moves 20 in x. Both offsets to the caller shrink by 10,
			// so the diagonal is kept, and the horizontal segment to sp2 stays horizontal.
			if ( msk == 1 || msk == 5 ) {
			    if ( bx==0 || bx==4 ) {
				if ((sp.attached & SPATT_Ypy) != 0 ) {
				    sp.attached &=~SPATT_Ypy;
				    sp.attached |= SPATT_Xny;
				}
			    }
			    if ( bx == 2 || bx == 6  ) {
				if ( (sp.attached & SPATT_Xpx) != 0 ) {
				    sp.attached &=~SPATT_Xpx;
				    sp.attached |= SPATT_Ypx;
				}
			    }
			}
			// Same idea for the other diagonal, with the opposite sign. Replacing Ypy by Xpy moves
			// x by dx + dy and keeps y; replacing Xpx by Ynx keeps x and moves y by dy - dx.
			if ( msk == 3 || msk == 7 ) {
			    if ( bx==0 || bx==4 ) {
				if ((sp.attached & SPATT_Ypy) != 0 ) {
				    sp.attached &=~SPATT_Ypy;
				    sp.attached |= SPATT_Xpy;
				}
			    }
			    if ( bx == 2 || bx == 6  ) {
				if ( (sp.attached & SPATT_Xpx) != 0 ) {
				    sp.attached &=~SPATT_Xpx;
				    sp.attached |= SPATT_Ynx;
				}
			    }
			}
		    }
		}
	    }
	}

	// A parent reached from a child that ends up with no direction bits is cleared. The walk then
	// neither visits nor redraws it. A child in the same state keeps SPATT_FIX.
	if ( add && sp.attached == SPATT_FIX ) sp.attached = 0;

	parent_jcm.canvas.jdrawSignalPoint(null,sp,false,false,null);

	// Only points with direction bits (value above SPATT_FIX) pass the mode on. The caller is
	// skipped, and the points form a tree, so the recursion ends.
	if ( sp.attached > SPATT_FIX ) {
	    sp2 = sp.parent;
	    if ( sp2 != null && sp2 != caller ) 
	    {
		setAttMode(sp2, sp, getLineAngle(
						           (sp2.x-sp.x),	
						           (sp2.y-sp.y)),
			        true);
	    }

	    int nrps = sp.spl.getSize();
	    for ( int j = 0; j < nrps; j++ ) {
		sp2 = sp.spl.getItem(j);
		if ( sp2 != caller ) {
		    setAttMode(sp2,
			       sp, getLineAngle( (sp2.x-sp.x),	
							    (sp2.y-sp.y)),
			       false);
		}
	    }
	}
    }

    /* delete the closest segment of the closest signal point.
     * A remaining subtree becomes a new signal. */
    public void delete_point() {  
	SignalPoint pp, sp;
	if ( closestSignalPoint == null ) {
	    parent_jcm.showErrTxt(530);
	    return;
	}
	if ( attachments != 0 ) {
	    parent_jcm.showErrTxt(551);
	    return;
	}

	// 0 selects the segment to the parent; n selects the segment to child n-1, as set by
	// updateCursorDir.
	if ( closestSPsegNr == 0 ) {
	    System.out.println("Deleting Parent");
	    pp = closestSignalPoint.parent;
	    sp = closestSignalPoint;
	} else {
	    System.out.println("Deleting Child #" + (closestSPsegNr-1));
	    pp = closestSignalPoint;
	    sp = pp.spl.getItem(closestSPsegNr-1);
	}  

	// No parent: the point is a lone root, and its signal is removed.
	if ( pp == null ) { /* standalone point */
	    deleteSignal(sp);	  
	} else {    
	    parent_jcm.canvas.jdrawSignalPoint(null,sp,true,false,null);
	    deleteSPfmSPL(sp, pp.spl);

	    // The signal is also removed when the cut leaves its root with no children.
	    if ( pp.parent == null
		 && pp.spl.getSize() == 0 ) 
	    {
		/* now, destroy signal as well */
		deleteSignal(pp);
	    }
	}

	/* anything left below sp becomes a new signal */
	if ( sp.spl.getSize() != 0 ) {
	    sp.parent = null;
	    Signal sgt = makeNewSignal();
	    sgt.sigpl.addItem(sp);
	}
	/* refind closest objects, also set drawing cursors */
	findClosestObjects(ccX,ccY, false);
	parent_jcm.canvas.drawCursors(null);
    }

    /* returns the signal point at x, y, or null */
    public SignalPoint onSignalPoint(int x, int y) {
	int nrsg = siglist.getSize();
	SignalPoint osp = null;
	for ( int i = 0; i < nrsg; i++ ) {
	    Signal sgt = siglist.getItem(i);
	    osp = checkOnSigPnt(sgt.sigpl,x,y);
	    if ( osp != null ) break;
	}
	return osp;
    }

    /* recursively search the list for a point at x, y */
    public SignalPoint checkOnSigPnt(SignalPointList sl, int x, int y) {
	SignalPoint sp;
	int bxx,bxy;
	int ic5 = sl.getSize();
	for ( int j = 0; j < ic5; j++ ) {
	    sp = sl.getItem(j);
	    bxx = sp.x;bxy = sp.y;
	    if ( bxx == x && bxy == y ) {
		return sp;
	    }

	    sp = checkOnSigPnt(sp.spl, x, y);
	    if ( sp != null ) return sp;
	}
	return null;
    }

    /* move attached signal points: erase, move, redraw */
    public void moveAttachedSPs(SignalPoint sp, int xi, int yi) {
	// Three separate walks. Every attached point is erased at its old place before any point
	// moves, and redrawn only after all have moved. This way no segment is drawn between a moved
	// end and an unmoved one.
	handleAttachedSPs(sp,null, 0, xi,yi);
	handleAttachedSPs(sp,null, 1, xi,yi);
	handleAttachedSPs(sp,null, 2, xi,yi);
    }

    /** handleAttachedSPs()
     * walk the attached points connected to spa and
     * 0: erase, 1: move, 2: draw, 3: reset the attach state
     */
    public void handleAttachedSPs(SignalPoint spa, SignalPoint caller,
				  int msk, int xi, int yi) {
	/* first, ignore non attached points */
	if ( spa.attached == 0 ) return;
    
	SignalPoint spb;
	int nrsp;

	switch ( msk ) 
	    {
	    case 0:
		parent_jcm.canvas.jdrawSignalPoint(null,spa,true,false,null);
		break;
	    case 1:  /* move according to the direction bits */
		if ( ( spa.attached & SPATT_ANY ) != 0 ) {
		    if ( ( spa.attached & SPATT_Xpx ) != 0 )
			spMove(spa,xi,0);
		    if ( ( spa.attached & SPATT_Xpy ) != 0 )
			spMove(spa,yi,0);
		    if ( ( spa.attached & SPATT_Xny ) != 0 )
			spMove(spa,-yi,0);
		    if ( ( spa.attached & SPATT_Ypy ) != 0 )
			spMove(spa,0,yi);
		    if ( ( spa.attached & SPATT_Ypx ) != 0 )
			spMove(spa,0,xi);
		    if ( ( spa.attached & SPATT_Ynx ) != 0 )
			spMove(spa,0,-xi);
		} 
		break;
	    case 2:
		parent_jcm.canvas.jdrawSignalPoint(null,spa,false,false,null);
		break;
	    // Mode 3 clears spa first. Its neighbours are still reached, because the test is made on
	    // each neighbour itself.
	    case 3: /* reset all attached stats */
		spa.attached = 0;
		break;
	    default: 
		break;
	    }

	/* continue with the attached children and parent */
	nrsp = spa.spl.getSize();
	// Index nrsp stands for the parent, so children and parent are handled in one loop. The caller
	// is skipped, so a walk never turns back.
	for ( int j = 0; j <= nrsp; j++ ) {
	    if ( j != nrsp )
		spb = spa.spl.getItem(j); 
	    else
		spb = spa.parent;

	    if ( spb == null ) continue;
	    if ( spb == caller ) continue;
	    if ( spb.attached != 0 ) {
		handleAttachedSPs(spb,spa,msk,xi,yi);
	    }
	}
    }

    public void spMove(SignalPoint sp, int x, int y) {
	sp.x += x;
	sp.y += y;
	if ( sp.hastext ) {
	    sp.tx += x;
	    sp.ty += y;
	}
    }

    public void handleConnectToPin(SignalPoint sp) {
	/* check here for connection to pin */
	CPIndex cpi;
	if ( ( cpi = onPin(sp.x, sp.y, false) ) != null ) {
	    if ( !sp.topin ) 
		parent_jcm.showErrTxt(613);
	    sp.topin = true;
	    sp.comp  = cpi.comp;
	    sp.pinnum = cpi.pinix;
	} else {
	    sp.topin = false;
	}
    }

    /* release attached signal point */
    public void releaseAttachedSP(SignalPoint sp) {
	Signal sgt;

	// Erase while the attach flags still mark the points, then clear the flags.
	handleAttachedSPs(sp,null,0,0,0);
	handleAttachedSPs(sp,null,3,0,0);

	/* delete redundant signal points */
	deleteRedunSPs(getRootSP(sp));
  
	handleConnectToPin(sp);
	if ( (sgt = getSignal(sp)) == null ) {
	    parent_jcm.showErrTxt(0); 
	    System.out.println(
			       "Trying to release signal without parent???");
	    return; 
	}
	sgt.hasAttSP = false;
	// The cached flat list is dropped. updateNconns and updSigPins rebuild it when they find it
	// null.
	sgt.flatSigpl = null;
	parent_jcm.canvas.jdrawSignal(null,sgt.sigpl.getItem(0),false,null);
    }

    /* move the end of the signal being drawn to the cursor and
     * place the corner point according to sigDrawMode */
    public void moveDrawSPs(int xintended, int yintended) {
	int xc,yc;
	SignalPoint sp, rpcl, anchor;
	int dx1,dy1;

	if ( ( attachments & jCadConst.ATT_DRAW ) == 0 ) return;
	sp = drawSP;
	rpcl = drawSP.parent;     /* corner point */
	// The points being drawn are the end (drawSP), the corner (its parent) and the anchor (the
	// corner's parent). The anchor must exist, which startSigp ensures by always creating both
	// points.
	anchor = rpcl.parent;     /* start of the drawn segments */
	/* erase the drawn points */
	int ddone = 0;
	while ( ddone == 0 & sp.attdraw ) {
	    parent_jcm.canvas.jdrawSignalPoint(null,sp,true,false,null);
	    if ( sp.parent == null ) ddone = 1;
	    else sp = sp.parent;
	}

	drawSP.x = ccX;
	drawSP.y = ccY;

	xc = drawSP.x - anchor.x;
	yc = drawSP.y - anchor.y;
	dx1 = Math.abs(xc); dy1 = Math.abs(yc);
	// Worked numbers: anchor (0,0), end (300,100). Mode 0 puts the corner at (300,0) and mode 1 at
	// (0,100). Mode 2 puts it at (100,100): a diagonal of 100, then 200 horizontal. Mode 3 puts it
	// at (200,0): 200 horizontal, then a diagonal of 100. Modes 2 and 3 stay at 45 degrees because
	// the shorter offset sets the diagonal length.
	switch ( sigDrawMode ) {
	case 0: /* horizontal first */
	    rpcl.y = anchor.y; rpcl.x = drawSP.x;  
	    break;
	case 1: /* vertical first */
	    rpcl.x = anchor.x; rpcl.y = drawSP.y;  
	    break;
	case 2: /* diagonal first */
	    if ( dx1 >= dy1 ) {
		if ( xc >= 0 ) {
		    rpcl.x = anchor.x + dy1;
		} else {
		    rpcl.x = anchor.x - dy1; 
		}
		rpcl.y = drawSP.y;
	    } else { 
		rpcl.x = drawSP.x;
		if ( yc >= 0 ) {
		    rpcl.y = anchor.y + dx1;
		} else { 
		    rpcl.y = anchor.y - dx1;
		}
	    }
	    break;
	case 3: /* diagonal last */
	    if ( dx1 >= dy1 ) {
		if ( xc >= 0 ) { 
		    rpcl.x = drawSP.x - dy1;
		} else { 
		    rpcl.x = drawSP.x + dy1; 
		}
		rpcl.y = anchor.y;
	    } else {
		if ( yc >= 0 ) { 
		    rpcl.y = drawSP.y - dx1;
		} else { 
		    rpcl.y = drawSP.y + dx1;
		}
		rpcl.x = anchor.x;              
	    }
	    break;
	default:
	    break;
	}

	/* redraw */
	sp = drawSP;
	ddone = 0;
	while ( ddone == 0 & sp.attdraw ) {
	    parent_jcm.canvas.jdrawSignalPoint(null,sp,false,false,null);
	    if ( sp.parent == null ) ddone = 1;
	    else sp = sp.parent;
	}
    }

    /* make empty SignalPoint */
    public SignalPoint makeNewSP(int x, int y) {
	SignalPoint g = new SignalPoint();
	g.spl = new SignalPointList();
	g.x = x;
	g.y = y;
	g.parent = null;
	// New points take the current layer and width and are not in any list yet.
	g.layer = current_layer;
	g.width = current_width;
	g.hastext = false;
	g.isbt = false;
	g.topin = false;
	g.attached = 0;
	g.attdraw = false;
	g.atttext = false;
	return g;
    }


    /* findSignalPointXY
     * Finds a signal point whose horizontal or vertical segment to its
     * parent passes through the specified point, or null if none.
     * srcpoint is skipped. */  
    public SignalPoint findSignalPointXY(int xPos, int yPos, SignalPoint srcpoint) {
	SignalPoint spnext = null, thiscl = null;
	int sizee, trcLike;
	boolean found = false;
	Signal sgt;

	int nrsg = siglist.getSize();
    
	for ( int j = 0; j < nrsg && !found; j++ ) {
	    sgt = siglist.getItem(j);

	    // Item 0 of sigpl is taken as the root of the signal. getSignal and deleteSignal rely on
	    // the same rule.
	    makeFlatSPList(sgt.sigpl.getItem(0));
	    sizee = tmpSigList.getSize();
	    for ( int i = 0; i < sizee && !found; i++ ) {
		thiscl = tmpSigList.getItem(i);
		/* by pass source */
		if ( (srcpoint != null) && srcpoint == thiscl ) continue;
		// Only points with a parent are tested, against their segment to the parent. Diagonal
		// segments never match. The end points of a segment count as on it.
		if ( thiscl.parent != null ) {
		    spnext = thiscl.parent;
		    /* vertical segment */
		    trcLike = thiscl.x;
		    if ( trcLike == spnext.x  && trcLike == xPos ) 
		    {
			if ( ( yPos >= thiscl.y && yPos <= spnext.y
			       || ( yPos <= thiscl.y && yPos >= spnext.y ) ) )  found = true; 
		    }

		    /* horizontal segment */
		    trcLike = thiscl.y;
		    if ( trcLike == spnext.y && trcLike == yPos )
		    {
			if ( ( xPos >= thiscl.x && xPos <= spnext.x
			       ||  (xPos <= thiscl.x && xPos >= spnext.x ) ) ) found =  true;
		    }

		    if ( found ) break;
		}
	    }

	}
	if ( found ) return thiscl;
	else return null;
    }

    /* returns FText of the specified Signalpoint or of one of its
     * parents, or else of any point of the signal, or null if none */
    public FText getSigFtext(SignalPoint sp) {
	SignalPoint lap = null;
	/* straight line to top */
	lap = sp;
	// The loop stops before testing the root, but the flat list below starts at the root, so the
	// root is still checked.
	while ( lap.parent != null ) {
	    if ( lap.hastext ) return lap.text;
	    lap = lap.parent;
	}

	makeFlatSPList(lap);
	int flst = tmpSigList.getSize();
	for ( int i = 0; i < flst; i++ ) {
	    SignalPoint lp = tmpSigList.getItem(i);
	    if ( lp.hastext ) return lp.text;
	}
	return null;      // no text
    }

    /** gets signal from a signalpoint, or returns null if orphaned */
    public Signal getSignal(SignalPoint sp) {
	if ( sp == null ) return null;
	int nrsig;
	SignalPoint csp;
	Signal psg;
	SignalPoint csiosp = getRootSP(sp);
	nrsig = siglist.getSize();
	for ( int i  = 0; i <nrsig; i++ ) {
	    psg = siglist.getItem(i);
	    int nsp = psg.sigpl.getSize();
	    for ( int j = 0; j < nsp; j++ ) {
		csp = psg.sigpl.getItem(j);
		if ( csp == csiosp ) {
		    // A root found at a later index is reported, but still matched.
		    if ( j != 0 ) {
			System.out.println("Signal has " + nsp +
					   " sigpoints!!");
		    }
		    return psg;
		}
	    }
	}
	return null;
    }

    /* makeFlatSPList - collect all signalpoints of the tree below rootSP
     * into tmpSigList */
    public void makeFlatSPList(SignalPoint rootSP) {
	// A new list is built on every call, so a caller still iterating an older tmpSigList keeps its
	// own copy.
	tmpSigList = new SignalPointList();
	addToFlatSPList(tmpSigList,rootSP);
    }
    public void addToFlatSPList(SignalPointList sl, SignalPoint sp) {
	sl.addItem(sp);
	int chc = sp.spl.getSize();
	for ( int i = 0; i < chc; i++ ) {
	    addToFlatSPList(sl, sp.spl.getItem(i));
	}
    }
    /** give component and pin index of the pin at the given point.
     * Pinix starts at 1 for first pin of component. If attachu is set,
     * attached components are skipped. */
    public CPIndex onPin(int xtest, int ytest, boolean attachu) {
	int nrco;
	nrco = clist.getSize();
	CPIndex cpi;
	Comp p;
	for ( int i  = 0; i <nrco; i++ ) {
	    p = clist.getItem(i);
	    int pinix = getPinIXforXY(p,xtest,ytest);
	    if ( pinix >= 0 ) {
		if ( attachu == false || p.attached == false )
		{
		    cpi = new CPIndex();
		    cpi.comp = p;
		    /* index starting at ONE */
		    cpi.pinix = (pinix + 1);
		    return cpi;
		}
	    }
	}
	return null;
    }

    /** return pin index on component for xy. 
     * returns -1 if none found */
    public int getPinIXforXY(Comp p, int xtest, int ytest ) {
	LibEntry le  = p.le;
	int nrpd     = le.pdescs.getSize();
	Point vc;
	PinDesc pz;
	for ( int j = 0; j < nrpd; j++ )
	{
	    pz = le.pdescs.getItem(j);
	    vc = parent_jcm.canvas.jrotateRel(p.rotation,pz.x,pz.y);
	    // Needs an exact coordinate match; a pin off grid by one unit is not found.
	    if ( p.x + vc.x == xtest && p.y + vc.y == ytest ) {
		return j;
	    }
	}
	return -1;
    }

    /* start defining a group rectangle at the cursor */
    public void attachGroupDef()
    {
	jCadCanvas jCNV = parent_jcm.canvas;
	gdef   = new Group();
	gdef.rect.attached = true;
	gdef.rect.x1 = gdef.rect.x2 = ccX;
	gdef.rect.y1 = gdef.rect.y2 = ccY;
	gdef.rect.layer = 0;
	attachments |= jCadConst.ATT_GDEF;
	attachedRect = gdef.rect;
	jCNV.jdrawRect(null, gdef.rect, false,null);
    }

    /* move the second corner of the group rectangle */
    public void moveGroupDef(int hgrid, int vgrid)
    {
	jCadCanvas jCNV = parent_jcm.canvas;
	if ( ( attachments & jCadConst.ATT_GDEF ) ==0 ) return;

	jCNV.jdrawRect(null,  gdef.rect, true, null);
	gdef.rect.x2 += hgrid;
	gdef.rect.y2 += vgrid;
	jCNV.jdrawRect(null, gdef.rect, false,null);
    }

    /* finish the group definition: collect the components entirely
     * within the rectangle and sort the signals into inside and outside */
    public void endGroupDefine() {

	jCadCanvas jCNV = parent_jcm.canvas;
	int x0,x1,y0,y1;
	Rectangle rb;

	if ( ( attachments & jCadConst.ATT_GDEF ) == 0 ) return;

	rb = gdef.rect;
	jCNV.jdrawRect(null,rb,true,null);

	attachedRect = null;
	/* x and y box parameters are sorted */
	x0 = Math.min(rb.x1, rb.x2);
	x1 = Math.max(rb.x1, rb.x2);
	y0 = Math.min(rb.y1, rb.y2);
	y1 = Math.max(rb.y1, rb.y2);

	/* search for components within these limits */
	gdef.clist = new CompList();
	Comp cc;
	int nrc = clist.getSize();
	for ( int m = 0; m < nrc; m++ ) {
	    cc = clist.getItem(m);
	    if ( jCNV.isEntirelyWithin(cc,x0, y0, x1, y1) == true ) {
		gdef.clist.addItem(cc);
	    }
	}

	gdef.csplist = new SignalPointList();
	gdef.asplist = new SignalPointList();

	gdef.psplist = new SignalPointList();
	gdef.sigs = new SignalList();
	gdef.ncsigs = new SignalList();

	int nsg = siglist.getSize();
	for ( int i = 0; i < nsg; i++ ) {
	    Signal sg = siglist.getItem(i);
	    if ( sg.isWithin(gdef.rect) ) { 
		gdef.sigs.addItem(sg);
	    } else {
		gdef.ncsigs.addItem(sg);
	    }
	}

	gdef.rect.attached = false;

	gdef.valid = true;
	return;
    }

    /* attach the defined group to the cursor */
    public void attachGroup()
    {
	jCadCanvas jCNV = parent_jcm.canvas;
	int sizee;
	Signal sg;
	Comp cc;

	if ( gdef == null || !gdef.valid ) {parent_jcm.showErrTxt(752); return; }

	beforeAttach(); /* clear visual aids */
	parent_jcm.canvas.undrawCursors();  

	/* center cursor on the rectangle */
	ccX = ( gdef.rect.x1 + gdef.rect.x2 ) / 2;
	ccY = ( gdef.rect.y1 + gdef.rect.y2 ) / 2;
	/* attach all comps */
	sizee = gdef.clist.getSize();
	for ( int i = 0; i < sizee; i++ ) {
	    cc = gdef.clist.getItem(i);
	    jCNV.jdrawComp(null, cc.le,cc,true,false,null);
	    cc.groupatt = true;
	}

	/* attach all signals inside */
	sizee = gdef.sigs.getSize();
	for ( int i = 0; i < sizee; i++ ) {
	    sg = gdef.sigs.getItem(i);
	    jCNV.jdrawSignal(null, sg.sigpl.getItem(0), true,null);
	    sg.attached = true;
	}

	/* disconnect outside signals from the group's pins */
	sizee = gdef.ncsigs.getSize();
	for ( int i = 0; i < sizee; i++ ) {
	    sg = gdef.ncsigs.getItem(i);
	    // Signals outside the group are disconnected from the group's pins, since those pins move
	    // away with the group.
	    updSigPins(sg, gdef.clist, 2);
	}
	gdef.rect.attached = true;
	jCNV.jdrawRect(null, gdef.rect, false,null);
	attachedRect = gdef.rect;
	attachments |= jCadConst.ATT_GROP;
    }

    /** releaseAttachedGroup -- release attached group.
     * If dropMode is set, the group contents are copied and the
     * group stays attached. */
    public void releaseAttachedGroup(boolean dropMode) {
	jCadCanvas jCNV = parent_jcm.canvas;
	Comp cc;

	if (dropMode == false) {
	    jCNV.jdrawRect(null, gdef.rect, true,null);
	    gdef.rect.attached = false;
	    attachedRect = null;
	}

	int nrsz = gdef.clist.getSize();
	for ( int i = 0; i < nrsz; i++ ) {
	    cc = gdef.clist.getItem(i);
	    if ( dropMode == true ) {
		// In drop mode, copies of the components and signals are placed, and the original signals
		// are renamed.
		Comp nc = cc.cloneDeep();
		assignUniqueLocVal(nc);
		gdef.clist.addAsElement(i,nc);
		drwi.clist.addItem(nc);
	    }
	    cc.groupatt = false;
	    cc.mmc.valid = false;
	    jCNV.jdrawComp(null, cc.le,cc,false,false,null);
	}

	int sizee = gdef.sigs.getSize();
	Signal sg, tsg;
	for ( int i = 0; i < sizee; i++ ) {
	    sg = gdef.sigs.getItem(i);
	    if ( dropMode == true ) {
		/* copy signal, reassign attached pins */
		tsg = sg.cloneDeep();
		// The original signal gets a fresh name; the copy keeps the old one.
		sg.name = makeUniqueSigName();
		gdef.sigs.addAsElement(i,tsg);
		siglist.addItem(tsg);
		updSigPins(tsg, gdef.clist, 1);
	    }
	    sg.attached = false;
	    jCNV.jdrawSignal(null, sg.sigpl.getItem(0), false,null);
	}
    }

    /** updSigPins() - update the pin connections of the signal points
     * of sg against the components in clist.
     * updmode 1: connect to the pin found, 2: disconnect from it. */
    public void updSigPins(Signal sg, CompList clist, int updmode) {
	int j, num;
	int sizee;
	if ( sg.flatSigpl == null ) sg.buildFlatSigpl();
	sizee = sg.flatSigpl.getSize();
	for ( j = 0; j < sizee; j++ ) {
	    SignalPoint sp = sg.flatSigpl.getItem(j);
	    // Only points already marked as on a pin are handled. Mode 1 takes the first component in
	    // clist with a pin at the point.
	    if ( sp.topin != false ) {
		int nrcom = clist.getSize();
		boolean adone = false;
		for ( int p = 0; p < nrcom && adone == false; p++ ) {
		    Comp sq = clist.getItem(p);
		    num = getPinIXforXY(sq,sp.x,sp.y);
		    if ( updmode == 1 && num >= 0 ) {
			adone = true;
			sp.pinnum = (num+1);
			sp.comp = sq;
		    }
		    if ( updmode == 2  && num >=0 ) {
			sp.topin = false;
			adone = true;
		    }
		}  
		if ( updmode == 1 && adone == false )
		    System.out.println("No pin found"); 
	    }
	}
    } 

    /* return index of the component in clist, or -1 */
    public int getCompIX(Comp src) {
	int sequ = clist.getSize();
	for ( int p = 0; p < sequ; p++ ) {
	    if ( clist.getItem(p) == src ) return p;
	}
	return -1;
    }

    /** newSpOnBorder.
     * Make new SP at soldsp and move it in the direction of snewsp until it
     * is outside the rectangle. Layer and width are taken from the
     * segment between the two points. */

    SignalPoint newSpOnBorder(SignalPoint soldsp, SignalPoint snewsp, Rectangle al){
	jCadCanvas jCNV = parent_jcm.canvas;
	SignalPoint nsp = makeNewSP(soldsp.x, soldsp.y);
	// Layer and width come from the child end of the segment between the two points.
	if ( soldsp.parent == snewsp ) {
	    nsp.layer = soldsp.layer;
	    nsp.width = soldsp.width;
	}

	if ( snewsp.parent == soldsp ) {
	    nsp.layer = snewsp.layer;
	    nsp.width = snewsp.width;
    }

	/* move outside the area */
	while ( jCNV.isWithin(nsp, al, false,false) == true ) {
	    // Moves in whole snap steps, with each axis following the sign of its own difference.
	    if ( snewsp.x > soldsp.x ) nsp.x += ccSnapDist;
	    if ( snewsp.x < soldsp.x ) nsp.x -= ccSnapDist;
	    if ( snewsp.y > soldsp.y ) nsp.y += ccSnapDist;
	    if ( snewsp.y < soldsp.y ) nsp.y -= ccSnapDist;
	} 
	return nsp;
    }

    /* moveAttachedGroup()
     * move each element of group in turn. */

    public void moveAttachedGroup(int hgrid, int vgrid) {

	jCadCanvas jCNV = parent_jcm.canvas;
	int i, sizee;
	SignalPoint sp;

	Comp cc;
	if ( gdef == null || !gdef.valid ) return;

	/* move all comps */
	sizee = gdef.clist.getSize();
	for ( i = 0; i < sizee; i++ ) {
	    cc = gdef.clist.getItem(i);
	    cc.x += hgrid;
	    cc.y += vgrid;
	}

	/* move all signals */
	sizee = gdef.sigs.getSize();
	for ( int j = 0; j < sizee; j++ ) {
	    Signal tsg = gdef.sigs.getItem(j);
	    tsg.move(hgrid, vgrid);
	}

	sizee = gdef.psplist.getSize();
	for ( i = 0; i < sizee; i++ ) {
	    sp = gdef.psplist.getItem(i);
	    jCNV.jdrawSignalPoint(null,sp,true,false,null);
	}

	sizee = gdef.asplist.getSize();
	for ( i = 0; i < sizee; i++ ) {
	    sp = gdef.asplist.getItem(i);
	    jCNV.jdrawSignalPoint(null,sp,true,false,null);
	    sp.x += hgrid;
	    sp.y += vgrid;
	    jCNV.jdrawSignalPoint(null,sp,false,false,null);
	}

	sizee = gdef.csplist.getSize();
	for ( i = 0; i < sizee; i++ ) {
	    sp = gdef.csplist.getItem(i);
	    sp.x += hgrid;
	    sp.y += vgrid;
	}

	sizee = gdef.psplist.getSize();
	for ( i = 0; i < sizee; i++ ) {
	    sp = gdef.psplist.getItem(i);
	    jCNV.jdrawSignalPoint(null,sp,false,false,null);
	}

	jCNV.jdrawRect(null, gdef.rect, true,null);
	gdef.rect.x1 += hgrid;
	gdef.rect.x2 += hgrid;
	gdef.rect.y1 += vgrid;
	gdef.rect.y2 += vgrid;
	jCNV.jdrawRect(null, gdef.rect, false,null);
    }

    /* create a new component from the library entry and attach it
     * to the cursor */
    public void addNewComp(LibEntry le) {
	jCadCanvas jCNV = parent_jcm.canvas;
	Comp mc = new Comp();
	mc.lpl = new LocalPinList();
	mc.props = new PropertyList();
	mc.name = le.name;
	attachments |= jCadConst.ATT_COMP;
	mc.attached = true;
	mc.le = le;
	// Components start at rotation 1. The rotation code keeps them in 1..8.
	mc.rotation = 1;
	mc.layer = 0;
	mc.x = ccX;
	mc.y = ccY;
	// The component is in clist and attached at once, so an abort still leaves it in the drawing.
	clist.addItem(mc); /* adding entry to complist */
	assignUniqueLocVal(mc);
	attComp = mc; 
	attCompSPL = new SignalPointList();
	jCNV.jdrawComp(null,le,mc,false,false,null);
    }

    /** assignUniqueLocVal. Gives a new component a location value
     * that is not used by other components. */
    public void assignUniqueLocVal(Comp argc) {
	Property p1;
	Property p3 = null;
	String lv;
	if ( (lv = drwi.buildNewLocVal(argc)) != null )
	{
	    // Order of precedence: the component's own location property, then a copy of the library
	    // one (so the library stays unchanged), then a new default property.
	    if ( (p1 = drwi.getLocalCompPropByName(argc, cstr[54]) ) != null ) {
		p1.ft.text = lv; 
	    } else if ( ( (p1 = drwi.getGlobalCompPropByName(argc, cstr[54])) != null ) ) {
		p3 = p1.cloneDeep();
		p3.ft.text = lv;
		argc.props.addItem(p3);
	    } else {
		p3 = createDefProperty();
		p3.ft.text = lv;
		argc.props.addItem(p3);
	    }
	}
    }

    public int rotateAttachedComps(int dx) {
	int nrcms = clist.getSize();
	int ex = 0;
	Comp ce;
	for ( int i = 0; i < nrcms; i++ ) {
	    ce = clist.getItem(i);
	    if ( ce.attached == true ) {
		// Stops at the first failure. Components handled before it stay rotated.
		if ( ( ex = rotateAttachedComp(ce,dx) ) != 0 ) {
		    System.out.println("Could not move comp, error: " + ex);
		    return ex;
		}
	    }
	}
	return 0;
    }

    public int moveAttachedComp(Comp mc ,int xc, int yc) {
	LibEntry le;
	if ( mc == null ) return 1;
	jCadCanvas jCNV = parent_jcm.canvas;

	le = mc.le;
	/* draw off, move, draw on */
	jCNV.jdrawComp( null, le, mc, true,false,null);
	mc.x += xc;
	mc.y += yc;
	jCNV.jdrawComp( null, le, mc, false,false,null);
	return 0;
    }

    public int rotateAttachedComp(Comp mc ,int xc) {
	LibEntry le;
	// Attached signal points only follow translations. Rotation is therefore refused while any are
	// attached, since they would end off their pins.
	if ( attCompSPL.getSize() != 0 ) {
	    parent_jcm.showErrTxt(586);
	    return 1;
	}
	jCadCanvas jCNV = parent_jcm.canvas;
	le = mc.le;
	/* draw off, rotate, draw on */
	jCNV.jdrawComp( null, le, mc, true,false,null);
	mc.rotation += xc;
	while ( mc.rotation > 8 ) mc.rotation -= 8;
	jCNV.jdrawComp( null, le, mc, false,false,null);
	return 0;
    }


    /* attach_comp() 
     * attach the closest component to the cursor. If sattc is set, the
     * signal points on its pins are attached too, otherwise they are
     * disconnected.
     */
    public void attach_comp(boolean sattc) {
	Comp sq;
	LibEntry le;

	jCadCanvas jCNV = parent_jcm.canvas;
	if ( sAlreadyAttached() ) return;

	if ( closestComponent == null ) { parent_jcm.showErrTxt(531); return; }
	beforeAttach(); /* clear visual aids */
	parent_jcm.canvas.undrawCursors();
	sq = closestComponent;

	le = sq.le;
	jCNV.jdrawComp(null,le,sq,true,false,null);
	attComp = sq;
	attCompSPL = new SignalPointList();
	attachments |= jCadConst.ATT_COMP;
	sq.attached = true;
	int cnp = le.pdescs.getSize();

	for ( int ix = 0; ix < cnp; ix++ ) {
	    PinDesc padx = le.pdescs.getItem(ix);
	    /* retrieve coordinates of pin */
	    Point sm = jCNV.jrotateRel(sq.rotation, padx.x, padx.y);
	    SignalPoint q = onSignalPoint(sq.x+sm.x, sq.y+sm.y);
	    // With sattc, the points on the pins are dragged along. Otherwise they lose their pin flag
	    // and stay behind.
	    if ( q != null && q.topin == true ) {
		if ( sattc == true ) {
		    attachSP(q);
		    attCompSPL.addItem(q);
		} else {
		    q.topin = false;
		} 
	    }
	}
	jCNV.jdrawComp(null, le,sq, false,false,null);
	ccX = sq.x; ccY = sq.y;
	newPosition(0,0,true);
    }

    /* release attached component and connect signal points on its pins */
    public void releaseAttachedComp(Comp attcomp) {
	LibEntry le;
	SignalPoint q;
	jCadCanvas jCNV = parent_jcm.canvas;
	le = attcomp.le;
	jCNV.jdrawComp(null,le,attcomp,true,false,null);
	attcomp.attached = false;
	attcomp.mmc.valid = false;
	jCNV.jdrawComp(null,le,attcomp,false,false,null);

	int nrPP = le.pdescs.getSize();
	boolean act = false;
	for ( int j = 0; j < nrPP; j++ ) {
	    PinDesc padx = le.pdescs.getItem(j);
	    /* retrieve coordinates of pin */
	    Point sl = parent_jcm.canvas.jrotateRel(attcomp.rotation, padx.x, padx.y);
	    if ( ( q = onSignalPoint(attcomp.x + sl.x, attcomp.y+sl.y)) != null
		 && q.topin != true ) {
		q.topin = true;
		q.comp  = attcomp;
		q.pinnum = j + 1; /* pins start at 1 */
		act = true;
	    }
	}
	if ( act ) parent_jcm.showErrTxt(613);
    }

    /* drop everything that is attached to the cursor */
    public void drop_attachment()
    {

	/* component and its signal points */
	if ( ( attachments & jCadConst.ATT_COMP ) != 0 ) {
	    // The component is released first, so its signal points reconnect to the pins at its final
	    // position.
	    releaseAttachedComp(attComp);
	    int nrsp = attCompSPL.getSize();
	    for ( int i = 0; i < nrsp; i++ ) {
		releaseAttachedSP(attCompSPL.getItem(i));
	    }
	    attachments &= ~jCadConst.ATT_COMP;
	}

	/* signal being drawn */
	if ( ( attachments & jCadConst.ATT_DRAW ) != 0 ) releaseDrawSPs();

	/* signal point */
	if ( ( attachments & jCadConst.ATT_SIGP ) != 0 ) {
	    releaseAttachedSP(attSP);
	    attachments &= ~jCadConst.ATT_SIGP;
	}

	/* property */
	if ( ( attachments & jCadConst.ATT_PROP ) != 0 )
	{
	    releaseAttachedProp();
	    attachments &= ~jCadConst.ATT_PROP;
	}

	/* signal text */
	if ( ( attachments & jCadConst.ATT_SIGT ) != 0 ) {
	    releaseAttachedSPText();
	    attachments &= ~jCadConst.ATT_SIGT;
	}
	
	if ( ( attachments & jCadConst.ATT_GDEF ) != 0 ) {
	    endGroupDefine();    
	    attachments &= ~jCadConst.ATT_GDEF;
	}
    
	if ( ( attachments & jCadConst.ATT_GROP ) != 0 ) {
	    releaseAttachedGroup(false);
	    attachments &= ~jCadConst.ATT_GROP;
	}

	// Snapping back to the grid also undoes any fine step from reduce_grid.
	setNormalGrid();
	snap_to_grid();
	afterRelease();
    }

    /* release the signal being drawn and connect its end point to
     * a signal it ends on */
    public void releaseDrawSPs()
    {
	Signal sg;
	SignalPoint rootSP;

	int done = 0;
	SignalPoint sp = drawSP;
	rootSP = getRootSP(sp);
	/* clear the draw flags and redraw */
	while ( done == 0 & sp.attdraw ) {
	    // Erased with the attdraw flag still set, then redrawn as fixed.
	    parent_jcm.canvas.jdrawSignalPoint(null,sp,true,false,null);
	    sp.attdraw = false;
	    parent_jcm.canvas.jdrawSignalPoint(null,sp,false,false,null);
	    if ( sp.parent == null ) done = 1;
	    else sp = sp.parent;
	}
	sg = getSignal(rootSP);
	sg.hasAttSP = false;
	sg.flatSigpl = null;
	attachments &= ~jCadConst.ATT_DRAW;
	sp = drawSP;

	deleteRedunSPs(rootSP);

	/* end point removed as redundant? */
	if ( sp.parent == null ) {
	    System.out.println("Got cleaned");
	    return;
	}

	handleConnectToPin(sp);

	/* does the end point hit another signal? */
	SignalPoint sp2;

	// The end point lands on another signal. The other tree is rerooted at the point that is hit
	// and hung under the end, so both become one signal.
	if ( ( sp2 = findSignalPointXY(sp.x,sp.y,sp) ) != null ) {
	    // Joining a signal to itself would create a loop in the tree, so it is refused.
	    if ( sameSignal(sp, sp2) ) {
		parent_jcm.showErrTxt(996);
	    } else if ( sp.x == sp2.x && sp.y == sp2.y ) { 
		/* point on endpoint */
		convRootSP(sp2);
		sp2.parent = sp;
		sp.spl.addItem(sp2);
		deleteMidSP(sp);
		parent_jcm.showErrTxt(614);
	    } else if ( sp.x == sp2.parent.x && sp.y == sp2.parent.y ) {
		/* point on parent */
		convRootSP(sp2.parent);
		sp2.parent.parent = sp;
		sp.spl.addItem(sp2.parent);
		deleteMidSP(sp);
		parent_jcm.showErrTxt(614);
	    } else { 
		/* point in the middle of a segment: split it */
		convRootSP(sp2.parent);
		sp.spl.addItem(sp2);
		sp.spl.addItem(sp2.parent);
		deleteSPfmSPL(sp2, sp2.parent.spl);   
		sp2.parent.parent = sp;
		sp2.parent = sp;
		parent_jcm.showErrTxt(615);
	    }
	    /* signal structure changed, clear flatlist */
	    sg = getSignal(sp2);
	    sg.flatSigpl = null;
	}
    }

    /* make the given point the root of its tree by reversing the
     * parent links up to the old root, then delete the old signal */
    public void convRootSP(SignalPoint sp3) {
	int done = 0;
	SignalPoint next = null;     /* parent of the current point */
	SignalPoint prev = null;     /* previously handled point */
	SignalPoint cur = sp3;
	SignalPoint pms = getRootSP(sp3);

	// Reverse the parent links from sp3 up to the old root. Worked example: the chain R - A - B,
	// rerooted at B, becomes B - A - R. Each step adds the parent to the children of cur before
	// cur is removed from the parent's children.
	while (done == 0) {
	    if (cur.parent != null) {
		cur.spl.addItem(cur.parent);
		next = cur.parent;
		deleteSPfmSPL(cur, next.spl);
	    } else {
		done = 1;
	    }
	    cur.parent = prev;
	    prev = cur;
	    cur = next;
	}
	// The old signal entry is removed, so the rerooted tree belongs to no signal afterwards.
	// Callers must hang it under another tree, or its points are lost.
	deleteSignal(pms);
    }

    /* remove the signal whose root is pms */
    public void deleteSignal(SignalPoint pms)
    { 
	int nrsg = siglist.getSize();
	Signal sug;
    
	for ( int j = 0; j < nrsg; j++ ) {
	    sug = siglist.getItem(j);
	    // A signal is matched by its root at index 0, and only the first match is removed.
	    if ( sug.sigpl.getItem(0) == pms ) {
		siglist.delItem(j);
		j = nrsg;
	    }
	}
    }

    /** deleteRedunSPs() 
     * remove redundant points of the signal: points on a straight line,
     * double points, and make sure the root has at most one child */
    public void deleteRedunSPs(SignalPoint root) {
	SignalPoint sp,tph;
	Signal sg;
	int flst;

	sg = getSignal(root);
	sg.buildFlatSigpl();

	flst = sg.flatSigpl.getSize();
	for ( int m = 0; m < flst; m++ ) {
	    sp = sg.flatSigpl.getItem(m);
	    /* point in the middle of a straight line */
	    if ( sp.parent != null && sp.spl.getSize() == 1 ) {
		SignalPoint sp3 = sp.spl.getItem(0);
		int zx = sp.x;
		int zy = sp.y;
		if ( ( zx==sp3.x && zy==sp3.y ) 
		     ||
		     ( zx==sp3.x && zx==sp.parent.x ) 
		     ||
		     ( zy==sp3.y && zy==sp.parent.y ) )
		{
		    deleteMidSP(sp);
		    sg.buildFlatSigpl();
		    // After each deletion the flat list is rebuilt and the scan starts again.
		    m = 0;
		    flst = sg.flatSigpl.getSize();
		    System.out.println("Deleted at x: " 
				       + sp.x + ", y: " + sp.y);
		    continue;
		}
	    }
	    /* point on top of its parent */
	    if (  sp.parent != null
		  && sp.x == sp.parent.x 
		  && sp.y == sp.parent.y )
	    {
		deleteMidSP(sp);
		sg.buildFlatSigpl();
		m = 0;
		flst = sg.flatSigpl.getSize();
		System.out.println("Deleted double point at x: " + 
				   sp.x + ", y: " + sp.y);
		continue;
	    }

	    /* root with more than one child */
	    if ( sp.parent == null && sp.spl.getSize() > 1 ) {
		while ( sp.spl.getSize() > 1 ) {
		    tph = sp.spl.getItem(0);
		    sp.spl.delItem(0);
		    sp.parent = tph;
		    tph.spl.addItem(sp);                     
		    sp = tph;
		}
		sp.parent = null;
		sg.sigpl.clear();
		sg.sigpl.addItem(sp);
		m = 0;
		System.out.println("Left root at x: " + 
				   sp.x + ", y: " + sp.y);
		continue;
	    }
	    if ( sp.x == -1440 && sp.y==-1440 ) {
		System.out.print("Selected SP has: " + sp.spl.getSize() + " children, ");
		if ( sp.parent == null ) {
		    System.out.println("it is root");
		} else {
		    System.out.print("its parent is at x: " + sp.parent.x + ", y: " + sp.parent.y );
		    if ( sp.parent.parent == null ) System.out.println(", and is root");
		    else System.out.println(", and is not root");
		}
	    }
	}
    }

    /* remove sp from the tree, moving its children to its parent */
    public void deleteMidSP(SignalPoint sp) {
	int i;
	SignalPoint trsp;
	// sp keeps its own parent field after removal.
	deleteSPfmSPL(sp, sp.parent.spl);
	i = sp.spl.getSize();
	for ( int j = 0; j < i; j++ ) {
	    trsp = sp.spl.getItem(j);
	    sp.parent.spl.addItem(trsp);
	    trsp.parent = sp.parent;
	} 
    }

    public SignalPoint getRootSP(SignalPoint psp0) {
	SignalPoint csiosp = psp0;
	while ( csiosp.parent != null ) csiosp = csiosp.parent;
	return csiosp;
    }

    /** invalidate the flat point list of the signal of sp */
    public void invalFlatSPL(SignalPoint sp) {
	Signal sg;
	if ( ( sg = getSignal(sp) ) != null ) sg.flatSigpl = null;
    }

    /* deleteSPfmSPL - remove lcp from the list spll */
    public boolean deleteSPfmSPL(SignalPoint lcp, SignalPointList spll) {
	int i, sizee;
	SignalPoint lsp;

	sizee = spll.getSize();
	for ( i = 0; i < sizee; i++ ) {
	    lsp = spll.getItem(i);
	    if ( lsp == lcp ) {
		// Nonconnection markers are erased and recomputed around the removal. invalFlatSPL follows
		// lcp's parent links as they are when called.
		beforeAttach();
		spll.delItem(i);
		invalFlatSPL(lcp);
		afterRelease();
		return true;
	    }
	}
	System.out.println("Could not delete SP!!!");
	return false;
    }

    /*  check if two signalpoints belong to the same tree */
    public boolean sameSignal(SignalPoint sp1, SignalPoint sp2) {
	while ( sp1.parent!=null ) sp1 = sp1.parent;
	while ( sp2.parent!=null ) sp2 = sp2.parent;
	if ( sp1 == sp2 ) return true;
	else return false;
    }

    /** HWCompile(), compile the design into netlist or BOM output.
     */
    public void HWCompile(int mode) {
	int i;
	jCadGConfig gconf = jCadMain.gconfig;
	HWCompiler hwc;
		
	// The compiler reads the files, so unsaved edits are written first.
	if ( edited ) save_drawing();
    
	String dfn = getUserString("Design file(s) (@project, [current]): ", null, null);
	if ( dfn == null || dfn.length() == 0 ) {
	    dfn = fileName;
	}

	if ( dfn == null || dfn.length() == 0 ) {
	    parent_jcm.showErrTxt(408);
	    return;
	}

	// Mode 10, used by simple_net, is handled as mode 1.
	if ( mode == 10 ) mode = 1;
	hwc = new HWCompiler(jCadMain.gconfig, dfn, this, parent_jcm);
	/* select BOM format */
	if ( mode == 2 ) {
	    int bpidx = 0;
	    int nrbpv = gconf.BOMprefs.getSize();
	    if ( nrbpv == 0 ) {
			System.out.println("No BOMpref - aborting");
			return;
	    }
	    if ( nrbpv > 1 ) {
		String bx = new String("Select Format [");
		for ( i = 0; i < nrbpv; i++ ) {
		    if ( i != 0 ) bx = bx + ", ";
		    bx = bx + i + "="; 
		    BOMpref bp = gconf.BOMprefs.getItem(i);
		    bx = bx + bp.name;
		}
		bx = bx + "]: ";
		// Repeats until a valid index is given. An empty, cancelled or non-numeric answer is asked
		// again.
		while (true) {
		    String l = getUserString(bx, null, null);
		    try {
			bpidx = Integer.parseInt(l);
		    } catch ( NumberFormatException e ) {
			bpidx = -1;
		    }
		    if ( bpidx < 0 || bpidx >= nrbpv ) continue;
		    else break;
		}  
	    }
	    BOMpref bp = gconf.BOMprefs.getItem(bpidx);
	    hwc.bp = bp;
	}
    
	if ( hwc.getFiles() != 0 ) return;
	/* get outputfilename */
	String outputname = getUserString("Output (" + hwc.getExtensions(mode) +") filenames [" + hwc.cleanName + "]: ", null, hwc.cleanName);
    
	if ( outputname != null && outputname.length() != 0 ) {
	    hwc.cleanName = miscRoutines.setFileExtension(outputname, "none");
	}
	parent_jcm.startListWin();
	if ( hwc.compile(mode) != 0 ) {
	    String st = new String("");
	    if ( hwc.warnings > 0 ) st += (" Warnings: " + hwc.warnings);
	    if ( hwc.errors > 0 ) st += (" Errors: " + (hwc.errors + hwc.fatals));
	    if ( hwc.fatals > 0 ) st += (" (" + hwc.fatals + ") ");
	    st += ", show listing file? (y/n): ";
	    if ( Character.toLowerCase(getUserChar(st, null)) != 'y' ) parent_jcm.stopListWin();
	} else {
	    parent_jcm.showErrTxt(601);
	}
	parent_jcm.allowListWinClose();
    }


    /* delete the closest component */
    public void delete_comp() {
	Comp sq;
	if ( closestComponent == null ) { parent_jcm.showErrTxt(531); return; }
	sq = closestComponent;
    
	Comp crel1;
	jCadCanvas jCNV = parent_jcm.canvas;
	LibEntry le = sq.le;  
	jCNV.jdrawComp(null,le, sq, true, false,null);

	/* disconnect signal points on its pins */
	int nrcmp = le.pdescs.getSize();
	for ( int ix = 0; ix < nrcmp; ix++ ) {
	    PinDesc pappad = le.pdescs.getItem(ix);
	    Point vc = parent_jcm.canvas.jrotateRel(sq.rotation, pappad.x, pappad.y);
	    SignalPoint tppt = onSignalPoint(sq.x +vc.x, sq.y + vc.y);
	    // Signal points on the pins stay; they only lose their pin flag.
	    if ( tppt != null ) tppt.topin = false;
	}
	int nrcm = clist.getSize();
	for ( int i = 0; i < nrcm; i++ ) {
	    crel1 = clist.getItem(i);
	    if ( sq == crel1 ) {
		clist.delItem(i);
		i = nrcm;
	    }
	}
	/* refind closest objects, also set drawing cursors */
	findClosestObjects(ccX, ccY, false);
	parent_jcm.canvas.drawCursors(null);
    }

    /* load a component by name from the libraries and attach it.
     * If a component is attached, drop it and attach a new one of
     * the same type. */
    public void comp_load() {
	LibEntry libe;
	int p,i, nled, nclf;
	if ( attachments != 0 ) {
	    if ( ( attachments & jCadConst.ATT_COMP ) != 0 ) {
		LibEntry le = attComp.le;
		// With a component attached, the same library entry is placed again at the cursor.
		drop_attachment();
		addNewComp(le);
	    } else {
		parent_jcm.showErrTxt(545); 
	    }
	    return;
	}
	String entry = getUserString(cstr[107], null, null);
	if ( entry == null || entry.length() == 0 ) return;
    
	LibFile cm;
	nled = lflist.getSize();
	for ( p = 0; p < nled; p++ ) {
	    cm = lflist.getItem(p);
	    nclf = cm.lelist.getSize();
	    for ( i = 0; i < nclf; i++ ) {
		libe = cm.lelist.getItem(i);
		// Exact, case-sensitive match. The first library in lflist order wins, so the local
		// library comes first.
		if ( libe.name.compareTo(entry) == 0 ) {
		    addNewComp(libe);
		    return;
		}
	    }
	}
	parent_jcm.setLeArg(1, entry);
	parent_jcm.showErrTxt(554);
    }

    /* move the cursor to the closest signal point */
    public void move_closest_point() {
	if ( closestSignalPoint != null ) {
	    newPosition(closestSignalPoint.x - ccX,
			closestSignalPoint.y - ccY, true);
	} else { 
	    parent_jcm.showErrTxt(530);
	}
    }

    public void read_lib_system()    
    {
	String entryfilename;
	LibFile newLF;
	entryfilename = getUserString(cstr[101], null, null);
	if ( entryfilename == null || entryfilename.length() == 0 ) return;
	if ( (newLF = readLibFile(entryfilename, lflist,
				  libPathList, false) ) != null) {
	    lflist.addItem(newLF);
	    parent_jcm.showErrTxt(601);
	}
    }

    /* read a drawing file into the current window */
    public void read_drawing()    
    {
	String entryfilename;
	entryfilename = getUserString(jCadGConfig.string_constants[103], null, null);
	if ( entryfilename == null || entryfilename.length() == 0 ) return;
	if (read(entryfilename) == 1) {
	    parent_jcm.updateWindowTitle();
	    parent_jcm.showErrTxt(601);
	    draw_info  |= 2;
	    parent_jcm.canvas.repaint();
	    parent_jcm.showErrTxt(601);
	} else {
	    parent_jcm.showErrTxt(639);
	}
    }

    public void write_drawing()    
    {
	updateMinMaxCoords();
	String fn = getUserString(cstr[104], null, fileName);
	if ( fn == null || fn.length() == 0 ) {
	    return;
	}

	int ret = drwi.writeDwg(this, fn);
	parent_jcm.updateWindowTitle();
	if ( ret == 1 ) {
	    parent_jcm.showErrTxt(601);
	} else {
	    parent_jcm.showErrTxt(300);
	}
    }

    /* write the local library to a file */
    public void write_lib()    
    {
	LibFile lfn;
	DataOutputStream fd;
	LibEntry ke;

	// Only the local library (index 0) is written.
	lfn = lflist.getItem(0);
	int nrPD = lfn.lelist.getSize();
	if ( nrPD == 0 ) {
	    parent_jcm.showErrTxt(756); return;
	}
	int j;
	String fn = getUserString(cstr[102], null, null);
	if ( fn == null || fn.length() == 0 ) return;
	jCadFileOpener jCFO = new jCadFileOpener();
	jCadWriteRoutines jCWR = new jCadWriteRoutines();
	try {
	    fd = jCFO.writeOpen(fn, cstr[24]);
	    try {
		for ( j = 0; j < nrPD; j++ ) {
		    ke = lfn.lelist.getItem(j);
		    jCWR.writeLibEntry(fd, ke);
		}
	    } finally {
		fd.close();
	    }
	} catch (IOException e) {
	    parent_jcm.showErrTxt(330); return;
	}
	parent_jcm.showErrTxt(601);
    }

    /* start a group definition rectangle */
    public void group_define()
    {
	if ( sAlreadyAttached() ) return;
	attachGroupDef();
    }

    /* attach the defined group */
    public void group_attach()
    {
	if ( sAlreadyAttached() ) return;
	attachGroup();
    }

    /* reduce_grid() toggles between the normal and the fine snap
     * distance while a text or property is attached */
    public void reduce_grid()
    {
	int a,b;
	if ( attSPT == null && attachedProperty == null ) 
	{
	    parent_jcm.showErrTxt(544); return;
	}
    
	// Going back to the normal step also snaps the cursor to the grid.
	if ( ccSnapDist == ccSnapDistNorm ) {
	    ccSnapDist = ccSnapDistAlt;
	    parent_jcm.showErrTxt(605);
	} else {
	    ccSnapDist = ccSnapDistNorm;
	    a = getGridCoord(ccX);
	    b = getGridCoord(ccY);
	    parent_jcm.showErrTxt(606);
	    newPosition(a-ccX, b-ccY, true);
	}
    
    }

    /* add or change the text of the closest signal point.
     * An empty text removes it. */
    public void add_text() {
	SignalPoint sp;
	int xtest = ccX;
	int ytest = ccY;
	String lg, comment = null;
	sp = closestSignalPoint;
	if ( sp == null ) { parent_jcm.showErrTxt(530); return; }
	if ( sp.hastext == true ) comment = sp.text.text;
	lg = getUserString(cstr[108], null, comment);
    
	Graphics g = parent_jcm.canvas.getGraphics();
	parent_jcm.canvas.undrawCursors();
	parent_jcm.canvas.setPaint(g);
	if ( sp.hastext == true ) {
	    parent_jcm.canvas.jdrawFText(g, sp.text, sp.tx,sp.ty, 0, true,null);
	}
	// An empty answer removes the text. It was already erased above.
	if ( lg == null || lg.length() == 0 ) {
	    sp.atttext = false;
	    sp.hastext = false;
	    return;
	} 
	// New text is placed at the cursor; existing text keeps its position.
	if ( sp.hastext == false ) {
	    sp.text = new FText(this,lg );
	    sp.hastext = true;
	    sp.tx = xtest;
	    sp.ty = ytest;
	}
	sp.text.text = lg;
	parent_jcm.canvas.setPaint(g);
	parent_jcm.canvas.jdrawFText(g, sp.text, sp.tx, sp.ty, 0, false,null);
    }

    /** create a property on the closest component and attach it */
    public void prop_create() {
	Comp c;
	if ( closestComponent == null ) { parent_jcm.showErrTxt(531); return; }
	c = closestComponent;
	String lpt = getUserString(cstr[105], null, null);
	if ( lpt == null || lpt.length() == 0 ) return;
	String lpv = getUserString(cstr[106], null, null);
	if ( lpv == null || lpv.length() == 0 ) return;

	Property p1 = createDefProperty();
	p1.name = lpt; /* assign name */
	p1.ft.text = lpv;
	/* add property to inst list and ATTACH it */
	c.props.addItem(p1);
	attachProp(p1,c);
    }

    public void prop_attach() {
	if ( sAlreadyAttached() ) return;
	if ( closestComponent == null ) { parent_jcm.showErrTxt(783); return; } 
	Comp lc = closestComponent;
	String lptn = getUserString(cstr[105], null, null);
	if ( lptn == null || lptn.length() == 0 ) return;
	// A local property is preferred. A library one is copied into the component before it is
	// attached.
	Property p = propByName(lptn,lc.props);
	/* make new from prop in lib */
	if ( p == null ) { 
	    Property p2;
	    if ( ( p2 = propByName(lptn, lc.le.props) ) != null )
	    {
		Property p3 = copyProperty(p2);
		lc.props.addItem(p3);
		p = p3;
	    } else {
		parent_jcm.setLeArg(1, lptn);
		parent_jcm.showErrTxt(535);
		return;
	    }
	}  
	attachProp(p,lc);
    }

    /** find_next.
     * jump to the next search match */
    public void find_next() {
	if ( !drwi.searchObjs.moreItems() ) {
	    parent_jcm.showErrTxt(621);
	    return;
	}
	Object ctm = drwi.searchObjs.getNext();
	// Only components move the cursor. Other match types are passed over.
	if ( ctm instanceof Comp ) {
	    Comp cc = (Comp)(ctm);
	    newPosition(( cc.x - ccX ), ( cc.y - ccY ), true );
	}
    }

    /** prop_find.
     * collect all components whose property with the entered name
     * matches the entered value */
    public void prop_find() {

	Comp cc;
	Property p;
	String lptn = getUserString(cstr[105], null, null);
	String lpvn = getUserString(cstr[106], null, null);
	if ( lptn == null || lptn.length() == 0 ) return;
	if ( lpvn == null || lpvn.length() == 0 ) return;

	drwi.searchObjs.clear();
	int nrCO = drwi.clist.getSize();
	for ( int m = 0; m < nrCO; m++ ) {
	    cc = drwi.clist.getItem(m);
	    p = drwi.getEffCompPropByName(cc, lptn);
	    if ( p == null ) continue;

	    if ( parent_jcm.stringMatches(lpvn, p.ft.text, false) ) {
		drwi.searchObjs.addItem(cc);
	    }
	}
	parent_jcm.setLeArg(1,"" + drwi.searchObjs.size);
	parent_jcm.showErrTxt(622);
    }


    public void f2_dispatch() {
	int h;
	h = -1;
	if ( Character.toUpperCase(getUserChar("Comp[P]prop", null)) == 'P' ) {
	    h = 330;
	}
	if ( h != -1 ) parent_jcm.do_command(h); 
	else parent_jcm.showErrTxt(639);
    }

    /* move the cursor by multiplier grid steps */
    public void cursor_up() {
	int h = 0; int v = - (multiplier*ccSnapDist);
	newPosition(h, v, true);
    }
    public void cursor_down() {
	int h = 0; int v = (multiplier*ccSnapDist);
	newPosition(h, v, true);

    }
    public void cursor_left() {
	int h  = -(multiplier*ccSnapDist); int v = 0;
	newPosition(h,v, true);
    }
    public void cursor_right() {
	int h  = multiplier*ccSnapDist; int v = 0;
	newPosition(h, v, true);
    }

    /* move the cursor to the nearest grid point */
    public void snap_to_grid()
    {
	int a = getGridCoord(ccX);
	int b = getGridCoord(ccY);
	newPosition(a-ccX, b-ccY, true);
    }

    public void net_display_none() {
	if ( rnlist == null ) return;
	int nrrl = rnlist.getSize();
	for ( int i = 0; i < nrrl; i++ ) {
	    rnlist.getItem(i).visible = false;
	}
    }

    public void net_display_all() {
	if ( rnlist == null ) return;
	int nrrl = rnlist.getSize();
	for ( int i = 0; i < nrrl; i++ ) {
	    rnlist.getItem(i).visible = true;
	}
    }

    /** move to entered coordinate */
    public void move_abs() {
	Point hh = getUserPoint();
	if ( hh == null ) { parent_jcm.showErrTxt(747); return; }
	newPosition( (hh.x - ccX), (hh.y - ccY) , true);
    }

    /** move by the entered offset */
    public void move_rel() {
	int xcc = ccX;
	int ycc = ccY;
	Point hh = getUserPoint();
	if ( hh == null ) { parent_jcm.showErrTxt(747); return; }
	// Zero unless the prompt moved the cursor. The move then stays relative to the position before
	// the prompt.
	int intx = xcc - ccX;
	int inty = ycc - ccY;
	newPosition( (hh.x + intx) , (hh.y+ inty) , true); 
    }

    /** attach_closest
     * attach the closest object depending on its type */
    public void attach_closest() {
	if ( sAlreadyAttached() ) return;
	findClosestObjects(ccX, ccY, true);
	int size = 10000; // very high, determine closest item

	if ( closestSignalPoint != null ) { if ( cspdist < size ) size = cspdist; }     
	if ( closestSigText != null ) { if ( cstdist < size ) size = cstdist; }
	if ( closestComponent != null ) { if ( ccdist < size ) size = ccdist; }
	if ( closestProperty != null ) { if ( cprdist < size ) size = cprdist; }

	// Nothing within 200 units is attached.
	if ( size > 200 ) {
	   parent_jcm.showErrTxt(816);
	   return;
	}    

	// On equal distance, text wins over a property, then a signal point, then a component.
	if ( closestSigText != null && cstdist == size ) {
	    attachSPText(closestSigText);
	} else if ( closestProperty != null && cprdist == size ) {
	    attachProp(closestProperty, closestPropertyComp);
	} else if ( closestSignalPoint != null && cspdist == size ) {
	    attach_point();
	} else if ( closestComponent != null && ccdist == size ) {
	    attach_comp(true);
	}
    }

    /* save the drawing together with its WDP and plot files */
    public void save_drawing()    
    {
	WDPinfo wdp;
	jCadWritePltRoutines jCWR = new jCadWritePltRoutines();
	if ( fileName == null || fileName.length() == 0 ) { 
	    System.out.println("Cannot save un-named drawing"); return; 
	} 
	updateMinMaxCoords();
	int ret = drwi.writeDwg(this, fileName);
	if ( ret == 1 ) {
	    parent_jcm.showErrTxt(601);
	} else {
	    parent_jcm.showErrTxt(300);
	    return;
	}
	wdp = new WDPinfo(jCadMain.gconfig);
	wdp.fillFmDwg(drwi);
	wdp.writeWDPFile(fileName);
	/* create plot file */
	try {
	    jCWR.writePlt(this, jCadMain.gconfig, parent_jcm, fileName);
	} catch (IOException e) {System.err.println("WritePlt: " + e); return; }  
	// The edited flag is cleared only after the drawing, WDP and plot files are all written.
	edited = false;
	parent_jcm.showErrTxt(601);
    }


    /* place a copy of the attached group */
    public void group_toggle() {
	if ( ( ( attachments & jCadConst.ATT_GROP ) == 0 ) ) {
	    parent_jcm.showErrTxt(578); return;
	}
	releaseAttachedGroup( true);
    }

    /* ask whether to attach a component property or signal text */
    public void w_intermediate() {
	if ( sAlreadyAttached() ) return;
	String s = new String("Attach text: [C]omponentProp [S]ignal");
	char p = Character.toUpperCase(getUserChar(s, null));
	switch ( p )
	    {
	    case 'C': parent_jcm.do_command(324); break;
	    case 'S': attachSPText(closestSigText); break;
	    default: break;
	    }
    }

    /** netlist output with default parameters */
    public void simple_net() {
	HWCompile(10);
    }
    
    public void simple_bom() {
	HWCompile(2);
    }

    /** print to printer */
    public void simple_print() {
	updateMinMaxCoords();
	System.out.println("Print1");
	jcPagePrinter jcpp = new jcPagePrinter(this);
	System.out.println("Print2");
	PrinterJob pj = PrinterJob.getPrinterJob();
	System.out.println("Print3");
	parent_jcm.stdKbdDialogOpen = true;
	if ( pj.printDialog() == true ) {
	    pj.setPrintable(jcpp, parent_jcm.lastPageFmt);
	    System.out.println("Printjob - jobname: " + pj.getJobName() + " username: " + pj.getUserName());
	    try { pj.print(); } catch (Exception e) { e.printStackTrace(); };
	}
	parent_jcm.stdKbdDialogOpen = false;
    }

    public void run_spice() {
	parent_jcm.startListWin();
	spiceHandler jss = new spiceHandler(jCadMain.gconfig, this, parent_jcm);
	if ( jss.errors == 0 ) {
	    jss.buildWDPfmCurDRW(0);
	}
	if ( jss.errors == 0 ) jss.writeCirFile(drwi.fileName);
	if ( jss.errors == 0 ) jss.runSpice(jss.cirfile);
	if ( jss.errors != 0 ) parent_jcm.showErrTxt(639);
	else parent_jcm.showErrTxt(601);
	parent_jcm.allowListWinClose();
    }

    public void write_spice_cir() {      
	parent_jcm.startListWin();
	spiceHandler jss = new spiceHandler(jCadMain.gconfig, this, parent_jcm);
	if ( jss.errors == 0 ) jss.buildWDPfmCurDRW(0);
	if ( jss.errors == 0 ) jss.writeCirFile(drwi.fileName);
	if ( jss.errors != 0 ) parent_jcm.showErrTxt(639);
	else parent_jcm.showErrTxt(601);
	parent_jcm.allowListWinClose();
    }

    public void write_spice_sbc() {
	parent_jcm.startListWin();
	spiceHandler jss = new spiceHandler(jCadMain.gconfig, this, parent_jcm);
	if ( jss.errors == 0 ) jss.buildWDPfmCurDRW(1);
	if ( jss.errors == 0 ) jss.writeSbcFile(drwi.fileName);
	if ( jss.errors != 0 ) parent_jcm.showErrTxt(639);
	else parent_jcm.showErrTxt(601);
	parent_jcm.allowListWinClose();
    }

    public void write_spice_lib() {
	parent_jcm.startListWin(); 
	spiceHandler jss = new spiceHandler(jCadMain.gconfig, this, parent_jcm);
	if ( jss.errors == 0 ) jss.buildWDPfmCurDRW(2);
	if ( jss.errors == 0 ) jss.writeLibFile(drwi.fileName);
	if ( jss.errors != 0 ) parent_jcm.showErrTxt(639);
	else parent_jcm.showErrTxt(601);
	parent_jcm.allowListWinClose();
    }

    /** renum_locs()  - renumber location values.
     * Components with a location are grouped by equal LOC values,
     * the groups are sorted by position and get new location values. */
    public void renum_locs() {

	int nrcmp,i, ix;
	Comp sq;

	GenList locGroups = new GenList();
	nrcmp = drwi.clist.getSize();

	/* create location groups */
	for ( i = 0; i < nrcmp; i++ ) {
	    sq = drwi.clist.getItem(i);
	    String ls = sq.getPropValByName("%LOC");
	    String lr = sq.getPropValByName("LOC");

	    boolean joined = false;

	    if ( ls != null ) {      /* comp has a location prop */
		/* if LOC ends in a digit, join the group with the same LOC */
		if ( lr != null && lr.length() > 0 &&
		     Character.isDigit(lr.charAt(lr.length()-1)) )
		{
		    int nrgrp = locGroups.getSize();
		    for ( int j= 0; j < nrgrp && !joined; j++ ) {
			CompList cl = (CompList)locGroups.elementAt(j);
			if ( lr.equals(cl.getItem(0).getPropValByName("LOC")) ) {
			    joined = true;
			    cl.addItem(sq);
			} 
		    }
		}

		if ( !joined )   {
		    CompList cl = new CompList();
		    cl.addItem(sq);
		    locGroups.addItem(cl);
		}
		// Components with %LOC leave clist here and are appended again below, so they end up after
		// all the others.
		drwi.clist.delItem(i);
		nrcmp--; i--;
	    }
	}

	/* bring the leftmost, topmost component of each group to the front */
	nrcmp = locGroups.getSize();
	for ( ix = 0; ix < nrcmp; ix++ ) {
	    CompList cl = (CompList)locGroups.elementAt(ix);
	    int cnr = cl.getSize();
	    Comp c1 = null;
	    Comp c2 = null;
	    // Brings the member with the smallest x (then smallest y) to index 0; it stands for the
	    // group when sorting.
	    for ( int j = 1; j < cnr; j++ ) {
		c1 = cl.getItem(0);
		c2 = cl.getItem(j);
		if ( c2.x < c1.x ) cl.swapIX(0,j);
		else if ( c2.x == c1.x && c2.y < c1.y ) cl.swapIX(0,j);
	    }
	}
	/* sort the groups by position */
	nrcmp = locGroups.getSize();
	// Orders the groups by their leader's x, then y.
	for ( ix = 0; ix < nrcmp; ix++ ) {
	    for ( int ze = locGroups.getSize()-1; ze > ix; ze-- ) {
		CompList cl = (CompList)locGroups.elementAt(ix);
		CompList dl = (CompList)locGroups.elementAt(ze);
		Comp c1 = cl.getItem(0);
		Comp c2 = dl.getItem(0);
		if ( c2.x < c1.x ) locGroups.swapIX(ix,ze);
		else if ( c2.x == c1.x && c2.y < c1.y ) locGroups.swapIX(ix,ze);
	    }  
	}
	/* now: in-order reassembly */

	while ( locGroups.getSize() > 0 ) {
	    String locpfx = null;
	    CompList cl = (CompList)locGroups.elementAt(0);
	    int znr = 0;
	    while ( cl.getSize() > 0 ) {
		Comp c1 = cl.getItem(0);
		// Every member of a group gets the one new value built for its first member.
		if ( znr++ == 0 ) {
		    locpfx = drwi.buildNewLocVal(c1);
		}
		if ( locpfx != null && locpfx.length() != 0 ) {
		    c1.setPropValByName("LOC", locpfx);
		}
		drwi.clist.addItem(c1);
		cl.delItem(0);
	    }
	    locGroups.delItem(0);
	}
    }

    public void print_page_setup() {
	PrinterJob pj = PrinterJob.getPrinterJob();
	parent_jcm.stdKbdDialogOpen = true;
	parent_jcm.lastPageFmt = pj.pageDialog(parent_jcm.lastPageFmt);
	parent_jcm.stdKbdDialogOpen = false;
    }

    /* checks whether the pin connection state of all signal points
     * agrees with the pins at their positions */
    public int testAllSigs() {
	int nrsg = siglist.getSize();
	for ( int zz = 0; zz < nrsg; zz++ ) {
	    Signal ps = siglist.getItem(zz);
	    SignalPointList sppl = ps.getFlatSignalPointList();
	    int nrsp = sppl.getSize();
	    for ( int xx = 0; xx < nrsp; xx++ ) {
		SignalPoint sp = sppl.getItem(xx);
		CPIndex cpi = onPin(sp.x, sp.y, false);
		String text = new String("Signal point at x: " + sp.x + ", y: " + sp.y);
		// Diagnostic only: mismatches are printed, and the result is always 0.
		if ( sp.topin ) {
		    if ( cpi == null ) {
		        System.out.println(text + " says connected, but no pin at point");
		    } else if ( cpi.comp != sp.comp || cpi.pinix != sp.pinnum ) {
			System.out.println(text + " says comp wrong comp or pin: " + sp.pinnum  +
					   "point: " + cpi.pinix);
		    }
		} else { /* claims not to be connected */
		    if ( cpi != null ) {
			System.out.println(text + " says unconn, but point comp:, pin: " + cpi.pinix);
		    }
		}
	    }
	}
	return 0;
    }
}
