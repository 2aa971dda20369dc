package qualelix;

import nordeto.crypto.Crypto;

import qualelix.util.Convert;
import qualelix.util.JSON;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A signed transaction. Its id and full hash come from the signed bytes; the unsigned bytes (the
 * same layout with the signature zeroed) are what the sender signs.
 */
public class Transaction implements Comparable<Transaction> {

  private static final int SIGNATURE_LENGTH = 64;
  /**
   * type 1 + version/subtype 1 + timestamp 4 + deadline 2 + sender key 32 + recipient 8 + amount 8
   * + fee 8 + referenced hash 32 = 96, so the signature fills bytes 96 to 159.
   */
  private static final int SIGNATURE_OFFSET = 1 + 1 + 4 + 2 + 32 + 8 + 8 + 8 + 32;

  /**
   * Required fields come through the constructor, the rest through chainable setters; the defaults
   * mark a transaction in no block yet.
   */
  public static class Builder {

    private final short deadline;
    private final byte[] senderPublicKey;
    private final long amountNQT;
    private final long feeNQT;
    private final TransactionType type;
    private final byte version;
    private final int timestamp;
    private final Attachment.AbstractAttachment attachment;

    private Long recipientId;
    private String referencedTransactionFullHash;
    private byte[] signature;
    private Appendix.Message message;
    private Appendix.EncryptedMessage encryptedMessage;
    private Appendix.EncryptToSelfMessage encryptToSelfMessage;
    private Appendix.PublicKeyAnnouncement publicKeyAnnouncement;
    private Long blockId;
    /**
     * Integer.MAX_VALUE and -1 below are the "no block" values that unsetBlock restores.
     */
    private int height = Integer.MAX_VALUE;
    private Long id;
    private Long senderId;
    private int blockTimestamp = -1;
    private String fullHash;
    private int ecBlockHeight;
    private Long ecBlockId;

    public Builder(byte version, byte[] senderPublicKey, long amountNQT, long feeNQT, int timestamp, short deadline,
                   Attachment.AbstractAttachment attachment) {
      this.version = version;
      this.timestamp = timestamp;
      this.deadline = deadline;
      this.senderPublicKey = senderPublicKey;
      this.amountNQT = amountNQT;
      this.feeNQT = feeNQT;
      this.attachment = attachment;
      // The transaction type is taken from the attachment, never passed separately.
      this.type = attachment.getTransactionType();
    }

    public Transaction build() throws BurstException.NotValidException {
      return new Transaction(this);
    }

    public Builder recipientId(Long recipientId) {
      this.recipientId = recipientId;
      return this;
    }

    public Builder referencedTransactionFullHash(String referencedTransactionFullHash) {
      this.referencedTransactionFullHash = referencedTransactionFullHash;
      return this;
    }

    public Builder message(Appendix.Message message) {
      this.message = message;
      return this;
    }

    public Builder encryptedMessage(Appendix.EncryptedMessage encryptedMessage) {
      this.encryptedMessage = encryptedMessage;
      return this;
    }

    public Builder encryptToSelfMessage(Appendix.EncryptToSelfMessage encryptToSelfMessage) {
      this.encryptToSelfMessage = encryptToSelfMessage;
      return this;
    }

    public Builder publicKeyAnnouncement(Appendix.PublicKeyAnnouncement publicKeyAnnouncement) {
      this.publicKeyAnnouncement = publicKeyAnnouncement;
      return this;
    }

    public Builder id(long id) {
      this.id = id;
      return this;
    }

    public Builder signature(byte[] signature) {
      this.signature = signature;
      return this;
    }

    public Builder blockId(long blockId) {
      this.blockId = blockId;
      return this;
    }

    public Builder height(int height) {
      this.height = height;
      return this;
    }

    public Builder senderId(long senderId) {
      this.senderId = senderId;
      return this;
    }

    public Builder fullHash(String fullHash) {
      this.fullHash = fullHash;
      return this;
    }

    public Builder blockTimestamp(int blockTimestamp) {
      this.blockTimestamp = blockTimestamp;
      return this;
    }

    public Builder ecBlockHeight(int height) {
      this.ecBlockHeight = height;
      return this;
    }

    public Builder ecBlockId(long blockId) {
      this.ecBlockId = blockId;
      return this;
    }
  }

