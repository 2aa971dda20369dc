/*
 * Asks for a PIN in a modal dialog over a blurred parent frame. It checks the entry by signing it
 * with the network parameters singleton and comparing the result with the expected signature. The
 * outcome reaches the caller through a two-string callback: "good" with the entered PIN on a
 * match, or "bad" with null on cancel or window close. Because the dialog is modal, the
 * constructor does not return until the dialog is hidden or disposed, so the callback runs before
 * the new object is handed back.
 */
package nordeto.gui;

import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.ANNEColors;
import nordeto.utils.GuiUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.function.BiConsumer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class warningBlock  {
	private JPanel blurPanel=null;
	public void dispose()
	{
		dialog.dispose();
	}
	public JLabel messageLabel=null;
	public void updateMessageError(String msg)
	{
		messageLabel.setText(msg);
		messageLabel.setBackground(ANNEColors.COLOR_RED);
		messageLabel.setForeground(ANNEColors.COLOR_WHITESMOKE);
	}
    public JDialog dialog=null;
    /**
     * True once a correct PIN has been accepted; the window-closing handler checks it before
     * reporting "bad".
     */
    public Boolean bKILLCALLBACK=false;
    private JFrame jframe=null;
    /**
     * Each part nulls its field after release, so a second call finds nothing left to do.
     */
    public void cleanup()
    {
    	if(blurPanel!=null)
    	{
    		GuiUtils.removeBlur(jframe,blurPanel);
    		blurPanel=null;
    	}
    	if (dialog==null)return;

    	dialog.dispose();
    	dialog=null;

    }

	public warningBlock(final JFrame jframe , String memPinSig, String title, String prompt, final BiConsumer<String,String> callback, int w, int h)
	{
		this.jframe=jframe;
		// The blur is added here. The successful OK path and CANCEL remove it, and cleanup removes
		// it if it is still held.
		blurPanel=GuiUtils.addBlur(this.jframe);
		// Passing true makes the dialog modal, so the later setVisible(true) blocks this
		// constructor until the dialog goes away.
		dialog = new JDialog(jframe, title, true);
        dialog.setTitle(title);
        dialog.setSize(w, h);
        dialog.setLayout(new java.awt.FlowLayout());
        dialog.setLocationRelativeTo(jframe);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Closing the window with the title-bar control reports "bad", unless a correct
                // PIN was already accepted.
                if(bKILLCALLBACK.booleanValue()==false)callback.accept("bad",null);
            }
        });
        dialog.getRootPane().setBackground(ANNEColors.COLOR_BLACK);
		dialog.getRootPane().setForeground(ANNEColors.COLOR_YELLOW);
        messageLabel = new JLabel(prompt);
        messageLabel.setFont(new Font("Arial", Font.BOLD, 12));
        messageLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
        final JPasswordField passwordField = new JPasswordField(10);

        passwordField.setFont(new Font("Arial", Font.PLAIN, 12));
        final JButton okButton = new JButton("OK");
		okButton.setBackground(ANNEColors.COLOR_BLACK);
		okButton.setForeground(ANNEColors.COLOR_YELLOW);
		okButton.setVisible(true);
		okButton.setFont(new Font("Arial", Font.BOLD, 14));
        final JButton cancelButton = new JButton("CANCEL");

        okButton.setEnabled(false);
        passwordField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                toggleOkButton();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                toggleOkButton();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                toggleOkButton();
            }

            // OK stays disabled while the field is empty or holds only whitespace, so the button
            // cannot be pressed with a blank entry.
            private void toggleOkButton() {
                char[] password = passwordField.getPassword();
                String enteredPassword = new String(password);
                okButton.setEnabled(!enteredPassword.trim().isEmpty());
            }
        });
        // Enter in the field triggers OK the same way a mouse click would.
        passwordField.addKeyListener(
		new KeyAdapter() {
		    public void keyPressed(KeyEvent e) {
			    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			        okButton.doClick();
			    }
		    }
		});
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                char[] password = passwordField.getPassword();
                String enteredPin = new String(password);



                    NetworkParametersAnneBase npab=NetworkParametersAnneBase.getInstance();
                    // The PIN is not compared directly; its signature is. A mismatch only updates
                    // the message and leaves the dialog open for another attempt.
                    String sig=npab.sign(enteredPin);
                    if(sig.equals(memPinSig))
                    {
                    	okButton.setVisible(false);
                    	okButton.repaint();
                    	cancelButton.setVisible(false);
                    	cancelButton.repaint();
                    	GuiUtils.removeBlur(jframe,blurPanel);
                    	// The flag is raised before the callback, so the close handler cannot add
                    	// a "bad" result once "good" has been sent.
                    	bKILLCALLBACK=true;
                    	callback.accept("good",enteredPin);
                    	dialog.dispose();
                    }
                    else updateMessageError("that is not the right pin.");

            }
        });
        cancelButton.setForeground(ANNEColors.COLOR_RED);
		cancelButton.setBackground(ANNEColors.COLOR_BLACK);
		cancelButton.setFont(new Font("Arial", Font.BOLD, 14));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                	GuiUtils.removeBlur(jframe,blurPanel);
                    // Cancel reports "bad" with a null PIN, then disposes the dialog.
                    callback.accept("bad",null);
                	dialog.dispose();
            }
        });

        dialog.addKeyListener(
		new KeyAdapter() {
		    public void keyPressed(KeyEvent e) {
			    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			        okButton.doClick();
			    }
		    }
		});

        // This BorderLayout replaces the FlowLayout set above, so the prompt row sits at the top
        // and the buttons at the bottom.
        dialog.setLayout(new java.awt.BorderLayout());
        JPanel topjp=new JPanel(new java.awt.FlowLayout(FlowLayout.CENTER,2,0));
        topjp.setBorder(BorderFactory.createEmptyBorder(26, 0, 0, 0));
        topjp.add(messageLabel);
        topjp.add(passwordField);
        dialog.add(topjp,BorderLayout.NORTH);

        JPanel Bottom=new JPanel(new java.awt.FlowLayout(FlowLayout.CENTER,3*2,0));
        Bottom.setBorder(BorderFactory.createEmptyBorder(0,0,16,0));
        Bottom.add(okButton);
        Bottom.add(cancelButton);
        dialog.add(Bottom,BorderLayout.SOUTH);

        // Everything must be wired before this call, because on a modal dialog it blocks until the
        // dialog closes.
        dialog.setVisible(true);
	}
}
