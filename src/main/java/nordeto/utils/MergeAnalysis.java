/*
 * Decides which of two neurons survives a merge and which is absorbed, and records why a merge
 * must be refused. The constructor loads both neuron records and stores a minimal audit message in
 * results. genMergeRecon then checks type, mutual relations and age, and adds four weighted
 * factors per neuron into total_nid1_score and total_nid2_score, plus a constituent bump for
 * location neurons. The helper queries fill shared public fields (earliest heights, relation
 * counts, relation lists, pending collabs) that later steps read, so setEarlyBlockAndCount has to
 * run before loadContituents. The result is survivor_nid and absorbed_nid, an optional annex
 * price, and "" on success or a message otherwise.
 */
package nordeto.utils;

import nordeto.db.tables.Narr;
import nordeto.db.tables.records.NaplexRecord;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;

import qualelix.db.sql.Db;

import java.util.ArrayList;
import java.util.Collection;

import org.jooq.SelectConditionStep;

public class MergeAnalysis {
    
    public Long nid1 = null;
    public Long nid2 = null;
    public NaplexRecord Neuron_one = null;
    public NaplexRecord Neuron_two = null;

    public String results = null;

    /**
     * The four weights add up to 1.0, so before the constituent bump or the fixed height-range
     * outcome, a neuron's score stays between 0 and 1.0.
     */
    static Float block_weight = 0.40f;
    static Float sponsor_weight = 0.30f;
    static Float relon_cnt_weight = 0.20f;
    static Float price_lvl_weight = 0.10f;
    
    /**
     * Running totals built up by genMergeRecon. The higher total survives, and a tie goes to nid1.
     */
    public Float total_nid1_score = 0f;
    public Float total_nid2_score = 0f;
    
    /**
     * Lowest relation height found for each neuron by setEarlyBlockAndCount, or 0 when it has no
     * relations.
     */
    public int nid1_earliest_block = 0;
    public int nid2_earliest_block = 0;

    public int total_relon_cnt = 0;
    public int nid1_relon_cnt = 0;
    public int nid2_relon_cnt = 0;

    /**
     * Each neuron's share of relon_cnt_weight. For example, counts of 3 and 1 give 0.2*3/4 = 0.15
     * and 0.2*1/4 = 0.05.
     */
    public Float n1tr = 0f;
    public Float n2tr = 0f;
    
    /**
     * Added to nid1_misc_val or nid2_misc_val by the constituent checks. It outweighs any single
     * weight above.
     */
    public Float CONSTITUENT_BUMP = 0.5f;
    
    public int nid1_price_lvl = 0;
    public int nid2_price_lvl = 0;

    public Float nid1_misc_val = 0f;
    public Float nid2_misc_val = 0f;
    
    public AnnexPrice annex_obj = null;
    public long annex_bump = 0;

    /**
     * Set only once genMergeRecon passes its checks. Until then absorbed_nid is 0L, so getAbsorbed
     * returns Neuron_two unless nid1 is 0.
     */
    public Long survivor_nid = 0L;
    public Long absorbed_nid = 0L;
    
    public int recon_height = 0;

    /**
     * Age limit in blocks, compared with recon_height minus a neuron's earliest relation height.
     */
    public static int MAX_AGE = 21240;
    public int nid1_age = 0;
    public int nid2_age = 0;

    public ArrayList<String> arr1 = new ArrayList<String>();
    public ArrayList<String> arr2 = new ArrayList<String>();

    public String mostSimilarString = "";
    public int highestSimilarity = 0;

    public int nid1_likelyr = 0;
    public int nid2_likelyr = 0;

    public String nid1_text = null;
    public String nid2_text = null;

    public Boolean bHAS_CIRCULAR_REFS = false;

    /**
     * Stays -1 unless the absorbed neuron has a non-ANNE sponsor and a higher price level than the
     * survivor. In that case it takes the absorbed neuron's level.
     */
    public int future_price_lvl = -1;

    public int nid1_pending_collabs = 0;
    public int nid2_pending_collabs = 0;

    public Collection<NarrRecord> nid1_rels = null;
    public Collection<NarrRecord> nid2_rels = null;

    public NeuronsRecord Neuron_oneNR = null;
    public NeuronsRecord Neuron_twoNR = null;

