// Stand-in for the transport library's runtime provider (no registry serves it): builds a
// TransportRuntime from the uptime clock, the wall clock, the scheduler, the uploader and the work
// initializer it is given.
package c.b.b.a.runtime;

import c.b.b.a.i.y.a_2;

final class t {
  private t() {
  }

  static e.a.a_2<TransportRuntime> a(e.a.a_2<a_2> uptimeClock, e.a.a_2<a_2> wallClock,
      e.a.a_2<c.b.b.a.i.w.e_2> scheduler,
      e.a.a_2<com.google.android.datatransport.runtime.scheduling.jobscheduling.m> uploader,
      e.a.a_2<com.google.android.datatransport.runtime.scheduling.jobscheduling.q> initializer) {
    return () -> new TransportRuntime(uptimeClock.get(), wallClock.get(), scheduler.get(),
        uploader.get(), initializer.get());
  }
}