  private final short deadline;
  private final byte[] senderPublicKey;
  private final Long recipientId;
  private final long amountNQT;
  private final long feeNQT;
  private final String referencedTransactionFullHash;
  private final TransactionType type;
  private final int ecBlockHeight;
  private final Long ecBlockId;
  private final byte version;
  private final int timestamp;
  private final Attachment.AbstractAttachment attachment;
  private final Appendix.Message message;
  private final Appendix.EncryptedMessage encryptedMessage;
  private final Appendix.EncryptToSelfMessage encryptToSelfMessage;
  private final Appendix.PublicKeyAnnouncement publicKeyAnnouncement;
  private final List<Appendix.AbstractAppendix> appendages;
  private final int appendagesSize;

  private volatile int height;
  private volatile Long blockId;
  private volatile int blockTimestamp;
  private volatile byte[] signature;
  private volatile Long id;
  private volatile String stringId;
  private volatile Long senderId;
  private volatile String fullHash;

  private Transaction(Builder builder) throws BurstException.NotValidException {
    this.timestamp = builder.timestamp;
    this.deadline = builder.deadline;
    this.senderPublicKey = builder.senderPublicKey;
    // A missing recipient becomes 0, so getRecipientId returns 0 rather than null.
    this.recipientId = builder.recipientId == null ? Long.valueOf(0L) : builder.recipientId;
    this.amountNQT = builder.amountNQT;
    this.referencedTransactionFullHash = builder.referencedTransactionFullHash;
    this.signature = builder.signature;
    this.type = builder.type;
    this.version = builder.version;
    this.blockId = builder.blockId;
    this.height = builder.height;
    this.id = builder.id;
    this.senderId = builder.senderId;
    this.blockTimestamp = builder.blockTimestamp;
    this.fullHash = builder.fullHash;
    this.ecBlockHeight = builder.ecBlockHeight;
    // A missing ecBlockId becomes 0, which getBytes can write as a long.
    this.ecBlockId = builder.ecBlockId == null ? Long.valueOf(0L) : builder.ecBlockId;
    this.feeNQT = builder.feeNQT;

    // The attachment is always first, then message, encrypted message, public key announcement,
    // encrypt-to-self. getBytes writes them in this order, so it is part of the signed bytes and
    // of the id.
    List<Appendix.AbstractAppendix> list = new ArrayList<>();
    this.attachment = builder.attachment;
    list.add(this.attachment);
    this.message = builder.message;
    if (message != null) {
      list.add(message);
    }
    this.encryptedMessage = builder.encryptedMessage;
    if (encryptedMessage != null) {
      list.add(encryptedMessage);
    }
    this.publicKeyAnnouncement = builder.publicKeyAnnouncement;
    if (publicKeyAnnouncement != null) {
      list.add(publicKeyAnnouncement);
    }
    this.encryptToSelfMessage = builder.encryptToSelfMessage;
    if (encryptToSelfMessage != null) {
      list.add(encryptToSelfMessage);
    }
    this.appendages = Collections.unmodifiableList(list);
    int size = 0;
    for (Appendix.AbstractAppendix appendage : appendages) {
      size += appendage.getSize();
    }
    this.appendagesSize = size;

    // A Payment type with a recipient needs a nonzero recipient id.
    if (type.hasRecipient() && type instanceof TransactionType.Payment && (recipientId == null || recipientId == 0L)) {
      throw new BurstException.NotValidException("Payment needs a recipient");
    }
    // Each appendage's version must suit the transaction version: 0 with 0, 1 or more with 1 or
    // more.
    for (Appendix.AbstractAppendix appendage : appendages) {
      if (!appendage.verifyVersion(this.version)) {
        throw new BurstException.NotValidException("Invalid attachment version " + appendage.getVersion()
            + " for transaction version " + this.version);
      }
    }
  }

  public short getDeadline() {
    return deadline;
  }

  public byte[] getSenderPublicKey() {
    return senderPublicKey;
  }

  public Long getRecipientId() {
    return recipientId;
  }

  public long getAmountNQT() {
    return amountNQT;
  }

  public long getFeeNQT() {
    return feeNQT;
  }

