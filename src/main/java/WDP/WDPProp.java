package WDP;

//********************************************************
// Simple Characteristics (Property Value-Pair) Structure
//********************************************************
public class WDPProp	
{
	public String name;     // Name of the property
	public String value;    // value of property
}
