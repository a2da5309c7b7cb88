// Stand-in for the transport library's scheduler provider: builds the
// scheduler (c_2) from the executor, the work scheduler and the event store. The in-memory store
// guards itself, and no backend is needed to store an event.
package c.b.b.a.i.w;

import com.google.android.datatransport.runtime.backends.l;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.s;

import java.util.concurrent.Executor;
import javax.inject.Provider;

public final class d_2 {
  private d_2() {
  }

  public static Provider<c_2> create(Provider<Executor> executor, Provider<l> backends,
      Provider<s> workScheduler, Provider<? extends c.b.b.a.i.w.j.c_2> eventStore,
      Provider<? extends c.b.b.a.i.w.j.c_2> guard) {
    return () -> new c_2(executor.get(), workScheduler.get(), eventStore.get());
  }
}
