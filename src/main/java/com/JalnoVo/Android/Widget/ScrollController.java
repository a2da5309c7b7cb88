/*
 * Two BoundedValue axes are tied to a TwoAxisScroller. Direct moves through scrollBy, scrollTo and
 * snapTo stop any animation and write the axes at once. Flings and spring-backs start the scroller
 * instead, and commitScrollState must be called on each frame to copy its position into the axes.
 * The chained scrolls split a pan between this controller and a child, and startFling can round a
 * fling's end to an evenly spaced grid, then restart the fling so it lands there.
 */
package com.JalnoVo.Android.Widget;

import android.content.Context;

/**
 * Moves a horizontal and a vertical bounded value, either directly or animated by a scroller.
 */
public class ScrollController {
  /**
   * Exposed publicly; the direct moves here mark it finished before they write the axes.
   */
  public final TwoAxisScroller physics;
  private BoundedValue horizontal, vertical;

  public BoundedValue getHorizontal() {
    return horizontal;
  }

  public BoundedValue getVertical() {
    return vertical;
  }

  /**
   * Rounds the end position of a fling to one of grid evenly spaced positions
   * between lowerSnap and upperSnap, at least one step away from the current position
   * in the direction of the fling.
   */
  private float computeSnap(final float current, final float lowerSnap, final float upperSnap, final float end, int grid) {
    // A negative grid turns snapping off and keeps the natural end; a grid of 0 or 1, or an empty
    // range, pins the result to lowerSnap.
    if (grid < 0) {
      return end;
    }
    if (grid < 2 || upperSnap <= lowerSnap) {
      return lowerSnap;
    }
    // Example: lowerSnap 0, upperSnap 300, grid 4 give step 100 and positions 0, 100, 200,
    // 300. A fling from 120 ending at 140 rounds to 100, which is not ahead of 120, so it becomes
    // 200.
    final float resultStep = (upperSnap - lowerSnap) / (grid - 1);
    float result = Math.round((end - lowerSnap) / resultStep) * resultStep + lowerSnap;
    // Stepping one more slot in the fling's direction, clamped to the range, moves the fling at
    // least one slot unless the range end stops it; when end equals current, the rounded value is
    // kept.
    if (end > current) {
      if (result <= current) {
        result = Math.min(upperSnap, result + resultStep);
      }
    } else if (end < current) {
      if (result >= current) {
        result = Math.max(lowerSnap, result - resultStep);
      }
    }
    return result;
  }

  /**
   * Copy state from physics into value components
   */
  public boolean commitScrollState() {
    // Once the scroller reports no further movement, false is returned and the axes stay as they
    // are.
    if (!physics.computeScrollOffset()) {
      return false;
    }
    horizontal.setValue(physics.getCurrX());
    vertical.setValue(physics.getCurrY());
    return true;
  }

  /**
   * Stops a running animation and copies the scroller's current position into the axes; a scroller
   * that has already finished leaves the axes untouched.
   */
  public void refreshPosition() {
    if (physics.isFinished()) {
      return;
    }
    physics.setFinished(true);
    horizontal.setValue(physics.getCurrX());
    vertical.setValue(physics.getCurrY());
    return;
  }

  public ScrollController(Context context, BoundedValue activeHorizontal, BoundedValue activeVertical) {
    horizontal = activeHorizontal;
    vertical = activeVertical;
    physics = new TwoAxisScroller(context);
  }

  public boolean isFinished() {
    return physics.isFinished();
  }

  public boolean isInBounds() {
    return horizontal.isWithinBounds() && vertical.isWithinBounds();
  }

  public boolean scrollBy(float panX, float panY) {
    if (panX == 0 && panY == 0) {
      return false;
    }
    return scrollTo(horizontal.getValue() + panX, vertical.getValue() + panY);
  }

  public boolean scrollChained(float panX, float panY, ScrollController child) {
    if (panX == 0 && panY == 0) {
      return false;
    }
    // clampDelta decides how much of the pan this controller takes and the child gets the
    // remainder, so if clampDelta returns 20 of a 50 pan, the child scrolls 30.
    final float actualX = horizontal.clampDelta(panX);
    final float actualY = vertical.clampDelta(panY);
    boolean changed = scrollBy(actualX, actualY);
    if (child != null) {
      // The child's call comes first in the OR, so it always runs even when this controller
      // already changed.
      changed = child.scrollBy(panX - actualX, panY - actualY) || changed;
    }
    return changed;
  }

  public boolean scrollChainedReverse(float panX, float panY, ScrollController child) {
    if (panX == 0 && panY == 0) {
      return false;
    }
    // The pan is negated for this controller, while the child receives the full pan rather than a
    // remainder.
    final float actualX = horizontal.clampDelta(-panX);
    final float actualY = vertical.clampDelta(-panY);
    boolean changed = scrollBy(actualX, actualY);
    if (child != null) {
      changed = child.scrollBy(panX, panY) || changed;
    }
    return changed;
  }

