package DRW;

import Conf.jCadConst;
import Conf.jCadGConfig;

import Structs.Comp;
import Structs.FText;
import Structs.LibEntry;
import Structs.LibFile;
import Structs.LocalPin;
import Structs.PinDesc;
import Structs.Property;
import Structs.TLine;

import Lists.CompList;
import Lists.LibEntryList;
import Lists.LibFileList;
import Lists.RatNetList;
import Lists.SignalList;
import Lists.StringList;
import Lists.TLineList;

import Misc.jCadFileOpener;
import Misc.jCadReadRoutines;
import Misc.jCadWriteRoutines;

import Wins.jCadDrwEditWin;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import unnamed.jCadMain;

/** this class includes data and definitions for
	drawing domains (Sch/Lay)
*/

public class DRWinfo {
 
  public String readbuf;
  
  private jCadGConfig gconf;
  private jCadMain jcm;
  public int wintype;
  String tbname;
   public char[]confLay2Col;
  public boolean[]confLayerShow;
  StringList drwPathList, libPathList;
  String[]cstr;	// cheap access to string_constants
  // param/defaults:
	public searchList searchObjs;
	public jcBoolArray LayerShow;
	public jcBoolArray LayerActive;
	public jcIntArray Lay2ColMap;
	public jcStrArray LayerNames;
 
 	public LibFileList lflist;
	public CompList clist;
	public RatNetList rnlist;
	public SignalList siglist;

	String TbFileNam;
	public int signum;
  
  public String fileName;
  public int version;
  public int auto;
  public int xmax,xmin,ymax,ymin;
 
 public TLineList sigdot;
 public Color []colors;

  
  public void initRegs() {
	LayerShow = new jcBoolArray(256,false);
	LayerActive = new jcBoolArray(256,false);
	Lay2ColMap = new jcIntArray(256,16);// schematics def
	LayerNames = new jcStrArray(256);
	lflist = new LibFileList();
	LibFile newItem = new LibFile();
	// Index 0 is reserved for the local library.
	newItem.filename = new String("(Local Lib)");
	newItem.lelist = new LibEntryList();	
	lflist.addItem(newItem);
	clist = new CompList();
	rnlist = new RatNetList();
	siglist = new SignalList();

	fileName = new String("");
	colors = new Color[256];
	makeSigDot();
	TbFileNam = new String("");
	signum = 0;	
  }
  

  public void copyRegs(jCadDrwEditWin drwe) {
	// The window gets the same list and array objects, not copies, so its edits show up here too.
	drwe.LayerShow = LayerShow;
	drwe.LayerActive = LayerActive;
	drwe.Lay2ColMap = Lay2ColMap;
	drwe.LayerNames = LayerNames;
 	
 	drwe.lflist = lflist;
	drwe.clist = clist;
	drwe.rnlist = rnlist;
	drwe.siglist = siglist;

	drwe.fileName = fileName;
	drwe.version = version;
	drwe.xmax = xmax; 	drwe.xmin = xmin;
	drwe.ymax = ymax; 	drwe.ymin = ymin;
	drwe.sigdot = sigdot;
	drwe.colors = colors;
  }  
  public void copyToRegs(jCadDrwEditWin drwe) {
	LayerShow = drwe.LayerShow;
	LayerActive = drwe.LayerActive;
	Lay2ColMap = drwe.Lay2ColMap;
	LayerNames = drwe.LayerNames;
 	
 	lflist = drwe.lflist;
	clist = drwe.clist;
	rnlist = drwe.rnlist;
	siglist = drwe.siglist;

	fileName = drwe.fileName;
	version = drwe.version;
	xmax = drwe.xmax; 	xmin = drwe.xmin;
	ymax = drwe.ymax; 	ymin = drwe.ymin;
  	
  	sigdot = drwe.sigdot;
  	colors = drwe.colors;
  }  
  
