package DRW;

import java.util.Vector;

public class searchList {
	public int size, next;
	public Vector elems; 
	
	/** constructor, initializes list 
	 * 
	 */
	public searchList() {
		elems = new Vector();
		clear();
	}
	
	/** clear list (for re-searching), set ptr to start of list (invalid)
	 * 
	 */
	public void clear() {
		size = 0;
		next = -1;
		elems.clear();
	}
	
	/** add item to list and initialize ptr to first but don't reset if we've already done a search (ptr no longer invalid)
	 * @param o
	 */
	public void addItem(Object o) {
		elems.add(o);
		size = elems.size();
		if (next == -1) 
			next = 0;
	}
	
	/** are there more items in the list?
	 * @return true if items remain after the pointer
	 */
	public boolean moreItems() {
		if ((size > 0) && (next < size))
			return true;
		else
			return false;
	}
	
	/** return object currently pointed to and advance pointer
	 * @return next object, or null if none remain
	 */
	public Object getNext() {
		Object o;
		if (moreItems())
			o = elems.get(next++);
		else
			o = null;
		return o;
	}
}
