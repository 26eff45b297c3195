/*
 * Library definition of an element: a name, a version field, and lists of lines, positioned texts,
 * pin descriptions, properties and polygons, all created empty by the constructor.
 */
package Structs;

import Lists.CLineList;
import Lists.LFTextList;
import Lists.PinDescList;
import Lists.PolygonList;
import Lists.PropertyList;

public class LibEntry {
	// Versionsnummer
	public int          version = 113; 

	// Name des Element
	public String       name;           
	
	// Listen aller Elemente:
	public CLineList	clines;
	public LFTextList	lftexts;
	public PinDescList	pdescs;
	public PropertyList	props;
	public PolygonList	polys;
	
	public LibEntry() {
		clines   = new  CLineList();
		lftexts  = new  LFTextList();
		pdescs   = new  PinDescList();
		props    = new  PropertyList();
		polys    = new  PolygonList();
	}
}
