/*
 * Keeps NETComp objects in a singly linked chain ending in an empty tail node, so n entries use
 * n+1 nodes and startelem is never null; every method walks from the head by index, with num
 * counting entries.
 */
package NET;

/**
  * NETCompList is a list class to store NETComp
  * objects.
  */

public class NETCompList {

	int num = 0;
	NETCompListItem startelem = new NETCompListItem();

	class NETCompListItem {

		public NETComp entry;
		public NETCompListItem nxt;
	}

	public void addItem(NETComp in) {

		NETCompListItem elem = startelem;

		// Walking num steps from the head lands on the empty tail node; with two entries, two
		// steps reach the third node.
		for (int i = 0; i < num; i++)
			elem = elem.nxt;

		elem.entry = in;
		elem.nxt = new NETCompListItem();

		num += 1;

		return;
	}

	public void delItem(int ix) throws IndexOutOfBoundsException {

		if (ix >= num)
			throw new IndexOutOfBoundsException();

		NETCompListItem elem = startelem;
		NETCompListItem pelem = startelem;

		// For index 0 the head itself moves to the second node, which for a one-entry list is the
		// empty tail.
		if (ix != 0) {
			for (int i = 0; i < ix; i++) {
				pelem = elem;
				elem = elem.nxt;
			}

			pelem.nxt = elem.nxt;
		} else
			startelem = startelem.nxt;

		num -= 1;

		return;
	}

	public NETComp getItem(int ix) {

		NETCompListItem elem = startelem;

		for (int i = 0; i < ix; i++)
			elem = elem.nxt;

		return elem.entry;
	}

	public void swapIX(int ix1, int ix2)
	throws IndexOutOfBoundsException {

		NETCompListItem elem, elem1 = null, elem2 = null;

		if (ix1 == ix2)
			return;

		if (ix1 >= num || ix2 >= num)
			throw new IndexOutOfBoundsException();

		int y = 0;
		for (elem = startelem; (elem1 == null || elem2 == null) && y < num; elem = elem.nxt) {
			if (y == ix1)
				elem1 = elem;
			if (y == ix2)
				elem2 = elem;
			y++;
		}

		if (elem1 == null || elem2 == null)
			return;
		
		NETComp ent = elem1.entry;
		elem1.entry = elem2.entry;
		elem2.entry = ent;

		return;
	}

	public int getSize() {

		return num;
	}
}
