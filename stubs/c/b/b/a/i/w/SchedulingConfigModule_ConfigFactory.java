// Stand-in for the transport library's scheduler settings provider: gives the settings
// (SchedulerConfig) the work scheduler is made with.
package c.b.b.a.i.w;

import c.b.b.a.i.y.Clock;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import javax.inject.Provider;

public final class SchedulingConfigModule_ConfigFactory implements Provider<SchedulerConfig> {
  private SchedulingConfigModule_ConfigFactory() {
  }

  public static SchedulingConfigModule_ConfigFactory create(Provider<Clock> clock) {
    return new SchedulingConfigModule_ConfigFactory();
  }

  @Override
  public SchedulerConfig get() {
    // The clock is ignored; the library builds its default settings from it.
    return new SchedulerConfig();
  }
}
