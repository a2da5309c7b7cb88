// Stand-in for the transport library's scheduler settings. The work scheduler here (WorkScheduler)
// keeps its work without a job service and reads no settings, so they have no members.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

/**
 * Empty; the library's version holds per-priority delays.
 */
public final class SchedulerConfig {
}
