/*
 * Wraps a 20-column bold monospace text field and hands input checking to an AnnecoinJInputUpdater
 * built with the caller's callback, forwarding min and max limits to it. resetOnSwitch clears
 * limits and styling between accounts, while reInit caps the maximum at the account's spendable
 * balance and moves focus to the field.
 */
package nordeto.AnneWallet;

import nordeto.gui.AnnecoinJInputUpdater;
import nordeto.peer.ANNEColors;
import nordeto.utils.NidUtils;

import java.awt.Font;
import java.util.function.Consumer;

import javax.swing.JTextField;
import javax.swing.UIManager;

public class AmountField {
	private Long _last_value_annies = (long) 0;
	public JTextField textField = null;
	private AnnecoinJInputUpdater inputUpdater = null;

	public AmountField(Consumer<Boolean> callback) {
		this.textField = new JTextField(20);
		this.textField.setForeground(ANNEColors.COLOR_BLACK);
		this.textField.setFont(new Font("Monospace", Font.BOLD, 14));

		this.inputUpdater = new AnnecoinJInputUpdater(this.textField, callback);
	}
	
	public Long getAmountAnnies() {
		// Trims the text before parsing it as a signed long, so "  5 " reads as 5 and yields 500
		// annies.
		Long amountEntered = NidUtils.getSignedLong(this.textField.getText().trim());
		return amountEntered * 100; // 100 annies per annecoin
	}
	
	public void updateMinAnnies(Long minvalueannies) {
		this.inputUpdater.updateMinAnnies(minvalueannies);
	}
	
	public void updateMaxAnnies(Long maxvalueannies) {
		this.inputUpdater.updateMaxAnnies(maxvalueannies);
	}
	
	public void resetOnSwitch() {
		this.inputUpdater.updateMaxAnnies(0L);
		this.inputUpdater.updateMinAnnies(1L);
		this.inputUpdater.resetTextField();
		this.textField.setBorder(UIManager.getBorder("TextField.border"));
		this.textField.setBackground(UIManager.getColor("TextField.background"));
		this.textField.repaint();
	}
	
	public void reInit(WalletAccount wa) {
		this.inputUpdater.updateMaxAnnies(wa.getSpendableNowAnnies());
		this.textField.requestFocusInWindow();
	}
	
	public Long getAnnies() {
		return _last_value_annies;
	}

}
