/*
 * Places a caption beside an AccountComboPanel that lists wallet accounts and starts with
 * active_nid. An item listener on the panel's combo watches selections. An entry whose getWA() is
 * null is treated as the add-new-account choice and opens the panel's add dialog. Any other
 * entry's account is stored in the panel's selectedWA field. Callers get the raw combo through
 * getComboBox to add their own listeners.
 */
package nordeto.gui;

import nordeto.AnneWallet.AccountComboPanel;
import nordeto.AnneWallet.NidLabel;
import nordeto.AnneWallet.WalletAccount;
import nordeto.peer.ANNEColors;
import nordeto.utils.CDEBUG;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LabelAndJCombo extends JPanel {

	private JLabel label;
	private AccountComboPanel acctsCombo;
	private JFrame aw=null;

	public LabelAndJCombo(JFrame aw,String labelText,ArrayList<WalletAccount> accts, Long active_nid,String defaultText) {
		this.aw=aw;
		this.setLayout(new BorderLayout());

		label = new JLabel(labelText);
		label.setOpaque(true);
		label.setBackground(ANNEColors.COLOR_DARK_GRAY); // Make the label's background Dark Grey
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4)); // Add padding

		// The combo panel is built with a null first argument and a trailing 0; defaultText and
		// the account list are passed through unchanged.
		acctsCombo = new AccountComboPanel(null,defaultText, accts,active_nid,0);
		acctsCombo.comboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A selection change fires both DESELECTED and SELECTED events, so only SELECTED
				// is handled, to react once per change.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					NidLabel selectedItem = (NidLabel) acctsCombo.comboBox.getSelectedItem();
					// If wa is null, this is the add a new account selection
					// Show the form... and reset the active WA
					if (selectedItem != null && selectedItem.getWA() == null) {
						// When bDONFIRE_HACK is true, the dialog is skipped for this one
						// selection. The flag is then reset to false in either case, so the next
						// add-new selection opens the dialog.
						if(acctsCombo.bDONFIRE_HACK==false)
							acctsCombo.showAddNewDialog(aw);
						acctsCombo.bDONFIRE_HACK=false;
					} else {
						// selectedWA is what later code on the combo panel reads as the chosen
						// account, and the nid is logged for tracing.
						acctsCombo.selectedWA = selectedItem.getWA();
						CDEBUG.printf(CDEBUG.YELLOW,"Combo selected nid " + acctsCombo.selectedWA.nid);
					}

				}
			}
		});
 		acctsCombo.setBackground(ANNEColors.COLOR_DARK_GRAY); // Make the combo's background Dark Grey
		acctsCombo.setOpaque(true);

		this.add(label, BorderLayout.WEST);
		this.add(acctsCombo, BorderLayout.EAST);
	}

	/**
	 * The raw combo is returned so callers can read the selected NidLabel or add listeners
	 * alongside this panel's own.
	 */
	public JComboBox<NidLabel> getComboBox() {
			return acctsCombo.comboBox;
	}

	public JLabel getLabel() {
		return label;
	}

}
