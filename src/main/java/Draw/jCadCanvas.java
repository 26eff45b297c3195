/*
 * Renders a schematic drawing, or a library symbol being edited, onto an AWT canvas, and also
 * prints the schematic. update repaints into an offscreen image only when bit 2 of the active
 * window info's draw_info is set. It then clears that bit, copies the image to the screen and
 * overlays cursor marks drawn in XOR mode, which are erased by drawing the same shapes again and
 * are tracked in the old* fields. Drawing routines take drawing coordinates and map them to pixels
 * through jCadMain.canWI; when handed a MinMaxCoords they only widen its bounds instead of
 * painting. Placement uses rotation codes 1 to 8: four quarter turns without a mirror and four
 * with one.
 */
package Draw;

import DRW.DRWinfo;

import Structs.CLine;
import Structs.Comp;
import Structs.FText;
import Structs.LFText;
import Structs.LibEntry;
import Structs.LocalPin;
import Structs.MinMaxCoords;
import Structs.NoConnects;
import Structs.PinDesc;
import Structs.Point;
import Structs.Property;
import Structs.RatNet;
import Structs.RatPin;
import Structs.Rectangle;
import Structs.Signal;
import Structs.SignalPoint;
import Structs.TLine;
import Structs.jCFont;

import Lists.SignalList;
import Lists.TLineList;

import Wins.jCadCanvasWin;
import Wins.jCadCompEditWin;
import Wins.jCadDrwEditWin;

import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.StringTokenizer;

import unnamed.jCadMain;

public class jCadCanvas extends Canvas implements Printable {
    Image[] Images;
    byte[] Block;
    /**
     * Size the offscreen image was created with; update sets it from the canvas size just before
     * allocating offIm.
     */
    Dimension offDim;
    /**
     * Offscreen copy of the last full redraw; paint copies it to the screen, and update replaces
     * it each time it rebuilds.
     */
    Image offIm;
    Graphics offG;
    Dimension wantedDim;
    public DRWinfo drwi;
    /**
     * Each oldXxx/oldXxxValid pair remembers a cursor shape already on screen in XOR mode, so the
     * next cursor call can erase it by drawing it once more. The flags must be cleared whenever
     * the screen is repainted from offIm, or that second draw would add the shape instead of
     * removing it.
     */
    boolean oldSqValid;
    Polygon oldSq;
    boolean oldTriValid;
    Polygon oldTri;
    boolean oldPyrValid;
    Polygon oldPyr;
    boolean oldDotValid;
    Polygon oldDot;
    /**
     * True after setXOR and false after setPaint; drawing routines read it to decide whether to
     * leave XOR mode and how setUnDrawColor erases.
     */
    boolean inXORmode;
    /**
     * Mode in force before the latest setXOR or setPaint, read by setOldMode; only one step is
     * remembered.
     */
    boolean wasXORmode;
    /**
     * Canvas pixel position of the crosshair last drawn by moveXHCursor, meaningful only while
     * oldXHLocValid is true.
     */
    public boolean oldXHLocValid;
    public int oldXHx;
    public int oldXHy;
    /**
     * Canvas pixel size used for coordinate extents; it starts as the requested size and is
     * refreshed from getSize on each update.
     */
    public Dimension canvDim;
    /**
     * Drawing-coordinate values at the canvas corners (0,0) and (width,height), filled by
     * calcDCoordExtr and used by isVisible to cull components.
     */
    public int dminx,dminy,dmaxx,dmaxy;
    jCadMain parent;
    /**
     * Text object set up once in the constructor with centred justification, font 10, layer 0,
     * rotation 1 and a one-character text.
     */
    FText signalDot;

    public jCadCanvas(int Xsize,int Ysize, Frame jCadP) {
        // The frame must be the jCadMain instance; any other Frame throws ClassCastException here.
        parent = (jCadMain) jCadP;
        inXORmode = false;
        wantedDim = new Dimension(Xsize,Ysize);
        // canvDim shares the wantedDim object until the first update replaces it with getSize.
        canvDim = wantedDim;
        signalDot = new FText();
        signalDot.just = '=';
        signalDot.font = 10;
        signalDot.layer = 0;
        signalDot.rotation = 1;
        signalDot.text = "\002";
    repaint();
    }
    public Dimension getMinimumSize() {
        return wantedDim;
    }
    public Dimension getPreferredSize() {
        return wantedDim;
    }
    /**
     * Before any image exists, update is run to build one; after that the stored image is copied
     * without redrawing content. update builds the image only when the redraw bit is set.
     */
    public void paint(Graphics g) {
        if(offIm==null) update(g);
        else g.drawImage(offIm,0,0,this);
    }
    public void calcDCoordExtr() {
        dminx = jCadMain.canWI.canv2drawx(0);
        dminy = jCadMain.canWI.canv2drawy(0);
        dmaxx = jCadMain.canWI.canv2drawx(canvDim.width);
        dmaxy = jCadMain.canWI.canv2drawy(canvDim.height);
    }


