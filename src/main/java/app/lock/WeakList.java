/*
 * Stores each item as a WeakReference in an ArrayList, so the list does not keep its items alive.
 * Items the collector has cleared stay as slots that get returns as null and size still counts,
 * until purge drops them.
 */
package app.lock;

import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;

/**
 * A list that holds its items through weak references.
 *
 * @param <T> the type of item
 */
public class WeakList<T> extends AbstractList<T> {
    private ArrayList<WeakReference<T>> refs;

    public WeakList() {
        refs = new ArrayList<>();
    }

    /**
     * Remove all items that have been claimed by garbage
     * collection.
     */
    public void purge() {
        int i = 0;
        // Advances only past live slots, because a removal shifts the next reference into slot i.
        while(i<refs.size()) {
            WeakReference<T> ref = refs.get(i);
            if(ref.get()==null) {
                refs.remove(i);
            } else {
                i++;
            }
        }
    }


    @Override
    public void add(int index, T element) {
        refs.add(index, new WeakReference<T>(element));
    }

    @Override
    public void clear() {
        refs.clear();
    }

    @Override
    public T get(int index) {
        return refs.get(index).get();
    }

    @Override
    public T remove(int index) {
        return refs.remove(index).get();
    }

    @Override
    public T set(int index, T element) {
        WeakReference<T> old = refs.get(index);
        T item = old.get();
        // If the same object is already stored, it is returned as the old value and no new
        // reference is made.
        if(item==element)
            return element;
        refs.set(index, new WeakReference<T>(element));
        return item;
    }

    @Override
    public int size() {
        return refs.size();
    }
}
