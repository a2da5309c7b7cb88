// Stand-in for the transport library's payload encoding: an encoding named by its name; two with
// the same name are equal.
package c.b.b.a;

public final class Encoding {
  private final String name;

  private Encoding(String name) {
    this.name = name;
  }

  public static Encoding of(String name) {
    if (name == null) throw new NullPointerException("Encoding name");
    return new Encoding(name);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Encoding && name.equals(((Encoding) o).name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }
}
