package nordeto.utils;

import static nordeto.db.tables.Relons.RELONS;

import qualelix.db.sql.Db;

/**
 * The first checks on a merge request, made before the merge is reconciled.
 */
public class MergeAudit {

	/**
	 * "" when both nids are given, differ, and neither neuron has already been absorbed by an
	 * earlier merge (an absorbed neuron keeps a NID_MERGED_WITH relon to its survivor); otherwise
	 * the reason.
	 */
	public static String auditMergeRequest_min(MergeAnalysis MA) {
		// Checks run in this order and the first failure is returned.
		if (MA.nid1 == null || MA.nid2 == null) {
			return "both neurons of a merge must be given.";
		}
		if (MA.nid1.equals(MA.nid2)) {
			return "cannot merge the same neuron into itself.";
		}
		for (Long nid : new Long[] { MA.nid1, MA.nid2 }) {
			// One count per nid; any NID_MERGED_WITH relon from it counts, whatever its target.
			Integer absorbed = Db.useDSLContext(ctx -> {
				return ctx.fetchCount(RELONS, RELONS.FROM_NID.eq(nid).and(RELONS.RELN.eq(AnneConstants.NID_MERGED_WITH)));
			});
			if (absorbed > 0) {
				return "neuron " + NidUtils.getUnsignedString(nid) + " was already merged into another neuron.";
			}
		}
		// Success is the empty string, not null.
		return "";
	}
}
