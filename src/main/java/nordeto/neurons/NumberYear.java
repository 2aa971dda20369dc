/*
 * Makes or finds the neuron for a year given as an integer. resolveOrMakeYear uses the number's
 * decimal text as both name and eval, derives a txid from the seed string, builds a NumberYear and
 * validates it before returning its emulated nid. validateTxStage first registers a keyless neuron
 * record and stops there if the record already exists. Otherwise it writes three relations linking
 * the neuron to year_nid, to its eval value and to the integer neuron in number_nid. It then calls
 * genOuts when bDOINGCHASE is set.
 */
package nordeto.neurons;

import nordeto.utils.AnneConstants;
import nordeto.utils.NidUtils;
import nordeto.utils.RelonHelper;
import nordeto.utils.NeuronRecords;

import qualelix.BurstException;
import qualelix.db.sql.Db;

public class NumberYear extends Neuron {
	
	public Long number_nid = null;
	static public Long year_nid = NidUtils.getSignedLong("7774796274147265857");
			
	
	//typed constructor!

	public NumberYear(String name, Long sponsored_by, String eval, Byte value_type, Long initating_txid, Long number_nid) {

		//these two are always the same
		super(name, AnneConstants.NID_ANNE, AnneConstants.NID_INTEGER,
				sponsored_by, eval, value_type, initating_txid);

		this.number_nid = number_nid;
	}
	//will NPE if safe_seed is null
	public static Long resolveOrMakeYear(
									Long hx_dependency_txid, 
									Integer number,
									Long number_nid, 
									String safe_seed) throws BurstException {
		// The null number test runs before the seed is read, so a null number returns null even
		// when safe_seed is null. A seed of 9 or fewer characters also gives null.
		if (number == null) return null;
		if (safe_seed.length() < 10) return null;

		String name = String.valueOf(number);
		Long safe_seed_nid = NidUtils.getSeededLongFromString(safe_seed);

		NumberYear numN = new NumberYear(name, null, name, (byte) 4, safe_seed_nid, number_nid);
		numN.validateTxStage(hx_dependency_txid);

		return numN.getNidEmulated();
	}


	@Override
	public NEWNEURONSTATUS validateTxStage(Long hg_dependency_txid) throws BurstException {

		NEWNEURONSTATUS nns = null;

		Long nid_emulated = getNidEmulated();

		try {
			nns = NeuronRecords.makeNewKeylessNeuronRec_at_VALIDATE(
					nid_emulated, 
					getName(), AnneConstants.NID_INTEGER, AnneConstants.NID_ANNE, getSponsoredBy(),
					(byte) 6,
					(byte) 1,
					hg_dependency_txid,
					(byte) 0
					);
			
			
		} catch (BurstException.NotCurrentlyValidException e) {
			// A not-currently-valid result is rethrown as NotValidException, so callers see a
			// plain invalid outcome instead of a retryable one.
			throw new BurstException.NotValidException("TO DO FIX THIS. WILL NEED RECOURSE");				
		}
		
		
		// An existing record ends validation here, so a repeat call skips the three relation
		// inserts and genOuts.
		if (nns.equals(NEWNEURONSTATUS.EXISTING_OK)) return nns;
		

		Db.useDSLContext(ctx -> {

			Long	txid_emulatedParent;		
			Long   txid_emulated;

			// Each relation's txid is seeded from the one before it, starting from the nid, so all
			// three follow from the nid alone. Reordering the inserts would change which txid each
			// relation gets.
			txid_emulatedParent = NidUtils.getSeededLongFromAnotherLong(nid_emulated); 

			RelonHelper.insertNodeRelon(ctx, hg_dependency_txid, 
											txid_emulatedParent,
											nid_emulated, (byte) 1, 
											AnneConstants.NID_INST, 
											(byte) 1,
											year_nid, null, "neuronYearBeYear");			
			
			txid_emulated = NidUtils.getSeededLongFromAnotherLong(txid_emulatedParent) ;
			RelonHelper.insertNodeRelon(ctx, hg_dependency_txid, 
											txid_emulated,
											nid_emulated, (byte) 1, 
											AnneConstants.NID_NAME, 
											(byte) 7,
											eval_long, eval_string, "neuronYearEval");	

			txid_emulated = NidUtils.getSeededLongFromAnotherLong(txid_emulated) ;
			RelonHelper.insertNodeRelon(ctx, hg_dependency_txid, 
											txid_emulated,
											nid_emulated, (byte) 1, 
											AnneConstants.NID_INTEGER, 
											(byte) 1,
											number_nid, null, "neuronYearBeInteger");	
			
		});

		if (bDOINGCHASE) {
			genOuts(nid_emulated);
		}
		return nns;
	}
}
