/*
 * Task with a single no-argument execute method that returns nothing.
 */
package c.a.task;

public interface Executable {
    void execute();
}
