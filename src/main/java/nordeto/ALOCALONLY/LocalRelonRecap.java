/*
 * Summarises the relons stored only on this machine and lets the user explore the neurons they
 * connect. The constructor reads every local relon record and drops those whose be nid is in
 * skip_bes. It resolves each from, reln, to and be nid to one shared Neuron through NdeLookup,
 * links the relon onto those neurons, and tallies unique nids as real or local and from nids as
 * classes or instances. genRecap turns those tallies and the neurons map into a Swing panel whose
 * combo box and button hand neuron lists to tableHost.loadCircuitTable. buildCircuit fills
 * circuit_ndes, and that list starts null, so resetCircuit must run before it.
 */
package nordeto.ALOCALONLY;

import nordeto.AnnePeerStream.Neuron;
import nordeto.AnneWallet.Relon;
import nordeto.db.tables.records.RelonsThisAnnodeOnlyRecord;
import nordeto.gui.JLabelAndData;
import nordeto.gui.RelonDataEntry;
import nordeto.peer.ANNEColors;
import nordeto.utils.CDEBUG;
import nordeto.utils.LocalRelons;
import nordeto.utils.GuiUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

public class LocalRelonRecap
{

    /**
     * Number of records returned by LocalRelons.getAll, counted before any relon is skipped by
     * skip_bes.
     */
    public Integer relons_cnt = null;
    public Integer neurons_cnt = null;

    public ArrayList<Long> class_nids = null;
    
    /**
     * Every nid met as from, reln, to or be in a kept relon, each held once; its size is the
     * neuron total shown by genRecap.
     */
    public ArrayList<Long> unique_nids = null;
    /**
     * From nids whose first kept relon has ntype 0 go here, and ntype 1 goes to unique_inst_nids;
     * a relon with any other ntype adds to neither list.
     */
    public ArrayList<Long> unique_class_nids = null;
    public ArrayList<Long> unique_inst_nids = null;
    /**
     * unique_real and unique_local rise once per nid, on the step that first adds it to
     * unique_nids, so a nid that is neither real nor local raises neither count.
     */
    public int unique_real = 0;
    public int unique_local = 0;

    /**
     * Neurons keyed by nid, filled by the constructor and the set helpers; genRecap lists these
     * and getAll copies them.
     */
    public HashMap<Long, Neuron> neurons = null;
    public Timer timer = null;

    /**
     * Shared by every set helper, so one nid maps to one Neuron object across all relons.
     */
    public NdeLookup NDEHASHA = null;

