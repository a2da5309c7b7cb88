// Stand-in for the transport library's wall clock provider, the clock of an event's time:
// milliseconds since the epoch.
package c.b.b.a.i.y;

import javax.inject.Provider;

public final class c_2 {
  private c_2() {
  }

  public static Provider<a_2> create() {
    return () -> System::currentTimeMillis;
  }
}
