package normelia.crypto;

import nordeto.crypto.Crypto;
import nordeto.crypto.EncryptedData;

import normelia.entity.AnneAddress;
import normelia.entity.EncryptedMessage;
import normelia.mrscatman.CDEBUG_lite;
import normelia.mrscatman.GroupCableKeys;
import normelia.mrscatman.sskey;

import qualelix.util.Convert;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.HKDFBytesGenerator;
import org.bouncycastle.crypto.params.HKDFParameters;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The crypto the apps use, on top of nordeto.crypto.Crypto: addresses from secret phrases and
 * public keys, signatures, messages encrypted between two accounts, AES-256 keys stretched from a
 * 32-byte shared secret and a salt (sskey), group cable keys, and the mining hash steps.
 */
public final class AnneCrypto {

  /**
   * Created eagerly. The private constructor makes this the only instance.
   */
  private static final AnneCrypto instance = new AnneCrypto();

  /** Number of scoops a nonce's data is split into. */
  public static final int SCOOPS_PER_NONCE = 4096;

  /**
   * The HKDF info input. Changing it changes every key upgrade32to256 derives, so data encrypted
   * under the old keys could no longer be opened.
   */
  private static final byte[] SUPER_SECRET_INFO = "anne-super-secret".getBytes(StandardCharsets.UTF_8);

  private AnneCrypto() {
  }

  public static AnneCrypto getInstance() {
    return instance;
  }

  // ---------------------------------------------------------------- keys and addresses

  public byte[] getPrivateKey(String secretPhrase) {
    return Crypto.getPrivateKey(secretPhrase);
  }

  public byte[] getPublicKey(String secretPhrase) {
    return Crypto.getPublicKey(secretPhrase);
  }

  public AnneAddress getAddressFromPassphrase(String secretPhrase) {
    return AnneAddress.fromPublicKey(getPublicKey(secretPhrase));
  }

  /** Null when the key is missing or not a public key's size. */
  public AnneAddress getAddressFromPublic(byte[] publicKey) {
    return AnneAddress.fromPublicKey(publicKey);
  }

  // ---------------------------------------------------------------- signatures

  public byte[] sign(byte[] message, String secretPhrase) {
    return Crypto.sign(message, secretPhrase);
  }

  /**
   * The text goes through Convert.toBytes before signing, so a verifier must use the same byte
   * form of the text.
   */
  public byte[] sign(String message, byte[] privateKey) {
    return Crypto.sign(Convert.toBytes(message), privateKey);
  }

  /** True when signature is the signature of message by the owner of publicKey. */
  public Boolean verify(byte[] signature, byte[] message, byte[] publicKey, boolean enforceCanonical) {
    return Crypto.verify(signature, message, publicKey, enforceCanonical);
  }

  // ---------------------------------------------------------------- between two accounts

  public byte[] aesSharedEncrypt(byte[] message, byte[] myPrivateKey, byte[] theirPublicKey) {
    return Crypto.aesEncrypt(message, myPrivateKey, theirPublicKey);
  }

  public byte[] aesSharedEncrypt(byte[] message, String secretPhrase, byte[] theirPublicKey) {
    // Derives the private key from the phrase again on every call.
    return aesSharedEncrypt(message, getPrivateKey(secretPhrase), theirPublicKey);
  }

  /** Throws IllegalArgumentException when these keys do not open the data. */
  public byte[] aesSharedDecrypt(byte[] encrypted, byte[] myPrivateKey, byte[] theirPublicKey) {
    try {
      return Crypto.aesDecrypt(encrypted, myPrivateKey, theirPublicKey);
    } catch (InvalidCipherTextException e) {
      // Rewraps the checked exception as an unchecked one and keeps the cause. Unlike
      // decryptMessage, callers need not catch it.
      throw new IllegalArgumentException("Cannot decrypt: " + e.getMessage(), e);
    }
  }

  public byte[] aesSharedDecrypt(byte[] encrypted, String secretPhrase, byte[] theirPublicKey) {
    return aesSharedDecrypt(encrypted, getPrivateKey(secretPhrase), theirPublicKey);
  }

  public EncryptedMessage encryptTextMessage(String message, byte[] myPrivateKey, byte[] theirPublicKey) {
    EncryptedData data = EncryptedData.encrypt(Convert.toBytes(message), myPrivateKey, theirPublicKey);
    // Data and nonce are both needed to decrypt. decryptMessage rebuilds EncryptedData from this
    // pair.
    return new EncryptedMessage(data.getData(), data.getNonce(), true);
  }

  public EncryptedMessage encryptTextMessage(String message, String secretPhrase, byte[] theirPublicKey) {
    return encryptTextMessage(message, getPrivateKey(secretPhrase), theirPublicKey);
  }

  /** Throws InvalidCipherTextException when these keys do not open the message. */
  public byte[] decryptMessage(EncryptedMessage message, byte[] myPrivateKey, byte[] theirPublicKey)
      throws InvalidCipherTextException {
    return new EncryptedData(message.getData(), message.getNonce()).decrypt(myPrivateKey, theirPublicKey);
  }

  /**
   * The AES-256 key two accounts share: the secret of their key pairs, stretched with a salt both
   * sides derive from the two public keys.
   */
  public sskey getSharedSuperSecret(boolean debug, byte[] myPrivateKey, byte[] theirPublicKey, byte[] myPublicKey) {
    // Each side computes this from its own private key and the other side's public key.
    byte[] weakSecret = Crypto.getSharedSecret(myPrivateKey, theirPublicKey);
    return upgrade32to256(debug, weakSecret, sskey.generateDerivedSalt(myPublicKey, theirPublicKey));
  }

  // ---------------------------------------------------------------- AES-256

