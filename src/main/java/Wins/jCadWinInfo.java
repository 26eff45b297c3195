/*
 * Holds the per-window state of a drawing program window (its parent main object, window type,
 * file name, edit flags, modifier multiplier and mouse-button state). It also turns mouse buttons
 * and keyboard modifiers into numeric commands that it hands to the parent's do_command. The
 * editing, line-edit and property hooks here only call unimplemented(), which shows an error
 * message through the parent. A first mouse press records its button in mouse_stat and starts a
 * jcMouseChordThread. A second press before that thread or the release clears mouse_stat becomes a
 * chord command. User prompts are passed through fields on the parent, and the answer is read back
 * from the parent after a parent command runs.
 */
package Wins;

import Conf.jCadGConfig;

import Structs.FText;
import Structs.Property;

import Lists.PropertyList;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Array;

import unnamed.jCadMain;

public class jCadWinInfo {
	public unnamed.jCadMain parent_jcm; // Parent window.
	public int winType; // Window Type (Mess/Edit).
	public String fileName; // File name.
	public boolean edited; // Is this drawing edited?
	public boolean updated;
	public boolean switched_active; // Switched to this from another window
	public int multiplier; // numeric multiplier in effect
	public int last_keyb_modifier; //  last keyboard modifier
	public int mouse_stat;
	/**
	 * Bit flags, so mouse_stat is tested with &; mousePressed sets only one of them at a time.
	 */
	public final static int MS_LEFT = 1;
	public final static int MS_CENTER = 2;
	public final static int MS_RIGHT = 4;


	public jCadWinInfo(unnamed.jCadMain p_jcm, int i) {
		parent_jcm = p_jcm;
		winType = i;
		fileName = new String("");
		edited = false;
		updated = false;
		mouse_stat = 0;
	}

	public void setType(int i) {
		winType = i;
	}

	public void switched_to() {
		switched_active = true;
	}

	public void switched_fm() {
		switched_active = false;
	}

    /**
     * ALT together with CTRL gives 8, ALT alone 4, CTRL alone 2, and no modifiers 1. Any other
     * nonzero mask, such as Shift alone, leaves multiplier unchanged.
     */
    void set_multiplier(int modifiers)
    {
		if (modifiers == 0)
			multiplier = 1;
		else if (ALT(modifiers) && CTL(modifiers))
			multiplier = 8;
		else if (ALT(modifiers))
			multiplier = 4;
		else if (CTL(modifiers))
			multiplier = 2;
	}

	// Issue the multiplier command matching the last keyboard modifiers.
	void check_multiplier()
	{
		// Uses the same mapping as set_multiplier but never assigns multiplier itself. It only
		// sends the matching command to the parent when the new value differs from the current
		// one.
		int new_multiplier = 1;
		int command = -1;
		int modifiers = last_keyb_modifier;
		if (modifiers == 0) {
			command = -100;
			new_multiplier = 1;
		} else if (ALT(modifiers) && CTL(modifiers)) {
			command = -97;
			new_multiplier = 8;
		} else if (ALT(modifiers)) {
			command = -98;
			new_multiplier = 4;
		} else if (CTL(modifiers)) {
			command = -99;
			new_multiplier = 2;
		}
		if (new_multiplier != multiplier) {
			parent_jcm.do_command(command);
		}
	}


	public int getType() {
		return winType;
	}

	public void init() {}

	public boolean done()
	{
		return false;
	}

    public boolean le_init() {
		return false;
	}

    public boolean do_question() {
		return false;
	}

    public void special_function() {
	}

    public int read(String s) {
		return 0;
	}


	
// Handle command.
public void do_command(int command) {
}

// Get String For Window Title
public String getWinTitle()
{
	return new String("Inget");
}

// Character subroutines
public void handle_char(int the_char)
{
	unimplemented();
}

public void exit_editor()
{
	String msg = null;

	if(parent_jcm.checkForUnsaved()) {
		msg = new String("Drawing(s) have been edited!");
	}

	// msg stays null when nothing is unsaved, so the prompt then carries no warning. Only 'Y' or
	// 'y' ends the JVM, with status 0.
	char answer = getUserChar(jCadGConfig.string_constants[117], msg);

	if (Character.toUpperCase(answer) == 'Y') {
		System.exit(0);
	}
}

public void cursor_up()
{
	unimplemented();
}

public void cursor_down()
{
	unimplemented();
}

public void cursor_left()
{
	unimplemented();
}

public void cursor_right()
{
	unimplemented();
}

public void le_exit()
{
	unimplemented();
}

public void le_prev()
{
	unimplemented();
}

public void le_next()
{
	unimplemented();
}

public void  le_del_next()
{
	unimplemented();
}

public void le_insert()
{
	unimplemented();
}

public void le_preload()
{
	unimplemented();
}

public void le_line_end()
{
	unimplemented();
}

public void le_line_start()
{
	unimplemented();
}

public void le_clear()
{
	unimplemented();
}

public void le_alt_return()
{
	unimplemented();
}

public void le_del_prev()
{
	unimplemented();
}

// add property

public void plw_add_prop()
{
	unimplemented();
}

// Delete a property.
public void plw_del_prop()
{
	unimplemented();
}

// Copy properties
public void plw_copy()
{
	unimplemented();
}

// Paste properties
public void plw_paste()
{
	unimplemented();
}

// Set match, no match, nop
public void plw_set_match()
{
	unimplemented();
}

public void unimplemented()
{
	// Shared default body for every hook that this class does not handle.
	this.parent_jcm.showErrTxt(679);
}

// Modifier checks:

public boolean CTLALT(int modifiers) {
		// True only when both the ALT and CTRL bits are present in the mask.
		if (((modifiers & ActionEvent.ALT_MASK) != 0) && (((modifiers & ActionEvent.CTRL_MASK) != 0)))
			return true;
		else
			return false;
	}


public boolean ALT(int modifiers) {
		if ((modifiers & ActionEvent.ALT_MASK) != 0)
			return true;
		else
			return false;
	}

