// Stand-in for the transport library's null checks (no registry serves it).
package d.a;

public final class d_2 {
  private d_2() {
  }

  /** Returns the reference, or throws NullPointerException when it is null. */
  public static <T> T b(T reference) {
    if (reference == null) throw new NullPointerException();
    return reference;
  }

  /** Throws IllegalStateException when a builder's required value was not set. */
  public static <T> void a(T requirement, Class<T> type) {
    if (requirement == null) throw new IllegalStateException(type.getCanonicalName() + " must be set");
  }
}
