/*
 * Creates a company neuron and records it in two steps. First NeuronRecords makes a keyless neuron
 * record. Only if that reports NEW_OK is a node relon inserted that links the emulated nid to
 * NID_COMPANY through NID_INST. validateTxStage is the normal path and may then generate outgoing
 * records. validateTxStage_ACCT_BIPASS uses the fixer variants driven by a RevalidateState and
 * writes the relon only when that state asks for the neuron to be redone.
 */
package nordeto.neurons;

import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.NeuronRecords;
import nordeto.utils.RelonHelper;
import nordeto.utils.RevalidateState;

import qualelix.BurstException;
import qualelix.db.sql.Db;

public class NeuronCorporation extends Neuron {

	public NeuronCorporation(String name, Long owned_by, String eval, Byte value_type, Long initating_txid) {
		super(name, owned_by, AnneConstants.NID_COMPANY, null, eval, value_type, initating_txid );
		this.setOwnedBy( owned_by );
	}

	/**
	 * Returns the status from record creation. Any status other than NEW_OK returns before the
	 * database is used, so a rejected neuron gets no relon.
	 */
	public NEWNEURONSTATUS validateTxStage( Long txid ) throws BurstException.NotValidException{

		NEWNEURONSTATUS nns = null;
		Long nid_emulated = this.getNidEmulated(); 
		
		try {
			nns = NeuronRecords.makeNewKeylessNeuronRec_at_VALIDATE(
					nid_emulated,
					this.getName(),
					AnneConstants.NID_COMPANY,
					this.getOwnedBy(), 
					this.getSponsoredBy(),
					(byte)0x6, 
					(byte)1,
					txid,
					(byte)0);
		} 
		catch (BurstException.NotCurrentlyValidException e) {
			throw new BurstException.NotValidException("TO DO FIX THIS. WILL NEED RECOURSE");
		}
		
		if( !nns.equals( NEWNEURONSTATUS.NEW_OK ) ){
			return nns;
		}
		
		Db.useDSLContext( ctx -> {
			// The relon's txid is seeded from nid_emulated and stored on the neuron before the
			// insert.
			Long txid_emulated = NidUtils.getSeededLongFromAnotherLong( nid_emulated );
			this.setTxidEmulated( txid_emulated );
			RelonHelper.insertNodeRelon(
					ctx, txid, txid_emulated,
					nid_emulated,
					(byte)1,
					AnneConstants.NID_INST,
					(byte)1,
					AnneConstants.NID_COMPANY ,
					null,
					"neuronCorporation");  
		});
		
		// Outgoing generation runs only after the relon has been inserted, and only when
		// bDOINGCHASE is set.
		if( this.bDOINGCHASE ){
			genOuts( nid_emulated );
		}
		
		return nns;

	}
	
	
	public NEWNEURONSTATUS validateTxStage_ACCT_BIPASS( RevalidateState fcr, Long txid ) throws BurstException.NotValidException{

		NEWNEURONSTATUS nns = null;
		Long nid_emulated = this.getNidEmulated(); 
		try {
			nns = NeuronRecords.makeNewKeylessNeuronRec_fixer(
					txid,
					fcr,
					nid_emulated,
					this.getName(),
					AnneConstants.NID_COMPANY,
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

		// The fixer path writes the relon only when fcr.bREDONEURON is set and stamps it with
		// fcr's height. Unlike validateTxStage, it never calls genOuts.
		if( fcr.bREDONEURON ){
			Db.useDSLContext(ctx -> {
				Long txid_emulated = NidUtils.getSeededLongFromAnotherLong( nid_emulated );
				this.setTxidEmulated( txid_emulated );
				RelonHelper.insertNodeRelon_fixer(//mark creation
						ctx, txid, txid_emulated,
						nid_emulated, 
						(byte)1,
						AnneConstants.NID_INST,
						(byte)1,
						AnneConstants.NID_COMPANY ,
						null,  
						fcr.getHeight() );
			});//useDSLContext
		}//if creating  neuron

		return nns;

	}

}
