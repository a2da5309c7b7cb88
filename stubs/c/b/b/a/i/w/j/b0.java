// Stand-in for the transport library's event store: keeps the events in
// memory, by transport context, until it is closed.
package c.b.b.a.i.w.j;

import c.b.b.a.runtime.h_2;
import c.b.b.a.runtime.m;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class b0 implements c_2 {
  private final Map<m, List<h_2>> events = new LinkedHashMap<>();
  private boolean closed;

  @Override
  public synchronized void persist(m context, h_2 event) {
    if (closed) throw new IllegalStateException("Event store is closed");
    events.computeIfAbsent(context, key -> new ArrayList<>()).add(event);
  }

  @Override
  public synchronized List<h_2> loadBatch(m context) {
    List<h_2> stored = events.get(context);
    return stored == null ? new ArrayList<>() : new ArrayList<>(stored);
  }

  @Override
  public synchronized Set<m> loadActiveContexts() {
    return new HashSet<>(events.keySet());
  }

  @Override
  public synchronized void close() {
    closed = true;
  }
}
