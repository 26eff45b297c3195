package Wins;

import Conf.jCadConst;
import Conf.jCadGConfig;

import Draw.jCadCanvas;

import Structs.Comp;
import Structs.FText;
import Structs.LibEntry;
import Structs.LibFile;
import Structs.Point;
import Structs.Property;
import Structs.Rectangle;
import Structs.Signal;
import Structs.SignalPoint;

import Lists.CompList;
import Lists.LibEntryList;
import Lists.LibFileList;
import Lists.StringList;

import Misc.jCadFileOpener;
import Misc.jCadReadRoutines;
import Misc.jCadWriteRoutines;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.jCadMain;

public class jCadCanvasWin extends jCadWinInfo
{
    /**
     * Drawing units per canvas pixel: draw2canvx divides by it and canv2drawx multiplies, so a
     * larger value shows more of the drawing.
     */
    public int  zoom_factor   = 16;        // current zoom factor
    /**
     * Bit 2 requests a full redraw; waitForCanvasDraw polls until it is clear again.
     */
    public int  draw_info;                 // display requirements
    long   timeScrolled;                   // time when last scrolled (for auto)
    /**
     * Bit mask tested by ATT.
     */
    int    attachments;                    // current type of attachments
    public boolean textON;                 // whether text should be drawn
    public boolean allow_mirroring;        // whether mirroring is allowed
    public Point   xhPoint;                // Crosshair cursor
    public Point   triPoint, dotPoint;     // triangular cursor for pin drawing
    public int     tri_angle;
    public Point   pyrPoint;               // pyramidial cursor for Jumpers
    public Point   sqPoint;                // placeholder for rotated rects
    int     ccsX, ccsY;                    // old mouse screen position (pixels)
    public int     ccX, ccY;               // current mouse position
    /**
     * Snap step used by getGridCoord; setNormalGrid and setReducedGrid swap it between
     * ccSnapDistNorm and ccSnapDistAlt, and it must be nonzero because getGridCoord divides by it.
     */
    int    ccSnapDist;
    public int visGridDist;
    int    ccSnapDistNorm, 
           ccSnapDistAlt;
    /**
     * Pixel offset added after scaling in draw2canvx/draw2canvy; the zoom methods set it so a
     * chosen drawing point lands at the canvas centre.
     */
    int    xAddDist, yAddDist;
    /**
     * Drawing extent read by getMaxZoom and zoom_out.
     */
    public int xmin, xmax, ymin, ymax;
    public int vxmin, vxmax, vymin, vymax;
    /**
     * Bits 2, 4 and 8 select the zoom multiplier in update_multiplier.
     */
    int    multflags;                      // shift keys
    public Rectangle attachedRect = null;  // the rectangle currently (being) attached
    public int current_layer;
    public int current_width;
    public int current_font;
    public char current_just;

    String [] cstr;

    public jCadCanvasWin (jCadMain jcm, int canvType)
    {
      super (jcm, canvType);
      updateTextVisibility ();
    }

    public Comp getXComp () { return null; }
    public LibEntry getXLibEntry () { return null; }
    public SignalPoint getXSignalPoint () { return null; }
    public Signal getXSignal () { return null; }
    public String getXSignalName () { return null; }

    /**
     * Builds a Property at the origin, not attached, with an empty name and an empty FText bound
     * to this window.
     */
    public Property createDefProperty ()
    {
      Property p = new Property ();
      p.y = p.x = 0;
      p.attached = false;
      p.name = new String ("");
      p.ft = new FText (this, "");
      return (p);
    }

    /**
     * True when any bit of att is also set in attachments, e.g. attachments 5 and att 4 gives
     * true, att 2 gives false.
     */
    public boolean ATT (int att)
    {
      if ((attachments & att) != 0)
	return true;
      return false;
    }