    /**
     * Only setANNEOVERRIDE turns this on. It skips the age check in genMergeRecon entirely.
     */
    private Boolean bANNE_OVERRIDE = false;  

    public void setANNEOVERRIDE(){
        bANNE_OVERRIDE = true;
    }
  
    /**
     * Set when both neurons are over MAX_AGE but bENFORCE_AGE is false, so the analysis goes on
     * with this flag raised.
     */
    public Boolean bWOULD_REQUIRE_ADMIN_OVERRIDE = false;

    /**
     * A null id leaves its records null, and genMergeRecon later reports it as "not set". A
     * non-empty results string holds the audit's error.
     */
    public MergeAnalysis(Long nid1, Long nid2){

        this.nid1 = nid1;
        this.nid2 = nid2;

        if (nid1 != null) {
            this.Neuron_one = DbQueries.getNaplex(nid1);
            this.Neuron_oneNR = DbQueries.getNeuron(nid1);
        }   

        if (nid2 != null) {
            this.Neuron_two = DbQueries.getNaplex(nid2);
            this.Neuron_twoNR = DbQueries.getNeuron(nid2);
        }       

        this.results = MergeAudit.auditMergeRequest_min(this);

        if (this.results.length() > 0) {
            return;  // early exit on error
        }

    }   // constructor

    /**
     * Only meaningful after genMergeRecon has set absorbed_nid. It compares by long value, so two
     * separate Long objects with the same id still match.
     */
    public NaplexRecord getAbsorbed(){
        
        if (absorbed_nid == null) {
            return null;
        }
        
        if (absorbed_nid.longValue() == nid1.longValue()){
            return Neuron_one;
        }

        return Neuron_two;
    }


    public NeuronsRecord getAbsorbedNR(){
        
        if (absorbed_nid == null) {
            return null;
        }
        
        if (absorbed_nid.longValue() == nid1.longValue()){
            return Neuron_oneNR;
        }

        return Neuron_twoNR;
    }

