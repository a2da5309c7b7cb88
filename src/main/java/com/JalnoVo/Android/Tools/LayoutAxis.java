/*
 * Lets layout code work along a main and a cross axis instead of width and height. Each axis
 * object maps main/cross sizes, child placement and pair order onto the view's width and height,
 * and it hands out mutable Measure and FloatMeasure holders from its own free lists. A holder
 * comes from obtain* or copy and goes back with recycle, and after that a later acquire may hand
 * the same object out again. Holders are inner classes, so toUV and toXY call convertForm on the
 * axis that created them.
 */
package com.JalnoVo.Android.Tools;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.JalnoVo.Android.Widget.TouchPoint;

/**
 * Maps a horizontal or vertical layout onto main and cross axes. A Measure or FloatMeasure is in
 * x/y form while xyForm is true and in main/cross (u/v) form while it is false. On VERTICAL,
 * switching between the two forms swaps width and height; on HORIZONTAL it changes nothing.
 */
public abstract class LayoutAxis {
    public static final LayoutAxis HORIZONTAL = new HorizontalAxis();
    public static final LayoutAxis VERTICAL = new VerticalAxis();

    static {
        // The opposites are wired here because HORIZONTAL is built before VERTICAL exists, so
        // neither constructor could set them.
        HORIZONTAL.opposite = VERTICAL;
        VERTICAL.opposite = HORIZONTAL;
    }

    public LayoutAxis opposite;

    /**
     * The pools are per axis instance, so a Measure acquired from VERTICAL always swaps on
     * conversion, whichever axis later uses it.
     */
    private final Pool<Measure> measures = new Pool<Measure>(new Factory<Measure>() {
        @Override
        public Measure create() {
            return new Measure();
        }
    });
    private final Pool<FloatMeasure> fmeasures = new Pool<FloatMeasure>(new Factory<FloatMeasure>() {
        @Override
        public FloatMeasure create() {
            return new FloatMeasure();
        }
    });

    public final boolean horizontal;

    protected LayoutAxis(boolean horizontal) {
        this.horizontal = horizontal;
    }

    /**
     * Any value other than LinearLayout.VERTICAL, including an invalid one, selects HORIZONTAL.
     */
    public static LayoutAxis of(int orientation) {
        return (orientation == LinearLayout.VERTICAL) ? VERTICAL : HORIZONTAL;
    }

