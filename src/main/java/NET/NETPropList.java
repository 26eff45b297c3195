/*
 * Stores NETProp objects in a singly linked chain that always ends in an empty tail node, with num
 * counting the filled nodes before it; entries are appended at the tail, removed by index and read
 * by walking from the head.
 */
package NET;

/**
  * NETPropList is a list class to store NETProp 
  * objects. 
  */

public class NETPropList {

	int num = 0;
	NETPropListItem startelem = new NETPropListItem();

	class NETPropListItem {

		public NETProp entry;
		public NETPropListItem nxt;
	}

	public void addItem(NETProp in) {

		NETPropListItem elem = startelem;

		for (int i = 0; i < num; i++)
			elem = elem.nxt;

		elem.entry = in;
		elem.nxt = new NETPropListItem();

		num += 1;

		return;
	}

	public void delItem(int ix) throws IndexOutOfBoundsException {

		if (ix >= num)
			throw new IndexOutOfBoundsException();

		NETPropListItem elem = startelem;
		NETPropListItem pelem = startelem;

		if (ix != 0) {
			for (int i = 0; i < ix; i++) {
				pelem = elem;
				elem = elem.nxt;
			}

			// The removed node is never the tail, because ix is below num.
			pelem.nxt = elem.nxt;
		} else
			startelem = startelem.nxt;

		num -= 1;

		return;
	}

	public NETProp getItem(int ix) {

		NETPropListItem elem = startelem;

		for (int i = 0; i < ix; i++)
			elem = elem.nxt;

		return elem.entry;
	}

	public int getSize() {

		return num;
	}
}