    /**
     * Opens libName through the search paths, rejects a file whose short name is already in llfile
     * unless init is set, then parses its entries into a new list. Returns null when the file
     * cannot be opened, is a duplicate, or reading throws IOException; once opened, the reader is
     * closed on every path.
     */
    public LibFile readLibFile (String libName, LibFileList llfile, 
				StringList libPaths, boolean init)
    {
      parent_jcm.le.setText ("Reading: " + libName);
      LibFile llf = new LibFile ();
 
      llf.lelist = new LibEntryList ();
      jCadFileOpener opener = new jCadFileOpener ();
      jCadReadRoutines reader = new jCadReadRoutines ();
      BufferedReader br;
      int i, nlfc;
      try
      {
        try
        {
          br = opener.readOpen (libName, libPaths, cstr[24]);
        }
        catch (FileNotFoundException e)
        {
          System.err.println ("could not open:" + e);
          return (null);
        }
        // The short name is only known after readOpen, so the duplicate check has to come after
        // the open.
        llf.filename = opener.getShortName ();

        if (!init)         // check if library is duplicate
        {
          nlfc = llfile.getSize ();
          for (i=0;i<nlfc;i++)
            if (llfile.getItem(i).filename.equals(llf.filename))
            {
	      parent_jcm.showErrTxt (508);
              br.close ();
	      return (null);
            }
        }
        // The finally closes the reader even when parsing throws; the IOException then reaches the
        // outer catch, so a partly filled entry list is dropped and null is returned.
        try
        {
          reader.readLibFileEntries (br, llf.lelist);
        }
        finally
        {
          br.close ();
        }
        return (llf);
      }
      catch (IOException e)
      {
        System.err.println (".lib File " + e);
        return (null);
      }
    }

    /**
     * Asks for x and then y; an empty, cancelled or non-integer answer returns null at once, so
     * "12" followed by "abc" gives null.
     */
    public Point getUserPoint ()
    {
      Point np = new Point ();
      String inp = getUserString (cstr[141], null, null);
      if (inp == null || inp.length () == 0)
        return (null);
      try
      {
        np.x = Integer.parseInt (inp);
      }
      catch (NumberFormatException e)
      {
        return (null);
      }
      inp = getUserString (cstr[142], null, null);
      if (inp == null || inp.length () == 0)
        return (null);
      try
      {
        np.y = Integer.parseInt (inp);
      }
      catch (NumberFormatException e)
      {
        return (null);
      }
      return (np);
    }

    /**
     * Refreshes the width/layer and cursor-position displays, then requests a redraw and blocks
     * briefly until it is done.
     */
    public void switched_to ()
    {
      parent_jcm.updateWidthnLayer ();
      parent_jcm.posInfo.setText (String.valueOf(ccX) + " " + String.valueOf(ccY));
      repaint_canvas ();
      waitForCanvasDraw ();    // wait until canvas was drawn
    }

    public void repaint_canvas ()
    {
      draw_info |= 2;
      parent_jcm.canvas.repaint ();
    }

    /**
     * Polls at most 10 times, 100 ms apart, so it waits about one second at most and returns
     * earlier once bit 2 of draw_info is cleared; an interrupt is ignored and the loop goes on.
     */
    void waitForCanvasDraw ()
    {
      int i = 0;
      while (((draw_info&2)!=0) && i<10)      // wait a little
      { 
        ++i;
        try { 
          Thread.currentThread ().sleep (100);
        } catch (InterruptedException e) {}
      }
    }

    /**
     * The bits are tested in rising order, so the highest set bit wins: multflags 6 gives
     * multiplier 4.
     */
    void update_multiplier ()
    {
      multiplier = 1;
      if ((multflags & 2) != 0)
        multiplier = 2;
      if ((multflags & 4) != 0)
        multiplier = 4;
      if ((multflags & 8) != 0)
        multiplier = 8;
    }

    public void updateTextVisibility ()
        //  text/names visible? only if zoom_factor <= 30
    {
      if (zoom_factor > 30)
        textON = false;
      else
        textON = true;
    }

    public void newPosition (int keyX, int keyY)
    {
      newPosition (keyX, keyY, true);
    }

    /**
     * Does nothing in this class; callers pass the move as a delta from the current position.
     */
    public void newPosition (int keyX, int keyY, boolean moveCursor)
    {
    }

   public void setReducedGrid ()
    { ccSnapDist = ccSnapDistAlt; }

