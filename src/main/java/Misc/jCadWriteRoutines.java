/*
 * Serializes a drawing to a line-oriented text file. writeDwg opens the output, writes a header,
 * then these sections in order: library file names, the local cell file's entries, components, rat
 * nets and signals, each closed by a ";" line. The per-object writers below emit one record each.
 * Many records start with single-letter flags and then "#", and each flag promises an extra value
 * line later in that record, so a flag letter and its trailing line must always change together.
 * gconf is set only in writeDwg and is read by writeLibEntry, so writeDwg must run before any
 * entry is written.
 */
package Misc;

import Conf.jCadGConfig;

import DRW.DRWinfo;

import Structs.CLine;
import Structs.Comp;
import Structs.FText;
import Structs.LFText;
import Structs.LibEntry;
import Structs.LibFile;
import Structs.LocalPin;
import Structs.PinDesc;
import Structs.Point;
import Structs.Polygon;
import Structs.Property;
import Structs.RatNet;
import Structs.RatPin;
import Structs.Signal;
import Structs.SignalPoint;
import Structs.SimpleProperty;

import Lists.CLineList;
import Lists.CompList;
import Lists.LFTextList;
import Lists.LibFileList;
import Lists.PinDescList;
import Lists.PolygonList;
import Lists.PropertyList;
import Lists.RatPinList;
import Lists.SimplePropertyList;

import java.io.DataOutputStream;
import java.io.IOException;

import unnamed.jCadMain;

public class jCadWriteRoutines
{
	
	public String readbuf;															// Current bytes read into string
	private jCadGConfig gconf;
	private jCadMain jcm;
	

	/**
	 * Returns 1 when the opener yields no stream and 0 after a full write. IOExceptions propagate,
	 * and the finally block still closes the stream. config and jcm are kept in fields for the
	 * helper writers.
	 */
	public int writeDwg(DRWinfo dwg, jCadGConfig config, jCadMain jcm, String fname) throws IOException
	{
		int i, n;
	
		gconf = config;
		this.jcm = jcm;
		jCadFileOpener fileopener = new jCadFileOpener();
		DataOutputStream out = fileopener.writeOpen(fname, gconf.string_constants[28]);
		if (out==null) return(1);														// Bad open
		try {
			jcm.le.setText("Writing: " + fileopener.getRealName());
			// Records the name the opener actually resolved, which can differ from fname.
			dwg.fileName = fileopener.getRealName();										// Grab Realname of file
			out.writeBytes(new String(gconf.string_constants[31] + "\n"));
			out.writeBytes(new String(dwg.version + "\n"));									// Version of jCad
			out.writeBytes(new String(dwg.auto + " " + dwg.xmin + " " + dwg.xmax + " "
				+ dwg.ymin + " " + dwg.ymax + "\n"));
			n = dwg.lflist.getSize();
			// Index 0 of lflist is the local cell file, whose entries are written in full below.
			// Only files 1 onward are listed by name, and writeComp's file numbers are positions
			// in this same list.
			for (i = 1; i < n; i++)															// Start with 1
			{
				LibFile f = dwg.lflist.getItem(i);
				out.writeBytes(new String(f.filename + "\n"));
			}
			out.writeBytes(new String(";\n"));												// Terminate library names
			LibFile f = dwg.lflist.getItem(0);									// Local Cellfile
			n = f.lelist.getSize();
			for (i = 0; i < n; i++) writeLibEntry(out, f.lelist.getItem(i));
			out.writeBytes(new String(";\n"));												// Terminate entries
			n = dwg.clist.getSize();
			for (i = 0; i < n; i++)
				writeComp(out, dwg.clist.getItem(i), dwg.lflist);
			out.writeBytes(new String(";\n"));												// Terminate comps
			n = dwg.rnlist.getSize();
			for (i = 0; i < n; i++)													// Order Significant
			{
				RatNet ratnet = dwg.rnlist.getItem(i);
				// A visible net gets a "D" prefix before its "#name" line.
				if (ratnet.visible) out.writeBytes("D");
				out.writeBytes(new String("#" + ratnet.name + "\n"));
				writeRatPinList(out, ratnet.rpl);
				out.writeBytes(new String(";\n"));											// End of entry
			}
			out.writeBytes(new String(";\n"));												// Termintate rnlist
			n = dwg.siglist.getSize();
			for (i = 0; i < n; i++)
			{
				Signal s = dwg.siglist.getItem(i);
				out.writeBytes(new String("#" + s.name + "\n"));
				writeSimplePropertyList(out, s.sprops);
				out.writeBytes(new String(";\n"));											// Terminate properties
				// Only the first point of each signal is passed, with flag true, so every other
				// point must be reachable through its children's spl lists. This call needs sigpl
				// to hold at least one point.
				writeSignalPoint(out, true, s.sigpl.getItem(0), dwg.clist);
			}
			out.writeBytes(new String(";\n"));												// Terminate siglist
			// Two further empty sections close the file.
			out.writeBytes(new String(";\n"));
			out.writeBytes(new String(";\n"));
		} finally {
			out.close();
		}
		return(0);
	}


