/*
 * Edits one library entry of the drawing editor's first library as line points, texts, pin
 * descriptors, properties and polygons. Mouse motion and cursor keys go through newPosition, which
 * snaps the cursor, reruns findClosestObjects to mark the nearest object and moves whatever is
 * attached by the same step. The attachments bit mask is the state shared by all commands: attach
 * methods set a bit and flag objects as attached, newPosition moves them, and the release methods
 * or drop_attachment clear the bit again. Keys and mouse buttons become numeric commands sent to
 * the main window's do_command. switched_to has to run before editing, because it sets drwWI and
 * localLib.
 */
package Wins;

import Conf.jCadConst;
import Conf.jCadGConfig;

import Draw.jCadCanvas;

import Structs.CLine;
import Structs.Comp;
import Structs.FText;
import Structs.LFText;
import Structs.LibEntry;
import Structs.LibFile;
import Structs.MinMaxCoords;
import Structs.PinDesc;
import Structs.Point;
import Structs.Polygon;
import Structs.Property;
import Structs.SignalPoint;

import Lists.LocalPinList;
import Lists.PropertyList;
import Lists.SignalPointList;
import Lists.TLineList;

import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.jCadMain;

/**
 * Most fields hold results of the last findClosestObjects call. The attach, delete and line
 * commands act on those results, so they use whatever the most recent cursor update found.
 */
public class jCadCompEditWin extends jCadCanvasWin {
    
    /**
     * Set from the main window on each switched_to. It supplies the snap and grid distances, the
     * mirroring flag, the library list and editedLibEntryIX.
     */
    public jCadDrwEditWin	drwWI;		/* Drawing editor window */
    
    /**
     * Item 0 of the drawing window's library list. comp_create appends to it and comp_edit
     * searches it by name.
     */
    public LibFile		localLib;	/* Component Library in memory */
    
    /**
     * Null means nothing is being edited. compOKForEdit guards most commands with this, and
     * switched_to and comp_delete reset it once the entry is no longer found in the local library.
     */
    public LibEntry		editedLE;	/* Currently edited LibEntry */
    
    /**
     * It stands at 0/0 with rotation 1, so the entry is drawn in its own coordinates. Its x, y and
     * rotation are passed to every line, text and property draw call here.
     */
    public Comp			dummyComp;	/* Reference component for drawing the edited entry */
    
    /**
     * Smallest group distance found so far in findClosestObjects. It restarts at 10000, so an
     * object only counts when it is nearer than that.
     */
    int				tripyr_dist;
    
    /**
     * One of the CLOS_ values. It decides which cursor marker is set and what comp_point_attach,
     * comp_point_del, comp_line_auto and comp_circle_to_arc operate on.
     */
    int				closestObj;
    
    /**
     * CLOS_NONE is used when there is no entry, or when no unattached object lies nearer than
     * 10000.
     */
    public static final int CLOS_NONE	= 0;
    public static final int CLOS_CLINE	= 1;				/* circle and line points */
    public static final int CLOS_CTEXT	= 2;
    public static final int CLOS_PTEXT	= 3;
    public static final int CLOS_PROP	= 4;
    
    /**
     * setClosestCP reuses this Point and findClosestObjects hands the same object to triPoint, so
     * the marker shares its coordinates. It is null whenever no line point qualifies.
     */
    Point			closestCLinePoint;
    int				ccp_dist;				/* Distance, always set */
    /**
     * Direction from 0 to 7 given by getLineAngle for the line leaving the closest point. The
     * reset value 20 is outside that range, so at an equal distance any real direction compares as
     * nearer.
     */
    int				ccp_angle;
    /**
     * Written only when checkCLine reports an update, so it keeps its old value when no line point
     * is found.
     */
    int				ccp_index;			/* Index into LE.clines */
    
    LFText			closestCText;			/* One of the LFTs in LE.lftexts */
    int				cct_dist;
    int				cct_index;			/* Index into LE.lftexts */
    
    /**
     * The nearest pin position, measured apart from its label. It feeds sqPoint and is the pin
     * that comp_pin_del removes, whatever closestObj says.
     */
    PinDesc			closestPinDesc;
    int				cpd_dist;
    /**
     * The nearest pin label. Only this distance, not the pin position, competes for closestObj.
     */
    LFText			closestPinText;
    int				cpt_dist;
    
    Property		closestProperty;
    int				cpr_dist;
    
    LFText			attLFText;				/* Text currently attached */
    /**
     * lastX, lastY and lastNum carry the point and the count of attached points from the previous
     * attachCLinePoints, so a repeated attach at the same spot can take more points.
     */
    int				lastX;
    int				lastY;
    int				lastNum;
    int				cursorDir;
    
    int				closestSPsegNr;
    
    public SignalPoint		closestSignalPoint;
    public int				version;
    public int				auto;
    public int				signum;
    /**
     * Cycled from 0 to 3 by flipXY while the ATT_DRAW bit is set.
     */
    int				sigDrawMode;
    
    public TLineList		sigdot;
    
    SignalPoint			drawSP;
    
    SignalPoint			attSP;
    
    /**
     * The component placed by addNewComp. newPosition moves it while ATT_COMP is set, and
     * releaseAttachedComp or drop_attachment sets it back to null.
     */
    Comp				attComp;
    SignalPointList		attCompSPL;
    
    /**
     * The property moved by newPosition while ATT_PROP is set. releaseAttachedProp clears the bit
     * but leaves this reference in place.
     */
    Property		attachedProperty;
    
    
    // **************************************************************
    // ***** Constructor
    // **************************************************************
    
    public jCadCompEditWin(jCadMain jcmp, int wt) {

        // The base window is built first, then the placeholder component and the defaults for
        // snap, grid, fonts and attachments are set up.
        super(jcmp, wt);
        cstr = jCadGConfig.string_constants;

        // The placeholder has empty pin and property lists, so drawing through it shows only the
        // entry's own elements.
        dummyComp = new Comp();
        dummyComp.name = new String("");
        dummyComp.y = 0;
        dummyComp.x = 0;
        dummyComp.layer = 0;
        dummyComp.rotation = 1;
        dummyComp.lpl = new LocalPinList();
        dummyComp.props = new PropertyList();

        multiplier = 1;
        multflags = 0;
        // Schematic windows start with a coarser snap (120) and grid (240) and no mirroring; every
        // other type uses 50 and 100. switched_to later overwrites these with the drawing window's
        // values.
        if (winType == jCadConst.WIN_TYPE_SCH) {
            ccSnapDist = 120;
            visGridDist = 240;
            allow_mirroring = false;
        }
        else {
            ccSnapDist = 50;
            visGridDist = 100;
            allow_mirroring = true;
        }
        // Starting view offsets. newPosition shifts them by a quarter of the canvas to scroll, and
        // switched_to resets them.
        xAddDist = 400;
        yAddDist = 300;
        ccY = 0;
        ccX = 0;
        timeScrolled = 0;
        attachments = 0;
        sigDrawMode = 0;
        fileName = new String("");
        edited = false;
        updated = false;
        current_width = 0;
        current_layer = 0;
        // Defaults for new elements: '=' justification and font 1 go to new properties, while
        // layer and width 0 go to new lines.
        current_just = '=';
        current_font = 1;
        sigdot = new TLineList();
        // Same value that update_all sets before a full repaint.
        draw_info = 2;
        
        parent_jcm.canvas.repaint();
    }
    
    /**
     * Runs when this window becomes active. It copies the settings from the drawing window,
     * selects the local library and drops a stale entry, then recomputes the bounds and places the
     * pointer before the base class continues.
     */
    public void switched_to() {
        drwWI = parent_jcm.drwWI;
        // ccSnapDist starts from the normal value, so a reduced grid does not survive a window
        // switch.
        ccSnapDistNorm = ccSnapDist = drwWI.ccSnapDistNorm;
        ccSnapDistAlt = drwWI.ccSnapDistAlt;
        visGridDist = drwWI.visGridDist;
        // Any snap value below 5 sets all three to 5. mouseMoved steps in ccSnapDist units, and
        // with a step of 0 its loops would never end.
        if (ccSnapDistNorm<5 || ccSnapDist<5 || ccSnapDistAlt<5) {
            System.out.println ("ccSnapDist: "+ccSnapDist+"!!!");
            ccSnapDistNorm = 5;
            ccSnapDistAlt = 5;
            ccSnapDist = 5;
        }
        allow_mirroring = drwWI.allow_mirroring;
        parent_jcm.toFront();
        xAddDist = 400;
        yAddDist = 300;
        // The entry may have been removed from this library while another window was active;
        // editedLEValid checks that next.
        localLib = drwWI.lflist.getItem(0);

        if (!editedLEValid()) {
            editedLE = null;
            findClosestObjects(ccX, ccY);
        }

        // The bounds must be current before moveMouse maps the cursor to screen coordinates.
        setMinMaxCoord();
        moveMouse(ccX, ccY);
        super.switched_to();
    }
    
