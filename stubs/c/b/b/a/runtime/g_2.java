// Stand-in for the transport library's encoded payload: payload bytes
// with their encoding.
package c.b.b.a.runtime;

public final class g_2 {
  final c.b.b.a.b_2 encoding;
  final byte[] bytes;

  public g_2(c.b.b.a.b_2 encoding, byte[] bytes) {
    this.encoding = encoding;
    this.bytes = bytes;
  }
}