	/**
	 * The connected component is written as its 1-based position in clist, found by identity; the
	 * third comp in the list gives 3. The child count is written, and children are recursed into
	 * depth-first only when flag is true.
	 */
	public void writeSignalPoint(DataOutputStream out, boolean flag, SignalPoint sp, CompList clist)
			throws IOException				{								// If flag, write all downward
		int n, i, cn;
												
		cn = -1;
		if (sp.topin)
		{
			n = clist.getSize();
			for (i = 0; i < n && cn == -1; i++)
				if (clist.getItem(i) == sp.comp) cn = i + 1;				// Add 1 for transmission
			if (cn == -1)
			{
				System.out.println(new String("Error: Did not find comp in clist, unconnecting signal"));
				// Clearing topin here mutates the drawing's point. Because it happens before the
				// flags are written, both the "C" flag and the "cn pinnum" line are left out
				// together.
				sp.topin = false;												// Unconnect
			}
			else out.writeBytes("C");
		}
		if (sp.hastext) out.writeBytes("T");
		if (sp.isbt) out.writeBytes("B");
		if (sp.layer != 0) out.writeBytes("R");
		if (sp.width != 0) out.writeBytes("W");
		out.writeBytes(new String("#" + sp.x + " " + sp.y + "\n"));
		if (sp.topin)
			out.writeBytes(new String(cn + " " + sp.pinnum + "\n"));
		if (sp.hastext)
		{
			out.writeBytes(new String(sp.tx + " " + sp.ty + "\n"));
			writeFText(out, sp.text);
		}
		if (sp.layer != 0) out.writeBytes(new String(sp.layer + "\n"));
		if (sp.width != 0) out.writeBytes(new String(sp.width + "\n"));
		n = sp.spl.getSize();
		// The count is written even when flag is false, so the children it counts are then not in
		// the output.
		out.writeBytes(new String("#" + n + "\n"));								// Write # of Signalpoints
		if (flag)
			for (i = 0; i < n; i++)
				writeSignalPoint(out, flag, sp.spl.getItem(i), clist);
		return;
	}


	/**
	 * Writes one "name value" line per property with no terminator; the caller adds the ";".
	 */
	public void writeSimplePropertyList(DataOutputStream out, SimplePropertyList spl) throws IOException
	{
		int i, n;
		SimpleProperty p;
		
		n = spl.getSize();
		for (i = 0; i < n; i++)
		{
			p = spl.getItem(i);
			out.writeBytes(p.name + " " + p.value + "\n");
		}
		return;
	}


	/**
	 * compnum is written as stored, unlike signal points, which look up their component's index.
	 */
	public void writeRatPinList(DataOutputStream out, RatPinList rpl) throws IOException
	{
		int i, n;
		RatPin rp;
		
		n = rpl.getSize();
		for (i = 0; i < n; i++)
		{
			rp = rpl.getItem(i);
			out.writeBytes(new String(rp.compnum + " " + rp.pinnum + "\n"));
		}
		return;
	}


