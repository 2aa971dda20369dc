package nordeto.ANNEOTC;

import nordeto.ANNE;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.utils.C_k40093465;
import nordeto.utils.C_l37324541;
import nordeto.utils.F_t54617531;

public class C_K12140840 {

	public static Long NID_AOTC_OFFER_RATIO = C_k40093465.getSignedLong("-3012505361598478896");
	public static Long NID_AOTC_AOE_MIN_CONFS = C_k40093465.getSignedLong("4155277395628963224");
	public static Long NID_AOTC_AOE_PROOF_CLAIM_TXID = C_k40093465.getSignedLong("2145149483845271181");
	public static Long NID_AOTC_EXPIRES_AT_BLOCK = C_k40093465.getSignedLong("-5959473043826939909");
	public static Long NID_AOTC_CHECK_FOR_PROOF_AT_BLOCK = C_k40093465.getSignedLong("");
	public static Long NID_AOTC_DEAL_CONFIRMATION_ATTEMPTS = C_k40093465.getSignedLong("");



	public static Long NID_AOTC_STATUS = C_k40093465.getSignedLong("4261674630665023029");
	public static Long NID_AOTC_ACCEPT_OFFER = C_k40093465.getSignedLong("544261471173748306");
	public static Long NID_AOTC_ADD_MORE_ANNIES = C_k40093465.getSignedLong("3264924394224294240");
	public static Long NID_AOTC_CANCEL_REMAINING_OFFER = C_k40093465.getSignedLong("7602339069885369437");
	public static Long NID_AOTC_STATUS_EXPIRED = C_k40093465.getSignedLong("-2082913972503011727");
	public static Long NID_AOTC_STATUS_UNAVAILBLE = C_k40093465.getSignedLong("5306800249283367445");
	public static Long NID_AOTC_STATUS_AVAILBLE = C_k40093465.getSignedLong("-8358439003790859404");

	public static Long NID_AOTC_REFUNDED =  C_k40093465.getSignedLong("4851529986163372083");
	public static Long NID_AOTC_DEAL_CONFIRMED =  C_k40093465.getSignedLong("");

	public static Long NID_AOTC_OFFER_FUNDED = C_k40093465.getSignedLong("11041597442973652535");


	/**
	 * Amounts are held in integer base units: one BCH is 100000000 units, so 0.5 BCH is stored as
	 * 50000000.
	 */
	public static Long NQT_BCH = 100000000L;
	/**
	 * One ANNE is 100 units, so 12.34 ANNE is stored as 1234.
	 */
	public static Long NQT_ANNE = 100L;

	// Accepts only keyless-origin neurons belonging to the ANNE OTC; registers an expire trigger for valid offers
	public static Boolean freezeHandler(NeuronsRecord neuron, Long txid, Long from_nid, Long annies){

		// Only neurons whose be value equals the ANNE OTC id are handled here; any other returns
		// false before parsing.
		if(neuron.getBe().longValue() != C_l37324541.NID_ANNE_OTC.longValue()){
			return false;

		}
		if(!C_l37324541.isKeylessOrigin(neuron.getOrigin())){
				
			return false;
		}




		// The offer is built from the sending neuron's id, not from the receiving neuron.
		AOTC aotc = new AOTC(from_nid);

		aotc.validateAndSetDefaultRelons(txid, annies);

		Integer h = ANNE.getBlockchain().getHeight();

		// The trigger is registered only when the expiry block is positive and still ahead of the
		// current height, so an offer already at or past its expiry gets no trigger but may still
		// return true.
		if (aotc.bVALID && aotc.aotc_expire_at_block.intValue() > 0 && aotc.aotc_expire_at_block.intValue() > h.intValue()){

			F_t54617531.addAOTCExpireTrigger(txid, aotc.aotc_nid, aotc.aotc_expire_at_block);


		}

		return aotc.bVALID;

	}

}
