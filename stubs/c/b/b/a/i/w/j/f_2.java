// Stand-in for the transport library's provider of the database name. The in-memory event store
// (b0) needs none, so it has no members of its own.
package c.b.b.a.i.w.j;

import javax.inject.Provider;

public final class f_2 {
  private f_2() {
  }

  public static Provider<f_2> create() {
    // Gives an empty object, not the library's name string.
    return f_2::new;
  }
}
