/*
 * A Swing panel with a label, a 20-column text field and a broadcast button, which hands the typed
 * text to a caller-supplied callback. The button is enabled only while the field holds at least
 * one character. Each click disables the button and passes the text, together with the fixed tag
 * "broadcast", to the callback. The button becomes clickable again only after the next edit that
 * leaves the field non-empty.
 */
package nordeto.gui;

import nordeto.peer.ANNEColors;
import nordeto.utils.GuiUtils;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.BiConsumer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SaveInput extends JPanel {
    private JLabel label;
    private JTextField textField;
    private JButton broadcastBtn;

    public SaveInput(String labelText, BiConsumer<String, String> callback) {
        setLayout(new java.awt.FlowLayout());

        label = new JLabel(labelText);
        label.setBackground(ANNEColors.COLOR_DARK_GRAY);

        textField = new JTextField(20);
        // Insert, remove and attribute-change events all run one check, so the button's enabled
        // state always follows whether the field is empty.
        textField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                onTextChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                onTextChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                onTextChanged();
            }

            private void onTextChanged() {
                if (textField.getText().length() > 0) {
                    broadcastBtn.setEnabled(true);
                } else {
                    broadcastBtn.setEnabled(false);
                }
            }
        });

       broadcastBtn = GuiUtils.broadcastBtn("broadcast to ANNE");
        // Starts disabled because the field starts empty, and only a document event can enable it.
        broadcastBtn.setEnabled(false);
        broadcastBtn.setVisible(true);

        broadcastBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Disabling before the callback stops a second click from resending the same text
                // until the user edits the field again.
                broadcastBtn.setEnabled(false);
                broadcastBtn.repaint();
                // The text goes first and the fixed tag "broadcast" second.
                callback.accept(textField.getText(),"broadcast");
            }
        });

        add(label);
        add(textField);

        add(broadcastBtn);
    }

    public String getInputText() {
        return textField.getText();
    }
}
