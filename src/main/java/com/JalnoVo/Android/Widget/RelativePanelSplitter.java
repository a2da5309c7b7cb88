/*
 * Starts a splitter drag in the nearest enclosing RelativePanel when this view is touched down. On
 * ACTION_DOWN it climbs the parent chain to the first RelativePanel and finds the index of the
 * panel child that holds this view. It then passes that index, the move listener and itself to
 * beginSplit. Only when the panel accepts does it report the start to the listener and claim the
 * gesture. The panel reports the end itself through the same listener.
 */
package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.JalnoVo.Android.Tools.MeasureHelper;

public class RelativePanelSplitter extends View {

    private MeasureHelper measurer = new MeasureHelper();
    private SplitListener moveListener;

    public RelativePanelSplitter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean notifyPanel() {
        // walk always trails parent by one step, so when the panel is reached it is the panel's
        // direct child that contains this splitter, or the splitter itself.
        Object walk = this;
        ViewParent parent = this.getParent();
        // Get Parent Control:
        while (parent != null) {
            if (parent instanceof RelativePanel) {
                return registerWithPanel((RelativePanel) parent, walk);
            }
            walk = parent;
            parent = parent.getParent();
        }
        // Splitter hat keinen Parent?
        return false;
    }

    /**
     * Register Splitter on specified panel.
     */
    private boolean registerWithPanel(RelativePanel panel, Object walk) {
        if (!(walk instanceof View)) {
            return false;
        }

        // Get panel child index:
        int childIndex = -1;
        for (int i = 0; i < panel.getChildCount(); i++) {
            View vv = panel.getChildAt(i);
            // Matched by identity; if walk is not among the panel's current children, the index
            // stays -1 and the split is refused.
            if (vv != walk) continue;
            childIndex = i;
            break;
        }

        if (childIndex < 0) {
            return false;
        }
        return panel.beginSplit(childIndex, moveListener, this);
    }

    /**
     * Interface to notify client when a splitter move starts or ends:
     */
    public interface SplitListener {
        // Called on touch action
        void onMoveChanged(boolean start);
    }

    public SplitListener getOnMoveListener() {
        return this.moveListener;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Update measurer:
        this.measurer.setRawSpecs(widthSpec, heightSpec);
        // Each axis takes the spec size for EXACTLY and AT_MOST, and falls back to 1 pixel when
        // unspecified.
        int width = !this.measurer.widthSpec.isUnspecified() ? this.measurer.widthSpec.getSize() : 1;
        int height = !this.measurer.heightSpec.isUnspecified() ? this.measurer.heightSpec.getSize() : 1;
        this.setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // If the panel refuses, no listener is told and the event goes on to the default
                // View handling.
                if (this.notifyPanel()) {
                    // Tell listener if there is one
                    if (this.moveListener != null) {
                        this.moveListener.onMoveChanged(true);
                    }
                    return true;
                }
        }
        return super.onTouchEvent(event);
    }

    public void setOnMoveListener(SplitListener l) {
        this.moveListener = l;
    }
}
