package c.a.thread;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.concurrent.locks.LockSupport;

/** Represents an abstract latching boolean state gate that allows waiting on particular state(s)
 * using {@link LockSupport}. */
@SuppressWarnings({"WeakerAccess", "SameParameterValue", "BusyWait", "unused"})
public abstract class BooleanGate {
    private static class AnyWaiter extends Waiter {

        public AnyWaiter(BooleanGate[] sources) {
            super(sources);
        }

        @Override
        protected boolean isHeld() {
            // Keeps the thread held while at least one source gate is true.
            return count > 0;
        }
    }

    private abstract static class Waiter {
        /** Thread on which this waiter is executing. */
        Thread thread;

        /** Number of gates currently in the state this waiter is held by. */
        protected int count = 0;

        /** Guards count and held. */
        private Object monitor = new Object();

        private boolean held = false;

        /** Indicates whether interrupt was called on the thread at some point - not necessarily now. */
        private boolean interrupted = false;

        /** Gates this waiter is registered with. */
        protected BooleanGate[] sources;

        protected Waiter(BooleanGate[] sources){ this.sources = sources; }

        protected abstract boolean isHeld();

        /** Adjusts the count and wakes the waiting thread once it is no longer held. */
        void adjust(int adjustment) {
            synchronized(monitor) {
                // Runs while setState holds that gate's waiters lock. The adjustment is +1 or -1
                // per gate transition.
                count += adjustment;
                // An unpark that arrives before park leaves a permit, so the wakeup is not lost.
                // The wait loop rechecks held either way.
                if (!isHeld()) {
                    held = false;
                    LockSupport.unpark(thread);
                }
            }
        }

        /**
         * Blocks the current thread while any of the gates is in the state this waiter is held by.
         */
        void acquire() {
            thread = Thread.currentThread();

            boolean parked;
            boolean hung;

            // Add this waiter to all of the gates to be waited on in the parameter set.
            synchronized(monitor) {
                // addWaiter reports each gate's current state, so count starts at the number of
                // gates already true. Null gates are skipped.
                for (BooleanGate gate : sources)
                    if (gate != null)
                        // If the state of a gate is already achieve, increment immediately.
                        if (gate.addWaiter(this))
                            count++;

                // Stores the OR of the conditions after Waiters are initialized
                parked = isHeld();
                // While held is true the thread keeps parking; only adjust clears it.
                held = parked;
                hung = held;

                // onParked fires only when the thread will actually park, and removeWaiter later
                // pairs it with onUnparked.
                if (hung)
                    for (BooleanGate g : sources)
                        if (g != null)
                            g.onParked(thread);
            }

            while (hung) {
                // By design, should all parks occur without any lock held.
                LockSupport.park();
                // Thread.interrupted clears the flag, since park would otherwise return at once on
                // every pass. The interrupt is restored after the loop.
                if (Thread.interrupted() /* also acts as a boolean latch */)
                    interrupted = true;
                synchronized (monitor) {
                    hung = held;
                }
            }

            // parked tells each gate whether this thread parked, so onUnparked is called only
            // to match an onParked.
            for (BooleanGate g : sources)
                if (g != null)
                    g.removeWaiter(this, parked);

            if (interrupted)
                thread.interrupt();  // Re-set interrupted flag
        }

        /** Same as acquire(), but returns early in the case of timeout. */
        @SuppressWarnings("UnusedReturnValue")
        boolean acquireTimed(long timeoutMilli) {
            thread = Thread.currentThread();

            long timeoutNano = timeoutMilli * 1000;
            // The deadline uses elapsedRealtime, which keeps counting in deep sleep and is not
            // moved by wall-clock changes.
            long tExpire = SystemClock.elapsedRealtime() + timeoutMilli;

            boolean parked;
            boolean hung;

            // Add this waiter to all of the gates to be waited on in the parameter set.
            synchronized(monitor) {
                for (BooleanGate gate : sources)
                    if (gate != null)
                        // If the state of a gate is already achieve, increment immediately.
                        if (gate.addWaiter(this))
                            count++;

                // Stores the OR of the conditions after Waiters are initialized
                parked = isHeld();
                held = parked;
                hung = held;

                if (hung)
                    for (BooleanGate g : sources)
                        if (g != null)
                            g.onParked(thread);
            }

            while (hung) {
                // An interrupt ends the wait early. The method then reports false if the thread is
                // still held.
                if (interrupted)
                    break;

                // By design, should all parks occur without any lock held.
                LockSupport.parkNanos(timeoutNano);
                if (Thread.interrupted() /* also acts as a boolean latch */)
                    interrupted = true;

                synchronized (monitor) {
                    hung = held;
                }

                if (hung) {
                    // Figure out how much more time we can wait.
                    long tRemain = tExpire - SystemClock.elapsedRealtime();
                    if (tRemain <= 0)
                        break;

                    timeoutNano = tRemain * 1000;
                }
            }

            for (BooleanGate g : sources)
                if (g != null)
                    g.removeWaiter(this, parked);

            if (interrupted)
                thread.interrupt();  // Re-set interrupted flag

            // True when a state change released the thread or it was never held. False on timeout
            // or interrupt.
            return !hung;
        }
    }

    /** Holds the state of this gate. */
    private boolean state;

    /** Keeps track of threads currently hanging on this gate, so they can be signaled when an important
     * state change occurs. */
    private ArrayList<Waiter> waiters = new ArrayList<>();

    protected BooleanGate(boolean initial) {
        state = initial;
    }

    /** Registers a waiter and returns the current state. */
    private boolean addWaiter(Waiter waiter) {
        // Registration and the state read happen under one lock, so no setState transition can
        // slip between them.
        synchronized (waiters) {
            waiters.add(waiter);
            return state;
        }
    }

    private void removeWaiter(Waiter waiter, boolean unparked) {
        synchronized (waiters) {
            waiters.remove(waiter);
            if (unparked)
                onUnparked(waiter.thread);
        }
    }

    protected void setState(boolean newState) {
        synchronized(waiters) {
            // Setting the current state again notifies nobody.
            if (state != newState) {
                int adjustment = newState ? 1 : -1;
                state = newState;

                // Notify all waiters of the change.
                for (Waiter w : waiters)
                    w.adjust(adjustment);
            }
        }
    }

    /** Creates a new AnyWaiter for this gate and waits for it to be signaled by event transition. */
    public void await() {
        // Returns at once if this gate is false; otherwise blocks until it turns false.
        new AnyWaiter(new BooleanGate[] { this }).acquire();
    }

    /** Creates a new AnyWaiter for this gate and waits for it to a timeout limit or for it to be signaled
     * by event transition, whichever comes first. */
    public boolean awaitTimeout(long timeout) {
        // Returns true if the gate is already false or turns false before the timeout.
        return new AnyWaiter(new BooleanGate[] { this }).acquireTimed(timeout);
    }

    /** Called when a thread becomes parked as a result of this gate. */
    protected void onParked(Thread thread) { }

    /** Called when a parked thread becomes unparked as a result of this gate. */
    protected void onUnparked(Thread thread) { }
}
