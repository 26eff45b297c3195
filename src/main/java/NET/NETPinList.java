/*
 * Holds NETPin objects in a singly linked chain ending in an empty tail node, so startelem always
 * exists and num counts filled nodes. New pins go into the tail, deletion relinks around a node,
 * and swapIX exchanges the entries of two indexed nodes rather than relinking them.
 */
package NET;

/**
  * NETPinList is a list class to store NETPin objects.
  */

public class NETPinList {

	int num = 0;
	NETPinListItem startelem = new NETPinListItem();

	class NETPinListItem {

		public NETPin entry;
		public NETPinListItem nxt;
	}

	public void addItem(NETPin in) {

		NETPinListItem elem = startelem;

		for (int i = 0; i < num; i++)
			elem = elem.nxt;

		elem.entry = in;
		elem.nxt = new NETPinListItem();

		num += 1;

		return;
	}

	public void delItem(int ix) throws IndexOutOfBoundsException {

		if (ix >= num)
			throw new IndexOutOfBoundsException();

		NETPinListItem elem = startelem;
		NETPinListItem pelem = startelem;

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

	public NETPin getItem(int ix) {

		NETPinListItem elem = startelem;

		for (int i = 0; i < ix; i++)
			elem = elem.nxt;

		return elem.entry;
	}

	public void swapIX(int ix1, int ix2)
	throws IndexOutOfBoundsException {

		NETPinListItem elem, elem1 = null, elem2 = null;

		if (ix1 == ix2)
			return;

		if (ix1 >= num || ix2 >= num)
			throw new IndexOutOfBoundsException();

		int y = 0;
		// The walk stops as soon as both nodes are found, so swapping indices 0 and 1 visits only
		// the first two nodes.
		for (elem = startelem; (elem1 == null || elem2 == null) && y < num; elem = elem.nxt) {
			if (y == ix1)
				elem1 = elem;
			if (y == ix2)
				elem2 = elem;
			y++;
		}

		if (elem1 == null || elem2 == null)
			return;
		
		NETPin ent = elem1.entry;
		elem1.entry = elem2.entry;
		elem2.entry = ent;

		return;
	}

	public int getSize() {

		return num;
	}
}
