/*
 * Implements the OpList storage primitives directly on an ArrayList, with no conversion or extra
 * state.
 */
package app.lock;

import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;

public class SimpleList<T>
        extends OpList<T>
        implements RandomAccess {

    List<T> items=new ArrayList<T>();


    @Override
    protected void swap(int a, int b) {
        T t=items.remove(a);
        items.add(b, t);
    }

    @Override
    protected T takeAt(int index) {
        return items.remove(index);
    }

    @Override
    protected void deleteAt(int index) {
        items.remove(index);
    }

    @Override
    protected T setAt(int index, T value) {
        return items.set(index, value);
    }

    @Override
    protected int count() {
        return items.size();
    }

    @Override
    protected void clearAll() {
        items.clear();
    }

    @Override
    protected T getAt(int index) {
        return items.get(index);
    }

    @Override
    protected void insertAt(int index, T value) {
        items.add(index,value);
    }
}
