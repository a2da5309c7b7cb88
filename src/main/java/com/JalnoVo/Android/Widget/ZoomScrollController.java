/*
 * onTouchEvent reads gesture states from a MultiTouchTracker. A move first offers the pinch scale
 * to computeScale and zooms around the pivot when the result is positive; otherwise it pans
 * through scrollBy, which routes the delta through the inner controller's chained scroll when that
 * controller is idle and in bounds. Release either reports a tap or flings, and settling is
 * tracked with the time it began. tick commits both controllers, stops after two seconds of
 * settling and calls onSettled once. Frames are posted through scheduleUpdate to frameRunnable,
 * which calls onFrame.
 */
package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import com.JalnoVo.Android.Tools.MotionTracker;

/**
 * Drives pan, pinch zoom, tap and fling for a host view through two ScrollController instances.
 * mainScroll holds both the horizontal and vertical values. innerScroll is used for edge
 * chaining, and for flings when flingInner is set.
 */
abstract public class ZoomScrollController
{
    // When set, flings are applied to the inner controller
    private boolean flingInner = false;

    /**
     * Squared so it can be compared with MotionTracker.getDistanceSquared() without a square root.
     */
    private static final float touchSlopSquared = ViewConfiguration.getTouchSlop() * ViewConfiguration.getTouchSlop();
    private boolean touching;
    private MotionTracker touchTracker = new MotionTracker();
    /**
     * Set on each touch down and cleared for the rest of the gesture once movement exceeds the
     * slop.
     */
    private boolean tapPossible = true;
    private VelocityTracker velocityTracker;
    private float velocityX;
    private float velocityY;

    public boolean isTouching() { return touching; }

    public void onTouchDown() { }

    private MultiTouchTracker touchState = new MultiTouchTracker();
    /**
     * With 1, a finger moving 10 px right calls scrollBy(-10, ...), and fling velocities are
     * negated.
     */
    private int dirX = 1;
    private int dirY = 1;
    private int gridX = -1;
    private int gridY = -1;

    private boolean scheduled;
    private int frameDelay;
    private long lastActivityTime;

    /**
     * The timestamp is set only when settling changes from false to true, so the two-second limit
     * in tick counts from the start of settling, not from the latest frame. Returns the new state.
     */
    private boolean setSettling(boolean value)
    {
        if (settling == value)
            return value;

        settling = value;
        lastActivityTime = (value) ? SystemClock.uptimeMillis() : 0;
        return settling;
    }

    // Selects scrollChained over scrollChainedReverse when the inner controller is in bounds
    private boolean snapBack = true;

    private boolean settling;
    public void setSnapBack(boolean value) { snapBack = value; }

    protected boolean shouldFling() { return true; }

    private void fling()
    {
        if (velocityTracker == null)
            return;

        velocityTracker.computeCurrentVelocity(1000);
        velocityX = velocityTracker.getXVelocity();
        velocityY = velocityTracker.getYVelocity();

        float flingVelocityX = -velocityX * dirX;
        float flingVelocityY = -velocityY * dirY;

        velocityTracker.recycle();
        velocityTracker = null;

        // updateState still runs when shouldFling() declines, so a pending settle is still
        // reported.
        if (shouldFling())
            ((flingInner) ? innerScroll : mainScroll).startFling(flingVelocityX, flingVelocityY, gridX, gridY);

        updateState();
    }

    private void updateState()
    {
        boolean active = settling;

        // Settling stays on while either controller's physics is running; onSettled fires only on
        // the step from settling to idle with no finger down.
        setSettling(!mainScroll.physics.isFinished() || !innerScroll.physics.isFinished());
        if (settling)
        {
            scheduleUpdate();
        } else
        if (!touching && active)
        { onSettled(); }
    }

    // Scrolls by delta, potentially chaining motion from snapback
    private void scrollBy(float deltaX, float deltaY)
    {
        if ((deltaX == 0) && (deltaY == 0)) return;

        // When the inner controller has no running physics and is in bounds, snapBack picks
        // between scrollChained and scrollChainedReverse, both given mainScroll. When it is out of
        // bounds it is settled first, and main takes the delta. While inner physics is running,
        // main takes the delta directly.
        if (innerScroll.physics.isFinished())
        {
            if (innerScroll.isInBounds())
            {
                if (snapBack)
                { innerScroll.scrollChained(deltaX, deltaY, mainScroll); }
                else
                { innerScroll.scrollChainedReverse(deltaX, deltaY, mainScroll); }
            }
            else
            {
                innerScroll.settle();
                mainScroll.scrollBy(deltaX, deltaY);
            }
        }
        else
        {
            mainScroll.scrollBy(deltaX, deltaY);
        }

        scheduleUpdate();
    }

    private void scaleBy(float delta)
    {
        // delta <= 0 is ignored. x and y are the content position under the pivot, and scrolling
        // by x*delta - x keeps that point under the pivot: scroll 100, pivot 50 gives x 150; with
        // delta 2 it scrolls by 150 to 250, and 300 - 250 = 50.
        if (delta <= 0) return;

        float x = mainScroll.getHorizontal().getValue() + touchState.pivotX;
        float y = mainScroll.getVertical().getValue() + touchState.pivotY;

        if (mainScroll.scrollBy(x * delta - x, delta * y - y))
        { scheduleUpdate(); }
    }

    public void applyBounds()
    {
        boolean result = mainScroll.settle();
        // |= calls settle on both controllers, even when the first already reported a change.
        result |= innerScroll.settle();

        if (result)
        { updateState(); }
    }

    /** Returns the factor to scale by around the pivot, or a value <= 0 to pan instead */
    abstract protected float computeScale(float scale, float pivotX, float pivotY);
    abstract protected void  onTap(float focalX, float focalY);
    abstract protected void  onFrame();
    abstract protected void  onSettled();

