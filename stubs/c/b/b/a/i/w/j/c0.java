// Stand-in for the transport library's event store provider (no registry serves it): makes an
// in-memory event store (b0). The clocks, settings and database helper it is handed are for a
// store on disk; the in-memory one asks nothing of them.
package c.b.b.a.i.w.j;

import c.b.b.a.i.y.a_2;

public final class c0 {
  private c0() {
  }

  public static e.a.a_2<b0> a(e.a.a_2<a_2> uptimeClock, e.a.a_2<a_2> wallClock,
      e.a.a_2<h_2> settings, e.a.a_2<i0> databaseHelper) {
    return b0::new;
  }
}
