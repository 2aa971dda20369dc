/*
 * Registers keyless neurons by obtaining an emulated nid, writing a neuron record for it, and then
 * writing a node relation that links that nid to its parent as a class (ntype 0) or an instance
 * (any other ntype). There are three entry paths: runtime validation, revalidation driven by a
 * RevalidateState, and preload or manual inception. Each path calls a different NeuronRecords
 * writer. When the record write throws NotCurrentlyValidException, the matching fix method draws a
 * new nid from a shifted seed and retries recursively, up to a bounded count. genOuts is called
 * afterwards only when bDOINGCHASE is set.
 */
package nordeto.neurons;

import nordeto.ANNE;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.utils.NeuronRelonUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.NeuronRecords;
import nordeto.utils.RelonHelper;
import nordeto.utils.RevalidateState;
import nordeto.utils.exceptions.AnneException;

import qualelix.BurstException;
import qualelix.db.sql.Db;

import org.jooq.DSLContext;

/**
 * Keyless neuron whose constructors pass NID_ANNE to the Neuron constructor in the slot ahead of
 * the be argument.
 */
public class NeuronKeylessClass extends Neuron 
{

	
	public NeuronKeylessClass(String name, Long owned_by, String eval, Byte value_type, Long initating_txid)
	{
		super(name,AnneConstants.NID_ANNE,AnneConstants.NID_CLASS,owned_by,eval,value_type,initating_txid);
	}
	
	/**
	 * Same as the first constructor, but uses the caller's be in place of NID_CLASS.
	 */
	public NeuronKeylessClass(String name, Long owned_by, String eval, Byte value_type, Long initating_txid, Long be)
	{
		super(name,AnneConstants.NID_ANNE,be,owned_by,eval,value_type,initating_txid);
	}
	
	/**
	 * Collision retry for the runtime path. Each call takes a new emulated nid from
	 * setNewEmulated(seed) and tries the validate-time writer. On failure it recurses with seed +
	 * 77 and gens + 1. Starting from gens 0 and seed s, attempts use s, s+77, s+154 and so on. The
	 * call with gens 55 throws if it fails, so at most 56 writes are tried.
	 */
	public void fixKeyless_runtime(Long txid, long seed, int gens) throws AnneException.MAXKEYITERATIONS
	{
		Long nid_emulated = this.setNewEmulated(seed);
		
		Byte ntype = this.getNType();
		Long sponsored_by = this.getSponsoredBy();
		
		try {
			NeuronRecords.makeNewKeylessNeuronRec_at_VALIDATE(nid_emulated,this.getName(),this.getParent(),this.getOwnedBy(),sponsored_by, (byte) 5,ntype,txid,(byte) 0);
		} catch (BurstException.NotCurrentlyValidException e) {
			// gens + 1 > 55 first holds in the call where gens is 55.
			if (gens + 1 > 55)
				throw new AnneException.MAXKEYITERATIONS("maximum key iterations to find a unique nid attempted");
			seed += 77;
			fixKeyless_runtime(txid,seed,gens + 1);
			// The recursive call has already written the relation for the nid that succeeded.
			// Returning here stops this frame from inserting a second relation for the nid that
			// failed.
			return;
		}
		
		Long reln;
		if (ntype.byteValue() == 0)
			reln = AnneConstants.NID_CLASS;
		else
			reln = AnneConstants.NID_INST;
		
		// The relation txid is derived from the emulated nid and stored on the neuron before the
		// insert below uses it.
		Long txid_emulated = NidUtils.getSeededLongFromAnotherLong(nid_emulated);
		this.setTxidEmulated(txid_emulated);
		Db.useDSLContext((ctx) -> {
			RelonHelper.insertNodeRelon(ctx,txid,txid_emulated,nid_emulated, (byte) 1, reln,(byte) 1,this.getParent(),null,"fixKeyless_runtime");
		});


		if(bDOINGCHASE)
			this.genOuts(nid_emulated);
	}
	
