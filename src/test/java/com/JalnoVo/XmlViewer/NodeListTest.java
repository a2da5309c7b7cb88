/*
 * Drives a LazyListView that shows an XmlDocument's shownNodes through a KnotenZeileAdapter under
 * Robolectric, and checks rows, collapsing, taps, drags, long presses, keys, move mode, selection,
 * a horizontal list, the scroller and the resizer. Before every test, showDocument builds a fresh
 * activity, list and loaded document, so tests share no state. The list's changes arrive as
 * main-looper tasks, so each step that changes the list is followed by settle. The touch helpers
 * move the shadow clock forward to each event's time, so timed behaviour such as a long press sees
 * the intended gaps.
 */
package com.JalnoVo.XmlViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.JalnoVo.Android.Widget.AutoSizeText;
import com.JalnoVo.Android.Widget.LazyListView;
import com.JalnoVo.Android.Widget.ScrollBars;
import com.JalnoVo.Android.Widget.ScrollRange;
import com.JalnoVo.Android.Widget.ZoomScrollController;
import com.JalnoVo.XmlViewer.parser.XmlDocument;
import com.JalnoVo.XmlViewer.parser.XmlNode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NodeListTest
{
    /**
     * The loaded document whose shownNodes back the list; a test that loads another one also hands
     * a new adapter to the list.
     */
    private XmlDocument doc;
    private LazyListView list;

    /**
     * Waits for the document's loading to end. When setCloseTask returns true, the task counts the
     * latch down, and the test fails if that takes over 10 seconds; on false nothing is awaited
     * and the document is returned as it is.
     */
    private static XmlDocument load(XmlDocument doc) throws InterruptedException
    {
        final CountDownLatch done = new CountDownLatch(1);
        if (doc.setCloseTask(done::countDown))
            assertTrue(done.await(10, TimeUnit.SECONDS));
        return doc;
    }

    @Before
    public void showDocument() throws InterruptedException
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColorPalette.init(activity);
        list = new LazyListView(activity, null);
        activity.setContentView(list);
        // The tests index this document's shown nodes as 0 the document, 1 <r>, 2 <a>, 3 its x
        // attribute, 4 the text t, 5 <b/>, 6 the comment.
        doc = load(XmlDocument.fromString("<r><a x=\"1\">t</a><b/><!-- c --></r>"));
        KnotenZeileAdapter adapter = new KnotenZeileAdapter();
        adapter.setDataSource(doc.shownNodes);
        list.setItems(adapter);
        settle();
    }

    /** runs the posted refreshes, layout passes and animations, letting time pass between them */
    private static void settle()
    {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 500 tasks with 4 ms of clock before each, so one call lets at most 2 seconds
        // pass; the loop ends early once the looper reports a zero time for its next task, which
        // it does when nothing is queued.
        for (int i = 0; i < 500 && looper.getNextScheduledTaskTime().toMillis() > 0; i++)
        {
            // The 4 ms step gives animations and delayed refreshes elapsed time between frames
            // instead of running them all at one instant.
            ShadowSystemClock.advanceBy(Duration.ofMillis(4));
            looper.runOneTask();
        }
    }

    /** the shown rows from top to bottom */
    private static int firstColour(CharSequence text)
    {
        // Takes the colour of the first ForegroundColorSpan over the whole text; the text must be
        // Spanned and carry at least one such span, or the cast or the [0] throws.
        return ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    /**
     * Only visible KnotenZeile children count, which leaves out the ScrollBars child and hidden
     * rows; sorting by top gives screen order, which child order need not follow.
     */
    private List<KnotenZeile> rows()
    {
        List<KnotenZeile> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
        {
            View v = list.getChildAt(i);
            if (v instanceof KnotenZeile && v.getVisibility() == View.VISIBLE)
                rows.add((KnotenZeile) v);
        }
        rows.sort(Comparator.comparingInt(View::getTop));
        return rows;
    }

    /**
     * The node each shown row displays, in screen order, for comparing with doc.shownNodes.
     */
    private List<XmlNode> shownNodes()
    {
        List<XmlNode> nodes = new ArrayList<>();
        for (KnotenZeile row : rows())
            nodes.add(row.getKnoten());
        return nodes;
    }

    @Test
    public void showsOneRowPerShownNodeInOrderWithItsText() throws InterruptedException
    {
        List<KnotenZeile> rows = rows();
        // Copying shownNodes into an ArrayList lets List.equals compare it element by element with
        // the rows' nodes.
        assertEquals(new ArrayList<>(doc.shownNodes), shownNodes());
        for (int i = 0; i < rows.size(); i++)
        {
            KnotenZeile row = rows.get(i);
            // Rows stack without gaps, so row i starts at i times the item size; with a size of
            // 50, row 3 has top 150.
            assertEquals(i * list.getItemSize(), row.getTop());
            CharSequence text = ((AutoSizeText) row.findViewById(R.id.kz_text)).getText();
            // toString drops the spans, so only the characters are compared here; colours are
            // checked in the tap test.
            assertEquals(row.getKnoten().render(row.getDrawableState()).toString(), text.toString());
        }
        // Row 2 is the <a> element, whose row text is just its name.
        assertEquals("a", ((AutoSizeText) rows.get(2).findViewById(R.id.kz_text)).getText().toString());

        // another document replaces the rows
        doc = load(XmlDocument.fromString("<z/>"));
        KnotenZeileAdapter adapter = new KnotenZeileAdapter();
        adapter.setDataSource(doc.shownNodes);
        // A new adapter on the same list replaces every row, so none of the first document's nodes
        // may remain visible.
        list.setItems(adapter);
        settle();
        assertEquals(new ArrayList<>(doc.shownNodes), shownNodes());
    }

    private KnotenExpander expanderOfRow(int index)
    {
        // rows() is read afresh on each call, so the index refers to the current layout.
        return (KnotenExpander) rows().get(index).findViewById(R.id.kz_expander);
    }

    @Test
    public void collapsingAndExpandingRemovesAndInsertsExactlyTheNodesRows()
    {
        List<XmlNode> all = new ArrayList<>(doc.shownNodes);
        // The expander's level follows its node: 1 while <a> is expanded, 0 after the click
        // collapses it.
        assertEquals(1, expanderOfRow(2).getLevel());
        expanderOfRow(2).performClick();
        settle();
        List<XmlNode> collapsed = new ArrayList<>(all);
        // Collapsing <a> hides exactly its attribute and text rows, indices 3 and 4, leaving the
        // document, <r>, <a>, <b/> and the comment.
        collapsed.removeAll(all.subList(3, 5));
        assertEquals(collapsed, shownNodes());
        // The rows below close up: the comment moves to position 4, so its top is 4 item sizes.
        assertEquals(4 * list.getItemSize(), rows().get(4).getTop());
        assertEquals(0, expanderOfRow(2).getLevel());

        expanderOfRow(2).performClick();
        settle();
        assertEquals(all, shownNodes());
        assertEquals(2, expanderOfRow(3).getLevel());
    }

    private void tap(float y)
    {
        // A down and an up at the same point, x = 200; the up carries a time 50 ms ahead of a
        // clock that is not advanced, and settle then lays out the selection's effects.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, y, 0));
        settle();
    }

    /** a touch event of the gesture that started at down, the clock at its time */
    private void touch(int action, long down, long time, float y)
    {
        // Moves the clock forward only, never back, so handlers comparing SystemClock with event
        // times see the gesture's real gaps.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, time - SystemClock.uptimeMillis())));
        list.dispatchTouchEvent(MotionEvent.obtain(down, time, action, 200, y, 0));
    }

    private void key(int code)
    {
        // Calls onKeyDown directly rather than dispatching, so only the list handles the key.
        list.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        settle();
    }

    @Test
    public void dragShowsTheScrollBars()
    {
        long t = SystemClock.uptimeMillis();
        // A 100 px move upward within 20 ms, from y 300 to 200.
        touch(MotionEvent.ACTION_DOWN, t, t, 300);
        touch(MotionEvent.ACTION_MOVE, t, t + 20, 200);
        // The ScrollBars view is expected as the list's last child.
        View bars = list.getChildAt(list.getChildCount() - 1);
        assertTrue(bars instanceof ScrollBars);
        assertTrue(bars.isVerticalScrollBarEnabled());
        // the View's scroll bar cache: state ON (1) while awake, OFF (0) once faded
        Object cache = ReflectionHelpers.getField(bars, "mScrollCache");
        assertEquals(1, (int) ReflectionHelpers.getField(cache, "state"));
    }

    @Test
    public void longPressOnTheSelectedRowAndADragMoveItInTheDataSource()
    {
        int size = list.getItemSize();
        XmlNode b = doc.shownNodes.get(5);
        // Tapping the middle of row 5 (y = 5.5 item sizes) first selects <b/>; the long press then
        // starts on that selected row.
        tap(5.5f * size);
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, 5.5f * size);
        // Holding still for 650 ms and then idling runs the delayed callbacks that came due, which
        // the test expects to have switched on move mode.
        ShadowSystemClock.advanceBy(Duration.ofMillis(650));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isMoveMode());

        // two rows up, slowly, so that no fling carries it on
        for (int i = 1; i <= 4; i++)
        {
            // Each step moves half a row in 50 ms, with y at 5.0, 4.5, 4.0 and 3.5 item sizes,
            // ending in the middle of row 3.
            touch(MotionEvent.ACTION_MOVE, t, t + 650 + 50 * i, (5.5f - i / 2f) * size);
            settle();
        }
        // The finger then rests for about 350 ms and lifts 10 ms later, so the last motion before
        // the up has no speed.
        touch(MotionEvent.ACTION_MOVE, t, t + 1200, 3.5f * size);
        touch(MotionEvent.ACTION_UP, t, t + 1210, 3.5f * size);
        settle();
        // Releasing the drag leaves the data source unchanged; only ENTER commits the move, after
        // which <b/> sits at index 3 and move mode is off.
        assertSame(doc.shownNodes.get(5), b);
        key(KeyEvent.KEYCODE_ENTER);
        assertFalse(list.isMoveMode());
        assertSame(b, doc.shownNodes.get(3));
    }

    /** a touch event of two fingers, ids 0 and 1, as far as they are still down */
    private void touch2(int action, long down, long time, float y0, float y1)
    {
        // A negative y0 means finger 0 has lifted, and the event then has one pointer, id 1, at
        // y1; with two pointers, index 0 is id 0 and index 1 is id 1, which the action's pointer
        // index bits refer to.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, time - SystemClock.uptimeMillis())));
        int count = y0 < 0 ? 1 : 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++)
        {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = count == 1 ? 1 : i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 200;
            coords[i].y = props[i].id == 0 ? y0 : y1;
        }
        // The trailing arguments are meta state, button state, x and y precision of 1, device id,
        // edge flags, source and flags, the rest all zero.
        list.dispatchTouchEvent(MotionEvent.obtain(down, time, action, count, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void theSecondFingerMovingOnAfterTheFirstLiftedCancelsTheLongPress()
    {
        int size = list.getItemSize();
        tap(5.5f * size);
        long t = SystemClock.uptimeMillis();
        // the first finger rests on the selected row, the second one joins, then the first lifts
        touch2(MotionEvent.ACTION_DOWN, t, t, 5.5f * size, -1);
        // POINTER_DOWN with pointer index 1 in the index bits, so the second finger, id 1, goes
        // down at 3.5 item sizes.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch2(secondDown, t, t + 10, 5.5f * size, 3.5f * size);
        touch2(MotionEvent.ACTION_MOVE, t, t + 20, 5.5f * size, 3f * size);
        // POINTER_UP with no index bits names pointer index 0, so finger 0, the one on the
        // selected row, lifts.
        touch2(MotionEvent.ACTION_POINTER_UP, t, t + 30, 5.5f * size, 3f * size);
        // Finger 1 moves on alone; after the 650 ms wait that follows, the test expects no move
        // mode.
        touch2(MotionEvent.ACTION_MOVE, t, t + 40, -1, 2.5f * size);
        ShadowSystemClock.advanceBy(Duration.ofMillis(650));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isMoveMode());
        touch2(MotionEvent.ACTION_UP, t, t + 710, -1, 2.5f * size);
    }

    @Test
    public void dpadMovesTheRowInMoveModeEnterCommitsBackCancels()
    {
        final List<String> informed = new ArrayList<>();
        // The informer logs both calls so their order can be checked; confirming with true lets
        // move mode start.
        list.setMoveModeInformer(new LazyListView.MoveModeInformer()
        {
            @Override
            public boolean confirmMoveMode(boolean enable)
            {
                informed.add("confirm " + enable);
                return true;
            }

            @Override
            public void onMoveModeChanged(boolean value)
            {
                informed.add("changed " + value);
            }
        });
        XmlNode b = doc.shownNodes.get(5);
        tap(5.5f * list.getItemSize());
        // A long press of DPAD_CENTER on the selected row must first ask for confirmation and then
        // report the change, in that order.
        list.onKeyLongPress(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(List.of("confirm true", "changed true"), informed);
        // DPAD_DOWN moves <b/> one place down and ENTER commits it, so it ends at index 6.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_ENTER);
        assertSame(b, doc.shownNodes.get(6));

        List<XmlNode> order = new ArrayList<>(doc.shownNodes);
        // Move mode is switched on directly; BACK then drops the DPAD_UP move, leaves move mode
        // and keeps the order copied before.
        list.setMoveMode(true);
        key(KeyEvent.KEYCODE_DPAD_UP);
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(list.isMoveMode());
        assertEquals(order, new ArrayList<>(doc.shownNodes));
    }

    @Test
    public void tapAndDpadSelectARowAndHandItsNodeToTheSelector()
    {
        final List<Object> accepted = new ArrayList<>();
        // list.new ItemSelector creates the inner class bound to this list; accept records every
        // item and returns true for each.
        list.setSelector(list.new ItemSelector()
        {
            @Override
            public boolean accept(Object item)
            {
                accepted.add(item);
                return true;
            }
        });
        // The tap at 2.5 item sizes lands in the middle of row 2, <a>, which is handed to the
        // selector and becomes the selected row.
        tap(2.5f * list.getItemSize());
        assertEquals(List.of(doc.shownNodes.get(2)), accepted);
        assertSame(rows().get(2), list.getSelectedItem());
        // the selected row's text takes the selected colours
        KnotenZeile row = rows().get(2);
        assertTrue(row.isSelected());
        // Rendering the node with the selected row's drawable state gives the selected colours,
        // and its first span colour must match the shown text's.
        assertEquals(firstColour(doc.shownNodes.get(2).render(row.getDrawableState())),
                firstColour(((AutoSizeText) row.findViewById(R.id.kz_text)).getText()));

        // No settle here, because the selector is told at once: down hands over node 3, and up
        // hands node 2 back and reselects row 2.
        list.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertSame(doc.shownNodes.get(3), accepted.get(1));
        list.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertSame(doc.shownNodes.get(2), accepted.get(2));
        assertSame(rows().get(2), list.getSelectedItem());
    }

    @Test
    public void aHorizontalListScrollsTheSelectedItemIntoView() throws InterruptedException
    {
        Activity activity = (Activity) list.getContext();
        // A horizontal list replaces the one from showDocument in the same activity.
        list = new LazyListView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.orientation, "horizontal").build());
        activity.setContentView(list);
        // Thirty empty children give rows reaching past the visible width, so the selection has to
        // be scrolled to.
        doc = load(XmlDocument.fromString("<r>" + "<e/>".repeat(30) + "</r>"));
        KnotenZeileAdapter adapter = new KnotenZeileAdapter();
        adapter.setDataSource(doc.shownNodes);
        list.setItems(adapter);
        settle();
        // The test expects twenty DPAD_DOWN presses to end on index 19, the first press selecting
        // index 0.
        for (int i = 0; i < 20; i++)
            key(KeyEvent.KEYCODE_DPAD_DOWN);
        View selected = list.getSelectedItem();
        assertSame(doc.shownNodes.get(19), ((KnotenZeile) selected).getKnoten());
        // The selected row must lie fully inside the list, with its left edge at or after 0 and
        // its right edge at or before the width.
        assertTrue(selected.getLeft() >= 0);
        assertTrue(selected.getRight() <= list.getWidth());
    }

    @Test
    public void theScrollerSettlesBothOfItsAxesAtOnce()
    {
        ZoomScrollController scroller = new ZoomScrollController(list)
        {
            // These overrides only make the abstract controller usable, doing no scaling, tap or
            // frame work.
            @Override protected float computeScale(float scale, float pivotX, float pivotY) { return 0; }
            @Override protected void onTap(float focalX, float focalY) { }
            @Override protected void onFrame() { }
            @Override protected void onSettled() { }
        };
        // a range on each axis controller, both 50 px before their start
        ScrollRange first = new ScrollRange(1000, 100, -50, 0);
        ScrollRange second = new ScrollRange(1000, 100, -50, 0);
        scroller.setHorizontalRange(first);
        scroller.setInnerHorizontalRange(second);
        // applyBounds starts both ranges back toward their bounds; 50 ms and one tick later, both
        // must have moved, not just the first.
        scroller.applyBounds();
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        scroller.tick();
        assertTrue(first.getValue() > -50);
        assertTrue(second.getValue() > -50);
    }

    @Test
    public void itemSizeFollowsApplySizeWithinTheResizersBounds()
    {
        // Item size bounds of 20 and 100; the first argument is null here.
        UnitResizer resizer = new UnitResizer(null, list, 20, 100, false);
        list.setUnitResizer(resizer);
        resizer.applySize(60);
        settle();
        assertEquals(60, list.getItemSize());
        // After settle, row 1 starts at 1 × 60 = 60.
        assertEquals(60, rows().get(1).getTop());

        // resize(10) and resize(0.01) push past the bounds, and the test expects the size to stop
        // at 100 and at 20.
        resizer.resize(10);
        assertEquals(100, list.getItemSize());
        resizer.resize(0.01f);
        assertEquals(20, list.getItemSize());
    }
}
