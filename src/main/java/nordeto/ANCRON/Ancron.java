/*
 * Models a scheduled job as a Neuron that runs against an API provider every fixed number of
 * blocks, keeping its settings as relations stored only on this node. Its fields are filled by
 * parsing relation records: chase and chaseAllLocal fetch the records from LocalRelons, and
 * addLocalRels passes each one to addLocalRel. newLocalNeuron builds a new job from scratch and
 * persists it. activateACRON schedules the first run from the chain height, and after each run
 * setNextBlockAfterRun and incrimentRuns move the schedule and the counter forward. Most persisted
 * changes first delete the stored rows with the same relation id and then add the new value with
 * addAllFromNDE.
 */
package nordeto.ANCRON;

import nordeto.ALEXANNDRIA.NeuronRegistry;
import nordeto.ANNE;
import nordeto.APROVIDERS.APIMaker;
import nordeto.APROVIDERS.APIProviderNDE;
import nordeto.AnnePeerStream.Neuron;
import nordeto.AnneWallet.Relon;
import nordeto.db.tables.records.RelonsThisAnnodeOnlyRecord;
import nordeto.gui.RelonDataEntry;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.utils.CDEBUG;
import nordeto.utils.LocalRelons;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;

import com.google.gson.JsonObject;

import java.util.Collection;

public class Ancron extends Neuron	{
	/**
	 * These fields cache relation values, filled by addLocalRel or set directly; a null next_block
	 * means no run is scheduled.
	 */
	private Boolean bISACTIVE = false;
    private Integer next_block = null;
    private Integer times_ran = 0;
    private String ancron_type = null;
    private Integer ancron_freq = null;
    private Long ancron_provider_nid = null;
    
    public Long getProviderNid() {
        return ancron_provider_nid;
    }
    
    /**
     * Returns null when no provider is set; otherwise it builds a new provider node and chases it
     * on every call.
     */
    public APIProviderNDE getProviderNDE(Boolean chase, String debug) {
        if (ancron_provider_nid == null)
            return null;
        
        APIProviderNDE apiNDE = new APIProviderNDE(ancron_provider_nid);
        apiNDE.chase();
        
        return apiNDE;
    }
    
    private String uri_params = null;
    public String getUriParams()    {
        return uri_params;
    }
    
    /**
     * Zero means no floor: activateACRON and getJO treat only positive values as a set start
     * block.
     */
    private Integer min_start_block = 0;
    
    /**
     * Only sets the id and the local-only space; relations are loaded later by chase.
     */
    public Ancron(Long nid) {
        this.nid = nid;
        this.space = RelonDataEntry.DATA_SPACE.LOCAL_ONLY;
    }
    
    @Override
    public JsonObject getJO() {
        JsonObject jo = new JsonObject();
        jo.addProperty("name", getBestName());
        jo.addProperty("nid", this.getNidLongstr());
        jo.addProperty("nid_signed", this.nid+"");
        
        if (ancron_provider_nid != null)    {
            jo.addProperty("provider_nid", NidUtils.getUnsignedString(ancron_provider_nid));
            jo.addProperty("provider_nid_signed", ancron_provider_nid + "");
        }
        else    {
            jo.addProperty("provider_nid", "not set");
        }
        
        if (ancron_type != null)
            jo.addProperty("type", ancron_type);
        else
            jo.addProperty("type", "not set");
        
        if (uri_params != null)
            jo.addProperty("uri_params", uri_params);
        else
            jo.addProperty("uri_params", "not set");
        
        jo.addProperty("active", bISACTIVE);
        
        if (min_start_block != null && min_start_block > 0) {
            jo.addProperty("min_start_block", min_start_block);
        } else {
            jo.addProperty("min_start_block", "not set");
        }
        
        if (next_block != null) {
            jo.addProperty("next_block", next_block);
        } else {
            jo.addProperty("next_block", "not set");
        }
        
        jo.addProperty("times_ran", times_ran);
        
        if (ancron_freq != null) {
            jo.addProperty("freq", ancron_freq);
        } else {
            jo.addProperty("freq", "not set");
        }
        
        return jo;
    }
    
