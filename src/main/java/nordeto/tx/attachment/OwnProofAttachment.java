/*
 * Holds an ownership proof attachment: a public key string and a signature string, read from
 * transaction bytes or JSON, or passed in directly. An owner id and a txid are also kept, but only
 * in memory and never serialized. In the byte form, 32 public-key bytes come first with no length
 * prefix, then a one-byte signature length and the signature bytes.
 */
package nordeto.tx.attachment;

import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.TransactionType;
import qualelix.util.Convert;
import qualelix.util.JSON;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;

public class OwnProofAttachment extends Attachment.AbstractAttachment {
    private final TransactionType txType;
    /**
     * owner is set only by the value constructor, and emulatedtxid only through setTxid; neither
     * is written to bytes or JSON.
     */
    private long owner;
    private String pubKey;
    private String sig;
    private long emulatedtxid;

    public OwnProofAttachment(ByteBuffer buffer, byte transactionVersion, TransactionType txType) throws BurstException.NotValidException {
        super(buffer, transactionVersion);
        
        this.txType = txType;

        // The key is read as exactly 32 bytes with no prefix, so a round trip holds only when
        // putMyBytes writes exactly 32 key bytes.
        byte[] pubKeyBytes = new byte[32];
        buffer.get(pubKeyBytes);
        this.pubKey = Convert.toString(pubKeyBytes);
        // The length is a signed byte, so only 0 to 127 are accepted, and it may not run past the
        // bytes left.
        byte length = buffer.get();
        if (length < 0 || length > buffer.remaining()) {
            throw new BurstException.NotValidException("Invalid sig length on ownership proof transaction");
        }
        byte[] sigBytes = new byte[length];
        buffer.get(sigBytes);
        this.sig = Convert.toString(sigBytes);
    }

    public OwnProofAttachment(JsonObject attachmentData, TransactionType txType) {
        super(attachmentData);
        this.txType = txType;

        // The public key is taken from the "recipientPublicKey" key.
        this.pubKey = JSON.getAsString(attachmentData.get("recipientPublicKey"));
        this.sig = JSON.getAsString(attachmentData.get("sig"));
    }

    public OwnProofAttachment(long owner, String pubKey, String sig, int blockchainHeight, TransactionType txType) {
        super(blockchainHeight);
        this.txType = txType;

        this.owner = owner;
        this.pubKey = pubKey;
        this.sig = sig;
    }

    @Override
    public TransactionType getTransactionType() {
        return this.txType;
    }

    @Override
    protected String getAppendixName() { return "Ownership Proof"; }

    /**
     * For example, a 32-byte key and a 64-byte signature give 1 + 32 + 64 = 97.
     */
    @Override
    protected int getMySize() {
        // pubkey + sig length + sig;
        return 1 + Convert.toBytes(this.pubKey).length + Convert.toBytes(this.sig).length;
    }

    @Override
    protected void putMyBytes(ByteBuffer buffer) {
        buffer.put(Convert.toBytes(this.pubKey));
        byte[] sigBytes = Convert.toBytes(this.sig);
        buffer.put((byte) sigBytes.length);
        buffer.put(sigBytes);
    }

    @Override
    protected void putMyJSON(JsonObject attachment) {
        // Only the signature goes into the JSON form.
        attachment.addProperty("sig", this.sig);
    }

    public String getPubKey() {
        return pubKey;
    }

    public String getSig() {
        return sig;
    }

    public long getOwner() {
        return owner;
    }

    public void setTxid(long txid) { emulatedtxid = txid; }

    public long getTxid() { return emulatedtxid; }

    public String getQuickString()
    {
        return "pubKey:" + pubKey
                + " sig:" + sig;
    }
}