	/**
	 * Runtime creation. autogenNid supplies the nid, and the validate-time writer stores the
	 * record. On collision, control passes to fixKeyless_runtime with seed nid + 101010 and gens
	 * 0; for example, nid 5000 gives seed 106010. That call writes its own record and relation.
	 */
	public void makekeyless_runtime(Long txid) throws BurstException.NotValidException
	{
		this.autogenNid();
		Long nid_emulated = this.getNidEmulated();
		

		// The nid is logged only while the blockchain processor reports it is not in sync.
		if (!ANNE.getBlockchainProcessor().isSync())
			NetworkParametersAnneBase.getInstance().scatLog("(makekeyless_runtime) nid_emulated:" + nid_emulated);
		
		
		Byte ntype = this.getNType();
		Long sponsored_by = this.getSponsoredBy();
		
		try {
			NeuronRecords.makeNewKeylessNeuronRec_at_VALIDATE(nid_emulated,this.getName(),this.getParent(),this.getOwnedBy(),sponsored_by, (byte) 5,ntype,txid,(byte) 0);
		} catch (BurstException.NotCurrentlyValidException e) {
			try {
				this.fixKeyless_runtime(txid, nid_emulated+101010, 0);
			} catch (AnneException.MAXKEYITERATIONS e1) {
				// MAXKEYITERATIONS is printed and swallowed, so the method returns normally
				// without any record or relation having been written.
				System.out.println("should never see this..");
			}
			return;
		}
		catch(Exception e)
		{
			// Any other exception is only printed, and execution falls through to the relation
			// insert.
			System.out.println("SOME OTHER EXCEPTION?  DO WE EVER GET THIS?");
		}
		
		Long reln;
		if (ntype.byteValue() == 0)
			reln = AnneConstants.NID_CLASS;
		else
			reln = AnneConstants.NID_INST;
		
		
		Long txid_emulated = NidUtils.getSeededLongFromAnotherLong(nid_emulated);
		this.setTxidEmulated(txid_emulated);
		Db.useDSLContext((ctx) -> {
			RelonHelper.insertNodeRelon(ctx,txid,txid_emulated,nid_emulated, (byte) 1, reln,(byte) 1,this.getParent(),null,"makekeyless_runtime");
		});


		if(bDOINGCHASE)
			this.genOuts(nid_emulated);
	}
	
