/*
 * Describes one referenced entry by nid: its text, what it is (be nid and text), its sponsor,
 * owner, polity, constituent-of, extra is-links, lowercased aliases, and whether it lives in the
 * local-only data space. Setters fill it in piecemeal after construction. getDisambigText builds a
 * bracketed label that tells apart entries sharing a name, and textMatch does a case-insensitive
 * substring search over the name and aliases.
 */
package nordeto.AnnePeerStream;

import nordeto.ALEXANNDRIA.AnneFilesLibrary;
import nordeto.gui.RelonDataEntry;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.utils.AnneConstants;

import java.util.ArrayList;

public class ReferenceEntry {

	protected Long nid = null;
	protected String name = null;
	protected Long be_nid = null;
	protected String beText = null;
	protected String sponsorText = null;
	protected Long sponsoredBy = null;
	protected Long ownedBy = null;
	protected String ownedByText  = null;
	protected Long polity = null;
	protected ArrayList<String> akas = null;
	protected ArrayList<Long> alt_bes = null;
	protected Long constituent_of = null;
	protected RelonDataEntry.DATA_SPACE space = null;


	public ReferenceEntry(Long nid, RelonDataEntry.DATA_SPACE space) {
		this.nid = nid;
		this.space = space;
	}

	/**
	 * beText is looked up once here through AnneFilesLibrary; a later setBe changes be_nid but
	 * leaves beText as it was.
	 */
	public ReferenceEntry(Long nid, String name, Long beNid, Long sponsorNid, RelonDataEntry.DATA_SPACE space) {
		this.nid = nid;
		this.name = name;
		this.be_nid = beNid;
		this.sponsoredBy = sponsorNid;
		if (beNid != null) {
			this.be_nid = beNid;
			this.beText = AnneFilesLibrary.getTextStatic(beNid);
		}
		this.space = space;
	}

	public void setOwnedBy(Long ownedByNid) {
		ownedBy = ownedByNid;
	}
	 
	/**
	 * The first result is cached in ownedByText: NID_ANNE gives "ANNE", our own nid gives "mine",
	 * and anything else gives "someone else". A null owner returns "" without caching. Once a
	 * label is cached, a later setOwnedBy does not change it.
	 */
	public String getOwnedByName() {
		if (ownedBy == null) return "";
		if (ownedByText != null) return ownedByText;
		if (ownedBy.equals(AnneConstants.NID_ANNE)) {
			ownedByText = "ANNE";
			return ownedByText;
		}
		if (NetworkParametersAnneBase.getInstance().isSelf(ownedBy)) {
			ownedByText = "mine";
			return ownedByText;
		}
		ownedByText = "someone else";
		return ownedByText;
	}

	/**
	 * A null nid reads as 0L, just as getText turns a null name into "".
	 */
	public Long getNid() {
		if (nid == null) return 0L;
		return nid;
	}

	public String getText() {
		if (name == null) return "";
		return name;
	}

	/** The name: NeuronQuickPicker's editable box shows a chosen entry, and searches, by it. */
	@Override
	public String toString() {
		return getText();
	}

	public String getDisambigText() {
		String str = "";
		if (name != "") str = name;
		str += " [";
		// For a location, polity takes priority over constituent_of, which takes priority over the
		// first alt_be. For example, name X with polity P yields "X [ LOCATION  (text of P) OWNER:
		// mine ]". Non-locations show " BE: " plus beText instead.
		if (be_nid != null && be_nid.equals(AnneConstants.NID_LOCATION)) {
			str += " LOCATION ";
			if (polity != null) {
				str += " (" + AnneFilesLibrary.getTextStatic(polity) + ")";
			} else if (constituent_of != null) {
				str += "in " + AnneFilesLibrary.getTextStatic(constituent_of);
			} else if (alt_bes != null && alt_bes.size() > 0) {
				str += " " + AnneFilesLibrary.getTextStatic(alt_bes.get(0));
			} 

		} else if (beText != null) {
			str += " BE: " + beText;
		}
		str += " OWNER: " + getOwnedByName();
		str += " ]";
		return str;
	}

	public void setPolity(Long nid) {
		polity = nid;
	}

	/**
	 * The relation picks the slot: polity, constituent_of, or an append to alt_bes for NID_IS when
	 * the nid is not already there. Other relations are ignored, and reln must be non-null.
	 */
	public void setAltBe(Long reln, Long nid) {
		if (reln.equals(AnneConstants.NID_POLITY)) {
			setPolity(nid);
		} else if (reln.equals(AnneConstants.NID_CONSTITUENT_OF)) {
			constituent_of = nid;
		} else if (reln.equals(AnneConstants.NID_IS)) {
			if (alt_bes == null) {
				alt_bes = new ArrayList<Long>(); 
				alt_bes.add(nid);
				return;
			}
			if (alt_bes.indexOf(nid) == -1) {
				alt_bes.add(nid);
			}
		}
	}

	/**
	 * Aliases are stored lowercased and duplicates are skipped, which lets textMatch compare them
	 * directly; aka must be non-null.
	 */
	public void addAlias(String aka) {
		if (akas == null) akas = new ArrayList<String>();
		if (akas.indexOf(aka.toLowerCase()) == -1) {
			akas.add(aka.toLowerCase());
		}
	}

	/**
	 * Only LOCAL_ONLY counts as local; every other space, null included, is reported as "anne" by
	 * getSpaceText.
	 */
	public Boolean isLocal() {
		if (this.space == RelonDataEntry.DATA_SPACE.LOCAL_ONLY) return true;
		return false;
	}

	public String getSpaceText() {
		if (this.space == RelonDataEntry.DATA_SPACE.LOCAL_ONLY) {
			return "local";
		}
		return "anne";
	}

	public void setBe(Long be_nid) {
		this.be_nid = be_nid;
	}

	public void setSponsoredBy(Long sponsoredByNid) {
		sponsoredBy = sponsoredByNid;
	}

	public void setName(String text) {
		this.name = text;
	}

	/**
	 * The query is lowercased and looked for as a substring, first in the lowercased name and then
	 * in each stored alias; e.g. "ORB" matches the name "Sorbet". A null name or null query gives
	 * false.
	 */
	public Boolean textMatch(String text) {
		if (name == null) return false;
		if (text == null) return false;
		String lower = text.toLowerCase();
		if (name.toLowerCase().indexOf(lower) != -1) return true;
		if (akas == null) return false;
		if (akas.size() == 0) return false;
		for (int i = 0; i < akas.size(); i++) {
			if (akas.get(i).contains(lower)) return true;
		}
		return false;
		
	}

	
}
