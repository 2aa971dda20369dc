/*
 * Declares clock queries in seconds and milliseconds, an adjustable millisecond offset that can be
 * read back, and debug helpers taking a value and label.
 */
package qualelix.services;

public interface TimeService {
  int getEpochTime();
  int getSecondsElaspsedSinceEpoch();

  long getEpochTimeMillis();
  long getMillisElaspsedSinceEpoch();

  int secsSinceEpochBasedTS(int timestamp);
  void debugMilliSeconds(int timestamp, String label);
  void debugSeconds(int timestamp, String label);
  void updateTimeOffsetMS(int ms_delta);
  int getMSAdjust();

}
