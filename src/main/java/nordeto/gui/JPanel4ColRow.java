package nordeto.gui;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;

// this is columns, allows for being put in another layout like inline blocks
public class JPanel4ColRow extends JPanel {
   /**
    * Unlike the 3-column row, this one applies the given w and h.
    */
   public JPanel4ColRow(int w,int h) {
      this.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
      this.setSize(w,h);

      this.setOpaque(true);
      this.setBackground(Color.BLACK);

   }
}
