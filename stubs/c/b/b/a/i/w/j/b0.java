// Stand-in for the transport library's event store: keeps the events in memory, by transport
// context, until it is closed.
package c.b.b.a.i.w.j;

import c.b.b.a.runtime.EventInternal;
import c.b.b.a.runtime.TransportContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class b0 implements EventStore {
  /**
   * Events live in memory only, so they are lost with the process; the library's store writes them
   * to SQLite.
   */
  private final Map<TransportContext, List<EventInternal>> events = new LinkedHashMap<>();
  private boolean closed;

  @Override
  public synchronized void persist(TransportContext context, EventInternal event) {
    if (closed) throw new IllegalStateException("Event store is closed");
    events.computeIfAbsent(context, key -> new ArrayList<>()).add(event);
  }

  @Override
  public synchronized List<EventInternal> loadBatch(TransportContext context) {
    List<EventInternal> stored = events.get(context);
    return stored == null ? new ArrayList<>() : new ArrayList<>(stored);
  }

  @Override
  public synchronized Set<TransportContext> loadActiveContexts() {
    return new HashSet<>(events.keySet());
  }

  @Override
  public synchronized void close() {
    closed = true;
  }
}