    /**
     * Same conversion through the given window, also storing the four values in its vxmin, vymin,
     * vxmax and vymax so window and canvas agree.
     */
    public void calcDCoordExtr(jCadCanvasWin jcXW) {
        jcXW.vxmin = dminx = jcXW.canv2drawx(0);
        jcXW.vymin =  dminy = jcXW.canv2drawy(0);
        jcXW.vxmax = dmaxx = jcXW.canv2drawx(canvDim.width);
        jcXW.vymax = dmaxy = jcXW.canv2drawy(canvDim.height);
    }
    public void update(Graphics g) {
        // Reading the live size each time gives a resized canvas an image and extents of the new
        // size.
        canvDim = getSize();
        setPaint(g);
        offDim = canvDim;
        // An identity comparison picks the branch: the component editor window gets the symbol
        // view, and anything else draws the schematic.
        if(jCadMain.curWI==jCadMain.compWinInfo) {
            jCadCanvasWin jcSW = jCadMain.compWinInfo;
            jCadCompEditWin jcCW = jCadMain.compWinInfo;
            calcDCoordExtr(jcSW);
            // Bit 2 of draw_info requests a full rebuild; without it only the cursor marks are
            // refreshed over what is already on screen.
            if((jcSW.draw_info&2)==2) {
                offIm = createImage(offDim.width,offDim.height);
                offG = offIm.getGraphics();
                setPaint(offG);
                // Paint order sets the stacking: black fill, grid, origin marker, the edited
                // symbol, then any rectangle being dragged.
                offG.setColor(Color.black);
                offG.fillRect(0,0,canvDim.width,canvDim.height);
                drawGrid(offG,jcSW);
                drawCenterSign(offG);
                if(jcCW.editedLE!=null) jdrawComp(offG,jcCW.editedLE,
                                                  jcCW.dummyComp,false,false,
                                                  null);
                if(jcCW.attachedRect!=null) jdrawRect(offG,jcCW.attachedRect,false,null);
                // The freshly copied image carries no XOR marks, so all remembered marks are
                // forgotten; otherwise newDrawCursors would draw them back instead of erasing
                // them.
                oldXHLocValid = false;
                oldTriValid = false;
                oldSqValid = false;
                oldPyrValid = false;
                oldDotValid = false;
                // With the bit cleared, later updates only redraw cursors until something sets it
                // again.
                jcSW.draw_info = jcSW.draw_info&~2;
                g.drawImage(offIm,0,0,this);
            }
            newDrawCursors(g);
        } else {    /* the root window */
        // The schematic branch takes extents from drwWI, while the redraw bit is read from canWI.
        calcDCoordExtr(jCadMain.drwWI);
        setPaint(g);
        if((jCadMain.canWI.draw_info&2)==2) {
            offIm = createImage(offDim.width,offDim.height);
            offG = offIm.getGraphics();
            setPaint(offG);
            offG.setColor(Color.black);
            offG.fillRect(0,0,canvDim.width,canvDim.height);
            // Schematic stacking: grid, signals, components, ratsnest lines, then any rectangle
            // being dragged.
            drawGrid(offG);
            jdrawSignals(offG,jCadMain.drwWI.siglist,null);
            drawComponents(offG);
            drawRats(offG);
            if(jCadMain.drwWI.attachedRect!=null) jdrawRect(offG,jCadMain.drwWI.attachedRect,false,null);
            oldXHLocValid = false;
            oldTriValid = false;
            oldSqValid = false;
            oldPyrValid = false;
            oldDotValid = false;
            jCadMain.canWI.draw_info = jCadMain.canWI.draw_info&~2;
            g.drawImage(offIm,0,0,this);
            // No-connect marks go straight to the screen in XOR mode after the image copy, so they
            // are not part of offIm and a later paint from the image does not show them.
            jdrawNConns(g,jCadMain.drwWI.nconns,false);
        }
        newDrawCursors(g);
        }
    }
    /**
     * Prints the schematic on a single page, scaled to fit and centred, using a fresh
     * jcIntGraphScale so the screen zoom and pan are untouched.
     */
    public int print(Graphics fgx, PageFormat fmt, int ix) {
        jCadDrwEditWin diw = jCadMain.drwWI;
        Graphics2D g = (Graphics2D) fgx;
        // Only page index 0 exists; any later index ends the print job.
        if(ix>=1) return NO_SUCH_PAGE;
        System.out.println("Printing page: "+ix);
        jcIntGraphScale jcISG = new jcIntGraphScale();
        int xs = diw.xmax - diw.xmin;
        int ys = diw.ymax - diw.ymin;

        // Page size in points times roughly 300/72 gives units of 1/300 inch, matching the scale
        // applied below; an A4 width of 595 points becomes 2479.
        int pwidth = (int)(fmt.getWidth()*4.166666);
        int pheight = (int)(fmt.getHeight()*4.166666);
        int gx,gy,fcntr,pxOff,pyOff;
        float xsf,ysf;
        pxOff = 0;
        pyOff = 0;
        AffineTransform at;
        // A drawing wider than tall on a portrait page is turned a quarter turn so its long side
        // runs along the page height.
        if(xs>ys && pwidth<pheight) {
            // This matrix maps (x,y) to (y, pheight - x), so drawing x runs up the page; that is
            // why the x extent is fitted against pheight and the y extent against pwidth below.
            at = new AffineTransform(0.0f,-1.0f,1.0f,0.0f,0,pheight);
            System.out.println("Txfrm: "+at.toString());
            // The integer zoom is the larger of the two extent-to-page ratios, at least 1, and the
            // float ratios give a finer value; use_float is turned on only in this branch.
            // Example: extents 6000 by 3000 on a 2479 by 3508 page give integer zoom 1 and float
            // zoom 6000/3508, about 1.71.
            gx = xs/pheight;
            gy = ys/pwidth;
  // rotate the page
            if(gy>gx) gx = gy;
            if(gx<1) gx = 1;
            jcISG.zoom_factor = gx;
            xsf = ((float)xs)/((float)pheight);
            ysf = ((float)ys)/((float)pwidth);
            if(ysf>xsf) xsf = ysf;
            jcISG.fzoom_factor = xsf;
            jcISG.use_float = true;
            System.out.println("zoom: "+gx+" fzoom: "+xsf);
            // Each offset is half the page size minus the scaled centre of the xmin..xmax,
            // ymin..ymax box as returned by draw2graphx_rel and draw2graphy_rel; pxOff and pyOff
            // are zero here.
            fcntr = (diw.xmax+diw.xmin)/2;
            jcISG.xAddDist = pheight/2-jcISG.draw2graphx_rel(fcntr)-pxOff;
            fcntr = (diw.ymax+diw.ymin)/2;
            jcISG.yAddDist = pwidth/2-jcISG.draw2graphy_rel(fcntr)+pyOff;
        } else {
            at = new AffineTransform();
            gx = xs/pwidth;
            gy = ys/pheight;
            if(gy>gx) gx = gy;
            // The pre-increment rounds the truncated ratio up: an extent of 5000 across 2479 units
            // gives 2, then 3.
            if(++gx<1) gx = 1;
            jcISG.zoom_factor = gx;
            fcntr = (diw.xmax+diw.xmin)/2;
            jcISG.xAddDist = pwidth/2-jcISG.draw2graphx_rel(fcntr)+pyOff;
            fcntr = (diw.ymax+diw.ymin)/2;
            jcISG.yAddDist = pheight/2-jcISG.draw2graphy_rel(fcntr)+pxOff;
        }
        // Scaling by 72/300 lets all later coordinates be given in 1/300 inch units.
        g.scale(72.0/300.0, 72.0/300.0);
        g.transform(at);
        jcDrawRoutines jcDraw = new jcDrawRoutines(jcISG);
      jcDraw.textON = true;
      jcDraw.fonts = jCadMain.gconfig.fonts;
      jcDraw.lay2col = diw.Lay2ColMap.val;
      jcDraw.layershow = diw.LayerShow.set;
      jcDraw.jcdi = diw;
      jcDraw.setBlack();
      // A zero-width stroke asks for the thinnest line the device can draw.
      g.setStroke(new BasicStroke(0.0f));
      // Only signals and components reach the paper; grid, ratsnest, no-connect marks and cursors
      // are left out.
      jcDraw.jdrawSignals(fgx,diw.siglist,false);
      jcDraw.drawComponents(fgx);
      return PAGE_EXISTS;
    }
    /**
     * Draws every ratsnest net of the schematic window; nothing happens if that window has no net
     * list.
     */
    public void drawRats(Graphics g) {
    
        jCadDrwEditWin jci = jCadMain.drwWI;
        if(jci.rnlist==null) return;
        int circsize;
        circsize = jci.rnlist.getSize();
        for(int i=0;i<circsize;i++) {
            drawRatNet(g,jci.rnlist.getItem(i),jci);
        }
    }

    /**
     * Joins the net's pins as a yellow polyline in list order. Each pin sits at its component
     * origin plus the pin offset rotated by the component's rotation.
     */
    public void drawRatNet(Graphics g,RatNet r, jCadDrwEditWin jcj) {

        Point pl = null;
        Point p;

        Comp c;
        LibEntry le;
        PinDesc pd;

        RatPin rp;
        int netsize;

        if(!r.visible) return;
        g.setColor(Color.yellow);
        netsize = r.rpl.getSize();
        for(int i=0;i<netsize;i++) {
            rp = r.rpl.getItem(i);
            // compnum and pinnum are 1-based, hence the subtraction.
            c = jcj.clist.getItem(rp.compnum-1);
            le = c.le;
            pd = le.pdescs.getItem(rp.pinnum-1);
            // A pin without a description is reported and skipped; the next valid pin is then
            // joined to the last valid one, so the polyline stays unbroken.
            if(pd==null) {
                System.out.println("Ratnet: "+r.name+
                " pinnum: "+(rp.pinnum-1)+" max is: "+
                le.pdescs.getSize());
                continue;
            }
            p = jrotateRel(c.rotation,pd.x,pd.y);
            p.x += c.x;
            p.y += c.y;
            // The first valid pin only sets the start point, so a net with one valid pin draws
            // nothing.
            if(pl!=null) {
                // Width 0 makes jdrawLine1 draw a plain one-pixel line.
                jdrawLine1(g,pl.x,pl.y,p.x,p.y,0,null);
            }
            pl = p;
        }
    }

