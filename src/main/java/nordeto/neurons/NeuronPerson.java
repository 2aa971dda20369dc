/*
 * Defines the person neuron: fixed ids for person attributes, name parts and name suffixes,
 * helpers that map a suffix id or suffix text to those ids, and two ways to store a new person.
 * Both ways first create the keyless neuron record under the emulated nid. Only when that reports
 * NEW_OK do they add two relons: an instance link to the person class and a name relon holding the
 * neuron's text. The relon txids are chained from the nid, each one seeded from the one before it.
 */
package nordeto.neurons;

import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.NeuronRecords;
import nordeto.utils.RelonHelper;
import nordeto.utils.RevalidateState;

import qualelix.BurstException;
import qualelix.db.sql.Db;

public class NeuronPerson extends Neuron {

	/**
	 * Ids are built once at class load from fixed decimal strings; NeuronPersonProcessor compares
	 * relon relation fields against the name-part and suffix ids.
	 */
	public static Long NID_TMDB_PID = NidUtils.getSignedLong("777811874948779992");

	
	public static Long NID_BIRTHDAY = NidUtils.getSignedLong("7774793041983944904");
	public static Long NID_BIRTHPLACE = NidUtils.getSignedLong("7777813598381855599");
	public static Long NID_DEATHDAY = NidUtils.getSignedLong("7775451663389638990");
	public static Long NID_DEATHPLACE = NidUtils.getSignedLong("7776799915004256366");
	
	
	public static Long NID_GENDER = NidUtils.getSignedLong("7776266836705549230");
	public static Long NID_MALE = NidUtils.getSignedLong("7774389889917145269"); 
	public static Long NID_FEMALE = NidUtils.getSignedLong("7775312609915005294"); 
	
	
	public static Long NID_LASTNAME = NidUtils.getSignedLong("7770897545226351159");
	public static Long NID_FIRSTNAME = NidUtils.getSignedLong("7773598701821046892");
	public static Long NID_MIDDLENAME = NidUtils.getSignedLong("7770526629291509703");
	
	public static Long NID_ROMAN_NUMERAL = NidUtils.getSignedLong("7779077452430256380");
	
	public static Long NID_SUFFIX = NidUtils.getSignedLong("7771563283447029053");

	public static Long NID_SUFFIX_JR = NidUtils.getSignedLong("7772262004700492593");
	public static Long NID_SUFFIX_SR = NidUtils.getSignedLong("777131740777768622");

	public static Long NID_SUFFIX_I = NidUtils.getSignedLong("7770148061498939198");
	public static Long NID_SUFFIX_II = NidUtils.getSignedLong("7779344271596978602");
	public static Long NID_SUFFIX_III = NidUtils.getSignedLong("7770077715531811285");
	public static Long NID_SUFFIX_IV = NidUtils.getSignedLong("7777003280833447047");
	public static Long NID_SUFFIX_V = NidUtils.getSignedLong("7771925870263217581");
	public static Long NID_SUFFIX_VI = NidUtils.getSignedLong("7773414118016735338");
	public static Long NID_SUFFIX_VII = NidUtils.getSignedLong("7771280015817265349");
	public static Long NID_SUFFIX_VIII = NidUtils.getSignedLong("7776969621668251579");
	

	
	
	/**
	 * Each Long constant unboxes for the comparison, so the match is by value. Only the ten suffix
	 * values return true; the NID_SUFFIX relation id itself returns false.
	 */
	public static Boolean validSuffix(long nid) {
		if (nid==NID_SUFFIX_JR) {
			return true;
		}
		if (nid==NID_SUFFIX_SR) {
			return true;
		}
		if (nid==NID_SUFFIX_I) {
			return true;
		}
		if (nid==NID_SUFFIX_II) {
			return true;
		}
		if (nid==NID_SUFFIX_III) {
			return true;
		}
		if (nid==NID_SUFFIX_IV) {
			return true;
		}
		if (nid==NID_SUFFIX_V) {
			return true;
		}
		if (nid==NID_SUFFIX_VI) {
			return true;
		}
		if (nid==NID_SUFFIX_VII) {
			return true;
		}
		if (nid==NID_SUFFIX_VIII) {
			return true;
		}
		return false;
	}
	

	
	
	/**
	 * Lowercases first, so "JR." and "Jr" both give NID_SUFFIX_JR. Numerals from i to viii must
	 * match exactly, so "ix" or "iii." give null. A null argument throws NullPointerException at
	 * the lowercase call.
	 */
	public static Long validSuffixText(String suffix) {
		suffix = suffix.toLowerCase();
		
		if (suffix.equals("jr") || suffix.equals("jr.")) {
			return NID_SUFFIX_JR;
		}
		
		if (suffix.equals("sr") || suffix.equals("sr.")) {
			return NID_SUFFIX_SR;
		}
		
		
		if (suffix.equals("i")) {
			return NID_SUFFIX_I;
		}
		if (suffix.equals("ii")) {
			return NID_SUFFIX_II;
		}
		if (suffix.equals("iii")) {
			return NID_SUFFIX_III;
		}
		
		
		if (suffix.equals("iv")) {
			return NID_SUFFIX_IV;
		}
		
		
		if (suffix.equals("v")) {
			return NID_SUFFIX_V;
		}
		
		
		if (suffix.equals("vi")) {
			return NID_SUFFIX_VI;
		}
		
		
		if (suffix.equals("vii")) {
			return NID_SUFFIX_VII;
		}
		
		
		if (suffix.equals("viii")) {
			return NID_SUFFIX_VIII;
		}
		
		
		return null;
	}

	
    /**
     * The person class is fixed and the sponsor is left null; the owner comes from the caller.
     */
    public NeuronPerson(String name, Long owned_by, String eval, Byte value_type, Long initating_txid) {
    	super(name, owned_by, AnneConstants.NID_PERSON, null, eval,value_type, initating_txid);  
    }

