/*
 * Colors each wallet list row by kind: label-only rows and rows without a nid are black, own
 * accounts yellow or orange by public key validity, and other accounts dark blue, light pink or
 * gray by key state. Selection overrides every color with green.
 */
package nordeto.AnneWallet;

import nordeto.peer.ANNEColors;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class WalletListCellRenderer extends DefaultListCellRenderer {
    
    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

    	// Every list value must be an NidLabel, or this cast throws.
    	NidLabel item = (NidLabel) value;
        // The superclass call still does the default setup and focus border; text, icon and colors
        // are then overwritten from the item.
        JLabel label = (JLabel) super.getListCellRendererComponent(list, item, index, isSelected, cellHasFocus);
        label.setText(item.getText());
        label.setIcon(item.getIcon());
        
        if(item.lblOnly) {
        	label.setBackground(ANNEColors.COLOR_BLACK);
        	label.setForeground(ANNEColors.COLOR_WHITESMOKE);
        } else {
	        if(item.getNid() == null) {
	        	label.setBackground(ANNEColors.COLOR_BLACK);
	        	label.setForeground(ANNEColors.COLOR_WHITESMOKE);
	        } else if(item.ours) {
	        	// item.wa must be set for rows with a nid, since its key state is read without a
	        	// null check.
	        	if(item.wa.bPUBKEYVALID == false) {
	        		label.setBackground(ANNEColors.COLOR_ORANGE);
	        		label.setForeground(ANNEColors.COLOR_BLACK);
	        	} else {
	        		label.setBackground(ANNEColors.COLOR_YELLOW);
	        		label.setForeground(ANNEColors.COLOR_BLACK);
	        	}
	        } else if(!item.ours) {
	        	if(item.wa.bPUBKEYVALID == false) {
	        		// A stored pubKey with an invalid flag gives pink; no pubKey at all gives
	        		// gray.
	        		if(item.wa.getPubKey() != null) {
	        			label.setBackground(ANNEColors.COLOR_LIGHT_PINK);
	        			label.setForeground(ANNEColors.COLOR_BLACK);
	        		} else {
		        		label.setBackground(ANNEColors.COLOR_LIGHT_GRAY);
		        		label.setForeground(ANNEColors.COLOR_DARK_GRAY);
	        		}
	        	} else {
	        		label.setBackground(ANNEColors.COLOR_DARK_BLUE);
	        		label.setForeground(ANNEColors.COLOR_WHITESMOKE);
	        	}
	        }
        }
        
        // Applied last so the selection color wins over every state above.
        if(isSelected) {
    		label.setBackground(ANNEColors.COLOR_GREEN);
    		label.setForeground(ANNEColors.COLOR_BLACK);
        }
        return label;
    }
} // end WalletListCellRenderer
