/*
 * Embeds the same PIN prompt as a panel instead of a dialog, with a label, a password field and OK
 * and CANCEL buttons inside an inner content panel. OK signs the entered PIN with the network
 * parameters singleton and compares the result with the expected signature. A match hides both
 * buttons and calls back with "good" and the PIN, while a mismatch shows an error in the label.
 * CANCEL calls back with "bad" and null. Nothing here removes the panel, so the host decides what
 * happens after either result.
 */
package nordeto.gui;

import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.ANNEColors;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.function.BiConsumer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class warningBlockInline extends javax.swing.JPanel {

	public JLabel messageLabel=null;
	/**
	 * Reuses the prompt label to show the error text in white on red.
	 */
	public void updateMessageError(String msg)
	{
		messageLabel.setText(msg);
		messageLabel.setBackground(ANNEColors.COLOR_RED);
		messageLabel.setForeground(ANNEColors.COLOR_WHITESMOKE);
	}
    public JPanel content=null;
    public Boolean bKILLCALLBACK=false;

	public warningBlockInline( JFrame jframe , String memPinSig, String title, String prompt, final BiConsumer<String,String> callback, int w, int h)
	{
		content=new JPanel();
        content.setSize(w,h);
        content.setLayout(new java.awt.FlowLayout());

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


        // Starts disabled; the document listener below enables it only while the trimmed entry is
        // non-empty.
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

            private void toggleOkButton() {
                char[] password = passwordField.getPassword();
                String enteredPassword = new String(password);
                okButton.setEnabled(!enteredPassword.trim().isEmpty());
            }
        });
        // Pressing Enter in the field acts like clicking OK.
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
                    String sig=npab.sign(enteredPin);
                    // After a match the buttons are hidden, so no further submission comes from
                    // this panel. After a mismatch the panel stays as it was, apart from the error
                    // message.
                    if(sig.equals(memPinSig))
                    {
                    	okButton.setVisible(false);
                    	okButton.repaint();
                    	cancelButton.setVisible(false);
                    	cancelButton.repaint();
                    	// The flag is set before the callback, so any code the callback runs
                    	// already sees it raised.
                    	bKILLCALLBACK=true;
                    	callback.accept("good",enteredPin);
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
                    // Cancel leaves the panel and its buttons in place; removing the panel is up
                    // to the callback.
                    callback.accept("bad",null);
            }
        });

        content.addKeyListener(
		new KeyAdapter() {
		    public void keyPressed(KeyEvent e) {
			    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			        okButton.doClick();
			    }
		    }
		});

        // Replacing the FlowLayout with BorderLayout puts the prompt row at the top of content and
        // the buttons at the bottom.
        content.setLayout(new java.awt.BorderLayout());
        JPanel topjp=new JPanel(new java.awt.FlowLayout(FlowLayout.CENTER,2,0));
        topjp.setBorder(BorderFactory.createEmptyBorder(26, 0, 0, 0));
        topjp.add(messageLabel);
        topjp.add(passwordField);
        content.add(topjp,BorderLayout.NORTH);

        JPanel Bottom=new JPanel(new java.awt.FlowLayout(FlowLayout.CENTER,3*2,0));
        Bottom.setBorder(BorderFactory.createEmptyBorder(0,0,16,0));
        Bottom.add(okButton);
        Bottom.add(cancelButton);
        content.add(Bottom,BorderLayout.SOUTH);

		content.setVisible(true);
		// content is added to this panel, whose default FlowLayout shows it at its preferred size.
		add(content);

	}
}
