package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Moves two axes together. In mode 1 each axis runs its own phases (fling, overscroll, spring
 * back) and can finish on its own; the scroller is finished only when both axes are.
 */
public class TwoAxisScroller
{
    private final Interpolator interpolator;
    private ScrollAxis xAxis;
    private ScrollAxis yAxis;
    private int mode;
    /**
     * These two fields must stay above the static block. Static initializers run in textual order,
     * so an initializer placed later would reset the computed factor to 1.
     */
    private static float viscousFluidNormalize = 1.0F;
    private static float viscousFluidScale = 8.0F;

    public TwoAxisScroller(Context paramContext)
    {
        this(paramContext, null);
    }

    // Default easing curve, used when no interpolator was given
    static float viscousFluid(float paramFloat)
    {
        // Progress 0..1 is stretched by 8. Below progress 0.125 (f < 1) the curve speeds up; above
        // it, it decays exponentially toward the end.
        float f = paramFloat * viscousFluidScale;
        if (f < 1.0F) { paramFloat = f - (1.0F - (float)Math.exp(-f)); }
        else
        {
            // This start value equals the first branch at f = 1, 1 - (1 - e^-1), so the two
            // branches meet without a jump.
            paramFloat = 0.36787945F;
            paramFloat += 0.63212055F * (1.0F - (float) Math.exp(1.0F - f));
        }
        return paramFloat * viscousFluidNormalize;
    }

    static
    {
        // viscousFluidNormalize is still 1 here, so viscousFluid(1) returns its raw value. After
        // this, viscousFluid(1) returns 1 up to float rounding.
        viscousFluidNormalize = 1.0F / viscousFluid(1.0F);
    }

    public void finish() {
        xAxis.finish();
        yAxis.finish();
    }

