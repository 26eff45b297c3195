/*
 * Builds a top-level window that prompts for input: up to two optional info labels above a
 * jcSpecList field, with Cancel and OK buttons below. Both buttons call the owning jCadLineEdit's
 * finish; Cancel first empties the static jCadLineEdit.le_buffer. Key events from the window and
 * the field go to the main jCadMain window, while keyPressed here forwards its events to the
 * jCadLineEdit.
 */
package Dlgs;

import Canv.jcSpecList;

import Wins.jCadLineEdit;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import unnamed.jCadMain;

public
class GenQDialog extends Frame
    implements ActionListener, KeyListener
{

  jCadLineEdit  parent_jcle;
  jCadMain      parent_jcm;

    Button OKButton;
    Button CancelButton;

    public jcSpecList textfield;


  public
  GenQDialog(Frame parent, jCadLineEdit _parent, String title, String Sinfo, String Return) {
    super (title);
    // The Frame parent must be a jCadMain, or this cast throws a ClassCastException.
    parent_jcm  = (jCadMain)parent;
    parent_jcle = _parent;

    Container n = new Panel();
    n.setLayout(new BorderLayout());
    if (Sinfo != null) n.add("North", new Label(Sinfo));
    if (Return != null) n.add("Center", new Label(Return));
    add("North", n);

    textfield =new jcSpecList(1, 30, true);
    textfield.addKeyListener(parent_jcm);
    add("Center", textfield);

    Container p = new Panel();
    p.setLayout(new FlowLayout(FlowLayout.RIGHT));

    CancelButton = new Button("Cancel");
    CancelButton.addActionListener(this);
    OKButton = new Button("OK");
    OKButton.addActionListener(this);

    p.add(CancelButton);
    p.add(OKButton);

    add("South", p);


      addKeyListener(parent_jcm);
      // Focus goes to the main canvas rather than to this window's field.
      parent_jcm.canvas.requestFocus();

    pack();
  }



  public void actionPerformed(ActionEvent e) {
    Object control = e.getSource();
    if (control == OKButton) {
        parent_jcle.finish();
    }
    if (control == CancelButton) {
        // Cancel differs from OK only in emptying the static buffer before finish.
        jCadLineEdit.le_buffer = new String("");
        parent_jcle.finish();
    }
    if (control == textfield) {
    }

  }


  public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (c == '\n') {
            System.out.println ("Got return");
        }
  }

  public void keyPressed(KeyEvent e) {
        parent_jcle.keyPressed(e);
  }

  public void keyReleased(KeyEvent e) {
  }




}