    /**
     * A non-null entry is valid only while getIX finds that exact object in library 0. The drawing
     * window is read fresh from parent_jcm here, not from drwWI.
     */
    public boolean editedLEValid() {
        if (editedLE==null)
            return false;
        
        // Does exist in local Lib (same reference)?
        
        if (parent_jcm.drwWI.lflist.getItem(0).lelist.getIX(editedLE) < 0)
            return false;
        else
            return true;
    }
    
    /**
     * The drawn extent of the entry is collected into mmc, and then widened by ten snap steps on
     * each side. Example: snap 50 and an extent of x 0..400 give xmin -500 and xmax 900. With no
     * entry the bounds are just ±10 steps around 0.
     */
    public void setMinMaxCoord() {
        
        if (editedLE!=null) {
            jCadCanvas canvas = parent_jcm.canvas;
            MinMaxCoords mmc = new MinMaxCoords();
            canvas.jdrawComp(null,editedLE,dummyComp,false,false,mmc);
            xmax = mmc.maxx;
            xmin = mmc.minx;
            ymin = mmc.miny;
            ymax = mmc.maxy;
        } else {
            ymin = 0;
            ymax = 0;
            xmin = 0;
            xmax = 0;
        }
        int snapX10 = 10*ccSnapDist;
        
        xmax += snapX10;
        xmin -= snapX10;
        ymin -= snapX10;
        ymax += snapX10;
    }
    
    /**
     * Example: a component window editing an entry named R1 gives "Component (R1)"; with no entry
     * it gives "Component (empty)". Any other window type starts with "Unknown".
     */
    public String getWinTitle() {
        String txt = new String("");
        if( winType == jCadConst.WIN_TYPE_COMP )
            txt = txt+ "Component";
        else
            txt = txt + "Unknown";
        if (editedLE==null)
            txt = txt + " (empty)";
        else
            txt = txt + " (" + editedLE.name + ")";
        return txt;
    }
    
    /*
     *	Find the objects of the edited entry closest to xc/yc
     *	(CLine points, texts, pin texts, properties and pin
     *	descriptors) and set the tri, pyr and sq cursor points.
     */
    
    public void findClosestObjects(int xc, int yc) {
        // Groups are compared in the order lines, texts, pin labels, properties. A later group
        // wins only when it is strictly nearer, so ties go to the earlier group. Attached objects
        // are skipped, so the object being moved never becomes the closest one.
        int list_size;
        
        // With no entry all three markers are cleared and closestObj stays CLOS_NONE.
        if (editedLE==null) {
            closestObj = CLOS_NONE;
            triPoint = null;
            pyrPoint = null;
            sqPoint = null;
            return;
        }
        
        closestObj=CLOS_NONE;
        tripyr_dist = 10000;
        
        ccp_dist = 10000;	ccp_angle = 20;  closestCLinePoint = null;
        list_size = editedLE.clines.getSize();
        for (int i=0;  i<list_size;  i++) {
            CLine cli = editedLE.clines.getItem(i);
            // Each endpoint is tested with the other endpoint as its direction reference.
            // checkCLine can then prefer, at equal distance, the line whose direction points
            // toward the cursor. For arcs, point 3 is also tested against point 2.
            if (cli.attached==0) {
                if (checkCLine(cli.x1,cli.y1, cli.x2,cli.y2, xc,yc))
                    ccp_index = i;
                if (checkCLine(cli.x2,cli.y2, cli.x1,cli.y1, xc,yc))
                    ccp_index = i;
                if (cli.Af) {
                    if (checkCLine(cli.x2,cli.y2, cli.x3,cli.y3, xc,yc))
                        ccp_index = i;
                    if (checkCLine(cli.x3,cli.y3, cli.x2,cli.y2, xc,yc))
                        ccp_index = i;
                }
            }
        }
        if (ccp_dist<tripyr_dist) {
            tripyr_dist = ccp_dist;
            closestObj = CLOS_CLINE;
        }
        
        
        closestCText = null;
        cct_dist = 10000;
        list_size = editedLE.lftexts.getSize();
        for (int i=0;  i<list_size;  i++) {
            LFText lft = editedLE.lftexts.getItem(i);
            if (lft.attached==false) {
                int dist = getDistance (lft.x, lft.y, xc,yc);
                if (dist<cct_dist) {
                    closestCText = lft;
                    cct_dist = dist;
                    cct_index = i;
                }
            }
        }
        
        if (cct_dist<tripyr_dist) {
            tripyr_dist = cct_dist;
            closestObj = CLOS_CTEXT;
        }
        
        // A pin is skipped entirely when its label is attached. Otherwise its position and its
        // label are tracked separately.
        closestPinDesc = null;
        cpd_dist = 10000;
        closestPinText = null;
        cpt_dist = 10000;
        list_size = editedLE.pdescs.getSize();
        for (int i=0;  i<list_size;  i++) {
            PinDesc pd = editedLE.pdescs.getItem(i);
            LFText lft = pd.lft;
            if (lft.attached==false) {
                int dist = getDistance (pd.x, pd.y, xc,yc);
                if (dist<cpd_dist) {
                    closestPinDesc = pd;
                    cpd_dist = dist;
                }
                dist = getDistance (lft.x, lft.y, xc,yc);
                if (dist<cpt_dist) {
                    closestPinText = pd.lft;
                    cpt_dist = dist;
                }
            }
        }
        if (cpt_dist<tripyr_dist) {
            tripyr_dist = cpt_dist;
            closestObj = CLOS_PTEXT;
        }
        
        closestProperty = null;
        cpr_dist = 10000;
        list_size = editedLE.props.getSize();
        for (int i=0;  i<list_size;  i++) {
            Property pr = editedLE.props.getItem(i);
            if (pr.attached==false) {
                int dist = getDistance(pr.x, pr.y, xc,yc);
                if (dist<cpr_dist) {
                    closestProperty = pr;
                    cpr_dist = dist;
                }
            }
        }
        
        if (cpr_dist<tripyr_dist) {
            tripyr_dist = cpr_dist;
            closestObj = CLOS_PROP;
        }
        
        // A closest line sets the tri marker together with its direction. A closest text, pin
        // label or property sets the pyr marker on a new Point copied from it.
        switch (closestObj) {
            case CLOS_CLINE:
                triPoint = closestCLinePoint;
                tri_angle = ccp_angle;
                pyrPoint = null;
                break;
            case CLOS_CTEXT:
                pyrPoint = new Point();
                pyrPoint.x = closestCText.x;
                pyrPoint.y = closestCText.y;
                triPoint = null;
                break;
            case CLOS_PTEXT:
                pyrPoint = new Point();
                pyrPoint.x = closestPinText.x;
                pyrPoint.y = closestPinText.y;
                triPoint = null;
                break;
            case CLOS_PROP:
                pyrPoint = new Point();
                pyrPoint.x = closestProperty.x;
                pyrPoint.y = closestProperty.y;
                triPoint = null;
                break;
            default:
                triPoint = null;
                pyrPoint = null;
        }
        
        // sqPoint follows the nearest pin position on its own, whatever closestObj is.
        if (closestPinDesc!=null) {
            sqPoint = new Point();
            sqPoint.x = closestPinDesc.x;
            sqPoint.y = closestPinDesc.y;
        } else sqPoint = null;
    }
    
    
    /*
     *	checkCLine() - Update cursor proximity if line nearer or
     *			more parallel than last check.
     */
    
