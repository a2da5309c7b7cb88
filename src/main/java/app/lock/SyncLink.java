/*
 * Connects OpLists with pairs of opposite links, each stored in its source's views, and keeps
 * connected lists in one SyncDomain. link and syncWith build a pair under the write locks
 * involved; unlink removes a pair and gives the separated side without the old root a new domain.
 * traverse walks the links depth-first and serves both merging and splitting domains. attach
 * forwards a list operation to the target through the converter, except on the no-op links made by
 * link.
 */
package app.lock;

import c.a.log.Holder;
import c.a.task.ActionTask;
import c.a.task.Executable;

class SyncLink<S, D> {
    OpList<S> source;
    OpList<D> target;
    OneWayConverter<S, D> converter;
    SyncLink<D, S> twin;

    /**
     * Clears all fields, so a detached link cannot be used again; only the source's views list is
     * updated.
     */
    private void detach() {
        source.views.remove(this);
        source = null;
        target = null;
        converter = null;
        twin = null;
    }

    SyncLink<S, D> duplicate() {
        SyncLink<S, D> copy = copy();
        // The copies point at the same lists and converter as the originals but are not added to
        // any views list.
        copy.twin = twin.copy();
        copy.twin.twin = copy;
        return copy;
    }

    public static <S, D> void link(final OpList<S> source, final OpList<D> target) {
        if (source == null) throw new NullPointerException("source");
        if (target == null) throw new NullPointerException("destination");
        // A target already in a domain is rejected; it joins the source's domain in createLinks.
        if (target.queue != null) throw new IllegalStateException("destination schon in einer Domain");
        source.queue.runWrite(new Executable() {
            @Override
            public void execute() {
                SyncLink.createLinks(source, target);
            }
        });
    }

    private static <S, D> void createLinks(OpList<S> source, OpList<D> target) {
        target.queue = source.queue;
        @SuppressWarnings("unchecked")
        SyncLink<S, D> l1 = new DetachedLink();
        @SuppressWarnings("unchecked")
        SyncLink<D, S> l2 = new DetachedLink();
        l1.twin = l2;
        l2.twin = l1;
        l1.source = source;
        l1.target = target;
        l2.source = target;
        l2.target = source;
        source.views.add(l1);
        target.views.add(l2);
    }

    static void traverse(OpList<?> root, OpList<?> from, ActionTask<OpList<?>> action) {
        if (root == null) return;
        action.process(root);
        // Only the link back to from is skipped, so each list is visited once only while the links
        // form a tree.
        for (SyncLink<?, ?> link : root.views) {
            OpList<?> nextRoot = link.target;
            if (nextRoot == from) continue;
            traverse(nextRoot, root, action);
        }
    }

    private SyncLink<S, D> copy() {
        SyncLink<S, D> copy = new SyncLink<>();
        copy.target = target;
        copy.source = source;
        copy.converter = converter;
        return copy;
    }

    public static <S, D> void unlink(final OpList<S> source, final OpList<D> target) {
        if (source == null || target == null) return;
        source.queue.runWrite(new Executable() {
            @Override
            public void execute() {
                // If the two lists no longer share a domain, nothing is removed.
                if (target.queue != source.queue) return;
                SyncLink<?, ?> removable = null;
                for (SyncLink<?, ?> link : source.views) {
                    if (link.target == target) {
                        removable = link;
                        break;
                    }
                }
                if (removable == null) return;
                removable.migrateDomain();
            }
        });
    }

    private void migrateDomain() {
        final Holder<OpList<?>> holder = new Holder<OpList<?>>();
        // The side without the current root moves to the new domain: holder starts as source and
        // switches to target when the walk over source's side, which stops at target, meets the
        // root.
        holder.value = source;
        traverse(source, target, new ActionTask<OpList<?>>() {
            @Override
            public void process(OpList<?> value) {
                if (value == source.queue.root) holder.value = target;
            }
        });
        // Both links are removed before the second walk, so that walk stays on the moving side.
        twin.detach();
        detach();
        final SyncDomain domain = new SyncDomain();
        domain.root = holder.value;
        traverse(holder.value, null, new ActionTask<OpList<?>>() {
            @Override
            public void process(OpList<?> value) {
                value.queue = domain;
            }
        });
    }

    void refill() {
        source.fillView(this);
    }

    void useIdentity() {
        converter = new OneWayConverter<S, D>() {
            @Override
            public D get(S k) {
                // Unchecked cast: each value is passed on as the same object.
                return (D) k;
            }
        };
    }

    public void attach(final ListOp<S> op, final OpList<S> from) {
        // The operation is mapped onto the target through this link's converter and then
        // dispatched with from.
        op.map(target, converter).dispatchTo(from);
    }

    /* herkunftsvalue*/
    D valueAt(int index) {
        S sourceValue = source.getAt(index);
        return converter.get(sourceValue);
    }

    private static class DetachedLink<SD, DD> extends SyncLink<SD, DD> {
        @Override
        public void attach(ListOp<SD> op, OpList<SD> from) {
        }
    }

    public static <S, D> void syncWith(final OpList<S> source, final OpList<D> target, OneWayConverter<S, D> forward, OneWayConverter<D, S> backward) {
        if (source == null) throw null;
        if (target == null) throw null;
        if (forward == null) throw new NullPointerException("SyncConverter");
        // A ListBase source may only be synced with a ListBase target.
        if (source instanceof ListBase && !(target instanceof ListBase))
            throw new IllegalStateException("Mit einer ShadowList kann nur eine ShadowList gesynct werden");
        // Takes the source's write lock here and the target's inside SyncLinkTask, so joinDomains
        // runs holding both.
        source.queue.runWrite(new SyncLinkTask(target, source, forward, backward));
    }

    static <S, D> void joinDomains(OpList<S> source, OpList<D> target, OneWayConverter<S, D> forward, OneWayConverter<D, S> backward) {
        SyncDomain domain1 = source.queue;
        SyncDomain domain2 = target.queue;
        if (domain1 == domain2) throw new IllegalStateException("schon in der gleichen SyncDomain");
        // The target's whole side joins the source's domain before the two links are added.
        domain2.mergeInto(domain1);
        SyncLink<S, D> l1 = new SyncLink<S, D>();
        SyncLink<D, S> l2 = new SyncLink<>();
        l1.twin = l2;
        l2.twin = l1;
        l1.source = source;
        l1.target = target;
        l1.converter = forward;
        l2.source = target;
        l2.target = source;
        l2.converter = backward;
        source.views.add(l1);
        target.views.add(l2);
        // Called only after both links are registered on their lists.
        target.detachView(l1);
    }
}
