/*
 * Builds one chat row for a CableMessage: a top row with an optional cable icon, the sender's name
 * and a relative timestamp, then a middle row holding the message text or an inline image. The
 * constructor picks the content from the message type and subtype. A mouse listener toggles a
 * hover tint and asks the cable to show or hide its feedback bar. After construction, callers can
 * refresh the timestamp with updateAgo, hide the icon with DMIFY and read getPSMF for a height
 * estimate; feedback calls pass straight through to the wrapped message.
 */
package nordeto.ACABLES;

import nordeto.ANNEGUI;
import nordeto.gui.ImgTools;
import nordeto.gui.JAVAGUIUTILS;
import nordeto.gui.a2aFileHelper;
import nordeto.peer.ANNEColors;
import nordeto.peer.Peers;
import nordeto.utils.CDEBUG;
import nordeto.utils.GuiUtils;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;

public class MessagePanel extends JPanel {



    /**
     * The message this row renders; ids, feedback, sender and timestamp are read from it rather
     * than stored in the panel.
     */
    public final CableMessage amsg_h;

    /**
     * May be null; mouseEntered ignores hovering entirely while it is.
     */
    public Long getMsgId(){
        return this.amsg_h.msg_id;
    }
    public ArrayList<FeedbackGroup> getFeedback(){
        return this.amsg_h.getFeedback();
    }

    public String debugMsg(){return this.amsg_h.msg;}
    public JTextPane messagesTextArea = null;
    public JPanel bottomRowBtns = null;

    /**
     * Cable icon, left null for direct-message cables, so DMIFY and the top-row setup check for
     * null before using it.
     */
    private JLabel pic=null;
    private JPanel topRow=null;
    public final JLabel datetime; // immut
    /**
     * Hides the cable icon and revalidates the top row so the freed space is laid out again;
     * returns at once when no icon was built, as for DM cables.
     */
    public void DMIFY(){
        if (pic==null){return;}
        this.pic.setVisible(false);
        this.pic.repaint();
        this.topRow.revalidate();
        this.topRow.repaint();
    }
    // --------------- feedbacks  ---------
    public void loadFeedback(){

    }

    /**
     * Records the feedback code for the given user id on the message and returns whatever int the
     * message's addFeedback reports.
     */
    public int addFeedback(int uid, String feedback_code) {
        return this.amsg_h.addFeedback(uid,feedback_code);
    }

    // --------------- paint stuff  -------------------
    public Boolean dt_ago_mode = true;
    /**
     * Set by mouseEntered and cleared by mouseExited or deHover; paintComponent reads it to decide
     * whether to draw the tint.
     */
    public Boolean _hovered = false;
    public String nick = "";
    /**
     * Recomputes the relative time text from the message's secSinceE; once that value exceeds
     * 60*60*24*7 = 604800, the mode flag is cleared and every later call returns at once, freezing
     * the text.
     */
    public final void updateAgo(){
        if (this.dt_ago_mode == false){return;}
        String t = GuiUtils.humanReadableSinceEpoch(this.amsg_h.secSinceE);
        this.datetime.setText(t);
        datetime.setVisible(true);
        if (this.amsg_h.secSinceE > 60*60*24*7) { // that's 1 WK
            this.dt_ago_mode = false;
        }
        this.datetime.repaint();
    }

    /**
     * Paints the normal background first, then covers the whole panel with a yellow tint while
     * hovered; the colour is set back to black afterwards so later drawing with this Graphics does
     * not pick up the tint.
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (_hovered == true) {
            g.setColor(ANNEColors.COLOR_YELLOW_TINT);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        g.setColor(ANNEColors.COLOR_BLACK);
    }
    /**
     * Clears the hover tint without needing a mouse event, then repaints.
     */
    public void deHover(){
        this._hovered=false;
        repaint();
    }