    /**
     * Restores the normal snap step and moves the cursor to the nearest grid point, e.g. ccX 13
     * with step 10 becomes 10, a delta of -3.
     */
    public void setNormalGrid ()
    {
      ccSnapDist = ccSnapDistNorm;
      int newX = getGridCoord (ccX);
      int newY = getGridCoord (ccY);
      newPosition (newX-ccX, newY-ccY);
    }

    /**
     * Multiplier 1 falls back to the fixed zoom of zoom_in. Otherwise the factor is divided by
     * 1.2*multiplier/2 and truncated back to int by the compound assignment: 16 with multiplier 4
     * gives 16/2.4 = 6.67, which becomes 6. The result is then floored at 3 for schematics and at
     * 1 otherwise, and the view is re-centred on the cursor.
     */
    public void zoom_var_in ()
    {
      jCadCanvas canv = parent_jcm.canvas;

      if (multiplier == 1)
      {
        zoom_in ();
        return;
      }
      zoom_factor /= (1.2 * multiplier / 2);
      if ((new Double(zoom_factor).intValue()) < 1)
        zoom_factor = 1;
      if (winType == jCadConst.WIN_TYPE_SCH)
        if ((new Double(zoom_factor).intValue()) < 3)
          zoom_factor = 3;
      if (winType == jCadConst.WIN_TYPE_LAYOUT)
        if ((new Double(zoom_factor).intValue()) < 1)
          zoom_factor = 1;
      // Canvas centre minus the cursor in pixels, so draw2canvx(ccX) comes out at about width/2.
      xAddDist = canv.canvDim.width/2 - ccX/zoom_factor;
      yAddDist = canv.canvDim.height/2 - ccY/zoom_factor;
      updateTextVisibility ();
      draw_info |= 2;
      canv.repaint ();
    }

    /**
     * Sets the fixed factor 16 for schematics or 4 for layouts (other window types keep the
     * current one) and centres the view on the cursor.
     */
    public void zoom_in ()
    {
      jCadCanvas canv = parent_jcm.canvas;

      if (winType == jCadConst.WIN_TYPE_SCH)
        zoom_factor = 16;
      if (winType == jCadConst.WIN_TYPE_LAYOUT)
        zoom_factor = 4;
      xAddDist = canv.canvDim.width/2 - ccX/zoom_factor;
      yAddDist = canv.canvDim.height/2 - ccY/zoom_factor;
      updateTextVisibility ();
      draw_info |= 2;
      canv.repaint ();
    }

    public void addNewComp (LibEntry le)
    {
        unimplemented ();
    }

    /**
     * Multiplies the factor by 1.2*multiplier/2 and truncates. If truncation leaves it unchanged
     * it is incremented instead, so zoom 1 with multiplier 2 (1.2 becomes 1) becomes 2. The result
     * is capped at getMaxZoom and the offsets are left as they are.
     */
    public void zoom_var_out ()
    {
      if (multiplier == 1)
      {
        zoom_out ();
        return;
      }
      double dtest = zoom_factor * 1.2 * multiplier / 2;
      int itest = new Double(dtest).intValue();
      if (itest == zoom_factor)
        ++zoom_factor;
      else
        zoom_factor = itest;
      int maxZoom = getMaxZoom ();
      if (zoom_factor > maxZoom)
        zoom_factor = maxZoom;
      updateTextVisibility ();
      draw_info |= 2;
      parent_jcm.canvas.repaint ();
    }

    /**
     * Fits the whole extent and centres the view on the midpoint of xmin..xmax and ymin..ymax.
     */
    public void zoom_out ()
    {
      zoom_factor = getMaxZoom();
      xAddDist = parent_jcm.canvas.canvDim.width/2-(xmax+xmin)/2/zoom_factor;
      yAddDist = parent_jcm.canvas.canvDim.height/2-(ymax+ymin)/2/zoom_factor;
      updateTextVisibility ();
      draw_info |= 2;
      parent_jcm.canvas.repaint ();
    }

    /**
     * A cancelled prompt or a non-integer answer leaves the layer unchanged; any integer is
     * accepted.
     */
    public void set_layer ()
    {
      int l;
      String inp = getUserString (jCadGConfig.string_constants[122],
				  null, null);
      if (inp != null)
        try { 
          l = Integer.parseInt(inp);
          current_layer = l;
          parent_jcm.updateWidthnLayer ();
          System.out.println ("New Layer: " + l );
        }
        catch (NumberFormatException e) {}
    }

