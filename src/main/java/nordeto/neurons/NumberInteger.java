/*
 * Defines integer neurons and finds or creates the one for a given integer. resolveOrMakeNumber
 * first looks for an existing neuron: in the inception cache when network parameters exist and the
 * chain is in inception, and through a database query otherwise. Only when none is found does it
 * build a new neuron from a seeded txid, validate it, open its account and, during inception,
 * cache it. Validation writes the record and then three chained relons: instance of the integer
 * class, eval and name.
 */
package nordeto.neurons;

import nordeto.ANNE;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.NeuronRecords;
import nordeto.utils.RelonHelper;
import nordeto.utils.RevalidateState;

import qualelix.Account;
import qualelix.BurstException;
import qualelix.db.sql.Db;

import org.jooq.DSLContext;

public class NumberInteger extends Neuron {	
	
	/**
	 * Integer neurons are always owned by NID_ANNE and placed under the integer class; the caller
	 * supplies only the sponsor.
	 */
	public NumberInteger(String name, Long sponsored_by, String eval, Byte value_type, Long initating_txid) {
		super(name, AnneConstants.NID_ANNE, AnneConstants.NID_INTEGER, sponsored_by, eval, value_type, initating_txid);  		
	}

    public static Long resolveOrMakeNumber (DSLContext ctx, Long hx_dependency_txid, Integer number, String safe_seed) throws BurstException{
        if (number==null) {
        	return null;
        }

        // A seed under 10 characters returns null before any lookup; a null seed throws
        // NullPointerException here.
        if (safe_seed.length()<10) {
        	return null;
        }
	
		// The decimal string is the lookup key and also the new neuron's name and eval, e.g. 42
		// gives "42".
		String name = String.valueOf(number);
		
		if (NetworkParametersAnneBase.getInstance()!=null && ANNE.getBlockchainProcessor().isInception()) {
			Long nid = NetworkParametersAnneBase.getInstance().inceptionHelper.getByStringAndClass(name, AnneConstants.NID_INTEGER);
			if (nid!=null) {
				return nid;
			}
		} else {
			Long dupe_nid = RelonQueries.getNeuronByTextParentOwner_NOVIEW(ctx, name, AnneConstants.NID_INTEGER, AnneConstants.NID_ANNE);
			if (dupe_nid!=null) {
				return dupe_nid;
			}
			
		}
		
		// The seed is turned into a long and passed as the initiating txid of the new neuron.
		Long safe_seed_nid = NidUtils.getSeededLongFromString(safe_seed);
		
		NumberInteger numN = new NumberInteger(name, null, name, (byte)4, safe_seed_nid);
		// The nid is read back after validation, whatever status it returned, and is used for the
		// account and the cache.
		numN.validateTxStage(hx_dependency_txid);
		Long new_nid = numN.getNidEmulated();

		Account account = Account.getOrAddAccount(new_nid);
		account.apply(new byte[32], 0);
		
		// Registering the new nid during inception lets later calls for the same number find it in
		// the cache.
		if (NetworkParametersAnneBase.getInstance()!=null && ANNE.getBlockchainProcessor().isInception()) {
			NetworkParametersAnneBase.getInstance().inceptionHelper.add(name, AnneConstants.NID_INTEGER, new_nid);
		}
		
		return new_nid;
	}
    
    
    
    /**
     * Makes integers from startInt up to, but not including, endInt, with no dependency txid. A
     * seed such as "7emulated7numberneuron7" is always over 20 characters, so the length check
     * always passes.
     */
    public static void blowOutNumberPreload(DSLContext ctx, Integer startInt, Integer endInt) throws BurstException {
    	 for (int y=startInt;y<endInt;y++) {
    		 String safeSeed = y+"emulated" + y + "numberneuron" + y;
    		 resolveOrMakeNumber(ctx, null, y, safeSeed);
    	 }
    }
    
