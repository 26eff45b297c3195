/*
 * Shows a window of system properties as a grid of text cells and lets the user change some of
 * them. fill_data rebuilds the flat texts array for one of three tabs: flags, values and paths;
 * the layer table; or the colour palette. Each cell carries ref1/ref2/ref3 tags that the click
 * handlers use to find the item behind it. Mouse and cursor movement go through moveto, which
 * either scrolls the canvas or highlights the editable cell under the cursor as selectedIX. A left
 * button press then calls handle_click. Any change to a shown value rebuilds texts and hands the
 * new array to the canvas before repainting.
 */
package Wins;

import Canv.jCadTextCanvas;
import Canv.jcTextObj;

import Conf.jCadConst;
import Conf.jCadGConfig;

import Structs.Point;

import Lists.StringList;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Array;

import unnamed.jCadMain;

public class jCadOptEditWin extends jCadWinInfo {
	String cstr[];
	private jCadMain parent_jcm;
	private jCadDrwEditWin curDrw;
	private jCadGConfig gconf;
	private Frame dframe;
	private jCadTextCanvas jctc;
	public jcTextObj texts[];
	int curRow, curCol;
	int maxRow, maxCol;
	/**
	 * r1 groups a section, r2 names the item in it and r3 counts cells, because every newText call
	 * increments r3.
	 */
	int r1, r2, r3; // see newText- and newTextRow-Method
	int q_ref1, q_ref2;
	/**
	 * Cursor position in row/column cells, as returned by mouse2rc; moveto overwrites it on each
	 * move.
	 */
	Point lastCurPos;
	/**
	 * Index into texts of the highlighted editable cell, or -1 when moveto found none;
	 * handle_click is only reached when it is non-negative.
	 */
	int selectedIX;
	
	int selectedTab; // 0=flags and values tab
	
	
	/**
	 * Kept from setup_special until special_function reads it, then reset to 0.
	 */
	int function_selector; // see setup_special/special_function

	public jCadOptEditWin(jCadMain i_p, int n) {
		super(i_p,n);
		
		parent_jcm = i_p;
		cstr = jCadGConfig.string_constants;
		lastCurPos = new Point();

		texts=new jcTextObj[0];
		
		selectedTab = 0;
	}

	@Override
	public void setType(int t) { winType = t; }

	@Override
	public int getType() { return winType; }
	
	@Override
	public String getWinTitle(){ return new String("System Properties"); }
	
	public void setup_special(int sf) {
		function_selector = sf;
		parent_jcm.do_command(2001);
	}
	
	/**
	 * Only selector 10 is handled: the prompt is preset to curdir, and a null or empty answer
	 * leaves curdir and the display unchanged.
	 */
	public void special_function() {
		System.getProperties();

		boolean redrawFlag = false;

		switch (function_selector) {
		case 10:
			{
				String ap = getUserString(
					cstr[251],
					null,
					parent_jcm.curdir);
				if (((ap != null) && (ap.length() != 0))) {
					parent_jcm.curdir = new String(ap);
					redrawFlag = true;
				}
			}
			break;
		}

		if (redrawFlag) {
			fill_data();
			jctc.texts = texts;
			jctc.repaint();
		}

		function_selector = 0;
	}

	/**
	 * Backspace, Tab and H send a command only without modifiers; with ALT or CTL the code stays
	 * -1 and nothing is sent. Arrow keys call check_multiplier before their command whatever the
	 * modifiers. Any other key only shows its key code.
	 */
	public void keyPressed(KeyEvent e) {
		int code = -1;
		int mod = e.getModifiers();
		int keycode = e.getKeyCode();
		last_keyb_modifier = mod;

		switch (keycode) {
		case KeyEvent.VK_BACK_SPACE:
			if (mod == 0)code = 383; 
			else if (ALT(mod)) code = -1;
			else if (CTL(mod)) code = -1;
			break;
		case KeyEvent.VK_TAB:
			if (mod == 0)code = 296; 
			else if (ALT(mod)) code = -1;
			else if (CTL(mod)) code = -1;
			break;
		case KeyEvent.VK_LEFT:
			check_multiplier();
			code = 362;
			break;
		case KeyEvent.VK_DOWN:
			check_multiplier();
			code = 361;
			break;
		case KeyEvent.VK_RIGHT:
			check_multiplier();
			code = 363;
			break;
		case KeyEvent.VK_UP:
			check_multiplier();
			code = 360;
			break;
			
		case KeyEvent.VK_H:
			if (mod == 0)code = 428;
			else if (ALT(mod)) code = -1;
			else if (CTL(mod)) code = -1;
			break;

		default:
			parent_jcm.le.setText("OptInfo got" + String.valueOf(keycode));
			break;
		}

		if (code != -1) parent_jcm.do_command(code);

		e.consume();
	}