  public DRWinfo(int wintype,jCadGConfig gconf, jCadMain jcm){
	this.wintype = wintype;
	this.gconf = gconf;
	cstr = gconf.string_constants;
	this.jcm = jcm;
	searchObjs = new searchList();
	readbuf = new String("");
	// initRegs must run first, since it creates the arrays filled below.
	initRegs();	
	// win type dep info
	if(wintype == jCadConst.WIN_TYPE_SCH){
      	drwPathList = gconf.schdrwPathList;
      	libPathList = gconf.schlibPathList;
	  	confLay2Col = gconf.sch_lay2col;
	  	tbname = new String("TITLE BLOCK");
      	confLayerShow = gconf.sch_layershow;
	}
	else {	// LAYDRW
      	drwPathList = gconf.laydrwPathList;
      	libPathList = gconf.laylibPathList;
	  	confLay2Col = gconf.lay_lay2col;
	  	tbname = new String("%ORIGIN");
      	confLayerShow = gconf.lay_layershow;
	}
	LayerShow.setFmBools(confLayerShow);
	Lay2ColMap.setFmChars(confLay2Col);
	setColorRefs();
  }
  
  
  
  /** reads a draw file; returns 1 when read (also for a non-draw file),
   0 on open/format errors, 2 on io errors */
  public int readDwg(String name,LibFileList globlflist) {
	// Layer show and the colour map are reset to the config defaults before reading. setLayerInfo
	// then overlays the title block values. LayerNames is not reset here.
	LayerActive = new jcBoolArray(256,false);
	LayerShow.setFmBools(confLayerShow);
	Lay2ColMap.setFmChars(confLay2Col);
  
    //init & read Schdrw file:
    System.out.println("Reading: "+ name);
    jCadFileOpener jcfo = new jCadFileOpener();
    BufferedReader rd;

    try {
      showText("File: " + name + gconf.string_constants[20]);  
      rd = jcfo.readOpen(name,drwPathList,
	  	gconf.string_constants[20]);
    }
    catch(FileNotFoundException e) {
      System.err.println("& - not found [aborted]");
      return 0;
    }
	lflist = new LibFileList();
    fileName = new String(jcfo.getRealName());
    System.out.println("File opened as: "+fileName);
 
    //for io handling:
    jCadReadRoutines jrr = new jCadReadRoutines();
    int[]nts;
  
    // read drw name:
    try {
      // A first line without the draw marker returns 1, the same as success, and leaves the lists
      // as they were. lflist has not been replaced at this point.
      if(rd.readLine().indexOf(gconf.string_constants[31]) < 0) {
	  System.out.println("Not a draw file!!");  
		return 1;
      }
      
      /* next line: vers&chk */
      nts = jrr.readNumbers(rd," ");  
      // The first number must be 1, and the version is in the second.
      if(nts[0] != 1) {
	System.out.println("Bad vers: "+jrr.readbuf); 
	return 0;
      }
      version = nts[1];
      /* next line: coordinates! */
      nts = jrr.readNumbers(rd," ");  
      // The first number must be 5. It is followed by auto and the xmin, xmax, ymin, ymax bounds.
      if(nts[0] != 5) {
	System.out.println("Bad coords: "+jrr.readbuf); 
	return 0;
      }
      auto = nts[1];
      xmin = nts[2];    xmax = nts[3];
      ymin = nts[4];    ymax = nts[5];
      // read library header:
	LibFile newItem = new LibFile(); // - nothing to read into local lib...
      newItem.filename = new String("Local Library");// local lib first!
      lflist.addItem(newItem);	// just local:
	  if(!jrr.readLibFiles(rd, lflist)){
		System.out.println("readLibFiles error!");
		return 0;
	  } 
      int np = lflist.getSize();
      LibFile lfile;
      for(int i = 0; i < np; i++) {
	lfile = lflist.getItem(i);
	// Other libraries are shared with globlflist when a file of the same name is already loaded
	// there. Only the rest are opened through libPathList.
	if(i != 0)		
	  lfile.lelist = findLibInRef(lfile,globlflist);
	if(lfile.lelist == null) {	// need to read:
	  System.out.println("Reading lib: "+lfile.filename);  
	  showText("Reading: "+lfile.filename);    
	  lfile.lelist = new LibEntryList();
	  if(i == 0)  
	    jrr.readLibFileEntries(rd,lfile.lelist);
        else {
	  	BufferedReader rdl;
		try {
          		rdl = jcfo.readOpen(lfile.filename,libPathList,
	  			gconf.string_constants[24]);
		}
		catch(FileNotFoundException e) {
			System.err.println("could not open:" + e);  
			return 0;
		}	
		try {
		  jrr.readLibFileEntries(rdl,lfile.lelist);
		} finally {
		  rdl.close();
		}
	  }
	}
      }
      // Components, rat nets and signals must be read in this order, because that is the order of
      // the stream. Components need lflist, and signals need clist.
      clist = new CompList();
      if(!jrr.readCompList(rd, clist, lflist)) {
		System.out.println("readCompList failed"); 
		return 0;
      } 
      rnlist = new RatNetList();
      if(!jrr.readRatNetList(rd, rnlist)) {
	System.out.println("readRatNetList failed"); 
	return 0;
      } 
      siglist = new SignalList();	// also for Lay
	if(!jrr.readSignalList(rd, siglist, clist)) {
		System.out.println("readSignalList failed"); 
		return 0;
	} 
    }
    catch(IOException e) {
      System.err.println(".drw File "+e);
      return 2;
    } 
    finally {
      try { rd.close(); } catch(IOException e) { }
    }

    // setLayerInfo must run before setColorRefs, because the colour refs are taken from the
    // Lay2ColMap it updates. updateCompix comes last, when all components and library entries
    // exist.
    setLayerInfo();
    setColorRefs();
    
    if(!updateCompix(true)) {
	System.out.println("could not update Comp ix:s"); 
	return 0;
    }
    
	return 1;
  }
  
  
  	// call handled from win object:
  	// returns: 1 when saved, 0 on failure
  
