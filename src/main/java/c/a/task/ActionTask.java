/*
 * Executable whose execute passes the stored value, null unless set, to process.
 */
package c.a.task;

public abstract class ActionTask<T> implements Executable {
    protected T value;

    @Override
    public void execute() {
        process(value);
    }

    public abstract void process(T value);
}
