package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Hcomp.HWCompiler;
import Lists.LibEntryList;
import LordeRo.LibEntry;
import Misc.jCadReadRoutines;
import WDP.WDPComp;
import WDP.WDPPin;
import WDP.WDPProp;
import WDP.WDPSig;
import WDP.WDPinfo;
import Draw.jcPagePrinter2;
import Wins.jCadDrwEditWin;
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
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the program as it starts (home folder jcadhome) and drives it through its commands. */
public class jCadMainTest {
	static File dir;

	@BeforeClass
	public static void start() throws Exception {
		jCadMain.main(new String[] {"JCADHOME=jcadhome"});
		dir = Files.createTempDirectory("jcad").toFile();
		Files.copy(new File("src/test/resources/div.drw").toPath(),
			new File(dir, "div.drw").toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	static void waitFor(java.util.function.BooleanSupplier c) throws Exception {
		for (int i = 0; i < 300 && !c.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue("timed out", c.getAsBoolean());
	}

	static void key(int code, char c, int mod) {
		jCadMain.window.keyPressed(new KeyEvent(jCadMain.window.canvas, KeyEvent.KEY_PRESSED,
			System.currentTimeMillis(), mod, code, c));
	}

	static Frame lineEditFrame() {
		for (Frame f : Frame.getFrames()) if (f != jCadMain.window && f.isShowing() && f.getTitle().equals("Line Edit")) return f;
		return null;
	}

	static void command(int cmd) throws Exception {
		jCadMain.window.do_command(cmd);
	}

	static void idle() throws Exception {
		waitFor(() -> jCadMain.window.jccq.getNum() == 0 && jCadMain.curWI != jCadMain.leWinInfo);
		Thread.sleep(200);
	}

	/* runs a command and types the answer to its question in the line editor */
	static void answer(int cmd, String s) throws Exception {
		command(cmd);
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
		assertEquals(1, w.read(new File(dir, "div.drw").getPath()));
		w.save_drawing();
		return w;
	}

	@Test
	public void lineWidthIsTypedAndEditedInTheLineEditor() throws Exception {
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

	@Test
	public void cancelledDesignQuestionIsAnEmptyAnswer() throws Exception {
		command(622);			/* layout window: no drawing file */
		idle();
		command(2005);
		waitFor(() -> lineEditFrame() != null);
		Button cancel = findButton(lineEditFrame(), "Cancel");
		cancel.dispatchEvent(new ActionEvent(cancel, ActionEvent.ACTION_PERFORMED, "Cancel"));
		idle();
		assertEquals("", jCadMain.window.le_response);
		assertEquals(jCadMain.gconfig.errmsgs[408].txt, jCadMain.window.le.getText());
		command(313);
		idle();
	}

	static Button findButton(Container c, String label) {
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
	public void netlistAndBillOfMaterialsOfTheDivider() throws Exception {
		jCadDrwEditWin w = divider();
		String design = new File(dir, "div.drw").getPath();
		HWCompiler hwc = new HWCompiler(jCadMain.gconfig, design, w, jCadMain.window);
		assertEquals(0, hwc.getFiles());
		assertEquals(0, hwc.compile(1));
		String net = read(new File(dir, "div.net"));
		assertTrue(net, net.contains("LOC=V1;") && net.contains(" 1=%0%;\n 2=0;"));
		assertTrue(net, net.contains("LOC=R2;") && net.contains(" 1=%1%;\n 2=0;"));

		hwc = new HWCompiler(jCadMain.gconfig, design, w, jCadMain.window);
		hwc.bp = jCadMain.gconfig.BOMprefs.getItem(0);
		assertEquals(0, hwc.getFiles());
		assertEquals(0, hwc.compile(2));
		String bom = read(new File(dir, "div.bom"));
		assertTrue(bom, bom.contains("2    R1,R2                RESISTOR         1k"));
		assertTrue(bom, bom.contains("1    V1                   VSOURCE          10"));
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
		assertEquals("A", r.sigs.getItem(rp.sigix).name);
		assertEquals("IN", rp.pinprops.getItem(0).value);
	}

	@Test
	public void unknownDesignIsReported() throws Exception {
		HWCompiler hwc = new HWCompiler(jCadMain.gconfig, "nosuchdesign", jCadMain.schWinInfo, jCadMain.window);
		assertEquals(1, hwc.getFiles());
		assertEquals("File nosuchdesign.wdp not found", jCadMain.window.le.getText());
	}

	@Test
	public void spiceRunsTheDividerThroughNgspice() throws Exception {
		divider();
		jCadMain.window.le.setText("");
		command(2009);
		waitFor(() -> jCadMain.window.le.getText().equals("Done"));
		String cir = read(new File(dir, "div.cir"));
		assertEquals("Untitled\nV1 N0 0 10\nR1 N0 N1 1k\nR2 N1 0 1k\n.OP\n.END\n", cir);
		TextArea ta = (TextArea) jCadMain.window.jclw.getComponent(0);
		assertTrue(ta.getText(), ta.getText().matches("(?s).*n1\\s+5\\.0+e\\+00.*"));
		jCadMain.window.stopListWin();
	}

	@Test
	public void spiceSubcircuitHasThePortSignals() throws Exception {
		jCadDrwEditWin w = divider();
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
		spiceHandler jss = new spiceHandler(jCadMain.gconfig, jCadMain.layWinInfo, jCadMain.window);
		jss.buildWDPfmCurDRW(0);
		assertEquals(1, jss.errors);
	}

	@Test
	public void failedReadKeepsTheDrawing() throws Exception {
		jCadDrwEditWin w = divider();
		int n = w.drwi.clist.getSize();
		answer(262, new File(dir, "nosuch").getPath());
		assertEquals(n, w.drwi.clist.getSize());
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
		assertEquals(0, jCadMain.compWinInfo.editedLE.clines.getSize());
		assertTrue(jCadMain.compWinInfo.ccX > x);
		command(313);
		idle();
	}

	/* lines -480,0 to -120,0, 120,0-480,0 and 480,240-120,240; R, Ctrl-R, Ctrl-R at -120,0 */
	@Test
	public void componentEditorDeletesTheAttachedLineThenTheClosest() throws Exception {
		command(311);
		answer(219, "NEWA");
		int[] keys = {362, 362, 362, 362, 223, 363, 363, 363, 253, 363, 363, 223, 363, 363, 363, 253,
			361, 361, 223, 362, 362, 362, 253, 362, 362, 360, 360, 215, 224, 224};
		for (int k : keys) {		/* one at a time, as typed: the pointer follows the cursor */
			command(k);
			idle();
		}
		assertEquals(1, jCadMain.compWinInfo.editedLE.clines.getSize());
		assertEquals(240, ((LordeRo.CLine) jCadMain.compWinInfo.editedLE.clines.getItem(0)).y1);
		command(313);
		idle();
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
		PageFormat pf = new PageFormat();
		BufferedImage img = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		new jcPagePrinter2(w).print(g, pf, 0);
		int minx = img.getWidth(), maxx = -1, miny = img.getHeight(), maxy = -1;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if (img.getRGB(x, y) != Color.white.getRGB()) {
					minx = Math.min(minx, x); maxx = Math.max(maxx, x);
					miny = Math.min(miny, y); maxy = Math.max(maxy, y);
				}
		command(214);			/* the layout window keeps no title block */
		command(214);
		assertTrue(minx + " " + maxx, minx > 0 && maxx < img.getWidth() - 1 && maxx - minx > pf.getImageableWidth() / 2);
		assertTrue(miny + " " + maxy, miny > 0 && maxy < img.getHeight() - 1);
		command(313);
		idle();
	}
}
