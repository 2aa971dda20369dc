/*
 * Builds a confirm-and-send panel for a broadcast, with a header image, an HTML message area, and
 * a row holding a send button, a status label and a cancel button. The constructor stores the new
 * panel in the static instance field. It also reads the wallet mode through setokMsg, which
 * enables send only in LIVE mode, and later mode changes can be pushed through setokMsg again.
 * Send hides the button row, clears instance and passes "ok" to the caller's callback, while
 * cancel passes the current cancelCode instead. During the send, setupBigSend must run before
 * updateNeuronsMadeGui and updateRelonsMadeGui show progress counters, and updateResults then
 * replaces the message with the outcome.
 */
package nordeto.AnneWallet;

import nordeto.ANNEGUI;
import nordeto.gui.ImgTools;
import nordeto.gui.JLabelAndData;
import nordeto.gui.swingutils;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.ANNEColors;
import nordeto.utils.CDEBUG;
import nordeto.utils.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.html.HTMLDocument;

/**
 * BorderLayout keeps one component per region, so SOUTH is held in turn by the button row, then by
 * the progress counters after setupBigSend, then by the button row again after a good result.
 */
public class BroadcastPanel extends JPanel {



    private JEditorPane messagesTextArea=null;
    private JButton okButton=null;
    private JButton cancelButton=null;
    private JPanel buttonPanel=null;
    /**
     * Passed to the callback by cancel: "cancel" before a send and "done" after updateResults(…,
     * true), which also makes setokMsg ignore further mode changes.
     */
    private String cancelCode="cancel";
    /**
     * Points at the most recently built panel, and either button sets it back to null.
     */
    public static BroadcastPanel instance=null;

    /**
     * Replaces the message with the given HTML fragment in green on black and hides send. When
     * good is true, the button row is put back in SOUTH, cancel becomes a yellow "ok" button, and
     * cancelCode becomes "done" so pressing it reports success. When good is false, the row stays
     * as the send handler left it.
     */
    public void updateResults(String html, Boolean good){
        if (good){ CDEBUG.printf2(CDEBUG.YELLOW, "UPDATE RESULTS OF BROADCAST CALLED", CDEBUG.GREEN,"good");}
        else{ CDEBUG.printf2(CDEBUG.YELLOW, "UPDATE RESULTS OF BROADCAST CALLED", CDEBUG.RED,"bad");}


        // html is placed into the body unchanged. The stylesheet imported by the constructor stays
        // on the same document, because setText reloads content into the existing document.
        String htmlContent = "<html><head><style>body { word-wrap: break-word; }</style></head><body>" + html + "</body></html>";
        messagesTextArea.setText(htmlContent);
        messagesTextArea.setBackground(ANNEColors.COLOR_BLACK);

        messagesTextArea.setForeground(ANNEColors.COLOR_GREEN);

        messagesTextArea.revalidate();
        messagesTextArea.repaint();

        this.setSize(500,500);
        okButton.setVisible(false);
        okButton.repaint();
        if (good) {
            cancelCode = "done";
            // Re-adding is needed because the send handler removed buttonPanel before calling
            // back.
            add(buttonPanel,BorderLayout.SOUTH);
            buttonPanel.setVisible(true);
            cancelButton.setText("ok");
            this.setVisible(true);
            cancelButton.setForeground(ANNEColors.COLOR_BLACK);
            cancelButton.setBackground(ANNEColors.COLOR_YELLOW);
            cancelButton.setVisible(true);
            cancelButton.repaint();
        }
        this.revalidate();
        this.repaint();
    }

    private JLabel okmsg=null;
    private String active_mode=null;
    /**
     * Enables send for LIVE and hides the warning, and disables send with a visible warning for
     * any other mode. A null mode is logged and ignored. Once cancelCode is "done" the call does
     * nothing, so a late mode change cannot re-enable send after success.
     */
    public void setokMsg(String mode){

        if (mode==null){
            CDEBUG.printf(CDEBUG.RED,"no mode???");
            return;
        }

        if (cancelCode.equals("done")) return;

        if (mode.equals("LIVE")){

            // The sound plays only when switching into LIVE from a recorded different mode. The
            // constructor's first call has active_mode null and stays silent, and repeated LIVE
            // calls do not replay it.
            if (active_mode!=null && !active_mode.equals("LIVE") && ANNEGUI.getInstance()!=null){
                ANNEGUI.getInstance().playMp3("boomhit");
            }

            active_mode=mode;
            okmsg.setText("");
            okmsg.setVisible(false);
            okmsg.setOpaque(true);
            okmsg.repaint();
            okmsg.setBackground(ANNEColors.COLOR_WHITESMOKE);
            okButton.setEnabled(true);
            okButton.repaint();
        }else{

            active_mode=mode;
            okmsg.setText("ANNODE must be in LIVE mode.");
            okmsg.setVisible(true);
            okmsg.repaint();
            okmsg.setBackground(ANNEColors.COLOR_WHITESMOKE);
            okButton.setEnabled(false);
            okButton.repaint();
        }
    }


    public JPanel northstuff=null;
    /**
     * Both counters are created in setupBigSend, and the update methods dereference them, so those
     * methods need setupBigSend to have run first.
     */
    public JLabelAndData neuronsMade=null;
    public JLabelAndData relonsMade=null;
    /**
     * Shows progress as a fraction; for example, made 3 and of 10 display "3 of 10".
     */
    public void updateNeuronsMadeGui(int made, int of){
        neuronsMade.updateData(made+" of "+of);
        neuronsMade.setVisible(true);
        neuronsMade.repaint();
        northstuff.repaint();
    }