  public String getReferencedTransactionFullHash() {
    return referencedTransactionFullHash;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public byte[] getSignature() {
    return signature;
  }

  public TransactionType getType() {
    return type;
  }

  public byte getVersion() {
    return version;
  }

  public Long getBlockId() {
    return blockId;
  }

  /**
   * Binds the transaction to the block that holds it.
   */
  public void setBlock(nordeto.Block block) {
    setBlock(block.getId(), block.getHeight(), block.getTimestamp());
  }

  public void setBlock(Long blockId, int height, int blockTimestamp) {
    this.blockId = blockId;
    this.height = height;
    this.blockTimestamp = blockTimestamp;
  }

  /**
   * Back to unconfirmed, when its block is popped off.
   */
  public void unsetBlock() {
    this.blockId = null;
    this.blockTimestamp = -1;
    this.height = Integer.MAX_VALUE;
  }

  public int getTimestamp() {
    return timestamp;
  }

  public int getBlockTimestamp() {
    return blockTimestamp;
  }

  public int getExpiration() {
    // The deadline counts minutes when the timestamp counts seconds: timestamp 1000 with deadline
    // 1440 expires at 1000 + 86400 = 87400. Even a deadline of 32767 times 60 stays within int.
    return timestamp + deadline * 60;
  }

  public Attachment getAttachment() {
    return attachment;
  }

  public List<Appendix.AbstractAppendix> getAppendages() {
    return appendages;
  }

  public boolean hasId() {
    // An id is given by the builder or can be computed once a signature exists.
    return id != null || signature != null;
  }

  public long getId() {
    if (id == null) {
      if (signature == null) {
        throw new IllegalStateException("Transaction is not signed yet");
      }
      // The id and full hash come from the signed bytes, so a different signature gives a
      // different id; all three cached values are filled together.
      byte[] hash = Crypto.sha256().digest(getBytes());
      this.id = Convert.fullHashToId(hash);
      this.stringId = Convert.toUnsignedLong(id);
      this.fullHash = Convert.toHexString(hash);
    }
    return id;
  }

  public String getStringId() {
    if (stringId == null) {
      stringId = Convert.toUnsignedLong(getId());
    }
    return stringId;
  }

  public String getFullHash() {
    if (fullHash == null) {
      // getId fills fullHash when it computes the id.
      getId();
    }
    return fullHash;
  }

  public long getSenderId() {
    if (senderId == null) {
      // Derived from the sender key on first use unless the builder gave one.
      senderId = Account.getId(senderPublicKey);
    }
    return senderId;
  }

  public Appendix.Message getMessage() {
    return message;
  }

  public Appendix.EncryptedMessage getEncryptedMessage() {
    return encryptedMessage;
  }

  public Appendix.EncryptToSelfMessage getEncryptToSelfMessage() {
    return encryptToSelfMessage;
  }

  public Appendix.PublicKeyAnnouncement getPublicKeyAnnouncement() {
    return publicKeyAnnouncement;
  }

  public int getECBlockHeight() {
    return ecBlockHeight;
  }

  public long getECBlockId() {
    return ecBlockId;
  }

  public int getSize() {
    // 96 + 64 signature + 4 flags + 4 ecBlockHeight + 8 ecBlockId = 176 bytes, plus the
    // appendages.
    return SIGNATURE_OFFSET + SIGNATURE_LENGTH + 4 + 4 + 8 + appendagesSize;
  }

  public byte[] getBytes() {
    ByteBuffer buffer = ByteBuffer.allocate(getSize());
    // Little-endian, as parseTransaction reads it.
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    buffer.put(type.getType());
    // Version in the high 4 bits, subtype in the low 4: version 1, subtype 2 give 0x12. Only
    // versions 0 to 15 survive this.
    buffer.put((byte) ((version << 4) | (type.getSubtype() & 0x0F)));
    buffer.putInt(timestamp);
    buffer.putShort(deadline);
    buffer.put(senderPublicKey);
    // Types without a recipient always write 0 here.
    buffer.putLong(type.hasRecipient() && recipientId != null ? recipientId : 0L);
    buffer.putLong(amountNQT);
    buffer.putLong(feeNQT);
    if (referencedTransactionFullHash != null) {
      // The hash must decode to 32 bytes for the following fields to keep their offsets.
      buffer.put(Convert.parseHexString(referencedTransactionFullHash));
    } else {
      // No referenced hash is 32 zero bytes; parsing reads all zeros back as none.
      buffer.put(new byte[32]);
    }
    // Unsigned, the signature slot is 64 zero bytes; parsing turns all zeros back into null.
    buffer.put(signature != null ? signature : new byte[SIGNATURE_LENGTH]);
    buffer.putInt(getFlags());
    buffer.putInt(ecBlockHeight);
    buffer.putLong(ecBlockId);
    for (Appendix.AbstractAppendix appendage : appendages) {
      appendage.putBytes(buffer);
    }
    return buffer.array();
  }

  public byte[] getUnsignedBytes() {
    byte[] bytes = getBytes();
    // Same bytes with the signature slot zeroed, so signing and verifying see identical input
    // before and after signing.
    Arrays.fill(bytes, SIGNATURE_OFFSET, SIGNATURE_OFFSET + SIGNATURE_LENGTH, (byte) 0);
    return bytes;
  }

  private int getFlags() {
    // Bits: message 1, encrypted message 2, public key announcement 4, encrypt-to-self 8. A
    // message plus a key announcement gives 5.
    int flags = 0;
    int position = 1;
    if (message != null) {
      flags |= position;
    }
    position <<= 1;
    if (encryptedMessage != null) {
      flags |= position;
    }
    position <<= 1;
    if (publicKeyAnnouncement != null) {
      flags |= position;
    }
    position <<= 1;
    if (encryptToSelfMessage != null) {
      flags |= position;
    }
    return flags;
  }

  public void sign(String secretPhrase) {
    // A second signature is refused; it would change the id.
    if (signature != null) {
      throw new IllegalStateException("Transaction already signed");
    }
    signature = Crypto.sign(getUnsignedBytes(), secretPhrase);
    // Cached id values are dropped so they are computed again from the signed bytes.
    id = null;
    fullHash = null;
    stringId = null;
  }

  public boolean verifySignature() {
    if (signature == null) {
      return false;
    }
    return Crypto.verify(signature, getUnsignedBytes(), senderPublicKey, true);
  }

  public static Transaction parseTransaction(byte[] bytes) throws BurstException.ValidationException {
    try {
      ByteBuffer buffer = ByteBuffer.wrap(bytes);
      buffer.order(ByteOrder.LITTLE_ENDIAN);
      byte type = buffer.get();
      byte subtype = buffer.get();
      // The version is the high nibble of the second byte; masking with 0xF0 before the shift
      // keeps it within 0 to 15 despite sign extension.
      byte version = (byte) ((subtype & 0xF0) >> 4);
      subtype = (byte) (subtype & 0x0F);
      int timestamp = buffer.getInt();
      short deadline = buffer.getShort();
      byte[] senderPublicKey = new byte[32];
      buffer.get(senderPublicKey);
      long recipientId = buffer.getLong();
      long amountNQT = buffer.getLong();
      long feeNQT = buffer.getLong();
      byte[] referencedTransactionFullHashBytes = new byte[32];
      buffer.get(referencedTransactionFullHashBytes);
      String referencedTransactionFullHash = Convert.checkAllZero(referencedTransactionFullHashBytes)
          ? null : Convert.toHexString(referencedTransactionFullHashBytes);
      byte[] signature = new byte[SIGNATURE_LENGTH];
      buffer.get(signature);
      if (Convert.checkAllZero(signature)) {
        signature = null;
      }
      // These flags tell parseAppendices which optional appendices follow the attachment.
      int flags = buffer.getInt();
      int ecBlockHeight = buffer.getInt();
      long ecBlockId = buffer.getLong();
      TransactionType transactionType = TransactionType.findTransactionType(type, subtype);
      if (transactionType == null) {
        throw new BurstException.NotValidException("Unknown transaction type " + type + ":" + subtype);
      }
      Builder builder = new Builder(version, senderPublicKey, amountNQT, feeNQT, timestamp, deadline,
          transactionType.parseAttachment(buffer, version))
          .referencedTransactionFullHash(referencedTransactionFullHash)
          .signature(signature)
          .ecBlockHeight(ecBlockHeight)
          .ecBlockId(ecBlockId);
      // The recipient field is always read to keep the offsets, but kept only for types that have
      // a recipient.
      if (transactionType.hasRecipient()) {
        builder.recipientId(recipientId);
      }
      transactionType.parseAppendices(builder, flags, version, buffer);
      return builder.build();
    } catch (RuntimeException e) {
      throw new BurstException.NotValidException("Invalid transaction bytes: " + e);
    }
  }

  public JsonObject getJsonObject() {
    JsonObject json = new JsonObject();
    json.addProperty("type", type.getType());
    json.addProperty("subtype", type.getSubtype());
    json.addProperty("timestamp", timestamp);
    json.addProperty("deadline", deadline);
    json.addProperty("senderPublicKey", Convert.toHexString(senderPublicKey));
    if (type.hasRecipient() && recipientId != null) {
      json.addProperty("recipient", Convert.toUnsignedLong(recipientId));
    }
    json.addProperty("amountNQT", amountNQT);
    json.addProperty("feeNQT", feeNQT);
    if (referencedTransactionFullHash != null) {
      json.addProperty("referencedTransactionFullHash", referencedTransactionFullHash);
    }
    json.addProperty("ecBlockHeight", ecBlockHeight);
    json.addProperty("ecBlockId", Convert.toUnsignedLong(ecBlockId));
    if (signature != null) {
      json.addProperty("signature", Convert.toHexString(signature));
    }
    JsonObject attachmentJSON = new JsonObject();
    for (Appendix.AbstractAppendix appendage : appendages) {
      // All appendage JSON is merged into one flat attachment object, so their keys must not
      // collide.
      for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : appendage.getJsonObject().entrySet()) {
        attachmentJSON.add(e.getKey(), e.getValue());
      }
    }
    json.add("attachment", attachmentJSON);
    json.addProperty("version", version);
    return json;
  }

