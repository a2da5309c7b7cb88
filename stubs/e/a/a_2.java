// Stand-in for the transport library's provider interface (no registry serves it): gives an
// instance of T each time get() is called.
package e.a;

public interface a_2<T> {
  T get();
}
