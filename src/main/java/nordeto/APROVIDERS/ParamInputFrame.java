package nordeto.APROVIDERS;

import nordeto.peer.ANNEColors;

import com.google.gson.JsonObject;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Modal-style form that asks for one value per parameter name and hands the answers to a callback
 * as a JSON object of name to text. The grid has one row per parameter and a final row for the
 * submit button. Closing the window does nothing, so Submit is the only way to send the values and
 * dispose the frame.
 */
public class ParamInputFrame extends JFrame {
    private JTextField[] inputFields;

    public ParamInputFrame(JFrame jframe, ArrayList<String> params, Consumer<JsonObject> callback, ArrayList<String> defaults) {
    	inputFields = new JTextField[params.size()];
        setTitle("Input Parameters");
        // The extra row holds the blank spacer and the submit button.
        setLayout(new GridLayout(params.size() + 1, 2));
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setSize(400, 300);
        setLocationRelativeTo(jframe);

        for (int i = 0; i < params.size(); i++) {
            JLabel label = new JLabel(params.get(i) + ":");
            label.setFont(new Font("Arial", Font.BOLD, 12));

            inputFields[i] = new JTextField(20);
            inputFields[i].setFont(new Font("Arial", Font.PLAIN, 12));

            add(label);
            add(inputFields[i]);
            // When defaults is not null, it is read in step with params and must be at least as
            // long. A null item leaves its field empty.
            if (defaults != null) {
            	if (defaults.get(i) != null) {
            		inputFields[i].setText(defaults.get(i));
            	}
            }
        }

        JButton submitButton = new JButton("Submit");
        submitButton.setBackground(ANNEColors.COLOR_BLACK);
        submitButton.setForeground(ANNEColors.COLOR_YELLOW);
        
        submitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	JsonObject jo = new JsonObject();
                for (int s = 0;s<inputFields.length;s++) {
                	JTextField field = inputFields[s];
                	// The field text is sent even when empty. A repeated parameter name keeps only
                	// the last field's text, because addProperty replaces an existing key.
                	jo.addProperty(params.get(s), field.getText());
                }
                // The callback runs before dispose, so it can still use the frame's owner while
                // the form is open.
                callback.accept(jo);
                dispose();  // Close the frame once the data is submitted
            }
        });
        add(new JLabel());  // Spacer
        add(submitButton);

        setVisible(true);
    }

}