    public int writeDwg(jCadDrwEditWin drwe,String name) {

		// set title block file name:
		int slashi = name.lastIndexOf(File.separator);
		// next is correct for "" case...
		if(slashi > 0)
			TbFileNam = new String(name.substring(slashi+1));
		else TbFileNam = name;
		// The title block properties are refreshed before writing, so the file holds the current
		// signum, file name, date and time.
		updateSaveProps();	// updates signum, file, date & time props in TB

    	jCadWriteRoutines jwr = new jCadWriteRoutines();
	try {jwr.writeDwg(this, gconf, jcm, name);
		// The window's file name is updated only when the write succeeds.
		drwe.fileName = fileName;
		return 1;
	} catch(IOException e) {
	    System.err.println("WriteDwg: "+e);
	    return 0;
	}
    }
    
    LibEntryList findLibInRef(LibFile newfile,LibFileList reflflist) {
      if(reflflist == null) return null;
      int np = reflflist.getSize();	
      LibFile lfile;
      for(int i = 0; i < np; i++) {
	lfile = reflflist.getItem(i);
	// File names must match exactly. null means the library must be read, and this is also
	// returned when reflflist is null.
	if(lfile.filename.compareTo(newfile.filename) == 0)
	  return lfile.lelist;
      }
      return null;
    }
    
  
   /** call for output:
   */

   public void showText(String st){
   	// st must not be empty, since charAt(0) throws on an empty string. A leading '&' appends the
   	// rest of the text to the current text.
   	if( st.charAt(0) == '&') {// add string to existing:
   		jcm.le.setText(jcm.le.getText()+st.substring(1));
	}
   	else jcm.le.setText(st);
   }
   
	public void setColorRefs(){
		// Every Lay2ColMap value must be a valid index into gconf.gcColors.
		for (int i=0; i<256;i++) {
		  colors[i] = gconf.gcColors[
						Lay2ColMap.val[i]
						];
		}
	}
  
