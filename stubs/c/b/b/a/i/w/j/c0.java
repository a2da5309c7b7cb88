// Stand-in for the transport library's event store provider: makes an in-memory event store (b0).
// The clocks, settings and database helper it is handed are for a store on disk; the in-memory one
// asks nothing of them.
package c.b.b.a.i.w.j;

import c.b.b.a.i.y.Clock;

import javax.inject.Provider;

public final class c0 {
  private c0() {
  }

  public static Provider<b0> create(Provider<Clock> wallClock, Provider<Clock> uptimeClock,
      Provider<h_2> settings, Provider<i0> databaseHelper) {
    // All four providers are ignored, unlike in the library's store.
    return b0::new;
  }
}
