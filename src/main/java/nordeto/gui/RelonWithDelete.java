/*
 * Shows one relon as a bold label with a red delete button beside it. Clicking the button asks the
 * wallet to delete the relon identified by txid. It passes labelText and the caller's callback
 * along, then hides the button.
 */
package nordeto.gui;

import nordeto.AnneWallet.ANNEWallet;
import nordeto.peer.ANNEColors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.function.BiConsumer;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jiconfont.icons.google_material_design_icons.GoogleMaterialDesignIcons;
import jiconfont.swing.IconFontSwing;

public class RelonWithDelete extends JPanel {

    private JLabel displayVal = null;

    private JButton deleteBtn = null;

    /**
     * getDeleteBtn, getBtn and getButton all return this same button.
     */
    public JButton getDeleteBtn() {
        return deleteBtn;
    }

    public JButton getBtn() {return this.deleteBtn;}

    /**
     * reln becomes the label text on the left; labelText is both the button caption and the name
     * passed to deleteRelon.
     */
    public RelonWithDelete(ANNEWallet aw, Long txid, String labelText, String reln, BiConsumer<Long, String> callback) {
        setLayout(new BorderLayout());

        displayVal = new JLabel(reln);
        displayVal.setFont(new Font( "Arial" , Font.BOLD , 11 ));
        displayVal.setOpaque(false); // Make label transparent

        // Add some padding
        displayVal.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));

        // Load the delete icon
        Icon delete = IconFontSwing.buildIcon(GoogleMaterialDesignIcons.DELETE_FOREVER, 24f, ANNEColors.COLOR_WHITESMOKE);

        // Create the button with the icon and text
        deleteBtn = new JButton(labelText, delete);
        deleteBtn.setBackground(ANNEColors.COLOR_RED);
        deleteBtn.setForeground(ANNEColors.COLOR_WHITESMOKE);
        deleteBtn.setFont(new Font( "Arial" , Font.BOLD , 11 ));
        deleteBtn.setToolTipText("delete this");

        deleteBtn.addActionListener(e -> {
            aw.deleteRelon(txid, labelText, callback);
            // Hidden right after the request, so the row cannot start a second delete.
            deleteBtn.setVisible(false);
            deleteBtn.repaint();

        });

        add(displayVal, BorderLayout.WEST);
        add(deleteBtn, BorderLayout.EAST);
    }

    /**
     * The order is foreground first, then background.
     */
    public void setBtnColors(Color forG, Color back) {
        deleteBtn.setBackground(back);
        deleteBtn.setForeground(forG);
    }

    public JLabel getLabel() {
        return this.displayVal;
    }

    public JButton getButton() {
        return this.deleteBtn;
    }
}
