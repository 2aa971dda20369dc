package qualelix.util;

import nordeto.crypto.Crypto;

import qualelix.props.Props;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;

/**
 * Conversions the node uses everywhere: ids are 64-bit values shown as unsigned decimal text,
 * byte arrays travel as lowercase hex, strings as UTF-8, and times as seconds since the network
 * epoch.
 */
public final class Convert {

  /**
   * Lowercase digits only, so toHexString output round-trips through parseHexString and compares
   * equal as text.
   */
  private static final char[] HEX = "0123456789abcdef".toCharArray();

  /** Digits of the account address body: 32 symbols without 0, 1, I and O. */
  private static final String ADDRESS_ALPHABET = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
  /**
   * 13 base-32 digits hold 65 bits, enough for any unsigned 64-bit id up to 2^64-1.
   */
  private static final int ADDRESS_ID_DIGITS = 13;
  /**
   * Three more symbols taken from a SHA-256 of the id's decimal text, appended after the id
   * digits.
   */
  private static final int ADDRESS_CHECK_DIGITS = 3;

  private Convert() {
  }

  /** Null or empty text gives 0; text outside 0..2^64-1 throws NumberFormatException. */
  public static long parseUnsignedLong(String number) {
    if (number == null || number.isEmpty()) {
      return 0;
    }
    // Text of only spaces is not empty here, so it trims to "" and throws NumberFormatException.
    return Long.parseUnsignedLong(number.trim());
  }

  public static String toUnsignedLong(long objectId) {
    return Long.toUnsignedString(objectId);
  }

  public static String getUnsignedString(long objectId) {
    return Long.toUnsignedString(objectId);
  }

  /**
   * Text with a leading '-' is read as a signed long, anything else as unsigned, so both forms of
   * the same id give the same value. Null gives null.
   */
  public static Long getSignedLong(String value) {
    if (value == null) {
      return null;
    }
    // "-5" and "18446744073709551611" both give -5, since both are the same 64 bits.
    if (value.startsWith("-")) {
      return Long.parseLong(value);
    }
    return parseUnsignedLong(value);
  }

  /**
   * Reads an account id given either as a number (signed or unsigned) or as an address such as
   * A-XXXX-XXXX-XXXX-XXXX made by rsAccount. Null or empty gives 0.
   */
  public static long parseAccountId(String account) {
    if (account == null) {
      return 0;
    }
    String text = account.trim();
    if (text.isEmpty()) {
      return 0;
    }
    // Numbers start with a digit or '-'; anything else is read as an address.
    if (Character.isDigit(text.charAt(0)) || text.charAt(0) == '-') {
      return getSignedLong(text);
    }
    return decodeAddressBody(text);
  }

  /** Address form of an account id: the network prefix, then 16 check-summed symbols. */
  public static String rsAccount(long accountId) {
    return Props.ADDRESS_PREFIX.getDefaultValue() + "-" + encodeAddressBody(accountId);
  }

  static String encodeAddressBody(long accountId) {
    StringBuilder digits = new StringBuilder();
    // Built from unsigned text so an id with the top bit set encodes as a large positive value,
    // not a negative one.
    BigInteger value = new BigInteger(Long.toUnsignedString(accountId));
    BigInteger base = BigInteger.valueOf(ADDRESS_ALPHABET.length());
    for (int i = 0; i < ADDRESS_ID_DIGITS; i++) {
      BigInteger[] qr = value.divideAndRemainder(base);
      // Digits are inserted at the front, most significant first; symbol '2' is digit 0, so id 0
      // gives thirteen '2's.
      digits.insert(0, ADDRESS_ALPHABET.charAt(qr[1].intValue()));
      value = qr[0];
    }
    // 13 id digits plus 3 check digits give 16 symbols in all.
    digits.append(addressCheck(accountId));
    StringBuilder grouped = new StringBuilder();
    for (int i = 0; i < digits.length(); i++) {
      // A dash goes before every fourth symbol, giving four groups of four.
      if (i > 0 && i % 4 == 0) {
        grouped.append('-');
      }
      grouped.append(digits.charAt(i));
    }
    return grouped.toString();
  }

