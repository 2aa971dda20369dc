package qualelix;

import nordeto.crypto.EncryptedData;
import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.AnneConstants;

import qualelix.util.Convert;
import qualelix.util.JSON;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.Collection;

/**
 * A part of a transaction that has its own bytes and JSON: the attachment of the transaction type
 * and the optional message, encrypted message, public key announcement and encrypt-to-self message.
 */
public interface Appendix {

  int getSize();

  void putBytes(ByteBuffer buffer);

  JsonObject getJsonObject();

  byte getVersion();

  /**
   * Frames each appendix: a version byte when the version is above 0, then the subclass's own
   * bytes; the same version decides whether JSON carries the version key.
   */
  abstract class AbstractAppendix implements Appendix {

    private final byte version;

    /**
     * Version 0 transactions carry no version byte per appendix; later versions read one.
     */
    AbstractAppendix(ByteBuffer buffer, byte transactionVersion) {
      // A version 0 transaction has no version byte per appendix, so nothing is read from the
      // buffer then.
      this.version = transactionVersion == 0 ? 0 : buffer.get();
    }

    AbstractAppendix(JsonObject attachmentData) {
      // The key is "version." plus the appendix name, for example "version.Message".
      this.version = JSON.getAsByte(attachmentData.get("version." + getAppendixName()));
    }

    AbstractAppendix(byte version) {
      this.version = version;
    }

    AbstractAppendix(int blockchainHeight) {
      // Appendices built here are always version 1; the height is not consulted.
      this.version = 1;
    }

    protected abstract String getAppendixName();

    @Override
    public final int getSize() {
      // Example: a version 1 Message of 5 bytes takes 1 + 4 + 5 = 10 bytes.
      return getMySize() + (version > 0 ? 1 : 0);
    }

    protected abstract int getMySize();

    @Override
    public final void putBytes(ByteBuffer buffer) {
      if (version > 0) {
        buffer.put(version);
      }
      putMyBytes(buffer);
    }

    protected abstract void putMyBytes(ByteBuffer buffer);

    @Override
    public final JsonObject getJsonObject() {
      JsonObject json = new JsonObject();
      if (version > 0) {
        json.addProperty("version." + getAppendixName(), version);
      }
      putMyJSON(json);
      return json;
    }

    protected abstract void putMyJSON(JsonObject json);

    @Override
    public final byte getVersion() {
      return version;
    }

    boolean verifyVersion(byte transactionVersion) {
      // The byte is signed, so "above 0" means versions 1 to 127 for transactions of version 1 or
      // more; version 0 transactions need version 0 appendices.
      return transactionVersion == 0 ? version == 0 : version > 0;
    }

    public void validate(Transaction transaction) throws BurstException.ValidationException {
    }

    public Collection<NarrRecord> validateWithChase(Transaction transaction) throws BurstException.ValidationException {
      validate(transaction);
      // The base adds no records and returns null.
      return null;
    }

    public void apply(Transaction transaction, Account senderAccount, Account recipientAccount, int height) {
    }
  }

  class Message extends AbstractAppendix {

    /**
     * Returns null when the JSON has no "message" key, so the transaction then carries no message.
     */
    static Message parse(JsonObject attachmentData) {
      return attachmentData.has("message") ? new Message(attachmentData) : null;
    }

    private final byte[] message;
    private final boolean isText;

    public Message(ByteBuffer buffer, byte transactionVersion) throws BurstException.NotValidException {
      super(buffer, transactionVersion);
      int messageLength = buffer.getInt();
      // The top bit of the length flags text; the low 31 bits are the length. Example: 5 text
      // bytes arrive as 0x80000005.
      this.isText = messageLength < 0;
      if (messageLength < 0) {
        messageLength &= Integer.MAX_VALUE;
      }
      // The length is checked against the limit and the bytes left before the array is allocated,
      // so a bad length cannot make a large array.
      if (messageLength > AnneConstants.MAX_ARBITRARY_MESSAGE_LENGTH || messageLength > buffer.remaining()) {
        throw new BurstException.NotValidException("Invalid arbitrary message length: " + messageLength);
      }
      this.message = new byte[messageLength];
      buffer.get(this.message);
    }

    Message(JsonObject attachmentData) {
      super(attachmentData);
      String messageString = JSON.getAsString(attachmentData.get("message"));
      this.isText = JSON.getAsBoolean(attachmentData.get("messageIsText"));
      // Text is kept as its bytes from Convert.toBytes; other messages arrive as hex.
      this.message = isText ? Convert.toBytes(messageString) : Convert.parseHexString(messageString);
    }

