/*
 * Caches one Neuron per nid so repeated lookups share a single object.
 */
package nordeto.ALOCALONLY;

import nordeto.AnnePeerStream.Neuron;
import nordeto.gui.RelonDataEntry;

import java.util.ArrayList;
import java.util.HashMap;

public class NdeLookup {
    private HashMap<Long,Integer> nid_hash = null;
        
    private ArrayList<Neuron> arr = null;

    public NdeLookup() {
        nid_hash = new HashMap<Long,Integer>();
        arr = new ArrayList<Neuron>();
    }

    /**
     * On a first request a local-9s nid gets a LOCAL_ONLY neuron, and any other nid an ANNE neuron
     * run through chaseAllReal; both are marked chased.
     */
    public Neuron getOrAdd(Long nid) {

        if (nid_hash.get(nid) != null) {
            return arr.get(nid_hash.get(nid));
        }

        Neuron nde = null;
        if( Neuron.isLocal9s(nid) ) {
            nde = new Neuron(nid,RelonDataEntry.DATA_SPACE.LOCAL_ONLY);
            nde.setChased(true);
        } else {
            nde = new Neuron(nid,RelonDataEntry.DATA_SPACE.ANNE);
            nde.chaseAllReal();
            nde.setChased(true);
        }

        // memo hash
        nid_hash.put(nid, arr.size());
        arr.add(nde);
        
        return nde;
    }

    

}
