// Stand-in for the transport library's work scheduler provider: gives a work scheduler
// (WorkScheduler) that needs no device job service.
package c.b.b.a.i.w;

import android.content.Context;

import c.b.b.a.i.w.j.EventStore;
import c.b.b.a.i.y.Clock;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import javax.inject.Provider;

public final class SchedulingModule_WorkSchedulerFactory implements Provider<WorkScheduler> {
  private final WorkScheduler workScheduler = new WorkScheduler();

  private SchedulingModule_WorkSchedulerFactory() {
  }

  public static SchedulingModule_WorkSchedulerFactory create(Provider<Context> context,
      Provider<? extends EventStore> eventStore,
      Provider<SchedulerConfig> settings,
      Provider<Clock> clock) {
    return new SchedulingModule_WorkSchedulerFactory();
  }

  @Override
  public WorkScheduler get() {
    // This is one shared instance, and the arguments are ignored; the library makes a new
    // job-service scheduler on each call.
    return workScheduler;
  }
}
