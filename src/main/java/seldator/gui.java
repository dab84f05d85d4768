/*
 * Shows the current text in an editable Swing text area and keeps a Stack history of texts, with
 * menus whose items all report to actionPerformed, which tells them apart by comparing the event
 * source to the stored item fields. A command reads its input through current(), which first
 * pushes any hand-typed edit onto the history, and stores its output through change(), which
 * pushes the result and redisplays it, so Undo can step back over both kinds of edit. Analysis
 * results go to a popupBigMessage, while Open and Reset rebuild the history from the single text
 * held in oldFile.
 */
package seldator;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * The window form of the workbench: the current text in an editable area, the same history as
 * the command line, and menus for its commands. Results of the analyses open in a popupBigMessage.
 */
class gui extends JFrame implements ActionListener {
  /**
   * When above 0, each menu command's action text is echoed to System.err.
   */
  static int debugLevel = 0;

  private JTextArea textArea;
  /** The top is the current text; the bottom is the text loaded last, kept in oldFile for Reset. */
  private Stack hist = new Stack();
  private String oldFile = "";

  /**
   * Kept as fields so actionPerformed can match the event source by identity.
   */
  private JMenuItem mOpen, mSave, mHelp, mQuit;
  private JMenuItem mUndo, mReset, mSubst, mLayout;
  private JMenuItem mSubCipher, mTransCipher;
  private JMenuItem mFreq, mGraph, mIC, mAlpha, mKasiski, mSearch;

  /**
   * startFile is the text itself, not a path: it becomes both the text area's content and the sole
   * history entry.
   */
  public gui(String startFile) {
    super("SeldaTor " + seldator_2.version);
    hist.push(startFile);
    oldFile = startFile;

    Container pane = getContentPane();
    pane.setLayout(new BorderLayout());
    textArea = new JTextArea(startFile, 30, 80);
    // A monospaced font keeps block layouts aligned.
    textArea.setFont(new Font("Courier", Font.PLAIN, 12));
    pane.add(new JScrollPane(textArea), BorderLayout.CENTER);

    JMenuBar menuBar = new JMenuBar();
    JMenu mf = new JMenu("File");
    mOpen = addItem(mf, "Open", KeyEvent.VK_O);
    mSave = addItem(mf, "Save As", KeyEvent.VK_S);
    mHelp = addItem(mf, "Help", KeyEvent.VK_SLASH);
    mQuit = addItem(mf, "Quit", KeyEvent.VK_Q);
    menuBar.add(mf);
    JMenu me = new JMenu("Edit");
    mUndo = addItem(me, "Undo", KeyEvent.VK_Z);
    mReset = addItem(me, "Reset", KeyEvent.VK_R);
    mSubst = addItem(me, "Substitute Letter", KeyEvent.VK_L);
    mLayout = addItem(me, "Layout", KeyEvent.VK_B);
    menuBar.add(me);
    JMenu mc = new JMenu("Cipher");
    mSubCipher = addItem(mc, "Substitution", KeyEvent.VK_E);
    mTransCipher = addItem(mc, "Transposition", KeyEvent.VK_Y);
    menuBar.add(mc);
    JMenu ma = new JMenu("Analysis");
    mFreq = addItem(ma, "Frequency Counts", KeyEvent.VK_F);
    mGraph = addItem(ma, "Frequency Graphs", KeyEvent.VK_G);
    mIC = addItem(ma, "Index of Coincidence", KeyEvent.VK_I);
    mAlpha = addItem(ma, "Alphabets", KeyEvent.VK_P);
    mKasiski = addItem(ma, "Kasiski", KeyEvent.VK_K);
    mSearch = addItem(ma, "Transposition Search", KeyEvent.VK_N);
    menuBar.add(ma);
    setJMenuBar(menuBar);
    pack();
  }