    /**
     * Refreshes the XOR cursor marks of canWI: a triangle at triPoint, a square at sqPoint, a
     * pyramid at pyrPoint and a small dot at dotPoint. New shapes are built first, then every
     * remembered shape is drawn again to erase it, then the new ones are drawn and remembered. All
     * offsets are in pixels, so the marks keep their size at any zoom.
     */
    public void newDrawCursors(Graphics g) {

        int x,y;
        Polygon thisTri;
        Polygon thisSq;
        Polygon thisPyr;
        Polygon thisDot;
        thisTri = null;
        thisSq = null;
        thisPyr = null;
        thisDot = null;
        if(g==null) g = getGraphics();
        jCadCanvasWin jcsW = jCadMain.canWI;
        setXOR(g);
        /* could put name of current window well in lower
     left hand corner */
        g.setColor(Color.yellow);
        if(jcsW.triPoint!=null) {
            thisTri = new Polygon();
            x = jcsW.draw2canvx(jcsW.triPoint.x);
            y = jcsW.draw2canvy(jcsW.triPoint.y);
            thisTri.addPoint(x,y);
            // tri_angle picks one of eight directions in 45 degree steps. The point itself is the
            // tip and the other two corners lie about 6 pixels away. Case 0 puts them at (x+6,y+3)
            // and (x+6,y-3), so the tip points left; case 2 puts them below, so it points up. Any
            // other value gives a wider 5 pixel shape.
            switch(jcsW.tri_angle) {
                case 0:
                    thisTri.addPoint(x+6,y+3);
                    thisTri.addPoint(x+6,y-3);
                    break;
                case 1:
                    thisTri.addPoint(x+1,y+6);
                    thisTri.addPoint(x+6,y+1);
                    break;
                case 2:
                    thisTri.addPoint(x-3,y+6);
                    thisTri.addPoint(x+3,y+6);
                    break;
                case 3:
                    thisTri.addPoint(x-6,y+1);
                    thisTri.addPoint(x-1,y+6);
                    break;
                case 4:
                    thisTri.addPoint(x-6,y-3);
                    thisTri.addPoint(x-6,y+3);
                    break;
                case 5:
                    thisTri.addPoint(x-1,y-6);
                    thisTri.addPoint(x-6,y-1);
                    break;
                case 6:
                    thisTri.addPoint(x+3,y-6);
                    thisTri.addPoint(x-3,y-6);
                    break;
                case 7:
                    thisTri.addPoint(x+6,y-1);
                    thisTri.addPoint(x+1,y-6);
                    break;
                default:
                    thisTri.addPoint(x+5,y+5);
                    thisTri.addPoint(x+5,y-5);
                    break;
            }
            thisTri.addPoint(x,y);
        }
        // Square of 10 by 10 pixels centred on the point.
        if(jcsW.sqPoint!=null) {
            thisSq = new Polygon();
            x = jcsW.draw2canvx(jcsW.sqPoint.x);
            y = jcsW.draw2canvy(jcsW.sqPoint.y);
            thisSq.addPoint(x-5,y+5);
            thisSq.addPoint(x+5,y+5);
            thisSq.addPoint(x+5,y-5);
            thisSq.addPoint(x-5,y-5);
            thisSq.addPoint(x-5,y+5);
        }
        // Triangle with its apex 7 pixels above the point and its base 5 pixels below.
        if(jcsW.pyrPoint!=null) {
            thisPyr = new Polygon();
            x = jcsW.draw2canvx(jcsW.pyrPoint.x);
            y = jcsW.draw2canvy(jcsW.pyrPoint.y);
            thisPyr.addPoint(x,y-7);
            thisPyr.addPoint(x-5,y+5);
            thisPyr.addPoint(x+5,y+5);
            thisPyr.addPoint(x,y-7);
        }
        // The dot is a 2 by 2 pixel square; drawPolygon closes the outline.
        if(jcsW.dotPoint!=null) {
            thisDot = new Polygon();
            x = jcsW.draw2canvx(jcsW.dotPoint.x);
            y = jcsW.draw2canvy(jcsW.dotPoint.y);
            thisDot.addPoint(x+1,y+1);
            thisDot.addPoint(x+1,y-1);
            thisDot.addPoint(x-1,y-1);
            thisDot.addPoint(x-1,y+1);
        }

        // Erasing relies on XOR: drawing the same yellow outline twice restores the pixels
        // beneath.
        if(oldTriValid) {
            g.drawPolygon(oldTri);
            oldTriValid = false;
        }
        if(oldSqValid) {
            g.drawPolygon(oldSq);
            oldSqValid = false;
        }
        if(oldPyrValid) {
            g.drawPolygon(oldPyr);
            oldPyrValid = false;
        }
        if(oldDotValid) {
            g.drawPolygon(oldDot);
            oldDotValid = false;
        }
        // Each new shape is remembered so the next call, undrawCursors or drawCursors can erase
        // it.
        if(thisTri!=null) {
            oldTriValid = true;
            oldTri = thisTri;
            g.drawPolygon(thisTri);
        }
        if(thisSq!=null) {
            oldSqValid = true;
            oldSq = thisSq;
            g.drawPolygon(thisSq);
        }
        if(thisPyr!=null) {
            oldPyrValid = true;
            oldPyr = thisPyr;
            g.drawPolygon(thisPyr);
        }
        if(thisDot!=null) {
            oldDotValid = true;
            oldDot = thisDot;
            g.drawPolygon(thisDot);
        }
    }
/** drawCenterSign(Graphics g)
 *	draw center sign for symbol editing
 **/
    public void drawCenterSign(Graphics g) {
        // Marks the symbol origin (0,0) of the component editor view with a red diamond reaching
        // 10 pixels along each axis; jdrawComp places this origin at a component's x,y. It draws
        // in whatever mode the Graphics is in.
        jCadCanvasWin jcSW = jCadMain.compWinInfo;
        g.setColor(Color.red);
        Polygon p;
        int x,y;
        p = new Polygon();
        x = jcSW.draw2canvx(0);
        y = jcSW.draw2canvy(0);
        p.addPoint(x+10,y);
        p.addPoint(x,y+10);
        p.addPoint(x-10,y);
        p.addPoint(x,y-10);
        p.addPoint(x+10,y);
        g.drawPolygon(p);
    }
    /**
     * Variant for the schematic window. It marks drwWI's closest signal point with a direction
     * triangle chosen by cursorDir, and the origin of its closest component with a square. It
     * shares oldTri and oldSq with newDrawCursors, so either method erases the triangle or square
     * the other drew; pyramid and dot marks are left alone.
     */
    public void drawCursors(Graphics g) {
        int x,y;
        Polygon thisTri;
        Polygon thisSq;
        thisTri = null;
        thisSq = null;
        if(g==null) g = getGraphics();
        jCadDrwEditWin jci = jCadMain.drwWI;
        setXOR(g);
    /* could put name of current window well in lower
     left hand corner */
        g.setColor(Color.yellow);
        if(jci.closestSignalPoint!=null) {
            SignalPoint sp = jci.closestSignalPoint;
            thisTri = new Polygon();
            x = jci.draw2canvx(sp.x);
            y = jci.draw2canvy(sp.y);
            thisTri.addPoint(x,y);
            // Same eight directions as in newDrawCursors: case 0 points left and each higher value
            // turns the tip by 45 degrees.
            switch(jCadMain.drwWI.cursorDir) {
                case 0:
                    thisTri.addPoint(x+6,y+3);
                    thisTri.addPoint(x+6,y-3);
                    break;
                case 1:
                    thisTri.addPoint(x+1,y+6);
                    thisTri.addPoint(x+6,y+1);
                    break;
                case 2:
                    thisTri.addPoint(x-3,y+6);
                    thisTri.addPoint(x+3,y+6);
                    break;
                case 3:
                    thisTri.addPoint(x-6,y+1);
                    thisTri.addPoint(x-1,y+6);
                    break;
                case 4:
                    thisTri.addPoint(x-6,y-3);
                    thisTri.addPoint(x-6,y+3);
                    break;
                case 5:
                    thisTri.addPoint(x-1,y-6);
                    thisTri.addPoint(x-6,y-1);
                    break;
                case 6:
                    thisTri.addPoint(x+3,y-6);
                    thisTri.addPoint(x-3,y-6);
                    break;
                case 7:
                    thisTri.addPoint(x+6,y-1);
                    thisTri.addPoint(x+1,y-6);
                    break;
                default:
                    thisTri.addPoint(x+5,y+5);
                    thisTri.addPoint(x+5,y-5);
                    break;
            }
            thisTri.addPoint(x,y);
        }
        if(jci.closestComponent!=null) {
        Comp c = jci.closestComponent;
        thisSq = new Polygon();
        x = jci.draw2canvx(c.x);
        y = jci.draw2canvy(c.y);
        thisSq.addPoint(x-5,y+5);
        thisSq.addPoint(x+5,y+5);
        thisSq.addPoint(x+5,y-5);
        thisSq.addPoint(x-5,y-5);
        thisSq.addPoint(x-5,y+5);
        }
        if(oldTriValid) {
            g.drawPolygon(oldTri);
            oldTriValid = false;
        }
        if(oldSqValid) {
            g.drawPolygon(oldSq);
            oldSqValid = false;
        }
        if(thisTri!=null) {
            oldTriValid = true;
            oldTri = thisTri;
            g.drawPolygon(thisTri);
        }
        if(thisSq!=null) {
            oldSqValid = true;
            oldSq = thisSq;
            g.drawPolygon(thisSq);
        }
    }
/* moveXHCursor(int xw,int yw)
 *  input:  xw,yw: world(draw) coordinates
 * 
 **/
    public void moveXHCursor(int xw,int yw) {
        // Moves the yellow diagonal crosshair, 15 pixels across, to the given drawing coordinates;
        // the old cross is XOR-drawn again to erase it first. The position is stored in pixels, so
        // the erase hits the right pixels only while the view is unchanged, and update clears the
        // flag after every rebuild.
        Graphics g;
        g = getGraphics();
        int x,y;
        x = jCadMain.canWI.draw2canvx(xw);
        y = jCadMain.canWI.draw2canvy(yw);
        setXOR(g);
        g.setColor(Color.yellow);
        if(oldXHLocValid) {
            g.drawLine(oldXHx-7,oldXHy-7,oldXHx+7,oldXHy+7);
            g.drawLine(oldXHx-7,oldXHy+7,oldXHx+7,oldXHy-7);
            oldXHLocValid = false;
        }
        oldXHx = x;
        oldXHy = y;
        oldXHLocValid = true;
        g.drawLine(x-7,y-7,x+7,y+7);
        g.drawLine(x-7,y+7,x+7,y-7);
        // This Graphics was obtained with getGraphics in this method, so it is released here.
        g.dispose();
    }
    /**
     * Erases every remembered XOR mark, crosshair included, and clears all their flags.
     */
    public void undrawCursors() {
    /* in this application sweeping the whole cursor is
     not a burden as there are no other things in
     XOR mode, which is actually not even necessary
     at this level as only such things that have
     been set before in XOR mode are drawn again 
     and hence removed! */
        Graphics g;
        g = getGraphics();
        setXOR(g);
        g.setColor(Color.yellow);
        if(oldSqValid) {
            g.drawPolygon(oldSq);
            oldSqValid = false;
        }
        if(oldTriValid) {
            g.drawPolygon(oldTri);
            oldTriValid = false;
        }
        if(oldPyrValid) {
            g.drawPolygon(oldPyr);
            oldPyrValid = false;
        }
        if(oldDotValid) {
            g.drawPolygon(oldDot);
            oldDotValid = false;
        }
        if(oldXHLocValid) {
            g.drawLine(oldXHx-7,oldXHy-7,oldXHx+7,oldXHy+7);
            g.drawLine(oldXHx-7,oldXHy+7,oldXHx+7,oldXHy-7);
            oldXHLocValid = false;
        }
    }
    /**
     * Puts one-pixel white dots on the grid points of the given window's view; nothing is drawn
     * when zoom_factor exceeds 40. Start and end are snapped with getGridPointCoord and stepped by
     * visGridDist, which must be positive or the loops never finish. The x range includes
     * gridEndX, while the y range stops before gridEndY.
     */
    public void drawGrid(Graphics g,jCadCanvasWin jcXW) {
        if(jcXW.zoom_factor>40) return;
        g.setColor(Color.white);
        Dimension area;
        area = getSize();
        int gridStX,gridEndX,gridStY,gridEndY,steps;
        gridStX = jcXW.getGridPointCoord(jcXW.canv2drawx(0));
        gridEndX = jcXW.getGridPointCoord(jcXW.canv2drawx(area.width));;	//points with steps
        gridStY = jcXW.getGridPointCoord(jcXW.canv2drawy(0));		// may be aligned with border
        gridEndY = jcXW.getGridPointCoord(jcXW.canv2drawy(area.height));

        steps = jcXW.visGridDist;
        for(int gridX=gridStX;gridX<=gridEndX;gridX+=steps) {
            for(int gridY=gridStY;gridY<gridEndY;
            gridY+=steps)
            g.fillRect(jcXW.draw2canvx(gridX),
            jcXW.draw2canvy(gridY),1,1);
        }
    }


