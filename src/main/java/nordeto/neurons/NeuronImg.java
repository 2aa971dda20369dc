/*
 * Creates an image neuron tied to a file hash, and finds image records by that hash. Both validate
 * paths first make a keyless neuron record and stop unless it reports NEW_OK. They then insert two
 * relons in one database context: one marks the nid as an instance of NID_IMG, and one links it to
 * img_hash under NID_FILE_FINGERPRINT. The second relon's txid is seeded from the first, forming a
 * chain that starts at nid_emulated. The fixer path writes the relons only when its
 * RevalidateState asks for the neuron to be redone, and passes that state's height.
 */
package nordeto.neurons;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.NeuronRecords;
import nordeto.utils.RelonHelper;
import nordeto.utils.RevalidateState;

import qualelix.BurstException;
import qualelix.db.sql.Db;

public class NeuronImg extends Neuron {
	public String img_data_url = "";
	/**
	 * Written into the fingerprint relon by both validate methods; getImgByFinger looks images up
	 * by the same value.
	 */
	public String img_hash = "";
	
	/**
	 * Keeps img_hash so the fingerprint relon can be written at validation.
	 */
	public NeuronImg(String img_hash, Long owned_by, String eval, Byte value_type, Long initating_txid){
		super("", owned_by, AnneConstants.NID_IMG, null, null, value_type, initating_txid );
		this.setOwnedBy( owned_by );
		this.img_hash = img_hash;
	}
	
	/**
	 * Asks RelonQueries for the relon whose reln is NID_FILE_FINGERPRINT and whose hash value
	 * matches fingerprint.
	 */
	public static NarrRecord getImgByFinger(String fingerprint) {
		return RelonQueries.getRelonWithRelnToHash( AnneConstants.NID_FILE_FINGERPRINT, fingerprint );
	}
	
	public NEWNEURONSTATUS validateTxStage( Long hg_dependency_txid ) throws BurstException.NotValidException{

		NEWNEURONSTATUS nns = null;
		Long nid_emulated = this.getNidEmulated(); 
		
		try {
			nns = NeuronRecords.makeNewKeylessNeuronRec_at_VALIDATE(
					nid_emulated,
					this.getName(),
					AnneConstants.NID_IMG,
					this.getOwnedBy(), 
					this.getSponsoredBy(),
					(byte)0x6, 
					(byte)1,
					hg_dependency_txid,
					(byte)0);
		} 
		catch (BurstException.NotCurrentlyValidException e) {
			throw new BurstException.NotValidException("TO DO FIX THIS. WILL NEED RECOURSE");
		}
		
		if( !nns.equals( NEWNEURONSTATUS.NEW_OK ) ){
			return nns;
		}
		
		// Both relons are written inside the same DSL context callback, the instance relon first.
		Db.useDSLContext( ctx -> {
			Long txid_emulated = NidUtils.getSeededLongFromAnotherLong( nid_emulated );
			this.setTxidEmulated( txid_emulated );
			RelonHelper.insertNodeRelon(
					ctx, hg_dependency_txid, txid_emulated,
					nid_emulated,
					(byte)1,
					AnneConstants.NID_INST,
					(byte)1,
					AnneConstants.NID_IMG ,
					null,  
					"neuronImgBe");

			// This txid is seeded from the previous txid rather than from nid_emulated, so the
			// fingerprint relon gets its own derived id. Only the first id is stored through
			// setTxidEmulated.
			txid_emulated = NidUtils.getSeededLongFromAnotherLong( txid_emulated );
			RelonHelper.insertNodeRelon(
					ctx, hg_dependency_txid, txid_emulated,
					nid_emulated,
					(byte)3,
					AnneConstants.NID_FILE_FINGERPRINT,
					(byte)11,
					null ,
					img_hash,  
					"neuronImgFH");
		});//useDSLContext
		
		// Runs only after both relons have been inserted, and only when bDOINGCHASE is set.
		if( this.bDOINGCHASE ){
			genOuts( nid_emulated );
		}
		
		return nns;

	}//validateTxStage

	
	public NEWNEURONSTATUS validateTxStage_ACCT_BIPASS( RevalidateState fcr, Long hg_dependency_txid ) throws BurstException.NotValidException{

		NEWNEURONSTATUS nns = null;
		Long nid_emulated = this.getNidEmulated(); 
		try {
			nns = NeuronRecords.makeNewKeylessNeuronRec_fixer(
					hg_dependency_txid,
					fcr,
					nid_emulated,
					this.getName(),
					AnneConstants.NID_IMG,
					this.getOwnedBy(), 
					this.getSponsoredBy(),
					(byte)0x6, 
					(byte)1);
		} 
		catch (BurstException.NotCurrentlyValidException e) {
			throw new BurstException.NotValidException("TO DO FIX THIS. WILL NEED RECOURSE");
		}
		
		if( !nns.equals( NEWNEURONSTATUS.NEW_OK ) ){
			return nns;
		}

		// Relons are rewritten only when fcr.bREDONEURON is set, each stamped with fcr's height,
		// and genOuts is never called on this path.
		if( fcr.bREDONEURON ){
			Db.useDSLContext(ctx -> {
				Long txid_emulated = NidUtils.getSeededLongFromAnotherLong( nid_emulated );
				this.setTxidEmulated( txid_emulated );
				RelonHelper.insertNodeRelon_fixer(//mark creation
						ctx, hg_dependency_txid, txid_emulated,
						nid_emulated, 
						(byte)1,
						AnneConstants.NID_INST,
						(byte)1,
						AnneConstants.NID_IMG ,
						null,  
						fcr.getHeight() );
				
				// Seeded from the instance relon's txid, in the same way as validateTxStage.
				txid_emulated = NidUtils.getSeededLongFromAnotherLong( txid_emulated );
				RelonHelper.insertNodeRelon_fixer(//link to file hash
						ctx, hg_dependency_txid, txid_emulated,
						nid_emulated, 
						(byte)3,
						AnneConstants.NID_FILE_FINGERPRINT,
						(byte)11,
						null,  
						img_hash,
						fcr.getHeight());
			});//useDSLContext
		}//if creating  neuron

		return nns;

	}//validateTxStage_ACCT_BIPASS
	
}