  // addItem - adds a menu item with its accelerator, run by actionPerformed
  private JMenuItem addItem(JMenu menu, String label, int key) {
    JMenuItem item = new JMenuItem(label);
    // The modifier comes from the toolkit, so each letter pairs with the platform's usual menu
    // shortcut key.
    item.setAccelerator(KeyStroke.getKeyStroke(key,
      Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    item.addActionListener(this);
    menu.add(item);
    return item;
  }

  public void actionPerformed(ActionEvent evt) {
    Object source = evt.getSource();
    if (debugLevel > 0) System.err.println(">>> gui: " + evt.getActionCommand());
    if (source == mOpen) {
      String fn = chooseFile("Open", FileDialog.LOAD);
      if (fn != null) {
	String msg = seldator_2.readFile(fn);
	// An empty result, from a missing or empty file, keeps the current history, as 'r' does.
	if (msg.length() > 0) {
	  hist = new Stack();
	  hist.push(msg);
	  oldFile = msg;
	}
	// Runs after an empty read as well, so typed text that current() never pushed is replaced by
	// the top history entry.
	textArea.setText((String) hist.peek());
      }
    }
    else if (source == mSave) {
      String fn = chooseFile("Save As", FileDialog.SAVE);
      // current() runs only once a path was picked, pushing any typed edit before the save; a
      // false result from saveFile is reported in a dialog.
      if (fn != null && !seldator_2.saveFile(fn, current()))
	JOptionPane.showMessageDialog(this, "Could not save "+fn);
    }
    else if (source == mHelp) {
      new popupHelp("/seldator/readme.html").setVisible(true);
    }
    else if (source == mQuit) {
      System.exit(0);
    }
    else if (source == mUndo) {
      // As 'u': the bottom entry is never removed.
      current();
      // current() above has pushed any typed edit, so this pop undoes that edit; with one entry
      // left the pop empties the stack, and the entry is put back with a beep.
      String msg = (String) hist.pop();
      if (hist.empty()) {
	hist.push(msg);
	Toolkit.getDefaultToolkit().beep();
      }
      textArea.setText((String) hist.peek());
    }
    else if (source == mReset) {
      // Drops every later entry, and the text area shows oldFile even over typing that was never
      // pushed.
      hist = new Stack();
      hist.push(oldFile);
      textArea.setText(oldFile);
    }
    else if (source == mSubst) {
      String s = JOptionPane.showInputDialog(this, "Substitute ch2 for ch1: ch1 ch2");
      if (s == null) return;
      StringTokenizer tok = new StringTokenizer(s);
      // Only the first character of each of the first two tokens is used, and String.replace
      // changes every occurrence: "a b" on abc gives bbc.
      if (tok.countTokens() < 2)
	usage("s <ch1> <ch2>     - substitute ch2 for ch1.");
      else
	change(current().replace(tok.nextToken().charAt(0), tok.nextToken().charAt(0)));
    }
    else if (source == mLayout) {
      String usage = "l [b B]           - display in (b) block with (B)blocks per line.";
      Integer blklen = askNumber("Block size", "5", usage);
      // A cancelled block size skips the second question and leaves blkline null, so one check
      // covers both.
      Integer blkline = (blklen == null)? null : askNumber("Blocks per line", "10", usage);
      if (blkline != null) change(transposition.reformat(current(), blklen, blkline));
    }
    else if (source == mSubCipher || source == mTransCipher) {
      // The boolean picks the substitution or the transposition form of crypt.
      crypt(source == mSubCipher);
    }
    else if (source == mFreq) {
      Integer period = askNumber("Period",
	"1", "f <p>             - display frequency counts (for period p).");
      if (period != null) showResult(seldator_2.freqTable(current(), period));
    }
    else if (source == mGraph) {
      Integer period = askNumber("Period",
	"1", "g <p>             - display frequency graphs (for period p).");
      if (period != null) showResult(seldator_2.freqGraph(current(), period));
    }
    else if (source == mAlpha) {
      Integer period = askNumber("Number of alphabets",
	"1", "p <n>             - display current text (in n alphabets).");
      if (period != null) showResult(seldator_2.alphabets(current(), period));
    }
    else if (source == mIC) {
      Integer period = askNumber("Period",
	"1", "i <p>             - calculates the index of coincidence (for period p).");
      if (period != null) {
	// calcIC returns one value per alphabet, and each is listed with its index.
	float[] ic = analysis.calcIC(current(), period);
	String out = "";
	for (int i=0; i<period; i++)
	  out += "IC ["+i+"] is " + ic[i] + "\n";
	showResult(out);
      }
    }
    else if (source == mKasiski) {
      Integer seqlen = askNumber("Sequence length",
	"3", "k [seqlen]        - perform kasiski method on text for length seqlen.");
      if (seqlen != null) showResult(analysis.kasiski(current(), seqlen));
    }
    else if (source == mSearch) {
      // A cancel at any of the three dialogs ends the search with no output.
      int type = choose("Transposition Search", "Cipher type", transposition.mapType);
      if (type < 0) return;
      Integer period = askNumber("Period", "3",
	"t -[rcn] n regexp   - look for transpositions of period n.\n"+
	"                    Match with regexp.");
      if (period == null) return;
      String pattern = JOptionPane.showInputDialog(this, "Regular expression or text (optional)");
      if (pattern == null) return;
      // An empty pattern becomes null, so every one of the period! permutations is listed: 6 for
      // period 3, 40320 for period 8.
      showResult(analysis.perm(current(), period,
			       (pattern.length() > 0)? pattern : null, type));
    }
  }

  // crypt - asks for the cipher type, direction and key, and makes the result the current text,
  //         as 'S' and 'T' do
  private void crypt(boolean subst) {
    String msg = current();
    // An empty text is refused before any dialog opens.
    if (msg.length() == 0) {
      JOptionPane.showMessageDialog(this, "Please type in a message.");
      return;
    }
    String title = subst? "Substitution" : "Transposition";
    int type = choose(title, "Cipher type", subst? substitution.mapType : transposition.mapType);
    // A cancelled type skips the direction question; the direction list is substitution.mapDirn
    // for both cipher kinds, and its index goes to either crypt unchanged.
    int dirn = (type < 0)? -1 : choose(title, "Direction", substitution.mapDirn);
    if (dirn < 0) return;
    String key = JOptionPane.showInputDialog(this, "Key");
    if (key == null) return;
    // A blank key shows the usage line of S or T, matching the kind chosen.
    if (key.trim().length() == 0) {
      usage(subst? "S [-] -[gvb] key  - Encrypt or decrypt using substitution.\n"+
	    "                  - general, vigenere, beauford." :
	    "T <-> -[rcn] key|perm - Encrypt or decrypt using specified\n"+
	    "                    row, column, nihilist cipher, given keyword or perm.");
      return;
    }
    key = key.trim();
    change(subst? substitution.crypt(msg, key, type, dirn)
	   : transposition.crypt(msg, key, type, dirn));
  }

  // current - the text in the window, which a command works on; typed text joins the history
  private String current() {
    String msg = textArea.getText();
    // Compares with the top entry, so repeated calls with no new typing push nothing.
    if (!msg.equals(hist.peek())) hist.push(msg);
    return msg;
  }

  // change - makes msg the current text
  private void change(String msg) {
    // Pushes without comparing with the top, so even an unchanged result adds an entry for Undo to
    // pop.
    hist.push(msg);
    textArea.setText(msg);
  }

  // choose - index of the option the user picks, or -1 when cancelled
  private int choose(String title, String question, String[] options) {
    Object picked = JOptionPane.showInputDialog(this, question, title,
      JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
    // A cancel gives null, which indexOf reports as -1 as long as options holds no null.
    return Arrays.asList(options).indexOf(picked);
  }

  // askNumber - the number the user types, or null when cancelled or when it does not parse or
  //             is below 1, which shows the command's usage line
  private Integer askNumber(String question, String initial, String usage) {
    String s = JOptionPane.showInputDialog(this, question, initial);
    if (s == null) return null;
    try {
      // The text is trimmed first, so surrounding spaces are accepted.
      return seldator_2.parsePeriod(s.trim());
    } catch (NumberFormatException e) {
      usage(usage);
      return null;
    }
  }

  private void usage(String usage) {
    JOptionPane.showMessageDialog(this, usage, "Usage", JOptionPane.WARNING_MESSAGE);
  }

  // chooseFile - the path picked in a FileDialog, or null when cancelled
  private String chooseFile(String title, int mode) {
    FileDialog fd = new FileDialog(this, title, mode);
    fd.setVisible(true);
    // getFile is null when the dialog was cancelled; otherwise the directory and name are joined
    // as given.
    return (fd.getFile() == null)? null : fd.getDirectory() + fd.getFile();
  }

  private void showResult(String text) {
    // Disposed once setVisible returns, so each result opens a fresh window.
    popupBigMessage result = new popupBigMessage(this, text);
    result.setVisible(true);
    result.dispose();
  }
}
