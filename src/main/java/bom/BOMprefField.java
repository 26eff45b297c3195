package bom;

// Field preferences.
public class BOMprefField {
	public String header;	// Headers
	public String desc;	// Description of the field. encoded value
	public int length;		// Field width.
				// -1 means disabled!
	// merge control.
	public boolean merge;
	public String md; // Merge delimiter.
	public boolean sort;

	public BOMprefField(String name) {
		header = new String(name);
		length = -1;
	}
}
