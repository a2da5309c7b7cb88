/*
 * Animates a two-dimensional scroll position over time with one ScrollAxis per axis, polled by the
 * caller: start a motion, then call computeScrollOffset each frame and read getCurrX and getCurrY
 * until it returns false. In mode 0 both axes move together by an eased fraction of the x axis's
 * elapsed time. fling, flingAndSpring and springBack switch to mode 1, where each axis runs its
 * own phases: constant deceleration, a sine-shaped swing past an edge, and a sine return to the
 * edge. The deceleration magnitude is one static value shared by all instances and overwritten by
 * each constructor from its Context's display density.
 */
package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class TwoAxisScroller
{
    /**
     * May be null; it is consulted only on mode-0 frames.
     */
    private final Interpolator interpolator;
    private ScrollAxis xAxis;
    private ScrollAxis yAxis;
    /**
     * Starts at 0; fling, flingAndSpring and springBack set it to 1, which selects per-axis
     * physics in computeScrollOffset.
     */
    private int mode;
    /**
     * Stays 1.0 until the static block below runs, which must come after these initializers: it
     * calls viscousFluid while this is still 1.0, then stores the reciprocal so that
     * viscousFluid(1) returns 1.
     */
    private static float viscousFluidNormalize = 1.0F;
    private static float viscousFluidScale = 8.0F;

    public TwoAxisScroller(Context context)
    {
        this(context, null);
    }

    // Default easing curve, used when no interpolator was given
    static float viscousFluid(float progress)
    {
        // Progress is stretched eightfold; below 1 the curve is f - (1 - e^-f), which at f = 1
        // equals e^-1 (0.36787945), exactly where the second branch starts, so the pieces meet.
        float f = progress * viscousFluidScale;
        if (f < 1.0F) { progress = f - (1.0F - (float)Math.exp(-f)); }
        else
        {
            // From there it rises by up to 1 - e^-1 as e^(1-f) decays. Example: progress 0.5 gives
            // f 4 and 0.3679 + 0.6321 × 0.9502 ≈ 0.9685, about 0.9691 after normalizing.
            progress = 0.36787945F;
            progress += 0.63212055F * (1.0F - (float) Math.exp(1.0F - f));
        }
        return progress * viscousFluidNormalize;
    }

    static
    {
        // viscousFluid(1) is about 0.99942 (f = 8), so the normalizer becomes about 1.00058.
        viscousFluidNormalize = 1.0F / viscousFluid(1.0F);
    }

    /**
     * Snaps both axes to their final values and marks them finished without waiting for the
     * remaining time.
     */
    public void finish() {
        xAxis.finish();
        yAxis.finish();
    }

    /**
     * Returns false only when both axes were finished on entry; the call that ends the motion
     * still returns true, so the caller draws one more frame at the final position.
     */
    public boolean computeScrollOffset() {
        if (isFinished()) { return false; }

        long elapsed;
        float progress;
        switch (mode) {
            case 0:
                // Mode 0 times both axes with the x axis's start time and duration; the y axis's
                // own timing is not read.
                elapsed = AnimationUtils.currentAnimationTimeMillis() - xAxis.startTime;
                if (elapsed < xAxis.duration)
                {
                    progress = (float) elapsed / xAxis.duration;
                    float eased;
                    if (interpolator == null)
                    {
                        eased = viscousFluid(progress);
                    }
                    else
                    {
                        eased = interpolator.getInterpolation(progress);
                    }
                    xAxis.interpolate(eased);
                    yAxis.interpolate(eased);
                }
                else
                {
                    // At or past the duration both axes jump to finalValue, so the last frame
                    // lands exactly on it.
                    finish();
                }
                break;
            case 1:
                // update runs first; only when its phase time is over does updateScroll try the
                // next phase, and only when that also declines does the axis finish.
                if (!xAxis.finished
                    && !xAxis.update()
                    && !xAxis.updateScroll())
                {
                    xAxis.finish();
                }
                if (!yAxis.finished
                    && !yAxis.update()
                    && !yAxis.updateScroll())
                {
                    yAxis.finish();
                }
                break;
        }
        return true;
    }

    /**
     * Each axis decelerates from its start and velocity; one whose stop point lies outside [min,
     * max] stops at that edge, swings past it by at most its overscroll distance and springs back.
     */
    public void fling(float startX, float startY, float velocityX, float velocityY, float minX, float maxX, float minY, float maxY, float overscrollX, float overscrollY)
    {
        mode = 1;
        xAxis.startFling(startX, velocityX, minX, maxX, overscrollX);
        yAxis.startFling(startY, velocityY, minY, maxY, overscrollY);
    }

    /**
     * Like fling, but each axis aims at its final value clamped into [min, max]; arriving there
     * while still moving is handled like hitting an edge, so the axis overshoots the target and
     * returns to it.
     */
    public void flingAndSpring(float startX, float startY, float velocityX, float velocityY, float finalX, float finalY, float minX, float maxX, float minY, float maxY, float overscrollX, float overscrollY)
    {
        mode = 1;
        xAxis.startFlingClamped(startX, velocityX, finalX, minX, maxX, overscrollX);
        yAxis.startFlingClamped(startY, velocityY, finalY, minY, maxY, overscrollY);
    }

    /**
     * Only sets the flags; unlike finish it leaves the current values where they are.
     */
    public final void setFinished(boolean finished)
    {
        xAxis.finished = (yAxis.finished = finished);
    }

    public final float getCurrX() { return xAxis.currValue; }

    public final float getCurrY()
    {
        return yAxis.currValue;
    }

    /**
     * During the deceleration phase this is the stop point or clamped edge; during the swing past
     * an edge it is the edge plus the overscroll distance.
     */
    public final float getFinalX() { return xAxis.finalValue; }

    public final float getFinalY()
    {
        return yAxis.finalValue;
    }


    public final boolean isFinished() { return (xAxis.finished)
            && (yAxis.finished); }

    /**
     * Both axis calls run before the results are combined; written as one || expression, y would
     * be skipped whenever x starts springing. Returns true if either axis lies outside its range.
     */
    public boolean springBack(float startX, float startY, float minX, float maxX, float minY, float maxY)
    {
        mode = 1;
        boolean a = xAxis.springBack(startX, minX, maxX);
        boolean b = yAxis.springBack(startY, minY, maxY);
        return a || b;
    }

    public TwoAxisScroller(Context context, Interpolator interpolator)
    {
        this(context, interpolator, 0.16F, 0.16F);
    }

    public TwoAxisScroller(Context context, Interpolator interpolator, float frictionX, float frictionY) {
        this.interpolator = interpolator;
        xAxis = new ScrollAxis();
        yAxis = new ScrollAxis();
        // Overwrites the deceleration shared by every instance, so the most recently constructed
        // scroller's display density applies to all.
        ScrollAxis.initFromContext(context);
        xAxis.setFriction(frictionX);
        yAxis.setFriction(frictionY);
    }

    /**
     * Motion along one axis: state 0 decelerates uniformly from startValue, state 1 swings past an
     * edge along a sine capped at overscrollDistance, state 2 follows a sine that ends at
     * finalValue. update computes currValue for the current state and updateScroll moves on to the
     * next state once duration has passed.
     */
    static class ScrollAxis
    {
        /**
         * Milliseconds after startTime that the current phase lasts.
         */
        int duration;
        float currValue;
        float velocity;
        float deceleration;
        float startValue;
        private float overscrollDistance;
        float finalValue;
        /**
         * Advanced by duration at each phase change, and set back so a sine phase can begin
         * partway through its cycle.
         */
        long startTime;
        private int state = 0;
        private float friction = 0.16F;
        boolean finished = true;
        /**
         * 160 × density converts to pixels per inch for this display; set by initFromContext and
         * shared by every axis of every scroller.
         */
        private static float physicalCoeff;

        /**
         * Returns the time in ms until a body at start with the given velocity and acceleration
         * first reaches end, or 0 if it stops first. Example: 0 → 100 at v 1000, a -2000 gives
         * disc 600000, root 774.6, so 112 ms.
         */
        static int getDurationToReach(float start,
                                      float end,
                                      float velocity,
                                      float acceleration)
        {
            int duration = 0;
            float disc = velocity * velocity - 2.0F * acceleration * (start - end);
            if (disc >= 0.0F)
            {
                float root = (float) Math.sqrt(disc);
                // Flipping the root's sign when decelerating picks the earlier crossing, not the
                // later one after the body would have reversed.
                root = (acceleration < 0.0F ? -root : root);
                duration = (int)((-velocity - root) * 1000.0F / acceleration);
            }
            return duration;
        }

        static float getDeceleration(float velocity)
        {
            // A zero velocity gets +physicalCoeff; startFling then computes a zero duration and a
            // stop point equal to the start.
            return (velocity > 0.0F ? -physicalCoeff : physicalCoeff);
        }

        // Switches to the overscroll (sine) phase or directly to the spring back
        private void onEdgeReached()
        {
            float edge = 0.0F;

            // Peak of a sine with angular speed 15.707964 rad/s (a 400 ms period) that leaves the
            // edge at this velocity, since A·sin(ωt) starts moving at A·ω.
            float amplitude = velocity / 15.707964F;

            // A swing that stays inside the overscroll distance runs the full half period, 200 ms,
            // out and back to the edge; a larger one is stopped where it reaches the overscroll
            // limit.
            if (Math.abs(amplitude) < overscrollDistance)
            {
                state = 2;
                finalValue = startValue;
                duration = 200;
            }
            else
            {
                state = 1;
                if (velocity > 0.0F)
                {
                    edge = overscrollDistance;
                }
                else
                {
                    edge = -overscrollDistance;
                }

                finalValue = (startValue + edge);
                // Time at which A·sin(ωt) first reaches the limit. Example: velocity 2000 gives A
                // ≈ 127.3; with overscroll 50, asin(0.393) ≈ 0.404 rad, / 15.708 ≈ 0.0257 s, so 25
                // ms.
                duration = (int)(1000.0D * Math.asin(edge / amplitude) / 15.707963943481445D);
            }
        }

        private void startSpringback(float from,
                                     float to,
                                     boolean positive)
        {
            finished = false;
            state = 2;
            startValue = (finalValue = to);
            duration = 200;
            // Back-dates the start by 100 ms, a quarter period (≈ π/2 rad), so the sine begins at
            // its peak. Motion starts at from and reaches to after the remaining 100 ms. This
            // relies on the caller having already set startTime.
            startTime -= 100L;

            // Example: from 130 to 100 with positive true gives velocity 471.2 (30 × 15.708);
            // update then yields 130 at 100 ms after the back-dated start and 100 at 200 ms.
            double distance = Math.abs(to - from) * 15.707964F;
            velocity = (float)(distance * (positive ? 1.0D : -1.0D));
        }

        /**
         * Called once update reports the phase time is over; returns true after starting the next
         * phase and computing its first value, false when the axis has nothing left to do.
         */
        boolean updateScroll()
        {
            float edge;
            switch (state) {
                case 0:
                    // A duration shorter than the natural stop time means the fling was cut short
                    // at an edge or target. Example: velocity 1000, deceleration -2000 stops after
                    // 500 ms, but an edge reached at 112 ms leaves about 776 per second to drive
                    // the swing.
                    if (duration < (int)(-1000.0F * velocity / deceleration)) {
                        startValue = finalValue;
                        velocity += deceleration * (float)duration / 1000.0F;
                        // Moves the clock to the moment of impact, so the next phase's time starts
                        // at zero there.
                        startTime += duration;
                        onEdgeReached();
                    }
                    else
                    {
                        return false;
                    }
                    break;
                case 1:
                    // The swing has reached the overscroll limit; the return runs from there
                    // (finalValue) to the edge, overscrollDistance back toward the range.
                    startTime += duration;
                    edge = finalValue;
                    startSpringback(
                            edge,
                            edge - (velocity > 0.0F ? overscrollDistance : -overscrollDistance),
                            (velocity > 0.0F));
                    break;
                case 2:
                    velocity *= friction;
                    if (Math.abs(velocity) < Float.MAX_VALUE)
                        return false;
                    startTime += duration;
                    break;
            }
            // Computes the new phase's first value at once.
            update();
            return true;
        }

        void finish()
        {
            currValue = finalValue;
            finished = true;
        }

        static void initFromContext(Context context)
        {
            // Deceleration magnitude: a fixed factor times 160 × density times the platform scroll
            // friction.
            physicalCoeff = 386.0878F * (160.0F * context.getResources().getDisplayMetrics().density);
            physicalCoeff *= ViewConfiguration.getScrollFriction();
        }

        void startFling(float startX, float velocityX, float minX, float maxX, float overscrollX)
        {
            state = 0;
            overscrollDistance = overscrollX;
            finished = false;
            startValue = startX;
            startTime = (AnimationUtils.currentAnimationTimeMillis());
            velocity = velocityX;
            deceleration = getDeceleration(velocityX);
            duration = (int) (-1000.0F * velocityX / deceleration);
            // Stopping point under uniform deceleration, start - v²/(2a). Example: start 0,
            // velocity 1000, deceleration -2000 gives 250 after 500 ms; with maxX 100 the target
            // becomes 100 and the duration 112 ms.
            finalValue = (startX - velocityX * velocityX / (2.0F * deceleration));

            if (finalValue < minX)
            {
                finalValue = minX;
                duration = getDurationToReach(startValue, minX, velocity, deceleration);
            }

            if (finalValue > maxX)
            {
                finalValue = maxX;
                duration = getDurationToReach(startValue, maxX, velocity, deceleration);
            }

            // Starting past maxX: at or beyond the overscroll limit, or already moving back, the
            // fling is dropped and the axis springs back to maxX, from the limit in the first
            // case.
            if (startX > maxX) {
                double angle;
                float limit = maxX + overscrollDistance;
                if (startX >= limit)
                {
                    springBack(limit, minX, maxX);
                }
                else if (velocityX <= 0.0F)
                {
                    springBack(startX, minX, maxX);
                }
                else
                {
                    long currentTime = AnimationUtils.currentAnimationTimeMillis();
                    // Treats the start as a point on the swing sine: tan(ωt) = ω·(start - edge)/v
                    // gives, in seconds, how long ago the swing left the edge, and v / cos(ωt) the
                    // velocity it had there. Example: start 110, maxX 100, velocity 500 give
                    // atan(0.314) ≈ 0.305 rad, about 19 ms, edge velocity ≈ 524.
                    angle = Math.atan(15.707964F * (startX - maxX) / velocityX) / 15.707963943481445D;
                    startTime = (long)(currentTime - 1000.0D * angle);
                    startValue = maxX;
                    velocity = ((float)(velocityX / Math.cos(angle * 15.707963943481445D)));
                    onEdgeReached();
                }
            }
            else if (startX < minX) {
                // Mirror of the maxX case for a start below minX.
                float limit = minX - overscrollDistance;
                if (startX <= limit)
                {
                    springBack(limit, minX, maxX);
                }
                else if (velocityX >= 0.0F)
                {
                    springBack(startX, minX, maxX);
                }
                else
                {
                    long currentTime = AnimationUtils.currentAnimationTimeMillis();
                    double angle = Math.atan((startX - minX) * 15.707964F / velocityX) / 15.707963943481445D;
                    startTime = (long)(currentTime - 1000.0D * angle);
                    startValue = minX;
                    velocity = ((int)(velocityX / Math.cos(angle * 15.707963943481445D)));
                    onEdgeReached();
                }
            }
        }

        void startFlingClamped(float startX, float velocityX, float finalX, float minX, float maxX, float overscrollX)
        {
            state = 0;
            overscrollDistance = overscrollX;
            finished = false;
            startValue = startX;
            startTime = (AnimationUtils.currentAnimationTimeMillis());
            velocity = velocityX;
            deceleration = getDeceleration(velocityX);
            duration = (int) (-1000.0F * velocityX / deceleration);
            finalValue = finalX;

            if (finalX < minX)
            {
                finalValue = minX;
            }
            else if (finalX > maxX)
            {
                finalValue = maxX;
            }

            // Time to reach the clamped target; 0 when the deceleration would stop the axis short
            // of it.
            duration = getDurationToReach(startValue, finalValue, velocity, deceleration);

            // Out-of-range starts are handled as in startFling.
            if (startX > maxX) {
                long currentTime;
                double angle;
                float limit = maxX + overscrollDistance;
                if (startX >= limit)
                {
                    springBack(limit, minX, maxX);
                }
                else if (velocityX <= 0.0F)
                {
                    springBack(startX, minX, maxX);
                }
                else
                {
                    currentTime = AnimationUtils.currentAnimationTimeMillis();
                    angle = Math.atan(15.707964F * (startX - maxX) / velocityX) / 15.707963943481445D;
                    startTime = (long)(currentTime - 1000.0D * angle);
                    startValue = maxX;
                    velocity = ((float)(velocityX / Math.cos(angle * 15.707963943481445D)));
                    onEdgeReached();
                }
            }
            else if (startX < minX) {
                long currentTime;
                double angle;
                float limit = minX - overscrollDistance;
                if (startX <= limit)
                {
                    springBack(limit, minX, maxX);
                }
                else if (velocityX >= 0.0F)
                {
                    springBack(startX, minX, maxX);
                }
                else
                {
                    currentTime = AnimationUtils.currentAnimationTimeMillis();
                    angle = Math.atan((startX - minX) * 15.707964F / velocityX) / 15.707963943481445D;
                    startTime = (long)(currentTime - 1000.0D * angle);
                    startValue = minX;
                    velocity = ((int)(velocityX / Math.cos(angle * 15.707963943481445D)));
                    onEdgeReached();
                }
            }
        }

        void setFriction(float friction)
        {
            this.friction = friction;
        }

        /**
         * Returns true when value lies outside [min, max] and a 100 ms return to the nearer bound
         * has begun; an in-range value is finished where it stands.
         */
        boolean springBack(float value, float min, float max)
        {
            // Stays true unless startSpringback clears it; the flag decides the return value.
            finished = true;

            startValue = value;
            velocity = 0.0F;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            duration = 0;

            if (value < min) {
                startSpringback(value, min, false);
            } else if (value > max) {
                startSpringback(value, max, true);
            } else {
                finalValue = value;
                finish();
            }

            return (!finished);
        }

        boolean update()
        {
            // Once more than duration ms have passed it returns false without touching currValue,
            // leaving the next step to updateScroll.
            long elapsed = AnimationUtils.currentAnimationTimeMillis() - startTime;
            if (elapsed > duration) {
                return false;
            }
            float t = (float)elapsed / 1000.0F;
            double offset;

            if (state == 0)
            {
                // Example: velocity 1000, deceleration -2000, 100 ms in: 100 - 10 = 90 past the
                // start.
                offset = velocity * t + deceleration * t * t / 2.0F;
            }
            else
            {
                // States 1 and 2 share one sine of 15.707964 rad/s whose peak is velocity /
                // 15.707964.
                double angle = t * 15.707964F;
                double amplitude = velocity / 15.707964F;
                offset = amplitude * Math.sin(angle);
            }
            currValue = (float)(startValue + offset);
            return true;
        }

        void interpolate(float progress)
        {
            // Mode 0 passes the same eased fraction to both axes. Example: start 0, final 200,
            // fraction 0.5 gives 100.
            currValue = (startValue + progress * (finalValue - startValue));
        }
    }
}
