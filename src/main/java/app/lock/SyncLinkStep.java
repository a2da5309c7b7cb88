/*
 * Runs joinDomains for the lists and converters stored in its SyncLinkTask, under the target's
 * write lock.
 */
package app.lock;

import c.a.task.Executable;

class SyncLinkStep implements Executable {

    final SyncLinkTask owner;

    SyncLinkStep(SyncLinkTask owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        SyncLink.joinDomains(owner.source, owner.target, owner.forward, owner.backward);
    }
}
