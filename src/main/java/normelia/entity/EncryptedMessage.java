package normelia.entity;

/**
 * A message encrypted for one account, as it travels: the encrypted data, the nonce its key was
 * made with, and whether the plain message is text.
 */
public final class EncryptedMessage {

  private final byte[] data;
  private final byte[] nonce;
  private final boolean isText;

  /**
   * The arrays are stored as given, not copied, so later changes to them show through the getters.
   */
  public EncryptedMessage(byte[] data, byte[] nonce, boolean isText) {
    this.data = data;
    this.nonce = nonce;
    this.isText = isText;
  }

  public byte[] getData() {
    return data;
  }

  public byte[] getNonce() {
    return nonce;
  }

  public boolean isText() {
    return isText;
  }
}
