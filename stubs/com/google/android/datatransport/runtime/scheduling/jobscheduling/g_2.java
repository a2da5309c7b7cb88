// Stand-in for the transport library's scheduler settings. The work
// scheduler here (s) keeps its work without a job service and reads no settings, so they have no
// members.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public final class g_2 {
}
