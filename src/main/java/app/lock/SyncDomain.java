/*
 * Groups linked lists under one read-write lock through which reads and writes on the group are
 * run. A write hook set on the lock flushes the root list through dispatchFlush. mergeInto
 * reassigns each list reachable from this domain's root to another domain, so they share that
 * domain's lock.
 */
package app.lock;

import c.a.task.ActionTask;
import c.a.task.Executable;
import c.a.task.ResultSupplier;

import java.lang.ref.WeakReference;

public class SyncDomain {
    private RwLock lock = new RwLock();
    /**
     * Start of both the flush and the walk in mergeInto; while null, nothing is flushed and
     * nothing is moved.
     */
    OpList<?> root = null;

    SyncDomain() {
        lock.setWriteHook(new DomainTask(this));
    }

    <T> void register(ListOp<T> writeOp) {
        lock.runWrite(writeOp);
    }

    <T> T query(ResultSupplier<T> readOp) {
        return lock.read(readOp);
    }

    void runRead(Executable task) {
        lock.runRead(task);
    }

    <T> T write(ResultSupplier<T> writeOp) {
        return lock.write(writeOp);
    }

    void runWrite(Executable task) {
        lock.runWrite(task);
    }

    /**
     * Moves every list reachable from this domain's root into domain. This domain's root
     * field is left unchanged.
     */
    void mergeInto(final SyncDomain domain) {
        if (this == domain) throw new IllegalStateException("gleiche SyncDomain");
        if (domain == null) throw new NullPointerException("domain");
        lock.inheritPriority(domain.lock);
        SyncLink.traverse(root, null, new ActionTask<OpList<?>>() {
            @Override
            public void process(OpList<?> value) {
                // Reassigning queue is what moves a list; its links are left as they are.
                value.queue = domain;
            }
        });

    }

    private static class DomainTask implements Executable {

        /**
         * Held weakly so the hook kept by the lock does not keep the domain reachable; once the
         * domain is gone, or has no root, the hook does nothing.
         */
        private final WeakReference<SyncDomain> domainRef;

        public DomainTask(SyncDomain domain) {
            domainRef = new WeakReference<>(domain);
        }

        @Override
        public void execute() {
            SyncDomain domain = domainRef.get();
            if (domain == null) return;
            OpList<?> items = domain.root;
            if (items == null) return;
            items.dispatchFlush();
        }
    }
}
