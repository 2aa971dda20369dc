package nordeto.utils;

// we make a special Object for nids so we can determine if they are "alive" or not
public class AliveNid {
    /**
     * alive starts true; nid starts null.
     */
    public Long nid = null;
    public Boolean alive = true;
}