	public void set_prop_value() {}

	/**
	 * The three tab buttons go to rows 0 to 2 with r1=0 and r3 values 0, 1 and 2. Their index in
	 * texts therefore equals the tab number, which texts[selectedTab] relies on. Tab content
	 * starts at row 4.
	 */
	public void fill_data() {
		clearTexts();
		r1=0; r2=0; r3=0;
		newText(true,30,"Display flags and values");
		newTextRow();
		newText(true,30,"Display layer information");
		newTextRow();
		newText(true,30,"Display color palette");
		if(selectedTab==0) {
			texts[0].pressed=true;
		}
		texts[selectedTab].pressed=true;
		newTextRow();
		newTextRow();
		
		switch(selectedTab) {
		case 0:fill_data0();break;
		case 1:fill_data1();break;
		case 2:fill_data2();break;
		}
	}
	
	/**
	 * Cells that are not editable are ignored, and ref1==0 marks a tab button. Switching tabs
	 * resets the scroll position to the top left so the new, possibly shorter, grid is visible.
	 */
	public void handle_click(int ix){
		if(ix<0) return;
		jcTextObj t=texts[ix];
		if(t.editable==false) {
			// blank line => do nothing.
			return;
		}
		if(t.ref1==0) {
			// we clicked a tab
			selectedTab=t.ref3;
			fill_data();
			jctc.upleft.x=jctc.upleft.y=0;
			jctc.texts = texts;
			jctc.repaint();
			return;
		}
		switch(selectedTab) {
		case 0:handle_click0(ix);break;
		case 1:handle_click1(ix);break;
		case 2:handle_click2(ix);break;
		}
	}
	
	public void fill_data0() {
		System.getProperties();
		r1=1; r2=0; r3=0;
		newText( false, "  " + cstr[334]);
		newText( false, cstr[337]);
		newTextRow();
		newText( false, "   " + cstr[381] + " ");
		// r2 is set just before the editable curdir cell, so a click on it matches ref1=1, ref2=10
		// in handle_click0.
		r2=10;newText(true, parent_jcm.curdir);
		

		newTextRow();
		newTextRow();
		newTextRow();

		r1=2; r2=0; r3=0;
		newText( false, "  " + cstr[336]);
		newText( false, cstr[337]);
		newTextRow();
		r2=10;newText( false, "   Highlight No-connects  ");
		newText( true, bool2str(parent_jcm.drwWI.nconns.show));
		newTextRow();
		r2=11;newText( false, "   Extended Cursor Limits ");
		newText( true, bool2str(parent_jcm.drwWI.extendedCursorLimits));

		newTextRow();
		newTextRow();
		newTextRow();

		r1=3; r2=0; r3=0;
		newText( false, "  " + cstr[335]);
		newText( false, cstr[337]);
		newTextRow();

		newTextRow();
		newTextRow();
		newTextRow();

		r1=4; r2=0; r3=0;
		newText( false, 40, "  " + cstr[382]);
		newText( false, 40, "  " + cstr[383]);
		newTextRow();

		// Schematic drawings use the schematic path lists; every other drawing type uses the
		// layout lists.
		StringList drwPathList, libPathList;
		if (curDrw.winType == jCadConst.WIN_TYPE_SCH) {
			drwPathList = jCadGConfig.schdrwPathList;
			libPathList = jCadGConfig.schlibPathList;
		} else {
			drwPathList = jCadGConfig.laydrwPathList;
			libPathList = jCadGConfig.laylibPathList;
		}

		int j = drwPathList.getSize();
		int k = libPathList.getSize();
		int maxlines = j;
		if (k > maxlines) maxlines = k;
		// maxlines is the longer list plus one, so each column ends with one empty editable cell,
		// and shorter columns are padded with non-editable blanks. For example, with j=2 and k=4
		// the loop runs 5 times. The drawing column gets items in rows 0 and 1, an empty editable
		// cell in row 2 and blanks in rows 3 and 4. The library column gets items in rows 0 to 3
		// and an empty editable cell in row 4.
		maxlines++;
		System.out.println("j: " + j + " k: " + k);
		for (int i = 0; i < maxlines; i++) {
			if (i < j){
				newText(true, 40, drwPathList.getItem(i));
			}else if (i == j){
				newText(true, 40, "");
			}else{
				newText(false, 40, "");
			}
			
			if (i < k){
				newText(true, 40, libPathList.getItem(i));
			}else if (i == k){
				newText(true, 40, "");
			}else{
				newText(false, 40, "");
			}
			
			newTextRow();
		}
	}
	
