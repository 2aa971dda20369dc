/*
 * Holds the details of one transaction, with getters that also convert the id, sender and
 * recipient strings to signed longs through Convert. Only status and height can change after
 * construction.
 */
package nordeto.utils.external;

import qualelix.util.Convert;

import java.math.BigInteger;

public class TransactionInfo {

    private String txid = null;
    private BigInteger amt = null;
    private Integer confs = null;
    private String fromWho = null;
    private String toWho = null;
    private Long aoe_nid = null;
    private int status = 0;
    private int height = 0;

    public static int STATUS_GOOD = 1;
    public static int STATUS_BAD = 0;

    /**
     * Every field is null and status is 0, which matches STATUS_BAD; getAmtLong on this object
     * throws NullPointerException because amt is null.
     */
    public static TransactionInfo createDummyBad() { return new TransactionInfo(null, null, null, null, null, 0); }

    public TransactionInfo(String txid, BigInteger amt, Integer confs, String fromWho, String toWho, int status) {
        this.txid = txid;
        this.amt = amt;
        this.confs = confs;
        this.fromWho = fromWho;
        this.toWho = toWho;
        this.status = status;
    }

    public String getTXID() { return txid; }
    public Long getTXIDLong() { return Convert.getSignedLong(txid); }

    public BigInteger getAmt() { return amt; }
    /**
     * BigInteger.longValue keeps only the low 64 bits, so an amount outside the long range comes
     * back truncated, possibly with a different sign.
     */
    public Long getAmtLong() { return amt.longValue(); }

    public Integer getConfs() { return confs; }

    public String getFromWho() { return fromWho; }
    public Long getFromWhoLong() { return Convert.getSignedLong(fromWho); }

    public String getToWho() { return toWho; }
    public Long getToWhoLong() { return Convert.getSignedLong(toWho); }

    public Long getAoeNid() { return aoe_nid; }

    public void setStatusBad() { status = STATUS_BAD; }
    public void setStatusGood() { status = STATUS_GOOD; }
    public int getStatus() { return status; }

    /**
     * Height is not a constructor argument, so it stays 0 until this is called.
     */
    public void setHeight(int h) { height = h; }
    public int getHeight() { return height; }

}
