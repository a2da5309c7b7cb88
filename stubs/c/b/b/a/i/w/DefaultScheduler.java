// Stand-in for the transport library's scheduler: on its executor, puts the event it is handed into
// the event store, has the work scheduler schedule the context's upload and reports to the
// callback: null when stored, else the error.
package c.b.b.a.i.w;

import c.b.b.a.TransportScheduleCallback;
import c.b.b.a.i.w.j.EventStore;
import c.b.b.a.runtime.EventInternal;
import c.b.b.a.runtime.TransportContext;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import java.util.concurrent.Executor;

public final class DefaultScheduler implements Scheduler {
  private final Executor executor;
  private final WorkScheduler workScheduler;
  private final EventStore eventStore;

  DefaultScheduler(Executor executor, WorkScheduler workScheduler, EventStore eventStore) {
    this.executor = executor;
    this.workScheduler = workScheduler;
    this.eventStore = eventStore;
  }

  @Override
  public void schedule(TransportContext context, EventInternal event,
      TransportScheduleCallback callback) {
    executor.execute(() -> {
      try {
        // The library first looks up the context's backend, failing when none is registered, and
        // stores the decorated event; this stub stores the event as given.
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
