/*
 * Shows day, month and year fields in one row and pushes a date target into the relon through
 * setTo. setTo writes toS with to_type 7, or toA with to_type 1, into the relon's *_toMake fields.
 * If neither pair matches, it prints a message and leaves the relon unchanged.
 */
package nordeto.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

//Date entry panel with day, month and year fields
public class RelonFormDATE extends RelonJPanel {
    private JTextField dayField = null;
    private JTextField monthField = null;
    private JTextField yearField = null;
    private JPanel datePanel = null;
    /**
     * setTo compares this against 7 and 1 to decide whether toS or toA is written.
     */
    public Byte to_type = (byte) 7;
    public String toS = null;
    public Long toA = null;
    public RelonFormDATE(RelonDataEntry relon){
        this.relon = relon;
        this.setLayout(new BorderLayout());
        datePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0)); //10 horizontal gap, no vertical gap
        this.add(datePanel, BorderLayout.CENTER);
        dayField = new JTextField(2);
        monthField = new JTextField(2);
        yearField = new JTextField(4);
        datePanel.add(new JLabel("Day"));
        datePanel.add(dayField);
        datePanel.add(new JLabel("Month"));
        datePanel.add(monthField);
        datePanel.add(new JLabel("Year"));
        datePanel.add(yearField);
    }

    /**
     * Sets the inner row's preferred size and bounds as well as the panel's, so both take the
     * given width and height.
     */
    public void setSizes(int w, int h){
        this.setSize(w, h);
        this.datePanel.setPreferredSize(new Dimension(w, h));
        this.datePanel.setBounds(0,0,w,h);
    }

    public void setTo(){
        if (this.toS != null && this.to_type == 7){
            this.relon.setToS_toMake(this.toS);
            this.relon.setToType_toMake(to_type);;
        } else if (this.toA != null && this.to_type == 1){
            this.relon.setToA_toMake(this.toA);
            this.relon.setToType_toMake(to_type);;
        } else {
            System.out.println("nothing was legit set.");
        }
    }
}