    /**
     * A recon_height of zero or less means the current blockchain height. Each refusal is stored
     * in results and also returned, and success returns "". Scores keep adding up across calls on
     * the same instance.
     */
    public String genMergeRecon(int recon_height, Boolean bENFORCE_AGE, AnnexUtils.ANNEXCHG PHASE){

        if (nid1 == null || (Neuron_one == null && Neuron_oneNR == null)) {
            this.results = "nid1 not set.";
            return this.results;
        }

        if (nid2 == null || (Neuron_two == null && Neuron_twoNR == null)) {
            this.results = "nid2 not set.";
            return this.results;
        }

        if (nid1.equals(nid2)){
            this.results = "cannot merge the same neuron into itself.";
            return this.results;
        }

        if (!this.Neuron_oneNR.getNtype().equals( this.Neuron_twoNR.getNtype() )){
            this.results = "neurons are different ntypes (inst vs class)";
            return this.results;
        }  

        // Type 0 is refused, per the message, as the class kind. Both neurons already share one
        // ntype here.
        if (this.Neuron_oneNR.getNtype().equals((byte)0)){
            this.results = "merge is only for instance neurons.";
            return this.results;
        } 

        if (recon_height <= 0) {
            this.recon_height = nordeto.ANNE.getBlockchain().getHeight();
        } else {
            this.recon_height = recon_height;
        }

        System.out.println("Doing merge recon height at height:" + this.recon_height);

        // A direct relation from either neuron to the other, in either direction, ends the
        // analysis before any scoring.
        this.bHAS_CIRCULAR_REFS = hasCircularRefs(nid1, nid2);
        if (this.bHAS_CIRCULAR_REFS) {
            this.results = "has circular refs.  Ending analysis here.  No go.";
            return this.results;
        }

        // These calls fill the earliest heights, relation counts and nid1_rels/nid2_rels. The age,
        // count and constituent steps below depend on them.
        setEarlyBlockAndCount(nid1, "nid1");
        setEarlyBlockAndCount(nid2, "nid2");

        // The earlier first relation wins block_weight, and equal heights give it to neither. For
        // example, heights 100 and 250 add 0.40 to nid1. A neuron with no relations has height 0,
        // so it wins against one that has relations.
        if (nid1_earliest_block < nid2_earliest_block) {
            total_nid1_score = total_nid1_score + block_weight;
        } else if (nid2_earliest_block < nid1_earliest_block) {
            total_nid2_score = total_nid2_score + block_weight;
        }
        
        // For example, height 30000 with an earliest relation at 5000 gives age 25000.
        nid1_age = this.recon_height - nid1_earliest_block;  // # of blocks since the earliest relon seen
        nid2_age = this.recon_height - nid2_earliest_block;

        // Both ages must be over MAX_AGE. One younger neuron is enough to let the merge go ahead.
        if (bANNE_OVERRIDE == false && nid1_age > MAX_AGE && nid2_age > MAX_AGE) {

            if (bENFORCE_AGE) {  
                this.results = "Both of these neurons are too aged to be merged";
                return this.results;
            }   

            bWOULD_REQUIRE_ADMIN_OVERRIDE = true;
        }

        // only a non-ANNE sponsor earns the sponsor weight

        if ((Neuron_oneNR.getSponsoredBy() != null && AnneConstants.isANNE(Neuron_oneNR.getSponsoredBy()) == false)){
            total_nid1_score = total_nid1_score + sponsor_weight;
        }

        if ((Neuron_twoNR.getSponsoredBy() != null && AnneConstants.isANNE(Neuron_twoNR.getSponsoredBy()) == false)){
            total_nid2_score = total_nid2_score + sponsor_weight;
        }

        total_relon_cnt = nid1_relon_cnt + nid2_relon_cnt;

        // The zero check avoids dividing by zero when neither neuron has BE or HAS relations.
        if (total_relon_cnt > 0) {

            // a zero count item will get a zero from this 

            if (nid1_relon_cnt > 0) {
                n1tr = relon_cnt_weight * ((float)nid1_relon_cnt/(float)total_relon_cnt);
                total_nid1_score = total_nid1_score + n1tr;
            }   

            if (nid2_relon_cnt > 0) {
                n2tr = relon_cnt_weight * ((float)nid2_relon_cnt/(float)total_relon_cnt);
                total_nid2_score = total_nid2_score + n2tr;
            }
        }
    
        nid1_price_lvl = Neuron_oneNR.getPriceLvl();
        nid2_price_lvl = Neuron_twoNR.getPriceLvl();

        // Unlike the count share, this is all or nothing: the higher price level takes the full
        // 0.10.
        if (nid1_price_lvl > nid2_price_lvl) {    // if equal, then neither would get it.
            total_nid1_score = total_nid1_score + price_lvl_weight;
        } else if (nid2_price_lvl > nid1_price_lvl) {
            total_nid2_score = total_nid2_score + price_lvl_weight;
        }



        // populate member vars with the pending collab counts for both neurons

        populatePendingCollabs(nid1, nid2);

        // If exactly one neuron is owned by NID_ANNE, the other's score is set to zero. This
        // happens before the constituent bump and the height override, which can still raise it.
        if (Neuron_oneNR.getOwnedBy().equals(AnneConstants.NID_ANNE)){
            if (Neuron_twoNR.getOwnedBy().equals(AnneConstants.NID_ANNE) == false){
                total_nid2_score = 0f;
            }
        } else if (Neuron_twoNR.getOwnedBy().equals(AnneConstants.NID_ANNE)){
            if (Neuron_oneNR.getOwnedBy().equals(AnneConstants.NID_ANNE) == false){
                total_nid1_score = 0f;
            }
        }


        // location neurons get a bump based on their constituent-of structure

        if (Neuron_oneNR.getBe().equals(AnneConstants.NID_LOCATION) && Neuron_twoNR.getBe().equals(AnneConstants.NID_LOCATION)) {

            // Only reached when both neurons are locations. loadContituents adds at most one
            // CONSTITUENT_BUMP, to one side.
            loadContituents();

            if (nid1_misc_val > 0f) {
                total_nid1_score = total_nid1_score + nid1_misc_val;
            }
            if (nid2_misc_val > 0f) {
                total_nid2_score = total_nid2_score + nid2_misc_val;
            }

        }

        // Within this height range, the given neuron id wins outright: its score is set to 1 and
        // the other's to 0, replacing everything worked out above.
        if (this.recon_height > 19820 && this.recon_height < 19832) {   // fixed outcome for this height range
            if (nid1.equals(-1750688266126983699L)){
                total_nid1_score = 1f;
                total_nid2_score = 0f;
            } else if (nid2.equals(-1750688266126983699L)){
                total_nid1_score = 0f;
                total_nid2_score = 1f;
            }

        }


        // The comparison is strictly greater, so nid2 survives only with a higher score.
        if (total_nid2_score > total_nid1_score){
            
            survivor_nid = nid2;
            absorbed_nid = nid1;

            // A non-ANNE sponsor on the absorbed neuron triggers an annex price at recon_height,
            // from a freshly fetched record. A positive price makes canBeAutoApproved return
            // false.
            if (Neuron_oneNR.getSponsoredBy() != null && AnneConstants.isANNE(Neuron_oneNR.getSponsoredBy()) == false)   {

                NeuronsRecord nr1 = DbQueries.getNeuron(nid1);

                annex_obj = AnnexPrice.calculatePriceWithHeight(nr1, PHASE, this.recon_height, this.absorbed_nid);
                annex_bump = annex_obj.annex_price;

                if (nr1.getPriceLvl() > Neuron_twoNR.getPriceLvl()) {
                    this.future_price_lvl = nr1.getPriceLvl();
                }

                
            }

            // The pending-collab refusal comes after survivor, absorbed and annex fields are set,
            // so those fields stay filled even when this message is returned.
            if (nid1_pending_collabs > 0) {
                this.results = "absorbed has " + nid1_pending_collabs + " collab(s) and this cannot be merged until those are cleared";
                return this.results;
            }

        } else {
            survivor_nid = nid1;    // ties go to nid1
            absorbed_nid = nid2;


            if (Neuron_twoNR.getSponsoredBy() != null && AnneConstants.isANNE(Neuron_twoNR.getSponsoredBy()) == false)   {

                NeuronsRecord nr2 = DbQueries.getNeuron(nid2);

                annex_obj = AnnexPrice.calculatePriceWithHeight(nr2, PHASE, this.recon_height, this.absorbed_nid);
                annex_bump = annex_obj.annex_price;

                if (nr2.getPriceLvl() > Neuron_oneNR.getPriceLvl()) {
                    this.future_price_lvl = nr2.getPriceLvl();
                }
                
            }

            if (nid2_pending_collabs > 0) {
                this.results = "absorbed has " + nid2_pending_collabs + " collab(s) and this cannot be merged until those are cleared";
                return this.results;
            }


        }

        return "";
    }


