// Stand-in for the transport library's transport factory: holds the encodings it supports, the
// transport context its events go to and the runtime that takes them.
package c.b.b.a.runtime;

import c.b.b.a.Encoding;
import c.b.b.a.TransportFactory;

import java.util.Set;

final class TransportFactoryImpl implements TransportFactory {
  final Set<Encoding> encodings;
  final TransportContext context;
  final TransportInternal runtime;

  TransportFactoryImpl(Set<Encoding> encodings, TransportContext context,
      TransportInternal runtime) {
    this.encodings = encodings;
    this.context = context;
    this.runtime = runtime;
  }
}
