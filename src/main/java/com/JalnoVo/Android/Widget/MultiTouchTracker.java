/*
 * Follows every pointer of a gesture and derives per-event pan deltas, an accumulated pan and,
 * when two or more pointers are down, a pinch scale with a pivot. onTouchEvent resets scale and
 * deltas, updates the PointerTrack list for the action, and returns a STATE_ code that it also
 * stores in state. Only the first two tracks feed the math in update, and focalX/focalY follow
 * track 0 through commit. Events must start with ACTION_DOWN, because moves only act on tracks
 * that were already started.
 */
package com.JalnoVo.Android.Widget;

import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

public class MultiTouchTracker {
  /** The states onTouchEvent returns. */
  public static final int STATE_DOWN = 0, STATE_MOVE = 1, STATE_UP = 2, STATE_FIRST_UP = 3, STATE_CANCEL = 4,
      STATE_OTHER = 5;
  /**
   * Set when update computes a scale and cleared only on ACTION_DOWN, so it stays true for the
   * rest of the gesture.
   */
  public boolean changed;
  public float scale, pivotX, pivotY, focalX, focalY, deltaX, deltaY, totalX, totalY;
  public int state;
  /**
   * Count of live tracks; the list may hold more entries, which ensureTracks reuses instead of
   * reallocating.
   */
  private int pointerCount;
  private ArrayList<PointerTrack> tracks = new ArrayList<PointerTrack>();

  private void update() {
    PointerTrack track0 = tracks.get(0);
    deltaX = track0.deltaX;
    deltaY = track0.deltaY;
    totalX += deltaX;
    totalY += deltaY;
    track0.commit();
    if (pointerCount < 2) {
      return;
    }
    PointerTrack track1 = tracks.get(1);
    // Squared distance between the two pointers before this move, rebuilt by subtracting each
    // track's delta from its last position.
    float distStart =
        squaredLength(track1.lastX - track1.deltaX - track0.lastX + track0.deltaX, track1.lastY - track1.deltaY - track0.lastY + track0.deltaY);
    // Pointers that were at the same spot give no usable ratio, so scale stays 0 and the pivot
    // keeps its previous value.
    if (distStart == 0) {
      return;
    }
    // Ratio of the current distance to the previous one. Example: pointers 100 apart moving to 200
    // apart give scale 2.
    scale = (float) Math.sqrt(squaredLength(track1.lastX - track0.lastX, track1.lastY - track0.lastY) / distStart);
    float pivotFactor = ((float) Math.sqrt(squaredLength(track1.lastX - track1.deltaX - track0.lastX, track1.lastY - track1.deltaY - track0.lastY) / distStart) / scale) - 1;
    // The pivot lies on the line through both current positions, at pivotFactor times their offset
    // from track 0.
    pivotX = track0.lastX + pivotFactor * (track1.lastX - track0.lastX);
    pivotY = track0.lastY + pivotFactor * (track1.lastY - track0.lastY);
    changed = true;
  }

  private int indexOfPointer(int id) {
    for (int index = 0; index < pointerCount; index++) {
      PointerTrack track = tracks.get(index);
      if (track.pointerId == id) {
        return index;
      }
    }
    return -1;
  }

  private void ensureTracks(int size) {
    while (tracks.size() < size) {
      tracks.add(new PointerTrack());
    }
    pointerCount = size;
  }

  public int getPointerCount() {return pointerCount;}

  public float getTotalMovement() {return squaredLength(totalX, totalY);}

  private float squaredLength(float x, float y) {return x * x + y * y;}

  public int onTouchEvent(MotionEvent event) {
    final int action = event.getAction();

    scale = 0;
    deltaX = 0;
    deltaY = 0;
    int actionMasked = action & MotionEvent.ACTION_MASK;
    if (actionMasked == MotionEvent.ACTION_UP && pointerCount > 1) { // UP with other fingers left counts as a pointer release
      actionMasked = MotionEvent.ACTION_POINTER_UP;
    }
    switch (actionMasked) {
      case MotionEvent.ACTION_DOWN: {
        state = STATE_DOWN;
        // A new gesture reuses track 0 and resets the accumulated pan; commit places the focal
        // point at the down position.
        ensureTracks(1);
        totalY = 0;
        totalX = 0;
        PointerTrack track = tracks.get(0);
        track.start(event, 0);
        track.commit();
        if (event.getPointerCount() > 1) {
          Log.d("touch", "2. Down");
        }
        changed = false;
        break;
      }
      case MotionEvent.ACTION_UP:
        state = STATE_UP;
        // Ending the gesture sets the count to zero but keeps the track objects for reuse.
        ensureTracks(0);
        break;
      case MotionEvent.ACTION_MOVE:
        state = STATE_MOVE;
        // Each live track reads its own pointer by id before update combines them.
        for (int index = 0; index < pointerCount; index++) {
          tracks.get(index).move(event);
        }
        if (pointerCount < 1) {
          Log.e("touch", "move ohne Pointer");
          break;
        }
        update();
        break;
      case MotionEvent.ACTION_CANCEL:
        state = STATE_CANCEL;
        ensureTracks(0);
        break;
      case MotionEvent.ACTION_POINTER_DOWN: {
        state = STATE_OTHER;
        // The new pointer's index is packed into the action bits; its track is appended last, so
        // track order follows the order in which fingers went down.
        final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        ensureTracks(pointerCount + 1);
        PointerTrack lastTrack = tracks.get(pointerCount - 1);
        // start reads the current position and zeroes the delta, so this finger's first move
        // counts only from here.
        lastTrack.start(event, pointerIndex);
        break;
      }
      case MotionEvent.ACTION_POINTER_UP: {
        final int pointerId = event.getPointerId(
            (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int index = indexOfPointer(pointerId);
        // An id that is not tracked changes nothing.
        if (index < 0) {
          state = STATE_OTHER;
          break;
        }
        // Removal shifts later tracks down. When track 0 leaves, the next finger becomes the pan
        // reference, commit moves the focal point to it, and STATE_FIRST_UP is reported.
        tracks.remove(index);
        pointerCount--;
        state = index > 0 ? STATE_OTHER : STATE_FIRST_UP;
        if (index == 0 && pointerCount > 0) {
          tracks.get(0).commit();
        }
        break;
      }
      default:
        state = STATE_OTHER;
        break;
    }
    return state;

  }

  private class PointerTrack {
    float lastX, lastY, deltaX, deltaY;
    int pointerId;

    public void start(MotionEvent event, int index) {
      try {
        pointerId = event.getPointerId(index);
        move(event);
        deltaX = 0;
        deltaY = 0;
      } catch (Exception e) {
        return;
      }
    }

    public void move(MotionEvent event) {
      final int index = event.findPointerIndex(pointerId);
      try {
        // If reading the pointer throws, the delta is zeroed and the last position is kept.
        final float x = event.getX(index);
        final float y = event.getY(index);
        deltaX = x - lastX;
        deltaY = y - lastY;
        lastX = x;
        lastY = y;
      } catch (Exception e) {
        deltaX = 0;
        deltaY = 0;
      }
    }

    /**
     * Only track 0 is ever committed, so the focal point always follows the first remaining
     * finger.
     */
    public void commit() {
      focalX = lastX;
      focalY = lastY;
    }


  }
}