    /**
     * Returns toA of the first relation whose reln matches, in the collection's own order, or null
     * if none match.
     */
    public Long getToA(Collection<NarrRecord> rels, Long reln_nid){

        for (NarrRecord rel : rels){

            if (rel.getReln().equals(reln_nid)) {
                return rel.getToA();
            }
        }

        return null;
    }


    /**
     * Does nothing unless setEarlyBlockAndCount has stored both relation lists. If only one neuron
     * is a constituent of something, that neuron gets the bump. If both are constituents of the
     * same neuron, neither does. Different parents go to checkForInConstituent.
     */
    public void loadContituents(){

        // awards CONSTITUENT_BUMP to nid1_misc_val or nid2_misc_val
        // based on the constituent-of relations of the two neurons

        if (nid1_rels == null || nid2_rels == null) {
            return;
        }

        Long nid1_constituent_of = getToA(nid1_rels, AnneConstants.NID_CONSTITUENT_OF);
        Long nid2_constituent_of = getToA(nid2_rels, AnneConstants.NID_CONSTITUENT_OF);
        
        if (nid1_constituent_of != null) {

            if (nid2_constituent_of != null) {

                // each has one, so either they match or now it gets trickier and be more costly in terms of SQL

                if (nid2_constituent_of.equals(nid1_constituent_of)) {
                    return;  // get out early
                }

                // now it gets trickier

                ConstituentNid n1 = new ConstituentNid(nid1, nid1_constituent_of);
                ConstituentNid n2 = new ConstituentNid(nid2, nid2_constituent_of);

                checkForInConstituent(n1, n2);

                return;  // get out early

            } else {
                // only 1 has constituent of
                this.nid1_misc_val = this.nid1_misc_val + CONSTITUENT_BUMP;
            }

        } else {

            if (nid2_constituent_of != null) {
                this.nid2_misc_val = this.nid2_misc_val + CONSTITUENT_BUMP;
            }

        }


        return;
    }

