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
 * horizontalAxis holds both the horizontal and vertical values. verticalAxis is used for edge
 * chaining, and for flings when secondAxisActive is set.
 */
abstract public class ZoomScrollController
{
    // When set, flings are applied to the vertical axis controller
    private boolean secondAxisActive = false;

    /**
     * Squared so drag distance can be compared with getDistanceSquared() without a square root;
     * the product is taken in int pixels before widening.
     */
    private static final float touchSlopSquared = ViewConfiguration.getTouchSlop() * ViewConfiguration.getTouchSlop();
    private boolean touching;
    private MotionTracker touchTracker = new MotionTracker();
    private boolean tapPossible = true;
    private VelocityTracker velocityTracker;
    private float velocityX;
    private float velocityY;

    public boolean isTouching() { return touching; }

    public void onTouchDown() { }

    private MultiTouchTracker touchState = new MultiTouchTracker();
    private int dirX = 1;
    private int dirY = 1;
    private int pivotX = -1;
    private int pivotY = -1;

    private boolean scheduled;
    private int frameDelay;
    private long lastActivityTime;

    /**
     * Returns the new state. The time is stamped only on the false-to-true transition, so the
     * two-second timeout in tick() counts from when settling began, not from the latest movement.
     */
    private boolean setSettling(boolean value)
    {
        if (settling == value)
            return value;

        settling = value;
        lastActivityTime = (value) ? SystemClock.uptimeMillis() : 0;
        return settling;
    }

    // Selects scrollChained over scrollChainedReverse when the vertical axis is at its edges
    private boolean snapBack = true;

    private boolean settling;
    public void setSnapBack(boolean value) { snapBack = value; }

    protected boolean shouldFling() { return true; }

    private void fling()
    {
        if (velocityTracker == null)
            return;

        // Units of 1000 give pixels per second.
        velocityTracker.computeCurrentVelocity(1000);
        velocityX = velocityTracker.getXVelocity();
        velocityY = velocityTracker.getYVelocity();

        // Negated because content moves opposite to the finger; dirX and dirY flip an axis.
        float flingVelocityX = -velocityX * dirX;
        float flingVelocityY = -velocityY * dirY;

        // The tracker is released here; the next touch event obtains a fresh one.
        velocityTracker.recycle();
        velocityTracker = null;

        if (shouldFling())
            ((secondAxisActive) ? verticalAxis : horizontalAxis).startFling(flingVelocityX, flingVelocityY, pivotX, pivotY);

        updateState();
    }

    private void updateState()
    {
        // Previous state, so onSettled() fires once, on the settling-to-idle transition, and not
        // while a finger is down.
        boolean active = settling;

        setSettling(!horizontalAxis.physics.isFinished() || !verticalAxis.physics.isFinished());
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
        // Zero motion does no work and schedules no frame.
        if ((deltaX == 0) && (deltaY == 0)) return;

        if (verticalAxis.physics.isFinished())
        {
            if (verticalAxis.isAtEdges())
            {
                if (snapBack)
                { verticalAxis.scrollChained(deltaX, deltaY, horizontalAxis); }
                else
                { verticalAxis.scrollChainedReverse(deltaX, deltaY, horizontalAxis); }
            }
            else
            {
                verticalAxis.settle();
                horizontalAxis.scrollBy(deltaX, deltaY);
            }
        }
        else
        {
            horizontalAxis.scrollBy(deltaX, deltaY);
        }

        scheduleUpdate();
    }

    private void scaleBy(float delta)
    {
        // Factors of zero or below are not scale requests and are ignored.
        if (delta <= 0) return;

        // Pivot in content coordinates. Scrolling by x*delta - x keeps that point under the pivot
        // after scaling: x = 100 with delta = 1.5 gives a scroll of 50.
        float x = horizontalAxis.getHorizontal().getValue() + touchState.pivotX;
        float y = horizontalAxis.getVertical().getValue() + touchState.pivotY;

        if (horizontalAxis.scrollBy(x * delta - x, delta * y - y))
        { scheduleUpdate(); }
    }

    public void applyBounds()
    {
        // |= rather than || so both axes are always settled.
        boolean result = horizontalAxis.settle();
        result |= verticalAxis.settle();

        if (result)
        { updateState(); }
    }

    /** Returns the factor to scale by around the pivot, or a value <= 0 to pan instead */
    abstract protected float computeScale(float dx, float focalX, float focalY);
    abstract protected void  onTap(float focalX, float focalY);
    abstract protected void  onFrame();
    abstract protected void  onSettled();

