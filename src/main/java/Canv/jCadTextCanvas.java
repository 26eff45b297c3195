/*
 * Draws a grid of text objects as stroked character glyphs and overlays a cursor box, a filled
 * highlight and a mark rectangle in XOR mode, so drawing a shape a second time erases it.
 * Positions pass through three spaces: row and column cells (rc2draw, mouse2rc), draw coordinates
 * scaled by the font cell size, and canvas pixels (draw2canv and its inverse). update clears the
 * whole canvas, redraws every entry of texts and invalidates the saved overlay shapes. The overlay
 * methods share the inXORmode and wasXORmode flags. Each overlay keeps its last polygon and a
 * validity flag so the next call can XOR it away first.
 */
package Canv;

import Conf.jCadGConfig;

import Structs.FText;
import Structs.Point;
import Structs.TLine;
import Structs.jCFont;

import Lists.TLineList;

import Wins.jCadCanvasWin;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.lang.reflect.Array;

import unnamed.jCadMain;

public class	jCadTextCanvas extends Canvas {

	Image	Images[];				// Offscreen images
	byte	Block[];
	Image	offImage;
	Graphics	offGraphics;


	Dimension	offDimension;		// Image size
	Dimension	wantedDim;
	jCadGConfig	gconf;
	// data

	public jcTextObj[]	texts;

	Color			colors[];		// colors for items
	Color			bgColor;
	jCFont			font;
	public Point	upleft;			// Upper left of view window
	public Point	loright;		// lower right of view window

	// cursor lines
	
	boolean		oldTCValid;
	Polygon		oldTC;

	// hidden line data
	
	boolean		oldHLAValid;
	Polygon		oldHLA;

	// marked item rect
	
	boolean		oldMarkValid;
	Polygon		oldMark;

	boolean 	inXORmode;
	boolean		wasXORmode;

	// store values to speed up coordinate conversion
	public Dimension canvDim;
	public int dminx, dmaxx, dminy, dmaxy;

	jCadMain	parent;

	FText		signalDot;

	public int 	cminx, cmaxx, cminy, cmaxy;		// coords of rectangle to draw inside

	public int	lett_x;					// character cell width in draw coordinates
	public int	lett_y;					// character cell height in draw coordinates

	public	jCadTextCanvas(int xs, int ys, jCadGConfig c, jcTextObj[] u, Color[] clrs, Color bg, jCFont f) {
		gconf = c;


		texts = u;

		colors = clrs;
		bgColor = bg;
		font = f;

		upleft = new Point();
		loright = new Point();
		upleft.x = upleft.y = loright.x = loright.y = 0;

		lett_x = font.left + font.right;
		lett_y = font.up + font.down;
		// Row height is one and a half times the glyph height, rounded down: up 8 and down 4 give
		// 12, then 6 + 12 = 18.
		lett_y = lett_y / 2 + lett_y;


		System.out.println("up:"+font.up+" dn:"+font.down+" l:"+font.left+" r:"+font.right+" lx:"+lett_x+" ly:"+lett_y);


		inXORmode = false;

		oldTCValid = false;

		wantedDim = new Dimension(xs, ys);

		signalDot = new FText();
		signalDot.just = '=';
		signalDot.font = 10;
		signalDot.layer = 0;	// not shown
		signalDot.rotation = 1;
		signalDot.text = "\2";

		repaint();

	}
	public Dimension getMinimumSize() {
		return wantedDim;
	}
	public Dimension getPreferredSize() {
		return wantedDim;
	}

	/**
	 * Routing paint through update skips the default background clear of Canvas.update, because
	 * update fills the whole area itself.
	 */
	public void paint(Graphics g) {
		update(g);	// un-flicker
	}

	/**
	 * Needs canvDim, which only update sets, so call this after the first paint; this form uses
	 * the shared window jCadMain.canWI, the next form takes a given window.
	 */
	public void calcDCoordExtr() {
		dminx = jCadMain.canWI.canv2drawx(0);
		dminy = jCadMain.canWI.canv2drawy(0);
		dmaxx = jCadMain.canWI.canv2drawx(canvDim.width);
		dmaxy = jCadMain.canWI.canv2drawy(canvDim.height);
		
	}
	public void calcDCoordExtr(jCadCanvasWin cw) {
		dminx = cw.canv2drawx(0);
		dminy = cw.canv2drawy(0);
		dmaxx = cw.canv2drawx(canvDim.width);
		dmaxy = cw.canv2drawy(canvDim.height);
		
	}
	public  void update(Graphics g) {
		canvDim = getSize();

		setPaint(g);

		offDimension = canvDim;

		// The erase below wipes any XOR overlays, so their saved shapes must not be XORed again.
		oldHLAValid = false;
		oldTCValid = false;

		// "erase"

		g.setColor(bgColor);
		g.fillRect(0, 0, canvDim.width, canvDim.height);

		oldTCValid = false;

		loright.x = loright.y = 0;

		jcTextObj	u;

		int 		len = Array.getLength(texts);

		// len is re-read on each pass, so the loop follows the current length of texts if the
		// array is replaced during drawing.
		for (int i=0; i<len; i++, len = Array.getLength(texts)) {
			u = texts[i];
			drawText(g, u);
			if (u.pressed) g.drawPolygon(createSurPoly(u));
		}

		// loright becomes the row and column under the lower right corner of the canvas.
		loright = mouse2rc(canvDim.width, canvDim.height);

		oldMarkValid = false;

	}

