/*
 * A Swing frame whose content pane is a tabbed pane with two tabs: "Test", with five buttons above
 * a read-only text field, and "Layer Info", with a header row over 16 rows of editable R, G, B and
 * Z fields, a read-only row number and a name field. The fields start empty, and the constructor
 * neither fills nor reads them. Key presses on the frame, the buttons or the text field are passed
 * to the parent jCadOptEditWin's keyPressed. Button actions and mouse clicks only print console
 * messages.
 */
package Wins;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import unnamed.jCadMain;

class jCadOptDialog extends JFrame implements KeyListener, ActionListener, MouseListener
{
   JButton GuildButton, ArmoryButton, HealButton, TrainButton, ExitButton;
   JTextField tf;
   JTabbedPane jtp;
   JPanel jptest;

   /**
    * Parallel arrays of 16: index i is the row labelled with the number i.
    */
   JTextField R[];
   JTextField G[];
   JTextField B[];
   JTextField Z[];
   JTextField ColorNames[];

   private jCadOptEditWin parent;
   private jCadMain parent_jcm;

   /**
    * Builds both tabs and packs the frame to their preferred sizes; it does not show the frame.
    */
   jCadOptDialog (jCadMain jcm, jCadOptEditWin parent, String titleLine)
   {
      super ("");
      this.parent = parent;
      parent_jcm = jcm;

      jtp = new JTabbedPane ();
      setContentPane (jtp);

      jptest = new JPanel ();
      jptest.setLayout (new BorderLayout ());

      GuildButton = new JButton ("Guild");
      ArmoryButton = new JButton ("Armory");
      HealButton = new JButton ("Heal");
      TrainButton = new JButton ("Train");
      ExitButton = new JButton ("Exit");

      tf = new JTextField (20);
      tf.setEditable (false);

      JPanel btp = new JPanel ();
      btp.setLayout (new FlowLayout (FlowLayout.RIGHT));
      btp.add (GuildButton);
      btp.add (ArmoryButton);
      btp.add (HealButton);
      btp.add (TrainButton);
      btp.add (ExitButton);

      // BorderLayout string constraints: buttons on top, the text field below.
      jptest.add ("North", btp);
      jptest.add ("South",tf);

      jtp.addTab("Test",jptest);

      GuildButton.addActionListener (this);
      ArmoryButton.addActionListener (this);
      HealButton.addActionListener (this);
      TrainButton.addActionListener (this);
      ExitButton.addActionListener (this);
      tf.addActionListener (this);
      tf.addMouseListener (this);

      GuildButton.addKeyListener (this);
      ArmoryButton.addKeyListener (this);
      HealButton.addKeyListener (this);
      TrainButton.addKeyListener (this);
      ExitButton.addKeyListener (this);
      tf.addKeyListener (this);
      addKeyListener (this);


      // Header row; each label gets a capped maximum size so BoxLayout does not stretch it.
      Box b = new Box (BoxLayout.Y_AXIS);
      {
         Box bh = new Box (BoxLayout.X_AXIS);
         JTextField jtl;
         Dimension d;

	 jtl = new JTextField ("Palette-Values", 16);
	 jtl.setEditable (false);
	 d = jtl.getMaximumSize ();
	 d.width = 16;
	 jtl.setMaximumSize (d);
	 bh.add (jtl);

	 jtl = new JTextField ("Num", 6);
	 jtl.setEditable (false);
	 // Reuses the height of the first header field.
	 d = new Dimension (6, d.height);
	 jtl.setMaximumSize (d);
	 bh.add (jtl);
   
	 jtl = new JTextField ("Color", 15);
	 jtl.setEditable (false);
	 d = new Dimension (15, d.height);
	 bh.add (jtl);
	 b.add (bh);
      }   
      R = new JTextField [16];
      G = new JTextField [16];
      B = new JTextField [16];
      Z = new JTextField [16];
      JTextField N[] = new JTextField [16];
      ColorNames = new JTextField [16];

      Box bx[] = new Box [16];
      Dimension jtfd;

      for (int i=0;i<16;i++)
      {
         bx[i] = new Box (BoxLayout.X_AXIS);

         R[i] = new JTextField ("", 4);
	 // Width is capped so BoxLayout does not widen these fields; this one Dimension is shared by
	 // G, B and Z, then replaced for N, so each row takes it fresh from its own R field.
	 jtfd = (R[i].getMaximumSize ());
	 jtfd.width = 4;
	 R[i].setMaximumSize (jtfd);
         bx[i].add (R[i]);

         G[i] = new JTextField ("", 4);
	 G[i].setMaximumSize (jtfd);
         bx[i].add (G[i]);

         B[i] = new JTextField ("", 4);
	 B[i].setMaximumSize (jtfd);
         bx[i].add (B[i]);

         Z[i] = new JTextField ("", 4);
	 Z[i].setMaximumSize (jtfd);
         bx[i].add (Z[i]);

         N[i] = new JTextField (String.valueOf (i), 6);
         N[i].setEditable (false);
	 jtfd = new Dimension (6, jtfd.height);
	 N[i].setMaximumSize (jtfd);
         bx[i].add (N[i]);

	 ColorNames [i] = new JTextField ("", 15);
         bx[i].add (ColorNames[i]);

         b.add (bx[i]);
      }

      jtp.addTab ("Layer Info", b);

      pack ();

   }

   // keyboard listener
   public void keyPressed (KeyEvent ke)
   {
       // Only presses are forwarded; releases and typed keys are ignored.
       parent.keyPressed (ke);
   }
   public void keyReleased (KeyEvent ke)
   {
   }
   public void keyTyped (KeyEvent ke)
   {
   }

   // actionlistener
   public void actionPerformed (ActionEvent ae)
   {
      String s = ae.getActionCommand ();

      System.out.println ("Action performed in Dialog");
      // Only logs; a command equal to the Exit button text prints a second line and nothing else
      // happens.
      if (s == ExitButton.getText ())
         System.out.println ("ExitButton");
   }

   // mouse listener
   public void mouseClicked (MouseEvent mouseevent)
   {
     System.out.println ("Mouse Clicked");
   }
   public void mouseEntered (MouseEvent mouseevent)
   {
   }
   public void mouseExited (MouseEvent mouseevent)
   {
   }
   public void mousePressed (MouseEvent mouseevent)
   {
   }
   public void mouseReleased (MouseEvent mouseevent)
   {
   }
}
