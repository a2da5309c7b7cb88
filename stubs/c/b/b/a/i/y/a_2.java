// Stand-in for the transport library's clock (no registry serves it): gives a time in
// milliseconds.
package c.b.b.a.i.y;

public interface a_2 {
  long a();
}