    /**
     * Same grid for the schematic window drwWI.
     */
    public void drawGrid(Graphics g) {
        jCadDrwEditWin jcjd = jCadMain.drwWI;
        if(jcjd.zoom_factor>40) return;
        g.setColor(Color.white);
        Dimension area;
        area = getSize();
        int gridStX,gridEndX,gridStY,gridEndY,steps;
        gridStX = jcjd.getGridPointCoord(jcjd.canv2drawx(0));
        gridEndX = jcjd.getGridPointCoord(jcjd.canv2drawx(area.width));;	//points with steps
        gridStY = jcjd.getGridPointCoord(jcjd.canv2drawy(0));		// may be aligned with border
        gridEndY = jcjd.getGridPointCoord(jcjd.canv2drawy(area.height));

        steps = jcjd.visGridDist;
        for(int gridX=gridStX;gridX<=gridEndX;gridX+=steps) {
            for(int gridY=gridStY;gridY<gridEndY;
            gridY+=steps)
            g.fillRect(jcjd.draw2canvx(gridX),
            jcjd.draw2canvy(gridY),1,1);
        }
    }


    /**
     * Draws each signal that is not attached, starting from its first signal point and walking its
     * tree.
     */
    public void jdrawSignals(Graphics g,SignalList sl,MinMaxCoords mmc) {
        int siznet = sl.getSize();
        Signal n;
        for(int i=0;i<siznet;i++) {
            n = sl.getItem(i);
            if(!n.attached) jdrawSignal(g,n.sigpl.getItem(0),false,mmc);	// only roots are in root nlist or piece list!!!!!!!
        }
    }
    /**
     * Depth-first walk: a point that is part of a group selection is not drawn itself, but its
     * children still are. Recursion depth equals tree depth.
     */
    public void jdrawSignal(Graphics g,SignalPoint n,boolean undraw,MinMaxCoords mmc) {
        if(g==null) g = getGraphics();
        if(!n.groupatt) jdrawSignalPoint(g,n,undraw,false,mmc);
        int siznet = n.spl.getSize();
        for(int i=0;i<siznet;i++) {
            jdrawSignal(g,n.spl.getItem(i),undraw,mmc);
        }
    }
    /**
     * Marks each no-connect point with a yellow X 11 pixels wide and each listed pin with a filled
     * 8 by 8 square, all in XOR mode, so a second call with the same lists removes the marks.
     */
    public void jdrawNConns(Graphics g,NoConnects thisnconns,boolean undraw) {
        jCadDrwEditWin jci = jCadMain.drwWI;
        if(g==null) g = getGraphics();
        setXOR(g);
        Point nf;
        int x,y;
        g.setColor(Color.yellow);
        int siznet = thisnconns.spl.getSize();
        for(int i=0;i<siznet;i++) {
            nf = thisnconns.spl.getItem(i);
            x = jci.draw2canvx(nf.x);
            y = jci.draw2canvy(nf.y);
            g.drawLine(x-5,y-5,x+5,y+5);
            g.drawLine(x+5,y-5,x-5,y+5);
        }
        siznet = thisnconns.pins.getSize();
        for(int i=0;i<siznet;i++) {
            nf = thisnconns.pins.getItem(i);
            g.fillRect(jci.draw2canvx(nf.x)-4,jci.draw2canvy(nf.y)-4,
                       8,8);
        }
    }
    /**
     * Draws one signal point: the segment from its parent, a junction dot if needed, and its text.
     * On a hidden layer only the text step runs, and jdrawFText applies its own layer test.
     */
    public void jdrawSignalPoint(Graphics g, SignalPoint n, boolean undraw, boolean noLine,MinMaxCoords mmc) {
        if(g==null) g = getGraphics();
        jCadDrwEditWin jci = jCadMain.drwWI;
        if(!jci.LayerShow.set[n.layer]) {
        }
        else {
            // Colour choice: attached points are XOR green, points marked attdraw are XOR in the
            // window's draw colour, and all others are painted in their layer colour, or black
            // when undrawing.
            if(n.attached!=0) {
                setXOR(g);
                g.setColor(Color.green);
            } else if(n.attdraw) {
                setXOR(g);
                g.setColor(jci.drawColor);
            } else {
                if(inXORmode) setPaint(g);
                if(undraw) g.setColor(Color.black);
                else g.setColor(jci.colrs[jci.Lay2ColMap.val[n.layer]]);
            }
            if(!noLine&&n.parent!=null) {	// root signalpoint has no winged lines
                jdrawLine1(g,n.parent.x,n.parent.y,n.x,n.y,n.width,mmc);
            } 
            int tl = n.spl.getSize();
            // A junction dot marks a point where three or more segments meet. A root needs at
            // least three children and an inner point at least two, because its parent line
            // counts. Example: parent plus one child draws no dot; parent plus two children does.
            if(tl>2||(tl>1&&n.parent!=null)) {
                // sigdot is a line list drawn centred on the point with rotation 1.
                jdrawTLineList(g,jci.sigdot,n.x,n.y,1,mmc);
            }
        }
        if(n.hastext&&!n.atttext) jdrawFText(g,n.text,n.tx,n.ty,
                                             0,undraw,mmc);
    }

    /**
     * XOR against black: painting colour c flips the pixel by c, so yellow on the black background
     * shows yellow and a second pass restores black.
     */
    public void setXOR(Graphics g) {
        wasXORmode = inXORmode;
        g.setXORMode(Color.black);
        inXORmode = true;
    }
    public void setPaint(Graphics g) {
        wasXORmode = inXORmode;
        g.setPaintMode();
        inXORmode = false;
    }
    /**
     * Restores the mode in effect before the latest setXOR or setPaint; because this itself calls
     * one of them, it cannot undo two switches in a row.
     */
    public void setOldMode(Graphics g) {
        if(wasXORmode) setXOR(g);
        else setPaint(g);
    }
/** isWithin(SignalPoint,Rectangle,boolean,boolean)
 *  Check if SignalPoint sp is within rectangle
 * r, check parent (wheel) if inclParent=true (e.g. when 
 * moving a wheel, its attached signallines also
 * should be moved) and check all direct childs
 * if inclChilds=true
 **/
    public boolean isWithin(SignalPoint sp,Rectangle r,boolean inclParent,
                            boolean inclChilds) {
	      // Corners are sorted so the rectangle may be given by either diagonal.
	      int xmin,ymin,xmax,ymax;
	      xmin = Math.min(r.x1,r.x2);
	      xmax = Math.max(r.x1,r.x2);
	      ymin = Math.min(r.y1,r.y2);
	      ymax = Math.max(r.y1,r.y2);
	      return(isWithin(sp,xmin,ymin,xmax,ymax,inclParent,
		  inclChilds));
   }
      /**
       * Bounds are inclusive, so a point on the edge counts as inside. With inclParent the parent
       * must also be inside, and with inclChilds every direct child must be. Example: point (5,5),
       * box 0..10, parent (12,3) and inclParent true returns false.
       */
      public boolean isWithin(SignalPoint sp,int xmin, int ymin,
                              int xmax,int ymax,
                              boolean inclParent,boolean inclChilds) {
        int i,n;
        SignalPoint sp1;
        if(sp.x<xmin||sp.x>xmax) return(false);
        if(sp.y<ymin||sp.y>ymax) return(false);
        if(inclParent) {
            if(sp.parent!=null) {
                sp1 = sp.parent;
                if(sp1.x<xmin||sp1.x>xmax) return(false);
                if(sp1.y<ymin||sp1.y>ymax) return(false);
            }
        }
        if(!inclChilds) return(true);
        n = sp.spl.getSize();
        for(i=0;i<n;i++) {
            sp1 = sp.spl.getItem(i);
            if(sp1.x<xmin||sp1.x>xmax) return(false);
            if(sp1.y<ymin||sp1.y>ymax) return(false);
        }
        return(true);
    }
    /**
     * Bounding-box overlap test that computes and caches the component's box on first use;
     * touching at an edge counts as overlap.
     */
    public boolean isPartlyWithin(Comp c,
                                  int xmin,int ymin, int xmax, int ymax) {
                                      MinMaxCoords pm = c.mmc;
                                      if(!pm.valid) {
                                          setMinMaxCoord(c);
                                          pm = c.mmc;
                                      }
                                      if(pm.minx>xmax) return(false);
                                      if(pm.maxx<xmin) return(false);
                                      if(pm.miny>ymax) return(false);
                                      if(pm.maxy<ymin) return(false);
                                      return(true);
    }
    /**
     * Strict containment: a box that touches any edge of the area returns false.
     */
    public boolean isEntirelyWithin(Comp c,int xmin,int ymin, int xmax, int ymax) {
        MinMaxCoords pm = c.mmc;
        if(!pm.valid) {
            setMinMaxCoord(c);
            pm = c.mmc;
        }
        if(pm.minx<=xmin) return(false);
        if(pm.maxx>=xmax) return(false);
        if(pm.miny<=ymin) return(false);
        if(pm.maxy>=ymax) return(false);
        return(true);
    }
    /**
     * Uses the extents from the last calcDCoordExtr call, so the result is only as current as that
     * call.
     */
    public boolean isVisible(Comp c) {
        return(isPartlyWithin(c,dminx,dminy,dmaxx,dmaxy));
    }

/** calculates min and max coordinate for a 
 * schematic component, i.e. min and max coordinates
 * of all draw entities of the component.
 *
 **/
    public void setMinMaxCoord(Comp c) {
        // Runs the normal component drawing routine in bounds mode. With a MinMaxCoords passed,
        // lines, arcs, text strokes and polygons only widen the box instead of painting, and text
        // is measured even when text display is off. jdrawComp fetches a Graphics itself because g
        // is null.
        LibEntry le = c.le;
        MinMaxCoords mmc;
        mmc = new MinMaxCoords();
        jdrawComp(null,le,c,false,false,mmc);
        c.mmc = mmc;
    }
    /**
     * Draws each component of the schematic whose box touches the visible area, skipping
     * group-selected ones.
     */
    public void drawComponents(Graphics g) {
        jCadDrwEditWin jci = jCadMain.drwWI;
        int signum = jci.clist.getSize();
        Comp n;
        for(int i=0;i<signum;i++) {
            n = jci.clist.getItem(i);
            if(n.groupatt) continue;
            if(isVisible(n)) jdrawComp(g,n.le,n,false,false,null);
        }
    }