    /**
     * Returns the view's measured size in main/cross form, raised to the available size on each
     * MATCH_PARENT dimension; the caller recycles it. Example on VERTICAL: measured 40x100, avail
     * u/v (300,200) becomes x/y 200x300; with lp.width MATCH_PARENT, width becomes
     * max(40,200)=200, and toUV gives u=100, v=200.
     */
    public Measure measureView(View view, Measure avail_orig) {
        Measure measure = obtainMeasure(view.getMeasuredWidth(), view.getMeasuredHeight(), false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && avail_orig != null &&
                (lp.width == ViewGroup.LayoutParams.MATCH_PARENT || lp.height == ViewGroup.LayoutParams.MATCH_PARENT)) {
            // Works on a copy so the caller's measure keeps its form; toXY() brings the copy into
            // x/y before the comparison.
            Measure avail = avail_orig.copy();
            avail.toXY();
            if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT)
                measure.width = Math.max(measure.width, avail.width);
            if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT)
                measure.height = Math.max(measure.height, avail.height);
            // Only the temporary copy is recycled; the returned measure stays with the caller.
            avail.recycle();
        }
        measure.toUV();
        return measure;
    }

    /**
     * 0 for the horizontal axis, 1 for the vertical one.
     */
    public int getIndex() {
        return (horizontal ? 0 : 1);
    }

    /**
     * Only the size parts of the specs are kept and their modes are dropped; the result is in
     * main/cross form.
     */
    public Measure measureSpec(int widthMeasureSpec, int heightMeasureSpec) {
        return obtainMeasure(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec),
                true
        );
    }

    public Measure measureExactView(View view) {
        return obtainMeasure(
                view.getMeasuredWidth(),
                view.getMeasuredHeight(),
                true
        );
    }

    /**
     * The axes order in opposite directions: HORIZONTAL answers true when x1 is greater, VERTICAL
     * when x1 is smaller.
     */
    abstract public boolean isBefore(float x1, float x2);

    public static class Pair<T> {
        public T first;
        public T second;

        public Pair() {
        }

        public void setFirst(T value) {
            first = value;
        }

        public void setSecond(T value) {
            second = value;
        }
    }

    /**
     * Each setter writes the other slot, so values given in main/cross order are stored in swapped
     * order.
     */
    private static class ReversedPair<T> extends Pair<T> {
        @Override
        public void setFirst(T value) {
            super.setSecond(value);
        }

        @Override
        public void setSecond(T value) {
            super.setFirst(value);
        }

    }

    /**
     * On VERTICAL, newPair(a, b) yields first=b and second=a; on HORIZONTAL the order is kept.
     */
    public <T> Pair<T> newPair(T first, T second) {
        Pair<T> result = (horizontal) ? new Pair<T>() : new ReversedPair<T>();
        result.setFirst(first);
        result.setSecond(second);
        return result;
    }

    /**
     * width and height are taken as x/y; swap=true converts them to main/cross form, false leaves
     * them in x/y form.
     */
    public FloatMeasure obtainFloatMeasure(float width, float height, boolean swap) {
        FloatMeasure m = fmeasures.acquire();
        m.width = width;
        m.height = height;
        m.xyForm = true;
        if (swap) {
            m.toUV();
        }
        return m;
    }

    /**
     * Unlike obtainMeasure, xyForm is not set, so the item keeps the false that acquire or a new
     * object gives it. The values are therefore taken as already being main/cross.
     */
    public Measure obtainSize(int width, int height) {
        Measure m = measures.acquire();
        m.width = width;
        m.height = height;
        return m;
    }

    public Measure obtainMeasure(int width, int height, boolean swap) {
        Measure m = measures.acquire();
        m.width = width;
        m.height = height;
        m.xyForm = true;
        if (swap) {
            m.toUV();
        }
        return m;
    }

    /**
     * Touch coordinates are truncated toward zero by the int cast, and a null point gives null
     * rather than a measure.
     */
    public Measure measureOf(TouchPoint pt) {
        if (pt == null)
            return null;
        return obtainMeasure(
                (int) pt.x,
                (int) pt.y,
                true
        );
    }

    abstract public int getMeasuredSize(View view);

    abstract public int getMeasuredCross(View view);

    /**
     * The arguments are in main/cross terms; VERTICAL passes them to View.layout with the main and
     * cross positions swapped.
     */
    abstract public void layoutChild(
            View child, int main_start, int cross_start, int main_end, int cross_end);


    public abstract class PooledItem {
        /**
         * next links items while they sit in a pool's free list; acquire clears it.
         */
        protected PooledItem next;
        protected boolean xyForm;

        protected PooledItem() {
        }

        protected abstract void swap();

        /**
         * Only a real change of form calls convertForm, so repeated toXY() or toUV() calls never
         * swap twice.
         */
        public final void toUV() {
            if (!xyForm)
                return;
            convertForm(this);
            xyForm = false;
        }

        public final void toXY() {
            if (xyForm)
                return;
            convertForm(this);
            xyForm = true;
        }
    }

    /**
     * HORIZONTAL does nothing here and VERTICAL swaps width and height, which is what makes the
     * two forms differ.
     */
    abstract protected void convertForm(PooledItem item);

    public class Measure extends PooledItem {
        public int width;
        public int height;

        private Measure() {
            super();
        }

        /**
         * orig and mode come from an existing spec; paramSize is a layout-params size. A positive
         * dimension becomes EXACTLY. With no available size the result is UNSPECIFIED 0.
         * WRAP_CONTENT caps at orig with AT_MOST, and MATCH_PARENT keeps orig with its mode. Any
         * other value, including 0, gives spec 0.
         */
        private int mkspec(int orig, int mode, int paramSize) {
            if (paramSize > 0)
                return MeasureSpec.makeMeasureSpec(paramSize, MeasureSpec.EXACTLY);
            if (orig <= 0)
                return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            if (paramSize == ViewGroup.LayoutParams.WRAP_CONTENT)
                return MeasureSpec.makeMeasureSpec(orig, MeasureSpec.AT_MOST);
            if (paramSize == ViewGroup.LayoutParams.MATCH_PARENT)
                return MeasureSpec.makeMeasureSpec(orig, mode);
            return 0;
        }

        private int with_mode(int spec, int mode) {
            return MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(spec), mode);
        }

        @Override
        protected void swap() {
            int t = width;
            width = height;
            height = t;
        }


        /**
         * Treats width and height as MeasureSpecs and rebuilds each one from the layout params in
         * x/y order, then restores the caller's form. Example: width AT_MOST 300 with lp.width
         * WRAP_CONTENT stays AT_MOST 300, while lp.width 120 gives EXACTLY 120.
         */
        public void measureWith(ViewGroup.LayoutParams lp) {
            if (lp == null)
                return;
            boolean xyForm = this.xyForm;
            toXY();
            width = mkspec(
                    MeasureSpec.getSize(width),
                    MeasureSpec.getMode(width),
                    lp.width);
            height = mkspec(
                    MeasureSpec.getSize(height),
                    MeasureSpec.getMode(height), lp.height
            );
            if (!xyForm)
                toUV();
        }

        /**
         * The copy comes from this axis's pool and keeps the form flag, so it converts the same
         * way as the original.
         */
        public Measure copy() {
            Measure m = measures.acquire();
            m.width = width;
            m.height = height;
            m.xyForm = xyForm;
            return m;
        }

        public final void recycle() {
            measures.release(this);
        }

        /**
         * Keeps both sizes and replaces the mode of each spec.
         */
        public void setMode(int mode) {
            width = with_mode(width, mode);
            height = with_mode(height, mode);
        }

        @Override
        public String toString() {
            return (xyForm) ? ("x=" + width + "/y=" + height) : ("u="+width+"/v="+height);
        }
    }

    public class FloatMeasure extends PooledItem {
        public float width;
        public float height;

        private FloatMeasure() {
            super();
        }

        @Override
        protected void swap() {
            float t = width;
            width = height;
            height = t;
        }

        public final void recycle() {
            fmeasures.release(this);
        }
        @Override
        public String toString() {
            return (xyForm) ? ("x=" + width + "/y=" + height) : ("u="+width+"/v="+height);
        }
    }

    private interface Factory<V extends PooledItem> {
        public V create();
    }

    private class Pool<V extends PooledItem> {
        private V head;
        private Factory<V> factory;

        public Pool(Factory<V> factory) {
            this.factory = factory;
        }

        /**
         * Pushes the item onto the head of a singly linked free list under the pool's lock.
         */
        public void release(V item) {
            synchronized (this) {
                item.next = head;
                head = item;
            }
        }

        /**
         * Pops the head, or creates a new item when the list is empty. A reused item comes back
         * with xyForm false, so the obtain methods must set the form themselves.
         */
        public V acquire() {
            synchronized (this) {
                if (head == null)
                    return factory.create();
                V item = head;
                //noinspection unchecked
                head = (V) head.next;
                item.next = null;
                item.xyForm = false;
                return item;
            }
        }
    }

    /**
     * Main is width and cross is height, so no conversion is needed.
     */
    private static class HorizontalAxis extends LayoutAxis {
        public HorizontalAxis() {
            super(true);
        }

        @Override
        public int getMeasuredSize(View view) {
            return view.getMeasuredWidth();
        }

        @Override
        public int getMeasuredCross(View view) {
            return view.getMeasuredHeight();
        }

        @Override
        public void layoutChild(
                View child, int main_start, int cross_start, int main_end, int cross_end) {
            child.layout(main_start, cross_start, main_end, cross_end);
        }

        @Override
        protected void convertForm(PooledItem item) {
            // do nothing
        }

        @Override
        public boolean isBefore(float x1, float x2) {
            return x1 > x2;
        }
    }

    /**
     * Main is height and cross is width, so every form change swaps the two fields.
     */
    private static class VerticalAxis extends LayoutAxis {
        public VerticalAxis() {
            super(false);
        }

        @Override
        protected void convertForm(PooledItem item) {
            // swap
            item.swap();
        }

        @Override
        public int getMeasuredSize(View view) {
            return view.getMeasuredHeight();
        }

        @Override
        public int getMeasuredCross(View view) {
            return view.getMeasuredWidth();
        }

        @Override
        public void layoutChild(
                View child, int main_start, int cross_start, int main_end, int cross_end) {
            child.layout(cross_start, main_start, cross_end, main_end);
        }

        @Override
        public boolean isBefore(float x1, float x2) {
            return x2 > x1;
        }
    }
}