	public void setTbVals() {}

	/** updates layershow, layeractive, lay2colmap, layernames,
	signum from title block (TB)
	called after read drw ...
	*/
	public void setLayerInfo(){
	  int[] ti;
	  if((ti = getTbIndexes()) == null) {
		System.out.println("No Title block component!");
		return;
	  }
	  
       String ncolshow = getTbPropVal(gconf.string_constants[79],
	   																",",ti);
	   LayerShow.setFmString(ncolshow);
	   String ncolclr = getTbPropVal(gconf.string_constants[196],
	   																",",ti);
	   // Layers named in the cleared property end up hidden even if they also appear in the show
	   // property.
	   LayerShow.clrFmString(ncolclr);
	   
	   String layActive = getTbPropVal(gconf.string_constants[197],
	   																",",ti);
	   LayerActive.setFmString(layActive);
	   String layNames = getTbPropVal(gconf.string_constants[201],
	   																",",ti);
	   LayerNames.setFmString(layNames);
	   String newcol = getTbPropVal(gconf.string_constants[198],
	   																";",ti);
	   Lay2ColMap.setFmString(newcol);
	   String sigst = getTbPropVal(gconf.string_constants[218],
	   																" ",ti);
	   // A missing, unparsable or negative signum ends as 0. Only schematic windows report it.
	   signum = -1;  
	   if(sigst.length() != 0) {
		try{ signum = Integer.parseInt((new String(sigst)).trim());
		} catch(NumberFormatException ex) {
	  	} 		
	   }	  
	   if(signum < 0) {	// bad!
	   	if(wintype == jCadConst.WIN_TYPE_SCH)
	   		System.out.println(
	   			"Bad "+gconf.string_constants[218]+" value: "+sigst);
	   	signum = 0;	// >= 0 always...
	   }
	}
		private void updateTbProp(int propconst) {
			String[] ncs = new String[1];	// for 1 string
			
	   // may need re-read TB component:
	   String[]cstr = gconf.string_constants;	// cheap 
	   int[] ti;
	   if((ti = getTbIndexes()) == null) {
		System.out.println("No Title block component!");
		return;
	   }
	   Date date;
	   GregorianCalendar gc = null; 
	   
	   if((propconst & 1) != 0){ // set the layer show
	   	LayerShow.setNewStringsSet(confLayerShow);
		updateTbProp(cstr[79],
			LayerShow.strings, ti[0]);
		LayerShow.setNewStringsClrd(confLayerShow);
		updateTbProp(cstr[196],
			LayerShow.strings, ti[0]);
	   }
	   
	   if((propconst & 2) != 0){// set layeractive 
		LayerActive.setStrings();
		updateTbProp(cstr[197],
			LayerActive.strings, ti[0]);
	   }

	   
	   if((propconst & 4) != 0) { // set layernames 
	        LayerNames.setStrings();
		updateTbProp(cstr[201],
		   LayerNames.strings, ti[0]);
	   }
	   
	   if((propconst & 8) != 0) { // set newcol  eg . with diff from conf:
	        Lay2ColMap.setDiffStrings(confLay2Col);
		updateTbProp(cstr[198],
			Lay2ColMap.strings, ti[0]);
	   }
	   
	   if((propconst & 16) != 0) {// set signum
		ncs[0] = new String(""+signum);
		updateTbProp(cstr[218],ncs, ti[0]);		
	   }
	   
	   if((propconst & 32) != 0) { // set TbFileNam
		ncs[0] = new String(TbFileNam);
		updateTbProp("FILE",ncs, ti[0]);		
	   }
	   if((propconst & 64) != 0) { // set DATE
		date = new Date();
	   	gc = new GregorianCalendar();
	   	gc.setTime(date);
		ncs[0] = new String("");
	   	// Built as year/MM/dd, with month and day padded to two digits.
	   	int y = gc.get(Calendar.YEAR);
		ncs[0] = ncs[0] +""+ y+"/";
	        y = gc.get(Calendar.MONTH)+1;
		if(y < 10) 
			ncs[0] = ncs[0] +"0";
		ncs[0] = ncs[0] + y+"/";
	        y = gc.get(Calendar.DAY_OF_MONTH);
		if(y < 10) 
			ncs[0] = ncs[0] +"0";
		ncs[0] = ncs[0] + y ;
		updateTbProp("DATE",ncs, ti[0]);		
	   }
	   if((propconst & 128) != 0) { // set TIME
	   	// Reusing the calendar from the DATE step makes DATE and TIME describe the same instant.
	   	if(gc == null) {// may have been created above!
			date = new Date();	// time    
			gc = new GregorianCalendar();
	   		gc.setTime(date);
		}
		ncs[0] = new String("");
   		// HOUR runs 0 to 11, so 12 is added after noon. For example, HOUR 1 in the PM gives "13",
   		// padded like minutes and seconds to "13:05:09".
   		int y = gc.get(Calendar.HOUR);
		if(gc.get(Calendar.AM_PM) > 0) y = y + 12;
		if(y < 10) 
			ncs[0] = ncs[0] +"0";		
		ncs[0] = ncs[0] +""+ y+":";
	        y = gc.get(Calendar.MINUTE);
		if(y < 10) 
			ncs[0] = ncs[0] +"0";
		ncs[0] = ncs[0] +""+ y+":";
	        y = gc.get(Calendar.SECOND);
		if(y < 10) 
			ncs[0] = ncs[0] +"0";
		ncs[0] = ncs[0] +""+ y ;
		updateTbProp("TIME",ncs, ti[0]);		
	   }
    
   }
   	public void updateLayerShow() {
		updateTbProp(1);
	}
	public void updateTbProps() {
		updateTbProp(1+2+4+8+16);
	}
	
