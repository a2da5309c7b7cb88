// Stand-in for the transport library's uptime clock provider: milliseconds since boot, not
// counting deep sleep.
package c.b.b.a.i.y;

import android.os.SystemClock;

import javax.inject.Provider;

public final class d_2 {
  private d_2() {
  }

  public static Provider<a_2> create() {
    return () -> SystemClock::uptimeMillis;
  }
}
