package Wins;

import java.awt.Frame;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import unnamed.jCadMain;

/**
 * Shows text output in a window owned by a jCadMain frame, with an optional Abort button that
 * destroys a given process.
 */
public class jCadListWin extends Window implements ActionListener
  {
    jCadMain parent_jcm;
    TextArea text;
    JButton abortButt;
    Process procToStop;
    /**
     * Offset where the next text overwrites existing characters after a carriage return; -1 means
     * append at the end.
     */
    int entrypos = -1;

    public jCadListWin (Frame parent)
      {
	super (parent);
	parent_jcm = (jCadMain) parent;
	text = new TextArea ("" , 24, 80, TextArea.SCROLLBARS_VERTICAL_ONLY);
	// 24 Rows, 80 columns
	text.addKeyListener ((jCadMain)parent);
	this.add ("Center", text);
	abortButt = null;
	this.pack ();
      }

    public void setListWinProcess (Process cmdL)
      {
	// A null process disables any existing Abort button, so later clicks destroy nothing.
	if (cmdL != null)
	  {
            abortButt = new JButton ("Abort");
	    abortButt.addActionListener (this);
	    abortButt.enable ();
	    this.add ("South", abortButt);
	    procToStop = cmdL;
	    this.pack ();
	  }
	else
	  {
	    if (abortButt != null)
	      abortButt.disable ();
	  }
      }

    public void addText (String s)
      {
	int i;

	if (s.length () == 0)
	  return;
	// A carriage return moves the write position to the start of the last line, so later text
	// overwrites it. For "ab\rc" on empty text: "ab" is appended, entrypos becomes 0, then "c"
	// replaces "a", giving "cb".
	if ((i=s.indexOf ('\r')) >= 0)
	  {    // reset
	    if (i > 0)
	      addText (s.substring (0, i));
	    entrypos = text.getText ().lastIndexOf ('\n') + 1;
	    if (s.length () > i)
	      addText (s.substring (i+1));
	  }
	else
	  {
	    if (entrypos < 0)
	      text.append (s);
	    else
	      {
		int tl, il;
		tl = text.getText ().length ();
		il = s.length ();
		if ((entrypos + il) <= tl)
		  {
		    text.replaceRange (s, entrypos, entrypos + il);
		    entrypos = entrypos + il;
		  }
		else      // overrun
		  {
		    // line to the end
		    text.replaceRange (s, entrypos, tl);
		    entrypos = entrypos + il;
		  }
		// Once writing reaches the old end, text is appended again.
		if (entrypos >= tl)
		  entrypos = -1;
	      }
	  }
      }

  public void allowClose ()
  {
     text.append ("\nHit any key to continue\n");
  }

  public void actionPerformed (ActionEvent e)
  {
    if (e.getSource () == abortButt)
    {
       if (abortButt.isEnabled () && procToStop != null)
       {
          procToStop.destroy ();
       }
    }
  }
  }	// class jCadListWin
