// Stand-in for the transport library's work initializer provider (no registry serves it): builds
// the work initializer (q) from the executor, the event store and the work scheduler. The in-memory
// store guards itself.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import java.util.concurrent.Executor;

public final class r {
  private r() {
  }

  public static e.a.a_2<q> a(e.a.a_2<Executor> executor, e.a.a_2<c.b.b.a.i.w.j.c_2> eventStore,
      e.a.a_2<s> workScheduler, e.a.a_2<c.b.b.a.i.w.j.c_2> guard) {
    return () -> new q(executor.get(), eventStore.get(), workScheduler.get());
  }
}