    public boolean CTL(int modifiers) {
		if ((modifiers & ActionEvent.CTRL_MASK) != 0)
			return true;
		else 
			return false;
	}


    /**
     * Linear scan in which the first property with an equal name wins. A null list or name gives
     * null, and every item's name must be non-null.
     */
    Property propByName(String name, PropertyList pl) {
		if (pl == null)
			return null;
		if (name == null)
			return null;
		int size = pl.getSize();
		Property p;
		for (int i = 0; i < size; i++){
			p = pl.getItem(i);
			if (p.name.equals(name))
				return p;
		}	
		return null;
	}

    /**
     * Same scan as propByName, but returns the position, or -1 when there is no match or the list
     * or name is null.
     */
    int propIndexByName(String name, PropertyList pl) {
		if (pl == null)
			return -1;
		if (name == null)
			return -1;
		int size = pl.getSize();
		Property p;
		for (int i = 0; i < size; i++){
			p = pl.getItem(i);
			if (p.name.equals(name))
				return i;
		}	
		return -1;
	}

	/**
	 * The name and the text strings are copied into new String objects and the other fields are
	 * assigned directly. p.ft must be non-null, because copyFText reads its fields.
	 */
	Property copyProperty(Property p)
	{
		Property p2 = new Property();

		p2.name = new String(p.name);
		p2.x = p.x;
		p2.y = p.y;
		p2.attached = p.attached;
		p2.ft = copyFText(p.ft);
		return p2;
	}

	FText copyFText(FText t)
	{
		FText ft = new FText();
		ft.just = t.just;
		ft.font = t.font;
		ft.layer = t.layer;
		ft.rotation = t.rotation;
		ft.scale = t.scale;
		ft.text = new String(t.text);
		return ft;
	}

// Distance between two points, truncated to int.
		
	public int getDistance(int x1, int y1, int x2, int y2)
	{
		// Euclidean distance, truncated toward zero by intValue. For example, (0,0) to (3,4) gives
		// 5, and (0,0) to (1,1) gives 1.414, which becomes 1.
		Double xa = new Double(((Integer) x1).doubleValue());
		Double ya = new Double(((Integer) y1).doubleValue());
		Double xb = new Double(((Integer) x2).doubleValue());
		Double yb = new Double(((Integer) y2).doubleValue());

		return (new Double(Math.pow(Math.pow((xb.doubleValue() - xa.doubleValue()), 2.0) +
									Math.pow((yb.doubleValue() - ya.doubleValue()), 2.0), 0.5))).intValue();
	}

// Single mouse buttons
public void	mouse_b_left()
{
	System.out.println("LEFT");
}

public void	mouse_b_center()
{
	System.out.println("CENTER");
}

// Right mouse button
public void	mouse_b_right()
	{
		parent_jcm.do_command(428);
	}

// Chorded buttons
public void	mouse_chord_lm()
{
	System.out.println("LM-chord");
}

public void	mouse_chord_lr()
{
	System.out.println("LR-chord");
}

public void	mouse_chord_mr()
{
	System.out.println("MR-chord");
}

public void mousePressed(MouseEvent event)
	{

		int modifiers = event.getModifiers();
		int command = 0;
		// In AWT, BUTTON2_MASK has the same value as ALT_MASK. Clearing it unless button 2 was
		// really pressed keeps an Alt-held left or right press from being read as a center press.
		if (event.getButton() != MouseEvent.BUTTON2)	// BUTTON2_MASK is also the Alt key
			modifiers &= ~MouseEvent.BUTTON2_MASK;

//  Determine which button is pressed
		if (mouse_stat == 0) {	// First button down.
			if ((modifiers & event.BUTTON1_MASK) > 0)
				mouse_stat = MS_LEFT;
			else if ((modifiers & event.BUTTON2_MASK) > 0)
				mouse_stat = MS_CENTER;
			else if ((modifiers & event.BUTTON3_MASK) > 0)
				mouse_stat = MS_RIGHT;

			if (mouse_stat != 0) {
				// Start timer thread for possible chording.
				new jcMouseChordThread(this).start();
				return;
			}
		} // Button 1
 		// A second press while a button is recorded is a chord: left+center gives 165, left+right
 		// 166 and center+right 167. Resetting mouse_stat afterwards means neither the chord thread
 		// nor the release issues anything more.
 		if ((mouse_stat & MS_LEFT) != 0) {
			if ((modifiers & event.BUTTON2_MASK) > 0)
				command = 165;
			else if ((modifiers & event.BUTTON3_MASK) > 0)
				command = 166;
		}
		// Button 2
 		if ((mouse_stat & MS_CENTER) != 0) {
			if ((modifiers & event.BUTTON1_MASK) > 0)
				command = 165;
			else if ((modifiers & event.BUTTON3_MASK) > 0)
				command = 167;
		}
		// Button 3
 		if ((mouse_stat & MS_RIGHT) != 0) {
			if ((modifiers & event.BUTTON1_MASK) > 0)
				command = 166;
			else if ((modifiers & event.BUTTON2_MASK) > 0)
				command = 167;
		}
		mouse_stat = 0;
		if (command != 0)
			parent_jcm.do_command(command);
	}

