package nordeto.utils;

import static nordeto.db.tables.Narr.NARR;
import static nordeto.db.tables.Neurons.NEURONS;
import static nordeto.db.tables.Relons.RELONS;

import nordeto.ANNE;
import nordeto.db.tables.records.Collab2Record;
import nordeto.db.tables.records.NarrRecord;
import nordeto.net.NetworkParametersAnneBase;

import qualelix.db.sql.Db;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;

import org.jooq.DSLContext;

/**
 * Carries out approved neuron merges. An approved merge request gets a block trigger two blocks
 * after its approval; when that block is processed the merge is reconciled again at the approval
 * height and, if it still holds, the absorbed neuron's relons (all but its own BE relons) and the
 * relons pointing at it move to the survivor, the APLEX
 * tallies are joined, the annex price held for the absorbed neuron's sponsor is paid out, a
 * NID_MERGED_WITH relon from the absorbed neuron to the survivor documents the merge, and the
 * survivor is unfrozen. The absorbed neuron stays frozen. Also answers the merge recon queries.
 */
public class MergeUtils {

	/**
	 * Sets the block trigger that executes the merge request merge_req_txid two blocks from now.
	 */
	public static void setMergeTrigger(DSLContext ctx, Long txid, Long merge_req_txid) {
		// Two blocks past the current height, e.g. at height 500 the trigger fires at block 502.
		int at_block = ANNE.getHeight() + 2;
		// The seed joins both txids as text, e.g. txids 12 and 34 give "mergetrig1234".
		Long txid_emulated = NidUtils.getSeededLongFromString("mergetrig" + txid + merge_req_txid);
		RelonHelper.insertNodeRelonWithSysRef(ctx, txid, txid_emulated, AnneConstants.NID_ANNE_BLOCK_TRIGGER,
				(byte) 120, AnneConstants.NID_MERGE_NEURON, (byte) 2, merge_req_txid, null, Long.valueOf(at_block));
		NetworkParametersAnneBase.getInstance().AL1Log("(setMergeTrigger) merge request " + merge_req_txid + " executes at block " + at_block);
	}

	/**
	 * Executes the merge of request merge_req_txid, reconciled at recon_height, in block h.
	 */
	public static void executeTheMerge(Long trigger_txid, Long merge_req_txid, int recon_height, int h) {
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		Db.useDSLContext(ctx -> {
			// The trigger is removed first, so it is spent even when the request is gone or the
			// merge fails below.
			BlockTriggers.removeTriggerByTXID(ctx, trigger_txid);

			Collab2Record req = CollabUtils.getCollabByTXID(ctx, merge_req_txid);
			if (req == null) {
				npab.AL1Log("(executeTheMerge) no merge request " + merge_req_txid);
				return;
			}
			Long nid1 = req.getFromNid();
			Long nid2 = req.getToA();
			MergeAnalysis MA = new MergeAnalysis(nid1, nid2);
			// A non-empty results string means a check already failed, so the recon only runs on a
			// clean analysis.
			if (MA.results.length() == 0) {
				MA.genMergeRecon(recon_height, false, AnnexUtils.ANNEXCHG.ANNEX_VIA_MERGE_GRACE);
			}
			if (MA.results.length() > 0) {
				npab.AL1Log("(executeTheMerge) merge " + merge_req_txid + " failed at h=" + h + ": " + MA.results);
				// On failure both neurons are unfrozen, so neither stays locked by the refused
				// merge.
				NeuronUtils.unfreezeNid(ctx, nid1, (byte) 0);
				NeuronUtils.unfreezeNid(ctx, nid2, (byte) 0);
				return;
			}

			Long survivor = MA.survivor_nid;
			Long absorbed = MA.absorbed_nid;

			AplexUtils.mergeNeurons(ctx, survivor, MA.getAbsorbed(), MA.getAbsorbedNR());

			// the absorbed neuron keeps its own BE relons (name, inst, class); its other relons move
			ctx.update(RELONS).set(RELONS.FROM_NID, survivor)
					.where(RELONS.FROM_NID.eq(absorbed)).and(RELONS.TYPE.ne(AnneConstants.TYPE_BE)).execute();
			// Only relons whose target is a neuron are repointed; to_a under any other to_type is
			// left as is.
			ctx.update(RELONS).set(RELONS.TO_A, survivor)
					.where(RELONS.TO_A.eq(absorbed)).and(RELONS.TO_TYPE.eq(AnneConstants.TO_TYPE_ANNE)).execute();

			// A level of 0 or less leaves the survivor's price unchanged; only its LATEST row is
			// set.
			if (MA.future_price_lvl > 0) {
				ctx.update(NEURONS).set(NEURONS.PRICE_LVL, MA.future_price_lvl)
						.where(NEURONS.NID.eq(survivor)).and(NEURONS.LATEST.eq(true)).execute();
			}

			// the annex price paid with the approval is held by NID_MERGED_WITH until now
			Long absorbed_sponsor = MA.getAbsorbedNR() == null ? null : MA.getAbsorbedNR().getSponsoredBy();
			// Without a sponsor or a bump nothing is paid, and the held amount stays with
			// NID_MERGED_WITH.
			if (MA.annex_bump > 0 && absorbed_sponsor != null) {
				RewardTransferUtils.doToSideAndFromSide(h, AnneConstants.NID_MERGED_WITH, absorbed_sponsor,
						MA.annex_bump, merge_req_txid, merge_req_txid, AnneConstants.NID_MERGED_WITH);
			}

			Long docu_txid = NidUtils.getSeededLongFromString("merged" + merge_req_txid);
			// Written after the relons move, so the move cannot carry this relon over to the
			// survivor.
			RelonHelper.insertNodeRelonWithSysRef(ctx, merge_req_txid, docu_txid, absorbed, (byte) 0,
					AnneConstants.NID_MERGED_WITH, (byte) 1, survivor, null, merge_req_txid);

			NeuronUtils.unfreezeNid(ctx, survivor, (byte) 0);
			// Caches are cleared after the writes; the whole relon cache goes because relons of
			// other neurons pointing at the absorbed one changed too.
			NeuronCache.nukeEntry(survivor);
			NeuronCache.nukeEntry(absorbed);
			RelonCache.nukeEntireCache();

			npab.AL1Log("(executeTheMerge) " + NidUtils.getUnsignedString(absorbed) + " merged into "
					+ NidUtils.getUnsignedString(survivor) + " at h=" + h);
		});
	}

