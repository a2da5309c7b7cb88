// Stand-in for the transport library's transport context: a backend's name, its extras and a
// priority; equal when all three are.
package c.b.b.a.runtime;

import java.util.Arrays;
import java.util.Objects;

public final class TransportContext {
  final String name;
  final byte[] extras;
  final int priority;

  private TransportContext(String name, byte[] extras, int priority) {
    this.name = name;
    this.extras = extras;
    this.priority = priority;
  }

  public static Builder builder() {
    return new Builder();
  }

  /** The same context with another priority. */
  public TransportContext withPriority(int priority) {
    return new TransportContext(name, extras, priority);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof TransportContext)) return false;
    TransportContext other = (TransportContext) o;
    return Objects.equals(name, other.name) && Arrays.equals(extras, other.extras)
        && priority == other.priority;
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, Arrays.hashCode(extras), priority);
  }

  public static final class Builder {
    private String name;
    private byte[] extras;

    public Builder setBackendName(String name) {
      this.name = name;
      return this;
    }

    public Builder setExtras(byte[] extras) {
      this.extras = extras;
      return this;
    }

    public TransportContext build() {
      // There is no check for a missing name, unlike the library's builder, which throws without a
      // backend name or priority.
      return new TransportContext(name, extras, 0);
    }
  }
}
