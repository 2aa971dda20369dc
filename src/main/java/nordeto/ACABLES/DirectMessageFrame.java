/*
 * Shows one direct-message conversation: a Swing window bound to one cable and one peer UID, with
 * a read-only message pane above an input row and a strip of download progress bars. The message
 * pane is rebuilt by replaying the cable's message list through inboundMsg, which appends each
 * message as plain text, a scaled inline image, or a clickable file link tagged with the message
 * id. Typed text, pasted images (after a preview dialog) and dropped files (after a modal upload
 * dialog) go out through the cable's outbound methods. Clicking a file link asks AntorManager for
 * the file; progress and arrival listeners then update the bar keyed by the file nid and rewrite
 * the link found by its msgid attribute. The styles, the document, the init and replay flags and
 * the progress-bar map are shared by these paths, and the pane's explicit preferred size sets the
 * scroll extent.
 */
package nordeto.ACABLES;

import nordeto.ALEXANNDRIA.AnneFileRegistry;
import nordeto.ALEXANNDRIA.AnneFilesLibrary;
import nordeto.ALEXANNDRIA.FileRecord;
import nordeto.ANNEGUI;
import nordeto.ANTOR.AntArrivedListener;
import nordeto.ANTOR.Antor;
import nordeto.ANTOR.AntorManager;
import nordeto.ANTOR.FileArrivedListener;
import nordeto.gui.GUI_PREFS;
import jiconfont.icons.google_material_design_icons.GoogleMaterialDesignIcons;
import nordeto.gui.ImgTools;
import nordeto.gui.JAVAGUIUTILS;
import nordeto.gui.RelonDataEntry;
import nordeto.gui.a2aFileChooser;
import nordeto.gui.a2aFileHelper;
import nordeto.gui.longbool;
import nordeto.gui.swingutils;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.ANNEColors;
import nordeto.peer.PeerImpl;
import nordeto.peer.Peer;
import nordeto.peer.Peers;
import nordeto.utils.CDEBUG;
import nordeto.utils.NidUtils;
import nordeto.utils.TextUtils;

import io.reactivex.functions.Consumer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import jiconfont.swing.IconFontSwing;

