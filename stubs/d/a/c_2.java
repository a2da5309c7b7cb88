// Stand-in for the transport library's instance provider (no registry serves it): gives the
// instance it was made with.
package d.a;

public final class c_2<T> implements e.a.a_2<T> {
  private final T instance;

  private c_2(T instance) {
    this.instance = instance;
  }

  public static <T> c_2<T> a(T instance) {
    return new c_2<>(d_2.b(instance));
  }

  @Override
  public T get() {
    return instance;
  }
}
