/*
 * Caches search results as ReferenceEntry objects keyed by from-id and records every search string
 * in lowercase. Rows come from two record sources, tagged with the ANNE or the LOCAL_ONLY data
 * space. The first row seen for an id creates the entry, and later rows for that id fill in or
 * overwrite its fields. Both process methods end by filtering the whole cache by text, so results
 * can include entries cached by earlier searches.
 */
package nordeto.gui;

import nordeto.AnnePeerStream.ReferenceEntry;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.RelonsThisAnnodeOnlyRecord;
import nordeto.net.NetworkParametersAnne;
import nordeto.utils.AnneConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class TempNeuronsHolder {
    /**
     * The list and the map hold the same entries: the list keeps insertion order for results, and
     * the map gives lookup by from-id. Add to both together.
     */
    public ArrayList<ReferenceEntry> neurons = new ArrayList<>();
    public HashMap<Long, ReferenceEntry> ndms = new HashMap<>();
    /**
     * Stored lowercased; the same string can appear more than once.
     */
    public ArrayList<String> search_strs = new ArrayList<>();

    /**
     * Only the argument is lowercased here, so after "cAT" has been processed, hasSearchStr("Cat")
     * returns true.
     */
    public Boolean hasSearchStr(String t) {
        if (search_strs.indexOf(t.toLowerCase()) != -1) {
            return true;
        }

        return false;
    }

    /**
     * Scans every cached entry, not only the last batch, and returns the matches in insertion
     * order.
     */
    public ArrayList<ReferenceEntry> getPreviousResults(String t) {
        ArrayList<ReferenceEntry> results = new ArrayList<>();

        for (ReferenceEntry ndm : neurons) {
            if (ndm.textMatch(t)) {
                results.add(ndm);
            }
        }

        return results;
    }

    public ArrayList<ReferenceEntry> processNarrResults(Collection<NarrRecord> narrs, String entered_text){
        // Recorded before any rows are read, so the string counts as searched even when the
        // collection is empty.
        search_strs.add(entered_text.toLowerCase());

        for (NarrRecord n : narrs) {
            Long from_nid = n.getFromNid();
            if (!ndms.containsKey(from_nid)) {
                if (n.getType().equals(AnneConstants.TYPE_BE)) {
                    // A first BE row sets the name from the row text, along with be, sponsor and
                    // the ANNE data space.
                    ReferenceEntry ndm = new ReferenceEntry(from_nid,n.getText(),n.getBe(),n.getSponsoredBy(), RelonDataEntry.DATA_SPACE.ANNE);
                    ndms.put(from_nid, ndm);
                    neurons.add(ndm);

                    if (n.getReln().equals(AnneConstants.NID_AKA) && n.getToType().byteValue() == AnneConstants.TO_TYPE_STRING) {
                        ndm.addAlias(n.getToS());
                    }

                    ndm.setOwnedBy(n.getOwnedBy());

                    // On a first row the alternate be is set only for the NID_IS relation; later
                    // rows accept any relation except NID_CLASS and NID_INST.
                    if (n.getToType().byteValue() == AnneConstants.TO_TYPE_ANNE) {
                        if (!n.getReln().equals(AnneConstants.NID_CLASS) && !n.getReln().equals(AnneConstants.NID_INST)) {
                            if (n.getReln().equals(AnneConstants.NID_IS)) {
                                ndm.setAltBe(n.getReln(), n.getToA());
                            }
                        }
                    }
                } else {
                    // A first row that is not BE creates a bare entry holding only the id and data
                    // space; a later BE row for that id fills in the rest.
                    ReferenceEntry ndm = new ReferenceEntry(from_nid,RelonDataEntry.DATA_SPACE.ANNE);
                    ndms.put(from_nid, ndm);
                    neurons.add(ndm);
                }
            } else {
                // For an id already cached, only BE rows change the entry; other rows are ignored.
                ReferenceEntry ndm = ndms.get(from_nid);

                if (n.getType().equals(AnneConstants.TYPE_BE)) {
                    ndm.setBe(n.getBe());
                    // Sponsor and name change only when the row supplies a non-null, non-empty
                    // value, so a blank row never wipes them; be is always overwritten.
                    if (n.getSponsoredBy()!=null) {
                        ndm.setSponsoredBy(n.getSponsoredBy());
                    }

                    if (n.getText()!=null) {
                        if (n.getText().length()>0) {
                            ndm.setName(n.getText());
                        }
                    }

                    if (n.getReln().equals(AnneConstants.NID_AKA)) {
                        if (n.getToType().byteValue() == AnneConstants.TO_TYPE_STRING) {
                            ndm.addAlias(n.getToS());
                        }
                    }

                    // 2nd time
                    if (n.getToType().byteValue() == AnneConstants.TO_TYPE_ANNE) {
                        if (!n.getReln().equals(AnneConstants.NID_CLASS) && !n.getReln().equals(AnneConstants.NID_INST)) {
                            ndm.setAltBe(n.getReln(), n.getToA());
                        }
                    }
                }
            }
        }

       return getPreviousResults(entered_text);
    }


    public ArrayList<ReferenceEntry> processLocalOnlyResults(Collection<RelonsThisAnnodeOnlyRecord> localOnlys, String entered_text) {
        // Local-only entries are owned by this node's own account id, read from the network
        // parameters.
        Long selfNID = NetworkParametersAnne.getInstance().getNodeAccountId();
        search_strs.add(entered_text.toLowerCase());
        for(RelonsThisAnnodeOnlyRecord lo:localOnlys){
            Long from_nid = lo.getFromNid();

            // An id already cached from narr rows keeps its ANNE data space; rows here only add to
            // it.
            if (!ndms.containsKey(from_nid)) {
                if (lo.getType().equals(AnneConstants.TYPE_BE)) {
                    ReferenceEntry ndm = new ReferenceEntry(from_nid, RelonDataEntry.DATA_SPACE.LOCAL_ONLY);

                    ndm.setBe(lo.getBe());
                    ndms.put(from_nid, ndm);
                    neurons.add(ndm);

                    if (lo.getReln().equals(AnneConstants.NID_AKA) && lo.getToType().byteValue() == AnneConstants.TO_TYPE_STRING) {
                        ndm.addAlias(lo.getToS());
                    }

                    // Here the name comes from a NID_NAME relation with a string target, not from
                    // a text column.
                    if (lo.getReln().equals(AnneConstants.NID_NAME)){
                        if( lo.getToType().byteValue() == AnneConstants.TO_TYPE_STRING) {
                            ndm.setName(lo.getToS());
                        }
                    }


                    // Ownership is set only when a BE row creates the entry; entries created from
                    // other rows never get an owner here.
                    ndm.setOwnedBy(selfNID);
                } else {
                    ReferenceEntry ndm = new ReferenceEntry(from_nid, RelonDataEntry.DATA_SPACE.LOCAL_ONLY);
                    ndms.put(from_nid, ndm);
                    neurons.add(ndm);
                }
            } else {
                ReferenceEntry ndm = ndms.get(from_nid);
                if (lo.getType().equals(AnneConstants.TYPE_BE)) {
                    ndm.setBe(lo.getBe());
                    // On later rows AKA and NAME are handled as alternatives per row, and be is
                    // always overwritten.
                    if (lo.getReln().equals(AnneConstants.NID_AKA)) {
                        if (lo.getToType().byteValue() == AnneConstants.TO_TYPE_STRING) {
                            ndm.addAlias(lo.getToS());
                        }
                    }else if (lo.getReln().equals(AnneConstants.NID_NAME)){
                        if( lo.getToType().byteValue() == AnneConstants.TO_TYPE_STRING) {
                            ndm.setName(lo.getToS());
                        }
                    }
                }
            }
        }

        return getPreviousResults(entered_text);
    }
}
