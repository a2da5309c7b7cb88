// Stand-in for the transport library's scheduler type: takes an event for a transport context and
// tells the callback how it went.
package c.b.b.a.i.w;

import c.b.b.a.TransportScheduleCallback;
import c.b.b.a.runtime.EventInternal;
import c.b.b.a.runtime.TransportContext;

public interface Scheduler {
  void schedule(TransportContext context, EventInternal event, TransportScheduleCallback callback);
}
