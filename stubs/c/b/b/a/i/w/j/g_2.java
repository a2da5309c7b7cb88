// Stand-in for the transport library's provider of the database schema version. The in-memory event
// store (b0) needs none, so it has no members of its own.
package c.b.b.a.i.w.j;

import javax.inject.Provider;

public final class g_2 {
  private g_2() {
  }

  public static Provider<g_2> create() {
    // Gives an empty object, not the library's version number.
    return g_2::new;
  }
}
