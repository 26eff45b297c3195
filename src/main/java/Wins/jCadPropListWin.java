/*
 * Shows the components of the current drawing as a grid in a separate AWT frame, with one row per
 * component whose first listed property matches a pattern and one column per chosen property name.
 * switched_to rebuilds the grid through fill_data, which lays out cells with newText and
 * newTextRow. It then opens the frame or refreshes the canvas and moves the pointer to the last
 * cell. cursor_up/down/left/right and mouse moves go through moveto, which either scrolls the view
 * or sets selectedIX to the editable cell under the cursor. Clicks, copy, paste and edits use that
 * index and the cell's ref1/ref2 to find the component and property. holdWindow lets a prompt take
 * focus without switched_fm closing the window.
 */
package Wins;

import Canv.jCadTextCanvas;
import Canv.jcTextObj;

import Conf.jCadConst;
import Conf.jCadGConfig;

import DRW.DRWinfo;

import Structs.Comp;
import Structs.Point;
import Structs.Property;

import Lists.CompList;
import Lists.StringList;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Array;

import unnamed.jCadMain;


public class jCadPropListWin extends jCadWinInfo{
	String cstr[]=jCadGConfig.string_constants;
	private DRWinfo drwi;		
	private CompList complist;
	private StringList propnames;
	private String match;
	private String copy_buf;
	private boolean holdWindow;
	private Frame dframe;
	private jCadTextCanvas jctc;
	public  jcTextObj[] texts=new jcTextObj[0];	// texts to fill in
	public  int selectedCompIx;
	public  boolean markedCompValid;
	public  int markedix;
	public  Comp markedComp;
	/**
	 * curRow/curCol give the position of the next cell, in rows and characters. maxRow/maxCol
	 * bound the grid and limit scrolling in moveto.
	 */
	int curRow;
	int curCol;
	int maxRow;
	int maxCol;
	/**
	 * Stamped onto each new cell as ref1/ref2/ref3. ref1 is the component index plus r1CompOffs,
	 * or 0 for the two header rows. ref2 is the property index plus r2PropOffs, or 0 for the mark
	 * cell.
	 */
	int curRef1,curRef2,curRef3;
	Point lastCurPos=new Point();
	int selectedIX;
	/**
	 * The offsets keep ref value 0 free for headers and mark cells; for example, component 3 under
	 * property 0 gets ref1=4 and ref2=1.
	 */
	private static final int r1CompOffs=1;
	private static final int r2PropOffs=1;


	public jCadPropListWin(jCadMain p,int winType){
		super(p,winType);
		// Starts with a single "LOC" column; switched_to replaces it whenever the drawing changes.
		clearPropList("LOC");
		match=new String("");
		selectedCompIx= -1;
		markedCompValid=false;
		holdWindow=false;
	}

	public void setType(int ty){
		winType=ty;
	}

	public int getType(){
		return winType;
	}

	public String getWinTitle(){
		return new String("Property List");

	}

	public void editPropVal(int compIx,int propIx){	//edit value
		// Clicks that fall outside the component list or the property columns are ignored.
		if(compIx<0||propIx<0||compIx>=complist.getSize()||
				propIx>=propnames.getSize())
			return;
		Comp c=complist.getItem(compIx);
		String prnm=propnames.getItem(propIx);
		String oldVal=c.getPropValByName(prnm);
		// Makes the next switched_fm reset the flag instead of closing the window.
		holdWindow=true;
		String val=getUserString("Property value: ",null,oldVal);
		// A nonzero result is taken to mean the component lacks the property, so the user may add
		// one built from the drawing window's default property.
		if(c.setPropValByName(prnm,val)!=0){
			holdWindow=true;
			char ans=getUserChar("Create new property [Y/N]? :",null);
			if(ans=='y'||ans=='Y'){
				Property p=jCadMain.drwWI.createDefProperty();
				p.name=new String(prnm);
				p.ft.text=new String(val);
				c.props.addItem(p);
			}

		}


	}


	public void hiLight(int markedix){	//called when row was clicked
		unHiLight();
		// Turns the cell's ref1 back into a component index; header cells give -1 and are skipped.
		int t=texts[markedix].ref1-r1CompOffs;
		Comp c;
		if(t>=0&&t<complist.getSize()){
			jctc.moveMarked(markedix);
			c=complist.getItem(t);
			markedComp=c;
			// switched_fm and unHiLight make this same call to remove the mark, so markedCompValid
			// must stay paired with it.
			parent_jcm.canvas.jmarkComp(markedComp);
			markedCompValid=true;
			this.markedix=markedix;

		}
	}