    /**
     * Uses the same seed pattern as blowOutNumberPreload, so a number gets the same seed either
     * way.
     */
    public static Long singleNumbPreload(DSLContext ctx, Integer num) throws BurstException {
    	 String safeSeed = num+"emulated" + num + "numberneuron" + num;
    	return  resolveOrMakeNumber(ctx, null, num, safeSeed);
    }

    
	@Override
	public NEWNEURONSTATUS validateTxStage(Long hg_dependency_txid) throws BurstException {	 
    	Long nid_emulated = this.getNidEmulated();
    	Neuron.NEWNEURONSTATUS  nns = null;
    	
    	try {
			nns = NeuronRecords.makeNewKeylessNeuronRec_at_VALIDATE(nid_emulated, this.getName(), AnneConstants.NID_INTEGER, AnneConstants.NID_ANNE, this.getSponsoredBy(), (byte)6, (byte)1, hg_dependency_txid, (byte)0 );
		} catch (BurstException.NotCurrentlyValidException e) {
			throw new BurstException.NotValidException("TO DO FIX THIS. WILL NEED RECOURSE "+e.getMessage());
		}
	
    	// Only EXISTING_THROW stops here; every other status, not just NEW_OK, goes on to write
    	// the relons.
    	if (nns==Neuron.NEWNEURONSTATUS.EXISTING_THROW) {
    		return nns;
    	}
    	
    	
    	// Txids are chained nid to instance to eval to name, each seeded from the one before. The
    	// eval relon has to-type 4 and the name relon to-type 7, and both carry eval_long and
    	// eval_string.
    	Db.useDSLContext(ctx->{
    		Long txid_emulatedParent = NidUtils.getSeededLongFromAnotherLong(nid_emulated);
  
    		RelonHelper.insertNodeRelon(ctx, hg_dependency_txid, txid_emulatedParent, nid_emulated, (byte)1, AnneConstants.NID_INST, (byte)1, AnneConstants.NID_INTEGER, null, "neuronIntegerBe");
            Long txid_emulated = NidUtils.getSeededLongFromAnotherLong(txid_emulatedParent);
    		RelonHelper.insertNodeRelon(ctx, hg_dependency_txid, txid_emulated, nid_emulated, (byte)1, AnneConstants.NID_EVAL, (byte)4, eval_long, eval_string, "neuronIntegerEval");
        	
        	txid_emulated = NidUtils.getSeededLongFromAnotherLong(txid_emulated);
        	RelonHelper.insertNodeRelon(ctx, hg_dependency_txid, txid_emulated, nid_emulated, (byte)1, AnneConstants.NID_NAME, (byte)7, eval_long, eval_string, "neuronIntegerName");
        	
    	}  );
    	
    	
    	if (bDOINGCHASE) {
        	genOuts(nid_emulated);
        }
    	
    	
    	return nns;
    }
    
    

    /**
     * Rebuild variant driven by a RevalidateState: it uses the fixer record call, writes the same
     * three relons only when bREDONEURON is set, stamps them with the state's height, and skips
     * genOuts.
     */
    public Neuron.NEWNEURONSTATUS  validateTxStage_ACCT_BIPASS(RevalidateState fixContext, Long hg_dependency_txid)
            throws BurstException {

            Long nid_emulated = this.getNidEmulated();
            Neuron.NEWNEURONSTATUS  nns = null;
            try {
                nns = NeuronRecords.makeNewKeylessNeuronRec_fixer(hg_dependency_txid, fixContext, nid_emulated, this.getName(), AnneConstants.NID_INTEGER, AnneConstants.NID_ANNE, this.getSponsoredBy(), (byte)6, (byte)1 );
            } catch (BurstException.NotCurrentlyValidException e) {
                throw new BurstException.NotValidException("TO DO FIX THIS. WILL NEED RECOURSE "+e.getMessage());
            }

            if (nns==Neuron.NEWNEURONSTATUS.EXISTING_THROW) {
                return nns;
            }
       	
        	if (fixContext.bREDONEURON) {
        		Db.useDSLContext(ctx->{
                	Long txid_emulatedParent = NidUtils.getSeededLongFromAnotherLong(nid_emulated);

                	RelonHelper.insertNodeRelon_fixer(ctx, hg_dependency_txid, txid_emulatedParent, nid_emulated, (byte)1, AnneConstants.NID_INST, (byte)1, AnneConstants.NID_INTEGER, null, fixContext.getHeight());
                    Long txid_emulated = NidUtils.getSeededLongFromAnotherLong(txid_emulatedParent);
                    RelonHelper.insertNodeRelon_fixer(ctx, hg_dependency_txid, txid_emulated, nid_emulated, (byte)1, AnneConstants.NID_EVAL, (byte)4, eval_long, eval_string, fixContext.getHeight());
            	
                	txid_emulated = NidUtils.getSeededLongFromAnotherLong(txid_emulated);
                	RelonHelper.insertNodeRelon_fixer(ctx, hg_dependency_txid, txid_emulated, nid_emulated, (byte)1, AnneConstants.NID_NAME, (byte)7, eval_long, eval_string, fixContext.getHeight());
                	
            	}  );
        	}

        	
            return nns;
        }
	

}