	/**
	 * 1/10 starts the directory prompt through setup_special, which redraws on its own. 2/10 and
	 * 2/11 toggle flags of the drawing window and rebuild here.
	 */
	public void handle_click0(int ix){
		boolean redrawFlag = false;
		jcTextObj t=texts[ix];
		switch(t.ref1){
		case 1:
			switch(t.ref2){
			case 10:
				setup_special(10);
				break;
			}
			break;
		case 2:
		switch(t.ref2){
		case 10:
			parent_jcm.drwWI.nconns.show = ! parent_jcm.drwWI.nconns.show;
			redrawFlag = true; 
			break;
		case 11:
			parent_jcm.drwWI.extendedCursorLimits = ! parent_jcm.drwWI.extendedCursorLimits;
			redrawFlag=true; 
			break;
		}
		break;
		}
		if (redrawFlag) {
			fill_data();
			jctc.texts = texts;
			jctc.repaint();
		}
	}
	
	/**
	 * Only layers that are shown, active or named are listed, out of 256. In each row r2 is the
	 * layer number and r3 runs 0 to 4 for name, number, active, shown and colour. The extra curCol
	 * steps leave blank gaps between cells.
	 */
	public void fill_data1() {
		r1=1; r2=0; r3=0;
		newText( false, 35, "Name            Layer Act Dsp Color" );
		newTextRow();
		r1=2;
		for(int i=0; i<256; i++) {
			String lnam = curDrw.LayerNames.vals[i];
			if (curDrw.LayerShow.set[i]==true || curDrw.LayerActive.set[i]==true || (lnam != null && lnam.length()>0)) {
				r2=i; r3=0;
				newText(true,16, lnam);
				curCol++;
				newText(true,3, "" + i);
				curCol+=2;
				newText(true, 3, bool2str(curDrw.LayerActive.set[i])); curCol++;
				newText(true, 3, bool2str(curDrw.LayerShow.set[i])); curCol++;
				int ix=curDrw.Lay2ColMap.val[i];
				// The colour cell is drawn in the layer's mapped colour index, which also selects
				// its name.
				newClrdText(true,16,ix, gconf.color_names[ix]);
				newTextRow();
			}
		}
		// The trailing empty editable cell, tagged r3=10, is how a layer is added. It keeps the r2
		// of the last listed layer, which case 10 does not read.
		r3=10;
		newText(true, 35, ""); newTextRow();
	}
	
	/**
	 * Only layer rows (ref1==2) react. Cases 1 and 4 only refresh the toolbar properties, while
	 * cases 2 and 3 invert one flag of the layer ref2.
	 */
	public void handle_click1(int ix){
		boolean redrawFlag = false;
		boolean newState;
		jcTextObj t=texts[ix];
		if(t.ref1==2) {
			String val;
			switch(t.ref3) {
			case 0:
				val=getUserString(cstr[148], null, curDrw.LayerNames.vals[t.ref2]);
				if(val!=null) {
					curDrw.LayerNames.vals[t.ref2]=val;
					redrawFlag = true;
				}
				break;
			case 1:
				curDrw.drwi.updateTbProps();
				break;
			case 2:
				if(curDrw.LayerActive.set[t.ref2]) newState=false; else newState=true;
				curDrw.LayerActive.set[t.ref2]=newState;
				redrawFlag=true;
				curDrw.drwi.updateTbProps();
				break;
			case 3:
				if(curDrw.LayerShow.set[t.ref2]) newState=false; else newState=true;
				curDrw.LayerShow.set[t.ref2]=newState;
				redrawFlag=true;
				curDrw.drwi.updateTbProps();
				break;
			case 4:
				curDrw.drwi.updateTbProps();
				break;

			case 10:
				{
					val=getUserString(jCadGConfig.string_constants[123], null, null);
					if (val!=null) {
						int ax;
						try {
							ax = Integer.parseInt(val);
							// Only layer numbers 1 to 255 are accepted. Marking the layer as shown
							// is what makes fill_data1 list it. Non-numeric input, 0 or a number
							// out of range shows error 576, while a cancelled prompt (null) shows
							// nothing.
							if (ax > 0 && ax < 256) {
								curDrw.LayerShow.set[ax]=true;
								redrawFlag=true;
							}
						} catch (NumberFormatException nf) {}
						if(redrawFlag==false) {
							parent_jcm.showErrTxt(576);
						}
					}
				}
			break;
			}
			if (redrawFlag) {
				fill_data();
				jctc.texts = texts;
				jctc.repaint();
			}
		}
	}

