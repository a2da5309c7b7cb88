/*
 * Turns touch events on the host view into scrolling of one ScrollController, whose two AxisValue
 * bounds this class also owns, and then animates the result through one FlingScroller per axis.
 * onTouchEvent feeds each event to a VelocityTracker and a MultiTouchTracker. Moves scroll the
 * controller by the focal delta, and release starts a fling from the measured velocity. advance()
 * copies the controller's current axis values into both scrollers with the animation clock, and
 * updateState decides whether to post another frame or report onSettled. Frames are posted to the
 * host view one at a time through scheduleUpdate and frameRunnable, which calls the subclass's
 * onFrame.
 */
package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

public abstract class FlingScrollController
{
    private DisplacementTracker displacement = new DisplacementTracker();
    private boolean touching;
    private MultiTouchTracker touchState = new MultiTouchTracker();

    // Anchor value for touch pivoting
    private float startX;
    private float startY;
    /**
     * Squared so it can be compared directly with DisplacementTracker.getDistanceSquared() without
     * a square root; a slop of 8 gives 64.
     */
    private static final float touchSlopSquared = ViewConfiguration.getTouchSlop() * ViewConfiguration.getTouchSlop();

    // Motion properties
    private VelocityTracker velocityTracker;
    private float velocityX;
    private float velocityY;
    /**
     * Sign multipliers for touch deltas and fling velocities: with -1, a finger moving 10 px right
     * gives moveBy(10, ...) and the fling velocity keeps the tracker's sign.
     */
    private int dirX = -1;
    private int dirY = -1;
    /**
     * Passed to startFling() as they are; -1 until setSnapGrid() is called.
     */
    private int gridX = -1;
    private int gridY = -1;

    private int frameDelay;
    private ScrollController motion;
    private boolean scheduled;
    protected AxisValue horizontalBound;
    protected AxisValue verticalBound;

    protected FlingScroller horizontalScroller;
    protected FlingScroller verticalScroller;

    private boolean animating;

    protected abstract boolean isDragAllowed(int sx, int sy);
    public abstract void onTouchEnd();
    protected abstract void onFrame();
    protected abstract void onSettled();

    /**
     * Either scroller moving counts as animating. Without animation, an unfinished controller also
     * counts; with animation, a true commitScrollState() forces it. onSettled fires only on the
     * step from animating to idle while no finger is down, so it runs once per settle.
     */
    private void updateState(boolean animation)
    {
        boolean prev = animating;

        animating = horizontalScroller.isMoving() || verticalScroller.isMoving();
        if (!animation)
        {
            animating |= !motion.isFinished();
        }
        else
        if (motion.commitScrollState())
        { animating = true; }

        if (animating)
        { scheduleUpdate(); }
        else if (!touching && prev)
        { onSettled(); }
    }

    private void moveBy(float deltaX, float deltaY)
    {
        // A zero move is skipped entirely, so it neither scrolls nor advances the scrollers.
        if (deltaX == 0 && deltaY == 0)
        return;
        motion.scrollBy(deltaX, deltaY);

        advance();
    }

    private void fling()
    {
        // After a cancel the tracker is already recycled and null, so release then starts no
        // fling.
        if (velocityTracker == null)
            return;

        // Units of 1000 give velocities in pixels per second.
        velocityTracker.computeCurrentVelocity(1000);
        velocityX = velocityTracker.getXVelocity();
        velocityY = velocityTracker.getYVelocity();

        float flingVelocityX = -velocityX * dirX;
        float flingVelocityY = -velocityY * dirY;

        // Recycled and nulled here so the next onTouchEvent obtains a fresh tracker for the next
        // gesture.
        velocityTracker.recycle();
        velocityTracker = null;

        motion.startFling(flingVelocityX, flingVelocityY, gridX, gridY);
        advance();
        updateState(false);
    }

    /**
     * Enforces scheduling to update state
     */
    public void requestUpdate()
    {
        updateState(true);
    }

    public void setSnapGrid(int gridX, int gridY)
    {
        this.gridX = gridX;
        this.gridY = gridY;
    }

    protected void advance()
    {
        long time = AnimationUtils.currentAnimationTimeMillis();
        float x = motion.getHorizontal().getValue();
        float y = motion.getVertical().getValue();

        horizontalScroller.follow(x, time);
        verticalScroller.follow(y, time);

        // Only a moving scroller asks for another frame; a settled one leaves scheduling to
        // updateState.
        if (horizontalScroller.isMoving() || verticalScroller.isMoving())
        scheduleUpdate();
    }

    /**
     * Stops the current motion
     */
    public void stop()
    {
        motion.refreshPosition();
    }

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
                motion.refreshPosition();
                displacement.reset(touchState.focalX, touchState.focalY);

