/*
 * Shows a modal broadcast dialog over a blurred parent frame, with an image, the given HTML
 * message, a send button, a status label and a cancel button. The static instance marks an open
 * dialog: the constructor sets it, singleton_ish refuses to build another while it is set, and
 * cleanupBD removes the blur, disposes the dialog and clears it. Send hands "ok" to the callback
 * once and hides itself, and setokMsg keeps it enabled only while the wallet mode is "LIVE".
 * updateResults then shows the outcome; after a good result the cancel button turns into an "ok"
 * button that hands "done" to the callback.
 */
package nordeto.AnneWallet;

import nordeto.ANNEGUI;
import nordeto.gui.ImgTools;
import nordeto.gui.swingutils;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.ANNEColors;
import nordeto.utils.CDEBUG;
import nordeto.utils.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLDocument;

public class BroadcastDialog extends JDialog {
	private JEditorPane messagesTextArea = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    private JPanel buttonPanel = null;
    /**
     * Becomes "done" in updateResults on a good result; from then on setokMsg stops reacting and
     * the cancel button forwards this value to the callback instead of calling cleanupBD.
     */
    private String cancelCode = "cancel"; //set to done when dun, so that cancel hits the ok handler, to store results.
    
    public static BroadcastDialog instance = null;
      
    /**
     * Replaces the whole message pane with the outcome HTML, resizes to 500 by 500 and hides the
     * send button, so no further send can be made from this dialog.
     */
    public void updateResults(
    		String html,
    		Boolean good
    		) {
    	// Success or failure only changes the log color and whether the cancel button is rewired
    	// and shown.
    	if(good) {
    		CDEBUG.printf2(CDEBUG.YELLOW, "UPDATE RESULTS OF BROADCAST CALLED",  
    				CDEBUG.GREEN, "good");
    	}else {
    		CDEBUG.printf2(CDEBUG.YELLOW, "UPDATE RESULTS OF BROADCAST CALLED",  
    				CDEBUG.RED, "bad");
    	}
    	
    	    	
        // Create the HTML content with CSS to wrap long words
        String htmlContent = "<html><head><style>body { word-wrap: break-word; }</style></head><body>" + html + "</body></html>";
        // Set text to JEditorPane
        messagesTextArea.setText(htmlContent);
        messagesTextArea.setBackground( ANNEColors.COLOR_BLACK );
        messagesTextArea.setForeground( ANNEColors.COLOR_GREEN );
        messagesTextArea.revalidate();
        messagesTextArea.repaint();
               
        setSize(500,500);

        okButton.setVisible(false);
        okButton.repaint();
        
        // Only a good result rewires cancel; after a bad one the button keeps its red "Cancel"
        // look and still closes through cleanupBD.
        if(good) {
        	this.cancelCode = "done";
        	this.cancelButton.setText("ok");
        	this.cancelButton.setForeground(
        			ANNEColors.COLOR_BLACK
        	);
        	this.cancelButton.setBackground(
        			ANNEColors.COLOR_YELLOW
        	);
            cancelButton.setVisible(true);
            cancelButton.repaint();
        }
        
        setVisible(true);
        requestFocus();
        toFront();
    }
    
    private JFrame parentJFRAME = null;
    

