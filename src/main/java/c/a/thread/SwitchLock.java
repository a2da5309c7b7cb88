/*
 * Gate where await blocks while locked and returns once unlock clears the state.
 */
package c.a.thread;

public class SwitchLock extends BooleanGate {

    public SwitchLock(boolean locked) {
        super(locked);
    }

    public void lock() {
        super.setState(true);
    }

    public void unlock() {
        super.setState(false);
    }
}
