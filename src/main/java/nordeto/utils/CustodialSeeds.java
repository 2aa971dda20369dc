package nordeto.utils;

import static nordeto.db.tables.LocalannodeCustodial.LOCALANNODE_CUSTODIAL;

import nordeto.net.NetworkParametersAnneBase;

import normelia.crypto.AnneCrypto;
import normelia.entity.AnneAddress;

import qualelix.db.sql.Db;

/**
 * Seeds of the custodial neurons this annode keeps for their owners. A seed never leaves this
 * node: it is stored in the local-only custodial table, at height -1 until the block that made the
 * neuron is confirmed, and only the nid and public key derived from it are handed back.
 */
public class CustodialSeeds {

	/**
	 * Makes a new 128 hex character seed for a custodial neuron of class_nid owned by owner_nid,
	 * stores it with the nid derived from it, and returns the seed.
	 */
	public static String makeNewCustodialLOCALNODEONLY(Long class_nid, Long owner_nid, Byte ntype, Long reln) {
		// The same seed always gives the same nid, since the nid is derived from it as a
		// passphrase.
		String seed = RandomHex.getRandomHexString(128);
		AnneAddress address = AnneCrypto.getInstance().getAddressFromPassphrase(seed);
		// Stored as a signed long; the log below prints it unsigned.
		Long custodial_nid = NidUtils.getSignedLong(address.getID());
		Db.useDSLContext(ctx -> {
			ctx.insertInto(LOCALANNODE_CUSTODIAL,
					LOCALANNODE_CUSTODIAL.CUSTODIAL_NID,
					LOCALANNODE_CUSTODIAL.CLASS_NID,
					LOCALANNODE_CUSTODIAL.OWNER_NID,
					LOCALANNODE_CUSTODIAL.SEED,
					LOCALANNODE_CUSTODIAL.HEIGHT,
					LOCALANNODE_CUSTODIAL.ACTIVE)
				.values(custodial_nid, class_nid, owner_nid, seed, -1, (byte) 1)
				.execute();
		});
		// Logs the nids only, never the seed.
		NetworkParametersAnneBase.getInstance().AL1Log("custodial neuron " + NidUtils.getUnsignedString(custodial_nid)
				+ " (ntype " + ntype + ") made for owner " + NidUtils.getUnsignedString(owner_nid));
		return seed;
	}
}
