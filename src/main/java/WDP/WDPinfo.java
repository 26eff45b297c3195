/*
 * Converts a schematic drawing's model into a netlist of signals and components, and reads and
 * writes that netlist in a line-based text format. fillFmDwg builds the public sigs and comps
 * lists from a drawing's title block, signal list and component list, fillFmWDPFile rebuilds them
 * by parsing a file, and writeWDPFile serializes them. Pins refer to signals by index into sigs,
 * so sigs must be filled before pins are resolved, and its order must not change while comps is in
 * use. File parsing counts problems in the shared errors field, which every reader loop checks so
 * it can stop early; initRegs resets all of this state before each fill.
 */
package WDP;

import Conf.jCadGConfig;

import DRW.DRWinfo;

import Structs.Comp;
import Structs.LibEntry;
import Structs.LocalPin;
import Structs.PinDesc;
import Structs.Property;
import Structs.Signal;
import Structs.SignalPoint;
import Structs.SimpleProperty;

import Lists.CompList;
import Lists.LibFileList;
import Lists.PropertyList;
import Lists.SignalPointList;
import Lists.StringList;

import Misc.jCadFileOpener;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Holds one netlist: header strings, a signal table and a component table whose pins point into
 * the signal table.
 */
public class WDPinfo {
    /**
     * Each WDPPin.sigix is an index into this list; -1 means the pin has no connection and is
     * written as NC.
     */
    public WDPSigList sigs;
    public WDPCompList comps;
    /**
     * Set only when a drawing has no title block; errors counts format problems found while
     * reading a file and is what fillFmWDPFile returns.
     */
    public String errstr;
    public int errors;
    public String title;
    /**
     * Sheet and total sheet count are kept as text, default "0", and are written joined as
     * sheet/of.
     */
    public String sheet;
    public String title2;
    public String of;
    public String drawname;
    /**
     * Filled only from a file; when it is null the writer falls back to drawname.
     */
    public String wdpname;
    public String project;
    jCadGConfig gconf;
    
