package bom;

import Conf.jCadGConfig;

import Hcomp.HWCompiler;

import Lists.StringList;

import Misc.jCadFileOpener;
import Misc.miscRoutines;

import NET.NETComp;
import NET.NETProp;
import NET.NETinfo;

import java.io.DataOutputStream;
import java.io.IOException;

import unnamed.jCadMain;

/**
 * Builds a bill of materials from the netlist components and writes it as delimited text, counting
 * errors and warnings into the compiler too.
 */
public class BOMinfo {
    jCadMain jcm;
    jCadGConfig gconf;
    NETinfo ninf;
    HWCompiler hcomp;
    BOMpref bp;
    int errors;
    int warnings;
	// Field handling codes:
	final int H_PROP = 0;
	final int H_QTY = 1;
	// The preferences are converted into arrays holding the data directly.
	String fd; // field delimiter
	String ld; // line delimiter
	String pd; // Page Delimiter.
	// 
	int fields;
	String headers[];
	String descs[];
	int lengths[]; // lengths
	int handling[]; // handling codes
	boolean merge[]; // merge identical values.
	String md[]; // Field merge delimiters.
	boolean sort[];
	
	BOMentryList entries; // BOM entries!

	// For printing we need variables:
	int pagectr; // current page
	int rowctr; // current row
	
    public BOMinfo(jCadGConfig gconf, NETinfo ninf, jCadMain jcm,
                   HWCompiler hcomp, BOMpref bp)
    {
        this.jcm = jcm;
        this.ninf = ninf;
        this.jcm = jcm;
        this.hcomp = hcomp;
        this.bp = bp;
    }

	public int writeBOM(String file) {

		if (bp.mergesect) // Set sections for the project file.
			hcomp.mergeSect();

// 1. Get lines and delimiters.
		fd = miscRoutines.expandEscString(bp.fd);
		ld = miscRoutines.expandEscString(bp.ld);
		pd = miscRoutines.expandEscString(bp.pd);
		
// 2. Build local arrays from the information.
		fields = bp.bpfl.getSize();
		headers = new String[fields];
		descs = new String[fields];
		lengths = new int[fields];
		handling = new int[fields];
		merge = new boolean[fields];
		md = new String[fields];

		sort = new boolean[fields];

		for (int i = 0; i < fields; i++) {
			BOMprefField bpf = bp.bpfl.getItem(i);
			headers[i] = bpf.header;
			descs[i] = bpf.desc;
			if (descs[i].equals("QTY"))
				handling[i] = H_QTY;
			else
				handling[i] = H_PROP;
			lengths[i] = bpf.length;
			merge[i] = bpf.merge;
			md[i] = miscRoutines.expandEscString(bpf.md);
			sort[i] = bpf.sort;
			System.out.println("Field: " + headers[i]  + ";" + descs[i] + ";" +
							   lengths[i] + ";" +
							   merge[i] + ";" + sort[i]);
		}
		entries = new BOMentryList(); // Initialize BOM entry table.
// 
    	String fieldNames = new String("");
    	lstPrint(0, "Writing file: " + file + "\n");
    	int Size = bp.bpfl.getSize();
    	for(int i = 0; i < Size; i++) {
        	BOMprefField bpf = bp.bpfl.getItem(i);
        	if (i != 0) 	fieldNames += ", ";
        	fieldNames += bpf.header + "(" + bpf.desc + ")";
    	}
		lstPrint(0, "Fields: " + fieldNames + "\n");
    	
		build_bom(); // Build main list!
		// We now have a list of entries, which we can print!
		rowctr = 0;
		pagectr = 0;
		// Adjust headers to their 'length'
		for (int i = 0; i < fields; i++)
			headers[i] = adjStrLength(lengths[i], headers[i]);
		jCadFileOpener jfo = new jCadFileOpener();
		// Open output file:
		try {
			DataOutputStream o_strm = jfo.writeOpen(file, null);
			try {
				// Print the bom!
				int es = entries.getSize();
				for (int i = 0; i < es; i++) {
					BOMentry bom_e = entries.getItem(i);

					// Get the longest list in the entry!
					// and make sure that others have the expected lengths
					int ml = format_bom(bom_e);
					// A page length of -1 disables paging. An entry is never split: if its lines
					// would pass the page length, the page delimiter comes first.
					if ((bp.pl != -1) && ((rowctr + ml) > bp.pl)) {
						// Flush page, create new page etc
						o_strm.writeBytes(pd);
						pagectr++;
						rowctr = 0;
					}
					// The header is written at the start of every page, including the first, and
					// counts toward the row total.
					if (rowctr == 0) { // After writing page delimiter it will be 0.
						// Only at the beginning, if we started a new page.
						// write header section.
						writeHeader(o_strm);
					}
					writeBE(o_strm, ml, bom_e); // Write BOM entry to disk
				}
			} finally {
				// Closed even when a write fails; the IOException still reaches the handler below,
				// which returns 1.
				o_strm.close();
			}
		} catch (java.io.IOException ex) {
			System.out.println("Write error: " + ex);
			lstPrint(2,
					 "Could not open/write output file " + file +
					 "\n");
			return 1;
		}
		return 0;
	}