    private boolean checkCLine(int clx1, int cly1, int clx2, int cly2, int xc, int yc) {
        // The result tells the caller to record ccp_index for this line.
        int dist;
        int angle, ca;
        
        dist = getDistance (clx1, cly1, xc,yc);
        // "<=" lets a point at exactly the current best distance go on to the direction test.
        if (dist<=ccp_dist) {
            /* Calc. angle from cursor */
            angle =				getLineAngle (xc-clx1,yc-cly1);
            ca =				getLineAngle (clx2-clx1, cly2-cly1);
            if (dist<ccp_dist) {           // clx1,cly1 is closer; update
                setClosestCP(clx1, cly1, dist, ca);
                return true;
            } else {                       // check line in "parallel" comp'n
                // Example: lines from 0,0 to 100,0 (ca 0) and to 0,100 (ca 2), with the cursor at
                // 10,90 (angle 2). The first line sets ccp_angle 0. The second one ties on
                // distance, and |2-2| < |0-2|, so it becomes the closest and its index is
                // recorded.
                if (Math.abs(ca-angle)<Math.abs(ccp_angle-angle)) {
                    setClosestCP(clx1, cly1, dist, ca);
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * The Point is reused when it already exists, so triPoint, which references it, follows the
     * update.
     */
    private void setClosestCP(int clx1, int cly1, int dist, int ca) {
        if (closestCLinePoint==null) {
            closestCLinePoint = new Point();
        }
        closestCLinePoint.x = clx1;
        closestCLinePoint.y = cly1;
        
        ccp_dist = dist;
        ccp_angle = ca;
    }
    
    /*
     *	getLineAngle() - Direction (0 to 7, in steps of 45 degrees)
     *			of the vector dx/dy.
     */
    
    public int getLineAngle(int dx, int dy) {
        // The sign cases are folded into the first quadrant by rotating in 90-degree steps. The
        // slope then adds 0, 1 or 2 steps of 45 degrees.
        int dir=0;
        
        if (dy < 0) {				/* Solve problems with negative */
            dir = dir+4;			/* angles by turning by 180 */
            dx = -dx;               /* degrees if angle is neg. */
            dy = -dy;
        }
        int dxFinal = dx;
        int dyFinal = dy;
        // A negative dx after the flip is rotated by 90 degrees, which counts as two steps.
        if (dx<0) {
            dir += 2;
            dyFinal = -dx;
            dxFinal = dy;
        }
        // A ratio dy/dx above 2 adds two steps, and one between 1/2 and 2 adds one. Example:
        // dx=10, dy=-10 gives 4, flips to -10/10, then 6 with 10/10, then 7.
        if (dyFinal > 2*dxFinal) dir += 2; else if (2*dyFinal > dxFinal) dir++;
        // Example: dx=10, dy=-1 gives 4, then 6 with dyFinal 10 and dxFinal 1, then 8, which wraps
        // to 0, the same as dx=10, dy=0.
        if (dir>=8) dir=0; /* Correct changed direction */
        return dir;
    }
    
    //**************************************************************
	//***** Accessors
    //**************************************************************
	
    public Comp getXComp () {
        // Returns the placeholder component the entry is drawn through.
        return dummyComp;
    } 
	
    public LibEntry getXLibEntry () {
        return editedLE;
    }
    
    
    //**************************************************************
	//***** MouseListeners
    //**************************************************************
	
    public void mouseExited(MouseEvent e){
    }
    
    public void mouseEntered (MouseEvent e) {
    }
    
    /**
     * Sends the same command number as the plain U key.
     */
    public void mouse_b_center() {
        parent_jcm.do_command(223);
    }
    
    /**
     * With anything attached this sends the same command as the space key; otherwise the same as
     * plain A.
     */
    public void mouse_b_left() {
        int	cmd = -1;			// null-command
        
        if (attachments != 0) {
            cmd = 253;
        } else {
            cmd = 595;
        }
        
        parent_jcm.do_command(cmd);
    };
    
    public void mouseDragged(MouseEvent e) {
    }
    
    /**
     * Converts the pointer to drawing coordinates and turns its offset from the cursor into whole
     * snap steps.
     */
    public void mouseMoved(MouseEvent e) {
        
        int dx=0;
        int dy=0;
        
        int mx = canv2drawx (e.getX());
        int my = canv2drawy (e.getY());
        
        if (mx > ccX) {
            // dx becomes the smallest multiple of the snap step that is at least the offset minus
            // one step. With snap 50: an offset of 50 gives 0, 51 gives 50, and 130 gives 100.
            for (int ddx=mx-ccX-ccSnapDist; dx<ddx; dx+=ccSnapDist) {;}
        } else {
            for (int ddx=mx-ccX+ccSnapDist; dx>ddx; dx-=ccSnapDist) {;}
        }
        if (my>ccY) {
            for (int ddy=my-ccY-ccSnapDist; dy<ddy; dy+=ccSnapDist) {;}
        } else {
            for (int ddy=my-ccY+ccSnapDist; dy>ddy; dy-=ccSnapDist) {;}
        }
        // When no whole step was made and the crosshair position is valid, only the markers are
        // refreshed at the raw pointer. This lets them follow the mouse between grid points
        // without moving the cursor.
        if (parent_jcm.canvas.oldXHLocValid && dx==0 && dy==0) {
            findClosestObjects(mx, my);
            e.consume();
        } else {
            // moveCursor is false, so the pointer is not warped back while the user is moving it.
            newPosition(dx,dy,false);
        }
        
    }
    
    /**
     * Move the magnetic cursor by dx/dy (in drawing coordinates),
     * update the view and move attachments that follow the cursor.
     * Scrolls the view when the cursor comes close to the border.
     */
    
    public void newPosition(int dx, int dy, boolean moveCursor) {
        // The closest objects are searched at the target before ccX/ccY change. Attachments move
        // by the same dx/dy, so they keep their offset from the cursor.
        int ddx = ccX+dx;
        int ddy = ccY+dy;
        boolean needRepaint = false;
        
        parent_jcm.posInfo.setText(ddx+" "+ddy);
        findClosestObjects(ddx,ddy);
        ccX = ddx;
        ccY = ddy;
        
        parent_jcm.canvas.moveXHCursor(ddx, ddy);
        
        // Any attachment marks the entry as edited, even for a zero move.
        if (attachments != 0)
            edited = true;
        if ((attachments & jCadConst.ATT_COMP) != 0)
            moveAttachedComp (attComp, dx, dy);
        // No movement is done here for the ATT_DRAW and ATT_SIGP bits.
        if ((attachments & jCadConst.ATT_DRAW) != 0)
            ;
        if ((attachments & jCadConst.ATT_SIGP) != 0)
            ;
        if ((attachments & jCadConst.ATT_CTXT) != 0) {
            moveAttachedLFText(dx, dy);
        }
        if ((attachments & jCadConst.ATT_LINE) != 0)
            moveAttachedCLines(dx, dy);
        if ((attachments & jCadConst.ATT_PROP) != 0)
            moveAttachedProp(dx, dy);
        
        
        // Edge scrolling is checked only when the main window's time exceeds timeScrolled by more
        // than 500.
        if (parent_jcm.date.getTime() > (timeScrolled + 500)) {
            // Within 240 drawing units of an edge, the offset changes by a quarter of the canvas
            // size. Example: an 800-pixel-wide canvas changes xAddDist by 200.
            if (ddx >= parent_jcm.canvas.dmaxx-240) {
                xAddDist = xAddDist - parent_jcm.canvas.canvDim.width/4;
                needRepaint = true;
            }
            if (ddx <= parent_jcm.canvas.dminx+240) {
                xAddDist = xAddDist + parent_jcm.canvas.canvDim.width/4;
                needRepaint = true;
            }
            if (ddy >= parent_jcm.canvas.dmaxy-240) {
                yAddDist = yAddDist - parent_jcm.canvas.canvDim.height/4;
                needRepaint = true;
            }
            if (ddy <= parent_jcm.canvas.dminy+240) {
                yAddDist = yAddDist + parent_jcm.canvas.canvDim.height/4;
                needRepaint = true;
            }
        }
        // After a scroll, the full repaint and pointer warp replace the normal repaint. moveCursor
        // is cleared so the pointer is not moved a second time.
        if (needRepaint) {
            update_all();
            moveMouse(ccX, ccY);
            moveCursor = false;
        } else
            parent_jcm.canvas.repaint();

        if (moveCursor)
            moveMouse (ccX, ccY);
    }
    
    
    /**
     * Move the mouse pointer to the given drawing position (this
     * generates a mouse event like a real mouse move).
     * jcRobot is the robot of jCadMain controlling the mouse.
     */
    
    void moveMouse (int ddx, int ddy) {
        // The drawing position is mapped to canvas pixels and then offset by the canvas location
        // on screen, because the robot uses screen coordinates.
        java.awt.Point pt = parent_jcm.canvas.getLocationOnScreen();
        int nx = draw2canvx(ddx) + pt.x;
        int ny = draw2canvy(ddy) + pt.y;
        parent_jcm.jcRobot.mouseMove(nx, ny);
    }


    
    /**
     * Sets draw_info to 2 for a full redraw, then repaints and calls moveXHCursor with a zero
     * offset.
     */
    public void update_all() {
        draw_info = 2;
        parent_jcm.canvas.repaint();
        parent_jcm.canvas.moveXHCursor(0, 0);
    }
    
    
    //**************************************************************
	//***** KeyListeners
    //**************************************************************
	
    public void keyPressed(KeyEvent kev) {

        // Maps the key code, together with the modifier mask, to a command number. -1 means
        // nothing is sent.
        int		cmd = -1;
        
        int		keyb_modifier = kev.getModifiers();	// like CTRL, ALT
        int 	key = kev.getKeyCode();				// e.g. KEY_B
        char	keyKar = kev.getKeyChar();
        
        // For keys that are not letters, a one-character key text replaces the typed character.
        if (!Character.isLetter(keyKar)) {
            String keyText = kev.getKeyText(key);
            if (keyText.length() == 1)
                keyKar = keyText.charAt(0);
        } 
        
        
        // The modifier mask is stored for the commands run afterwards.
        last_keyb_modifier = keyb_modifier;
        
        if (cmd != -1) {
            parent_jcm.do_command(cmd);
            return;
        }
        
        switch (key) {
            
            // Page keys take their step multiplier from the modifiers before the command runs.
            case KeyEvent.VK_PAGE_DOWN	: {
                set_multiplier(keyb_modifier);
                cmd = 290;
                break;
            }
            case KeyEvent.VK_PAGE_UP	:
                set_multiplier(keyb_modifier);
                cmd = 289;
                break;
            
            case KeyEvent.VK_M			:
                cmd =	290;
                break;
                
            case KeyEvent.VK_DOWN	:
                check_multiplier();
                cmd = 361;
                break;
            case KeyEvent.VK_UP	:
                check_multiplier();
                cmd = 360;
                break;
            case KeyEvent.VK_LEFT	:
                check_multiplier();
                cmd = 362;
                break;
            case KeyEvent.VK_RIGHT	:
                check_multiplier();
                cmd = 363;
                break;

            // Modifier keys and Escape produce neither a command nor the unknown-key error.
            case KeyEvent.VK_SHIFT	:
            case KeyEvent.VK_CONTROL	:
            case KeyEvent.VK_ALT	:
            case KeyEvent.VK_CAPS_LOCK	:
            case KeyEvent.VK_KANA	:
            case KeyEvent.VK_ESCAPE : {
                break;
            }
            case KeyEvent.VK_1 : 
                cmd = 622;
                break;
            case KeyEvent.VK_BACK_SPACE : {
                cmd = 383;
                break;
            }
            case KeyEvent.VK_SPACE		:
                cmd = 253;
                break;
            case KeyEvent.VK_COMMA	:
                cmd = 262;
                break;
            case KeyEvent.VK_TAB : 
                cmd = 296;
                break;
            // Letter keys test no modifier, then ALT, then CTL, in that order. C and R test the
            // masks directly, so with both ALT and CTRL held, ALT wins.
            case KeyEvent.VK_A	: {
                if (keyb_modifier == 0)
                    cmd = 595;
                else if (ALT(keyb_modifier))
                    cmd = 237;
                else if (CTL(keyb_modifier))
                    cmd = 295;
                break;
            }
            case KeyEvent.VK_B		:
                if (keyb_modifier == 0)
                    cmd = -1;
                else if (ALT(keyb_modifier))
                    cmd = -1;
                else if (CTL(keyb_modifier))
                    cmd = 217;
                break;
            case KeyEvent.VK_C	:
                if (keyb_modifier == 0)
                    cmd = -1;
                else if ((keyb_modifier & InputEvent.ALT_MASK) != 0)
                    cmd = 238;
                else if ((keyb_modifier & InputEvent.CTRL_MASK) != 0)
                    cmd = -1;
                break;
            // D, F and S set multflags to 4, 2 and 8 while they are held. Pressing one replaces
            // the other bits; keyReleased clears only its own bit.
            case KeyEvent.VK_D			:
                multflags = 4;
                update_multiplier();
                break;
            case KeyEvent.VK_F			:
                multflags = 2;
                update_multiplier();
                break;
            // Plain G sends a different command while the ATT_DRAW bit is set.
            case KeyEvent.VK_G	: {
                if (keyb_modifier == 0) {
                    if (ATT(jCadConst.ATT_DRAW)) {
                        cmd = 236;
                    }
                    else
                        cmd =		652;
                }
                else if (ALT(keyb_modifier))
                    cmd =		-1;
                else if (CTL(keyb_modifier))
                    cmd =		2004;
                break;
            }
            case KeyEvent.VK_H : {
                if( keyb_modifier == 0 )
                    cmd = 428;
                else if( ALT(keyb_modifier))
                    cmd = -1;
                else if (CTL(keyb_modifier))
                    cmd = -1;
                break;
            }
            case KeyEvent.VK_K			:
                if (keyb_modifier == 0)
                    cmd =			-1;
                else if (ALT(keyb_modifier))
                    cmd =			219;
                else if (CTL(keyb_modifier))
                    cmd =			220;
                break;
            case KeyEvent.VK_Q: {
                cmd = 313;
                break;
            }
            case KeyEvent.VK_R			:
                if (keyb_modifier == 0)
                    cmd =			215;
                else if ((keyb_modifier & InputEvent.ALT_MASK) != 0)
                    cmd =			222;
                else if ((keyb_modifier & InputEvent.CTRL_MASK) != 0)
                    cmd =			224;
                break;
            case KeyEvent.VK_S			:
                multflags = 8;
                update_multiplier();
                break;
            case KeyEvent.VK_T			:
                if (keyb_modifier == 0)
                    cmd =			225;
                else if (ALT(keyb_modifier))
                    cmd =			510;
                else if (CTL(keyb_modifier))
                    cmd =			325;
                break;
            case KeyEvent.VK_W		:
                if (keyb_modifier == 0)
                    cmd =			2002;
                break;
            case KeyEvent.VK_U			:
                cmd =				223;
                break;
            case KeyEvent.VK_X			:
                cmd =				312;
                break;
            case KeyEvent.VK_Y			:
                cmd =				233;
                break;
            case KeyEvent.VK_Z : 
                if (keyb_modifier == 0)
                    cmd =			-1;
                else if (ALT(keyb_modifier))
                    cmd =			226;
                else if (CTL(keyb_modifier))
                    cmd =			227;
                break;
            case KeyEvent.VK_F4		:
                cmd =				344;
                break;
            case KeyEvent.VK_F5		:
                cmd =				328;
                break;
            case KeyEvent.VK_F7		:
                cmd =				314;
                break;
            case KeyEvent.VK_PAUSE		:
                cmd =				254;
                break;
            default:
                // An unmapped key shows error 679 and appends its key code in brackets to the
                // message line. Example: key code 112 adds " [112]".
                parent_jcm.showErrTxt(679);
                parent_jcm.le.setText(parent_jcm.le.getText()+" ["+key+"]");
        }
        kev.consume();
        
        // The key was consumed above, so only mapped keys reach the main window.
        if ( cmd != -1 )
            parent_jcm.do_command(cmd);
    }
    
    /**
     * Example: press D (4), press F (2, which replaces it), release D (2 & ~4 stays 2), release F
     * (0).
     */
    public void keyReleased(KeyEvent kev) {
        int		key;
        
        key = kev.getKeyCode();
        
        switch (key) {
            case KeyEvent.VK_D : {
                multflags = multflags & ~4;
                update_multiplier();
                break;
            }
            case KeyEvent.VK_F			:
                multflags =	multflags & ~2;
                update_multiplier();
                break;
            case KeyEvent.VK_S			:
                multflags = multflags & ~8;
                update_multiplier();
                break;
        }
        kev.consume();
    }
    
    public void keyTyped(KeyEvent kev) {
    }
    
    
    
    //**************************************************************
	//***** Attach Comp
    //**************************************************************
    
    /**
     *	Attach a new component of the given library entry to the cursor.
     */
     
    public void addNewComp (LibEntry le) {
        
        Comp	attComp = new Comp();
        
        attComp.lpl = new LocalPinList();
        attComp.props = new PropertyList();
        
        attComp.name = le.name;
        
        attachments = attachments | jCadConst.ATT_COMP;
        attComp.attached = true;
        attComp.le = le;
        attComp.rotation = 1;
        attComp.layer = 0;
        attComp.x = ccX;
        attComp.y = ccY;
        this.attComp = attComp;
        
        // It is drawn once here so that it shows before the first cursor move.
        parent_jcm.canvas.jdrawComp(null,le,attComp,false,false,null); 	// Display new comp.
    }
    
    /**
     * move_attached_comp - Move the attached component
     *			by distance dx/dy
     */
    
    public int moveAttachedComp(Comp comp, int dx, int dy) {
        // Returns 1 for a null component and 0 otherwise. The old image is removed before the
        // coordinates change, because the removal draws at the current position.
        if (comp == null)
            return 1;
        jCadCanvas canvas = parent_jcm.canvas;
        LibEntry le = comp.le;
        canvas.jdrawComp(null,le,comp,true,false,null); 	// Remove if already drawn
        comp.x = comp.x + dx;
        comp.y = comp.y + dy;
        canvas.jdrawComp(null,le,comp,false,false,null);	// Draw new position
        return 0;
    }
    
    /**
     * Values above 8 wrap by subtracting 8. Example: rotation 7 plus 3 gives 10, then 2.
     */
    public int rotateAttachedComp(Comp comp, int mult) {
        
        jCadCanvas canvas = parent_jcm.canvas;
        LibEntry le = comp.le;
        
        System.out.println ("Rotating " + mult);
        
        canvas.jdrawComp(null,le,comp,true,false,null);	// Remove if already drawn
        comp.rotation = comp.rotation + mult;
        
        while (comp.rotation > 8)
            comp.rotation -= 8;
        
        canvas.jdrawComp(null,le,comp,false,false,null); 	// Draw new position
        return 0;
    }
    
    /**
     * Turns the component into plain elements of the edited entry. Each line, text, pin, property
     * and polygon of its source entry is copied, rotated by jrotateRel and offset by the component
     * position, then appended.
     */
    public void releaseAttachedComp(Comp comp) {
    
        jCadCanvas canvas = parent_jcm.canvas;
        LibEntry le = comp.le;
        // The image is removed before the entry check. With no entry the component disappears and
        // nothing is added.
        canvas.jdrawComp(null,le,comp,true,false,null);     // Remove from screen
        
        // put each of the elements as a new object in the edited entry
        
        if (!compOKForEdit() )
            return;
		
        // clines:
        int list_size = le.clines.getSize();
        for (int i = 0; i < list_size; i++) {
            CLine cline =	le.clines.getItem(i).newcopy();
            Point tpoint =	canvas.jrotateRel(comp.rotation,cline.x1,cline.y1);
            cline.x1 = tpoint.x + comp.x;
            cline.y1 = tpoint.y + comp.y;
            tpoint =	canvas.jrotateRel(comp.rotation,cline.x2,cline.y2);
            cline.x2 = tpoint.x + comp.x;
            cline.y2 = tpoint.y + comp.y;
            if (cline.Af) {
                tpoint =	canvas.jrotateRel(comp.rotation,cline.x3,cline.y3);
                cline.x3 = tpoint.x + comp.x;
                cline.y3 = tpoint.y + comp.y;
            }
            editedLE.clines.addItem(cline);
        }
		
        // lftexts:
        int list_size2 = le.lftexts.getSize();
        for (int i = 0; i < list_size2; i++) {
            LFText lftext =	le.lftexts.getItem(i).newcopy();
            Point tpoint = canvas.jrotateRel(comp.rotation, lftext.x, lftext.y);
            lftext.x =	tpoint.x+comp.x;
            lftext.y =	tpoint.y+comp.y;
            // A text's rotation grows by comp.rotation - 1, so rotation 1 leaves it unchanged.
            // Example: a text at 3 in a component at 2 becomes 4; the sum is not wrapped.
            lftext.ft.rotation = lftext.ft.rotation+comp.rotation-1;
            editedLE.lftexts.addItem(lftext);
        }
		
        // pindescs:
        int list_size3 = le.pdescs.getSize();
        for (int i = 0; i < list_size3; i++) {
            PinDesc pd = le.pdescs.getItem(i).newcopy();
            Property prop;
            Point tpoint =	canvas.jrotateRel(comp.rotation, pd.x, pd.y);
            pd.x =	tpoint.x+comp.x;
            pd.y =	tpoint.y+comp.y;
            tpoint =	canvas.jrotateRel(comp.rotation, pd.lft.x, pd.lft.y);
            pd.lft.x =	tpoint.x+comp.x;
            pd.lft.y =	tpoint.y+comp.y;
            pd.lft.ft.rotation =	pd.lft.ft.rotation+comp.rotation-1;
            // The pin's own properties, reached through pd, get the same rotation and offset
            // before the pin is added.
            int list_size3b = pd.props.getSize();
            for (int j = 0; j < list_size3b; j++) {
                prop =	pd.props.getItem(j);
                tpoint =	canvas.jrotateRel(comp.rotation, prop.x, prop.y);
                prop.x =	tpoint.x+comp.x;
                prop.y =	tpoint.y+comp.y;
                prop.ft.rotation =		prop.ft.rotation+comp.rotation-1;
            }
            editedLE.pdescs.addItem(pd);
        }
		
        // props:
        int list_size4 = le.props.getSize();
        for (int i = 0; i < list_size4; i++) {
            Property prop =	le.props.getItem(i).newcopy();
            Point tpoint =	canvas.jrotateRel(comp.rotation, prop.x, prop.y);
            prop.x =	tpoint.x+comp.x;
            prop.y =	tpoint.y+comp.y;
            prop.ft.rotation =	prop.ft.rotation+comp.rotation-1;
            editedLE.props.addItem(prop);
        }

        // polys:
        int list_size5 = le.polys.getSize();
        for (int i = 0; i < list_size5; i++) {
            Polygon op = le.polys.getItem(i).newcopy();
            int list_size5b = op.pl.getSize();
            // Polygon points are transformed in place inside op's point list.
            for (int j = 0; j < list_size5b; j++) {
                Point npoint = op.pl.getItem(j);
                Point tpoint =	canvas.jrotateRel(comp.rotation,npoint.x,npoint.y);
                npoint.x = tpoint.x + comp.x;
                npoint.y = tpoint.y + comp.y;
            }
            editedLE.polys.addItem(op);
        }
        
        this.attComp = null;
        
        // The entry has grown, so the view bounds are recomputed.
        setMinMaxCoord();
        
        repaint_canvas();
    }
    
    
    //**************************************************************
	//***** Attach Properties
    //**************************************************************
	
    public void attachProperty(Property pr) {

        // The cursor jumps onto the property and the ATT_PROP bit is set. The property is redrawn
        // around the change of its attached flag, so the flag is already set when newPosition
        // searches for the closest objects again.
        Graphics g = parent_jcm.canvas.getGraphics();
        
        this.attachedProperty = pr;
        this.ccX = pr.x;
        this.ccY = pr.y;
        this.attachments = this.attachments | jCadConst.ATT_PROP;
        
        parent_jcm.canvas.undrawCursors(); // Erase real cursor if visible
        parent_jcm.canvas.setPaint(g);
        parent_jcm.canvas.jDrawProp(this.attachedProperty,dummyComp,true,null);
        this.attachedProperty.attached = true;
        parent_jcm.canvas.jDrawProp(this.attachedProperty,dummyComp,false,null); 
        newPosition(0,0);
    }
	
	
    /**
     * Move the attached property by dx/dy.
     */
    
    public void moveAttachedProp(int dx, int dy) {
    
        // Only the property position changes; its text settings stay as they are.
        if (attachedProperty == null)
            return;
        
        jCadCanvas canvas = parent_jcm.canvas;
        canvas.jDrawProp(attachedProperty,dummyComp,true,null);
        attachedProperty.x += dx;
        attachedProperty.y += dy;
        canvas.jDrawProp(attachedProperty,dummyComp,false,null);
    }
    
    /**
     * The property is redrawn with attached cleared at its current position, and the ATT_PROP bit
     * is removed.
     */
    public void releaseAttachedProp () {
        
        if (attachedProperty == null)
            return;

        jCadCanvas canvas = parent_jcm.canvas;
        canvas.jDrawProp(attachedProperty,dummyComp,true,null);
        attachedProperty.attached = false;
        canvas.jDrawProp(attachedProperty,dummyComp,false,null); 
        attachments = attachments & ~jCadConst.ATT_PROP;
    }
    
    
    /**
     *	comp_point_attach() - Attach the closest CLine points or text.
     */
    
    public void comp_point_attach() {
        
        // Refuses with error 520 when anything is attached. Only a closest line point or a closest
        // text can be attached here; other kinds show error 816, and attach_closest handles pin
        // labels and properties.
        if (!compOKForEdit())
            return;

        if (attachments != 0) {
            parent_jcm.showErrTxt(520);
            return;
        }
        switch (closestObj) {
            case CLOS_CLINE: attachCLinePoints();
                break;
            case CLOS_CTEXT: attachLFText (editedLE.lftexts.getItem(cct_index));
                break;
            default: parent_jcm.showErrTxt(816);
        }
    }
    
    /**
     * Attach the given text to the cursor and move the cursor to it.
     */
    
    public void attachLFText(LFText lft) {
        
        // The text is redrawn around the change of its attached flag. The cursor is then moved
        // onto the text so that later moves shift it by whole steps.
        Graphics g = parent_jcm.canvas.getGraphics();

        parent_jcm.canvas.undrawCursors();

        attLFText = lft;
        parent_jcm.canvas.setPaint(g);
        parent_jcm.canvas.jdrawLFText(g,attLFText,dummyComp.x,dummyComp.y,dummyComp.rotation,true,null);        // Un-display, ...
        attLFText.attached = true;
        parent_jcm.canvas.jdrawLFText(g,attLFText,dummyComp.x,dummyComp.y,dummyComp.rotation,false,null);       // Display new text.
        attachments = attachments | jCadConst.ATT_CTXT;
        ccX = attLFText.x;
        ccY = attLFText.y;
        newPosition(0,0);
        
    }
    
    
    /**
     * Returns true if we have a valid component to edit.
     * If not, display error message.
     */
	
    public boolean compOKForEdit() {
        if (editedLE != null)
            return true;
        parent_jcm.showErrTxt(720);
        return false;
    }
    
    //**************************************************************
	//***** Component Editing
    //**************************************************************
    
    /**
     * comp_create - Create a new, empty component
     */
    
    public void comp_create() {
        // Prompts for a name. Empty or cancelled input adds nothing. The new empty entry is
        // appended to localLib, its index is stored in the drawing window, and it becomes the
        // edited entry.
        System.out.println ("comp-create");
        
        String s  = getUserString (jCadGConfig.string_constants[107], null, null);

        if ((s == null) || (s.length() == 0))
            return;
        
        LibEntry le =		new LibEntry();
        le.name = s;
        
        localLib.lelist.addItem(le);
        
        drwWI.editedLibEntryIX = localLib.lelist.getIX(le);
        editedLE = le;
        
        setMinMaxCoord();
        
        repaint_canvas();
        parent_jcm.updateWindowTitle();
    }
    
    /**
     * comp_edit - Edit a component
     
     Asks for a component name and edits the matching entry of the
     local library; if none matches, the uppercase name is tried.
     */
    
    public void comp_edit() {
        // The first entry in list order whose name matches exactly wins. Otherwise the input is
        // uppercased and compared again: "r1" finds "R1" on the second pass. If neither pass
        // matches, error 554 is shown with the name as argument 1.
        System.out.println ("comp-edit");
        
        String s = getUserString (jCadGConfig.string_constants[107], null, null);
        if (s != null) {
            LibEntry le;
            int list_size = localLib.lelist.getSize();
            for (int i=0; i<list_size; i++) {
                le = localLib.lelist.getItem(i);
                if (le.name.equals(s)) {
                    drwWI.editedLibEntryIX = i;
                    editedLE = le;
                    setMinMaxCoord();
                    repaint_canvas();
                    parent_jcm.updateWindowTitle();
                    return;
                }
            }
            String uppers = new String(s.toUpperCase());
            System.out.println("Re-trying uppercase\n");
            list_size = localLib.lelist.getSize();
            for (int i=0; i<list_size; i++) {
                le = localLib.lelist.getItem(i);
                if (le.name.equals(uppers)) {
                    drwWI.editedLibEntryIX = i;
                    editedLE = le;
                    setMinMaxCoord();
                    repaint_canvas();
                    parent_jcm.updateWindowTitle();
                    return;
                }
            }
            parent_jcm.setLeArg(1, s);
            parent_jcm.showErrTxt(554);
        }
    }
    
    /*
     *	move_closest_point() - Move cursor to closest point.
     */
    
    public void move_closest_point()  {
    
        // The tri marker (line point) is preferred over the pyr marker (text or property). The pin
        // marker is not used here.
        if (triPoint != null)
            newPosition(triPoint.x-ccX,triPoint.y-ccY);
        else if(pyrPoint != null)
            newPosition(pyrPoint.x-ccX,pyrPoint.y-ccY);
        else
            parent_jcm.showErrTxt(530);
    }
    
    /**
     * comp_line - Draw a line
     */
    
    public void comp_line() {
    
        // If only lines are attached, they are released first, so repeated calls chain new lines
        // from the cursor. Any other attachment gives error 520.
        System.out.println("comp-line");
        if (! compOKForEdit())
            return;
        if (attachments != 0) {
            if (attachments != jCadConst.ATT_LINE) {
                parent_jcm.showErrTxt(520);
                return;
            } else
                releaseAttachedCLines();
        }
        // All three points start at the cursor and only point 2 follows it, so moving the cursor
        // draws the line out from its start.
        CLine line =  newCLine(false, CLine.ATT_CLINE_P2);
        
        editedLE.clines.addItem(line);
        
        attachments = attachments | jCadConst.ATT_LINE;
    }
    
    /*
     *	comp_pin_add() - Add a pin descriptor.
     */
    
    public void comp_pin_add() {
        // The pin is created at the cursor with the prompted name. Its label is then attached, so
        // later cursor moves place the label while the pin position stays where it was created.
        if (! compOKForEdit())
            return;
        
        if (attachments != 0) {
            parent_jcm.showErrTxt(545);
            return;
        }
        
        String s =	getUserString(cstr[109], null, null);
        if ((s == null) || (s.length() == 0))
            return;
        PinDesc pd =		new PinDesc(this, ccX, ccY, s);
        editedLE.pdescs.addItem(pd);
        attachLFText(pd.lft);
    }
    
    /**
     *comp_pin_del() - Delete a pin descriptor.
     */
    
    public void comp_pin_del() {

        // The pin deleted is closestPinDesc from the last search, found by reference in the list.
        // Only a 'Y' or 'y' answer goes ahead.
        if (! compOKForEdit())
            return;
        
        if (attachments != 0) {
            parent_jcm.showErrTxt(545);
            return;
        }
        
        if ( this.closestPinDesc == null) {
            parent_jcm.showErrTxt(543);
            return;
        }
        
        PinDesc pd = this.closestPinDesc;
        
        if (Character.toUpperCase(getUserChar(cstr[117], null)) != 'Y')
            return;
        
        int list_size = editedLE.pdescs.getSize();
        for (int idx=0; idx<list_size; idx++) {
            PinDesc op = editedLE.pdescs.getItem(idx);
            if( op == pd ) {
                Graphics g = parent_jcm.canvas.getGraphics();
                parent_jcm.canvas.setPaint(g);
                parent_jcm.canvas.jdrawLFText(g,pd.lft,dummyComp.x,dummyComp.y,dummyComp.rotation,true,null);    // Undraw pin text
                editedLE.pdescs.delItem(idx);
                newPosition(0,0);
                // The loop stops after deleting, because the list indices have shifted.
                break;
            }
        }
        return;
    }
    
    /**
     *	comp_line_auto - Start a new line at the closest point of a line.
     */
    public void comp_line_auto() {

        // Only a straight line (not an arc) that is the closest object can be used. The new line
        // starts at that line's closest point, and its second point follows the cursor.
        CLine cli = null;
        if (! compOKForEdit())
            return;
        
        if (attachments != 0) {
            parent_jcm.showErrTxt(520);
            return;
        }

        switch (closestObj) {
            case CLOS_CLINE:
                cli = editedLE.clines.getItem(ccp_index);
                break;
        }
        
        if( cli == null || cli.Af ) {
            parent_jcm.showErrTxt(522);
            return;
        }
        
        Graphics g = parent_jcm.canvas.getGraphics();
        
	cli = newCLine (false, CLine.ATT_CLINE_P2);
        cli.x1 = closestCLinePoint.x;
        cli.y1 = closestCLinePoint.y;
        editedLE.clines.addItem(cli);
        attachments = attachments | jCadConst.ATT_LINE;

        // The new line is drawn at once, from the closest point to the cursor position.
        parent_jcm.canvas.jDrawCline(g,cli,dummyComp.x,dummyComp.y,dummyComp.rotation,false,false,null);
    }
    
    /**
     *newCLine - Create a new CLine at the cursor and fill it up
     *		with default data.
     
     is_arc means: also Point three will be needed
     xy_type gives the initially attached points
     
     */
    public CLine newCLine (boolean is_arc, int xy_type) {
        // The caller adds the line to a list. Layer and width come from the current settings.
        CLine line =	new CLine();
        
        line.Af =		is_arc;
        line.layer =	current_layer;
        line.width =	current_width;
        line.x3 =	line.x2 = line.x1 = ccX;
        line.y3 =	line.y2 = line.y1 = ccY;
        line.attached =	xy_type;
        
        return line;
    }
    
    
    /*
     *	move_attached_ltext - Move attached text
     */
    
    public void moveAttachedLFText(int dx, int dy) {
        
        // Does nothing while no text is attached. The text is erased at its old spot before it
        // moves.
        Graphics g = parent_jcm.canvas.getGraphics();
        
        if (attLFText != null) {
            parent_jcm.canvas.setPaint(g);
            parent_jcm.canvas.jdrawLFText(g,attLFText,dummyComp.x,dummyComp.y,dummyComp.rotation,true,null);    // Un-display, ...
            attLFText.x += dx;
            attLFText.y += dy;
            parent_jcm.canvas.jdrawLFText(g,attLFText,dummyComp.x,dummyComp.y,dummyComp.rotation,false,null);	// Display new text.
        }
    }
    
    
    /** 
     * Attach the closest CLine point together with the points of
     * other CLines lying at the same position.
     */

    public void attachCLinePoints() {
	CLine cli, cli2;
	Graphics g = parent_jcm.canvas.getGraphics();

	if (editedLE == null)
	    return;

	cli =			editedLE.clines.getItem(ccp_index);
        int list_size = editedLE.clines.getSize();
	int a1 = 0;
	int anum = 0;
	parent_jcm.canvas.undrawCursors ();

        // A different closest point restarts the count.
        if(lastX != closestCLinePoint.x || lastY != closestCLinePoint.y)
		lastNum = 0;
	
	lastX = closestCLinePoint.x;
	lastY = closestCLinePoint.y;

	// Each point of the closest line is taken only while anum has not passed lastNum. On a first
	// call, that means just one point.
	if (anum<=lastNum)
	  if (cli.x1 == closestCLinePoint.x && cli.y1 == closestCLinePoint.y) {
	    a1 |= CLine.ATT_CLINE_P1;
	    anum++;
	  }

	if (anum<=lastNum)
	  if (cli.x2 == closestCLinePoint.x && cli.y2 == closestCLinePoint.y) {
	    a1 |= CLine.ATT_CLINE_P2;
	    anum++;
	  }

	if (anum<=lastNum)
	  if (cli.Af)
	    if (cli.x3 == closestCLinePoint.x && cli.y3 == closestCLinePoint.y) {
	      a1 |= CLine.ATT_CLINE_P3;
	      anum++;
	    }

	parent_jcm.canvas.setPaint(g);
	parent_jcm.canvas.jDrawCline(g,cli,dummyComp.x,dummyComp.y,dummyComp.rotation,true,false,null);
	cli.attached = a1; // Reattach this Object...
	parent_jcm.canvas.jDrawCline(g,cli,dummyComp.x,dummyComp.y,dummyComp.rotation,false,false,null);
        int i;
	// Only points 1 and 2 of the other lines are compared. The scan includes the closest line
	// itself, and its attached bits are rewritten when it matches.
	for (i=0; i<list_size && anum<=lastNum; i++) {
	    a1 = 0;
	    cli2 =	editedLE.clines.getItem(i);
	    if (cli2.x1==lastX && cli2.y1==lastY) {
		  a1 |= CLine.ATT_CLINE_P1;
		  anum++;
	    }
	    if (cli2.x2==lastX && cli2.y2==lastY) {
		  a1 |= CLine.ATT_CLINE_P2;
		  anum++;
	    }

	    /* Other line ending at the same point: attach it too */

	    if (a1!=0) {
	        parent_jcm.canvas.setPaint(g);
	        parent_jcm.canvas.jDrawCline(g,cli2,dummyComp.x,dummyComp.y,dummyComp.rotation,true,false,null);
		cli2.attached = a1;
	        parent_jcm.canvas.jDrawCline(g,cli2,dummyComp.x,dummyComp.y,dummyComp.rotation,false,false,null);
	    }
	}
        /*
         * Remember the number of attached points when the search
         * stopped early, so a repeated attach at the same point
         * takes further points.
         */
	if (i<list_size)
	    lastNum = anum;
	else
	    lastNum = 0;
	// The cursor snaps onto the shared point, so the attached points move in whole steps from that
	// position.
	ccX = lastX;
	ccY = lastY;
	// Specify that a CLine is moving:
	attachments = attachments | jCadConst.ATT_LINE;
	newPosition (0, 0);		// Display new position immediately
    }
    
    /**
     * move_attached_clines - Move the attached points of all CLines
     * by dx/dy. An arc with flag 8 set is resized around its center.
     */
    
    public void moveAttachedCLines(int dx, int dy) {
	// Every line with any attached bit is erased, moved and drawn again. Lines with no bits set
	// are left untouched.
	Graphics g = parent_jcm.canvas.getGraphics();
	int list_size = editedLE.clines.getSize();
        for (int i = 0; i < list_size; i++) {
            CLine cli =	editedLE.clines.getItem(i);
            if (cli.attached!=0) {

                parent_jcm.canvas.jDrawCline(g,cli,dummyComp.x,dummyComp.y,dummyComp.rotation,true,false,null);
		
		// Example: a circle from comp_circle with all points at 0,0, moved by 50,0, gives x1=50,
		// x2=-50 and x3=50. Point 2 mirrors points 1 and 3 around the start.
		if (cli.Af && (cli.attached & CLine.ATT_CLINE_C) != 0) {
                    cli.x1 += dx;
                    cli.x2 -= dx;
                    cli.x3 += dx;
                    cli.y1 += dy;
                    cli.y2 -= dy;
                    cli.y3 += dy;
                } else {
                    if ((cli.attached & CLine.ATT_CLINE_P1)!=0) {
                        cli.x1 += dx;
                        cli.y1 += dy;
                    }
                    if ((cli.attached & CLine.ATT_CLINE_P2)!=0) {
                        cli.x2 += dx;
                        cli.y2 += dy;
                    }
                    if ((cli.attached & CLine.ATT_CLINE_P3)!=0) {
                        cli.x3 += dx;
                        cli.y3 += dy;
                    }
                }
                parent_jcm.canvas.jDrawCline(g,cli,dummyComp.x,dummyComp.y,dummyComp.rotation,false,false,null);
            }
        }
    }
    
    
    /**
     *releaseAttachedCLines() - Let the attached CLines go and
     *		let them stick exactly to their last
     *		position.
     */
    
    public void releaseAttachedCLines() {
	
        // The coordinates stay where the last move left them. The caller manages the ATT_LINE bit.
        Graphics g = parent_jcm.canvas.getGraphics();

        int list_size = editedLE.clines.getSize();
        for (int i = 0; i < list_size; i++) {
            CLine cli =	editedLE.clines.getItem(i);
            if (cli.attached!=0) {
                parent_jcm.canvas.setPaint(g);
                parent_jcm.canvas.jDrawCline(g,cli,dummyComp.x,dummyComp.y,dummyComp.rotation,true,false,null);

                /* Now CLine is successfully detached: */
        
                cli.attached = 0;
                parent_jcm.canvas.jDrawCline(g,cli,dummyComp.x,dummyComp.y,dummyComp.rotation,false,false,null);
            }
        }
    }
    
    
    /*
     *	flipXY - cycle the signal draw mode (0 to 3) while
     *		attachment flag 4 is set
     */
    
    public void flipXY () {
        
        // While ATT_DRAW is set the mode runs 0, 1, 2, 3 and back to 0.
        if ((attachments & jCadConst.ATT_DRAW) > 0)
            if (++sigDrawMode > 3)
                sigDrawMode = 0;
    }
    
    /*
     *	rotateAtt - rotate the attached component
     */
    
    public void rotateAtt () {
        // Turns the attached component by the current multiplier in 45-degree steps, if one is
        // attached.
        if ((attachments & jCadConst.ATT_COMP) != 0)
            rotateAttachedComp (attComp, multiplier);
    }

    
    //**************************************************************
    //***** Menu Commands
    //**************************************************************
    
    /*
     *	comp_delete - Delete a component; drop the edited entry if it is gone
     */
    
    public void comp_delete() {

        // After the base class deletes, the edited entry may no longer be in the library. It is
        // then dropped and the view and title are reset.
        super.comp_delete();
        
        boolean keepLEentry = editedLEValid();
        if (keepLEentry == false) {
            editedLE = null;
            findClosestObjects(ccX, ccY);
            setMinMaxCoord();
            repaint_canvas();
            parent_jcm.updateWindowTitle();
        }
    }
    
    public void comp_point_del() {
    
	Graphics g = parent_jcm.canvas.getGraphics();
	int i;

        if ((attachments & jCadConst.ATT_LINE) != 0) {   // Delete all lines that have
            int list_size = editedLE.clines.getSize();          // an attached point
            for (i=0;  i<list_size;  i++) {

            CLine cli =	editedLE.clines.getItem(i);
		if (cli.attached!=0) {
                    parent_jcm.canvas.jDrawCline(g,cli,dummyComp.x,dummyComp.y,dummyComp.rotation,true,false,null);
                    editedLE.clines.delItem(i);
                    list_size = editedLE.clines.getSize();
                    i--;
		}
            }
            attachments = attachments & ~jCadConst.ATT_LINE;
            newPosition(0,0);
        } else {
            // With nothing attached, the whole closest line or the closest text is deleted. Pin
            // labels and properties are not deleted here.
            if (closestObj ==	CLOS_CLINE) {
                CLine cli =		editedLE.clines.getItem(ccp_index);
                parent_jcm.canvas.setPaint(g);
                parent_jcm.canvas.jDrawCline(g,cli,dummyComp.x,dummyComp.y,dummyComp.rotation,true,false,null);
                editedLE.clines.delItem(ccp_index);
                newPosition(0,0);
            } else if (closestObj ==	CLOS_CTEXT) {
                LFText lft =		editedLE.lftexts.getItem(cct_index);
                parent_jcm.canvas.setPaint(g);
                parent_jcm.canvas.jdrawLFText(g,lft,dummyComp.x,dummyComp.y,dummyComp.rotation,true,null);
                editedLE.lftexts.delItem(cct_index);  
                newPosition(0,0);
            }
        }
    }
    
    /**
     *	comp_text_add() - Add a text.
     */
    
    public void comp_text_add() {
        // The prompt uses string 100. The new text is created at the cursor and attached at once.
        if (! compOKForEdit())
            return;
        String s = getUserString (cstr[100], null, null);
        if ((s==null) || (s.length()==0))
            return;
        LFText newLFText = new LFText(this, ccX, ccY, s);
        editedLE.lftexts.addItem(newLFText);
        attachLFText(newLFText);
    }
    
    /**
     *	comp_circle_to_arc() - Make a circle to an arc getting attached to cursor
     */

    public void comp_circle_to_arc () {
        // Requires no attachments and a closest line. Because findClosestObjects sets CLOS_NONE
        // without an entry, a closest line also implies there is an edited entry.
        Graphics g = parent_jcm.canvas.getGraphics();

        System.out.println ("comp-circle-to-arc");
	
        if (attachments!=0) {
    	    parent_jcm.showErrTxt(545);
            return;
        }
	
        if (closestObj != CLOS_CLINE) {
            parent_jcm.showErrTxt(581);
            return;
        }
	
        CLine cli = editedLE.clines.getItem(ccp_index);
        parent_jcm.canvas.setPaint(g);
        parent_jcm.canvas.jDrawCline(g,cli,dummyComp.x,dummyComp.y,dummyComp.rotation,true,false,null);
	// Turn object into an arc:
	cli.Af =		true;
	cli.x3 =	cli.x2;		// Set endpoint to attach to
	cli.y3 =	cli.y2;
        // Example: points 0,0 and 100,0 become an arc with x3=100 and x2=50. The cursor moves to
        // 50,0, where point 2 is attached.
        cli.x2 = (cli.x1+cli.x3)/2;    // Roughly center of circle
        cli.y2 = (cli.y1+cli.y3)/2;
	cli.attached =	CLine.ATT_CLINE_P2;	// Attach center
        parent_jcm.canvas.jDrawCline(g,cli,dummyComp.x,dummyComp.y,dummyComp.rotation,false,false,null);
	ccX =		cli.x2;		// Correct cursor coordinates
	ccY =		cli.y2;
	attachments = attachments | jCadConst.ATT_LINE;
	newPosition(0, 0);
    }
   
    
    /*
     * comp_circle - Draw a circle at the cursor position.
     */
    
    public void comp_circle() {
	// Refuses with error 520 when anything is attached. The new element is arc-flagged with all
	// points at the cursor and carries ATT_CLINE_C, so cursor moves spread it as
	// moveAttachedCLines describes.
	CLine line;
	
	System.out.println ("comp-circle");
        if (! compOKForEdit())
            return;
	if (attachments != 0) {
            parent_jcm.showErrTxt(520);
            return;
	}
	
	line = new CLine();
	line.Af =		true;
        line.layer =	current_layer;
	line.width =	current_width;
	line.x3 =	line.x2 = line.x1 = ccX;
	line.y3 =	line.y2 = line.y1 = ccY;
	line.attached =	CLine.ATT_CLINE_C;
	editedLE.clines.addItem(line);
	
	attachments = attachments | jCadConst.ATT_LINE;
    }
    
    
    /**
     * releaseAttachedLFText - Let the attached LFText go at the
     *		current cursor position.
     */
	
    public void releaseAttachedLFText () {
	// Reached through ATT_CTXT, so a text is attached. It is redrawn unattached where the cursor
	// left it.
	Graphics g = parent_jcm.canvas.getGraphics();
        
	parent_jcm.canvas.jdrawLFText(g,attLFText,dummyComp.x,dummyComp.y,dummyComp.rotation,true,null);
	attLFText.attached =		false;
        parent_jcm.canvas.setPaint(g);
        parent_jcm.canvas.jdrawLFText(g,attLFText,dummyComp.x,dummyComp.y,dummyComp.rotation,false,null);
    }
    
    
    /*
     *	comp_prop_attach - Attach a property
     */
    
    public void comp_prop_attach () {

        // Refuses with error 545 when anything is attached. The first property whose name equals
        // the prompted string exactly is attached.
        if (! compOKForEdit())
            return;
    
        if (attachments != 0) {
            parent_jcm.showErrTxt(545);
            return;
        }
        
        String s = getUserString(cstr[105], null, null);
        if ((s == null) || (s.length() == 0))
            return;
        int i;
        int list_size = editedLE.props.getSize();
        for (i=0; i<list_size; i++) {
	    Property pr = editedLE.props.getItem(i);
	    if (s.equals (pr.name)) {
	      attachProperty (pr);
	      break;
	    }
        }
        // i reaches list_size only when no property matched, and then error 535 is shown with the
        // name.
        if (i>=list_size) {
            parent_jcm.setLeArg(1, s);
            parent_jcm.showErrTxt(535);
        }
    }
	

    /**
     * drop_attachment - Something is attached and must be dropped,
     *			we do this here ...
     */
    
    public void drop_attachment () {

        // Releases the kinds in a fixed order (component, draw, signal point, lines, text,
        // property), clearing each bit. The search is rerun afterwards, because the released
        // objects can be picked again.
        if ((attachments & jCadConst.ATT_COMP) != 0) {
	    releaseAttachedComp (attComp);
	    attComp = null;
	    attachments = attachments & ~jCadConst.ATT_COMP;
        }
        if ((attachments & jCadConst.ATT_DRAW) != 0)
	    attachments = attachments & ~jCadConst.ATT_DRAW;
        if ((attachments & jCadConst.ATT_SIGP) != 0)
	    attachments = attachments & ~jCadConst.ATT_SIGP;
        if ((attachments & jCadConst.ATT_LINE) != 0) {
	    releaseAttachedCLines();
	    attachments = attachments & ~jCadConst.ATT_LINE;
        }
        if ((attachments & jCadConst.ATT_CTXT) != 0) {
            releaseAttachedLFText ();
	    attachments = attachments & ~jCadConst.ATT_CTXT;
        }
        if ((attachments & jCadConst.ATT_PROP) != 0) {
            releaseAttachedProp ();
	    attachments = attachments & ~jCadConst.ATT_PROP;
        }
        findClosestObjects(ccX, ccY);
        parent_jcm.canvas.repaint ();
    }
    
    
    /**
     * comp_reduce_grid - Toggle between the normal and the reduced grid.
     */
     
    public void comp_reduce_grid () {
        // The reduced grid is chosen only when the snap distance equals the normal value; any
        // other value returns to normal.
        if (ccSnapDist == ccSnapDistNorm) {
            parent_jcm.showErrTxt(605);
            setReducedGrid();
        } else {
            parent_jcm.showErrTxt(606);
            setNormalGrid();
        }
    }
    
    /*
     *	comp_prop_create - Create a new property
     */
    
    public void comp_prop_create () {

        // Two prompts are shown: the name, then the label text. Either one empty aborts. The
        // property starts at 0,0 with the current justification, font and layer, so attachProperty
        // moves the cursor to the origin.
        if (! compOKForEdit())
            return;
    
        if (attachments != 0) {
            parent_jcm.showErrTxt(545);
            return;
        }
        
        String s = getUserString(cstr[105], null, null);
        if ((s == null) || (s.length() == 0))
            return;
        String label = getUserString(cstr[106], null, null);
        if ((label == null) || (label.length() == 0))
            return;
        Property pr =		new Property();
        pr.y = pr.x = 0;
        pr.attached = false;
        pr.name = s;
        pr.ft = new FText();
        pr.ft.just = current_just;
        pr.ft.font = current_font;
        pr.ft.layer = current_layer;
        pr.ft.rotation = 1;
        pr.ft.text = label;
        editedLE.props.addItem(pr);
        attachProperty (pr);
    }


    //**************************************************************
    //***** KeyMouseCommands
    //**************************************************************
    
    public void cursor_up() {
        // Moves by multiplier snap steps and warps the pointer. Example: multiplier 4 and snap 50
        // move 200 units; up means negative y.
        newPosition(0, -(multiplier*ccSnapDist), true);
    }
    
    public void cursor_down() {
        newPosition(0, (multiplier*ccSnapDist), true);
    }
    
    public void cursor_left() {
        newPosition(-(multiplier*ccSnapDist),0, true);
    }

    public void cursor_right() {
        newPosition((multiplier*ccSnapDist),0, true);
    }
    
    /**
     * Moves by the difference to getGridCoord on each axis, so attachments are carried onto the
     * grid along with the cursor.
     */
    public void snap_to_grid() {

        int gx = getGridCoord (ccX);
        int gy = getGridCoord (ccY);

        newPosition(gx-ccX, gy-ccY);
    }

    public void attach_closest() {
        int	mindist;

	// Distances come from the last search, each reset to 10000 with its object set to null. The
	// object checks below keep an empty group from being chosen.
	mindist = ccp_dist;
	if (closestCLinePoint != null)
	    if (ccp_dist < mindist)
		mindist = ccp_dist;

	if (closestCText != null)
	    if (cct_dist < mindist)
		mindist = cct_dist;

	if (closestPinText != null)
	    if (cpt_dist < mindist)
		mindist = cpt_dist;

	if (closestProperty != null)
	    if (cpr_dist < mindist)
		mindist = cpr_dist;

	// Ties go in the order line point, text, pin label, property. Example: ccp_dist 30 and
	// cct_dist 20 attach the text through comp_point_attach, which uses closestObj.
	if (mindist==ccp_dist && closestCLinePoint!=null)
	    attachCLinePoints ();
	else if (mindist==cct_dist && closestCText!=null)
	    comp_point_attach ();
	else if (mindist==cpt_dist && closestPinText!=null)
	    attachLFText (closestPinText);	/* attach PinDesc Text */
	else if (mindist==cpr_dist && closestProperty!=null)
	    attachProperty (closestProperty);
	else
	    parent_jcm.showErrTxt(816);
    }
   
   
    /**
     * w_intermediate - Ask what to attach; 'C' runs the component
     * property command.
     */
    
    public void w_intermediate() {
        // Input starting with C or c runs command 242; any other input does nothing.
        if (! compOKForEdit())
            return;
        
        String s = getUserString("Attach text: [C]omponentProp", null, null);
        if ((s == null) || (s.length() == 0))
            return;
        if (s.charAt(0) == 'C' || s.charAt(0) == 'c')
            parent_jcm.do_command(242);
    }
    
}
