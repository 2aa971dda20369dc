package nordeto;

import nordeto.crypto.Crypto;
import nordeto.db.tables.records.BlockRecord;

import qualelix.Account;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.util.Convert;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A block of the chain: its header (previous block, generator, nonce, solution seconds,
 * generation signature), its transactions and the generator's signature. Its id and hash come from
 * the signed bytes; a row of the {@code block} table holds it ({@link #toRecord}, {@link #fromRecord}).
 */
public class Block {

  /**
   * The final header fields all go into getBytes, so each one is part of the signed bytes, the
   * hash and the id.
   */
  private final int version;
  private final int timestamp;
  private final Long previousBlockId;
  private final byte[] generatorPublicKey;
  private final byte[] previousBlockHash;
  private final long totalAmountNQT;
  private final long totalFeeNQT;
  private final int payloadLength;
  private final byte[] generationSignature;
  private final byte[] payloadHash;
  private final long nonce;
  /**
   * Not part of getBytes, so setting it after construction never changes the hash or the id.
   */
  private volatile int solutionSeconds;
  /**
   * Null for a block read from its row until getTransactions loads the list from the transaction
   * table.
   */
  private volatile List<Transaction> blockTransactions;

  /**
   * Null on an unsigned block. sign fills it once, and getId refuses to run until then.
   */
  private byte[] blockSignature;
  private volatile Long id;
  private volatile String stringId;
  private volatile Long generatorId;
  /**
   * -1 means the block is not linked yet. getHeight throws until setPrevious, setHeight or
   * fromRecord sets it.
   */
  private volatile int height = -1;
  private volatile Long nextBlockId;
  /**
   * Cached serialization. sign clears it so that later reads include the signature.
   */
  private byte[] bytes;

  // share miners credited by this block, with the annode that broadcast each share
  public Long sm1nid, sm2nid, sm3nid, sm4nid, sm5nid, sm6nid, sm7nid;
  /**
   * Set in pairs by setSM1 through setSM7. toRecord never writes them and fromRecord never reads
   * them, so they exist only in memory.
   */
  public Long sm1_ba_nid, sm2_ba_nid, sm3_ba_nid, sm4_ba_nid, sm5_ba_nid, sm6_ba_nid, sm7_ba_nid;
  // 1 once the post block triggers ran for this block
  public byte byte_post_trigger_ran = 0;

  public Block(int version, int timestamp, Long previousBlockId, long totalAmountNQT, long totalFeeNQT, int payloadLength,
               byte[] payloadHash, byte[] generatorPublicKey, byte[] generationSignature, byte[] blockSignature,
               byte[] previousBlockHash, List<Transaction> transactions, long nonce, int solutionSeconds) {
    this.version = version;
    this.timestamp = timestamp;
    this.previousBlockId = previousBlockId;
    this.totalAmountNQT = totalAmountNQT;
    this.totalFeeNQT = totalFeeNQT;
    this.payloadLength = payloadLength;
    this.payloadHash = payloadHash;
    this.generatorPublicKey = generatorPublicKey;
    this.generationSignature = generationSignature;
    this.blockSignature = blockSignature;
    this.previousBlockHash = previousBlockHash;
    this.nonce = nonce;
    this.solutionSeconds = solutionSeconds;
    if (transactions != null) {
      // Copied, so later changes to the caller's list don't reach the block, and wrapped so
      // getTransactions hands out a read-only view.
      this.blockTransactions = Collections.unmodifiableList(new ArrayList<>(transactions));
    }
  }

  /**
   * The block as read back from its row; the transactions are loaded from the transaction table
   * when first asked for.
   */
  public static Block fromRecord(BlockRecord r) {
    // Transactions are passed as null so they load on demand. The solution seconds come back from
    // the base target column, narrowed to int.
    Block block = new Block(r.getVersion(), r.getTimestamp(), r.getPreviousBlockId(), r.getTotalAmount(), r.getTotalFee(),
        r.getPayloadLength(), r.getPayloadHash(), r.getGeneratorPublicKey(), r.getGenerationSignature(),
        r.getBlockSignature(), r.getPreviousBlockHash(), null, r.getNonce(), r.getBaseTarget().intValue());
    // Id, height, next id and generator id are taken from the row, so getId does not rehash and
    // getHeight does not throw.
    block.id = r.getId();
    block.height = r.getHeight();
    block.nextBlockId = r.getNextBlockId();
    block.generatorId = r.getGeneratorId();
    return block;
  }

  public BlockRecord toRecord() {
    BlockRecord r = new BlockRecord();
    r.setId(getId());
    r.setVersion(version);
    r.setTimestamp(timestamp);
    r.setPreviousBlockId(previousBlockId);
    r.setTotalAmount(totalAmountNQT);
    r.setTotalFee(totalFeeNQT);
    r.setPayloadLength(payloadLength);
    r.setGeneratorPublicKey(generatorPublicKey);
    r.setPreviousBlockHash(previousBlockHash);
    // Cumulative difficulty is always stored as an empty array, and fromRecord never reads it
    // back.
    r.setCumulativeDifficulty(new byte[0]);
    // the block table has no solution seconds column; base_target keeps them
    r.setBaseTarget((long) solutionSeconds);
    r.setNextBlockId(nextBlockId);
    r.setHeight(height);
    r.setGenerationSignature(generationSignature);
    r.setBlockSignature(blockSignature);
    r.setPayloadHash(payloadHash);
    r.setGeneratorId(getGeneratorId());
    r.setNonce(nonce);
    return r;
  }

  public int getVersion() {
    return version;
  }

  public int getTimestamp() {
    return timestamp;
  }

  /** The previous block's id; 0 for the genesis block, as the callers walking back expect. */
  public Long getPreviousBlockId() {
    return previousBlockId == null ? 0L : previousBlockId;
  }

  public byte[] getGeneratorPublicKey() {
    return generatorPublicKey;
  }

  public byte[] getPreviousBlockHash() {
    return previousBlockHash;
  }

  public long getTotalAmountNQT() {
    return totalAmountNQT;
  }

  public long getTotalFeeNQT() {
    return totalFeeNQT;
  }

  public int getPayloadLength() {
    return payloadLength;
  }

  public byte[] getPayloadHash() {
    return payloadHash;
  }

  public byte[] getGenerationSignature() {
    return generationSignature;
  }

  public byte[] getBlockSignature() {
    return blockSignature;
  }

  public long getNonce() {
    return nonce;
  }

  /**
   * The seconds the generator's nonce gives for this block; 0 until the nonce is verified (a
   * block from a peer), known for a block forged here or read back from the chain.
   */
  public int getSolutionSeconds() {
    return solutionSeconds;
  }

  void setSolutionSeconds(int solutionSeconds) {
    this.solutionSeconds = solutionSeconds;
  }

  /**
   * The seconds that really passed between the previous block and this one.
   */
  public int getSolutionSecondsFromTS() {
    // Looks the previous block up in the table on every call. Gives 0 for a block with no previous
    // id or when the previous block is not stored. For example, timestamps 1000 and 1240 give 240.
    Block previous = previousBlockId == null ? null : BlockDb.findBlock(previousBlockId);
    return previous == null ? 0 : timestamp - previous.getTimestamp();
  }

  public List<Transaction> getTransactions() {
    if (blockTransactions == null) {
      // The lookup uses getId, so an unsigned block built without transactions throws here. The
      // list keeps the table's db id order.
      blockTransactions = Collections.unmodifiableList(BlockDb.findBlockTransactions(getId()));
    }
    return blockTransactions;
  }

  public List<Transaction> getAllTransactions() {
    return getTransactions();
  }

  public int getHeight() {
    if (height == -1) {
      throw new IllegalStateException("Block height not yet set");
    }
    return height;
  }

  public Long getNextBlockId() {
    return nextBlockId;
  }

  void setNextBlockId(Long nextBlockId) {
    this.nextBlockId = nextBlockId;
  }

  /**
   * The id comes from the hash of the signed bytes. It exists only once the block is signed, or
   * when setId or fromRecord gave it, and it is cached after the first call.
   */
  public long getId() {
    if (id == null) {
      if (blockSignature == null) {
        throw new IllegalStateException("Block is not signed yet");
      }
      id = Convert.fullHashToId(getHash());
      stringId = Convert.toUnsignedLong(id);
    }
    return id;
  }

  /**
   * Only the genesis block is given its id instead of taking it from its hash.
   */
  void setId(long id) {
    this.id = id;
    this.stringId = Convert.toUnsignedLong(id);
  }

  public String getStringId() {
    if (stringId == null) {
      stringId = Convert.toUnsignedLong(getId());
    }
    return stringId;
  }

  public byte[] getHash() {
    // Rehashed on every call; only the bytes are cached.
    return Crypto.sha256().digest(getBytes());
  }

  public Long getGeneratorId() {
    // Computed once from the public key and then cached. fromRecord sets it from the row instead.
    if (generatorId == null) {
      generatorId = Convert.checkAllZero(generatorPublicKey) ? 0L : Account.getId(generatorPublicKey);
    }
    return generatorId;
  }

  public Byte getPostTriggerRan() {
    return byte_post_trigger_ran;
  }

  /**
   * Marks the post block triggers of this block as run (the block table keeps no column for it,
   * so the mark lives with the block in memory).
   */
  public void updatePostTriggerRan(org.jooq.DSLContext ctx) {
    byte_post_trigger_ran = 1;
  }

  public void setSM1(Long nid, Long baNid) { sm1nid = nid; sm1_ba_nid = baNid; }
  public void setSM2(Long nid, Long baNid) { sm2nid = nid; sm2_ba_nid = baNid; }
  public void setSM3(Long nid, Long baNid) { sm3nid = nid; sm3_ba_nid = baNid; }
  public void setSM4(Long nid, Long baNid) { sm4nid = nid; sm4_ba_nid = baNid; }
  public void setSM5(Long nid, Long baNid) { sm5nid = nid; sm5_ba_nid = baNid; }
  public void setSM6(Long nid, Long baNid) { sm6nid = nid; sm6_ba_nid = baNid; }
  public void setSM7(Long nid, Long baNid) { sm7nid = nid; sm7_ba_nid = baNid; }

  /**
   * Links the block to the one before it: its height is one more.
   */
  void setPrevious(Block previousBlock) {
    if (previousBlock != null) {
      // previousBlockId is unboxed for this comparison, so a block with no previous id may only be
      // linked with null.
      if (previousBlock.getId() != previousBlockId) {
        throw new IllegalStateException("Previous block id doesn't match");
      }
      // The previous block's height must already be set, or getHeight throws.
      this.height = previousBlock.getHeight() + 1;
    } else {
      this.height = 0;
    }
    // Every transaction is pointed at this block. If the block holds no transactions yet, this
    // loads them, which needs the id.
    for (Transaction transaction : getTransactions()) {
      transaction.setBlock(this);
    }
  }

  void setHeight(int height) {
    this.height = height;
  }

  public byte[] getBytes() {
    if (bytes == null) {
      // Fixed 240 bytes: 4+4+8+4+8+8+4 = 40 for the scalars, plus four 32-byte fields = 168, plus
      // the 8-byte nonce = 176, plus the 64-byte signature last = 240.
      ByteBuffer buffer = ByteBuffer.allocate(4 + 4 + 8 + 4 + 8 + 8 + 4 + 32 + 32 + 32 + 32 + 8 + 64);
      // Byte order is part of what is hashed and signed. Changing it changes every id and no
      // longer matches existing signatures.
      buffer.order(ByteOrder.LITTLE_ENDIAN);
      buffer.putInt(version);
      buffer.putInt(timestamp);
      // A missing previous id is written as 0, the same value getPreviousBlockId gives.
      buffer.putLong(previousBlockId == null ? 0L : previousBlockId);
      // The transaction count is signed. Reading it can load the transactions from the table.
      buffer.putInt(getTransactions().size());
      buffer.putLong(totalAmountNQT);
      buffer.putLong(totalFeeNQT);
      buffer.putInt(payloadLength);
      // Each array field is padded with zeros or cut to its width, so a null or short value never
      // shifts the fields after it.
      buffer.put(fixed(payloadHash, 32));
      buffer.put(fixed(generatorPublicKey, 32));
      buffer.put(fixed(generationSignature, 32));
      buffer.put(fixed(previousBlockHash, 32));
      buffer.putLong(nonce);
      // Kept last because getUnsignedBytes cuts these 64 bytes off. An unsigned block has 64 zero
      // bytes here.
      buffer.put(fixed(blockSignature, 64));
      bytes = buffer.array();
    }
    return bytes;
  }

  /**
   * Copies at most length bytes and zero-fills the rest. A 20-byte value fills the first 20 of 32
   * bytes, a 40-byte value keeps only its first 32, and null gives zeros throughout.
   */
  private static byte[] fixed(byte[] value, int length) {
    byte[] out = new byte[length];
    if (value != null) {
      System.arraycopy(value, 0, out, 0, Math.min(length, value.length));
    }
    return out;
  }

  private byte[] getUnsignedBytes() {
    byte[] data = getBytes();
    // The first 176 of the 240 bytes, which is everything but the signature.
    byte[] unsigned = new byte[data.length - 64];
    System.arraycopy(data, 0, unsigned, 0, unsigned.length);
    return unsigned;
  }

  /**
   * Signs the header without its signature. A block may be signed only once.
   */
  void sign(String secretPhrase) {
    if (blockSignature != null) {
      throw new IllegalStateException("Block already signed");
    }
    // Drops any cached bytes so the unsigned bytes are built fresh with a null signature.
    bytes = null;
    blockSignature = Crypto.sign(getUnsignedBytes(), secretPhrase);
    // Dropped again so the next getBytes, and with it getId, includes the new signature.
    bytes = null;
  }

  public boolean verifyBlockSignature() {
    // An unsigned block fails without verify being called.
    return blockSignature != null && Crypto.verify(blockSignature, getUnsignedBytes(), generatorPublicKey, true);
  }

  /**
   * Hash over the transactions in block order; the header carries it, so the transactions can't
   * be swapped under a signed block.
   */
  static byte[] payloadHash(List<Transaction> transactions) {
    // Both the order and the bytes of the transactions count. An empty list gives the hash of no
    // input.
    MessageDigest digest = Crypto.sha256();
    for (Transaction transaction : transactions) {
      digest.update(transaction.getBytes());
    }
    return digest.digest();
  }

  public JsonObject getJsonObject() {
    JsonObject json = new JsonObject();
    json.addProperty("version", version);
    json.addProperty("timestamp", timestamp);
    // Null for a block with no previous id. parseBlock reads a JSON null back as null.
    json.addProperty("previousBlock", previousBlockId == null ? null : Convert.toUnsignedLong(previousBlockId));
    json.addProperty("totalAmountNQT", totalAmountNQT);
    json.addProperty("totalFeeNQT", totalFeeNQT);
    json.addProperty("payloadLength", payloadLength);
    json.addProperty("payloadHash", Convert.toHexString(payloadHash));
    json.addProperty("generatorPublicKey", Convert.toHexString(generatorPublicKey));
    json.addProperty("generationSignature", Convert.toHexString(generationSignature));
    json.addProperty("previousBlockHash", previousBlockHash == null ? null : Convert.toHexString(previousBlockHash));
    json.addProperty("blockSignature", Convert.toHexString(blockSignature));
    // Written as an unsigned decimal string so parseBlock can read back all 64 bits with
    // parseUnsignedLong.
    json.addProperty("nonce", Convert.toUnsignedLong(nonce));
    JsonArray transactionsData = new JsonArray();
    for (Transaction transaction : getTransactions()) {
      transactionsData.add(transaction.getJsonObject());
    }
    json.add("transactions", transactionsData);
    return json;
  }

  /**
   * Reads a block as {@link #getJsonObject} writes it; its solution seconds stay 0 until its nonce
   * is verified.
   */
  public static Block parseBlock(JsonObject blockData) throws BurstException.ValidationException {
    try {
      List<Transaction> transactions = new ArrayList<>();
      // A missing transactions array throws here and is turned into a NotValidException below.
      for (com.google.gson.JsonElement tx : blockData.getAsJsonArray("transactions")) {
        transactions.add(Transaction.parseTransaction(tx.getAsJsonObject()));
      }
      String previous = blockData.has("previousBlock") && !blockData.get("previousBlock").isJsonNull()
          ? blockData.get("previousBlock").getAsString() : null;
      String previousHash = blockData.has("previousBlockHash") && !blockData.get("previousBlockHash").isJsonNull()
          ? blockData.get("previousBlockHash").getAsString() : null;
      return new Block(blockData.get("version").getAsInt(), blockData.get("timestamp").getAsInt(),
          previous == null ? null : Convert.parseUnsignedLong(previous),
          blockData.get("totalAmountNQT").getAsLong(), blockData.get("totalFeeNQT").getAsLong(),
          blockData.get("payloadLength").getAsInt(),
          Convert.parseHexString(blockData.get("payloadHash").getAsString()),
          Convert.parseHexString(blockData.get("generatorPublicKey").getAsString()),
          Convert.parseHexString(blockData.get("generationSignature").getAsString()),
          Convert.parseHexString(blockData.get("blockSignature").getAsString()),
          previousHash == null ? null : Convert.parseHexString(previousHash), transactions,
          Convert.parseUnsignedLong(blockData.get("nonce").getAsString()), 0);
    } catch (RuntimeException e) {
      // Any runtime failure, such as a missing field, bad hex or a bad number, is reported as a
      // NotValidException.
      throw new BurstException.NotValidException("Invalid block JSON: " + e);
    }
  }

  /**
   * The view a block explorer shows: id, height, generator and, when asked, the transactions.
   */
  public JsonObject getJsonObjectForWeb(boolean withTransactions) {
    JsonObject json = new JsonObject();
    json.addProperty("block", getStringId());
    // Throws if the block has not been linked to its previous block.
    json.addProperty("height", getHeight());
    json.addProperty("timestamp", timestamp);
    json.addProperty("generator", Convert.toUnsignedLong(getGeneratorId()));
    json.addProperty("previousBlock", previousBlockId == null ? null : Convert.toUnsignedLong(previousBlockId));
    json.addProperty("nextBlock", nextBlockId == null ? null : Convert.toUnsignedLong(nextBlockId));
    json.addProperty("numberOfTransactions", getTransactions().size());
    json.addProperty("totalAmountNQT", totalAmountNQT);
    json.addProperty("totalFeeNQT", totalFeeNQT);
    // 0 for a peer block whose nonce is not yet verified.
    json.addProperty("solutionSeconds", solutionSeconds);
    json.addProperty("nonce", Convert.toUnsignedLong(nonce));
    if (withTransactions) {
      JsonArray transactionsData = new JsonArray();
      for (Transaction transaction : getTransactions()) {
        transactionsData.add(transaction.getScatJsonObject());
      }
      json.add("transactions", transactionsData);
    }
    return json;
  }

  @Override
  public boolean equals(Object o) {
    // Blocks are equal when their ids match. Both must be signed or carry an id, or getId throws.
    // hashCode uses the same id.
    return o instanceof Block && this.getId() == ((Block) o).getId();
  }

  @Override
  public int hashCode() {
    return Long.hashCode(getId());
  }
}