    public void set_line_width ()
    {
      int w;
      String inp = getUserString ("New Width: ", null, null);
      if (inp != null)
        try { 
          w = Integer.parseInt(inp);
          current_width = w;
          parent_jcm.updateWidthnLayer ();
          System.out.println ("New Width: " + w );
        }
        catch (NumberFormatException e) {}
    }

    /**
     * Looks up the entry by exact name in the first library file (the first match stops the loop,
     * so le holds it). Deletion is refused when any component in drwWI.clist refers to that same
     * entry object.
     */
    public void comp_delete ()
    {
      LibEntry le;
      CompList cl;

      String inp = getUserString (cstr[107], null, null);
      if (inp == null || inp.length () == 0)
	return;
      LibFile llf = jCadMain.drwWI.lflist.getItem (0);
      le = null;
      int n = llf.lelist.getSize (), i, nP1 = -1;
      for (i=0;i<n&&nP1<0;i++)
      {
	le = llf.lelist.getItem (i);
	if (le.name.equals (inp))
	  nP1 = i;
      }
      if (nP1 < 0)
      {
	// Passes the name in so the error text can show it.
	parent_jcm.setLeArg (1, inp);
	parent_jcm.showErrTxt (554);
	return;
      }
      cl = jCadMain.drwWI.clist;
      n = cl.getSize ();
      for (i=0;i<n;i++)    // check if any comps are using this
	if (cl.getItem (i).le == le)
	{
	  parent_jcm.showErrTxt (540);
	  return;        // can't delete entry
	}
      llf.lelist.delItem (nP1);
  }
  
  public void move_closest_point ()
    { unimplemented (); }

  public void drop_attachment ()
    { unimplemented (); }

  /**
   * Reads with init true, so the duplicate-filename check is skipped, then appends the loaded
   * entries in file order to the first library file; the loaded LibFile itself is not added to
   * lflist.
   */
  public void read_lib_local ()
  {
      jCadDrwEditWin djw = jCadMain.drwWI;
      String inp = getUserString (cstr[101], null, null);
      if (inp == null || inp.length () == 0)
        return;
      LibFile llfl = djw.readLibFile (inp, djw.lflist, djw.libPathList, true);
      LibFile llf = djw.lflist.getItem (0);
      if (llfl == null)
        return;
      int i, n = llfl.lelist.getSize ();
      for (i=0;i<n;i++)
        llf.lelist.addItem (llfl.lelist.getItem (i));
      parent_jcm.showErrTxt (601);
  }

  /**
   * Refuses an empty first library, asks for a file name, writes the entries in list order and
   * closes the stream in a finally; on IOException only the error text is shown, not the success
   * text.
   */
  public void write_lib ()
  {
      LibFile llf = jCadMain.drwWI.lflist.getItem (0);
      int n = llf.lelist.getSize (), i;
      if (n == 0)
      {
	parent_jcm.showErrTxt (756);
	return;
      }
      String inp = getUserString (cstr[102], null, null);
      if (inp == null || inp.length () == 0)
	return;
      jCadFileOpener opener = new jCadFileOpener ();
      jCadWriteRoutines writer = new jCadWriteRoutines ();
      DataOutputStream dos;
      try
      {
	dos = opener.writeOpen (inp, cstr[24]);
	try
	{
	  for (i=0;i<n;i++)
	    writer.writeLibEntry (dos, llf.lelist.getItem (i));
	}
	finally
	{
	  dos.close ();
	}
      }
      catch (IOException e)
      {
	parent_jcm.showErrTxt (330);
	return;
      }
      parent_jcm.showErrTxt (601);
  }

  public void group_define ()
    { unimplemented (); }

  public void group_attach ()
    { unimplemented (); }

  public void add_text ()
    { unimplemented (); }