  /**
   * The transaction JSON with the fields a block explorer shows beside it: ids, sender, height.
   */
  public JsonObject getScatJsonObject() {
    JsonObject json = getJsonObject();
    // Without a signature getStringId could throw, so the id fields are left out.
    if (signature != null) {
      json.addProperty("transaction", getStringId());
      json.addProperty("fullHash", getFullHash());
    }
    json.addProperty("sender", Convert.toUnsignedLong(getSenderId()));
    json.addProperty("height", height);
    if (blockId != null) {
      json.addProperty("block", Convert.toUnsignedLong(blockId));
      json.addProperty("blockTimestamp", blockTimestamp);
    }
    return json;
  }

  public static Transaction parseTransaction(JsonObject transactionData) throws BurstException.NotValidException {
    try {
      byte type = JSON.getAsByte(transactionData.get("type"));
      byte subtype = JSON.getAsByte(transactionData.get("subtype"));
      int timestamp = JSON.getAsInt(transactionData.get("timestamp"));
      short deadline = (short) JSON.getAsInt(transactionData.get("deadline"));
      byte[] senderPublicKey = Convert.parseHexString(JSON.getAsString(transactionData.get("senderPublicKey")));
      long amountNQT = JSON.getAsLong(transactionData.get("amountNQT"));
      long feeNQT = JSON.getAsLong(transactionData.get("feeNQT"));
      String referencedTransactionFullHash = Convert.emptyToNull(JSON.getAsString(transactionData.get("referencedTransactionFullHash")));
      byte[] signature = Convert.parseHexString(JSON.getAsString(transactionData.get("signature")));
      // A missing version means version 0.
      byte version = transactionData.has("version") ? JSON.getAsByte(transactionData.get("version")) : 0;
      // A missing attachment gives an empty object, so each appendix parser finds nothing and
      // returns null.
      JsonObject attachmentData = transactionData.has("attachment") ? transactionData.getAsJsonObject("attachment") : new JsonObject();

      TransactionType transactionType = TransactionType.findTransactionType(type, subtype);
      if (transactionType == null) {
        throw new BurstException.NotValidException("Invalid transaction type: " + type + ", " + subtype);
      }
      Builder builder = new Builder(version, senderPublicKey, amountNQT, feeNQT, timestamp, deadline,
          transactionType.parseAttachment(attachmentData))
          .referencedTransactionFullHash(referencedTransactionFullHash)
          .signature(signature)
          .message(Appendix.Message.parse(attachmentData))
          .encryptedMessage(Appendix.EncryptedMessage.parse(attachmentData))
          .publicKeyAnnouncement(Appendix.PublicKeyAnnouncement.parse(attachmentData))
          .encryptToSelfMessage(Appendix.EncryptToSelfMessage.parse(attachmentData));
      if (transactionType.hasRecipient()) {
        builder.recipientId(Convert.parseUnsignedLong(JSON.getAsString(transactionData.get("recipient"))));
      }
      if (transactionData.has("ecBlockHeight")) {
        builder.ecBlockHeight(JSON.getAsInt(transactionData.get("ecBlockHeight")));
        builder.ecBlockId(Convert.parseUnsignedLong(JSON.getAsString(transactionData.get("ecBlockId"))));
      }
      return builder.build();
    } catch (RuntimeException e) {
      throw new BurstException.NotValidException("Invalid transaction JSON: " + e);
    }
  }

  @Override
  public boolean equals(Object o) {
    // Equality, hashing and ordering all need an id; an unsigned transaction without one throws
    // IllegalStateException here.
    return o instanceof Transaction && this.getId() == ((Transaction) o).getId();
  }

  @Override
  public int hashCode() {
    return Long.hashCode(getId());
  }

  @Override
  public int compareTo(Transaction other) {
    // Ordered by the signed long value of the id.
    return Long.compare(this.getId(), other.getId());
  }
}
