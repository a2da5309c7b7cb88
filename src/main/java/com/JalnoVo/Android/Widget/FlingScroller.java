package com.JalnoVo.Android.Widget;

// moves a position towards a target with a speed that depends on the remaining distance
public class FlingScroller {
  private boolean running;
  private float target = 0, position = 0, velocity = 0, frictionScale = 300, threshold = 1;
  private long startTime;
  private boolean snapToTarget;

  public FlingScroller(float position, float friction, float threshold) {
    this.position = position;
  }

  // perform instant snap
  private void snapTo(float pos) {
    target = pos;
    position = pos;
    // A snap stops the run only when snapToTarget is set.
    running &= !snapToTarget;
    velocity = 0;
  }

  // speed per time unit: constant within the threshold, proportional to the distance beyond it
  private float friction(float delta) {
    if (Math.abs(delta) <= threshold) {
      return Math.signum(delta) / frictionScale;
    }
    return delta / frictionScale / threshold;
  }

  public float getTarget() {return target;}

  public float getPosition() {return position;}

  public boolean isMoving() {return position != target;}

  public void jumpTo(int dest) {running = false; target = position = dest; velocity = 0;}

  public void setSnapToTarget(boolean snap) {snapToTarget = snap;}

  /* running can only be enabled while the friction scale is positive */
  public void setRunning(boolean running) {running &= frictionScale > 0; this.running = running;}

  /* updates the target and moves the position towards it */
  public float follow(float dest, long now) {
    // When not running, or already at dest, the position jumps straight to dest.
    if (dest == position || !running) {
      snapTo(dest);
      return dest;
    } else {
      target = dest;
      float f = friction(dest - position);
      // Starting from zero velocity also counts as a direction change. Timing restarts and the
      // position does not move on this call.
      if (Math.signum(f) != Math.signum(velocity)) {
        // reset velocity if the direction changed
        if (snapToTarget && velocity != 0) {
          snapTo(dest);
          return dest;
        } else {
          velocity = f;
          startTime = now;
          return position;
        }
      } else if (Math.abs(f) > Math.abs(velocity)) {
        velocity = f;
      }
      long delta = now - startTime;
      if (delta <= 0) {
        return position;
      }
      float step = delta * velocity;
      // Snap when this step would reach or pass the target.
      if (Math.abs(dest - position) <= Math.abs(step)) {
        // we have already passed the target, snap immediately
        snapTo(target);
      } else {
        position = position + step;
      }
      startTime = now;
      return position;
    }
  }

  /* starts moving towards dest - if immediate is false (or the friction scale is not positive)
   * the position snaps to dest right away */
  public boolean fling(float dest, boolean immediate, long time) {
    target = dest;
    running = immediate && frictionScale > 0;
    float diff = target - position;
    if (!running || diff == 0) {
      snapTo(dest);
      return diff != 0;
    }
    velocity = friction(diff);
    startTime = time;
    return true;
  }

  // set friction factor and Threshold
  public void setFriction(float factor, float threshold) {
    this.threshold = threshold;
    // Example: factor 300 and threshold 1 give frictionScale 300. The sign of factor is dropped.
    frictionScale = Math.abs((float) (factor / threshold));
  }

  public boolean advance(long time) {
    // Returns false when already at the target or when no time has passed. Otherwise it returns
    // true.
    if (position == target) return false;
    if (velocity == 0 || !running) {
      snapTo(target);
      return true;
    }
    long delta = time - startTime;
    // A repeated or earlier timestamp leaves both position and startTime unchanged.
    if (delta <= 0) return false;
    float step = delta * velocity;
    if (Math.abs(target - position) <= Math.abs(step)) {
      // we have already passed the target, snap immediately
      snapTo(target);
    } else {
      position = position + step;
    }
    startTime = time;
    return true;
  }

  public FlingScroller() {
    this(0, 300, 1);
  }

}
