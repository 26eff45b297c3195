/*
 * Shows and edits the data of the component, library entry and signal that jCadMain.canWI hands
 * out, as a grid of text cells in a separate frame. In component-window (global) mode it edits the
 * library entry's properties and pin descriptions; otherwise it also edits the component's own
 * properties, its per-pin LocalPin overrides and the signal and signal point. fill_data lays out
 * every label and value as a jcTextObj tagged with three numbers (group, item, column), and moveto
 * stores the index of the editable cell under the cursor in selectedIX. A left click runs
 * mouse_b_left, which decodes that cell's tags and prompts through the main window's line editor
 * via getUserInput. It then writes the answer into the model objects, prunes empty LocalPins and
 * rebuilds the grid. switched_to must run first, since it loads the model objects and creates the
 * frame and canvas.
 */
package Wins;

import Canv.jCadTextCanvas;
import Canv.jcTextObj;

import Conf.jCadConst;
import Conf.jCadGConfig;

import Structs.Comp;
import Structs.FText;
import Structs.LibEntry;
import Structs.LocalPin;
import Structs.PinDesc;
import Structs.Point;
import Structs.Property;
import Structs.Signal;
import Structs.SignalPoint;
import Structs.SimpleProperty;

import Lists.PropertyList;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.jCadMain;

/**
 * Property window built on jCadWinInfo; cstr aliases the global string-constant table, whose
 * indexes supply every prompt and label used here.
 */
