/*
 * Pairs a nid with the nid it is a constituent of; the gen2 and gen3 links start null.
 */
package nordeto.utils;

public class ConstituentNid {

    public Long nid = null;
    public Long nid_constituent_of = null;

    public Long gen2_constituent_of = null;
    public Long gen3_constituent_of = null;

    public ConstituentNid(Long nid, Long nid_constituent_of) {
        this.nid = nid;
        this.nid_constituent_of = nid_constituent_of;
    }

}
