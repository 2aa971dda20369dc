/*
 * Holds an edge between two nids with a command character, a misc character and a float weight,
 * all set by the constructor and nullable.
 */
package nordeto.utils;

public class WeightedEdge {

    public Long nid1 = null;
    public Long nid2 = null;

    public Character cmd = null;
    public Character misc = null;

    public Float weight = null;

    public WeightedEdge(Long nid1, Long nid2, Character cmd, Character misc, Float weight) {
        this.nid1 = nid1;
        this.nid2 = nid2;
        this.cmd = cmd;
        this.misc = misc;
        this.weight = weight;
    }
}