    private JLabel okmsg = null;
    /**
     * Last mode passed to setokMsg, null until the first call; used to notice a move back into
     * LIVE.
     */
    private String active_mode = null;
    /**
     * Called once from the constructor with the current wallet mode. Example: calls with "LIVE",
     * then any other mode, then "LIVE" enable, disable and re-enable the send button, and only the
     * third plays the sound, since the first had no earlier mode.
     */
    public void setokMsg(String mode) {
    	
    	if(mode == null) {
    		CDEBUG.printf(CDEBUG.RED, "no mode???");
        	return;
    	}
    	
    	if(this.cancelCode.equals("done")) {
    		//do nothing -- broadcast results are final
    		return;
    	}
    	
    	if(mode.equals("LIVE")) {
    		//coming back to LIVE from another mode
    		
    		if(active_mode != null) {
    			if(!this.active_mode.equals("LIVE")) {
    				if(ANNEGUI.getInstance() != null) {
    					ANNEGUI.getInstance().playMp3("boomhit");
    				}//endif non null
    			}//endif !live before
    		}//endif datype set
    		
    		active_mode = mode;
    		
    		//dont display, just reenable
        	okmsg.setText("");
        	okmsg.setVisible(false);
        	okmsg.setOpaque(true);
        	okmsg.repaint();
        	okmsg.setBackground( ANNEColors.COLOR_WHITESMOKE );
        	okButton.setEnabled(true);
        	okButton.repaint();
        	
    	}else {
    		// Any mode other than "LIVE" blocks sending: the warning shows and the send button is
    		// disabled, so the Enter key's doClick fires nothing.
    		active_mode = mode;
    		
        	okmsg.setText("ANNODE must be in LIVE mode.");
        	okmsg.setVisible(true);
        	okmsg.repaint();
        	okmsg.setBackground( ANNEColors.COLOR_WHITESMOKE );
        	okButton.setEnabled(false);
        	okButton.repaint();
        	
    	}
    }
        
    /**
     * Overlay added to the parent frame by the constructor and removed through removeBlur or the
     * "done" path of the cancel button.
     */
    public JPanel blurPanel = null;
    
    public void removeBlur() {
    	GuiUtils.removeBlur(this.parentJFRAME, blurPanel);
    }
    
    /**
     * Removal, disposal and clearing of instance run later on the event thread, while the log line
     * runs at once; with no instance it only logs.
     */
    public static void cleanupBD() {
    	CDEBUG.printf(CDEBUG.CYAN, "cleanupBD");
    	if(instance != null) {
        	SwingUtilities.invokeLater(() -> {
            	CDEBUG.printf(CDEBUG.CYAN, "removing blur, disposing");
        		instance.removeBlur();
    			instance.dispose();
        		instance = null;
        	});
    	}else {
    		CDEBUG.printf(CDEBUG.CYAN, "there is no BroadcastDialog instance to clean up.");
    	}
    }
    
    /**
     * Returns at once while a dialog exists; otherwise builds one later on the event thread.
     * Because the dialog is modal, that queued constructor only returns once the dialog closes.
     */
    public static void singleton_ish(
    		JFrame parentJFRAME,
    		String message,
    		Consumer<String> callback
    		) {
    	if(instance != null) {
    		return; //already set
    	}
    	SwingUtilities.invokeLater(() -> {
    		new BroadcastDialog(
    				parentJFRAME,
    				message,
    				callback);
    	});
    }
    
    /**
     * Closing through the window frame runs the same cleanup as Cancel, so the blur is removed and
     * instance cleared.
     */
    private class MyWindowListener extends WindowAdapter {
        public void windowClosing(WindowEvent e) {
        	CDEBUG.printf(CDEBUG.CYAN, "windowClosing.  Cleanup");
        	cleanupBD();
        }
    }
    private static MyWindowListener windowListener;

