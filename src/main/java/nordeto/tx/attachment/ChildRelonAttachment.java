/*
 * Holds a relation attachment for a transaction: a source id, a type byte, a relation id, a
 * target, up to 64 recipient id and amount pairs, and an optional trailing int. The target is
 * either a numeric id or a string, depending on to_type. An instance can be built from transaction
 * bytes, from JSON, or from plain values, and all three paths run the same recipient checks.
 * putMyBytes and putMyJSON write the fields back in the order and format that the byte and JSON
 * constructors read. The three httponly values live only on the object: no constructor sets them,
 * and neither putMyBytes nor putMyJSON writes them.
 */
package nordeto.tx.attachment;

import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;

import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.TransactionType;
import qualelix.util.Convert;
import qualelix.util.JSON;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildRelonAttachment extends Attachment.AbstractAttachment {
    private final long from;
    private final byte type;
    private final long reln;
    /**
     * Chooses the target form: when AnneConstants.isToA__Type accepts it, the target is the number
     * in to_a and to_s is null; otherwise to_s holds the string and to_a is 0.
     */
    private final byte to_type;
    /**
     * Keeps the target as text in both forms; for a numeric target read from bytes it is the
     * signed decimal of to_a.
     */
    private final String to;
    private final long to_a;
    private final String to_s;

    /**
     * Null means no trailing int; the value constructor also maps 0 to null.
     */
    private final Integer flathexint;
    private final TransactionType txType;
    /**
     * Each inner list is exactly [recipientId, amountNQT]; insertion order is kept and is the
     * order used when writing bytes and JSON.
     */
    private final ArrayList<ArrayList<Long>> recipients_manual = new ArrayList<>();

    //httponly value for extra
    private Long httponly_extra_nid;
    /**
     * These accessors are the only way the httponly values are set, so they start null and are
     * lost after any byte or JSON round trip.
     */
    public void sethttponly_extraNid(Long nid) {
        httponly_extra_nid = nid;
    }
    public Long gethttponly_extraNid() {
        return httponly_extra_nid;
    }

    //httponly value for txid
    private Long httponly_extra_txid;
    public void sethttponly_extraTxid(Long txid) {
        httponly_extra_txid = txid;
    }
    public Long gethttponly_extraTxid() {
        return httponly_extra_txid;
    }

    //httponly value for sponsor
    private Long httponly_relon_sponsor;
    public void sethttponly_relonSponsor(Long relon_sponsor) {
        httponly_relon_sponsor = relon_sponsor;
    }
    public Long gethttponly_relonSponsor() {
        return httponly_relon_sponsor;
    }

    /**
     * Reads fields in the same order putMyBytes writes them, and throws NotValidException for a
     * bad target length, a duplicate recipient, a non-positive amount or more than 64 recipients.
     */
    public ChildRelonAttachment(ByteBuffer buffer, byte transactionVersion, TransactionType txType) throws BurstException.NotValidException {
        super(buffer, transactionVersion);

        this.txType = txType;

        this.from = buffer.getLong();
        this.type = buffer.get();
        this.reln = buffer.getLong();
        this.to_type = buffer.get();
        if (AnneConstants.isToA__Type(to_type)) {
            this.to_a = buffer.getLong();
            this.to_s = null;
            // Gives the numeric target a text form as its signed decimal, so to is never null
            // here.
            this.to = to_a + "";
        } else {
            // The length is a signed byte, so only 0 to 127 are accepted, and it may not run past
            // the bytes left.
            byte length = buffer.get();
            if (length < 0 || length > buffer.remaining()) {
                throw new BurstException.NotValidException("Invalid to length on SendRelonTx transaction");
            }
            byte[] toBytes = new byte[length];
            buffer.get(toBytes);
            this.to = Convert.toString(toBytes);
            this.to_s = to;
            this.to_a = 0;
        }

        // The count is read unsigned, from 0 to 255; a count above 64 is rejected only after every
        // entry is read, so a duplicate or bad amount is reported first.
        int numberOfRecipients = Byte.toUnsignedInt(buffer.get());
        // Serves only as a set of ids already seen, to reject a second entry with the same
        // recipient.
        HashMap<Long, Boolean> recipientOf = new HashMap<>(numberOfRecipients);
        for (int i = 0; i < numberOfRecipients; i++) {
            long recipientId = buffer.getLong();
            long amountNQT = buffer.getLong();
            if (recipientOf.containsKey(recipientId)) {
                throw new BurstException.NotValidException("Duplicate recipient on SendRelonTx transaction");
            }
            if (amountNQT <= 0) {
                throw new BurstException.NotValidException("Insufficient amountNQT on SendRelonTx transaction");
            }
            recipientOf.put(recipientId, true);
            recipients_manual.add(new ArrayList<>(Arrays.asList(recipientId, amountNQT)));
        }
        if (recipients_manual.size() > 64) {
            throw new BurstException.NotValidException("Invalid number of recipients listed on SendRelonTx transaction");
        }

        // The trailing int is optional and is read only when at least four bytes remain. For
        // example, bytes written with flathexint 0 carry no int and read back as null.
        if (buffer.remaining() >= 4) {
            flathexint = buffer.getInt();
        }
        else {
            flathexint = null;
        }
    }

    /**
     * Expects from, reln and a numeric to as unsigned decimal strings, and recipients as an array
     * of two-element arrays [id string, amount].
     */
    public ChildRelonAttachment(JsonObject attachmentData, TransactionType txType) throws BurstException.NotValidException {
        super(attachmentData);

        this.from = Convert.parseUnsignedLong(JSON.getAsString(attachmentData.get("from")));
        this.txType = txType;

        this.type = JSON.getAsByte(attachmentData.get("type"));
        this.reln = Convert.parseUnsignedLong(JSON.getAsString(attachmentData.get("reln")));
        this.to_type = JSON.getAsByte(attachmentData.get("to_type"));
        this.to = JSON.getAsString(attachmentData.get("to"));
        if (AnneConstants.isToA__Type(to_type)) {
            this.to_a = Convert.parseUnsignedLong(to);
            this.to_s = null;
        } else {
            this.to_s = to + "";
            this.to_a = 0;
        }

        JsonArray receipientsJson = JSON.getAsJsonArray(attachmentData.get("recipients"));
        HashMap<Long, Boolean> recipientOf = new HashMap<>();
        for (JsonElement recipientObject : receipientsJson) {
            JsonArray recipient = JSON.getAsJsonArray(recipientObject);
            // BigInteger.longValue keeps the low 64 bits, so "18446744073709551615" becomes -1,
            // the signed form the ids are stored in.
            long recipientId = new BigInteger(JSON.getAsString(recipient.get(0))).longValue();
            long amountNQT = JSON.getAsLong(recipient.get(1));
            if (recipientOf.containsKey(recipientId)) {
                throw new BurstException.NotValidException("Duplicate recipient on multi out transaction");
            }
            if (amountNQT <= 0) {
                throw new BurstException.NotValidException("Insufficient amountNQT on SendSelfRelon");
            }
            recipientOf.put(recipientId, true);
            recipients_manual.add(new ArrayList<>(Arrays.asList(recipientId, amountNQT)));
        }
        // The limit is checked after the loop, so entry errors take precedence over the count
        // error.
        if (receipientsJson.size() > 64) {
            throw new BurstException.NotValidException("Invalid number of recipients listed on multi out transaction");
        }

        // A missing key leaves the int null, the same as a byte form with no trailing bytes.
        if (attachmentData.get("flathexint") != null) {
            flathexint = JSON.getAsInt(attachmentData.get("flathexint"));
        }
        else {
            flathexint = null;
        }
    }

    /**
     * recipients_manual may be null, which leaves the recipient list empty; keys are unsigned
     * decimal id strings, converted as in the JSON constructor.
     */
    public ChildRelonAttachment(long from,
                                byte type,
                                long reln,
                                byte to_type,
                                String to,
                                int flathexint,
                                Collection<Map.Entry<String, Long>> recipients_manual,
                                int blockchainHeight,
                                TransactionType txType) throws BurstException.NotValidException {
        super(blockchainHeight);

        this.from = NidUtils.getSignedLong(from);
        this.txType = txType;

        this.type = type;
        this.reln = NidUtils.getSignedLong(reln);
        this.to_type = to_type;
        this.to = to;
        if (AnneConstants.isToA__Type(this.to_type)) {
            this.to_a = Convert.parseUnsignedLong(this.to);
            this.to_s = null;
        } else {
            this.to_s = this.to + "";
            this.to_a = 0;
        }

        if (recipients_manual != null) {
            HashMap<Long, Boolean> recipientOf = new HashMap<>();
            for (Map.Entry<String, Long> recipient : recipients_manual) {
                long recipientId = new BigInteger(recipient.getKey()).longValue();
                long amountNQT = recipient.getValue();
                if (recipientOf.containsKey(recipientId)) {
                    throw new BurstException.NotValidException("Duplicate recipient on multi out transaction");
                }
                if (amountNQT <= 0) {
                    throw new BurstException.NotValidException("Insufficient amountNQT on multi out transaction");
                }
                recipientOf.put(recipientId, true);
                this.recipients_manual.add(new ArrayList<>(Arrays.asList(recipientId, amountNQT)));
            }
            if (recipients_manual.size() > 64) {
                throw new BurstException.NotValidException("Invalid number of recipients listed on multi out transaction");
            }
        }

        // Zero stands for no int here, so a flathexint of 0 is never stored.
        if (flathexint == 0) {
            this.flathexint = null;
        } else {
            this.flathexint = flathexint;
        }
    }

    /**
     * A read-only view over the stored pairs, not a copy, so it reflects the list this object
     * holds.
     */
    public Collection<List<Long>> getRecipients() {
        return Collections.unmodifiableCollection(recipients_manual);
    }

    @Override
    public TransactionType getTransactionType() {
        return this.txType;
    }

    @Override
    public String getAppendixName() {
        return "ChildRelon";
    }

    @Override
    public int getMySize() {
        // Sums the fixed fields, the target, the recipient count byte and 16 bytes per recipient.
        // For example, a string target "abc", two recipients and a flathexint of 5 give
        // 8+1+8+1+1+3+4+1+32 = 59.
        int recip_size_byte = 1;
        int flathexint_bytes = 4;
        // putMyBytes writes the int only when it is positive, so null, zero or a negative value
        // counts for no bytes here.
        if (flathexint == null || flathexint <= 0) {
            flathexint_bytes = 0;
        }

        if (AnneConstants.isToA__Type(to_type)) {
            return 8 + 1 + 8 + 1 + 1 + 8 + flathexint_bytes + recip_size_byte + 16 * recipients_manual.size();
        } else {
            return 8 + 1 + 8 + 1 + 1 + Convert.toBytes(to_s).length + flathexint_bytes + recip_size_byte + 16 * recipients_manual.size();
        }
    }

    @Override
    public void putMyBytes(ByteBuffer buffer) {
        buffer.putLong(this.from);
        buffer.put(this.type);
        buffer.putLong(this.reln);
        buffer.put(this.to_type);
        if (AnneConstants.isToA__Type(to_type)) {
            buffer.putLong(this.to_a);
        } else {
            byte[] toBytes = Convert.toBytes(this.to_s);
            // A one-byte length prefix, which the byte constructor reads back as a signed length
            // from 0 to 127.
            buffer.put((byte) toBytes.length);
            buffer.put(toBytes);
        }

        // The count fits one byte because every constructor rejects more than 64 recipients.
        buffer.put((byte) recipients_manual.size());
        this.recipients_manual.forEach(recipient -> {
            Long acct = recipient.get(0);
            Long amt = recipient.get(1);
            buffer.putLong(acct);
            buffer.putLong(amt);
        });

        // Only a positive int is written; the reader takes any four trailing bytes as the int.
        if (flathexint != null) {
            if (flathexint > 0) {
                buffer.putInt(flathexint);
            }
        }
    }

    @Override
    public void putMyJSON(JsonObject attachment) {
        JsonArray recipientsJSON = new JsonArray();

        // Ids are written as unsigned decimal strings, the format the JSON constructor parses with
        // parseUnsignedLong.
        attachment.addProperty("from", Convert.toUnsignedLong(this.from));
        attachment.addProperty("type", this.type);
        attachment.addProperty("reln", Convert.toUnsignedLong(this.reln));
        attachment.addProperty("to_type", this.to_type);
        if (AnneConstants.isToA__Type(this.to_type))
        {
            attachment.addProperty("to", Convert.toUnsignedLong(this.to_a));
        }
        else
        {
            attachment.addProperty("to", this.to);
        }

        recipients_manual.stream()
                .map(recipient -> {
                    JsonArray recipientJSON = new JsonArray();
                    recipientJSON.add(Convert.toUnsignedLong(recipient.get(0)));
                    // The amount is written as a decimal string, not as a JSON number.
                    recipientJSON.add(recipient.get(1).toString());
                    return recipientJSON;
                })
                .forEach(recipientsJSON::add);
        attachment.add("recipients", recipientsJSON);

        if (this.flathexint != null) {
            if (this.flathexint > 0) {
                attachment.addProperty("flathexint", this.flathexint);
            }
        }
    }

    public byte getType() {return this.type;}

    /**
     * Returns the same type byte as getType under a second name.
     */
    public byte getDimension() {return this.type;}
    public long getFrom() {return NidUtils.getSignedLong(this.from);}
    public long getReln() {return NidUtils.getSignedLong(this.reln);}
    public byte getToType() {return this.to_type;}
    public String getTo() {return this.to;}
    public long getToA() {return NidUtils.getSignedLong(this.to_a);}
    public String getToS() {return this.to_s;}
    public Integer getFlathexint() {return this.flathexint;}

    /**
     * Builds a one-line summary of the core fields; recipients and flathexint are left out.
     */
    public String getQuickString()
    {
        return "from:" + getFrom()
                + " type:" + getDimension()
                + " reln:" + getReln()
                + " to_type:" + getToType()
                + " to:" + getTo();
    }
}
