package nordeto.crypto;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.modes.GCMModeCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.math.ec.rfc7748.X25519;
import org.bouncycastle.math.ec.rfc8032.Ed25519;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * The node's keys. A secret phrase gives a 32-byte private key (its SHA-256), which is an Ed25519
 * seed: the public key is the Ed25519 public key and messages are signed with Ed25519. Two
 * accounts share a secret by X25519 on the same keys (the public key mapped to its Montgomery
 * form), from which AES-256-GCM keys are made.
 */
public final class Crypto {

  public static final int KEY_LENGTH = 32;
  public static final int SIGNATURE_LENGTH = 64;
  private static final int GCM_IV_LENGTH = 12;
  private static final int GCM_TAG_BITS = 128;

  /** 2^255 - 19, the field both curves are defined over. */
  private static final BigInteger P = BigInteger.ONE.shiftLeft(255).subtract(BigInteger.valueOf(19));

  /**
   * One generator is shared by all calls, and SecureRandom may be used from several threads at
   * once.
   */
  private static final SecureRandom secureRandom = new SecureRandom();

  private Crypto() {
  }

  /**
   * A new digest is made per call because a MessageDigest keeps state and must not be shared
   * between threads.
   */
  public static MessageDigest sha256() {
    try {
      return MessageDigest.getInstance("SHA-256");
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * There is no salt, so the same phrase always gives the same key. A null phrase throws
   * NullPointerException.
   */
  public static byte[] getPrivateKey(String secretPhrase) {
    return sha256().digest(secretPhrase.getBytes(StandardCharsets.UTF_8));
  }

  public static byte[] getPublicKey(String secretPhrase) {
    return getPublicKey(getPrivateKey(secretPhrase));
  }

  public static byte[] getPublicKey(byte[] privateKey) {
    byte[] publicKey = new byte[KEY_LENGTH];
    // The 32 bytes are used as an Ed25519 seed, not as a scalar, so any 32 bytes are accepted.
    Ed25519.generatePublicKey(checkKey(privateKey), 0, publicKey, 0);
    return publicKey;
  }

  public static byte[] sign(byte[] message, String secretPhrase) {
    return sign(message, getPrivateKey(secretPhrase));
  }

  public static byte[] sign(byte[] message, byte[] privateKey) {
    byte[] signature = new byte[SIGNATURE_LENGTH];
    Ed25519.sign(checkKey(privateKey), 0, message, 0, message.length, signature, 0);
    return signature;
  }

  /** False for a wrong signature, and for a signature or key of the wrong size. */
  public static boolean verify(byte[] signature, byte[] message, byte[] publicKey) {
    if (signature == null || message == null || publicKey == null
        || signature.length != SIGNATURE_LENGTH || publicKey.length != KEY_LENGTH) {
      return false;
    }
    return Ed25519.verify(signature, 0, publicKey, 0, message, 0, message.length);
  }

  /**
   * Ed25519 signatures are always checked in their canonical form, so enforceCanonical changes
   * nothing.
   */
  public static boolean verify(byte[] signature, byte[] message, byte[] publicKey, boolean enforceCanonical) {
    return verify(signature, message, publicKey);
  }

  /**
   * The secret my private key shares with the owner of their public key; both sides get the same
   * 32 bytes. Throws IllegalArgumentException for a public key that gives no usable secret.
   */
  public static byte[] getSharedSecret(byte[] myPrivateKey, byte[] theirPublicKey) {
    // Ed25519 takes its secret scalar from the first 32 bytes of SHA-512 of the seed, and X25519
    // clamps it the same way, so this scalar matches the point that getPublicKey returns.
    byte[] scalar = Arrays.copyOf(sha512(checkKey(myPrivateKey)), KEY_LENGTH);
    byte[] shared = new byte[KEY_LENGTH];
    // The agreement reports false when its result is all zeros, which a low-order point gives.
    if (!X25519.calculateAgreement(scalar, 0, toMontgomery(checkKey(theirPublicKey)), 0, shared, 0)) {
      throw new IllegalArgumentException("No shared secret with that public key");
    }
    // Both sides hash the identical raw output, so they still agree on the key.
    return sha256().digest(shared);
  }

  /** Encrypts for the owner of theirPublicKey; the result carries its IV in front. */
  public static byte[] aesEncrypt(byte[] plaintext, byte[] myPrivateKey, byte[] theirPublicKey) {
    return aesGcmEncrypt(plaintext, getSharedSecret(myPrivateKey, theirPublicKey));
  }

  public static byte[] aesDecrypt(byte[] ciphertext, byte[] myPrivateKey, byte[] theirPublicKey)
      throws InvalidCipherTextException {
    return aesGcmDecrypt(ciphertext, getSharedSecret(myPrivateKey, theirPublicKey));
  }

  /** AES-256-GCM under a 32-byte key; a random 12-byte IV is put in front of the ciphertext. */
  public static byte[] aesGcmEncrypt(byte[] plaintext, byte[] key) {
    byte[] iv = new byte[GCM_IV_LENGTH];
    // Every call gets a fresh IV, because repeating an IV under one key breaks GCM.
    secureRandom.nextBytes(iv);
    GCMModeCipher cipher = GCMBlockCipher.newInstance(AESEngine.newInstance());
    cipher.init(true, new AEADParameters(new KeyParameter(checkKey(key)), GCM_TAG_BITS, iv));
    // This leaves room for the IV, the ciphertext and the 16-byte tag; a 5-byte plaintext gives 12
    // + 21 = 33 bytes.
    byte[] out = new byte[GCM_IV_LENGTH + cipher.getOutputSize(plaintext.length)];
    System.arraycopy(iv, 0, out, 0, GCM_IV_LENGTH);
    int length = cipher.processBytes(plaintext, 0, plaintext.length, out, GCM_IV_LENGTH);
    try {
      // Writes the last block and the tag after what processBytes already wrote.
      cipher.doFinal(out, GCM_IV_LENGTH + length);
    } catch (InvalidCipherTextException e) {
      // Encryption checks no tag, so a failure here does not come from the input and is rethrown
      // unchecked.
      throw new IllegalStateException(e);
    }
    return out;
  }

  /** Throws InvalidCipherTextException when the data was not made under this key or was changed. */
  public static byte[] aesGcmDecrypt(byte[] ciphertext, byte[] key) throws InvalidCipherTextException {
    // The 12 IV bytes plus the 16-byte tag make 28, the least aesGcmEncrypt ever returns, even for
    // an empty plaintext.
    if (ciphertext == null || ciphertext.length < GCM_IV_LENGTH + GCM_TAG_BITS / 8) {
      throw new InvalidCipherTextException("Encrypted data too short");
    }
    GCMModeCipher cipher = GCMBlockCipher.newInstance(AESEngine.newInstance());
    cipher.init(false, new AEADParameters(new KeyParameter(checkKey(key)), GCM_TAG_BITS,
        Arrays.copyOf(ciphertext, GCM_IV_LENGTH)));
    // The size excludes the tag; a 33-byte input leaves room for 33 - 12 - 16 = 5 bytes.
    byte[] out = new byte[cipher.getOutputSize(ciphertext.length - GCM_IV_LENGTH)];
    int length = cipher.processBytes(ciphertext, GCM_IV_LENGTH, ciphertext.length - GCM_IV_LENGTH, out, 0);
    // The tag is checked here; on a mismatch this throws and no plaintext is returned.
    length += cipher.doFinal(out, length);
    // Trims the buffer to the bytes actually written.
    return Arrays.copyOf(out, length);
  }

  public static byte[] randomBytes(int length) {
    byte[] bytes = new byte[length];
    secureRandom.nextBytes(bytes);
    return bytes;
  }

  private static byte[] sha512(byte[] input) {
    try {
      return MessageDigest.getInstance("SHA-512").digest(input);
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Returns the key so it can be checked and used in one expression.
   */
  private static byte[] checkKey(byte[] key) {
    if (key == null || key.length != KEY_LENGTH) {
      throw new IllegalArgumentException("Key must be " + KEY_LENGTH + " bytes");
    }
    return key;
  }

  /** Ed25519 point (y, little-endian, sign bit on top) to its X25519 u = (1 + y) / (1 - y). */
  private static byte[] toMontgomery(byte[] edPublicKey) {
    byte[] bigEndian = new byte[KEY_LENGTH];
    for (int i = 0; i < KEY_LENGTH; i++) {
      bigEndian[i] = edPublicKey[KEY_LENGTH - 1 - i];
    }
    // Clears the sign bit of x, since only y is needed for u.
    bigEndian[0] &= 0x7f;
    BigInteger y = new BigInteger(1, bigEndian);
    BigInteger denominator = BigInteger.ONE.subtract(y).mod(P);
    // A y at or above p is not a canonical encoding, and y = 1 makes 1 - y zero, which has no
    // inverse.
    if (y.compareTo(P) >= 0 || denominator.signum() == 0) {
      throw new IllegalArgumentException("Invalid public key");
    }
    BigInteger u = BigInteger.ONE.add(y).multiply(denominator.modInverse(P)).mod(P);
    // The result is big-endian and minimal, so it may be shorter than 32 bytes, and the missing
    // high bytes stay zero. Because u < p < 2^255, it is never longer than 32 bytes.
    byte[] uBigEndian = u.toByteArray();
    byte[] out = new byte[KEY_LENGTH];
    for (int i = 0; i < KEY_LENGTH && i < uBigEndian.length; i++) {
      out[i] = uBigEndian[uBigEndian.length - 1 - i];
    }
    return out;
  }
}
