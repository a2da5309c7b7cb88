// Stand-in for the transport library's caching provider (no registry serves it): asks the wrapped
// provider once and gives that same instance on every later get().
package d.a;

public final class a_2<T> implements e.a.a_2<T> {
  private e.a.a_2<T> provider;
  private volatile T instance;

  private a_2(e.a.a_2<T> provider) {
    this.provider = provider;
  }

  public static <T> e.a.a_2<T> a(e.a.a_2<T> provider) {
    return provider instanceof a_2 ? provider : new a_2<>(provider);
  }

  @Override
  public T get() {
    T result = instance;
    if (result == null) {
      synchronized (this) {
        result = instance;
        if (result == null) {
          instance = result = provider.get();
          provider = null;
        }
      }
    }
    return result;
  }
}
