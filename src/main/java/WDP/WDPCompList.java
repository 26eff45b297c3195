package WDP;

//**************************************
//** Simple Dynamic List of Components**
//**************************************
public class WDPCompList
{

  //****************************
  //** Inner Class             **
	//****************************
  class WDPCompListItem
  {
  	public WDPComp entry; 		  // Component entry
  	public WDPCompListItem nxt; // Pointer to next item
  };

  //****************************
  //** Local Variables         **
  //****************************
  int num;  // number of items in the list
  WDPCompListItem startelem;   // pointer to first element of list

  //****************************
  //** Contructor              **
  //****************************
  public WDPCompList()
  {
  	num       = 0; 
  	startelem = new WDPCompListItem();
  }

  //****************************************
  //** Method to add item to list           **
  //****************************************
  // 1. Parameter : pointer to new item
  //
  public void addItem(WDPComp entry) 
  {
  	int i;
  	WDPCompListItem elem; 
  	
  	elem = startelem;
  	for(i = 0; i < num; i++)
  		elem = elem.nxt;
  	   	
  	elem.entry = entry;
  	elem.nxt   = new WDPCompListItem();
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
  	WDPCompListItem elem; 
  	WDPCompListItem pred;
  	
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
  public WDPComp getItem(int num)
  {
  	int i;
  	WDPCompListItem elem; 
  	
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
