/*
 * Robolectric tests for three sliding widgets. PanoramaSlider shows the child its slide position
 * names; CropPanel crops its content from the left; TeilSelector moves a thumb child between a
 * count of teils by keys, drags and flings. Widgets are either laid out by hand or set as the
 * content of one shared activity. The main looper is driven one task at a time with the clock
 * advancing, so animations run to their end. The TeilSelector tests record every listener call as
 * a string in a list and assert on the list's contents.
 */
package com.JalnoVo.Android.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class SliderWidgetsTest {

    /**
     * One activity per test instance; each call to newSelector replaces its content view.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Runs the main looper for a while, one task at a time with the clock moving on, as the
     * selector's animation frames repost themselves without delay.
     */
    private static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The loop stops once no task is queued (a zero next time) or after 500 tasks, which is 5
        // s of clock at 10 ms per step. Advancing the clock before each task lets time-based
        // frames see time pass.
        for (int i = 0; i < 500 && !looper.getNextScheduledTaskTime().isZero(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            looper.runOneTask();
        }
    }

    /**
     * Lays the view out at whatever size it measured to under the given spec mode, rather than at
     * the requested size.
     */
    private static void layout(View v, int spec, int width, int height) {
        v.measure(MeasureSpec.makeMeasureSpec(width, spec), MeasureSpec.makeMeasureSpec(height, spec));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    @Test
    public void panoramaSliderShowsTheChildTheSlidePositionNames() {
        PanoramaSlider slider = new PanoramaSlider(activity, Robolectric.buildAttributeSet()
                .addAttribute(AttrResources.slideposition, "1").build());
        View[] pages = {new View(activity), new View(activity), new View(activity)};
        for (View page : pages)
            slider.addView(page, slider.generateLayoutParams(Robolectric.buildAttributeSet()
                    .addAttribute(android.R.attr.layout_width, "match_parent")
                    .addAttribute(android.R.attr.layout_height, "match_parent").build()));
        layout(slider, MeasureSpec.EXACTLY, 400, 100);
        // With slide position 1 and three full-width pages, page 1 fills the 400 px and its
        // neighbours are GONE.
        assertEquals(View.GONE, pages[0].getVisibility());
        assertEquals(0, pages[1].getLeft());
        assertEquals(400, pages[1].getWidth());
        assertEquals(View.GONE, pages[2].getVisibility());

        // A quarter step past page 1 moves it 0.25 × 400 = 100 px left, to -100, and brings page 2
        // into view at 400 - 100 = 300.
        slider.setSlidePosition(1.25f);
        layout(slider, MeasureSpec.EXACTLY, 400, 100);
        assertEquals(-100, pages[1].getLeft());
        assertEquals(View.VISIBLE, pages[2].getVisibility());
        assertEquals(300, pages[2].getLeft());
    }

    @Test
    public void cropPanelCropsAndSlides() {
        CropPanel panel = new CropPanel(activity, Robolectric.buildAttributeSet()
                .addAttribute(AttrResources.cropLeft, "0.25").build());
        View content = new View(activity);
        panel.addView(content);
        // The wrap-content width lets the panel take its size from its content less the crop.
        activity.setContentView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 50));
        idle();
        int full = content.getWidth();
        assertTrue(full > 0);
        // Cropping 0.25 from the left leaves 0.75 of the content's width visible and shifts the
        // content left by the cropped part. For example, content 200 px wide gives a panel of 150
        // and a content left of -50.
        assertEquals(Math.round(full * 0.75f), panel.getWidth());
        assertEquals(-Math.round(full * 0.25f), content.getLeft());

        // Animated: nothing moves at once, the crop arrives after the transit.
        panel.animateCropLeft(0.5f, true);
        // getCropLeft already returns the target, while the width keeps the old crop until idle()
        // runs the animation.
        assertEquals(0.5f, panel.getCropLeft(), 0f);
        assertEquals(Math.round(full * 0.75f), panel.getWidth());
        idle();
        assertEquals(Math.round(full * 0.5f), panel.getWidth());
        assertEquals(-Math.round(full * 0.5f), content.getLeft());

        // Not animated: the crop applies with the next layout.
        panel.animateCropLeft(0f, false);
        // One looper idle runs the layout pass that applies the crop.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(full, panel.getWidth());
        assertEquals(0, content.getLeft());
    }

    /**
     * Builds a three-teil selector at the given starting teil with one thumb child. It wires the
     * three listeners to the shared list with "teil", "range" and "slide" prefixes, shows the
     * selector at 300 × 60 in the activity, and returns it once the looper has settled.
     */
    private TeilSelector newSelector(List<String> events, String teil) {
        final List<String> log = events;
        TeilSelector selector = new TeilSelector(activity, Robolectric.buildAttributeSet()
                .addAttribute(AttrResources.anzahlTeile, "3")
                .addAttribute(AttrResources.teil, teil).build());
        View thumb = new View(activity);
        // The thumb's teilRole and teilSpan values reach it through the selector's own
        // layout-params parsing.
        selector.addView(thumb, selector.generateLayoutParams(Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "match_parent")
                .addAttribute(android.R.attr.layout_height, "match_parent")
                .addAttribute(AttrResources.teilRole, "1")
                .addAttribute(AttrResources.teilSpan, "1").build()));
        selector.setOnTeilChangedListener(new TeilSelector.OnTeilValueListener() {
            @Override public void onValueChanged(int teil) { log.add("teil " + teil); }
        });
        selector.setOnRangeTeilChangedListener(new TeilSelector.OnTeilValueListener() {
            @Override public void onValueChanged(int teil) { log.add("range " + teil); }
        });
        selector.setOnSlideChangedListener(new TeilSelector.OnSlideChangedListener() {
            @Override public void onSlide(float position, boolean dragging) {
                // Slide positions print as floats, so a position at teil 1 reads "slide 1.0", with
                // " dragging" appended while a finger holds it.
                log.add("slide " + position + (dragging ? " dragging" : ""));
            }
        });
        activity.setContentView(selector, new ViewGroup.LayoutParams(300, 60));
        idle();
        return selector;
    }

    @Test
    public void teilSelectorMovesByKeysAndSkipsDisabledTeils() {
        List<String> events = new ArrayList<>();
        TeilSelector selector = newSelector(events, "0");
        assertEquals(3, selector.getAnzahl());
        // Events from the first layout are dropped, so later assertions see only what the key
        // caused.
        events.clear();

        // One DPAD_RIGHT moves from teil 0 to teil 1 and reports it through all three listeners.
        assertTrue(selector.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        idle();
        assertEquals(1, selector.getTeil());
        assertTrue(events.toString(), events.contains("teil 1"));
        assertTrue(events.toString(), events.contains("range 1"));
        assertTrue(events.toString(), events.contains("slide 1.0"));

        // With teil 2 disabled, the key still moves the selector onto it, but the in-range teil
        // stays at 1 and no range event is sent for 2.
        selector.setTeilsEnabled(false, 2);
        events.clear();
        assertTrue(selector.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        idle();
        assertEquals(2, selector.getTeil());
        assertEquals(1, selector.getInRangeTeil());
        assertFalse(events.toString(), events.contains("range 2"));
        // At the end the key is not consumed.
        assertFalse(selector.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
    }

    @Test
    public void teilSelectorReportsDragAndSettlesOnTheFlungTeil() {
        List<String> events = new ArrayList<>();
        TeilSelector selector = newSelector(events, "0");
        events.clear();
        // With 300 px across three teils, each step is 100 px, as the teil-2 thumb at left 200 in
        // a later test shows.
        long t = SystemClock.uptimeMillis();
        // A drag that stops before the finger lifts settles on the teil it reached.
        touch(selector, MotionEvent.ACTION_DOWN, t, 50);
        // Ten moves of 10 px, 10 ms apart, carry the finger 100 px, one full teil. The last move
        // stays at the same x 290 ms later, so no speed is left at the lift.
        for (int i = 1; i <= 10; i++)
            touch(selector, MotionEvent.ACTION_MOVE, t + 10 * i, 50 + 10 * i);
        touch(selector, MotionEvent.ACTION_MOVE, t + 400, 150);
        idle();
        assertTrue(events.toString(), events.contains("slide 1.0 dragging"));
        touch(selector, MotionEvent.ACTION_UP, t + 410, 150);
        idle();
        // Lifting there settles on teil 1, the position the drag reached.
        assertEquals(events.toString(), 1, selector.getTeil());
        assertTrue(events.toString(), events.contains("teil 1"));

        // A fast fling carries on to the next teil.
        t = SystemClock.uptimeMillis();
        touch(selector, MotionEvent.ACTION_DOWN, t, 150);
        // Five moves of 8 px every 10 ms, plus the lift, cover only 40 px, less than half a teil.
        // The speed alone carries the selector on to teil 2.
        for (int i = 1; i <= 5; i++)
            touch(selector, MotionEvent.ACTION_MOVE, t + 10 * i, 150 + 8 * i);
        touch(selector, MotionEvent.ACTION_UP, t + 60, 190);
        idle();
        assertEquals(events.toString(), 2, selector.getTeil());
        assertTrue(events.toString(), events.contains("teil 2"));
    }

    @Test
    public void teilSelectorStartsAtItsTeilAndRestoresItsCount() {
        List<String> events = new ArrayList<>();
        TeilSelector selector = newSelector(events, "2");
        assertEquals(2, selector.getTeil());
        // Teil 2 of three puts the thumb at 2 × 100 = 200 px.
        assertEquals(200, selector.getChildAt(0).getLeft());

        // A count changed at run time comes back with the state, and a drag settles on its teils.
        selector = newSelector(events, "0");
        // Hierarchy state is saved and restored only for views with an id, so both selectors get
        // the same id 1 to match the saved entry.
        selector.setId(1);
        selector.setAnzahl(5);
        SparseArray<Parcelable> state = new SparseArray<>();
        selector.saveHierarchyState(state);
        // A fresh selector built from attributes starts with three teils; only the restored state
        // can give it five.
        selector = newSelector(events, "0");
        selector.setId(1);
        selector.restoreHierarchyState(state);
        // Laying out again after the restore places the thumb for the restored count before the
        // drag starts.
        selector.requestLayout();
        idle();
        assertEquals(5, selector.getAnzahl());
        long t = SystemClock.uptimeMillis();
        // The drag covers 70 px, from x 30 to 100, then holds still, so it settles by position
        // alone, on teil 1.
        touch(selector, MotionEvent.ACTION_DOWN, t, 30);
        for (int i = 1; i <= 10; i++)
            touch(selector, MotionEvent.ACTION_MOVE, t + 10 * i, 30 + 7 * i);
        touch(selector, MotionEvent.ACTION_MOVE, t + 400, 100);
        touch(selector, MotionEvent.ACTION_UP, t + 410, 100);
        idle();
        assertEquals(events.toString(), 1, selector.getTeil());
    }

    private static void touch(View v, int action, long time, float x) {
        // y 30 is the middle of the selector's 60 px height.
        MotionEvent e = MotionEvent.obtain(time, time, action, x, 30, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
