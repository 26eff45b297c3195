package Draw;

import Structs.CLine;
import Structs.Comp;
import Structs.FText;
import Structs.LFText;
import Structs.LibEntry;
import Structs.LocalPin;
import Structs.PinDesc;
import Structs.Point;
import Structs.Property;
import Structs.SignalPoint;
import Structs.TLine;
import Structs.jCFont;

import Lists.SignalList;
import Lists.TLineList;

import Wins.jCadDrwEditWin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.util.StringTokenizer;

/**
 * Draws signals, components and text in drawing units, scaled through jcgs. With boundsonly set,
 * nothing is painted; only cminx..cmaxy grow.
 */
public class jcDrawRoutines {

  public int lay2col[];

  /** The current layer visibility set. */
  public boolean layershow[];
  // Colors for the layers
  public Color colrs[];
  // Draw color to paint with.
  public Color drawColor;
  public boolean textON;
  // Here are all the fonts, font 18 is never drawn.
  public jCFont fonts[];
  // Are we drawing in XOR Mode or Paint Mode?
  boolean inXORmode;
  // The mode before the last switch between XOR and Paint.
  boolean wasXORmode;

  public int dminx, dmaxx, dminy, dmaxy;

  // Unit char for displaying signals given connectivity of 2.
  FText signalDot;

  public jcIntGraphScale jcgs;

  public jCadDrwEditWin jcdi;

  /** These will be used when computing the bounds. */
  public int cminx, cmaxx, cminy, cmaxy;



  /**
   * jcdi, layershow, lay2col, colrs and fonts must be assigned before any draw call.
   */
  jcDrawRoutines(jcIntGraphScale x) {
    jcgs = x;
  }

  /** Sets all layer colors and the draw color to black. */
  public void setBlack() {
        // This replaces colrs with 16 entries, so every lay2col value must stay below 16.
        colrs = new Color[16];
        for (int i=0; i<colrs.length; i++) {
            colrs[i] = Color.black;
        }
        drawColor = Color.black;
  }


  /** Draws all of the signals in a group of signals. */
  public void jdrawSignals(Graphics g, SignalList sl, boolean boundsonly) {
    int i;
    int size = sl.getSize();
    for (i = 0; i < size; i++) {
        // Each signal is drawn from the first entry of its point list, so that list must not be
        // empty.
        jdrawSignal (g, sl.getItem(i).sigpl.getItem(0), boundsonly);
    }
  }


  /** Draws one signal and it's connected sub signals. */
  public void jdrawSignal (Graphics g, SignalPoint sp, boolean boundsonly) {
    if (g == null) return;

    // Draw the head of the signal.
    jdrawSignalPoint (g, sp, false, false, boundsonly);

    // Now draw the signals from this point.
    int size = sp.spl.getSize();
    for (int i = 0; i < size; i++) {
        jdrawSignal (g, sp.spl.getItem(i), boundsonly);
    }
  }


  /** Draws one signal point, the line back to its parent and its text. */
  public void jdrawSignalPoint (Graphics g, SignalPoint sp, boolean redraw, boolean skip_line, boolean boundsonly) {
    if (g == null) return;
    // Check if layer is visible first.
    if (layershow[sp.layer]) {
        // We are attached to another object.
        if (sp.attached != 0) {
            // Attached points are drawn in XOR, so drawing them a second time erases them.
            setXOR(g);
            g.setColor (Color.green);
           // We are about to be attached.
        } else if (sp.attdraw) {
            setXOR(g);
            g.setColor (drawColor);
        } else {
            if (inXORmode) setPaint(g);
            // A redraw paints black to erase the point in paint mode.
            if (redraw) {
                g.setColor(Color.black);
            } else
                g.setColor(colrs[lay2col[sp.layer]]);
        }
        // If we have a parent, then draw a line back to it.
        if (!skip_line && sp.parent != null) {
            jdrawLine (g, sp.parent.x, sp.parent.y, sp.x, sp.y, sp.width, boundsonly);
        }
        // Check to see if we need to add a connectivity dot.
        int size = sp.spl.getSize();
        // A dot marks a point joining three or more segments. That is more than two children, or a
        // parent line plus at least two children.
        if (size > 2 || ((size > 1) && (sp.parent != null)))
            jdrawTLineList (g, jcdi.sigdot, sp.x, sp.y, 1, boundsonly);
    }
    // Now draw the text.
    if (sp.hastext && !sp.atttext) {
        // The text follows its own visibility rules in jdrawFText, not the point's layer check
        // above.
        jdrawFText (g, sp.text, sp.tx, sp.ty, 0, redraw, boundsonly);
    }
  }