    /**
     * Draws the component's cached bounding box as a yellow XOR rectangle on screen; a second call
     * removes it, and nothing happens until the box has been computed.
     */
    public void jmarkComp(Comp c) {
        Graphics g;
        g = getGraphics();
        MinMaxCoords pm = c.mmc;
        if(!pm.valid) return;
        setXOR(g);
        g.setColor(Color.yellow);
        jdrawLine(g,pm.minx,pm.miny,pm.maxx,pm.miny,null);
        jdrawLine(g,pm.maxx,pm.miny,pm.maxx,pm.maxy,null);
        jdrawLine(g,pm.minx,pm.maxy,pm.maxx,pm.maxy,null);
        jdrawLine(g,pm.minx,pm.miny,pm.minx,pm.maxy,null);
    }
    /**
     * A rectangle being dragged is XOR-drawn in the draw colour and XOR mode stays set afterwards;
     * otherwise it is painted in its layer colour, or erased through setUnDrawColor.
     */
    public void jdrawRect(Graphics g,Rectangle r,boolean undraw,MinMaxCoords mmc) {
        jCadDrwEditWin jci = jCadMain.drwWI;
        if(g==null) g = getGraphics();
        if(r.attached) {
            setXOR(g);
            g.setColor(jci.drawColor);
        } else {
            if(undraw) setUnDrawColor(g,jci.colrs[jci.Lay2ColMap.val[r.layer]]);
            else setDrawColor(g,jci.colrs[jci.Lay2ColMap.val[r.layer]]);
        }
        jdrawLine(g,r.x1,r.y1,r.x2,r.y1,mmc);
        jdrawLine(g,r.x2,r.y1,r.x2,r.y2,mmc);
        jdrawLine(g,r.x2,r.y2,r.x1,r.y2,mmc);
        jdrawLine(g,r.x1,r.y2,r.x1,r.y1,mmc);
    }
    /**
     * Draws a library entry placed at the component's position and rotation: outline lines and
     * arcs, library texts, polygons, properties and pin labels. Hidden layers are skipped unless
     * undrawing. A component being dragged (attached) is XOR-drawn with lines and polygons only,
     * so it can be erased by drawing again; texts, properties and pin labels appear only once it
     * is placed.
     */
    public void jdrawComp(Graphics g, LibEntry lec, Comp c,boolean undraw,
                          boolean hidetext,MinMaxCoords mmc) {
        jCadDrwEditWin jci = jCadMain.drwWI;
        if(!jci.LayerShow.set[c.layer]&&!undraw) return;

        Point p;

        int x,y,rotation;
        int ni;
        if(g==null) g = getGraphics();
        x = c.x;
        y = c.y;
        rotation = c.rotation;
        // Leaving XOR mode is needed because the Graphics may still be in XOR mode from earlier
        // drawing.
        if(c.attached) setXOR(g);
        else if(inXORmode) setPaint(g);	// XORmode leads to seemingly wrong behavior with ColorMap!!!!!
        if(lec==null) {
            System.out.println("Component: "+c.name+" has null c.le!!");
            return;
        }
        if(lec.clines==null) {
            System.out.println("Component: "+c.name+", libentry: "+lec.name+"has null le.clines");
            return;
        }
        if(!hidetext) {	//only used when dragging comps in EditCompWin !!!!!!!!!

            ni = lec.clines.getSize();
            for(int i=0;i<ni;i++) {
                jDrawCline(g,lec.clines.getItem(i),x,y,rotation,undraw,hidetext,mmc);
            }
        }
        if(!c.attached) {
            ni = lec.lftexts.getSize();
            for(int i=0;i<ni;i++) {
                jdrawLFText(g,lec.lftexts.getItem(i),x,y,rotation,undraw,mmc);
            }
        }
        // With hidetext set, outline lines and polygons are both skipped; texts are not.
        if(!hidetext) {
            ni = lec.polys.getSize();
            for(int i=0;i<ni;i++) {
            Polygon pol = new Polygon();
            Structs.Polygon p1 = lec.polys.getItem(i);
            Point pdum;
            if(undraw) setUnDrawColor(g,jci.colrs[jci.Lay2ColMap.val[p1.layer]]);
            else setDrawColor(g,jci.colrs[jci.Lay2ColMap.val[p1.layer]]);
            int size = p1.pl.getSize();
            for(int j=0;j<size;j++) {
                // Each vertex is rotated about the symbol origin, moved to the component position,
                // then converted to pixels through canWI.
                pdum = p1.pl.getItem(j);
                pdum = jrotateRel(c.rotation,
                                  pdum.x,pdum.y);
                pol.addPoint(jCadMain.canWI.draw2canvx(pdum.x+x),jCadMain.canWI.draw2canvy(pdum.y+y));
                if(mmc!=null) mmc.check(pdum.x+x,pdum.y+y);
            }
            // In bounds mode the polygon is measured but never painted.
            if(mmc!=null) continue;	// bounds only
            if(p1.fillf) g.fillPolygon(pol);
            else {
            g.drawPolygon(pol);
            }
            }
        }
        if(!c.attached) {
            int s1;
            int siz3 = lec.props.getSize();
            for(int i=0;i<siz3;i++) {
                // A library default property is shown only when the component has no property of
                // exactly the same name; all component properties are then drawn, so overrides
                // replace defaults. Property texts keep their own rotation; only their anchor is
                // rotated.
                int found = 0;
                Property prop = lec.props.getItem(i);
                s1 = c.props.getSize();
                for(int j=0;j<s1&&found==0;j++) {
                    if(c.props.getItem(j).name.compareTo(prop.name)==0) found = 1;
                }
                if(found==0) {
                    p = jrotateRel(c.rotation,prop.x,prop.y);
                    jdrawFText(g,prop.ft,p.x+x,p.y+y,0,undraw,mmc);
                }
            }
            siz3 = c.props.getSize();
            for(int i=0;i<siz3;i++) {
                Property prop = c.props.getItem(i);
                p = jrotateRel(c.rotation,prop.x,prop.y);
                jdrawFText(g,prop.ft,p.x+x,p.y+y,0,undraw,mmc);
            }
        }
        if(!c.attached) {
            ni = lec.pdescs.getSize();
            for(int i=0;i<ni;i++) {
                int found = 0;
                PinDesc pd = lec.pdescs.getItem(i);
                // The pin label anchor is the library label offset rotated with the component. A
                // local pin entry whose ix equals this pin index and whose text is valid replaces
                // the library label; lp.x and lp.y are added after rotation, so that offset is in
                // drawing axes. Only the first match is used.
                p = jrotateRel(c.rotation,pd.lft.x,pd.lft.y);
                p.x += x;
                p.y += y;
                int cpsiz = c.lpl.getSize();
                for(int j=0;j<cpsiz&&found==0;j++) {
                    LocalPin lp = c.lpl.getItem(j);
                    if(lp.ix==i&&lp.ft_valid) {
                        // The component rotation is passed as flip, so jdrawFText combines it with
                        // the label's own text rotation.
                        jdrawFText(g,lp.ft,p.x+lp.x,p.y+lp.y,c.rotation,undraw,mmc);
                        found = 1;
                    }
                }
                if(found==0) jdrawFText(g,pd.lft.ft,p.x,p.y,c.rotation,undraw,mmc);
            }
        }
    }

