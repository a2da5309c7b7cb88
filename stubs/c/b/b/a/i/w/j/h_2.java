// Stand-in for the transport library's provider of the event store settings. The in-memory event
// store (b0) needs none, so it has no members of its own.
package c.b.b.a.i.w.j;

import javax.inject.Provider;

public final class h_2 {
  private h_2() {
  }

  public static Provider<h_2> create() {
    // Gives an empty object with no settings, unlike the library's.
    return h_2::new;
  }
}
