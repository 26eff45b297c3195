package NET;

/** 
  * NETPin is a class to store "pins" or notions of
  * a signal on a component (in a multi-input gate,
  * for example) in a netlist structure.
  */

public class NETPin {
	
	public String name = null;
	public int sigix = -1;
	public NETPropList props = new NETPropList();
}
