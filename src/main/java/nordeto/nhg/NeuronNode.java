package nordeto.nhg;

import nordeto.db.tables.Narr;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.utils.RelonQueries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds a neuron id with its outgoing records, its "be" parent and owner, and optionally a chain
 * of extra "be" ids whose records are also collected.
 */
public class NeuronNode {
	public Long nid = null;
	public Boolean bCHASEPARENTOUTS = false;
	public NeuronsRecord nr = null;
	public Long owner_nid = null;
	public Long be_nid = null;
	public List<Long> be_nids = null; //BEM Line
	public List<NarrRecord> outs = null;
	public String name = null;
	
	private static final Logger logger = LoggerFactory.getLogger(NeuronNode.class);
	
	public NeuronNode(Long nid,Long parent_nid) {
		this.nid = nid;
		this.be_nid = parent_nid;
	}
	public NeuronNode(Long nid) {
		this.nid = nid;
	}
	/**
	 * Loads all outs of nid and passes them to loadOutsAndPopulate
	 */
	public void getLoadAndPopulate() {
		Collection<NarrRecord> allouts = RelonQueries.getAllOuts(nid);
		
		loadOutsAndPopulate(allouts);
	}
	
	
	
	/**
	 * <p>Gives you the NarrRecord from the outs with that relation
	 * @param reln_nid
	 * @return
	 */
	public NarrRecord getOutWith(Long reln_nid) {
		// Throws if outs is null, so call a load method first. Returns the first match only.
		for (int r=0;r<outs.size();r++) {
			NarrRecord rel = outs.get(r);
			if (rel.getReln().longValue() == reln_nid.longValue()) {
				return rel;
			}
		}
		return null;
	}
	
	/**
	 * <p>Gives you a List of NarrRecords from the outs with that relation
	 * @param reln_nid
	 * @return
	 */
	public List<NarrRecord> getOutsWith(Long reln_nid) {
		List<NarrRecord> outs2 = new ArrayList<NarrRecord>();
		for (int r=0;r<outs.size();r++) {
			NarrRecord rel = outs.get(r);
			if (rel.getReln().longValue() == reln_nid.longValue()) {
				outs2.add(rel);
			}
		}
		return outs2;
	}
	/**
	 * Populates this.outs, and be_nid, owner_nid and name when they are still null
	 * @param allouts
	 */
	public void loadOutsAndPopulate(Collection<NarrRecord> allouts) {
		if (nid == null) {
			return; //nothing to do
		}
		// Replaces any previous outs rather than appending to them.
		outs = new ArrayList<NarrRecord>();
		Long from_nid = null;
		for (NarrRecord r : allouts) {
			from_nid = r.getFromNid();
			if (from_nid.longValue() == nid.longValue()) {
				outs.add(r);
				// The first matching record wins for be_nid, owner and name, and later records
				// never overwrite them.
				if (be_nid == null) {
					be_nid = r.getBe();
				}
				if (owner_nid == null) {
					owner_nid = r.getOwnedBy();
				}
				if (name == null && r.getText() != null) {
					name = r.getText();
				}
				continue;
			}
			// Throws NullPointerException when be_nid is still null and the first records come
			// from some other node.
			if (from_nid.longValue() == be_nid.longValue()) {
				outs.add(r);
				continue;
			}
			if (be_nids != null) {
				// be_nids holds Long, and indexOf on the boxed long compares by value with equals.
				if (be_nids.indexOf(from_nid.longValue()) != -1) {
					outs.add(r);
				}
			}
			
		}
	}
	/**
	 * Populates this.outs with the records from nid, be_nid or any of be_nids
	 * @param allouts
	 */
	public void loadOuts(Collection<NarrRecord> allouts) {
		// Unlike loadOutsAndPopulate, this needs some be target and checks be_nid for null before
		// comparing.
		if (nid == null || (be_nid == null && be_nids == null)) {
			return; //nothing to do
		}
		outs = new ArrayList<NarrRecord>();
		Long from_nid = null;
		for (NarrRecord r : allouts) {
			from_nid = r.get(Narr.NARR.FROM_NID);
			if (from_nid.longValue() == nid.longValue()) {
				outs.add(r);
				continue;
			}
			if (be_nid != null && from_nid.longValue() == be_nid.longValue()) {
				outs.add(r);
				continue;
			}
			if (be_nids != null) {
				if (be_nids.indexOf(from_nid.longValue()) != -1) {
					outs.add(r);
				}
			}
			
		}
	}
	
	/**
	 * Only the first node whose be_nid matches gets the list, and that list is shared by
	 * reference, not copied.
	 */
	public static void setBemLine(List<NeuronNode> nObjs,Long be_nid,List<Long> bes) {
		for (int q=0;q<nObjs.size();q++) {
			NeuronNode qn = nObjs.get(q);
			// Throws if any node examined before the match has a null be_nid.
			if (qn.be_nid.longValue() == be_nid.longValue()) {
				qn.be_nids = bes;
				return;
			}
			logger.trace("(setBemLine) " + qn.be_nid +" != " + be_nid );
		}
		logger.debug("bemline NOT marked as be_nid " + be_nid + " was not found");
	}
}
