package WDP;

import Lists.StringList;

// **********************************
// Simple Component Description Class
// **********************************
public class WDPComp
{
  public String name;        // component name 	
  public boolean isSpecial;  // special component
  public WDPPropList props;  // List of component properties
  public WDPPinList pins;    // List of component pins
  public StringList descs;   // List of free description/extrainfo line

  // Constructor of the class
  public WDPComp()
  {
    name     = null;
    isSpecial = false;
    props    = new WDPPropList();
    pins     = new WDPPinList();
    descs    = new StringList();
  }; 
}
