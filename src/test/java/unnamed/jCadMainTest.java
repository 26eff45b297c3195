/*
 * Starts the real program once and drives it end to end, alongside direct checks of parsers,
 * writers, printing and geometry. start launches jCadMain.main with the jcadhome home folder and
 * copies div.drw into a fresh temporary folder that the tests write into. All tests share that one
 * running instance, its static windows and its configuration. They issue commands through
 * do_command and synthetic key events, answer questions through the line editor, and wait with
 * idle until the command queue is empty and the line editor is no longer current. Several tests
 * put the shared state they change back as they finish.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Conf.jCadGConfigRoutines;
import Cmd.jcCmdQueue;
import Hcomp.HWCompiler;
import Lists.LibEntryList;
import Structs.Comp;
import Structs.LibEntry;
import Structs.LocalPin;
import Structs.MinMaxCoords;
import Structs.PinDesc;
import Structs.Property;
import Structs.SignalPoint;
import Lists.LocalPinList;
import Lists.SignalPointList;
import Misc.jCadWritePltRoutines;
import Misc.miscRoutines;
import NET.NETComp;
import NET.NETPin;
import NET.NETPrefs;
import NET.NETProp;
import NET.NETSig;
import NET.NETinfo;
import Structs.ErrMsg;
import Misc.jCadReadRoutines;
import WDP.WDPComp;
import WDP.WDPPin;
import WDP.WDPProp;
import WDP.WDPSig;
import WDP.WDPinfo;
import Draw.jcPagePrinter;
import Wins.jCadDrwEditWin;
import Wins.jCadWinInfo;
import simul.spiceHandler;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.print.Printable;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the program as it starts (home folder jcadhome) and drives it through its commands. */
public class jCadMainTest {
	/**
	 * Temporary folder shared by all tests; divider reads div.drw from it, so the .wdp, .net,
	 * .bom, .cir and .sbc outputs land beside it.
	 */
	static File dir;

