package qualelix.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import qualelix.Version;
import qualelix.services.impl.TimeServiceImpl;

import org.junit.jupiter.api.Test;

class ConvertTest {

  @Test
  void idsRoundTripThroughUnsignedText() {
    long id = -1883656844156229160L; // the genesis id, kept signed
    // A negative id prints as its unsigned value: 2^64 - 1883656844156229160 =
    // 16563087229553322456.
    String unsigned = Convert.toUnsignedLong(id);
    assertEquals("16563087229553322456", unsigned);
    assertEquals(id, Convert.parseUnsignedLong(unsigned));
    assertEquals(id, (long) Convert.getSignedLong(unsigned));
    // getSignedLong accepts both the signed and the unsigned text of an id.
    assertEquals(id, (long) Convert.getSignedLong(Long.toString(id)));
    assertEquals(id, Convert.parseAccountId(unsigned));
    // 2^64 is one past the largest unsigned long, so it is rejected instead of wrapping to 0.
    assertThrows(NumberFormatException.class, () -> Convert.parseUnsignedLong("18446744073709551616"));
    // safeAdd throws on overflow instead of wrapping.
    assertThrows(ArithmeticException.class, () -> Convert.safeAdd(Long.MAX_VALUE, 1));
  }

  @Test
  void addressesCarryACheck() {
    long id = -1883656844156229160L;
    String address = Convert.rsAccount(id);
    // "A" followed by four groups of four characters, using only 2-9 and A-Z.
    assertTrue(address.matches("A(-[2-9A-Z]{4}){4}"), address);
    assertEquals(id, Convert.parseAccountId(address.toLowerCase()));
    char last = address.charAt(address.length() - 1);
    // Swaps the last character for a different letter, so the check has to reject the address.
    String typo = address.substring(0, address.length() - 1) + (last == 'Z' ? 'Y' : 'Z');
    assertThrows(IllegalArgumentException.class, () -> Convert.parseAccountId(typo));
  }

  @Test
  void hexAndHashIds() {
    byte[] bytes = {0, 1, (byte) 0xab, (byte) 0xff};
    assertEquals("0001abff", Convert.toHexString(bytes));
    assertArrayEquals(bytes, Convert.parseHexString("0001ABFF"));
    // Odd-length hex text is rejected.
    assertThrows(NumberFormatException.class, () -> Convert.parseHexString("abc"));
    // A byte array of only zeros counts as empty.
    assertNull(Convert.emptyToNull(new byte[4]));
    // the id of a hash is its first 8 bytes, little-endian
    assertEquals(0x0807060504030201L, Convert.fullHashToId("0102030405060708ffff"));
  }

  /** Block timestamps: seconds since 2023-12-12 23:32 UTC, shifted by the peers' clock offset. */
  @Test
  void epochTimeFollowsTheNetworkEpochAndOffset() {
    TimeServiceImpl timeService = new TimeServiceImpl();
    long before = System.currentTimeMillis();
    long shown = Convert.fromEpochTime(timeService.getEpochTime()).getTime();
    // Epoch time is in whole seconds, so the 2000 ms window absorbs the rounding.
    assertTrue(Math.abs(shown - before) < 2000, "epoch time " + shown + " vs now " + before);
    assertEquals(1702423920000L, Convert.fromEpochTime(0).getTime());

    timeService.updateTimeOffsetMS(60_000);
    try {
      assertEquals(60_000, timeService.getMSAdjust());
      // The offset adds 60 s. Both readings are truncated at slightly different moments, so one
      // second is allowed.
      assertTrue(timeService.getEpochTime() - timeService.getSecondsElaspsedSinceEpoch() >= 59);
    } finally {
      // Runs even when an assertion fails, so the added offset does not carry into later time
      // readings.
      timeService.updateTimeOffsetMS(-60_000);
    }
  }

  /** Brick points compare the node version with a required minimum. */
  @Test
  void versionsCompareByNumber() {
    // Parts compare as numbers: 10 is greater than 9, though "10" sorts before "9" as text.
    assertTrue(Version.parse("v6.4.10").isGreaterThan(Version.parse("v6.4.9")));
    // The leading "v" is optional.
    assertTrue(Version.parse("6.4.3").isGreaterThanOrEqualTo(Version.parse("v6.4.3")));
    // Fewer than three parts is rejected.
    assertThrows(IllegalArgumentException.class, () -> Version.parse("6.4"));
  }
}