	public void updateSaveProps() {
		updateTbProp(16+32+64+128); //signum,date,time (+filename)			
	}
	
	 
	
	public void updateTbProp(String pn, String[] nv,int ti0) {
	  // update: 
	  // nv - may contain 0(!) or more strings!
	  Comp comp = clist.getItem(ti0);
	  int i = 0;
	  int[] i_ar;
	  int[] oa = new int[0];// old array with indexes to update
	  for(i = 0; i < comp.props.getSize(); i++) {
	    Property prop = comp.props.getItem(i);
	    // The name is matched as a substring, so pn also collects numbered copies such as pn2 and
	    // pn3 that makeProp created earlier.
	    if(prop.name.indexOf(pn) >= 0) {
	      i_ar = new int[Array.getLength(oa)+1];
	      for(int j =0; j < Array.getLength(oa); j++)
		i_ar[j] = oa[j];
	      i_ar[Array.getLength(oa)] = i;
	      oa = i_ar;
	    }
	  }
	  // replace old/add new ones relative to n val. strings (nv):
	  Property prop;
	  int na = Array.getLength(nv);
	  int ox = Array.getLength(oa);
	  for(i =0; i < na && i < ox;i++){ 
	    prop = comp.props.getItem(oa[i]);
	    prop.ft.text =  new String(nv[i]);
	  }
	  // Extra values get new properties named pn, pn2, pn3 and so on (see makeProp). They are
	  // appended after the existing properties.
	  for(; i < na;i++) {	// only if na > ox!
	    prop =  makeProp(pn,i);
	    prop.ft.text = nv[i];
	    comp.props.addItem(prop);
	  }
	  // Deleting from the highest collected index down keeps the lower indexes in oa valid. No
	  // properties were appended in this case, because na < ox.
	  for(; i < ox;) {	// only if na < ox!
	    comp.props.delItem(oa[--ox]);	// always delete the last ones!
	  }
	}
	Property makeProp(String pn,int ix) {
	  // returns a simple Property object with just the name 
	  // not nec. unique, also the FText is not nec. set fully
	  // (the text field may be left to set after call)
	  Property prop = new Property();
	  prop.x = 0; prop.y = 0;
	  prop.attached = false;
	  prop.name = new String(pn);
	  // ix 0 keeps the bare name; ix 1 gives name+"2", ix 2 gives name+"3".
	  if(ix > 0) prop.name = prop.name+""+(ix+1);
          prop.ft = new FText();	// defaults
	  prop.ft.just = '>';
	  prop.ft.font = 0;
	  prop.ft.layer = 0;	// def for new ones
	  prop.ft.rotation = 1;	// def for new ones
	  return prop;
	}

  
 /*---------searching component properties --------------- */
	/** returns all texts prop. vals. in a string 
	  composed by val+sep for the attributes 
	  that have a name including the tag value
	  loc - if true : only local/nongeneric (comp spec.) prop. vals.
	  glo - if true : only global props. (eg from symbol lib)
	  iv - array with component indexes, must have exactly the length 3 if others are true!
	  	first is always set (clist)
	  	second, symbol ix (lflist)
	  	third, symbol prop index (lelist)
	*/
	public String getTbPropVal(String tag, String sep) {
		int[] ti;
		if((ti = getTbIndexes()) == null) {
			System.out.println("No Title block component!");
			return new String("");
		}
		return getTbPropVal(tag,sep, false,false,ti);
	}
	
