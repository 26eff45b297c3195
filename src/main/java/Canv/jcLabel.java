package Canv;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Label;

/**
 * Class to display a Label sized by its number of characters.<BR>
 * <BR><U>Method Index:</U>
 *
 * <ul><li>	jcLabel(String)							public constructor<br></li>
 * <li>	getMinimumSize()								return minimum size.<br></li>
 * <li>	getPreferredSize()								return preferred size.<br></li>
 * <li>	getMaximumSize()								return maximum size.<br></li>
 * </ul>
 *
 * <BR><U>Programming Considerations:</U>
 * <BR>Height includes getLeading().
 * No calls to setLocation or setBounds.
 */

public class jcLabel extends Label {
	
	String text;		// label text
	int charnum;  	// # of characters in label
	
	final int BORDERW=4; 	// width of 3d vertical border at 2 pixels on each side
	int BORDERH;		// height of 3d border
	Dimension minSiz;		// hold minimum size
	Dimension prefSiz; 		// hold preferred size
	Dimension maxSiz; 		// hold maximum size
	
	/**
	 * jcLabel(String) -- public constructor to hold and display text
	 * @param theText
	 */
	public jcLabel(String theText) {
		super(theText);
		text = theText;
		// theText must not be null, since length() is called on it. The count is fixed here, so
		// later text changes do not resize the label.
		charnum = text.length();
	}

	/**
	 * The three size getters compute the same value. Each caches it on its first call, so later
	 * font changes are not reflected. Width is charnum times the widest glyph advance, e.g. 5
	 * characters at 9 px = 45 px.
	 */
	public Dimension getMinimumSize() {
		if (minSiz == null) {
			minSiz = new Dimension();
			FontMetrics fm = getFontMetrics(getFont());
			minSiz.width = (charnum * fm.getMaxAdvance());
			minSiz.height = (fm.getLeading() + fm.getMaxAscent() + fm.getMaxDescent());
		}
		return minSiz;
	}

	public Dimension getPreferredSize() {
		if (prefSiz == null) {
			prefSiz = new Dimension();
			FontMetrics fm = getFontMetrics(getFont());
			prefSiz.width = (charnum * fm.getMaxAdvance());
			prefSiz.height = (fm.getLeading() + fm.getMaxAscent() + fm.getMaxDescent());
		}
		return prefSiz;
	}
	
	public Dimension getMaximumSize() {
		if (maxSiz == null) {
			maxSiz = new Dimension();
			FontMetrics fm = getFontMetrics(getFont());
			maxSiz.width = (charnum * fm.getMaxAdvance());
			maxSiz.height = (fm.getLeading() + fm.getMaxAscent() + fm.getMaxDescent());
		}
		return maxSiz;
	}
}
