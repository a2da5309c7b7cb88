// Stand-in for the transport library's runtime interface: takes a send request together with its
// callback. TransportRuntime implements it.
package c.b.b.a.runtime;

import c.b.b.a.TransportScheduleCallback;

public interface TransportInternal {
  void send(SendRequest request, TransportScheduleCallback callback);
}
