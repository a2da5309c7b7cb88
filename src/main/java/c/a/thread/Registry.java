package c.a.thread;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.WeakHashMap;

/** Keeps a list of tickets and of registered callbacks. All public static access to this class is
 * synchronized on a shared lock. */

public class Registry {

    /** Listener registered through {@link Registry#addCallback(Callback)}. */
    public interface Callback { }

    /**
     * isActive depends only on count. release drops the ticket from the shared list without
     * changing count.
     */
    public static class Ticket {
        private Object lock;
        private boolean released;
        private int count;

        /** Removes this ticket from the registry's ticket list and marks it released. */
        public void release() {
            synchronized(staticLock) {
                tickets.remove(this);
                released = true;
            }
        }

        /** Returns the lock object of this ticket. */
        public Object getLock() { return lock; }

        /** @return  True while the count is positive. */
        public boolean isActive() {
            synchronized(staticLock) {
                return count > 0;
            }
        }

        /** @return  True if this Ticket has been released, otherwise false. */
        public boolean isReleased() {
            return released;
        }
    }

    /** Ticket list returned by snapshotTickets(). */
    private static ArrayList<Ticket> tickets = new ArrayList<>();

    /** Lock for all static access. */
    private static ArrayList<Ticket> staticLock = new ArrayList<>();

    @SuppressWarnings("unused") private static WeakHashMap<Object, ArrayList<Object>> waitMap =
            new WeakHashMap<>();

    /**  Holds the registered Callback instances. */
    private static ArrayList<Callback> callbacks = new ArrayList<>();

    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private static SparseIntArray hangCounts = new SparseIntArray();

    /** Returns a copy of the ticket list as an array. */
    public static Ticket[] snapshotTickets() {
        // The copy is made under the lock, so callers can iterate the array while tickets are
        // released concurrently.
        synchronized(staticLock) {
            return tickets.toArray(new Ticket[tickets.size()]);
        }
    }

    public static void addCallback(Callback callback) {
        synchronized(staticLock) {
            // A null callback and one already registered (by equals) are ignored, so each callback
            // is held at most once.
            if (callback != null && !callbacks.contains(callback))
                callbacks.add(callback);
        }
    }
}