	/**
	 * Flags: C for a nonzero layer, R for a rotation other than 1, L when local pins exist. These
	 * are followed by "#file", then name, position, the optional layer and rotation lines, pins
	 * and properties.
	 */
	public void writeComp(DataOutputStream out, Comp comp, LibFileList lfl) throws IOException
	{
		int i, j, m, n;
		
		m = comp.lpl.getSize();
		if (comp.layer != 0) out.writeBytes("C");
		if (comp.rotation != 1) out.writeBytes("R");
		// m is reused as the inner search index below, so the L flag must be written before the
		// search.
		if (m != 0) out.writeBytes("L");
		i = lfl.getSize();
		for (j = 0; j < i; j++)
		{
			LibFile f = lfl.getItem(j);
			n = f.lelist.getSize();
			for (m = 0; m < n; m++)
				if (comp.le == f.lelist.getItem(m))
				{ n = m; i = j;	}														// Stop both loops
		}
		out.writeBytes(new String("#" + i + "\n"));										// File #
		out.writeBytes(new String(comp.name + "\n"));
		out.writeBytes(new String(comp.x + " " + comp.y + "\n"));
		if (comp.layer != 0) out.writeBytes(new String(comp.layer + "\n"));
		if (comp.rotation != 1) out.writeBytes(new String(comp.rotation + "\n"));
		n = comp.lpl.getSize();
		for (i = 0; i < n; i++) writeLocalPin(out, comp.lpl.getItem(i));
		// The pin list gets its ";" only when nonempty, in step with the L flag.
		if (n != 0) out.writeBytes(new String(";\n"));									// Term LocalPins
		writePropertyList(out, comp.props);
		out.writeBytes(new String(";\n"));												// End of Properties
	}


	/**
	 * Writes a header line from the config, the version and the name. Five sections follow in
	 * fixed order, each closed by ";". Relies on gconf having been set by writeDwg.
	 */
	public void writeLibEntry(DataOutputStream out, LibEntry le) throws IOException
	{
		out.writeBytes(new String(gconf.string_constants[30] + "\n"));
		out.writeBytes(new String(le.version + "\n"));
		out.writeBytes(new String(le.name + "\n"));
		writeCLineList(out, le.clines);
		out.writeBytes(new String(";\n"));												// Terminate lines...
		writeLFTextList(out, le.lftexts);
		out.writeBytes(new String(";\n"));												// Terminate labels...
		writePinDescList(out, le.pdescs);
		out.writeBytes(new String(";\n"));												// Terminate pindescs...
		writePropertyList(out, le.props);
		out.writeBytes(new String(";\n"));												// Terminate properties...
		writePolygonList(out, le.polys);
		out.writeBytes(new String(";\n"));												// Terminate polygons...
	}


	public void writeCLineList(DataOutputStream out, CLineList clist) throws IOException
	{
		int xcur, ycur, i, n, vertex, firsttime;

		xcur = ycur = vertex = 0;
		firsttime = 0;
		n = clist.getSize();
		for (i = 0; i < n; i++)
		{
			CLine cl = clist.getItem(i);
			if (vertex == 0 || xcur != cl.x1 || ycur != cl.y1)
			{
				if (firsttime != 0)
					out.writeBytes(new String("#I" + cl.x1 + " " + cl.y1 + "\n"));
				else
				{
					out.writeBytes(new String("C#I" + cl.x1 + " " + cl.y1 + "\n"));
					// The first start record also carries a layer line, written even when the
					// layer is 0.
					out.writeBytes(new String(cl.layer + "\n"));						// Layer
					firsttime = 1;
				}
			}
			if (cl.layer != 0) out.writeBytes("C");
			if (cl.width != 0) out.writeBytes("W");
			out.writeBytes("#");
			if (cl.Af)
			{
				out.writeBytes(new String("A" + cl.x1 + " " + cl.y1 + " "
					+ cl.x2 + " " + cl.y2 + " " + cl.x3 + " " + cl.y3 + "\n"));
				// Resetting vertex forces the next segment to write a fresh start point.
				vertex = 0;
			}
			else
			{
				out.writeBytes(new String("V" + cl.x2 + " " + cl.y2 + "\n"));
				vertex = 1;
				xcur = cl.x2;
				ycur = cl.y2;
			}
			if (cl.layer != 0) out.writeBytes(new String(cl.layer + "\n"));
			if (cl.width != 0) out.writeBytes(new String(cl.width + "\n"));
		}
	}


	public void writeLFTextList(DataOutputStream out, LFTextList lftl) throws IOException
	{
		int i, n;

		n = lftl.getSize();
		for (i = 0; i < n; i++) writeLFText(out, lftl.getItem(i));
		return;
	}


	/**
	 * Each descriptor writes an optional B flag, then "#x y", its label, its properties and a ";".
	 */
	public void writePinDescList(DataOutputStream out, PinDescList pdl) throws IOException
	{
		int i, n;
		PinDesc pd;

		n = pdl.getSize();
		for (i = 0; i < n; i++)
		{
			pd = pdl.getItem(i);
			if (pd.busthru) out.writeBytes("B");
			out.writeBytes(new String("#" + pd.x + " " + pd.y + "\n"));
			writeLFText(out, pd.lft);
			writePropertyList(out, pd.props);
			out.writeBytes(new String(";\n"));
		}
	}


