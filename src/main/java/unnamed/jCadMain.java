/*
 * Main frame of a CAD editor: it builds the canvas, status fields, menus and a set of editor
 * window objects, then turns mouse, key and menu input into work for them. Mouse and key events
 * are forwarded to whichever window object is current. Menu picks go through do_command onto a
 * queue handled by a command thread that the constructor starts with this frame, and do_command1
 * maps each numeric code onto a method of the current, drawing, canvas or component window.
 * Switching windows keeps a bounded history stack so the previous window can be restored. Much
 * state is static and shared, so main must set the home and working directories before
 * constructing the frame, and window must be set before switch_window or updateWindowTitle run.
 */
package unnamed;

import Cmd.jcCmdQueue;
import Cmd.jcCmdThread;

import Conf.jCadConst;
import Conf.jCadGConfig;

import Draw.jCadCanvas;

import Structs.LibEntry;
import Structs.LibFile;

import Lists.jCadMenuList;
import Lists.jCadMenuListItem;

import Misc.jCadMenuItem;
import Misc.jcClistItem;

import Structs.ErrMsg;

import Wins.jCadCanvasWin;
import Wins.jCadCompEditWin;
import Wins.jCadDrwEditWin;
import Wins.jCadLineEdit;
import Wins.jCadListWin;
import Wins.jCadOptEditWin;
import Wins.jCadPropListWin;
import Wins.jCadPropWin;
import Wins.jCadStartUpWin;
import Wins.jCadWinInfo;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.print.PageFormat;
import java.io.DataInputStream;
import java.io.File;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class jCadMain extends JFrame implements MouseListener,
	MouseMotionListener, ActionListener, KeyListener,
	ComponentListener, FocusListener, AWTEventListener {

	/**
	 * Base directory for the icon image and the graphics configuration; main sets it from a
	 * JCADHOME= argument and otherwise uses ".".
	 */
	public static String jCadHome;
	public static String version = "0.30";
	public static String pname = "jCad Version " + version;
	public static String build = "Build 2002-11-04";
	/**
	 * Working directory taken from a CURDIR= argument; the constructor falls back to the user.dir
	 * system property when it is null or empty.
	 */
	public static String curdir;
	public PageFormat lastPageFmt;

	/**
	 * While true, eventDispatched leaves key events alone, so a standard dialog gets its keys
	 * instead of the current window.
	 */
	public boolean stdKbdDialogOpen;
	static jCadMain window;
	private boolean inAnApplet = false;
	private FileDialog filedialog;

	public JTextField le, lineLInfo, posInfo, lineWInfo;

	private final int MAX_LE_ARG = 10;
	/**
	 * Replacement texts for %n placeholders in error messages, indices 0 to MAX_LE_ARG-1; each
	 * starts as "arg" plus its index.
	 */
	private String[] le_arg;
	public Date date;

	static jCadDrwEditWin schWinInfo;
	static jCadDrwEditWin layWinInfo;

	/**
	 * drwWI is the last schematic or layout editor switched to, canWI the last drawing or
	 * component editor, and curWI the window that gets all input; switching to options, properties
	 * or the line editor changes only curWI, so drawing commands still reach the last drawing.
	 */
	public static jCadDrwEditWin drwWI;
	public static jCadCompEditWin compWinInfo;
	static jCadOptEditWin optInfo;
	static jCadPropWin propInfo;
	static jCadPropListWin propListInfo;
	static jCadLineEdit leWinInfo;
	public static jCadWinInfo curWI;
	public static jCadCanvasWin canWI;

	/* for switching back to previous windows */
	static jCadWinInfo[] WIstack;
	/**
	 * History of earlier current windows, at most WINSTACK_MAX deep; WIstack_num counts the filled
	 * slots from index 0, and the newest entry sits just below it.
	 */
	public static final int WINSTACK_MAX = 8;
	static int WIstack_num;

	private Toolkit tk;
	public jcCmdQueue jccq;
	public jcCmdThread jcct;

	/**
	 * List window, non-null only between startListWin and stopListWin; any key press closes it.
	 */
	jCadListWin jclw;
	/**
	 * Set by the focus callbacks; mouseClicked ignores clicks while it is false.
	 */
	boolean hasFocus = false;

	public Robot jcRobot;

	/**
	 * Position of the last mouse press on the canvas, where showMenu opens the popup menu.
	 */
	public int lastMouseX = 0, lastMouseY = 0;
	public static jCadGConfig gconfig;
	static int error;

	PopupMenu complistPM;
	PopupMenu PMlev1;
	MenuBar MBlev1;
	Menu barMenu;
	/**
	 * Window mask the menu was last built for; buildMenu skips rebuilding while the mask is
	 * unchanged.
	 */
	static int lastmask = 0;
	/**
	 * Startup or about window; it is non-null while shown, and the next mouse press disposes it.
	 */
	static jCadStartUpWin jcsw;
	// menus
	Menu MyMenu;
	MenuItem OpenItem, ExitItem;
	File myfile;

	DataInputStream stream;
	public jCadCanvas canvas;
	String newName = "";
	static int sav_cmd;
	public String le_oldVal, le_question, le_response, le_warning;
	public char le_response_char;

	/**
	 * Menu picks carry their work in the item: type 'A' items queue a numeric command, 'M' items
	 * pass a macro string, and component list items hold library file and entry indices that are
	 * looked up in drwWI's library list and added to the canvas window.
	 */
	public void actionPerformed(ActionEvent e) {
		String s = e.getActionCommand();
		Object source = e.getSource();

		if (source instanceof jCadMenuItem) {
			jCadMenuItem mi = (jCadMenuItem) source;
			if (mi.type == 'A') {
				do_command(mi.cmd);
			}
			if (mi.type == 'M') {
				do_macro(mi.cmdstr);
			}
			System.out.println("Action on: " + source.toString());
		} else if (source instanceof jcClistItem) {
			jcClistItem cli = (jcClistItem) source;
			System.out.println("adding fm lib: " + cli.file + " entry: "
				+ cli.entry);
			canWI.addNewComp(
				drwWI.lflist.getItem(cli.file).lelist.getItem(cli.entry));
		}

		if (source == MyMenu) {
			if (s == OpenItem.getLabel()) {
				if (filedialog == null) {
					filedialog = new FileDialog(this, "A File Dialog");
					filedialog.show();
				}
			} else if (s == ExitItem.getLabel()) {
				System.exit(0);
			}
		}
	}

	/**
	 * The press position is recorded first so a later popup opens here. If the startup or about
	 * window is showing, the press only closes it, raises this frame and is consumed, so it never
	 * reaches the editor.
	 */
	public void mousePressed(MouseEvent mE) {
		lastMouseX = mE.getX();
		lastMouseY = mE.getY();
		Component c = mE.getComponent();

		if(jcsw != null) {
			jcsw.dispose();
			jcsw = null;
			toFront();
			mE.consume();
			return;
		}

		if (c.equals(PMlev1))
			return; // popup is taking care of mouse now !

		curWI.mousePressed(mE);
	}

	/**
	 * Registered in the constructor for every key event in the application; unless a standard
	 * dialog is open, each one is sent to the matching key handler below and then consumed.
	 */
	public void eventDispatched(AWTEvent event) {
		if(!stdKbdDialogOpen && event instanceof KeyEvent) {
			KeyEvent e = (KeyEvent)event;
			int id = e.getID();

			if(id == KeyEvent.KEY_PRESSED) {
				keyPressed(e);
			}
			else if(id == KeyEvent.KEY_RELEASED) {
				keyReleased(e);
			}
			else if(id == KeyEvent.KEY_TYPED) {
				keyTyped(e);
			}

			e.consume();
		}
	}

	public void mouseReleased(MouseEvent mE) {
		Component c = mE.getComponent();

		if (c.equals(PMlev1))
			return; // popup is taking care of mouse now !

		curWI.mouseReleased(mE);
	}

	public void mouseExited(MouseEvent mE) {
		Component c = mE.getComponent();

		if (c != canvas)
			return;
	}

	public void mouseEntered(MouseEvent mE) {
		Component c = mE.getComponent();

		if (c != canvas)
			return;
	}

	public void mouseClicked(MouseEvent mE) {
		if(!hasFocus) return; // ignore mouse clicks when not focus

		Component c = mE.getComponent();

		if (c.equals(PMlev1))
			return; // popup is taking care of mouse now !

		curWI.mouseClicked(mE);
	}

	public void mouseDragged(MouseEvent mE) {
	}

	public void mouseMoved(MouseEvent mE) {
		curWI.mouseMoved(mE);
	}

	public void focusGained(FocusEvent e) {
		hasFocus = true;
	}
	public void focusLost(FocusEvent e) {
		hasFocus = false;
	}
	/**
	 * Any key press first closes an open list window, then the key goes to the current window.
	 */
	public void keyPressed(KeyEvent e) {
		if(jclw != null)
			stopListWin();

		curWI.keyPressed(e);
	}

	public void keyReleased(KeyEvent e) {
		curWI.keyReleased(e);
	}

	public void keyTyped(KeyEvent e) {
		curWI.keyTyped(e);
	}

	/**
	 * Repaints the startup window if it is shown, then sets the 2 bit of the drawing window's
	 * draw_info before repainting the canvas.
	 */
	public void componentResized(ComponentEvent e) {

		if(jcsw != null) jcsw.repaint();

		if(canvas !=null && drwWI != null) {
			drwWI.draw_info |= 2;
			canvas.repaint();
		}
	}

	public void componentShown(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentHidden(ComponentEvent e) {
		System.out.println("jCadMain: hidden");
	}

	/**
	 * Sleeps the calling thread; an interruption just ends the pause early. The constructor uses
	 * it while waiting for the startup window.
	 */
	void wait(int msec) {
		try {
			Thread.currentThread().sleep(msec);
		} catch (InterruptedException ex) {
		}
	}

	/**
	   Check if two string match using wildcards ! or *
	   works as follows:
	   if pattern has zero length only another zero length string will match
	*/
	public boolean stringMatches(String target, String pattern, boolean ignore) {
		// Wildcards are read from target and matched against pattern. Target is split at each * or
		// !, and each piece must appear in pattern in order; a * lets text be skipped before the
		// next piece, and a ! skips exactly one pattern character. Null and empty both count as
		// empty, and ignore compares both strings in upper case.
		int candidx, pleni, next, nextst, nextbn;
		String ele;
		boolean star, lastst;

		if (target == null || target.length() == 0) {
			if (pattern == null || pattern.length() == 0) {
				return true;
			}
			else {
				return false;
			}
		}

		if (pattern == null || pattern.length() == 0) {
			return false;
		}

		if (ignore) {
			pattern = pattern.toUpperCase();
			target = target.toUpperCase();
		}

		pleni = pattern.length();
		candidx = 0;
		star = lastst = false;
		next = 0;

		int ptr = 0;

		// Example "AB*CD" against "ABXXCD": the first piece "AB" ends at a * and must start at
		// index 0, so candidx becomes 2; the last piece "CD" follows a *, so lastIndexOf finds it
		// at 4, candidx becomes 6, equal to the length, and the result is true.
		do {
			/* Get sub pattern string */
			lastst = star;
			nextst = target.indexOf("*", next);
			nextbn = target.indexOf("!", next);

			if (nextst < 0 && nextbn < 0) {
				ele = target.substring(next);
				star = false;
				next = -1;
			}
			else if (nextst >= 0 && (nextbn < 0 || nextst < nextbn)) {
				ele = target.substring(next, nextst);
				star = true;
				next = nextst + 1;
			}
			else {
				ele = target.substring(next, nextbn);
				star = false;
				next = nextbn + 1;
			}

			// An empty piece, as with a leading * or two wildcards in a row, matches nothing and
			// leaves candidx where it is.
			if (ele.length() > 0) {
				/* Check if there is more pattern characters left */
				if (candidx >= pleni) {
					return false;
				}

				if (lastst && next < 0) {	/* last segment: at the end */
					// After a star, the final piece is anchored at the end of pattern by taking
					// its last occurrence, which must not lie before text already matched.
					ptr = pattern.lastIndexOf(ele);
					if (ptr < candidx) ptr = -1;
				}
				else {
					ptr = pattern.indexOf(ele, candidx);
				}

				/* pattern chars is NOT in string */
				if (ptr < 0) {
					return false;
				}

				/* if last star is false, match must start at beginning
					of pattern string */
				if (!lastst && ptr != candidx) {
					return false;
				}

				candidx = ptr + ele.length();

				/* if next is < 0 we have reached end of target string,
					and we must also be at end of pattern string to match */
				if (next < 0 && candidx != pleni) {
					return false;
				}
			}

			/* A Not bang "!" skips one pattern character */
			if (!star && nextbn >= 0 && next >= 0) {
				// Example "A!C" against "ABC": "A" matches at 0 so candidx is 1, the ! moves it to
				// 2, then "C" must start exactly at 2 and end at the length 3, so the strings
				// match.
				candidx++;
			}
		} while (next >= 0);

		/* if last star is false, we must be at end of pattern to match */
		if (!lastst && candidx != pleni) {
			return false;
		}

		return true;
	}

	/**
	 * Reuses the startup window class as an about box; only one exists at a time, and its key
	 * events also go to this frame.
	 */
	public void showAbout() {

		if(jcsw == null) {
			jcsw = new jCadStartUpWin(this, pname);
			jcsw.addKeyListener(this);
			jcsw.setLocation(200, 300);
			jcsw.show();
			jcsw.setInfo(build);
		}
	}

	/**
	 * Opens a list window that receives text through listText; its key presses go to this frame's
	 * key handlers, so any key closes it through keyPressed.
	 */
	public void startListWin() {
		
		jclw = new jCadListWin(this);
		jclw.addKeyListener(this);
		jclw.setLocation(100, 100);
		jclw.show();
	}

	/**
	 * Hands a running process to the list window; this is ignored when no list window is open.
	 */
	public void setProcessToAbort(Process p) {
		if(jclw != null) {
			jclw.setListWinProcess(p);
		}
	}

	/**
	 * Disposing the window and clearing the reference turns the other list-window methods into
	 * no-ops until the next startListWin.
	 */
	public void stopListWin() {

		if(jclw != null) {
			jclw.dispose();
		}
		jclw = null;
	}


	public void listText(String s) {
		if(jclw != null) {
			jclw.addText(s);
		}
	}

	public void allowListWinClose() {
		if(jclw != null) {
			jclw.allowClose();
		}
	}

	static String getCurDir() {
		return curdir;
	}

	/**
	 * Order matters here. The startup window is shown and awaited first so progress text can be
	 * written to it, gconfig is read before the canvas and menus that depend on it, and the
	 * command thread is started only after the window objects and status fields exist.
	 */
	public jCadMain() {

		setIconImage(Toolkit.getDefaultToolkit().getImage(
			jCadHome + "/jpgs/onlyc.jpg"));

		jcsw = new jCadStartUpWin(this, pname);
		jcsw.setLocation(200, 300);
		jcsw.show();

		while(!jcsw.drawn) wait(200);
		wait(300); // allow screen modifications to finish

		jcsw.setInfo("Reading gconfig...");
		wait(100);

		// From here on, every key event in the application also goes to eventDispatched.
		Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);

		lastPageFmt = new PageFormat();
		stdKbdDialogOpen = false;

		/* default to the working directory */
		if(curdir == null || curdir.length() == 0) {
			curdir = System.getProperties().getProperty("user.dir");
		}

		gconfig = new jCadGConfig(this);

		// Any nonzero code from setup is printed and ends the program.
		int setupErr = gconfig.setup(jCadHome);

		if(setupErr != 0) {
			System.out.println("Graphics configuration error " + setupErr);
			System.exit(0);
		}
		jcsw.setInfo("...done");

		try {
			// Robot creation can fail on some platforms; jcRobot then stays null.
			jcRobot = new Robot();
		} catch(AWTException e) {
			System.out.println("Robot = mouse movement, is not allowed on this platform");
			System.out.println(""+e);
		}

		le_arg = new String[MAX_LE_ARG];
		for(int i = 0; i < MAX_LE_ARG; i++) {
			le_arg[i] = new String("arg" + i);
		}

		addComponentListener(this);
		// The 800 by 600 canvas and the read-only status fields all send their mouse or key events
		// to this frame's handlers.
		canvas = new jCadCanvas(800, 600, this);
		canvas.addMouseListener(this);
		canvas.addMouseMotionListener(this);
		canvas.addKeyListener(this);
		canvas.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));

		Container w = getContentPane();
		w.add("Center", canvas);

		// The editor windows live for the whole run; the schematic editor starts out as the
		// current, drawing and canvas window.
		schWinInfo = new jCadDrwEditWin(this, jCadConst.WIN_TYPE_SCH);
		layWinInfo = new jCadDrwEditWin(this, jCadConst.WIN_TYPE_LAYOUT);
		compWinInfo = new jCadCompEditWin(this, jCadConst.WIN_TYPE_COMP);

		optInfo = new jCadOptEditWin(this, jCadConst.WIN_TYPE_OPTIONS);
		propInfo = new jCadPropWin(this, jCadConst.WIN_TYPE_PROPERTIES);
		propListInfo = new jCadPropListWin(this, jCadConst.WIN_TYPE_PROPLIST);

		drwWI = schWinInfo;
		canWI = schWinInfo;

	
		leWinInfo = new jCadLineEdit(this, jCadConst.WIN_TYPE_LINEEDIT);

		/* For switch back to previous window */
		curWI = schWinInfo;
		// The history starts empty, so an immediate switch back reports error 778.
		WIstack = new jCadWinInfo[WINSTACK_MAX];
		WIstack_num = 0;

		complistPM = new PopupMenu("List Menu");
		complistPM.addActionListener(this);
		canvas.add(complistPM);

		PMlev1 = new PopupMenu("Menu");
		PMlev1.addActionListener(this);
		canvas.add(PMlev1);

		MBlev1 = new MenuBar(); 
		barMenu = new Menu("Menu");
		barMenu.addActionListener(this);
		MBlev1.add(barMenu);

		// In popup mode the menu bar is never installed and menus appear only at the mouse;
		// otherwise buildMenu fills barMenu.
		if(!gconfig.usePopUp) setMenuBar(MBlev1);
		// ******************* end menus **************************

		int SaveFieldWidth = 40;

		Container pan = new JPanel();
		FlowLayout layout = new FlowLayout(FlowLayout.LEADING);
		layout.setHgap(1);
		layout.setVgap(1);
		pan.setLayout(layout);

		/* Line edit window */
		le = new JTextField("", SaveFieldWidth);
		le.setEditable(false);
		le.addKeyListener(this);
		Dimension d = le.getMinimumSize();
		d.width *= 3;
		le.setMaximumSize(d);


		/* Line width window */
		lineWInfo = new JTextField("", 5);
		lineWInfo.setEditable(false);
		lineWInfo.addKeyListener(this);

		/* Layer info window */
		lineLInfo = new JTextField("", 15);
		lineLInfo.setEditable(false);
		lineLInfo.addKeyListener(this);

		/* Cursor position window */
		posInfo = new JTextField("", 10);
		posInfo.setEditable(false);
		posInfo.addKeyListener(this);

		pan.add(le);
		pan.add(lineWInfo);
		pan.add(lineLInfo);
		pan.add(posInfo);
		lineLInfo.setBackground(Color.black);
		lineWInfo.setBackground(Color.black);
		le.setBackground(Color.black);
		posInfo.setBackground(Color.black);
		lineWInfo.setForeground(Color.white);
		lineLInfo.setForeground(Color.white);
		le.setForeground(Color.white);
		posInfo.setForeground(Color.white);
		w.add("South", pan);

		tk = getToolkit();

		date = new Date();

		jccq = new jcCmdQueue();
		jcct = new jcCmdThread(jccq, this);
		jcct.start();
		// Priority 6 is one above the normal thread priority of 5.
		jcct.setPriority(5 + 1);
		System.out.println("jcct priority is: " + jcct.getPriority());

		pack();
	}

	/**
	 * The current window is left through switched_fm, pushed on the history, and new_cwi becomes
	 * current. At 8 entries the array shifts left to drop the oldest, so the stack never
	 * overflows: a full [w0..w7] becomes [w1..w7, old current] with WIstack_num still 8.
	 */
	private static void switch_window(jCadWinInfo new_cwi) {
		jCadMain.curWI.switched_fm();
		if(WIstack_num == WINSTACK_MAX) {
			/* Drop first (oldest) element */
			for(int i = 0; i < WINSTACK_MAX - 1; i++) {
				WIstack[i] = WIstack[i + 1];
			}
			WIstack_num--;
		}

		WIstack[WIstack_num] = jCadMain.curWI;
		WIstack_num++;
		jCadMain.curWI = new_cwi;
		// drwWI and canWI change only for drawing editors and the component editor.
		if(jCadMain.curWI instanceof jCadDrwEditWin) {
			drwWI = (jCadDrwEditWin)jCadMain.curWI;
			canWI = (jCadCanvasWin)jCadMain.curWI;
		}
		if(jCadMain.curWI == compWinInfo) {
			canWI = (jCadCanvasWin)jCadMain.curWI;
		}
		window.setTitle(jCadMain.curWI.getWinTitle());
		jCadMain.curWI.switched_to();
	}

	/**
	 * Status text goes to the startup window while it is showing, and to the message line
	 * otherwise.
	 */
	public void printComment(String s) {

		if(jcsw != null) {
			jcsw.setInfo(s);
		}
		else if (le != null)
			le.setText(s);
	}

	/**
	 * Only indices 1 to 9 are stored; index 0 keeps "arg0", which malformed or out-of-range
	 * placeholders also use.
	 */
	public void setLeArg(int ix, String s) {
		if(ix > 0 && ix < MAX_LE_ARG) {
			le_arg[ix] = s;
		}
	}

	/**
	 * Looks up message ec in gconfig, expands its placeholders and shows it on the message line,
	 * coloured by level: 3 is red with two beeps, 2 is yellow with one beep, and anything else is
	 * white. A missing message only prints a note.
	 */
	public void showErrTxt(int ec) {
		int ix1, ix2, ix3;
		
		if(gconfig.errmsgs[ec] == null) {
			System.err.println("Bad ErrMsg: " + ec);
			return;
		}
		
		ErrMsg e = gconfig.errmsgs[ec];
		String txt = gconfig.errmsgs[ec].txt;

		/* replace %n with argument n */
		int from = 0;
		// Example: "File %1 bad" with le_arg[1] = "x.sch" gives "File x.sch bad". A % with no
		// digits parses an empty string, which throws, so arg 0 replaces the %. from then skips
		// past the inserted text, so a % inside it is not expanded again.
		while ((ix1 = txt.indexOf('%', from)) >= 0) {
			ix2 = ix1 + 1;
			while(ix2 < txt.length() && Character.isDigit(txt.charAt(ix2))) ix2++;
			try {
				ix3 = Integer.parseInt(txt.substring(ix1 + 1, ix2));
			}
			catch (NumberFormatException ex) {
				ix3 = 0;
			}
			// Indices of 10 or more also fall back to arg 0, keeping the array index in range;
			// "%12" yields le_arg[0].
			if (ix3 >= MAX_LE_ARG) ix3 = 0;
			txt = new String(txt.substring(0, ix1) + le_arg[ix3]
				+ txt.substring(ix2));
			from = ix1 + String.valueOf(le_arg[ix3]).length();
		}

		le.setText(txt);

		switch (e.lvl) {

			case 3:
				le.setForeground(Color.red);
				do_beep();
				do_beep();
				break;

			case 2:
				le.setForeground(Color.yellow);
				do_beep();
				break;

			default:
				le.setForeground(Color.white);
				break;
		}
	}

	/**
	 * Pops the newest history entry and makes it current, with the same drwWI and canWI updates as
	 * switch_window. Going back pushes nothing. It returns false and changes nothing when the
	 * history is empty.
	 */
	private boolean switch_window_back() {
		if(WIstack_num == 0) return false;
		curWI.switched_fm();
		WIstack_num--;
		curWI = WIstack[WIstack_num];
		if(curWI instanceof jCadDrwEditWin) {
			drwWI = (jCadDrwEditWin)curWI;
			canWI = (jCadCanvasWin)curWI;
		}
		if(curWI == compWinInfo) {
			canWI = (jCadCanvasWin)curWI;
		}

		curWI.switched_to();
		updateWindowTitle();

		return true;
	}


	public void do_beep() {
		tk.beep();
	}

	/**
	 * True when the schematic, layout or component editor has its edited flag set.
	 */
	public boolean checkForUnsaved() {

		if(schWinInfo.edited || layWinInfo.edited
			|| compWinInfo.edited) return true;

		return false;
	}

	public void updateWindowTitle() {

		window.setTitle(curWI.getWinTitle());
	}

	/**
	 * canWI's current layer indexes drwWI's colors and layer names, so the layer number must be
	 * valid for both.
	 */
	public void updateWidthnLayer() {

		lineWInfo.setText("" + canWI.current_width);
		lineLInfo.setForeground(drwWI.colors[canWI.current_layer]);
		lineLInfo.setText(canWI.current_layer + " "
			+ drwWI.LayerNames.vals[canWI.current_layer]);
	}

	/* Queues a command for the command thread */
	public void do_command(int cmd) {
		jccq.put(cmd);
		// The check and the interrupt run while holding jcct's monitor, and the interrupt happens
		// only when its sleeping flag is set, waking the command thread to read the queue.
		synchronized (jcct) { if(jcct.sleeping) jcct.interrupt(); }
	}

	/* Executes one command */
	public void do_command1(int cmd) {

		boolean ok = true;

		// Every command first refreshes the width and layer fields and clears the message line, so
		// earlier messages vanish.
		updateWidthnLayer();

		le.setText("");

		// Printable ASCII codes 0x20 to 0x7e go to the current window as typed characters; all
		// other codes go through the switch.
		if (cmd >= 0x20 && cmd <= 0x7e) {
			curWI.handle_char(cmd);
		}
		else {
			switch (cmd) {

				// Codes -100 to -97 set the current window's multiplier to 1, 2, 4 or 8.
				case -100:
					curWI.multiplier = 1;
					break;
				case -99:
					curWI.multiplier = 2;
					break;
				case -98:
					curWI.multiplier = 4;
					break;
				case -97:
					curWI.multiplier = 8;
					break;

				case 0x13:		/* Ctrl-S */
					System.exit(0);
					break;               
				// Mouse button and chord codes are 0x80 plus an offset; for example, the left
				// button is 0x80 + 0x22 = 162.
				case 0x80+0x22:		/* mouse l */
					curWI.mouse_b_left();
					break;               
				case 0x80+0x23:		/* mouse c */
					curWI.mouse_b_center();
					break;               
				case 0x80+0x24:		/* mouse r */
					curWI.mouse_b_right();
					break;               
				case 0x80+0x25:		/* mouse chord l+m */
					curWI.mouse_chord_lm();
					break;               
				case 0x80+0x26:		/* mouse chord l+r */
					curWI.mouse_chord_lr();
					break;               
				case 0x80+0x27:		/* mouse chord m+r */
					curWI.mouse_chord_mr();
					break;               

				// Targets follow the window roles: drwWI for operations on schematic or layout
				// only, canWI for those shared with the component editor, compWinInfo for
				// component editing, and curWI for the window that has input.
				case 213:
					drwWI.attach_comp(true);
					break;
				case 214:
					drwWI.delete_comp();
					break;
				case 215:
					compWinInfo.comp_point_attach();
					break;
				case 216:
					drwWI.comp_load();
					break;
				case 217:
					canWI.comp_delete();
					break;
				case 219:
					compWinInfo.comp_create();
					break;
				case 220:
					compWinInfo.comp_edit();
					break;
				case 221:
					drwWI.attach_point();
					break;
				case 222:
					canWI.move_closest_point();
					break;
				case 223:
					compWinInfo.comp_line();
					break;
				case 224:
					compWinInfo.comp_point_del();
					break;
				case 225:
					compWinInfo.comp_text_add();
					break;
				case 226:
					compWinInfo.comp_pin_add();
					break;
				case 227:
					compWinInfo.comp_pin_del();
					break;
				case 231:
					drwWI.startSigp();
					break;
				case 233:
					compWinInfo.comp_line_auto();
					break;
				case 234:
					drwWI.delete_point();
					break;
				case 236:
					drwWI.flipXY();
					break;
				case 237:
					compWinInfo.comp_circle_to_arc();
					break;
				case 238:
					compWinInfo.comp_circle();
					break;
				case 242:
					compWinInfo.comp_prop_attach();
					break;
				case 253:
					canWI.drop_attachment();
					break;
				case 254:
					curWI.exit_editor();
					break;
				case 261:
					drwWI.read_lib_system();
					break;
				case 262:
					drwWI.read_drawing();
					break;
				case 263:
					canWI.read_lib_local();
					break;
				case 271:
					drwWI.write_drawing();
					break;
				case 273:
					canWI.write_lib();
					break;
				case 281:
					canWI.group_define();
					break;
				case 282:
					canWI.group_attach();
					break;
				case 289:
					canWI.zoom_var_in();
					break;
				case 290:
					canWI.zoom_var_out();
					break;
				case 294:
					drwWI.reduce_grid();
					break;
				case 295:
					compWinInfo.comp_reduce_grid();
					break;
				case 296:
					canWI.draw_info |= 2;
					drwWI.testAllSigs();
					canvas.repaint();
					break;
				case 311:
					switch_window(compWinInfo);
					break;
				case 312:
					switch_window(propInfo);
					break;
				case 313:
					// Switching to the schematic editor while it is already current is refused
					// with error 778.
					if(curWI.getType() == jCadConst.WIN_TYPE_SCH) {
						showErrTxt(778);
						break;
					}
					switch_window(schWinInfo);
					break;
				case 314:
					showCList(drwWI);
					break;
				case 321:
					canWI.add_text();
					break;
				case 323:
					System.out.println("prop-create");
					drwWI.prop_create();
					break;
				case 324:
					System.out.println("prop-attach");
					drwWI.prop_attach();
					break;
				case 325:
					canWI.set_font();
					break;
				case 328:
					switch_window(optInfo);
					optInfo.activate();
					break;
				case 329:
					drwWI.find_next();
					break;
				case 330:
					drwWI.prop_find();
					break;
				case 344:
					canWI.set_layer();
					break;
				case 346:
					compWinInfo.comp_prop_create();
					break;
				case 353:
					drwWI.f2_dispatch();
					break;
				case 360:
					curWI.cursor_up();
					break;
				case 361:
					curWI.cursor_down();
					break;
				case 362:
					curWI.cursor_left();
					break;
				case 363:
					curWI.cursor_right();
					break;
				case 383:
					// With an empty history, error 778 is shown instead.
					if(switch_window_back() == false) {
						showErrTxt(778);
					}
					break;
				case 403:
					canWI.snap_to_grid();
					break;
				case 428:
					showMenu();
					break;
				case 480:
					drwWI.net_display_none();
					break;
				case 482:
					drwWI.net_display_all();
					break;
				case 486:
					canWI.move_abs();
					break;
				case 487:
					canWI.move_rel();
					break;
				case 494:
					drwWI.attach_comp(false);
					break;
				case 509:
					canWI.set_line_width();
					break;
				case 510:
					canWI.set_justify();
					break;
				case 595:
					canWI.attach_closest();
					break;
				case 622:
					if(curWI.getType() == jCadConst.WIN_TYPE_LAYOUT) {
						showErrTxt(778);
						break;
					}
					switch_window(layWinInfo);
					break;
				case 652:
					canWI.rotateAtt();
					break;
				case 670:
					drwWI.save_drawing();
					break;
				case 700:
					curWI.le_exit();
					break;
				case 702:
					curWI.le_prev();
					break;
				case 703:
					curWI.le_next();
					break;
				case 705:
					curWI.le_del_next();
					break;
				case 707:
					curWI.le_insert();
					break;
				case 709:
					curWI.le_preload();
					break;
				case 714:
					curWI.le_line_end();
					break;
				case 715:
					curWI.le_line_start();
					break;
				case 720:
					curWI.le_clear();
					break;
				case 746:
					curWI.le_alt_return();
					break;
				case 748:
					curWI.le_del_prev();
					break;
				case 890:
					drwWI.group_toggle();
					break;
				case 1000:
					// Goes back one window and then queues sav_cmd again, so it runs after the
					// return.
					switch_window_back();
					do_command(sav_cmd);
					break;

				case 2000:
					// The line editor is current while do_question runs; a second command thread
					// on the same queue runs for that span and is stopped afterwards, and then the
					// previous window is restored.
					switch_window(leWinInfo);
					jcCmdThread questionThread = new jcCmdThread(jccq, this);
					questionThread.start();
					curWI.do_question();

					questionThread.stoppit();
					switch_window_back();
					break;
				case 2001:
					curWI.special_function();
					break;

				case 2002:
					canWI.w_intermediate();
					break;
				case 2003:
					// Same pattern as code 2000, for reading a single character through
					// leWinInfo.getChar.
					switch_window(leWinInfo);
					jcCmdThread charThread = new jcCmdThread(jccq, this);
					charThread.start();
					leWinInfo.getChar();

					charThread.stoppit();
					switch_window_back();
					break;
				case 2004:
					canWI.ctlg_intermediate();
					break;
				case 2005:
					drwWI.simple_net();
					break;
				case 2006:
					drwWI.simple_bom();
					break;
				case 2007:
					drwWI.simple_print();
					break;
				case 2008:
					showAbout();
					break;
				case 2009:
					drwWI.run_spice();
					break;
				case 2010:
					drwWI.write_spice_cir();
					break;
				case 2011:
					drwWI.write_spice_sbc();
					break;
				case 2012:
					drwWI.write_spice_lib();
					break;
				case 2013:
					switch_window(propListInfo);
					break;
				case 2014:
					curWI.plw_add_prop();
					break;
				case 2015:
					curWI.plw_del_prop();
					break;
				case 2016:
					curWI.plw_copy();
					break;
				case 2017:
					curWI.plw_paste();
					break;
				case 2018:
					curWI.plw_set_match();
					break;
				case 2019:
					drwWI.renum_locs();
					break;
				case 2020:
					drwWI.print_page_setup();
					break;
				default:
					// Unknown codes are only reported on the message line.
					le.setText("Unknown command: " + cmd);
					break;
			}
		}

		if(ok == false) {
			showErrTxt(679);
		}
	}

	/**
	 * Macro items only echo their text on the message line.
	 */
	private void do_macro(String s) {
		le.setText("Do macro: " + s);
	}

	/**
	 * In menu bar mode only the bar's menu is rebuilt; in popup mode the popup opens at the last
	 * mouse press.
	 */
	private void showMenu() {
		buildMenu();
		if(gconfig.usePopUp) {
			PMlev1.show(canvas, lastMouseX, lastMouseY);
		}
	}

	/**
	 * The current window type indexes gconfig.winmasks, and that mask selects the menu entries. A
	 * mask equal to lastmask, including the starting 0, leaves the existing menu untouched, so
	 * moving between windows with the same mask does not rebuild it.
	 */
	private void buildMenu() {
		int wt = curWI.getType();
		int mask = gconfig.winmasks[wt];

		if (lastmask == mask) return;

		if(gconfig.usePopUp) {
			PMlev1.removeAll();
			addMenuItems(PMlev1, gconfig.menus, mask);
		}
		else {
			barMenu.removeAll();
			addMenuItems(barMenu, gconfig.menus, mask);
			// barMenu and its listener are added to the bar again after each rebuild.
			barMenu.addActionListener(this);
			MBlev1.add(barMenu);
		}

		lastmask = mask;
	}

	/**
	 * Builds one submenu per library file, with one item per entry; each item stores its file and
	 * entry indices, which actionPerformed resolves against drwWI when the item is picked. The
	 * popup opens at the drawing cursor converted to canvas coordinates.
	 */
	private void showCList(jCadDrwEditWin wi_drw) {
		complistPM.removeAll();

		int num_lf = wi_drw.lflist.getSize();

		for (int i = 0; i < num_lf; i++) {
			LibFile lf = wi_drw.lflist.getItem(i);

			Menu submenu = new Menu();
			submenu.setLabel(lf.filename);
			submenu.addActionListener(this);

			int num_le = lf.lelist.getSize();
			for (int j = 0; j < num_le; j++) {
				LibEntry le = lf.lelist.getItem(j);

				jcClistItem item = new jcClistItem(le.name);
				item.file = i;
				item.entry = j;

				item.addActionListener(this);
				submenu.add(item);
			}
			complistPM.add(submenu);
		}

		complistPM.show(canvas, wi_drw.draw2canvx(wi_drw.ccX),
			wi_drw.draw2canvy(wi_drw.ccY));
	}

	/**
	 * Adds every entry whose mask shares a bit with mask: 'A' entries become command items, 'M'
	 * entries macro items, and 'T' entries submenus filled recursively with the same mask. For
	 * example, mask 0x2 keeps an entry with mask 0x6 and drops one with mask 0x1.
	 */
	private void addMenuItems(Menu w, jCadMenuList menuList, int mask) {
		int listsize = menuList.getSize();

		for (int i = 0; i < listsize; i++) {
			jCadMenuListItem mli = menuList.getItem(i);

			if ((mli.mask & mask) == 0) continue;

			switch(mli.type) {
				case 'A':	{
							jCadMenuItem item = new jCadMenuItem(mli.text);
							item.cmd = mli.cmd;
							item.type = mli.type;

							item.addActionListener(this);
							w.add(item);
						} break;
				case 'M':	{
							jCadMenuItem item = new jCadMenuItem(mli.text);
							item.cmdstr = mli.cmdstr;
							item.type = mli.type;

							item.addActionListener(this);
							w.add(item);
						} break;
				case 'T':	{
							Menu sub = new Menu();
							sub.setLabel(mli.text);
							sub.addActionListener(this);
							addMenuItems(sub, mli.list, mask);
							w.add(sub);
						} break;
				default:
					System.out.println("Bad MenuListItem\n");
			}
		}
	}

	/**
	 * Adding 5 before integer division rounds to the nearest multiple of 10: 14 gives 19/10*10 =
	 * 10, and 15 gives 20.
	 */
	public static int getGridCoord(int v) {
		v += 5;         // round to the nearest multiple of 10
		return (v / 10) * 10;
	}

	/**
	 * Arguments of the form JCADHOME=path and CURDIR=path set the static directories; the name
	 * must come first, and an argument with nothing after the '=' is ignored. Both are set before
	 * the constructor, which reads them.
	 */
	public static void main(String[] args) {
		int len;
		int i, val;

		jCadHome = new String(".");
		len = args.length;
		for (i = 0; i < len; i++) {
			if (args[i].startsWith("JCADHOME") && (val = args[i].indexOf("=")) > 0 && args[i].length() > val + 1) {
				jCadHome = new String(args[i].substring(val + 1));
				System.out.println("System: " + jCadHome);
			}
			if (args[i].startsWith("CURDIR") && (val = args[i].indexOf("=")) > 0 && args[i].length() > val + 1) {
				curdir = args[i].substring(val + 1);
			}
		}


		// window is assigned only after construction; switch_window and updateWindowTitle use it
		// to set the title.
		window = new jCadMain();
		window.inAnApplet = false;

		window.setTitle(curWI.getWinTitle());
		window.pack();
		window.show();

		/* make sure window is on top */
		if(jcsw != null) jcsw.toFront();
	}
}
