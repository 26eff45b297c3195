/*
 * Writes the drawing held by a window into a line-oriented plot text format. The output has a
 * header with size and bounds, then each component's lines, arcs, texts, polygons, properties and
 * pin labels, then each signal tree, and ends with a ";" line. writePlt must run first, because it
 * stores the window, configuration and main objects that the other methods read, and it resets the
 * cached pen state. Layer and pen position are cached in fields, so setLayer and setXY emit "C"
 * and "I" records only when these change. Writers whose records leave the pen position unknown
 * clear xy_valid afterwards.
 */
package Misc;

import Conf.jCadConst;
import Conf.jCadGConfig;

import Structs.CLine;
import Structs.Comp;
import Structs.FText;
import Structs.LFText;
import Structs.LibEntry;
import Structs.LocalPin;
import Structs.PinDesc;
import Structs.Point;
import Structs.Polygon;
import Structs.Property;
import Structs.SignalPoint;
import Structs.jCFont;

import Wins.jCadDrwEditWin;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import unnamed.jCadMain;

public class jCadWritePltRoutines {
	public String readbuf;
	private jCadGConfig gconf;
	private jCadDrwEditWin jcdi;
	private jCadMain jcm;
	/**
	 * Last emitted pen position and layer, with validity flags; setXY and setLayer compare against
	 * them to skip redundant records.
	 */
	boolean xy_valid;
	int curr_x, curr_y;
	boolean layer_valid;
	int curr_layer;
	
public void writePltHeader(DataOutputStream p) throws IOException {

	p.writeBytes("#400\n");
	int size;
	// Schematic windows get size 960, all other window types 1000.
	if (jcdi.winType == jCadConst.WIN_TYPE_SCH)
		size = 960;
	else
		size = 1000;
	p.writeBytes(size + "\n");
	p.writeBytes(jcdi.xmin + " " + jcdi.xmax + " " + jcdi.ymin + " " + jcdi.ymax + "\n");
}

public void writePltComps( DataOutputStream p) throws IOException {
	int i, j, len, len2;
	Comp c;
	LibEntry le;
	CLine cl;
	Point pp, pp2, pp3;


	len = jcdi.clist.getSize();		// get number of components

	for (i=0; i<len; i++) {
		c = jcdi.clist.getItem(i);
		p.writeBytes("!Comp: " + c.name + "\n");
		le = c.le;

		len2 = le.clines.getSize();		// get number of component defining lines
		for (j=0; j<len2; j++) {
			cl = le.clines.getItem(j);
			// Library coordinates are relative to the component origin, so they are rotated by the
			// component rotation and then shifted by c.x and c.y.
			pp = jcm.canvas.jrotateRel(c.rotation, cl.x1, cl.y1);
			pp2 = jcm.canvas.jrotateRel(c.rotation, cl.x2, cl.y2);
			// Af marks an arc, which carries a third point.
			if (cl.Af) {
				pp3 = jcm.canvas.jrotateRel(c.rotation, cl.x3, cl.y3);
				writePltArc(p, cl.layer, cl.width, pp.x + c.x, pp.y + c.y, pp2.x + c.x, pp2.y + c.y,
						pp3.x + c.x, pp3.y + c.y);
			}
			else {
				writePltLine(p, cl.layer, cl.width, pp.x + c.x, pp.y + c.y, pp2.x + c.x, pp2.y + c.y);
			}
		}

// Writing the library fixed texts is really simple - we just show them - no overwrite

		len2 = le.lftexts.getSize();
		int k;
		for (k=0; k<len2; k++) {
			writePltLFText(p, le.lftexts.getItem(k), c.x, c.y, c.rotation);
		}
		
// Write polygons
		len2 = le.polys.getSize();
		for (k=0; k<len2; k++)
			writePltPolygon(p, le.polys.getItem(k), c.x, c.y, c.rotation);
		
// Writing library properties - this is more complicated because they may have been re-defined
// in the instances.

		len2 = le.props.getSize();
		Property prop;
		boolean found;
		Point ppt;
		for (k=0; k<len2; k++) {
			found = false;
			prop = le.props.getItem(k);
			int n=c.props.getSize();
			// A library property is written only if no instance property has exactly the same
			// name; matching instance properties are written in the next loop instead.
			for (int ii=0; ((ii<n) && (found == false)); ii++) {
				if (c.props.getItem(ii).name.compareTo(prop.name) == 0) {
					found = true;
				}
			}
			if  (found == false) {
				ppt = jcm.canvas.jrotateRel(c.rotation, prop.x, prop.y);
				writePltFText(p, prop.ft, ppt.x + c.x, ppt.y + c.y,
							c.rotation);
				}
		}	
// Write component properties - all overwrites library properties

		len2 = c.props.getSize();
		for (k=0; k<len2; k++) {
			prop = c.props.getItem(k);
			ppt = jcm.canvas.jrotateRel(c.rotation, prop.x, prop.y);
			writePltFText(p, prop.ft, ppt.x + c.x, ppt.y + c.y, c.rotation);
		}
	
// Write pins

		len2 = le.pdescs.getSize();
		
		for (k=0; k<len2; k++) {
			PinDesc pd;
			found = false;
			pd = le.pdescs.getItem(k);
	// Find the local pin text if there is one, otherwise write the library one
	
				ppt = jcm.canvas.jrotateRel(c.rotation, pd.lft.x, pd.lft.y);
				// ppt is now the absolute pin text position; a local pin's own offset lp.x, lp.y
				// is added to it unrotated.
				ppt.x += c.x;
				ppt.y += c.y;

				int ll=c.lpl.getSize();
				for (int kk=0; (kk<ll) && (found == false); kk++) {
					LocalPin lp;
					lp = c.lpl.getItem(kk);
					// A local pin refers to its library pin by index, and only the first match
					// with a valid text is used.
					if ((lp.ix == k) && (lp.ft_valid == true)){
						writePltFText(p, lp.ft, ppt.x + lp.x, ppt.y + lp.y, c.rotation);
						found = true;
						}
				}
				if (found == false) // nothing local, get it generally
					writePltFText(p, pd.lft.ft, ppt.x, ppt.y, c.rotation);
		}
	
	}
}

public void writePltPolygon( DataOutputStream p, Polygon poly, int x, int y, int rotation) throws IOException {
	int i, len;
	Point ppc, ppr;

	len = poly.pl.getSize();
	// A filled polygon becomes a "P count" block of absolute vertices closed by "E"; an unfilled
	// one becomes n-1 lines joining consecutive vertices.
	if (poly.fillf) {
		setLayer(p, poly.layer);
		p.writeBytes("P " + len + "\n");
		for (i=0; i<len; i++) {
			ppc = poly.pl.getItem(i);
			ppr = jcm.canvas.jrotateRel(rotation, ppc.x, ppc.y);
			p.writeBytes((ppr.x + x) + " " + (ppr.y + y) + "\n");
			}
			p.writeBytes("E\n");
		}
	else { // we just write a series of lines
		Point pa, pb;
		pa = null;
		for (i=0; i<len; i++) {
			pb = poly.pl.getItem(i);
			pb = jcm.canvas.jrotateRel(rotation, pb.x, pb.y);
			if (pa != null) { // we have something to write
				writePltLine(p, poly.layer, poly.width, pa.x + x, pa.y + y, pb.x + x, pb.y + y);
				}
			pa = pb;
			}
		}
	// Forces the next line to start with an explicit "I" record.
	xy_valid = false;
}

public void writePltLFText( DataOutputStream p, LFText lft, int x, int y, int rotation) throws IOException {
	Point pc = jcm.canvas.jrotateRel(rotation, lft.x, lft.y);
	writePltFText(p, lft.ft, pc.x + x, pc.y + y, rotation);
}

public void writePltFText( DataOutputStream p, FText lft, int x, int y, int rotation) throws IOException {
	String h1;
	int k, l, len;
	jCFont jfont;

	// Texts in font 18 produce no output.
	if (lft.font == 18) // this font is not written
		return;

	// Rotations run from 1 to 8 and 1 adds nothing; for example, text rotation 3 on a component
	// with rotation 4 gives 6, and 7 with 4 gives 10, which wraps to 2.
	int pltrot = lft.rotation;
	if (rotation > 1)
		pltrot = pltrot + rotation - 1;
	if (pltrot > 8)
		pltrot = pltrot - 8;
	setLayer(p, lft.layer);		// write layer number
	
	jfont = jCadMain.gconfig.fonts[lft.font];
	int wid = jfont.right + jfont.left;
	int yheight = jfont.up + jfont.down;
	int lineheight = yheight + yheight/3;
	StringTokenizer st = new StringTokenizer(lft.text, "^");
	int xjust = 0;

	// Without mirroring, rotations 3 to 8 are folded to 1 or 2, and the start point is moved by
	// the text block extent. For example, with a longest line of 5 characters, width 10 and '<',
	// xfo is -50, so case 5 adds 50 to x and writes rotation 1.
	if ((jcdi.allow_mirroring == false) && (pltrot > 2)) {
		int xfo = 0;
		int yfo = 0;
		int linecount = 0;

		while(st.hasMoreTokens()) {
			h1 = st.nextToken();
			if (h1.length() > xfo)
				xfo = h1.length();
			linecount++;
			}
// ---- Compute offset taking into account the number of lines and justification -----

		yfo = linecount * yheight;
		if (linecount>1)
			yfo += (linecount-1) * yheight/3;
		switch (lft.just) {
			case '<': xfo = -xfo*wid; break;
			case '>': xfo = xfo*wid; break;
			case '=': xfo = 0; break;
					}
		switch (pltrot) {
		case 3: x = x-xfo; y=y+yheight; pltrot = 1; break;
		case 4: x=x+yheight; y=y+xfo; pltrot = 2; break;
		case 5: x=x-xfo; pltrot = 1; break;
		case 6: y=y+xfo; pltrot = 2; break;
		case 7: x=x+xfo; y=y+yheight; pltrot=1; break;
		case 8: x=x-yheight; y=y+xfo; pltrot=2; break;
		}
		// The counting pass consumed the tokenizer, so the lines are split again.
		st = new StringTokenizer(lft.text, "^");
		}


	while(st.hasMoreTokens()) {
		h1 = st.nextToken();
		len = h1.length();

		switch (lft.just) {
			// Each line start is shifted by its own length; with 4 characters and width 10, '<'
			// gives -40 and '=' gives -20, rotated so the shift follows the text direction.
			case '<': xjust = 0 - wid * len; break;
			case '>': xjust = 0; break;
			case '=': xjust = 0 - wid * len / 2; break;

			default: System.out.println("Bad just: " + lft.just); xjust = 0;
			}
		Point pc = jcm.canvas.jrotateRel(pltrot, xjust, 0);
		k =  pc.x + x;
		l = pc.y + y;
				
		
		// Angle in degrees; pltrot 2 gives 90.
		p.writeBytes("T " + k + " " + l + " " + ((pltrot - 1) * 90) + "\n");
		// Fonts 0 to 9 are written as one digit; higher fonts become one byte of font+55, so font
		// 10 becomes 'A'.
		if (lft.font <= 9) {
			p.writeBytes("" + lft.font);	 
		}
		else {
			p.write((lft.font) + 55);
			}
		p.writeBytes(h1 + "\n");
		// Each further "^" line starts one line height lower (glyph height plus a third), in the
		// rotated direction.
		pc = jcm.canvas.jrotateRel(pltrot, 0, lineheight);	// next line below
		x = x + pc.x;
		y = y + pc.y;
		}
	xy_valid = false;
}



public void writePltLine( DataOutputStream p,int layer, int width, int x, int y, int x2, int y2) throws IOException {
	setLayer(p, layer);
	setXY(p, x, y);
	if (width == 0) { //vector
		p.writeBytes("V " + x2 + " " + y2 + "\n");
		}
	else {
		p.writeBytes("W " + x2 + " " + y2 + " " + width + "\n");
		}
	// The pen ends at the second point, so a following line starting there needs no "I" record.
	curr_x = x2;
	curr_y = y2;
}

public void setLayer(DataOutputStream p, int layer) throws IOException {
	if ((layer_valid == false) || (curr_layer != layer)) {
		curr_layer = layer;
		layer_valid = true;
		// A layer change invalidates the pen position, so the next line emits "I" again.
		xy_valid = false;

		p.writeBytes("C " + layer + "\n");
	}
}

public void setXY(DataOutputStream p, int x, int y) throws IOException {
	if ((xy_valid == false) || (curr_x != x) || (curr_y != y)) {
		p.writeBytes("I " + x + " " + y + "\n");
		xy_valid = true;
		curr_x = x;
		curr_y = y;
	}
}

public void writePltArc(DataOutputStream p, int layer, int width, int x2, int y2, int x3, int y3, int x4, int y4) throws IOException {

	setLayer(p, layer);
	p.writeBytes("A " + x2 + " " + y2 + " " + x3 + " " + y3 + " "  + x4 + " " + y4 + " " + width + "\n");
	// Arc records leave the pen position unknown.
	xy_valid = false;
}

public void writePltSignals(DataOutputStream p) throws IOException {
	int i, len;

	len = jcdi.siglist.getSize();
	for (i=0; i<len; i++) {
		// Each signal is written recursively from its first point as root.
		writePltSigPoints(p, jcdi.siglist.getItem(i).sigpl.getItem(0));
		}
}

public void writePltSigPoints(DataOutputStream p, SignalPoint s) throws IOException {
	int i, len;

	i = 0;
	// i counts the connections at this point; the parent link and the children together decide
	// whether a junction dot is drawn.
	if (s.parent != null) { // we first write that line that connects us to the parent
		writePltLine(p, s.layer, s.width, s.parent.x, s.parent.y, s.x, s.y);
		i++;
	}
	if (s.hastext) {
		writePltFText(p, s.text, s.tx, s.ty,
									0);
	}


	len = s.spl.getSize();
	// With more than two connections the point is a branch, and a "#" in font 10 marks it.
	if ((i+len) > 2) { // we have branches, write dot
		FText dot = new FText();
		dot.just = '>';
		dot.font = 10;
		dot.rotation = 1;
		dot.layer = s.layer;
		dot.text = "#";
		// Passing 1 leaves dot.rotation unchanged.
		writePltFText(p, dot, s.x, s.y,
									1); // Attention Rotation!
	}

	for (i=0; i<len; i++) {
		writePltSigPoints(p, s.spl.getItem(i));
		}
}

public int writePlt( jCadDrwEditWin jcdi, jCadGConfig gconf, jCadMain jcm, String filepath) throws IOException {
	this.gconf = gconf;
	this.jcm = jcm;
	this.jcdi = jcdi;

	jCadFileOpener jcfo = new jCadFileOpener();

	DataOutputStream p;
	// The extension is taken from the configured string constants; a null stream means the open
	// failed, and the method returns 1 without writing.
	p = jcfo.writeOpen(filepath, "." + jCadGConfig.string_constants[21]);

	if (p == null)
		return 1;

	// The stream is closed even when a write throws; the exception still reaches the caller, and a
	// full write returns 0.
	try {
		jcm.le.setText("Writing: " + jcfo.getRealName());

		xy_valid = false;
		layer_valid = false;	

		writePltHeader(p);
		writePltComps(p);
		writePltSignals(p);
		p.writeBytes(";\n");
	} finally {
		p.close();
	}
	return 0;
}

}