	@BeforeClass
	public static void start() throws Exception {
		// The home folder is given relative to the working directory, as the library test's path
		// jcadhome/lib/std.lib also assumes.
		jCadMain.main(new String[] {"JCADHOME=jcadhome"});
		dir = Files.createTempDirectory("jcad").toFile();
		Files.copy(new File("src/test/resources/div.drw").toPath(),
			new File(dir, "div.drw").toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	static void waitFor(java.util.function.BooleanSupplier c) throws Exception {
		// Polls up to 300 times at 50 ms, about 15 seconds, then checks once more so a condition
		// met during the last sleep still passes.
		for (int i = 0; i < 300 && !c.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue("timed out", c.getAsBoolean());
	}

	static void key(int code, char c, int mod) {
		// Calls keyPressed directly with the canvas as source, so the key is handled on the test
		// thread instead of going through the AWT event queue.
		jCadMain.window.keyPressed(new KeyEvent(jCadMain.window.canvas, KeyEvent.KEY_PRESSED,
			System.currentTimeMillis(), mod, code, c));
	}

	static Frame lineEditFrame() {
		// Any showing frame other than the main window titled Line Edit counts; null means the
		// dialog is not up yet, which waitFor polls on.
		for (Frame f : Frame.getFrames()) if (f != jCadMain.window && f.isShowing() && f.getTitle().equals("Line Edit")) return f;
		return null;
	}

	static void command(int cmd) throws Exception {
		jCadMain.window.do_command(cmd);
	}

	static void idle() throws Exception {
		// Idle means no queued command and the line editor not current; the extra 200 ms allows
		// for work the last command started after the queue emptied.
		waitFor(() -> jCadMain.window.jccq.getNum() == 0 && jCadMain.curWI != jCadMain.leWinInfo);
		Thread.sleep(200);
	}

	/* runs a command and types the answer to its question in the line editor */
	static void answer(int cmd, String s) throws Exception {
		command(cmd);
		// Keys are sent only once the line editor is current, so they are taken as the answer.
		waitFor(() -> jCadMain.curWI == jCadMain.leWinInfo);
		for (char c : s.toCharArray()) key(KeyEvent.VK_UNDEFINED, c, 0);
		key(KeyEvent.VK_ENTER, '\n', 0);
		idle();
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	/* reads div.drw into the schematic window and saves it (.drw, .wdp, .plt) */
	static jCadDrwEditWin divider() throws Exception {
		jCadDrwEditWin w = jCadMain.schWinInfo;
		// read is expected to return 1 here; the saved .wdp is what the netlist and truncated-file
		// tests read back.
		assertEquals(1, w.read(new File(dir, "div.drw").getPath()));
		w.save_drawing();
		return w;
	}

	@Test
	public void lineWidthIsTypedAndEditedInTheLineEditor() throws Exception {
		// Key o asks for the line width: typing 2, x, 5 gives 2x5; Left puts the cursor before 5,
		// Backspace removes x, and Enter answers 25.
		key(KeyEvent.VK_O, 'o', 0);
		waitFor(() -> jCadMain.curWI == jCadMain.leWinInfo);
		key(KeyEvent.VK_UNDEFINED, '2', 0);
		key(KeyEvent.VK_UNDEFINED, 'x', 0);
		key(KeyEvent.VK_UNDEFINED, '5', 0);
		key(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED, 0);
		key(KeyEvent.VK_BACK_SPACE, '\b', 0);
		key(KeyEvent.VK_ENTER, '\n', 0);
		idle();
		assertEquals("25", jCadMain.window.lineWInfo.getText());
	}

	/* two threads on one command queue, as the command and question threads are */
	@Test(timeout = 20000)
	public void commandQueueLosesNoCommandBetweenThreads() throws Exception {
		final jcCmdQueue q = new jcCmdQueue();
		final int n = 200000;
		Thread t = new Thread() {
			public void run() {
				// Numbers 1 to n are put in order; a false return means the queue did not take the
				// number, so the same one is retried after yielding.
				for (int i = 1; i <= n; i++) while (!q.put(i)) Thread.yield();
			}
		};
		t.start();
		long sum = 0;
		int got = 0, c;
		while (got < n) {
			// Only positive values are items, so a get of zero or less reads as empty; the loop
			// also ends once the producer is done and the queue drained, so a lost item fails the
			// sum instead of hanging.
			if ((c = q.get()) > 0) { sum += c; got++; }
			else if (!t.isAlive() && q.getNum() == 0) break;
		}
		t.join();
		// With n = 200000 the expected sum n(n+1)/2 is 20,000,100,000, beyond int range, hence the
		// long arithmetic.
		assertEquals((long) n * (n + 1) / 2, sum);
		assertEquals(0, q.getNum());
	}

	@Test(timeout = 10000)
	public void messagesTakeTheirArgumentsOnce() {
		jCadMain jcm = jCadMain.window;
		ErrMsg e = new ErrMsg();
		e.txt = "Name %1";
		// Slot 3000 is borrowed for a test message and set back to null at the end.
		jCadMain.gconfig.errmsgs[3000] = e;
		jcm.setLeArg(1, "x%1");
		jcm.showErrTxt(3000);
		// The argument x%1 is inserted once; its own %1 is not expanded again.
		assertEquals("Name x%1", jcm.le.getText());
		e.txt = "Name %12";
		jcm.showErrTxt(3000);
		assertEquals("Name arg0", jcm.le.getText());
		jCadMain.gconfig.errmsgs[3000] = null;
	}

	/* a config.g that ends before a section it needs is an error, not a crash */
	@Test
	public void configEndingEarlyIsAnError() throws Exception {
		FileWriter fw = new FileWriter(new File(dir, "config.g"));
		fw.write("CONFIG.G\n411\n");
		fw.close();
		// setup reports 1 for a file that stops after its version; the version it already read,
		// 411, matches the home configuration's, so later tests still see 411.
		assertEquals(1, new jCadGConfigRoutines().setup(jCadMain.gconfig, dir.getPath()));
		assertEquals("411", jCadMain.gconfig.version);
	}

	@Test
	public void cancelledDesignQuestionIsAnEmptyAnswer() throws Exception {
		command(622);			/* layout window: no drawing file */
		idle();
		command(2005);
		waitFor(() -> lineEditFrame() != null);
		Button cancel = findButton(lineEditFrame(), "Cancel");
		// Cancel is triggered by dispatching an action event straight to the button; the answer
		// then reads as empty and the line editor shows message 408's text.
		cancel.dispatchEvent(new ActionEvent(cancel, ActionEvent.ACTION_PERFORMED, "Cancel"));
		idle();
		assertEquals("", jCadMain.window.le_response);
		assertEquals(jCadMain.gconfig.errmsgs[408].txt, jCadMain.window.le.getText());
		command(313);
		idle();
	}

	static Button findButton(Container c, String label) {
		// Depth-first over nested containers; the first button with this exact label wins, and
		// null comes back if there is none.
		for (Component k : c.getComponents()) {
			if (k instanceof Button && ((Button) k).getLabel().equals(label)) return (Button) k;
			if (k instanceof Container) {
				Button b = findButton((Container) k, label);
				if (b != null) return b;
			}
		}
		return null;
	}

	@Test
	public void homeConfigMenusAndFontsAreRead() {
		assertEquals("411", jCadMain.gconfig.version);
		assertTrue(jCadMain.gconfig.menus.getSize() > 5);
		assertNotNull(jCadMain.gconfig.fonts[0]);
		assertNotNull(jCadMain.gconfig.fonts[1].cdef['R']);
		assertNotNull(jCadMain.gconfig.fonts[10]);
		assertEquals(1, jCadMain.gconfig.BOMprefs.getSize());
		assertTrue(jCadMain.gconfig.spicecmd.startsWith("ngspice"));
	}

	@Test
	public void numbersAreReadToTheLineEnd() throws Exception {
		// The returned array holds the count first: 12 -3 gives 2 numbers, 12 at index 1 and -3 at
		// index 2, and the trailing blank adds none.
		int[] v = miscRoutines.getNumbers("12 -3 ", " ");
		assertEquals(2, v[0]);
		assertEquals(-3, v[2]);
		assertEquals(0, miscRoutines.readNumbers(new BufferedReader(new StringReader("")), " ")[0]);
	}

	@Test
	public void standardLibraryHasPartsWithPinsAndProperties() throws Exception {
		LibEntryList lel = new LibEntryList();
		BufferedReader br = new BufferedReader(new FileReader("jcadhome/lib/std.lib"));
		new jCadReadRoutines().readLibFileEntries(br, lel);
		br.close();
		assertEquals(5, lel.getSize());
		LibEntry r = lel.getItem(1);
		assertEquals("R", r.name);
		assertEquals(2, r.pdescs.getSize());
		assertEquals("LOC", r.props.getItem(0).name);
		assertEquals("R", r.props.getItem(0).ft.text);
		assertEquals("TITLE BLOCK", lel.getItem(0).name);
	}

	@Test
	public void libraryOfFiftyEntriesIsRead() throws Exception {
		// replace gives each copy of this entry its own name, E0 to E49, and the file ends with
		// one more semicolon line after the 50 entries.
		String entry = "JCAD-LIBENTRY\n1\nE\nC#I0 0\n1\n#V10 0\n;\n;\n;\n;\n;\n";
		File f = new File(dir, "big.lib");
		FileWriter fw = new FileWriter(f);
		for (int i = 0; i < 50; i++) fw.write(entry.replace("\nE\n", "\nE" + i + "\n"));
		fw.write(";\n");
		fw.close();
		LibEntryList lel = new LibEntryList();
		BufferedReader br = new BufferedReader(new FileReader(f));
		assertTrue(new jCadReadRoutines().readLibFileEntries(br, lel));
		br.close();
		assertEquals(50, lel.getSize());
	}

	@Test
	public void netlistAndBillOfMaterialsOfTheDivider() throws Exception {
		jCadDrwEditWin w = divider();
		String design = new File(dir, "div.drw").getPath();
		// The .drw path is accepted as the design: getFiles swaps its extension for .wdp, and the
		// netlist is written beside it as div.net.
		HWCompiler hwc = new HWCompiler(jCadMain.gconfig, design, w, jCadMain.window);
		assertEquals(0, hwc.getFiles());
		assertEquals(0, hwc.compile(1));
		String net = read(new File(dir, "div.net"));
		// Pin 1 of V1 lies on the automatic signal %0% and pin 2 on 0; R2 sits between %1% and 0.
		assertTrue(net, net.contains("LOC=V1;") && net.contains(" 1=%0%;\n 2=0;"));
		assertTrue(net, net.contains("LOC=R2;") && net.contains(" 1=%1%;\n 2=0;"));

		hwc = new HWCompiler(jCadMain.gconfig, design, w, jCadMain.window);
		// Mode 2 reads bp for the extension and for the BOM writer, so bp must be set before
		// compile; this preference writes div.bom.
		hwc.bp = jCadMain.gconfig.BOMprefs.getItem(0);
		assertEquals(0, hwc.getFiles());
		assertEquals(0, hwc.compile(2));
		String bom = read(new File(dir, "div.bom"));
		// The two 1k resistors come out as one row of quantity 2, and V1 as a row of its own.
		assertTrue(bom, bom.contains("2    R1,R2                RESISTOR         1k"));
		assertTrue(bom, bom.contains("1    V1                   VSOURCE          10"));
	}

	/* a SIZE that is not a number is an error of the compile, which goes on */
	@Test
	public void netlistCountsABadSizeAsAnError() throws Exception {
		jCadDrwEditWin w = divider();
		Property p = new Property();
		p.name = "SIZE";
		p.ft.text = "two";
		Comp r1 = w.drwi.clist.getItem(2);
		// The bad SIZE is on component 2 only while the wiring data is filled and is then removed,
		// so the shared drawing stays as read.
		r1.props.addItem(p);
		WDPinfo wdp = new WDPinfo(jCadMain.gconfig);
		wdp.fillFmDwg(w.drwi);
		r1.props.removeElement(p);
		assertEquals(0, wdp.writeWDPFile(new File(dir, "sz").getPath()));
		HWCompiler hwc = new HWCompiler(jCadMain.gconfig, new File(dir, "sz").getPath(), w, jCadMain.window);
		assertEquals(0, hwc.getFiles());
		// compile returns errors plus warnings plus fatals: the unparsable SIZE adds exactly one,
		// yet the netlist is still written with R2 in it.
		assertEquals(1, hwc.compile(1));
		assertTrue(read(new File(dir, "sz.net")).contains("LOC=R2;"));
	}

	/* pin properties and the /M /P marks of a signal come back from a written .net */
	@Test
	public void netlistFileReadsBackPinPropertiesAndSignalMarks() throws Exception {
		NETinfo ni = new NETinfo(new NETPrefs());
		NETSig sig = new NETSig();
		sig.name = "A";
		// Both marks are set on one signal, so the checks below show that each survives the write
		// and the read.
		sig.isLocal = sig.isParam = true;
		ni.siglist.addItem(sig);
		NETPin pin = new NETPin();
		pin.name = "1";
		pin.sigix = 0;
		pin.props.addItem(new NETProp("TYPE", "IN"));
		NETComp c = new NETComp();
		c.name = "U";
		c.loc = "U1";
		c.pins.addItem(pin);
		ni.nclist.addItem(c);
		String f = new File(dir, "rt.net").getPath();
		assertEquals(0, ni.writeToFile(f));
		NETinfo r = new NETinfo(new NETPrefs());
		assertEquals(0, r.readFmFile(f, jCadMain.schWinInfo.drwPathList));
		NETPin rp = r.nclist.getItem(0).pins.getItem(0);
		assertEquals("1", rp.name);
		assertEquals("IN", rp.props.getItem(0).value);
		NETSig rs = r.siglist.getItem(rp.sigix);
		assertEquals("A", rs.name);
		assertTrue(rs.isLocal && rs.isParam);
	}

	@Test
	public void wdpPinWithPinPropertiesKeepsItsSignal() throws Exception {
		WDPinfo wdp = new WDPinfo(jCadMain.gconfig);
		WDPSig sig = new WDPSig();
		sig.name = "A";
		wdp.sigs.addItem(sig);
		WDPPin pin = new WDPPin();
		pin.name = "1";
		pin.sigix = 0;
		WDPProp pp = new WDPProp();
		pp.name = "TYPE";
		pp.value = "IN";
		pin.pinprops.addItem(pp);
		WDPComp c = new WDPComp();
		c.name = "X";
		c.pins.addItem(pin);
		wdp.comps.addItem(c);
		String f = new File(dir, "pp.wdp").getPath();
		assertEquals(0, wdp.writeWDPFile(f));
		WDPinfo r = new WDPinfo(jCadMain.gconfig);
		assertEquals(0, r.fillFmWDPFile(f, jCadMain.schWinInfo.drwPathList));
		assertEquals(0, r.errors);
		WDPPin rp = r.comps.getItem(0).pins.getItem(0);
		// After reading, the signal index must still point at A, with the pin property kept beside
		// it.
		assertEquals("A", r.sigs.getItem(rp.sigix).name);
		assertEquals("IN", rp.pinprops.getItem(0).value);
	}

	@Test
	public void truncatedWdpFileIsAnError() throws Exception {
		divider();
		String whole = read(new File(dir, "div.wdp"));
		FileWriter fw = new FileWriter(new File(dir, "cut.wdp"));
		// Cut just after the first newline past the middle, so the file ends on a complete line
		// but lacks its second half.
		fw.write(whole.substring(0, whole.indexOf("\n", whole.length() / 2) + 1));
		fw.close();
		WDPinfo r = new WDPinfo(jCadMain.gconfig);
		assertTrue(r.fillFmWDPFile(new File(dir, "cut.wdp").getPath(), jCadMain.schWinInfo.drwPathList) != 0);
	}

	@Test
	public void unknownDesignIsReported() throws Exception {
		HWCompiler hwc = new HWCompiler(jCadMain.gconfig, "nosuchdesign", jCadMain.schWinInfo, jCadMain.window);
		assertEquals(1, hwc.getFiles());
		// getFiles adds .wdp to the bare name and shows the not-found message with that name as
		// its argument.
		assertEquals("File nosuchdesign.wdp not found", jCadMain.window.le.getText());
	}

	@Test
	public void spiceRunsTheDividerThroughNgspice() throws Exception {
		divider();
		jCadMain.window.le.setText("");
		command(2009);
		waitFor(() -> jCadMain.window.le.getText().equals("Done"));
		String cir = read(new File(dir, "div.cir"));
		// The title comes from the title block, Untitled, and %0% and %1% appear as the nodes N0
		// and N1.
		assertEquals("Untitled\nV1 N0 0 10\nR1 N0 N1 1k\nR2 N1 0 1k\n.OP\n.END\n", cir);
		TextArea ta = (TextArea) jCadMain.window.jclw.getComponent(0);
		// 10 V across two equal 1k resistors puts 5 V on the middle node, printed as n1 with an
		// exponent of +00.
		assertTrue(ta.getText(), ta.getText().matches("(?s).*n1\\s+5\\.0+e\\+00.*"));
		jCadMain.window.stopListWin();
	}

	@Test
	public void spiceSubcircuitHasThePortSignals() throws Exception {
		jCadDrwEditWin w = divider();
		// Renaming both signals with /P makes them ports; their names appear without the mark in
		// the .SUBCKT line and in the element lines.
		w.siglist.getItem(0).name = "IN/P";
		w.siglist.getItem(1).name = "OUT/P";
		spiceHandler jss = new spiceHandler(jCadMain.gconfig, w, jCadMain.window);
		jss.buildWDPfmCurDRW(1);
		jss.writeSbcFile(w.drwi.fileName);
		assertEquals(0, jss.errors);
		assertEquals(".SUBCKT div IN OUT\nV1 IN 0 10\nR1 IN OUT 1k\nR2 OUT 0 1k\n.OP\n.ENDS\n",
			read(new File(dir, "div.sbc")));
		jss.writeLibFile(w.drwi.fileName);
		String lib = read(new File(dir, "div.lib"));
		assertTrue(lib, lib.startsWith(".LIB div\n.SUBCKT div IN OUT\n") && lib.endsWith(".ENDS\n.ENDL\n"));
	}

	@Test
	public void spiceNeedsATitleBlock() {
		// The layout window here has no title block, so building its wiring data fails with
		// exactly one counted error.
		spiceHandler jss = new spiceHandler(jCadMain.gconfig, jCadMain.layWinInfo, jCadMain.window);
		jss.buildWDPfmCurDRW(0);
		assertEquals(1, jss.errors);
	}

	@Test
	public void failedReadKeepsTheDrawing() throws Exception {
		jCadDrwEditWin w = divider();
		int n = w.drwi.clist.getSize();
		// Reading a file that does not exist must leave the current drawing's components
		// untouched.
		answer(262, new File(dir, "nosuch").getPath());
		assertEquals(n, w.drwi.clist.getSize());
	}

	@Test
	public void failedSaveKeepsTheDrawingEdited() throws Exception {
		jCadDrwEditWin w = divider();
		File d = new File(dir, "svd.drw");
		// A folder with the drawing's name cannot be opened as a file, so the save fails, shows
		// message 300's text and leaves edited set.
		d.mkdir();
		w.fileName = d.getPath();
		w.edited = true;
		w.save_drawing();
		assertEquals(jCadMain.gconfig.errmsgs[300].txt, jCadMain.window.le.getText());
		assertTrue(w.edited);
	}

	/* property list (key I): copy V1's LOC, then paste on V1's mark cell */
	@Test
	public void propertyListPastesOnlyIntoPropertyCells() throws Exception {
		divider();
		command(2013);
		idle();
		int[] keys = {KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_RIGHT, KeyEvent.VK_RIGHT, KeyEvent.VK_RIGHT,
			KeyEvent.VK_RIGHT, KeyEvent.VK_RIGHT, 2016, KeyEvent.VK_LEFT, KeyEvent.VK_LEFT, KeyEvent.VK_LEFT, 2017};
		for (int k : keys) {		/* cursor keys, as typed; then copy and paste */
			if (k > 2000) command(k);
			else key(k, KeyEvent.CHAR_UNDEFINED, 0);
			idle();
		}
		String msg = jCadMain.window.le.getText();
		// The message is captured before this command, which may write its own text to the line
		// editor.
		command(383);
		idle();
		assertEquals("Cell not editable", msg);
	}

	/* the title block's values that it has not itself come from its library entry */
	@Test
	public void drawingReadsTitleBlockAndPinsFromTheLibrary() throws Exception {
		jCadDrwEditWin w = divider();
		assertEquals("Untitled,-,", w.drwi.getTbPropVal("TITLE", ","));
		Comp r = w.drwi.clist.getItem(2);
		LocalPin a = new LocalPin(), b = new LocalPin();
		a.oldname = "2";
		b.oldname = "1";
		r.lpl = new LocalPinList();
		r.lpl.addItem(a);
		r.lpl.addItem(b);
		// updatePinix finds each local pin by its old name among R's pin descriptors: old name 2
		// maps to index 1 and old name 1 to index 0.
		assertTrue(w.drwi.updatePinix(r));
		assertEquals(1, a.ix);
		assertEquals(0, b.ix);
	}

	@Test
	public void plotWritesEachLineOfATextOnce() throws Exception {
		jCadDrwEditWin w = divider();
		Property loc = w.drwi.clist.getItem(1).props.getItem(0);
		loc.ft.text = "V^1";
		new jCadWritePltRoutines().writePlt(w, jCadMain.gconfig, jCadMain.window, new File(dir, "ml").getPath());
		String plt = read(new File(dir, "ml.plt"));
		assertTrue(plt, plt.contains("\n1V\n") && plt.contains("\n11\n") && !plt.contains("V^1"));
	}

	/* parts with a location but no LOC, and one whose LOC ends in a digit */
	@Test
	public void renumberingKeepsEveryPart() throws Exception {
		jCadDrwEditWin w = divider();
		Comp op = w.drwi.clist.getItem(4);
		Property loc = op.le.props.getItem(0);
		// Component 4 loses its library LOC property and gets a %LOC property of 2 instead, and
		// the part is moved to the front of the list.
		op.le.props.delItem(0);
		Property p = new Property();
		p.name = "%LOC";
		p.ft.text = "2";
		op.props.addItem(p);
		w.drwi.clist.delItem(4);
		w.drwi.clist.insertElementAt(op, 0);
		try {
			w.renum_locs();
		} finally {
			// Restored in finally, so the library entry gets its property back even if renumbering
			// throws.
			op.le.props.insertElementAt(loc, 0);
		}
		assertEquals(5, w.drwi.clist.getSize());
	}

	/* cursor just off direction 0 (east): the segment going east is the closest */
	@Test
	public void cursorDirectionWrapsAround() throws Exception {
		jCadDrwEditWin w = divider();
		SignalPoint sp = new SignalPoint(), parent = new SignalPoint(), child = new SignalPoint();
		parent.x = -100;
		child.x = 100;
		sp.parent = parent;
		sp.spl = new SignalPointList();
		sp.spl.addItem(child);
		w.closestSignalPoint = sp;
		// The neighbours lie due west and due east of the point; the cursor offset 100, -60 is
		// east but a little off, and must still pick direction 0.
		w.updateCursorDir(100, -60);
		assertEquals(0, w.cursorDir);
	}

	@Test
	public void wildcardsMatchTheFirstPlaceThatFits() {
		assertTrue(jCadMain.window.stringMatches("*A!C*", "AXCA", false));
		assertTrue(!jCadMain.window.stringMatches("*A!C", "AXCA", false));
	}

	@Test
	public void rightButtonWithAltIsTheRightButton() {
		jCadWinInfo wi = jCadMain.curWI;
		wi.mouse_stat = 0;
		wi.mousePressed(new MouseEvent(jCadMain.window.canvas, MouseEvent.MOUSE_PRESSED, 0,
			MouseEvent.BUTTON3_DOWN_MASK | MouseEvent.ALT_DOWN_MASK, 10, 10, 1, false, MouseEvent.BUTTON3));
		int st = wi.mouse_stat;
		wi.mouse_stat = 0;		/* no chord command */
		assertEquals(jCadWinInfo.MS_RIGHT, st);
	}

	@Test
	public void componentEditorSurvivesDeletePointTwice() throws Exception {
		command(311);
		answer(219, "NEWT");
		command(223);
		command(363);
		command(363);
		command(253);
		command(224);
		command(224);
		int x = jCadMain.compWinInfo.ccX;
		command(363);
		idle();
		// After two deletes in a row the entry has no lines left and the cursor has moved right.
		assertEquals(0, jCadMain.compWinInfo.editedLE.clines.getSize());
		assertTrue(jCadMain.compWinInfo.ccX > x);
		command(313);
		idle();
	}

	/* lines -480,0 to -120,0, 120,0-480,0 and 480,240-120,240; R, Ctrl-R, Ctrl-R at -120,0 */
	@Test
	public void componentEditorDeletesTheAttachedLineThenTheClosest() throws Exception {
		new java.awt.Robot().mouseMove(1270, 1010);	/* off the window: no stale pointer position */
		command(311);
		answer(219, "NEWA");
		int[] keys = {362, 362, 362, 362, 223, 363, 363, 363, 253, 363, 363, 223, 363, 363, 363, 253,
			361, 361, 223, 362, 362, 362, 253, 362, 362, 360, 360, 215, 224, 224};
		for (int k : keys) {		/* one at a time, as typed: the pointer follows the cursor */
			command(k);
			idle();
		}
		assertEquals(1, jCadMain.compWinInfo.editedLE.clines.getSize());
		assertEquals(240, ((Structs.CLine) jCadMain.compWinInfo.editedLE.clines.getItem(0)).y1);
		command(313);
		idle();
	}

	/* the edited entry deleted: circle, text and circle-to-arc say so */
	@Test
	public void componentEditorWithoutAnEntryRefusesToDraw() throws Exception {
		command(311);
		answer(219, "NEWD");
		for (int k : new int[] {223, 363, 253}) {
			command(k);
			idle();
		}
		answer(217, "NEWD");
		// Deleting the entry being edited leaves editedLE null; commands 238 and 225 then report
		// message 720's text, and command 237 reports message 581's.
		assertEquals(null, jCadMain.compWinInfo.editedLE);
		String none = jCadMain.gconfig.errmsgs[720].txt;
		for (int k : new int[] {238, 225}) {
			jCadMain.window.le.setText("");
			command(k);
			idle();
			assertEquals(none, jCadMain.window.le.getText());
		}
		command(237);
		idle();
		assertEquals(jCadMain.gconfig.errmsgs[581].txt, jCadMain.window.le.getText());
		command(313);
		idle();
	}

	/* a part with a filled polygon and a pin property, dropped into the edited entry */
	@Test
	public void componentEditorDrawsAndDropsAPartInItsOwnView() throws Exception {
		command(313);
		command(290);			/* the schematic zoomed out: another view */
		command(311);
		answer(219, "NEWP");
		LibEntry le = new LibEntry();
		Structs.Polygon pol = new Structs.Polygon();
		pol.fillf = true;
		for (int[] xy : new int[][] {{0, 0}, {480, 0}, {480, 480}, {0, 480}}) {
			Structs.Point pt = new Structs.Point();
			pt.x = xy[0];
			pt.y = xy[1];
			pol.pl.addItem(pt);
		}
		le.polys.addItem(pol);
		PinDesc pd = new PinDesc();
		Property pp = new Property();
		pp.name = "TYPE";
		pp.ft.font = 1;
		pd.props.addItem(pp);
		le.pdescs.addItem(pd);
		Comp c = new Comp();
		c.le = le;
		c.lpl = new LocalPinList();
		c.rotation = 1;
		c.x = 2400;
		BufferedImage img = new BufferedImage(1000, 800, BufferedImage.TYPE_INT_RGB);
		// The part is drawn into a black image with rotation 1 at x 2400; its leftmost non-black
		// pixel must fall on the canvas column for x 2400.
		jCadMain.window.canvas.jdrawComp(img.createGraphics(), le, c, false, false, null);
		int minx = img.getWidth();
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if (img.getRGB(x, y) != Color.black.getRGB()) minx = Math.min(minx, x);
		assertEquals(jCadMain.compWinInfo.draw2canvx(2400), minx);
		jCadMain.compWinInfo.releaseAttachedComp(c);
		PinDesc dropped = jCadMain.compWinInfo.editedLE.pdescs.getItem(0);
		command(313);
		idle();
		assertEquals(1, dropped.props.getItem(0).ft.rotation);
	}

	/* prints page 0 on a device of the given scale; returns minx, maxx, miny, maxy, inked pixels */
	static int[] printed(Printable p, double scale) throws Exception {
		PageFormat pf = new PageFormat();
		// The image matches the page at the given scale and is filled white, so any other colour
		// counts as ink; scale 1 is 72 dpi and scale 2 is 144.
		BufferedImage img = new BufferedImage((int) (pf.getWidth() * scale), (int) (pf.getHeight() * scale), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.scale(scale, scale);
		p.print(g, pf, 0);
		// Bounds start inverted, with the minimum at the image size and the maximum at -1, so an
		// empty page keeps them that way and the count at 0.
		int[] b = {img.getWidth(), -1, img.getHeight(), -1, 0};
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if (img.getRGB(x, y) != Color.white.getRGB()) {
					b[0] = Math.min(b[0], x); b[1] = Math.max(b[1], x);
					b[2] = Math.min(b[2], y); b[3] = Math.max(b[3], y);
					b[4]++;
				}
		return b;
	}

	static void assertWholeOnPage(int[] b, double scale) {
		PageFormat pf = new PageFormat();
		int w = (int) (pf.getWidth() * scale), h = (int) (pf.getHeight() * scale);
		// Ink must stay off every edge pixel and span more than half the imageable width, so the
		// drawing is neither cut off nor shrunk away.
		assertTrue(b[0] + " " + b[1], b[0] > 0 && b[1] < w - 1 && b[1] - b[0] > pf.getImageableWidth() * scale / 2);
		assertTrue(b[2] + " " + b[3], b[2] > 0 && b[3] < h - 1);
	}

	@Test
	public void newDrawingPrintsWholeOnThePage() throws Exception {
		command(622);
		idle();
		answer(261, "std");
		answer(216, "TITLE BLOCK");
		command(253);
		answer(216, "R");
		command(253);
		jCadDrwEditWin w = jCadMain.layWinInfo;
		w.updateMinMaxCoords();
		int[] b = printed(new jcPagePrinter(w), 1);
		int[] c1 = printed(jCadMain.window.canvas, 1);	/* the canvas's own print keeps the */
		int[] c2 = printed(jCadMain.window.canvas, 2);	/* device's resolution: 72 and 144 dpi */
		command(214);			/* the layout window keeps no title block */
		command(214);
		command(313);
		idle();
		assertWholeOnPage(b, 1);
		// The default letter page is 612 points wide, so rightmost ink under 611 at scale 1 and
		// under 1223 at scale 2 means nothing reaches the edge; the lower bounds show the drawing
		// spans much of the width.
		assertTrue(c1[1] + " " + c2[1], c1[1] > 300 && c1[1] < 611 && c2[1] > 600 && c2[1] < 1223);	/* not cut at the edge */
	}

	/* a signal of width 1 prints as a thin line, as one of width 0 does */
	@Test
	public void thinSignalsPrint() throws Exception {
		jCadDrwEditWin w = divider();
		int[] b0 = printed(new jcPagePrinter(w), 1);
		for (int i = 0; i < w.siglist.getSize(); i++) {
			SignalPointList l = w.siglist.getItem(i).getFlatSignalPointList();
			for (int j = 0; j < l.getSize(); j++) l.getItem(j).width = 1;
		}
		// Setting every signal point to width 1 must not change the number of inked pixels.
		assertEquals(b0[4], printed(new jcPagePrinter(w), 1)[4]);
	}

	/* with text display off, the bounds still hold a part's texts */
	@Test
	public void boundsHoldTextsWhenTextIsOff() throws Exception {
		jCadDrwEditWin w = divider();
		boolean on = jCadMain.canWI.textON;
		jCadMain.canWI.textON = false;
		MinMaxCoords mmc = new MinMaxCoords();
		Graphics2D g = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB).createGraphics();
		jCadMain.window.canvas.jdrawFText(g, w.drwi.clist.getItem(1).props.getItem(0).ft, 0, 0, 0, false, mmc);
		// The text flag is restored before asserting, so a failure does not leave text display off
		// for later tests.
		jCadMain.canWI.textON = on;
		assertTrue(mmc.valid);
	}

	/* a part is placed and deleted: no pin of it stays the closest */
	@Test
	public void deletedPartLeavesNoClosestPin() throws Exception {
		command(622);
		idle();
		answer(261, "std");
		answer(216, "R");
		command(253);
		idle();
		jCadDrwEditWin w = jCadMain.layWinInfo;
		// Right after placing, a pin of the new part is the closest object at the cursor.
		w.findClosestObjects(w.ccX, w.ccY, false);
		assertNotNull(w.closestPinDesc);
		command(214);
		idle();
		// The search runs again after the delete; the cleanup commands come before the assertion,
		// so a failed check still leaves them done.
		w.findClosestObjects(w.ccX, w.ccY, false);
		command(313);
		idle();
		assertEquals(null, w.closestPinDesc);
	}
}
