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

  public void jumpTo(int mover) {running = false; target = position = mover; velocity = 0;}

  public void setSnapToTarget(boolean snap) {snapToTarget = snap;}

  /* running can only be enabled while the friction scale is positive */
  public void setRunning(boolean running) {running &= frictionScale > 0; this.running = running;}

  /* updates the target and moves the position towards it */
  public float follow(float mover, long now) {
    // When not running, or already at mover, the position jumps straight to mover.
    if (mover == position || !running) {
      snapTo(mover);
      return mover;
    } else {
      target = mover;
      float f = friction(mover - position);
      // Starting from zero velocity also counts as a direction change. Timing restarts and the
      // position does not move on this call.
      if (Math.signum(f) != Math.signum(velocity)) {
        // reset velocity if the direction changed
        if (snapToTarget && velocity != 0) {
          snapTo(mover);
          return mover;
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
      float dir = delta * velocity;
      // Snap when this step would reach or pass the target.
      if (Math.abs(mover - position) <= Math.abs(dir)) {
        // we have already passed the target, snap immediately
        snapTo(target);
      } else {
        position = position + dir;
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
  public void setFriction(float factor, float Threshold) {
    threshold = Threshold;
    // Example: factor 300 and Threshold 1 give frictionScale 300. The sign of factor is dropped.
    frictionScale = Math.abs((float) (factor / Threshold));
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
    float dir = delta * velocity;
    if (Math.abs(target - position) <= Math.abs(dir)) {
      // we have already passed the target, snap immediately
      snapTo(target);
    } else {
      position = position + dir;
    }
    startTime = time;
    return true;
  }

  public FlingScroller() {
    this(0, 300, 1);
  }

}
