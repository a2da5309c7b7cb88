/*
 * Supplier whose single execute method produces a result of type R.
 */
package c.a.task;

public interface ResultSupplier<R> {
    R execute();
}