    @Override
    public void addLocalRel(RelonsThisAnnodeOnlyRecord rel)   {
        super.addLocalRel(rel);
        
        if (rel.getReln().equals(AncronFrame.NID_ACTIVE))    {
            if (rel.getToA().equals(AncronFrame.NID_YES))    {
                bISACTIVE = true;
            }
        } else if (rel.getReln().equals(AncronFrame.get_NID_NEXT_BLOCK()))    {
            next_block = Integer.parseInt(rel.getToS());
        } else if (rel.getReln().equals(AncronFrame.get_NID_TIMES_RAN()))    {
            times_ran = Integer.parseInt(rel.getToS());
        } else if (rel.getReln().equals(AncronFrame.get_NID_ANCRON_TYPE())) {
            ancron_type = rel.getToS();
            CDEBUG.printf(CDEBUG.GREEN, "setting type to " + ancron_type);
        } else if (rel.getReln().equals(AncronFrame.NID_FREQ))   {
            ancron_freq = Integer.parseInt(rel.getToS());
        } else if (rel.getReln().equals(AncronFrame.NID_API))   {
            ancron_provider_nid = rel.getToA();
        } else if (rel.getReln().equals(APIMaker.get_NID_URI_PARAMS()))   {
            uri_params = rel.getToS();
        } else if (rel.getReln().equals(AncronFrame.NID_MIN_START))  {
            min_start_block = Integer.parseInt(rel.getToS());
        } else {
            // Relation ids not listed above are looked up in the registry and their names printed.
            Neuron nde = NeuronRegistry.getNDEStatic(rel.getReln());    
            
            System.out.println(nde.getBestName());
        }
    }

    
    @Override
    public void chase()   {
        CDEBUG.printf(CDEBUG.GREEN, "APIProviderNDE.chase");
        // A node that was already chased, such as one made by newLocalNeuron, is not loaded again.
        if (bCHASED)   {
            System.out.println("this has already been chased");
            return;
        }
        
        chaseAllLocal();
    }
    
    @Override
    public Boolean chaseAllLocal()   {
        // Returns false without a nid; otherwise it loads every local relation from this nid. It
        // is marked chased only when at least one relation is found, so an empty result lets a
        // later call query again.
        if (nid == null)    
            return false;
        
        if (bCHASED)
            return true;
        
        Collection<RelonsThisAnnodeOnlyRecord> rels2 = LocalRelons.getAllFrom(nid);
        if (rels2 != null && rels2.size() > 0) {
            addLocalRels(rels2);
            setChased(true);
            return true;
        }
        
        return false;
    }

    @Override
    public void addLocalRels(Collection<RelonsThisAnnodeOnlyRecord> rels2) {
        for (RelonsThisAnnodeOnlyRecord rel : rels2)
            addLocalRel(rel);
    }
    
