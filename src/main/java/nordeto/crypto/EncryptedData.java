package nordeto.crypto;

import org.bouncycastle.crypto.InvalidCipherTextException;

/**
 * A message encrypted from one account to another: the AES-256-GCM data and the random nonce that,
 * with the secret the two key pairs share, gives the message key. Only the two accounts can read
 * it.
 */
public final class EncryptedData {

  public static final int NONCE_LENGTH = 32;

  private final byte[] data;
  private final byte[] nonce;

  /**
   * Keeps the arrays as given, so later changes to them change this object.
   */
  public EncryptedData(byte[] data, byte[] nonce) {
    this.data = data;
    this.nonce = nonce;
  }

  public static EncryptedData encrypt(byte[] plaintext, byte[] myPrivateKey, byte[] theirPublicKey) {
    // A new nonce gives every message its own key, even between the same two accounts.
    byte[] nonce = Crypto.randomBytes(NONCE_LENGTH);
    byte[] key = messageKey(myPrivateKey, theirPublicKey, nonce);
    return new EncryptedData(Crypto.aesGcmEncrypt(plaintext, key), nonce);
  }

  /** Throws InvalidCipherTextException when these keys do not open the message. */
  public byte[] decrypt(byte[] myPrivateKey, byte[] theirPublicKey) throws InvalidCipherTextException {
    return Crypto.aesGcmDecrypt(data, messageKey(myPrivateKey, theirPublicKey, nonce));
  }

  /**
   * Both sides must hash the shared secret first and the nonce second to reach the same key.
   */
  private static byte[] messageKey(byte[] myPrivateKey, byte[] theirPublicKey, byte[] nonce) {
    java.security.MessageDigest digest = Crypto.sha256();
    digest.update(Crypto.getSharedSecret(myPrivateKey, theirPublicKey));
    digest.update(nonce);
    return digest.digest();
  }

  public byte[] getData() {
    return data;
  }

  public byte[] getNonce() {
    return nonce;
  }
}