    /**
     * Returns a new list on each call, in HashMap order, which is unspecified.
     */
    public ArrayList<Neuron> getAll() {
     return new ArrayList<Neuron>(neurons.values());
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////// bowels of the table below /////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////

    private ArrayList<Neuron> circuit_ndes = null;

    /**
     * Starts a fresh empty circuit; buildCircuit appends to this list and uses it to avoid
     * revisits, so without this the previous selection would mix into the next.
     */
    public void resetCircuit() {
        circuit_ndes = new ArrayList<Neuron>();
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////// guys feeding the table below ////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////

    private LocalNeuronExplorer tableHost = null; // to update the table with... // gui
    /**
     * be nids whose relons and neurons are left out; it must be non-null, as the constructor calls
     * indexOf on it directly.
     */
    private ArrayList<Long> skip_bes = null;

    /**
     * Raised on every setFromNDE call whose from neuron is real, repeat calls for the same from
     * nid included.
     */
    private int ghosts_on_reals = 0;
    
    public LocalRelonRecap(LocalNeuronExplorer tableHost, ArrayList<Long> skip_bes)
    {
        this.NDEHASHA = new NdeLookup();
        this.tableHost = tableHost;
        this.skip_bes = skip_bes;

        neurons = new HashMap<Long, Neuron>();

        Collection<RelonsThisAnnodeOnlyRecord> rels = LocalRelons.getAll();
        
        relons_cnt = rels.size();

        unique_nids = new ArrayList<Long>();
        unique_class_nids = new ArrayList<Long>();
        unique_inst_nids = new ArrayList<Long>();
        ArrayList<Long> from_nids = new ArrayList<Long>();

        CDEBUG.printf(CDEBUG.CYAN,"processing LocalRelonRecap "+rels.size()+" relons");

        ghosts_on_reals = 0;
        
        for(RelonsThisAnnodeOnlyRecord r : rels)
        {
            Long from_nid = r.getFromNid();

            // don't even add these to our set ...
            Long be_nid = r.getBe();
            // indexOf is a linear search, so this check costs the length of skip_bes for each
            // relon.
            if( skip_bes.indexOf(be_nid) != -1 )
            {
                // skip all relons of this type as neurons...
                continue;
            }
            
            // A repeat from nid only links the relon to its neurons: setFromNDE runs with first
            // false, so ntype and the neurons map stay as they are; the reln and to neurons are
            // neither added to unique_nids nor counted, and no be neuron is set.
            if( from_nids.indexOf(from_nid) != -1 ) 
            {
                // already seen this neuron, just link this relon to its neurons
                Relon relSuper = Relon.fromLocal(r);

                // set all neurons
                setFromNDE(relSuper, false);
                setRelnNDE(relSuper);
                if( relSuper.getToA() != null) {
                    setToNDE(relSuper);
                }
                continue;
            }

            // from_nids is kept apart from unique_nids, so a nid already seen as a reln, to or be
            // neuron still takes this path once as a from. Example: relon A has from 10, reln 20
            // and to 30, then relon B has from 30 and reln 20; B is not a repeat, but 30 and 20
            // are already in unique_nids, so the total stays 3.
            from_nids.add(from_nid);
            boolean new_nid = unique_nids.indexOf(from_nid) == -1;
            if (new_nid)
                unique_nids.add(from_nid);

            Relon relSuper = Relon.fromLocal(r);

            // set all neurons
            Neuron fromNDE_temp = setFromNDE(relSuper, true);
            
            // Counted only when this nid was not already seen as a reln, to or be neuron.
            if (new_nid && fromNDE_temp.isReal())
                unique_real++;
            else if (new_nid && fromNDE_temp.isLocal())
                unique_local++;

            // The reln neuron is counted and stored only when it is new to unique_nids; setRelnNDE
            // itself leaves the neurons map alone.
            Neuron relnNDE_temp = setRelnNDE(relSuper);

            if( unique_nids.indexOf(relnNDE_temp.nid) == -1 ) 
            {
                if (relnNDE_temp.isReal())
                    unique_real++;
                else if (relnNDE_temp.isLocal())
                    unique_local++;

                unique_nids.add(relnNDE_temp.nid);
                neurons.put(relnNDE_temp.nid,relnNDE_temp);
            }
            
            if( relSuper.getToA() != null) 
            {
                // we have a toA, so add it
                Neuron toNDE_temp = setToNDE(relSuper);
                
                if (unique_nids.indexOf(toNDE_temp.nid) == -1)
                {
                    if (toNDE_temp.isReal())
                        unique_real++;
                    else if (toNDE_temp.isLocal())
                        unique_local++;

                    unique_nids.add(toNDE_temp.nid);
                    neurons.put(toNDE_temp.nid,toNDE_temp);
                }
            }
            
            // setParentNDE reads the from neuron off relSuper, so it has to run after setFromNDE.
            if(relSuper.getBe() != null) 
            {
                Neuron beNDE_temp = setParentNDE(relSuper);

                if (unique_nids.indexOf(beNDE_temp.nid) == -1)
                {
                    if (beNDE_temp.isReal())
                        unique_real++;
                    else if (beNDE_temp.isLocal())
                        unique_local++;

                    unique_nids.add(beNDE_temp.nid);
                    neurons.put(beNDE_temp.nid,beNDE_temp);
                }
            }
            
            // ntype is compared as a boxed Byte; this path runs once per from nid, so neither list
            // gets duplicates.
            if (r.getNtype().equals((byte) 0)) {
                unique_class_nids.add(from_nid);
            } else if (r.getNtype().equals((byte) 1)) {
                unique_inst_nids.add(from_nid);
            }
        }
    }

    // set some to/fromA stuff... 
    public Neuron setFromNDE(Relon relSuper, Boolean first) {
        // getOrAdd hands back the same Neuron for a nid already seen, so all relons from that nid
        // collect on one object.
        Neuron fromNDE = NDEHASHA.getOrAdd(relSuper.getFromNid());
        if (fromNDE.isReal())
            ghosts_on_reals++;
        relSuper.setFromNDE(fromNDE);
        // Only the first relon for a from nid sets its ntype and registers the neuron in the map.
        if (first) {
            fromNDE.ntype = relSuper.getNtype();
            neurons.put(fromNDE.nid, fromNDE);
        }
        relSuper.setFromNDE(fromNDE);
        fromNDE.addSuperRelon(relSuper);
        return fromNDE;
    }

    /**
     * Links the relon to its reln neuron and records it there; adding the neuron to the map is
     * left to the caller.
     */
    public Neuron setRelnNDE(Relon relSuper) {
        Neuron relnNDE = NDEHASHA.getOrAdd(relSuper.getReln());
        relSuper.setRelnNDE(relnNDE);
        relnNDE.addSuperRELN(relSuper);
        return relnNDE;
    }

    /**
     * Callers check getToA for null first; the relon is added on the to neuron's incoming side.
     */
    public Neuron setToNDE(Relon relSuper) {
        Neuron toNDE = NDEHASHA.getOrAdd(relSuper.getToA());
        relSuper.setToNDE(toNDE);
        toNDE.addSuperIN(relSuper);
        return toNDE;
    }

    /**
     * Sets the be neuron as parent of the relon's from neuron and stores it in the map if absent,
     * so the constructor's later put of the same nid stores the same object again.
     */
    public Neuron setParentNDE(Relon relSuper) {
        Neuron beNDE = NDEHASHA.getOrAdd(relSuper.getBe());
        relSuper.getFromNDE().setParentNDE(beNDE);
        if (neurons.get(beNDE.nid) == null) {
            neurons.put(beNDE.nid, beNDE);
        }
        return beNDE;
    }

    public JPanel genRecap()
    {
        JPanel recapHolder = new JPanel(new BorderLayout());
        
        JPanel recap = new JPanel(new FlowLayout(FlowLayout.CENTER));

        // Shows the counts when anything was read; otherwise only a notice that there is nothing
        // local.
        if( this.relons_cnt > 0 || this.unique_nids.size() > 0 || this.unique_local > 0)
        {
            JLabelAndData l1 = new JLabelAndData("total ghost relons",this.relons_cnt+"");
            l1.setForeground2(ANNEColors.COLOR_BLUE);

            JLabelAndData l2 = new JLabelAndData("total neurons",this.unique_nids.size()+"");
            l2.setForeground2(ANNEColors.COLOR_WHITESMOKE);

            JLabelAndData l2a = new JLabelAndData("local neurons",this.unique_local+"");
            l2a.setForeground2(ANNEColors.COLOR_BLUE);
            
            JLabelAndData l2b = new JLabelAndData("real neurons",this.unique_real+"");
            l2b.setForeground2(ANNEColors.COLOR_YELLOW);
            
            JLabelAndData l3 = new JLabelAndData("total classes", this.unique_class_nids.size() + "");
            l3.setForeground2(ANNEColors.COLOR_BLUE);

            JLabelAndData l4 = new JLabelAndData("total insts", this.unique_inst_nids.size() + "");
            l4.setForeground2(ANNEColors.COLOR_BLUE);

            if( ghosts_on_reals > 0) {
            JLabelAndData l5 = new JLabelAndData("total rels on reals", this.unique_inst_nids.size() + "");
            l5.setForeground2(ANNEColors.COLOR_YELLOW);
            }
            recap.add(l1);
            recap.add(l2);
            recap.add(l2a);
            recap.add(l2b);
            recap.add(l3);
            recap.add(l4);
        }
        else
        {
            JLabelAndData l1 = new JLabelAndData("You have no local neurons/relons on this machine to view here.","");
            l1.setForeground2(ANNEColors.COLOR_WHITESMOKE);

            recap.add(l1);
        }
        
        recapHolder.add(recap,BorderLayout.NORTH);

        /////////////////////////////////////////////////////////////////////////////
        
        List<Neuron> entries = new ArrayList<Neuron>();

        final JComboBox<Neuron> jc = GuiUtils.makeNDECOMBO("neurons");

            Iterator<Map.Entry<Long, Neuron>> it = this.neurons.entrySet().iterator();
            while (it.hasNext()) {
            
                Map.Entry<Long, Neuron> entry = it.next();

                Neuron nde = entry.getValue();

                // Real neurons whose ntype was never set by a from relon get chase called before
                // listing; local ones are left as they are.
                if (nde.ntype == null) {
                    // then doesn't really know
                    // lets lookup online for his classinsttype
                    if (nde.isReal()) {
                        nde.chase();
                        
                    }
                }
                if (nde.getBeNid() == null) {
                }
                entries.add(nde);
            }

        // Null names sort after named ones. Two null names compare as equal.
        Collections.sort(entries, new Comparator<Neuron>() { public int compare(Neuron o1, Neuron o2) {
            if (o1.getName() == null) {
                return o2.getName() == null ? 0 : 1;
            }
            if (o2.getName() == null) {
                return -1;
            }
            return o1.getName().compareTo(o2.getName());
        }});
        
        for (Neuron nde : entries) {
            jc.addItem(nde);
        }
        
        // The cast assumes the combo editor is a JTextField; blanking it keeps the editable box
        // empty once the items are loaded.
        JTextField textField = (JTextField) jc.getEditor().getEditorComponent();
        textField.setText("");
        textField.repaint();
        
        jc.addActionListener (new ActionListener () {
            public void actionPerformed(ActionEvent e)
            {
                // Index 0 only clears the circuit and leaves the table as it was.
                if (jc.getSelectedIndex() == 0) {
                    resetCircuit();
                    return;
                }
                
                Object selectedItem = jc.getSelectedItem();
                // An editable combo can yield the typed String instead of a Neuron; such text also
                // just clears the circuit.
                Neuron selectedNDE = selectedItem instanceof Neuron ? (Neuron) selectedItem : null;
                if (selectedNDE == null) {
                    LocalRelonRecap.this.resetCircuit();
                    return;
                }

                // build circuit here for searched guy...
                LocalRelonRecap.this.resetCircuit();
                // The circuit was cleared just above because buildCircuit appends and checks
                // contains to skip neurons already collected.
                LocalRelonRecap.this.buildCircuit(selectedNDE,0);

                // alright we got circuit_ndes still in there..
                tableHost.loadCircuitTable(selectedNDE, LocalRelonRecap.this.circuit_ndes);
            }
        }
        );

        jc.setEditable(true);

        jc.revalidate();
        jc.repaint();
        
        JPanel middle = new JPanel(new FlowLayout(FlowLayout.CENTER));

        middle.add(jc);

        JButton justShowAllDAMMIT = new JButton("show all in table");
        justShowAllDAMMIT.addActionListener(e -> {
            // Loads every neuron, using the first in HashMap order as the selected one; nothing
            // happens when the map is empty.
            ArrayList<Neuron> circuit_ndes = LocalRelonRecap.this.getAll();
            if (circuit_ndes.size() == 0) {
                return;
            }
            Neuron selectedNDE = circuit_ndes.get(0);
            tableHost.loadCircuitTable(selectedNDE, circuit_ndes);
        });
        middle.add(justShowAllDAMMIT);

        jc.setVisible(true);

        recapHolder.add(middle,BorderLayout.CENTER);
        
        middle.setVisible(true);
        
        return recapHolder;
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////
    
    public void buildCircuit(Neuron selectedNDE, int gen) {

        // A neuron whose be nid is skipped is not added, so if the picked neuron itself is skipped
        // the table gets an empty circuit.
        if( selectedNDE.getBeNid() != null) {
            Long be_nid = selectedNDE.getBeNid();
            if( skip_bes.indexOf(be_nid) != -1 ) {
                // skip
                return;
            }
        }
        
        // get into neurons
        circuit_ndes.add(selectedNDE);

        CDEBUG.printf4(CDEBUG.CYAN,"buildCircuit",CDEBUG.GREEN, selectedNDE.getBestName(), CDEBUG.YELLOW,"gen " + gen, CDEBUG.BLUE, "circuit_ndes size " + circuit_ndes.size());

        // The neuron is added before this depth check, so neurons reached at gen 6 appear in the
        // circuit but are not expanded; a walk from gen 0 reaches at most six hops out.
        if (gen > 5) return;

        ArrayList<Neuron> ndes_gen1 = selectedNDE.getNDECircuit(RelonDataEntry.DATA_SPACE.LOCAL_ONLY,this.skip_bes);

        for (Neuron nde1 : ndes_gen1) {
            // Neurons already in circuit_ndes are passed over, cutting off walks back along
            // cycles.
            if (this.circuit_ndes.contains(nde1))
                continue;
            if (this.skip_bes != null && nde1.getBeNid() != null && this.skip_bes.indexOf(nde1.getBeNid()) != -1 )
            {
                continue;
            }
            
            this.buildCircuit(nde1,gen+1);
        }
    }


}
