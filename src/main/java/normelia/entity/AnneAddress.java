package normelia.entity;

import nordeto.crypto.Crypto;

import qualelix.util.Convert;

/**
 * An account address. The id of a public key is the first 8 bytes, little-endian, of the key's
 * SHA-256.
 */
public final class AnneAddress {

  private final AnneID anneID;

  private AnneAddress(AnneID anneID) {
    this.anneID = anneID;
  }

  /** The address of a public key; null for a missing key or one of the wrong size. */
  public static AnneAddress fromPublicKey(byte[] publicKey) {
    // The size is checked before hashing, so a key of any other length yields no address instead
    // of some id.
    if (publicKey == null || publicKey.length != Crypto.KEY_LENGTH) {
      return null;
    }
    return new AnneAddress(new AnneID(Convert.fullHashToId(Crypto.sha256().digest(publicKey))));
  }

  public AnneID getanneID() {
    return anneID;
  }

  /** The id as unsigned decimal text. */
  public String getID() {
    return anneID.getID();
  }

  public Long getSignedLongId() {
    return anneID.getSignedLongId();
  }

  /** The check-summed address form, e.g. A-XXXX-XXXX-XXXX-XXXX. */
  public String getFullAddress() {
    // Built from the signed id, since Convert.rsAccount takes the raw 64-bit value.
    return Convert.rsAccount(anneID.getSignedLongId());
  }

  @Override
  public boolean equals(Object o) {
    // Equal exactly when the ids are equal. hashCode uses the same id, so the two agree.
    return o instanceof AnneAddress && ((AnneAddress) o).anneID.equals(anneID);
  }

  @Override
  public int hashCode() {
    return anneID.hashCode();
  }

  @Override
  public String toString() {
    return getFullAddress();
  }
}