	public String getTbPropVal(String tag, String sep,int[] i_ar) {
		return getTbPropVal(tag,sep,false,false,i_ar);
	}
	
	public String getTbPropVal(String tag, String sep,
							  boolean glo, boolean loc,
							  int[] i_ar) {
	  Comp comp;
	  LibEntry le;
	  Property prop;
	  String val = new String("");
	  int i = 0;
	  boolean okay = false;
	  // By default local properties are used, and global ones only if no local name matched. Each
	  // matched value is followed by sep, so a non-empty result ends in sep.
	  if(loc || (!loc && !glo)) {//local props fr. comp first:
	    comp = clist.getItem(i_ar[0]);
	    for(i = 0; i  < comp.props.getSize(); i++) {
	      prop = comp.props.getItem(i);
	      if(prop.name.indexOf(tag) >= 0) {
		val = val + prop.ft.text + sep;
	        okay = true;
	      }
	    }
	  }
	  // check global props:
	  if(glo ||(!loc && !glo && !okay)) {//glob.props fr. entry
	    le = lflist.getItem(i_ar[1]).lelist.getItem(i_ar[2]);          
	    for(i = 0; i  < le.props.getSize(); i++) {
	      prop = le.props.getItem(i);
	      if(prop.name.indexOf(tag) >= 0) 
		val = val + prop.ft.text + sep;
	    }	
	  }
	  return val;
	}
	
	public int[] getTbIndexes() {
	  int[] iv = new int[3]; 
	  int i;
	  for(i = 0; i < clist.getSize(); i++) {
	    // The first component whose name contains tbname is taken. iv[1] and iv[2] hold the last
	    // matching library entry, and they stay 0 when the entry is not found.
	    if(clist.getItem(i).name.indexOf(tbname) >= 0) {
	      iv[0] = i;
	      break;
	    }
	  }
	  if(i == clist.getSize()) return null;// no tb comp!
	  for(int j = 0; j < lflist.getSize(); j++) {	// its library and entry
	    LibEntryList lel = lflist.getItem(j).lelist;
	    for(int k = 0; lel != null && k < lel.getSize(); k++)
	      if(lel.getItem(k) == clist.getItem(i).le) { iv[1] = j; iv[2] = k; }
	  }
	  return iv;
	}	
	
	public Comp getTbComp() {// gets the title block comp (name contains tbname)	
	  Comp comp = null;
	  int[] ti;
	  if((ti = getTbIndexes()) != null) 
	    comp = clist.getItem(ti[0]);
	  return comp;
	}