    /**
     * Runs one query covering every id in from_nids, keeping only rows with the ANNE to-type and
     * the given reln.
     */
    public Collection<NarrRecord> getDBRelsFor(ArrayList<Long> from_nids, Long reln_nid){

        return Db.useDSLContext(ctx -> {
    
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
                .where(Narr.NARR.FROM_NID.in(from_nids))
                .and(Narr.NARR.TO_TYPE.eq(AnneConstants.TO_TYPE_ANNE))
                .and(Narr.NARR.RELN.eq(reln_nid));

            return request.fetch();
            
        });

    }


    /**
     * Walks one and two levels up the constituent-of chain. For example, nid1 in A and nid2 in B:
     * if A is in B, or A is in C which is in B, nid1 is nested under nid2's parent and gets the
     * bump. The mirrored case bumps nid2. The first match returns.
     */
    public void checkForInConstituent(ConstituentNid info1, ConstituentNid info2){
        
        // the two info objects are populated prior to calling.
        // they are checked in pairs.  Here are the rules:
        // - if one is a gen2 constituent of the other, bump it and do not seek further
        // - if a gen2 value could not be found for both, exit.
        // - otherwise search for a gen3 level match between them.

        ArrayList<Long> constituents = new ArrayList<>();

        constituents.add(info1.nid_constituent_of);
        constituents.add(info2.nid_constituent_of);

        Collection<NarrRecord> rels = getDBRelsFor(constituents, AnneConstants.NID_CONSTITUENT_OF);

        // there should be only one (or 0) for each of the constituent of vals
        // for each one, extract and get the info object matching the FROM_NID

        for (NarrRecord rel : rels){
            // The two parents differ here, so a row not from info1's parent comes from info2's.
            if ( rel.getFromNid().equals(info1.nid_constituent_of)) {

                info1.gen2_constituent_of = rel.getToA();

                if (info1.gen2_constituent_of.equals(info2.nid_constituent_of)) {
                    this.nid1_misc_val = this.nid1_misc_val + CONSTITUENT_BUMP;
                    return;
                }
    
            } else {  // row is from info2.nid_constituent_of
                info2.gen2_constituent_of = rel.getToA();

                if (info2.gen2_constituent_of.equals(info1.nid_constituent_of)) {
                    this.nid2_misc_val = this.nid2_misc_val + CONSTITUENT_BUMP;
                    return;
                }
            }

        }


        // If either parent has no constituent-of row, the walk stops with no bump.
        if ((info1.gen2_constituent_of == null) || (info2.gen2_constituent_of ==null)){
            return;   // did not do anything yet, could not do anything yet
        }

        // reached here if gen2 values were found for both instance nids;
        // now look one level further up

        ArrayList<Long> constituents2 = new ArrayList<>();

        constituents2.add(info1.gen2_constituent_of);
        constituents2.add(info2.gen2_constituent_of);

        Collection<NarrRecord> rels3 = getDBRelsFor(constituents2, AnneConstants.NID_CONSTITUENT_OF);

        // Only rows starting at the two gen2 ids are read. A gen3 id can match either the other
        // side's parent or its grandparent.
        for (NarrRecord rel : rels3){
            if ( rel.getFromNid().equals(info1.gen2_constituent_of)) {

                info1.gen3_constituent_of = rel.getToA();

                if (info1.gen3_constituent_of.equals(info2.nid_constituent_of)) {
                    this.nid1_misc_val = this.nid1_misc_val + CONSTITUENT_BUMP;
                    return;
                }

                if (info1.gen3_constituent_of.equals(info2.gen2_constituent_of)) {
                    this.nid1_misc_val = this.nid1_misc_val + CONSTITUENT_BUMP;
                    return;
                }
    
            } else if ( rel.getFromNid().equals(info2.gen2_constituent_of)) {

                info2.gen3_constituent_of = rel.getToA();

                if (info2.gen3_constituent_of.equals(info1.nid_constituent_of)) {
                    this.nid2_misc_val = this.nid2_misc_val + CONSTITUENT_BUMP;
                    return;
                }

                if (info2.gen3_constituent_of.equals(info1.gen2_constituent_of)) {
                    this.nid2_misc_val = this.nid2_misc_val + CONSTITUENT_BUMP;
                    return;
                }

            }
        }
        
        return;
        
    }

