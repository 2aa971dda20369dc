/*
 * Holds a self relon's fields (a type byte, a reln id, a target, and up to 64 recipient/amount
 * pairs) and converts them between a byte buffer, a JSON object and direct arguments. The target
 * is either a numeric id or a string, depending on to_type. The three constructors fill the same
 * fields and apply the same recipient rules: no repeated recipient id, every amount above zero,
 * and no more than 64 entries. putMyBytes and putMyJSON write the fields back in the layouts the
 * buffer and JSON constructors read, and getMySize reports the byte count for putMyBytes. The from
 * id is in neither serialized form, so it is set directly or through setFrom.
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

public class SelfRelonAttachment extends Attachment.AbstractAttachment {
	/**
	 * Not final because no serialized form carries it; the buffer and JSON constructors leave it
	 * at 0 until setFrom is called.
	 */
	private long from;
	private final byte type;

	private final long reln;
	private final byte to_type;

	/**
	 * to always holds the target as text; only one of to_a (numeric target, to_s null) or to_s
	 * (string target, to_a 0) is used, chosen by AnneConstants.isToA__Type(to_type).
	 */
	private final String to;
	private final long to_a;
	private final String to_s;

	private final TransactionType txType;
	/**
	 * Each entry is a two-element list of recipient id then amount; insertion order is kept and is
	 * the order putMyBytes and putMyJSON write.
	 */
	private final ArrayList<ArrayList<Long>> recipients_manual = new ArrayList<>();

	/**
	 * Reads fields in the order putMyBytes writes them: type, reln, to_type, then an 8-byte target
	 * or a length byte plus that many string bytes, then a recipient count followed by an 8-byte
	 * id and an 8-byte amount per recipient.
	 */
	public SelfRelonAttachment(ByteBuffer buffer, byte transactionVersion, TransactionType txType) throws BurstException.NotValidException {
		super(buffer, transactionVersion);
		this.txType = txType;
		this.from = 0;
		this.type = buffer.get();
		this.reln = buffer.getLong();
		this.to_type = buffer.get();
		if (AnneConstants.isToA__Type(to_type)) {
			this.to_a = buffer.getLong();
			this.to_s = null;
			this.to = to_a + "";
		} else {
			// The length is a signed byte, so a string longer than 127 bytes reads as negative and
			// is rejected; a length beyond the remaining bytes is rejected before buffer.get could
			// underflow.
			byte length = buffer.get();
			if (length < 0 || length > buffer.remaining()) {
				throw new BurstException.NotValidException("Invalid to length on SendRelonTx transaction");
			}
			byte[] to_bytes = new byte[length];
			buffer.get(to_bytes);
			this.to = Convert.toString(to_bytes);
			this.to_s = this.to;
			this.to_a = 0;
		}

		// Read unsigned, so a count byte of 0xC8 gives 200 rather than -56, and any count above 64
		// is rejected before a single recipient is read.
		int numberOfRecipients = Byte.toUnsignedInt(buffer.get());
		if (numberOfRecipients > 64) {
			throw new BurstException.NotValidException("Invalid number of recipients listed on SendRelonTx transaction");
		}
		// Tracks ids already seen; a repeated id fails the whole attachment even when both amounts
		// are valid.
		HashMap<Long, Boolean> recipientOf = new HashMap<>(numberOfRecipients);
		for (int i = 0; i < numberOfRecipients; ++i) {
			long recipientId = buffer.getLong();
			long amountNQT = buffer.getLong();

			if (recipientOf.containsKey(recipientId))
				throw new BurstException.NotValidException("Duplicate recipient on SendRelonTx transaction");

			if (amountNQT <= 0)
				throw new BurstException.NotValidException("Insufficient amountNQT on SendRelonTx transaction");

			recipientOf.put(recipientId, true);
			recipients_manual.add(new ArrayList<Long>(Arrays.asList(recipientId, amountNQT)));
		}
		if (recipients_manual.size() > 64) {
			throw new BurstException.NotValidException("Invalid number of recipients listed on SendRelonTx transaction");
		}
	}

	/**
	 * Expects reln, and for a numeric target also to, as unsigned decimal strings, and recipients
	 * as an array of [id string, amount] pairs, matching what putMyJSON writes.
	 */
	public SelfRelonAttachment(JsonObject attachmentData, TransactionType txType) throws BurstException.NotValidException {
		super(attachmentData);
		this.from = 0;
		this.txType = txType;
		this.type = JSON.getAsByte(attachmentData.get("type"));
		this.reln = Convert.parseUnsignedLong(JSON.getAsString(attachmentData.get("reln")));
		this.to_type = JSON.getAsByte(attachmentData.get("to_type"));
		this.to = JSON.getAsString(attachmentData.get("to"));
		if (AnneConstants.isToA__Type(to_type)) {
			to_a = Convert.parseUnsignedLong(to);
			to_s = null;
		} else {
			this.to_s = this.to + "";
			to_a = 0;
		}

		JsonArray recipients = JSON.getAsJsonArray(attachmentData.get("recipients"));
		HashMap<Long, Boolean> recipientOf = new HashMap<>();
		for (JsonElement recipientObject : recipients) {
			JsonArray recipient = JSON.getAsJsonArray(recipientObject);

			// BigInteger.longValue keeps the low 64 bits, so an unsigned id such as
			// 18446744073709551615 becomes the signed long -1, the same bits putMyJSON prints back
			// as unsigned.
			long recipientId = new BigInteger(JSON.getAsString(recipient.get(0))).longValue();
			long amountNQT = JSON.getAsLong(recipient.get(1));

			if (recipientOf.containsKey(recipientId))
				throw new BurstException.NotValidException("Duplicate recipient on multi out transaction");

			if (amountNQT <= 0)
				throw new BurstException.NotValidException("Insufficient amountNQT on SendSelfRelon");

			recipientOf.put(recipientId, true);
			recipients_manual.add(new ArrayList<Long>(Arrays.asList(recipientId, amountNQT)));
		}
		// The count limit is checked only after the loop, so a duplicate or a non-positive amount
		// among more than 64 entries is reported first.
		if (recipients.size() > 64) {
			throw new BurstException.NotValidException("Invalid number of recipients listed on multi out transaction");
		}
	}

	/**
	 * Builds the attachment from in-memory values; a null recipients collection is accepted and
	 * leaves the recipient list empty.
	 */
	public SelfRelonAttachment(long from, byte type, long reln, byte to_type,
							   String to,
							   Collection<Map.Entry<String, Long>> recipients_manual,
							   int blockchainHeight, TransactionType txType) throws BurstException.NotValidException {
		super(blockchainHeight);
		this.from = from;
		this.txType = txType;
		this.type = type;
		this.reln = NidUtils.getSignedLong(reln);
		this.to_type = to_type;
		this.to = to;
		if (AnneConstants.isToA__Type(to_type)) {
			to_a = Convert.parseUnsignedLong(to);
			to_s = null;
		} else {
			this.to_s = this.to + "";
			to_a = 0;
		}

		HashMap<Long, Boolean> recipientOf = new HashMap<>();
		if (recipients_manual != null) {
			for (Map.Entry<String, Long> recipient : recipients_manual) {
				// Recipient keys are decimal strings, converted to the low 64 bits the same way as
				// in the JSON constructor.
				long recipientId = new BigInteger(recipient.getKey()).longValue();
				long amountNQT = recipient.getValue();

				if (recipientOf.containsKey(recipientId))
					throw new BurstException.NotValidException("Duplicate recipient on multi out transaction");

				if (amountNQT <= 0)
					throw new BurstException.NotValidException("Insufficient amountNQT on multi out transaction");

				recipientOf.put(recipientId, true);
				this.recipients_manual.add(new ArrayList<Long>(Arrays.asList(recipientId, amountNQT)));
			}
			if (recipients_manual.size() > 64) {
				throw new BurstException.NotValidException("Invalid number of recipients listed on multi out transaction");
			}
		}
	}

	/**
	 * Returns a read-only view of the live list, so later additions show through it; the inner
	 * id/amount lists are not wrapped.
	 */
	public Collection<List<Long>> getRecipients() {
		return Collections.unmodifiableCollection(recipients_manual);
	}

	@Override
	public TransactionType getTransactionType() {
		return txType;
	}

	@Override
	public String getAppendixName() {
		return "Self Relon";
	}

	@Override
	public int getMySize() {
		// For a string target, 11 covers type (1), reln (8), to_type (1) and the length byte (1).
		// For example, a 5-byte string with 2 recipients gives 11 + 5 + 1 + 32 = 49.
		int recip_size_byte = 1;
		if (AnneConstants.isToA__Type(to_type)) {
			return 19 + recip_size_byte +
					recipients_manual.size() * 16;
		} else {
			// Measured with Convert.toBytes, the same conversion putMyBytes uses, so the size
			// agrees with the bytes written.
			int stringbytes = Convert.toBytes(to_s).length;
			return 11 + stringbytes + recip_size_byte +
					recipients_manual.size() * 16;
		}
	}
	
	@Override
	public void putMyBytes(ByteBuffer buffer) {
		// This write order must stay identical to the buffer constructor's read order, or stored
		// attachments will no longer parse.
		buffer.put(type);
		buffer.putLong(reln);
		buffer.put(to_type);
		if (AnneConstants.isToA__Type(to_type)) {
			buffer.putLong(to_a);
		} else {
			byte[] to_bytes = Convert.toBytes(to_s);
			// The length is cast to one byte, matching the single length byte the buffer
			// constructor reads.
			buffer.put((byte) to_bytes.length);
			buffer.put(to_bytes);
		}

		buffer.put((byte) recipients_manual.size());
		recipients_manual.forEach((a) -> {
			Long acct = a.get(0);
			Long amt = a.get(1);
			buffer.putLong(acct);
			buffer.putLong(amt);
		});
	}

	@Override
	public void putMyJSON(JsonObject attachment) {
		JsonArray recipientsJSON = new JsonArray();

		attachment.addProperty("type", type);
		// Written as unsigned strings so that the JSON constructor's parseUnsignedLong reads the
		// same 64 bits back.
		attachment.addProperty("reln", Convert.toUnsignedLong(reln));
		attachment.addProperty("to_type", to_type);
		if (AnneConstants.isToA__Type(to_type)) {
			attachment.addProperty("to", Convert.toUnsignedLong(to_a));
		} else {
			attachment.addProperty("to", to);
		}
		recipients_manual.stream()
				.map((recipient) -> {
					JsonArray recipientJSON = new JsonArray();
					recipientJSON.add(Convert.toUnsignedLong(recipient.get(0)));
					recipientJSON.add(recipient.get(1).toString());

					return recipientJSON;
				})
				.forEach(recipientsJSON::add);

		attachment.add("recipients", recipientsJSON);
	}

	public byte getType() {
		return type;
	}
	/**
	 * Returns the same byte as getType.
	 */
	public byte getDimension() { return type; }
	public long getFrom() {
		return NidUtils.getSignedLong(from);
	}
	public void setFrom(long from) { this.from = from; }
	public long getReln() {
		return NidUtils.getSignedLong(reln);
	}
	public byte getToType() {
		return to_type;
	}
	public String getTo() { return to; }
	public long getToA() {
		return NidUtils.getSignedLong(to_a);
	}
	public String getToS() {
		return to_s;
	}
	/**
	 * One-line summary for log output, built from the getters, so from and reln appear as those
	 * methods return them.
	 */
	public String getQuickString() {
		return "from:" + getFrom() + " type:" + getDimension() + " reln:" + getReln() + " to_type:" + getToType() + " to:" + getTo();
	}
}
