/*
 * Shows an HTML help resource in a read-only pane inside a resizable frame, and reports load
 * errors in a red status label at the bottom. The constructor builds the whole window. The frame
 * is its own menu and hyperlink listener, so mClose and helpPane are kept as fields for those
 * callbacks.
 */
package seldator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**

Popup help dialog box.
*/

class popupHelp extends JFrame
                  implements ActionListener, HyperlinkListener {
  
  private JEditorPane helpPane;
  private JLabel lStatus;
  private JMenuItem mClose;
    
/**
Displays a help file in a simple web browser.
<p>
The helpFile parameter should include the leading '/',
<p>
eg new popupHelp("/seldator/readme.html");
@param helpFile  resource that contains the help text
*/
  public popupHelp(String helpFile) {

    setTitle("SeldaTor Help");
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    Container c = getContentPane();
    c.setLayout(new BorderLayout() );
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    lStatus = new JLabel("");
    lStatus.setForeground(Color.red);
    c.add("South", lStatus);

    helpPane = new JEditorPane();
    helpPane.setEditable(false);
    helpPane.addHyperlinkListener(this);
    // Class.getResource resolves a name without a leading '/' against this class's package, which
    // is why callers pass an absolute path.
    URL helpURL = getClass().getResource(helpFile);
    try { helpPane.setPage(helpURL); }
    catch (IOException ex) {
      lStatus.setText("Error loading help file "+helpFile+" - "+ex);
    }

    JScrollPane helpScroller = new JScrollPane(helpPane);
    helpScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    // The scroll area asks for half the screen in each direction; a 1920x1080 screen gives
    // 960x540.
    helpScroller.setPreferredSize(new Dimension(((screenSize.width)/2),
                                                ((screenSize.height)/2)) );
    c.add("Center", helpScroller);
    int menuShortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

    JMenuBar mB = new JMenuBar();

    JMenu mFile = new JMenu("File");
    mClose = new JMenuItem("Close");
    // The platform's menu shortcut key makes this Ctrl+W or Cmd+W.
    mClose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, menuShortcutKeyMask));
    mClose.addActionListener(this);
    mFile.add(mClose);
    mB.add(mFile);

    setJMenuBar(mB);

    // pack must run before getSize so the frame has its real size; the frame is then placed two
    // thirds of the way across the free space, so a 980-wide frame on a 1920 screen gets x =
    // (2*940)/3 = 626.
    pack();
    Dimension frameSize = getSize();
    setLocation((2*(screenSize.width-frameSize.width))/3,
                (2*(screenSize.height-frameSize.height))/3);
    setResizable(true);

  }

  // actionPerformed - Runs menu items as they are selected
  public void actionPerformed(ActionEvent e) {

    if (e.getSource()==mClose) {
      // Close only hides the frame, while the window's close button disposes it.
      setVisible(false);
    }
 
  }

  // hyperlinkUpdate - Activates hyperlinks on the page
  public void hyperlinkUpdate(HyperlinkEvent hle) {

    // Hover events (ENTERED, EXITED) are ignored; only a click loads the link into the same pane.
    if (hle.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      try { helpPane.setPage(hle.getURL()); }
      catch (IOException ex) {
        lStatus.setText("Error following hyperlink: "+ex);
      }
    }

  }

  public void save() { }

}
