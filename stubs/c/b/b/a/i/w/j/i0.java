// Stand-in for the transport library's database helper (no registry serves it). The in-memory
// event store (b0) keeps no database, so it has no members of its own.
package c.b.b.a.i.w.j;

import android.content.Context;

public final class i0 {
  private i0() {
  }

  public static e.a.a_2<i0> a(e.a.a_2<Context> context, e.a.a_2<f_2> name, e.a.a_2<g_2> version) {
    return i0::new;
  }
}
