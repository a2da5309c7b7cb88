// Stand-in for the transport library's runtime provider: builds a TransportRuntime from the wall
// clock, the uptime clock, the scheduler, the uploader and the work initializer it is given.
package c.b.b.a.runtime;

import c.b.b.a.i.w.Scheduler;
import c.b.b.a.i.y.Clock;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;

import javax.inject.Provider;

final class TransportRuntime_Factory {
  private TransportRuntime_Factory() {
  }

  static Provider<TransportRuntime> create(Provider<Clock> wallClock, Provider<Clock> uptimeClock,
      Provider<? extends Scheduler> scheduler,
      Provider<Uploader> uploader,
      Provider<WorkInitializer> initializer) {
    return () -> new TransportRuntime(wallClock.get(), uptimeClock.get(), scheduler.get(),
        uploader.get(), initializer.get());
  }
}