                horizontalScroller.setRunning(true);
                verticalScroller.setRunning(true);
                // Snapping is turned off only around the advance() call made on touch down and is
                // turned back on right after it.
                horizontalScroller.setSnapToTarget(false);
                verticalScroller.setSnapToTarget(false);

                // Offset from the anchor set by configure(); the int cast truncates toward
                // zero, so 12.9 becomes 12.
                float x = touchState.focalX - startX;
                float y = touchState.focalY - startY;

                boolean over = isDragAllowed((int) x, (int) y);
                horizontalBound.overscroll.set(x, over);
                verticalBound.overscroll.set(y, over);

                advance();

                horizontalScroller.setSnapToTarget(true);
                verticalScroller.setSnapToTarget(true);

                onTouchEnd();

                break;
            }

            case MultiTouchTracker.STATE_MOVE:
            {
                if (!touching)
                    return false;

                displacement.track(touchState.focalX, touchState.focalY);
                // The finger delta is negated and multiplied by the direction, then passed to
                // moveBy, which skips zero deltas.
                moveBy(-touchState.deltaX * dirX, -touchState.deltaY * dirY);

                scheduleUpdate();

                break;
            }

            case MultiTouchTracker.STATE_UP:
            {
                if (!touching)
                    return false;

                touching = false;

                // A gesture that never left the slop circle has its samples cleared, so fling()
                // computes zero velocity.
                if (displacement.getDistanceSquared() <= touchSlopSquared)
                { velocityTracker.clear(); }

                fling();

                break;
            }

            case MultiTouchTracker.STATE_FIRST_UP: // first finger lifted, others still down
                // Clearing the samples means the velocity used on final release comes only from
                // movement after the pointer change.
                velocityTracker.clear();

                break;

            case MultiTouchTracker.STATE_CANCEL:
                if (!touching)
                    return false;

                // Cancel discards the tracker without flinging; touching is cleared so later move
                // or up events return false.
                if (velocityTracker != null)
                    velocityTracker.recycle();

                velocityTracker = null;
                touching = false;

                break;
        }

        return true;
    }

    /**
     * Configures the scroller properties
     */
    protected void configure(float maxX, float maxY, float viewX, float viewY, float touchX, float touchY)
    {
        startX = touchX;
        startY = touchY;

        horizontalBound.setContentLength(maxX);
        verticalBound.setContentLength(maxY);

        horizontalBound.setViewLength(viewX);
        verticalBound.setViewLength(viewY);

        // Friction gets the constant 300 along with the view length of its own axis.
        horizontalScroller.setFriction(300, viewX);
        verticalScroller.setFriction(300, viewY);
    }

    public void flingTo(float x, float y, float threshold)
    {
        // updateState runs only when the controller reports that a fling to the target started.
        if (motion.flingTo(x, y, threshold))
        { updateState(false); }
    }

    /**
     * Initializes the scroller state
     * @param host view generating events
     */
    public FlingScrollController(View host)
    {
        hostView = host;

        Context context = host.getContext();
        horizontalBound = new AxisValue(0);
        verticalBound = new AxisValue(0);
        // The controller works on the same AxisValue objects that configure() and the down handler
        // update.
        motion = new ScrollController(context, horizontalBound, verticalBound);
        horizontalScroller = new FlingScroller();
        verticalScroller = new FlingScroller();
        horizontalScroller.setSnapToTarget(true);
        verticalScroller.setSnapToTarget(true);
    }

    public void scheduleUpdate()
    {
        if (scheduled)
            return;
        // postDelayed returns false when the post fails; scheduled then stays false so the next
        // call tries again.
        scheduled = hostView.postDelayed(frameRunnable, frameDelay);
    }

    public boolean isActive()
    {
        return touching || !motion.isFinished();
    }

    private View hostView;

    private Runnable frameRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Cleared before onFrame so that onFrame can schedule the following frame.
            scheduled = false;
            onFrame();
        }
    };

    /**
     * Keeps the largest distance reached on each axis, not the net offset: moving 10 px right and
     * back leaves maxDeltaX at 10 and the squared distance at 100, so the gesture still counts as
     * a drag.
     */
    private class DisplacementTracker
    {
        private float maxDeltaX;
        private float maxDeltaY;
        private float startX;
        private float startY;

        public void track(float x, float y)
        {
            maxDeltaX = Math.max(maxDeltaX, Math.abs(startX - x));
            maxDeltaY = Math.max(maxDeltaY, Math.abs(startY - y));
        }

        public float getDistanceSquared()
        {
            return maxDeltaX * maxDeltaX + maxDeltaY * maxDeltaY;
        }

        public void reset(float x, float y)
        {
            startX = x;
            startY = y;
            maxDeltaX = 0;
            maxDeltaY = 0;
        }
    }
}
