package normelia.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nordeto.crypto.Crypto;

import normelia.entity.AnneAddress;
import normelia.entity.EncryptedMessage;
import normelia.mrscatman.sskey;

import qualelix.util.Convert;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.junit.jupiter.api.Test;

class AnneCryptoTest {

  private static final String NODE_SEED = "node seed phrase of at least thirty two characters";
  private static final String OTHER_SEED = "another seed phrase of at least thirty two chars";

  private final AnneCrypto ac = AnneCrypto.getInstance();

  /** As config_builder and the wallet check a seed against its nid. */
  @Test
  void secretPhraseGivesSameAccountEveryTime() {
    AnneAddress first = ac.getAddressFromPassphrase(NODE_SEED);
    AnneAddress again = ac.getAddressFromPassphrase(NODE_SEED);
    assertEquals(first.getID(), again.getID());
    assertEquals(first.getFullAddress(), again.getFullAddress());
    // The address derived from the public key matches the one derived from the seed.
    assertEquals(first.getSignedLongId(), ac.getAddressFromPublic(ac.getPublicKey(NODE_SEED)).getSignedLongId());
    assertEquals(first.getSignedLongId(), first.getanneID().getSignedLongId());
    // the id read back from either text form
    assertEquals(first.getSignedLongId(), Convert.getSignedLong(first.getID()));
    assertEquals((long) first.getSignedLongId(), Convert.parseAccountId(first.getFullAddress()));
    // The account id is fullHashToId of the SHA-256 digest of the public key.
    assertEquals(first.getSignedLongId(),
        Convert.fullHashToId(Crypto.sha256().digest(Crypto.getPublicKey(NODE_SEED))));

    assertNotEquals(first.getID(), ac.getAddressFromPassphrase(OTHER_SEED).getID());
    // A 5-byte key gives null rather than throwing.
    assertNull(ac.getAddressFromPublic(new byte[5]));
  }

  /** The signed "<nid>h:<height>" message of remote admin requests and share mining. */
  @Test
  void signatureVerifiesOnlyForItsMessageAndKey() {
    byte[] msg = Convert.toBytes("12345h:1000");
    String sigHex = Convert.toHexString(ac.sign(msg, NODE_SEED));
    byte[] sig = Convert.parseHexString(sigHex);
    byte[] publicKey = ac.getPublicKey(NODE_SEED);

    assertTrue(ac.verify(sig, msg, publicKey, true));
    // Signing the same message with the private key gives the same bytes, so signing is
    // deterministic.
    assertArrayEquals(sig, ac.sign(Convert.toString(msg), ac.getPrivateKey(NODE_SEED)));
    assertFalse(ac.verify(sig, Convert.toBytes("12345h:1001"), publicKey, true));
    // Flipping one bit must break verification; the second flip restores the signature for the
    // other-key check below.
    sig[10] ^= 1;
    assertFalse(ac.verify(sig, msg, publicKey, true));
    sig[10] ^= 1;
    assertFalse(ac.verify(sig, msg, ac.getPublicKey(OTHER_SEED), false));
    // A 3-byte signature gives false rather than throwing.
    assertFalse(ac.verify(new byte[3], msg, publicKey, true));
  }

  /** As SendPanel encrypts a payment message and the recipient node decrypts it. */
  @Test
  void encryptedMessageOpensForItsRecipientOnly() throws Exception {
    EncryptedMessage em = ac.encryptTextMessage("pay for the apples", NODE_SEED, ac.getPublicKey(OTHER_SEED));
    EncryptedMessage received = new EncryptedMessage(em.getData(), em.getNonce(), true);

    byte[] opened = ac.decryptMessage(received, ac.getPrivateKey(OTHER_SEED), ac.getPublicKey(NODE_SEED));
    assertEquals("pay for the apples", Convert.toString(opened));

    String eve = "eve listens on the wire with her own long seed";
    // A wrong key makes decryption throw rather than return garbage.
    assertThrows(InvalidCipherTextException.class,
        () -> ac.decryptMessage(received, ac.getPrivateKey(eve), ac.getPublicKey(NODE_SEED)));
    // A single flipped bit in the data must make decryption fail.
    em.getData()[0] ^= 1;
    assertThrows(InvalidCipherTextException.class,
        () -> ac.decryptMessage(received, ac.getPrivateKey(OTHER_SEED), ac.getPublicKey(NODE_SEED)));
  }

  /** Two nodes derive the same super shared key from their own key pair and the other's key. */
  @Test
  void superSharedKeyIsTheSameOnBothSides() throws Exception {
    byte[] nodePriv = ac.getPrivateKey(NODE_SEED);
    byte[] nodePub = ac.getPublicKey(NODE_SEED);
    byte[] otherPriv = ac.getPrivateKey(OTHER_SEED);
    byte[] otherPub = ac.getPublicKey(OTHER_SEED);

    // Each side passes its own private key, the other's public key, then its own public key.
    sskey ours = ac.getSharedSuperSecret(false, nodePriv, otherPub, nodePub);
    sskey theirs = ac.getSharedSuperSecret(false, otherPriv, nodePub, otherPub);
    assertArrayEquals(ours.getSuperSecret(), theirs.getSuperSecret());

    byte[] encrypted = ac.aes256Encrypt("antor request", ours.getSuperSecret());
    assertEquals("antor request", Convert.toString(ac.aes256Decrypt(encrypted, theirs.getSuperSecret())));

    byte[] shared = ac.aesSharedEncrypt(Convert.toBytes("hi"), NODE_SEED, otherPub);
    assertEquals("hi", Convert.toString(ac.aesSharedDecrypt(shared, otherPriv, nodePub)));
    // Decrypting with the sender's own key pair instead of the recipient's must throw.
    assertThrows(IllegalArgumentException.class, () -> ac.aesSharedDecrypt(shared, nodePriv, nodePub));
  }
}
