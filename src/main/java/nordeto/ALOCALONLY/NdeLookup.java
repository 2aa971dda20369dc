package nordeto.ALOCALONLY;

import nordeto.AnnePeerStream.F_K32447454;
import nordeto.gui.RelonDataEntry;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gives back one shared neuron object per nid, so every relon that mentions a nid links to the
 * same instance.
 */
public class NdeLookup {
    private HashMap<Long,Integer> nid_hash = null;
        
    private ArrayList<F_K32447454> arr = null;

    public NdeLookup() {
        nid_hash = new HashMap<Long,Integer>();
        arr = new ArrayList<F_K32447454>();
    }

    public F_K32447454 getOrAdd(Long nid) {

        // A null nid is a valid key, so a null gets a single shared neuron as well.
        if (nid_hash.get(nid) != null) {
            return arr.get(nid_hash.get(nid));
        }

        F_K32447454 nde = null;
        // Local neurons are only marked chased; other neurons are chased once here, on their first
        // lookup.
        if( F_K32447454.isLocal9s(nid) ) {
            nde = new F_K32447454(nid,RelonDataEntry.DATA_SPACE.LOCAL_ONLY);
            nde.setChased(true);
        } else {
            nde = new F_K32447454(nid,RelonDataEntry.DATA_SPACE.ANNE);
            nde.chaseAllReal();
            nde.setChased(true);
        }

        // memo hash
        nid_hash.put(nid, arr.size());
        arr.add(nde);
        
        return nde;
    }

    

}
