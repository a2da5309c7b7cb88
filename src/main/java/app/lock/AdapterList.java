/*
 * Keeps a list of items and a matching list of converted values. Both are read from one shared
 * list of pairs, so an edit made on either side is stored once and reported to the other side. The
 * outer list edits items and converts them with the adapter. Its inner view, values, edits
 * converted values and maps them back with adapter.get. Converted values removed or cleared on
 * either side are released with convert(null, value) and pooled, and wrap draws on that pool
 * before handing the adapter null.
 */
package app.lock;

import c.a.task.ActionTask;
import c.a.task.Executable;

import java.util.ArrayList;

public class AdapterList<T,
        C> extends OpList<T> {
    /**
     * View of the converted values; it reads and edits the same pairs list as this list, so both
     * sides report the same count and order.
     */
    final public OpList<C> values;
    /**
     * Released converted values waiting for reuse; wrap takes the oldest first, and forEachValue
     * visits them after the live values.
     */
    private ArrayList<C> recycled;
    /**
     * One entry per slot; the slot of a null item holds null instead of a Pair.
     */
    private ArrayList<Pair> pairs;
    private Converter<T, C> adapter;

    public AdapterList(Converter<T, C> adapter) {
        if (adapter == null) throw new NullPointerException("adapter");
        this.adapter = adapter;
        pairs = new ArrayList<Pair>();
        recycled = new ArrayList<C>();
        values = new AdapterView();
    }

    @Override
    protected void swap(int from, int to) {

        // Moves rather than exchanges: the pair at from is taken out and reinserted at to, and the
        // view is told of the same move.
        Pair t = pairs.remove(from);
        pairs.add(to, t);

        values.moveItem(from, to);
    }

    @Override
    protected T takeAt(int index) {
        Pair t = pairs.remove(index);
        C value = null;
        if (t != null) value = t.converted;
        // The converted value is released and pooled before the view is told which value left the
        // slot.
        recycle(t);
        values.markChangedAt(index, value);
        return (t == null) ? null : t.item;
    }

    private void recycle(Pair t) {
        // Null slots and pairs without a converted value add nothing to the pool.
        if (t != null && t.converted != null) {
            adapter.convert(null, t.converted);
            recycled.add(t.converted);
        }
    }

    @Override
    protected void deleteAt(int index) {
        Pair t = pairs.remove(index);
        C value = null;
        if (t != null) value = t.converted;
        recycle(t);
        values.markChangedAt(index, value);
    }

    @Override
    protected T setAt(int index, T value) {
        if (value == null) throw new NullPointerException("value");
        Pair t = pairs.get(index);
        // A null item's slot holds a null pair, which stands for no item and no converted value.
        if (t == null) t = new Pair(null, null);
        // The previous converted value is offered for reuse; if the adapter returns that same
        // object, the slot was updated in place and the view gets no marker.
        C converted = adapter.convert(value, t.converted);
        if (converted == null) throw new NullPointerException("adapter returned null");
        pairs.set(index, new Pair(value, converted));
        if (converted != t.converted) {
            // A replaced converted value is released here but not added to the pool.
            if (t.converted != null) adapter.convert(null, t.converted);
            values.insertMarker(index, converted);
        }
        return t.item;
    }

    @Override
    protected int count() {
        return pairs.size();
    }

    @Override
    protected void clearAll() {
        Pair t;
        for (int i = 0, l = pairs.size(); i < l; i++) {
            t = pairs.get(i);
            recycle(t);
        }
        pairs.clear();
        values.touch();
    }

    @Override
    protected T getAt(int index) {
        Pair t = pairs.get(index);
        return (t == null) ? null : t.item;
    }

    @Override
    protected void insertAt(int index, T value) {
        Pair t;
        // Null items skip the adapter entirely; the view gets a null value at the same index.
        if (value == null) {
            pairs.add(index, null);
            values.insertSilently(index, null);
            return;
        }
        t = wrap(value);
        // The error is only logged; ArrayList.add on the next line still throws
        // IndexOutOfBoundsException for such an index.
        if (index > pairs.size()) android.util.Log.e("sal", "dahinter " + index + " / " + pairs.size());
        pairs.add(index, t);
        values.insertSilently(index, t.converted);
    }

    private Pair wrap(T value) {
        C recycledVal;
        if (value == null) throw new NullPointerException("value");
        // Takes the oldest pooled value: with pool [a, b] the adapter gets a, and if it returns a
        // the pool is left as [b].
        if (recycled.size() > 0)
            recycledVal = recycled.remove(0);
        else recycledVal = null;
        C wrapperVal = adapter.convert(value, recycledVal);
        if (wrapperVal == null) throw new NullPointerException("adapter returned null");
        // When the adapter built a different object, the pooled one is released again and dropped
        // rather than put back.
        if (recycledVal != null && wrapperVal != recycledVal)
            adapter.convert(null, recycledVal);
        return new Pair(value, wrapperVal);
    }

    public void clearAllValues() {
        // Runs in this call, under the write lock. Clearing the view recycles every value, and then
        // the pool itself is emptied.
        addListener(new Executable() {
            @Override
            public void execute() {
                values.clearAll();
                recycled.clear();
            }
        });
    }

    public void forEachValue(final ActionTask<C> action) {
        // A null action is ignored. The task registered with addListenerAtEnd visits the values in
        // list order, then the pooled ones.
        if (action == null) return;
        addListenerAtEnd(new Executable() {
            @Override
            public void execute() {
                for (C c : values) {
                    action.process(c);
                }
                for (C c : recycled) {
                    action.process(c);
                }
            }
        });
    }

    private boolean containsConverted(C convert) {
        // Compares by identity, not equals, and skips null slots; this keeps any converted object
        // in at most one slot.
        for (Pair pair : pairs) {
            if (pair != null)
                if (pair.converted == convert) return true;
        }
        return false;
    }

    private class Pair {
        T item;
        C converted;

        public Pair(T item, C converted) {
            this.item = item;
            this.converted = converted;
        }
    }

    /**
     * Edits through this view change the shared pairs and report to the outer list, mirroring how
     * the outer list reports to this view.
     */
    private class AdapterView extends OpList<C> {

        public AdapterView() {
            super(AdapterList.this);
        }

        @Override
        protected void swap(int from, int to) {
            Pair t = pairs.remove(from);
            pairs.add(to, t);
            AdapterList.this.moveItem(from, to);
        }

        @Override
        protected C takeAt(int index) {
            Pair t = pairs.remove(index);
            C value = (t == null) ? null : t.converted;
            recycle(t);
            AdapterList.this.markChangedAt(index, (t == null) ? null : t.item);
            return value;
        }

        @Override
        protected void deleteAt(int index) {
            Pair t = pairs.remove(index);
            recycle(t);
            AdapterList.this.markChangedAt(index, (t == null) ? null : t.item);
        }

        @Override
        protected C setAt(int index, C value) {
            if (value == null) throw new NullPointerException("value");
            // A value already held in any slot, including this index, is rejected before the
            // adapter is asked for its item.
            if (containsConverted(value))
                throw new IndexOutOfBoundsException("value schon in liste");
            T item = adapter.get(value);
            if (item == null) throw new NullPointerException("adapter returned null");
            Pair t = pairs.get(index);
            if (t == null) t = new Pair(null, null);
            // The duplicate check rules out value being the old converted object, so the old one
            // is pooled here; the item side gets a marker only if adapter.get yields a different
            // item object.
            recycle(t);
            pairs.set(index, new Pair(item, value));
            if (item != t.item) {
                AdapterList.this.insertMarker(index, item);
            }
            return t.converted;
        }

        @Override
        protected int count() {
            return pairs.size();
        }

        @Override
        protected void clearAll() {
            // Every converted value is pooled before the shared pairs are emptied, which empties
            // the outer list as well.
            for (Pair pair : pairs) {
                recycle(pair);
            }
            pairs.clear();
            AdapterList.this.touch();
        }

        @Override
        protected C getAt(int index) {
            Pair t = pairs.get(index);
            return (t == null) ? null : t.converted;
        }

        @Override
        protected void insertAt(int index, C value) {
            // Unlike the outer insertAt, null is rejected here, and the item must come back from
            // adapter.get before the duplicate check runs.
            if (value == null) throw new NullPointerException("value");
            T t = adapter.get(value);
            if (t == null) throw new NullPointerException("adapter: kein Wert für Wrapper");
            if (containsConverted(value)) throw new IndexOutOfBoundsException("value schon in liste");
            Pair pair = new Pair(t, value);
            pairs.add(index, pair);
            AdapterList.this.insertSilently(index, pair.item);
        }
    }
}