    public BroadcastDialog(JFrame parentJFRAME,
    		String message,
    		Consumer<String> callback) {
        super(parentJFRAME, "BROADCAST", true);
        
        // Set here because the dialog is modal and setVisible at the end blocks until it
        // closes.
        instance = this;
        
        windowListener = new MyWindowListener();
        this.addWindowListener(windowListener);
        
        this.parentJFRAME = parentJFRAME;
        
        CDEBUG.printf(CDEBUG.YELLOW, "BroadcastDialog");
        setLayout(new BorderLayout());
        
        setBackground( ANNEColors.COLOR_BLACK);
        setForeground( ANNEColors.COLOR_WHITESMOKE);
        setIconImage( ANNEGUI.getInstance().annecoinIco.getImage());
        getRootPane().setBackground( ANNEColors.COLOR_BLACK);
        getRootPane().setForeground( ANNEColors.COLOR_YELLOW);

        //first, blur it
        blurPanel = GuiUtils.addBlur(this.parentJFRAME);
        
        // Load the image
        ImageIcon ico = ImgTools.loadScaledImageIcon("ico_broadcast_yellow.png", 200, 132);
        
        // Create a label to hold the image
        JLabel imageLabel = new JLabel(ico);
        imageLabel.setPreferredSize(new Dimension(200, 132)); // Adjust the size as needed
        imageLabel.setBorder( 
        		BorderFactory.createEmptyBorder(4, 4, 4, 4) // Top, left, bottom, right
        		);
        add(imageLabel, BorderLayout.NORTH); // Add the label to the top of the container
        
        // Create a JEditorPane for the HTML content        
        messagesTextArea = new JEditorPane();
        messagesTextArea.setEditable(false);
        messagesTextArea.setFont(new Font("Arial", Font.PLAIN, 16));
        messagesTextArea.setContentType("text/html");
        messagesTextArea.setBorder( 
        		BorderFactory.createEmptyBorder(4, 4, 4, 4) // Top, left, bottom, right
        		);
        messagesTextArea.setOpaque(false);
        

        
        // Create the HTML content with CSS to wrap long words
	    String htmlContent = "<html><head><style>body { word-wrap: break-word; padding:10px; }</style></head><body>" + message + "</body></html>";
	    // Set text to JEditorPane
	    messagesTextArea.setText(htmlContent);
                
        // Load the CSS stylesheet from the classpath
         URL cssFileUrl = NetworkParametersAnneBase.getInstance().getClass().getClassLoader().getResource("css/p2pchat.css");
         // The document is an HTMLDocument because the content type was set to text/html above;
         // the classpath stylesheet css/p2pchat.css is merged into its styles.
         HTMLDocument doc = (HTMLDocument) messagesTextArea.getDocument();
         doc.getStyleSheet().importStyleSheet(cssFileUrl);
        
       
        JScrollPane sp = new JScrollPane(messagesTextArea);
        sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // With no horizontal scrolling, long text relies on the word-wrap rule in the HTML style.
        sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        add(sp, BorderLayout.CENTER);
        swingutils.removeBorder(sp);
        
        buttonPanel = new JPanel();
        this.okButton = GuiUtils.broadcastBtn("send!");
        // Enter, while the dialog has key focus, presses the send button; while that button is
        // disabled doClick does nothing.
        this.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    okButton.doClick();
                }
            }
        });
        
        cancelButton = new JButton( "Cancel");
        cancelButton.setBackground(ANNEColors.COLOR_BLACK);
        cancelButton.setForeground(ANNEColors.COLOR_RED);
        
        // One-shot send: the callback gets "ok" and the button hides, leaving updateResults to
        // report the outcome.
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	CDEBUG.printf(CDEBUG.GREEN, "real ok, one-time (then hide)");

            	callback.accept("ok");
                okButton.setVisible(false);
                okButton.repaint();
            }
        });
        
        
    	// Built before the first setokMsg call below, which uses both this label and the send
    	// button.
    	okmsg = new JLabel("");
		okmsg.setForeground(ANNEColors.COLOR_RED);
		okmsg.setBackground( ANNEColors.COLOR_WHITESMOKE );
		okmsg.setOpaque(true);
		okmsg.setBorder( 
				BorderFactory.createEmptyBorder(0, 3, 0, 3)
				);
		okmsg.setFont(new Font("Arial", Font.BOLD, 12));

    	//fire it the first time..
    	setokMsg( ANNEWallet.getMode() );
        
        // Before a good result this is a real cancel that tears the dialog down; after one, it
        // removes the blur and passes "done" to the callback without calling cleanupBD.
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	//once the broadcast is done, cancel hands the result to the callback instead of cancelling
            	if(!cancelCode.equals("done")) {
                	CDEBUG.printf(CDEBUG.RED, "actual cancelButton");
                	cleanupBD();
            	}else {
            		CDEBUG.printf(CDEBUG.CYAN, "hijack cancel all close");
                    GuiUtils.removeBlur(parentJFRAME, blurPanel);
                    callback.accept(cancelCode); //"done"
            	}
            }
        });
        
        buttonPanel.add(okButton);
        buttonPanel.add(okmsg);
        buttonPanel.add(cancelButton); 
        
        add(buttonPanel, BorderLayout.SOUTH);

        // Packing and placing come before setVisible, which must be last: the dialog is modal, so
        // setVisible blocks until it closes.
        pack();
        setLocationRelativeTo(parentJFRAME);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        setVisible(true);
    }

  
}