public class DirectMessageFrame extends JFrame
{
/*
Specific to direct message windows with one person, as peerUID
*/

public Integer peerUID = null;

/**
 * Holds only ma, stacked by VerticalFlowLayout and wrapped by scrollPane, so its height follows
 * ma's preferred height.
 */
private JPanel contentPane=null;
public static int DEFAULT_WIDTH = 600;
/**
 * Overwritten with the frame width on every resize, and used to reset the input field's width
 * after a send.
 */
public int DEFAULT_CHAT_TEXT_WIDTH = 600;
/**
 * The constructor replaces this with 30, which is the height the input field returns to after each
 * send.
 */
public int DEFAULT_CHAT_TEXT_HEIGHT = 20;
/**
 * Last known frame size; w also bounds the width of inline images, so images drawn before the
 * first handled resize fit within 600.
 */
public int w=600, h=400;

/**
 * Read-only; runs of text in it may carry the custom keys msgid, hoverable and GOTIT that click,
 * hover and rewrite logic look up.
 */
public JTextPane ma=null; //ma=message area
/**
 * Taken from ma once in the constructor; inboundMsg appends to it at getLength().
 */
public StyledDocument doc = null;
/**
 * Rebuilt by setStyles, so font-size changes take effect only after refreshAllMessages calls it
 * again.
 */
public Style SYS, THEM, TEXT, US, WHITE_BOLD, ERROR, ICON; //styles used in ma

public JTextPane inputField;
/**
 * Loaded from the dm_font_size_offset preference and changed one step per font menu click; with
 * baseTextSize 12 and an offset of 2, THEM, US and TEXT are 14 point and SYS is 13.
 */
public int textSizeOffset = 0;
public int baseTextSize = 12;






/**
 * Stays false until the first plain-text message is rendered; it gates onResize and makes the
 * hover listener get added just once.
 */
public Boolean init=false;
public JButton vidBtn = null;
/**
 * Runs on every componentResized event: stores the new frame size, resets the preferred sizes of
 * the input and message panes, then replays all messages so inline images are rescaled to the new
 * width. For example, a resize to 800x500 sets the input pane to 800x30 and ma to 800x500.
 */
public void onResize()
{
  // Until the first plain-text message is shown, resizes change nothing here.
  if (false==init) return;

//JTextPane needs to resize too
  Dimension newSize = getSize();
  if (newSize==null) return;
  if (inputField==null) return;
  if (ma==null) return;
  w = newSize.width;
  DEFAULT_CHAT_TEXT_WIDTH = w;

  h = newSize.height;

  inputField.setPreferredSize(new Dimension(DEFAULT_CHAT_TEXT_WIDTH, DEFAULT_CHAT_TEXT_HEIGHT));
  inputField.repaint();
  

  // This also drops any height added for images by updatePreferredSize; the replay below adds it
  // back for each image.
  ma.setPreferredSize(new Dimension(w,h));
  ma.repaint();



  revalidate();
  repaint();


  refreshAllMessages();
}//onResize





/**
 * True only while history is replayed, so old messages do not trigger the notify sound.
 */
private boolean bREPLAYING = false;
/**
 * Clears the pane, rebuilds the styles with the current size offset and feeds each message of the
 * cable's list through inboundMsg in list order. The finally block clears the replay flag even
 * when a message throws, so later live messages can still play sounds.
 */
public void refreshAllMessages()
{//forcing total rebuild of cablemsgs
  ma.setText("");//dump all
  ma.setCaretPosition(0);
  ma.repaint();


  setStyles(); //ensure styles again, in case user changed font size

  bREPLAYING = true;
  try
  {
    for (CableMessage h : cable.getMsgs())
    {
      inboundMsg(h);
    }
  }
  finally
  {
    bREPLAYING = false;
  }
}


private Boolean bISTYPING_SIGNAL_ON = false;
/**
 * Only the TYPING signal is acted on; any other signal is ignored.
 */
public void inboundSignal(Peer peer,ANNECABLES.CABLE_SIGNAL signal)
{
  if (signal.equals(ANNECABLES.CABLE_SIGNAL.TYPING)) this.turnIsTypingOn();
}
private Timer isTypingSignalTimer = null;
/**
 * While the flag is on, further signals return early, so the 5-second window counts from the first
 * signal and is not extended by later ones.
 */
public void turnIsTypingOn()
{
//typing signal stays on for 5 seconds
  if (bISTYPING_SIGNAL_ON) return;
  // A Swing timer repeats by default, but turnIsTypingOff stops it on its first firing.
  isTypingSignalTimer = new Timer(5000, e -> turnIsTypingOff());
  isTypingSignalTimer.start();
  bISTYPING_SIGNAL_ON = true;
}
/**
 * Expects a running timer, which exists only after turnIsTypingOn has set the flag.
 */
public void turnIsTypingOff()
{
  bISTYPING_SIGNAL_ON = false;
  isTypingSignalTimer.stop();
  isTypingSignalTimer = null;
}



//we want to build this from scratch always, using the cablemsg list on the cable...
public void inboundMsg(CableMessage amsg_h)
{
  // Appends one message to the end of the document in one of three forms: a file link for DL_FILE,
  // a scaled picture for USER_INLINE_IMG, or a nick and text line for anything else. Each form
  // that renders calls fixLayout so the scroll pane learns the new size.
  String nick = "";
  Style nickstyle = null;
  if (amsg_h==null)
  {
    CDEBUG.printf(CDEBUG.RED,"fix this null amsg_h");
    return;
  }

  // ME gets the US style and every other subtype gets THEM; the plain-text branch below chooses
  // again and adds the SYS case.
  if (amsg_h.subtype.equals(ANNECABLES.CABLE_MSGSUBTYPE.ME))
  {
    nickstyle = US;
  }
  else
  {
    nickstyle = THEM;
    // The sound plays only for live THEM messages while the window lacks focus.
    if ((amsg_h.subtype.equals(ANNECABLES.CABLE_MSGSUBTYPE.THEM))&&(!this.isFocused())&&(!bREPLAYING))
    {
      a2aFileHelper.playSound("cable_notify.mp3");
    }
  }

  // File invite: nick, a description, then a clickable link whose attributes carry the message id.
  if (amsg_h.mtype.equals(ANNECABLES.CABLE_MSGTYPE.DL_FILE))
  {
    try
    {
      String dlfilemsg = "";

      String fn = amsg_h.afr.getBestName();
      // A null or empty name is shown as a fixed placeholder so the line is never blank.
      if ((fn==null)||(fn.length()==0)) fn="(no name?)";
      String clicktext = "click to DL";

      // Marks the link as already held, so a click opens the file instead of starting a download.
      Boolean mine=false;
      if (amsg_h.subtype.equals(ANNECABLES.CABLE_MSGSUBTYPE.ME))
      {
        dlfilemsg = "you posted file " + amsg_h.afr +" "+ fn + " size:" + amsg_h.afr.getSize();
        clicktext = "view your file";
        mine=true; //make sure we know we don't need to anne-DL this guy
      }
      else if (amsg_h.afr.getSpaceText().equals("ANNE"))
      {
        dlfilemsg = "posted an ANNE file " + fn + " size:" + amsg_h.afr.getSize();
      }
      else
      {
        dlfilemsg = "posted a private LOCAL file " + fn + " size:" + amsg_h.afr.getSize();
      }

      // For files from the peer whose data is not on disk, the message is flagged as downloadable
      // and the record's source is set to the DM peer's annode nid; if that peer is not found, the
      // source stays as it was.
      if (amsg_h.subtype.equals(ANNECABLES.CABLE_MSGSUBTYPE.ME))
      {
        amsg_h.afr.testFileData();
      }
      else
      {
        amsg_h.afr.testFileData();
        if (!amsg_h.afr.bFILEDATAEXISTS)
        {//then ask for a nid from peer who told us of it...
          amsg_h.bANTORABLENOW = true;
          Peer peer = Peers.getPeerByPeerUID(peerUID);
          if (peer!=null)
          { //set(nid of senderpeer)
            amsg_h.afr.setSrc(peer.getAnnodeNid());
          }
        }
      }//not me


      nick = amsg_h.getSender();
      doc.insertString(doc.getLength(), nick + ": ", nickstyle);
      doc.insertString(doc.getLength(), dlfilemsg +" ", TEXT);


      // The link style is fixed at 12 point Arial and does not follow textSizeOffset. msgid lets
      // handleTextClick and modifyTextByMsgId find the message, and hoverable drives the hand
      // cursor.
      SimpleAttributeSet attrs = new SimpleAttributeSet();
      StyleConstants.setForeground(attrs, ANNEColors.COLOR_YELLOW);
      StyleConstants.setUnderline(attrs, true);
      StyleConstants.setFontSize(attrs, 12);
      StyleConstants.setFontFamily(attrs, "Arial");

      attrs.addAttribute("msgid", amsg_h.msg_id);
      attrs.addAttribute("hoverable", true);
      if (mine) attrs.addAttribute("GOTIT", true); //not default
      doc.insertString(doc.getLength(), clicktext, attrs);
      TextUtils.placeCursorAtEnd(ma);


      // The newline is inserted with no attributes, so the msgid run ends at the link text.
      doc.insertString(doc.getLength(), "\n", null);
    }
    catch (BadLocationException e)
    {
      e.printStackTrace();
    }
    fixLayout();
    return;
  }//user file



  // Inline image: the bytes are written to a local png file, read back with ImageIO, fitted within
  // width w and height 300, and placed on its own line under the nick.
  if (amsg_h.mtype.equals(ANNECABLES.CABLE_MSGTYPE.USER_INLINE_IMG))
  {
    nick = amsg_h.getSender();
    byte[]msgBytes=amsg_h.msgBytes;
    if (msgBytes==null)
    {
      try
      {
        doc.insertString(doc.getLength(), "**MISSING DATA IN PASTED IMG**\n", ERROR);
      }
      catch (BadLocationException e)
      {
        e.printStackTrace();
      }
      fixLayout();
      return;
    }
    CDEBUG.printf(CDEBUG.YELLOW,"bytes length:"+msgBytes.length);
    File file = a2aFileHelper.storeLocalFileOnly(msgBytes,"png"); //inline images are always png

    CDEBUG.printf2(CDEBUG.CYAN,"absolute path:",CDEBUG.YELLOW,file.getAbsolutePath());

    BufferedImage image = null;
    try
    {
        image = ImageIO.read(file);
        // ImageIO.read returns null when no reader can decode the data; throwing here sends that
        // case to the same error line as a read failure.
        if (image==null) throw new IOException("image could not be decoded");
    }
    catch (IOException e)
    {
      try
      {
        doc.insertString(doc.getLength(), "**FILE READ ERROR**\n", ERROR);
        // This early return skips fixLayout.
        return;
      }
      catch (BadLocationException ee)
      {
        ee.printStackTrace();
        return;
      }
    }

    // If the returned size is at least the image's own size, the original is used; otherwise the
    // image is drawn into a new ARGB image of exactly dims[0] by dims[1].
    int dims[] = ImgTools.calculateScaledDimensions(image.getWidth(),  image.getHeight(), w,  300);
    if ((dims[0]>0)&&(dims[1]>0))
    {
      ImageIcon icon = null;
      if ((dims[0]>=image.getWidth())&&(dims[1]>=image.getHeight()))
      {
        CDEBUG.printf(CDEBUG.GREEN, "img is small enough as-is, no scaling required");
        icon = new ImageIcon(image);
      }
      else
      {
        BufferedImage scaledImage = new BufferedImage(dims[0], dims[1], BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = scaledImage.createGraphics();
        CDEBUG.printf(CDEBUG.YELLOW,"doing scaledImage of w:"+dims[0]+" h:"+dims[1]);
        g2d.drawImage(image, 0, 0, dims[0], dims[1],null);
        icon = new ImageIcon(scaledImage);
        g2d.dispose();
      }


      try
      {
        // Nick, newline, icon, newline: the trailing newline makes the next message start on a
        // fresh line below the picture.
        doc.insertString(doc.getLength(), nick + ": ", nickstyle);
        doc.insertString(doc.getLength(),"\n",null);
        TextUtils.placeCursorAtEnd(ma);
        ma.insertIcon(icon);
        TextUtils.placeCursorAtEnd(ma);
        doc.insertString(doc.getLength(),"\n",null);
        // ma's preferred size was set explicitly, so its height does not grow by itself;
        // VerticalFlowLayout reads that height, and without this step the picture would lie past
        // the scrollable area.
        updatePreferredSize(icon); //if multiple images, add them all together. this number is only reset if we refresh!
        TextUtils.placeCursorAtEnd(ma);
      }
      catch (BadLocationException e)
      {
        e.printStackTrace();
      }
      fixLayout(); //ALWAYS FIX LAYOUT at END!
      return;
    }
    else
    {
      // A zero or negative size from the scaler drops the message with no text in the pane.
      System.err.println("Invalid dimensions for scaling: " + dims[0] + "x" + dims[1]);
      return;
    }
  }//inline_img




  // Own messages use the local nick instead of the sender field, and SYS messages show a fixed bot
  // name in the SYS style.
  if (amsg_h.subtype.equals(ANNECABLES.CABLE_MSGSUBTYPE.ME))
  {
    nick = Peers.getSelfNick();  //personal style, yellow
    nickstyle = US;
  }
  else if (amsg_h.subtype.equals(ANNECABLES.CABLE_MSGSUBTYPE.SYS))
  {
    nickstyle = SYS;
    nick = "CABLE-BOT";
  }
  else
  {
//then peer msg has come in to cable for our display
    nickstyle = THEM;
    nick = amsg_h.getSender();
  }


  try
  {
    doc.insertString(doc.getLength(), nick + ": ", nickstyle);
    doc.insertString(doc.getLength(), amsg_h.msg+"\n", TEXT);
  }
  catch (BadLocationException e)
  {
    e.printStackTrace();
  }
  fixLayout();

  // The motion listener is added to ma only once, on the first plain text message rendered.
  if (init) return;
  init=true;
  ma.addMouseMotionListener(new MouseAdapter()
  {
    @Override
    public void mouseMoved(MouseEvent e)
    {
      // Maps the pointer to a document offset and shows the hand cursor only over runs that carry
      // the hoverable key, which here means file links.
      int pos = ma.viewToModel2D(e.getPoint());
      Element element = doc.getCharacterElement(pos);
      if (element.getAttributes().getAttribute("hoverable") == null)
      {
        ma.setCursor(Cursor.getDefaultCursor());
      }
      else
      {
        ma.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      }
    }
  });
}//inboundMsg


/**
 * Adds the icon's height to ma's current preferred height and keeps the width; a 400-high pane
 * given a 300-high image becomes 700 high.
 */
private void updatePreferredSize(Icon icon)
{
  Dimension pref = ma.getPreferredSize();
  pref.height += icon.getIconHeight();
  ma.setPreferredSize(pref);
}//updatePreferredSize


/**
 * Resolves the clicked offset to its character element and reads the message id and GOTIT flag
 * from its attributes. A GOTIT link opens the file through fileArrived. Any other link starts a
 * download unless the message is the user's own. A click with no message id may open the paste
 * popup.
 */
private void handleTextClick(JTextPane textPane, MouseEvent e)
{
  int pos = textPane.viewToModel2D(e.getPoint());
  if (pos >= 0)
  {
    Element element = textPane.getStyledDocument().getCharacterElement(pos);
    Long msgId = (Long) element.getAttributes().getAttribute("msgid");

    Boolean gotIt = (Boolean) element.getAttributes().getAttribute("GOTIT");
    // GOTIT is set on the user's own files and on links already rewritten after arrival.
    if ((gotIt!=null)&&(gotIt))
    {
      CDEBUG.printf(CDEBUG.GREEN,"DO SOMETHING ELSE WITH THIS!");
      if (msgId != null)
      {
        System.out.println("Clicked on text with msgid: " + msgId);
        CableMessage amsg_h = cable.getMsgById(msgId);
        FileRecord afr = amsg_h.afr;
        fileArrived(afr);
      }
    }
    else
    {
      if (msgId != null)
      {
        System.out.println("Clicked on text with msgid: " + msgId);

        CableMessage amsg_h = cable.getMsgById(msgId);
        if (amsg_h!=null)
        {//download only if not ME
          if (!amsg_h.subtype.equals(ANNECABLES.CABLE_MSGSUBTYPE.ME))
          {
            // The arrival listener reads this id back from the record to find which link to
            // rewrite.
            amsg_h.afr.setMsgId(msgId);//so the arrival event can find this message
            initiateANTOR(amsg_h.cable, amsg_h.afr);
            // Keyed by the file nid, the same key updatePB and removePB use.
            addProgressBar(amsg_h.afr.nid); //progress bar in bottom panel
          }
        }
        else
        {
          CDEBUG.printf(CDEBUG.RED, "no msg found with msgId " + msgId);
        }
      }
      else if (e.isPopupTrigger())
      {
        popupMenu.show(e.getComponent(), e.getX(), e.getY());
      }
    }
  }
}






/**
 * Progress bars in ip_bottom keyed by file nid; a second add for the same nid replaces the map
 * entry while the earlier bar stays in the panel.
 */
HashMap<Long, FileProgressBar>pbs = new HashMap<Long,FileProgressBar>();

/**
 * An unknown nid is a no-op; otherwise the bar leaves both the panel and the map, and the panel is
 * laid out again.
 */
public void removePB(Long fileNid)
{
  CDEBUG.printf2(CDEBUG.CYAN,"remove progress bar",CDEBUG.YELLOW,fileNid+"");
  if (pbs.get(fileNid)==null) return;
  FileProgressBar pb = pbs.get(fileNid);
  if (pb==null) return;
  ip_bottom.remove(pb);
  ip_bottom.revalidate();
  ip_bottom.repaint();
  pbs. remove(fileNid);
}


/**
 * Progress events for a nid with no bar, such as downloads not started from this frame, are logged
 * and ignored.
 */
public void updatePB(Long fileNid, int prog)
{
  CDEBUG.printf2(CDEBUG.CYAN,"update progress bar",CDEBUG.YELLOW,prog+"");
  if (pbs.get(fileNid)==null)
  {
    CDEBUG.printf(CDEBUG.RED,"Must have nid to update pb");
    return;
  }
  pbs.get(fileNid).updateProgress(prog);
}//updatePB




public void addProgressBar(Long fileNid)
{
  CDEBUG.printf2(CDEBUG.CYAN,"add progress bar",CDEBUG.YELLOW,fileNid+"");
  FileProgressBar progressBar = new FileProgressBar(fileNid);
  ip_bottom.add(progressBar);
  pbs.put(fileNid,progressBar);

  ip_bottom.revalidate();
  ip_bottom.repaint();
}






/**
 * Creates the named styles on ma from baseTextSize and textSizeOffset; with base 12 and offset 0,
 * SYS is 11 point and THEM, US and TEXT are 12. WHITE_BOLD, ERROR and ICON set no size, so they
 * take the default size.
 */
private void setStyles()
{
  SYS = ma.addStyle("SYS", null);
  StyleConstants.setForeground(SYS, Color.decode("#00fefe"));//aqua (non-green)
  StyleConstants.setBold(SYS, true);
  StyleConstants.setFontSize(SYS,baseTextSize-1+textSizeOffset);

  THEM = ma.addStyle("THEM", null);
  StyleConstants.setForeground(THEM, Color.decode("#00FF00"));//green
  StyleConstants.setBold(THEM, true);
  StyleConstants.setFontSize(THEM,baseTextSize+textSizeOffset);

  US = ma.addStyle("US", null);
  StyleConstants.setForeground(US, Color.decode("#fefe17"));//yellow
  StyleConstants.setBold(US, true);
  StyleConstants.setFontSize(US,baseTextSize+textSizeOffset);

  TEXT = ma.addStyle("TEXT", null);
  StyleConstants.setForeground(TEXT, Color.decode("#ffffff"));//white
  StyleConstants.setBold(TEXT, false);
  StyleConstants.setFontSize(TEXT,baseTextSize+textSizeOffset);

  WHITE_BOLD = ma.addStyle("WHITE_BOLD", null);
  StyleConstants.setForeground(WHITE_BOLD, Color.decode("#ffffff"));//white
  StyleConstants.setBold(WHITE_BOLD, true);

  ERROR = ma.addStyle("ERROR", null);
  StyleConstants.setForeground(ERROR, Color.decode("#ff0000"));//red
  StyleConstants.setBackground(ERROR, Color.decode("#ffffff"));//white
  StyleConstants.setBold(ERROR, true);

  ICON = ma.addStyle("ICON", null);
  StyleConstants.setAlignment(ICON, StyleConstants.ALIGN_CENTER);
}



/**
 * Source of the message list, the file lookups and every outbound send; assigned once in the
 * constructor.
 */
private Cable cable = null;

/**
 * These flags are read only inside the constructor, after the field initializers have set them
 * true, so changing them later has no effect.
 */
public Boolean bACTIVATECONTEXT=true;
public Boolean bACTIVATEPASTE=true;
public Boolean bACTIVATERESIZEINPUT=true;
   public JScrollPane scrollPane = null;
public JPopupMenu popupMenu = null;
public JMenuItem pasteItem = null;
/**
 * Vertical box under the input row that holds one progress bar per running download.
 */
public JPanel ip_bottom = null;
/**
 * Builds the whole window in order: it first loads the document and styles, which inboundMsg
 * needs, then adds the input row, menus, key bindings and drag-and-drop handlers, and only then
 * shows the frame. It renders no messages itself.
 */
public DirectMessageFrame(Cable cable,int peerUID)
{
  this.cable = cable;
  DEFAULT_CHAT_TEXT_WIDTH = w;
  // One line of input; sendMsgEnterKey shrinks the field back to this height.
  DEFAULT_CHAT_TEXT_HEIGHT = 30;//one line

  this.peerUID = peerUID;
  // Both this listener and the one added later run on each resize; onResize does nothing before
  // init, while fixLayout always runs.
  addComponentListener(new ComponentAdapter()
  {
    @Override
    public void componentResized(ComponentEvent e)
    {
      onResize();
    }
  });

  setTitle(cable.cableName);
  // The window's close button neither hides nor disposes the frame here, and no window listener is
  // added in this constructor.
  setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

  setSize(w,h);
  setLocationRelativeTo(ANNEGUI.getInstance());

  getContentPane().setBackground(ANNEColors.COLOR_MATTE);
  setBackground(ANNEColors.COLOR_MATTE);
  setForeground(ANNEColors.COLOR_WHITESMOKE);

  ImageIcon ico=ANNEGUI.getInstance().iconPlaceholderCM;
  setIconImage(ico.getImage());

  ma = new JTextPane();
  ma.setMargin(new Insets(0,0,0,0));
  ma.setBorder(BorderFactory.createEmptyBorder());
  ma.setPreferredSize(new Dimension(w,h));
  ma.setBackground(ANNEColors.COLOR_MATTE);
  // Users type only in inputField; ma shows rendered messages.
  ma.setEditable(false);


//input field for user input
  inputField = new JTextPane();
  inputField.setFont(new Font("Arial",Font.BOLD,11));
  inputField.setPreferredSize(new Dimension(DEFAULT_CHAT_TEXT_WIDTH, DEFAULT_CHAT_TEXT_HEIGHT));

  // Ctrl+V over ma is rebound, so pasted text goes into the input field and pasted images go to
  // the preview dialog.
  if (bACTIVATEPASTE) enableCopyPasteMA();


  // Clicks go to link handling; the popup is checked on release as well, since platforms differ on
  // which mouse event is the popup trigger.
  ma.addMouseListener(new MouseAdapter()
  {
    @Override
    public void mouseClicked(MouseEvent e)
    {
      handleTextClick(ma, e);
    }
    @Override
    public void mouseReleased(MouseEvent e)
    {
      if (e.isPopupTrigger()) {popupMenu.show(e.getComponent(), e.getX(), e.getY());}
    }
  });

  // The frame, ma and inputField each get the same hover behaviour: raise the frame and put
  // keyboard focus in the input field, deferred with invokeLater until the current event has been
  // handled.
  addMouseListener(new MouseAdapter()
  {
    public void mouseEntered(MouseEvent e)
    {
      SwingUtilities.invokeLater(() ->
      {
        toFront();
        requestFocus(); //ensure we get focus
        inputField.requestFocusInWindow();
      });
    }
  });

  ma.addMouseListener(new MouseAdapter()
  {
    public void mouseEntered(MouseEvent e)
    {
      SwingUtilities.invokeLater(() ->
      {
        toFront();
        requestFocus(); //ensure we get focus
        inputField.requestFocusInWindow();
      });
    }
  });

  inputField.addMouseListener(new MouseAdapter()
  {
    public void mouseEntered(MouseEvent e)
    {
      SwingUtilities.invokeLater(() ->
      {
        toFront();
        requestFocus(); //ensure we get focus
        inputField.requestFocusInWindow();
      });
    }
  });

//set styles for JTextPane ma
  doc = ma.getStyledDocument();

  // A stored offset that is not an integer makes parseInt throw NumberFormatException, which ends
  // construction.
  String offset = GUI_PREFS.getPref("dm_font_size_offset");
  if (offset!=null)
  {
    this.textSizeOffset = java.lang.Integer.parseInt(offset);
  }
  setStyles();



  // Children are stacked at their preferred sizes, so the scroll extent equals ma's preferred size
  // plus insets.
  contentPane = new JPanel();
  contentPane.setLayout(new VerticalFlowLayout());
  contentPane.setBorder(BorderFactory.createEmptyBorder());
  contentPane.add(ma);
  scrollPane = new JScrollPane(contentPane);
  scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
  // With no horizontal scrollbar, the content keeps the width it was given through w.
  scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

  JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
  verticalScrollBar.setUnitIncrement(16); // scroll by 16 pixels at a time
  verticalScrollBar.setBlockIncrement(32); // scroll by 32 pixels when paging

  // Lays out the nested panels again after each resize so the scroll pane tracks the new preferred
  // sizes.
  addComponentListener(new ComponentAdapter()
  {
    @Override
    public void componentResized(ComponentEvent e)
    {
      fixLayout(); // Call fixLayout after resizing the window
    }
  });



  // The single Paste item uses the same logic as the Ctrl+V bindings: an image goes to the preview
  // dialog, and anything else is read as a string.
  if (bACTIVATECONTEXT)
  {//rudimentary context menu with only paste
    popupMenu = new JPopupMenu();
    pasteItem = new JMenuItem("Paste");

    pasteItem.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
          Transferable contents = clipboard.getContents(null);
          // An image flavor is preferred; pasted text replaces the whole input field rather than
          // going in at the caret. Content with neither flavor throws from getTransferData, and
          // the exception is caught and printed.
          if (contents.isDataFlavorSupported(DataFlavor.imageFlavor))
          {
            Image image = (Image) contents.getTransferData(DataFlavor.imageFlavor);
            insertImageFromClipboard(image);
          }
          else
          {
            String text = (String) contents.getTransferData(DataFlavor.stringFlavor);
            inputField.setText(text);
          }
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
    });

    popupMenu.add(pasteItem);

    inputField.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
          popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
          popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
      }
    });
  }//bACTIVATECONTEXT