	public void unHiLight(){
		jctc.undrawMarked();
		if(markedCompValid){
			parent_jcm.canvas.jmarkComp(markedComp);
			markedCompValid=false;
		}

	}


	public void mouse_b_center(){
		closeWindow();
		parent_jcm.do_command(383);
	}

	public void keyPressed(KeyEvent evt){

		int cmd= -1,mod=evt.getModifiers();
		// While this window is not the active one, keys go to the main window unchanged.
		if(switched_active==false){
			parent_jcm.keyPressed(evt);
			return;
		}

		int i=evt.getKeyCode();

		last_keyb_modifier=mod;
		switch(i){

		case KeyEvent.VK_BACK_SPACE:
			// Only an unmodified Backspace produces a command; the Alt and Ctl variants produce
			// none.
			if(mod==0	){
				cmd=383;
			}else{		//TODO alt ctl
				if(ALT(mod)){
					cmd= -1;
				}else if(CTL(mod)){
					cmd= -1;
				}
			}
			break;

		case KeyEvent.VK_TAB:
			if(mod==0	){
				cmd=296;

			}else{		//TODO alt ctl
				if(ALT(mod)){
					cmd= -1;
				}else if(CTL(mod)){
					cmd= -1;
				}
			}
			break;

		case KeyEvent.VK_LEFT:
			check_multiplier();
			cmd=362;	/* cursor_left */
			break;

		case KeyEvent.VK_RIGHT:
			check_multiplier();
			cmd=363;	/* cursor_right */
			break;

		case KeyEvent.VK_UP:
			check_multiplier();
			cmd=360;	/* cursor_up */
			break;

		case KeyEvent.VK_DOWN:
			check_multiplier();
			cmd=361;	/* cursor_down */
			break;

		case KeyEvent.VK_H:
			if(mod==0){	
				cmd=428;
			}else{
				if(ALT(mod)){
					cmd= -1;
				}else if(CTL(mod)){
					cmd= -1;
				}
			}
			break;

		case KeyEvent.VK_P:
			if(mod==0){
				cmd= -1;
			}else{
				if(ALT(mod)){
					cmd=2014;
				}else if(CTL(mod)){
					cmd=2015;
				}
			}
			break;

		case KeyEvent.VK_C:
			if(mod==0){
				cmd= -1;

			}else{
				if(ALT(mod)){
					cmd= -1;
				}else if(CTL(mod)){
					cmd=2016;
				}
			}
			break;

		case KeyEvent.VK_V:
			if(mod==0){
				cmd= -1;

			}else{
				if(ALT(mod)){
					cmd= -1;
				}else if(CTL(mod)){
					cmd=2017;
				}
			}
			break;


		default:
			// Unhandled keys are only reported in the status line and are not forwarded.
			parent_jcm.le.setText("PropListWin got"+i);
			break;

		}

		if(cmd!= -1){
			parent_jcm.do_command(cmd);
		}
		// Every key that reaches the switch is consumed, handled or not.
		evt.consume();
	}

	public void keyReleased(KeyEvent e){
		e.consume();
	}

	public void keyTyped(KeyEvent e){
	}


