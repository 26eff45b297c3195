package Structs;

import Lists.CompList;
import Lists.SignalList;
import Lists.SignalPointList;

/**
 * Only valid, attached and rect are set on construction; all lists start null until assigned.
 */
public class Group {
	// the attached component list and the corresponding attached signals:
	public boolean valid = false;
	
	public CompList	clist;
	public SignalList	sigs;
	public boolean  attached;
	public Rectangle rect = new Rectangle();

	// list of not connected signal points:
	public SignalList	ncsigs;
	
	// list of all signal points associated with clist:
	public SignalPointList	csplist;

	// list of all attached signal points associated with clist:
	public SignalPointList	asplist;
	
	// list of all partial or full attached signal points:
	public SignalPointList	psplist;
	
}