    public boolean computeScrollOffset() {
        // Returns true even on the call that finishes the axes, so the caller gets one more frame
        // at the final position.
        if (isFinished()) { return false; }

        long l;
        float f1;
        switch (mode) {
            case 0:
                // Mode 0 times both axes by the x axis' start time and duration, and feeds the
                // same progress to both.
                l = AnimationUtils.currentAnimationTimeMillis() - xAxis.startTime;
                if (l < xAxis.duration)
                {
                    f1 = (float) l / xAxis.duration;
                    float f2;
                    if (interpolator == null)
                    {
                        f2 = viscousFluid(f1);
                    }
                    else
                    {
                        f2 = interpolator.getInterpolation(f1);
                    }
                    xAxis.interpolate(f2);
                    yAxis.interpolate(f2);
                }
                else
                {
                    finish();
                }
                break;
            case 1:
                // update() fails once the current phase's duration has passed. updateScroll() then
                // tries to start the next phase; only if there is none does the axis snap to its
                // final value.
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

    public void fling(float startX, float startY, float velocityX, float velocityY, float minX, float maxX, float minY, float maxY, float overscrollX, float overscrollY)
    {
        mode = 1;
        xAxis.startFling(startX, velocityX, minX, maxX, overscrollX);
        yAxis.startFling(startY, velocityY, minY, maxY, overscrollY);
    }

    public void flingAndSpring(float startX, float startY, float velocityX, float velocityY, float finalX, float finalY, float minX, float maxX, float minY, float maxY, float overscrollX, float overscrollY)
    {
        mode = 1;
        xAxis.startFlingClamped(startX, velocityX, finalX, minX, maxX, overscrollX);
        yAxis.startFlingClamped(startY, velocityY, finalY, minY, maxY, overscrollY);
    }

    public final void setFinished(boolean paramBoolean)
    {
        // Unlike finish(), this leaves currValue where it is and does not snap to finalValue.
        xAxis.finished = (yAxis.finished = paramBoolean);
    }

    public final float getCurrX() { return xAxis.currValue; }

    public final float getCurrY()
    {
        return yAxis.currValue;
    }

    public final float getFinalX() { return xAxis.finalValue; }

    public final float getFinalY()
    {
        return yAxis.finalValue;
    }


    public final boolean isFinished() { return (xAxis.finished)
            && (yAxis.finished); }

    public boolean springBack(float startX, float startY, float minX, float maxX, float minY, float maxY)
    {
        mode = 1;
        boolean a = xAxis.springBack(startX, minX, maxX);
        boolean b = yAxis.springBack(startY, minY, maxY);
        // Both calls must run before combining. Putting them inside || would skip the y axis
        // whenever x starts a spring back.
        return a || b;
    }

    public TwoAxisScroller(Context paramContext, Interpolator paramInterpolator)
    {
        this(paramContext, paramInterpolator, 0.16F, 0.16F);
    }

    public TwoAxisScroller(Context paramContext, Interpolator paramInterpolator, float paramFloat1, float paramFloat2) {
        interpolator = paramInterpolator;
        xAxis = new ScrollAxis();
        yAxis = new ScrollAxis();
        // physicalCoeff is static, so each construction overwrites it for every scroller with this
        // context's density.
        ScrollAxis.initFromContext(paramContext);
        xAxis.setFriction(paramFloat1);
        yAxis.setFriction(paramFloat2);
    }

    static class ScrollAxis
    {
        int duration;
        float currValue;
        float velocity;
        float deceleration;
        float startValue;
        private float overscrollDistance;
        float finalValue;
        long startTime;
        private int state = 0;
        private float friction = 0.16F;
        boolean finished = true;
        private static float physicalCoeff;

        /**
         * Returns the time in ms until a body at paramFloat1 with velocity paramFloat3 and
         * acceleration paramFloat4 first reaches paramFloat2, or 0 if it stops first. Example: 0 →
         * 100 at v 1000, a -2000 gives disc 600000, root 774.6, so 112 ms.
         */
        static int getSplineFlingDuration(float paramFloat1,
                                          float paramFloat2,
                                          float paramFloat3,
                                          float paramFloat4)
        {
            int i = 0;
            paramFloat1 = paramFloat3 * paramFloat3 - 2.0F * paramFloat4 * (paramFloat1 - paramFloat2);
            if (paramFloat1 >= 0.0F)
            {
                paramFloat2 = (float) Math.sqrt(paramFloat1);
                // The root takes the sign of the acceleration, so the earlier of the two solutions
                // is chosen.
                paramFloat1 = (paramFloat4 < 0.0F ? -paramFloat2 : paramFloat2);
                i = (int)((-paramFloat3 - paramFloat1) * 1000.0F / paramFloat4);
            }
            return i;
        }

        static float getDecelerationSign(float paramFloat)
        {
            // Deceleration always opposes velocity. Zero velocity gets the positive value, which
            // gives startFling a zero duration.
            return (paramFloat > 0.0F ? -physicalCoeff : physicalCoeff);
        }

        // Switches to the overscroll (sine) phase or directly to the spring back
        private void updateSplineFling()
        {
            float f1 = 0.0F;

            // Velocity divided by the sine rate used in update() gives the sine's amplitude, so
            // the two constants must stay equal.
            float splineFlingDistance = velocity / 15.707964F;

            // The sine stays inside the overscroll distance. 200 ms × 15.707964 ≈ 3.14 rad is half
            // a period, so the motion goes out and comes back to startValue.
            if (Math.abs(splineFlingDistance) < overscrollDistance)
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
                    f1 = overscrollDistance;
                }
                else
                {
                    f1 = -overscrollDistance;
                }

                finalValue = (startValue + f1);
                // Time in ms for the sine to reach the overscroll edge.
                duration = (int)(1000.0D * Math.asin(f1 / splineFlingDistance) / 15.707963943481445D);
            }
        }

        private void startSpringback(float paramFloat1,
                                     float paramFloat2,
                                     boolean paramBoolean)
        {
            finished = false;
            state = 2;
            startValue = (finalValue = paramFloat2);
            duration = 200;
            // Back-dates the start by 100 ms, a quarter period (≈ π/2 rad), so the sine begins at
            // its peak. Motion starts at paramFloat1 and reaches paramFloat2 after the remaining
            // 100 ms. This relies on the caller having already set startTime.
            startTime -= 100L;

            double distance = Math.abs(paramFloat2 - paramFloat1) * 15.707964F;
            velocity = (float)(distance * (paramBoolean ? 1.0D : -1.0D));
        }

        boolean updateScroll()
        {
            long l;
            float f2;
            switch (state) {
                case 0:
                    // If the clamped duration is shorter than the time to stop, the fling hit a
                    // bound while still moving. The velocity left at the bound, v + a·t, carries
                    // into the overscroll phase.
                    if (duration < (int)(-1000.0F * velocity / deceleration)) {
                        startValue = finalValue;
                        velocity += deceleration * (float)duration / 1000.0F;
                        l = duration;
                        startTime += l;
                        updateSplineFling();
                    }
                    else
                    {
                        return false;
                    }
                    break;
                case 1:
                    l = duration;
                    startTime += l;
                    // The overscroll reached its edge; spring back from there to the bound it
                    // crossed.
                    f2 = finalValue;
                    startSpringback(
                            f2,
                            f2 - (velocity > 0.0F ? overscrollDistance : -overscrollDistance),
                            (velocity > 0.0F));
                    break;
                case 2:
                    velocity *= friction;
                    if (Math.abs(velocity) < Float.MAX_VALUE)
                        return false;
                    l = duration;
                    startTime += l;
                    break;
            }
            update();
            return true;
        }

        void finish()
        {
            currValue = finalValue;
            finished = true;
        }

        static void initFromContext(Context paramContext)
        {
            // Deceleration scales with display density. update() measures time in seconds, so
            // velocity and deceleration are per second.
            physicalCoeff = 386.0878F * (160.0F * paramContext.getResources().getDisplayMetrics().density);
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
            deceleration = getDecelerationSign(velocityX);
            // Example: v 1000, a -2000 gives 500 ms to stop and a final value of start + 250.
            duration = (int) (-1000.0F * velocityX / deceleration);
            finalValue = (startX - velocityX * velocityX / (2.0F * deceleration));

            // Clamping shortens the duration to the moment the bound is reached. Case 0 of
            // updateScroll later continues with the remaining velocity.
            if (finalValue < minX)
            {
                finalValue = minX;
                duration = getSplineFlingDuration(startValue, minX, velocity, deceleration);
            }

            if (finalValue > maxX)
            {
                finalValue = maxX;
                duration = getSplineFlingDuration(startValue, maxX, velocity, deceleration);
            }

            // Starting beyond max: past the overscroll limit, spring back from the limit; moving
            // inward, spring back from the start; moving outward, join the overscroll sine partway
            // through.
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
                    // For offset p and speed v on a sine with rate ω, tan(ωt) = ωp/v gives the
                    // elapsed time t. startTime moves back by t, and velocity becomes the sine's
                    // initial speed, v / cos(ωt).
                    angle = Math.atan(15.707964F * (startX - maxX) / velocityX) / 15.707963943481445D;
                    startTime = (long)(currentTime - 1000.0D * angle);
                    startValue = maxX;
                    velocity = ((float)(velocityX / Math.cos(angle * 15.707963943481445D)));
                    updateSplineFling();
                }
            }
            else if (startX < minX) {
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
                    updateSplineFling();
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
            deceleration = getDecelerationSign(velocityX);
            duration = (int) (-1000.0F * velocityX / deceleration);
            finalValue = finalX;

            // The caller supplies the end point. The duration is always recomputed to reach it and
            // is 0 if the fling stops short.
            if (finalX < minX)
            {
                finalValue = minX;
            }
            else if (finalX > maxX)
            {
                finalValue = maxX;
            }

            duration = getSplineFlingDuration(startValue, finalValue, velocity, deceleration);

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
                    updateSplineFling();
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
                    updateSplineFling();
                }
            }
        }

        void setFriction(float paramFloat)
        {
            friction = paramFloat;
        }

        boolean springBack(float value, float min, float max)
        {
            // Set first so that an in-range value reports false; startSpringback clears it when a
            // spring back starts.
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
            long l = AnimationUtils.currentAnimationTimeMillis() - startTime;
            // Past the duration, this leaves currValue unchanged; updateScroll decides what
            // follows.
            if (l > duration) {
                return false;
            }
            float f1 = (float)l / 1000.0F;
            double offset;

            if (state == 0)
            {
                // Constant deceleration: x = v·t + a·t²/2, with t in seconds.
                offset = velocity * f1 + deceleration * f1 * f1 / 2.0F;
            }
            else
            {
                double d4 = f1 * 15.707964F;
                Math.cos(d4);
                double d5 = velocity / 15.707964F;
                // The overscroll and spring-back phases follow a sine with amplitude velocity /
                // 15.707964.
                offset = d5 * Math.sin(d4);
            }
            currValue = (float)(startValue + offset);
            return true;
        }

        void interpolate(float progress)
        {
            currValue = (startValue + progress * (finalValue - startValue));
        }
    }
}
