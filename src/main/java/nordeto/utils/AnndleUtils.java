/*
 * Reassigns neurons to a new owner and sponsor through NeuronUtils, either one at a time or in
 * bulk for a batch of expiring anndle records. It also clones an existing anndle. Cloning reads
 * the anndle's text through a join of Neurons to Anbl, builds a NeuronAnndle from it, validates
 * it, applies it, and returns the new nid. Validation must succeed before apply runs, and any
 * failure in either step is rethrown as MUST_REGEN_NEURON.
 */
package nordeto.utils;

import nordeto.ANNE;
import nordeto.db.tables.Anbl;
import nordeto.db.tables.Neurons;
import nordeto.db.tables.records.NarrRecord;
import nordeto.neurons.Neuron;
import nordeto.neurons.NeuronAnndle;
import nordeto.utils.exceptions.AnneException;

import qualelix.BurstException;
import qualelix.db.sql.Db;

import java.util.Collection;

import org.jooq.DSLContext;
import org.jooq.Result;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnndleUtils {
	private static final Logger logger = LoggerFactory.getLogger(AnndleUtils.class);
	
	/**
	 * Uses the caller's DSLContext; the overload below is for callers without one and opens a
	 * context through Db.useDSLContext.
	 */
	public static void exileFromANNEWV(DSLContext ctx, Long nid, Long owner_nid, Long sponsor_nid, Boolean FreezeOld)
	{
		NeuronUtils.updateOwnedByAndSponsorAndFreeze(ctx, nid, owner_nid, sponsor_nid);
	}

	public static void exileFromANNEWV(Long nid, Long owner_nid, Long sponsor_nid, Boolean FreezeOld)
	{
		Db.useDSLContext(ctx ->{			
			NeuronUtils.updateOwnedByAndSponsorAndFreeze(ctx, nid, owner_nid, sponsor_nid);
		});
	}
	
	public static void massExileFromANNEWV(DSLContext ctx, Collection<NarrRecord> anndles)
	{
        if (ANNE.getBlockchainProcessor().isLive()) 
			logger.info("(massExileFromANNEWV) for " + anndles.size() + " expiring anndles");

		for (NarrRecord anndle : anndles) 
		{  
			// Each anndle's current sponsor becomes its owner, and its sponsor is cleared to null.
			exileFromANNEWV(ctx,anndle.getNid(), anndle.getSponsoredBy(), null, true);
		}
	}
	
	
	public static Long cloneAnndle(Long txid_seed, Long anndle_nid, Long new_sponsor_nid) throws AnneException.MUST_REGEN_NEURON 
	{
		// The join returns one row for each matching neuron row; if no row matches, getValue(0,
		// ...) below throws instead of returning null.
		Result<?>  result = Db.useDSLContext(ctx -> {return ctx.select(Anbl.ANBL.ANBLSTR)
	            .from(Neurons.NEURONS)
	            .innerJoin(Anbl.ANBL)
	            .on(Neurons.NEURONS.ANBL_ID.eq(Anbl.ANBL.ANBL_ID))
	            .where(Neurons.NEURONS.NID.eq(anndle_nid))
	            .fetch() ;});
		
		final String anndle_text = result.getValue(0, Anbl.ANBL.ANBLSTR);
		
		// The stored text fills both text arguments, and the same txid_seed is passed again to
		// validateTxStage.
		NeuronAnndle anndle = new NeuronAnndle(anndle_text, new_sponsor_nid, anndle_text, (byte) 7, txid_seed);
		try {					
			Neuron.NEWNEURONSTATUS nns = anndle.validateTxStage (txid_seed);
			// An already existing anndle makes the method return null instead of a nid, so callers
			// must handle a null result.
			if (nns == Neuron.NEWNEURONSTATUS.EXISTING_THROW)
				return null;

		} catch (BurstException e) 
		{	
			e.printStackTrace();
			throw new AnneException.MUST_REGEN_NEURON("To do: fix this Problem with new anndle");
		}

		// An apply failure is printed and rethrown, so no nid is returned when the apply step
		// failed.
		try {
			anndle.applyTxStage ();
		} catch (BurstException.NotValidException e) 
		{
			e.printStackTrace();
			throw new AnneException.MUST_REGEN_NEURON("Could not apply new anndle");
		}	
		
		// This is reached only after both validate and apply have completed without an exception.
		return anndle.getNidEmulated();
	}
}