	/**
	 * Writes no terminator; every caller appends the ";" itself.
	 */
	public void writePropertyList(DataOutputStream out, PropertyList pl) throws IOException
	{
		int i, n;
	
		n = pl.getSize();
		for (i = 0; i < n; i++) writeProperty(out, pl.getItem(i));
	}


	public void writePolygonList(DataOutputStream out, PolygonList polys) throws IOException
	{
		int i, n;
	
		n = polys.getSize();
		for (i = 0; i < n; i++) writePolygon(out, polys.getItem(i));
		return;
	}


	public void writeLFText(DataOutputStream out, LFText lft) throws IOException
	{
		out.writeBytes(new String(lft.x + " " + lft.y + "\n"));
		writeFText(out, lft.ft);
		return;
	}


	/**
	 * Flag letters C, R and S come first, then the justification value, then "#". The font
	 * character and the text share one line.
	 */
	public void writeFText(DataOutputStream out, FText ft) throws IOException
	{
		// Any pre-character
		if (ft.layer != 0) out.writeBytes("C");
		if (ft.rotation != 1) out.writeBytes("R");
		if (ft.scale != null && ft.scale.length() != 0) out.writeBytes("S");
		out.writeBytes(new String("" + ft.just));										// Text Just
		out.writeBytes("#");
		// Fonts outside 0-9 become one byte: 10 gives 'A', 12 gives 'C'. out.write keeps only the
		// low eight bits of the int.
		if (ft.font < 0 || ft.font > 9) out.write(ft.font + 'A' - 10);					// Font #
		else out.writeBytes(new String("" + ft.font));
		out.writeBytes(new String(ft.text + "\n"));
		if (ft.layer != 0) out.writeBytes(new String(ft.layer + "\n"));
		if (ft.rotation != 1) out.writeBytes(new String(ft.rotation + "\n"));
		if (ft.scale != null && ft.scale.length() != 0)
			out.writeBytes(new String(ft.scale + "\n"));								// Scale string
	}


	public void writeProperty(DataOutputStream out, Property p) throws IOException
	{
		out.writeBytes(new String(p.x + " " + p.y + "\n"));
		out.writeBytes(new String(p.name + "\n"));
		writeFText(out, p.ft);
		return;
	}


	/**
	 * Layer -1 means no layer, and unlike other records the layer number sits on the "#" line
	 * itself. Width is written only for unfilled polygons.
	 */
	public void writePolygon(DataOutputStream out, Polygon poly) throws IOException
	{
		int i, n;
		Point p;

		if (poly.fillf) out.writeBytes("F");
		if (poly.layer != -1) out.writeBytes("C");
		if (!poly.fillf && poly.width != 0) out.writeBytes("W");
		out.writeBytes("#");
		if (poly.layer != -1) out.writeBytes(new String("" + poly.layer));				// Layer
		out.writeBytes("\n");															// Write out end of line
		if (!poly.fillf && poly.width != 0) out.writeBytes(new String(poly.width + "\n"));
		n = poly.pl.getSize();
		for (i = 0; i < n; i++)
		{
			p = poly.pl.getItem(i);
			// All points go on one space-separated line; (0,0),(5,0),(5,5) give "0 0 5 0 5 5". An
			// empty point list writes no point line.
			if (i == n - 1) out.writeBytes(new String(p.x + " " + p.y + "\n"));
			else out.writeBytes(new String(p.x + " " + p.y + " "));
		}
		return;
	}


	/**
	 * Writes the T flag and the text only when ft_valid, then the properties. Every pin ends with
	 * ";".
	 */
	public void writeLocalPin(DataOutputStream out, LocalPin lp) throws IOException
	{
		if (lp.ft_valid) out.writeBytes("T");											// Pin text follows
		out.writeBytes(new String("#" + lp.x + " " + lp.y + "\n"));
		out.writeBytes(new String(lp.oldname + "\n"));									// oldname
		if (lp.ft_valid)
		{
			writeFText(out, lp.ft);
		}
		writePropertyList(out, lp.props);
		out.writeBytes(new String(";\n"));												// Terminate pins
		return;
	}
}
