/*
 * Typed wrapper that stores BOMprefField items in a GenList.
 */
package bom;

import Lists.GenList;

public class BOMprefFieldList extends GenList {

	public void addItem(BOMprefField bpf) {
		super.addElement(bpf);
	}

	public BOMprefField getItem(int i) throws ArrayIndexOutOfBoundsException {
		// Casts the stored element back to BOMprefField.
		return (BOMprefField) super.elementAt(i);
	}
}
