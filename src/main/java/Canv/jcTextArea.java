package Canv;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.TextArea;

/**
 * Class to display a text box with scroll bars. Sizes are computed from
 * the number of rows and columns and the font metrics, so they
 * change with the font size.<BR>
 * <BR><U>Method Index:</U>
 *
 * <ul><li>	jcTextArea(String, int, int, int) 		public constructor<br></li>
 * <li>	getMinimumSize()								return minimum size.<br></li>
 * <li>	getPreferredSize()								return preferred size.<br></li>
 * </ul>
 *
 * <BR><U>Programming Considerations:</U>
 * <BR>Borders are added to the width calculation.
 */
public class jcTextArea extends TextArea {

	int rows;
	int columns;	 	// # of columns in area
	
	final int BORDERW=4; 	// width of 3d vertical border at 2 pixels on each side
	int BORDERH;		// height of 3d border
	Dimension minSiz;		// hold minimum size
	Dimension prefSiz; 		// hold preferred size
	

	/**
	 * jcTextArea(String, int, int, int) - public constructor to hold and display text
	 * @param text
	 * @param rows
	 * @param columns
	 * @param type
	 */
	public jcTextArea(String text, int rows, int columns, int type) {
		super(text, rows, columns, type);
		this.rows = rows;
		this.columns = columns;
	}
	
	/**
	 * Width is columns times the widest advance plus 8 px of border, e.g. 20 × 8 + 8 = 168. The
	 * result is cached on the first call.
	 */
	public Dimension getMinimumSize() {
		if (minSiz == null) {
			FontMetrics fm = getFontMetrics(getFont());
			minSiz = new Dimension();
			minSiz.width = columns * fm.getMaxAdvance() + BORDERW*2;
			// Every row but the last takes a full line height; the last takes only ascent plus
			// descent, e.g. rows 3, height 15, ascent 11, descent 3 gives 44.
			minSiz.height = (rows-1)*fm.getHeight()+fm.getAscent()+fm.getDescent();
		}
		return minSiz;
	}

	public Dimension getPreferredSize() {
		if (prefSiz == null) {
			FontMetrics fm = getFontMetrics(getFont());
			prefSiz = new Dimension();
			prefSiz.width = columns * fm.getMaxAdvance()+BORDERW*2;
			prefSiz.height = (rows-1)*fm.getHeight()+fm.getAscent()+fm.getDescent();
		}
		return prefSiz;
	}
}
