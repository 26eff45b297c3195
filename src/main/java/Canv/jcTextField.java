package Canv;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Class to display a text box whose text is set in code; key presses
 * are forwarded to a single key listener.
 * <br><U>Method Index:</U>
 *
 * <ul><li>	jcTextField(String, int) 					public constructor<br></li>
 * <li>	setEditable(boolean)							set editability<br></li>
 * <li>	isEditable()									return editable<br></li>
 * <li>	addKeyListener()								add key listener<bR></li>
 * <Li> 	setText()									set text in text box<br></li>
 * <li>	getMinimumSize()								return minimum size.<br></li>
 * <li>	getPreferredSize()								return preferred size.<br></li>
 * <li>	getMaximumSize()								return maximum size.<br></li>
 * </ul>
 */
public class jcTextField extends Component {

	int columns;
	String text;
	boolean editable;
	KeyListener kl;
	
	final int BORDERW=4; 	// width of 3d vertical border at 2 pixels on each side
	final int BORDERH=4;		// height of 3d border
	Dimension minSiz=null;		// hold minimum size
	Dimension prefSiz=null; 		// hold preferred size
	Dimension maxSiz=null; 		// hold maximum size
	

	/**
	 * jcTextField(String, int) - public constructor to hold and display text
	 * @param text text to display
	 * @param columns number of columns to display.
	 */
	public jcTextField(String text, int columns) {
		super();
		this.text = text;
		this.columns = columns;
		kl = null;
		// Key events are enabled so processKeyEvent runs even though no AWT key listener is
		// registered.
		enableEvents (AWTEvent.KEY_EVENT_MASK);
	}



	/**
	 * @param b
	 */
	public void setEditable(boolean b) {
		editable = b;
		repaint();
	}

	
	/**
	 * @return whether the field is editable
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * @param listener
	 */
	public synchronized void addKeyListener(KeyListener listener) {
		kl = listener;
	}
	
	/**
	 * Forwards only key presses to the listener.
	 */
	public void processKeyEvent(KeyEvent e) {
		// Only KEY_PRESSED reaches the one listener. super.processKeyEvent is not called, so other
		// key listeners get nothing.
		if (kl != null) 
			if (e.getID() == KeyEvent.KEY_PRESSED)
				kl.keyPressed(e);
	}
	
	/**
	 * @param string
	 */
	public void setText(String string) {
		text = string;
		repaint();
	}


	/**
	 * paint()
	 * 
	 * paint the text box.
	 */
	public void paint(Graphics g) {
		// Painting uses the cached minimum size, not the component's actual bounds.
		getMinimumSize();
		int width = minSiz.width;
		int height = minSiz.height;
		if (editable) 
			g.setColor(Color.white);
		else
			g.setColor(getBackground());
		g.fillRect(1,1,width-2,height-2);
		g.draw3DRect(0,0,width-1,height-1,false);
		g.setColor(getForeground());
		FontMetrics fm = g.getFontMetrics();
		// The baseline sits below the 4 px top border by the font's maximum ascent.
		g.drawString(text,BORDERW,fm.getMaxAscent()+BORDERH);
	}

	public Dimension getMinimumSize() {
		if (minSiz == null) {
			FontMetrics fm = getFontMetrics(getFont());
			minSiz = new Dimension();
			// Width example: 10 columns at an 8 px advance plus 8 px of border gives 88.
			minSiz.width = columns * fm.getMaxAdvance() + BORDERW*2;
			minSiz.height = (fm.getMaxAscent()+fm.getMaxDescent()) + BORDERH*2;
		}
		return minSiz;
	}

	public Dimension getPreferredSize() {
		if (prefSiz == null) {
			getMinimumSize();
			// The preferred and maximum sizes are the same Dimension object as minSiz, so changing
			// one changes all three.
			prefSiz = minSiz;
		}
		return prefSiz;
	}
	
	public Dimension getMaximumSize() {
		if (maxSiz == null) {
			getMinimumSize();
			maxSiz = minSiz;
		}
		return maxSiz;
	}
}