	/**
	 * Builds a closed rectangle around a text object's cells, from 1.5 × font.up above the row's
	 * draw y to font.down below it, and from font.left before the first character to font.right
	 * after the last one (column c+len-1); the first point is repeated to close the outline.
	 */
	Polygon createSurPoly(jcTextObj u) {
		Point p1 = new Point();
		Point p2 = new Point();

		p1.x = u.c; p1.y = u.r;
		p2.x = u.c+u.len-1; p2.y = u.r;

		p1 = rc2draw(p1);
		p2 = rc2draw(p2);

		// convert draw x,y to canvas x,y

		int x1, y1;
		int x2, y2;

		x1 = draw2canvx(p1.x-font.left);	y1 = draw2canvy(p1.y-font.up-font.up/2);
		x2 = draw2canvx(p2.x+font.right);	y2 = draw2canvy(p1.y+font.down);



		Polygon po = new Polygon();
		po.addPoint(x1, y1);
		po.addPoint(x2, y1);
		po.addPoint(x2, y2);
		po.addPoint(x1, y2);
		po.addPoint(x1, y1);
			
		return po;
	}

	/**
	 * Erases the previous cursor box by XORing it again, then XOR-draws a one-cell box at row and
	 * column p and keeps it in oldTC for the next erase.
	 */
	public void moveTxtCursor(Point p) {
		// undraw old TCursor
		Graphics 	g = getGraphics();
		g.setColor(Color.gray);
		setXOR(g);
		if (oldTCValid) {
			g.drawPolygon(oldTC);
			oldTCValid = false;
		}

		p = rc2draw(p);

		// convert draw x,y to canvas x,y

		int x1, y1;
		int x2, y2;

		x1 = draw2canvx(p.x-font.left);		y1 = draw2canvy(p.y-font.up-font.up/2);
		x2 = draw2canvx(p.x+font.right);	y2 = draw2canvy(p.y+font.down);

		Polygon po = new Polygon();
		po.addPoint(x1, y1);
		po.addPoint(x2, y1);
		po.addPoint(x2, y2);
		po.addPoint(x1, y2);
		po.addPoint(x1, y1);
		
		g.drawPolygon(po);
		oldTC = po;
		oldTCValid = true;
		g.dispose();

	}

	
	public void undrawTxtCursor() {
		if (oldTCValid) {
			Graphics 	g = getGraphics();
			g.setColor(Color.gray);
			setXOR(g);
			g.drawPolygon(oldTC);
			oldTCValid = false;
			g.dispose();
		}
	}

	/**
	 * undrawMarked uses its own Graphics, so the old mark is gone before the rectangle around
	 * texts[i] is drawn.
	 */
	public void moveMarked(int i) {
		Graphics 	g = getGraphics();

		g.setColor(Color.yellow);
		setXOR(g);
		undrawMarked();

		Polygon po = createSurPoly(texts[i]);
		g.drawPolygon(po);
		oldMark = po;
		oldMarkValid = true;
		g.dispose();
	}
	public void undrawMarked() {
		if (oldMarkValid) {
			Graphics 	g = getGraphics();
			g.setColor(Color.yellow);
			setXOR(g);
			g.drawPolygon(oldMark);
			oldMarkValid = false;
			g.dispose();
		}
	}	
	
	/**
	 * Works like moveTxtCursor but fills the shape, since filling the same polygon twice in XOR
	 * mode restores the original pixels.
	 */
	public void moveHLA(int i) {
		// undraw old HLA
		Graphics 	g = getGraphics();
		g.setColor(Color.gray);
		setXOR(g);


		if (oldHLAValid) {
			g.fillPolygon(oldHLA);
			oldHLAValid = false;
		}

		Polygon po = createSurPoly(texts[i]);

		g.fillPolygon(po);
		oldHLA = po;
		oldHLAValid = true;
		g.dispose();

	}

	public void undrawHLA() {
		if (oldHLAValid) {
			Graphics 	g = getGraphics();
			g.setColor(Color.gray);
			setXOR(g);
			g.fillPolygon(oldHLA);
			oldHLAValid = false;
			g.dispose();
		}
	}

	/**
	 * Draws each character from font.cdef, indexed by its char code, starting at the object's row
	 * and column and moving lett_x draw units per character; null or empty text draws nothing.
	 */
	public void drawText(Graphics g, jcTextObj u) {

		if (u.text == null || u.text.length() == 0) return;

		Point r;

		r = new Point();

		// print at lu-corner

		r.x = u.c; r.y = u.r;

		// make into draw coordinates

		r = rc2draw(r);

		setDrawColor(g, colors[u.color]);

		int num = u.text.length();

		for (int ri = 0; ri < num; ri++) {
			char c = u.text.charAt(ri);
			jdrawTLineList(g, font.cdef[c], r.x, r.y, 0, false);
			r.x += lett_x;				// incr. to next char pos.
		}


	}

