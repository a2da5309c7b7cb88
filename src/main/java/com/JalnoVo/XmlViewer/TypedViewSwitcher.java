/*
 * Shows one value at a time through a fragment chosen by the value's class. The first value of a
 * registered class builds a FragmentHolder, which adds the fragment here through the activity's
 * FragmentManager and caches itself in holders, so each class keeps one reused fragment. showValue
 * pushes null to the previous holder to hide it and passes the value to the next one. Measure and
 * layout give the current fragment's view the whole area.
 */
package com.JalnoVo.XmlViewer;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Type;
import java.util.HashMap;

public class TypedViewSwitcher extends ViewGroup
{
    /**
     * Arbeitet wie ein Consumer<Object>.
     */
    public interface ValueReceiver<T> {
        void accept(T t);
    }

    /**
     * Create ONE and only one fragment per type
     */
    public interface FragmentFactory
    {
        Fragment createFragment();
    }

    /**
     * Pairs a fragment with its view, read lazily because the fragment has none until its
     * transaction has run.
     */
    private class FragmentHolder
    {
        Fragment fragment;
        View view;

        public FragmentHolder(Fragment fragment, Class<?> type)
        {
            this.fragment = fragment;
            this.view = fragment.getView();
            // Fragments start with no value; bindValue casts, so each fragment must implement
            // ValueReceiver.
            bindValue(null);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // The fragment goes into this view group by its id, so the switcher needs an id and an
            // Activity context, which supplies fragmentManager.
            ft.add(getId(), fragment);
            ft.commit();
            // register after first commit...
            holders.put(type, this);
        }

        private void bindValue(Object current)
        {
            ((ValueReceiver<Object>) fragment).accept(current);
        }

        public View getView()
        {
            if (view != null)
            {
                return view;
            }
            // Caches the view once the fragment has one; until then null is returned and callers
            // skip it.
            return (view = fragment.getView());
        }

        public void measure(int widthMeasureSpec, int heightMeasureSpec)
        {
            getView();
            if (view != null)
            {
                view.measure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        public void setValue(Object current)
        {
            bindValue(current);
            if (view != null)
            {
                // A null value hides the view with GONE; until the view exists only the value is
                // bound.
                view.setVisibility((current != null) ? View.VISIBLE : View.GONE);
            }
        }
    }

    private HashMap<Type, FragmentHolder> holders;
    private HashMap<Type, FragmentFactory> factories;
    private FragmentManager fragmentManager;
    private FragmentHolder currentHolder;
    private Object current;

    public TypedViewSwitcher(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (context instanceof Activity)
        {
            fragmentManager = ((Activity) context).getFragmentManager();
        }
        holders = new HashMap<Type, FragmentHolder>();
        factories = new HashMap<Type, FragmentFactory>();
    }

    private FragmentHolder findHolder(Object current)
    {
        if (current == null)
        {
            return null;
        }
        // Existing holders are tried first, for the class and then each ancestor below Object. For
        // example, with a factory for A and a value of subclass B, the holder is created and
        // stored under A, and later A or B values share it.
        for (Class<?> rc = current.getClass(); (rc != Object.class); rc = rc.getSuperclass())
        {
            FragmentHolder holder = holders.get(rc);
            if (holder != null)
            {
                return holder;
            }
        }
        for (Class<?> rc = current.getClass(); (rc != Object.class); rc = rc.getSuperclass())
        {
            FragmentFactory ff = factories.get(rc);
            if (ff != null)
            {
                return new FragmentHolder(ff.createFragment(), rc);
            }
        }
        return null;
    }

    /**
     * Change the current Holder
     * set to NULL to disable
     */
    private void setCurrent(FragmentHolder holder)
    {
        // Switching clears the old fragment with null before the new one gets the value; the same
        // holder just receives the new value.
        if (currentHolder != holder)
        {
            if (currentHolder != null)
            {
                currentHolder.setValue(null);
            }
            currentHolder = holder;
            if (currentHolder != null)
            {
                currentHolder.setValue(current);
            }
            return;
        }
        if (currentHolder != null)
        {
            currentHolder.setValue(current);
        }
    }

    /**
     * Register the fragment to be used for the given type.
     * class MyFragment extends Fragment implements ValueReceiver<Type> {...}
     */
    public void registerFactory(Type type, FragmentFactory factory)
    {
        factories.put(type, factory);
    }

    /**
     * Display the current value
     * if (value instanceof type)
     * use fragment...
     */
    public void showValue(Object value)
    {
        // Identity check, so showing the same object again skips binding and layout.
        if (current == value)
        {
            return;
        }
        FragmentHolder next = findHolder(value);
        current = value;
        setCurrent(next);
        requestLayout();
    }

    public Object getCurrent()
    {
        return current;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        View childView = (currentHolder == null) ? null : currentHolder.getView();
        if (childView != null)
        {
            childView.layout(0, 0, r - l, b - t);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Takes the full size of both specs whatever their mode, and passes the same specs on to
        // the current view.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (currentHolder != null)
        {
            currentHolder.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
