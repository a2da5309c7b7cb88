// Stand-in for the transport library's send request: an event for a transport context, with the
// transport's name and the payload in its encoding.
package c.b.b.a.runtime;

import c.b.b.a.Encoding;
import c.b.b.a.Event;

public final class SendRequest {
  private final TransportContext context;
  private final Event event;
  private final String transportName;
  private final Encoding encoding;
  private final byte[] payload;

  public SendRequest(TransportContext context, Event event, String transportName, Encoding encoding,
      byte[] payload) {
    this.context = context;
    this.event = event;
    this.transportName = transportName;
    this.encoding = encoding;
    this.payload = payload;
  }

  public TransportContext getTransportContext() {
    return context;
  }

  public Event getEvent() {
    return event;
  }

  public String getTransportName() {
    return transportName;
  }

  public Encoding getEncoding() {
    return encoding;
  }

  public byte[] getPayload() {
    // Returns the stored bytes; the library's getPayload encodes the event with its transformer
    // instead.
    return payload;
  }
}