	/**
	 * Sixteen palette rows, with r2 as the palette index. r3 runs 0 to 2 for the three
	 * device_colors values, 3 for a fixed "0" cell, 4 for a non-editable swatch in that colour and
	 * 5 for its name.
	 */
	public void fill_data2() {
		r1=1; r2=0; r3=0;
		newText( false, 35, " Palette-values   Num Name" );
		newTextRow();
		r1=2;
		for(int i=0; i<16; i++) {
			r2=i; r3=0;
			newText( true,  3, "" + gconf.device_colors[i][0]); curCol++;
			newText( true,  3, "" + gconf.device_colors[i][1]); curCol++;
			newText( true,  3, "" + gconf.device_colors[i][2]); curCol++;
			newText( true,  3, "0"); curCol+=3;
			newClrdText(false,  3, i, "" + i); curCol++;
			newText( true,  16, gconf.color_names[i]);

			newTextRow();
		}
	}
	
	public void handle_click2(int ix){
		// nothing yet.
		jcTextObj t=texts[ix];
	}
	
	public String bool2str(boolean b) {
		if(b) {
			return "Yes";
		} else {
			return "No";
		}
	}
	
	/**
	 * curDrw and gconf must be set before fill_data, because fill_data0 and fill_data1 read them.
	 * The first call builds the frame and canvas, registering the main object as listener; later
	 * calls only pass the new texts array.
	 */
	public void switched_to() {
		super.switched_to();
		curDrw = parent_jcm.drwWI;
		gconf = parent_jcm.gconfig;
		fill_data();
		if (dframe == null) {
			dframe = new Frame();
			jctc = new jCadTextCanvas(500, 600, parent_jcm.gconfig, texts, parent_jcm.gconfig.gcColors, Color.black, parent_jcm.gconfig.fonts[1]);
			jctc.addMouseListener(parent_jcm);
			jctc.addMouseMotionListener(parent_jcm);
			jctc.addKeyListener(parent_jcm);
			dframe.add(jctc);
			dframe.addMouseListener(parent_jcm);
			dframe.addMouseMotionListener(parent_jcm);
			dframe.pack();
			dframe.show();
		} else {
			jctc.texts=texts;
			jctc.repaint();
		}
		dframe.toFront();
		moveMouse(lastCurPos);
	}

	public void keyReleased(KeyEvent e) {
		e.consume();
	}

	public void keyTyped(KeyEvent e) {
	}

	public void activate() {
	}

	/**
	 * Dropping both references makes the next switched_to build a new frame and canvas.
	 */
	public void closeWindow() {
		if (dframe != null) { dframe.dispose(); dframe=null; }
		if(jctc!=null){jctc=null;}
	}
	
	// tt methods: helpers for basic text-layout
	// **********************************************************************************
	
	public void clearTexts() {texts = new jcTextObj[0]; maxCol=0; maxRow=0; curCol=0; curRow=0;}
	
	/**
	 * The cell width is the text length, so a null text would throw here.
	 */
	public void newText(boolean editable, String text) {newText(editable,text.length(), text);}
	
	/**
	 * Editable cells get colour 3 and fixed cells colour 10.
	 */
	public void newText(boolean editable, int len, String text) {
		int color;
		if(editable) color=3; else color=10;
		newText(r1,r2,r3,editable,len,color,text);
		r3++;
	}
	
	public void newClrdText(boolean editable, int len, int color, String text) {
		newText(r1,r2,r3,editable,len,color,text);
		r3++;
	}
	
	/**
	 * Places the cell at the current row/column and advances curCol by len. maxCol and maxRow grow
	 * with it and later bound scrolling in moveto.
	 */
	public void newText(int ref1, int ref2, int ref3, boolean editable, int len, int color, String text) {
		jcTextObj t=new jcTextObj();
		t.ref1=ref1; t.ref2=ref2; t.ref3=ref3;
		t.infocus=false; t.editable=editable; t.pressed=false;
		t.r=curRow;      t.c=curCol;      t.len=len; t.color=color;
		t.text=text;
		addText(t);
		curCol+=len;
		if(curCol>maxCol) maxCol=curCol;
		if(curRow>maxRow) maxRow=curRow;
	}
	
	public void newTextRow() {
		curRow++;
		curCol=0;
		if(curRow>maxRow) maxRow=curRow;
	}

