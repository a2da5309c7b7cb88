/*
 * Mutable single-field box for a value of type T; value starts null.
 */
package c.a.log;

public class Holder<T> {
    public T value;
}
