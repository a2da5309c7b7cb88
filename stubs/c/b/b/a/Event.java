// Stand-in for the transport library's event: the event a send request carries, with its code and
// priority.
package c.b.b.a;

public final class Event {
  private final Integer code;
  private final int priority;

  public Event(Integer code, int priority) {
    this.code = code;
    this.priority = priority;
  }

  /** The event's code, or null. */
  public Integer getCode() {
    return code;
  }

  /** The event's priority. */
  public int getPriority() {
    return priority;
  }
}
