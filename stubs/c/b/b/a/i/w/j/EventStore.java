// Stand-in for the transport library's event store type: keeps events by transport context until it
// is closed. TransportComponentBase.getEventStore gives it.
package c.b.b.a.i.w.j;

import c.b.b.a.runtime.EventInternal;
import c.b.b.a.runtime.TransportContext;

import java.io.Closeable;
import java.util.List;
import java.util.Set;

public interface EventStore extends Closeable {
  /** Stores the event for the context; throws IllegalStateException once closed. */
  void persist(TransportContext context, EventInternal event);

  /** The events stored for the context, oldest first. */
  List<EventInternal> loadBatch(TransportContext context);

  /** The contexts that have stored events. */
  Set<TransportContext> loadActiveContexts();

  @Override
  void close();
}