    public WDPinfo(jCadGConfig in_gconf) {
        gconf = in_gconf;
        initRegs();
    }
    
    
    /**
     * Both fill methods call this first so that a reused object never mixes the results of two
     * loads.
     */
    public void initRegs() {
        title = null;
        title2 = null;
        sheet = new String("0");
        of = new String("0");
        drawname = null;
        wdpname = null;
        project = null;
        comps = new WDPCompList();
        sigs = new WDPSigList();
        errstr = new String("");
        errors = 0;
    }
    
    
    /**
     * Returns 0 on success and 1 when no component name starts with "TITLE BLOCK"; in that case
     * errstr explains and the lists stay empty.
     */
    public int fillFmDwg(DRWinfo drw) {

        Comp tbc;
        initRegs();

        tbc = findCompByNameStart("TITLE BLOCK", drw.clist);
        
        if (tbc != null) {
            title = getPropValByName("TITLE", tbc, drw.lflist);
            title2 = getPropValByName("TITLE2", tbc, drw.lflist);
            sheet = getPropValByName("SHEET", tbc, drw.lflist);
            of = getPropValByName("OF", tbc, drw.lflist);
            drawname = getPropValByName("FILE", tbc, drw.lflist);  
            project = getPropValByName("PROJECT", tbc, drw.lflist);     
        } else {
            errstr = new
                    String("No TITLE component in: " + drw.fileName);
            return 1;
        }
        
        // One WDPSig is made per drawing signal in the same order, so a drawing signal index is
        // also an index into sigs; getSignalIxForCompPin depends on this.
        int nsig = drw.siglist.getSize();
        
        int isg;
        
        for (isg = 0; isg < nsig; isg++) {
            WDPSig ws = new WDPSig();
            Signal sg = drw.siglist.getItem(isg);
            
            if (sg.name != null && sg.name.length() != 0) {
                ws.aliases.addItem(sg.name);
            }
            
            // Only the first signal point is passed in, and findSigPNames recurses through its
            // subtree, so each signal needs at least one point.
            findSigPNames(sg.sigpl.getItem(0), ws.aliases);
            
            int ia;
            
            // Scans from the last alias back and takes the first one not starting with '%' as the
            // name, removing it from the aliases; index 0 is accepted regardless. Example: [A,
            // %N1, B] gives name B and aliases [A, %N1]; [%X, %Y] gives name %X and aliases [%Y].
            // An empty list leaves the name null.
            for (ia = ws.aliases.getSize() - 1; ia >= 0 && ws.name == null; --ia) {
                String a = ws.aliases.getItem(ia);
                if (!a.startsWith("%") || ia == 0) {
                    ws.name = a;
                    ws.aliases.delItem(ia);
                }
            }

            /*
             * Look for signal properties !!!
             */
            int spropnum = sg.sprops.getSize();
            int isp;
            // Copies each signal property into the netlist signal so it can be written later as an
            // SPROP block.
            for (isp = 0; isp < spropnum; ++isp) {
                SimpleProperty sprop = sg.sprops.getItem(isp);
                WDPProp wprop = new WDPProp();
                wprop.name = new String(sprop.name);
                wprop.value = new String(sprop.value);
                ws.sigprops.addItem(wprop);
            }
            
            sigs.addItem(ws);
        }
        
        nsig = drw.clist.getSize();
        int isc = 0;
        
        // Only components with a non-empty MNAME become netlist components; every other component
        // is skipped.
        while (isc < nsig) {
            String mname = getPropValByName("MNAME", drw.clist.getItem(isc), 
                    drw.lflist);
                    
            if (mname == null || mname.length() == 0) {
                isc++;
                continue;
            }
            
            StringList pnlst = new StringList();
            // isc is advanced here, so for the rest of this pass it is one past csrc's index;
            // getSignalIxForCompPin subtracts that one again.
            Comp csrc = drw.clist.getItem(isc++);
            WDPComp wc = new WDPComp();
            wc.name = new String(mname);
            
            /*
             * Pickup properties from Component (and LibEntry) 
             */
            int npr, ipr;
            LibEntry le = csrc.le;
            npr = csrc.props.getSize();
            
            // Collects the union of property names, component first and then library entry, with
            // addUnique so each name appears once. Values come from getPropValByName, so a
            // component value overrides the library value.
            for (ipr = 0; ipr < npr; ++ipr)
                pnlst.addUnique(csrc.props.getItem(ipr).name);
            npr = le.props.getSize();
            
            for (ipr = 0; ipr < npr; ++ipr)
                pnlst.addUnique(le.props.getItem(ipr).name);
            
            npr = pnlst.getSize();
            
            for (ipr = 0; ipr < npr; ++ipr) {
                String pn = pnlst.getItem(ipr);
                String pv = getPropValByName(pn, csrc, drw.lflist);
                // Blank values are reported and dropped, so they never reach the netlist.
                if (pv == null || pv.trim().length() == 0) {
                    System.out.println("WARNING - Component: " + 
                        wc.name + " property: " + pn + " has zero length value");
                    continue;
                }
                // Names starting with '%' are never stored as properties; handleSpecProp acts only
                // on %PIN and ignores the rest.
                if (pn.charAt(0) == '%') {
                    handleSpecProp(pn, pv, wc);
                    continue;
                }
                
                // MNAME has already become the component name, so it is not repeated as a
                // property.
                if (!pn.equals("MNAME")) {
                    WDPProp wp = new WDPProp();
                    wp.name = new String(pn);
                    wp.value = new String(pv);
                    wc.props.addItem(wp);
                }
            }
            
            // Now add pins from pin descriptions
            
            int ic, nc;
            // One pin is made per library pin description, in description order, so the pin order
            // follows the library entry.
            nc = le.pdescs.getSize();
            
            for (ic = 0; ic < nc; ++ic) {
                PinDesc pdc = le.pdescs.getItem(ic);
                LocalPin lpa = null;
                WDPPin wp = new WDPPin();
                int npa, ipa;
                npa = csrc.lpl.getSize();
                
                // A local pin whose ix equals this description index and whose ft_valid is set
                // overrides the displayed pin name. If several match, the last one wins, and that
                // same pin supplies the property overrides.
                for (ipa = 0; ipa < npa; ++ipa) {
                    LocalPin lpb = csrc.lpl.getItem(ipa);
                    if ((lpb.ix == ic) && lpb.ft_valid) {
                        lpa = lpb;
                        wp.name = 
                            new String(lpa.ft.text);
                    }
                }
                
                if (wp.name == null)
                    wp.name = new String(pdc.lft.ft.text);
                    
                // ic + 1 is passed as a 1-based pin number; isc is already one past the
                // component's 0-based index.
                wp.sigix = getSignalIxForCompPin(drw, isc, ic + 1);
                getPinProps(wp.pinprops,pdc, lpa);
                
                wc.pins.addItem(wp);
            }
            
            comps.addItem(wc);
        }
        
        return 0;
    }
    
    
    