// Rebinds Ctrl+V in the input field too, so images pasted while typing reach the preview dialog
// instead of the text pane's default paste.
if (bACTIVATEPASTE) enableCopyPasteTextField();

  JButton submitButton = new JButton("send");
  submitButton.setFont(new Font("Arial",Font.PLAIN,14));
  submitButton.setBackground(ANNEColors.COLOR_BLACK);
  submitButton.setForeground(ANNEColors.COLOR_WHITESMOKE);
  swingutils.setAllSizes(submitButton, new Dimension(120,40));
  // The send button and plain Enter share one send path.
  submitButton.addActionListener(e -> sendMsgEnterKey());

  //UI LAYOUTS OF IT ALL:
  JPanel inputPanel = new JPanel();
  // The input row sits in the north of inputPanel and the progress-bar box in the south.
  inputPanel.setLayout(new BorderLayout());
  JPanel ip_top = new JPanel(new BorderLayout());
  ip_top.add(inputField, BorderLayout.CENTER);
  ip_bottom = new JPanel();
  ip_bottom.setLayout(new BoxLayout(ip_bottom, BoxLayout.Y_AXIS));

  JPanel rightpanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
  rightpanel.add(submitButton);

//--RIGHT:
  JLabel ins = new JLabel("IN");
  ins.setFont(new Font("Monospace",Font.BOLD,10));
  // The IN and OUT badges are coloured from the peer's state at construction; nothing in this
  // class repaints them later.
  PeerImpl peer = cable.getDMPeer();
  Peer.State in_state = peer.getInState();

  ins.setOpaque(true);
  ins.setBackground(Peers.getBGByState(in_state));
  ins.setForeground(Peers.getFGByState(in_state));
  ins.setBorder(BorderFactory.createEmptyBorder(0,3,0,3)); //top left bottom right
  rightpanel.add(ins);

  JLabel outs = new JLabel("OUT");
  Peer.State out_state = peer.getOutState();
  outs.setOpaque(true);
  outs.setFont(new Font("Monospace",Font.BOLD,10));
  outs.setBackground(Peers.getBGByState(out_state));
  outs.setForeground(Peers.getFGByState(out_state));
  outs.setBorder(BorderFactory.createEmptyBorder(0,3,0,3)); //top left bottom right
  rightpanel.add(outs);



