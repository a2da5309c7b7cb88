/*
 * Carries the arguments of syncWith. When run under the source's write lock, it runs a
 * SyncLinkStep through the target's runWrite, so the domains are joined holding both locks.
 */
package app.lock;

import c.a.task.Executable;

final class SyncLinkTask implements Executable {

    final OpList target;
    final OpList source;
    final OneWayConverter forward;
    final OneWayConverter backward;

    SyncLinkTask(OpList target, OpList source, OneWayConverter forward, OneWayConverter backward) {
        this.target = target;
        this.source = source;
        this.forward = forward;
        this.backward = backward;
    }

    @Override
    public void execute() {
        target.queue.runWrite(new SyncLinkStep(this));
    }
}
