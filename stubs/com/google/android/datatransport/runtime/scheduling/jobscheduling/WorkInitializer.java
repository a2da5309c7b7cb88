// Stand-in for the transport library's work initializer: when the runtime starts, it has the work
// scheduler schedule, on the executor, every transport context that still has events in the store.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import c.b.b.a.i.w.j.EventStore;
import c.b.b.a.runtime.TransportContext;

import java.util.concurrent.Executor;

public final class WorkInitializer {
  private final Executor executor;
  private final EventStore eventStore;
  private final WorkScheduler workScheduler;

  WorkInitializer(Executor executor, EventStore eventStore, WorkScheduler workScheduler) {
    this.executor = executor;
    this.eventStore = eventStore;
    this.workScheduler = workScheduler;
  }

  public void ensureContextsScheduled() {
    executor.execute(() -> {
      // Runs without the guard's critical section that the library wraps around this loop.
      for (TransportContext context : eventStore.loadActiveContexts()) {
        workScheduler.schedule(context, 1);
      }
    });
  }
}
