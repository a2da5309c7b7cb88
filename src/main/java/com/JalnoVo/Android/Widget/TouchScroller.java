package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * Verwaltet die Gesten auf dem View: drag und fling.
 */
public class TouchScroller {

  /**
   * Empfänger der Scroll-Ereignisse
   */
  public interface Listener {

    void start();

    void onChange();

    void onStop();

  }

  // Vorzeichen für die Umrechnung von Fingerbewegung in Verschiebung
  private int direction = -1;

  private TouchPoint lastPoint = new TouchPoint();
  private boolean touching;
  private boolean scrolling;

  public final ScrollRange horizontal = new ScrollRange(0);
  public final ScrollRange vertical = new ScrollRange(0);

  private VelocityTracker velocityTracker;

  private TwoAxisScroller scroller;
  private Listener listener;

  public TouchScroller(Context context) {
    scroller = new TwoAxisScroller(context);
  }

  /**
   * Meldet 'Scrolling' / 'Stillstand'
   */
  private void notifyScrollState() {
    boolean oldScrolling = scrolling;
    // Updated before the listener check, so the state stays correct even with no listener.
    scrolling = !scroller.isFinished();
    Listener l = listener;
    if (l == null) return;
    if (scrolling) l.onChange();
    else if (oldScrolling) l.onStop();
  }

  /**
   * Verschiebt beide Achsen um die Fingerbewegung.
   */
  private void dragBy(float dragX, float dragY) {
    if (dragX == 0 && dragY == 0) return;
    horizontal.moveBy(dragX);
    vertical.moveBy(dragY);
    Listener l = listener;
    if (l != null) l.onChange();  // Verschieben
  }

  /**
   * Setzt beide Achsen ohne Animation auf das Ziel.
   */
  private void scrollTo(float toX, float toY) {
    if (toX == horizontal.getValue() && toY == vertical.getValue()) return;
    horizontal.setValue(toX);
    vertical.setValue(toY);
    Listener l = listener;
    if (l != null) l.onChange();
  }

  /**
   * Zeigt die Bewegung weiter für eine kurze Zeit an.
   */
  private void startFling() {
    if (velocityTracker == null) return;
    // Units of 1000 give pixels per second.
    velocityTracker.computeCurrentVelocity(1000);
    float velX = -velocityTracker.getXVelocity() * direction;
    float velY = -velocityTracker.getYVelocity() * direction;
    // The tracker serves one fling only. The next touch event obtains a new one.
    velocityTracker.recycle();
    velocityTracker = null;

    float minX = horizontal.getMin();
    float maxX = horizontal.getMax();
    float posX = horizontal.getValue();
    // The fling may overshoot each end by up to half the view length.
    float overX = horizontal.getViewLength() / 2;
    float minY = vertical.getMin();
    float maxY = vertical.getMax();
    float posY = vertical.getValue();
    float overY = vertical.getViewLength() / 2;
    scroller.fling(posX, posY, velX, velY, minX, maxX, minY, maxY, overX, overY);
    notifyScrollState();
  }

  /**
   * Zur Animation aufrufen: übernimmt die aktuelle Position des Scrollers.
   */
  public void tick() {
    // computeScrollOffset returns false once finished, so onStop is sent only once after a fling.
    if (!scroller.computeScrollOffset()) {
      if (scrolling) {
        scrolling = false;
        if (listener != null) listener.onStop();
      }
    } else {
      scrolling = true;
      scrollTo(scroller.getCurrX(), scroller.getCurrY());
    }
  }

  /**
   * Beendet eine laufende Animation sofort an der aktuellen Position.
   */
  public void beginScroll() {
    if (scroller.isFinished()) return;
    scroller.setFinished(true);
    scrollTo(scroller.getCurrX(), scroller.getCurrY());
  }

  /**
   * entweder noch am fingern oder im fling
   */
  public boolean isScrolling() {
    return touching || !scroller.isFinished();
  }

  public boolean onTouchEvent(MotionEvent event) {
    final int action = event.getAction();
    // Created lazily on any event, even before ACTION_DOWN.
    if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
    velocityTracker.addMovement(event);

    switch (action & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_UP:  // finger von der Fläche
        if (!touching) return false;
        touching = false;  // Finger Kontakt beendet aber scrolling kann noch kommen
        startFling();
        return true;
      case MotionEvent.ACTION_DOWN:
        touching = true;  // hat begonnen
        lastPoint.start(event);
        // A new touch stops a running fling at its current place.
        scroller.setFinished(true);
        if (listener != null) listener.start();
        return true;
      case MotionEvent.ACTION_CANCEL:   // abgebrochen
        if (!touching) return false;
        if (velocityTracker != null) velocityTracker.recycle();
        velocityTracker = null;
        touching = false;
        return true;
      case MotionEvent.ACTION_MOVE:
        if (!touching) return false;
        // Copies the previous point before readFrom overwrites it, so the offset is the movement
        // since the last event.
        TouchPoint offset = new TouchPoint(lastPoint);
        lastPoint.readFrom(event);
        offset.offsetBy(lastPoint);
        dragBy(offset.x * direction, offset.y * direction);
        return true;
    }
    // Other actions are consumed as well.
    return true;
  }

  /**
   * Ohne Animation dorthin
   */
  public void jumpTo(float toX, float toY) {
    scroller.setFinished(true);  // beendet laufende Animation
    scrollTo(toX, toY);
  }

  public void setListener(Listener l) {
    listener = l;
  }

  /**
   * Läuft animiert zur (begrenzten) Zielposition.
   */
  public void snapTo(float toX, float toY) {
    scroller.setFinished(true);  // beendet laufende Animation
    float snapX = horizontal.clamp(toX);
    float nowX = horizontal.getValue();
    float snapY = vertical.clamp(toY);
    float nowY = vertical.getValue();
    // With min and max both set to the target, springBack animates straight to it.
    scroller.springBack(nowX, nowY, snapX, snapX, snapY, snapY);
    notifyScrollState();
  }

}
