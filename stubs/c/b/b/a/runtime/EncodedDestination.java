// Stand-in for the transport library's destination with its own encodings.
package c.b.b.a.runtime;

import c.b.b.a.Encoding;

import java.util.Set;

public interface EncodedDestination extends Destination {
  /** The encodings the destination accepts. */
  Set<Encoding> getSupportedEncodings();
}
