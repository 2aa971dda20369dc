/*
 * Records a relon from a primary nid to a SAFU nid with relation AnneConstants.NID_SAFUID. Its
 * txid comes from hashing joined decimal strings with getSeededLongFromString.
 */
package nordeto.utils;

import qualelix.db.sql.Db;

public class SafuRelons {
	
	/**
	 * The seed joins the two nids' signed decimal text, so 12 and 345 give "12345". The insert
	 * goes through NeuronRelonUtils without a caller context.
	 */
	public static void makeSAFU_preload(Long primary_nid, Long safu_nid) {
		// the emulated txid is derived deterministically from the two nids
  		String txidseed = primary_nid.toString() + safu_nid.toString();
  		Long txid_emulated = NidUtils.getSeededLongFromString(txidseed);
  		NeuronRelonUtils.insertStandardRelonPreload(txid_emulated, primary_nid, (byte)0, AnneConstants.NID_SAFUID, safu_nid);
	}
	
	/**
	 * Adds the real txid to the seed, so each transaction gets its own emulated txid. Both txids
	 * go to RelonHelper inside one Db.useDSLContext call.
	 */
	public static void makeSAFU_runtime(Long txid, Long primary_nid, Long safu_nid) {
  		String txidseed = txid.toString() + primary_nid.toString() + safu_nid.toString();
  		Long txid_emulated = NidUtils.getSeededLongFromString(txidseed);
  		Db.useDSLContext
  		(ctx -> {
  			RelonHelper.insertNodeRelonWithSysRef
				(ctx, txid, txid_emulated, primary_nid, (byte)0, AnneConstants.NID_SAFUID, (byte)1, safu_nid, null, txid);
  		});
	}

}
