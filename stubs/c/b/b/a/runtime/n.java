// Stand-in for the transport library's transport factory: holds the
// encodings it supports, the transport context its events go to and the runtime that takes them.
package c.b.b.a.runtime;

import java.util.Set;

final class n implements c.b.b.a.g_2 {
  final Set<c.b.b.a.b_2> encodings;
  final m context;
  final q runtime;

  n(Set<c.b.b.a.b_2> encodings, m context, q runtime) {
    this.encodings = encodings;
    this.context = context;
    this.runtime = runtime;
  }
}
