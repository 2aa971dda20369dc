/*
 * Fills a drop-down with the neurons a relon may point to and records the picked nid. The
 * constructor queries narr records owned by ANNE or this node, applying the relon's class,
 * be-child and ntype restrictions. For a LOCAL_ONLY relon it also matches local name and aka
 * relons under the same restrictions, then loads every relon of the matched neurons. Both result
 * sets become ReferenceEntry items through TempNeuronsHolder and are sorted by text into the box.
 * Picking an item stores its nid and toggles submission through jrd; setTo later copies that nid
 * into the relon's to_a_to_make.
 */
package nordeto.gui;

import nordeto.AnnePeerStream.ReferenceEntry;
import nordeto.db.tables.Narr;
import nordeto.db.tables.RelonsThisAnnodeOnly;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.RelonsThisAnnodeOnlyRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.utils.AnneConstants;

import qualelix.db.sql.Db;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import org.jooq.SelectConditionStep;

//Drop down box for choosing a neuron
public class RelonFormNEURON_dd extends RelonJPanel {
    private Long to_nid = null;
    private JComboBox<ReferenceEntry> resultComboBox = null;
    /**
     * Owners accepted from the narr table: ANNE's nid and this node's account id.
     */
    private ArrayList<Long> anneOrSelf = new ArrayList<Long>();
    private TempNeuronsHolder NHOLDER = new TempNeuronsHolder();
    public ReferenceEntry selectedNeuron = null;

