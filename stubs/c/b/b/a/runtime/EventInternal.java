// Stand-in for the transport library's stored event: an event as it is handed to the scheduler,
// with the uptime and wall time of the hand-off, the transport's name, the encoded payload and the
// event's code. Made through its builder.
package c.b.b.a.runtime;

public final class EventInternal {
  final long uptimeMillis;
  final long wallMillis;
  final String transportName;
  final EncodedPayload payload;
  final Integer code;

  private EventInternal(Builder builder) {
    uptimeMillis = builder.uptimeMillis;
    wallMillis = builder.wallMillis;
    transportName = builder.transportName;
    payload = builder.payload;
    code = builder.code;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private long uptimeMillis;
    private long wallMillis;
    private String transportName;
    private EncodedPayload payload;
    private Integer code;

    public Builder setEventMillis(long wallMillis) {
      this.wallMillis = wallMillis;
      return this;
    }

    public Builder setUptimeMillis(long uptimeMillis) {
      this.uptimeMillis = uptimeMillis;
      return this;
    }

    public Builder setTransportName(String transportName) {
      this.transportName = transportName;
      return this;
    }

    public Builder setEncodedPayload(EncodedPayload payload) {
      this.payload = payload;
      return this;
    }

    public Builder setCode(Integer code) {
      this.code = code;
      return this;
    }

    public EventInternal build() {
      // Builds even with unset fields; the library's builder throws IllegalStateException when the
      // transport name, payload or times are missing.
      return new EventInternal(this);
    }
  }
}
