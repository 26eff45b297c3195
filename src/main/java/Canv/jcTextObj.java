package Canv;

public class jcTextObj {
	public	int		r, c;		// row and col (upper left)
	public	int		len;		// length of string
	public	int		color;

	public	int		ref1, ref2, ref3;
	public	boolean infocus;
	public	boolean editable;
	public	boolean	pressed;

	public	String	text;
}
