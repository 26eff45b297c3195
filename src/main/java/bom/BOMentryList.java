/*
 * Typed wrapper that stores BOMentry items in a GenList.
 */
package bom;

import Lists.GenList;

public class BOMentryList extends GenList {

	public void addItem(BOMentry bom_e) {
		super.addElement(bom_e);
	}

	public BOMentry getItem(int i) throws ArrayIndexOutOfBoundsException {
		// Casts the stored element back to BOMentry.
		return (BOMentry) super.elementAt(i);
	}
}
