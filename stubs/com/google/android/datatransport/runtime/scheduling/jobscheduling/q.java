// Stand-in for the transport library's work initializer: when the runtime
// starts, it has the work scheduler schedule, on the executor, every transport context that still
// has events in the store.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import c.b.b.a.runtime.m;

import java.util.concurrent.Executor;

public final class q {
  private final Executor executor;
  private final c.b.b.a.i.w.j.c_2 eventStore;
  private final s workScheduler;

  q(Executor executor, c.b.b.a.i.w.j.c_2 eventStore, s workScheduler) {
    this.executor = executor;
    this.eventStore = eventStore;
    this.workScheduler = workScheduler;
  }

  public void ensureContextsScheduled() {
    executor.execute(() -> {
      for (m context : eventStore.loadActiveContexts()) {
        workScheduler.schedule(context, 1);
      }
    });
  }
}
