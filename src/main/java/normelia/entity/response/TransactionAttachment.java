package normelia.entity.response;

/**
 * The appendix that carries a transaction type's own data.
 */
public abstract class TransactionAttachment extends TransactionAppendix {

  /**
   * Subclasses pass the version their data was written in.
   */
  protected TransactionAttachment(int version) {
    super(version);
  }
}
