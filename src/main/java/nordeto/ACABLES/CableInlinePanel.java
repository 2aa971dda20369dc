/*
 * Swing chat panel for one cable: a read-only styled message pane in a scroll pane above an input
 * field with a send button, a font menu and a strip of download progress bars. Incoming
 * CableMessages are appended by inboundMsg as styled text, inline images or clickable file links
 * whose text runs carry msgid, hoverable and GOTIT attributes. handleTextClick reads those
 * attributes to open a file or to request it from the sending peer through initiateANTOR, whose
 * listeners rewrite the link by message id and drive the progress bar keyed by file nid. Font
 * changes and resizes rebuild the styles and replay the cable's whole message list, and fixLayout
 * grows the pane to fit its text on the event thread.
 */
package nordeto.ACABLES;

import nordeto.ACABLES.ANNECABLES.CABLE_MSGSUBTYPE;
import nordeto.ACABLES.ANNECABLES.CABLE_MSGTYPE;
import nordeto.ACABLES.ANNECABLES.CABLE_SIGNAL;
import nordeto.ACABLES.ANNECABLES.CABLE_TYPE;
import nordeto.ALEXANNDRIA.AnneFilesLibrary;
import nordeto.ALEXANNDRIA.FileRecord;
import nordeto.ALEXANNDRIA.AnneFileRegistry;
import nordeto.ANTOR.AntArrivedListener;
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
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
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
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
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
import javax.swing.text.View;

import jiconfont.swing.IconFontSwing;

public class CableInlinePanel extends JPanel {
	
	public Integer peerUID = null;

	private JPanel contentPane = null;
	public static int DEFAULT_WIDTH = 600;
	/**
	 * Width and height given to the input field whenever its size is reset; the constructor sets
	 * the height to 60, and onResize keeps the width equal to the panel width.
	 */
	public int DEFAULT_CHAT_TEXT_WIDTH = 600;
	public int DEFAULT_CHAT_TEXT_HEIGHT = 20;
	
	/**
	 * Current panel size; w is also the width bound used when inline images are scaled in
	 * inboundMsg, so a replay after a resize rescales them.
	 */
	public int w = 600;
	public int h = 400;
	/**
	 * Read-only message pane; every message is appended to its document doc, and its preferred
	 * height only grows through fitMessageAreaHeight and updatePreferredSize until onResize resets
	 * it.
	 */
	public JTextPane ma = null;
	public StyledDocument doc = null;
	/**
	 * Named styles recreated by setStyles; the font sizes of SYS, THEM, US and TEXT follow
	 * baseTextSize plus textSizeOffset.
	 */
	public Style SYS;
	public Style THEM;
	public Style TEXT;
	public Style US;
	public Style WHITE_BOLD;
	public Style ERROR;

	public Style ICON;
	
	public JTextPane inputField;
	/**
	 * Font size offset stored under the pref key dm_font_size_offset, read in the constructor and
	 * changed by the font menu items.
	 */
	public int textSizeOffset = 0;
	public int baseTextSize = 12;
	
	/**
	 * Becomes true only once a plain text message has been appended; until then onResize does
	 * nothing.
	 */
	public Boolean init = false;
	public JButton vidBtn = null;


	/**
	 * Takes the panel's current size as the new width and height, resets the input and message
	 * pane sizes to it, then replays all messages so text rewraps and images rescale against the
	 * new w. Returns early before init or while either text pane is absent.
	 */
	public void onResize() {

		if (!init ) {
			return;
		}
		
		Dimension newSize = this.getSize();
		if (newSize == null) {
			return;
		}
		
		if (inputField == null) {
			return;
		}
		
		if (ma == null) {
			return;
		}
		
		w = newSize.width;
		DEFAULT_CHAT_TEXT_WIDTH = w;
		h = newSize.height;
		
		inputField.setPreferredSize(new Dimension(DEFAULT_CHAT_TEXT_WIDTH, DEFAULT_CHAT_TEXT_HEIGHT));
		inputField.repaint();

		ma.setPreferredSize(new Dimension(w, h));
		ma.repaint();
		
		revalidate();
		repaint();
		
		refreshAllMessages();
	}
	
	/**
	 * Clears the pane, rebuilds the styles so a changed textSizeOffset applies, and re-appends
	 * every message of the cable in order; replayingMsgs is held true during the loop so
	 * inboundMsg plays no notification sound for old messages.
	 */
	public void refreshAllMessages() {
		ma.setText("");
		ma.setCaretPosition(0);
		ma.repaint();
		// addStyle with an existing name replaces that style in the document, so the messages
		// replayed below pick up the new sizes.
		setStyles();
		
		replayingMsgs = true;
		for (CableMessage msg : cable.getMsgs()) {
			inboundMsg(msg);
		}
		replayingMsgs = false;
	}
	
	
	/**
	 * True while a typing timer is running; it keeps a second timer from being started.
	 */
	private Boolean bISTYPING_SIGNAL_ON = false;
	/**
	 * Set only by refreshAllMessages around its replay loop.
	 */
	private boolean replayingMsgs = false;
	/**
	 * Ensures the hand-cursor motion listener is attached to ma once, even though the code adding
	 * it runs for every plain text message.
	 */
	private boolean hoverListenerAdded = false;

	/**
	 * Only the TYPING signal is acted on; the peer argument is not used and any other signal is
	 * ignored.
	 */
	public void inboundSignal(Peer peer, CABLE_SIGNAL signal) {
		
		if (signal.equals(CABLE_SIGNAL.TYPING)) {
			turnIsTypingOn();
		}
		
	}
	
	// turn off isTyping after 5 seconds
	private Timer isTypingSignalTimer = null;
	
	/**
	 * Starts a 5000 ms Swing timer unless one is already running. The timer repeats by default,
	 * but its first tick calls turnIsTypingOff, which stops it, so the flag stays on for about
	 * five seconds after the first TYPING signal, and further TYPING signals in that time do not
	 * extend it.
	 */
	public void turnIsTypingOn() {
		
		if (bISTYPING_SIGNAL_ON) {
			return;
		}
		
		isTypingSignalTimer = new Timer(5000, (e) -> {
			
			turnIsTypingOff();
			
		});
		
		isTypingSignalTimer.start();
		
		bISTYPING_SIGNAL_ON = true;
		
	}
	
	/**
	 * Clears the flag and drops the timer so the next TYPING signal can start a fresh one; it
	 * expects the running timer set by turnIsTypingOn.
	 */
	public void turnIsTypingOff() {
		bISTYPING_SIGNAL_ON = false;
		
		isTypingSignalTimer.stop();
		isTypingSignalTimer = null;
		
	}

