package WDP;

import Lists.StringList;

// *****************************
// Simple Signal Description Class
// *****************************
public class WDPSig
{
  public String name;           // signal name
  public WDPPropList sigprops;  // list of signal properties	
  public StringList  aliases;   // List of aliases to signals
	
  // Constructor of the class
  public WDPSig()
  {
    name    = null;
    sigprops= new WDPPropList();
    aliases = new StringList();
  }; 
}
