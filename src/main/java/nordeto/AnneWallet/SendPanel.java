package nordeto.AnneWallet;

import nordeto.ANNE;
import nordeto.gui.ImgTools;
import nordeto.gui.JAVAGUIUTILS;
import nordeto.gui.swingutils;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.ANNEColors;
import nordeto.utils.CDEBUG;
import nordeto.utils.NidUtils;

import normelia.crypto.AnneCrypto;
import normelia.entity.AnneAddress;
import normelia.entity.EncryptedMessage;

import qualelix.Transaction;

import com.google.gson.JsonObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

/**
 * Wallet card for sending annecoin to another account, with an optional plain or encrypted message
 * and an onboarding path that broadcasts the recipient's pubKey along with the payment.
 */
public class SendPanel extends JPanel {

	public AmountField annecoinINPUT = null;
	public JEditorPane sendResultsTextArea = null;
	
	public AccountComboPanel acctsCombo = null;
	
	
	public JLabel balanceLbl;
	public JLabel _sendPageUDelta;
	/**
	 * A null unconfirmed value hides the "spendable" line entirely rather than leaving stale text
	 * from an earlier account on screen.
	 */
	public void updateBalance(String value, String _unconfirmed_balance) {
		this.balanceLbl.setText(value);
		this.balanceLbl.repaint();
		
		if(_unconfirmed_balance != null) {
			this._sendPageUDelta.setText("spendable: "+_unconfirmed_balance);
			this._sendPageUDelta.setVisible(true);
			this._sendPageUDelta.repaint();			
		}else {
			this._sendPageUDelta.setText("");
			this._sendPageUDelta.setVisible(false);
			this._sendPageUDelta.repaint();
		}
	}	
	
	private ANNEWallet aw = null;
	private int width;
	private WalletAccount sendingWallet;
	
	public Boolean bMUSTHAVEPUBKEY = false;
	public JTextField pubKeyTF;
	public JButton btnSend;
	public WalletAccount _selectedAcct = null;
	/**
	 * The fee is counted in annies, where 100 annies make 1 annecoin, so this is the "1 annecoin"
	 * mining fee named in the confirmation prompt.
	 */
	public Long anniesFEE = 100L;
	
	private JLabel pubKeyMsg = null;
	private JPanel pubKeyInputAndBtn = null;
	 private JButton setPubKeyBtn = null;
	private Boolean bINCLUDEMSG = false;
	private Boolean bENCRYPT_MSG = false;
	
	private JPanel _udfMsg = null;
	private JCheckBox chkIncludeMsg = null;
	private JTextField msgInput = null;
	private JCheckBox encrypt = null;

	private Boolean bDOINGONBOARDSELF = false;
	
	public void defaultAC(Long annecoinInput, Long min, Long max) {
		this.annecoinINPUT.updateMinAnnies(12L);
		this.annecoinINPUT.updateMaxAnnies(max); 
		this.annecoinINPUT.textField.setText(annecoinInput+"");
	}
	
	// send anne to onboard an account.
	// we came from the balance screen where this account was tapped;
	// onboarder is the sending wallet, onboarded is the selected recipient.
	public SendPanel(ANNEWallet aw,int width, WalletAccount onboarder, WalletAccount onboarded) {
		this.aw = aw;
		this.width = width;
		this.sendingWallet = onboarder;
		// This flag is set before standardInit so that, once a broadcast succeeds, the send
		// callback sends the user back to the profile page.
		bDOINGONBOARDSELF = true;
		
		ArrayList<WalletAccount> one = new ArrayList<WalletAccount>();
		one.add(onboarded);
		
		// The active account is preselected so that the onboarded account shows as the recipient
		// when the card opens.
		standardInit(aw.getAccts(), onboarded.nid, null, true);
		
		CDEBUG.printf3(CDEBUG.YELLOW,"DOING ONBOARD SELF TAP", CDEBUG.GREEN, "big daddy: " + onboarder.getBestName(), CDEBUG.BLUE, "onboarding "+onboarded.nid);
		
		this._selectedAcct = onboarded;
		// These flags are set after standardInit because they overwrite what the combo listener
		// may have set while the combo was being filled.
		this.bMUSTHAVEPUBKEY = true;
		
		// now we have address valid case pubkey or invalid. pubkey entry paired with a btn.
		if(this._selectedAcct.getPubKey() == null) {
			activatePubKeyEntry();
			this.btnSend.setEnabled(false); // can't send until pubKey is set.
		}else {
			displayPubKey(NidUtils.bytesToHex(this._selectedAcct.getPubKey()));
		}
		
		validateSend();		
	}
	
