package NET;

/** 
  * NETComp is a class to store WDP components in a netlist
  * structure.
  */

public class NETComp {
	public String name = null;
	public String wdploc = null;
	public String loc = null;
	public String wdpfile = null;
	public String drwfile = null;
	public String sect = null;
	public String value = null;
	public String conn = null;
	public String psect;
	public String ploc;
	public int size = 1;
	public int times = 1;
	public boolean isTerminal = false;
	public NETPropList props = new NETPropList();
	public NETPinList pins = new NETPinList();
}
