/*
 * Holds the result of comparing our nid/text pairs with a peer's in three lists: pairs only we
 * have, pairs only they have, and pairs with the same nid but different text. Setters replace each
 * list wholesale, and the report is read back as counts, as newline-joined text for display, or as
 * nid lists. total_nid_diff is refreshed only by calcTotalNidDiff, so call that after the setters.
 */
package nordeto.AnnePeerStream;

import java.util.ArrayList;

public class NidMismatchReport {
	/**
	 * Pairs we have that the peer lacks; the getters read each NidPair's nid and name.
	 */
	ArrayList<NidPair> they_are_missing = new ArrayList<NidPair>();
	/**
	 * Pairs the peer has that we lack; the getters read nid2 and name2.
	 */
	ArrayList<NidPair> they_have_we_dont = new ArrayList<NidPair>();
	/**
	 * Pairs with the same nid on both sides but different text; they are shown as name vs name2,
	 * with the nid taken from nid2.
	 */
	ArrayList<NidPair> same_nid_diff_text = new ArrayList<NidPair>();
	int matches = 0;
	public int total_nid_diff = 0;
	public int last_good_height = 0;

	public void calcTotalNidDiff() {
		// Adds the three list sizes; e.g. 2 missing, 1 extra and 3 differing give 6.
		this.total_nid_diff = this.they_are_missing.size() + this.they_have_we_dont.size() +
		this.same_nid_diff_text.size();
	}

	public Boolean mismatchedNids() {
		if (this.they_are_missing.size() > 0 || this.they_have_we_dont.size() > 0 ||
			this.same_nid_diff_text.size() > 0) return true;
		return false;
	}

	public int getTheyHaveWeDontCount() {
		return this.they_have_we_dont.size();
	}

    public String getStrListTHWD() {
    
    	ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < this.they_have_we_dont.size(); i++) {
    		Long nid = this.they_have_we_dont.get(i).nid2;
    		String name = this.they_have_we_dont.get(i).name2;
    		list.add("text: " + name + "  nid: " + nid);
        } 
        // A trailing newline is appended, so an empty list yields just "\n".
        return String.join("\n", list) + "\n";
    	
	}

	public ArrayList<Long> getArrayListTHWD() {
		ArrayList<Long> thwd = new ArrayList<Long>();
		for (int i = 0; i < this.they_have_we_dont.size(); i++) {
    		Long nid = this.they_have_we_dont.get(i).nid2;
			thwd.add(nid);
        }
        return thwd;
    	
	}

	public int getWeHaveTheyDontCount() {
		return this.they_are_missing.size();
	}


    public String getStrListWHTD() {
    
    	ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < this.they_are_missing.size(); i++) {
    		Long nid = this.they_are_missing.get(i).nid;
    		String name = this.they_are_missing.get(i).name;
    		list.add("text: " + name + "  nid: " + nid);
        } 
        return String.join("\n", list) + "\n";
    	
	}


    public String getStrListSNDF() {

    	ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < this.same_nid_diff_text.size(); i++) {
    		Long nid1 = this.same_nid_diff_text.get(i).nid2;
    		String name1 = this.same_nid_diff_text.get(i).name;
    		String name2 = this.same_nid_diff_text.get(i).name2;
    		list.add(   "nid: " + nid1 + " text: " + name1 +
    				 " vs "    + name2);
        } 
        return String.join("\n", list) + "\n";

	}

	public ArrayList<Long> getArrayListWHTD() {
		ArrayList<Long> whtd = new ArrayList<Long>();
		for (int i = 0; i < this.they_are_missing.size(); i++) {
    		Long nid = this.they_are_missing.get(i).nid;
			whtd.add(nid);
        }
        return whtd;
    	
	}

	/**
	 * Always the opposite of mismatchedNids: true only when all three lists are empty.
	 */
	public Boolean isFullMatch() {
		if (this.they_are_missing.size() == 0 && this.they_have_we_dont.size() == 0 &&
			this.same_nid_diff_text.size() == 0) return true;
		return false;
	}


	/**
	 * Each setter stores the caller's list reference, so later changes the caller makes to that
	 * list show up in the report.
	 */
	public void setTheyAreMissing(ArrayList<NidPair> they_are_missing) {
		this.they_are_missing = they_are_missing;
	}

	/**
	 * Fills they_have_we_dont, the list behind the THWD getters.
	 */
	public void setYouAreMissing(ArrayList<NidPair> they_have_we_dont) {
		this.they_have_we_dont = they_have_we_dont;
	}

	public void setSameNidDiffText(ArrayList<NidPair> same_nid_diff_text) {
		this.same_nid_diff_text = same_nid_diff_text;
	}






}
