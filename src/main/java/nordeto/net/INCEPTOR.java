/*
 * Holds one cached candidate for a name in INCEPTIONHELPER: a neuron nid with its parent class and
 * an optional alt nid. Both match methods return false when the stored value they compare is null.
 */
package nordeto.net;

public class INCEPTOR {
    public Long nid = null;
    public Long parent_nid = null;
    public Long alt_nid  = null;

    public INCEPTOR(Long nid, Long parent_nid) {
        this.nid = nid;
        this.parent_nid = parent_nid;
    }

    public Boolean parentClassIs(Long class_nid) {
        if (this.parent_nid == null)
            return false;

        if (class_nid.equals(this.parent_nid))
            return true;

        return false;
    }

    public Boolean isAlt(Long alt_nid_test) {
        if (this.alt_nid == null)
            return false;

        if (this.alt_nid.equals(alt_nid_test))
            return true;

        return false;
    }
}