    public Message(byte[] message, int blockchainHeight) {
      super(blockchainHeight);
      this.message = message;
      this.isText = false;
    }

    public Message(String string, int blockchainHeight) {
      super(blockchainHeight);
      this.message = Convert.toBytes(string);
      this.isText = true;
    }

    @Override
    protected String getAppendixName() {
      return "Message";
    }

    @Override
    protected int getMySize() {
      // 4 bytes of length with the text flag, then the message.
      return 4 + message.length;
    }

    @Override
    protected void putMyBytes(ByteBuffer buffer) {
      // Lengths up to 2^31 - 1 fit beside the flag bit.
      buffer.putInt(isText ? (message.length | Integer.MIN_VALUE) : message.length);
      buffer.put(message);
    }

    @Override
    protected void putMyJSON(JsonObject json) {
      json.addProperty("message", isText ? Convert.toString(message) : Convert.toHexString(message));
      json.addProperty("messageIsText", isText);
    }

    public byte[] getMessage() {
      return message;
    }

    public boolean isText() {
      return isText;
    }
  }

  /**
   * Byte layout: a 4-byte length with the top bit as text flag, the encrypted data, then a 32-byte
   * nonce not counted in the length.
   */
  abstract class AbstractEncryptedMessage extends AbstractAppendix {

    private final EncryptedData encryptedData;
    private final boolean isText;

    private AbstractEncryptedMessage(ByteBuffer buffer, byte transactionVersion) throws BurstException.NotValidException {
      super(buffer, transactionVersion);
      int length = buffer.getInt();
      this.isText = length < 0;
      if (length < 0) {
        length &= Integer.MAX_VALUE;
      }
      // Checked before allocating, as for plain messages; the 32 nonce bytes are read afterwards.
      if (length > AnneConstants.MAX_ENCRYPTED_MESSAGE_LENGTH || length > buffer.remaining()) {
        throw new BurstException.NotValidException("Invalid encrypted message length: " + length);
      }
      byte[] data = new byte[length];
      buffer.get(data);
      byte[] nonce = new byte[32];
      buffer.get(nonce);
      this.encryptedData = new EncryptedData(data, nonce);
    }

    private AbstractEncryptedMessage(JsonObject attachmentJSON, JsonObject encryptedMessageJSON) {
      super(attachmentJSON);
      byte[] data = Convert.parseHexString(JSON.getAsString(encryptedMessageJSON.get("data")));
      byte[] nonce = Convert.parseHexString(JSON.getAsString(encryptedMessageJSON.get("nonce")));
      this.encryptedData = new EncryptedData(data, nonce);
      this.isText = JSON.getAsBoolean(encryptedMessageJSON.get("isText"));
    }

    private AbstractEncryptedMessage(EncryptedData encryptedData, boolean isText, int blockchainHeight) {
      super(blockchainHeight);
      this.encryptedData = encryptedData;
      this.isText = isText;
    }

    @Override
    protected int getMySize() {
      // 4 length bytes, the data and the fixed 32-byte nonce.
      return 4 + encryptedData.getData().length + 32;
    }

    @Override
    protected void putMyBytes(ByteBuffer buffer) {
      byte[] data = encryptedData.getData();
      buffer.putInt(isText ? (data.length | Integer.MIN_VALUE) : data.length);
      buffer.put(data);
      // The nonce is written as exactly 32 bytes, matching getMySize: a 24-byte nonce gets 8 zero
      // bytes after it, a longer one is cut at 32.
      byte[] nonce = new byte[32];
      byte[] n = encryptedData.getNonce();
      System.arraycopy(n, 0, nonce, 0, Math.min(32, n.length));
      buffer.put(nonce);
    }

    protected JsonObject encryptedJSON() {
      JsonObject json = new JsonObject();
      json.addProperty("data", Convert.toHexString(encryptedData.getData()));
      json.addProperty("nonce", Convert.toHexString(encryptedData.getNonce()));
      json.addProperty("isText", isText);
      return json;
    }

    public EncryptedData getEncryptedData() {
      return encryptedData;
    }

    public boolean isText() {
      return isText;
    }
  }

  class EncryptedMessage extends AbstractEncryptedMessage {

    static EncryptedMessage parse(JsonObject attachmentData) {
      return attachmentData.has("encryptedMessage") ? new EncryptedMessage(attachmentData) : null;
    }

    public EncryptedMessage(ByteBuffer buffer, byte transactionVersion) throws BurstException.NotValidException {
      super(buffer, transactionVersion);
    }