    /**
     * Builds a new job with a random local id and marks it chased so nothing is reloaded. Its
     * relations are queued in TEMP space and written in one addAllFromNDE call. Every new job
     * starts inactive (ACTIVE points to NO) with no next block.
     */
    public static Ancron newLocalNeuron(APIProviderNDE apiNDE, String name, Long provider_api_nid, String atype, int freq, JsonObject runtimeValsJO)  {
        Long new_nid = GEN_RANDOM_LOCAL_NID();
        Ancron nde = new Ancron(new_nid);
        nde.setName(name);
        nde.setNType((byte) 1);
        nde.setChased(true);
        nde.ancron_type = atype;
        nde.ancron_freq = freq;
        nde.ancron_provider_nid = provider_api_nid;
        
        nde.newRelon(RelonDataEntry.DATA_SPACE.TEMP, nde, (byte) 1, AnneConstants.NID_NAME, (byte) 7, null, name);
        nde.newRelon(RelonDataEntry.DATA_SPACE.TEMP, nde, (byte) 1, AnneConstants.NID_INST, (byte) 1, AncronFrame.get_NID_ANCRON(), null);
        nde.newRelon(RelonDataEntry.DATA_SPACE.TEMP, nde, (byte) 3, AncronFrame.NID_API, (byte) 1, apiNDE.nid, null);
        nde.newRelon(RelonDataEntry.DATA_SPACE.TEMP, nde, (byte) 3, AncronFrame.get_NID_ANCRON_TYPE(), (byte) 7, null, atype);
        nde.newRelon(RelonDataEntry.DATA_SPACE.TEMP, nde, (byte) 3, AncronFrame.NID_FREQ, (byte) 4, null, freq+"");
        nde.newRelon(RelonDataEntry.DATA_SPACE.TEMP, nde, (byte) 3, AncronFrame.NID_ACTIVE, (byte) 1, AncronFrame.NID_NO, null);
        
        // substitute "@key" placeholders in the provider's URI params with the run-time values
        if (runtimeValsJO != null)  {
            String params_str = apiNDE.getURIParamString();
            // When the provider has no URI params, the node is added to the database and returned
            // here.
            if (params_str == null) {
                LocalRelons.addAllFromNDE(nde);
                return nde;
            }
            
            // Example: params "city=@city&days=@n" with {"city":"Oslo","n":"3"} become
            // "city=Oslo&days=3". replace swaps every occurrence, and each value must be a JSON
            // primitive for getAsString.
            for (String key : runtimeValsJO.keySet()) {
                String value = runtimeValsJO.get(key).getAsString();
                params_str = params_str.replace("@" + key, value);

                CDEBUG.printf3(CDEBUG.CYAN, "storing run-time val", CDEBUG.YELLOW, key, CDEBUG.GREEN, value);
            }
                        
            Long nidRELN = APIMaker.get_NID_URI_PARAMS();
            nde.newRelon(RelonDataEntry.DATA_SPACE.TEMP, nde, (byte) 3, nidRELN, (byte) 7, null, params_str);
            nde.uri_params = params_str;
        }
        
        // add the newly created nde to the database
        LocalRelons.addAllFromNDE(nde);
        
        return nde;
    }
    
    /**
     * Clears the flag, then deletes the next-block and active rows both from the store and from
     * this node's local relations, so no stored active relation is left. The schedule is cleared
     * last.
     */
    public void deactivateACRON()    {
        NetworkParametersAnneBase.getInstance().ancronLog("deactivating ancron " + nid +", wiping next block, removing trigger");
        
        this._activateACRON(false);
        LocalRelons.deleteAllFromWithReln(nid, AncronFrame.get_NID_NEXT_BLOCK());
        LocalRelons.deleteAllFromWithReln(nid, AncronFrame.NID_ACTIVE);
        
        this.removeLocalWithReln(AncronFrame.get_NID_NEXT_BLOCK());
        this.removeLocalWithReln(AncronFrame.NID_ACTIVE);
        
        this.next_block = null;
    }
    
    /**
     * Replaces any stored minimum start block with the new one. next_block is not recomputed; the
     * new value only matters at the next activateACRON.
     */
    public void setStartBlock(int min_start_block) {
        LocalRelons.deleteAllFromWithReln(nid, AncronFrame.NID_MIN_START);
        this.removeLocalWithReln(AncronFrame.NID_MIN_START);
        
        this.min_start_block = min_start_block;
        this.newRelon(RelonDataEntry.DATA_SPACE.TEMP, this, (byte) 3, AncronFrame.NID_MIN_START, (byte) 4, null, min_start_block + "");
        LocalRelons.addAllFromNDE(this);
    }
    
    public Integer activateACRON()   {
        this._activateACRON(true);
        
        int current_height = ANNE.getHeight();
        
        // Example: at height 1000 with freq 50, a minimum start of 1200 gives next block 1200, and
        // a minimum of 0 or 900 gives 1050. The second branch needs ancron_freq to be set.
        if (min_start_block > 0 && min_start_block > current_height) {
            this.next_block = min_start_block;
        } else {
            this.next_block = current_height + ancron_freq;
        }
       
        // The computed block and an active YES relation are queued and then persisted together.
        newRelon(RelonDataEntry.DATA_SPACE.TEMP, this, (byte) 3, AncronFrame.get_NID_NEXT_BLOCK(), (byte) 4, null, next_block + "");
        newRelon(RelonDataEntry.DATA_SPACE.TEMP, this, (byte) 3, AncronFrame.NID_ACTIVE, (byte) 1, AncronFrame.NID_YES, null);
        LocalRelons.addAllFromNDE(this);
                    
        return this.next_block;
    }
    
