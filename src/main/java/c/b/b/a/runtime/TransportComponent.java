/*
 * Builds, with Dagger's internal helpers, the object graph for the transport runtime from one
 * Android context. The builder stores a non-null context, and build creates the component, whose
 * constructor runs initialize to assign every provider in dependency order. TransportRuntime
 * reaches the graph through getRuntime and getEventStore, both of which return the single instance
 * cached by a DoubleCheck provider.
 */
package c.b.b.a.runtime;

import android.content.Context;

import c.b.b.a.i.w.j.b0;
import c.b.b.a.i.w.j.c0;
import c.b.b.a.i.w.j.i0;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

final class TransportComponent extends TransportComponentBase {

  private Provider<Context> contextProvider;

  private Provider<Executor> executorProvider;

  private Provider<Context> creationContextProvider;

  private Provider<com.google.android.datatransport.runtime.backends.l> backendRegistryProvider;

  private Provider<i0> dbHelperProvider;

  private Provider<b0> eventStoreProvider;

  private Provider<com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig> schedulerSettingsProvider;

  private Provider<com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler> workSchedulerProvider;

  private Provider<c.b.b.a.i.w.DefaultScheduler> schedulerProvider;

  private Provider<com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader> uploaderProvider;

  private Provider<com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer> workInitializerProvider;

  private Provider<TransportRuntime> runtimeProvider;

  /**
   * Each call returns a fresh Builder, so every build makes its own separate graph.
   */
  public static TransportComponentBase.ComponentBuilder builder() {
    return new Builder();
  }

  /**
   * Order matters: each create call receives the current value of the fields it names, so a
   * provider used before it is assigned would be passed as null. DoubleCheck-wrapped providers
   * build their instance lazily on the first get and return that same instance afterwards; the
   * others get no caching here.
   */
  private void initialize(Context contextParam) {
    executorProvider = DoubleCheck.provider(ExecutionModule_ExecutorFactory.create());
    // contextProvider is assigned inside this argument list, so it is set before this call
    // receives it and before the later calls below use it.
    creationContextProvider = com.google.android.datatransport.runtime.backends.j.create(contextProvider = InstanceFactory.create(contextParam),
        c.b.b.a.i.y.TimeModule_EventClockFactory.create(),
        c.b.b.a.i.y.TimeModule_UptimeClockFactory.create());
    // Cached, so every later consumer of the backend registry provider shares one instance.
    backendRegistryProvider = DoubleCheck.provider(com.google.android.datatransport.runtime.backends.l.create(contextProvider,
        creationContextProvider));
    // Not wrapped in DoubleCheck; within this component its only consumer is the cached event
    // store provider below.
    dbHelperProvider = i0.create(contextProvider, c.b.b.a.i.w.j.f_2.create(), c.b.b.a.i.w.j.g_2.create());
    // Caching the event store means getEventStore always returns one instance, the same one the
    // base class close() closes, and the scheduler, uploader and work initializer all receive this
    // same cached provider.
    eventStoreProvider = DoubleCheck.provider(c0.create(c.b.b.a.i.y.TimeModule_EventClockFactory.create(),
        c.b.b.a.i.y.TimeModule_UptimeClockFactory.create(),
        c.b.b.a.i.w.j.h_2.create(),
        dbHelperProvider));
    schedulerSettingsProvider = c.b.b.a.i.w.SchedulingConfigModule_ConfigFactory.create(c.b.b.a.i.y.TimeModule_EventClockFactory.create());
    workSchedulerProvider = c.b.b.a.i.w.SchedulingModule_WorkSchedulerFactory.create(contextProvider,
        eventStoreProvider,
        schedulerSettingsProvider,
        c.b.b.a.i.y.TimeModule_UptimeClockFactory.create());
    // eventStoreProvider fills two separate parameters here, and twice again in each of the
    // next two providers.
    schedulerProvider = c.b.b.a.i.w.DefaultScheduler_Factory.create(executorProvider,
        backendRegistryProvider,
        workSchedulerProvider,
        eventStoreProvider,
        eventStoreProvider);
    uploaderProvider = com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader_Factory.create(contextProvider,
        backendRegistryProvider,
        eventStoreProvider,
        workSchedulerProvider,
        executorProvider,
        eventStoreProvider,
        c.b.b.a.i.y.TimeModule_EventClockFactory.create());
    workInitializerProvider = com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer_Factory.create(executorProvider,
        eventStoreProvider,
        workSchedulerProvider,
        eventStoreProvider);
    // Cached, so the runtime is built at most once per component, on the first get, and getRuntime
    // always returns that instance.
    runtimeProvider = DoubleCheck.provider(TransportRuntime_Factory.create(c.b.b.a.i.y.TimeModule_EventClockFactory.create(),
        c.b.b.a.i.y.TimeModule_UptimeClockFactory.create(),
        schedulerProvider,
        uploaderProvider,
        workInitializerProvider));
  }

  @Override
  c.b.b.a.i.w.j.EventStore getEventStore() {
    return eventStoreProvider.get();
  }

  @Override
  TransportRuntime getRuntime() {
    return runtimeProvider.get();
  }

  /**
   * Private: instances come only from Builder.build, after the context has been checked.
   */
  private TransportComponent(Context contextParam) {

    initialize(contextParam);
  }

  private static final class Builder implements TransportComponentBase.ComponentBuilder {
    private Context context;

    @Override
    public TransportComponentBase build() {
      // Fails when setContext was never called, because context is then still null.
      Preconditions.checkBuilderRequirement(context, Context.class);
      return new TransportComponent(context);
    }

    @Override
    public TransportComponentBase.ComponentBuilder setContext(Context context) {
      checkAndSetContext(context);
      return this;
    }

    /**
     * The context passes through Preconditions.checkNotNull before it is stored.
     */
    public Builder checkAndSetContext(Context context) {
      // Null is rejected with an exception before it is stored, so context is either unset or
      // non-null.
      Preconditions.checkNotNull(context);
      this.context = context;
      return this;
    }
  }
}