/*TEXT MENU*/
  JMenuBar simpleBar = new JMenuBar();
  // Gear menu: each font item moves the offset by one, stores it as a preference and replays all
  // messages in the new size.
  JMenu settingsMenu = new JMenu();
  Icon icon = IconFontSwing.buildIcon(GoogleMaterialDesignIcons.SETTINGS, 18f, ANNEColors.COLOR_YELLOW);
  settingsMenu.setIcon(icon); //gear
  JMenuItem fontPlus = new JMenuItem("+font");
  fontPlus.setFont(new Font("Arial",Font.PLAIN, 12));
  fontPlus.setForeground(ANNEColors.COLOR_WHITESMOKE);

  JMenuItem fontMinus = new JMenuItem("-font");
  fontMinus.setFont(new Font("Arial",Font.PLAIN, 12));
  fontMinus.setForeground(ANNEColors.COLOR_WHITESMOKE);
  settingsMenu.add(fontMinus);
  settingsMenu.add(fontPlus);
  fontPlus.addActionListener(e ->
  {
    textSizeOffset++;
    GUI_PREFS.setPref("dm_font_size_offset",textSizeOffset+"");
    refreshAllMessages();
  });
  fontMinus.addActionListener(e ->
  {
    textSizeOffset--;
    GUI_PREFS.setPref("dm_font_size_offset",textSizeOffset+"");
    refreshAllMessages();
  });
  simpleBar.add(settingsMenu);
  rightpanel.add(simpleBar);

  ip_top.add(rightpanel,BorderLayout.EAST);