    /**
     * Draws one property text on a fresh Graphics, in XOR mode if it is being dragged so that a
     * repeat call erases it.
     */
    public void jDrawProp(Property pr,Comp c,
                          boolean undraw,MinMaxCoords mmc) {
        Graphics g;
        g = getGraphics();
        if(pr.attached) setXOR(g);
        else setPaint(g);
        Point p;
        p = jrotateRel(c.rotation,pr.x,pr.y);
        jdrawFText(g,pr.ft,p.x+c.x,p.y+c.y,0,undraw,mmc);
    }
    /**
     * Draws one symbol line or arc after rotating its points about the symbol origin and adding
     * x,y. Af selects a three-point arc through start, middle and end points. An attached line is
     * XOR-drawn in the draw colour, and the previous mode is restored afterwards.
     */
    public void jDrawCline(Graphics g,CLine cl,int x,int y,
                           int rotation,
                           boolean undraw,
                           boolean hidetext,MinMaxCoords mmc) {
        jCadDrwEditWin jci = jCadMain.drwWI;
        if(!jci.LayerShow.set[cl.layer]&&!undraw) return;
        if(cl.attached!=0) {
            setXOR(g);
            g.setColor(jci.drawColor);
        } else {
            if(undraw) setUnDrawColor(g,jci.colrs[jci.Lay2ColMap.val[cl.layer]]);
            else setDrawColor(g,jci.colrs[jci.Lay2ColMap.val[cl.layer]]);
        }
        Point p1 = jrotateRel(rotation,cl.x1,cl.y1);
        Point p2 = jrotateRel(rotation,cl.x2,cl.y2);
        if(cl.Af) {
            Point p3 = jrotateRel(rotation,cl.x3,cl.y3);
            jdrawArc(g,p1.x+x,p1.y+y,
                     p2.x+x,p2.y+y,
                     p3.x+x,p3.y+y,mmc);
        } else jdrawLine(g,p1.x+x,p1.y+y,p2.x+x,p2.y+y,mmc);
        if(cl.attached!=0) setOldMode(g);
    }
    /**
     * Only the anchor is rotated with the component; the text keeps its own rotation because flip
     * is 0.
     */
    public void jdrawLFText(Graphics g,LFText l,int x,int y,int rotation,
                            boolean undraw,MinMaxCoords mmc) {
        if(l.attached) setXOR(g);
        Point p;
        p = jrotateRel(rotation,l.x,l.y);
        jdrawFText(g,l.ft,p.x+x,p.y+y,0,undraw,mmc);
        if(l.attached) setOldMode(g);
    }
/** 
 * jdrawFText(Graphics,FText,int x,int y, int rotation)
 *
 **/
    public void jdrawFText(Graphics g,FText text,int x,int y,int flip, boolean undraw,MinMaxCoords mmc) {
        // Draws stroke-font text, one line for each part of the string split at '^', with each
        // character taken from the font as a line list; the caret itself is never drawn. Metrics:
        // dx is the character advance and dy the height, and line spacing is dy+dy/3, so dy 9
        // gives 12.
        TLineList tl;
        Point tx;  
        int curx,cury,width;
        String s,st;
        char c = '\0';
        int rotation,dx,dy,i=0,k;
        jCFont f;
        jCadDrwEditWin jci = jCadMain.drwWI;
        jCadCanvasWin jcW = jCadMain.canWI;
        if(!jci.LayerShow.set[text.layer]&&!undraw) return;
        if(text.font==18) return;;
        // textON switches text off on screen, but bounds mode still measures text, so component
        // boxes include it.
        if((!jcW.textON)&&mmc==null) return;	// no global text drawing and no mmc override
        rotation = text.rotation;
        // Flip values 0 and 1 leave the text rotation unchanged; larger values add flip-1,
        // wrapping past 8. Example: rotation 2 with flip 4 gives 5; rotation 7 with flip 4 gives
        // 10, wrapped to 2.
        if(flip>1) rotation = rotation+flip-1;
        if(rotation>8) rotation =  rotation-8;
        if(undraw) setUnDrawColor(g,jci.colrs[jci.Lay2ColMap.val[text.layer]]);
        else setDrawColor(g,jci.colrs[jci.Lay2ColMap.val[text.layer]]);
        f = jCadMain.gconfig.fonts[text.font];
        dx = f.left+f.right;
        dy = f.up+f.down;
        int lineDist = dy+dy/3;
        StringTokenizer st1 = new StringTokenizer(text.text,"^");
        if(!jci.allow_mirroring&&rotation>2) {
            int maxl = 0;
            while(st1.hasMoreTokens()) {
                st = st1.nextToken();
                k = st.length();
                if(k>maxl) maxl = k;
            }
            switch(text.just) {
                case '<':
                    maxl = -maxl*dx;
                    break;
                case '=':
                    maxl = 0;
                    break;
                case '>':
                    maxl = maxl*dx;
                    break;
                default:
                    break;
            }
            switch(rotation) {
                case 3:
                    x = x-maxl;
                    y = y+dy;
                    rotation = 1;
                    break;
                case 4:
                    x = x+dy;
                    y = y+maxl;
                    rotation = 2;
                    break;
                case 5:
                    x = x-maxl;
                    rotation = 1;
                    break;
                case 6:
                    y = y+maxl;
                    rotation = 2;
                    break;
                case 7:
                    x = x+maxl;
                    y = y+dy;
                    rotation = 1;
                    break;
                case 8:
                    x = x-dy;
                    y = y+maxl;
                    rotation = 2;
                    break;
                default:
                    rotation = rotation;
                    break;
            }
            // The first tokenizer was used up measuring lines, so a new one is made for drawing.
            st1 = new StringTokenizer(text.text,"^");
        }
        while(st1.hasMoreTokens()) {
            s = st1.nextToken();
            width = s.length();
            // Start offset along the text direction: '<' starts a full line width before the
            // anchor so the text ends there, '=' starts half a width back, and '>' starts at the
            // anchor. Example: "AB" with dx 10 and '=' starts 10 units back.
            switch(text.just) {
                case '<':
                    width = 0-dx*width;
                    break;
                case '=':
                    width = 0-dx*width/2;
                    break;
                case '>':
                    width = 0;
                    break;
                default:
                    // An unknown justification is reported and treated like '>'.
                    System.out.println("Bad just: "+text.just);
                    width = 0;
                    break;
            }
            tx = jrotateRel(rotation,width,0);
            curx = tx.x+x;
            cury = tx.y+y;

            try {
                for(i=0;i<s.length();i++) {
                    c = s.charAt(i);
                    // Spaces draw nothing but still advance by dx.
                    if(c!=' ') {
                        tl = f.cdef[c];
                        jdrawTLineList(g,tl,curx,cury,rotation,mmc);
                    }
                    tx = jrotateRel(rotation,dx,0);
                    curx = curx+tx.x;	// only textrotation!!!
                    cury = cury+tx.y;
                }
                // Each new line starts lineDist further along the rotated y direction from the
                // previous line's anchor.
                tx = jrotateRel(rotation,0,lineDist);
                x = x+tx.x;
                y = y+tx.y;
            } catch(NullPointerException npe) {
                System.out.println("No entry for char: "+(int)c+" in font: "+
                                   text.font+" for text: "+text.text+
                                   " at pos: "+i);
                return;
            }
        }
    }

/** 
 * jdrawTLineList(g,tl,x,y,rot)
 * draws a TLineList with rotation rot relative
 * to point x,y.
 **/

    public void jdrawTLineList(Graphics g,TLineList tl,int x,int y,
                               int rotation,MinMaxCoords mmc) {
        // Each segment is rotated about the origin, moved to x,y, then drawn or measured through
        // jdrawLine.
        TLine tln;
        Point tx1,tx2;
        int size = tl.getSize();
        for(int j=0;j<size;j++) {
            tln = tl.getItem(j);
            tx1 = jrotateRel(rotation,tln.x1,tln.y1);
            tx2 = jrotateRel(rotation,tln.x2,tln.y2);
            jdrawLine(g,tx1.x+x,tx1.y+y,tx2.x+x,tx2.y+y,mmc);
        }
    }
    void setDrawMode(Graphics g) {
    }
    void setUnDrawMode(Graphics g) {
    }
//**************************SHOULD take draw information into account too!

    void setDrawColor(Graphics g,Color lc) {
        g.setColor(lc);
    }