    public RelonFormNEURON_dd(RelonDataEntry relon){
        anneOrSelf.add(AnneConstants.NID_ANNE); //only from anne or self
        anneOrSelf.add(NetworkParametersAnneBase.getInstance().getNodeAccountId());
        this.relon = relon;
        this.setLayout(new BorderLayout());
        resultComboBox = new JComboBox<>();
        resultComboBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                                                          boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // The box can render a null value when nothing is selected, hence the null check
                // after the cast.
                ReferenceEntry customObj = (ReferenceEntry) value;
                if (customObj != null) {
                    setText(customObj.getDisambigText());
                }
                return this;                
            }
        });
        resultComboBox.addActionListener(e -> {
            // Selection changes that happen while jrd is null are ignored with a message, so
            // submission is only toggled once jrd exists.
            if (jrd == null){
                System.out.println("jrd can't be null here");
                return;
            }
            // A non-null pick updates to_nid and enables submission; a null pick disables it.
            selectedNeuron = (ReferenceEntry) resultComboBox.getSelectedItem();
            if (selectedNeuron != null) {
                to_nid = selectedNeuron.getNid();
                jrd.submitVisibility(true);
            } else {
                selectedNeuron = null;
                jrd.submitVisibility(false);
            }
        });
        this.add(resultComboBox, BorderLayout.CENTER);

        ArrayList<ReferenceEntry> combo_items = null;
        // Each restriction the relon sets adds one condition, and unset ones leave the query
        // wider. With only a class restriction set, rows owned by ANNE or this node whose be
        // equals that class are returned.
        Collection<NarrRecord> dbResults = Db.useDSLContext(ctx -> {
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
            .where(Narr.NARR.OWNED_BY.in(anneOrSelf));
            if (relon.getClassRestrict() != null){
                request.and(Narr.NARR.BE.eq(relon.getClassRestrict()));
            }
            // Here the be-child restriction applies to the narr row itself: the row must be of the
            // be type and its reln must equal the restriction.
            if (relon.getBeChildRestrict() != null){
                request.and(Narr.NARR.TYPE.eq(AnneConstants.TYPE_BE));
                request.and(Narr.NARR.RELN.eq(relon.getBeChildRestrict()));
            }
            if (relon.getNtype() != null) {
                request.and(Narr.NARR.NTYPE.eq(relon.getNtype()));
            }
            // Prints the generated SQL to standard output.
            System.out.println(request.getSQL());
            return request.fetch();
        });
        // combo_items stays null when this query finds nothing, so the local branch creates the
        // list before merging.
        if (dbResults != null && dbResults.size()>0){
            combo_items = NHOLDER.processNarrResults( dbResults, "");
        }
        //However, if the space is local_only, then we need to also search the relon table for any relons with the class restriction
        if (relon.space == RelonDataEntry.DATA_SPACE.LOCAL_ONLY){
            ArrayList<Long> relns = new ArrayList<Long>();
            // Only name and aka relons are matched here. The be-child restriction keeps the neurons
            // that also have a type 1 relon to that parent.
            relns.add(AnneConstants.NID_NAME);
            relns.add(AnneConstants.NID_AKA);
            Collection<RelonsThisAnnodeOnlyRecord> dbResultsLOCAL = Db.useDSLContext(ctx -> {
                SelectConditionStep<RelonsThisAnnodeOnlyRecord> request = ctx.selectFrom(RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY)
                .where(RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.RELN.in(relns));
                if (relon.getClassRestrict() != null){
                    request.and(RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.BE.eq(relon.getClassRestrict()));
                }
                if (relon.getBeChildRestrict() != null){
                    // The alias lets the subquery read the same table independently of the outer
                    // query's rows.
                    RelonsThisAnnodeOnly rc = RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.as("rc");
                    request.and(RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.FROM_NID.in(ctx.select(rc.FROM_NID).from(rc).where(rc.TYPE.eq(AnneConstants.TYPE_BE).and(rc.RELN.eq(relon.getBeChildRestrict())))));
                }
                if (relon.getNtype() != null) {
                    request.and(RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.NTYPE.eq(relon.getNtype()));
                }
                return request.fetch();
            });
            
            //now compute which nids are in the result set and then lookup the rows in the relons table for those nids
            if (dbResultsLOCAL != null && dbResultsLOCAL.size()>0){
                // A neuron matched by both a name and an aka relon adds its nid twice; IN treats
                // repeats as one value, so the next query still returns each relon once.
                ArrayList<Long> from_nids = new ArrayList<Long>();
                for (RelonsThisAnnodeOnlyRecord r : dbResultsLOCAL){
                    from_nids.add(r.getFromNid());
                }
                // Loads every relon of the matched neurons, whatever their relation, not only the
                // name and aka rows.
                Collection<RelonsThisAnnodeOnlyRecord> dbRezFinal = Db.useDSLContext(ctx -> {
                    SelectConditionStep<RelonsThisAnnodeOnlyRecord> request = ctx.selectFrom(RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY)
                    .where(RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY.FROM_NID.in(from_nids));
                    return request.fetch();
                });
                if (dbRezFinal != null && dbRezFinal.size()>0){
                    ArrayList<ReferenceEntry> more = NHOLDER.processLocalOnlyResults(dbRezFinal, "");
                    //merge more into combo_items
                    if (combo_items == null) combo_items = new ArrayList<ReferenceEntry>();
                    combo_items.addAll(more);
                }

            }
        }

        DefaultComboBoxModel<ReferenceEntry> comboBoxModel = (DefaultComboBoxModel<ReferenceEntry>) resultComboBox.getModel();
        //Alphabetize result set and then populate the combo box
        if (combo_items != null && combo_items.size()>0){
            // Both sources are merged into one alphabetical list. String comparison is case
            // sensitive, so "beta" and "Alpha" end up as "Alpha", "beta".
            Collections.sort(combo_items, Comparator.comparing(ReferenceEntry::getText));
            for (ReferenceEntry ndm : combo_items){
                comboBoxModel.addElement(ndm);
            }
        } 
        this.repaint();
    }

    /**
     * Only the panel is sized; the box fills it because it sits in BorderLayout.CENTER.
     */
    public void setSizes(int w, int h){
        this.setSize(w, h);
        this.resultComboBox.setVisible(true);
    }

    /**
     * Writes the nid of the last non-null pick, or null if nothing was ever picked.
     */
    public void setTo(){
        this.relon.setToA_toMake(to_nid);
    }
}
