/*
 * Shows a borderless startup window owned by the parent frame, with a 300x200 canvas drawing a
 * JPEG from the jCadHome directory above the caller's message and a status line that setInfo
 * rewrites. The canvas repaints itself until the image height is known, then sets the public drawn
 * flag so other code can tell the logo has appeared.
 */
package Wins;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.Window;

import unnamed.jCadMain;


public class jCadStartUpWin extends Window{
	Canvas logoCanvas;
	jCadMain parent_jcm;
	Image image;
	Label infotext;
	public boolean drawn=false;

	static class startWinCanvas extends Canvas{
		Image image;
		jCadStartUpWin sWin;

		public startWinCanvas(jCadStartUpWin p,Image i,
				jCadStartUpWin sw){
			super();
			image=i;
			sWin=sw;
		}

		public void paint(Graphics g){
			// Asking for the height with this canvas as observer starts the image loading.
			image.getHeight(this);
			update(g);
		}

		// repaints until the image is fully loaded
		public void update(Graphics g){
			int h=image.getHeight(this);
			g.drawImage(image,0,0,this);
			// getHeight returns -1 until the image's size is known, so a negative value means the
			// image is not loaded yet.
			if(h<0){
				repaint();
			}else{
				sWin.drawn=true;
			}
		}

	}

	public jCadStartUpWin(Frame parent,String usr_msg){
		super(parent);
		// The cast fails with ClassCastException unless the parent is a jCadMain.
		parent_jcm=(jCadMain)parent;
		Container south;
		image=Toolkit.getDefaultToolkit().getImage(
			jCadMain.jCadHome+"/jpgs/jcad3rd.jpg");
		logoCanvas=new startWinCanvas(this,image,this);
		logoCanvas.setSize(300,200);
		add("Center",logoCanvas);
		south=new Panel();
		south.setLayout(new BorderLayout());
		Label l=new Label(usr_msg);
		l.setAlignment(Label.CENTER);
		south.add("North",l);
		infotext=new Label("Starting..");
		infotext.setAlignment(Label.LEFT);
		south.add("South",infotext);
		add("South",south);
		pack();
	}

	public void setInfo(String s){
		infotext.setText(s);
		repaint();
	}

	public Insets getInsets(){
		return new Insets(5,5,5,5);
	}

	public void paint(Graphics g){
		super.paint(g);	/* to paint the childrens */
		Color c=getBackground();
		Dimension d=getSize();
		g.setColor(Color.black);
		// Three nested 3D rectangles draw a border inside the 5-pixel insets, the outer one black
		// and the two inner ones in the background colour.
		g.draw3DRect(0,0,d.width-1,d.height-1,true);
		g.setColor(c);
		g.draw3DRect(1,1,d.width-2,d.height-2,true);
		g.draw3DRect(2,2,d.width-3,d.height-3,true);

	}
}