	/**
	 * With updLocPins false nothing is changed and true is returned.
	 */
	public boolean updateCompix(boolean updLocPins) {
	// called after reading a draw
	// and updates the pin ix (rev. to LibEntry)
    	int i, np;
    	Comp comp;
    	np = clist.getSize();
    	for(i = 0; i < np; i ++) {
      		comp = clist.getItem(i);
      		if(updLocPins && !updatePinix(comp)) {
			System.out.println("updateCompix: updatePinix failed");
			return false;
      		}
    	}
	return true;
	}

	public boolean updatePinix(Comp comp) {
	// updates the local pin ixs
	// accordant to comp le field
	LibEntry le = comp.le;
	LocalPin lpin;
	PinDesc pdesc;
	int i, ni;
	int k, ik;
	boolean once;
	ni = comp.lpl.getSize();
	for(i = 0; i < ni; i++) {
		lpin = comp.lpl.getItem(i);
	    ik = le.pdescs.getSize();
	    once = false;
	    // The first pin description whose text equals oldname wins. One unmatched pin fails the
	    // whole component, though pins before it are already updated.
	    for(k = 0; k < ik && !once; k++) {
	      pdesc = le.pdescs.getItem(k);
	      if(lpin.oldname.compareTo(pdesc.lft.ft.text) == 0) {
		lpin.ix = k;
		once = true;
	      }
	    }
	    if(!once) {
	      System.out.println("Could not find pin: "+lpin.oldname
			         +" in LibEntry: "+le.name);
		return false;
	    }
	}
	return true;
	}
	
	
	/**gets a local or global prop. by name.
	normal route is: local then global. 
	returns null if not found
	*/	 
  	public Property getEffCompPropByName(Comp c,String name){
		Property prop = null;
		if((prop = getLocalCompPropByName(c,name)) != null)
			return prop;
		else {
			return getGlobalCompPropByName(c,name);
		}
  	}
  	
  	public Property getGlobalCompPropByName(Comp c,String name){
	LibEntry le = c.le;
	Property lprop;
	int k;
	  for(k = 0; k < le.props.getSize(); k++) {
		lprop = le.props.getItem(k);
		// Names are matched exactly here, unlike the substring matching of the title block
		// lookups.
		if(lprop.name.equals(name))
	    		return lprop;
	  }
	  return null;
  	}
  	
  	public Property getLocalCompPropByName(Comp c,String name){
	Property lprop;
	int k;	
    	  for(k = 0; k < c.props.getSize(); k++) {
      		lprop = c.props.getItem(k);
      		if(lprop.name.equals(name))
			return lprop;
	}
	return null;
  }
	
	/** builds a new location value from the comp location index
	* and a unique number.
	* Depend on Title block values
	*/
	public String buildNewLocVal(Comp c) {// c does not have loc val!!
		String newVal = new String("");
		String norval = null;
		Comp tb;
		Property prop;
	
		prop = getEffCompPropByName(c,cstr[50]);
		if(prop != null) norval = prop.ft.text;
		if(norval == null) return null;// wrong call?!?
		if((tb = getTbComp()) != null) {
			prop = getEffCompPropByName(tb,cstr[700]);
			if(prop != null) norval = prop.ft.text; 
		}
		
		// add local location index
		prop = getGlobalCompPropByName(c,cstr[54]);
		if(prop != null) newVal = newVal + prop.ft.text; 

		// Mode comes from the component's cstr[50] property, overridden by the title block's
		// cstr[700] property. In mode "1" a column shorter than two characters gets a leading "0".
		// For example, prefix "R" and column "3" give "R03", then "R031" once a number is
		// appended.
		if(norval.equals("1")){
			// column from tb
			if(tb != null) {
				prop = getEffCompPropByName(tb,cstr[62]);
				if(prop != null) {
					if(prop.ft.text.length() < 2) newVal = newVal+ "0";
					newVal = newVal + prop.ft.text; 
				}
			}
			return appendUniqueLocNum(newVal);
		}
		else {
			if(norval.equals("2")) 
				return appendUniqueLocNum(newVal);
			}
		return null;// error
	}
	