	/**
	 * Revalidation variant that writes the record through the fixer writer with fcr. Unlike
	 * makekeyless_runtime, it never calls genOuts. A collision still falls back to
	 * fixKeyless_runtime, which uses the validate-time writer rather than the fixer.
	 */
	public void makekeyless_runtime_neuronfixer(RevalidateState fcr, Long txid) throws BurstException.NotValidException
	{
		this.autogenNid();
		Long nid_emulated = this.getNidEmulated();

		if (!ANNE.getBlockchainProcessor().isSync())
			NetworkParametersAnneBase.getInstance().scatLog("(makekeyless_runtime) nid_emulated:" + nid_emulated);
		
		
		Byte ntype = this.getNType();
		Long sponsored_by = this.getSponsoredBy();

		try {
			NeuronRecords.makeNewKeylessNeuronRec_fixer(txid, fcr,nid_emulated,this.getName(),this.getParent(),this.getOwnedBy(),sponsored_by, (byte) 5,ntype);
		} catch (BurstException.NotCurrentlyValidException e) {

			try {
				this.fixKeyless_runtime(txid, nid_emulated+101010, 0);
			} catch (AnneException.MAXKEYITERATIONS e1) {
				
				System.out.println("should never see this..");
			}
			return;
		}
		catch(Exception e)
		{
			System.out.println("SOME OTHER EXCEPTION?  DO WE EVER GET THIS?");
		}

		
		// The relation is written only when the revalidation state asks for the neuron to be
		// redone; otherwise only the record write above takes effect.
		if (fcr.bREDONEURON)
		{
			Long reln;
			if (ntype.byteValue() == 0)
				reln = AnneConstants.NID_CLASS;
			else
				reln = AnneConstants.NID_INST;
			
			Long txid_emulated = NidUtils.getSeededLongFromAnotherLong(nid_emulated);
			this.setTxidEmulated(txid_emulated);
			Db.useDSLContext((ctx) -> {
				RelonHelper.insertNodeRelon(ctx,txid,txid_emulated,nid_emulated, (byte) 1, reln,(byte) 1,this.getParent(),null,"makekeyless_runtime_neuronfixer");
			});
		}

	}	
	/**
	 * Same retry scheme as fixKeyless_runtime (seed + 77 per attempt, throws once gens + 1 exceeds
	 * 55). It writes through the inception writer and inserts the relation with
	 * insertManualStandardRelon, which takes no txid.
	 */
	public void fixKeyless_preload(long seed, int gens) throws AnneException.MAXKEYITERATIONS
	{
		Long nid_emulated = this.setNewEmulated(seed);
		

		Byte ntype = this.getNType();
		Long sponsored_by = this.getSponsoredBy();
		
		try {
			NeuronRecords.makeNewKeylessNeuronRec_INCEPTION(nid_emulated,this.getName(),this.getParent(),this.getOwnedBy(),sponsored_by, (byte) 5,ntype.byteValue());
		} catch (BurstException.NotCurrentlyValidException e) {
			if (gens + 1 > 55)
				throw new AnneException.MAXKEYITERATIONS("maximum key iterations to find a unique nid attempted");
			seed += 77;
			fixKeyless_preload(seed,gens + 1);
			return;
		}
		
		Long reln;
		if (ntype.byteValue() == 0)
			reln = AnneConstants.NID_CLASS;
		else
			reln = AnneConstants.NID_INST;
		
		Long txid_emulated = NidUtils.getSeededLongFromAnotherLong(nid_emulated);
		this.setTxidEmulated(txid_emulated);
		NeuronRelonUtils.insertManualStandardRelon(txid_emulated, nid_emulated, Byte.valueOf((byte) 1), reln, Byte.valueOf((byte) 1), this.getParent(), null);

		if(bDOINGCHASE)
			this.genOuts(nid_emulated);
	}
	/**
	 * Preload creation. It follows makekeyless_runtime, but on collision it uses
	 * fixKeyless_preload. If those retries run out, MAXKEYITERATIONS is rethrown as
	 * NotCurrentlyValidException, so the caller sees the failure.
	 */
	public void makekeyless_preload(DSLContext ctx) throws BurstException.NotCurrentlyValidException
	{
		this.autogenNid();
		Long nid_emulated = this.getNidEmulated();
		
		Byte ntype = this.getNType();
		Long sponsored_by = this.getSponsoredBy();
		
		try {
			NeuronRecords.makeNewKeylessNeuronRec_INCEPTION(nid_emulated,this.getName(),this.getParent(),this.getOwnedBy(),sponsored_by, (byte) 5,ntype.byteValue());
		} catch (BurstException.NotCurrentlyValidException e) {
			try {
				this.fixKeyless_preload(nid_emulated+101010,0);
			} catch (AnneException.MAXKEYITERATIONS e2) {
				System.out.println("should never see this..");
				throw new BurstException.NotCurrentlyValidException(e2.getMessage());	
			}
			
			return;
		}
		
		Long reln;
		if (ntype.byteValue() == 0)
			reln = AnneConstants.NID_CLASS;
		else
			reln = AnneConstants.NID_INST;
		
		Long txid_emulated = NidUtils.getSeededLongFromAnotherLong(nid_emulated);
		this.setTxidEmulated(txid_emulated);
		NeuronRelonUtils.insertManualStandardRelon(txid_emulated, nid_emulated, Byte.valueOf((byte) 1), reln, Byte.valueOf((byte) 1), this.getParent(), null);
		
		
		if(bDOINGCHASE)
			this.genOuts(nid_emulated);
	}
	
	/**
	 * Uses the caller-supplied nid instead of autogenNid and writes through the manual writer, and
	 * it never calls genOuts. On collision, fixKeyless_preload takes a new nid from setNewEmulated
	 * with the inception writer, so the resulting nid need not equal manaul_nid.
	 */
	public void makekeyless_manual(DSLContext ctx, Long manaul_nid) throws BurstException.NotCurrentlyValidException
	{
		Long nid_emulated = manaul_nid;
		
		Byte ntype = this.getNType();
		Long sponsored_by = this.getSponsoredBy();
		
		
		try {
			NeuronRecords.makeNewKeylessNeuronRec_MANUAL(nid_emulated,this.getName(),this.getParent(),this.getOwnedBy(),sponsored_by, (byte) 5,ntype);
		} catch (BurstException.NotCurrentlyValidException e) {

			try {
				this.fixKeyless_preload(nid_emulated+101010,0);
			} catch (AnneException.MAXKEYITERATIONS e2) {
				System.out.println("should never see this..");
				throw new BurstException.NotCurrentlyValidException(e2.getMessage());	
			}
			
			return;
		}
		
		Long reln;
		if (ntype.byteValue() == 0)
			reln = AnneConstants.NID_CLASS;
		else
			reln = AnneConstants.NID_INST;
		
		Long txid_emulated = NidUtils.getSeededLongFromAnotherLong(nid_emulated);
		this.setTxidEmulated(txid_emulated);
		NeuronRelonUtils.insertManualStandardRelon(txid_emulated, nid_emulated, Byte.valueOf((byte) 1), reln, Byte.valueOf((byte) 1), this.getParent(), null);
	}
	
}
