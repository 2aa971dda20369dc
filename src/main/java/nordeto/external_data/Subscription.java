package nordeto.external_data;

import java.util.ArrayList;

/**
 * Holds one named subscription for a connection, with an optional nid filter list and an optional
 * required annode mode.
 */
public class Subscription {
	
	    private String subscription = null;

		public String getSub() {
			return subscription;
		}

	    private ArrayList<Long>nids_to_filter_for = null;
	    public Integer annode_mode_must_be = null;
	    
		public Subscription(String sub) {
			this.subscription = sub;
		}

		/**
		 * This replaces any existing list with one that holds only the given nid.
		 */
		public void setNidFilter(Long nid_to_filter_for)
		{
			this.nids_to_filter_for = new ArrayList<Long>();
			this.nids_to_filter_for.add(nid_to_filter_for);
		}
		
		/**
		 * The list must already exist through setNidFilter, or this throws a NullPointerException.
		 */
		public void addFilterNid(Long nid_to_filter_for)
		{	
			if(nids_to_filter_for.indexOf(nid_to_filter_for) == -1) nids_to_filter_for.add(nid_to_filter_for);
		}
		
		// Restricts this subscription to a single annode mode.
		public void  setAnnodeMode(Integer annode_mode)
		{
			annode_mode_must_be = annode_mode;
		}
		
		// True when no mode is required or the given mode matches the required one
		public Boolean valideMode(Integer mode) {
			if(annode_mode_must_be==null) return true;
					if(mode.equals(annode_mode_must_be)) return true;
			return false;
		}
		
}