	/**
	 * Writes ml lines, taking line n from every column; format_bom has padded each column to at
	 * least ml items.
	 */
	void writeBE(DataOutputStream o_strm, int ml, BOMentry bome)
		throws IOException
	{
		for (int lines = 0; lines < ml; lines++) {
			for (int i = 0; i < fields; i++) {
				// One of them:
				if (i != 0) o_strm.writeBytes(fd);
				o_strm.writeBytes(bome.propvals[i].getItem(lines));
			}
			o_strm.writeBytes(ld);
			rowctr++;
		}
	}	

	void writeHeader(DataOutputStream o_strm) throws IOException
	{
		for (int i = 0; i < fields; i++) {
			if (i != 0) o_strm.writeBytes(fd);
			o_strm.writeBytes(headers[i]);
		}
		o_strm.writeBytes(ld);
		rowctr++;
	}
	

	/**
	 * Turns each column into fixed-width lines and returns the line count of the tallest column.
	 * For merged fields with width 10 and delimiter ", ", values R1..R4 wrap to "R1, R2,   " and
	 * "R3, R4    ".
	 */
	int format_bom(BOMentry bom_e) {
		int ml = 0, max_length = 0; // return max nr of items written
		String propval = null, tmpStr;

		// Create propertylists and fill information
		for (int i = 0; i < fields; i++) {
			if (handling[i] == H_QTY)  {
				tmpStr = adjStrLength(lengths[i], "" + bom_e.num);
				
					// One item
					bom_e.propvals[i].addItem(tmpStr);
			} else if (handling[i] == H_PROP) {
				// handling one item config will create ONE line.
				if (merge[i]) { // each item on it own, within
				// Field width.
					// First check sizing and build lines
					ml = bom_e.propvals[i].getSize();
					StringList sl = new StringList();
					tmpStr = new String("");
					for (int j = 0; j < ml; j++) {
						propval = bom_e.propvals[i].getItem(j);
						if (propval == null)
							propval = "";
						if (j != 0)
							tmpStr += md[i];
						int strl = tmpStr.length() + propval.length();
						if (j != (ml - 1))
							strl += md[i].length();
						if ((lengths[i] != -1) && (strl > lengths[i])) {
							sl.addItem(adjStrLength(lengths[i], tmpStr));
							tmpStr = new String("");
						}
						tmpStr += propval;
					}
					if (tmpStr.length() > 0)
						sl.addItem(adjStrLength(lengths[i], tmpStr));
					bom_e.propvals[i] = sl;
				} else {
					if (bom_e.propval[i] == null)
						bom_e.propval[i] = new String("");
					tmpStr = adjStrLength(lengths[i], bom_e.propval[i]);
		
					// One item
					bom_e.propvals[i].addItem(tmpStr);
				}
			}
			ml = bom_e.propvals[i].getSize();
			if (ml > max_length) max_length = ml;
		}

		// Shorter columns get blank cells of their field width so that every column has max_length
		// lines.
		for (int i = 0; i < fields; i++) {
			ml = bom_e.propvals[i].getSize();
			while (ml < max_length) {
				bom_e.propvals[i].addItem(adjStrLength(lengths[i], ""));
				ml = bom_e.propvals[i].getSize();
			}
		}
		return max_length;
	}

	/**
	 * -1 keeps the string as is; otherwise it is cut or space-padded: (5, "abc") gives "abc  ".
	 */
	String adjStrLength(int length, String in) {
		// Comes here if we just want to include everything.
		if (length == -1) return in;

		int sl = in.length();
		if (sl == length) 
			return in;
		else if (sl > length) 
			return in.substring(0, length);
		else {
			while (in.length() < length)
				in += " ";
			return in;
		}
	}

