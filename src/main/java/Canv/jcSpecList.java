package Canv;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Compound component consisting of a column of text fields, one per row.
 * Implemented as part of a panel laid out as a single-column grid. <BR>
 * 
 * <BR><U>Method Index:</U>
 *
 * <ul><li>	jcSpecList(int, int, boolean)					public constructor<br></li>
 * <li>	setEditable()									set editability of text fields<br></li>
 * <li>	addMouseListener()								add mouse listener to panel<br></li>
 * <li>	addKeyListener()								add key listener to all text fields<bR></li>
 * <Li> 	addText()										insert text into specified text field<br></li>
 * </ul>
 */
public class jcSpecList extends Panel implements MouseListener {

	int rows;
	Component thiscomp;
	int columns;
	int lasttouched;
	boolean editable;
	MouseListener ml;
	KeyListener kl;
	jcTextField[] jctf;
	final int BORDERW=2; 	// width of 3d vertical border
	final int BORDERH=2;		// height of 3d border
	Dimension minSiz;
	Dimension prefSiz; 
	Dimension maxSiz; 

	
	/**
	 * Construct list which will accept text of specified size
	 * @param rows, number of text fields
	 * @param columns, number of characters per field
	 * @param editable, initial editability of the fields
	 */
	public jcSpecList(int rows, int columns, boolean editable) {
		thiscomp = this;
		this.rows = rows;
		this.columns = columns;
		this.editable = editable;
		ml = null;
		kl = null;
		lasttouched = 0;
		// One text field per grid row, each with the same column count and editability. The panel
		// listens for mouse events on every field.
		jctf = new jcTextField[rows];
		setLayout(new GridLayout(rows,1,0,0));
		for (int i=0; i<rows; i++) {
			jctf[i] = new jcTextField("",columns);
			jctf[i].setEditable(editable);
			jctf[i].addMouseListener(this);
			add(jctf[i]);
		}
	}

	public void setEditable(int index, boolean editable) {
		jctf[index].setEditable(editable);
	}

	public void setEditable(boolean editable) {
		for (int i=0; i<rows; i++) 
			jctf[i].setEditable(editable);
	}

	
	/**
	 * @return whether the field at index is editable
	 */
	public boolean isEditable(int index) {
		return jctf[index].isEditable();
	}

	/**
	 * Replaces the single mouse listener notified of clicks.
	 * @param listener
	 */
	public synchronized void addMouseListener(MouseListener listener) {
		// This replaces any previous listener and does not register with the Panel, so only clicks
		// forwarded by mouseClicked reach it.
		ml = listener;
	}

	/**
	 * Sets the key listener on all text fields.
	 * @param listener
	 */
	public synchronized void addKeyListener(KeyListener listener) {
		kl = listener;
		for (int i=0; i<rows; i++) {
			// jcTextField keeps a single key listener, so this replaces any earlier one on each
			// field.
			jctf[i].addKeyListener(listener);
		}
	}

	
	/**
	 * Adds text at specified position
	 * @param text
	 */
	public void addText(String text, int pos) {
		jctf[pos].setText(text);
	}

	
	/**
	 * @return index of the field last entered by the mouse
	 */
	public int getSelectedItem() {
		return lasttouched;
	}
	
	/**
	 * Forwards the click to the listener as a click on this panel.
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
		if (ml != null) {
			// The click is re-issued with this panel as its source. Coordinates are shifted from
			// the field to the panel, e.g. x 5 in a field at x 0, y 40 becomes (5, 40+y).
			MouseEvent tmp = new MouseEvent(thiscomp,MouseEvent.MOUSE_CLICKED,e.getWhen(),e.getModifiers(),e.getX()+e.getComponent().getX(),e.getY()+e.getComponent().getY(),e.getClickCount(),e.isPopupTrigger());
			ml.mouseClicked(tmp);
		}
	}

	/**
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
			// Entering a field gives it focus and records its row, which getSelectedItem returns.
			// Events from other components are ignored.
			Component c = e.getComponent();
			for (int i=0; i<rows; i++) 
				if (c == jctf[i]) {
					c.requestFocus();
					lasttouched = i;
					break;
				}
	}

	/**
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {}

	/**
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {}

	/**
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {}
}
