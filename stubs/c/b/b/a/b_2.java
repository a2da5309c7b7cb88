// Stand-in for the transport library's payload encoding: an encoding
// named by its name; two with the same name are equal.
package c.b.b.a;

public final class b_2 {
  private final String name;

  private b_2(String name) {
    this.name = name;
  }

  public static b_2 of(String name) {
    if (name == null) throw new NullPointerException("Encoding name");
    return new b_2(name);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof b_2 && name.equals(((b_2) o).name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }
}
