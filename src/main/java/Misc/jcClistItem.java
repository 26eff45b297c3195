package Misc;

import java.awt.MenuItem;

// Off Component list button
public class jcClistItem extends MenuItem
{
	public int file;																	// File # and Entry # of file
	public int entry;
	
	public jcClistItem()
	{	super();	}
	
	public jcClistItem(String s)
	{	super(s);	}
} // jcClistItem
