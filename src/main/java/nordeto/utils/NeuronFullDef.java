package nordeto.utils;

import nordeto.db.tables.records.NarrRecord;
import nordeto.neurons.BEMCHASE;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The full definition of a neuron: its own relons of the asked types, followed by those its
 * classes up the BE line give it, each relon once, as stored at or below a height.
 */
public class NeuronFullDef {

	public static Collection<NarrRecord> getFullDef(Long nid, Byte[] types, Integer height, List<Byte> typeList) {
		ArrayList<NarrRecord> def = new ArrayList<NarrRecord>();
		ArrayList<Long> seen = new ArrayList<Long>();
		Collection<NarrRecord> own = RelonQueries.getAllOuts(nid, types, height);
		if (own != null) {
			for (NarrRecord r : own) {
				// Own rows are kept in query order; rows with a null relon are never skipped, and
				// adding null to seen is harmless because branch rows without a relon are dropped
				// anyway.
				if (r.getTransactionId() != null && seen.contains(r.getTransactionId())) continue;
				seen.add(r.getTransactionId());
				def.add(r);
			}
		}
		List<Long> start = new ArrayList<Long>();
		start.add(nid);
		List<Long> existing = new ArrayList<Long>();
		existing.add(nid);
		Collection<NarrRecord> branch = BEMCHASE.chaseBranch(start, types, height, existing);
		if (branch != null) {
			for (NarrRecord r : branch) {
				// A branch row is kept only if it has an unseen relon, a type in typeList and a
				// height at or below height; a row with no height passes the height check.
				if (r.getTransactionId() == null || seen.contains(r.getTransactionId())) continue;
				if (r.getType() == null || !typeList.contains(r.getType())) continue;
				if (r.getHeight() != null && r.getHeight() > height) continue;
				seen.add(r.getTransactionId());
				def.add(r);
			}
		}
		return def;
	}
}