  /** Restores the mode that was active before the last switch. */
  public void setOldMode(Graphics g) {
        // This undoes only one switch, because each setXOR or setPaint overwrites wasXORmode.
        if (wasXORmode) {
            setXOR(g);
        } else {
            setPaint(g);
        }
  }


  /** Draws all components of the edit window. */
  public void drawComponents(Graphics g) {
    int i;
    Comp comp;
    int size;

    size = jcdi.clist.getSize();

    for (i = 0; i < size; i++) {
        comp = jcdi.clist.getItem(i);
        jdrawComp (g, comp.le, comp, false, false, false);
    }
  }


  /** Draws a component into a given graphics context. */
  public void
  jdrawComp (Graphics g, LibEntry le, Comp comp, boolean redraw,
    boolean linesonly, boolean boundsonly)
  {
    CLine cl;
    Structs.Polygon pl;
    LFText lf;
    Property prop;
    int ix;
    int ox, oy, size, i;
    Point p, rp;
    boolean skip;

    // A redraw skips the visibility check, so items on hidden layers can still be erased.
    if (!jcdi.LayerShow.set[comp.layer] && !redraw) return;

    ox = comp.x;
    oy = comp.y;
    // An attached component stays in XOR mode after this method returns.
    if (comp.attached) setXOR(g); else if (inXORmode) setPaint(g);

    // Draw the graphics first.
    if (!linesonly) {
        // Draw all of the clines.
        size = le.clines.getSize();
        for (i=0;i<size;i++) {
            cl = le.clines.getItem(i);
            jDrawCline (g, cl, ox, oy, comp.rotation, redraw, linesonly, boundsonly);
        }
    }

    // Draw lftexts.
    if (!comp.attached) {
        size = le.lftexts.getSize();
        for (i=0; i<size; i++) {
            lf = le.lftexts.getItem(i);
            jdrawLFText (g, lf, ox, oy, comp.rotation, redraw, boundsonly);
        }
    }

    // Draw the polygons the list of polygons.
    if (!linesonly) {
        size = le.polys.getSize();
        for (i = 0 ; i < size; i++) {
            Polygon poly = new Polygon();
            pl = le.polys.getItem(i);
            if (redraw) {
                setUnDrawColor (g, colrs[lay2col[pl.layer]]);
            } else {
                setDrawColor (g, colrs[lay2col[pl.layer]]);
            }
            int psize = pl.pl.getSize();
            for (ix=0; ix<psize; ix++) {
                p = pl.pl.getItem(ix);
                rp = jrotateRel (comp.rotation, p.x, p.y);
                poly.addPoint (jcgs.draw2graphx(rp.x+ox), jcgs.draw2graphy(rp.y+oy));
            }
            if (pl.fillf) {
                g.fillPolygon(poly);
            } else {
                g.drawPolygon(poly);
            }
        }
    }

    if (!comp.attached) {
        // Draw the library props that the component does not override.
        size = le.props.getSize();
        for (i = 0; i < size; i++) {
            skip = false;
            prop = le.props.getItem(i);
            int size1 = comp.props.getSize();
            // A library prop is hidden when the component has a prop with exactly the same name,
            // since compareTo is case-sensitive.
            for (int i1 = 0; i1 < size1 &&
                 skip == false; i1++) {
                if (comp.props.getItem(i1).name.
                    compareTo(prop.name) == 0) {
                    skip = true;
                }
            }
            if (skip == false) {
                rp = jrotateRel (comp.rotation, prop.x, prop.y);
                jdrawFText (g, prop.ft, rp.x+ox, rp.y+oy, 0, redraw, boundsonly);
            }
        }

        // Draw the props of the component.
        int size1 = comp.props.getSize();
        for (i = 0; i < size1; i++) {
            prop = comp.props.getItem(i);
            rp = jrotateRel (comp.rotation, prop.x, prop.y);
            jdrawFText (g, prop.ft, rp.x+ox, rp.y+oy, 0, redraw, boundsonly);
        }
    }


    // Draw the ftext of the pins.
    if (!comp.attached) {
        PinDesc pd;
        size = le.pdescs.getSize();
        for (ix=0; ix<size;ix++) {
            LocalPin lp;
            skip = false;
            pd = le.pdescs.getItem(ix);
            rp = jrotateRel (comp.rotation, pd.lft.x, pd.lft.y);
            rp.x = rp.x+ox;
            rp.y = rp.y+oy;
            int size1 = comp.lpl.getSize();

            for (i = 0; i < size1 && skip == false; i++) {
                lp = comp.lpl.getItem(i);
                // A local pin text overrides the library pin text by matching pin index, and the
                // first valid match wins.
                if (lp.ix == ix && lp.ft_valid) {
                    // The local offset lp.x, lp.y is added after rotation, so it is not rotated
                    // itself.
                    jdrawFText (g, lp.ft, rp.x+lp.x, rp.y+lp.y, comp.rotation, redraw, boundsonly);
                    skip = true;
                }
            }
            if (skip == false)
                jdrawFText (g, pd.lft.ft, rp.x, rp.y, comp.rotation, redraw, boundsonly);
        }
    }

  }




