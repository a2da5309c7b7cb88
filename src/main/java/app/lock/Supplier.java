/*
 * Declares a factory whose create method returns a T.
 */
package app.lock;

public interface Supplier<T> {
    public T create();
}