    /**
     * In XOR mode, undrawing draws the same colour again, which cancels the earlier XOR stroke; in
     * paint mode it paints the black background over it.
     */
    void setUnDrawColor(Graphics g, Color lc) {
        if(inXORmode) g.setColor(lc);
	 else g.setColor(Color.black);
    }


/** rotateRel()
 *
 **/
    public Point jrotateRel(int rotation,int x,int y) {
        // Codes 2 to 4 turn by one, two and three quarter turns, 5 mirrors x, and 6 to 8 combine
        // that mirror with turns. Example: code 2 maps (3,1) to (1,-3). Any other code prints a
        // message and returns the origin.
        Point p = new Point();
        switch(rotation) {
            case 1 : /*  Id  */
                p.x = x;
                p.y = y;
                break;
            case 2 : // CW 1 
                p.x = y;
                p.y = -x;
                break;
            case 3 : // CW 2
                p.x = -x;
                p.y = -y;
                break;
            case 4 : // CW 3
                p.x = -y;
                p.y = x;
                break;
            case 5 : //HM
                p.x = -x;
                p.y = y;
                break;
            case 6 : // HM:CW 1 
                p.x = y;
                p.y = x;
                break;
            case 7 : // HM: CW 2: flip in y
                p.x = x;
                p.y = -y;
                break;
            case 8 : // HM: CW 3 
                p.x = -y;
                p.y = -x;
                break;
            default :
                System.out.println("Bad rotation: "+rotation);
                p.x = 0;
                p.y = 0;
                break;
        }
        return(p);
    }
/** invRotate()
 * invRotate(rotation,x,y)
 * inverse rotate around origin
 **/
    public Point jinvRotateRel(int rotation,int x,int y) {
        // Undoes jrotateRel for the same code: codes 2 and 4 exchange formulas, while 1, 3 and the
        // four mirror codes are their own inverses. Example: code 2 maps (1,-3) back to (3,1).
        Point p = new Point();
        switch(rotation) {
            case 1 : /*  Id  */
                p.x = x;
                p.y = y;
                break;
            case 2 : // CCW 1, CW 3 
                p.x = -y;
                p.y = x;
                break;
            case 3 : // CW 2
                p.x = -x;
                p.y = -y;
                break;
            case 4 : // CW 1
                p.x = y;
                p.y = -x;
                break;
            case 5 : //HM
                p.x = -x;
                p.y = y;
                break;
            case 6 : // HM:CW 1 
                p.x = y;
                p.y = x;
                break;
            case 7 : // HM: CW 2::mirror at y
                p.x = x;
                p.y = -y;
                break;
            case 8 : // HM: CW 3
                p.x = -y;
                p.y = -x;
                break;
            default :
                System.out.println("Bad rotation: "+rotation);
                p.x = 0;
                p.y = 0;
                break;
        }
        return(p);
    }
    /**
     * In bounds mode only the two endpoints are recorded; otherwise both ends are mapped to pixels
     * through canWI and joined.
     */
    public void jdrawLine(Graphics g,int x1,int y1,int x2,int y2,MinMaxCoords mm) {
        jCadCanvasWin jcW = jCadMain.canWI;
        if(mm!=null) {
            mm.check(x1,y1);
            mm.check(x2,y2);
        } else
	  g.drawLine(jcW.draw2canvx(x1),jcW.draw2canvy(y1),
		  jcW.draw2canvx(x2),jcW.draw2canvy(y2));
    }
/** jdrawLine1():
 * draw line of width from (x1,y1)--> (x2,y2)
 * if(width>0  draws wings at end of lines.
 * Polygon relies on ints and no floating point methods: 
 * therefore some antialiased lines !!!!
 **/

    public void jdrawLine1(Graphics g,int x1,int y1,int x2,int y2,int width,MinMaxCoords mm) {
        // Widths above 1 draw a filled ten-point polygon: a half circle of radius width/2 around
        // the start point on the side away from the end, and one around the end point on the far
        // side, giving a bar with rounded caps. Example: (0,0) to (100,0) with width 20 gives
        // (0,10),(-7,7),(-10,0),(-7,-7),(0,-10), then (100,-10),(107,-7),(110,0),(107,7),(100,10),
        // with offsets truncated toward zero. Width 0 or 1 draws a plain line.
        jCadCanvasWin jcW = jCadMain.canWI;
        Polygon p;
        Double d;
        int x,y;
        double offSetAngle,startAngle;
        if(mm!=null) {
            mm.check(x1,y1);
            mm.check(x2,y2);
        } else if(width>1) {
            p = new Polygon();
            d = new Double(width/2.0);			// half width in drawing coordinates
            // zero length lines are not drawn
            if(!(y1==y2&&x1==x2)) {
                startAngle = getAngle(y2-y1,x2-x1);
                offSetAngle = Math.PI/4.0;
                startAngle+=offSetAngle;
                // The first loop starts at the line direction plus 90 degrees and walks in 45
                // degree steps to plus 270. The second continues from there through the direction
                // itself to plus 450, which is plus 90 again.
                for(int i=0;i<=4;i++) {
                    startAngle+=offSetAngle;
                    x = x1+(new Double(d*Math.cos(startAngle))).intValue();
                    y = y1+(new Double(d*Math.sin(startAngle))).intValue();
		
                    x = jcW.draw2canvx(x);
                    y = jcW.draw2canvy(y);
			
                    p.addPoint(x,y);
                }
                for(int i=0;i<=4;i++) {
                    x = x2+(new Double(d*Math.cos(startAngle))).intValue();
                    y = y2+(new Double(d*Math.sin(startAngle))).intValue();
		
                    x = jcW.draw2canvx(x);
                    y = jcW.draw2canvy(y);
                    p.addPoint(x,y);
                    startAngle += offSetAngle;
                }
                g.fillPolygon(p);
            }
        } else g.drawLine(jcW.draw2canvx(x1),jcW.draw2canvy(y1),
                          jcW.draw2canvx(x2),jcW.draw2canvy(y2));
    }

