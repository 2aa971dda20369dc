/*
 * Holds one text field whose content setTo copies into the RelonDataEntry via setToS_toMake.
 */
package nordeto.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JTextField;

public class RelonFormTEXT extends RelonJPanel{
	
	private JTextField textField = null;
	
	public RelonFormTEXT(RelonDataEntry rell){
		this.relon = rell;
		setLayout(new BorderLayout());
		textField = new JTextField();
		textField.setCaretPosition(0);
		add(textField, BorderLayout.CENTER);
	}
	@Override
	public void setSizes(int w, int h) {
		// The panel is made 30 px shorter than asked, while the field stays 40 px tall.
		this.setSize(w, h-30);
		textField.setPreferredSize(new Dimension(w, 40));
		textField.setBounds(0, 0, w, 40);
	}
	@Override
	public void setTo() {
		String toS = textField.getText();
		relon.setToS_toMake(toS);
	}
}
