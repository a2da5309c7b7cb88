package c.b.b.a.runtime;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

public class TransportRuntime implements q {
  /**
   * volatile, so the unlocked reads in initialize and getInstance see a fully built component.
   */
  private static volatile TransportComponentBase instance = null;
  private final c.b.b.a.i.y.a_2 uptimeClock;
  private final c.b.b.a.i.y.a_2 wallClock;
  private final c.b.b.a.i.w.e_2 eventStore;
  private final com.google.android.datatransport.runtime.scheduling.jobscheduling.m scheduler;

  TransportRuntime(
          c.b.b.a.i.y.a_2 uptimeClock,
          c.b.b.a.i.y.a_2 wallClock,
          c.b.b.a.i.w.e_2 eventStore,
          com.google.android.datatransport.runtime.scheduling.jobscheduling.m scheduler,
          com.google.android.datatransport.runtime.scheduling.jobscheduling.q initializer) {
    this.uptimeClock = uptimeClock;
    this.wallClock = wallClock;
    this.eventStore = eventStore;
    this.scheduler = scheduler;
    // The initializer runs once for each runtime, during construction.
    initializer.a();
  }

  private static Set<c.b.b.a.b_2> getEncodings(e_2 transportContext){
    if (transportContext instanceof f_2) {
      // f_2 contexts supply their own encodings, exposed read-only. Any other context gets only
      // "proto".
      return Collections.unmodifiableSet(((f_2) transportContext).a());
    } else {
      return Collections.singleton(c.b.b.a.b_2.b("proto"));
    }
  }

  /**
   * Builds the shared component on first use.
   *
   * @param applicationContext the Android context.
   */
  public static void initialize(Context applicationContext) {
    // Double check locking
    if (TransportRuntime.instance == null) {
      // Later calls, even with a different context, keep the first component.
      synchronized (TransportRuntime.class) {
        if (TransportRuntime.instance == null) {
          instance =
                  TransportComponent.builder().setContext(applicationContext).build();
        }
      }
    }
  }

  /** Hands the event for the request's context to the event store together with the callback. */
  @Override
  public void a(l request, c.b.b.a.h_2 callback) {
    // buildJobInfo reads both clocks here, so the event's timestamps reflect hand-off time.
    eventStore.a(request.f().e(request.c().c()), buildJobInfo(request), callback);
  }

  private h_2 buildJobInfo(l request) {
    h_2.a_2 builder = h_2.a();
    builder.i(uptimeClock.a());
    builder.k(wallClock.a());
    builder.j(request.g());
    builder.h(new g_2(request.b(), request.d()));
    builder.g(request.c().a());
    return builder.d();
  }

  public com.google.android.datatransport.runtime.scheduling.jobscheduling.m getScheduler() {
    return scheduler;
  }

  public c.b.b.a.g_2 createEvent(e_2 transportContext){
    Set<c.b.b.a.b_2> encodings = getEncodings(transportContext);
    m.a_2 builder = m.a();
    builder.b(transportContext.b());
    builder.c(transportContext.getExtras());
    m metadata = builder.a();
    return new n(encodings, metadata, this);
  }

  public static TransportRuntime getInstance(){
    TransportComponentBase component = TransportRuntime.instance;
    // initialize must have been called before this.
    if(component == null) throw new IllegalStateException("Not initialized!");
    return component.getRuntime();
  }
}