	/**
	 * Appends one message, choosing among three layouts by message type: DL_FILE gets a clickable
	 * file link, USER_INLINE_IMG an embedded image, and every other type a nick followed by the
	 * text. Called for live messages and, by refreshAllMessages, for every stored one; only the
	 * text path sets init and attaches the hover listener.
	 */
	public void inboundMsg(CableMessage amsg_h) {

		String nick = "";
		Style nickstyle = null;
		
		if (amsg_h == null) {
			CDEBUG.printf(CDEBUG.RED, "fix this null amsg_h");
			return;
		}
		
		// Your own messages use the US style. Any other subtype uses THEM, and only THEM messages
		// play a sound, and only when nothing in the panel has focus and history is not being
		// replayed.
		if (amsg_h.subtype.equals(CABLE_MSGSUBTYPE.ME)) {
			nickstyle = US;
		} else {
			nickstyle = THEM;
			if (amsg_h.subtype.equals(CABLE_MSGSUBTYPE.THEM)) {
				
				Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
				if (!replayingMsgs && (focusOwner == null || !SwingUtilities.isDescendingFrom(focusOwner, this))) {
					a2aFileHelper.playSound("cable_notify.mp3");
				}
				
			}
		}
		
		// The link run built below carries msgid and hoverable, plus GOTIT for your own files;
		// handleTextClick and modifyTextByMsgId find the link through these attributes.
		if (amsg_h.mtype.equals(CABLE_MSGTYPE.DL_FILE)) {
			
			try {
				
				String dlfilemsg = "";
				String fn = amsg_h.afr.getBestName();
				if (fn == null || fn.length() == 0) {
					fn = "(no name?)";
				}

				String clicktext = "click to DL";
				
				Boolean mine = false;
				
				if (amsg_h.subtype.equals(CABLE_MSGSUBTYPE.ME)) {
					dlfilemsg = "you posted file " + amsg_h.afr + " " + fn + " size:" + amsg_h.afr.getSize();
					
					clicktext = "view your file";
					
					mine = true;
					
				} else {
					// For received files the wording depends on whether the record's space text is
					// ANNE; any other space is described as a private local file.
					if (amsg_h.afr.getSpaceText().equals("ANNE")) {
						dlfilemsg = "posted an ANNE file " + fn + " size:" + amsg_h.afr.getSize();
						
					} else {
						dlfilemsg = "posted a private LOCAL file " + fn + " size:" + amsg_h.afr.getSize();
						
					}
				}
				
				if (amsg_h.subtype.equals(CABLE_MSGSUBTYPE.ME)) {
					amsg_h.afr.testFileData();
				} else {
					
					amsg_h.afr.testFileData();
					
					// When a received file has no local data, the message is marked as fetchable.
					// The file source is set to the annode nid of the peer that sent the message,
					// if that peer is known.
					if (!amsg_h.afr.bFILEDATAEXISTS) {
						amsg_h.bANTORABLENOW = true;
						
						Peer peer = Peers.getPeerByPeerUID(amsg_h.peerUID);
						if (peer != null) {
							amsg_h.afr.setSrc(peer.getAnnodeNid());
						}
						
					}
				}
				
				// File posts take the nick from the message sender for both your own and received
				// posts, unlike the text path, which uses the self nick for ME.
				nick = amsg_h.getSender();
				
				doc.insertString(doc.getLength(), nick + ": ", nickstyle);
				doc.insertString(doc.getLength(), dlfilemsg + " ", TEXT);
				
				SimpleAttributeSet attrs = new SimpleAttributeSet();
				StyleConstants.setForeground(attrs, ANNEColors.COLOR_YELLOW);
				StyleConstants.setUnderline(attrs, true);
				StyleConstants.setFontSize(attrs, 12);
				StyleConstants.setFontFamily(attrs, "Arial");
				
				// These custom keys are what clicks and later rewrites look up; the hover listener
				// only checks that hoverable is present.
				attrs.addAttribute("msgid", amsg_h.msg_id);
				attrs.addAttribute("hoverable", true);

				if (mine) {
					// GOTIT marks a link whose file is already local, so a click opens it instead
					// of starting a download.
					attrs.addAttribute("GOTIT", true);
				}

				doc.insertString(doc.getLength(), clicktext, attrs);
				
				TextUtils.placeCursorAtEnd(ma);
				
				doc.insertString(doc.getLength(), "\n", null);

			} catch (BadLocationException e) {
				e.printStackTrace();
			}
			
			fixLayout();
			return;
			
		}
		
		
		// Inline image path: the message bytes are written to a new local png file and read back
		// with ImageIO, which returns null when no reader understands the bytes; a null byte
		// array, a read failure or a null image each leave a red ERROR line instead of an image.
		if (amsg_h.mtype.equals(CABLE_MSGTYPE.USER_INLINE_IMG)) {
				
				nick = amsg_h.getSender();

				byte[] msgBytes = amsg_h.msgBytes;

				if (msgBytes == null) {

					try {
						doc.insertString(doc.getLength(), "**MISSING DATA IN PASTED IMG**\n", ERROR);

					} catch (BadLocationException e) {
						e.printStackTrace();
					}

					fixLayout();
					return;
				}

				CDEBUG.printf(CDEBUG.YELLOW, "bytes length:" + msgBytes.length);

				// The stored file's absolute path is passed into the icon so a later click on the
				// image can open the file itself.
				File file = a2aFileHelper.storeLocalFileOnly(msgBytes, "png");

				CDEBUG.printf2(CDEBUG.CYAN, "absolute path:", CDEBUG.YELLOW, file.getAbsolutePath());

				BufferedImage image = null;
				try {
					image = ImageIO.read(file);
				} catch (IOException e) {

					try {
						doc.insertString(doc.getLength(), "**FILE READ ERROR**\n", ERROR);

					} catch (BadLocationException e1) {
						e1.printStackTrace();
					}
					return;
				}

				if (image == null) {
					try {
						doc.insertString(doc.getLength(), "**FILE READ ERROR**\n", ERROR);
					} catch (BadLocationException e1) {
						e1.printStackTrace();
					}
					return;
				}

				 // Calculate the scaled dimensions
                int[] dims = ImgTools.calculateScaledDimensions(image.getWidth(), image.getHeight(), w, 300);

				// dims holds width then height, computed against the panel width w and 300; a
				// non-positive value ends the method without inserting anything.
				if (dims[0] <= 0 || dims[1] <= 0) {
					System.err.println("Invalid dimensions for scaling: " + dims[0] + "x" + dims[1]);
					return;
				}

				ImageIcon icon = null;

				// When the computed size is no smaller than the original in both axes the image is
				// used unscaled, so a 200x100 image given dims of 200x100 is not copied; otherwise
				// it is redrawn into a new ARGB image of the computed size.
				if (dims[0] >= image.getWidth() && dims[1] >= image.getHeight()) {

					CDEBUG.printf(CDEBUG.GREEN, "img is small enough as-is, no scaling required");

					icon = MsgIcon.makeICO(amsg_h, image, file.getAbsolutePath());

	            } else {

	            	BufferedImage scaledImage = new BufferedImage(dims[0], dims[1], BufferedImage.TYPE_INT_ARGB);

					Graphics2D g2d = scaledImage.createGraphics();

					CDEBUG.printf(CDEBUG.YELLOW, "doing scaledImage of w:" + dims[0] + " h:" + dims[1]);

	                g2d.drawImage(image, 0, 0, dims[0], dims[1], null);

	                icon = MsgIcon.makeICO(amsg_h, scaledImage, file.getAbsolutePath());

	                g2d.dispose();

	            }

	           

				try {

					// The nick goes on its own line, the icon is inserted at the caret after it,
					// and a newline follows so the next message starts below the image.
					doc.insertString(doc.getLength(), nick + ": ", nickstyle);
					doc.insertString(doc.getLength(), "\n", null);

					TextUtils.placeCursorAtEnd(ma);

					ma.insertIcon(icon);

					TextUtils.placeCursorAtEnd(ma);
					
					doc.insertString(doc.getLength(), "\n", null);

					// Resize the text pane to fit the image
					updatePreferredSize(icon);


					TextUtils.placeCursorAtEnd(ma);


				} catch (BadLocationException e) {
					e.printStackTrace();
				}

				fixLayout();
				return;

		} 
		
		
		
		
		//OK -- then if we get here, it is a regular text chat msg
		
		if (amsg_h.subtype.equals(CABLE_MSGSUBTYPE.ME)) {
			// Plain text path: ME uses the local self nick, SYS is shown as CABLE-BOT, and every
			// other subtype uses the sender's name.
			nick = Peers.getSelfNick();
			nickstyle = US;
		} else if (amsg_h.subtype.equals(CABLE_MSGSUBTYPE.SYS)) {
			nickstyle = SYS;
			nick = "CABLE-BOT";
		} else {
			
			nickstyle = THEM;
			nick = amsg_h.getSender();
		}

		try {
			doc.insertString(doc.getLength(), nick + ": ", nickstyle);
			// The message body gets the TEXT style and its own newline, so each message ends its
			// line.
			doc.insertString(doc.getLength(), amsg_h.msg + "\n", TEXT);

		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		
		fixLayout();
		init = true;
		
		// After appending the text, show a hand cursor over hoverable text
	    if (!hoverListenerAdded) {
	    hoverListenerAdded = true;
	    // On every mouse move the listener reads the attributes of the character under the
	    // pointer. Because file links can be inserted before any text message, the hand cursor
	    // only appears once a first plain text message has attached this listener.
	    ma.addMouseMotionListener(new MouseAdapter() {
	        @Override
	        public void mouseMoved(MouseEvent e) {
	            int pos = ma.viewToModel2D(e.getPoint());
	            Element element = doc.getCharacterElement(pos);

	            if (element.getAttributes().getAttribute("hoverable") == null) {
	                ma.setCursor(Cursor.getDefaultCursor());
	            } else {
	                ma.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	            }
	        }
	    });
	    }
		
		
	} 
	
	/**
	 * Adds the icon height to the pane's current preferred height; a 400 px tall pane and a 200 px
	 * icon give 600. fixLayout may raise it further when the text needs more.
	 */
	private void updatePreferredSize(Icon icon) {
	    // Get the current preferred size of the JTextPane
	    Dimension preferredSize = ma.getPreferredSize();

	    // Update the preferred size to accommodate the new icon height
	    preferredSize.height += icon.getIconHeight();

	    // Set the updated preferred size to the JTextPane
	    ma.setPreferredSize(preferredSize);
	}
	
	/**
	 * Resolves a click to the character under the pointer and acts on that run's attributes in
	 * priority order: an embedded MsgIcon opens its stored file, a GOTIT link reopens the local
	 * file through fileArrived, and any other msgid link starts a download. Clicks elsewhere only
	 * show the popup menu when the event is a popup trigger.
	 */
	private void handleTextClick(JTextPane textPane, MouseEvent e) {
		int pos = textPane.viewToModel2D(e.getPoint());

		if (pos >= 0) {
			Element element = textPane.getStyledDocument().getCharacterElement(pos);

			if (element.getAttributes().getAttribute(StyleConstants.IconAttribute) instanceof MsgIcon) {

				MsgIcon iconHack = (MsgIcon) element.getAttributes().getAttribute(StyleConstants.IconAttribute);

				Boolean canDo = a2aFileChooser.launchUserFolder(iconHack.getPath());

				if (!canDo) {
					CDEBUG.printf(CDEBUG.RED, "OS UNSUPPORTED FILE OPEN  (open custom viewer, perhaps?)");
				} else {
					CDEBUG.printf(CDEBUG.CYAN, "(attempt OS open file with native app)");
				}

				return;
			}
			
			
			Long msgId = (Long) element.getAttributes().getAttribute("msgid");
			
			Boolean gotIt = (Boolean) element.getAttributes().getAttribute("GOTIT");
			
			if (gotIt != null && gotIt) {
				
				//exists and true
				//I already got it, select or launch folder
				CDEBUG.printf(CDEBUG.GREEN, "DO SOMETHING ELSE WITH THIS!");
				
				if (msgId != null) {
					System.out.println("Clicked on text with msgid: " + msgId);
					
					CableMessage amsg_h = cable.getMsgById(msgId);
					FileRecord afr = amsg_h.afr;
					fileArrived(afr);
					
				}
				
				return;
			}
			
			if (msgId != null) {
				// Here is a file DL order
				System.out.println("Clicked on text with msgid: " + msgId);
				
				CableMessage amsg_h = cable.getMsgById(msgId);
				
				if (amsg_h != null) {
					
					if (!amsg_h.subtype.equals(CABLE_MSGSUBTYPE.ME)) {
						// Storing the msg id on the file record lets the arrival listener in
						// initiateANTOR find and rewrite this exact link. Your own file posts
						// never start a download here.
						amsg_h.afr.setMsgId(msgId);
						
						this.initiateANTOR(amsg_h.cable, amsg_h.afr, amsg_h.peerUID);
						// The bar is keyed by the file nid, which the progress and arrival events
						// use to update and remove it.
						addProgressBar(amsg_h.afr.nid);
					}
					
					
				} else {
					CDEBUG.printf(CDEBUG.RED, "no msg found with msgId " + msgId);
				}
				
			} else {
				if (e.isPopupTrigger()) {
					popupMenu.show(e.getComponent(), e.getX(), e.getY());
				}
			}

		}
	}
	/**
	 * Progress bars shown in ip_bottom, keyed by file nid; a bar is added when a download starts
	 * and removed when the file arrives.
	 */
	HashMap<Long, FileProgressBar> pbs = new HashMap<Long, FileProgressBar>();
	
	/**
	 * Takes the bar out of ip_bottom and out of the map; an unknown nid is ignored.
	 */
	public void removePB(Long fileNid) {
		CDEBUG.printf2(CDEBUG.CYAN, "remove progress bar", CDEBUG.YELLOW, fileNid + "");
		
		if (pbs.get(fileNid) == null) {
			return;
		}
		
		FileProgressBar pb = pbs.get(fileNid);
		if (pb == null) {
			return;
		}
		
		ip_bottom.remove(pb);
		ip_bottom.revalidate();
		ip_bottom.repaint();
		
		pbs.remove(fileNid);
	}

	
	/**
	 * Forwards the percentage to the bar for this nid; when no bar is registered, including for a
	 * null nid, the update is logged and dropped.
	 */
	public void updatePB(Long fileNid, int prog) {
		
		CDEBUG.printf2(CDEBUG.CYAN, "update progress bar", CDEBUG.YELLOW, prog + "");
		
		if (pbs.get(fileNid) == null) {
			CDEBUG.printf(CDEBUG.RED, "Must have nid to update pb");
			return;
		}
		
		pbs.get(fileNid).updateProgress(prog);
	}
	
	/**
	 * Creates a bar for the nid, stacks it below earlier bars in ip_bottom and records it in pbs.
	 */
	public void addProgressBar(Long fileNid) {
		
		CDEBUG.printf2(CDEBUG.CYAN, "add progress bar", CDEBUG.YELLOW, fileNid + "");
		
		FileProgressBar progressBar = new FileProgressBar(fileNid);
		ip_bottom.add(progressBar);
		
		pbs.put(fileNid, progressBar);
		
		ip_bottom.revalidate();
        ip_bottom.repaint();
	}

	/**
	 * Creates or replaces the named styles on ma. With baseTextSize 12 and textSizeOffset 2, THEM,
	 * US and TEXT use size 14 and SYS one point less, 13; WHITE_BOLD, ERROR and ICON set no size
	 * and keep the document default.
	 */
	private void setStyles() {

		SYS = ma.addStyle("SYS", null);
		StyleConstants.setForeground(SYS, Color.decode("#00fefe")); // cyan
		StyleConstants.setBold(SYS, true);
		StyleConstants.setFontSize(SYS, this.baseTextSize - 1 + this.textSizeOffset);

		THEM = ma.addStyle("THEM", null);
		StyleConstants.setForeground(THEM, Color.decode("#00FF00")); // green
		StyleConstants.setBold(THEM, true);
		StyleConstants.setFontSize(THEM, this.baseTextSize + this.textSizeOffset);

		US = ma.addStyle("US", null);
		StyleConstants.setForeground(US, Color.decode("#fefe17")); // yellow
		StyleConstants.setBold(US, true);
		StyleConstants.setFontSize(US, this.baseTextSize + this.textSizeOffset);

		TEXT = ma.addStyle("TEXT", null);
		StyleConstants.setForeground(TEXT, Color.decode("#ffffff")); // white
		StyleConstants.setBold(TEXT, false);
		StyleConstants.setFontSize(TEXT, this.baseTextSize + this.textSizeOffset);

		WHITE_BOLD = ma.addStyle("WHITE_BOLD", null);
		StyleConstants.setForeground(WHITE_BOLD, Color.decode("#ffffff")); // white
		StyleConstants.setBold(WHITE_BOLD, true);

		ERROR = ma.addStyle("ERROR", null);
		StyleConstants.setForeground(ERROR, Color.decode("#ff0000")); // red
		StyleConstants.setBackground(ERROR, Color.decode("#ffffff")); // white
		StyleConstants.setBold(ERROR, true);
		
		ICON = ma.addStyle("ICON", null);
        StyleConstants.setAlignment(ICON, StyleConstants.ALIGN_CENTER);

	}

	/**
	 * The cable this panel shows; its message list feeds replays and clicked-link lookups, and
	 * outbound sends go through it.
	 */
	private Cable cable = null;

	/**
	 * These flags are read only in the constructor, right after their initializers run, so setting
	 * them later changes nothing.
	 */
	public Boolean bACTIVATECONTEXT = true;
	public Boolean bACTIVATEPASTE = true;
	public Boolean bACTIVATERESIZEINPUT = true;

	public JScrollPane scrollPane = null;
	
	
	public JPopupMenu popupMenu = null;
	public JMenuItem pasteItem = null;

	/**
	 * Vertical stack under the input row that holds the download progress bars.
	 */
	public JPanel ip_bottom = null;

	/**
	 * Owner window for the preview, info and upload dialogs.
	 */
	private ANNECABLES parentJFrame = null;

	/**
	 * Builds the panel: message pane in a scroll pane in the center, a one-pixel black strip on
	 * top, and the input row with its progress area at the bottom. The input height is fixed at 60
	 * and the message pane gets the rest, so h = 400 gives 340. Styles can only be made once ma
	 * exists and textSizeOffset is loaded.
	 */
	@SuppressWarnings("serial")
	public CableInlinePanel(ANNECABLES parentJFrame, Cable cable, int w, int h) {
		
		this.parentJFrame = parentJFrame;
		
		this.cable = cable;

		this.w = w;
		this.h = h;

		CDEBUG.printf(CDEBUG.CYAN, "(CableInlinePanel) w=" + w + " h=" + h);

		DEFAULT_CHAT_TEXT_WIDTH = this.w;
		DEFAULT_CHAT_TEXT_HEIGHT = 60; // HACK

		setLayout(new BorderLayout());

		setSize(w, h);
		setBackground(ANNEColors.COLOR_MATTE);
		setForeground(ANNEColors.COLOR_WHITESMOKE);

		// Text chat message display
		ma = new JTextPane();

		
		ma.setBorder(BorderFactory.createEmptyBorder());
		int ma_height = h - (DEFAULT_CHAT_TEXT_HEIGHT);
		if (AntorManager.isWindows()) {
			CDEBUG.printf(CDEBUG.RED, "SILLY WINDOW HACK");
			// On Windows the pane gets an 18 px left margin and a width 10 px smaller; elsewhere a
			// 6 px margin and the full width.
			ma.setMargin(new Insets(0, 18, 0, 0));
			ma.setPreferredSize(new Dimension(w - 10, ma_height)); // WINDOWS TINY HACK
		} else {
			ma.setMargin(new Insets(0, 6, 0, 0));
			ma.setPreferredSize(new Dimension(w, ma_height));
		}


		ma.setBackground(ANNEColors.COLOR_MATTE);

		ma.setEditable(false);

		// JTextPane that is main chat message entry buffer
		inputField = new JTextPane();
		inputField.setFont(new Font("Arial", Font.BOLD, 11));
		inputField.setPreferredSize(new Dimension(DEFAULT_CHAT_TEXT_WIDTH, DEFAULT_CHAT_TEXT_HEIGHT));

		// Add a CTRL-V shortcut to the message area
		if (bACTIVATEPASTE) {
			enableCopyPasteMA();
		}

		// A plain click goes to handleTextClick; the release handler shows the paste menu on
		// platforms that report the popup trigger on release.
		ma.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				handleTextClick(ma, e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					popupMenu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});
		
		doc = ma.getStyledDocument();
		
		// The stored offset must be read before setStyles below, since the style sizes depend on
		// it.
		String offset = GUI_PREFS.getPref("dm_font_size_offset");
		
		if (offset != null) {
			this.textSizeOffset = Integer.parseInt(offset);
		}
		
		setStyles();

		contentPane = new JPanel();

		// ma sits alone in a VerticalFlowLayout container that places it at its preferred size, so
		// the scroll range follows ma's preferred height; with the horizontal bar disabled, width
		// comes only from ma's preferred width.
		contentPane.setLayout(new VerticalFlowLayout());
		contentPane.setBorder(BorderFactory.createEmptyBorder());
		contentPane.add(ma);
		scrollPane = new JScrollPane(contentPane);

		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setPreferredSize(new Dimension(w, ma_height));

		JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
		verticalScrollBar.setUnitIncrement(16);
		verticalScrollBar.setBlockIncrement(32);

		// A panel resize only refits the layout; onResize, which rebuilds and replays, is not
		// called from here.
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				fixLayout();
			}
		});

		if (bACTIVATECONTEXT) {
			// Create a context menu
			popupMenu = new JPopupMenu();
			pasteItem = new JMenuItem("Paste");
			// The menu paste prefers an image, then HTML, then plain text: an image goes to the
			// preview dialog through insertImageFromClipboard, and text replaces the whole input
			// field rather than being inserted at the caret.
			pasteItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Get the clipboard
					Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

					// Get the data from the clipboard
					Transferable contents = clipboard.getContents(null);

					// Check if the clipboard contains image, HTML or plain text data
					if (contents.isDataFlavorSupported(DataFlavor.imageFlavor)
							|| contents.isDataFlavorSupported(DataFlavor.allHtmlFlavor)
							|| contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
						try {
							// Check if the clipboard contains image data
							if (contents.isDataFlavorSupported(DataFlavor.imageFlavor)) {

								// Get the image from the clipboard
								Image image = (Image) contents.getTransferData(DataFlavor.imageFlavor);

								// Insert the image into the text field or panel
								insertImageFromClipboard(image);
							} else {

								// Retrieve HTML content from the clipboard
								String text = (String) contents.getTransferData(
										contents.isDataFlavorSupported(DataFlavor.allHtmlFlavor) ? DataFlavor.allHtmlFlavor : DataFlavor.stringFlavor);

								// Set the HTML text to the input field
								inputField.setText(text);
							}
						} catch (UnsupportedFlavorException | IOException ex) {
							// Handle error
							ex.printStackTrace();
						}
					} else {
						// Handle the case where the clipboard does not contain usable data
						System.out.println("Clipboard does not contain image, HTML or text data.");
					}

				}
			});
			popupMenu.add(pasteItem);

			// Add the context menu to the text field
			inputField.addMouseListener(new MouseAdapter() {
				// The menu is checked on both press and release because platforms differ on which
				// of the two is the popup trigger.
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
		}

		if (bACTIVATEPASTE) {
			enableCopyPasteTextField();
		}

		JButton submitButton = new JButton("send");
		submitButton.setFont(new Font("Arial", Font.PLAIN, 14));
		submitButton.setBackground(ANNEColors.COLOR_BLACK);
		submitButton.setForeground(ANNEColors.COLOR_WHITESMOKE);

		swingutils.setAllSizes(submitButton, new Dimension(120, 40));
		// The button and a plain Enter in the input field both send through sendMsgEnterKey.
		submitButton.addActionListener(e -> {
			sendMsgEnterKey();
		});

		
		JPanel inputPanel = new JPanel();
		inputPanel.setLayout(new BorderLayout());

		JPanel ip_top = new JPanel(new BorderLayout());
		ip_top.add(inputField, BorderLayout.CENTER);
		
		ip_bottom = new JPanel();
		ip_bottom.setLayout(new BoxLayout(ip_bottom, BoxLayout.Y_AXIS)); 
		
		JPanel rightpanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		rightpanel.add(submitButton);
        rightpanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
        
        JMenuBar simpleBar = new JMenuBar();
        
        JMenu settingsMenu = new JMenu();
        Icon icon = IconFontSwing.buildIcon(GoogleMaterialDesignIcons.SETTINGS, 18, ANNEColors.COLOR_YELLOW);
        settingsMenu.setIcon(icon);
        
        JMenuItem fontPlus = new JMenuItem("+font");
        fontPlus.setFont(new Font("Arial", Font.PLAIN, 12));
        fontPlus.setForeground(ANNEColors.COLOR_WHITESMOKE);
        
        JMenuItem fontMinus = new JMenuItem("-font");
        fontMinus.setFont(new Font("Arial", Font.PLAIN, 12));
        fontMinus.setForeground(ANNEColors.COLOR_WHITESMOKE);
        
        settingsMenu.add(fontMinus);
        settingsMenu.add(fontPlus);
        // Each font step moves the offset by one point, stores it in the prefs so later panels
        // start with it, and replays the messages with the new style sizes.
        fontPlus.addActionListener(e -> {
        	
        	this.textSizeOffset = this.textSizeOffset + 1; 
    		GUI_PREFS.setPref("dm_font_size_offset", this.textSizeOffset + "");
    		
    		refreshAllMessages();
        	
        });
        fontMinus.addActionListener(e -> {
        	this.textSizeOffset = this.textSizeOffset - 1; 
    		GUI_PREFS.setPref("dm_font_size_offset", this.textSizeOffset + "");
    		
    		refreshAllMessages();
        });
        
        simpleBar.add(settingsMenu);
        
        rightpanel.add(simpleBar);
        
        ip_top.add(rightpanel, BorderLayout.EAST);
        

		inputField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					if (e.isShiftDown()) {
						// If Shift-Enter is pressed, insert a line break
						try {
							System.out.println("ctrl enter is pressed");
							StyledDocument doc = inputField.getStyledDocument();
							// The caret is read before the insert so it can be placed one past the
							// new newline.
							int caretPosition = inputField.getCaretPosition();
							doc.insertString(caretPosition, "\n", null);
							inputField.setCaretPosition(caretPosition + 1);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						// Otherwise, send the message
						sendMsgEnterKey();
					}
					e.consume(); // Avoid the default behavior
				}
			}
		});
		
		if (bACTIVATERESIZEINPUT) {
			inputField.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void insertUpdate(DocumentEvent e) {
					adjustTextFieldSize();
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					adjustTextFieldSize();
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					adjustTextFieldSize();
				}

				// Sizes the field by line count: each paragraph element counts as one line, so
				// text with two newlines has three; with a 14 px font height that gives 3 * 14 +
				// 10 = 52 px. The width is kept. Any insert, removal or attribute change runs it,
				// including clearing the field after a send.
				private void adjustTextFieldSize() {
					// Calculate the new preferred size based on the content
					FontMetrics metrics = inputField.getFontMetrics(inputField.getFont());
					int lineHeight = metrics.getHeight();
					int lineCount = inputField.getDocument().getDefaultRootElement().getElementCount();
					int newHeight = lineCount * lineHeight + 10; // Add some padding
					inputField.setPreferredSize(new Dimension(inputField.getPreferredSize().width, newHeight));

					inputField.revalidate();
					inputField.repaint();
				}
			});
		}

		// The panel is both a drag source, through GroupDragListener, and the drop target of
		// GroupTransferHandler.
		DragSource dragSource = DragSource.getDefaultDragSource();
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, new GroupDragListener(this));

		GroupTransferHandler fdh = new GroupTransferHandler(this);
		setTransferHandler(fdh);

		// The inner components get no transfer handler of their own; control V on the text panes
		// still works through the paste actions bound in enableCopyPasteMA and
		// enableCopyPasteTextField.
		inputField.setTransferHandler(null);
		ma.setTransferHandler(null);
		inputPanel.setTransferHandler(null);

		inputPanel.add(BorderLayout.NORTH, ip_top);
		inputPanel.add(BorderLayout.SOUTH, ip_bottom);
		

		
		// The input panel's preferred height is the same 60 px subtracted for ma_height.
		inputPanel.setPreferredSize(new Dimension(w, DEFAULT_CHAT_TEXT_HEIGHT));
		
		//try to use this to show a dark line top of this component
		JPanel jackass = new JPanel();
		jackass.setPreferredSize(new Dimension(w,1));
		jackass.setBackground(ANNEColors.COLOR_BLACK);
		
		add(jackass, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
		
		add(inputPanel, BorderLayout.SOUTH);
		
		inputPanel.setVisible(true);

		setVisible(true);
		
		CDEBUG.printf(CDEBUG.CYAN, "CABLE INLINE SHOULD BE SHOWING");

	}

	/**
	 * Lays out ma's root view at the preferred width minus left and right insets with unlimited
	 * height, then reads the height it needs. With a 600 px width, a 6 px left inset and none
	 * elsewhere, text wraps at 594 px; if it needs 500 px while the preferred height is 340, the
	 * size becomes 600x500. The height is only raised, never lowered.
	 */
	private void fitMessageAreaHeight() {
		Dimension pref = ma.getPreferredSize();
		Insets in = ma.getInsets();
		View root = ma.getUI().getRootView(ma);
		root.setSize(pref.width - in.left - in.right, Integer.MAX_VALUE);
		int needed = (int) root.getPreferredSpan(View.Y_AXIS) + in.top + in.bottom;
		if (needed > pref.height) {
			ma.setPreferredSize(new Dimension(pref.width, needed));
		}
	}

	public void fixLayout() {
		CDEBUG.printf(CDEBUG.CYAN, "fixLayout");

		// Messages from peers arrive on other threads; the text views are measured on the event thread only.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(this::fixLayout);
			return;
		}
		fitMessageAreaHeight();

		
		// ma is revalidated first, then its container and the scroll pane, so the viewport picks
		// up the new preferred height and the scroll range grows with it.
		ma.revalidate();
		ma.repaint();
		contentPane.revalidate();
		contentPane.repaint();
		scrollPane.revalidate();
		scrollPane.repaint();
	}

	/**
	 * Sends the input text as an encrypted USER_CABLE message of subtype ME, with a subtype string
	 * chosen by whether the cable is a DM; empty input sends nothing, and the pane is not written
	 * here.
	 */
	public void sendMsgEnterKey() {
		String message = inputField.getText();
		if ((message != null && !message.isEmpty())) {
			// Handle text input

			String inputText = inputField.getText();

			if (!inputText.isEmpty()) {
				String testsmg = inputField.getText();
				// Send the message to the server

				String subtype = null;
				if (cable.type.equals(CABLE_TYPE.DM)) {
					subtype = "a2aCables_cableMsg_DM";
				} else {
					subtype = "a2aCables_cableMsg_group";
				}

				cable.outbound_sendEncryptedMsg(subtype, testsmg, CABLE_MSGTYPE.USER_CABLE, CABLE_MSGSUBTYPE.ME, null);

				// After sending, the caret goes to the start, the size returns to the default, the
				// text is cleared and focus is requested. Clearing the text fires the resize
				// listener, which then sizes the field for one empty line.
				inputField.setCaretPosition(0);
				inputField.setPreferredSize(new Dimension(DEFAULT_CHAT_TEXT_WIDTH, DEFAULT_CHAT_TEXT_HEIGHT));
				inputField.revalidate();
				inputField.repaint();
				inputField.setText("");
				inputField.requestFocus(true);
			}

		}
	}

	/**
	 * Binds control V on the message pane to a paste that sends an image to the preview dialog or
	 * else puts HTML into the input field; with neither on the clipboard, getTransferData throws
	 * and the exception is only printed.
	 */
	private void enableCopyPasteMA() {
		ma.getInputMap().put(KeyStroke.getKeyStroke("control V"), "paste");
		ma.getActionMap().put("paste", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
					Transferable contents = clipboard.getContents(null);

					// Check if the clipboard contains image data
					if (contents.isDataFlavorSupported(DataFlavor.imageFlavor)) {

						// Get the image from the clipboard
						Image image = (Image) contents.getTransferData(DataFlavor.imageFlavor);

						// Insert the image into the text field or panel
						insertImageFromClipboard(image);
					} else {

						// Retrieve HTML content from the clipboard
						String text = (String) contents.getTransferData(DataFlavor.allHtmlFlavor);

						// Set the HTML text to the input field
						inputField.setText(text);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same binding for the input field, except that text falls back to plain text when no HTML is
	 * offered.
	 */
	private void enableCopyPasteTextField() {
		inputField.getInputMap().put(KeyStroke.getKeyStroke("control V"), "paste");
		inputField.getActionMap().put("paste", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
					Transferable contents = clipboard.getContents(null);

					// Check if the clipboard contains image data
					if (contents.isDataFlavorSupported(DataFlavor.imageFlavor)) {

						// Get the image from the clipboard
						Image image = (Image) contents.getTransferData(DataFlavor.imageFlavor);

						// Insert the image into the text field or panel
						insertImageFromClipboard(image);
					} else {

						// Retrieve HTML content from the clipboard, or plain text when there is no HTML
						String text = (String) contents.getTransferData(
								contents.isDataFlavorSupported(DataFlavor.allHtmlFlavor) ? DataFlavor.allHtmlFlavor : DataFlavor.stringFlavor);

						// Set the HTML text to the input field
						inputField.setText(text);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * Copies the clipboard image into an ARGB buffer, writes it to a temporary png removed when
	 * the JVM exits, and builds a preview scaled to fit 400x300. Only an ok response from the
	 * dialog sends the image, and it sends the full-size buffer, not the preview.
	 */
	private void insertImageFromClipboard(Image image) {

		// send this to a popup modal window so user can preview
		try {

			File tempImageFile = File.createTempFile("tempImage", ".png");
			tempImageFile.deleteOnExit();

			// Write Image to the temporary file
			BufferedImage bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null),
					BufferedImage.TYPE_INT_ARGB);
			Graphics g = bufferedImage.createGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();

			ImageIO.write(bufferedImage, "png", tempImageFile);

			// Calculate the scaled dimensions
			int[] dims = ImgTools.calculateScaledDimensions(bufferedImage.getWidth(), bufferedImage.getHeight(), 400,
					300);

			// Resize the image for the preview
			BufferedImage scaledImage = new BufferedImage(dims[0], dims[1], BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = scaledImage.createGraphics();
			g2d.drawImage(image, 0, 0, dims[0], dims[1], null);
			g2d.dispose();

			Consumer<String> callback = (response) -> {
				if (response.equals("ok")) {
					this.cable.outbound_inlineImage(bufferedImage);
				}
			};

			// The dialog is created later on the event thread, so this method returns before the
			// user answers; the callback does the sending.
			SwingUtilities.invokeLater(() -> new ImagePreviewDialog(this.parentJFrame, scaledImage, callback));

		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Stacks children top to bottom at their own preferred sizes without stretching them.
	 * Preferred and minimum sizes are the same: the widest child plus left and right insets, and
	 * the summed heights plus top and bottom insets; children of 600x340 and 580x20 give 600x360
	 * with no insets.
	 */
	static class VerticalFlowLayout implements LayoutManager {
		@Override
		public void addLayoutComponent(String name, Component comp) {
		}

		@Override
		public void removeLayoutComponent(Component comp) {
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
			int width = 0, height = 0;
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
				// Each child starts at the left inset, directly below the previous one.
				comp.setBounds(insets.left, y, d.width, d.height);
				y += d.height;
			}
		}
	}

	// very cheesy effect for multi-upload
	public void dragDropFilesToGROUP() {
		// A 4 px rounded yellow border on the message pane marks the drop; doneMulti removes it.
		Border border = new LineBorder(ANNEColors.COLOR_YELLOW, 4, true);
		ma.setBorder(border);
		ma.repaint();
	}

	private JDialog loadingDialog = null; // Field to track dialog instance

	/**
	 * Runs a MultiUploadWorker for the dropped files behind a modal dialog. Showing an
	 * application-modal dialog blocks this call until the dialog closes, so the worker is started
	 * first; while loadingDialog is set, further calls are refused.
	 */
	public void handleMultiUpload_GROUP(List<File> files) {
		// Only one multi upload at a time
		if (loadingDialog != null) {
			CDEBUG.printf(CDEBUG.RED, "multi upload in progress");
			return;
		}

		loadingDialog = new JDialog();
		loadingDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		loadingDialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		loadingDialog.setTitle("CREATING LOCAL FILE NEURONS");
		loadingDialog.setSize(300, 200);
		loadingDialog.setLocationRelativeTo(this);

		// Swing worker with reference to the dialog
		MultiUploadWorker worker = new MultiUploadWorker(this, loadingDialog, files);
		worker.execute();

		// Show the dialog
		loadingDialog.setVisible(true);
	}

	/**
	 * Disposes the loading dialog and clears the field, which allows the next multi upload, then
	 * removes the drop border.
	 */
	public void doneMulti() {

		// Dispose the dialog
		if (loadingDialog != null) {
			loadingDialog.dispose();
			loadingDialog = null;
		}

		// return border to original
		ma.setBorder(null);
		ma.repaint();
	}

	/**
	 * Loads the record for lb.nid from the local registry, tells the user whether the file was
	 * newly copied into the local folder (lb.bool true) or was already known, then posts the file
	 * invite through insertFileMsgByNid. The dialog shows the nid in unsigned form.
	 */
	public void addOneFileToGUI_uploadJob_GROUP(longbool lb) {

		// create message of file dropped
		AnneFileRegistry AF = NetworkParametersAnneBase.getInstance().getAF();
		FileRecord afr = AF.loadOneLocal(lb.nid);

		if (lb.bool) {
			// true -- yes, it was copied to user folder
			String nidstring = NidUtils.getUnsignedString(lb.nid);
			String msg = "The file has been successfully uploaded to your local a2a folder.";
			msg += "  It was turned into a private local-only neuron with nid " + nidstring
					+ " and supporting relons were made.";
			msg += " Your peers in this cable will have access to download this file.";
			JAVAGUIUTILS.showSimpleDialogue(this.parentJFrame, "file uploaded", msg, 220, 500);
		} else {
			String nidstring = NidUtils.getUnsignedString(lb.nid);
			String msg = "You already had this file in your local neurons.";
			msg += "  Your peers in this cable will have access to download this file with nid " + nidstring + ".";
			JAVAGUIUTILS.showSimpleDialogue(this.parentJFrame, "file uploaded", msg, 220, 500);
		}

		insertFileMsgByNid(afr);
	}

	/**
	 * Defaults a null data space to LOCAL_ONLY, then on a new thread prepares the local file for
	 * transfer and sends the invite as a DL_FILE message with subtype ME; nothing here writes to
	 * the pane.
	 */
	public void insertFileMsgByNid(FileRecord afr) {

		String subtype = "a2aCables_fileInvite_dm";

		if (afr.space == null) {
			afr.space = RelonDataEntry.DATA_SPACE.LOCAL_ONLY;
		}

		new Thread(() -> {

			a2aFileHelper.makeAntorFileForLocal(afr.nid, afr.getExt());

			cable.outbound_fileInvite(afr, subtype, CABLE_MSGTYPE.DL_FILE, CABLE_MSGSUBTYPE.ME);

		}).start();
	}

	/**
	 * Asks the platform to open the file's location and shows an info dialog either way, giving
	 * the path when it can't and saying it will try when it can. Called from handleTextClick for
	 * links already marked GOTIT.
	 */
	public void fileArrived(FileRecord afr) {
		
		String path = afr.getPath();
		
		CDEBUG.printf2(CDEBUG.CYAN, "(file@rrived)", CDEBUG.YELLOW, "path:" + path);
		
		// first and easiest thing to do see is try to autolaunch/open folder
		
		Boolean canDo = a2aFileChooser.launchUserFolder(path);
		
		if (!canDo) {
			String msg = "Your platform won't allow for the ANNODE to open a folder on your OS.  The file just ANTOR'd is located:" + path;
			JAVAGUIUTILS.info(this.parentJFrame, afr.getBestName() + " has arrived", msg);
		} else {
			String msg = "The ANNODE will attempt to open the file path:" + path;
			JAVAGUIUTILS.info(this.parentJFrame, afr.getBestName() + " has arrived", msg);
		}
		
	}

	private FileArrivedListener fileArrivedListener = null;
	private AntArrivedListener antArrivedListener = null;
	/**
	 * Requests the file from the peer, records it on the cable, and registers listeners. Arrival
	 * rewrites the link by msg id and drops its bar; progress events update the bar. The event source
	 * holds listeners only weakly, so the panel keeps the latest pair or they are collected.
	 */
	public void initiateANTOR(Cable cable, FileRecord afr, int peerUID) {
		
		Peer peer = Peers.getPeerByPeerUID(peerUID);
		
		
		AntorManager.getInstance().requestFileFromPeer(afr, peer, 512);
		
		cable.addCableFile(afr);
		
		
		// The listener handles every arrival event, matching the link by the msg id carried on the
		// arriving record; a record with no matching link changes no text.
		AnneFilesLibrary.addFileArrivedListener(fileArrivedListener = (fae) -> {
			
			FileRecord afr2 = fae.getAfr();
			Long msgId = afr2.getMsgId();
			CDEBUG.printf2(CDEBUG.CYAN, "file arrived", CDEBUG.YELLOW, afr2.nid + " (msgId:" + msgId + ")");
			
			modifyTextByMsgId(afr2, msgId, "FILE READY");
			
			removePB(afr2.nid);
		});
		
		
		// Progress events update the bar for the record's nid; a null nid is logged and updatePB
		// then finds no bar.
		AnneFilesLibrary.addAntArrivedListener(antArrivedListener = (aae) -> {
			
			FileRecord afr2 = aae.getAfr();
			int per = aae.percent100();
			
			if (afr2.nid == null) {
				CDEBUG.printf(CDEBUG.RED, "why no nid in aae event?"); 
			}
			
			updatePB(afr2.nid, per);
		});
		
	}
	
	/**
	 * Scans one character at a time for the first run whose msgid equals msgId, replaces that
	 * whole run with newText and, unless it already has GOTIT, turns the new text green and adds
	 * GOTIT so a later click opens the file. An 11-character link at offset 120 is removed and the
	 * 10 characters of FILE READY are inserted and recolored at 120.
	 */
	public void modifyTextByMsgId(FileRecord afr, Long msgId, String newText) {
	    
		StyledDocument doc = ma.getStyledDocument();
		
		int length = doc.getLength();
	    for (int i = 0; i < length; ) {
	        Element element = doc.getCharacterElement(i);
	        Long currentMsgId = (Long) element.getAttributes().getAttribute("msgid");
	        AttributeSet attributes = element.getAttributes();
	        if (currentMsgId != null && currentMsgId.equals(msgId)) {
	            // Retrieve the start and end offsets of this element
	            int startOffset = element.getStartOffset();
	            int endOffset = element.getEndOffset();
	            int textLength = endOffset - startOffset;
	            
	            // Replace text using the doc
	            replaceTextManually(doc, startOffset, textLength, newText);

	            if (attributes.getAttribute("GOTIT") == null) {

					SimpleAttributeSet attrs;
					// Check if the attributes are an instance of SimpleAttributeSet
					if (attributes instanceof SimpleAttributeSet) {
						attrs = (SimpleAttributeSet) attributes;
					} else {
						// When the attributes are some other AttributeSet, a mutable copy is made,
						// keeping msgid and hoverable.
						attrs = new SimpleAttributeSet(attributes);
					}

					StyleConstants.setForeground(attrs, ANNEColors.COLOR_GREEN);
					
					attrs.addAttribute("GOTIT", true);

					// The element was read before the replacement, so the new run is addressed by
					// its start offset and the length of the new text.
					doc.setCharacterAttributes(startOffset, newText.length(), attrs, false);

				}
	            
	            break;
	        } else {
	            // Move to the next character to continue searching
	            i++;
	        }
	    }
	}
	
	/**
	 * Merges attrs into the element's whole range, keeping existing attributes not named in attrs;
	 * an element from a non-styled document is rejected.
	 */
	public void setAttributesToElement(Element element, SimpleAttributeSet attrs) {
	    if (element.getDocument() instanceof StyledDocument) {
	        StyledDocument doc = (StyledDocument) element.getDocument();
	        
	        // Get the start and end offsets of the element
	        int startOffset = element.getStartOffset();
	        
	        System.out.println("startOfOffset:" + startOffset);
	        
	        int endOffset = element.getEndOffset();
	        
	        System.out.println("endOffset:" + endOffset);
	        
	        int len = endOffset - startOffset;
	        
	        System.out.println("len:" + len);
	        
	        doc.setCharacterAttributes(startOffset, len, attrs, false);
	    } else {
	        throw new IllegalArgumentException("Element is not part of a StyledDocument");
	    }
	}
	
	/**
	 * The run's attributes are read before removal and reused for the insert, so the new text
	 * keeps msgid, hoverable and any GOTIT, which modifyTextByMsgId relies on. A bad offset is
	 * only printed.
	 */
	public void replaceTextManually(StyledDocument doc, int startOffset, int textLength, String newText) {
		
		CDEBUG.printf2(CDEBUG.CYAN, "(replcaeTextManually)", CDEBUG.GREEN, newText);
		
	    try {
	    	
	    	// Retrieve the existing attributes from the original text at startOffset
	        AttributeSet attributes = doc.getCharacterElement(startOffset).getAttributes();
	    	
	        // Remove the old text
	        doc.remove(startOffset, textLength);
	        
	        // Insert the new text
	        doc.insertString(startOffset, newText, attributes);
	        
	    } catch (BadLocationException e) {
	        e.printStackTrace();
	    }
	}
	
	

}