	/** appends to val the first number, starting at the title block
	global index (or 1), that gives a unique loc value, and returns it
	*/
	public String appendUniqueLocNum(String val){
		int rev = 1;
		Comp c;
		Property prop;
		String qv;
		if((c = getTbComp()) != null) {	// current accessible glob_index:
			prop = getEffCompPropByName(c,cstr[701]);
			if(prop != null)
				try{ rev = Integer.parseInt(prop.ft.text); // next uniq. nr
				} catch(NumberFormatException ex) {	
				}
		}
		// Numbering starts at the title block cstr[701] value, or 1 if that is missing or
		// unparsable. For example, "R03" tries "R031", then "R032", and so on, until no component
		// has the value.
		do {
			qv = new String(val+rev);
			rev++;
		} while(!testUniqueLocNum(qv));
		return qv;
	}
	

	
	public boolean testUniqueLocNum(String val) {
	// checks, if val is unique global loc
	Property prop;
	int i;	
	int np = clist.getSize();
		for(i = 0; i < np; i++) {
			// Uniqueness is checked against each component's effective cstr[54] value, local
			// first, then global.
			prop = getEffCompPropByName(clist.getItem(i),cstr[54]);
			if(prop != null && val.equals(prop.ft.text)) return false;
		}
		return true;	// did not find same.
	}
	
	public void makeSigDot() {
		TLine tline;
		sigdot = new TLineList();
		// Only schematic windows get the dot shape, and layout windows keep an empty list. Eight
		// segments form a closed ring of radius 30 around the origin, and the last two cross it
		// diagonally.
		if(wintype == jCadConst.WIN_TYPE_SCH) {
			sigdot= new TLineList();
	    		tline = new TLine();
	    		tline.x1 = -30; tline.y1 =  0;
	    		tline.x2 = -25; tline.y2 = -25;
	    		sigdot.addItem(tline);
	    		tline = new TLine();
	    		tline.x1 = -25; tline.y1 = -25;
	    		tline.x2 =   0; tline.y2 = -30;
	    		sigdot.addItem(tline);
	    		tline = new TLine();
	    		tline.x1 =   0; tline.y1 = -30;
	    		tline.x2 =  25; tline.y2 = -25;
	    		sigdot.addItem(tline);
	    		tline = new TLine();
	    		tline.x1 =  25; tline.y1 = -25;
	    		tline.x2 =  30; tline.y2 =  0;
	    		sigdot.addItem(tline);
	    		tline = new TLine();
	    		tline.x1 =  30; tline.y1 =  0;
	    		tline.x2 =  25; tline.y2 =  25;
	    		sigdot.addItem(tline);
	    		tline = new TLine();
	    		tline.x1 =  25; tline.y1 =  25;
	    		tline.x2 =   0; tline.y2 =  30;
	    		sigdot.addItem(tline);
	    		tline = new TLine();
	    		tline.x1 =    0; tline.y1 =  30;
	    		tline.x2 =  -25; tline.y2 = 25;
	    		sigdot.addItem(tline);
	    		tline = new TLine();
	    		tline.x1 =  -25; tline.y1 =  25;
	    		tline.x2 =  -30; tline.y2 = 0;
	    		sigdot.addItem(tline);
	    		tline = new TLine();
	    		tline.x1 = -25; tline.y1 = -25;
	    		tline.x2 =  25; tline.y2 =  25;
	    		sigdot.addItem(tline);
	    		tline = new TLine();
	    		tline.x1 = 25; tline.y1 = -25;
	    		tline.x2 = -25; tline.y2 =  25;
	    		sigdot.addItem(tline);
		}
	}
	
	
}