// ON KEY PRESS: enter sends, shift+enter inserts a newline
  inputField.addKeyListener(new KeyAdapter()
  {
   // Shift+Enter inserts a newline at the caret and moves the caret past it. Consuming the event
   // stops the pane's own Enter handling, so a plain Enter sends without also adding a line break.
   @Override
   public void keyPressed(KeyEvent e)
   {
    if (e.getKeyCode() == KeyEvent.VK_ENTER)
    {
     if (e.isShiftDown())
     {
      try {
        System.out.println("ctrl enter is pressed");
        StyledDocument doc = inputField.getStyledDocument();
        int caretPosition = inputField.getCaretPosition();
        doc.insertString(caretPosition, "\n", null);
        inputField.setCaretPosition(caretPosition + 1);


      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
     }
     else
     {
      sendMsgEnterKey();
     }
     e.consume();
    }
   }
  });



    //add a document listener to resize inputField
  if (bACTIVATERESIZEINPUT)
  {
    // Grows or shrinks the input field as its text changes.
    inputField.getDocument().addDocumentListener(new DocumentListener()
    {
      @Override public void insertUpdate(DocumentEvent e) {
                                                            adjustTextFieldSize();
                                                          }
      @Override public void removeUpdate(DocumentEvent e) { adjustTextFieldSize(); }
      @Override public void changedUpdate(DocumentEvent e) { adjustTextFieldSize(); }
      // Height is line height times paragraph count plus 10; three paragraphs at a 15-pixel line
      // height give 55. Wrapped lines inside one paragraph do not add height.
      private void adjustTextFieldSize()
      {
        FontMetrics metrics = inputField.getFontMetrics(inputField.getFont());
        int lineHeight = metrics.getHeight();
        int lineCount = inputField.getDocument().getDefaultRootElement().getElementCount();
        int newHeight = (lineHeight * lineCount) + 10;
        inputField.setPreferredSize(new Dimension(inputField.getPreferredSize().width, newHeight));
        inputField.revalidate();
        inputField.repaint();
      }//adjustTextFieldSize
    });
  }


// Initialize DragSource
  DragSource dragSource = DragSource.getDefaultDragSource();
  // Drags that start on the content pane are handed to CablePopupDragListener as copy actions.
  dragSource.createDefaultDragGestureRecognizer(
    this.getContentPane(), // content pane as the drag source component
    DnDConstants.ACTION_COPY, // Drag actions
    new CablePopupDragListener(this)
  );
  // The frame gets the cable transfer handler, while the text panes and input panel lose their
  // default text transfer handlers.
  CablePopupTransferHandler fdh = new CablePopupTransferHandler(this);
  setTransferHandler(fdh);
  inputField.setTransferHandler(null);
  ma.setTransferHandler(null);
  inputPanel.setTransferHandler(null);


  // The string constraints North and South are BorderLayout's names for its top and bottom
  // regions.
  inputPanel.add("North",ip_top);
  inputPanel.add("South",ip_bottom); //progress bars
  this.setLayout(new BorderLayout());
  this.add(scrollPane,BorderLayout.CENTER);
  this.add(inputPanel,BorderLayout.SOUTH);
  // Shown only after every component and listener is in place.
  setVisible(true);
}//DirectMessageFrame








