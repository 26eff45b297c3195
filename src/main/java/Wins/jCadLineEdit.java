/*
 * Runs a blocking question session: do_question or getChar resets the shared buffer, shows a
 * dialog and parks the calling thread on this object's monitor until finish sets finished and
 * wakes it. keyPressed turns keys into numeric codes for parent_jcm.do_command, while handle_char
 * and the le_ methods edit le_buffer around le_pos and refresh the dialog's text field. After
 * waking, the buffer is copied into parent_jcm as the answer.
 */
package Wins;

import Dlgs.GenCharDialog;
import Dlgs.GenQDialog;

import java.awt.event.KeyEvent;

import unnamed.jCadMain;

// The line editor: answers the questions of getUserString and getUserChar.

public class jCadLineEdit extends jCadWinInfo {
	/**
	 * Static, so every instance shares one buffer; each question start empties it.
	 */
	public static String le_buffer = new String("");
	int le_pos;			// cursor position in le_buffer
	boolean le_overwrite;	// false = insert mode
	boolean char_mode;		// a single key answers
	boolean finished = true;
	GenQDialog qdlg;

	public jCadLineEdit(jCadMain p_jcm, int i) {
		super(p_jcm, i);
	}

	public String getWinTitle() {
		return new String("Line Edit");
	}

	public boolean do_question() {
		startQuestion(false);
		qdlg = new GenQDialog(parent_jcm, this, getWinTitle(),
			parent_jcm.le_question, parent_jcm.le_warning);
		qdlg.show();
		// The wait releases the monitor, so finish can run on the key-handling thread and wake
		// this one.
		waitForFinish();
		parent_jcm.le_response = new String(le_buffer);
		qdlg.dispose();
		qdlg = null;
		return true;
	}

	public void getChar() {
		startQuestion(true);
		GenCharDialog cdlg = new GenCharDialog(parent_jcm, this, getWinTitle(),
			parent_jcm.le_question, parent_jcm.le_warning);
		cdlg.show();
		waitForFinish();
		// Finishing with an empty buffer yields char 0 as the answer.
		if (le_buffer.length() > 0)
			parent_jcm.le_response_char = le_buffer.charAt(0);
		else
			parent_jcm.le_response_char = (char) 0;
		cdlg.dispose();
	}

	synchronized void startQuestion(boolean chars) {
		le_buffer = new String("");
		le_pos = 0;
		char_mode = chars;
		finished = false;
	}

	synchronized void waitForFinish() {
		// The loop re-waits after spurious wakeups and after swallowed interrupts until finished
		// is set.
		while (!finished) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
	}

	// Ends the open question (OK, Cancel, Enter).
	public synchronized void finish() {
		finished = true;
		notifyAll();
	}

	void showBuffer() {
		if (qdlg != null) qdlg.textfield.addText(le_buffer, 0);
	}

	public void keyPressed(KeyEvent e) {
		int code = -1;
		int mod = e.getModifiers();
		char lchar = e.getKeyChar();
		last_keyb_modifier = mod;

		switch (e.getKeyCode()) {
		case KeyEvent.VK_ENTER:
			// Alt+Enter sends 746 and plain Enter sends 700.
			if (ALT(mod)) code = 746;
			else code = 700;
			break;
		case KeyEvent.VK_LEFT:		code = 702; break;
		case KeyEvent.VK_RIGHT:		code = 703; break;
		case KeyEvent.VK_DELETE:	code = 705; break;
		case KeyEvent.VK_INSERT:	code = 707; break;
		case KeyEvent.VK_UP:		code = 709; break;
		case KeyEvent.VK_END:		code = 714; break;
		case KeyEvent.VK_HOME:		code = 715; break;
		case KeyEvent.VK_ESCAPE:	code = 720; break;
		case KeyEvent.VK_BACK_SPACE:	code = 748; break;
		default:
			// Only printable ASCII from 0x20 to 0x7e is sent, as its own value; other keys send
			// nothing.
			if (lchar >= 0x20 && lchar <= 0x7e) code = lchar;
			break;
		}

		if (code != -1) parent_jcm.do_command(code);

		e.consume();
	}

	public void handle_char(int the_char) {
		if (char_mode) {
			// In char mode the first character ends the question at once.
			le_buffer = String.valueOf((char) the_char);
			finish();
			return;
		}
		// Overwrite replaces the character at the cursor but appends at the end: "abc" at pos 1
		// with 'X' gives "aXc", insert mode gives "aXbc", and pos becomes 2 either way.
		int skip = (le_overwrite && le_pos < le_buffer.length()) ? 1 : 0;
		le_buffer = le_buffer.substring(0, le_pos) + (char) the_char
			+ le_buffer.substring(le_pos + skip);
		le_pos++;
		showBuffer();
	}

	public void le_exit() {
		finish();
	}

	public void le_alt_return() {
		finish();
	}

	public void le_prev() {
		if (le_pos > 0) le_pos--;
	}

	public void le_next() {
		if (le_pos < le_buffer.length()) le_pos++;
	}

	public void le_del_prev() {
		if (le_pos == 0) return;
		// Removes the character left of the cursor: "abc" at pos 2 becomes "ac" at pos 1.
		le_buffer = le_buffer.substring(0, le_pos - 1) + le_buffer.substring(le_pos);
		le_pos--;
		showBuffer();
	}

	public void le_del_next() {
		if (le_pos >= le_buffer.length()) return;
		le_buffer = le_buffer.substring(0, le_pos) + le_buffer.substring(le_pos + 1);
		showBuffer();
	}

	public void le_line_start() {
		le_pos = 0;
	}

	public void le_line_end() {
		le_pos = le_buffer.length();
	}

	public void le_insert() {
		le_overwrite = !le_overwrite;
	}

	public void le_preload() {
		if (parent_jcm.le_oldVal == null) return;
		le_buffer = new String(parent_jcm.le_oldVal);
		// The cursor goes to the end so typing appends to the old value.
		le_pos = le_buffer.length();
		showBuffer();
	}

	public void le_clear() {
		le_buffer = new String("");
		le_pos = 0;
		showBuffer();
	}
}
