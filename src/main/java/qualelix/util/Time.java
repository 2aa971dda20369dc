package qualelix.util;

import java.time.Instant;

/**
 * A clock for the chain: times are counted from the network epoch (2023-12-12 23:32:00 UTC, the
 * same instant as AnneConstants.EPOCH_BEGINNING), and an offset in milliseconds lets the node
 * follow its peers' clocks.
 */
public interface Time {

  /**
   * Milliseconds since the Unix epoch at which chain time is zero.
   */
  long EPOCH_BEGINNING = Instant.parse("2023-12-12T23:32:00Z").toEpochMilli();

  /** Seconds since the epoch, offset included. */
  int getTime();

  /** Milliseconds since the epoch, offset included. */
  long getTimeInMillis();

  /** Seconds since the epoch by the local clock, without the offset. */
  int getSecondsElaspsedSinceEpoch();

  /** Milliseconds since the epoch by the local clock, without the offset. */
  long getMillisElaspsedSinceEpoch();

  /**
   * The current offset in milliseconds.
   */
  int getMSAdjust();

  /** Sets the offset to the given total. */
  void updateTimeOffsetMS(int msAdjust);

  final class EpochTime implements Time {

    /**
     * Volatile so an offset set by one thread is seen by clock reads on others.
     */
    private volatile int msAdjust = 0;

    @Override
    public int getTime() {
      // An int of seconds covers about 68 years from the epoch.
      return (int) (getTimeInMillis() / 1000);
    }

    @Override
    public long getTimeInMillis() {
      return getMillisElaspsedSinceEpoch() + msAdjust;
    }

    @Override
    public int getSecondsElaspsedSinceEpoch() {
      return (int) (getMillisElaspsedSinceEpoch() / 1000);
    }

    @Override
    public long getMillisElaspsedSinceEpoch() {
      return System.currentTimeMillis() - EPOCH_BEGINNING;
    }

    @Override
    public int getMSAdjust() {
      return msAdjust;
    }

    @Override
    public void updateTimeOffsetMS(int msAdjust) {
      // Replaces the offset; callers pass the full offset, not a change to add.
      this.msAdjust = msAdjust;
    }
  }
}