  static long decodeAddressBody(String address) {
    // Upper-casing lets lowercase addresses parse. Only the last four groups are used, so any
    // prefix text before them is ignored.
    String[] parts = address.toUpperCase().split("-");
    if (parts.length < 4) {
      throw new IllegalArgumentException("Invalid account address: " + address);
    }
    String body = String.join("", Arrays.copyOfRange(parts, parts.length - 4, parts.length));
    if (body.length() != ADDRESS_ID_DIGITS + ADDRESS_CHECK_DIGITS) {
      throw new IllegalArgumentException("Invalid account address: " + address);
    }
    BigInteger value = BigInteger.ZERO;
    BigInteger base = BigInteger.valueOf(ADDRESS_ALPHABET.length());
    for (int i = 0; i < ADDRESS_ID_DIGITS; i++) {
      int digit = ADDRESS_ALPHABET.indexOf(body.charAt(i));
      if (digit < 0) {
        throw new IllegalArgumentException("Invalid account address: " + address);
      }
      value = value.multiply(base).add(BigInteger.valueOf(digit));
    }
    // 32^13 is 2^65, so 13 valid digits can still exceed 64 bits; such text is refused rather than
    // truncated.
    if (value.bitLength() > 64) {
      throw new IllegalArgumentException("Invalid account address: " + address);
    }
    // Keeps the low 64 bits, so values of 2^63 and above become negative longs, the same bits as
    // the stored id.
    long accountId = value.longValue();
    if (!addressCheck(accountId).equals(body.substring(ADDRESS_ID_DIGITS))) {
      throw new IllegalArgumentException("Account address checksum does not match: " + address);
    }
    return accountId;
  }

  private static String addressCheck(long accountId) {
    // The hash covers the unsigned decimal text, not the id's raw bytes, so both sides must hash
    // that same text.
    byte[] hash = Crypto.sha256().digest(toBytes(Long.toUnsignedString(accountId)));
    StringBuilder check = new StringBuilder();
    for (int i = 0; i < ADDRESS_CHECK_DIGITS; i++) {
      // & 0xff turns a negative byte into 0..255 before the modulo, so the index stays within
      // 0..31.
      check.append(ADDRESS_ALPHABET.charAt((hash[i] & 0xff) % ADDRESS_ALPHABET.length()));
    }
    return check.toString();
  }

  /** Null gives null; an odd number of digits or a non-hex digit throws NumberFormatException. */
  public static byte[] parseHexString(String hex) {
    if (hex == null) {
      return null;
    }
    if (hex.length() % 2 != 0) {
      throw new NumberFormatException("Invalid hex string length: " + hex.length());
    }
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      // Character.digit accepts upper and lower case, so "FF" and "ff" both give -1.
      int high = Character.digit(hex.charAt(i * 2), 16);
      int low = Character.digit(hex.charAt(i * 2 + 1), 16);
      if (high < 0 || low < 0) {
        throw new NumberFormatException("Invalid hex string: " + hex);
      }
      // "a7" gives (10 << 4) | 7 = 167, stored as the byte -89.
      bytes[i] = (byte) ((high << 4) | low);
    }
    return bytes;
  }

  public static String toHexString(byte[] bytes) {
    if (bytes == null) {
      return null;
    }
    char[] chars = new char[bytes.length * 2];
    for (int i = 0; i < bytes.length; i++) {
      // >> sign-extends a negative byte; the 0xf mask keeps only the high nibble, so byte -1 gives
      // "ff".
      chars[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
      chars[i * 2 + 1] = HEX[bytes[i] & 0xf];
    }
    return new String(chars);
  }

  public static byte[] toBytes(String s) {
    return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
  }

  public static String toString(byte[] bytes) {
    return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
  }

  public static String emptyToNull(String s) {
    return s == null || s.isEmpty() ? null : s;
  }

  /** An absent, empty or all-zero array gives null. */
  public static byte[] emptyToNull(byte[] bytes) {
    return bytes == null || checkAllZero(bytes) ? null : bytes;
  }

  public static boolean checkAllZero(byte[] bytes) {
    if (bytes == null) {
      return true;
    }
    for (byte b : bytes) {
      if (b != 0) {
        return false;
      }
    }
    return true;
  }

  /** Throws ArithmeticException instead of wrapping on overflow. */
  public static long safeAdd(long left, long right) {
    return Math.addExact(left, right);
  }

  /** The id of a hash is its first 8 bytes read little-endian. */
  public static long fullHashToId(byte[] hash) {
    if (hash == null || hash.length < 8) {
      throw new IllegalArgumentException("Invalid hash: " + Arrays.toString(hash));
    }
    long id = 0;
    for (int i = 7; i >= 0; i--) {
      // Bytes are taken from index 7 down, so hash[0] ends lowest: {1, 2, 0, 0, 0, 0, 0, 0} gives
      // 1 + 2*256 = 513.
      id = (id << 8) | (hash[i] & 0xffL);
    }
    return id;
  }

  public static long fullHashToId(String hash) {
    return fullHashToId(parseHexString(hash));
  }

  /** Epoch time is seconds since the network's epoch. */
  public static Date fromEpochTime(int epochTime) {
    // 1000L makes the product a long, so large second counts do not overflow int arithmetic.
    return new Date(Time.EPOCH_BEGINNING + epochTime * 1000L);
  }
}
