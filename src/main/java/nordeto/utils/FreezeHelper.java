/*
 * Handles freeze commands according to the neuron's be nid. getFreezeHeight finds the first height
 * at which a neuron's freeze flag is 1. freeze_validation picks a branch by be nid and returns
 * false to reject the freeze. Its bounty branch and its default branch remove lnots or collabs
 * while validating. freezeAtMining runs the ASDF or AOTC freeze handler and only logs a failed
 * result.
 */
package nordeto.utils;

import nordeto.ANNE;
import nordeto.ANNEOTC.AotcUtils;
import nordeto.db.tables.Neurons;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.ChildRelonAttachment;

import qualelix.Transaction;
import qualelix.db.sql.Db;

import java.util.Collection;

import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FreezeHelper {
	private static final Logger logger = LoggerFactory.getLogger(FreezeHelper.class);
	public static int getFreezeHeight(Long nid)
	{
		Collection<NeuronsRecord> nrs = Db.useDSLContext(ctx ->{
			 SelectConditionStep<NeuronsRecord> 
			 request = ctx.selectFrom(Neurons.NEURONS).where(Neurons.NEURONS.NID.eq(nid));
			 // Rows are sorted by ascending height, so the loop returns the lowest height with the
			 // freeze byte set; -1 means there are no rows or none of them is frozen.
			 return request.orderBy(Neurons.NEURONS.HEIGHT.asc()).fetch();});
		if (nrs == null || nrs.size() == 0)
			return -1;
		for (NeuronsRecord nr : nrs)
		{
			if (nr.getFreeze().byteValue() == 1)
			{
				return nr.getHeight();
			}
		}
		
		return -1;
	}
	
	public static Boolean freeze_validation(DSLContext ctx, NeuronsRecord neuron, ChildRelonAttachment childRelon, Transaction transaction, Long from_nid, Long to_a, Long txid, Long annies)
	{
		Long be_nid = neuron.getBe();
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		
		// The bounty branch deletes lnots for from_nid and collabs for to_a, then falls through to
		// return true.
		if (AnneConstants.NID_BOUNTY.equals(be_nid))
		{
			if(ANNE.getBlockchainProcessor().isLive())npab.AL1Log("(FreezeHelper) Bounty freeze cmd");			
			LnotUtils.removeLnotsByAsset(ctx, from_nid);
			CollabUtils.removeCollabsFor(ctx, to_a);	
		}
		else if (AnneConstants.NID_ASDF.equals(be_nid))
		{
			if(ANNE.getBlockchainProcessor().isLive())npab.AL1Log("(FreezeHelper) ASDF freeze cmd");
			// A non-keyless origin is rejected before the ASDF is even loaded.
			if (!AnneConstants.isKeylessOrigin(neuron.getOrigin()))
				return false;
			
			ASDF asdf = new ASDF(to_a);
			asdf.loadASDFDetails(ctx);
			if (!asdf.bVALID)
			{
				// This rejection is logged whether or not the chain is live, unlike the branch
				// entry messages.
				npab.AL1Log("asdf " + to_a + " is not valid for reason:" + asdf.invalid_reason);
				return false;
			}			
		}
		else if (AnneConstants.NID_STREAMPAY.equals(be_nid))
		{
			if(ANNE.getBlockchainProcessor().isLive())logger.info("(FreezeHelper) validate streampay freeze cmd");
			Boolean bVALID = StreampayUtils.freezeValidationHandler(ctx, neuron, txid, from_nid, annies);
			if (!bVALID)
				return false; 
		}
		else
		{
			// Any be nid not matched above is accepted after its collabs for to_a are removed.
			if(ANNE.getBlockchainProcessor().isLive())npab.AL1Log("(FreezeHelper) non-special freeze of self-owned neuron");
			CollabUtils.removeCollabsFor(ctx, to_a);			
		}
		
		return true;
	}
		
	public static void freezeAtMining(DSLContext ctx, NeuronsRecord neuron, ChildRelonAttachment childRelon, Transaction transaction, Long from_nid, Long to_a, Long txid, Long annies)
	{
		Long be_nid = neuron.getBe();
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		
		if (AnneConstants.NID_ASDF.equals(be_nid))
		{
			System.out.println("freezing ASDF " + from_nid + " at mining.  (funded with " + annies + " annies)");

			// The handler's result only decides whether to log; freezeAtMining returns nothing,
			// and a be nid other than ASDF or AOTC does nothing.
			Boolean bVALID = AsdfUtils.freezeHandler(ctx, neuron, txid, from_nid, annies);
			if (!bVALID && ANNE.getBlockchainProcessor().isLive())
				npab.AL1Log(from_nid + " is not a valid ASDF to freeze");
		}
		else if (AnneConstants.NID_ANNE_OTC.equals(be_nid))
		{
			if (!AotcUtils.freezeHandler(neuron, txid, from_nid, annies) && ANNE.getBlockchainProcessor().isLive())
				npab.AL1Log(from_nid + " is not a valid AOTC offer to freeze");
		}
	}	
}
