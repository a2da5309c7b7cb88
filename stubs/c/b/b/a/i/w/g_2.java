// Stand-in for the transport library's scheduler settings provider (no registry serves it): gives
// the settings (jobscheduling.g_2) the work scheduler is made with.
package c.b.b.a.i.w;

import c.b.b.a.i.y.a_2;

public final class g_2 implements e.a.a_2<com.google.android.datatransport.runtime.scheduling.jobscheduling.g_2> {
  private g_2() {
  }

  public static g_2 b(e.a.a_2<a_2> clock) {
    return new g_2();
  }

  @Override
  public com.google.android.datatransport.runtime.scheduling.jobscheduling.g_2 get() {
    return new com.google.android.datatransport.runtime.scheduling.jobscheduling.g_2();
  }
}
