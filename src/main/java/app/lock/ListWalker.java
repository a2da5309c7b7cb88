/*
 * Runs one pass over an OpList as a task registered with addListenerAtEnd. Subclasses get start,
 * then accept for each element until it returns false, then finish. Elements marked with remember
 * during the pass are removed together afterward through removeIndices.
 */
package app.lock;

import android.util.Log;

import c.a.task.Executable;

import java.util.ArrayList;

public abstract class ListWalker<T> {

    private OpList<T> list;
    private ArrayList<Integer> indices;
    protected int index;

    public void attach(final OpList<T> list) {
        if (list == null) throw null;
        this.list = list;
        list.addListenerAtEnd(iterationTask);
    }

    private Executable iterationTask = new Executable() {

        @Override
        public void execute() {
            // The count is read once, so the loop uses the size at the start of the pass; an
            // exception from accept is logged and ends the pass like a false result, and finish
            // and flush still run.
            index = 0;
            if (indices != null) indices.clear();
            start();
            for (int c = list.count(); index < c; ) {
                try {
                    if (!accept(list.getAt(index))) break;
                } catch (Exception e) {
                    Log.e("iterate", "i = " + index + "/" + c + " [" + list.count() + "]", e);
                    break;
                }
                index++;
            }
            finish();
            flush();
        }
    };

    protected void remember() {
        if (indices == null) indices = new ArrayList<>();
        // New indices go to the front: as index rises, marks at 1, 4 and 7 give [7, 4, 1], and a
        // repeated mark at the same index is ignored.
        if (!indices.contains(index))
            indices.add(0, index);
    }

    void flush() {
        if (indices == null || indices.size() < 1) return;
        int[] toRemove = new int[indices.size()];
        for (int i = 0, l = toRemove.length; i < l; i++) toRemove[i] = indices.get(i);
        list.removeIndices(toRemove);
        indices.clear();
    }

    protected abstract boolean accept(T k);

    protected abstract void finish();

    protected abstract void start();

}
