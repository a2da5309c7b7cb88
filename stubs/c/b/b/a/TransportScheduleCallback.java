// Stand-in for the transport library's schedule callback: told once an event was scheduled, with
// null, or with the error that stopped it.
package c.b.b.a;

public interface TransportScheduleCallback {
  void onSchedule(Exception error);
}