  /** Draws a component line, rotated and moved by the offset. */
  public void
  jDrawCline (Graphics g, CLine cl, int ox, int oy, int orient, boolean redraw,
    boolean linesonly, boolean boundsonly)
  {
    Point p1, p2, p3;
    if (!jcdi.LayerShow.set[cl.layer] && !redraw) return;
    if (cl.attached != 0) {
        setXOR(g);
        g.setColor(jcdi.drawColor);
    } else {
        if (redraw) {
            setUnDrawColor (g, colrs[lay2col[cl.layer]]);
        } else {
            setDrawColor (g, colrs[lay2col[cl.layer]]);
        }
    }
    p1 = jrotateRel (orient, cl.x1, cl.y1);
    p2 = jrotateRel (orient, cl.x2, cl.y2);
    if (cl.Af) {
        p3 = jrotateRel (orient, cl.x3, cl.y3);
        jdrawArc (g, p1.x+ox, p1.y+oy, p2.x+ox, p2.y+oy, p3.x+ox, p3.y+oy, boundsonly);
    } else {
        jdrawLine (g, p1.x+ox, p1.y+oy, p2.x+ox, p2.y+oy, cl.width, boundsonly);
    }
    // Only the XOR switch made above is undone here.
    if (cl.attached != 0) setOldMode(g);
  }




  /** Draws a library ftext, rotated and moved by the offset. */
  public void
  jdrawLFText (Graphics g, LFText lf, int ox, int oy, int orient, boolean redraw, boolean boundsonly)
  {
    Point p1;

    if (lf.attached) setXOR(g);
    p1 = jrotateRel (orient, lf.x, lf.y);
    jdrawFText (g, lf.ft, p1.x+ox, p1.y+oy, 0, redraw, boundsonly);
    if (lf.attached) setOldMode(g);

  }


