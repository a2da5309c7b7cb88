// Stand-in for the transport library's wall clock provider, the clock of an event's time:
// milliseconds since the epoch.
package c.b.b.a.i.y;

import javax.inject.Provider;

public final class TimeModule_EventClockFactory {
  private TimeModule_EventClockFactory() {
  }

  public static Provider<Clock> create() {
    return () -> System::currentTimeMillis;
  }
}
