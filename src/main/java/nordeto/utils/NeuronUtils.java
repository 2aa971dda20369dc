/*
 * Keeps the NEURONS table as a versioned store and keeps NeuronCache in step with every write.
 * Each nid has one row flagged LATEST and may also have history rows. Insert methods create the
 * LATEST row at a placeholder height of -1, at a height the caller gives, or at the chain height.
 * Update methods read the current record from NeuronCache, copy it into a non-latest history row
 * when the height and confirmed rules allow, then rewrite the LATEST row in place with a new
 * height. After a write, the returned row replaces the cache entry; if no row comes back, the
 * cached object is patched or a hand-built record is cached, so the cache shows the requested
 * values either way.
 */
package nordeto.utils;

import static nordeto.db.tables.Neurons.NEURONS;

import nordeto.ANNE;
import nordeto.db.tables.Anblelons;
import nordeto.db.tables.Naplex;
import nordeto.db.tables.Relons;
import nordeto.db.tables.records.NaplexRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.BEMCHASE;

import qualelix.db.sql.Db;
import qualelix.util.Convert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NeuronUtils {

	/**
	 * Used only for info-level tracing of text updates and NAPLEX class queries.
	 */
	private static final Logger logger = LoggerFactory.getLogger(NeuronUtils.class);



	/**
	 * Sets the block height on the nid's LATEST row and marks it confirmed, using its own DSL
	 * context. A null or zero nid only prints a warning; the update still runs. If the update
	 * touches a row, that row is read again and put in the cache. If nothing matched, the cached
	 * record, when there is one, gets the same height and confirmed flag so that cache reads agree
	 * with the intended state.
	 */
	public static void updateHeightAtMining(Long nid, int new_height){
		if(nid==null || nid.equals((long)0)){
			System.out.println("PROBLEM HERE at updateHeightAtMining!!");
		}
		// The lambda returns the re-read row or null, and that value decides which cache path runs
		// below.
		NeuronsRecord NR = Db.useDSLContext(ctx->{
			int result = ctx.update(NEURONS).set(NEURONS.HEIGHT, new_height)
			.set(NEURONS.CONFIRMED, (byte)1)
			.where(NEURONS.NID.eq(nid)).and(NEURONS.LATEST.eq(true))
	        .execute();

	        if(result>0){
	        	return ctx.selectFrom(NEURONS)
				.where(NEURONS.NID.eq(nid)).and(NEURONS.LATEST.eq(true))
	        	.fetchOne();
	        }else{
	        	return null;
	        }
		});

		if(NR!=null)
        	NeuronCache.addToNRS(nid, NR);
		else{
			// No LATEST row matched, so only the cached copy changes; an uncached nid is left as
			// it is.
			NR = NeuronCache.getNeuron(nid);
 			if(NR!=null){
 				NR.setHeight(new_height);
 				NR.setConfirmed((byte)1);
 			}
		}
	}

	/**
	 * Same update as the overload above, but on the caller's context. The cache path differs: when
	 * no row is updated the cache is left alone. The cached record is patched only when the
	 * re-select after a successful update returns nothing.
	 */
	public static void updateHeightAtMining(DSLContext ctx, Long nid, int new_height){
		if(nid==null || nid.equals((long)0)){
			System.out.println("PROBLEM HERE at updateHeightAtMining!!");
		}
		int result =  ctx.update(NEURONS).set(NEURONS.HEIGHT, new_height)
		.set(NEURONS.CONFIRMED, (byte)1)
		.where(NEURONS.NID.eq(nid)).and(NEURONS.LATEST.eq(true))
        .execute();
		if(result>0){
			NeuronsRecord NR = ctx.selectFrom(NEURONS)
			.where(NEURONS.NID.eq(nid)).and(NEURONS.LATEST.eq(true))
        	.fetchOne();
			if(NR!=null)
        		NeuronCache.addToNRS(nid, NR);
			else{
				NR = NeuronCache.getNeuron(nid);
	 			if(NR!=null){
	 				NR.setHeight(new_height);
	 				NR.setConfirmed((byte)1);
	 			}
			}

		}
	}

	/**
	 * Clears the anbl id, sponsor and previous annex hash, zeroes the previous annex price and
	 * boosties, and sets the row active. This happens only if the LATEST row still sits at
	 * old_height; a row at any other height is not touched. The cache entry for the nid is then
	 * removed instead of patched.
	 */
	public static void __NEURONS_setLatestToZeroNUKE(DSLContext ctx, long nid, int old_height){
		 ctx.update(NEURONS)
			.setNull(NEURONS.ANBL_ID)
			.setNull(NEURONS.SPONSORED_BY)
			.set(NEURONS.IS_ACTIVE, (byte)1)
			.set(NEURONS.PREV_ANNEX_PRICE, (long)0)
			.setNull(NEURONS.PREV_ANNEX_HASH)
			.set(NEURONS.BOOSTIES, (long)0 )
	        .where(NEURONS.NID.eq(nid)).and(NEURONS.HEIGHT.eq(old_height))
	        .and(NEURONS.LATEST.eq(true))
        .execute();
		
		NeuronCache.nukeEntry(nid);
	}

	/**
	 * Builds a detached NeuronsRecord from the given values and stores it in the cache without
	 * touching the database. The insert methods call it when their insert returned no row, so the
	 * cache still shows the requested neuron.
	 */
	private static void makeManualNRForCache(
		Long nid, int height,
		Long anbl_id, Long be, Long owned_by, Long sponsored_by,
		byte origin, byte ntype, boolean latest, byte isActive, byte freeze,
		Long prev_annex_price, byte[]  prev_annex_hash, Long boosties, int price_lvl,
		Long spawner_txid, byte confirmed){

		NeuronsRecord nrManual = new NeuronsRecord();
	 	nrManual.setNid(nid);
		nrManual.setHeight(height);		
		nrManual.setAnblId(anbl_id);
		nrManual.setBe(be);
		nrManual.setOwnedBy(owned_by);
		nrManual.setSponsoredBy(sponsored_by);
		nrManual.setOrigin(origin);
		nrManual.setNtype(ntype);		
		nrManual.setLatest(latest);
		nrManual.setIsActive(isActive);
		nrManual.setFreeze(freeze);
		nrManual.setPrevAnnexPrice(prev_annex_price);
		nrManual.setPrevAnnexHash(prev_annex_hash);
		nrManual.setBoosties(boosties);
		nrManual.setPriceLvl(price_lvl);
		nrManual.setSpawnerTxid(spawner_txid);
		nrManual.setConfirmed(confirmed);
		NeuronCache.addToNRS(nid, nrManual);		
	}


	////NEURON FACTORY
	public static void insertNewNeuron_at_VALIDATE(DSLContext ctx, 
		Long nid,
		Long anbl_id, 
		Long be,
		Long owned_by,
		Long sponsored_by,
		byte origin,
		byte ntype,	
		byte isActive,
		byte freeze,
		Long prev_annex_price,
		byte[]  prev_annex_hash,
		Long boosties,
		int price_lvl,
		Long spawner_txid,
		byte confirmed){

		// A height of -1 marks a row not yet placed at a block. insertHistoricFromExisting refuses
		// to copy such a row, and the update paths that check for a height above -1 skip the
		// history step for it.
		Integer height = -1;
		if(CDEBUG.canNeuroStream())
			CDEBUG.print3ColorWithPane(CDEBUG.instance.neuroStreamJTP,CDEBUG.WHITE, "insertNewNeuron_at_VALIDATE",CDEBUG.YELLOW, nid+" ("+NidUtils.getUnsignedString(nid)+")",CDEBUG.BLUE, "h="+height);

		// On a key conflict nothing is inserted and fetchAny returns null, which sends control to
		// the hand-built cache record below.
		NeuronsRecord NR = ctx.insertInto(NEURONS,
			NEURONS.NID,
			NEURONS.HEIGHT,
			NEURONS.ANBL_ID,
			NEURONS.BE,
				NEURONS.OWNED_BY,
				NEURONS.SPONSORED_BY,
			NEURONS.ORIGIN,
			NEURONS.NTYPE,
				NEURONS.LATEST,
				NEURONS.IS_ACTIVE,
				NEURONS.FREEZE,
				NEURONS.PREV_ANNEX_PRICE,
				NEURONS.PREV_ANNEX_HASH,
				NEURONS.BOOSTIES,
				NEURONS.PRICE_LVL,
				NEURONS.SPAWNER_TXID,
				NEURONS.CONFIRMED
				)
		.values(
			nid, 
			height, 
			anbl_id, 
			be, 
				owned_by, 
				sponsored_by,			

			origin,
			ntype,
				true, 
				isActive,
				freeze,
				prev_annex_price,
				prev_annex_hash,
				boosties,
				price_lvl,
				spawner_txid,
				confirmed
			)
		.onConflictDoNothing()
		.returning()
		.fetchAny();


		// Either way the cache gets a LATEST record holding the argument values; only the database
		// side can differ.
		if(NR!=null){
			NeuronCache.addToNRS(nid, NR);
		}else{
			makeManualNRForCache(
				nid, height,
				anbl_id, be, owned_by, sponsored_by,
				origin, ntype, true, isActive, freeze,
				prev_annex_price, prev_annex_hash, boosties, price_lvl, 
				spawner_txid, confirmed);
		}

		// Debug output only; it reports whether the database returned the inserted row.
		if(CDEBUG.canNeuroStream())
			if(NR!=null){
				CDEBUG.print3ColorWithPane(CDEBUG.instance.neuroStreamJTP,CDEBUG.WHITE, "insertNewNeuron_at_VALIDATE",CDEBUG.YELLOW, nid+" ("+NidUtils.getUnsignedString(nid)+")",CDEBUG.GREEN, "success");			
			}else{
				CDEBUG.print3ColorWithPane(CDEBUG.instance.neuroStreamJTP,CDEBUG.WHITE, "insertNewNeuron_at_VALIDATE",CDEBUG.YELLOW, nid+" ("+NidUtils.getUnsignedString(nid)+")",CDEBUG.GREEN, "fail");		
			}
	}

	/**
	 * Copies a record into a non-latest history row with every field unchanged, including its
	 * height and confirmed flag. Update methods call it before rewriting the LATEST row, so the
	 * old state stays stored at its old height. A record at height -1 is refused with a debug
	 * message, and a conflicting row leaves the existing row in place.
	 */
	public static void insertHistoricFromExisting(
		DSLContext ctx,
		NeuronsRecord nr){

		if(nr.getHeight()==-1){
			CDEBUG.printf(CDEBUG.RED,"who is doing this?");
			return;
		}		
		ctx.insertInto(NEURONS,
			NEURONS.NID,
			NEURONS.HEIGHT,
			NEURONS.ANBL_ID,
			NEURONS.BE,
				NEURONS.OWNED_BY,
				NEURONS.SPONSORED_BY,
			NEURONS.ORIGIN,
			NEURONS.NTYPE,
				NEURONS.LATEST,
				NEURONS.IS_ACTIVE,
				NEURONS.FREEZE,
				NEURONS.PREV_ANNEX_PRICE,
				NEURONS.PREV_ANNEX_HASH,
				NEURONS.BOOSTIES,
				NEURONS.PRICE_LVL,
				NEURONS.SPAWNER_TXID,
				NEURONS.CONFIRMED
				)
		.values(
			nr.getNid(),
			nr.getHeight(), 
			nr.getAnblId(), 
			nr.getBe(), 
			nr.getOwnedBy(), 
			nr.getSponsoredBy(), 
		
			nr.getOrigin(),
			nr.getNtype(),	
			false, 
			nr.getIsActive(),
			nr.getFreeze(),
			nr.getPrevAnnexPrice(),
			nr.getPrevAnnexHash(),
			nr.getBoosties(),
			nr.getPriceLvl(),
			nr.getSpawnerTxid(),
			nr.getConfirmed()
			)
		.onConflictDoNothing()
		.execute();
	}

	/**
	 * Inserts a LATEST row at the given height, always confirmed. It follows the same conflict and
	 * cache fallback rules as the VALIDATE insert.
	 */
	public static void insertNewNeuron_at_GRACE(int height, DSLContext ctx,
		Long nid,
		Long anbl_id, 
		Long be,
		Long owned_by,
		Long sponsored_by,
		byte origin,
		byte ntype,	
		byte isActive,
		byte freeze,
		Long prev_annex_price,
		byte[]  prev_annex_hash,
		Long boosties,
		int price_lvl,
		Long spawner_txid){
		NeuronsRecord NR = ctx.insertInto(NEURONS,
			NEURONS.NID,
			NEURONS.HEIGHT,
			NEURONS.ANBL_ID,
			NEURONS.BE,
				NEURONS.OWNED_BY,
				NEURONS.SPONSORED_BY,
			NEURONS.ORIGIN,
			NEURONS.NTYPE,
				NEURONS.LATEST,
				NEURONS.IS_ACTIVE,
				NEURONS.FREEZE,
				NEURONS.PREV_ANNEX_PRICE,
				NEURONS.PREV_ANNEX_HASH,
				NEURONS.BOOSTIES,
				NEURONS.PRICE_LVL,
				NEURONS.HEIGHT,
				NEURONS.SPAWNER_TXID,
				NEURONS.CONFIRMED
				)
		.values(
			nid, 
			height, 
			anbl_id, 
			be, 
				owned_by, 
				sponsored_by,			
			origin,
			ntype,
				true, 
				isActive,
				freeze,
				prev_annex_price,
				prev_annex_hash,
				boosties,
				price_lvl,
				height,
				spawner_txid,
				(byte)1
				)
		.onConflictDoNothing()
		.returning()
		.fetchAny();


		if(NR!=null){
			NeuronCache.addToNRS(nid, NR);
		}else{
			makeManualNRForCache(
				nid, height,
				anbl_id, be, owned_by, sponsored_by,
				origin, ntype, true, isActive, freeze,
				prev_annex_price, prev_annex_hash, boosties, price_lvl,
				spawner_txid, (byte)1);
		}

		if(CDEBUG.canNeuroStream())
			if(NR!=null){
				CDEBUG.print3ColorWithPane(CDEBUG.instance.neuroStreamJTP,CDEBUG.WHITE, "insertNewNeuron_at_GRACE",CDEBUG.YELLOW, nid+" ("+NidUtils.getUnsignedString(nid)+")",CDEBUG.GREEN, "GOOD");			
			}else{
				CDEBUG.print3ColorWithPane(CDEBUG.instance.neuroStreamJTP,CDEBUG.WHITE, "insertNewNeuron_at_GRACE",CDEBUG.YELLOW, nid+" ("+NidUtils.getUnsignedString(nid)+")",CDEBUG.RED, "BAD");		
			}
	}


	/**
	 * Inserts a LATEST row with a height and confirmed flag chosen by the caller. Otherwise it
	 * follows the same conflict and cache fallback path as the other inserts.
	 */
	public static void insertNewNeuron_FIXER(DSLContext ctx, 
		Long nid,
		Long anbl_id, 
		Long be,
		Long owned_by,
		Long sponsored_by,
		byte origin,
		byte ntype,	
		byte isActive,
		byte freeze,
		Long prev_annex_price,
		byte[]  prev_annex_hash,
		Long boosties,
		int price_lvl,
		int height,
		Long spawner_txid,
		byte confirmed){
		if(CDEBUG.canNeuroStream())
			CDEBUG.print3ColorWithPane(CDEBUG.instance.neuroStreamJTP,CDEBUG.WHITE, "insertNewNeuron_FIXER",CDEBUG.YELLOW, nid+" ("+NidUtils.getUnsignedString(nid)+")",CDEBUG.BLUE, "h="+height);
		NeuronsRecord NR = ctx.insertInto(NEURONS,
			NEURONS.NID,
			NEURONS.ANBL_ID,
			NEURONS.BE,
				NEURONS.OWNED_BY,
				NEURONS.SPONSORED_BY,
			NEURONS.ORIGIN,
			NEURONS.NTYPE,
				NEURONS.LATEST,
				NEURONS.IS_ACTIVE,
				NEURONS.FREEZE,
				NEURONS.PREV_ANNEX_PRICE,
				NEURONS.PREV_ANNEX_HASH,
				NEURONS.BOOSTIES,
				NEURONS.PRICE_LVL,
				NEURONS.HEIGHT,
				NEURONS.SPAWNER_TXID,
				NEURONS.CONFIRMED
				)
		.values(
			nid, 
			anbl_id, 
			be, 
				owned_by, 
				sponsored_by,			
			origin,
			ntype,
				true, 
				isActive,
				freeze,
				prev_annex_price,
				prev_annex_hash,
				boosties,
				price_lvl,
				height,
				spawner_txid,
				confirmed
				)
		.onConflictDoNothing()
		.returning()
		.fetchAny();


		if(NR!=null){
			NeuronCache.addToNRS(nid, NR);
		}else{
			makeManualNRForCache(
				nid, height,
				anbl_id, be, owned_by, sponsored_by,
				origin, ntype, true, isActive, freeze,
				prev_annex_price, prev_annex_hash, boosties, price_lvl,
				spawner_txid, confirmed);
		}
		if(CDEBUG.canNeuroStream())
			if(NR!=null){
				CDEBUG.print3ColorWithPane(CDEBUG.instance.neuroStreamJTP,CDEBUG.WHITE, "insertNewNeuron_FIXER",CDEBUG.YELLOW, nid+" ("+NidUtils.getUnsignedString(nid)+")",CDEBUG.GREEN, "GOOD");			
			}else{
				CDEBUG.print3ColorWithPane(CDEBUG.instance.neuroStreamJTP,CDEBUG.WHITE, "insertNewNeuron_FIXER",CDEBUG.YELLOW, nid+" ("+NidUtils.getUnsignedString(nid)+")",CDEBUG.RED, "BAD");		
			}
	}

	/**
	 * Registers a new miner nid. It creates a LATEST row at the current chain height with type 1
	 * and origin 1, active and unfrozen, whose be is the miner identity constant. It then adds a
	 * mining relon.
	 */
	public static void insertNewMinerIdentity(DSLContext ctx,
		Long new_miner_nid, int height){
		insertNewNeuron_GRACEFINAL(ctx, new_miner_nid, null,
			AnneConstants.NID_ID_MINER, null, null,
			(byte)1,(byte)1,(byte)1,(byte)0,
			(long)0, null, (long)0, 0,
			null);
	
		// The relon's transaction id is derived rather than taken from a transaction. It is seeded
		// from the nid text, a fixed tag and the height: nid 42 at height 7 gives the seed string
		// "42onboarding_miner_7".
		Long emu_txid =  NidUtils.getSeededLongFromString(new_miner_nid.toString()+"onboarding_miner_"+height);
		RelonHelper.insertMININGNodeRelon(height, null, emu_txid, new_miner_nid, (byte)1, AnneConstants.NID_INST, (byte)1, AnneConstants.NID_ID_MINER, null);
	}

	/**
	 * Variant that takes the anbl text instead of its id and resolves it here. Unlike the VALIDATE
	 * insert, it has no conflict clause and sends no confirmed value, and its cache fallback marks
	 * the record unconfirmed (0).
	 */
	public static void insertNewNeuron_at_VALIDATE_optimized(DSLContext ctx, 
		String anbl_name,
		Long nid,
		Long be,
		Long owned_by,
		Long sponsored_by,
		byte origin,
		byte ntype,	
		byte isActive,
		byte freeze,
		Long prev_annex_price,
		byte[]  prev_annex_hash,
		Long boosties,
		int price_lvl,
		Long spawner_txid){

		Long anbl_id = null;
		// A null or empty name leaves anbl_id null; otherwise the unique string id for this nid is
		// fetched or created.
		if(anbl_name!=null && anbl_name.length()>0){
			anbl_id = RelonUtils.makeOrGetUniqueAmblStrID(ctx, anbl_name, nid);
		}

		// Placeholder height with the same meaning as in the VALIDATE insert; it is logged only
		// while the block processor is live.
		Integer height = -1;
		if(ANNE.getBlockchainProcessor().isLive())
			NetworkParametersAnneBase.getInstance().scatLog("(insertNewNeuron_@_VALIDATE_optimized) nid "+nid+" ("+NidUtils.getUnsignedString(nid)+") (adding one) h="+height);

		NeuronsRecord NR = ctx.insertInto(NEURONS,
			NEURONS.NID,
			NEURONS.HEIGHT,
			NEURONS.ANBL_ID,
			NEURONS.BE,
				NEURONS.OWNED_BY,
				NEURONS.SPONSORED_BY,
			NEURONS.ORIGIN,
			NEURONS.NTYPE,
				NEURONS.LATEST,
				NEURONS.IS_ACTIVE,
				NEURONS.FREEZE,
				NEURONS.PREV_ANNEX_PRICE,
				NEURONS.PREV_ANNEX_HASH,
				NEURONS.BOOSTIES,
				NEURONS.PRICE_LVL,
				NEURONS.HEIGHT,
				NEURONS.SPAWNER_TXID
				)
		.values(
			nid, 
			height, 
			anbl_id, 
			be, 
				owned_by, 
				sponsored_by,			
			origin,
			ntype,
				true, 
				isActive,
				freeze,
				prev_annex_price,
				prev_annex_hash,
				boosties,
				price_lvl,
				height,
				spawner_txid
				)
		.returning()
		.fetchAny();


		if(NR!=null){
			NeuronCache.addToNRS(nid, NR);
		}else{
			makeManualNRForCache(
				nid, height,
				anbl_id, be, owned_by, sponsored_by,
				origin, ntype, true, isActive, freeze,
				prev_annex_price, prev_annex_hash, boosties, price_lvl, 
				spawner_txid, (byte)0);
		}
		if(CDEBUG.canNeuroStream())
			if(NR!=null){
				CDEBUG.print3ColorWithPane(CDEBUG.instance.neuroStreamJTP,CDEBUG.WHITE, "insertNewNeuron_@_VALIDATE_optimized",CDEBUG.YELLOW, nid+" ("+NidUtils.getUnsignedString(nid)+")",CDEBUG.GREEN, "GOOD");			
			}else{
				CDEBUG.print3ColorWithPane(CDEBUG.instance.neuroStreamJTP,CDEBUG.WHITE, "insertNewNeuron_@_VALIDATE_optimized",CDEBUG.YELLOW, nid+" ("+NidUtils.getUnsignedString(nid)+")",CDEBUG.RED, "BAD");		
			}
	}


	/**
	 * Inserts a confirmed LATEST row at the chain height read at call time. With no conflict
	 * clause, the cache fallback is reached only when the insert returns no row.
	 */
	public static void insertNewNeuron_GRACEFINAL(DSLContext ctx, 
		Long nid,									
		Long anbl_id, 
		Long be,
		Long owned_by,
		Long sponsored_by,
		byte origin,
		byte ntype,	
		byte isActive,
		byte freeze,
		Long prev_annex_price,
		byte[]  prev_annex_hash,
		Long boosties,
		int price_lvl,
		Long spawner_txid){


		Integer height = ANNE.getBlockchain().getHeight();

		NeuronsRecord NR = ctx.insertInto(NEURONS,
			NEURONS.NID,
			NEURONS.HEIGHT,
			NEURONS.ANBL_ID,
			NEURONS.BE,
				NEURONS.OWNED_BY,
				NEURONS.SPONSORED_BY,
			NEURONS.ORIGIN,
			NEURONS.NTYPE,
				NEURONS.LATEST,
				NEURONS.IS_ACTIVE,
				NEURONS.FREEZE,
				NEURONS.PREV_ANNEX_PRICE,
				NEURONS.PREV_ANNEX_HASH,
				NEURONS.BOOSTIES,
				NEURONS.PRICE_LVL,
				NEURONS.HEIGHT,
				NEURONS.SPAWNER_TXID,
				NEURONS.CONFIRMED
				)
		.values(
			nid, 
			height, 
			anbl_id, 
			be, 
				owned_by, 
				sponsored_by,			
			origin,
			ntype,
				true, 
				isActive,
				freeze,
				prev_annex_price,
				prev_annex_hash,
				boosties,
				price_lvl,
				height,
				spawner_txid,
				(byte)1
				)
		.returning()
		.fetchAny();


		if(NR!=null){
			NeuronCache.addToNRS(nid, NR);
		}else{
			makeManualNRForCache(
				nid, height,
				anbl_id, be, owned_by, sponsored_by,
				origin, ntype, true, isActive, freeze,
				prev_annex_price, prev_annex_hash, boosties, price_lvl, 
				spawner_txid, (byte)1);
		}
		if(CDEBUG.canNeuroStream())
			if(NR!=null){
				CDEBUG.print3ColorWithPane(CDEBUG.instance.neuroStreamJTP,CDEBUG.WHITE, "insertNewNeuron_GRaCEFINAL",CDEBUG.YELLOW, nid+" ("+NidUtils.getUnsignedString(nid)+")",CDEBUG.GREEN, "GOOD");			
			}else{
				CDEBUG.print3ColorWithPane(CDEBUG.instance.neuroStreamJTP,CDEBUG.WHITE, "insertNewNeuron_GRaCEFINAL",CDEBUG.YELLOW, nid+" ("+NidUtils.getUnsignedString(nid)+")",CDEBUG.RED, "BAD");		
			}
	}


	/**
	 * Inception insert in its own DSL context: a confirmed LATEST row at the current chain height
	 * with no spawner txid. It does not touch NeuronCache; after the insert it bumps the inception
	 * neuron counter by one.
	 */
	public static void insertNewNeuron_INCEPTION(
		Long nid,									
		Long anbl_id, 
		Long be,
		Long owned_by,
		Long sponsored_by,
		byte origin,
		byte ntype,	
		byte isActive,
		byte freeze,
		Long prev_annex_price,
		byte[]  prev_annex_hash,
		Long boosties,
		int price_lvl){

		Integer height = ANNE.getBlockchain().getHeight();

		Db.useDSLContext(ctx->{
			ctx.insertInto(NEURONS,
			NEURONS.NID,
			NEURONS.HEIGHT,
			NEURONS.ANBL_ID,
			NEURONS.BE,
				NEURONS.OWNED_BY,
				NEURONS.SPONSORED_BY,
			NEURONS.ORIGIN,
			NEURONS.NTYPE,
				NEURONS.LATEST,
				NEURONS.IS_ACTIVE,
				NEURONS.FREEZE,
				NEURONS.PREV_ANNEX_PRICE,
				NEURONS.PREV_ANNEX_HASH,
				NEURONS.BOOSTIES,
				NEURONS.PRICE_LVL,
				NEURONS.SPAWNER_TXID,
				NEURONS.CONFIRMED
				)
			.values(
				nid, 
				height, 
				anbl_id, 
				be, 
					owned_by, 
					sponsored_by,			
				origin,
				ntype,
					true, 
					isActive,
					freeze,
					prev_annex_price,
					prev_annex_hash,
					boosties,
					price_lvl,
					null,
					(byte)1)
			.execute();
		});

		NetworkParametersAnneBase.getInstance().inceptionHelper.uptickNeurons(1);
	}

	/**
	 * Writes the same row as the overload above on the caller's context, then adds an anblelon
	 * linking anbl_id to nid. anbl_id must be non-null because its long value is taken for the
	 * seed.
	 */
	public static void insertNewNeuron_INCEPTION(DSLContext ctx,
		Long nid,
		Long anbl_id, 
		Long be,
		Long owned_by,
		Long sponsored_by,
		byte origin,
		byte ntype,	
		byte isActive,
		byte freeze,
		Long prev_annex_price,
		byte[]  prev_annex_hash,
		Long boosties,
		int price_lvl){

		Integer height = ANNE.getBlockchain().getHeight();

		ctx.insertInto(NEURONS,
			NEURONS.NID,
			NEURONS.HEIGHT,
			NEURONS.ANBL_ID,
			NEURONS.BE,
				NEURONS.OWNED_BY,
				NEURONS.SPONSORED_BY,
			NEURONS.ORIGIN,
			NEURONS.NTYPE,
				NEURONS.LATEST,
				NEURONS.IS_ACTIVE,
				NEURONS.FREEZE,
				NEURONS.PREV_ANNEX_PRICE,
				NEURONS.PREV_ANNEX_HASH,
				NEURONS.BOOSTIES,
				NEURONS.PRICE_LVL,
				NEURONS.SPAWNER_TXID,
				NEURONS.CONFIRMED
				)
			.values(
				nid, 
				height, 
				anbl_id, 
				be, 
					owned_by, 
					sponsored_by,			
				origin,
				ntype,
					true, 
					isActive,
					freeze,
					prev_annex_price,
					prev_annex_hash,
					boosties,
					price_lvl,
					null,
					(byte)1)
			.execute();
			
			/////ANBLELON
		// seeded from the numeric sum of both ids
		Long atxid = NidUtils.getSeededLongFromString(anbl_id.longValue()+nid.longValue()+"");
		// The seed uses long addition, which wraps on overflow: ids 3 and 4 give the string "7",
		// and pairs with equal sums share a seed. A conflicting anblelon insert is ignored.
		ctx.insertInto(Anblelons.ANBLELONS,
			Anblelons.ANBLELONS.ANBLELONS_ID, 
			Anblelons.ANBLELONS.ANBL_ID,
			Anblelons.ANBLELONS.NID)
		.values(atxid, 
			anbl_id, 
			nid)
		.onConflictDoNothing()
		.execute();



		// The counter is bumped even when the anblelon insert was skipped by a conflict.
		NetworkParametersAnneBase.getInstance().inceptionHelper.uptickNeurons(1);
	}

	/**
	 * Same neuron row as the inception variant, on the caller's context, but with no anblelon, no
	 * cache update and no counter change.
	 */
	public static void insertNewNeuron_MANUAL(DSLContext ctx,
		Long nid,
		Long anbl_id, 
		Long be,
		Long owned_by,
		Long sponsored_by,
		byte origin,
		byte ntype,	
		byte isActive,
		byte freeze,
		Long prev_annex_price,
		byte[]  prev_annex_hash,
		Long boosties,
		int price_lvl){

		Integer height = ANNE.getBlockchain().getHeight();

		ctx.insertInto(NEURONS,
			NEURONS.NID,
			NEURONS.HEIGHT,
			NEURONS.ANBL_ID,
			NEURONS.BE,
				NEURONS.OWNED_BY,
				NEURONS.SPONSORED_BY,
			NEURONS.ORIGIN,
			NEURONS.NTYPE,
				NEURONS.LATEST,
				NEURONS.IS_ACTIVE,
				NEURONS.FREEZE,
				NEURONS.PREV_ANNEX_PRICE,
				NEURONS.PREV_ANNEX_HASH,
				NEURONS.BOOSTIES,
				NEURONS.PRICE_LVL,
				NEURONS.SPAWNER_TXID,
				NEURONS.CONFIRMED
				)
			.values(
				nid, 
				height, 
				anbl_id, 
				be, 
					owned_by, 
					sponsored_by,			
				origin,
				ntype,
					true, 
					isActive,
					freeze,
					prev_annex_price,
					prev_annex_hash,
					boosties,
					price_lvl,
					null,
					(byte)1)
			.execute();
	}

	///////UPDATE OWNED BY SPONSOR
	public static void updateOwnedByAndSponsor(DSLContext ctx, Long nid, Long owned_by_nid, Long sponsored_by_nid){
		// Moves ownership and sponsorship to new nids at the next block height and marks the row
		// confirmed. Nothing happens when the nid is not in the cache.
		NeuronsRecord currRec = NeuronCache.getNeuron(nid);

		List<Byte> kl = new ArrayList<Byte>();
		kl.add((byte)6);
		kl.add((byte)5);
		if(currRec!=null)
			Db.useDSLContext(ctx2->{
				// Next block height. It is 0 only when the chain height is -1, and that case
				// forces a history row. Example: a confirmed latest row at 10 with the chain at 20
				// gives 21 > 10, so the height-10 state is copied to history and the row moves to
				// 21. An unconfirmed row at 10 is overwritten in place.
				int neuronminfutureheight = ANNE.getBlockchain().getHeight()+1;
				if(currRec.getHeight().intValue()>-1)
					if(neuronminfutureheight==0 ||
						(neuronminfutureheight>currRec.getHeight().intValue() && 
							currRec.getConfirmed().equals((byte)1) )
									)
						insertHistoricFromExisting(ctx, currRec);

				// The update runs on the outer ctx for any cached record, whatever the history
				// step decided.
				NeuronsRecord nr = ctx.update(NEURONS)
	  				.set(NEURONS.HEIGHT, neuronminfutureheight)
					.set(NEURONS.OWNED_BY, owned_by_nid)
					.set(NEURONS.SPONSORED_BY, sponsored_by_nid)
					.set(NEURONS.CONFIRMED, (byte)1)
					.where(NEURONS.NID.eq(nid)).and(NEURONS.LATEST.eq(true))
					.returning()
					.fetchAny();

				if(nr!=null){
					NeuronCache.addToNRS(nid, nr);
				}else{
					currRec.setOwnedBy(owned_by_nid);
					currRec.setSponsoredBy(sponsored_by_nid);
					currRec.setConfirmed((byte)1);
					currRec.setHeight(neuronminfutureheight);
				}

			});
	}

	/**
	 * Marks a nid dead as of a block. Its BEM records are deleted first, then a necrosis relon
	 * referring to sysref_txid is written, and then the latest active row is either cleared in
	 * place or replaced. nuked_nid and sysref_txid must be non-null because both are turned into
	 * strings.
	 */
	public static void deactivateNID_GRACEFINAL(DSLContext ctx, Long nuked_nid, Long sysref_txid, int height){

		NetworkParametersAnneBase.getInstance().AL1Log("(deactivateN!D_GRACEFINAL) nuked_nid: "+nuked_nid.toString());

		///remove bems first
		RelonsNarrQueries.deleteBEMRecords(ctx, nuked_nid);

		List<Byte> kl = new ArrayList<Byte>();
		kl.add((byte)6);
		kl.add((byte)5);
		// Selects the LATEST active row; the descending height order makes the highest one win if
		// several match.
		SelectConditionStep<NeuronsRecord> request = ctx
			.selectFrom(NEURONS)
			.where(NEURONS.NID.eq(nuked_nid))
			.and(NEURONS.LATEST.eq(true).and(NEURONS.IS_ACTIVE.eq((byte)1)));

		NeuronsRecord currRec = request.orderBy(NEURONS.HEIGHT.desc())
			.fetchAny();

		// Derived transaction id for the necrosis relon, seeded from the system reference id and a
		// fixed tag.
		Long txid_emulated = NidUtils.getSeededLongFromString(sysref_txid.toString()+"necreason");
	
		RelonHelper.insertGRACENodeRelon_withSysRef(ctx,
			height, 
			txid_emulated, 
			nuked_nid, 
			(byte)0, 
			AnneConstants.NID_NECROSIS, 
			(byte)1, 
			nuked_nid, 
			null,
			sysref_txid,
			null);

		// Example: at height 50, a row at 40 is cleared in place. A row at 50, 0 or -1 instead
		// gets a fresh frozen row at the chain height, with price level -1 and zero boosties,
		// keeping only be, origin and ntype. With no active latest row the neuron is not changed,
		// but the relon is still written.
		if(currRec!=null){
			if(height>currRec.getHeight().intValue() && currRec.getHeight().intValue()>0)
				__NEURONS_setLatestToZeroNUKE(ctx, nuked_nid, 
					currRec.getHeight());
			else{
				byte active = (byte)1;
				insertNewNeuron_GRACEFINAL(ctx, 
				nuked_nid,
				null,
				currRec.getBe(),
				null,
				null,
				currRec.getOrigin(),
				currRec.getNtype(),
				active,
				(byte)1,
				(long)0,
				null,
				(long)0,
				-1,
				null);
			}
		}
	}

	///////UPDATE OWNED BY SPONSOR
	public static void updateOwnedByAndSponsorAndFreeze(DSLContext ctx, Long nid, Long owned_by_nid, Long sponsored_by_nid){
		// Sets the new owner and sponsor, freezes the row and moves it to the next block height.
		// The cache entry is removed before the record is read.
		NeuronCache.nukeEntry(nid);
		List<Byte> kl = new ArrayList<Byte>();
		kl.add((byte)6);
		kl.add((byte)5);

		NeuronsRecord currRec = NeuronCache.getNeuron(nid);
		if(currRec!=null){
			int neuronminfutureheight = ANNE.getBlockchain().getHeight()+1;
			// Only the history insert depends on these checks; the update below runs for any
			// cached record. Because of the confirmed check, an unconfirmed row is overwritten
			// without history.
			if(currRec.getHeight().intValue()>-1)
				if(neuronminfutureheight>currRec.getHeight().intValue()&& 
					currRec.getConfirmed().equals((byte)1) )
						insertHistoricFromExisting(ctx, currRec);

				NeuronsRecord nr = ctx.update(NEURONS)
					.set(NEURONS.OWNED_BY, owned_by_nid)
					.set(NEURONS.SPONSORED_BY, sponsored_by_nid)
					.set(NEURONS.FREEZE, (byte)1)
					.set(NEURONS.HEIGHT, neuronminfutureheight)
					.where(NEURONS.NID.eq(nid)).and(NEURONS.LATEST.eq(true))
					.returning()
					.fetchAny();

    			if(nr!=null)
        			NeuronCache.addToNRS(nid, nr);
				else{
       				 currRec.setHeight(neuronminfutureheight);
       				 currRec.setOwnedBy(owned_by_nid);
       				 currRec.setSponsoredBy(sponsored_by_nid);
       				 currRec.setFreeze((byte)1);
    			}
    		}
	}

	/**
	 * Changes the neuron's anbl id to the one found or made for text and moves the row to the next
	 * block height. It returns without effect on a null context, null text, a null id from the
	 * lookup, or an uncached nid.
	 */
	public static void updateNeuronText(DSLContext ctx, Long nid, String text){
		if(ctx==null)
			return;
		if(text==null)
			return;
		if(ANNE.getBlockchainProcessor().isLive())
			logger.info("(updateNeur0nText) nid {} text {}", nid, text);

		Long new_anbl_nid = RelonUtils.makeOrGetUniqueAmblStrID(ctx,text, nid); 
		if(new_anbl_nid==null)
			return;
	
		NeuronsRecord currRec = NeuronCache.getNeuron(nid);		
		if(currRec!=null){
			int neuronminfutureheight = ANNE.getBlockchain().getHeight()+1;

			// History rule: the row must be placed (height above -1), below the next block height
			// and confirmed.
			if(currRec.getHeight().intValue()>-1)
				if(neuronminfutureheight>currRec.getHeight().intValue()
					&& 
					currRec.getConfirmed().equals((byte)1) 
					
				)								
					insertHistoricFromExisting(ctx, currRec);
					
			

			NeuronsRecord nr = ctx.update(NEURONS)
				.set(NEURONS.ANBL_ID, new_anbl_nid)
				.set(NEURONS.HEIGHT, neuronminfutureheight)
				.where(NEURONS.NID.eq(nid)).and(NEURONS.LATEST.eq(true))
				.returning()
				.fetchAny();

    		if(nr!=null)
        		NeuronCache.addToNRS(nid, nr);
			else{
				currRec.setAnblId(new_anbl_nid);
				currRec.setHeight(neuronminfutureheight);
			}
		}
	}

	/**
	 * Grace variant that uses the caller's height instead of the next block height and has no
	 * confirmed check. A placed row is copied to history when it sits at 0 or below height.
	 * Example: a row at 30 with height 31 gets a history copy and moves to 31; with height 30 it
	 * is just overwritten.
	 */
	public static void updateNeuronTextGrace(DSLContext ctx, Long nid, String text, int height){
		if(ctx==null)
			return;
		if(text==null)
			return;
		if(ANNE.getBlockchainProcessor().isLive())
			logger.info("(updateNeuronTextGrace) nid {} text {}", nid, text);

		// The id is unboxed into a long, so the lookup must return a value here.
		long new_anbl_nid = RelonUtils.makeOrGetUniqueAmblStrID(ctx,text, nid); 
		NeuronsRecord currRec = NeuronCache.getNeuron(nid);
		if(currRec!=null){
			if(currRec.getHeight().intValue()>-1)
				if(currRec.getHeight().intValue()==0 ||
					(height>currRec.getHeight().intValue())
				)
					insertHistoricFromExisting(ctx, currRec);

			NeuronsRecord nr = ctx.update(NEURONS)
				.set(NEURONS.ANBL_ID,new_anbl_nid)
				.set(NEURONS.HEIGHT, height)
				.where(NEURONS.NID.eq(nid)).and(NEURONS.LATEST.eq(true))
				.returning()
				.fetchAny();

    		if(nr!=null)
       			NeuronCache.addToNRS(nid, nr);
			else{
				currRec.setAnblId(new_anbl_nid);
				currRec.setHeight(height);				
			}
		}
	}

	/**
	 * Sets be to parent_nid and moves the row to one past the chain height. It uses the same
	 * history rule as the owner update, except that a row at height 0 is always copied.
	 */
	public static void updateNeuronBeGRACE(DSLContext ctx, Long nid, long parent_nid, int height){
		NeuronsRecord currRec = NeuronCache.getNeuron(nid);		
		if(currRec!=null){
			int neuronminfutureheight = ANNE.getBlockchain().getHeight()+1;
				if(currRec.getHeight().intValue()>-1)
					if(currRec.getHeight().intValue()==0 ||
						(neuronminfutureheight>currRec.getHeight().intValue() && 
							currRec.getConfirmed().equals((byte)1) )
									)
						insertHistoricFromExisting(ctx, currRec);				
				NeuronsRecord nr = ctx.update(NEURONS)
					.set(NEURONS.BE, parent_nid)
					.set(NEURONS.HEIGHT,neuronminfutureheight)
					.where(NEURONS.NID.eq(nid)).and(NEURONS.LATEST.eq(true))
					.returning()
					.fetchAny();
    			if(nr!=null)
        			NeuronCache.addToNRS(nid, nr);
				else{					
					currRec.setBe(parent_nid);
					currRec.setHeight(neuronminfutureheight);
				}
		}
	}

	
	/**
	 * Records an annex: sets the new sponsor, previous hash and previous price, raises the price
	 * level by one and stamps the row with the current chain height. It returns the new level, or
	 * 0 when no record is found. Example: level 2 becomes 3, and 3 is returned.
	 */
	public static int documentAnnexChange(DSLContext ctx, 
		Long nid, 
		long prev_annex_price, 
		String lastHash, 
		Long newSponsor){
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		NeuronsRecord currRec = NeuronCache.getNeuron(nid, true);
		Integer new_price_lvl = 0;
		if(currRec!=null){

			new_price_lvl = currRec.getPriceLvl()+1;	
			npab.AL1Log(
						"documentAnn3xChange:"+nid+" new sponsor:"+newSponsor+" NEW LEVEL:"+new_price_lvl);
			int mining_height = ANNE.getBlockchain().getHeight();									

			// There is no -1 check here; a row at -1 that reaches insertHistoricFromExisting is
			// refused there.
			if(currRec.getHeight().intValue()==0 ||
				(mining_height>currRec.getHeight().intValue() && 
					currRec.getConfirmed().equals((byte)1) ))
					insertHistoricFromExisting(ctx, currRec);

			// A null hash clears the stored hash; otherwise the hex string is parsed into bytes.
			byte[] fullhash = null;
			if(lastHash!=null)
				fullhash = Convert.parseHexString(lastHash);

			// Boosties reset to 0 unless the boosties_rollover fix is active at the current
			// height. In that case the stored total carries over, and a stored null counts as 0.
			Long boosties = (long)0;
			if(ForkFixes.isFix(ANNE.getHeight(), ForkFixes.boosties_rollover))
				if(currRec.getBoosties()!=null)
					boosties = (long)currRec.getBoosties();
			// Only the LATEST row changes; history rows keep their old sponsor, price and level.
			NeuronsRecord nr = ctx.update(NEURONS)
					.set(NEURONS.SPONSORED_BY, newSponsor)
					.set(NEURONS.PREV_ANNEX_HASH, fullhash)
					.set(NEURONS.PREV_ANNEX_PRICE, prev_annex_price)
					.set(NEURONS.PRICE_LVL, (int)new_price_lvl)
					.set(NEURONS.BOOSTIES, boosties )
					.set(NEURONS.HEIGHT, mining_height)
					.where(NEURONS.NID.eq(nid)).and(NEURONS.LATEST.eq(true))
					.returning()
					.fetchAny();

    		if(nr!=null)
        		NeuronCache.addToNRS(nid, nr);
			else{				
				currRec.setSponsoredBy(newSponsor);
				currRec.setPrevAnnexHash(fullhash);
				currRec.setPrevAnnexPrice(prev_annex_price);
				currRec.setPriceLvl((int)new_price_lvl);
				currRec.setBoosties(boosties);
				currRec.setHeight(mining_height);
			}
		}
		return new_price_lvl;
	}

	/**
	 * Adds boosties to the stored total and moves the row to the next block height. The nid must
	 * be in the cache, because its record is used without a null check.
	 */
	public static void incrimentBoosties(DSLContext ctx, long nid, long boosties){
		NeuronsRecord currRec = NeuronCache.getNeuron(nid, true);

		int neuronminfutureheight = ANNE.getBlockchain().getHeight()+1;
		Long newBoosties = (long)0;
		// History row is written only when the current latest row is at height 0, or is confirmed
		// and lies below the next block height. Otherwise the latest row is updated in place. In
		// both cases the delta is added onto the stored total. Example: stored 5, delta 3,
		// confirmed at height 10, chain at 20 gives 8 in the new row; the same call on an
		// unconfirmed row also gives 8.
		if(currRec.getHeight().intValue()==0 ||
			(neuronminfutureheight>currRec.getHeight().intValue() && 
				currRec.getConfirmed().equals((byte)1) )
				){
			if (currRec.getBoosties() != null)
				newBoosties = (long)currRec.getBoosties() + boosties;
			
			insertHistoricFromExisting(ctx, currRec);
		}else{
			newBoosties = (currRec.getBoosties() != null ? (long)currRec.getBoosties() : (long)0) + boosties;
		}
		NeuronsRecord NR_UPDATED = ctx.update(NEURONS)
			.set(NEURONS.BOOSTIES, newBoosties)
			.set(NEURONS.HEIGHT, neuronminfutureheight)
			.where(NEURONS.NID.eq(nid)).and(NEURONS.LATEST.eq(true))
			.returning()
			.fetchAny();

    	if(NR_UPDATED!=null)
        	NeuronCache.addToNRS(nid, NR_UPDATED);
		else{				
			currRec.setBoosties(newBoosties);					
			currRec.setHeight(neuronminfutureheight);
		}

	}

	/**
	 * Public entry point for necrosis; it passes its arguments on unchanged.
	 */
	public static void NECROSIS_NEURON(
		DSLContext ctx, Long nid_to_nuke, Long all_but_txid,int height){
        __NECROSIS_NEURON(ctx, nid_to_nuke, all_but_txid,height);
	}
	/**
	 * Steps run in order. The cache entry is dropped, and every relon naming the nid as from, reln
	 * or to_a is deleted except the one carrying all_but_txid. The row is then deactivated, which
	 * writes a new necrosis relon after the delete so that relon survives. Finally the nid's
	 * anblelons are removed.
	 */
	private static void __NECROSIS_NEURON(
		DSLContext ctx, Long nid_to_nuke, Long all_but_txid, int height){

		NeuronCache.nukeEntry(nid_to_nuke);

		NetworkParametersAnneBase.getInstance().AL1Log("_NECROSIS_NEURON nuking all outs from "+nid_to_nuke);
		ctx.delete(Relons.RELONS)
		        .where(
		        	Relons.RELONS.FROM_NID.eq(nid_to_nuke)
		        	.or(Relons.RELONS.RELN.eq(nid_to_nuke))
		        	.or(Relons.RELONS.TO_A.eq(nid_to_nuke)))
			.and(Relons.RELONS.TRANSACTION_ID.notEqual(all_but_txid))
		        .execute();
		
   		deactivateNID_GRACEFINAL(ctx, nid_to_nuke, all_but_txid,height);

		//// Make sure not Anblized
		deleteAnyAnblelon(ctx, nid_to_nuke);

	}

	/**
	 * Removes every anblelon that points at the nid, whatever its anbl id.
	 */
	public static void deleteAnyAnblelon(DSLContext ctx, Long nid_of_deleted){
	        ctx.delete(Anblelons.ANBLELONS)
			.where(Anblelons.ANBLELONS.NID.eq(nid_of_deleted))
            .execute();		

	}

	/**
	 * Sets be and ntype at the next block height, then deletes the nid's BEM records in both
	 * branches.
	 */
	public static void updateNeuronBe_at_VALIDATE(DSLContext ctx, Long nid, long parent_nid, byte ntype){
		NeuronsRecord currRec = NeuronCache.getNeuron(nid);
		
		int neuronminfutureheight = ANNE.getBlockchain().getHeight()+1;
		// History is considered only for a cached record; the update itself runs either way.
		if(currRec!=null)
			if(currRec.getHeight().intValue()>-1)
				if(currRec.getHeight().intValue()==0 || 
					(neuronminfutureheight>currRec.getHeight().intValue() && 
						currRec.getConfirmed().equals((byte)1) )
						)
					insertHistoricFromExisting(ctx, currRec);

		NeuronsRecord nr = ctx.update(NEURONS)
			.set(NEURONS.BE, parent_nid)
			.set(NEURONS.NTYPE, ntype)
			.set(NEURONS.HEIGHT, neuronminfutureheight)
			.where(NEURONS.NID.eq(nid)).and(NEURONS.LATEST.eq(true))
			.returning()
			.fetchAny();

		if(nr!=null){
       			NeuronCache.addToNRS(nid, nr);
			RelonsNarrQueries.deleteBEMRecords(ctx, nid);
		}else{	
			currRec.setBe(parent_nid);
			currRec.setNtype(ntype);
			currRec.setHeight(neuronminfutureheight);
			RelonsNarrQueries.deleteBEMRecords(ctx, nid);
		}
	}

	/**
	 * Sets the freeze value at the current chain height, not the next one. A placed row gets a
	 * history copy when it is at 0 or below the current height, with no confirmed check; a row
	 * already at the current height is overwritten in place.
	 */
	public static void freezeNid(
		DSLContext ctx, Long nid, Byte freezeStatus){
		NeuronsRecord currRec = NeuronCache.getNeuron(nid);

		int height_now = ANNE.getBlockchain().getHeight();

		if(currRec!=null){
			if(currRec.getHeight().intValue()>-1)
				if(currRec.getHeight().intValue() == 0 ||
					height_now>currRec.getHeight().intValue() 
								)
					insertHistoricFromExisting(ctx, currRec);


			NeuronsRecord nr = ctx.update(NEURONS)
				.set(NEURONS.FREEZE, freezeStatus)
				.set(NEURONS.HEIGHT, height_now)
				.where(NEURONS.NID.eq(nid)).and(NEURONS.LATEST.eq(true))
	        	.returning()
				.fetchAny();

			if(nr!=null)
        		NeuronCache.addToNRS(nid, nr);
			else{
				currRec.setFreeze(freezeStatus);
				currRec.setHeight(height_now);
			}
		}
	}


	/**
	 * Same write as freezeNid, with the caller passing the unfreeze value. It skips the -1 check,
	 * but insertHistoricFromExisting refuses rows at -1 anyway, so the outcome matches.
	 */
	public static void unfreezeNid(
		DSLContext ctx, Long nid, Byte freezeStatus){

		NeuronsRecord currRec = NeuronCache.getNeuron(nid);
		int height_now = ANNE.getBlockchain().getHeight();

		if(currRec!=null){
			if(currRec.getHeight().intValue() == 0 ||
					height_now>currRec.getHeight().intValue() 
								)
					insertHistoricFromExisting(ctx, currRec);

			NeuronsRecord nr = ctx.update(NEURONS)
				.set(NEURONS.FREEZE, freezeStatus)
				.set(NEURONS.HEIGHT, height_now)
				.where(NEURONS.NID.eq(nid)).and(NEURONS.LATEST.eq(true))
	        	.returning() 
	        	.fetchAny();

			if(nr!=null)
        		NeuronCache.addToNRS(nid, nr);
			else{
				currRec.setFreeze(freezeStatus);
				currRec.setHeight(height_now);
			}
		}
	}

	

	/**
	 * Pages through NAPLEX rows sponsored by sponsor_nid whose be is in the class list that
	 * BEMCHASE returns for class_nid. Offset and limit apply with no explicit order.
	 */
	public static Collection<NaplexRecord> getNAPLEXClass(
		Long sponsor_nid,
		Long class_nid,
		int limit,
		int offset
		){
		logger.info(" getting naplex sp "+
				sponsor_nid+" class nid:"+class_nid + " limit:"+limit+" offset:"+offset);
		return Db.useDSLContext(ctx -> {						
			List<Long> class_nids = BEMCHASE.getOrMakeBEM_SOLO(ctx, class_nid, true);			
			return ctx.selectFrom(Naplex.NAPLEX)
					.where(Naplex.NAPLEX.SPONSORED_BY.eq(sponsor_nid))
					.and(Naplex.NAPLEX.BE.in(class_nids))					
					.limit(limit).offset(offset)
					.fetch();
			});								
	}

	/**
	 * Returns up to count NAPLEX rows with a positive price level, highest first; rows at level 0
	 * or below never appear.
	 */
	public static Collection<NaplexRecord> getTopXAnnexByLevel(
		int count){
		return Db.useDSLContext(ctx -> {	
			return ctx.selectFrom(Naplex.NAPLEX)
				.where(Naplex.NAPLEX.PRICE_LVL.gt(0))
				.orderBy(Naplex.NAPLEX.PRICE_LVL.desc())
				.limit(count)
				.fetch();
		});
	}

	/**
	 * Returns one NAPLEX row for the nid, or null when none matches; if several match, fetchAny
	 * returns any one of them.
	 */
	public static NaplexRecord getAPLEX_neuron(DSLContext ctx, Long nid){
		

		SelectConditionStep<NaplexRecord> request = ctx.selectFrom(Naplex.NAPLEX)
			.where(Naplex.NAPLEX.NID.eq(nid));

		return request.fetchAny();
	}

	/**
	 * Same lookup as above, run in its own DSL context.
	 */
	public static NaplexRecord getAPLEX_neuron(Long nid){
		NaplexRecord dbRecord = null;

		dbRecord = Db.useDSLContext(ctx -> {

			SelectConditionStep<NaplexRecord> request = ctx.selectFrom(Naplex.NAPLEX)
			.where(Naplex.NAPLEX.NID.eq(nid));

			return request.fetchAny();
		});
	
		return dbRecord;
	}

	/**
	 * Maps nid to anbl string for every NAPLEX row of the given be that is owned by the NID_ANNE
	 * constant; the map is empty when nothing matches.
	 */
	public static HashMap<Long, String> getAllTextOfClass(Long nidMimetype){

				Collection<NaplexRecord>  dbRecords = Db.useDSLContext(ctx -> {

				return ctx.selectFrom(Naplex.NAPLEX)
					.where(Naplex.NAPLEX.BE.eq(nidMimetype))
				 	.and(Naplex.NAPLEX.OWNED_BY.eq(AnneConstants.NID_ANNE))
					.fetch();
				});

			HashMap<Long, String> nidtextmap = new HashMap<>();
			// A nid seen twice keeps the string from the last row read.
			for(NaplexRecord nr : dbRecords){
				nidtextmap.put(nr.getNid(),nr.getAnblstr());
			}

			return nidtextmap;
	}


}
