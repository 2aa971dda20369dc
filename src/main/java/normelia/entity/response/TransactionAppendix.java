package normelia.entity.response;

/**
 * A part attached to a transaction (message, attachment ...), in the version it was written in.
 */
public abstract class TransactionAppendix {

  private final int version;

  /**
   * The version is fixed here and returned unchanged by getVersion.
   */
  protected TransactionAppendix(int version) {
    this.version = version;
  }

  public int getVersion() {
    return version;
  }
}