    public boolean onTouchEvent(MotionEvent event)
    {
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();

        velocityTracker.addMovement(event);
        int action = touchState.onTouchEvent(event);

        // Action codes as reported by MultiTouchTracker
        switch (action)
        {
            case MultiTouchTracker.STATE_DOWN:
            {
                touching = true;
                tapPossible = true;

                mainScroll.refreshPosition();

                touchTracker.reset(touchState.focalX, touchState.focalY);
                onTouchDown();

                break;
            }

            case MultiTouchTracker.STATE_MOVE:
            {
                if (!touching)
                    return false;

                // A positive computeScale result zooms and returns at once, so the move is neither
                // tracked for tap slop nor panned.
                if (touchState.scale > 0)
                {
                    float scaleDiff = computeScale(touchState.scale, touchState.pivotX, touchState.pivotY);
                    if (scaleDiff > 0)
                    {
                        scaleBy(scaleDiff);
                        return true;
                    }
                }

                touchTracker.track(touchState.focalX, touchState.focalY);

                // onDragStart runs once per gesture, at the first move beyond the slop, with the
                // largest per-axis distances so far.
                if (tapPossible && (touchTracker.getDistanceSquared() > touchSlopSquared))
                {
                    tapPossible = false;
                    onDragStart(touchTracker.getMaxDeltaX(), touchTracker.getMaxDeltaY());
                }

                scrollBy(-touchState.deltaX * dirX, -touchState.deltaY * dirY);

                break;
            }

            case MultiTouchTracker.STATE_UP:
            {
                if (!touching)
                    return false;

                touching = false;

                // A tap needs an unchanged touchState, a gesture still marked tap-possible and
                // movement within the slop. The velocity is cleared, so the fling() that follows
                // starts with zero velocity.
                if ((!touchState.changed) && tapPossible && (touchTracker.getDistanceSquared() <= touchSlopSquared))
                {
                    velocityTracker.clear();
                    onTap(touchState.focalX, touchState.focalY);
                }

                fling();

                break;
            }

            case MultiTouchTracker.STATE_FIRST_UP: // first finger lifted, others still down
                velocityTracker.clear();

                break;

            case MultiTouchTracker.STATE_CANCEL:
                if (!touching)
                    return false;

                if (velocityTracker != null)
                    velocityTracker.recycle();

                velocityTracker = null;
                touching = false;

                break;
        }

        return true;
    }

    protected void onDragStart(float maxDeltaX, float maxDeltaY) { }

    // Initialization
    public ZoomScrollController(View host)
    {
        hostView = host;

        Context context = host.getContext();
        // Each controller starts with its own zero-valued axes until the range setters replace
        // them.
        mainScroll = new ScrollController(context, new AxisValue(0), new AxisValue(0));
        innerScroll = new ScrollController(context, new AxisValue(0), new AxisValue(0));
    }

    public BoundedValue getHorizontalRange() { return mainScroll.getHorizontal(); }
    /**
     * Both ranges come from mainScroll.
     */
    public BoundedValue getVerticalRange()   { return mainScroll.getVertical(); }

    public boolean isInBounds()  { return mainScroll.isInBounds(); }
    // Returns true while touched or while either axis is still moving
    public boolean isMoving() { return touching || !mainScroll.physics.isFinished() || !innerScroll.physics.isFinished(); }
    public boolean isMultiTouch() { return touchState.getPointerCount() > 1; }

    private Runnable frameRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Cleared before onFrame so that onFrame can post the next frame.
            ZoomScrollController.this.scheduled = false;
            ZoomScrollController.this.onFrame();
        }
    };

    public void setPosition(float x, float y)
    {
        // scrollTo runs after refreshPosition, and a frame is posted only when scrollTo returns
        // true.
        mainScroll.refreshPosition();

        if (mainScroll.scrollTo(x, y))
        { scheduleUpdate(); }
    }

    public void snapTo(float x, float y, float threshold)
    {
        if (mainScroll.snapTo(x, y, threshold))
        { scheduleUpdate(); }
    }

    public void flingTo(float x, float y, float threshold)
    {
        if (mainScroll.flingTo(x, y, threshold))
        { updateState(); }
    }

    public void scheduleUpdate()
    {
        if (scheduled) return;

        scheduled = hostView.postDelayed(frameRunnable, frameDelay);
    }

    public void tick()
    {
        boolean active = settling;

        // With |, both axes commit on every frame, so either can animate while the other does.
        setSettling(mainScroll.commitScrollState() | innerScroll.commitScrollState());
        if (settling)
        {
            // Timeout after two seconds
            if (settling && SystemClock.uptimeMillis() - lastActivityTime > 2000)
            { stop(); }

            scheduleUpdate();
        }
        else if (!touching && active)
        { onSettled(); }
    }

    public void stop()
    { mainScroll.refreshPosition(); }

    private View hostView;
    private ScrollController mainScroll;

    private ScrollController innerScroll;

    public void setRanges(BoundedValue horizontal, BoundedValue vertical)
    { mainScroll.setAxes(horizontal, vertical); }

    public void setHorizontalRange(BoundedValue value)
    { mainScroll.setAxes(value, mainScroll.getVertical()); }

    public void setVerticalRange(BoundedValue value)
    { mainScroll.setAxes(mainScroll.getHorizontal(), value); }

    /**
     * The inner setters replace one axis of innerScroll and keep its other axis.
     */
    public void setInnerHorizontalRange(BoundedValue value)
    { innerScroll.setAxes(value, innerScroll.getVertical()); }

    public void setInnerVerticalRange(BoundedValue value)
    { innerScroll.setAxes(innerScroll.getHorizontal(), value); }
}
