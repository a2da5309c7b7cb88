/*
 * Stress-tests RwLock with two threads for about one second: a daemon reader that is also the
 * lock's priority thread loops on runRead, while the test thread loops on runWrite. Both loops end
 * on the first Throwable, which is kept in a shared AtomicReference. The test passes only if no
 * Throwable was recorded.
 */
package app.lock;

import static org.junit.Assert.assertNull;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import c.a.task.Executable;

public class RwLockTest
{
    /** the priority thread reads while another thread writes and releases, over and over */
    @Test
    public void priorityReaderAndWriterTakeTurnsWithoutFailing() throws Exception
    {
        final RwLock lock = new RwLock();
        final AtomicBoolean stop = new AtomicBoolean();
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        final Executable nothing = () -> { };
        Thread reader = new Thread(() -> {
            try {
                while (!stop.get()) lock.runRead(nothing);
            } catch (Throwable t) {
                // compareAndSet keeps only the first failure, so a later throw on the other thread
                // cannot replace it.
                failure.compareAndSet(null, t);
            }
        });
        reader.setDaemon(true);
        // The priority thread is set before the reader starts, so its very first runRead already
        // runs as the priority thread.
        lock.setPriorityThread(reader);
        reader.start();
        // 1_000_000_000 ns gives one second of writing, and the loop below also stops early once
        // either thread has recorded a failure.
        long end = System.nanoTime() + 1_000_000_000L;
        try {
            while (failure.get() == null && System.nanoTime() < end) lock.runWrite(nothing);
        } catch (Throwable t) {
            failure.compareAndSet(null, t);
        }
        stop.set(true);
        // The reader is a daemon and the join is bounded, so a reader that never sees stop cannot
        // keep the test from reaching its assertion.
        reader.join(2000);
        assertNull(failure.get());
    }
}