    /**
     * Open a .WDP (netlist) file and populate the fields of
     * this object from there.
     */
    public int fillFmWDPFile(String fname, StringList pl) {
        // Returns 0 on success, 1 if the file is not found, 2 on an I/O error (including the
        // stream ending early), and otherwise the number of format errors counted.
        initRegs();

        BufferedReader br;
        jCadFileOpener jfo = new jCadFileOpener();
        
        try {
            // Turning end of stream into EOFException lets every reader method call string methods
            // on the line without a null check; it is caught below as an IOException, giving
            // return 2.
            br = new BufferedReader(jfo.readOpen(fname, pl, ".wdp")) {
                public String readLine() throws IOException {	// the file ends before its END
                    String s = super.readLine();
                    if (s == null) throw new EOFException();
                    return s;
                }
            };
        } catch (FileNotFoundException e) {
            System.err.println("& - not found [aborted]");
            return 1;
        }
        
        System.out.println("Opened: " + jfo.getRealName());

        try {
            // Header order is title, title2, sheet/of, name and project, the same order
            // writeWDPFile uses.
            title = readWdpFileString(br);
            title2 = readWdpFileString(br);
            
            String line = br.readLine();
            int isl = line.indexOf('/');

            // The '/' must exist and must not be the first character. Example: "3/7" gives sheet
            // "3" and of "7", "/7" is rejected, and "3/" gives an empty of.
            if (isl <= 0 || line.length() <= isl) {
                System.out.println("Bad sheet/of line: " + line);
                errors++;
                
                return errors;
            }

            sheet = new String(line.substring(0, isl));
            of = new String(line.substring(isl + 1));
            wdpname = readWdpFileString(br);
            project = readWdpFileString(br);
        
            // Records are read until readWdpFileComp reports END or an error (any return other
            // than 1), or until an error has been counted.
            for (;;) {
                if (errors != 0)
                    break;
                int ret = readWdpFileComp(br);
                if (ret != 1)
                    break;
            }
            
            if (errors != 0)
                System.out.println("Aborted due to errors");
                
        } catch (IOException e) {
            System.err.println(".wdp File " + e);
            
            return 2;
        } finally {
            try { br.close(); } catch (IOException e) { }
        }

        return errors;
    }

    
    /**
     * Write this object to a WDP file.
     */
    public int writeWDPFile(String fname) {
        // Returns 0 on success and 1 if the file cannot be opened or a write fails; the extension
        // is taken from the configuration's string table.
        DataOutputStream os;
        jCadFileOpener jfo = new jCadFileOpener();

        System.out.println("wdpinfo writing");
        
        try {
            os = jfo.writeOpen(fname, "." +
                jCadGConfig.string_constants[22]);

            if (os == null) {
                System.out.println("Could not open: " + 
                     jfo.getRealName());
                
                return 1;
            }

            try {
                // Null header strings are written as the NULL keyword, which readWdpFileString
                // turns back into null.
                writeWDPString(os, title);
                writeWDPString(os, title2);
                writeWDPString(os, sheet + "/" + of);
            
                // Objects loaded from a file carry wdpname, while objects filled from a drawing
                // carry only drawname.
                if (wdpname == null) {
                    writeWDPString(os, drawname);
                } else {
                    writeWDPString(os, wdpname);
                }

                writeWDPString(os, project);
                int nsigs = sigs.getSize();
                // Marks signals whose properties have already been written, so each signal's SPROP
                // block appears once, after the first pin that references it.
                boolean[] isb = new boolean[nsigs];
            
                for (int isg = 0; isg < nsigs; ++isg) {
                    isb[isg] = false;
                    WDPSig sg = sigs.getItem(isg);
                    int na = sg.aliases.getSize();
                
                    // Each alias becomes its own SYNONYM record holding the name and that alias,
                    // and the reader merges these back into one signal. A signal with no aliases
                    // writes nothing here; the reader recreates it from the pin references.
                    for (int ia = 0; ia < na; ++ia) {
                        String al = sg.aliases.getItem(ia);
                        os.writeBytes("\n");
                        writeWDPKeyWord(os, "SYNONYM");
                        writeWDPString(os, sg.name);
                        writeWDPString(os, al);
                        writeWDPKeyWord(os, "END");
                    }
                }

                int nc = comps.getSize();
            
                for (int ic = 0; ic < nc; ++ic) {
                    WDPComp c = comps.getItem(ic);
                    os.writeBytes("\n");
                    // A component record is its name, its properties with no bracket keywords,
                    // END, its pins, and a closing END.
                    writeWDPString(os, c.name);
                
                    writeWDPPropList(os, c.props, null, null);

                    writeWDPKeyWord(os, "END");
                    int np = c.pins.getSize();
                
                    for (int ip = 0; ip < np; ++ip) {
                        WDPPin p = c.pins.getItem(ip);
                        writeWDPString(os, p.name);
                    
                        // The PPROP/PEND block is written only when the pin has properties, and
                        // the reader treats it as optional.
                        writeWDPPropList(os, p.pinprops, "PPROP", "PEND");

                        if (p.sigix == -1) {
                            writeWDPString(os, "NC");
                        } else {
                            // Any sigix other than -1 must be a valid index into sigs.
                            WDPSig s = sigs.getItem(p.sigix);
                            writeWDPString(os, s.name);
                        
                            if (!isb[p.sigix]) {
                                isb[p.sigix] = true;
                                writeWDPPropList(os, s.sigprops, "SPROP", "SEND");
                            }
                        }
                    }

                    writeWDPKeyWord(os, "END");
                }

                // The first END is what stops the reader's record loop in fillFmWDPFile.
                writeWDPKeyWord(os, "END");
                writeWDPKeyWord(os, "END");
            } finally {
                os.close();
            }
        } catch (IOException e) {
            System.out.println("Write error: " + e);
            
            return 1;
        }

        return 0;
    }

    
    /**
     * For %PIN the value is a comma list of name=signal pairs. Example: "1=VCC, 2=GND" adds pin 1
     * on VCC and pin 2 on GND, creating any signal not already present. A token that does not
     * split into exactly two parts on '=', such as "a=b=c" or "=b", is skipped.
     */
    public void handleSpecProp(String pn, String pv, WDPComp c) {
        if (pn.equals("%PIN")) {
            StringTokenizer st;
            String tok;
            
            for (st = new StringTokenizer(pv, ","); st.hasMoreTokens();) {
                tok = st.nextToken();
                
                StringTokenizer pt = new StringTokenizer(tok, "=");
                
                if (pt.countTokens() == 2) {
                    WDPPin p = new WDPPin();
                    p.name = new String(pt.nextToken().trim());
                    String sn = new String(pt.nextToken().trim());
                    p.sigix = getSigsIxForName(sn, true);
                    c.pins.addItem(p);
                }
            }
            
            return;
        }
    }

    
    /**
     * Copies the description's properties first, then overlays the local pin's properties: a name
     * already present gets the new value, and a new name is appended. Either source may be null.
     */
    public void getPinProps(WDPPropList dst, PinDesc pdc, LocalPin lpin) {
        PropertyList lst1, lst2;
        lst1 = null;
        lst2 = null;
        
        
        if (pdc != null)
            lst1 = pdc.props;
            
        if (lpin != null)
            lst2 = lpin.props;
            
        if (lst1 != null) {
            int nl1 = lst1.getSize();
            
            for (int ip = 0; ip < nl1; ++ip) {
                Property pr = lst1.getItem(ip);
                WDPProp pw = new WDPProp();
                pw.name = new String(pr.name);
                pw.value = new String(pr.ft.text);
                dst.addItem(pw);
            }
        }

        if (lst2 == null)
            return;
            
        int nl2 = lst2.getSize();
        
        for (int ip = 0; ip < nl2; ++ip) {
            Property pr = lst2.getItem(ip);
            WDPProp wpr = null;
            int ndst = dst.getSize();
            
            // If dst holds the same name more than once, only the last match is updated.
            for (int id = 0; id < ndst; ++id) {
                WDPProp pdst = dst.getItem(id);
                if (pdst.name.equals(pr.name)) {
                    wpr = pdst;
                }
            }
            
            if (wpr == null) {
                wpr = new WDPProp();
                wpr.name = new String(pr.name);
                dst.addItem(wpr);
            }
            
            wpr.value = new String(pr.ft.text);
        }
    }

    
    /**
     * Returns the index of the first signal whose name or any alias equals name. If nothing
     * matches, it returns -1 when doI is false; when doI is true it appends a new signal and
     * recurses once with doI false, which finds it at the last index.
     */
    public int getSigsIxForName(String name, boolean doI) {
        int numsig = sigs.getSize();
        
        for (int isg = 0; isg < numsig; ++isg) {
            WDPSig a = sigs.getItem(isg);
            
            if (name.equals(a.name))
                return isg;
                
            int na = a.aliases.getSize();
            
            for (int ip = 0; ip < na; ++ip) {
                if (name.equals(a.aliases.getItem(ip)))
                    return isg;
            }
        }
        
        if (!doI)
            return -1;
        WDPSig s = new WDPSig();
        s.name = new String(name);
        sigs.addItem(s);
            
        return getSigsIxForName(name, false);
    }

    
    /**
     * ci is the 1-based component position, hence the minus one. The index of the first drawing
     * signal connected to the pin is also valid in sigs because the two lists run in parallel; -1
     * means unconnected.
     */
    public int getSignalIxForCompPin(DRWinfo drw, int ci, int pi) {

        Comp pcmp; // ptr to original component
        pcmp = drw.clist.getItem(ci - 1);
        
        int nsg = drw.siglist.getSize();
        
        for (int isg = 0; isg < nsg; ++isg) {
            if (drw.siglist.getItem(isg).connectedTo(pcmp, pi))
                return isg;
        }
        
        System.out.println("No signal for compnum: " + ci + " pinnum: " + pi);
        
        /*
         * Debug...
         */
        for (int isg = 0; isg < nsg; ++isg) {
            System.out.println("Signal: " + drw.siglist.getItem(isg).name);
            
            SignalPointList spl = drw.siglist.getItem(isg).getFlatSignalPointList();
            int nspt = spl.getSize();
            
            for (int ispt = 0; ispt < nspt; ++ispt) {
                spl.getItem(ispt);
            }
        }
        
        return -1;
    }
    