	public void fill_data(){// fill array with values
	// 1st pass: count positions
		int[] len=new int[propnames.getSize()];
		int propix,compix;
		Comp c;
		complist=new CompList();
		int cplSize=drwi.clist.getSize();
		for(compix=0;compix<cplSize;compix++){
			c=drwi.clist.getItem(compix);
			// Rows are filtered on the first property name only, so propnames must hold at least
			// one name.
			if(valMatches(c.getPropValByName(propnames.getItem(0)))){
				complist.addItem(c);
			}
		}
		int cplistSize=propnames.getSize();
		for(propix=0;propix<cplistSize;propix++){
			len[propix]=propnames.getItem(propix).length();
		}
		cplistSize=complist.getSize();
		for(compix=0;compix<cplistSize;compix++){
			c=complist.getItem(compix);
			int plistSize=propnames.getSize();
			for(propix=0;propix<plistSize;propix++){
				String val=c.getPropValByName(propnames.getItem(propix));
				if(val!=null){
					// Values get one extra character. Under heading "LOC" (width 3), a value "R12"
					// widens the column to 4.
					int vallen=val.length()+1;
					if(vallen>len[propix]){
						len[propix]=vallen;
					}
				}
			}// for propix
		}
		// 2nd pass generate texts
		clearTexts();
		String str;
		// Row 0 has ref1=0. It holds the labels, the editable match cell with ref2 equal to
		// r2PropOffs, which mouse_b_left looks for, and the copy buffer.
		curRef3=0;
		curRef2=0;
		curRef1=0;
		newText(false,2,null);
		str="Match string: ";
		newText(false,str.length(),str);
		curRef2=1;
		if(match!=null&&match.length()!=0){
			newText(true,match.length(),match);
		}else{
			newText(true,1,"");
		}
		str=" Copy buffer: ";
		newText(false,str.length(),str);
		if(copy_buf!=null&&copy_buf.length()!=0){
			newText(false,copy_buf.length(),copy_buf);
		}else{
			newText(true,1,"");
		}
		newTextRow();
		// Row 1 holds the headings, each after a 1-wide spacer so that it lines up with the data
		// cells below.
		newText(false,1,null);
		newText(false,2,"HL");
		int plistSize=propnames.getSize();
		for(propix=0;propix<plistSize;propix++){	// headings
			newText(false,1,null);
			newText(false,len[propix],propnames.getItem(propix));

		}
		newTextRow();
		int clistSize=complist.getSize();
		for(compix=0;compix<clistSize;compix++){
			// Each component row has a spacer, an editable 2-wide mark cell with ref2=0, then a
			// spacer and a value cell for each property; a value may be null.
			curRef1=compix+r1CompOffs;
			newText(false,1,null);
			curRef2=0;
			newText(true,2,null);// mark text
			c=complist.getItem(compix);
			int plSize=propnames.getSize();
			for(propix=0;propix<plSize;propix++){
				newText(false,1,null);
				curRef2=propix+r2PropOffs;
				newText(true,len[propix],c.getPropValByName(
					propnames.getItem(propix)));
			}
			newTextRow();
		}	// texts

	}

	public boolean valMatches(String val){
		return parent_jcm.stringMatches(match,val,false);
	}


	public void clearPropList(String st){

		propnames=new StringList();
		propnames.add(st);	/* default */


	}

	public void switched_fm(){
		super.switched_fm();
		if(markedCompValid){
			parent_jcm.canvas.jmarkComp(markedComp);	//undrawing md
		}
		markedCompValid=false;
		// The hold flag protects the window through one switch away only.
		if(holdWindow){
			holdWindow=false;
		}else{
			closeWindow();
		}
	}
	public void switched_to(){
		super.switched_to();
		// On a new drawing the view resets: match "*" shows all, the column becomes "LOC" for
		// schematics and "PLOC" otherwise, and the copy buffer is cleared.
		if(this.drwi!=jCadMain.drwWI.drwi){
			drwi=jCadMain.drwWI.drwi;
			match=new String("*");
			if(drwi.wintype==jCadConst.WIN_TYPE_SCH){
				clearPropList("LOC");
			}else{
				clearPropList("PLOC");
			}
			copy_buf=null;
		}
		fill_data();
		// The frame is built once, at the main canvas position and half its width. The main object
		// listens to it, so input comes back through the main window.
		if(dframe==null){
			java.awt.Point pos=parent_jcm.canvas.getLocation();
			Dimension dim=parent_jcm.canvas.getSize();
			dframe=new Frame();
			jctc=new jCadTextCanvas(dim.width/2,dim.height,
				jCadMain.gconfig,texts,jCadMain.gconfig.gcColors,
				Color.black,jCadMain.gconfig.fonts[1]);
			jctc.addMouseListener(parent_jcm);
			jctc.addMouseMotionListener(parent_jcm);
			jctc.addKeyListener(parent_jcm);
			dframe.add(jctc);
			dframe.addMouseListener(parent_jcm);
			dframe.addMouseMotionListener(parent_jcm);
			dframe.setLocation(pos.x,pos.y);
			dframe.pack();
			dframe.show();

		}else{
			// addText replaces the array on each cell, so the canvas must be handed the new array.
			jctc.texts=texts;
			jctc.repaint();
		}
		dframe.toFront();
		if(lastCurPos==null){
			lastCurPos=new Point();
			lastCurPos.y=0;
			lastCurPos.x=0;
		}
		// Puts the pointer back on the cell it was on before the rebuild.
		moveMouse(lastCurPos);



	}

	public void activate(){
	}

	public void closeWindow(){
		if(dframe!=null){
			dframe.dispose();
			dframe=null;
		}
		if(jctc!=null){
			jctc=null;
		}
	}

	public void clearTexts(){
		texts=new jcTextObj[0];
		maxRow=0;maxCol=0;
		curRow=0;curCol=0;

	}