	void setDrawMode(Graphics g) {
	}
	void setUnDrawMode(Graphics g) {
	}

	void setDrawColor(Graphics g, Color c) {
		g.setColor(c);
	}

	void setUnDrawColor(Graphics g, Color c) {
		if (inXORmode) g.setColor(c);
		else g.setColor(Color.black);
	}
	
	/**
	 * Cases 1 to 4 are successive quarter turns, with 3 negating both axes; cases 5 to 8 negate x
	 * first and then apply 1 to 4, so 6 turns (x,y) into (y,x). Any other value logs and returns
	 * the origin.
	 */
	public Point jrotateRel(int rot, // Orientation
			int		x,		// Coordinates
			int		y
	) {
		Point	p;

		p = new Point();

		switch (rot) {
			case 1:		// 1,2,3,4 : rotations
				p.x=x;
				p.y=y;
				break;
			case 2:
				p.x=y;
				p.y=-x;
				break;
			case 3:
				p.x=-x;
				p.y=-y;
				break;
			case 4:
				p.x=-y;
				p.y=x;
				break;
			case 5: // 5,6,7,8 : x-axis flip and rotations
				p.x=-x;
				p.y=y;
				break;
			case 6:
				p.x=y;
				p.y=x;
				break;
			case 7:
				p.x=x;
				p.y=-y;
				break;
			case 8:
				p.x=-y;
				p.y=-x;
				break;
			default:
				System.out.println( "Bad rotation: "+rot );
				p.x=0;
				p.y=0;
		}

		return p;
	}
	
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
	 * Only one earlier mode is remembered, because setXOR and setPaint overwrite wasXORmode on
	 * each call.
	 */
	public void setOldMode(Graphics g) {
		if (wasXORmode) setXOR(g);
		else setPaint(g);
	}

	/**
	 * Each line is shifted by dx, dy in draw coordinates before jdrawLine converts it to canvas
	 * pixels.
	 */
	public void jdrawTLineList(
				Graphics g, 
				TLineList lines,	// graphic element lines
				int		dx,		// offset coordinates
				int		dy,
				int		rot,	// rotation
				boolean xorFlag
			) {
		TLine	l;
		int		nl;				// number of lines

		if (lines == null) return;
		nl = lines.getSize();
		for (int i=0; i<nl; i++) {
			l = lines.getItem(i);
			jdrawLine(g, l.x1+dx, l.y1+dy, l.x2+dx, l.y2+dy, xorFlag);
		}

	}

	
	public void jdrawLine(
				Graphics g, 
				
				int x1, int y1, 
				int x2, int y2,
				boolean xorFlag
			) {
		Point p1 = new Point();
		p1.x = x1;
		p1.y = y1;

		Point p2 = new Point();

		p2.x = x2;
		p2.y = y2;

		p1 = draw2canv(p1);
		p2 = draw2canv(p2);

		g.drawLine(p1.x, p1.y, p2.x, p2.y);
	}	
	/**
	 * Maps a canvas pixel to a row and column: convert to draw coordinates, nudge by half of
	 * font.right and by font.up, divide by the cell size and add the upleft offset. With lett_x
	 * 12, lett_y 18, font.right 4, font.up 8 and upleft 0,0, pixel (10, 22) gives draw (120, 24),
	 * then (122, 32) and cell (10, 1).
	 */
	public Point mouse2rc(int cx, int cy) {

		Point	p = new Point();
		p.x = cx; p.y = cy;

		p = canv2draw(p);
		// a hack
		p.x += font.right/2;
		p.y += font.up;

		p.x = p.x / lett_x + upleft.x;
		p.y = p.y / lett_y + upleft.y;

		return p;
	}
	
	/**
	 * Subtracts upleft and multiplies by the cell size, so column 3 with upleft.x 1 and lett_x 12
	 * gives draw x 24.
	 */
	public Point rc2draw(Point p) {
		// convert row col loc. to draw coord

		Point p1 = new Point();

		p1.x = (p.x - upleft.x)*lett_x;
		p1.y = (p.y - upleft.y)*lett_y;

		return p1;
	}
	public Point draw2canv(Point p) {
		Point	p1 = new Point();

		p1.x = draw2canvx(p.x);
		p1.y = draw2canvy(p.y);

		return p1;
	}

	/**
	 * Integer division scales down by 12, dropping remainders; draw2canvy also adds 20, and
	 * canv2draw inverts both, so draw y 240 gives canvas y 40 and back.
	 */
	int draw2canvx(int dx) {
		return dx / 12 ;
	}
	int draw2canvy(int dy) {
		return dy / 12 + 20 ;
	}

	Point canv2draw(Point cp) {
		Point p = new Point();



		p.x = cp.x * 12;
		p.y = (cp.y-20) * 12;

		return p;
	}
}
