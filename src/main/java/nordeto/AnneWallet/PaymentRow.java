/*
 * Holds one payment record: sender, transaction and relation ids, destination fields, two type
 * bytes, a height and the amount in annies, with getters for the three ids.
 */
package nordeto.AnneWallet;

public class PaymentRow {
    public Long from_nid;
    public Long transaction_id;
    public Long reln_nid;
    //where to
    public Long toA;
    public Long toS;
    public byte type;
    public byte to_type;
    public int height;
    //value
    public Long annies;

    public Long getFromNid() {
        return from_nid;
    }
    public Long getTxid() {
        return transaction_id;
    }
    public Long getReln() {
        return reln_nid;
    }
}
