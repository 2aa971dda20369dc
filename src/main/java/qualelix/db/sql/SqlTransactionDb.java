package qualelix.db.sql;

import nordeto.db.tables.records.TransactionRecord;

import qualelix.Appendix;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.db.TransactionDb;
import qualelix.util.Convert;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import static nordeto.db.tables.Transaction.TRANSACTION;

/**
 * The transaction table. A row keeps the header fields of a transaction in columns and the bytes
 * of its attachment and appendices in attachment_bytes; loading puts the transaction's bytes back
 * together and parses them.
 */
public class SqlTransactionDb implements TransactionDb {

  /**
   * 176 bytes: type, version/subtype, timestamp, deadline, sender key, recipient, amount, fee,
   * referenced hash, signature, flags, EC height, EC id.
   */
  private static final int HEADER_SIZE = 1 + 1 + 4 + 2 + 32 + 8 + 8 + 8 + 32 + 64 + 4 + 4 + 8;

  @Override
  public Transaction loadTransaction(TransactionRecord tr) throws BurstException.ValidationException {
    byte[] attachmentBytes = tr.getAttachmentBytes() == null ? new byte[0] : tr.getAttachmentBytes();
    ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE + attachmentBytes.length);
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    buffer.put(tr.getType());
    // Version goes in the high nibble and subtype in the low four bits. For example, version 1 and
    // subtype 2 give 0x12; a subtype above 15 keeps only its low bits.
    buffer.put((byte) ((tr.getVersion() << 4) | (tr.getSubtype() & 0x0F)));
    buffer.putInt(tr.getTimestamp());
    buffer.putShort(tr.getDeadline());
    buffer.put(tr.getSenderPublicKey());
    // Absent columns are written as zeros of the field's width, so every field keeps its fixed
    // offset.
    buffer.putLong(tr.getRecipientId() == null ? 0L : tr.getRecipientId());
    buffer.putLong(tr.getAmount());
    buffer.putLong(tr.getFee());
    buffer.put(tr.getReferencedTransactionFullhash() == null ? new byte[32] : tr.getReferencedTransactionFullhash());
    buffer.put(tr.getSignature() == null ? new byte[64] : tr.getSignature());
    // One bit per appendix present. For example, a message and a public key announcement give 1 |
    // 4 = 5.
    int flags = 0;
    if (Boolean.TRUE.equals(tr.getHasMessage())) {
      flags |= 1;
    }
    if (Boolean.TRUE.equals(tr.getHasEncryptedMessage())) {
      flags |= 2;
    }
    if (Boolean.TRUE.equals(tr.getHasPublicKeyAnnouncement())) {
      flags |= 4;
    }
    if (Boolean.TRUE.equals(tr.getHasEncrypttoselfMessage())) {
      flags |= 8;
    }
    buffer.putInt(flags);
    buffer.putInt(tr.getEcBlockHeight() == null ? 0 : tr.getEcBlockHeight());
    buffer.putLong(tr.getEcBlockId() == null ? 0L : tr.getEcBlockId());
    buffer.put(attachmentBytes);
    Transaction transaction = Transaction.parseTransaction(buffer.array());
    // The block position is not part of the transaction bytes, so it is set after parsing.
    transaction.setBlock(tr.getBlockId(), tr.getHeight(), tr.getBlockTimestamp());
    return transaction;
  }

  @Override
  public void saveTransactions(List<Transaction> transactions) {
    Db.useDSLContext(ctx -> {
      for (Transaction transaction : transactions) {
        TransactionRecord tr = ctx.newRecord(TRANSACTION);
        tr.setId(transaction.getId());
        tr.setDeadline(transaction.getDeadline());
        tr.setSenderPublicKey(transaction.getSenderPublicKey());
        // Types without a recipient store 0 here.
        tr.setRecipientId(transaction.getType().hasRecipient() ? transaction.getRecipientId() : 0L);
        tr.setAmount(transaction.getAmountNQT());
        tr.setFee(transaction.getFeeNQT());
        tr.setHeight(transaction.getHeight());
        tr.setBlockId(transaction.getBlockId());
        tr.setSignature(transaction.getSignature());
        tr.setTimestamp(transaction.getTimestamp());
        tr.setType(transaction.getType().getType());
        tr.setSubtype(transaction.getType().getSubtype());
        tr.setSenderId(transaction.getSenderId());
        tr.setBlockTimestamp(transaction.getBlockTimestamp());
        tr.setFullHash(Convert.parseHexString(transaction.getFullHash()));
        tr.setReferencedTransactionFullhash(transaction.getReferencedTransactionFullHash() == null
            ? null : Convert.parseHexString(transaction.getReferencedTransactionFullHash()));
        tr.setAttachmentBytes(getAttachmentBytes(transaction));
        tr.setVersion(transaction.getVersion());
        tr.setHasMessage(transaction.getMessage() != null);
        tr.setHasEncryptedMessage(transaction.getEncryptedMessage() != null);
        tr.setHasPublicKeyAnnouncement(transaction.getPublicKeyAnnouncement() != null);
        tr.setEcBlockHeight(transaction.getECBlockHeight());
        tr.setEcBlockId(transaction.getECBlockId());
        tr.setHasEncrypttoselfMessage(transaction.getEncryptToSelfMessage() != null);
        // Runs in the thread's transaction when one is open. Otherwise all rows go through one
        // borrowed connection.
        tr.insert();
      }
    });
  }

  /**
   * The bytes of the transaction's attachment and appendices, in the order they follow the header;
   * null when they have none.
   */
  public static byte[] getAttachmentBytes(Transaction transaction) {
    int size = 0;
    for (Appendix appendage : transaction.getAppendages()) {
      size += appendage.getSize();
    }
    // Null rather than an empty array; loadTransaction reads a null column as no bytes.
    if (size == 0) {
      return null;
    }
    // Sized to the sum of getSize. An appendix writing more than its size overflows the buffer.
    ByteBuffer buffer = ByteBuffer.allocate(size);
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    for (Appendix appendage : transaction.getAppendages()) {
      appendage.putBytes(buffer);
    }
    return buffer.array();
  }
}
