/*
 * Stores NETSig objects in a singly linked chain that ends in an always-present empty tail node;
 * addItem fills that tail and appends another, delItem relinks around a node, and getItem walks by
 * index from the head.
 */
package NET;

/**
  * NETSigList is a list class to store NETSig objects.
  */

public class NETSigList {

	int num = 0;
	NETSigListItem startelem = new NETSigListItem();

	class NETSigListItem {

		public NETSig entry;
		public NETSigListItem nxt;
	}

	public void addItem(NETSig in) {

		NETSigListItem elem = startelem;

		for (int i = 0; i < num; i++) 
			elem = elem.nxt;

		elem.entry = in;
		elem.nxt = new NETSigListItem();

		num += 1;

		return;
	}

	public void delItem(int ix) throws IndexOutOfBoundsException {

		if (ix >= num)
			throw new IndexOutOfBoundsException();

		NETSigListItem elem = startelem;
		NETSigListItem pelem = startelem;

		// Deleting index 0 moves the head to the second node instead, which for a one-entry list
		// is the empty tail.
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

	public NETSig getItem(int ix) {

		NETSigListItem elem = startelem;

		for (int i = 0; i < ix; i++) 
			elem = elem.nxt;

		return elem.entry;
	}

	public int getSize() {

		return num;
	}
}
