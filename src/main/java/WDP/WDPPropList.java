package WDP;

//**************************************
//** Simple Dynamic List of Properties **
//**************************************
public class WDPPropList
{

  //****************************
  //** Inner Class             **
  //****************************
  class WDPPropListItem
  {
  	public WDPProp entry; 	    	// Characteristics Value Pair
  	public WDPPropListItem nxt; // Pointer to next item
  };

  //****************************
  //** Local Variables         **
  //****************************
  int num;  // number of items in the list
  WDPPropListItem startelem;   // pointer to first element of list

  //****************************
  //** Contructor              **
  //****************************
  public WDPPropList()
  {
  	num       = 0; 
  	startelem = new WDPPropListItem();
  }

  //****************************************
  //** Method to add item to list           **
  //****************************************
  // 1. Parameter : pointer to new item
  //
  public void addItem(WDPProp entry) 
  {
  	int i;
  	WDPPropListItem elem; 
  	
  	elem = startelem;
  	for(i = 0; i < num; i++)
  		elem = elem.nxt;
  	   	
  	elem.entry = entry;
  	elem.nxt   = new WDPPropListItem();
  	num++;
  }

  //****************************************
  //** Method to delete item from list     **
  //****************************************
  // 1. Parameter : item number
  //
  public void delItem(int num) throws IndexOutOfBoundsException
  {
  	int i;
  	WDPPropListItem elem; 
  	WDPPropListItem pred;
  	
  	
  	if (num >= this.num)
  	{
  		throw new IndexOutOfBoundsException();	
  	} else
  	{
    	elem  = startelem;
    	pred  = startelem;
    
    	if (num != 0)
    	{
    	 	for(i = 0; i < num; i++)
    	 	{
    	  		pred = elem;
    	  		elem = elem.nxt;
    	  	}  
  		  pred.nxt = elem.nxt;	
    	} else
    	  	startelem = startelem.nxt;
    
    	this.num--;
  	}
  }

  //****************************************
  //** Method to get item from list       **
  //****************************************
  // 1. Parameter : number of item
  // Returns pointer to item
  //
  public WDPProp getItem(int num)
  {
  	int i;
  	WDPPropListItem elem; 
  	
  	elem = startelem;
  	for(i = 0; i < num; i++)
  		elem = elem.nxt;
  	   	
  	return(elem.entry);    	    	
  }
  
  //****************************************
  //** Method to get number of items          **
  //****************************************
  public int getSize()
  {
  	return num;	
  }
}
