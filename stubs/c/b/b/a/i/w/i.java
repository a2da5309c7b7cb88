// Stand-in for the transport library's work scheduler provider: gives a
// work scheduler (jobscheduling.s) that needs no device job service.
package c.b.b.a.i.w;

import android.content.Context;

import c.b.b.a.i.y.a_2;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.s;

import javax.inject.Provider;

public final class i implements Provider<s> {
  private final s workScheduler = new s();

  private i() {
  }

  public static i create(Provider<Context> context, Provider<? extends c.b.b.a.i.w.j.c_2> eventStore,
      Provider<com.google.android.datatransport.runtime.scheduling.jobscheduling.g_2> settings,
      Provider<a_2> clock) {
    return new i();
  }

  @Override
  public s get() {
    return workScheduler;
  }
}
