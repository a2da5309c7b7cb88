// Stand-in for the transport library's event store type: keeps events by
// transport context until it is closed. TransportComponentBase.getEventStore gives it.
package c.b.b.a.i.w.j;

import c.b.b.a.runtime.h_2;
import c.b.b.a.runtime.m;

import java.io.Closeable;
import java.util.List;
import java.util.Set;

public interface c_2 extends Closeable {
  /** Stores the event for the context; throws IllegalStateException once closed. */
  void persist(m context, h_2 event);

  /** The events stored for the context, oldest first. */
  List<h_2> loadBatch(m context);

  /** The contexts that have stored events. */
  Set<m> loadActiveContexts();

  @Override
  void close();
}