  /** Draws an ftext line by line ('^' separates lines), with justification.
   *   The orient is added to the text's own rotation.
   */
  public void
  jdrawFText (Graphics g, FText ft, int x, int y, int orient, boolean redraw, boolean boundsonly)
  {
    jCFont cf;
    int i = 0, rx, ry, pl, width, height1, height2;
    char ch = 0, jchar;
    String str;
    Point p;
    int rotation;

    if (!layershow[ft.layer] && !redraw) return;

    // Check to see if this is the attributed font.
    if (ft.font == 18) return;

    // With text turned off, bounds are still collected.
    if (!textON && !boundsonly)  return;


    rotation = ft.rotation;

    // An orient of 1 leaves the rotation unchanged; higher values add orient-1. A rotation of 7
    // with orient 4 gives 10, and the wrap below makes that 2.
    if (orient > 1) {
        rotation = rotation+orient-1;
    }

    if (rotation > 8) {
        rotation = rotation - 8;
    }

    if (redraw) {
        setUnDrawColor (g, colrs[lay2col[ft.layer]]);
    } else {
        setDrawColor (g, colrs[lay2col[ft.layer]]);
    }



    // We are now going to position our starting point based on rotation.
    // The altered rotation is what we really are going to be at.
    // So we are going to have to offset x,y to in order
    // to reposition the string.
    cf = fonts[ft.font];
    width = cf.right+cf.left;
    height1 = cf.up+cf.down;
    // The line pitch is the glyph height plus a third. A height of 9 gives a pitch of 12.
    height2 = height1 + (height1/3);
    StringTokenizer linetoke = new StringTokenizer (ft.text, "^");

    // Without mirroring, rotations 3 to 8 are drawn as rotation 1 or 2 from a shifted start point,
    // so the glyphs are never mirrored.
    if (!jcdi.allow_mirroring && rotation > 2 ) {
        // We have to do something a little more special
        // to get the string to rotate correctly.
        // First we compute the length of the longest string and the number
        // of lines
        int len, maxlen = 0, totheight = 0, lines = 0;
        while (linetoke.hasMoreTokens()) {
            str = linetoke.nextToken();
            if ((len = str.length()) > maxlen) maxlen = len;
            lines++;
        }
        // With this we can compute the total height
        totheight = lines * height1;
        totheight += (lines > 1) ? (height1 * (lines - 1))/3 : 0;
        switch (ft.just) {
        case '<':
            // Here maxlen becomes a signed offset in drawing units. For 5 characters of width 6,
            // '<' gives -30, '=' gives 0 and '>' gives 30.
            maxlen = 0 - maxlen * width;
            break;
        case '=':
            maxlen = 0;
            break;
        case '>':
            maxlen *= width;
            break;
        }

        // We need to reposition x,y based on orient,
        // then draw as rotation 1 or 2.
        switch (rotation) {
        case 3:
            x = x - maxlen;
            y = y + height1;
            rotation = 1;
            break;
        case 4:
            x = x + height1;
            y = y + maxlen;
            rotation = 2;
            break;
        case 5:
            x = x - maxlen;
            rotation = 1;
            break;
        case 6:
            y = y + maxlen;
            rotation = 2;
            break;
        case 7:
            x = x + maxlen;
            y = y + height1;
            rotation = 1;
            break;
        case 8:
            x = x - height1;
            y = y + maxlen;
            rotation = 2;
            break;
        }

        // The counting loop used up the tokenizer, so it is created again.
        linetoke = new StringTokenizer (ft.text, "^");

    }









    while (linetoke.hasMoreTokens()) {
        str = linetoke.nextToken();


        int textlen = str.length();

        // Compute the proper justification offset.
        switch (ft.just) {
        case '<':
            // For width 6 and 5 characters, '<' starts at -30 and '=' starts at -15. Any other
            // character logs a message and starts at 0.
            pl = 0 - width  * textlen;
            break;
        case '=':
            pl = 0 -  width  * textlen / 2;
            break;
        case '>':
            pl = 0;
            break;
        default:
            System.out.println ("Bad just: "+ft.just);
            pl = 0;
            break;
        }



        p = jrotateRel (rotation, pl, 0);
        rx = p.x + x;
        ry = p.y + y;
        try {
            for (i = 0; i < textlen; i++) {
                ch = str.charAt(i);

                jchar = ch;

                // Glyphs are looked up by character code. A null entry throws
                // NullPointerException, and the catch below stops the rest of the text. Spaces are
                // not looked up but still advance the position.
                if (jchar != ' ') jdrawTLineList (g, cf.cdef[jchar], rx, ry, rotation, boundsonly);
                p = jrotateRel (rotation, width, 0);
                rx += p.x;
                ry += p.y;
            }
            // Adjust line position here.
            p = jrotateRel (rotation, 0, height2);
            x += p.x;
            y += p.y;
        } catch ( NullPointerException e ) {
            System.out.println ("No entry for char: "+(int)ch+" in font: "+ft.font+" for text: "+ft.text+" at pos: "+i);
            return;
        }
    }
  }



