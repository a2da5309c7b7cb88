package app.lock;

import c.a.task.ActionTask;
import c.a.task.Executable;

import java.util.ArrayList;

/**
 * Keeps T items and, through values, a parallel list of converted C values. Both sides share one
 * Pair per index, so an edit on either side keeps them aligned. Released C values go to recycled
 * for reuse.
 */
public class AdapterList<T,
        C> extends OpList<T> {
    final public OpList<C> values;
    private ArrayList<C> recycled;
    private ArrayList<Pair> values2;
    private Converter<T, C> adapter;

    public AdapterList(Converter<T, C> adapter) {
        if (adapter == null) throw new NullPointerException("adapter");
        this.adapter = adapter;
        values2 = new ArrayList<Pair>();
        recycled = new ArrayList<C>();
        values = new AdapterView();
    }

    @Override
    protected void swap(int from, int to) {

        // This is a move, not an exchange: from [a,b,c], swap(0,2) gives [b,c,a].
        Pair t = values2.remove(from);
        values2.add(to, t);

        values.moveItem(from, to);
    }

    @Override
    protected T takeAt(int index) {
        Pair t = values2.remove(index);
        C value = null;
        if (t != null) value = t.converted;
        recycle(t);
        values.markChangedAt(index, value);
        return (t == null) ? null : t.item;
    }

    /**
     * Calling convert with a null item asks the adapter to release the value before it joins the
     * pool. Null pairs and null values are skipped.
     */
    private void recycle(Pair t) {
        if (t != null && t.converted != null) {
            adapter.convert(null, t.converted);
            recycled.add(t.converted);
        }
    }

    @Override
    protected void deleteAt(int index) {
        Pair t = values2.remove(index);
        C value = null;
        if (t != null) value = t.converted;
        recycle(t);
        values.markChangedAt(index, value);
    }

    @Override
    protected T setAt(int index, T value) {
        if (value == null) throw new NullPointerException("value");
        Pair t = values2.get(index);
        // A null item's slot holds a null pair, which stands for no item and no converted value.
        if (t == null) t = new Pair(null, null);
        // The current C is offered for reuse. If the adapter returns another object, the old one
        // is released but not pooled.
        C value2 = adapter.convert(value, t.converted);
        if (value2 == null) throw new NullPointerException("adapter returned null");
        values2.set(index, new Pair(value, value2));
        if (value2 != t.converted) {
            if (t.converted != null) adapter.convert(null, t.converted);
            values.insertMarker(index, value2);
        }
        return t.item;
    }

    @Override
    protected int count() {
        return values2.size();
    }

    @Override
    protected void clearAll() {
        Pair t;
        for (int i = 0, l = values2.size(); i < l; i++) {
            t = values2.get(i);
            recycle(t);
        }
        values2.clear();
        values.touch();
    }

    @Override
    protected T getAt(int index) {
        Pair t = values2.get(index);
        return (t == null) ? null : t.item;
    }

    @Override
    protected void insertAt(int index, T value) {
        Pair t;
        // A null item is stored as a null pair with no converted value. takeAt and deleteAt accept
        // it.
        if (value == null) {
            values2.add(index, null);
            values.insertSilently(index, null);
            return;
        }
        t = wrap(value);
        // ArrayList.add throws when index is past the end, so the sizes are logged before that
        // happens.
        if (index > values2.size()) android.util.Log.e("sal", "dahinter " + index + " / " + values2.size());
        values2.add(index, t);
        values.insertSilently(index, t.converted);
    }

    private Pair wrap(T value) {
        C recycledVal;
        if (value == null) throw new NullPointerException("value");
        // The pool is used first in, first out.
        if (recycled.size() > 0)
            recycledVal = recycled.remove(0);
        else recycledVal = null;
        C wrapperVal = adapter.convert(value, recycledVal);
        if (wrapperVal == null) throw new NullPointerException("adapter returned null");
        // A pooled value the adapter did not reuse is released and dropped from the pool.
        if (recycledVal != null && wrapperVal != recycledVal)
            adapter.convert(null, recycledVal);
        return new Pair(value, wrapperVal);
    }

    public void clearAllValues() {
        final OpList<C> pvalues = values;
        // This runs later through the listeners. Clearing the view recycles every value, and then
        // the pool itself is emptied.
        addListener(new Executable() {
            @Override
            public void execute() {
                pvalues.clearAll();
                recycled.clear();
            }
        });
    }

    public void forEachValue(final ActionTask<C> action) {
        if (action == null) return;
        // Live converted values are visited first, then pooled ones.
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

    /**
     * Compares by identity and skips null pairs.
     */
    private boolean containsConverted(C convert) {
        for (AdapterList<T, C>.Pair pair : values2) {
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

    private class AdapterView extends OpList<C> {

        public AdapterView() {
            super(AdapterList.this);
        }

        @Override
        protected void swap(int from, int to) {
            Pair t = values2.remove(from);
            values2.add(to, t);
            AdapterList.this.moveItem(from, to);
        }

        @Override
        protected C takeAt(int index) {
            Pair t = values2.remove(index);
            C value = (t == null) ? null : t.converted;
            recycle(t);
            AdapterList.this.markChangedAt(index, (t == null) ? null : t.item);
            return value;
        }

        @Override
        protected void deleteAt(int index) {
            Pair t = values2.remove(index);
            recycle(t);
            AdapterList.this.markChangedAt(index, (t == null) ? null : t.item);
        }

        @Override
        protected C setAt(int index, C value) {
            if (value == null) throw new NullPointerException("value");
            // A C instance may sit at only one index. A duplicate is rejected here and in insert.
            if (containsConverted(value))
                throw new IndexOutOfBoundsException("value schon in liste");
            T value2 = adapter.get(value);
            if (value2 == null) throw new NullPointerException("adapter returned null");
            Pair t = values2.get(index);
            if (t == null) t = new Pair(null, null);
            // The replaced C is pooled even though value takes its place.
            recycle(t);
            values2.set(index, new Pair(value2, value));
            if (value2 != t.item) {
                AdapterList.this.insertMarker(index, value2);
            }
            return t.converted;
        }

        @Override
        protected int count() {
            return values2.size();
        }

        @Override
        protected void clearAll() {
            for (AdapterList<T, C>.Pair pair : values2) {
                recycle(pair);
            }
            values2.clear();
            AdapterList.this.touch();
        }

        @Override
        protected C getAt(int index) {
            Pair t = values2.get(index);
            return (t == null) ? null : t.converted;
        }

        @Override
        protected void insertAt(int index, C value) {
            if (value == null) throw new NullPointerException("value");
            // The T side comes from the adapter's get, so nothing is taken from the pool.
            T t = adapter.get(value);
            if (t == null) throw new NullPointerException("adapter: kein Wert für Wrapper");
            if (containsConverted(value)) throw new IndexOutOfBoundsException("value schon in liste");
            Pair pair = new Pair(t, value);
            values2.add(index, pair);
            AdapterList.this.insertSilently(index, pair.item);
        }
    }
}