	/**
	 * The merge relons a neuron is part of, as absorbed (from) or as survivor (to).
	 */
	public static Collection<NarrRecord> getMergedWith(Long nid) {
		// Oldest first, by height.
		return Db.useDSLContext(ctx -> {
			return ctx.selectFrom(NARR)
					.where(NARR.RELN.eq(AnneConstants.NID_MERGED_WITH))
					.and(NARR.FROM_NID.eq(nid).or(NARR.TO_A.eq(nid)))
					.orderBy(NARR.HEIGHT)
					.fetch();
		});
	}

	/** the recon of the merge requested by txid, at the current height */
	public static JsonElement processMergeReconByTXID(Long txid) {
		Collab2Record req = CollabUtils.getCollabByTXID(txid);
		if (req == null) {
			JsonObject jo = new JsonObject();
			jo.addProperty("results", "no merge request with this txid");
			return jo;
		}
		return processMergeReconByNids(req.getFromNid(), req.getToA());
	}

	/** the recon of a merge of nid1 and nid2 at the current height */
	public static JsonElement processMergeReconByNids(Long nid1, Long nid2) {
		MergeAnalysis MA = new MergeAnalysis(nid1, nid2);
		if (MA.results.length() == 0) {
			// Unlike executeTheMerge, this passes 0 as recon height and the API annex change kind.
			MA.genMergeRecon(0, false, AnnexUtils.ANNEXCHG.ANNEX_VIA_MERGE_API);
		}
		JsonObject jo = new JsonObject();
		jo.addProperty("nid1", NidUtils.getUnsignedString(nid1));
		jo.addProperty("nid2", NidUtils.getUnsignedString(nid2));
		jo.addProperty("results", MA.results);
		// ok is true exactly when results is empty.
		jo.addProperty("ok", MA.results.length() == 0);
		jo.addProperty("recon_height", MA.recon_height);
		jo.addProperty("survivor_nid", NidUtils.getUnsignedString(MA.survivor_nid));
		jo.addProperty("absorbed_nid", NidUtils.getUnsignedString(MA.absorbed_nid));
		jo.addProperty("nid1_score", MA.total_nid1_score);
		jo.addProperty("nid2_score", MA.total_nid2_score);
		jo.addProperty("nid1_relon_cnt", MA.nid1_relon_cnt);
		jo.addProperty("nid2_relon_cnt", MA.nid2_relon_cnt);
		jo.addProperty("nid1_age", MA.nid1_age);
		jo.addProperty("nid2_age", MA.nid2_age);
		jo.addProperty("nid1_pending_collabs", MA.nid1_pending_collabs);
		jo.addProperty("nid2_pending_collabs", MA.nid2_pending_collabs);
		jo.addProperty("annex_bump", MA.annex_bump);
		jo.addProperty("future_price_lvl", MA.future_price_lvl);
		jo.addProperty("would_require_admin_override", MA.bWOULD_REQUIRE_ADMIN_OVERRIDE);
		jo.addProperty("has_circular_refs", MA.bHAS_CIRCULAR_REFS);
		return jo;
	}
}