  public boolean scrollTo(float panX, float panY) {
    physics.setFinished(true);
    // Writing the same position reports no change, though any animation has still been stopped.
    if (panX == horizontal.getValue() && panY == vertical.getValue()) {
      return false;
    }
    horizontal.setValue(panX);
    vertical.setValue(panY);
    return true;
  }

  public boolean snapTo(float panX, float panY, float threshold) {
    physics.setFinished(true);
    final float actualX = horizontal.clamp(panX);
    final float actualY = vertical.clamp(panY);
    float deltaX = Math.abs(actualX - horizontal.getValue());
    float deltaY = Math.abs(actualY - vertical.getValue());
    // A move of at most threshold on both axes is dropped. Example: with threshold 1, going from
    // 10 to a clamped 10.5 returns false.
    if (deltaX <= threshold && deltaY <= threshold) {
      return false;
    }
    horizontal.setValue(actualX);
    vertical.setValue(actualY);
    return true;
  }

  /* sets the axes; a missing axis is replaced by a new default value */
  public void setAxes(BoundedValue activeHorizontal, BoundedValue activeVertical) {
    // The constructor skips this replacement and stores the given values as they are.
    if (activeHorizontal == null) {
      activeHorizontal = new BoundedValue();
    }
    if (activeVertical == null) {
      activeVertical = new BoundedValue();
    }
    horizontal = activeHorizontal;
    vertical = activeVertical;
  }


  /**
   * Starts a spring back animation if horizontal or vertical are (or would end up) outside
   * their allowed boundaries.
   */
  public boolean settle() {
    if (physics.isFinished()) {
      if (horizontal.isWithinBounds() && vertical.isWithinBounds()) {
        return false;
      }
    } else {
      // While animating, the scroller's end point is checked instead; an animation that ends
      // inside both ranges is left running.
      if (horizontal.isInRange(physics.getFinalX()) && vertical.isInRange(physics.getFinalY())) {
        return false;
      }
      // An animation heading out of range is stopped and replaced by a spring back from the
      // current axis values.
      physics.setFinished(true);
    }
    final float minHorizontal = horizontal.getMin();
    final float maxHorizontal = horizontal.getMax();
    final float currentHorizontal = horizontal.getValue();
    final float minVertical = vertical.getMin();
    final float maxVertical = vertical.getMax();
    final float currentVertical = vertical.getValue();
    physics.springBack(currentHorizontal, currentVertical, minHorizontal, maxHorizontal, minVertical, maxVertical);
    return true;
  }

  /**
   * Animates towards the clamped position unless it is within threshold of the current one
   * on both axes.
   */
  public boolean flingTo(float panX, float panY, float threshold) {
    physics.setFinished(true);
    final float finalX = horizontal.clamp(panX);
    float currentX = horizontal.getValue();
    final float finalY = vertical.clamp(panY);
    float currentY = vertical.getValue();
    float deltaX = Math.abs(finalX - currentX);
    float deltaY = Math.abs(finalY - currentY);
    if (deltaX <= threshold && deltaY <= threshold) {
      return false;
    }
    // Passing the clamped target as both bounds of each axis makes the spring back aim at that one
    // point.
    physics.springBack(currentX, currentY, finalX, finalX, finalY, finalY);
    return true;
  }

  public void startFling(float velocityX, float velocityY, int horizontalGrid, int verticalGrid) {
    final float minHorizontal = horizontal.getMin();
    final float maxHorizontal = horizontal.getMax();
    final float currentHorizontal = horizontal.getValue();
    final float defaultHorizontalVelocity = horizontal.getDefaultVelocity();
    final float minVertical = vertical.getMin();
    final float maxVertical = vertical.getMax();
    final float currentVertical = vertical.getValue();
    final float defaultVerticalVelocity = vertical.getDefaultVelocity();
    // The unsnapped fling is started first so its end point can be read through getFinalX and
    // getFinalY.
    physics.fling(currentHorizontal, currentVertical, velocityX, velocityY, minHorizontal, maxHorizontal, minVertical, maxVertical, defaultHorizontalVelocity, defaultVerticalVelocity);
    final float finalHorizontal = physics.getFinalX(), finalVertical = physics.getFinalY();
    float finalSnappedX = computeSnap(currentHorizontal, minHorizontal, maxHorizontal, finalHorizontal, horizontalGrid);
    float finalSnappedY = computeSnap(currentVertical, minVertical, maxVertical, finalVertical, verticalGrid);
    // The fling is restarted only when snapping moved an end point, this time aiming at the
    // snapped position.
    if (finalSnappedX != finalHorizontal || finalSnappedY != finalVertical) {
      physics.flingAndSpring(currentHorizontal, currentVertical, velocityX, velocityY, finalSnappedX, finalSnappedY, minHorizontal, maxHorizontal, minVertical, maxVertical, defaultHorizontalVelocity, defaultVerticalVelocity);
    }
  }
}