    /**
     * The component's own properties are searched before its library entry's, so a value on the
     * component wins. Returns the property's displayed text, or null if neither has the name.
     */
    public String getPropValByName(String name, Comp c, LibFileList lfl) {
        int nlen = c.props.getSize();
        
        for (int ip = 0; ip < nlen; ++ip) {
            Property pr = c.props.getItem(ip);
            if (pr.name.equals(name))
                return pr.ft.text;
        }
        
        LibEntry le = c.le;
        
        nlen = le.props.getSize();
        
        for (int ip = 0; ip < nlen; ++ip) {
            Property pr = le.props.getItem(ip);
            if (pr.name.equals(name))
                return pr.ft.text;
        }
            
        return null;    
    }

    
    /**
     * Returns the first component, in list order, whose name starts with the prefix.
     */
    public Comp findCompByNameStart(String nm, CompList cl) {
        
        int nlen = cl.getSize();
        
        for (int ic = 0; ic < nlen; ++ic) {
            Comp c = cl.getItem(ic);
            if (c.name.startsWith(nm))
                return c;
        }
        
        return null;
    }

    
    /**
     * A depth-first walk adds each labelled point's text once, parents before children; this order
     * decides which label fillFmDwg picks as the signal name.
     */
    public void findSigPNames(SignalPoint sp, StringList sl) {
        if (sp.hastext)
            addUniqName(sl, sp.text.text);

        int nspt = sp.spl.getSize();
        
        for (int ispt = 0; ispt < nspt; ++ispt)
            findSigPNames(sp.spl.getItem(ispt), sl);
    }

    
    /**
     * Keeps insertion order, which the name choice in fillFmDwg relies on.
     */
    public void addUniqName(StringList sl, String nm) {
        int nslst = sl.getSize();
        
        for (int ic = 0; ic < nslst; ++ic) {
            if (sl.getItem(ic).equals(nm))
                return;
        }
        
        sl.addItem(nm);
    }