    /**
     * User cable and inline-image messages get the shared placeholder icon; every other message
     * type gets the cable's own icon.
     */
    private final void doPic(){
        if (this.amsg_h.mtype.equals(ANNECABLES.CABLE_MSGTYPE.USER_CABLE) || this.amsg_h.mtype.equals(ANNECABLES.CABLE_MSGTYPE.USER_INLINE_IMG)){
            this.pic = new JLabel(ANNEGUI.getInstance().iconPlaceholderCM);
        } else {
            if (this.amsg_h.cable.getAnneCable() != null){
                this.pic = new JLabel(this.amsg_h.cable.getAnneCable().IconCABLES_CM);
            } else {
                this.pic = new JLabel(this.amsg_h.cable.getAnneCable().IconCABLES_CM20);
            }
        }

    }
    /**
     * The h argument is overwritten with 40, so every row starts 40 pixels tall whatever the
     * caller passes; secSinceE is copied onto the message before the timestamp label is built from
     * it.
     */
    public MessagePanel(final CableMessage amsg_h, int w, int h, int secSinceE) {
        this.amsg_h = amsg_h;
        h = 40;
        CDEBUG.printf2(CDEBUG.CYAN, "MessagePanel", CDEBUG.YELLOW, "w="+w+" h="+h);
        this.setBackground(ANNEColors.COLOR_BLACK);
        this.setOpaque(true);
        final MessagePanel THISX = this;
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                // Hovering is skipped in three cases: the row is already hovered, the message has
                // no id, or it is a system message.
                if (_hovered){return;}
                if (amsg_h.msg_id == null){return;}
                if (amsg_h.subtype.equals(ANNECABLES.CABLE_MSGSUBTYPE.SYS) ){
                    return;
                }
                _hovered =true;
                repaint();
                // The feedback bar exists only for non-DM cables and is placed at the pointer's
                // screen coordinates.
                if (!amsg_h.cable.type.equals(ANNECABLES.CABLE_TYPE.DM)) {
                    amsg_h.cable.getAnneCable().setFeedbackBar(THISX, e.getLocationOnScreen().x, e.getLocationOnScreen().y);
                }

            }
            @Override
            public void mouseExited(MouseEvent e) {
                // Hover ends only when the point lies outside both the panel's own area and its
                // bounds rectangle; otherwise the exit is ignored and the tint stays.
                if (MessagePanel.this.contains(e.getPoint()) == false &&
                        MessagePanel.this.getBounds().contains(e.getPoint()) == false) {
                    if (!amsg_h.cable.type.equals(ANNECABLES.CABLE_TYPE.DM)) {
                        amsg_h.cable.getAnneCable().hideFeedbackBar(THISX);
                    }
                    _hovered=false;
                    repaint();
                }
            }
        });


        this.amsg_h.secSinceE = secSinceE;
        this.setBackground(ANNEColors.COLOR_BLACK);
        this.setFont(new Font("Arial", Font.PLAIN, 16));
        this.setLayout(null);
        this.setSize(new Dimension(w, h));


        nick = "";
        this.pic = null;
        // User cable and inline-image messages take the sender as nick; every other type is shown
        // as CABLE-BOT, and nick is used later only as the fallback label.
        if (amsg_h.mtype.equals(ANNECABLES.CABLE_MSGTYPE.USER_CABLE) || this.amsg_h.mtype.equals(ANNECABLES.CABLE_MSGTYPE.USER_INLINE_IMG)){
            nick = this.amsg_h.getSender();
        }else {
            nick = "CABLE-BOT";
        }
        if (!amsg_h.cable.type.equals(ANNECABLES.CABLE_TYPE.DM)) {
            this.doPic();
        } else{
            this.pic = null;
        }

        // Create a JPanel for the top row
        this.topRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
        this.topRow.setBackground(ANNEColors.COLOR_DARK_BLUE);
        if (this.pic != null){
            this.topRow.add(this.pic);
        }

        JPanel namedatetime = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
        namedatetime.setBackground(ANNEColors.COLOR_MATTE);
        namedatetime.setForeground(ANNEColors.COLOR_WHITESMOKE);
        namedatetime.setOpaque(false);
        JLabel lblNick = new JLabel();
        String cssClass = "msg";

        // The subtype picks the nick colour; SYS also switches cssClass to sysmsg2, which is then
        // passed to formatMsgByClass.
        if (amsg_h.subtype.equals(ANNECABLES.CABLE_MSGSUBTYPE.ME)){
            lblNick.setForeground(ANNEColors.COLOR_WHITESMOKE);
        } else if (amsg_h.subtype.equals(ANNECABLES.CABLE_MSGSUBTYPE.THEM)){
            lblNick.setForeground(ANNEColors.COLOR_YELLOW);
        } else if (amsg_h.subtype.equals(ANNECABLES.CABLE_MSGSUBTYPE.SYS)){
            lblNick.setForeground(ANNEColors.COLOR_TEIL);
            cssClass = "sysmsg2";
        }
        // Own messages show the self peer's friendly name; other messages show the sender, or nick
        // when the sender is null.
        if (amsg_h.subtype.equals(ANNECABLES.CABLE_MSGSUBTYPE.ME)) {
            lblNick.setText(Peers.getSelfPeer().getFrenlyOr());
        } else if (amsg_h.getSender() != null) {
            lblNick.setText(amsg_h.getSender());
        } else {
            lblNick.setText(nick);
        }
        lblNick.setFont(new Font("Arial", Font.BOLD, 14));
        lblNick.setOpaque(false);
        lblNick.setBorder(BorderFactory.createEmptyBorder(4,0,0,0)); // top,left, bottom, right
        lblNick.setBackground(ANNEColors.COLOR_BLACK);
        lblNick.setForeground(ANNEColors.COLOR_WHITESMOKE);
        namedatetime.add(lblNick);
        this.datetime = new JLabel();
        datetime.setFont(new Font("Arial", Font.ITALIC, 14));
        datetime.setOpaque(false);
        datetime.setForeground(ANNEColors.COLOR_LIGHT_GRAY);
        namedatetime.add(datetime);

        // Without a timestamp the label is hidden; otherwise the same 604800 check as updateAgo
        // decides whether later refreshes still happen.
        if (this.amsg_h.secSinceE != null) {
            String t = GuiUtils.humanReadableSinceEpoch(secSinceE);
            this.datetime.setText(t);
            datetime.setVisible(true);
            if (this.amsg_h.secSinceE > 60*60*24*7) { // that's 1 WK
                this.dt_ago_mode = false;
            }
        } else {
            datetime.setVisible(false);
        }

        topRow.add(namedatetime);

        // Create a JPanel for the middle row
        JPanel middleRow = new JPanel();
        middleRow.setBackground(ANNEColors.COLOR_RED);
        middleRow.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3)); // top, left, bottom, right

        // Create a JTextPane for messages TextArea
        messagesTextArea = new JTextPane();
        messagesTextArea.setEditable(false);
        messagesTextArea.setFont(new Font("Arial", Font.PLAIN, 16));
        messagesTextArea.setOpaque(false);
        messagesTextArea.setBackground(ANNEColors.COLOR_RED);
        messagesTextArea.setForeground(ANNEColors.COLOR_WHITESMOKE);

        // Middle row only
        if (amsg_h.mtype.equals(ANNECABLES.CABLE_MSGTYPE.USER_CABLE) || amsg_h.mtype.equals(ANNECABLES.CABLE_MSGTYPE.SYS_CABLE) ){
            // Text messages go through replacers and then formatMsgByClass before being set as
            // HTML content; the HTML is also printed to standard output.
            String msg = this.amsg_h.replacers(this.amsg_h.msg);
            messagesTextArea.setContentType("text/html");
           String html = formatMsgByClass(cssClass,msg);
            System.out.println(html);
            messagesTextArea.setText(html);
            middleRow.add(messagesTextArea);
        } else if (amsg_h.mtype.equals(ANNECABLES.CABLE_MSGTYPE.USER_INLINE_IMG)){

            // Inline images travel as raw bytes on the message; when the bytes are null, a notice
            // is shown and the constructor returns early, after adding both rows itself.
            byte[] msgBytes = this.amsg_h.msgBytes;
            if (msgBytes==null){
                messagesTextArea.setContentType("text/html");
                String newmsg = formatMsgByClass(cssClass,"**MISSING DATA IN PASTED IMG**");
                messagesTextArea.setText(newmsg);
                middleRow.add(messagesTextArea);
                this.add(topRow);
                this.add(middleRow);
                return;
            }
            // store the bytes as a local png file
            CDEBUG.printf(CDEBUG.YELLOW,"bytes length:" + msgBytes.length);
            // The bytes are written to a local png file so the HTML img tag can load it through a
            // file: URL; a null result means the store failed.
            File file = a2aFileHelper.storeLocalFileOnly(msgBytes,"png");

            if (file == null) {
                System.out.println("problem with storeLocalFileOnly");
                messagesTextArea.setContentType("text/html");
                String html = formatMsgByClass(cssClass,"**PROBLEM WITH INLINE-IMG**");
                messagesTextArea.setText(html);
                middleRow.add(messagesTextArea);
                this.add(topRow);
                this.add(middleRow);
                return;
            }
            // image stays null either when ImageIO.read throws or when it returns null for an
            // unreadable file, and both cases end in the same notice and early return.
            BufferedImage image = null;
            try {
                image = ImageIO.read(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (image == null) {
                messagesTextArea.setContentType("text/html");
                String html = formatMsgByClass(cssClass,"**PROBLEM WITH INLINE-IMG**");
                messagesTextArea.setText(html);
                middleRow.add(messagesTextArea);
                this.add(topRow);
                this.add(middleRow);
                return;
            }
            int imgw = image.getWidth();
            int imgh = image.getHeight();

            // TODO: square-up and show full?
            int[] dimensions = ImgTools.calculateScaledDimensions(imgw, imgh, 300, 200);
            CDEBUG.printf2(CDEBUG.CYAN,"absolute path:", CDEBUG.YELLOW,file.getAbsolutePath());
            String html = "<html><body><img src='file:" + file.getAbsolutePath() + "' style='width:" + dimensions[0] +"px; height:" + dimensions[1] + ";'></body></html>";
            CDEBUG.printf(CDEBUG.GREEN, html);
            messagesTextArea.setContentType("text/html");
            messagesTextArea.setText(html);
            // The preferred width is w minus 32 and the height is the scaled image height, so
            // getPSMF reports that height plus 20.
            messagesTextArea.setPreferredSize(new Dimension(w-32, dimensions[1])); // TODO: need bottom row buttons etc...
            // Clicking the image opens an information dialog over the object getAnneCable returns,
            // not the full image.
            messagesTextArea.addMouseListener(new MouseAdapter(){
                @Override
                public void mouseClicked(MouseEvent e) {
                    JAVAGUIUTILS.info(amsg_h.cable.getAnneCable(), "COMING SOON", "show full image.");
                }
            });

            middleRow.add(messagesTextArea);



        } else if (amsg_h.mtype.equals(ANNECABLES.CABLE_MSGTYPE.DL_FILE)){
            // Download-file messages only size the text pane to w by 20; the pane is not added to
            // the middle row on this path.
            messagesTextArea.setPreferredSize(new Dimension(w, 20));
        }
        // FINAL
        this.topRow.setVisible(true);
        middleRow.setVisible(true);
        // Paths without an early return reach this point, so both rows are added here with topRow
        // ahead of middleRow.
        this.add(topRow);
        this.add(middleRow);
    }


    /**
     * Height estimate for the row: the text pane's preferred height plus a fixed 20 pixels.
     */
    public int getPSMF(){
        return this.messagesTextArea.getPreferredSize().height + 20;
    }
    public void makeBadDataMsg(){

    }

    /**
     * Returns msg exactly as given, whatever cssClass holds.
     */
    public String formatMsgByClass(String cssClass, String msg){

        return msg;
    }

    /* handles link clicks encoded as "action:::value" */
    public final void processHREFClick(String hackstring){
        // Splitting "reinvite:::42" gives the action "reinvite" and the value "42", which is only
        // printed; a string without ":::" yields a single part, and reading parts[1] then throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = hackstring.split(":::");
        String cmdaction = parts[0];
        String var = parts[1];
        if (cmdaction.equals("reinvite")){
            System.out.println("we have a reinvite of peer uid:"+var);
        }
    }
}