    /**
     * Sets the in-memory flag first. Then it either writes a new active relation when none exists,
     * or works on the existing one, updating its target in the store or adding another relation.
     */
    private void _activateACRON(boolean newActiveValue)  {
        bISACTIVE = newActiveValue;

        Relon hasRelon = getHasRelon(AncronFrame.NID_ACTIVE);
        
        if (hasRelon==null)    {
            if (newActiveValue == false) {
                newRelon(RelonDataEntry.DATA_SPACE.TEMP, this, (byte) 3, AncronFrame.NID_ACTIVE, (byte) 1, AncronFrame.NID_NO, null);
                LocalRelons.addAllFromNDE(this);
            } else {   
                newRelon(RelonDataEntry.DATA_SPACE.TEMP, this, (byte) 3, AncronFrame.NID_ACTIVE, (byte) 1, AncronFrame.NID_YES, null);
                LocalRelons.addAllFromNDE(this);
            }
        } else {
            if (newActiveValue == true) {
                if (!hasRelon.getToA().equals(AncronFrame.NID_NO))   {
                    hasRelon.setToA(AncronFrame.NID_NO);
                    LocalRelons.updateToA(hasRelon);
                }
            } else {                
                newRelon(RelonDataEntry.DATA_SPACE.TEMP, this, (byte) 3, AncronFrame.NID_ACTIVE, (byte) 1, AncronFrame.NID_YES, null);
                LocalRelons.addAllFromNDE(this);
            }
        }
    }

    public Boolean isActive()   {
        return this.bISACTIVE;
    }
    
    /**
     * Changes only the in-memory flag; nothing is persisted.
     */
    public void setStatus(boolean active)   {
        bISACTIVE = active;
    }
        
    public String getNextBlockStr()   {
        if (this.next_block == null)   {
            return "not set";
        } 
        
        return this.next_block + "";
    }
    
    public Integer getNextBlock()   {
        if (this.next_block == null)
            return null;
        else
            return this.next_block;
    }
    
    public Integer getTimesRan()    {
        return this.times_ran;
    }
    
    public String getAncronType()   {
        return this.ancron_type;
    }
    
    /**
     * Returns null when nothing is scheduled. A missing frequency clears the schedule in memory
     * only and leaves the stored row in place.
     */
    public Integer setNextBlockAfterRun()   {
        if (this.next_block == null)
            return null;
        
        if (this.ancron_freq == null)   {
            this.next_block = null;
            return null;
        }
        
        // Example: next 1050 and freq 50 give 1100 at height 1060. At height 1120, 1100 is not
        // above the height, so the result becomes 1170.
        this.next_block = this.next_block + ancron_freq;
        // A block already passed (a trigger missed while the node was down) would never fire.
        if (this.next_block <= ANNE.getHeight()) this.next_block = ANNE.getHeight() + ancron_freq;

        // The old stored row is deleted before the new one is added, so one next-block value
        // remains in the store.
        LocalRelons.deleteAllFromWithReln(nid, AncronFrame.get_NID_NEXT_BLOCK());
        newRelon(RelonDataEntry.DATA_SPACE.TEMP, this, (byte) 3, AncronFrame.get_NID_NEXT_BLOCK(), (byte) 4, null, next_block + "");
        LocalRelons.addAllFromNDE(this);
        
        return this.next_block;
    }
    
    /**
     * Replaces the stored run count with the increased value; for example, 4 becomes a stored "5".
     */
    public void incrimentRuns() {
        LocalRelons.deleteAllFromWithReln(nid, AncronFrame.get_NID_TIMES_RAN());
        times_ran = times_ran + 1;        
        newRelon(RelonDataEntry.DATA_SPACE.TEMP, this, (byte) 3, AncronFrame.get_NID_TIMES_RAN(), (byte) 4, null, times_ran + "");
        LocalRelons.addAllFromNDE(this);
    }
}
