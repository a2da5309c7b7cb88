// Stand-in for the transport library's wall clock provider: milliseconds
// since the epoch.
package c.b.b.a.i.y;

import javax.inject.Provider;

public final class d_2 {
  private d_2() {
  }

  public static Provider<a_2> a() {
    return () -> System::currentTimeMillis;
  }
}
