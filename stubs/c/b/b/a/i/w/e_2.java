// Stand-in for the transport library's scheduler type: takes an event for
// a transport context and tells the callback how it went.
package c.b.b.a.i.w;

import c.b.b.a.runtime.h_2;
import c.b.b.a.runtime.m;

public interface e_2 {
  void schedule(m context, h_2 event, c.b.b.a.h_2 callback);
}
