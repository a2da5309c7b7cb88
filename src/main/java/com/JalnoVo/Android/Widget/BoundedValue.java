package com.JalnoVo.Android.Widget;

/**
 * A value with a lower and an upper bound.
 */
public class BoundedValue
{
    protected float min;
    protected float max;
    protected float value;

    public final float getMax() { return max; }
    public final float getMin() { return min; }
    public final float getValue() { return value; }

    public float getDefaultVelocity() { return 0; }

    /**
     * The argument is an absolute value; it is pinned to the range min to max.
     */
    public float clamp(float v)
    {
        if (v < min)
            return min;

        if (v > max)
            return max;

        return v;
    }

    public float clampDelta(float delta)
    {
        // Returns the part of delta that fits: value 8, range 0 to 10 and delta 5 give clamp(13) -
        // 8 = 2.
        return clamp(value + delta) - value;
    }

    public boolean isWithinBounds()
    { return (value >= min) && (value <= max); }

    public boolean isInRange (float v)
    { return (v >= min) && (v <= max); }

    // Moves the value by delta without clamping
    public void moveBy(float delta) { setValue(value + delta); }

    // Sets the value without clamping, notifying onValueChanged on change
    public void setValue(float v)
    {
        // Equal values skip onValueChanged(). NaN never compares equal, so setting NaN always
        // notifies.
        if (value == v)
            return;

        value = v;
        onValueChanged();
    }

    protected void onValueChanged()
    {
        // Do nothing by default
    }
}
