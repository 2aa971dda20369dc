package normelia.entity;

import java.math.BigDecimal;

/**
 * An amount of ANNE, held as a whole number of its smallest unit (NQT); one ANNE is 100 NQT.
 */
public final class AnneValue {

  public static final int DECIMAL_PLACES = 2;

  private final long nqt;

  private AnneValue(long nqt) {
    this.nqt = nqt;
  }

  public static AnneValue fromNQT(long nqt) {
    return new AnneValue(nqt);
  }

  public long toNQT() {
    return nqt;
  }

  @Override
  public boolean equals(Object o) {
    // Two values are equal exactly when their NQT amounts are equal.
    return o instanceof AnneValue && ((AnneValue) o).nqt == nqt;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(nqt);
  }

  /** For example 12345 NQT is "123.45". */
  @Override
  public String toString() {
    // Scale 2 puts the point two digits from the right, and toPlainString keeps large or small
    // values out of exponent notation.
    return BigDecimal.valueOf(nqt, DECIMAL_PLACES).toPlainString();
  }
}
