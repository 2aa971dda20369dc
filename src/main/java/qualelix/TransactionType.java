package qualelix;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Base of every transaction type. A type is found by its type byte and subtype byte in the
 * registry: payments and messages here, the network's own types (self and child relons) added by
 * {@link #init}, which hands the registry to the network parameters' adjustTransactionTypes.
 */
public abstract class TransactionType {

  /**
   * FEE_QUANT is the constant fee of every type that does not override getBaselineFee.
   */
  public static final long ONE_NQT = 1L;
  public static final long FEE_QUANT = 100L;

  public static class Type {
    private final byte type;
    private final String description;

    public Type(byte type, String description) {
      this.type = type;
      this.description = description;
    }

    public byte getType() {
      return type;
    }

    public String getDescription() {
      return description;
    }

    @Override
    public boolean equals(Object o) {
      // Equality and hash use only the type byte, so a description-less Type(type, null) finds the
      // registry entry.
      return o instanceof Type && ((Type) o).type == type;
    }

    @Override
    public int hashCode() {
      return type;
    }
  }

  public static final Type TYPE_PAYMENT = new Type((byte) 0, "Payment");
  public static final Type TYPE_MESSAGING = new Type((byte) 1, "Messaging");
  public static final Type TYPE_ANNE_SELF_RELON = new Type((byte) 20, "ANNE Self Relon");
  public static final Type TYPE_ANNE_CHILD_RELON = new Type((byte) 21, "ANNE Child Relon");

  /**
   * Accessed only through the class-locked methods. getTransactionTypes hands out this live map
   * itself.
   */
  private static final Map<Type, Map<Byte, TransactionType>> TRANSACTION_TYPES = new HashMap<>();

  /**
   * Payments and messages are in the registry from the first look-up on; filled lazily because
   * those types are subclasses that can't be read while this class initialises.
   */
  private static void addDefaultTypes() {
    // The payment key marks the defaults as present. If the network removed it, the next look-up
    // adds both defaults back, replacing any messaging map it set.
    if (!TRANSACTION_TYPES.containsKey(TYPE_PAYMENT)) {
      Map<Byte, TransactionType> paymentTypes = new HashMap<>();
      paymentTypes.put(Payment.ORDINARY.getSubtype(), Payment.ORDINARY);
      TRANSACTION_TYPES.put(TYPE_PAYMENT, paymentTypes);
      Map<Byte, TransactionType> messagingTypes = new HashMap<>();
      messagingTypes.put(Messaging.ARBITRARY_MESSAGE.getSubtype(), Messaging.ARBITRARY_MESSAGE);
      TRANSACTION_TYPES.put(TYPE_MESSAGING, messagingTypes);
    }
  }

  /**
   * Lets the network add or replace types; called once when the node starts.
   */
  public static synchronized void init(Consumer<Map<Type, Map<Byte, TransactionType>>> adjustTransactionTypes) {
    // Defaults go in first so the network can replace or remove them.
    addDefaultTypes();
    adjustTransactionTypes.accept(TRANSACTION_TYPES);
  }

  public static synchronized TransactionType findTransactionType(byte type, byte subtype) {
    addDefaultTypes();
    Map<Byte, TransactionType> subtypes = TRANSACTION_TYPES.get(new Type(type, null));
    // Null when either the type or the subtype is unknown.
    return subtypes == null ? null : subtypes.get(subtype);
  }

  public static synchronized Map<Type, Map<Byte, TransactionType>> getTransactionTypes() {
    addDefaultTypes();
    return TRANSACTION_TYPES;
  }

  public static class Fee {
    private final long constantFee;
    private final long appendagesFee;

    public Fee(long constantFee, long appendagesFee) {
      this.constantFee = constantFee;
      this.appendagesFee = appendagesFee;
    }

    public long getConstantFee() {
      return constantFee;
    }

    public long getAppendagesFee() {
      return appendagesFee;
    }
  }

  public abstract byte getType();

  public abstract byte getSubtype();

  public String getDescription() {
    return getClass().getSimpleName();
  }

  protected abstract Attachment.AbstractAttachment parseAttachment(ByteBuffer buffer, byte transactionVersion) throws BurstException.NotValidException;

  protected abstract Attachment.AbstractAttachment parseAttachment(JsonObject attachmentData) throws BurstException.NotValidException;

  public abstract void validateAttachment(Transaction transaction) throws BurstException.ValidationException;

  public abstract boolean hasRecipient();

  public boolean mustProvideRecipient() {
    return hasRecipient();
  }

  public boolean isIndirect() {
    return false;
  }

  /**
   * Whether transactions of the type carry the sender's signature; every type here does, and the
   * mempool and blocks refuse one without a valid signature.
   */
  public boolean isSigned() {
    return true;
  }

  public Fee getBaselineFee(int height) {
    return new Fee(FEE_QUANT, 0);
  }

  /**
   * The baseline fee plus the appendages fee for each appendix beside the attachment.
   */
  public long minimumFeeNQT(int height, Transaction transaction) {
    Fee fee = getBaselineFee(height);
    // The attachment counts as one appendage, hence the minus one. With constant 100, appendages
    // fee 10 and one message: 100 + 10 × 1 = 110. With the default baseline the result is always
    // 100.
    return fee.getConstantFee() + fee.getAppendagesFee() * (transaction.getAppendages().size() - 1);
  }

  /**
   * Reads the optional appendices that follow the attachment; each bit of the flags selects one,
   * in a fixed order.
   */
  public void parseAppendices(Transaction.Builder builder, int flags, byte version, ByteBuffer buffer) throws BurstException.ValidationException {
    // The bits are read in order: 1 message, 2 encrypted message, 4 public key announcement, 8
    // encrypt-to-self. Each appendix reads on from the buffer, so this order must match how the
    // bytes were written. Other bits are ignored.
    int position = 1;
    if ((flags & position) != 0) {
      builder.message(new Appendix.Message(buffer, version));
    }
    position <<= 1;
    if ((flags & position) != 0) {
      builder.encryptedMessage(new Appendix.EncryptedMessage(buffer, version));
    }
    position <<= 1;
    if ((flags & position) != 0) {
      builder.publicKeyAnnouncement(new Appendix.PublicKeyAnnouncement(buffer, version));
    }
    position <<= 1;
    if ((flags & position) != 0) {
      builder.encryptToSelfMessage(new Appendix.EncryptToSelfMessage(buffer, version));
    }
  }

  /**
   * Reserves amount and fee against the sender's unconfirmed balance; false when it does not
   * cover them.
   */
  public final boolean applyUnconfirmedBalanceChanges(Transaction transaction, Account senderAccount) {
    // addExact throws ArithmeticException on overflow instead of wrapping, for example an amount
    // of Long.MAX_VALUE with a fee of 1.
    long totalAmountNQT = Math.addExact(transaction.getAmountNQT(), transaction.getFeeNQT());
    // A balance exactly equal to the total passes and leaves 0.
    if (senderAccount.getUnconfirmedBalanceNQT() < totalAmountNQT) {
      return false;
    }
    senderAccount.addToUnconfirmedBalanceNQT(-totalAmountNQT);
    // If the attachment refuses, the amount and fee are given back, so false leaves the balance as
    // it was.
    if (!applyAttachmentUnconfirmed(transaction, senderAccount)) {
      senderAccount.addToUnconfirmedBalanceNQT(totalAmountNQT);
      return false;
    }
    return true;
  }

  protected abstract boolean applyAttachmentUnconfirmed(Transaction transaction, Account senderAccount);

  /**
   * Moves amount and fee out of the sender's balance, pays the recipient of types that have one,
   * then lets the type apply its attachment.
   */
  public final void apply(Transaction transaction, Account senderAccount, Account recipientAccount, int height) {
    // The sender pays amount plus fee even when no recipient is credited below.
    senderAccount.addToBalanceNQT(-Math.addExact(transaction.getAmountNQT(), transaction.getFeeNQT()));
    // Indirect types and a null recipient get nothing here; only the attachment step can move
    // funds for them.
    if (recipientAccount != null && hasRecipient() && !isIndirect()) {
      recipientAccount.addToBalanceAndUnconfirmedBalanceNQT(transaction.getAmountNQT());
    }
    applyAttachment(transaction, senderAccount, recipientAccount, height);
  }

  protected abstract void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount, int height);

  public final void undoUnconfirmed(Transaction transaction, Account senderAccount) {
    // This is the reverse of applyUnconfirmedBalanceChanges: attachment first, then amount and
    // fee.
    undoAttachmentUnconfirmed(transaction, senderAccount);
    senderAccount.addToUnconfirmedBalanceNQT(Math.addExact(transaction.getAmountNQT(), transaction.getFeeNQT()));
  }

  protected abstract void undoAttachmentUnconfirmed(Transaction transaction, Account senderAccount);

  /**
   * Runs once the grace period after the block that holds the transaction has passed.
   */
  public void gracePeriodFINAL(Transaction transaction, int height) {
  }

  @Override
  public final String toString() {
    return "type: " + getType() + ", subtype: " + getSubtype();
  }

  public abstract static class Payment extends TransactionType {

    /**
     * The private constructor means the constants declared inside are the only payment types.
     */
    private Payment() {
    }

    @Override
    public final byte getType() {
      return TYPE_PAYMENT.getType();
    }

    @Override
    protected final boolean applyAttachmentUnconfirmed(Transaction transaction, Account senderAccount) {
      return true;
    }

    @Override
    protected final void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount, int height) {
    }

    @Override
    protected final void undoAttachmentUnconfirmed(Transaction transaction, Account senderAccount) {
    }

    @Override
    public final boolean hasRecipient() {
      return true;
    }

    public static final TransactionType ORDINARY = new Payment() {

      @Override
      public final byte getSubtype() {
        return 0;
      }

      @Override
      public String getDescription() {
        return "Ordinary Payment";
      }

      @Override
      protected Attachment.EmptyAttachment parseAttachment(ByteBuffer buffer, byte transactionVersion) {
        return Attachment.ORDINARY_PAYMENT;
      }

      @Override
      protected Attachment.EmptyAttachment parseAttachment(JsonObject attachmentData) {
        return Attachment.ORDINARY_PAYMENT;
      }

      @Override
      public void validateAttachment(Transaction transaction) throws BurstException.ValidationException {
        // Zero or negative amounts are refused.
        if (transaction.getAmountNQT() <= 0) {
          throw new BurstException.NotValidException("Invalid ordinary payment amount " + transaction.getAmountNQT());
        }
      }
    };
  }

  public abstract static class Messaging extends TransactionType {

    private Messaging() {
    }

    @Override
    public final byte getType() {
      return TYPE_MESSAGING.getType();
    }

    @Override
    protected final boolean applyAttachmentUnconfirmed(Transaction transaction, Account senderAccount) {
      return true;
    }

    @Override
    protected final void undoAttachmentUnconfirmed(Transaction transaction, Account senderAccount) {
    }

    public static final TransactionType ARBITRARY_MESSAGE = new Messaging() {

      @Override
      public final byte getSubtype() {
        return 0;
      }

      @Override
      public String getDescription() {
        return "Arbitrary Message";
      }

      @Override
      protected Attachment.EmptyAttachment parseAttachment(ByteBuffer buffer, byte transactionVersion) {
        return Attachment.ARBITRARY_MESSAGE;
      }

      @Override
      protected Attachment.EmptyAttachment parseAttachment(JsonObject attachmentData) {
        return Attachment.ARBITRARY_MESSAGE;
      }

      @Override
      protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount, int height) {
      }

      @Override
      public void validateAttachment(Transaction transaction) throws BurstException.ValidationException {
        // The amount must be exactly 0, so the recipient credit in apply adds nothing.
        if (transaction.getAmountNQT() != 0) {
          throw new BurstException.NotValidException("Invalid arbitrary message: amount must be 0");
        }
        if (transaction.getMessage() == null) {
          throw new BurstException.NotValidException("Missing message appendix");
        }
      }

      @Override
      public boolean hasRecipient() {
        return true;
      }
    };
  }
}