    /**
     * Draws an arc from P1 through P2 to P3 as short straight segments, or only records bounds
     * when mmc is given. Nearly aligned cases, within 1 unit, are solved directly; otherwise the
     * centre is found where two perpendicular bisectors cross. Points are swapped when needed so
     * the sweep always runs from startAngle up to endAngle and ends exactly at P3.
     */
    public void jdrawArc(Graphics g,int x1,int y1,int x2,int y2,int x3,int y3,
                         MinMaxCoords mmc) {
	    /* Algorithm for arcs: nomenclature:
     P1(x1,y1): arc starting point: fix through mouse
     P2(x2,y2): midpoint: fix through mouse
     P3(x3,y3): end point: fix through mouse
     In the general case the center is the crossing
     of the perpendicular bisectors of P1P3 and P1P2.
     */
        double radius=0,alpha=0,angle1=0,angle2=0,angle3=0;
        double startAngle=0,endAngle=0;
        double a=0;	//for slope: y=ax+b;
        int b=0,u=0;
        double dum1=0,dum2=0;
        double offSetAngle;
        int startXp,startYp,i;
        int xcp=0,ycp=0;
        int x,y;
        boolean horizFlag1=false,horizFlag2=false,found;

        found = false;
        if(Math.abs(x1-x3)<=1) {	// P1 and P3 vertically aligned ?
            // P1 and P3 coincide, giving a full circle: P2 is taken as the opposite end of a
            // diameter, so the centre is the midpoint of P1 and P2.
            if(Math.abs(y1-y3)<=1) {// P1 == P3: full circle
                if(Math.abs(y2-y1)<=1) {
                    xcp = (x1+x2)/2;
                    ycp = y2;
                    radius = Math.abs(x1-x2)/2;
                    found = true;
                } else if(Math.abs(x2-x1)<=1) {
                    xcp = x2;
                    ycp = (y1+y2)/2;
                    radius = Math.abs(y1-y2)/2;
                    found = true;
                } else {
                    xcp = (x1+x2)/2;
                    ycp = (y1+y2)/2;
                    radius = getDistance(x1,y1,xcp,ycp);
                    found = true;
                }
                startAngle = getAngle(y1-ycp,x1-xcp);
                endAngle = startAngle +2.0*Math.PI;
            } else {	// x=x3 and y != y3
                ycp = (y1+y3)/2;
                // P1 lies above or below P3, and P2 is level with their midpoint and one radius to
                // the side, giving a half circle. P1 and P3 are swapped, with P2 as scratch, so
                // the sweep runs from -90 to 90 degrees through the right side or from 90 to 270
                // through the left.
                if(Math.abs(y2-ycp)<=1) {   // middle point aligned ?
                    radius = Math.abs((y3-y1)/2);
                    xcp = x1;
                    if(Math.abs(x2-(x1+radius))<=1) {  //  half circle ?
                        startAngle = -Math.PI/2.0;	// angle of P1->(xcp,ycp)
                        endAngle = +Math.PI/2.0;
                        if(y3<y1) {
                        y2 = y3;		// reverse circle by exchange labels
                        y3 = y1;
                        y1 = y2;
                        x2 = x3;
                        x3 = x1;
                        x1 = x2;
                        }
                        found = true;
                    }
                    if(Math.abs(x2-(x1-radius))<=1) {  //  half circle ?
                        startAngle = Math.PI/2;	// angle of P1->(xcp,ycp)
                        if(y3>y1) {
                        y2 = y3;		// reverse circle by exchange labels
                        y3 = y1;
                        y1 = y2;
                        x2 = x3;
                        x3 = x1;
                        x1 = x2;
                        }
                        endAngle = 3.0*Math.PI/2.0;
                        found = true;
                    }
                }
            }
        } 
        if(!found) {
            // A horizontal chord with P2 straight above or below its midpoint by one radius gives
            // a half circle from 0 to 180 or from 180 to 360 degrees; again P1 and P3 are swapped
            // so the start matches startAngle.
            if(Math.abs(y1-y3)<=1) {	// y1 == y3
                xcp = (x1+x3)/2;
                if(Math.abs(x2-xcp)<=1) {   // middle point aligned ?
                    radius = Math.abs((x1-x3)/2);
                    if(Math.abs(y2-(y1+radius))<=1) {  //  half circle ?
                        ycp = y1;	// angle of P1->(xcp,ycp)
                        startAngle = 0.0;
                        endAngle = Math.PI;
                        if(x1<x3) {
                        y2 = y3;		// reverse circle by exchange labels
                        y3 = y1;
                        y1 = y2;
                        x2 = x3;
                        x3 = x1;
                        x1 = x2;
                        }
                        found = true;
                    }
                    if(Math.abs(y2-(y1-radius))<=1) {  //  half circle ?
                        ycp = y1;
                        startAngle = Math.PI;	// angle of P1->(xcp,ycp)
                        endAngle = 2.0*Math.PI;
                        if(x1>x3) {
                        y2 = y3;		// reverse circle by exchange labels
                        y3 = y1;
                        y1 = y2;
                        x2 = x3;
                        x3 = x1;
                        x1 = x2;
                        }
                        found = true;
                    }
                }
            }
        }
        if(!found) { // non special arc
            // A horizontal chord has a vertical bisector, so the centre x is the chord midpoint
            // and the slope form is skipped for that chord.
            if(y1==y3) {	// test if chord P1P3 is horizontal
                horizFlag1 = true;
                xcp = (x1+x3)/2;
            }
            else horizFlag1 = false;		//
            if(y1==y2) {	// test if chord P1P2 is horizontal
                horizFlag2 = true;
                xcp = (x1+x2)/2;
            }
            else horizFlag2 = false;		//
            if(!horizFlag1) {
                // Writes the bisector of P1P3 as y = a x + b: the slope is the negative reciprocal
                // of the chord slope, and b passes the line through the chord midpoint, truncated
                // to an int. The same is done for P1P2 with alpha and u.
                a = new Integer(x1-x3).doubleValue()/
                    new Integer(y3-y1).doubleValue();
                dum1 = new Integer((x1+x3)/2).doubleValue();
                b = (y1+y3)/2-new Double(a*dum1).intValue();
            }
            if(!horizFlag2) {
                alpha = new Integer(x1-x2).doubleValue()/
                        new Integer(y2-y1).doubleValue();
                dum1 = new Integer((x1+x2)/2).doubleValue();
                u = (y1+y2)/2-new Double(alpha*dum1).intValue();
            } 
            // Where both bisectors have slopes, they meet at x = (u - b)/(a - alpha).
            if(!horizFlag1&&!horizFlag2) {
                dum1 = new Integer(u-b).doubleValue();
                dum2 = a-alpha;
                xcp = (new Double(dum1/dum2)).intValue();
            }
            if(!horizFlag1) ycp = new Double(a*(new Double(xcp)).doubleValue()).intValue() + b;
            else ycp = new Double(alpha*(new Double(xcp)).doubleValue()).intValue() + u;
            //radius of arc using P1
            radius = getDistance(xcp,ycp,x1,y1);
            //ATTENTION: for arc we have to check if 
            // angle2 is smaller than angle1 by 
            // clockwise test
            angle1 = getAngle(y1-ycp,x1-xcp);
            angle2 = getAngle(y2-ycp,x2-xcp);
            angle3 = getAngle(y3-ycp,x3-xcp);
            // A clockwise order of P1, P2, P3 around the centre becomes counterclockwise by
            // swapping P1 and P3, so drawing always walks with increasing angle. 2 pi is added
            // when the end angle would otherwise fall below the start.
            if(checkClockWise(angle1,angle2,angle3) != true) {
                startAngle = angle1;
                endAngle = angle3;
                if(endAngle<startAngle) endAngle=endAngle+2.0*Math.PI;
            } else {
                startAngle = angle3;
                endAngle = angle1;
                if(endAngle<startAngle) endAngle=endAngle+2.0*Math.PI;
                dum1 = x1;
                dum2 = y1;
                x1 = x3;
                y1 = y3;
                x3 = (int)dum1;
                y3 = (int)dum2;
            }
            found = true;
        }
    //  now we should have center point, radius, startangle and endangle
        if(found) {
            Double dr = new Double(radius);
            alpha = startAngle;
            startXp = x1;
            startYp = y1;
            // Steps are pi/16 apart, with at most 50 intermediate points. Each step joins to the
            // next circle point, and a last segment reaches P3 exactly; a half circle uses about
            // 15 intermediate points.
            offSetAngle = Math.PI/16.0;		// 11.25 deg per step
            alpha += offSetAngle;
            // A radius over 50000 units, as with nearly collinear points, is drawn as the straight
            // chord from P1 to P3.
            if(dr.doubleValue()>50000.0) jdrawLine(g,x1,y1,x3,y3,mmc);
            else {
                i = 0;
                while(alpha<endAngle&&i<50) {
                dum1 = dr.doubleValue();
                x = xcp+(new Double(dum1*Math.cos(alpha))).intValue();
                y = ycp+(new Double(dum1*Math.sin(alpha))).intValue();
                jdrawLine(g,startXp,startYp,x,y,mmc);
                startXp = x;
                startYp = y;
                alpha += offSetAngle;
                i++;
                }
                jdrawLine(g,startXp,startYp,x3,y3,mmc);
            }
        } else {
            System.out.println("Could not do arc: x1="+x1+" y1="+y1+" x2="+x2+" y2="+y2+" x3="+x3+" y3="+y3);
        }
        return;
    }
    /**
     * Prints getAngle next to the cosine and sine for angles from -pi to pi in steps of pi/8.
     */
    public void mathTest() {
        double x=0,y=0,alpha=0;

        for(double i=-Math.PI;i<=Math.PI;
            i+=Math.PI*2.0/16.0) {
            x = Math.cos(i);
            y = Math.sin(i);
            alpha = getAngle(y,x);
            System.out.println(""+i+", "+x+", "+y+", "+alpha);
        }
    }
    /**
     * Angle of the vector (x,y) in radians, computed from atan with quadrant corrections. Results
     * lie in (-pi, pi], except straight down, which gives 3 pi/2 instead of -pi/2. Example: (x,y)
     * = (-1,-1) gives pi/4 - pi = -3 pi/4, and (-1,1) gives -pi/4 + pi = 3 pi/4. Arc code that
     * compares angles normalises them by adding 2 pi.
     */
    public double getAngle(double y, double x) {
        double alpha = 0.0,r=0.0;
        if(x==0.0) {
            if(y>=0.0) alpha = Math.PI/2.0;
            else alpha = 3.0*Math.PI/2.0;
	
        }
        else if(y==0.0) {
            if(x>=0.0) alpha = 0.0;
            else alpha = Math.PI;
        } else {
            r = Math.atan(y/x);
    /* quadrant */
            if(x>=0.0&&y>=0.0) {	//first quad
                alpha = r;
            } else if(x<0.0&&y>=0.0) {	//  second quad
                if(r<Math.PI/2.0) r += Math.PI;
                alpha = r;
            } else if(x<0.0&&y<0.0) {  //third quad
                if(r>-Math.PI/2.0) r -= Math.PI;
                alpha = r;
            } else {
                alpha = r;
            }
        }
        return(alpha);
    }
/** 
 * Checks if the sequence of angle1, angle2, and
 * angle3 is clockwise or counter-clockwise
 **/
    boolean checkClockWise(double angle1, double angle2,double angle3) {
    // Unwraps angle2 to at least angle1 and angle3 to at least that, then measures the
    // counterclockwise sweep from angle1 through angle2 to angle3. A sweep of up to one full turn
    // means counterclockwise and returns false; more means the points run the other way. Example:
    // 0, pi/2, pi sweeps pi and gives false; 0, 3pi/2, pi/2 sweeps 5pi/2 and gives true.
    double d2,d3;
    d2 = angle2;
    d3 = angle3;
    while(d2<angle1) d2 += Math.PI*2.0;
    while(d3<d2) d3 += Math.PI*2.0;
    if(d3-angle1<=2.0*Math.PI) return(false);
    return(true);
    }
    /**
     * Euclidean distance computed in double, so large coordinates do not overflow int arithmetic,
     * then truncated toward zero: (0,0) to (3,4) gives 5, and (0,0) to (1,1) gives 1. A result
     * beyond the int range becomes Integer.MAX_VALUE.
     */
    public int getDistance(int x1, int y1, int x2, int y2) {
        Double x1i,y1i,x2i,y2i,disti,dist;
        x1i = new Integer(x1).doubleValue();
        y1i = new Integer(y1).doubleValue();
        x2i = new Integer(x2).doubleValue();
        y2i = new Integer(y2).doubleValue();
        dist = ((Math.pow((x2i-x1i),2)+Math.pow((y2i-y1i),2)));
        disti = new Double(Math.pow(dist,0.5));
        return(disti.intValue());
    }
}