    /**
     * Shows only the count, with no total.
     */
    public void updateRelonsMadeGui(int made){
        relonsMade.updateData(made+"");
        relonsMade.setVisible(true);
        northstuff.repaint();
    }



    /**
     * Adds the yellow neurons and relons counters, initially empty, in a centered row that takes
     * over SOUTH from the button row.
     */
    public void setupBigSend(){
        CDEBUG.printf(CDEBUG.CYAN, "setupBigSend.");
        neuronsMade=new JLabelAndData("neurons", "");
        neuronsMade.setForeground2(ANNEColors.COLOR_YELLOW);
        relonsMade=new JLabelAndData("relons", "");
        relonsMade.setForeground2(ANNEColors.COLOR_YELLOW);
        neuronsMade.setVisible(true);
        relonsMade.setVisible(true);
        JPanel meta=new JPanel(new FlowLayout(FlowLayout.CENTER));
        meta.add(neuronsMade);
        meta.add(relonsMade);
        this.add(meta,BorderLayout.SOUTH);
        this.revalidate();
        this.repaint();
    }

    /**
     * message goes into the HTML body unchanged, so it may carry markup. callback receives "ok"
     * from send, or cancelCode from cancel.
     */
    public BroadcastPanel(String message, Consumer<String> callback){
        CDEBUG.printf(CDEBUG.YELLOW, "BroadcastPanel");
        instance=this;
        setLayout(new BorderLayout());

        setBackground(ANNEColors.COLOR_BLACK);
        setForeground(ANNEColors.COLOR_WHITESMOKE);

        northstuff=new JPanel(new FlowLayout(FlowLayout.CENTER));
        ImageIcon ico = ImgTools.loadScaledImageIcon("ico_broadcast_yellow.png", 200, 132);
        JLabel imageLabel = new JLabel(ico);
        imageLabel.setPreferredSize(new Dimension(200,132));
        imageLabel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
        northstuff.add(imageLabel);

        add(northstuff,BorderLayout.NORTH);


        messagesTextArea = new JEditorPane();
        messagesTextArea.setLayout(new  FlowLayout(FlowLayout.CENTER));
        messagesTextArea.setEditable(false);
        messagesTextArea.setFont(new Font("Arial", Font.PLAIN, 16));
        messagesTextArea.setContentType("text/html");
        messagesTextArea.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
        messagesTextArea.setOpaque(false);

        String htmlContent = "<html><head><style>body { word-wrap: break-word; padding:10px; text-align: center; }</style></head><body>" + message + "</body></html>";
        messagesTextArea.setText(htmlContent);
        // The stylesheet is located through the class loader of NetworkParametersAnneBase's
        // instance class. Its rules are added to the document after setText has installed the HTML
        // content.
        URL cssFileUrl = NetworkParametersAnneBase.getInstance().getClass().getClassLoader().getResource("css/p2pchat.css");
        HTMLDocument doc = (HTMLDocument) messagesTextArea.getDocument();
        doc.getStyleSheet().importStyleSheet(cssFileUrl);
        JScrollPane sp = new JScrollPane(messagesTextArea);
        sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        this.add(sp,BorderLayout.CENTER);
        swingutils.removeBorder(sp);

        buttonPanel=new JPanel(new FlowLayout(FlowLayout.CENTER));
        okButton=GuiUtils.broadcastBtn("send!");
        // Enter, when the panel itself has focus, clicks send. doClick does nothing on a disabled
        // button, so Enter cannot send outside LIVE mode.
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    okButton.doClick();
                }
            }
        });
        cancelButton=new JButton("Cancel");
        cancelButton.setBackground(ANNEColors.COLOR_BLACK);
        cancelButton.setForeground(ANNEColors.COLOR_RED);

        // Hides and detaches the button row before calling back, so send cannot be clicked twice.
        // instance is cleared before the callback runs.
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {


                okButton.setVisible(false);
                okButton.repaint();

                cancelButton.setVisible(false);
                cancelButton.repaint();

                buttonPanel.setVisible(false);
                buttonPanel.repaint();

                BroadcastPanel.this.remove(buttonPanel);
                BroadcastPanel.instance=null;
                callback.accept("ok");
            }
        });

        okmsg=new JLabel("");
        okmsg.setForeground(ANNEColors.COLOR_RED);
        okmsg.setBackground(ANNEColors.COLOR_WHITESMOKE);
        okmsg.setOpaque(true);
        okmsg.setBorder(BorderFactory.createEmptyBorder(0,3,0,3));
        okmsg.setFont(new Font("Arial", Font.BOLD, 12));
        // Must come after okmsg is built, since setokMsg writes to the label. This call sets the
        // initial enabled state of send.
        setokMsg(ANNEWallet.getMode());


        // Unlike send, cancel leaves the buttons in place and clears instance only after the
        // callback returns.
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                callback.accept(cancelCode);
                BroadcastPanel.instance=null;

            }
        });
        buttonPanel.add(okButton);
        buttonPanel.add(okmsg);
        buttonPanel.add(cancelButton);
        add(buttonPanel,BorderLayout.SOUTH);
        buttonPanel.setVisible(true);
        buttonPanel.revalidate();
        buttonPanel.repaint();
    }
}
