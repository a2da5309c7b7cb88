// Stand-in for the transport library's destination: the name and extras of a backend that events
// are sent to.
package c.b.b.a.runtime;

public interface Destination {
  /** The destination's name. */
  String getName();

  /** The destination's extras, or null. */
  byte[] getExtras();
}