	public void mouseReleased(MouseEvent event)
	{

		int modifiers = event.getModifiers();
		int command = 0;

		// A release issues 162, 163 or 164 only while that button is still recorded, which means
		// before the chord thread fired. It then clears mouse_stat, so the pending thread finds
		// nothing to do.
		if (((modifiers & event.BUTTON1_MASK) != 0) && ((mouse_stat & MS_LEFT) != 0))
            command = 162;
		if (((modifiers & event.BUTTON2_MASK) != 0) && ((mouse_stat & MS_CENTER) != 0))
            command = 163;
		if (((modifiers & event.BUTTON3_MASK) != 0) && ((mouse_stat & MS_RIGHT) != 0))
            command = 164;
		mouse_stat = 0;
		if (command != 0)
			parent_jcm.do_command(command);
	}

	public void mouseExited(MouseEvent event)
	{
	}

	public void mouseEntered(MouseEvent event)
	{
	}

	public void mouseClicked(MouseEvent event)
	{
	}

	public void mouseDragged(MouseEvent event)
	{
	}

	public void mouseMoved(MouseEvent event)
	{
	}

	public void keyPressed(KeyEvent event) {
	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}

	public void txlate2cmd(MouseEvent event) {
	}


public String getUserString(String question, String warning, String oldVal)
{
	if (parent_jcm == null) {System.out.println("No Parent!!!"); return null;}
	// The prompt, warning and old value travel to the parent through its fields, and command 2000
	// is expected to fill le_response. Clearing le_response first keeps a stale answer from being
	// returned, so null means no answer.
	parent_jcm.le_question = question;
	parent_jcm.le_warning = warning;
	parent_jcm.le_oldVal = oldVal;
	parent_jcm.le_response = null; // reinitialize result

	parent_jcm.do_command1(2000);
	if (parent_jcm.le_response != null)
		return new String(parent_jcm.le_response);
	else 
		return null;
}

public char getUserChar(String question, String warning)
{
	if (parent_jcm == null) {System.out.println("No Parent!!!"); return (char) 0;}
	parent_jcm.le_question = question;
	parent_jcm.le_warning = warning;
	// Zero is reset in first, so a zero return means command 2003 set no answer.
	parent_jcm.le_response_char = (char) 0; // reinitialize result

	parent_jcm.do_command1(2003);
	return parent_jcm.le_response_char;
}

public String jcFont2Text(int t)
{
	String teken = new String("");

	// Values 0 to 9 become digits and values from 10 upward become letters. For example, 10 gives
	// "A" and 12 gives "C", while a negative value such as -1 gives "-1".
	if (t <= 9) 
		teken += t;
	else
		teken += (char) ((int) 'A' + t - 10);
	return teken;
}

public int jcChar2Font(char c)
{
	// Reverses jcFont2Text without a range check: '7' gives 7 and 'c' gives 12. Other characters
	// give out-of-range numbers that fontIsOK then rejects.
	c = Character.toUpperCase(c);
	if ((c >= '0') && (c <= '9'))
		return (int) c - '0';
	else
		return (int) c - 'A' + 10;
}

public boolean fontIsOK(int font)
{
	// The font is rejected when it is outside the configured fonts array or its slot there is
	// null. Error text 534 is shown before returning false.
	if ((font < 0) || (font >= Array.getLength(jCadMain.gconfig.fonts))
	    || (jCadMain.gconfig.fonts[font] == null)) {
		parent_jcm.showErrTxt(534);
		return false;
	}
	return true;
}

}