  /**
   * Offers the current font as the default character and applies the answer only if fontIsOK
   * accepts it.
   */
  public void set_font ()
    { 
      int newFont = 
	jcChar2Font (getUserChar (cstr[112], 
	                         jcFont2Text (current_font)));
      if (fontIsOK (newFont))
        current_font = newFont;
    }

  public void snap_to_grid ()
    { unimplemented (); }

  public void move_abs ()
    { unimplemented (); }

  public void move_rel ()
    { unimplemented (); }

  /**
   * Internally '>' means left, '=' center and '<' right; the current value is offered as L, C or
   * R, the answer is case-insensitive, and any other letter leaves the value unchanged.
   */
  public void set_justify ()
    { String ojstr = new String ("");
      switch (current_just)
      {
        case '>':          // left
          ojstr += "L";
          break;
        case '=':          // center
          ojstr += "C";
          break;
        case '<':          // right
          ojstr += "R";
          break;
      }
      char ch = getUserChar ("Default text alignment: "+ 
			       "[L]eft, [R]ight, or [C]enter", ojstr);
      ch = Character.toUpperCase (ch);
      switch (ch)
      {
        case 'L':
          current_just = '>';
          break;
        case 'C':
          current_just = '=';
          break;
        case 'R':
          current_just = '<';
          break;
      }
  }

  public void attach_closest ()
    { unimplemented (); }

  public void rotateAtt ()
    { unimplemented (); }

  public void w_intermediate ()
    { unimplemented (); }

  /**
   * Maps G, A or R to a command number and dispatches it; any other letter dispatches nothing.
   */
  public void ctlg_intermediate ()
  {
    int ctlg_command = -1;
    char ch;
    
    ch = getUserChar ("Cursor: Move[A]bsolute MoveTo[G]rid "+
			     "Set[O]rigin Move[R]elative", null);
    ch = Character.toUpperCase (ch);
    if (ch == 'G')
       ctlg_command = 403;
    else if (ch == 'A')
       ctlg_command = 486;
    else if (ch == 'R')
       ctlg_command = 487;
    if (ctlg_command != -1)
       parent_jcm.do_command (ctlg_command);
  }

  public void simple_net ()
    { unimplemented (); }

  public void simple_bom ()
    { unimplemented (); }

  public void simple_print ()
    { unimplemented (); }

  public void unimplemented ()
  {
    parent_jcm.showErrTxt (679);
  }

    /**
     * Only the height term is halved, because division binds before +: an extent of 2000x1000 with
     * no grid margin on a 500x250 canvas gives 4 + 4/2 = 6, and the result is at least 1.
     */
    public int getMaxZoom ()
    {
      int zoom;

      zoom = (xmax - xmin + 2 * visGridDist)/parent_jcm.canvas.canvDim.width + 
	     (ymax - ymin + 2 * visGridDist)/parent_jcm.canvas.canvDim.height / 2;
      if (zoom < 1)
        zoom = 1;
      return (zoom);
    }

    /**
     * Inverse of draw2canvx: with zoom 16 and xAddDist 100, pixel 110 maps to 160 and
     * draw2canvx(160) gives 110 back; integer division drops any remainder.
     */
    public int canv2drawx (int x)
    { return ((x - xAddDist) * zoom_factor); }
    public int canv2drawy (int x)
    { return ((x - yAddDist) * zoom_factor); }
    public int draw2canvx (int x)
    { 
      return (x / zoom_factor + xAddDist);
    }
    public int draw2canvy (int x)
    { return (x / zoom_factor + yAddDist); }

    public int draw2canvx_rel (int x)
    { return (x / zoom_factor); }
    public int draw2canvy_rel (int y)
    { return (y / zoom_factor); }

    /**
     * Rounds to the nearest multiple, with halves rounding up; floorDiv keeps negative values
     * right: step 10 sends 14 to 10, 15 to 20 and -15 to -10.
     */
    public int getGridCoord (int p)
    {
      return Math.floorDiv(p + (ccSnapDist / 2), ccSnapDist) * ccSnapDist;
    }
    /**
     * Same rounding on the visible grid spacing, which must also be nonzero.
     */
    public int getGridPointCoord (int p)
    {
      return Math.floorDiv(p + (visGridDist / 2), visGridDist) * visGridDist;
    }

}