    public void getPerson(String name, Long reln_nid, Long reln_value) {


    }
    
    @Override
    public Neuron.NEWNEURONSTATUS validateTxStage(Long txid) throws BurstException.NotValidException {	 
    	Neuron.NEWNEURONSTATUS  nns = null; 
    	    Long nid_emulated = this.getNidEmulated();
    	    // The emulated nid keys the record and both relons, so without it validation stops
    	    // before anything is written.
    	    if (nid_emulated==null) {
    	    	System.out.println("THIS IS CATASTRPHIC");
    	    	throw new BurstException.NotValidException("TO DO FIX THIS. WILL NEED RECOURSE");
    	    }
    	    
    	    try {
				nns = NeuronRecords.makeNewKeylessNeuronRec_at_VALIDATE(nid_emulated, this.getName(), AnneConstants.NID_PERSON, this.getOwnedBy(), this.getSponsoredBy(), (byte)6, (byte)1, txid, (byte)0 );
			} catch (BurstException.NotCurrentlyValidException e) {
				// A not-currently-valid result from the record step becomes a hard validation
				// failure.
				throw new BurstException.NotValidException("TO DO FIX THIS. WILL NEED RECOURSE");
			}
    	    
    	    // Any other status returns before relons are added, so relons are only written for a
    	    // newly created record.
    	    if (!nns.equals(NEWNEURONSTATUS.NEW_OK)) {
    	    	return nns; 
    	    }
    	    
    	    // Both inserts share one DSL context. The instance txid is seeded from the nid and
    	    // also saved through setTxidEmulated; the name txid is then seeded from the instance
    	    // txid.
    	    Db.useDSLContext(ctx->{
    	           	Long txid_emulated = NidUtils.getSeededLongFromAnotherLong(nid_emulated);
    	           	this.setTxidEmulated(txid_emulated);
    	           	
    	           	RelonHelper.insertNodeRelon(ctx, txid, txid_emulated, nid_emulated, (byte)1, AnneConstants.NID_INST, (byte)1, AnneConstants.NID_PERSON, null, "neuronPersonBe");
        			txid_emulated = NidUtils.getSeededLongFromAnotherLong(txid_emulated);
        			RelonHelper.insertNodeRelon(ctx, txid, txid_emulated, nid_emulated, (byte)1, AnneConstants.NID_NAME, (byte)7, null, this.getName(), "neuronPersonBeName");
    	    } );
   
    	    
    	    
    	    // genOuts runs for the new nid only after both relons are in place.
    	    if (bDOINGCHASE) {
            	genOuts(nid_emulated);
            }
    	
    	
    	return nns;
    }
    
    
    /**
     * Rebuild variant driven by a RevalidateState: it uses the fixer record call, writes the
     * relons only when bREDONEURON is set, stamps them with the state's height instead of a label,
     * and does not run genOuts.
     */
    public NEWNEURONSTATUS validateTxStage_ACCT_BIPASS(RevalidateState fixContext, Long txid) throws BurstException.NotValidException {
    	Neuron.NEWNEURONSTATUS nns = null;
    	Long nid_emulated = this.getNidEmulated();
    	if (nid_emulated == null) {
    		System.out.println("THIS IS CATASTRPHIC");
    		throw new BurstException.NotValidException("TO DO FIX THIS. WILL NEED RECOURSE");
    	}

    	try {
    		nns = NeuronRecords.makeNewKeylessNeuronRec_fixer(txid, fixContext, nid_emulated, this.getName(), AnneConstants.NID_PERSON, this.getOwnedBy(), this.getSponsoredBy(), (byte) 6, (byte) 1);
    	} catch (BurstException.NotCurrentlyValidException e) {
    		throw new BurstException.NotValidException("TO DO FIX THIS. WILL NEED RECOURSE");
    	}

    	if (!nns.equals(NEWNEURONSTATUS.NEW_OK)) {
    		return nns; 
    	}

       	// Without bREDONEURON only the record step runs, and the neuron's emulated txid is not
       	// set.
       	if (fixContext.bREDONEURON) {
       		Db.useDSLContext(ctx->{
           		Long txid_emulated = NidUtils.getSeededLongFromAnotherLong(nid_emulated);
           		this.setTxidEmulated(txid_emulated);  			
           		RelonHelper.insertNodeRelon_fixer(ctx, txid, txid_emulated, nid_emulated, (byte)1, AnneConstants.NID_INST, (byte)1, AnneConstants.NID_PERSON, null, fixContext.getHeight());
       			txid_emulated = NidUtils.getSeededLongFromAnotherLong(txid_emulated);
       			RelonHelper.insertNodeRelon_fixer(ctx, txid, txid_emulated, nid_emulated, (byte)1, AnneConstants.NID_NAME, (byte)7, null, this.getName(), fixContext.getHeight());
       		} );
       	}


    	return nns;
    }
    

	
}