    EncryptedMessage(JsonObject attachmentData) {
      // The data, nonce and text flag sit in a nested object; the version key stays in the outer
      // attachment.
      super(attachmentData, attachmentData.getAsJsonObject("encryptedMessage"));
    }

    public EncryptedMessage(EncryptedData encryptedData, boolean isText, int blockchainHeight) {
      super(encryptedData, isText, blockchainHeight);
    }

    @Override
    protected String getAppendixName() {
      return "EncryptedMessage";
    }

    @Override
    protected void putMyJSON(JsonObject json) {
      json.add("encryptedMessage", encryptedJSON());
    }
  }

  class EncryptToSelfMessage extends AbstractEncryptedMessage {

    static EncryptToSelfMessage parse(JsonObject attachmentData) {
      return attachmentData.has("encryptToSelfMessage") ? new EncryptToSelfMessage(attachmentData) : null;
    }

    public EncryptToSelfMessage(ByteBuffer buffer, byte transactionVersion) throws BurstException.NotValidException {
      super(buffer, transactionVersion);
    }

    EncryptToSelfMessage(JsonObject attachmentData) {
      super(attachmentData, attachmentData.getAsJsonObject("encryptToSelfMessage"));
    }

    public EncryptToSelfMessage(EncryptedData encryptedData, boolean isText, int blockchainHeight) {
      super(encryptedData, isText, blockchainHeight);
    }

    @Override
    protected String getAppendixName() {
      return "EncryptToSelfMessage";
    }

    @Override
    protected void putMyJSON(JsonObject json) {
      json.add("encryptToSelfMessage", encryptedJSON());
    }
  }

  /**
   * Announces the recipient's public key, so that a new account gets its key with its first
   * payment.
   */
  class PublicKeyAnnouncement extends AbstractAppendix {

    static PublicKeyAnnouncement parse(JsonObject attachmentData) {
      return attachmentData.has("recipientPublicKey") ? new PublicKeyAnnouncement(attachmentData) : null;
    }

    private final byte[] publicKey;

    public PublicKeyAnnouncement(ByteBuffer buffer, byte transactionVersion) {
      super(buffer, transactionVersion);
      // The key has no length prefix; it is always 32 bytes in the byte form.
      this.publicKey = new byte[32];
      buffer.get(this.publicKey);
    }

    PublicKeyAnnouncement(JsonObject attachmentData) {
      super(attachmentData);
      this.publicKey = Convert.parseHexString(JSON.getAsString(attachmentData.get("recipientPublicKey")));
    }

    public PublicKeyAnnouncement(byte[] publicKey, int blockchainHeight) {
      super(blockchainHeight);
      this.publicKey = publicKey;
    }

    @Override
    protected String getAppendixName() {
      return "PublicKeyAnnouncement";
    }

    @Override
    protected int getMySize() {
      return 32;
    }

    @Override
    protected void putMyBytes(ByteBuffer buffer) {
      buffer.put(publicKey);
    }

    @Override
    protected void putMyJSON(JsonObject json) {
      json.addProperty("recipientPublicKey", Convert.toHexString(publicKey));
    }

    @Override
    public void validate(Transaction transaction) throws BurstException.ValidationException {
      // Parsed JSON or a caller can give any length, while the byte form holds exactly 32.
      if (publicKey == null || publicKey.length != 32) {
        throw new BurstException.NotValidException("Invalid recipient public key length");
      }
      if (transaction.getRecipientId() == null) {
        throw new BurstException.NotValidException("PublicKeyAnnouncement needs a recipient");
      }
      // The announced key must hash to the recipient's id.
      if (Account.getId(publicKey) != transaction.getRecipientId()) {
        throw new BurstException.NotValidException("Announced public key does not match recipient account id");
      }
      Account recipientAccount = Account.getAccount(transaction.getRecipientId());
      // A different key already recorded for the recipient refuses the announcement for now, not
      // forever.
      if (recipientAccount != null && recipientAccount.getPublicKey() != null
          && !recipientAccount.pubKeysMatch(publicKey)) {
        throw new BurstException.NotCurrentlyValidException("A different public key for this account has already been announced");
      }
    }

    @Override
    public void apply(Transaction transaction, Account senderAccount, Account recipientAccount, int height) {
      // setOrVerify takes the key only when none was set; apply then records the height once. A
      // matching key already recorded leaves everything as it was.
      if (recipientAccount.setOrVerify(publicKey, height)) {
        recipientAccount.apply(publicKey, height);
      }
    }

    public byte[] getPublicKey() {
      return publicKey;
    }
  }
}
