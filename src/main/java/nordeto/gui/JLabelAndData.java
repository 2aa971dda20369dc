/*
 * Shows a plain caption followed by a bold value in a left-aligned row. Only the value label can
 * be changed afterwards: its text, font, and color.
 */
package nordeto.gui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class JLabelAndData extends JPanel {
   private JLabel val=null;
   public  JLabelAndData(String lblStr, String valStr) {
      this.setLayout(new FlowLayout(FlowLayout.LEFT));

      JLabel lbl = new JLabel(lblStr);
      lbl.setFont(new Font("Arial",Font.PLAIN,12));
     val = new JLabel(valStr);
      val.setFont(new Font("Arial",Font.BOLD,12));
      this.add(lbl);
      this.add(val);
      lbl.setVisible(true);
      val.setVisible(true);

   }
   public void setValFont(Font font) {
      val.setFont(font);
   }
   public void setForeground2(Color front) {
      // A null color is ignored, so the value keeps its current foreground.
      if( front != null) {
        if( val==null) {
          return;
        }
        val.setForeground(front);
        val.repaint();
      }
   }

   public void updateData(String text ) {
      this.val.setText(text);
      this.val.repaint();
   }
};
