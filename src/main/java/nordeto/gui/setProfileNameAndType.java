/*
 * Shows a name field and, once the field holds text, an identity-type chooser. Picking a known
 * type with the broadcast option stores the typed name and type through the wallet and moves to
 * the transaction history. The chooser reports back through a two-string callback built here, and
 * this panel tells its own caller it is finished by passing "ok" to the supplied consumer. reinit
 * refreshes the chooser with the wallet's current getActiveWA() value.
 */
package nordeto.gui;

import nordeto.AnneWallet.ANNEWallet;
import nordeto.peer.ANNEColors;
import nordeto.utils.AnneConstants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class setProfileNameAndType extends JPanel{
	public SaveInput si4;
	public ANNEWallet aw;
	/**
	 * Only valid after the constructor has created idt; it hands the chooser the wallet's current
	 * getActiveWA() value.
	 */
	public void reinit()
	{
		idt.reinit(aw.getActiveWA());
	}
    public IdentityType idt=null;
	public setProfileNameAndType(ANNEWallet aw, Consumer<String> callback) {
    	this.aw=aw;
    	setLayout(new java.awt.BorderLayout());
        setBackground(ANNEColors.COLOR_DARK_GRAY); // Set background color
        setOpaque(true);
		JPanel top=new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		top.setBackground(ANNEColors.COLOR_DARK_GRAY); // Set background color
        JLabel label=new JLabel("set your name");
        label.setBackground(ANNEColors.COLOR_DARK_GRAY); // Set background color
        label.setForeground(ANNEColors.COLOR_WHITESMOKE);
        label.setFont(new Font("Arial", Font.BOLD, 13));
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
        JTextField textField =new JTextField(10);
        top.add(label);top.add(textField);
        add(top,BorderLayout.NORTH);
        JPanel bottom=new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        bottom.setBackground(ANNEColors.COLOR_DARK_GRAY);


        // Receives the chosen identity name and a mode string, and matches the name
        // case-insensitively. For ("Miner", "broadcast"), IDT becomes miner and identity_class
        // becomes NID_ID_MINER, and the typed name is stored with that class. An unknown name, or
        // any mode other than broadcast, returns without storing anything or calling back.
        BiConsumer<String,String> setIdentityCallback=(identity,space)->{
        	// map the chosen identity name to its identity class
        	String IDT=identity.toLowerCase();
        	Long identity_class=null;
        	if(IDT.equals("individual"))identity_class=AnneConstants.NID_ID_INDIV;
        	else if(IDT.equals("annode"))identity_class=AnneConstants.NID_ID_ANNODE;
        	if(IDT.equals("corporation"))identity_class=AnneConstants.NID_ID_CORP;
        	if(IDT.equals("application"))identity_class=AnneConstants.NID_ID_APP;
        	if(IDT.equals("miner"))identity_class=AnneConstants.NID_ID_MINER;
        	if(IDT.equals("oracle"))identity_class=AnneConstants.NID_ID_ORACLE;

        	if (identity_class==null)return;
        	if (!space.equals("broadcast"))return;

            // The name is read from the text field at the moment of the choice, not when the
            // chooser was built.
            aw.outbound_storeNameAndIDType(textField.getText(), identity_class, IDT);
            aw.goToTransactionHistory();
			callback.accept("ok");
        };

        // idt must exist before the document listener below is attached, because that listener
        // dereferences it on every edit.
        idt= new IdentityType(setIdentityCallback,aw.getActiveWA());

			textField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                onTextChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                onTextChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                onTextChanged();
            }

            // Every edit re-evaluates visibility: a non-empty field, even one holding only spaces,
            // shows the chooser, and an emptied field hides it. revalidate and repaint let the
            // layout react to the change.
            private void onTextChanged() {
            		if( textField.getText().length()>0)
            		{
            			idt.setVisible(true);
            			revalidate();
                		repaint();
            		}
            		else
            		{
            			idt.setVisible(false);
            			revalidate();
                		repaint();
            		}
            }
        });
		bottom.add(idt,BorderLayout.SOUTH);
		// Added without a constraint, bottom goes into the BorderLayout center region, beneath the
		// name row.
		add(bottom);
		bottom.setVisible(true);

	}

}