  /** Stretches a 32-byte secret and a salt into a 256-bit key (HKDF with SHA-256). */
  public sskey upgrade32to256(boolean debug, byte[] weakSecret, byte[] salt) {
    if (debug) {
      CDEBUG_lite.printf(CDEBUG_lite.CYAN, "--> (upgrade32to256)");
    }
    // A new generator on every call, so no HKDF state is shared between calls.
    HKDFBytesGenerator hkdf = new HKDFBytesGenerator(SHA256Digest.newInstance());
    // The secret is the input key material. The same secret, salt and info always give the same
    // key.
    hkdf.init(new HKDFParameters(weakSecret, salt, SUPER_SECRET_INFO));
    // 32 bytes make the 256-bit AES key.
    byte[] superSecret = new byte[32];
    hkdf.generateBytes(superSecret, 0, superSecret.length);
    if (debug) {
      // With debug on, the derived key itself is printed in hex.
      CDEBUG_lite.printf2(CDEBUG_lite.YELLOW, "--> superSecret", CDEBUG_lite.BLUE, CDEBUG_lite.bytesToHex(superSecret));
    }
    // The returned sskey keeps the input secret and the salt alongside the derived key.
    return new sskey(weakSecret, superSecret, salt);
  }

  public byte[] aes256Encrypt(String message, byte[] key) {
    return aes256Encrypt(Convert.toBytes(message), key);
  }

  public byte[] aes256Encrypt(byte[] message, byte[] key) {
    // AES-GCM, so decryption fails with InvalidCipherTextException rather than returning altered
    // data.
    return Crypto.aesGcmEncrypt(message, key);
  }

  public byte[] aes256Decrypt(byte[] encrypted, byte[] key) throws InvalidCipherTextException {
    return Crypto.aesGcmDecrypt(encrypted, key);
  }

  // ---------------------------------------------------------------- group cables

  /** A new group with a fresh prime, base and salt, and our key pair in it. */
  public GroupCableKeys generateRandomCableGroup(boolean debug) {
    return new GroupCableKeys(debug);
  }

  /** Joins the group an invite names (prime, base, salt) and the inviter's public key. */
  public GroupCableKeys generateKnownCableGroup(boolean debug, BigInteger prime, BigInteger base, byte[] salt,
      BigInteger otherPublicKey) throws NoSuchAlgorithmException {
    return new GroupCableKeys(debug, prime, base, salt, otherPublicKey);
  }

  public byte[] groupCableEncrypt256(GroupCableKeys keys, String message) {
    return keys.encrypt(message);
  }

  public byte[] groupCableDecrypt256(GroupCableKeys keys, String encryptedHex) throws InvalidCipherTextException {
    return keys.decrypt(encryptedHex);
  }

  // ---------------------------------------------------------------- text

  public byte[] hexToBytes(String hex) {
    return Convert.parseHexString(hex);
  }

  public String toHexString(byte[] bytes) {
    return Convert.toHexString(bytes);
  }

  public String toString(byte[] bytes) {
    return Convert.toString(bytes);
  }

  // ---------------------------------------------------------------- mining

  /** The next block's generation signature: SHA-256 of the last one and the last generator's id. */
  public byte[] calculateGenerationSignature(byte[] lastGenSig, long lastGenId) {
    MessageDigest digest = Crypto.sha256();
    digest.update(lastGenSig);
    // The id is appended as 8 big-endian bytes, ByteBuffer's default order.
    digest.update(ByteBuffer.allocate(Long.BYTES).putLong(lastGenId).array());
    return digest.digest();
  }

  /** Which scoop of a nonce's data the block at this height asks for, 0 to SCOOPS_PER_NONCE - 1. */
  public int calculateScoop(byte[] genSig, long height) {
    MessageDigest digest = Crypto.sha256();
    digest.update(genSig);
    digest.update(ByteBuffer.allocate(Long.BYTES).putLong(height).array());
    byte[] hash = digest.digest();
    // The last two hash bytes form an unsigned 16-bit number, 0 to 65535, reduced mod 4096. For
    // example, bytes 0x12 0x34 give 4660 % 4096 = 564. Since 65536 is a multiple of 4096, every
    // scoop is equally likely.
    return ((hash[hash.length - 2] & 0xff) << 8 | (hash[hash.length - 1] & 0xff)) % SCOOPS_PER_NONCE;
  }

  /** The hit of an account's nonce: its scoop data for this scoop, hashed with the signature. */
  public BigInteger calculateHit(long accountId, long nonce, byte[] genSig, int scoop, int pocVersion) {
    MessageDigest digest = Crypto.sha256();
    // 24 bytes: two longs, then two ints, all big-endian and in this order. Changing the order or
    // the widths changes every hit.
    digest.update(ByteBuffer.allocate(Long.BYTES * 2 + Integer.BYTES * 2)
        .putLong(accountId).putLong(nonce).putInt(scoop).putInt(pocVersion).array());
    // The digest of account, nonce, scoop and version is hashed as the scoop data.
    return calculateHit(genSig, digest.digest());
  }

  /** The first 8 bytes, little-endian, of SHA-256(scoopData, genSig), as an unsigned number. */
  public BigInteger calculateHit(byte[] genSig, byte[] scoopData) {
    MessageDigest digest = Crypto.sha256();
    digest.update(scoopData);
    digest.update(genSig);
    byte[] hash = digest.digest();
    // Reverses the first 8 bytes so that hash[0] is least significant. Signum 1 keeps the result
    // non-negative, from 0 to 2^64 - 1.
    return new BigInteger(1, new byte[] {hash[7], hash[6], hash[5], hash[4], hash[3], hash[2], hash[1], hash[0]});
  }
}
