// Stand-in for the transport library's work initializer provider: builds the work initializer
// (WorkInitializer) from the executor, the event store and the work scheduler. The in-memory store
// guards itself.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import c.b.b.a.i.w.j.EventStore;

import java.util.concurrent.Executor;
import javax.inject.Provider;

public final class WorkInitializer_Factory {
  private WorkInitializer_Factory() {
  }

  public static Provider<WorkInitializer> create(Provider<Executor> executor,
      Provider<? extends EventStore> eventStore, Provider<WorkScheduler> workScheduler,
      Provider<? extends EventStore> guard) {
    // The guard provider is ignored; the library's initializer also takes it.
    return () -> new WorkInitializer(executor.get(), eventStore.get(), workScheduler.get());
  }
}
