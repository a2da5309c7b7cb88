// Stand-in for the transport library's runtime interface: takes a send
// request together with its callback. TransportRuntime implements it.
package c.b.b.a.runtime;

public interface q {
  void send(l request, c.b.b.a.h_2 callback);
}