  /** Pass in color and an Graphics object to set that color properly, handles
      inxormode.
   */
  void setDrawColor (Graphics g, Color c) {
        g.setColor(c);
  }

  void setUnDrawColor (Graphics g, Color c) {
        // In XOR mode, drawing the same color again erases it. In paint mode, erasing paints
        // black.
        if (inXORmode)
            g.setColor(c);
        else g.setColor (Color.black);
  }



   /**
* Returns a point of the rotated relative location
 of x,y by rotation.
* Used to rotate at the text level, does not take location of
 lf.x, lf.y into account.
*/
  public Point jrotateRel (int rotation, int x, int y) {
    // Rotations 1 to 4 turn in quarter steps and 5 to 8 mirror. Rotation 2 maps (3,1) to (1,-3).
    // Any other value logs a message and returns (0,0).
    Point p = new Point();
      switch (rotation) {
      case 1: // (0)
        p.x = x;
        p.y = y;
        break;
      case 2: // (90)
        p.x = y;
        p.y = -x;
        break;
      case 3: // (-180)
        p.x = -x;
        p.y = -y;
        break;
      case 4: // (-90)
        p.x = -y;
        p.y = x;
        break;
      case 5: // (+H)
        p.x = -x;
        p.y = y;
        break;
      case 6: // (+V H)
        p.x = y;
        p.y = x;
        break;
      case 7: // (+V)
        p.x = x;
        p.y = -y;
        break;
      case 8: // (-V H)
        p.x = -y;
        p.y = -x;
        break;
      default:
        System.out.println ("Bad rotation: "+rotation);
        p.x = 0;
        p.y = 0;
        break;
      }
    return p;
  }



    /** Draws a list of lines, rotated and moved by the offset. */
    public void jdrawTLineList(Graphics g, TLineList til, int ox, int oy, int orient, boolean boundsonly) {
        TLine tl;
        Point p1, p2;
        int i;
        int size = til.getSize();

        for (i = 0; i < size; i++) {
            tl = til.getItem(i);
            p1 = jrotateRel (orient, tl.x1, tl.y1);
            p2 = jrotateRel (orient, tl.x2, tl.y2);
            jdrawLine (g, p1.x+ox, p1.y+oy, p2.x+ox, p2.y+oy, 0, boundsonly);
        }

    }





