package nordeto.utils;

import java.util.ArrayList;

/**
 * The rights one user holds over one asset neuron, as Governor reads them from the asset's
 * delegation relons: andy (collab admin) rights, hanai-in rights, and the relns delegated to the
 * user one by one.
 */
public class GovernorRights {
	public long asset_nid = 0L;
	public long user_nid = 0L;
	public Boolean isAndy = false;
	public Boolean isHanai = false;
	public ArrayList<Long> delegatable_relns = new ArrayList<Long>();

	public GovernorRights(long asset_nid, long user_nid) {
		this.asset_nid = asset_nid;
		this.user_nid = user_nid;
	}

	/**
	 * Null and repeated relns are skipped, so each reln is listed once.
	 */
	public void addDelgatableReln(Long reln_nid) {
		if (reln_nid != null && !delegatable_relns.contains(reln_nid)) {
			delegatable_relns.add(reln_nid);
		}
	}

	/**
	 * Null is never delegatable.
	 */
	public Boolean hasDelegatableReln(Long reln_nid) {
		return reln_nid != null && delegatable_relns.contains(reln_nid);
	}
}
