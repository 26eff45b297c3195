package bom;

public class BOMpref {
	public String name;
	public String ext;
	public boolean mergesect; // use mergesect to set sections.
	public String fd;
	public String ld;
	public String pd;
	public int pl; // Page Length: number of lines on a page.
	// -1 = Infinite! == No page delimiters used

	public BOMprefFieldList bpfl;

	public BOMpref(String n) {
		name = new String(n);
		pl = -1;
		bpfl = new BOMprefFieldList();
	}
}
