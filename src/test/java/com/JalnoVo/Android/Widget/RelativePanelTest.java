/*
 * Robolectric tests for RelativePanel, a horizontal container whose children share the panel's
 * width by weight and scale. One test lays the panel out inside an activity and checks the widths
 * after building, after setScales and after a child is removed, while a scale listener records
 * what it is told. The other test lays the panel out by hand and drags a RelativePanelSplitter
 * with synthetic touch events, then checks the scales and widths that follow. Children always get
 * their layout params from attribute sets through generateLayoutParams, so the panel's own
 * attribute parsing is exercised.
 */
package com.JalnoVo.Android.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.MeasureSpec;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RelativePanelTest {

    /**
     * Every view in these tests is built from this one themed context, which wraps the Robolectric
     * application.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            com.JalnoVo.XmlViewer.R.style.TerraTheme_Light_MenuTitle);

    /**
     * Horizontal orientation makes the split run along the width, which is what every assertion
     * below measures.
     */
    private RelativePanel newPanel() {
        return new RelativePanel(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.orientation, "horizontal").build());
    }

    /** Adds a child with layout params read from its layout attributes. */
    private <V extends View> V add(RelativePanel panel, V child, String weight, String scale, int minWidth) {
        // A weight-0 child keeps this minimum width: in the first test, 50 px here becomes the
        // fixed child's width.
        child.setMinimumWidth(minWidth);
        panel.addView(child, panel.generateLayoutParams(Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "wrap_content")
                .addAttribute(android.R.attr.layout_height, "match_parent")
                .addAttribute(AttrResources.layout_weight, weight)
                .addAttribute(AttrResources.layout_scale, scale).build()));
        return child;
    }

    /**
     * Measures with EXACTLY specs and lays the view out at the origin, so a panel can be sized
     * without an activity or a looper.
     */
    private static void layout(View v, int width, int height) {
        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        v.layout(0, 0, width, height);
    }

    @Test
    public void sharesSpaceByScaleAndWeightAndReportsScaleChanges() {
        RelativePanel panel = newPanel();
        View fixed = add(panel, new View(context), "0", "1", 50);
        View one = add(panel, new View(context), "1", "1", 0);
        View two = add(panel, new View(context), "1", "2", 0);
        final List<Float> spans = new ArrayList<>();
        panel.addScaleListener(two, new RelativePanel.ScaleListener() {
            @Override public void onScaleChanged(float scale) { spans.add(scale); }
        });

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(panel, new ViewGroup.LayoutParams(350, 40));
        shadowOf(Looper.getMainLooper()).idle();
        // Of the 350 px, the weight-0 child takes its 50 px minimum. The other 300 px go to the
        // weight-1 children in proportion to their scales 1 and 2, giving 100 and 200, so two ends
        // at the right edge.
        assertEquals(50, fixed.getWidth());
        assertEquals(100, one.getWidth());
        assertEquals(200, two.getWidth());
        assertEquals(350, two.getRight());

        // Scales are given per child in order, so the fixed child keeps 1 while one gets 3 and two
        // gets 1: 300 × 3/4 = 225 and 300 × 1/4 = 75.
        panel.setScales(new float[] {1f, 3f, 1f});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(225, one.getWidth());
        assertEquals(75, two.getWidth());
        // The listener on two received 200 after the first layout and 75 after the second,
        // matching the widths two took.
        assertEquals(List.of(200f, 75f), spans);

        // a removed child gives its space back
        panel.removeView(fixed);
        shadowOf(Looper.getMainLooper()).idle();
        // With fixed gone, the two weighted children fill the whole 350 px, from left 0 to right
        // 350.
        assertEquals(0, one.getLeft());
        assertEquals(350, two.getRight());
    }

    @Test
    public void draggingTheSplitterMovesTheSplitWithTheFinger() {
        RelativePanel panel = newPanel();
        View left = add(panel, new View(context), "1", "1", 0);
        RelativePanelSplitter splitter = add(panel, new RelativePanelSplitter(context, null), "0", "1", 0);
        View right = add(panel, new View(context), "1", "1", 0);
        // A splitter measures 1 px along the axis when the panel gives it no limit.
        layout(panel, 201, 40);
        // 201 px less the 1 px splitter leaves 200 px, split 100/100 by equal scales, so the
        // splitter sits at x 100.
        assertEquals(100, left.getWidth());
        assertEquals(100, splitter.getLeft());

        long t = SystemClock.uptimeMillis();
        // The touches start at x 100.5, inside the splitter's one pixel, and move 20 px per event,
        // 10 ms apart.
        touch(panel, MotionEvent.ACTION_DOWN, t, 100.5f);
        touch(panel, MotionEvent.ACTION_MOVE, t + 10, 120.5f);
        touch(panel, MotionEvent.ACTION_MOVE, t + 20, 140.5f);
        // After a 40 px drag, left's scale stays 1 and right's becomes 60/140, the ratio of the
        // widths they then get: left 140 and right 60 of the 200 px.
        float[] scales = panel.getScales();
        assertEquals(1f, scales[0], 0.001f);
        assertEquals(60f / 140f, scales[2], 0.001f);
        layout(panel, 201, 40);
        assertEquals(140, left.getWidth());
        assertEquals(140, splitter.getLeft());
        assertEquals(60, right.getWidth());

        // the drag goes on after the layout cache was dropped, as setScale from a scale listener does
        panel.invalidateLayoutCache();
        // Another 20 px of the same drag moves the split to 160 and 40.
        touch(panel, MotionEvent.ACTION_MOVE, t + 30, 160.5f);
        layout(panel, 201, 40);
        assertEquals(160, left.getWidth());
        assertEquals(40, right.getWidth());
        touch(panel, MotionEvent.ACTION_UP, t + 40, 160.5f);
    }

    /**
     * Dispatches a single-pointer event at (x, 20) through the view's normal touch path, then
     * recycles it because obtained events come from a pool.
     */
    private static void touch(View v, int action, long time, float x) {
        MotionEvent e = MotionEvent.obtain(time, time, action, x, 20, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
