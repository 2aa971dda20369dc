/*
 * Delegates every clock query to one Time object held in a static AtomicReference, so all
 * instances share one clock and one millisecond offset. An offset update adds the delta to the
 * current adjustment before passing it on. The debug methods print a duration successively
 * converted to minutes, hours, days and years.
 */
package qualelix.services.impl;

import qualelix.services.TimeService;
import qualelix.util.Time;

import java.util.concurrent.atomic.AtomicReference;

public class TimeServiceImpl implements TimeService {

  private static final AtomicReference<Time> time = new AtomicReference<>(new Time.EpochTime());

  @Override
  public int getEpochTime() {
    return time.get().getTime();
  }
  @Override
  public void updateTimeOffsetMS(int ms_delta) {
    int current_adjust = time.get().getMSAdjust();
    // The value passed is the running total: with a current adjustment of 200 and a delta of 50,
    // 250 is sent.
    time.get().updateTimeOffsetMS(ms_delta+current_adjust);
  }
  @Override
  public int getMSAdjust() {
    return time.get().getMSAdjust();
  }

  @Override
  public int secsSinceEpochBasedTS(int s) {
    // Gives how far the seconds timestamp lies behind now; with now at 1000 and s at 400 this
    // returns 600, and it goes negative for a later s.
    return time.get().getTime() - s;
  }

  @Override
  public int getSecondsElaspsedSinceEpoch() {
    return time.get().getSecondsElaspsedSinceEpoch();
  }

  @Override
  public void debugMilliSeconds(int ms, String debuglbl) {
    System.out.println(debuglbl+" ms "+ms);
    // Integer division drops the remainder, so 1999 ms prints as 1 second.
    int seconds = ms/1000;
    System.out.println(debuglbl+" seconds "+seconds);
    Float mins = Float.parseFloat(seconds+"") / 60.0f;
    System.out.println(debuglbl+" mins "+mins);
    Float hrs = Float.parseFloat(mins+"") / 60.0f;
    System.out.println(debuglbl+" hrs "+hrs);
    Float days = Float.parseFloat(hrs+"") / 24.0f;
    System.out.println(debuglbl+" days "+days);
    Float yrs =Float.parseFloat(days+"") / 365.0f;
    System.out.println(debuglbl+" yrs "+yrs);
  }
  @Override
  public void debugSeconds(int seconds, String debuglbl) {
    System.out.println(debuglbl+" seconds "+seconds);
    Float mins = Float.parseFloat(seconds+"") / 60.0f;
    System.out.println(debuglbl+" mins "+mins);
    Float hrs = Float.parseFloat(mins+"") / 60.0f;
    System.out.println(debuglbl+" hrs "+hrs);
    Float days = Float.parseFloat(hrs+"") / 24.0f;
    System.out.println(debuglbl+" days "+days);
    Float yrs =Float.parseFloat(days+"") / 365.0f;
    System.out.println(debuglbl+" yrs "+yrs);
  }

  @Override
  public long getEpochTimeMillis() {
    return time.get().getTimeInMillis();
  }

  @Override
  public long getMillisElaspsedSinceEpoch() {
    return time.get().getMillisElaspsedSinceEpoch();
  }
}
