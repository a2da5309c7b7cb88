// Stand-in for the transport library's encoded payload: payload bytes with their encoding.
package c.b.b.a.runtime;

import c.b.b.a.Encoding;

public final class EncodedPayload {
  final Encoding encoding;
  final byte[] bytes;

  public EncodedPayload(Encoding encoding, byte[] bytes) {
    this.encoding = encoding;
    this.bytes = bytes;
  }
}
