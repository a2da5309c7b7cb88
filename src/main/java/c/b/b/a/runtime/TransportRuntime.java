package c.b.b.a.runtime;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

public class TransportRuntime implements q {
  /**
   * volatile, so the unlocked reads in initialize and getInstance see a fully built component.
   */
  private static volatile TransportComponentBase instance = null;
  private final c.b.b.a.i.y.a_2 wallClock;
  private final c.b.b.a.i.y.a_2 uptimeClock;
  private final c.b.b.a.i.w.e_2 scheduler;
  private final com.google.android.datatransport.runtime.scheduling.jobscheduling.m uploader;

  TransportRuntime(
          c.b.b.a.i.y.a_2 wallClock,
          c.b.b.a.i.y.a_2 uptimeClock,
          c.b.b.a.i.w.e_2 scheduler,
          com.google.android.datatransport.runtime.scheduling.jobscheduling.m uploader,
          com.google.android.datatransport.runtime.scheduling.jobscheduling.q initializer) {
    this.wallClock = wallClock;
    this.uptimeClock = uptimeClock;
    this.scheduler = scheduler;
    this.uploader = uploader;
    // The initializer runs once for each runtime, during construction.
    initializer.ensureContextsScheduled();
  }

  private static Set<c.b.b.a.b_2> getEncodings(e_2 destination){
    if (destination instanceof f_2) {
      // f_2 destinations supply their own encodings, exposed read-only. Any other destination gets
      // only "proto".
      return Collections.unmodifiableSet(((f_2) destination).getSupportedEncodings());
    } else {
      return Collections.singleton(c.b.b.a.b_2.of("proto"));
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

  /** Hands the event for the request's context to the scheduler together with the callback. */
  @Override
  public void send(l request, c.b.b.a.h_2 callback) {
    // buildEvent reads both clocks here, so the event's timestamps reflect hand-off time.
    scheduler.schedule(request.getTransportContext().withPriority(request.getEvent().getPriority()),
        buildEvent(request), callback);
  }

  private h_2 buildEvent(l request) {
    h_2.Builder builder = h_2.builder();
    builder.setEventMillis(wallClock.getTime());
    builder.setUptimeMillis(uptimeClock.getTime());
    builder.setTransportName(request.getTransportName());
    builder.setEncodedPayload(new g_2(request.getEncoding(), request.getPayload()));
    builder.setCode(request.getEvent().getCode());
    return builder.build();
  }

  public com.google.android.datatransport.runtime.scheduling.jobscheduling.m getUploader() {
    return uploader;
  }

  public c.b.b.a.g_2 newFactory(e_2 destination){
    Set<c.b.b.a.b_2> encodings = getEncodings(destination);
    m.Builder builder = m.builder();
    builder.setBackendName(destination.getName());
    builder.setExtras(destination.getExtras());
    m transportContext = builder.build();
    return new n(encodings, transportContext, this);
  }

  public static TransportRuntime getInstance(){
    TransportComponentBase component = TransportRuntime.instance;
    // initialize must have been called before this.
    if(component == null) throw new IllegalStateException("Not initialized!");
    return component.getRuntime();
  }
}
