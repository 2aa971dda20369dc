/*
 * Shows a modal dialog where the user types text, runs a search and picks one neuron from the
 * results; when OK is pressed, the chosen nid goes to the caller's callback. The search button
 * reads the editor text and builds the world-view owner list WV. It then queries either the narr
 * records or the local relons, depending on space, and refills the combo box with one entry per
 * from nid. The combo box action listener keeps NID_CHOSEN in step with the selection, and the OK
 * button reads it. Because the dialog is modal, the constructor does not return until the dialog
 * is closed.
 */
package nordeto.gui;

import nordeto.AnnePeerStream.ReferenceEntry;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.RelonsThisAnnodeOnlyRecord;
import nordeto.peer.ANNEColors;
import nordeto.utils.LocalRelons;
import nordeto.utils.RelonQueries;
import nordeto.utils.AnneConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Consumer;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;

//Allows users to quickly search for neurons without having to go through a relon specification process
public class NeuronQuickPicker{
    /**
     * Owner nids the search is limited to; filled by the search button and passed to both query
     * paths. With "any world view" checked it is emptied before the query runs.
     */
    public ArrayList<Long> WV = new ArrayList<Long>();
    /**
     * Nid of the selected entry, read by the OK button; null when nothing is selected or the
     * selection is typed text rather than a ReferenceEntry.
     */
    public Long NID_CHOSEN = null;
    public RelonDataEntry.DATA_SPACE space = null;
    /**
     * space picks the query path: ANNE searches narr records through RelonQueries, and any other
     * value searches local relons through LocalRelons. callback receives NID_CHOSEN, which may be
     * null.
     */
    public NeuronQuickPicker(RelonDataEntry.DATA_SPACE space, Long user_nid, Consumer<Long> callback){
        JDialog dialog = new JDialog();
        dialog.setTitle("Choose the neuron");
        dialog.setSize(500, 300);
        dialog.setLayout(new BorderLayout());
        dialog.setModal(true);  // Make the dialog modal
        JComboBox<ReferenceEntry> resultComboBox = new JComboBox<>();
        resultComboBox.setEditable(true);
        // Shows each entry by its disambiguation text rather than by toString. Only values of
        // type ReferenceEntry get their text replaced; any other value, including null, is left as is.
        resultComboBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                                                          boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof ReferenceEntry) {
                    ReferenceEntry customObj = (ReferenceEntry) value;
                    setText(customObj.getDisambigText());
                }
                return this;                
            }
        });
        // In an editable box the selected item can be a plain String, so the instanceof check sets
        // NID_CHOSEN to null instead of keeping a nid from an earlier pick.
        resultComboBox.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e){
                Object selectedItem = resultComboBox.getSelectedItem();
                ReferenceEntry selectedNeuron = selectedItem instanceof ReferenceEntry ? (ReferenceEntry) selectedItem : null;
                if (selectedNeuron != null) {
                    NeuronQuickPicker.this.NID_CHOSEN = selectedNeuron.getNid();
                } else {
                    selectedNeuron = null;
                    NeuronQuickPicker.this.NID_CHOSEN = null;
                }
            }
        });
        JButton searchBtn = new JButton("search");
        JCheckBox anyWV = new JCheckBox("any world view");
        anyWV.setFont(new Font("Arial", Font.PLAIN, 11));

        searchBtn.addActionListener(e -> {
            // The box is editable, so the search uses the text currently in its editor.
            Object typed = resultComboBox.getEditor().getItem();
            String input = typed == null ? null : typed.toString();
            boolean wv = anyWV.isSelected();
            // Checked: WV is emptied and the empty list goes to the query. Unchecked: ANNE's nid
            // and the user's nid are appended to WV.
            if (wv){
                this.WV.clear(); //empty the wv limiter
            } else {
                WV.add(AnneConstants.NID_ANNE);
                WV.add(user_nid);
            }
            resultComboBox.removeAllItems();
            // dupes holds from nids already added, so each neuron appears once with its first
            // record. For records with from nids 5, 7, 5 in that order, entries for 5 and 7 are
            // added and the second record for 5 is skipped.
            ArrayList<Long> dupes = new ArrayList<Long>();
            if (space.equals(RelonDataEntry.DATA_SPACE.ANNE)){
                Collection<NarrRecord> narrs = RelonQueries.getNakedTextWV(input, WV, 0, false);
                for (NarrRecord narr : narrs){
                    if (dupes.indexOf(narr.getFromNid()) != -1) continue;
                    dupes.add(narr.getFromNid());
                    // Entries from narr records carry the narr text, be value and sponsor.
                    ReferenceEntry NDM = new ReferenceEntry(narr.getFromNid(), narr.getText(), narr.getBe(), narr.getSponsoredBy(), RelonDataEntry.DATA_SPACE.ANNE);
                    resultComboBox.addItem(NDM);
                }
            } else {
                Collection<RelonsThisAnnodeOnlyRecord> rels = LocalRelons.getNakedTextWV(input, WV);
                for (RelonsThisAnnodeOnlyRecord rel: rels){
                    if (dupes.indexOf(rel.getFromNid()) != -1) continue;
                    dupes.add(rel.getFromNid());
                    // Entries from local relons use the relon's to_s as their text and have no
                    // sponsor.
                    ReferenceEntry NDM = new ReferenceEntry(rel.getFromNid(), rel.getToS(), rel.getBe(), null, RelonDataEntry.DATA_SPACE.ANNE);
                    resultComboBox.addItem(NDM);
                }
            }
           
        });
        JPanel topBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        topBar.add(resultComboBox);
        topBar.add(searchBtn);
        topBar.add(anyWV);
        dialog.add(topBar, BorderLayout.CENTER);
        JPanel bottombar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton okButton = new JButton("OK");
        okButton.setBackground(ANNEColors.COLOR_GREEN);
        okButton.setForeground(ANNEColors.COLOR_WHITESMOKE);
        // Passes whatever NID_CHOSEN holds at the moment of the click, including null.
        okButton.addActionListener(e -> {
            callback.accept(NID_CHOSEN);
        });
        bottombar.add(okButton);
        dialog.add(bottombar, BorderLayout.SOUTH);
        // The dialog is modal, so this call blocks until it is closed; the callback runs from the
        // OK button while the constructor is still waiting here.
        dialog.setVisible(true);
    }
}
