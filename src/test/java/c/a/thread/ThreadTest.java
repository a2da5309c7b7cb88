/*
 * Checks two small primitives. A fresh Registry.Ticket is neither active nor released until
 * release is called. A SwitchLock built locked fails a zero-timeout await until unlock is called.
 */
package c.a.thread;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadTest {

    @Test
    public void ticketReportsActiveAndReleased() {
        Registry.Ticket ticket = new Registry.Ticket();
        assertFalse(ticket.isActive());
        assertFalse(ticket.isReleased());
        ticket.release();
        assertTrue(ticket.isReleased());
    }

    @Test
    public void switchLockBuiltLockedHoldsUntilUnlocked() {
        SwitchLock lock = new SwitchLock(true);
        // A timeout of zero means the call returns at once, giving false while the lock is still
        // held.
        assertFalse(lock.awaitTimeout(0));
        lock.unlock();
        assertTrue(lock.awaitTimeout(0));
    }
}