	void build_bom() {
		// The list of components:
		int size = ninf.nclist.getSize();
		
		for (int i = 0; i < size; i++) {
			NETComp nc = ninf.nclist.getItem(i);
			BOMentry bom_e = new BOMentry(fields);
			fillBOMentry(bom_e, nc);
			// Merge into an existing entry or add it to the list.
			addBOMentry(bom_e);
		}

	 	return;
	}

	/**
	 * A component joins the first existing entry it can merge with; otherwise it starts a new
	 * entry.
	 */
	void addBOMentry(BOMentry bom_e)
	{
		int esize;
		esize = entries.getSize();
		for (int i = 0; i < esize; i++) {
			BOMentry bom_e2 = entries.getItem(i);
			if (canBeMerged(bom_e2, bom_e) == true) {
				mergeBE(bom_e2, bom_e);
				// Merge information, if necessary
				return;
			}
		}
		// Entry not found, so we have to add the bom_e to the list
		entries.addItem(bom_e);
	}

	/**
	 * Entries match when every non-merged property field is equal, with null matching only null;
	 * merged and QTY fields are ignored.
	 */
	boolean canBeMerged(BOMentry bom_e2, BOMentry bom_e)
	{
		for (int k = 0; k < fields; k++) {
			if ((handling[k] != H_PROP) || merge[k])
				continue;
			if (bom_e2.propval[k] != null) {
				if (bom_e.propval[k] == null)
					return false;
				if (bom_e2.propval[k].equals(bom_e.propval[k]) == false)
					return false;
			} else if (bom_e.propval[k] != null)
					return false;
		}
		return true;
	}

	/**
	 * Each merged field holds only this component's value at item 0, added unless already present;
	 * the count grows by one per component.
	 */
	void mergeBE(BOMentry bom_e2, BOMentry bom_e)
	{
		for (int k = 0; k < fields; k++) {
			if ((handling[k] != H_PROP) || !merge[k])
				continue;
			StringList sl1 = bom_e2.propvals[k];
			StringList sl2 = bom_e.propvals[k];
			addIfUnique(sl1, sl2.getItem(0));
		}

		bom_e2.num++;
	}

	/**
	 * Null counts as a value, so a second null is not added.
	 */
	void addIfUnique(StringList sl, String prop2)
	{
		int size = sl.getSize();
		String prop1;
		for (int i = 0; i < size; i++) {
			prop1 = sl.getItem(i);
			if (prop1 == null) {
				if (prop2 == null)
					return;
			} else if (prop2 != null)  {
				if (prop1.equals(prop2) == true)
					return;
			}
		}
		sl.addItem(prop2);
	}

	void fillBOMentry(BOMentry bom_e, NETComp nc) {
		String tmpStr;

		// Add props
		for (int i = 0; i < fields; i++) {
			if (handling[i] == H_PROP) {
				tmpStr = findPropVal(descs[i], nc);
				if (merge[i]) {
					bom_e.propvals[i].addItem(tmpStr);
				} else {
					bom_e.propval[i] = tmpStr;
				}
			}
		}
	}

	/**
	 * Built-in keys are checked first, then the component's own properties (first match); null
	 * when nothing matches.
	 */
	String findPropVal(String key, NETComp nc)
	{
		if (key.equals("MNAME"))
			return nc.name;
		if (key.equals("LOC")) // Forget about attached values...
			return nc.wdploc;
		if (key.equals("SECT"))
			return nc.sect;
		if (key.equals("VALUE"))
			return nc.value;
		if (key.equals("CONN"))
			return nc.conn;
		if (key.equals("PSECT"))
			return nc.sect;
		if (key.equals("LOC"))
			return nc.name;
		if (key.equals("SIZE"))
			return new String(""+nc.size);
		if (key.equals("TIMES"))
			return new String(""+nc.times);
		if (key.equals("WDPFILE"))
			return nc.wdpfile;
		if (key.equals("DRWFILE"))
			return nc.drwfile;

		// and all other props of the component
		int size = nc.props.getSize();
		for (int i = 0; i < size; i++) {
			NETProp np = nc.props.getItem(i);
			if (np.name.equals(key))
				return np.value;
		}
		return null;
	}


// Perform output and count errors and warnings.
	public void lstPrint(int level, String message)
	{
		// Increase error & warning count
		if ((level == 2) || (level == 3)) {
			errors++;
			hcomp.errors++;
		}
		else if (level == 1) {
			warnings++; 
			hcomp.warnings++;
		}

		hcomp.lstPrint(level, message);
	}

}
