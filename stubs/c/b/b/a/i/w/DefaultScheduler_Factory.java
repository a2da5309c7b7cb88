// Stand-in for the transport library's scheduler provider: builds the scheduler (DefaultScheduler)
// from the executor, the work scheduler and the event store. The in-memory store guards itself, and
// no backend is needed to store an event.
package c.b.b.a.i.w;

import c.b.b.a.i.w.j.EventStore;

import com.google.android.datatransport.runtime.backends.l;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import java.util.concurrent.Executor;
import javax.inject.Provider;

public final class DefaultScheduler_Factory {
  private DefaultScheduler_Factory() {
  }

  public static Provider<DefaultScheduler> create(Provider<Executor> executor, Provider<l> backends,
      Provider<WorkScheduler> workScheduler, Provider<? extends EventStore> eventStore,
      Provider<? extends EventStore> guard) {
    // The backends and guard providers are ignored; the library's DefaultScheduler is built with
    // both.
    return () -> new DefaultScheduler(executor.get(), workScheduler.get(), eventStore.get());
  }
}