	/**
	 * Each call copies the whole array into one that is one element longer, keeping the order of
	 * calls as the index order.
	 */
	public void addText(jcTextObj obj) { // called from the above methods
		if (texts == null) {texts=new jcTextObj[0];}
		int k;
		int i=Array.getLength(texts);
		jcTextObj args[] = new jcTextObj[i+1];
		for (k=0; k<i; k++) {
			args[k] = texts[k];
		}
		// k=i
		args[k] = obj;
		texts = args;
	}
	// ***************** end of tt-methods ****************************************
	
	void moveMouse(Point where) {
		
		// Converts the row/column cell to drawing coordinates, then to canvas pixels, and adds the
		// canvas screen origin so the robot can place the pointer there.
		Point p2 = jctc.rc2draw(where);
		Point p3 = jctc.draw2canv(p2);
		java.awt.Point o = jctc.getLocationOnScreen();
		int xa = p3.x + o.x;
		int ya = p3.y + o.y;
		parent_jcm.jcRobot.mouseMove(xa,ya);
	}

	void moveto(Point pt, boolean moveMouseFlag) {
		
		boolean txguess=false;
		lastCurPos = pt;
		int tlx = jctc.upleft.x;
		int tly = jctc.upleft.y;
		// The view scrolls by two cells when the cursor comes within two cells of the right or
		// bottom edge, as long as content lies beyond it. It scrolls back by two near the left or
		// top edge, never going below 0.
		if (pt.x > (jctc.loright.x - 2) && jctc.loright.x < (maxCol + 1)) {
			tlx = tlx + 2;
		}
		if (pt.x < (tlx + 2) && tlx > 0) {
			tlx = tlx - 2;
		}
		if (tlx < 0) 
			tlx = 0;

		if (pt.y > (jctc.loright.y - 2) && jctc.loright.y < (maxRow + 1)) {
			tly = tly + 2;
		}
		if (pt.y < (tly + 2) && tly > 0) {
			tly = tly - 2;
		}
		if (tly < 0) 
			tly = 0;

		// Hit-testing only happens when the view did not scroll. A cell matches if its row equals
		// pt.y and pt.x lies from c to c+len inclusive; for c=5 and len=3 that is x 5 to 8. Only
		// the first match counts, and it is highlighted only if it is editable.
		if(tlx==jctc.upleft.x && tly==jctc.upleft.y) {
			int i = Array.getLength(texts);
			int j = 0;
			boolean success=false;
			while(j<i && success==false) {
				if(pt.y==texts[j].r && pt.x>=texts[j].c && pt.x<=(texts[j].c+texts[j].len)) {
					success=true;
					if(texts[j].editable)txguess=true;
				}
				j++;
			}
			if(txguess==true) {
				// The loop incremented j once past the match, so this steps back to it.
				j--;
				// Staying on the already selected cell causes no redraw.
				if(j!=selectedIX) {
					jctc.undrawTxtCursor();
					jctc.moveHLA(j);
					selectedIX=j;
				}
			} else {
				selectedIX=-1;
				jctc.undrawHLA();
				jctc.moveTxtCursor(pt);
			}
			if(moveMouseFlag) {
				moveMouse(lastCurPos);
			}
		} else {
			jctc.upleft.x = tlx;
			jctc.upleft.y = tly;
			jctc.repaint();
			moveMouse(lastCurPos);
		}
}
	
	public void mouseMoved(MouseEvent e) {
		if (e.getComponent() == jctc) {
			Point p1 = jctc.mouse2rc(e.getX(), e.getY());
			// Repeated events within the same cell are ignored, so moveto and the robot move run
			// once per cell change.
			if (lastCurPos==null || lastCurPos.x != p1.x || lastCurPos.y != p1.y) {
				moveto(p1, true);
			}
		}
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getComponent() == jctc) {
			txlate2cmd(e);
		}
	} 

	/**
	 * Moves relative to lastCurPos by the given row/column offsets.
	 */
	public void move_incr(int dx, int dy) {
		Point p5 = new Point(); 
		p5.x = lastCurPos.x+dx;
		p5.y = lastCurPos.y+dy;
		moveto(p5, true);
	}

	public void mouse_b_left() {
		if(selectedIX>=0) {
			handle_click(selectedIX);
		}
	}
	/**
	 * Closes the window and issues command 383, the same code that Backspace sends.
	 */
	public void mouse_b_center() {
		closeWindow();
		parent_jcm.do_command(383);
	}
	
	/**
	 * Each cursor command steps by multiplier cells in the given direction.
	 */
	public void cursor_up()    { move_incr(0,-multiplier); }
	public void cursor_down()  { move_incr(0,multiplier);  }
	public void cursor_left()  { move_incr(-multiplier,0); }
	public void cursor_right() { move_incr(multiplier,0);  }
}
