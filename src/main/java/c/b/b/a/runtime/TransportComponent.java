package c.b.b.a.runtime;

import android.content.Context;

import c.b.b.a.i.w.j.b0;
import c.b.b.a.i.w.j.c0;
import c.b.b.a.i.w.j.i0;

import java.util.concurrent.Executor;

/**
 * Wires the runtime's providers from a single Context. Instances are created only through Builder.
 */
final class TransportComponent extends TransportComponentBase {

  private e.a.a_2<Context> contextProvider;

  private e.a.a_2<Executor> executorProvider;

  private e.a.a_2 backendsProvider;

  private e.a.a_2 storeProvider;

  private e.a.a_2 dbHelperProvider;

  private e.a.a_2<b0> workSchedulerProvider;

  private e.a.a_2<com.google.android.datatransport.runtime.scheduling.jobscheduling.g_2> jobInfoProvider;

  private e.a.a_2<com.google.android.datatransport.runtime.scheduling.jobscheduling.s> jobSchedulerProvider;

  private e.a.a_2<c.b.b.a.i.w.c_2> schedulerProvider;

  private e.a.a_2<com.google.android.datatransport.runtime.scheduling.jobscheduling.m> jobSchedulingProvider;

  private e.a.a_2<com.google.android.datatransport.runtime.scheduling.jobscheduling.q> jobUpdaterProvider;

  private e.a.a_2<TransportRuntime> runtimeProvider;

  public static TransportComponentBase.ComponentBuilder builder() {
    return new Builder();
  }

  /**
   * Providers are built in dependency order, and each one takes fields assigned above it. Moving a
   * statement earlier would pass null for a provider not yet assigned.
   */
  private void initialize(Context contextParam) {
    executorProvider = d.a.a_2.a(j.a());
    // contextProvider is assigned inside this argument list and reused by every later provider.
    backendsProvider = com.google.android.datatransport.runtime.backends.j.a(contextProvider = d.a.c_2.a(contextParam),
        c.b.b.a.i.y.c_2.a(),
        c.b.b.a.i.y.d_2.a());
    storeProvider = d.a.a_2.a(com.google.android.datatransport.runtime.backends.l.a(contextProvider,
        (com.google.android.datatransport.runtime.backends.j) backendsProvider));
    dbHelperProvider = i0.a(contextProvider, c.b.b.a.i.w.j.f_2.a(), c.b.b.a.i.w.j.g_2.a());
    workSchedulerProvider = d.a.a_2.a(c0.a(c.b.b.a.i.y.c_2.a(),
        c.b.b.a.i.y.d_2.a(),
        c.b.b.a.i.w.j.h_2.a(),
        dbHelperProvider));
    jobInfoProvider = c.b.b.a.i.w.g_2.b(c.b.b.a.i.y.c_2.a());
    jobSchedulerProvider = c.b.b.a.i.w.i.a(contextProvider,
        (e.a.a_2) workSchedulerProvider,
        (c.b.b.a.i.w.g_2) jobInfoProvider,
        c.b.b.a.i.y.d_2.a());
    // workSchedulerProvider fills two separate parameters here, and twice again in each of the
    // next two providers.
    schedulerProvider = c.b.b.a.i.w.d_2.a(executorProvider,
        storeProvider,
        (c.b.b.a.i.w.i) jobSchedulerProvider,
        (e.a.a_2) workSchedulerProvider,
        (e.a.a_2) workSchedulerProvider);
    jobSchedulingProvider = com.google.android.datatransport.runtime.scheduling.jobscheduling.n.a(contextProvider,
        storeProvider,
        (e.a.a_2) workSchedulerProvider,
        jobSchedulerProvider,
        executorProvider,
        (e.a.a_2) workSchedulerProvider,
        c.b.b.a.i.y.c_2.a());
    jobUpdaterProvider = com.google.android.datatransport.runtime.scheduling.jobscheduling.r.a(executorProvider,
        (e.a.a_2) workSchedulerProvider,
        jobSchedulerProvider,
        (e.a.a_2) workSchedulerProvider);
    runtimeProvider = d.a.a_2.a(t.a(c.b.b.a.i.y.c_2.a(),
        c.b.b.a.i.y.d_2.a(),
        (e.a.a_2) schedulerProvider,
        jobSchedulingProvider,
        jobUpdaterProvider));
  }

  @Override
  c.b.b.a.i.w.j.c_2 getWorkScheduler() {
    // Relies on initialize having already run in the constructor.
    return workSchedulerProvider.get();
  }

  @Override
  TransportRuntime getRuntime() {
    return runtimeProvider.get();
  }

  private TransportComponent(Context contextParam) {

    initialize(contextParam);
  }

  private static final class Builder implements TransportComponentBase.ComponentBuilder {
    private Context context;

    @Override
    public TransportComponentBase build() {
      // build uses whatever context setContext last stored.
      d.a.d_2.a(context, Context.class);
      return new TransportComponent(context);
    }

    @Override
    public TransportComponentBase.ComponentBuilder setContext(Context context) {
      checkAndSetContext(context);
      return this;
    }

    /**
     * The context passes through d.a.d_2.b before it is stored.
     */
    public Builder checkAndSetContext(Context context) {
      d.a.d_2.b(context);
      this.context = (Context) context;
      return this;
    }
  }
}