	public void newText(boolean ed,int ln,String str){
		newText(curRef1,curRef2,curRef3,ed,ln,str);
		// ref3 is a running count of cells and is reset only in fill_data.
		curRef3++;

	}

	public void newText(int ref1,int ref2,int ref3,boolean ed,
			int ln,String str){
		jcTextObj hs=new jcTextObj();
		hs.ref1=ref1;
		hs.ref2=ref2;
		hs.ref3=ref3;
		hs.infocus=false;
		hs.editable=ed;
		hs.pressed=false;
		hs.r=curRow;
		hs.c=curCol;
		hs.len=ln;
		if(hs.editable){
			hs.color=3;
		}else{
			hs.color=10;
		}
		hs.text=str;
		addText(hs);
		// Cells of a row abut; the 1-wide cells act as spacers.
		curCol+=ln;
		if(curCol>maxCol)maxCol=curCol;
		if(curRow>maxRow)maxRow=curRow;
	}

	public void newTextRow(){
		curRow++;
		curCol=0;
		if(curRow>maxRow)maxRow=curRow;
	}


	public void addText(jcTextObj t){
		jcTextObj t1[];
		if(texts==null)texts=new jcTextObj[0];
		// Copies into a new array one slot longer; holders of the old array keep the old cells.
		int i,len=Array.getLength(texts);
		t1=new jcTextObj[len+1];
		for(i=0;i<len;i++){
			t1[i]=texts[i];
		}

		t1[i]=t;
		texts=t1;
	}

	void moveMouse(Point lastCurPos){
		// Converts the row/column position to drawing and then canvas coordinates. Adding the
		// canvas's screen origin gives the target for the robot's pointer move.
		Point xx=jctc.rc2draw(lastCurPos);
		Point yy=jctc.draw2canv(xx);
		java.awt.Point loc=jctc.getLocationOnScreen();
		parent_jcm.jcRobot.mouseMove(yy.x+loc.x,yy.y+loc.y);
	}

	/*
	* repaint takes place only when the whole
	* window scrolls */
	void moveto(Point newpos,boolean update_mouse){
		boolean found=false;
		boolean edit_point=false;
		lastCurPos=newpos;
		int x=jctc.upleft.x,y=jctc.upleft.y;	//up_left_point
		// Scrolls by 2 when the cursor comes within 2 of an edge and the grid runs past it. With
		// loright.x=40, maxCol=60 and cursor x=39, the view shifts right by 2.
		if(lastCurPos.x>jctc.loright.x-2&&jctc.loright.x<maxCol+1){	//shift right
			x+=2;
		}
		if(lastCurPos.x<x+2&&x>0){	//shift left
			x-=2;
		}
		if(x<0)x=0;
		if(lastCurPos.y>jctc.loright.y-2&&jctc.loright.y<maxRow+1){	//shift down
			y+=2;

		}
		if(lastCurPos.y<y+2&&y>0){	//shift up
			y-=2;
		}
		if(y<0)y=0;
		// After a scroll the pointer is only re-warped; the cell lookup waits for the next move.
		if(x!=jctc.upleft.x||y!=jctc.upleft.y){
			jctc.upleft.x=x;
			jctc.upleft.y=y;
			jctc.repaint();
			moveMouse(lastCurPos);
		}else{
			int i=0;
			for(int ln=Array.getLength(texts);
					i<ln&&found==false;i++){

				if(lastCurPos.y==texts[i].r){
					// The column test includes c+len, so on a shared boundary the earlier cell in
					// texts wins.
					if(lastCurPos.x>=texts[i].c&&
							lastCurPos.x<=texts[i].c+texts[i].len){	// found it
						found=true;
						if(texts[i].editable==true){
							edit_point=true;
						}
					}
				}
			}
			if(edit_point){
				// The loop's i++ ran once more after the match, so step back to the matching cell.
				i--;
				if(i!=selectedIX){	//is different
					jctc.undrawTxtCursor();
					jctc.moveHLA(i);
					selectedIX=i;
				}
			}else{	// not editable
				// Over a non-editable cell or an empty spot, the selection clears and a text
				// cursor is shown.
				selectedIX= -1;
				jctc.undrawHLA();
				jctc.moveTxtCursor(lastCurPos);

			}
			if(update_mouse){
				moveMouse(lastCurPos);
			}
		}
	}
	
	public void mouseMoved(MouseEvent e){
		if(e.getComponent()==jctc){
			Point p1;
			p1=jctc.mouse2rc(e.getX(),e.getY());
			// Positions equal to the last one are dropped, and the pointer is not warped since it
			// is already there.
			if(lastCurPos!=null&&lastCurPos.x==p1.x&&lastCurPos.y==p1.y){
			// system sends same position, we don't want it
			}else{
				moveto(p1,false);
			}
		}
	}

