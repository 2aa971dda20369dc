/*
 * Places a caption label beside a single-line text field and exposes the field's text for reading
 * and writing. The one-argument constructor gives the field 20 columns, while the other takes the
 * column count from the caller.
 */
package nordeto.gui;

import nordeto.peer.ANNEColors;

import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JLabelAndJInput extends JPanel {

    private JLabel label;
    private JTextField textField;

    public  JLabelAndJInput(String labelText) {
        setLayout(new FlowLayout());
        label = new JLabel(labelText);
  		  label.setBackground(ANNEColors.COLOR_DARK_GRAY);
        textField = new JTextField(20);
        add(label);
        add(textField);
    }

    public  JLabelAndJInput(String labelText,int inputsize) {
        setLayout(new FlowLayout());
        label = new JLabel(labelText);
        label.setBackground(ANNEColors.COLOR_DARK_GRAY);
        textField = new JTextField(inputsize);
        add(label);
        add(textField);
    }
    /**
     * The same font goes to both the caption and the field, so they stay visually matched.
     */
    public void setFonts(Font font) {
      textField.setFont(font);
      label.setFont(font);
    }

    public String getInputText() {
        // The field text is returned exactly as typed, with no trimming, and is empty rather than
        // null when nothing was entered.
        return textField.getText();
    }
    public void setText2(String text) {
         textField.setText(text);
         textField.repaint();
    }


}
