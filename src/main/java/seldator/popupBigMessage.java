/*
 * Shows a long text result in a modal, resizable dialog with a read-only, scrolling, monospaced
 * text area, and lets the user close it or write the same text to a file. The constructor builds
 * the layout, two buttons and a File menu, and registers this object as the listener for all four
 * controls. actionPerformed tells them apart by event source and sends both save controls to save.
 * save keeps the last chosen directory in a static field, so later dialogs of this kind open their
 * file chooser there.
 */
package seldator;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

class popupBigMessage extends JDialog implements ActionListener {
  /**
   * The text area is sized in character columns and rows (80 by 30), and pack uses that preferred
   * size before the window is centred.
   */
  private static final int bigWidth  = 80;
  private static final int bigDepth  = 30;

  private JMenuItem  mClose;
  private JMenuItem  mSave;
  private JButton    bClose;
  private JButton    bSave;
  /**
   * The text that save writes: the constructor's message rather than the text area contents, which
   * match because the area is read-only.
   */
  private String msg = "";
  /**
   * Shared by every dialog of this class; empty until the first file is chosen, and afterwards the
   * directory of the last chosen file.
   */
  private static String saveDir = "";

  public popupBigMessage(JFrame parent, String message) {
    // Modal with the given parent, so input to the parent frame is blocked until this dialog
    // closes.
    super(parent, "SeldaTor Results", true);
    msg = message;

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    GridBagLayout gridbag = new GridBagLayout();
    Container pane = getContentPane();
    pane.setLayout(gridbag);
    GridBagConstraints gbc = new GridBagConstraints();

    JTextArea textArea = new JTextArea(bigDepth,bigWidth);
    textArea.setText(message);
    textArea.setEditable(false);
    textArea.setFont(new Font("Courier", Font.PLAIN, 12));
    JScrollPane scrollPane = new JScrollPane(textArea);
    // The scroll pane fills a whole row and gets all extra space when the window grows; fill and
    // weights are reset afterwards so the button panel keeps its natural size.
    gbc.gridwidth  = GridBagConstraints.REMAINDER;
    gbc.fill       = GridBagConstraints.BOTH;
    gbc.weightx    = 1.0;
    gbc.weighty    = 1.0;
    gridbag.setConstraints(scrollPane, gbc);
    gbc.fill       = GridBagConstraints.NONE;
    gbc.weightx    = 0.0;
    gbc.weighty    = 0.0;
    pane.add(scrollPane);

    JPanel bottomPanel = new JPanel();
    bClose         = new JButton("Close Window");
    bClose.addActionListener(this);
    bClose.setToolTipText("Close Window");
    bClose.setMnemonic('w');
    bottomPanel.add(bClose);
    bSave         = new JButton("Save To File");
    bSave.setForeground(Color.blue);
    bSave.addActionListener(this);
    bSave.setToolTipText("Save contents to file");
    bSave.setMnemonic('s');
    bottomPanel.add(bSave);
    gbc.gridwidth     = GridBagConstraints.REMAINDER;
    gridbag.setConstraints(bottomPanel, gbc);
    pane.add(bottomPanel);

    // The platform menu shortcut modifier (Ctrl on most systems, Command on macOS) is combined
    // with S and W for the two menu items.
    int cmask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    JMenuBar menuBar = new JMenuBar();
    JMenu mf = new JMenu("File");

    mSave = new JMenuItem("Save As");
    mSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, cmask));
    mSave.addActionListener(this);
    mf.add(mSave);
    mClose = new JMenuItem("Close");
    mClose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, cmask));
    mClose.addActionListener(this);
    mf.add(mClose);
    
    menuBar.add(mf);
    setJMenuBar(menuBar);
    // pack must run before getSize, or the size would still be zero; e.g. a 1920-wide screen and a
    // 700-wide dialog give x = (1920-700)/2 = 610.
    pack();
    // center window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = getSize();
    setLocation((screenSize.width - frameSize.width) / 2,
		(screenSize.height - frameSize.height) / 2);
    setResizable(true);
  }

  public void actionPerformed (ActionEvent evt){
    Object source = evt.getSource();
    // Each action has a button and a menu item that do the same thing; closing only hides the
    // dialog.
    if ((source == bClose) || (source == mClose)) {
      setVisible (false);
    }
    else if ((source == bSave) || (source == mSave)) {
      save();
    }
  }
  /**
   * show blocks until the user picks a file or cancels; a cancel gives a null file name and
   * nothing is written. The path is the chosen directory string followed directly by the file
   * name, and an existing file is overwritten. On an IOException the error goes to standard error
   * and to a message dialog, while saveDir has already been updated.
   */
  public void save () {
    FileDialog fd = new FileDialog((JFrame) getParent(),
				   "Save Results to File",
				   FileDialog.SAVE);
    if (saveDir.length() > 0) fd.setDirectory(saveDir);
    fd.show();
    String file = fd.getFile();
    if (file != null) {
      saveDir = fd.getDirectory();
      String filename = saveDir + file;
      try (FileWriter writer = new FileWriter(filename)) {
	writer.write(msg,0,msg.length());
      } catch (IOException ex) {
	System.err.println("IOException: "+filename+" - "+ex);
	JOptionPane.showMessageDialog(this, "Could not save "+filename+" - "+ex.getMessage());
      }
    }
  }
}
