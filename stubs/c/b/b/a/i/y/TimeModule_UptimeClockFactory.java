// Stand-in for the transport library's uptime clock provider: milliseconds since boot, not counting
// deep sleep.
package c.b.b.a.i.y;

import android.os.SystemClock;

import javax.inject.Provider;

public final class TimeModule_UptimeClockFactory {
  private TimeModule_UptimeClockFactory() {
  }

  public static Provider<Clock> create() {
    // Uses uptimeMillis; the library's clock uses elapsedRealtime, which counts sleep.
    return () -> SystemClock::uptimeMillis;
  }
}
