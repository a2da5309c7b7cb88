/*
 * Holds the process-wide transport component and hands out its runtime, which turns send requests
 * into timestamped events for the scheduler. initialize must run before getInstance, which
 * otherwise throws, and the first initialize fixes the component for the rest of the process.
 * newFactory derives a transport context and encoding set from a destination and returns a factory
 * bound to this runtime.
 */
package c.b.b.a.runtime;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

public class TransportRuntime implements TransportInternal {
  /**
   * volatile lets the double-checked locking in initialize publish a fully built component to
   * threads that read the field without taking the lock.
   */
  private static volatile TransportComponentBase instance = null;
  private final c.b.b.a.i.y.Clock wallClock;
  private final c.b.b.a.i.y.Clock uptimeClock;
  private final c.b.b.a.i.w.Scheduler scheduler;
  private final com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader uploader;

  TransportRuntime(
          c.b.b.a.i.y.Clock wallClock,
          c.b.b.a.i.y.Clock uptimeClock,
          c.b.b.a.i.w.Scheduler scheduler,
          com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader uploader,
          com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer initializer) {
    this.wallClock = wallClock;
    this.uptimeClock = uptimeClock;
    this.scheduler = scheduler;
    this.uploader = uploader;
    // Runs inside the constructor, so it happens once for each runtime built, before the runtime
    // can be used.
    initializer.ensureContextsScheduled();
  }

  private static Set<c.b.b.a.Encoding> getEncodings(Destination destination){
    if (destination instanceof EncodedDestination) {
      // Encoded destinations supply their own encodings, exposed read-only. Any other destination
      // gets only "proto".
      return Collections.unmodifiableSet(((EncodedDestination) destination).getSupportedEncodings());
    } else {
      return Collections.singleton(c.b.b.a.Encoding.of("proto"));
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
      synchronized (TransportRuntime.class) {
        // Second check under the class lock: if two threads pass the outer check, only the first
        // builds; any later call, even with a different context, is ignored.
        if (TransportRuntime.instance == null) {
          instance =
                  TransportComponent.builder().setContext(applicationContext).build();
        }
      }
    }
  }

  /** Hands the event for the request's context to the scheduler together with the callback. */
  @Override
  public void send(SendRequest request, c.b.b.a.TransportScheduleCallback callback) {
    // buildEvent reads both clocks here, so the event's timestamps reflect hand-off time.
    scheduler.schedule(request.getTransportContext().withPriority(request.getEvent().getPriority()),
        buildEvent(request), callback);
  }

  /**
   * The wall clock supplies eventMillis and the uptime clock uptimeMillis; the encoded payload
   * pairs the request's encoding with its payload.
   */
  private EventInternal buildEvent(SendRequest request) {
    EventInternal.Builder builder = EventInternal.builder();
    builder.setEventMillis(wallClock.getTime());
    builder.setUptimeMillis(uptimeClock.getTime());
    builder.setTransportName(request.getTransportName());
    builder.setEncodedPayload(new EncodedPayload(request.getEncoding(), request.getPayload()));
    builder.setCode(request.getEvent().getCode());
    return builder.build();
  }

  public com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader getUploader() {
    return uploader;
  }

  public c.b.b.a.TransportFactory newFactory(Destination destination){
    Set<c.b.b.a.Encoding> encodings = getEncodings(destination);
    TransportContext.Builder builder = TransportContext.builder();
    builder.setBackendName(destination.getName());
    builder.setExtras(destination.getExtras());
    // The context carries only the backend name and extras; priority is not set here because send
    // adds it for each event through withPriority.
    TransportContext transportContext = builder.build();
    return new TransportFactoryImpl(encodings, transportContext, this);
  }

  public static TransportRuntime getInstance(){
    TransportComponentBase component = TransportRuntime.instance;
    // Read once into a local so the null check and the getRuntime call use the same component;
    // this throws until initialize has completed.
    if(component == null) throw new IllegalStateException("Not initialized!");
    return component.getRuntime();
  }
}
