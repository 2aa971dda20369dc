package normelia.entity;

import qualelix.util.Convert;

/**
 * An account id: a 64-bit value, shown as unsigned decimal text.
 */
public final class AnneID {

  private final long id;

  public AnneID(long id) {
    this.id = id;
  }

  public Long getSignedLongId() {
    return id;
  }

  public String getID() {
    // Ids with the top bit set are negative as longs but print as large positive numbers. For
    // example, -1 shows as 18446744073709551615.
    return Convert.toUnsignedLong(id);
  }

  @Override
  public boolean equals(Object o) {
    // Compares the raw 64-bit value, so signed and unsigned views of one id are equal.
    return o instanceof AnneID && ((AnneID) o).id == id;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(id);
  }

  @Override
  public String toString() {
    return getID();
  }
}
