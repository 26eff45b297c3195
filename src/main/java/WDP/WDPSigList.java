package WDP;

//**************************************
//** Simple Dynamic List of Signals    **
//**************************************
public class WDPSigList
{

  //****************************
  //** Inner Class             **
  //****************************
  class WDPSigListItem
  {
    public WDPSig entry;         // Signal entry
    public WDPSigListItem nxt;   // Pointer to next item
  };

  //****************************
  //** Local Variables         **
  //****************************
  int num;  // number of items in the list
  WDPSigListItem startelem;   // pointer to first element of list

  //****************************
  //** Contructor              **
  //****************************
  public WDPSigList()
  {
  	num       = 0; 
  	startelem = new WDPSigListItem();
  }

  //****************************************
  //** Method to add item to list           **
  //****************************************
  // 1. Parameter : pointer to new item
  //
  public void addItem(WDPSig entry) 
  {
  	int i;
  	WDPSigListItem elem; 
  	
  	elem = startelem;
  	for(i = 0; i < num; i++)
  		elem = elem.nxt;
  	   	
  	elem.entry = entry;
  	elem.nxt   = new WDPSigListItem();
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
  	WDPSigListItem elem; 
  	WDPSigListItem pred;
  	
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
  //** Method to get item from Signal list **
  //****************************************
  // 1. Parameter : number of item
  // Returns pointer to item
  //
  public WDPSig getItem(int num)
  {
  	int i;
  	WDPSigListItem elem; 
  	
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
