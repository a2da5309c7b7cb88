// Stand-in for the transport library's send request: an event for a
// transport context, with the transport's name and the payload in its encoding.
package c.b.b.a.runtime;

public final class l {
  private final m context;
  private final c.b.b.a.c_2 event;
  private final String transportName;
  private final c.b.b.a.b_2 encoding;
  private final byte[] payload;

  public l(m context, c.b.b.a.c_2 event, String transportName, c.b.b.a.b_2 encoding, byte[] payload) {
    this.context = context;
    this.event = event;
    this.transportName = transportName;
    this.encoding = encoding;
    this.payload = payload;
  }

  public m getTransportContext() {
    return context;
  }

  public c.b.b.a.c_2 getEvent() {
    return event;
  }

  public String getTransportName() {
    return transportName;
  }

  public c.b.b.a.b_2 getEncoding() {
    return encoding;
  }

  public byte[] getPayload() {
    return payload;
  }
}
