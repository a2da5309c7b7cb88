// Stand-in for the transport library's work scheduler: with no device job service to hand work to,
// it keeps each transport context whose upload is due with its attempt.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import c.b.b.a.runtime.TransportContext;

import java.util.HashMap;
import java.util.Map;

public final class WorkScheduler {
  private final Map<TransportContext, Integer> scheduled = new HashMap<>();

  /** Schedules the upload of the context's events; a later attempt replaces an earlier one. */
  public synchronized void schedule(TransportContext context, int attempt) {
    // Only records the attempt and never runs an upload, unlike the library, which hands it to the
    // device's job scheduler.
    scheduled.put(context, attempt);
  }
}