    /**
     * annex_bump is above zero only when an annex price was worked out for an absorbed neuron with
     * a non-ANNE sponsor.
     */
    public Boolean canBeAutoApproved(){

        // merges that have a pay value due to it being a non-ANNE sponsored item are not approved

        if (annex_bump > 0) {
            return false;
        }

        return true;
    }


    /**
     * Stores the counts, which genMergeRecon reads only for whichever neuron ends up absorbed.
     */
    public void populatePendingCollabs(Long nid1, Long nid2){
        this.nid1_pending_collabs = CollabUtils.getCollabsInvolvingDataNid(nid1);
        this.nid2_pending_collabs = CollabUtils.getCollabsInvolvingDataNid(nid2);
    }



    /**
     * Two queries, one for each direction. Any ANNE-typed relation from one neuron to the other
     * counts, whatever its reln.
     */
    public Boolean hasCircularRefs(Long nid1, Long nid2){

        Collection<NarrRecord> dbRelonRecords = null;

        dbRelonRecords = Db.useDSLContext(ctx -> {
          
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
                .where(Narr.NARR.FROM_NID.eq(nid1)).and(Narr.NARR.TO_TYPE.eq(AnneConstants.TO_TYPE_ANNE)).and(Narr.NARR.TO_A.eq(nid2));
    
            return request.fetch();
        });

        if (dbRelonRecords != null) {
            if (dbRelonRecords.size() > 0){
                return true;
            }
        }

        dbRelonRecords = null;

        dbRelonRecords = Db.useDSLContext(ctx -> {
          
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
                .where(Narr.NARR.FROM_NID.eq(nid2)).and(Narr.NARR.TO_TYPE.eq(AnneConstants.TO_TYPE_ANNE)).and(Narr.NARR.TO_A.eq(nid1));
    
            return request.fetch();
    
        });

        if (dbRelonRecords != null) {
            if (dbRelonRecords.size() > 0){
                return true;
            }
        }

        return false;
               
    }

    /**
     * Any label other than "nid1" writes the nid2 fields. The earliest height is taken over every
     * row of any type, but only TYPE_BE and TYPE_HAS rows are counted. For example, rows at 120
     * (BE), 80 (other) and 200 (HAS) give earliest 80 and count 2.
     */
    public void setEarlyBlockAndCount(Long nid, String nid_label){

        Collection<NarrRecord> dbRelonRecords = null;

        dbRelonRecords = Db.useDSLContext(ctx -> {
          
            SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
                .where(Narr.NARR.FROM_NID.eq(nid));

            return request.fetch();

        });

        if (dbRelonRecords == null) {
            
            if (nid_label.equals("nid1")) {
                nid1_earliest_block = 0; // no records
                nid1_relon_cnt = 0;
            } else {
                nid2_earliest_block = 0; // no records
                nid2_relon_cnt = 0;
            }

        } else {

            if (nid_label.equals("nid1")) {
                // An empty fetch still stores an empty collection here. min then stays null, which
                // gives an earliest height of 0 and a count of 0.
                nid1_rels = dbRelonRecords;
            } else {
                nid2_rels = dbRelonRecords;
            }


            Integer min = null;
            int valid_cnt = 0;

            for(NarrRecord n: dbRelonRecords) {

                if (min == null) {
                    min = n.getHeight();
                } else {
                    if (n.getHeight() < min){
                        min = n.getHeight();
                    }
                }

                if (n.getType() == AnneConstants.TYPE_BE) {
                    valid_cnt = valid_cnt + 1;
                } else if (n.getType() == AnneConstants.TYPE_HAS) {
                    valid_cnt = valid_cnt + 1;
                }

            }


            if (nid_label.equals("nid1")) {
                nid1_relon_cnt = valid_cnt;
                nid1_earliest_block = (min == null) ? 0 : min; // no records
            } else {
                nid2_relon_cnt = valid_cnt;
                nid2_earliest_block = (min == null) ? 0 : min; // no records
            }

        }

        return;

    }

};     //MergeAnalysis{
