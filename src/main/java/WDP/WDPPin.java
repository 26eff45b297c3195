package WDP;

// *****************************
// Simple Pin Description Class
// *****************************
public class WDPPin
{
  public String name;        // pin name
  public WDPPropList pinprops; // list of pin properties	
  public int sigix;          // index to the signal
	
  // Constructor of the class
  public WDPPin()
  {
    name     = null;
    pinprops = new WDPPropList();
    sigix    = -1;
  }; 
}