	public void mousePressed(MouseEvent e){
		if(e.getComponent()==jctc){
			super.mousePressed(e);
		}
	}

	public void mouseReleased(MouseEvent e){
		if(e.getComponent()==jctc){
			super.mouseReleased(e);
		}
	}

	public void move_incr(int x,int y){
		Point newpos=new Point();
		newpos.x=lastCurPos.x+x;
		newpos.y=lastCurPos.y+y;
		moveto(newpos,true);
	}

	public void mouse_b_left(){
		/* select from matrix
		*/
		int cmd= -1;
		if(selectedIX<0)return;
		jcTextObj t=texts[selectedIX];
		// A click on the match field runs command 2018.
		if(t.ref1==0&&t.editable&&t.ref2==r2PropOffs){	//match string
			cmd=2018;

		}
		if(t.ref1>=r1CompOffs){
			// The mark cell toggles the highlight: clicking it again when it is already marked
			// unmarks it.
			if(t.ref2==0&&t.editable){	// marked comp
				if(markedCompValid&&markedix==selectedIX){
					unHiLight();
				}else{
					hiLight(selectedIX);
				}
			}
			if(t.ref2>=r2PropOffs&&t.editable){
				// Value cells are edited with the offsets removed to index complist and propnames.
				editPropVal(t.ref1-r1CompOffs,t.ref2-r2PropOffs);
			}
		}
		if(cmd>0)parent_jcm.do_command(cmd);
	}



	public void cursor_up(){
		// Moves by multiplier cells; a negative y means up.
		move_incr(0,-multiplier);
	}

	public void cursor_down(){
		move_incr(0,multiplier);
	}

	public void cursor_left(){
		move_incr(-multiplier,0);
	}

	public void cursor_right(){
		move_incr(multiplier,0);
	}

	public void plw_add_prop(){
		holdWindow=true;
		String s=getUserString(cstr[105],null,null);
		if(s!=null&&s.length()!=0){
			propnames.add(s);
			// Rebuilds the grid so the new column appears.
			switched_to();
		}
	}

	public void plw_del_prop(){
		holdWindow=true;
		String s=getUserString(cstr[105],null,null);
		int i,sz;
		if(s!=null&&s.length()!=0){
			// Only the first entry with that name is removed.
			for(i=0,sz=propnames.getSize();i<sz;i++){
				if(s.equals(propnames.getItem(i))){
					propnames.delItem(i);
					switched_to();
					break;
				}
			}
		}
	}

	public void plw_copy(){
		if(selectedIX>=0&&selectedIX<Array.getLength(texts)&&texts[selectedIX]!=null
				&&texts[selectedIX].text!=null
				&&texts[selectedIX].text.length()!=0){
			// Any cell with text can be copied, including headings and labels.
			copy_buf=texts[selectedIX].text;
			switched_to();	// make update on screen

		}else{
			parent_jcm.le.setText("Nothing to copy");
		}
	}

	public void plw_paste(){
		if(copy_buf!=null&&copy_buf.length()!=0){
			if(selectedIX>=0&&selectedIX<Array.getLength(texts)){
				jcTextObj t=texts[selectedIX];
				// Pasting is limited to component value cells.
				if(t.editable==false||t.ref1<r1CompOffs||t.ref2<r2PropOffs){
					parent_jcm.le.setText("Cell not editable");
					return;
				}
				Comp c=complist.getItem(t.ref1-r1CompOffs);
				String nam=propnames.getItem(t.ref2-r2PropOffs);// property name
				if(c.setPropValByName(nam,new String(copy_buf))!=0){
					holdWindow=true;
					char ans=getUserChar("Create new property [Y/N]? :",null);
					if(ans=='y'||ans=='Y'){
						Property p=jCadMain.drwWI.createDefProperty();
						p.name=new String(nam);
						p.ft.text=new String(copy_buf);
						c.props.addItem(p);
					}else{
						// If the user declines to add the property, nothing changed, so the grid
						// is left as it is.
						return;
					}
				}

				switched_to();	// make update on screen


			}else{

				parent_jcm.le.setText("Outside area");
			}

		}else{
			parent_jcm.le.setText("Nothing to copy");
		}

	}


	public void plw_set_match(){
		holdWindow=true;
		// The prompt shows the current pattern, and the grid is refiltered with the answer.
		match=getUserString("New match string: ",null,match);
		switched_to();
	}



}