/**
 * Revalidates and repaints from the text pane out to the scroll pane so that a changed preferred
 * size reaches the scroll extent.
 */
public void fixLayout()
{
  ma.revalidate();
  ma.repaint();
  contentPane.revalidate();
  contentPane.repaint();
  scrollPane.revalidate();
  scrollPane.repaint();
}



/**
 * Empty input is ignored. Otherwise the text is sent as an encrypted ME message of type
 * USER_CABLE, the field returns to one line and is cleared, and focus goes back to it. Nothing is
 * appended to ma here.
 */
public void sendMsgEnterKey()
{
  String message = inputField.getText();
  if (message!=null && !message.isEmpty())
  {
    String inputText = inputField.getText();
    if (!inputText.isEmpty())
    {
      String testsmg = inputField.getText();
      String subtype="a2aCables_cableMsg_DM";

      cable.outbound_sendEncryptedMsg(subtype,testsmg, ANNECABLES.CABLE_MSGTYPE.USER_CABLE, ANNECABLES.CABLE_MSGSUBTYPE.ME,null);
      inputField.setCaretPosition(0);
      inputField.setPreferredSize(new Dimension(DEFAULT_CHAT_TEXT_WIDTH,DEFAULT_CHAT_TEXT_HEIGHT));

      inputField.revalidate();
      inputField.repaint();
      inputField.setText("");
      inputField.requestFocus(true);
    }
  }
}//sendEnterKey




/**
 * Binds Ctrl+V on the read-only pane to a custom paste: text goes into inputField and images go to
 * the preview dialog.
 */
