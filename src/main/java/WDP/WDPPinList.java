package WDP;

//**************************************
//** Simple Dynamic List of Pins       **
//**************************************
public class WDPPinList
{

  //****************************
  //** Inner Class             **
  //****************************
  class WDPPinListItem
  {
  	public WDPPin entry; 	    	// Pin entry
  	public WDPPinListItem nxt; // Pointer to next item
  };

  //****************************
  //** Local Variables         **
  //****************************
  int num;  // number of items in the list
  WDPPinListItem startelem;   // pointer to first element of list

  //****************************
  //** Contructor              **
  //****************************
  public WDPPinList()
  {
  	num       = 0; 
  	startelem = new WDPPinListItem();
  }

  //****************************************
  //** Method to add item to list           **
  //****************************************
  // 1. Parameter : pointer to new item
  //
  public void addItem(WDPPin entry) 
  {
  	int i;
  	WDPPinListItem elem; 
  	
  	elem = startelem;
  	for(i = 0; i < num; i++)
  		elem = elem.nxt;
  	   	
  	elem.entry = entry;
  	elem.nxt   = new WDPPinListItem();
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
  	WDPPinListItem elem; 
  	WDPPinListItem pred;
  	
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
  //** Method to get item from Pin list    **
  //****************************************
  // 1. Parameter : number of item
  // Returns pointer to item
  //
  public WDPPin getItem(int num)
  {
  	int i;
  	WDPPinListItem elem; 
  	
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
