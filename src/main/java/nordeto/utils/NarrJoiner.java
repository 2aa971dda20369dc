package nordeto.utils;

import nordeto.db.tables.records.NarrRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Joins result collections of narr rows.
 */
public class NarrJoiner {

	/**
	 * The rows of a followed by those of b, each relon (transaction id) once; rows without a
	 * relon (a neuron with no relons) are all kept.
	 */
	public static Collection<NarrRecord> joinCollection(Collection<NarrRecord> a, Collection<NarrRecord> b) {
		// Keeps a's order then b's, so when a relon is in both collections the row from a is the
		// one kept.
		ArrayList<NarrRecord> joined = new ArrayList<NarrRecord>(a.size() + b.size());
		Set<Long> seen = new HashSet<Long>();
		for (Collection<NarrRecord> part : java.util.List.of(a, b)) {
			for (NarrRecord r : part) {
				Long txid = r.getTransactionId();
				// A null relon is never added to seen, so every row without one is kept; a
				// repeated relon keeps only its first row.
				if (txid != null && !seen.add(txid)) continue;
				joined.add(r);
			}
		}
		return joined;
	}
}
