/*
 * Defines NID constants for ANNE OTC offers and a handler that decides whether a frozen neuron is
 * a valid OTC offer. The handler rejects neurons that are not addressed to the OTC NID or are not
 * of keyless origin. It then builds an AOTC for the sender and validates the txid and amount. A
 * valid offer whose expiry block is still ahead of the chain height also gets an expire trigger
 * keyed by its txid.
 */
package nordeto.ANNEOTC;

import nordeto.ANNE;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.BlockTriggers;

public class AotcUtils {

	public static Long NID_AOTC_OFFER_RATIO = NidUtils.getSignedLong("-3012505361598478896");
	public static Long NID_AOTC_AOE_MIN_CONFS = NidUtils.getSignedLong("4155277395628963224");
	public static Long NID_AOTC_AOE_PROOF_CLAIM_TXID = NidUtils.getSignedLong("2145149483845271181");
	public static Long NID_AOTC_EXPIRES_AT_BLOCK = NidUtils.getSignedLong("-5959473043826939909");
	public static Long NID_AOTC_CHECK_FOR_PROOF_AT_BLOCK = NidUtils.getSignedLong("");
	public static Long NID_AOTC_DEAL_CONFIRMATION_ATTEMPTS = NidUtils.getSignedLong("");



	public static Long NID_AOTC_STATUS = NidUtils.getSignedLong("4261674630665023029");
	public static Long NID_AOTC_ACCEPT_OFFER = NidUtils.getSignedLong("544261471173748306");
	public static Long NID_AOTC_ADD_MORE_ANNIES = NidUtils.getSignedLong("3264924394224294240");
	public static Long NID_AOTC_CANCEL_REMAINING_OFFER = NidUtils.getSignedLong("7602339069885369437");
	public static Long NID_AOTC_STATUS_EXPIRED = NidUtils.getSignedLong("-2082913972503011727");
	public static Long NID_AOTC_STATUS_UNAVAILBLE = NidUtils.getSignedLong("5306800249283367445");
	public static Long NID_AOTC_STATUS_AVAILBLE = NidUtils.getSignedLong("-8358439003790859404");

	public static Long NID_AOTC_REFUNDED =  NidUtils.getSignedLong("4851529986163372083");
	public static Long NID_AOTC_DEAL_CONFIRMED =  NidUtils.getSignedLong("");

	public static Long NID_AOTC_OFFER_FUNDED = NidUtils.getSignedLong("11041597442973652535");


	/**
	 * These are fixed integer multipliers: for example, 2 at the NQT_BCH scale is 200000000, and
	 * at the NQT_ANNE scale it is 200.
	 */
	public static Long NQT_BCH = 100000000L;
	public static Long NQT_ANNE = 100L;

	// Accepts only keyless-origin neurons belonging to the ANNE OTC; registers an expire trigger for valid offers
	public static Boolean freezeHandler(NeuronsRecord neuron, Long txid, Long from_nid, Long annies){

		// Comparing longValue() avoids comparing the Long references by identity.
		if(neuron.getBe().longValue() != AnneConstants.NID_ANNE_OTC.longValue()){
			return false;

		}
		if(!AnneConstants.isKeylessOrigin(neuron.getOrigin())){
				
			return false;
		}




		AOTC aotc = new AOTC(from_nid);

		aotc.validateAndSetDefaultRelons(txid, annies);

		Integer h = ANNE.getBlockchain().getHeight();

		// The expiry must be positive and strictly above the current height: at height 1000, an
		// expiry of 1000 registers nothing, while 1001 does.
		if (aotc.bVALID && aotc.aotc_expire_at_block.intValue() > 0 && aotc.aotc_expire_at_block.intValue() > h.intValue()){

			BlockTriggers.addAOTCExpireTrigger(txid, aotc.aotc_nid, aotc.aotc_expire_at_block);


		}

		// Validity is returned even when no trigger was added, for example for a valid offer whose
		// expiry is 0.
		return aotc.bVALID;

	}

}
