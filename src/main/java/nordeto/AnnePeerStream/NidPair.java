package nordeto.AnnePeerStream;

/**
 * Plain holder with no checks; any field may be null.
 */
public class NidPair {
    //holds two network ids together with their names

    public Long nid = null;
    public String  name = null;

   public Long nid2 = null;
   public String  name2 = null;


    public NidPair(Long nid, String name, Long nid2, String name2){

        this.nid = nid;
        this.name = name;
        this.nid2 = nid2;
        this.name2 = name2;

    }
}
