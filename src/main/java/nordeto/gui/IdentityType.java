/*
 * Builds a panel where the user picks an identity type from a combo box and broadcasts that
 * choice. The combo's listener only shows or hides the broadcast button. Whether the button and
 * combo are enabled depends on reinit, which checks the account's spendable balance. Clicking the
 * button hands the selected label text and the action string "broadcast" to the BiConsumer
 * supplied by the caller. The button starts disabled, so it can only fire after reinit has taken
 * its enabling branch.
 */
package nordeto.gui;

import nordeto.AnneWallet.WalletAccount;
import nordeto.peer.ANNEColors;
import nordeto.utils.CDEBUG;
import nordeto.utils.GuiUtils;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.BiConsumer;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

public class IdentityType extends JPanel {
   private JLabel label;
   private JComboBox<String> comboBox;
   private JButton broadcastBtn;

   public IdentityType(BiConsumer<String,String> biConsumer,WalletAccount activeWA) {
      setBackground(ANNEColors.COLOR_DARK_GRAY);
      // Create the label
      label = new JLabel("id type");
      label.setBackground(ANNEColors.COLOR_DARK_GRAY);
      label.setForeground(ANNEColors.COLOR_WHITESMOKE);
      label.setFont(new Font("Arial", Font.BOLD, 13));
      // Index 0 is a placeholder entry rather than an identity type, and the combo opens with it
      // selected.
      comboBox = new JComboBox<>(new String[] {
         "selected identity",
         "Individual",
         "Annode",
         "Miner",
         "Corporation",
         "Oracle",
         "Application"
         }
      );
      this.broadcastBtn= GuiUtils.broadcastBtn("broadcast to ANNE");
      // The button starts disabled and hidden. From here on, its visibility follows the combo
      // selection and its enabled state follows reinit, and both must be on for a click to reach
      // the BiConsumer.
      broadcastBtn.setEnabled(false);
      broadcastBtn.setVisible(false);
      // if combo changed, show broadcast button

      // Set a custom ActionListener for the combo box
      comboBox.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            String selectedItem = (String) comboBox.getSelectedItem();
            // Choosing the placeholder hides the button again, so any of the six real types must
            // be picked before broadcasting.
            if (selectedItem.equals("selected identity")) {
               CDEBUG.printf(CDEBUG.RED,"broadcast is NOT visible");
               IdentityType.this.broadcastBtn.setVisible(false);
            } else {
               IdentityType.this.broadcastBtn.setVisible(true);
               CDEBUG.printf(CDEBUG.GREEN,"broadcast is visible");
            }
         }
      });

       broadcastBtn.addActionListener(e->{
          // The selected label text is passed as-is, for example "Miner", paired with the fixed
          // action name "broadcast".
          biConsumer.accept((String)comboBox.getSelectedItem(),"broadcast");
       });
      // Set the layout to FlowLayout
      setLayout(new FlowLayout());

      // Add the label and the combo box to the panel
      add(label);
      add(this.comboBox);
      add(this.broadcastBtn);

      this.msgLbl = new JLabel();
      this.msgLbl.setFont(new Font("Arial", Font.BOLD, 12));
      this.msgLbl.setBackground(ANNEColors.COLOR_WHITESMOKE);
      this.msgLbl.setOpaque(true);
      this.msgLbl.setForeground(ANNEColors.COLOR_RED);
      this.msgLbl.setVisible(false);
      add(this.msgLbl);
   }

   /**
    * Field initializers run before the constructor body, so this null is replaced by the label the
    * constructor builds.
    */
   public JLabel msgLbl = null;
   public void reinit(WalletAccount acct) {
      // With fewer than 1100 spendable annies, the button and combo are disabled and a red warning
      // is shown. The else branch re-enables the combo.
      if( acct!=null && acct.getSpendableNowAnnies() < 1100) {
         this.broadcastBtn.setEnabled(false);
         this.broadcastBtn.setToolTipText("You do not have enough annecoin to broadcast these TXs.");
         this.broadcastBtn.repaint();
         msgLbl.setVisible(true);
         this.comboBox.setEnabled(false);
         this.comboBox.repaint();
         msgLbl.setText("You do not have enough annecoin to broadcast these TXs.");
         Icon icon = IconFontSwing.buildIcon(FontAwesome.EXCLAMATION_TRIANGLE, 18, ANNEColors.COLOR_RED);
         msgLbl.setIcon(icon);
         swingutils.RandRChaseUp(msgLbl,4);
      } else {
         this.msgLbl.setText("");
         this.msgLbl.setIcon(null);
         this.msgLbl.setVisible(false);
         swingutils.RandRChaseUp(msgLbl,4);
         this.broadcastBtn.setEnabled(true);
         this.comboBox.setEnabled(true);
         this.broadcastBtn.setToolTipText(null);
         this.broadcastBtn.repaint();
      }
   }
}
