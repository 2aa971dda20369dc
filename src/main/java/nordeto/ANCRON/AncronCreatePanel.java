/*
 * Builds the Swing form for creating a new ANCRON and hands the result to the owning AncronFrame.
 * Picking a radio option sets the ANCRON type and swaps the top bar for a title. The data-provider
 * path fills a combo with provider APIs and turns the chosen API's live variables into text
 * fields. Accepting those values stores them in a JsonObject and shows the name-and-schedule card.
 * The ProjectionPanel's "ok" callback then reveals the name field and the submit button, so each
 * step depends on fields set by the listeners of the step before.
 */
package nordeto.ANCRON;

import nordeto.APROVIDERS.APIProviderNDE;
import nordeto.APROVIDERS.APIProviderUtils;
import nordeto.gui.JLabelAndJInput;
import nordeto.peer.ANNEColors;
import nordeto.utils.GuiUtils;

import com.google.gson.JsonObject;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Consumer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class AncronCreatePanel extends JPanel{
    private JRadioButton maintenanceOPTION = null;
    private  JRadioButton oracleOPTION = null;
    private  JRadioButton marketingOPTION = null;
    private ButtonGroup group = null;
    private AncronFrame owner = null;
    private JPanel topBar = null;
    private JPanel topBody = null;
    private JPanel topSection = null;
    private JPanel body = null;
    /**
     * Holds "maintenance", "marketing" or "data_provider", set by RadioButtonListener and passed
     * unchanged to makeNewANCRON.
     */
    private String _type = null;
    /**
     * Stays null until a non-placeholder combo entry is picked, and goes back to null if the
     * placeholder is picked again; the schedule callback dereferences it without a check.
     */
    private APIProviderNDE selectedAPI_NDE = null;
    private JPanel nextJP = null;
    private ProjectionPanel frequencyPanel = null;

    /**
     * Live variable names reported by the selected API, in reversed order; inputFields and
     * paramLbls are filled index for index from this list, so position j in all three refers to
     * the same variable.
     */
    private ArrayList<String> live_vars_to_set = null;

    private JTextField[] inputFields = null;
    private JLabel[] paramLbls = null;
    /**
     * Built only when "set live params" is pressed, so it is still null if submit happens before
     * that.
     */
    private JsonObject joParams = null;

    private JPanel paramstringruntime = null;
    private CardLayout cardLayout = null;
    private JPanel bodyCardPanels = null;
    private JPanel cardProvider = null;
    private JPanel cardMaintenance = null;
    private JPanel cardMarketing = null;
    private JPanel cardNameAndSchedule = null;

    private JLabel titleLbl = null;
    private JLabel topBodyLbl = null;
    /**
     * Gathers every accepted value wrapped in spaces; it is shown in topBodyLbl and embedded in
     * the default name, and nothing here resets it between presses.
     */
    String toPrint = "";

    // for last step
    private JLabelAndJInput nameField = null;

    public AncronCreatePanel(AncronFrame ancron){
        this.owner = ancron;

        this.setLocation(owner.getX(), owner.getY());
        this.setLayout(new BorderLayout());

        // GUI
        this.topSection = new JPanel(new BorderLayout());
        this.topBar = new JPanel(new FlowLayout(FlowLayout.CENTER));
        this.topSection.add(this.topBar, BorderLayout.NORTH);

        this.topBody = new JPanel(new FlowLayout(FlowLayout.CENTER));
        this.topBodyLbl = new JLabel("");
        this.topBodyLbl.setFont(new Font("Arial", Font.PLAIN, 11));
        this.topBodyLbl.setForeground(ANNEColors.COLOR_GREEN);
        this.topBody.add(this.topBodyLbl);
        this.topBodyLbl.setVisible(true);
        this.topSection.add(this.topBody, BorderLayout.CENTER);
        this.topBody.setVisible(true);

        this.body = new JPanel(new FlowLayout(FlowLayout.CENTER));
        // Four cards share this layout; the names passed to show() must match the names used when
        // the cards are added below.
        this.cardLayout = new CardLayout();
        this.bodyCardPanels = new JPanel(this.cardLayout);
        this.bodyCardPanels.setBackground(ANNEColors.COLOR_BLACK);

        this.cardProvider = new JPanel(new BorderLayout());
        this.cardProvider.setVisible(true);

        this.cardMaintenance = new JPanel(new BorderLayout());
        this.cardMaintenance.setVisible(true);

        this.cardMarketing = new JPanel(new BorderLayout());
        this.cardMarketing.setVisible(true);

        this.cardNameAndSchedule = new JPanel(new BorderLayout());

        this.nextJP = new JPanel(new FlowLayout(FlowLayout.CENTER));
        nameField = new JLabelAndJInput("new ANCRON name", 35);
        nameField.setFonts(new Font("Arial", Font.PLAIN, 12));
        nameField.setEnabled(false);
        nextJP.add(nameField);
        nextJP.setVisible(true);

        JButton submitFinal = GuiUtils.localButton("make ANCRON");
        submitFinal.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // Reads every value at click time, so the name typed or edited after the default
                // was filled in is the one used.
                owner.makeNewANCRON(_type, selectedAPI_NDE, nameField.getInputText(), frequencyPanel.getFreq(), joParams);
            }
        });
        // Hidden until the callback sees "ok", so a new ANCRON cannot be submitted before a
        // schedule is chosen.
        submitFinal.setVisible(false);
        submitFinal.repaint();

        // called by the frequency panel once a schedule has been chosen
        Consumer<String> callback = (ok)  -> {
            // Only the exact string "ok" acts; any other message leaves the form unchanged.
            if(ok.equals("ok")){
                submitFinal.setVisible(true);
                submitFinal.repaint();
                cardNameAndSchedule.revalidate();
                cardNameAndSchedule.repaint();
                String defaultName = selectedAPI_NDE.getBestName();
                // Example: best name "Feed", one accepted value "5" (toPrint " 5 ") and frequency
                // f give "Feed  5 @f".
                defaultName = defaultName + " " + this.toPrint + "@" + frequencyPanel.getFreq();
                nameField.setText2(defaultName);
                nameField.setEnabled(true);
                nameField.repaint();
                this.nextJP.setVisible(true);
                this.nextJP.repaint();
            }
        };

        // The callback is handed in here, so the panel above runs once ProjectionPanel invokes it.
        this.frequencyPanel = new ProjectionPanel(callback);
        this.frequencyPanel.setVisible(true);

        this.cardNameAndSchedule.add(this.frequencyPanel, BorderLayout.NORTH);
        this.cardNameAndSchedule.add(this.nextJP, BorderLayout.CENTER);
        this.cardNameAndSchedule.add(submitFinal, BorderLayout.SOUTH);
        this.frequencyPanel.setVisible(true);
        submitFinal.setVisible(false);

        this.bodyCardPanels.add(this.cardProvider, "cardProvider");
        this.bodyCardPanels.add(this.cardMaintenance, "cardMaintenance");
        this.bodyCardPanels.add(this.cardMarketing, "cardMarketing");
        this.bodyCardPanels.add(this.cardNameAndSchedule, "cardNameAndSchedule");
        this.add(this.topSection,BorderLayout.NORTH);

        this.body.add(this.bodyCardPanels, BorderLayout.CENTER);
        this.add(this.body,BorderLayout.CENTER);

        // radio
        this.maintenanceOPTION = new JRadioButton("db maintenance");
        // Both of these options are disabled, so oracleOPTION is the only one a user can click and
        // "data_provider" is the only reachable type.
        this.maintenanceOPTION.setEnabled(false);
        this.maintenanceOPTION.setToolTipText("coming soon for ANNODE maintenane tasks");
        this.marketingOPTION = new JRadioButton("marketing");
        this.marketingOPTION.setEnabled(false);
        this.marketingOPTION.setToolTipText("coming soon for ANNODE external marketing tasks");
        this.oracleOPTION = new JRadioButton("data provider");

        // Grouping makes the three options mutually exclusive.
        this.group = new ButtonGroup();
        this.group.add(this.maintenanceOPTION);
        this.group.add(this.marketingOPTION);
        this.group.add(this.oracleOPTION);
        // Each option gets its own listener instance, but the listener keeps no state and
        // dispatches on the event source.
        this.maintenanceOPTION.addActionListener(new RadioButtonListener());
        this.marketingOPTION.addActionListener(new RadioButtonListener());
        this.oracleOPTION.addActionListener(new RadioButtonListener());

        this.topBar.add(this.maintenanceOPTION);
        this.topBar.add(this.marketingOPTION);
        this.topBar.add(this.oracleOPTION);

        this.setVisible(true);
        this.revalidate();
        this.repaint();
    }// AncronCreatePanel

    private class RadioButtonListener implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                // Clearing the top bar removes the radio buttons themselves, so a type can be
                // chosen only once per panel instance.
                topBar.removeAll();
                titleLbl = new JLabel();
                titleLbl.setFont(new Font("Arial", Font.BOLD, 18));
                topBar.setBackground(ANNEColors.COLOR_BLACK);
                topBar.setForeground(ANNEColors.COLOR_WHITESMOKE);
                topBar.add(titleLbl);

                // Sources are compared by identity against the three option fields.
                if (e.getSource() == maintenanceOPTION) {
                    AncronCreatePanel.this._type = "maintenance";
                    titleLbl.setText("New maintenance ANCRON.");
                    cardLayout.show(bodyCardPanels, "cardMaintenance");
                } else if (e.getSource() == marketingOPTION) {
                    AncronCreatePanel.this._type = "marketing";
                    titleLbl.setText("New marketing ANCRON.");
                    cardLayout.show(bodyCardPanels, "cardMarketing");
                } else if (e.getSource() == oracleOPTION) {
                    AncronCreatePanel.this._type = "data_provider";
                    titleLbl.setText("Provider API (oracle or hypergraph-building) ANCRON.");
                    cardLayout.show(bodyCardPanels, "cardProvider");
                    // The combo is rebuilt on every selection of this option.
                    buildOracleJCOMBO();
                }

                topBar.revalidate();
                topBar.repaint();
            }
        }


    public void buildOracleJCOMBO(){

        // Clears any earlier combo and parameter area before building new ones.
        this.cardProvider.removeAll();
        JPanel parea = new JPanel(new FlowLayout((FlowLayout.CENTER)));

        JComboBox<APIProviderNDE> comboBox = APIProviderUtils.makeAPI_COMBO("available provider APIs");

        comboBox.setEditable(false);
        JLabel label = new JLabel("provider API");
        parea.add(label);
        parea.add(comboBox);

        this.cardProvider.add(parea, BorderLayout.NORTH);
        // The parameter fields for the chosen API are added to this panel later, from the combo
        // listener.
        this.paramstringruntime = new JPanel(new FlowLayout((FlowLayout.CENTER)));
        this.cardProvider.add(this.paramstringruntime, BorderLayout.CENTER);
        this.cardProvider.revalidate();
        this.cardProvider.repaint();

        // One button per build; its accept listener is attached inside the combo listener after a
        // real API is chosen.
        JButton acceptparams = new JButton("set live params");

        comboBox.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                int selectedIndex = comboBox.getSelectedIndex();
                // index 0 is the combo's placeholder entry, not an API
                if(selectedIndex == 0){
                    nextJP.setVisible(false);
                    nextJP.repaint();
                    selectedAPI_NDE = null;
                    return;
                }else {
                    // Removing the combo row means the API choice cannot be changed after the
                    // first real selection.
                    cardProvider.remove(parea);
                    cardProvider.revalidate();
                    cardProvider.repaint();
                    selectedAPI_NDE = ((APIProviderNDE) comboBox.getSelectedItem());
                    // Called before the name and live variables are read from the API.
                    selectedAPI_NDE.chase();
                    titleLbl.setText("Provider API - " + selectedAPI_NDE.getName());
                    titleLbl.repaint();
                    live_vars_to_set = selectedAPI_NDE.getLiveVars();
                    if (live_vars_to_set != null) {
                        // Reverses the list in place, and labels, fields and JSON keys all follow
                        // this reversed order.
                        Collections.reverse(live_vars_to_set);
                        // Arrays are sized to the list, so an empty list gives zero fields and an
                        // accept button that stores an empty JsonObject.
                        inputFields = new JTextField[live_vars_to_set.size()];
                        paramLbls = new JLabel[live_vars_to_set.size()];
                        for (int i = 0; i < live_vars_to_set.size(); i++) {
                            paramLbls[i] = new JLabel(live_vars_to_set.get(i) + ":");
                            paramLbls[i].setFont(new Font("Arial", Font.BOLD, 12));
                            inputFields[i] = new JTextField(8);
                            inputFields[i].setFont(new Font("Arial", Font.PLAIN, 12));
                            paramstringruntime.add(paramLbls[i]);
                            paramstringruntime.add(inputFields[i]);

                        }//for

                        // Values are read with the same index j as the names, relying on the index
                        // alignment set up above.
                        acceptparams.addActionListener(event -> {
                            joParams = new JsonObject();
                            for(int j = 0; j < live_vars_to_set.size(); j++){
                                String varName = live_vars_to_set.get(j);
                                String value = inputFields[j].getText();
                                // Gson replaces an existing property, so a repeated variable name
                                // keeps only its last value.
                                joParams.addProperty(varName, value);
                                toPrint = toPrint + " " + value + " ";
                                // Fields are hidden rather than removed once their values are
                                // stored.
                                paramLbls[j].setVisible(false);
                                paramLbls[j].repaint();
                                inputFields[j].setVisible(false);
                                inputFields[j].repaint();
                            }//for
                            topBodyLbl.setText(toPrint);
                            topBodyLbl.setVisible(true);
                            // This is the only place that shows the name-and-schedule card, so it
                            // is reached only when the API reported live variables.
                            cardLayout.show(bodyCardPanels, "cardNameAndSchedule");
                        });
                        paramstringruntime.add(acceptparams);
                        paramstringruntime.revalidate();
                        paramstringruntime.repaint();
                        cardProvider.revalidate();
                        cardProvider.repaint();
                    }//if
                }//else
                // have body reset after an API was selected
                revalidate();
                repaint();
            }//actionPerformed
        });
        // Kept non-editable after setup, so every selected item is a APIProviderNDE and can be
        // cast to one on selection.
        comboBox.setEditable(false);
        comboBox.revalidate();
        comboBox.repaint();
    }//buildOracleJCOMBO

}//AncronCreatePanel
