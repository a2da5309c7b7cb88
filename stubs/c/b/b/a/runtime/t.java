// Stand-in for the transport library's runtime provider: builds a
// TransportRuntime from the wall clock, the uptime clock, the scheduler, the uploader and the work
// initializer it is given.
package c.b.b.a.runtime;

import c.b.b.a.i.y.a_2;

import javax.inject.Provider;

final class t {
  private t() {
  }

  static Provider<TransportRuntime> create(Provider<a_2> wallClock, Provider<a_2> uptimeClock,
      Provider<? extends c.b.b.a.i.w.e_2> scheduler,
      Provider<com.google.android.datatransport.runtime.scheduling.jobscheduling.m> uploader,
      Provider<com.google.android.datatransport.runtime.scheduling.jobscheduling.q> initializer) {
    return () -> new TransportRuntime(wallClock.get(), uptimeClock.get(), scheduler.get(),
        uploader.get(), initializer.get());
  }
}