  /** Draws a line, or only extends the bounds when boundsonly is set. */
  public void jdrawLine (Graphics g, int x1, int y1, int x2, int y2, int width, boolean boundsonly) {
      // Bounds are kept in drawing units and ignore the line width. The caller must seed
      // cminx..cmaxy first.
      if (boundsonly) {
            cminx = Math.min(cminx, x1); cmaxx = Math.max(cmaxx, x1);
            cminx = Math.min(cminx, x2); cmaxx = Math.max(cmaxx, x2);
            cminy = Math.min(cminy, y1); cmaxy = Math.max(cmaxy, y1);
            cminy = Math.min(cminy, y2); cmaxy = Math.max(cmaxy, y2);
      } else {
          // Widths of 0 and 1 draw a plain one-pixel line.
          if (width > 1) {
            Polygon poly = new Polygon();
            // The half width is a radius in drawing units. Width 5 gives 2.5, and each offset is
            // truncated toward zero before scaling.
            double doublehw = new Double(width/2.0).doubleValue();

            // A wide line of zero length is skipped, because getAngle(0,0) is NaN.
            if (y1 == y2 && x1 == x2) return;

            // Build the wide line as a polygon with a half octagon
            // around each end point.
            double a = getAngle (y2-y1, x2-x1)+(Math.PI/4);
            for (int i=0; i<=4; i++) {
              a += Math.PI/4;
              poly.addPoint (jcgs.draw2graphx(x1+new Double(doublehw*Math.cos(a)).intValue()), jcgs.draw2graphy(y1+new Double(doublehw*Math.sin(a)).intValue()));
            }
            for (int i=0; i<=4; i++) {
              poly.addPoint(jcgs.draw2graphx(x2+new Double(doublehw*Math.cos(a)).intValue()),jcgs.draw2graphy(y2+new Double(doublehw*Math.sin(a)).intValue()));
              a += Math.PI/4;
            }
            g.fillPolygon (poly);
        } else {
            g.drawLine(jcgs.draw2graphx(x1), jcgs.draw2graphy(y1), jcgs.draw2graphx(x2), jcgs.draw2graphy(y2));
        }
      }
  }

  /** Arcs are not drawn. */
  public void jdrawArc (Graphics g, int x1, int y1, int x2, int y2, int x3, int y3, boolean boundsonly) {
  }


  /** Returns atan(x/y), corrected by the signs of x and y for the quadrant. */
  public double getAngle(double x, double y) {
    // This works like atan2(x, y). getAngle(1,-1) is atan(-1)+PI = 3PI/4. When y is 0, the result
    // is plus or minus PI/2; when both are 0, it is NaN.
    double angle = Math.atan((x)/ (y));
    if (y < 0 && x >= 0) {
        if (angle < Math.PI/2) {
            angle += Math.PI;
        }
    } else if (y < 0 && x < 0) {
        if (angle > -Math.PI/2) {
            // Bottom left quadrant.
            angle -= Math.PI;
        }
    }
    return angle;
  }




  /** Returns the inverse rotation of a relative point. */
  public Point jinvRotateRel (int rotation, int xval, int yval) {
    // This undoes jrotateRel: rotation 2 maps (1,-3) back to (3,1). Rotations 5 to 8 are their own
    // inverse.
    Point p = new Point();
      switch (rotation) {
      case 1: // normal
        p.x = xval;
        p.y = yval;
        break;
      case 2: // (90)
        p.x = -yval;
        p.y = xval;
        break;
      case 3: // (-180)
        p.x = -xval;
        p.y = -yval;
        break;
      case 4: // (-90)
        p.x = yval;
        p.y = -xval;
        break;
      case 5: // (+H)
        p.x = -xval;
        p.y = yval;
        break;
      case 6: // (+V H)
        p.x = yval;
        p.y = xval;
        break;
      case 7: // (+V)
        p.x = xval;
        p.y = -yval;
        break;
      case 8: // (-V H)
        p.x = -yval;
        p.y = -xval;
        break;
      default:
        System.out.println ("Bad rotation: "+rotation);
        p.x = 0;
        p.y = 0;
        break;
      }
    return p;
  }


  public void setXOR(Graphics g) {
    // The previous mode is recorded so setOldMode can restore it. XOR is against black.
    wasXORmode = inXORmode;
    g.setXORMode(Color.black);
    inXORmode = true;
  }

  public void setPaint(Graphics g) {
    wasXORmode = inXORmode;
    g.setPaintMode();
    inXORmode = false;
  }





}
