// Stand-in for the transport library's database helper. The in-memory event store (b0) keeps no
// database, so it has no members of its own.
package c.b.b.a.i.w.j;

import android.content.Context;

import javax.inject.Provider;

public final class i0 {
  private i0() {
  }

  public static Provider<i0> create(Provider<Context> context, Provider<f_2> name,
      Provider<g_2> version) {
    // The context, name and version are ignored, and no database is opened.
    return i0::new;
  }
}
