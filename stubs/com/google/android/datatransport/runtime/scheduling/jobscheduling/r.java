// Stand-in for the transport library's work initializer provider: builds
// the work initializer (q) from the executor, the event store and the work scheduler. The in-memory
// store guards itself.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import java.util.concurrent.Executor;
import javax.inject.Provider;

public final class r {
  private r() {
  }

  public static Provider<q> create(Provider<Executor> executor,
      Provider<? extends c.b.b.a.i.w.j.c_2> eventStore, Provider<s> workScheduler,
      Provider<? extends c.b.b.a.i.w.j.c_2> guard) {
    return () -> new q(executor.get(), eventStore.get(), workScheduler.get());
  }
}
