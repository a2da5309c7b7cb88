// Stand-in for the transport library's clock: gives a time in milliseconds.
package c.b.b.a.i.y;

public interface Clock {
  long getTime();
}