private void enableCopyPasteMA()
{
  ma.getInputMap().put(KeyStroke.getKeyStroke("control V"), "paste");
  ma.getActionMap().put("paste", new AbstractAction() {
    @Override
    public void actionPerformed(ActionEvent e) {
      try {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable contents = clipboard.getContents(null);
        if (contents.isDataFlavorSupported(DataFlavor.imageFlavor)) {
          Image image = (Image) contents.getTransferData(DataFlavor.imageFlavor);
          insertImageFromClipboard(image);
        } else {
          String text = (String) contents.getTransferData(DataFlavor.stringFlavor);
          inputField.setText(text);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  });
}//enableCopyPaste


/**
 * Replaces the input field's default paste so clipboard images can be caught; pasted text replaces
 * the field's whole content.
 */
private void enableCopyPasteTextField()
{
  inputField.getInputMap().put(KeyStroke.getKeyStroke("control V"), "paste");
  inputField.getActionMap().put("paste", new AbstractAction() {
    @Override
    public void actionPerformed(ActionEvent e) {
      try {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable contents = clipboard.getContents(null);
        if (contents.isDataFlavorSupported(DataFlavor.imageFlavor)) {
          Image image = (Image) contents.getTransferData(DataFlavor.imageFlavor);
          insertImageFromClipboard(image);
        } else {
          String text = (String) contents.getTransferData(DataFlavor.stringFlavor);
          inputField.setText(text);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  });
}//enableCopyPaste



/**
 * Copies the clipboard image into an ARGB buffer, writes it to a temporary png marked for deletion
 * on exit, and builds a preview scaled to fit 400x300. The preview dialog is opened later on the
 * event thread, and an ok answer sends the full-size buffer, not the preview.
 */
private void insertImageFromClipboard(Image image)
{
File tempImageFile;
  try
  {
    tempImageFile = File.createTempFile("tempImage", ".png");
    tempImageFile.deleteOnExit();
    BufferedImage bufferedImage = new BufferedImage(image.getWidth(null),image.getHeight(null),BufferedImage.TYPE_INT_ARGB);
    Graphics g = bufferedImage.createGraphics();
    g.drawImage(image, 0, 0, null);
    g.dispose();
    ImageIO.write(bufferedImage, "png", tempImageFile);

    int[] dims = ImgTools.calculateScaledDimensions(bufferedImage.getWidth(), bufferedImage.getHeight(), 400, 300);
    BufferedImage scaledImage = new BufferedImage(dims[0], dims[1], BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d = scaledImage.createGraphics();
    g2d.drawImage(image, 0, 0, dims[0], dims[1], null);
    g2d.dispose();

//the dialog shows the scaled preview and answers through this callback
    Consumer<String>callback = (response) ->
    {//image handler
      // Any answer other than ok drops the image without sending.
      if (response.equals("ok"))
      {//insert this image!
        cable.outbound_inlineImage(bufferedImage);//will send the full size
      }
    };
    SwingUtilities.invokeLater(() -> new ImagePreviewDialog(this,scaledImage,callback));
  }
  catch (IOException e)
  {
    e.printStackTrace();
  }
}//insertImageFromClipboard



/**
 * Stacks children top to bottom at their preferred sizes, left-aligned, with no gaps or
 * stretching. Preferred and minimum size are both the widest child by the sum of the heights, plus
 * insets; children of 600x400 and 600x30 give 600x430. Adding and removing need no bookkeeping
 * because the children are read from the container on each call.
 */
static class VerticalFlowLayout implements LayoutManager {
  @Override
  public void addLayoutComponent(String name, Component comp) {
    // No-op
  }

  @Override
  public void removeLayoutComponent(Component comp) {
    // No-op
  }

  @Override
  public Dimension preferredLayoutSize(Container parent) {
    return layoutSize(parent);
  }

  @Override
  public Dimension minimumLayoutSize(Container parent) {
    return layoutSize(parent);
  }

  private Dimension layoutSize(Container parent) {
    int width = 0;
    int height = 0;
    Insets insets = parent.getInsets();

    for (Component comp : parent.getComponents()) {
      Dimension d = comp.getPreferredSize();
      width = Math.max(width, d.width);
      height += d.height;
    }

    width += insets.left + insets.right;
    height += insets.top + insets.bottom;

    return new Dimension(width, height);
  }

  @Override
  public void layoutContainer(Container parent) {
    Insets insets = parent.getInsets();
    int y = insets.top;

    for (Component comp : parent.getComponents()) {
      Dimension d = comp.getPreferredSize();
      comp.setBounds(insets.left, y, d.width, d.height);
      y += d.height;
    }
  }
}//VerticalFlowLayout






/**
 * A 4-pixel rounded yellow border on the pane serves as a drop indicator; doneMulti removes it.
 */
public void dragDropFilesToDM()
{
  Border border = new LineBorder(ANNEColors.COLOR_YELLOW, 4, true); // Yellow border with thickness and rounded corners
  ma.setBorder(border);
  ma.repaint();
}


private JDialog loadingDialog=null;
/**
 * Only one batch runs at a time: a non-null loadingDialog means a batch is in progress, and the
 * new call is dropped. The worker is started before the application-modal dialog is shown, because
 * setVisible(true) blocks here until the dialog is disposed.
 */
public void handleMultiUploadDM(List<File>files)
{
  if (loadingDialog!=null)
  {
    CDEBUG.printf(CDEBUG.RED,"multi upload in progress");
    return;
  }
  loadingDialog = new JDialog();
  loadingDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
  loadingDialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
  loadingDialog.setTitle("CREATING LOCAL FILE NEURONS");
  loadingDialog.setSize(300, 200);
  loadingDialog.setLocationRelativeTo(this); // Centers the dialog in parent

  UploadWorker worker = new UploadWorker(this, loadingDialog, files);
  worker.execute();
  loadingDialog.setVisible(true);
}//handleMultiUpload





/**
 * Disposes the upload dialog and clears the field so another batch can start, then removes the
 * drop border.
 */
public void doneMulti()
{
  if (loadingDialog!=null)
  {
    loadingDialog.dispose();
    loadingDialog=null;
  }
  ma.setBorder(null);
  ma.repaint();
}//doneMulti






/**
 * Loads the file record for lb.nid from the local registry and shows one of two dialogs: lb.bool
 * true means a new local neuron was made, false means the file was already there. In both cases it
 * then sends the file invite.
 */
public void addOneFileToGUI_uploadJobDM(longbool lb)
{
  AnneFileRegistry AF = NetworkParametersAnneBase.getInstance().getAF();
  FileRecord afr = AF.loadOneLocal(lb.nid);

  if (lb.bool) //true when newly uploaded, false when already present
  {
    String nidstring = NidUtils.getUnsignedString(lb.nid);

    String msg = "The file has been successfully uploaded to your local a2a folder.";
    msg = msg + "  It was turned into a private local-only neuron with nid " +nidstring+" and supporting relons were made.";
    msg = msg + " Your peers in this cable will have access to download this file.";
    JAVAGUIUTILS.showSimpleDialogue(this,"file uploaded",msg,220,500);
  }
  else
  {
    String nidstring = NidUtils.getUnsignedString(lb.nid);
    String msg = "You already had this file in your local neurons.";
    msg = msg + "  Your peers in this cable will have access to download this file with nid "+nidstring+".";
    JAVAGUIUTILS.showSimpleDialogue(this,"file uploaded",msg,220,500);
  }//dupe
  insertFileMsgByNid(afr);
}//addOneFileToGUI_uploadJobDM





/**
 * A record with no space is treated as local-only. The antor file is made before the invite is
 * sent, and both steps run on a new thread so the disk and network work stays off the event
 * thread.
 */
public void insertFileMsgByNid(FileRecord afr)
{
  String subtype="a2aCables_fileInvite_dm";

  if (afr.space==null)
  {
    afr.space=RelonDataEntry.DATA_SPACE.LOCAL_ONLY;
  }
  new Thread(()->
  {
    a2aFileHelper.makeAntorFileForLocal(afr.nid,afr.getExt());

    cable.outbound_fileInvite(afr,subtype, ANNECABLES.CABLE_MSGTYPE.DL_FILE, ANNECABLES.CABLE_MSGSUBTYPE.ME);
  }).start();
}//insertFileMsgByNid









/**
 * Tries to open the folder of the arrived file with the platform's file browser; the dialog text
 * depends on whether that worked, and both dialogs show the path.
 */
public void fileArrived(FileRecord afr)
{
  String path = afr.getPath();
  CDEBUG.printf2(CDEBUG.CYAN,"(fileArrived)",CDEBUG.YELLOW,"path:"+path);

  Boolean canDo = a2aFileChooser.launchUserFolder(path);
  if (!canDo)
  {
    String msg = "Your platform won't allow for the ANNODE to open a folder on your OS.  The file just ANTOR'd is located:"+path;
    JAVAGUIUTILS.info(this,afr.getBestName()+" has arrived",msg);
  }
  else
  {
    String msg = "The ANNODE will attempt to open the file path:"+path;
    JAVAGUIUTILS.info(this,afr.getBestName()+" has arrived",msg);
  }
}//fileArrived



private FileArrivedListener fileArrivedListener = null;
private AntArrivedListener antArrivedListener = null;
/**
 * Asks AntorManager to fetch the file from the DM peer, tags the transfer with this frame's peer
 * UID, records the file on the cable, then registers the arrival and progress listeners.
 */
public void initiateANTOR(Cable cable, FileRecord afr)
{
  Peer peer = Peers.getPeerByPeerUID(peerUID);

  Antor antor = AntorManager.getInstance().requestFileFromPeer(afr,peer,512);
  antor.dmPeerUID = peerUID;
  cable.addCableFile(afr);


// A new arrival listener and progress listener are registered on every download click. The event
// source holds listeners only weakly, so the frame keeps the latest pair or they are collected.
AnneFilesLibrary.addFileArrivedListener(fileArrivedListener = fae ->
{
  // On arrival, the link found by the record's message id is rewritten to FILE READY, and the bar
  // for that nid is removed. An id with no matching link leaves the text unchanged.
  FileRecord afr2 = fae.getAfr();
  Long msgId = afr2.getMsgId();
  CDEBUG.printf2(CDEBUG.CYAN,"file arrived",CDEBUG.YELLOW,afr2.nid+" (msgId:"+msgId+")");
  modifyTextByMsgId(afr2, msgId, "FILE READY");
  removePB(afr2.nid);
});

  AnneFilesLibrary.addAntArrivedListener(antArrivedListener = aae->
  {
    FileRecord afr2 = aae.getAfr();
    // Progress in percent goes to the bar for the same nid.
    int per = aae.percent100();
    if (afr2.nid==null)
    {
      CDEBUG.printf(CDEBUG.RED,"why no nid in aae event?");
    }
    updatePB(afr2.nid,per);
  });

}//initiateANTOR





/**
 * Walks the document one offset at a time until the first character run whose msgid equals the
 * given id, then replaces that run's text while keeping its attributes. If the run is not yet
 * GOTIT, it is turned green and marked GOTIT so the next click opens the file. For example, a link
 * run at offsets 120 to 131 becomes FILE READY at 120 to 130.
 */
public void modifyTextByMsgId(FileRecord afr, Long msgId, String newText)
{
  StyledDocument doc = ma.getStyledDocument();
  int length = doc.getLength();
  int i;

  for (i = 0; i < length; )
  {
    Element element = doc.getCharacterElement(i);
    Long currentMsgId = (Long) element.getAttributes().getAttribute("msgid");
    AttributeSet attributes = element.getAttributes();



    if ((currentMsgId != null) && (currentMsgId.equals(msgId)))
    {
      int startOffset = element.getStartOffset();
      int endOffset = element.getEndOffset();
      int textLength = endOffset - startOffset;

      replaceTextManually(doc, startOffset, textLength, newText);

      if (attributes.getAttribute("GOTIT")==null)
      {
//mark as received: green, and not to be downloaded again
        SimpleAttributeSet attrs;
        // Element attribute sets are not modified in place; when the set is not a
        // SimpleAttributeSet, the change is made on a copy.
        if (attributes instanceof SimpleAttributeSet) {
          attrs = (SimpleAttributeSet) attributes;
        } else {
          attrs = new SimpleAttributeSet(attributes);
        }
        StyleConstants.setForeground(attrs, ANNEColors.COLOR_GREEN);

        attrs.addAttribute("GOTIT", true);
        // The element is fetched again after replaceTextManually ran, so its offsets are current;
        // the new attributes are merged into the existing ones (replace=false).
        setAttributesToElement(doc.getCharacterElement(startOffset), attrs);
      }

      break; // Stop looping once text has been updated
    }
    else
    {
      // Moving one offset at a time makes the search linear in document length.
      i++;
    }//no match, try again
  }
}//modifyTextByMsgId





/**
 * Applies the attributes over the element's whole range, merged into those already present; an
 * element from a non-styled document throws IllegalArgumentException.
 */
public void setAttributesToElement(Element element, SimpleAttributeSet attrs)
{
  if (element.getDocument() instanceof StyledDocument) {
    StyledDocument doc = (StyledDocument) element.getDocument();
    int startOffset = element.getStartOffset();
    System.out.println("startOfOffset:"+startOffset);
    int endOffset = element.getEndOffset();
    System.out.println("endOffset:"+endOffset);

    int len = endOffset - startOffset;
    System.out.println("len:"+len);
    doc.setCharacterAttributes(startOffset, len, attrs, false);
  } else {
    throw new IllegalArgumentException("Element is not part of a StyledDocument");
  }
}//setAttributesToElement







/**
 * Replaces a range with new text while keeping its look and its msgid.
 */
public void replaceTextManually(StyledDocument doc, int startOffset, int textLength, String newText)
{
  CDEBUG.printf2(CDEBUG.CYAN,"(replcaeTextManually)",CDEBUG.GREEN,newText);
  try
  {
// The attributes are read before the removal, because after it this offset would belong to a
// different run.
AttributeSet attributes = doc.getCharacterElement(startOffset).getAttributes();

// Remove the existing text
    doc.remove(startOffset, textLength);

// Insert the new text
    doc.insertString(startOffset, newText, attributes);
  }
  catch (BadLocationException e)
  {
    e.printStackTrace();
  }
}//replaceTextManually



}//class DirectMessageFrame