    /**
     * Read a NULL or String from WDP File. 
     * When errors result, check errors number.
     * @param br BufferedReader to read from
     * @exception IOException
     * @return String from file or null
     */
    public String readWdpFileString(BufferedReader br) throws IOException {
        String line;
        line = br.readLine();

        // Lines under two characters count as an error, including a lone space.
        if (line.length() < 2) {
            System.out.println("Bad wdp line: " + line);
            errors++;
            
            return null;
        }
        
        if (line.charAt(0) == ' ')
            return new String(line.substring(1));

        if (line.equals("NULL"))
            return null;
        
        // Any other line is reported but not counted in errors, and yields null.
        System.out.println("Bad WDP file string: " + line);

        return null;
    }

    
    /**
     * Read a component from a .wdp file
     */
    public int readWdpFileComp(BufferedReader br) throws IOException {
        // Returns 1 when a component, synonym or special record was read, and 0 on END or an
        // error. One short line, such as the blank separator the writer emits, is skipped; a
        // second one in a row is an error.
        String line = br.readLine();
        
        if (line.length() < 2)
            line = br.readLine();
        
        if (line.length() < 2) {
            errors++;
            System.out.println("Blank line in wdp file");
            
            return 0;
        }

        if (line.equals("END"))
            return 0;
            
        WDPComp wc = new WDPComp();
        
        // A leading space marks an ordinary component: properties are read up to END, then pins up
        // to END.
        if (line.charAt(0) == ' ') {
            wc.name = new String(line.substring(1));
            
            int ret;
            
            for (;;) {
                if (errors != 0)
                    break;
                    
                ret = readWdpFileProp(br, wc.props, "END");
                
                if (ret == 0)
                    break;
            }
            
            for (;;) {
                if (errors != 0)
                    break;
                    
                ret = readWdpFileSig(br, wc.pins);
                
                if (ret == 0)
                    break;
            }
        } else if (line.equals("SYNONYM")) {
            /* Read a synonym list */
            StringList sl = new StringList();
            // The listed names are merged onto the first existing signal that matches any of them;
            // if none matches, a signal named after the first name is created. Every other name
            // becomes an alias. Example: SYNONYM A B, where B already exists, adds A as an alias
            // of B's signal.
            readWdpFileSpecComp(br, sl);
            int nln = sl.getSize();
            
            int il,isig;
            isig = -1;
            
            for (il = 0; il < nln && isig == -1; ++il) { 
                isig = getSigsIxForName(sl.getItem(il), false);
            }
            
            if (isig == -1)
                isig = getSigsIxForName(sl.getItem(0),true);
            
            WDPSig s = sigs.getItem(isig);
            
            for (il = 0; il < nln; ++il) {
                String sgn = sl.getItem(il);
                
                if (!sgn.equals(s.name))
                    s.aliases.addUnique(sgn);
            }
                        
            return 1;
        } else if (line.equals("PARAMETER") || line.equals("DEFINE") || line.equals("DECLARE")) {
            wc.name = new String(line);
            wc.isSpecial = true;
            readWdpFileSpecComp(br, wc.descs);

        } else {
            errors++;
            System.out.println("Bad WDPComp name: " + line);
            
            return 0;
        }
        
        System.out.println("Added wdpcomp: " + wc.name);
        comps.addItem(wc);
            
        return 1;
    }

    
    /**
     * Returns 1 after reading a name line and a value line, each of which must start with a space
     * and be at least two characters long. Returns 0 at the end keyword, or on a bad line after
     * counting an error.
     */
    public int readWdpFileProp(BufferedReader br, WDPPropList pl, String end) throws IOException {
        String ln;
        
        ln = br.readLine();
        if (ln.equals(end))
            return 0;
            
        WDPProp p = new WDPProp();
    
        if (ln.length() > 1 && ln.charAt(0) == ' ') {
            p.name = new String(ln.substring(1));
            ln = br.readLine();
            
            if (ln.length() > 1 && ln.charAt(0) == ' ') {
                p.value = new String(ln.substring(1));
                pl.addItem(p);
                
                return 1;
            }
            
            System.out.println("Bad prop value: " + ln);
            errors++;
            
            return 0;
        }
        
        System.out.println("Bad prop name: " + ln);
        errors++;
        
        return 0;
    }

    
    /**
     * Reads a pin: its name, an optional PPROP block, the signal name line, then an optional SPROP
     * block. An unknown signal name creates a new signal. Returns 1 per pin and 0 at END or on
     * error.
     */
    public int readWdpFileSig(BufferedReader br, WDPPinList pl) throws IOException {
        String ln = br.readLine();
        
        if (ln.equals("END"))
            return 0;
            
        WDPPin p = new WDPPin();
        
        if (ln.length() > 1 && ln.charAt(0) == ' ') {
            p.name = new String(ln.substring(1));
            ln = br.readLine();
            
            int ret;
            
            if (ln.equals("PPROP")) {
                for (;;) {
                    if (errors != 0)
                        break;
                    ret = readWdpFileProp(br, p.pinprops, "PEND");
                    
                    if (ret != 1)
                        break;
                }
                ln = br.readLine();
            }
            if (ln.length() > 1 && ln.charAt(0) == ' ') {
                p.sigix = getSigsIxForName(new String(ln.substring(1)), true);
            } else {
                System.out.println("Bad signal name: " + ln);
                errors++;
                
                return 0;
            }
            
            // Mark and reset give one line of lookahead: if the next line is not SPROP, the stream
            // is rewound so the caller reads that line again.
            br.mark(8192);
            /* Read SIGPROP's */
            if (br.readLine().equals("SPROP")) {
                WDPSig s = sigs.getItem(p.sigix);
                for (;;) {
                    if (errors != 0)
                        break;
                    ret = readWdpFileProp(br, s.sigprops, "SEND");
                    
                    if (ret != 1)
                        break;
                }
            } else {
                br.reset();
            }
            
            pl.addItem(p);

            return 1;
        }
        
        System.out.println("Bad pin name: " + ln);
        errors++;
        
        return 0;
    }

    
    /**
     * Collects space-prefixed lines until END and returns how many were read. At most nine lines
     * fit before END; a tenth data line, or any other line, counts an error and returns 0.
     */
    public int readWdpFileSpecComp(BufferedReader br, StringList sl) throws IOException {
        
        int nl = 0;
        String ln = null;
        
        for (; nl < 10; ++nl) {
            ln = br.readLine();
            if (ln.length() > 1 && ln.charAt(0) == ' ')
                sl.addItem(new String(ln.substring(1)));
            else if (ln.equals("END"))
                return nl;
            else
                break;
        }
        
        errors++;
        System.out.println("Bad readWDPSpecComp row: " + ln);
        
        return 0;
    }

    
    /**
     * A leading space marks a string value, while null becomes the NULL keyword, matching
     * readWdpFileString.
     */
    public void writeWDPString(DataOutputStream os, String s) throws IOException {
        if (s == null)
            writeWDPKeyWord(os, "NULL");
        else
            os.writeBytes(" " + s + "\n");
    }

    
    public void writeWDPKeyWord(DataOutputStream os, String s) throws IOException {
        os.writeBytes(s + "\n");
    }

    
    /**
     * An empty list writes nothing, not even the bracket keywords; with null keywords the list is
     * written bare and the caller writes the END that follows.
     */
    public void writeWDPPropList(DataOutputStream os, WDPPropList pl, 
        String kbgn, String kend) throws IOException
    {
        int npr = pl.getSize();
        
        if (npr == 0)
            return;
            
        if (kbgn != null)
            writeWDPKeyWord(os, kbgn);
        
        for (int ip = 0; ip < npr; ++ip) {
            WDPProp pr = pl.getItem(ip);
            writeWDPString(os, pr.name);
            writeWDPString(os, pr.value);
        }
        
        if (kend != null)
            writeWDPKeyWord(os, kend);
    }
    
}