    public boolean onTouchEvent2(MotionEvent event)
    {
        // Every event, including the first down, is fed to the tracker before dispatch.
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

                horizontalAxis.refreshPosition();

                touchTracker.reset(touchState.focalX, touchState.focalY);
                onTouchDown();

                break;
            }

            case MultiTouchTracker.STATE_MOVE:
            {
                if (!touching)
                    return false;

                if (touchState.scale > 0)
                {
                    // A positive factor consumes the move as a zoom and skips tap tracking and
                    // panning for this event.
                    float scaleDiff = computeScale(touchState.scale, touchState.pivotX, touchState.pivotY);
                    if (scaleDiff > 0)
                    {
                        scaleBy(scaleDiff);
                        return true;
                    }
                }

                touchTracker.track(touchState.focalX, touchState.focalY);

                // Runs once per gesture. The first time the largest displacement exceeds the slop,
                // the tap is ruled out and onDragStart() reports that displacement.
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
                event.getPointerCount();

                // A tap needs touchState.changed false and movement within the slop. Clearing the
                // samples makes the following fling compute zero velocity.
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
                // Ends the gesture without a fling; touching is cleared so a later move or up
                // returns false.
                if (!touching)
                    return false;

                VelocityTracker tracker = velocityTracker;
                if (tracker != null)
                    tracker.recycle();

                velocityTracker = null;
                touching = false;

                break;
        }

        // Unrecognised codes are also reported as handled.
        return true;
    }

    protected void onDragStart(float maxDeltaX, float maxDeltaY) { }

    // Initialization
    public ZoomScrollController(View host)
    {
        hostView = host;

        Context context = host.getContext();
        horizontalAxis = new ScrollController(context, new AxisValue(0), new AxisValue(0));
        verticalAxis = new ScrollController(context, new AxisValue(0), new AxisValue(0));
    }

    public BoundedValue getHorizontalRange() { return horizontalAxis.getHorizontal(); }
    /**
     * Both ranges come from horizontalAxis.
     */
    public BoundedValue getVerticalRange()   { return horizontalAxis.getVertical(); }

    public boolean isHorizontalInBounds()  { return horizontalAxis.isAtEdges(); }
    // Returns true while touched or while either axis is still moving
    public boolean isMoving() { return touching || !horizontalAxis.physics.isFinished() || !verticalAxis.physics.isFinished(); }
    public boolean isMultiTouch() { return touchState.getPointerCount() > 1; }

    private Runnable frameRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Cleared before onFrame() so onFrame() can schedule the next frame.
            ZoomScrollController.this.scheduled = false;
            ZoomScrollController.this.onFrame();
        }
    };

    public void setPosition(float x, float y)
    {
        horizontalAxis.refreshPosition();

        if (horizontalAxis.scrollTo(x, y))
        { scheduleUpdate(); }
    }

    public void zoomBy(float x, float y, float scale)
    {
        if (horizontalAxis.snapTo(x, y, scale))
        { scheduleUpdate(); }
    }

    public void zoomAt(float x, float y, float scale)
    {
        if (horizontalAxis.flingTo(x, y, scale))
        { updateState(); }
    }

    public void scheduleUpdate()
    {
        // Coalesces requests into one pending post. If postDelayed() fails, scheduled stays false
        // and the next call retries.
        if (scheduled) return;

        scheduled = hostView.postDelayed(frameRunnable, frameDelay);
    }

    public void tick()
    {
        boolean active = settling;

        // With |, both axes commit on every frame, so either can animate while the other does.
        setSettling(horizontalAxis.commitScrollState() | verticalAxis.commitScrollState());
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
    { horizontalAxis.refreshPosition(); }

    private View hostView;
    private ScrollController horizontalAxis;

    private ScrollController verticalAxis;

    public void setHorizontalBounds(BoundedValue minH, BoundedValue maxH)
    { horizontalAxis.setAxes(minH, maxH); }

    /**
     * setAxes takes a horizontal and a vertical value; each setter replaces one and keeps the
     * other as currently set.
     */
    public void setHorizontalMin(BoundedValue value)
    { horizontalAxis.setAxes(value, horizontalAxis.getVertical()); }

    public void setHorizontalMax(BoundedValue value)
    { horizontalAxis.setAxes(horizontalAxis.getHorizontal(), value); }

    public void setVerticalMin(BoundedValue value)
    { verticalAxis.setAxes(value, verticalAxis.getVertical()); }

    public void setVerticalMax(BoundedValue value)
    { verticalAxis.setAxes(verticalAxis.getHorizontal(), value); }
}