	public SendPanel(ANNEWallet aw,int width, WalletAccount wa) {
		this.aw = aw;
		this.width = width;
		sendingWallet = wa;		
		
		// With no sending wallet the panel stays empty, since every check in validateSend needs a
		// sender.
		if(sendingWallet != null) {
			standardInit(aw.getAccts(), wa.nid, null, false);
		}
	}
	
	/**
	 * Builds the whole card. Every field used by the listeners is created here, so none of these
	 * handlers can run before this method returns.
	 */
	public void standardInit(ArrayList<WalletAccount> accts, Long active_nid, Integer selected_combo_index, Boolean setActiveAsSelected) {
		// top of this card
		JPanel topHolder = new JPanel(new BorderLayout()); 
		topHolder.setBackground(ANNEColors.COLOR_BLACK);
		swingutils.setAllSizes(topHolder, new Dimension(width, 120));
		topHolder.setBorder(BorderFactory.createEmptyBorder(20,0,0,0));
		JPanel top = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0)); 
		top.setBackground(ANNEColors.COLOR_BLACK);
		
		balanceLbl = new JLabel("0", SwingConstants.CENTER);
		balanceLbl.setForeground(ANNEColors.COLOR_YELLOW);
		balanceLbl.setBackground(ANNEColors.COLOR_BLACK);
		balanceLbl.setFont(new Font("Monospace", Font.BOLD, 36));
		balanceLbl.putClientProperty("arc","12");
		balanceLbl.setBorder(BorderFactory.createEmptyBorder(0,0,0,4));
		
		top.add(balanceLbl);
		top.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));
		
		JLabel annecoin = ImgTools.loadScaledJLabelSquareB("annecoin.png", 36, 0); 
		top.add(annecoin);
		
		topHolder.add(top, BorderLayout.NORTH);
		
		JPanel unconfHolder = new JPanel(new FlowLayout(FlowLayout.CENTER)); 
		unconfHolder.setBackground(ANNEColors.COLOR_BLACK);
		
		_sendPageUDelta = new JLabel();
		_sendPageUDelta.setForeground(ANNEColors.COLOR_YELLOW);
		_sendPageUDelta.setBackground(ANNEColors.COLOR_BLACK);
		_sendPageUDelta.setFont(new Font("Arial", Font.ITALIC, 14));
		_sendPageUDelta.setText("test spendable");
		unconfHolder.add(_sendPageUDelta);
		topHolder.add(unconfHolder, BorderLayout.CENTER);
		
		// self
		add(topHolder, BorderLayout.NORTH);
		
		// Every change to the amount re-runs validateSend, so the send button always matches the
		// current amount.
		Consumer<Boolean> callback2 = (valid) -> validateSend();
		annecoinINPUT = new AmountField(callback2);
		
		// center body BorderLayout.CENTER
		JPanel centerBody = new JPanel(new FlowLayout(FlowLayout.CENTER));

		///////////////////////////////////////////////////////////////////
		///////// center column
		///////////////////////////////////////////////////////////////////    
		JPanel toAndAmount = new JPanel(new FlowLayout(FlowLayout.CENTER));

		// A typed nid arrives as text and is read as a signed long. The account is saved with a
		// blank name so the user is asked for one later, and selecting the new item fires the
		// combo listener below.
		Consumer<String> callbackAdded = (nidString) -> {			
			System.out.println("New nid added: " + nidString);
			Long nidNewAcct = NidUtils.getSignedLong(nidString);
			WalletAccount wa = aw.getOrLoadAcct(nidNewAcct, false);
			
			// save blank name (prompting user to specify name.)
			aw.saveAcct("", wa);
			
			// used only to add new items considered unknowns
			NidLabel addedItem = acctsCombo.addItem(wa);			
			acctsCombo.setSelectedItem(addedItem);
		};
		acctsCombo = new AccountComboPanel(callbackAdded, "select account to send to", accts, active_nid, selected_combo_index, setActiveAsSelected);
		
		btnSend = new JButton("send", IconFontSwing.buildIcon(FontAwesome.FORWARD, 24, ANNEColors.COLOR_YELLOW));
		
        // annoyingly we have to check for the onboarding thing even main acct changes.
        
		acctsCombo.comboBox.addItemListener(e -> {
            // ALWAYS clear msg UI and msg block vars when combo state changing
    		bINCLUDEMSG = false;
    		bENCRYPT_MSG = false;
    		encrypt.setVisible(false);
    		encrypt.repaint();
    		msgInput.setVisible(false);
    		msgInput.repaint();
    		_udfMsg.revalidate();
    		_udfMsg.repaint();           
			
			if(e.getStateChange() == ItemEvent.SELECTED) {
				// may do the set pubKey if needed.	
				// regardless this is a combo item selection.
				disablePubKeyEntry();				
				
                // NEW hack to call the modal to add account
    			NidLabel selectedItem = (NidLabel) acctsCombo.comboBox.getSelectedItem();
    			// An item with no account is the "add new" entry. The flag stops the dialog from
    			// opening a second time on a repeated event, and it is cleared on every pass.
    			if(selectedItem != null && selectedItem.getWA() == null) {
					// do we have the BIG WIGEON FIRE BUG
		            if(!acctsCombo.bDONFIRE_HACK) {
		        		acctsCombo.showAddNewDialog(aw);    		
		            }
		            acctsCombo.bDONFIRE_HACK = false;
					return;
    			}
    			
    			acctsCombo.selectedWA = selectedItem.getWA();
    			
				CDEBUG.printf(CDEBUG.YELLOW, "Combo selected nid " + acctsCombo.selectedWA.nid);
                // end NEW				
				
				
				if(selectedItem != null) {
					Long nid = selectedItem.getNid();
					
					if(nid == null) {
						noAcctSelected();
						return;
					}else {
						acctSelected();
				        // Focus is requested later so it lands after the combo has finished
				        // handling the event.
				        SwingUtilities.invokeLater(new Runnable() {
				            @Override
				            public void run() {
				                SendPanel.this.annecoinINPUT.textField.requestFocusInWindow();
				            } 
				        });
					}
					// The recipient is reloaded on each selection so that its pubKey state is
					// current before the onboarding decision.
					_selectedAcct = aw.getOrLoadAcct(nid, true);
					
					// A recipient whose pubKey is already valid on the network needs only an
					// amount. Otherwise the send becomes an onboarding that carries a pubKey.
					if(_selectedAcct.bPUBKEYVALID) {
						// send will be possible all it requires is you typed in the amount
						// (defaults are set for fee and len strings)
						bMUSTHAVEPUBKEY = false;
					}else {
						// this will cause validate send to have a requirement that we get a pubkey
						bMUSTHAVEPUBKEY = true;
						if(_selectedAcct.getPubKey() == null) {
							// LOOK NOW you need to enter a pubKey if sending anne or crypto
							activatePubKeyEntry();
							this.btnSend.setEnabled(false); // can't send until pubKey is set.
						}else {
							// the user is required to broadcast a pubKey.
							displayPubKey(NidUtils.bytesToHex(this._selectedAcct.getPubKey()));
						}
					}
					
					validateSend();	
				}			
			} // select state changed
		});		
		toAndAmount.add(acctsCombo);		
		toAndAmount.repaint();
		
		
		btnSend.setBackground(ANNEColors.COLOR_BLACK);
		btnSend.setForeground(ANNEColors.COLOR_YELLOW); 
		
		btnSend.addActionListener(e -> {
			// Transactions are only broadcast while the node is live. Otherwise the user gets an
			// info dialog and nothing is built.
			if(!ANNE.getBlockchainProcessor().isLive()) {
				JAVAGUIUTILS.info(aw, "ANNODE is not in LIVE MODE", "Your annode must be in LIVE mode to broadcast TXs.");
				return;
			}
			
			if(_selectedAcct == null) {
				_selectedAcct = acctsCombo.getSelectedWA();
			}
			if(_selectedAcct == null) {
				CDEBUG.printf(CDEBUG.RED, "NO SELECTED recipientNID");
				return;
			}
			
			Long anniesToSend = annecoinINPUT.getAmountAnnies();			
			// A zero amount is treated the same as no amount, so a send always moves at least one
			// annie.
			if(anniesToSend == null || anniesToSend.equals(0L)) {
				CDEBUG.printf(CDEBUG.RED, "NO ANNIES SET, CAN'T SEND nothing");
				return;
			}		
			
			// since anniesToSend is set we know we are set to go.
			CDEBUG.printf(CDEBUG.YELLOW, "valid submission thus far of annies:" + anniesToSend +" annecoin:"+(anniesToSend.longValue()/100L));
			
			Consumer<String> callback = (answer) ->  {
				if(answer.equals("ok")) {					
					// we now have to go build the presigned Transaction object to send		
					Transaction transaction = null;
					
					String msg = null;
					String encryptedData = null;
					String encryptedNonce = null;
					
					if(bINCLUDEMSG) {
						msg = msgInput.getText();
						// encrypt the message
						AnneCrypto ac = AnneCrypto.getInstance();
						// The primary account encrypts with the node secret. A managed account
						// gets its ciphertext from the wallet. In both cases the plain text is
						// cleared so only the data and nonce are sent.
						if(sendingWallet.isPrimary()) {
							if(bENCRYPT_MSG) {
								// annode secret crypto
								EncryptedMessage em = ac.encryptTextMessage(msg, NetworkParametersAnneBase.getInstance().getNodeSecret(), _selectedAcct.getPubKey());
								encryptedData = NidUtils.bytesToHex(em.getData());//String
								encryptedNonce = NidUtils.bytesToHex(em.getNonce());//String 
								msg = null;
							}else {
								// send as text as is
								CDEBUG.printf2(CDEBUG.CYAN, "msg to send", CDEBUG.GREEN, msg);
							}
						}else {
							if(bENCRYPT_MSG) {
								EncryptedMessage em = aw.getEncryptedMsgForManaged(sendingWallet, _selectedAcct, msg);
								encryptedData = NidUtils.bytesToHex(em.getData());//String
								encryptedNonce = NidUtils.bytesToHex(em.getNonce());//String
								msg = null;
							}else {
								// send as text as is
								CDEBUG.printf2(CDEBUG.CYAN, "msg to send", CDEBUG.GREEN, msg);
							}							
						}
					} // end =- bINCLUDEMSG
					
						// An onboarding sends the pubKey text from the field, which was either
						// checked by the set pubKey button or filled in from the stored key.
						if(bMUSTHAVEPUBKEY) {
							String pubKeyHex = pubKeyTF.getText().trim();
							 // PUB KEY REQUIRED SINCE this is an ONBOARDING
							transaction = aw.getAT().sendAnne_onboard(sendingWallet.getAcct(), _selectedAcct.nid, anniesToSend, anniesFEE, pubKeyHex, msg, encryptedData, encryptedNonce);							
						}else {
							// no pub key since this is a normal non-onboarding transaction.
							if(msg != null) {
								CDEBUG.printf2(CDEBUG.CYAN, "what is goign on?????", CDEBUG.GREEN, msg);
							}
							transaction = aw.getAT().sendAnne(sendingWallet.getAcct(), _selectedAcct.nid, anniesToSend, anniesFEE, msg, encryptedData, encryptedNonce);
						}
			
					// If no transaction was built, the page is reset and the error is shown in the
					// same results area as a broadcast reply.
					if(transaction == null) {
						JsonObject errorJo = new JsonObject();
						errorJo.addProperty("error", "there has been an error building the Transaction.");
						
						aw.redoDamnSendPage();
						aw.updateSendResults(errorJo);
						return;
					}
					
					JsonObject jo = aw.outbound_sendANNE(transaction, sendingWallet);
					
					// Both a success reply and an error reply redraw the page and show the JSON. A
					// null reply changes nothing on screen.
					if(jo != null && jo.get("error") == null){
						aw.redoDamnSendPage();
						aw.updateSendResults(jo);


					}else if(jo != null) {
						aw.redoDamnSendPage();
						aw.updateSendResults(jo);
					}					
				
			
					
					CDEBUG.printf(CDEBUG.CYAN, "onboard self : " + bDOINGONBOARDSELF);
					if(bDOINGONBOARDSELF && jo != null && jo.get("error") == null) {				
						aw.setAppMsg("onboard pending", true, false);
						aw.goToProfile();
					}				

				}else if (answer.equals("done")) {
					
					pubKeyMsg.setVisible(false);
					pubKeyTF.setText("");
					pubKeyTF.setVisible(false);
					pubKeyMsg.repaint();
					
					pubKeyTF.repaint();

					BroadcastDialog.cleanupBD();
				}
				else { 
					CDEBUG.printf(CDEBUG.CYAN, "user cancelled broadcast");
				}
			};

			NumberFormat numberFormat = NumberFormat.getInstance();
			numberFormat.setGroupingUsed(true);
			
			// Integer division drops the fraction, so 12,345 annies shows as 123 annecoins in the
			// prompt.
			String balance = numberFormat.format(anniesToSend.longValue()/100);  
			
			ArrayList<String> msg = new ArrayList<String>();
			msg.add("Are you sure you want to send "+balance+" annecoins to "+_selectedAcct.getBestName()+" ?");
			msg.add("The mining fee is 1 annecoin.");
			if(bMUSTHAVEPUBKEY) {
				msg.add("This will be an <b>onboarding</b> with the pubKey "+aw.HTMLSPAN("pubkey", this.pubKeyTF.getText())+".");
			}
			if(bINCLUDEMSG) {
				String encrypted = "";
				if(bENCRYPT_MSG) {
					encrypted = " <b>encrypted</b> ";
				}
				msg.add("Included is the "+encrypted+"message: "+aw.HTMLSPAN("message", this.msgInput.getText())+".");
			}		
			// The prompt lines are joined with HTML breaks because the broadcast dialog shows them
			// as HTML.
			String prompt = String.join("<BR>", msg);
			
			ANNEWallet.doBroadcastDialog(aw, prompt, callback);
		});				
		
		toAndAmount.add(annecoinINPUT.textField);
		
		toAndAmount.setVisible(true);
		
		annecoinINPUT.textField.setVisible(true);
		annecoinINPUT.textField.repaint();
		
		toAndAmount.revalidate();
		toAndAmount.repaint();
		
		// The button stays off until validateSend passes every check.
		btnSend.setEnabled(false); // can't send until validated.
		centerBody.add(toAndAmount);
		centerBody.add(btnSend);
		
		////////// end center column
		// append this completed module to the center of this SendPanel
		this.add(centerBody, BorderLayout.CENTER);
		
		
		JPanel footer = new JPanel(new BorderLayout());
		footer.setBorder(BorderFactory.createEmptyBorder(0,12,0,12));
		
		// form prompt for S T U F F
		JPanel centerPK = new JPanel(new BorderLayout());
		centerPK.setBorder(BorderFactory.createEmptyBorder(0,12,0,12));
		
		// the container that has the pubkey and btn stufferoo		
		pubKeyInputAndBtn = new JPanel(new FlowLayout(FlowLayout.CENTER));			
		pubKeyTF = new JTextField(50);		
		pubKeyTF.setBorder(BorderFactory.createEmptyBorder(2,10,2,10));
		pubKeyTF.setForeground(ANNEColors.COLOR_WHITESMOKE);
		pubKeyTF.setEnabled(false);
		
		pubKeyInputAndBtn.add(pubKeyTF);

		setPubKeyBtn = new JButton("set pubKey");
        setPubKeyBtn.setVisible(true);
        setPubKeyBtn.repaint();
        pubKeyInputAndBtn.add(setPubKeyBtn);
        
        pubKeyInputAndBtn.setVisible(false);
        pubKeyInputAndBtn.repaint();
		
        // regardless the set pubKey button did it so let's just hide and redo stuff
        // like validate send()
        // we need to get the true address from this pubkey.
        setPubKeyBtn.addActionListener(e -> {
    		String pubKeyHex = this.pubKeyTF.getText().trim();
    		
    		CDEBUG.printf3(CDEBUG.YELLOW, "testing", CDEBUG.YELLOW, this._selectedAcct.nid+"", CDEBUG.GREEN, pubKeyHex);    		
    		// ANNE GENERATE ADDRESS HERE STATIC RETURN BASED ON CONSTRUCT PASS PUBKEY
    		AnneCrypto ac = AnneCrypto.getInstance();
    		
    		
    		
    			// A pubKey is accepted only if the address it produces has the recipient's nid as
    			// its ID. The nid is held as a signed long, so it is compared in its unsigned
    			// string form.
    			AnneAddress address = ac.getAddressFromPublic(NidUtils.hexToBytes(pubKeyHex));    			
    			if(address.getID().equals(NidUtils.getUnsignedString(this._selectedAcct.nid))) {
            		// button is done
            		// pubkey is fixed (mirror) and now we can send if annecoin amount is good
               		setPubKeyBtn.setVisible(false);
            		setPubKeyBtn.repaint();
            				
    				CDEBUG.printf(CDEBUG.GREEN, "VALID PUBKEY ENTERED");
    				this.pubKeyTF.setBackground(ANNEColors.COLOR_GREEN);
    				this.pubKeyTF.setForeground(ANNEColors.COLOR_WHITESMOKE);
    				this.pubKeyMsg.setText("This pubKey produces "+this._selectedAcct.nid);
    				this.pubKeyMsg.setForeground(ANNEColors.COLOR_GREEN);
    				this.pubKeyMsg.setVisible(true);
    				// Once it matches, the key is locked and the button hidden, so the key that
    				// was checked is the one that gets sent.
    				this.pubKeyTF.setEditable(false);
    				this.pubKeyMsg.repaint(); 
    				
    				// update our full account and local account and set flag
    				aw.setAndUpdatePubkey(this._selectedAcct, pubKeyHex);
    				validateSend();	
    			}else {
    				CDEBUG.printf(CDEBUG.RED, "BAD PUB KEY, IT DOES NOT GENERATE NID "+this._selectedAcct.nid);
    				this.pubKeyMsg.setText("That pubKey does not produce nid "+this._selectedAcct.nid);
    				this.pubKeyMsg.setForeground(ANNEColors.COLOR_RED);
    				this.pubKeyMsg.setVisible(true);
    				this.pubKeyMsg.repaint();
    				this.pubKeyTF.setBackground(ANNEColors.COLOR_LIGHT_PINK);
    				this.pubKeyTF.repaint();
    				
    				validateSend();			
    			}
        
        });

		Icon icon = IconFontSwing.buildIcon(FontAwesome.INFO_CIRCLE, 18, ANNEColors.COLOR_WHITESMOKE);		

		
		JPanel containerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		
		pubKeyMsg = new JLabel("This is an onboarding and you must provide the pubKey.");
		pubKeyMsg.setIcon(icon);
		pubKeyMsg.setLayout(new FlowLayout(FlowLayout.CENTER));
		pubKeyMsg.setForeground(ANNEColors.COLOR_WHITESMOKE);
		pubKeyMsg.setFont(new Font("Arial", Font.BOLD, 14));		
		pubKeyMsg.setVisible(false); // hidden by default
		
		// this is refreshed after every broadcast.//////////////////////////////////////
		 sendResultsTextArea = new JEditorPane();
		sendResultsTextArea.setEditable(false);
		sendResultsTextArea.setFont(new Font("Arial", Font.PLAIN, 16)); // Set font size to 16px
		sendResultsTextArea.setContentType("text/html"); // Use HTML content type for rendering

		// Make the JEditorPane transparent
		sendResultsTextArea.setOpaque(false);


		// Set HTML content with CSS for word wrap
		String htmlContent = "<html><head><style>body { word-wrap: break-word; }</style></head><body>transaction results will go here.</body></html>";
		sendResultsTextArea.setText(htmlContent);
		
		sendResultsTextArea.setBorder(BorderFactory.createEmptyBorder(0,24,0,24));

		containerPanel.add(pubKeyMsg);
		
		centerPK.add(containerPanel, BorderLayout.NORTH);
		
		centerPK.add(pubKeyInputAndBtn, BorderLayout.SOUTH); 
		footer.add(centerPK, BorderLayout.NORTH);
		
		_udfMsg = new JPanel(new FlowLayout(FlowLayout.CENTER));
		
		
		chkIncludeMsg = new JCheckBox("include message");
		chkIncludeMsg.setFont(new Font("Arial", Font.PLAIN, 11));
		msgInput = new JTextField(20);
		msgInput.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) { validateSend(); }
			@Override
			public void removeUpdate(DocumentEvent e) { validateSend(); }
			@Override
			public void changedUpdate(DocumentEvent e) { validateSend(); }
		});
		
		
		msgInput.setVisible(false);
		
		encrypt = new JCheckBox("encrypt");
		encrypt.setVisible(false);
		_udfMsg.add(chkIncludeMsg);
		_udfMsg.add(msgInput);
		_udfMsg.add(encrypt);
		
		chkIncludeMsg.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
            	if(e.getStateChange() == ItemEvent.SELECTED) {
            		bINCLUDEMSG = true;
            		
            		encrypt.setVisible(true);
            		encrypt.repaint();
            		
            		msgInput.setVisible(true);
            		msgInput.repaint();
            		
            		_udfMsg.revalidate();
            		_udfMsg.repaint();
            		
            		validateSend();
            	}else {
            		bINCLUDEMSG = false;            	
            		
            		encrypt.setVisible(false);
            		encrypt.repaint();
            		
            		_udfMsg.revalidate();
            		_udfMsg.repaint();
            		
            		validateSend();
            	} 
            }
        });
				
		encrypt.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
            	if(e.getStateChange() == ItemEvent.SELECTED) {
            		bENCRYPT_MSG = true;
            	}else {
            		bENCRYPT_MSG = false;            		
            	}
            }
        });
		
		footer.add(_udfMsg, BorderLayout.CENTER); 
		footer.add(sendResultsTextArea, BorderLayout.SOUTH);
		
		// The footer height follows the panel's preferred height minus 30 pixels, measured at the
		// moment this runs.
		swingutils.setAllSizes(footer, width, this.getPreferredSize().height - 30);
		add(footer, BorderLayout.SOUTH);
	}
	
	/**
	 * Turns off and clears the amount, pubKey and message inputs when the selected item has no
	 * nid.
	 */
	public void noAcctSelected() {
		CDEBUG.printf(CDEBUG.RED, "noAcctSelected, wipe details, dsiable stuff");
		annecoinINPUT.textField.setEnabled(false);
		annecoinINPUT.textField.setText("");
		annecoinINPUT.textField.repaint();
				
		pubKeyTF.setText("");
		pubKeyTF.setEnabled(false);
		pubKeyTF.repaint();
		
		msgInput.setEnabled(false);
		msgInput.setText("");
		msgInput.setVisible(false);
		msgInput.repaint();
		
		encrypt.setEnabled(false);
		encrypt.setSelected(false);
		encrypt.repaint();
		
		chkIncludeMsg.setEnabled(false);
		chkIncludeMsg.setSelected(false);
		chkIncludeMsg.repaint();
		_udfMsg.repaint();
		
		// clear inputs
		bINCLUDEMSG = false;
		bENCRYPT_MSG = false;
	}
	
	// wipe details, enable
	public void acctSelected() {
		CDEBUG.printf(CDEBUG.GREEN, "acctSelected, wipe details, enable stuff");
		annecoinINPUT.textField.setEnabled(true);
		annecoinINPUT.textField.setText("");
		annecoinINPUT.textField.repaint();
				
		// pubKeyTF enabled state is left unchanged, other methods handle it
		pubKeyTF.setText("");
		pubKeyTF.repaint();
		
		msgInput.setEnabled(true);
		msgInput.setText("");
		msgInput.setVisible(false);
		msgInput.repaint();
		
		encrypt.setEnabled(true);
		encrypt.setSelected(false);
		encrypt.repaint();
		
		chkIncludeMsg.setEnabled(true);
		chkIncludeMsg.setSelected(false);
		chkIncludeMsg.repaint();
		_udfMsg.repaint();
		
		// clear inputs
		bINCLUDEMSG = false;
		bENCRYPT_MSG = false;
	}	
	
	/**
	 * Hides and empties the pubKey row. It runs on every selection before the new recipient is
	 * checked.
	 */
	public void disablePubKeyEntry() {
		// reset our pubKey UI stuff
		pubKeyInputAndBtn.setVisible(false);
		pubKeyInputAndBtn.repaint();
		
		pubKeyTF.setText("");
		pubKeyTF.setEnabled(false);
		pubKeyTF.setVisible(false);
		pubKeyTF.revalidate();
		pubKeyTF.repaint();
		
		pubKeyMsg.setText("");
		pubKeyMsg.setForeground(ANNEColors.COLOR_WHITESMOKE);
		pubKeyMsg.setVisible(false);
		pubKeyMsg.repaint();		

	}	
	
	/**
	 * Opens an empty, editable pubKey field for an onboarding whose key is not yet known.
	 */
	public void activatePubKeyEntry() {
		CDEBUG.printf(CDEBUG.YELLOW, "activating pubKeyEntry");
		pubKeyInputAndBtn.setVisible(true);
		pubKeyInputAndBtn.repaint();
		
		pubKeyTF.setText("");
		pubKeyTF.setEnabled(true);
		pubKeyTF.setEditable(true);
		setPubKeyBtn.setVisible(true);
		pubKeyTF.setVisible(true);
		pubKeyTF.revalidate();
		pubKeyTF.repaint();
		
		pubKeyMsg.setText("This is an onboarding and you must provide the pubKey.");
		pubKeyMsg.setForeground(ANNEColors.COLOR_WHITESMOKE);
		pubKeyMsg.setVisible(true);
		pubKeyMsg.repaint();		

	}
	
	// NO BUTTON just display the pubKey for user verification and explanation of onboarding
	// used when we know the pub key but not a tx on chain, the user must broadcast the tx for
	// onboarding and binding nid to pubKey on  network.	
	public void displayPubKey(String hexPubKey) {
		CDEBUG.printf(CDEBUG.YELLOW, "displayPubKey only (we have it but it needs to be broadcast)");
		pubKeyInputAndBtn.setVisible(true);
		pubKeyInputAndBtn.repaint();
		
		pubKeyTF.setText(hexPubKey);
		pubKeyTF.setEnabled(false);
		pubKeyTF.setVisible(true);
		pubKeyTF.revalidate();
		pubKeyTF.repaint();
		
		pubKeyMsg.setText("This is an onboard and you will broadcast the pubKey:");
		pubKeyMsg.setForeground(ANNEColors.COLOR_WHITESMOKE);
		pubKeyMsg.setVisible(true);
		pubKeyMsg.repaint();	
	}
	
	
	/**
	 * The results are inserted as HTML without escaping, so any markup in them will be rendered.
	 */
	public void updateSendResults(String results) {
		String htmlContent = "<html><head><style>body { word-wrap: break-word; }</style></head><body>"+results+"</body></html>";
		sendResultsTextArea.setText(htmlContent);
		sendResultsTextArea.repaint();
	}

	// enables the send button only when recipient, amount, pubKey (if onboarding),
	// funds and message (if included) are all in order.
	public void validateSend() {
		if(sendingWallet == null) {
			CDEBUG.printf(CDEBUG.RED, "sending wallet is null, MRPINECONE fix this.  Shouldn't happen here.");
			return;
		}
			
		WalletAccount wa = acctsCombo.getSelectedWA();
		if(wa == null && _selectedAcct == null) {
			btnSend.setEnabled(false);
			btnSend.repaint();
			CDEBUG.printf(CDEBUG.RED, "no recipient set");
			return;
		}
		
		// If no recipient was set directly, the one selected in the combo is used.
		if(this._selectedAcct == null) {
			this._selectedAcct = wa;
		}
		
		// safe now to just check onboarding OR !onboarding
		if(_selectedAcct.nid.equals(sendingWallet.nid)) { 
			btnSend.setEnabled(false);
			btnSend.repaint();
			CDEBUG.printf(CDEBUG.RED, "can't send to yourself.");
			return;
		}
		
		Long anniesToSend = annecoinINPUT.getAmountAnnies();
		if(anniesToSend == null || anniesToSend.equals(0L)) {
			btnSend.setEnabled(false);
			btnSend.repaint();
			CDEBUG.printf(CDEBUG.RED, "no annies set");
			return;
		}
		
		// here we now ALL set.
		if(bMUSTHAVEPUBKEY) { 
			if(_selectedAcct.getPubKey() != null) {
				// we have a good pubkey case. 
				// but it was already validated? its only set when good boolean?
			}else {
				// no pub key but we need it.
				btnSend.setEnabled(false);
				btnSend.repaint();
				CDEBUG.printf(CDEBUG.RED, "pubKey is required here, onboarding required.");
				return;
			}
		}
		
		// ensure client has enough funds.
		if(sendingWallet.getSpendableNowAnnies() < anniesToSend + this.anniesFEE) {
			btnSend.setEnabled(false);
			btnSend.repaint();
			CDEBUG.printf(CDEBUG.RED, "not enough funds available.");
			
			return;
		}	
		
		// disable if msg box is empty and checked on
		if(this.bINCLUDEMSG) {
			// A checked "include message" box with empty text blocks sending until something is
			// typed.
			if(this.msgInput.getText().length() == 0) {
				// don't enable yet.
				btnSend.setEnabled(false);
				btnSend.repaint();
				return;
			}			
		}
		
		// otherwise ensure all other elements are set.
		btnSend.setEnabled(true);
		btnSend.repaint();
	}
	
}
