// Stand-in for the transport library's scheduler: on its executor, puts the
// event it is handed into the event store, has the work scheduler schedule the context's upload and
// reports to the callback: null when stored, else the error.
package c.b.b.a.i.w;

import c.b.b.a.runtime.h_2;
import c.b.b.a.runtime.m;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.s;

import java.util.concurrent.Executor;

public final class c_2 implements e_2 {
  private final Executor executor;
  private final s workScheduler;
  private final c.b.b.a.i.w.j.c_2 eventStore;

  c_2(Executor executor, s workScheduler, c.b.b.a.i.w.j.c_2 eventStore) {
    this.executor = executor;
    this.workScheduler = workScheduler;
    this.eventStore = eventStore;
  }

  @Override
  public void schedule(m context, h_2 event, c.b.b.a.h_2 callback) {
    executor.execute(() -> {
      try {
        eventStore.persist(context, event);
        workScheduler.schedule(context, 1);
      } catch (RuntimeException e) {
        callback.onSchedule(e);
        return;
      }
      callback.onSchedule(null);
    });
  }
}