public class jCadPropWin extends jCadWinInfo 
    {String cstr[]=jCadGConfig.string_constants;

    /**
     * Model objects loaded by switched_to; comp and libe are non-null once a switch succeeds,
     * while sigp and signal may be null and are checked before use.
     */
    private Comp comp;
    private LibEntry libe;
    private SignalPoint sigp;
    private Signal signal;
    private String sname;

    /**
     * Created on the first switched_to after the window was closed, and set back to null by
     * closeWindow so the next switch builds them again.
     */
    private Frame      dframe;
    private jCadTextCanvas jctc;

    /**
     * Cells of the grid in creation order; selectedIX and the canvas both refer to cells by their
     * index in this array, which fill_data replaces on every rebuild.
     */
    public jcTextObj texts[]= new jcTextObj[0];
    /**
     * curRow and curCol are the layout cursor used while fill_data adds cells; maxRow and maxCol
     * record the grid extent and limit scrolling in moveto.
     */
    int curRow, curCol, maxRow,  maxCol;
    /**
     * Tags stamped onto the next cell by newText: r1 is the section (one of the SE_ codes), r2 the
     * item within it, and r3 the column, which newText advances by one per cell.
     */
    int r1, r2, r3;
    /**
     * Last cursor cell, with x as the column and y as the row; it survives closeWindow, so
     * reopening the window puts the cursor back on the same cell.
     */
    Point lastCurPos= new Point();
    /**
     * Index into texts of the highlighted editable cell, or -1 when the cursor is on a fixed cell
     * or empty space; mouse_b_left acts only on this cell.
     */
    int selectedIX;

    /**
     * True when the canvas window is a component window; fill_data and every editor then work on
     * the library entry instead of on the component's local copies.
     */
    boolean globalMode;

    /**
     * Section codes for r1/ref1: 0 signal data, 1 component header, 2 library properties, 3
     * new-library-property field, 4 component properties, 5 new-component-property field, 6 pin
     * headers.
     */
    private static final int SE_EDISIG=0;
    private static final int SE_EDICMP=1;
    private static final int SE_EDIGLP=2;
    private static final int SE_NEWGLP=3;
    private static final int SE_EDILOP=4;
    private static final int SE_NEWLOP=5;
    private static final int SE_EDIPIN=6;
    /**
     * Pin rows use ref1 = SE_PINADD + pin index, and signal property rows use ref2 = SE_PINADD +
     * property index; for example, the third pin gets ref1 12.
     */
    private static final int SE_PINADD=10;

    public jCadPropWin(jCadMain jcm, int conf_ix)
        {super(jcm, conf_ix);
        }

    public void setType(int new_ix)
        {winType=new_ix;
        }

    public int getType()
        {return winType;
        }

    public String getWinTitle()
        {return new String("Properties");
        }

    /**
     * Runs the editor that belongs to the selected cell: the switch handles sections 0 to 5, and
     * the block after it handles pin rows. Afterwards empty LocalPins are pruned and, if anything
     * may have changed, the grid is rebuilt and repainted.
     */
    public void mouse_b_left()
        {
        // Set by any branch that may have changed data; prompts that were cancelled still set it
        // in most branches, which only costs a rebuild.
        boolean need_redraw=false;
        // No editable cell is under the cursor, so the click does nothing; this also skips
        // checkLocalPins.
        if (selectedIX<0) return;

        jcTextObj jto= texts[selectedIX];

        // Fixed cells, such as labels and the "," separators, cannot be edited even when
        // highlighted.
        if (!jto.editable) return;

        // Signal point row (ref2 1) columns, in the order fill_data lays them out: 0 width, 1
        // layer, 2 pin/no-pin label, 3 font, 4 ",", 5 text layer, 6 justification, 7 text.
        switch (jto.ref1)
            {case SE_EDISIG:
                switch (jto.ref2)
                    {case 1: switch (jto.ref3)
                        {case 0: sigp.width=getUserNumber(cstr[269], sigp.width);
                            need_redraw=true;
                            break;

                        // The layer changes only if layerIsOK accepts it; a refused value leaves
                        // sigp.layer and need_redraw untouched.
                        case 1: int nl=getUserNumber(cstr[123], sigp.layer);
                            if (layerIsOK(nl))
                                {sigp.layer=nl;
                                need_redraw=true;
                                }
                            break;
                            
                        // Column 4 is the fixed "," separator, so the text cells jump from 3
                        // (font) to 5 (layer).
                        case 3: newFTFontVal(sigp.text);
                                need_redraw=true;
                            break;

                        case 5: newFTLayer(sigp.text);
                                need_redraw=true;
                            break;

                        // Each click steps the justification one place along the cycle that
                        // getNextJust defines.
                        case 6: sigp.text.just=getNextJust(sigp.text.just);
                            need_redraw=true;
                            break;

                        // A null answer means the prompt gave no reply, so the text is kept as it
                        // was.
                        case 7: String st=getUserInput(cstr[138], null, sigp.text.text);
                            if (st==null) break;	// no answer: text unchanged
                            sigp.text.text=st;
                            // Emptying the text clears hastext, so fill_data stops showing the
                            // text cells for this signal point.
                            if ((sigp.text.text==null)||(sigp.text.text.length()==0))
                                sigp.hastext=false;
                            need_redraw=true;
                            break;
                        }
                    break;
            
                // ref2 2 is the blank field under the signal properties; addNewSignalProp returns
                // false when no property was added or edited.
                case 2:
                    need_redraw=addNewSignalProp();
                    break;

                // Signal property rows carry ref2 = 10 + index, and only their value column (ref3
                // 1) is editable; the index is range-checked because the list may have shrunk
                // since the grid was built.
                default:
                    int nprops=signal.sprops.getSize();
                    int ix=jto.ref2-SE_PINADD;
                    if ((jto.ref3==1)&&(ix>=0)&&(ix<nprops))
                        {need_redraw=editSignalPropVal(ix);
                        }
                    break;
                    }
                break;

            // Component header row: only column 0, the layer, has an editor; column 1 is the
            // rotation text.
            case SE_EDICMP:
                switch (jto.ref2)
                    {case 1:
                        switch (jto.ref3)
                            {case 0:
                                int nl=getUserNumber(cstr[123], comp.layer);
                                if (layerIsOK(nl))
                                    {comp.layer=nl;
                                    need_redraw=true;
                                    }
                                break;
                            }
                        break;
                    }
                break;

            // Library property rows: ref2 is the index into libe.props, and columns 1 font, 3
            // layer, 4 justification and 5 value have editors; other columns fall through without
            // change.
            case SE_EDIGLP:
                switch (jto.ref3)
                    {case 1: newFTFontVal( libe.props.getItem(jto.ref2).ft);
                        need_redraw=true;
                        break;

                    case 3: newFTLayer( libe.props.getItem(jto.ref2).ft);
                        need_redraw=true;
                        break;

                    case 4: Property lp=libe.props.getItem(jto.ref2);
                        lp.ft.just=getNextJust(lp.ft.just);
                        need_redraw=true;
                        break;

                    // In local mode newGlobPropVal edits a component copy of the library property,
                    // creating that copy if it is missing.
                    case 5: newGlobPropVal(jto.ref2);
                        need_redraw=true;
                        break;
                    }
                break;

            // The window closes itself and hands over to main commands 383 then 346; need_redraw
            // stays false because the frame is gone.
            case SE_NEWGLP:
                closeWindow();
                parent_jcm.do_command(383);
                parent_jcm.do_command(346);
                break;

            // Component property rows: ref2 is the index into comp.props and uses the same column
            // layout as the library rows.
            case SE_EDILOP:
                switch (jto.ref3)
                    {case 0: jCadMain.drwWI.closestProperty=
                                comp.props.getItem(jto.ref2);
                        // The clicked property is left in drwWI.closestProperty before the window
                        // closes and commands 383 and 324 run.
                        closeWindow();
                        parent_jcm.do_command(383);
                        parent_jcm.do_command(324);
                        break;

                    case 1: newFTFontVal( comp.props.getItem(jto.ref2).ft);
                        need_redraw=true;
                        break;

                    case 3: newFTLayer( comp.props.getItem(jto.ref2).ft);
                        need_redraw=true;
                        break;

                    case 4: Property lp=comp.props.getItem(jto.ref2);
                        lp.ft.just=getNextJust(lp.ft.just);
                        need_redraw=true;
                        break;

                    // Column 5 is the value; an empty answer removes the component property.
                    case 5: newLocalPropVal(jto.ref2);
                        need_redraw=true;
                        break;
                    }
                break;

            // Blank field under the component properties: the window closes and main commands 383
            // and 323 take over.
            case SE_NEWLOP:
                closeWindow();
                parent_jcm.do_command(383);
                parent_jcm.do_command(323);
                break;

            default:
                break;
            }

        // Runs for every click that gets past the early returns; sections 0 to 6 give a negative
        // dix, so only pin rows (ref1 10 and up) pass the range check.
        int ndesc=libe.pdescs.getSize();
        int dix=jto.ref1-SE_PINADD;
        if ((dix >= 0) && (dix < ndesc))
            {
            // ref2 in a pin row: 0 library pin label, 1 LocalPin label, 2 library pin property, 3
            // property that exists only on the LocalPin, 4 blank add field.
            switch (jto.ref2)
                {case 0: PinDesc pd=libe.pdescs.getItem(dix);
                    switch (jto.ref3)
                        {case 0: newFTFontVal(pd.lft.ft);
                                 need_redraw=true;
                                 break;

                        case 2: newFTLayer(pd.lft.ft);
                                need_redraw=true;
                                break;

                        case 3: pd.lft.ft.just=getNextJust(pd.lft.ft.just);
                                need_redraw=true;
                                break;

                        case 4: editGlobPinName(dix);
                                need_redraw=true;
                                break;
                            }
                        break;

                // Finds the first LocalPin whose ix is this pin index; label row 1 is only laid
                // out when such a pin exists with ft_valid set.
                case 1: LocalPin lp=null;
                    int nlp=comp.lpl.getSize();
                    for (int i=0; (i<nlp)&&(lp==null); i++)
                        {lp=comp.lpl.getItem(i);
                        if (lp.ix!=dix) lp=null;
                            }
                    // Returning here also skips checkLocalPins and the redraw.
                    if (lp==null) return;
                    switch (jto.ref3)
                        {case 0: newFTFontVal(lp.ft);
                            need_redraw=true;
                            break;
                
                        case 2: newFTLayer(lp.ft);
                            need_redraw=true;
                            break;

                        case 3: lp.ft.just=getNextJust(lp.ft.just);
                            need_redraw=true;
                            break;

                        case 4: editLocalPinName(lp);
                            need_redraw=true;
                            break;
                        }
                    break;

                // Property rows use ref3 = 10 × property index + column. For example, ref3 23
                // gives property 2, column 3 (the local value), and column 2 is the library value.
                case 2: int iref3=jto.ref3/10;
                    int rest=jto.ref3-iref3*10;
                    Property p=libe.pdescs.getItem(dix).props.getItem(iref3);
                    String pname=p.name;
                    if (rest==2)
                        {editGlobPinProp(dix, pname);
                        need_redraw=true;
                        }
                    else if (rest==3)
                        {editLocalPinProp(dix, pname);
                        need_redraw=true;
                        }
                    break;

                // Local-only rows index lp.props with ref3/10; only column 3 is editable there.
                case 3:
                    iref3=jto.ref3/10;
                    if ((jto.ref3-iref3*10)==3)
                        {lp=findLocalPinForPDIX(dix);
                        if (lp==null) return;
                        p=lp.props.getItem(iref3);
                        pname=p.name;
                        editLocalPinProp(dix, pname);
                        need_redraw=true;
                        }
                    break;

                // The add field under a pin asks for a property name, then creates and edits that
                // property.
                case 4: newPinProp(dix);
                    need_redraw=true;
                    break;
                    }
                }

        // Pruning runs after every handled click, so a LocalPin created by an edit that ended
        // empty or cancelled is removed again before the rebuild.
        checkLocalPins();
        // fill_data builds a new texts array, so the canvas must be given the new reference before
        // it repaints.
        if (need_redraw)
            {fill_data();
            jctc.texts=texts;
            jctc.repaint();
            }
        }

    /**
     * The centre button closes the window and returns control with main command 383, with no
     * changes made.
     */
    public void mouse_b_center()
        {
        closeWindow();
        parent_jcm.do_command(383);
        }

    /*Returns false if no addition made*/
    public boolean addNewSignalProp()
        {SimpleProperty sprop=null;

        // Asks for a property name; a null or empty name adds nothing and returns false so no
        // redraw happens.
        String nname=getUserString(cstr[105], null, null);
        if ((nname==null)||(nname.length()==0)) return false;

        int nsp=signal.sprops.getSize();

        // An existing property with the same name is reused, so a name is never added twice and
        // only its value is edited again.
        for (int i=0; (i<nsp)&&(sprop==null); i++)
            {sprop=signal.sprops.getItem(i);
            if (!nname.equals(sprop.name)) sprop=null;
            }

        // A new property starts with an empty value and is appended before its value is asked for.
        if (sprop==null)
            {sprop=new SimpleProperty();
            sprop.name=nname;
            sprop.value=new String("");
            signal.sprops.addItem(sprop);
            }

        // editSignalPropVal works by index, so the property's index is found by object identity
        // after any append.
        nsp=signal.sprops.getSize();
        for (int i=0; i<nsp; i++)
            {if (sprop==signal.sprops.getItem(i))
                return editSignalPropVal(i);
            }

            /*Should not happen*/
        return true;
        }

    /**
     * Asks for a new value for signal property ix and returns true if an answer was given; null
     * keeps the value and returns false.
     */
    public boolean editSignalPropVal(int ix)
        {SimpleProperty sprop=signal.sprops.getItem(ix);
        String val=getUserInput(cstr[106], null, sprop.value);
        if (val==null) return false;	// no answer: value unchanged
        sprop.value=val;
        // An empty value deletes the property, so the properties that remain always have a value.
        if ((sprop.value==null)||(sprop.value.length()==0)) signal.sprops.delItem(ix);
        System.out.println("New sprop OK, name: "+sprop.name+"value: "+sprop.value);
        return true;
        }
    
    /*Called when the empty add-field below a pin is pressed*/
    public void newPinProp(int ix)
        {Property p=null;
        // Called from the add field below pin ix; whether it adds a library pin property or a
        // LocalPin property depends on globalMode.
        PinDesc pd=libe.pdescs.getItem(ix);

        String nname=getUserString(cstr[105], null, null);
        if ((nname==null)||(nname.length()==0)) return;

        // Global mode finds or creates the property on the library pin description, then edits its
        // value.
        if (globalMode)
            {p=propByName(nname, pd.props);
            if (p==null)
                {p=createNewDefaultProp(nname);
                pd.props.addItem(p);
                }
            editGlobPinProp(ix, nname);
            }
        else
            {/*Find localPin for this pin if any*/
            // Local mode makes sure a LocalPin exists for this pin and holds a property with the
            // name, then edits that local value; the library pin stays unchanged.
            LocalPin lp=findLocalPinForPDIX(ix);
            if (lp==null)
                {lp=createLocalPinForPDIX(ix);
                comp.lpl.addItem(lp);
                }

            p=propByName(nname, lp.props);
            if (p==null)
                {p=createNewDefaultProp(nname);
                lp.props.addItem(p);
                }
            editLocalPinProp(ix, nname);
            }
        }

    /**
     * Edits a library pin property by name. In global mode the library value changes; in local
     * mode a LocalPin copy is made when missing (via copyProperty) and that copy is edited
     * instead.
     */
    public void editGlobPinProp(int ix, String pname)
        {LocalPin lp=null;
        Property lop=null;
        PinDesc pd=libe.pdescs.getItem(ix);
        Property gp=propByName(pname, pd.props);
        if (gp==null)
            {System.out.println("Cannot find global prop clicked!");
            return;
            }

        // Both a null answer and an empty answer remove the library property; any other text
        // replaces its value.
        if (globalMode)
            {String ed=getUserInput(cstr[106], null, gp.ft.text);
            if ((ed==null)||(ed.length()==0))
                {/*Del gloprop is ok*/
                int pix=propIndexByName(pname, pd.props);
                if (pix>=0) pd.props.delItem(pix);
                }
            else
                gp.ft.text=ed;
            return;
            }
        
        // In local mode, clicking a library value creates a per-component override seeded from the
        // library property.
        lp=findLocalPinForPDIX(ix);
        if (lp==null) 
            {lp=createLocalPinForPDIX(ix);
            comp.lpl.addItem(lp);
            }
                
        lop=propByName(pname, lp.props);
        if (lop==null)
            {lop=copyProperty(gp);
            lp.props.addItem(lop);
            }
        editLocalPinProp(ix, pname);
        }

    /**
     * Edits the value of a LocalPin property found by pin index and name, printing a message and
     * returning when either the pin or the property is missing.
     */
    public void editLocalPinProp(int ix, String pname)
        {Property lop=null;
        LocalPin loc=findLocalPinForPDIX(ix);
        if (loc==null)
            {System.out.println("LocalPin missing for: "+pname);
            return;
            }
        lop=propByName(pname, loc.props);
        if (lop==null)
            {System.out.println("LocalPinProp missing: "+pname);
            return;
            }
       // The index is taken before the prompt so the same entry is deleted after the answer comes
       // back.
       int delIx=propIndexByName(pname, loc.props);
       String s=getUserInput(cstr[106], null, lop.ft.text);
       // null keeps the value, an empty answer deletes the local property, and any other text
       // replaces it.
       if (s!=null)
            {if (s.length()==0)
                {try
                    {loc.props.delItem(delIx);
                    }
                catch(IndexOutOfBoundsException ie)
                    {}
                }
            else
                {lop.ft.text=s;
                }
            }
        }

    /**
     * Linear search of comp.lpl for the first LocalPin with this pin index; returns null when
     * there is none.
     */
    public LocalPin findLocalPinForPDIX(int ix)
        {int nl=comp.lpl.getSize();
        for (int li=0; li<nl; li++)
            {LocalPin lp=comp.lpl.getItem(li);
            if (lp.ix==ix) return lp;
            }
        return null;
        }

    /**
     * Edits a pin label: global mode changes the library label (an empty or null answer keeps it),
     * and local mode edits the LocalPin label override.
     */
    public void editGlobPinName(int ix)
        {LocalPin lp=null;
        PinDesc pd=libe.pdescs.getItem(ix);

        if (globalMode)
            {String ed=getUserInput(cstr[109], null, pd.lft.ft.text);
            if ((ed==null)||(ed.length()==0)) return;
            pd.lft.ft.text=ed;
            }
        else
            {lp=findLocalPinForPDIX(ix);
            if (lp==null) 
                {lp=createLocalPinForPDIX(ix);
                comp.lpl.addItem(lp);
                }
                
            // A LocalPin whose label is not yet overridden first gets a copy of the library label,
            // so the prompt starts from the current text and font data.
            if (!lp.ft_valid)
                 {lp.ft=copyFText(pd.lft.ft);
                 lp.ft_valid=true;
                 }

            editLocalPinName(lp);   
            }
        }


    /**
     * Removes every LocalPin of comp that has neither a valid label override nor any property;
     * comp may be null, in which case nothing happens.
     */
    public void checkLocalPins()
        {if (comp==null) return;
        int nl=comp.lpl.getSize();
        for (int i=0; i<nl; i++)
            {LocalPin lp=comp.lpl.getItem(i);
            if ((!lp.ft_valid) && ((lp.props==null)||(lp.props.getSize()==0)))
                {System.out.println("Deleting localpin: "+i);
                try
                    {comp.lpl.delItem(i);
                    }
                    catch(IndexOutOfBoundsException ie) {}
                // After a removal the later indexes shift, so the scan starts again from the
                // beginning; recursion depth equals the number of pins removed.
                checkLocalPins();
                return;
                }
            }
        }


    /**
     * Edits a LocalPin label override; null leaves it as it was.
     */
    public void editLocalPinName(LocalPin lp)
        {
        String ed=getUserInput(cstr[109], null, lp.ft.text);
        if (ed==null) return;
        // An empty answer only marks the override invalid and keeps the old text, so
        // checkLocalPins may then drop the pin if it has no properties.
        if (ed.length()==0) lp.ft_valid=false;
        else lp.ft.text=ed;   
        }

    /**
     * Shows the current font as text, reads one character, converts it back with jcChar2Font, and
     * stores it only if fontIsOK accepts it.
     */
    public void newFTFontVal(FText ft)
        {String oldVal=jcFont2Text(ft.font);
        char sval=getUserChar(cstr[112], oldVal);

        int nfont=jcChar2Font(sval);
        if (fontIsOK(nfont))
            {ft.font=nfont;
            }
        }

    /**
     * Asks for a layer number, starting from the current one, and stores it only when layerIsOK
     * accepts it.
     */
    public void newFTLayer(FText ft)
        {
        int nl=getUserNumber(cstr[123], ft.layer);
        if (layerIsOK(nl))
            {ft.layer=nl;
            }
        }

    /**
     * Valid layers are 0 to 255 inclusive; any other value shows error text 576 and returns false.
     */
    public boolean layerIsOK(int nl)
        {if ((nl>=0)&&(nl<256)) return true;
        parent_jcm.showErrTxt(576);
        return false;
        }

    /**
     * Shows oldNumber as the starting text and returns the parsed answer, or oldNumber when there
     * is no answer or it is not an integer (Integer.parseInt throws NumberFormatException on null
     * as well).
     */
    public int getUserNumber(String question, int oldNumber)
        {String s=getUserInput(question, null, ""+oldNumber);
        // -10000 marks "nothing parsed", so an entry of exactly -10000 also keeps oldNumber.
        int num=-10000;
        try {num=Integer.parseInt(s);}
            catch(NumberFormatException ne) {}
        if (num!=-10000) return num;
        return oldNumber;
        }

    /**
     * Edits the value of library property ix; in local mode the edit goes to a same-named
     * component property instead, so the library entry stays unchanged.
     */
    public void newGlobPropVal(int ix)
        {
        Property p=libe.props.getItem(ix);
        String pname=p.name;
        // The component copy is made with copyProperty the first time, so later edits hit the
        // existing override.
        if (!globalMode)
            {Property n=propByName(pname, comp.props);
            if (n==null)
                {n=copyProperty(p);
                comp.props.addItem(n);
                }
            // Finds the override's index by name and stops after the first match by pushing i to
            // the end of the loop.
            int ncp=comp.props.getSize();
            for (int i=0; i<ncp; i++)
                {Property ip=comp.props.getItem(i);
                if (ip.name.equals(pname))
                    {newLocalPropVal(i);
                    i=ncp;
                    }
                }
            }
        else
            {String np=getUserInput(cstr[106], null, p.ft.text);
            // Global mode: null keeps the value, an empty answer removes the library property, and
            // any other text replaces it.
            if (np!=null)
                {if (np.length()==0)
                    {try
                        {libe.props.delItem(ix);
                        }
                    catch (IndexOutOfBoundsException ie)
                        {}
                    }
                else
                    {p.ft.text=np;
                    }
                }
            }
            }

        /**
         * Same answer rules as the library editor, applied to component property ix; a null item
         * returns at once.
         */
        public void newLocalPropVal(int ix)
            {Property p=comp.props.getItem(ix);
            if (p==null) return;
            String np=getUserInput(cstr[106], null, p.ft.text);
            if (np!=null)
                {if (np.length()==0)
                    {try
                        {comp.props.delItem(ix);
                        }
                    catch (IndexOutOfBoundsException ie)
                        {}
                    }
                else
                    {p.ft.text=np;
                    }
                }
            }

    /**
     * Maps keys to main-window commands: H, Tab and Backspace work only without modifiers, while
     * the arrows work with any modifiers after check_multiplier has run.
     */
    public void keyPressed(KeyEvent ke)
        {int key=ke.getModifiers();
        int keyCode=ke.getKeyCode();

	// Stored before dispatch so the command code can see which modifiers were held.
	last_keyb_modifier=key;
        int com=-1;
        switch (keyCode)
            {case KeyEvent.VK_H: if (key==0) com=428;
                              else if (ALT(key)) com=-1;
                              else if (CTL(key)) com=-1;
                              break;

            case KeyEvent.VK_TAB: if (key==0) com=296;
                              else if (ALT(key)) com=-1;
                              else if (CTL(key)) com=-1;
                              break;

            case KeyEvent.VK_BACK_SPACE: if (key==0) com=383;
                              else if (ALT(key)) com=-1;
                              else if (CTL(key)) com=-1;
                              break;

            // Arrow commands 360 to 363 end up in the cursor_ methods, which move by multiplier
            // cells.
            case KeyEvent.VK_RIGHT:  check_multiplier(); com=363;
                              break;

            case KeyEvent.VK_LEFT:   check_multiplier(); com=362;
                              break;

            case KeyEvent.VK_UP:     check_multiplier(); com=360;
                              break;

            case KeyEvent.VK_DOWN:   check_multiplier(); com=361;
                              break;

            // Unmapped keys only show their key code in the main window's parent_jcm.le field.
            default:        parent_jcm.le.setText("OptInfo got"+keyCode);
                            break;
            }
        if (com!=-1) parent_jcm.do_command(com);
        // Every key press is consumed, mapped or not.
        ke.consume();
        }

    /**
     * Releases are consumed too, so nothing else handles them.
     */
    public void keyReleased(KeyEvent ke)
        {ke.consume();
        }

    public void keyTyped(KeyEvent ke)
        {
        }

    /**
     * Steps the justification of component property ix, prints the old and new value, and rebuilds
     * and repaints the grid at once.
     */
    public void step_ljus(int ix)
        {Property p=comp.props.getItem(ix);
        if (p==null) return;
        System.out.println("Old: "+p.ft.just);
        p.ft.just=getNextJust(p.ft.just);
        System.out.println("New: "+p.ft.just);
        fill_data();
        jctc.texts=texts;
        jctc.repaint();
        }

    /**
     * Cycles '>' to '=' to '<' and back to '>'; any other character restarts the cycle at '>'.
     */
    public char getNextJust(char c)
        {if (c=='>') return '=';
        if (c=='=') return '<';
        return '>';
        }

    /**
     * Puts the question, warning and old value into parent_jcm and runs command 2000. The reply is
     * then read from le_response: a copy is returned, and null means no answer.
     */
    public String getUserInput(String le_question, String le_warning, String le_oldVal)
        {
        parent_jcm.le_question=le_question;
        parent_jcm.le_warning=le_warning;
        parent_jcm.le_oldVal=le_oldVal;
        parent_jcm.do_command1(2000);
        if (parent_jcm.le_response!=null)
            return new String(parent_jcm.le_response);
        return null;
        }

/**
 * Rebuilds texts from scratch, section by section, giving each cell the r1/r2/r3 tags that
 * mouse_b_left decodes, so any change to the cell order here must be matched there.
 */
public void fill_data()
    {
    // These sizes are read before clearTexts and stay fixed for the whole build.
    int nprops=comp.props.getSize();
    FText sfp=null;
    Property p=null;
    if ((sigp!=null)&&(sigp.hastext)) sfp=sigp.text;
    Comp c=comp;
    LibEntry l=libe;
    Signal sig=signal;
    int nLocprops=libe.props.getSize();
    int npins=libe.pdescs.getSize();

    // Resets the array and the layout cursor so rows start again at 0, 0.
    clearTexts();
	
    r1=0; r2=0; r3=0;

    // Signal data appears only in local mode: first the name line, then the signal point row
    // tagged r2 1.
    if (!globalMode)
        {if (sigp!=null)
            {newText(false, 13, cstr[189]);
            newText(false, sname.length(), sname);
            newTextRow();

            newText(false, 42, cstr[180]);
            newTextRow();

            // curCol++ leaves one blank column between cells without creating a cell, so the r3
            // numbering is not affected.
            curCol++;
            // Column tags 0 to 7 follow from the newText calls below: width, layer, pin label,
            // font, ",", layer, justification, text.
            r1=0; r2=1; r3=0;
            newText(true, 5, ""+sigp.width);
            curCol++;
            newText(true, 3, ""+sigp.layer);
            curCol++;
            if (sigp.topin) newText(false, 3, cstr[164]);
			else newText(false, 3, cstr[165]);
            curCol++;
            // The text cells are only added when the signal point has text, which is why
            // mouse_b_left can only reach columns 3 to 7 in that case.
            if (sfp!=null)
                {newText(true,1,jcFont2Text(sfp.font));
                newText(false,1,",");
                newText(true,4,""+sfp.layer);
                newText(true,7,jcJus2Text(sfp.just));
                newText(true,sfp.text.length(),sfp.text);
                }
            newTextRow();
            newTextRow();
            }

        // Signal properties are listed in two columns whose widths are the longest name and the
        // longest value, but never less than 10.
        if (sig!=null)
            {newText(false, 42, cstr[187]);
            newTextRow();

            int snp=sig.sprops.getSize();
            int maxNameLen=10;
            int maxValueLen=10;
            for (int i=0; i<snp; i++)
                {SimpleProperty sp=sig.sprops.getItem(i);
                int snl=sp.name.length();
                if (snl>maxNameLen) maxNameLen=snl;
                int svl=sp.value.length();
                if (svl>maxValueLen) maxValueLen=svl;
                }
            // Each property row is tagged r2 = 10 + index, with name at r3 0 and the editable
            // value at r3 1.
            for (int i=0; i<snp; i++)
                {r2=10+i; r3=0;
                SimpleProperty sprop=sig.sprops.getItem(i);
                newText(false, maxNameLen, sprop.name);
                curCol++;
                newText(true, maxValueLen, sprop.value);
                newTextRow();
                }
            // The blank editable field tagged r2 2 is where a new signal property is added.
            r2=2; r3=0;
            newText(true, 40, "");
            newTextRow();
            newTextRow();
            }
        }

    // Section 1 holds the title line and, in local mode, the component's layer and rotation.
    r1=1; r2=0; r3=0;

    // In global mode the title shows the library entry name; without an entry only a message line
    // is built.
    if (globalMode)
        {if (l==null)
            {newText(false, 30, cstr[161]);
            return;
            }
        newText(false, 16, cstr[107]);
        newText(false, 20, l.name);
        newTextRow();
        }
    else
        {if (c==null)
            {newText(false, 30, cstr[161]);
            return;
            }
        newText(false, 16, cstr[107]);
        newText(false, 20,c.name);
        newTextRow();
        newText(false, 14, cstr[123]);
        r2=1; r3=0;
        newText(true, 2, ""+c.layer);
        newText(false, 20, "  "+jcRot2Text(c.rotation));
        newTextRow();

        newTextRow();
        }
    
        /*get max length of names and values for lprops*/
    int maxNameLen1=8;
    // Property table column widths start at 8 for names and 5 for values and grow to the longest
    // library (and, in local mode, component) property.
    int maxValueLen1=5;

    for (int i=0; i<nLocprops; i++)
        {Property lp=l.props.getItem(i);
        int len=lp.name.length();
        if (len>maxNameLen1) maxNameLen1=len;
        len=lp.ft.text.length();
        if (len>maxValueLen1) maxValueLen1=len;
        }
    
    // Component properties count as well in local mode, so both tables share the same columns.
    if (!globalMode)
        {for (int i=0; i<nprops; i++)
            {Property cp=c.props.getItem(i);
            int len=cp.name.length();
            if (len>maxNameLen1) maxNameLen1=len;
            len=cp.ft.text.length();
            if (len>maxValueLen1) maxValueLen1=len;
            }
        }

    // Two extra columns hold the leading space and a gap; for example, a longest name of 5 gives
    // 8, and then 10.
    maxNameLen1+=2;

    newText(false, 20, cstr[150]);
    newTextRow();
    newText(false, maxNameLen1, " "+cstr[159]);
    newText(false, 20, cstr[160]);
    newTextRow();

    // Library property rows use r1 2 and r2 = property index; the loop drives the r2 field
    // directly.
    r1=2;
    for (r2=0; r2<nLocprops; r2++)
        {r3=0;
        p=l.props.getItem(r2);
        // Name, font, layer and justification are editable only in global mode, while the value
        // cell is always editable.
        newText(globalMode, maxNameLen1, " "+p.name);
        newText(globalMode, 1, jcFont2Text(p.ft.font));
        newText(false, 1, ",");
        newText(globalMode, 4, ""+p.ft.layer);
        newText(globalMode, 7, jcJus2Text(p.ft.just));
        newText(true, maxValueLen1, p.ft.text);
        newTextRow();
        }
    // The add field for library properties (r1 3) exists only in global mode.
    if (globalMode) {r1=3; newText(true, 40, "");}
	
    newTextRow();
    newTextRow();

    // Component property table, local mode only: r1 4, every cell except "," is editable, and the
    // add field is r1 5.
    if (!globalMode)
        {newText(false, 20, cstr[151]);
        newTextRow();
        newText(false, maxNameLen1, " "+cstr[159]);
        newText(false, 20, cstr[160]);
        newTextRow();

        r1=4;
        for (r2=0; r2<nprops; r2++)
            {r3=0;
            p=c.props.getItem(r2);
            newText(true, maxNameLen1, " "+p.name);
            newText(true, 1, jcFont2Text(p.ft.font));
            newText(false, 1, ",");
            newText(true, 4, ""+p.ft.layer);
            newText(true, 7, jcJus2Text(p.ft.just));
            newText(true, maxValueLen1, p.ft.text);
            newTextRow();
            }

        r1=5;
        newText(true, 40, "");
        newTextRow();
        newTextRow();
        }

    // Pin section: column widths start one wider than their header texts and grow to the longest
    // pin property name, library value and local value.
    if (npins>0)
        {int maxNN=cstr[105].length()+1;
        int maxGN=cstr[106].length()+1;
        int maxLA=cstr[158].length()+1;

        for (int i=0; i<npins; i++)
            {PinDesc pd=libe.pdescs.getItem(i);
            int lprops=pd.props.getSize();
            for (int li=0; li<lprops; li++)
                {Property p1=pd.props.getItem(li);
                int len=p1.name.length();
                if (len>maxNN) maxNN=len;
                len=p1.ft.text.length();
                if (len>maxGN) maxGN=len;
                }
            }

        // LocalPin properties are only measured in local mode, since only then are they shown.
        int nloc=0;
        if (!globalMode) nloc=comp.lpl.getSize();

        for (int i=0; i<nloc; i++)
            {LocalPin lp=comp.lpl.getItem(i);
            int len1=lp.props.getSize();
            for (int il=0; il<len1; il++)
                {Property p1=lp.props.getItem(il);
                int len=p1.name.length();
                if (len>maxNN) maxNN=len;
                len=p1.ft.text.length();
                if (len>maxLA) maxLA=len;
                }
            }
		
		// Names and library values get one extra column of spacing; the local value column does
		// not.
		maxNN++;
		maxGN++;

        // Header rows are tagged r1 6 and are never editable.
        r1=6; r2=0; r3=0;
        newText(false, 1, " ");
        newText(false, 18, cstr[156]);
        if (!globalMode) newText(false, 8, cstr[158]);
        newTextRow();

        // An empty 4-column indent cell with null text lines up the headers with the property rows
        // below.
        newText(false, 4, null);
        newText(false, maxNN, cstr[105]);
        newText(false, maxGN, cstr[106]);
        if (!globalMode) newText(false, maxLA, cstr[158]);
        newTextRow();
        newTextRow();

        // Each pin gets r1 = 10 + its index in libe.pdescs, matching the dix that mouse_b_left
        // computes.
        for (r1=10; r1<npins+10; r1++)
            {int pdescIx=r1-10;
            PinDesc pd=libe.pdescs.getItem(pdescIx);
            PropertyList pal=pd.props;
            r2=0; r3=0;

            // Library label row (r2 0): font, ",", layer, justification and label text at columns
            // 0 to 4; only the text is editable in local mode.
            newText(globalMode, 2, " "+jcFont2Text(pd.lft.ft.font));
            newText(false, 1, ",");
            newText(globalMode, 4, ""+pd.lft.ft.layer);
            newText(globalMode, 7, jcJus2Text(pd.lft.ft.just));
            newText(true, 5, pd.lft.ft.text);

            LocalPin lp=null;
            PropertyList lal=null;
            // Finds this pin's LocalPin and its property list; lal stays null when there is none
            // or in global mode.
            if (!globalMode)
                {int nl=comp.lpl.getSize();
                for (int j=0; (j<nl)&&(lp==null); j++)
                    {lp=comp.lpl.getItem(j);
                    if (lp.ix!=pdescIx)
                        {lp=null;
                        lal=null;
                        }
                    else
                        lal=lp.props;
                    }
                }

            // The override label (r2 1) is shown only when ft_valid is set, with the same
            // five-column layout.
            if ((lp!=null)&&(lp.ft_valid))
                {r2=1; r3=0;
                newText(true, 2, " "+jcFont2Text(lp.ft.font));
                newText(false, 1, ",");
                newText(true, 4, ""+lp.ft.layer);
                newText(true, 7, jcJus2Text(lp.ft.just));
                newText(true, 5, lp.ft.text);
                }
            
            newTextRow();
            // Library pin properties use r2 2 and r3 = 10 × index, so newText's increments give
            // columns 0 to 3 within each property.
            r2=2; r3=0;
            if (pal != null)
                {int lprops=pal.getSize();
                for (int li=0; li<lprops; li++)
                    {Property p1=pal.getItem(li);
                    r3=10*li;
                    newText(false, 4, "");
                    newText(false, maxNN, p1.name);

                    Property lp1=null;
                    if (lal!=null) lp1=propByName(p1.name, lal);
                    // When a local override exists, the library value becomes fixed and the local
                    // value at column 3 is the editable cell.
                    if (lp1==null)
                        {newText(true, maxGN, p1.ft.text);
                        }
                    else
                        {newText(false, maxGN, p1.ft.text);
                        newText(true, maxLA, lp1.ft.text);
                        }
                    newTextRow();
                    }
                }

            // LocalPin properties with no library counterpart are listed under r2 3 with a blank
            // library column.
            r2=3; r3=0;
            if (lal!=null)
                {int lprops=lal.getSize();
                for (int li=0; li<lprops; li++)
                    {Property p1=null;
                    Property pg1=lal.getItem(li);
                    r3=10*li;
                    if (pal != null) p1=propByName(pg1.name, pal);
                    if (p1==null)
                        {
                        /*It's a LocalProperty and not a GlobalProperty! Write it*/
                        newText(false, 4, "");
                        newText(false, maxNN, pg1.name);
                        newText(false, maxGN, "");
                        newText(true, maxLA, pg1.ft.text);
                        newTextRow();
                        }
                    }
                }

            // The blank add field under each pin (r2 4) leads to newPinProp.
            r2=4; r3=0;
            newText(true, 40, "");
            newTextRow();
            }
		
		/*Empty row*/
        newTextRow();

        }
        }

/**
 * Builds an empty LocalPin for pin ix with no label override and no properties; the caller must
 * add it to comp.lpl, and checkLocalPins removes it again if nothing is added.
 */
LocalPin createLocalPinForPDIX(int ix)
    {PinDesc pd=libe.pdescs.getItem(ix);
        LocalPin nlp=new LocalPin();
        nlp.ix=ix;
        nlp.oldname=new String(pd.lft.ft.text);
        nlp.y=0; nlp.x=0;
        nlp.ft_valid=false;
        nlp.props=new PropertyList();
        return nlp;
    }

/**
 * New property with empty text that takes its justification, font and layer from the canvas
 * window's current settings.
 */
Property createNewDefaultProp(String name)
    {String emptyStr=new String("");
    Property p=new Property();
    p.x=0; p.y=0; p.name=name;
    p.attached=false;
    p.ft=new FText();
    p.ft.just=jCadMain.canWI.current_just;
    p.ft.font=jCadMain.canWI.current_font;
    p.ft.layer=jCadMain.canWI.current_layer;
    p.ft.rotation=1;
    p.ft.text=emptyStr;
    return p;
    }

    /**
     * Loads the model objects from canWI, fills the grid and shows the frame. A missing component
     * or library entry shows error 816, runs command 383 and leaves without building the window.
     */
    public void switched_to()
        {super.switched_to();
	comp=jCadMain.canWI.getXComp();
        if (comp==null)
            {parent_jcm.showErrTxt(816);
            parent_jcm.do_command(383);
            return;
            }
        libe=jCadMain.canWI.getXLibEntry();
        if (libe==null)
            {parent_jcm.showErrTxt(816);
            parent_jcm.do_command(383);
            return;
            }
        // The signal point, signal and name are optional; the signal's own name, when present, is
        // added in brackets.
        sigp=jCadMain.canWI.getXSignalPoint();
        signal=jCadMain.canWI.getXSignal();
        sname=jCadMain.canWI.getXSignalName();
        if ((signal!=null)&&(signal.name!=null)&&(signal.name.length()>0))
            sname+=" ("+signal.name+")";

        // Global mode is chosen here, on every switch, from the canvas window's type.
        if (jCadMain.canWI.getType()==jCadConst.WIN_TYPE_COMP)
            globalMode=true; else globalMode=false;
        
        // The grid is built before the canvas is created, because the constructor takes the texts
        // array.
        fill_data();
        // On first use the canvas is half the main canvas wide and just as high, placed at the
        // main canvas's location; otherwise the existing canvas gets the new texts.
        if (dframe==null)
            {java.awt.Point coord_frame1=parent_jcm.canvas.getLocation();
            java.awt.Dimension size_canv=parent_jcm.canvas.getSize();
            dframe=new Frame();
            jctc=new jCadTextCanvas(
                size_canv.width/2, size_canv.height,
                jCadMain.gconfig, texts,
                jCadMain.gconfig.gcColors, Color.black,
                jCadMain.gconfig.fonts[1]);
            // Events go to parent_jcm, which routes them back here; mousePressed and mouseReleased
            // then drop any event that did not come from jctc.
            jctc.addMouseListener(parent_jcm);
            jctc.addMouseMotionListener(parent_jcm);
            jctc.addKeyListener(parent_jcm);
            dframe.add(jctc);
            dframe.addMouseListener(parent_jcm);
            dframe.addMouseMotionListener(parent_jcm);
            dframe.setLocation(coord_frame1.x, coord_frame1.y);
            dframe.pack();
            dframe.show();
            }
        else
            {jctc.texts=texts;
            jctc.repaint();
            }

        dframe.toFront();
        // lastCurPos is set at construction and kept by closeWindow, so the cursor normally
        // returns to its previous cell.
        if (lastCurPos==null)
            {lastCurPos=new Point();
            lastCurPos.x=0; lastCurPos.y=0;
            }
        if (lastCurPos!=null)
            moveto(lastCurPos, true);
        }

    public void activate()
        {
        }

    /**
     * Disposes the frame and drops both references, so the next switched_to builds a fresh frame
     * and canvas.
     */
    public void closeWindow()
        {
        if (dframe!=null)
            {dframe.dispose();
            dframe=null;
            }
        if (jctc!=null)
            {jctc=null;
            }
        }

    /**
     * Also resets the extents, so moveto's scroll limits reflect only the new grid.
     */
    public void clearTexts()
        {texts=new jcTextObj[0];
        maxCol=0; maxRow=0;
        curCol=0; curRow=0;
        }

    /**
     * Tags the cell with the current r1/r2/r3 and advances r3, so cells on one row get column tags
     * 0, 1, 2 and so on.
     */
    public void newText(boolean editable, int lenCol, String text)
        {newText(r1,r2,r3, editable, lenCol, text);
        r3++;
        }

    /**
     * Places a cell at the layout cursor and moves the cursor right by lenCol columns, keeping
     * maxCol and maxRow up to date.
     */
    public void newText(int r1, int r2, int r3, boolean editable, int lenCol, String text)
        {jcTextObj newText=new jcTextObj();
        newText.ref1=r1;
        newText.ref2=r2;
        newText.ref3=r3;
        newText.infocus=false;
        newText.editable=editable;
        newText.pressed=false;
        newText.r=curRow; newText.c=curCol;
        newText.len=lenCol;
        // Editable cells use color index 3 and fixed cells use 10.
        if (newText.editable)
            newText.color=3;
        else
            newText.color=10;
        newText.text=text;
        addText(newText);
        curCol+=lenCol;
        if (curCol>maxCol) maxCol=curCol;
        if (curRow>maxRow) maxRow=curRow;
        }

    /**
     * Starts a new row at column 0; calling it twice leaves an empty row.
     */
    public void newTextRow()
        {curRow++;
        curCol=0;
        if (curRow>maxRow) maxRow=curRow;
        }


    /**
     * Grows the array by one for each cell by copying into a new array that is one longer.
     */
    public void addText(jcTextObj new_text)
        {if (texts==null) texts=new jcTextObj[0];
        int tsize=java.lang.reflect.Array.getLength(texts);
        jcTextObj nws[]=new jcTextObj[tsize+1];
        int i;
        for (i=0; i<tsize; i++)
            {nws[i]=texts[i];}
        nws[i]=new_text;
        texts=nws;
        }

    /**
     * Maps justification '=', '<' and '>' to their labels, and any other character to "???".
     */
    public String jcJus2Text(char justChar)
        {String retStr;
        switch (justChar)
            {case '=': retStr=cstr[183]; break;
            case '<': retStr=cstr[182]; break;
            case '>': retStr=cstr[181]; break;
            default: retStr=new String("???");
                }
        return retStr;
        }

    /**
     * Rotation codes 1 to 4 are plain and 5 to 8 are the same turns mirrored; for example, 6 gives
     * the label for 2 plus the mirror suffix, and values outside 1 to 8 give "???".
     */
    public String jcRot2Text(int rot)
        {String retStr=new String(cstr[411]+" ");
        boolean mirror=(rot>4);
        if ((rot>8)||(rot<=0)) return (retStr+"???");
        if (mirror) rot-=4;
        switch (rot)
            {case 1: retStr+=cstr[1]; break;
            case 2: retStr+=cstr[387]; break;
            case 3: retStr+=cstr[388]; break;
            case 4: retStr+=cstr[389]; break;
        }
        retStr+=" "+cstr[412];
        if (mirror) retStr+=" "+cstr[413];
        return retStr;
        }

    /**
     * Converts a row/column cell to drawing coordinates, then to canvas pixels, adds the canvas's
     * screen origin and moves the pointer there through parent_jcm.jcRobot.
     */
    void moveMouse(Point p) 
        {Point draw_cp=jctc.rc2draw(p);
        Point canv_cp=jctc.draw2canv(draw_cp);
 	java.awt.Point cs=jctc.getLocationOnScreen();
	canv_cp.x+=cs.x;
	canv_cp.y+=cs.y;
	parent_jcm.jcRobot.mouseMove(canv_cp.x, canv_cp.y);
        }

    /**
     * Puts the cursor on cell p. If p is within 2 cells of a view edge, the view scrolls by 2;
     * otherwise the cell under p is hit-tested and highlighted if it is editable.
     */
    void moveto(Point p, boolean moveMouseAlso)
        {
        lastCurPos=p;
        int newUpLeftX=jctc.upleft.x, newUpLeftY=jctc.upleft.y;

        // The view scrolls right only while its right edge has not passed maxCol, and scrolls left
        // only while it is not at 0; rows follow the same rule with maxRow.
        if ((p.x>jctc.loright.x-2)&&(jctc.loright.x<=maxCol)) newUpLeftX+=2;
        if ((p.x<newUpLeftX+2)&&(newUpLeftX>0)) newUpLeftX-=2;
        if (newUpLeftX<0) newUpLeftX=0;
        if ((p.y>jctc.loright.y-2)&&(jctc.loright.y<=maxRow)) newUpLeftY+=2;
        if ((p.y<newUpLeftY+2)&&(newUpLeftY>0)) newUpLeftY-=2;
        if (newUpLeftY<0) newUpLeftY=0;

        // After a scroll the pointer is always moved back to the cell and no hit test is done, so
        // selectedIX keeps its old value until the next move.
        if ((newUpLeftX!=jctc.upleft.x)||(newUpLeftY!=jctc.upleft.y))
            {
            jctc.upleft.x=newUpLeftX;
            jctc.upleft.y=newUpLeftY;
            jctc.repaint();
            moveMouse(lastCurPos);
            }
        else
            {int tlen=java.lang.reflect.Array.getLength(texts);
            // The first cell on row p.y whose columns c to c+len include p.x wins; the bound is
            // inclusive, so a cell at c 10 with len 5 matches columns 10 to 15.
            boolean done=false;
            boolean lastMoveOnEdit=false;
            int i;
            for (i=0; (i<tlen)&&(!done); i++)
                {if ((p.y==texts[i].r)&&
                    (p.x>=texts[i].c)&&
                    (p.x<=texts[i].c+texts[i].len))
                    {done=true;
                    if (texts[i].editable) lastMoveOnEdit=true;
                    }
                }
            // The loop's final i++ runs after the match, so i-- gets back to the matched index. A
            // fixed or empty spot clears the selection and shows the plain text cursor instead.
            if (lastMoveOnEdit)
                {i--;
                if (i!=selectedIX)
                    {jctc.undrawTxtCursor();
                    jctc.moveHLA(i);
                    selectedIX=i;
                    }
                }
            else
                {selectedIX=-1;
                jctc.undrawHLA();
                jctc.moveTxtCursor(p);
                }
            if (moveMouseAlso)
                moveMouse(lastCurPos);
            }
        }

    /**
     * Moves relative to the last cursor cell; the cursor_ methods pass multiplier as the step.
     */
    public void move_incr(int dx, int dy)
        {
        Point newCoord=new Point();
        newCoord.x=lastCurPos.x+dx;
        newCoord.y=lastCurPos.y+dy;
        moveto(newCoord, true);
        }

    /**
     * Only moves over the property canvas count, and a move within the same cell is ignored. The
     * pointer is not moved, because it is already there.
     */
    public void mouseMoved(MouseEvent me)
        {if (me.getComponent()==jctc)
            {Point mousePos=jctc.mouse2rc(me.getX(), me.getY());
            if ( (lastCurPos==null)||(lastCurPos.x!=mousePos.x)||
                (lastCurPos.y!=mousePos.y))
                {moveto(mousePos, false);
                }
            }
        }

    /**
     * Presses from other components, such as the frame, which also reports to parent_jcm, are
     * dropped.
     */
    public void mousePressed(MouseEvent me)
        {if (me.getComponent()==jctc)
            super.mousePressed(me);
        }
    public void mouseReleased(MouseEvent me)
        {if (me.getComponent()==jctc)
            super.mouseReleased(me);
        }

    /**
     * Arrow-key moves by multiplier cells, routed through move_incr to moveto, which also moves
     * the pointer.
     */
    public void cursor_up()
        {move_incr(0,-multiplier);
        }

    public void cursor_down()
        {move_incr(0,multiplier);
        }

    public void cursor_left()
        {move_incr(-multiplier,0);
        }

    public void cursor_right()
        {move_incr(multiplier,0);
        }
    }
