// Stand-in for the transport library's scheduler settings provider: gives
// the settings (jobscheduling.g_2) the work scheduler is made with.
package c.b.b.a.i.w;

import c.b.b.a.i.y.a_2;

import javax.inject.Provider;

public final class g_2 implements Provider<com.google.android.datatransport.runtime.scheduling.jobscheduling.g_2> {
  private g_2() {
  }

  public static g_2 create(Provider<a_2> clock) {
    return new g_2();
  }

  @Override
  public com.google.android.datatransport.runtime.scheduling.jobscheduling.g_2 get() {
    return new com.google.android.datatransport.runtime.scheduling.jobscheduling.g_2();
  }
}
