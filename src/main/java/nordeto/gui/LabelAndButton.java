/*
 * Puts a text label on the west edge and a button on the east edge of a BorderLayout. Callers
 * reach the button through getBtn or getButton, which return the same instance, to attach
 * listeners or recolor it.
 */
package nordeto.gui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LabelAndButton extends JPanel {

   private JLabel label;
   private JButton button;

   public JButton getBtn() {
      return button;
   }


   public LabelAndButton(String labelText, String buttonText) {
      this.setLayout(new BorderLayout());

   	label = new JLabel(labelText);
      label.setOpaque(false); // Make the label's background transparent
      // The 4-pixel right padding keeps the label text from touching the button.
      label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4)); // Add padding

      button = new JButton(buttonText);

      this.add(label, BorderLayout.WEST);
      this.add(button, BorderLayout.EAST);
   }

   /**
    * The foreground is the button's text color and the background its fill; either argument is
    * passed to Swing unchanged.
    */
   public void setBtnColors(Color forG,Color back) {
      this.button.setForeground(forG);
      this.button.setBackground(back);
   }

   public JLabel getLabel() {
      return label;
   }

   public JButton getButton() {
      return button;
   }
}
