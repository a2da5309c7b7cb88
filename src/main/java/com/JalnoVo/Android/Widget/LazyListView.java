/*
 * A ViewGroup that lays adapter-supplied item views out in a row along one axis, each itemSize
 * pixels long, and scrolls them on both axes through a ZoomScrollController. The scroller's
 * onFrame calls invalidate and requestLayout, so onMeasure runs MeasurePass over listItems
 * (advancing the scroller, resolving the selection, positioning the moved item) and onLayout then
 * runs LayoutPass (placing, sliding and fading items, then ticking ScrollTimer). Touch and key
 * handlers select items through an ItemSelector and, in move mode, let the selected item be
 * dragged or stepped to a new index that is written to the adapter's data source on exit.
 * drawChild dims, scales and fades children from FadeAnimations, and overlay views decide the
 * measured size while the list is empty. selectedItem, touchedItem, moveMode and itemSize are
 * shared by all of these paths.
 */
package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.JalnoVo.Android.Tools.AttachmentRegistry;
import com.JalnoVo.Android.Tools.LayoutAxis;
import com.JalnoVo.Android.Tools.LayoutAxis.FloatMeasure;
import com.JalnoVo.Android.Tools.LayoutAxis.Measure;
import com.JalnoVo.Android.Tools.LayoutAxis.Pair;
import com.JalnoVo.Android.Tools.MeasureHelper;
import com.JalnoVo.Android.Tools.ViewSizeSpecs;

import common.base.animation.Interpolators;
import common.base.animation.ProgressAnimation;
import common.base.animation.PulseAnimation;
import app.anim.TimedProgress;
import app.lock.IndexShift;
import app.lock.ItemSnapshot;
import app.lock.ListWalker;
import app.lock.OpList;
import app.lock.PagedList;
import app.lock.PrefetchRange;
import app.lock.SimpleList;
import app.lock.Supplier;
import c.a.task.Executable;
import c.a.ui.ViewLayouts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class LazyListView extends ViewGroup {

    /**
     * Static, so one registry of each kind is shared by every LazyListView in the process; each
     * constructor registers its own view in all four through initPools.
     */
    public static AttachmentRegistry<View> headerPool = new AttachmentRegistry<>();
    public static AttachmentRegistry<View> footerPool = new AttachmentRegistry<>();
    public static AttachmentRegistry<View> scrapPool = new AttachmentRegistry<>();
    public static AttachmentRegistry<View> hiddenPool = new AttachmentRegistry<>();

    /**
     * Length of each item along the primary axis in pixels; 64 unless the lazyItemSize attribute
     * sets it, and kept at least 1 by setItemSize and applyItemScale.
     */
    private int itemSize = 64;
    private LazyListAdapter<?, ?> adapter;
    /**
     * Slot-indexed paged content taken from adapter.getScheduler() in setItems; null until an
     * adapter is first set, and several methods return early while it is null.
     */
    private PagedList<?> content;
    /**
     * Last known touch coordinates in view pixels, updated on down and move events; tryStartMove
     * swaps in the down location briefly and restores it.
     */
    private TouchPoint touchPoint = new TouchPoint();
    private MoveModeInformer moveModeInformer;

    /// extra distance, in item sizes, between the move view and the edge of the list
    private float itemSelectorPadding = 0;

    private EmptyChangeListener emptyChangeListener;

    /// guards against re-entrant layout and measure passes
    private boolean inLayout, inMeasure;

    /// the unrounded item size, used for scaling
    private float scaleItemSize;

    /// the Size of the largest item in the unscrolled axis, updated during measure()
    private int maxChildSize;

    /// the item that is touched
    private ListItem touchedItem;
    /**
     * Copy of the last down event outside move mode, obtained with MotionEvent.obtain and recycled
     * before each replacement; tryStartMove replays it to processTouchDown and the scroller.
     */
    private MotionEvent lastDownEvent;
    private boolean touchIgnored;

    /// the item that is currently selected
    private ListItem selectedItem;

    /// the last target position of the moved item
    private ScrollPosition lastPosition;

    /// set by markSelectionDirty(), passed to the items during the next measure pass
    private boolean selectionDirty;

    /// set while this view adds children itself
    private boolean addingInternal = false;

    /// the view with role 1, placed beside the moved item in move mode
    private View emptyView;

    /// the content selector to be used if none is set
    private ItemSelector defaultSelector = new DefaultSelector();
    /**
     * Decides which data objects can be selected; starts as defaultSelector, which accepts every
     * object, and setSelector(null) returns to it.
     */
    private ItemSelector selector = defaultSelector;

    /// whether "move" operation is supported
    private boolean supportMove = true;

    /// handles all index shift operations
    private IndexShift shift = new IndexShift();

    /// true if currently in "move" mode
    private boolean moveMode = false;

    /// scrolls the selected item into view
    private ScrollTimer scrollTimer = new ScrollTimer();

    /// the default animation duration
    private long animDuration = 300;

    /// set of selected/deselected animations
    private FadeAnimations fades = new FadeAnimations();

    /// asked whether a scroll that starts over the selected item enters move mode
    private StartOverSelectedListener startOverListener;

    /// overlay views shown while the list is empty
    private OverlayViews overlays = new OverlayViews();
    private boolean showEmpty = true;

    /// resizes the items on multi touch
    private UnitResizer unitResizer;
    /**
     * Classifies each intercepted event into a STATE_ constant and tracks the pointer count and
     * total movement read by onInterceptTouchEvent.
     */
    private MultiTouchTracker multiTouch = new MultiTouchTracker();

    /// the keyboard handler
    private KeyHandler keys = new KeyHandler();

    /// the orientation axis
    private LayoutAxis axis = LayoutAxis.HORIZONTAL;

    /// the global gravity
    private int gravity = Gravity.LEFT | Gravity.TOP;

    /// posted to apply the scroll bounds
    private Runnable scrollRunnable = new Runnable() {
        // Posted rather than run directly, so applyBounds happens on a later main-thread turn and
        // not inside the measure pass that calls postScrollRun.
        @Override
        public void run() {
            scroller.applyBounds();
        }
    };

    /// long-press callbacks
    private LongPressDetector.LongPressListener longPressListener = new LongPressDetector.LongPressListener() {
        // Captured at start() so onLongPress acts on the item touched when the press began, even
        // if onSettled clears touchedItem in between.
        private ListItem pressedItem;

        @Override
        public void start() {
            pressedItem = touchedItem;
        }

        @Override
        public void onLongPress() {
            onLongPressItem(pressedItem);
        }
    };

    /**
     * Reused walkers; fields such as MeasurePass.lastPrimary and LayoutPass.now carry values from
     * one pass to the next.
     */
    private LayoutPass layoutPass = new LayoutPass();
    private MeasurePass measurePass = new MeasurePass();

    /**
     * One ListItem per content slot, created by the Supplier given in setItems; the walkers' index
     * is the slot index that bind takes.
     */
    private SimpleList<ListItem> listItems = new SimpleList<>();
    /**
     * Views that are fading in or out, mapped to their items; LayoutPass adds and removes entries
     * and drawChild reads them to pick an alpha.
     */
    private HashMap<View, ListItem> animatedItems = new HashMap<>();

    /// the amount of padding to be added around the scrollable area
    private RectF scrollPadding = new RectF();

    /// our zoom and scroll controller
    private LazyScroller scroller = new LazyScroller();

    /// the long-press gesture detector
    private LongPressDetector longPress = new LongPressDetector(this, longPressListener);

    private ScrollBars scrollBars;

    /// the scroll range for the primary axis
    private ScrollRange primaryRange;

    /// the scroll range that follows the moved item in move mode
    private PrimaryScroll primaryScroll;

    /// the secondary scroll range of the touched item
    private SecondaryScroll secondaryScroll;

    /// pages the primary axis in item units
    private ScrollRange.Pager primaryPager;

    /// the control point for the secondary axis
    private ScrollRange.Pager secondaryPager;

    public LazyListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LazyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes fall back to the theme's lazyListViewStyle, then to defStyle; each read below
        // keeps the field's current default when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LazyListView, R.attr.lazyListViewStyle, defStyle);

        this.itemSize = a.getDimensionPixelSize(R.styleable.LazyListView_lazyItemSize, this.itemSize);
        this.scrollPadding.left = a.getDimensionPixelSize(R.styleable.LazyListView_scrollPaddingLeft, 0);
        this.scrollPadding.right = a.getDimensionPixelSize(R.styleable.LazyListView_scrollPaddingRight, 0);
        this.scrollPadding.top = a.getDimensionPixelSize(R.styleable.LazyListView_scrollPaddingTop, 0);
        this.scrollPadding.bottom = a.getDimensionPixelSize(R.styleable.LazyListView_scrollPaddingBottom, 0);
        this.supportMove = a.getBoolean(R.styleable.LazyListView_supportMove, this.supportMove);
        this.axis = LayoutAxis.of(a.getInt(R.styleable.LazyListView_android_orientation, LinearLayout.VERTICAL));
        final int fadeColor = a.getColor(R.styleable.LazyListView_fadeColor, Color.BLACK);
        this.gravity = a.getInt(R.styleable.LazyListView_android_gravity, gravity);
        secondaryFloating = a.getBoolean(R.styleable.LazyListView_secondaryFloating, false);
        secondaryScrolling = a.getBoolean(R.styleable.LazyListView_secondaryScrolling, true);
        secondaryTouched = a.getBoolean(R.styleable.LazyListView_secondaryTouched, false);
        a.recycle();

        // install the default unit resizer
        setUnitResizer(null);

        // create the scroll bars
        LayoutInflater inflater = LayoutInflater.from(context);

        // In edit mode the scroll bars are built directly instead of being inflated from
        // R.layout.scrollbars.
        if (!isInEditMode()) {
            scrollBars = (ScrollBars) inflater.inflate(R.layout.scrollbars, null);
        } else {
            scrollBars = new ScrollBars(context);
        }
        scrollBars.setFadingEdgeColor(fadeColor);
        // The fading edge spans half an item; ItemSizeResizer widens it to a full item after a
        // pinch resize.
        scrollBars.setFadingEdgeWidth(itemSize / 2);
        scrollBars.setFadingEdgePadding(scrollPadding);

        // set up the scroll ranges
        primaryRange = new ScrollRange(0);
        ScrollRange secondaryRange = new ScrollRange(0);
        primaryScroll = new PrimaryScroll();
        secondaryScroll = new SecondaryScroll();

        // axis.newPair arranges the primary and secondary ranges into the order setRanges and
        // setThumbs take for this orientation.
        Pair<ScrollRange> ranges = axis.newPair(primaryRange, secondaryRange);
        scroller.setRanges(ranges.first, ranges.second);
        if (scrollBars != null) {
            // With secondary scrolling off, the secondary thumb is bound to a fresh ScrollRange(0)
            // instead of the real range, while the scroller keeps the real one.
            if (!secondaryScrolling) ranges = axis.newPair(primaryRange, new ScrollRange(0));
            scrollBars.setThumbs(ranges.first.bounds, ranges.second.bounds);
        }

        // primaryPager pages in itemSize pixels, so its page index is an item index;
        // secondaryPager uses a page size of 1. Both wrap the ranges handed to the scroller above.
        primaryPager = primaryRange.new Pager(itemSize);
        secondaryPager = secondaryRange.new Pager(1.0f);

        // Here newSize equals itemSize, so applyItemScale returns early after only recording
        // scaleItemSize; no layout is requested.
        applyItemScale(itemSize);

        // Must follow the pager setup, since updateGravityState writes the gravity fraction into
        // secondaryPager's range.
        updateGravityState();
        initPools();
        // super.addView still ends in the overridden addView, where addingInternal makes
        // acceptChild accept the scroll bars without taking them as the empty view that their
        // default ROLE_EMPTY_VIEW params would otherwise make them.
        addingInternal = true;
        if (scrollBars != null) super.addView(scrollBars);
        addingInternal = false;
        // Focusable, including in touch mode, so key events reach onKeyDown and the KeyHandler.
        super.setFocusable(true);
        super.setFocusableInTouchMode(true);
    }

    /**
     * Creates one attachment per static pool for this view; the created objects are not kept here,
     * and requireNonNull fails fast if a pool field was set to null.
     */
    private void initPools() {
        new HeaderPoolItem(this, Objects.requireNonNull(headerPool), this);
        new FooterPoolItem(this, Objects.requireNonNull(footerPool), this);
        new ScrapPoolItem(this, Objects.requireNonNull(scrapPool), this);
        new HiddenPoolItem(this, Objects.requireNonNull(hiddenPool), this);
    }

    /**
     * Hands a copy of the event to a TouchActivatable item in the item's own coordinates, then
     * recycles the copy so the caller's event is unchanged; e.g. a touch at x=250 over a child
     * whose left is 192 arrives at x=58. Null items and other views are skipped.
     */
    private void dispatchToItem(ListItem lItem, MotionEvent evt) {
        if (lItem == null || !(lItem.view instanceof TouchActivatable)) return;

        MotionEvent ev1 = MotionEvent.obtain(evt);
        ev1.offsetLocation(-lItem.view.getLeft(), -lItem.view.getTop());
        ((TouchActivatable) lItem.view).onTouchEvent(ev1);
        ev1.recycle();
    }

    /**
     * Gatekeeper for the overridden addView: internal adds pass, params of another class are
     * rejected, the first ROLE_EMPTY_VIEW child becomes emptyView, every ROLE_OVERLAY_VIEW child
     * joins the overlays, and anything else (a list-item role or a second empty view) is accepted
     * only outside edit mode. A false result makes addView throw.
     */
    private boolean acceptChild(View child, ViewGroup.LayoutParams lp) {
        if (addingInternal)
            return true;
        if (!(lp instanceof LayoutParams))
            return false;

        switch (((LayoutParams) lp).role) {
            case LayoutParams.ROLE_EMPTY_VIEW:
                if (emptyView == null) {
                    emptyView = child;
                    return true;
                }
                break;
            case LayoutParams.ROLE_OVERLAY_VIEW:
                overlays.add(child);
                return true;
        }
        return !isInEditMode();
    }

    /**
     * Draw path while the select animation is away from its start: the selected item is
     * pulse-scaled around its center, and every other child is drawn into an alpha layer dimmed by
     * dimAlpha and shrunk by dimScale.
     */
    private boolean drawScaledChild(Canvas canvas, View child, long drawingTime) {
        // special treatment for scaling items in SELECT/DESELECT animation
        Rect r1 = new Rect();
        child.getHitRect(r1);
        RectF r2 = new RectF(r1);
        boolean animating = false;
        ListItem item;

        // Both branches push exactly one canvas state (save or saveLayerAlpha), which the single
        // restore after drawing pops.
        if (selectedItem != null && selectedItem.view == child) {
            canvas.save();
            float c = fades.pulse.getScale();
            canvas.scale(c, c, r1.exactCenterX(), r1.exactCenterY());
        } else {
            float a0 = fades.dimAlpha.getValue();

            if ((item = animatedItems.get(child)) != null) {
                fades.fadeProgress.reset(item.animState == AnimationState.EINBLENDEN, item.animStart);
                fades.fadeProgress.update(drawingTime);
                float a1 = fades.fadeAlpha.getValue();

                if (a1 > 0) animating = true;
                // The fade alpha scales the dim alpha as a fraction of 255; e.g. dimAlpha 160 with
                // fadeAlpha 127.5 gives 160 * 0.5 = 80.
                a0 *= (a1 / 255f);
            }

            canvas.saveLayerAlpha(r2, (int) a0, Canvas.ALL_SAVE_FLAG);
            float c = fades.dimScale.getValue();
            canvas.scale(c, c, r1.exactCenterX(), r1.exactCenterY());
        }
        boolean res = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        // While a fade or the select animation runs, another frame is scheduled and true returned
        // so drawing keeps going.
        if (animating || fades.selectProgress.isRunning()) {
            scroller.scheduleUpdate();
            return true;
        }
        return res;
    }

    /**
     * Normal draw path: children not in animatedItems are drawn as they are; fading children get
     * an alpha layer from fadeAlpha.
     */
    private boolean drawFadingChild(Canvas canvas, View child, long drawingTime) {
        ListItem item;

        if ((item = animatedItems.get(child)) == null) {
            return super.drawChild(canvas, child, drawingTime);
        }

        Rect r1 = new Rect();
        item.view.getHitRect(r1);
        RectF r2 = new RectF(r1);
        // fadeProgress and fadeAlpha are shared by all fading children, so the progress is
        // re-aimed at this item's state and start time before the alpha is read.
        fades.fadeProgress.reset(item.animState == AnimationState.EINBLENDEN, item.animStart);
        fades.fadeProgress.update(drawingTime);
        int a = (int) fades.fadeAlpha.getValue();

        // Fully opaque: drawn without a layer, and no further frame is requested for this child.
        if (a >= 255) {
            return super.drawChild(canvas, child, drawingTime);
        }
        scroller.scheduleUpdate();
        // Fully transparent: nothing is drawn, but the frame scheduled above keeps the fade
        // advancing.
        if (a <= 0) return false;

        canvas.saveLayerAlpha(r2, a, Canvas.ALL_SAVE_FLAG);
        boolean rc = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return rc;
    }

    /// computes the secondary role for the given item.
    private int getSecondaryRole(ListItem item) {
        // Role 0 when the secondary axis isn't bound to the touched item, otherwise 1 for the
        // touched item and 2 for all others; passed to GestureHost.applyPlacement.
        if (!secondaryTouched) return 0;
        return touchedItem == item ? 1 : 2;
    }

    /// returns the list item that is associated with the given input item.
    private ListItem findItemFor(ItemSnapshot<?> snapshot) {
        if (snapshot == null) return null;
        try {
            // The snapshot's slot index picks the ListItem; any failure of the lookup, such as an
            // index outside listItems, yields null.
            return listItems.get(snapshot.slotIndex);
        } catch (Exception ignore) {
        }
        return null;
    }

    /// gets the item object for the given list item.
    private Object getItemObject(ListItem item) {
        if (item == null || content == null) return null;
        try {
            // Any exception from content.get yields null, which ItemSelector.selectItem then
            // passes on to accept.
            return content.get(item.position);
        } catch (Exception e) {
            return null;
        }
    }

    /// returns true for the scroll bars, the empty view and the overlay views
    private boolean isOverlayView(View v) {
        if (v == null) return false;
        if (v == scrollBars)
            return true;
        if (v == emptyView)
            return true;
        return overlays.contains(v);
    }

    /// returns true if the current touch is on the empty view
    private boolean isTouchOnEmpty() {
        if (emptyView == null) return false;
        Rect r = new Rect();
        emptyView.getHitRect(r);
        return r.contains((int) touchPoint.x, (int) touchPoint.y);
    }

    /// returns the ListItem at the given position on the primary axis.
    private ListItem itemAt(float pos) {
        // Maps a pixel coordinate on the primary axis to the item whose offset lies in [last - 1,
        // last); e.g. pos 100, pager offset 200 and itemSize 64 give last 4.6875 and match the
        // item with offset 4. The first match in listItems wins; a gap gives null.
        float last = (pos + primaryPager.getOffset()) / itemSize;
        float start = last - 1.0f;
        for (ListItem item : listItems) {
            if (item.offset >= start && item.offset < last) return item;
        }
        return null;
    }

    /// commits the move of the selected item to the data source.
    private void commitMoveItem() {
        if (selectedItem == null)
            return;

        OpList<?> l = adapter.getDataSource();
        if (l == null) return;

        if (l != null) {

            // The fractional item offset becomes a target index; e.g. offset 2.6 in 10 items
            // rounds to index 3 with fractional true, and 2.4 to index 2 with fractional false.
            ScrollPosition pos = new ScrollPosition(selectedItem.offset, l.size());
            // ViewportHost items receive the move as a dispatch over the computed PrefetchRange;
            // other items are moved in the data source with moveRange.
            if (selectedItem.view instanceof ViewportHost) {
                PrefetchRange r = PrefetchRange.compute(l.size(), selectedItem.position, pos.index, pos.fractional);
                if (r != null) ((ViewportHost) selectedItem.view).dispatch(r.forward, l.get(r.lastPage), true);
            } else {
                l.moveRange(selectedItem.position, pos.index, pos.fractional);
            }
        }
    }

    /// called when a long press was detected
    private void onLongPressItem(ListItem item) {
        // In move mode only a long press on the selected item does something: it leaves move mode
        // and commits the move.
        if (moveMode) {
            if (item == selectedItem) setMoveMode(false);
            return;
        }
        if (item == null || item.view == null) return;

        // Move mode is entered only when the current touchedItem is the selected item; item,
        // captured when the press started, only has to exist with a view.
        if (touchedItem == selectedItem) {
            setMoveMode(true);
            updateScroll(true, true);
        }
    }

    /// looks up the list item of the selector's current selection.
    private void refreshSelection() {
        if (content == null) return;

        // Re-resolves the selector's object against the current content; if the object is no
        // longer found, item is null and the selection is cleared.
        ItemSnapshot<?> snapshot = content.findItem(selector.getSelection());
        ListItem item = findItemFor(snapshot);
        if (item != null) item.bind(snapshot.slotIndex);
        setSelectedItemInfo(item);
    }

    private void removeNonOverlayViews() {
        // i only advances past kept views, because removeViewAt shifts the following children down
        // by one.
        for (int i = 0; i < getChildCount(); ) {
            if (isOverlayView(getChildAt(i)))
                i++;
            else
                removeViewAt(i);
        }
    }

    /**
     * Key-driven move: shifts the moved item by offset items, clamped to [0, pageCount - 1], and
     * snaps the scroll so the item follows. Returns false outside move mode or when the clamp
     * leaves the cursor unchanged.
     */
    private boolean moveCursor(int offset) {
        if (!moveMode || selectedItem == null) return false;

        float last = primaryPager.getPageCount() - 1;
        float newCursor = Math.max(0, Math.min(selectedItem.offset + offset, last));
        if (newCursor == selectedItem.offset) return false;

        // e.g. offset 3 moved by +1 with itemSize 64 gives 64 pixels; the sign flips when the
        // target is half visible or within one item of either end.
        float pixel = (newCursor - selectedItem.offset) * itemSize;
        boolean withView = primaryPager.isVisible(newCursor, 0.5f) || newCursor < 1 || newCursor > last - 1;
        if (withView) pixel = -pixel;

        updateScroll(withView, false);
        // width holds the primary-axis scroll value and height the secondary one; toXY maps them
        // back to x and y before snapTo.
        FloatMeasure p = axis.obtainFloatMeasure(
                scroller.getHorizontalRange().getValue(),
                scroller.getVerticalRange().getValue(), true);
        p.width += pixel;
        p.toXY();
        scroller.snapTo(p.width, p.height, 0);
        p.recycle();
        return true;
    }

    /**
     * Reselecting the current item succeeds without asking the selector; items with a negative
     * position are refused, and the selector may veto any other.
     */
    private boolean trySelect(ListItem item) {
        if (selectedItem == item) return true;
        if (item != null && item.position < 0) return false;

        if (!selector.selectItem(item))
            // the item is blocked
            return false;

        setSelectedItemInfo(item);
        return true;
    }

    private boolean moveSelection(int offset) {
        // find the new item
        refreshSelection();
        // refreshSelection runs first so ItemFinder counts from the selection as it stands in the
        // current content.
        ListItem item = new ItemFinder(offset).find();

        if (item == selectedItem) return false;
        if (item == null || item.view == null) return false;
        if (!trySelect(item)) return false;
        // The immediate request followed by tick starts scrolling the new selection into view now
        // instead of waiting for the next layout pass.
        resetScrollTimer();
        scrollTimer.tick();
        return true;
    }

    /**
     * Enters or leaves move mode. Entering needs supportMove, a selected item and a data source
     * that allows removal at its position, and the informer may still refuse; leaving cannot be
     * refused. cancelled skips commitMoveItem.
     */
    private void setMoveModeInternal(boolean value, boolean cancelled) {
        if (moveMode == value) return;
        if (listItems == null) return;

        if (value) {
            if (!supportMove) return;

            refreshSelection();
            if (selectedItem == null) return;

            OpList<?> l = adapter.getDataSource();
            if (l == null) return;

            if (!l.canRemoveAt(selectedItem.position)) return;
        }

        if (moveModeInformer != null) {
            boolean confirmed = moveModeInformer.confirmMoveMode(value);
            if (value && !confirmed) return;
        }

        moveMode = value;
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        long now = AnimationUtils.currentAnimationTimeMillis();
        // Reversing selectProgress switches drawChild between the fading and the scaled draw
        // paths.
        fades.selectProgress.reverseAt(moveMode, now);
        // Cleared so the first MeasurePass.layoutTarget after the switch counts the target
        // position as changed.
        lastPosition = null;

        if (moveMode) {
            // Selected view first, then the scroll bars, so the bars stay above the moved item.
            super.bringChildToFront(selectedItem.view);
            super.bringChildToFront(scrollBars);

            BoundedValue min = selectedItem.getViewport();
            if (axis.horizontal) scroller.setInnerHorizontalRange(min);
            else scroller.setInnerVerticalRange(min);

            // While moving, the primary range gets a margin of 70% of the view length; leaving
            // resets it to 0.
            primaryRange.setMargin(primaryRange.getViewLength() * 0.7f);
        } else {
            // On leaving, the move is committed unless cancelled, and the inner ranges taken from
            // the item's viewport are removed.
            if (!cancelled) commitMoveItem();
            updateScroll(false, false);
            scrollBars.setFadingEdgePadding(scrollPadding);

            scroller.setInnerVerticalRange(null);
            scroller.setInnerHorizontalRange(null);
            // holdPosition sets a count of 2 that each onTouchDown lowers; onTap resets items
            // again only after it reaches 0.
            scroller.holdPosition();

            primaryRange.setMargin(0);
        }

        if (adapter != null) adapter.setActive(moveMode);
        scroller.scheduleUpdate();
        if (moveModeInformer != null) moveModeInformer.onMoveModeChanged(moveMode);
    }

    /// sets the selectedItem to the new value after informing the selector.
    private void setSelectedItemInfo(ListItem item) {
        if (item == selectedItem)
            return;

        // The old item is unmarked before selectedItem changes and the new one marked after, since
        // setItemSelected acts on selectedItem.
        setItemSelected(false);
        selectedItem = item;
        setItemSelected(true);
    }

    /// replays the last down event to the scroller if the touch starts a scroll
    private boolean tryStartMove(MotionEvent evt) {
        if (touchIgnored) return false;
        if (scroller.isMultiTouch() || scroller.isMoving()) return false;

        if (evt.getActionMasked() != MotionEvent.ACTION_MOVE) {
            Log.i("LLV", "late");
        }

        // processTouchDown reads touchPoint, so the down location is swapped in for it and the
        // current point restored afterwards.
        TouchPoint before = new TouchPoint(touchPoint);
        touchPoint.start(lastDownEvent);
        boolean result = processTouchDown();
        touchPoint.copyFrom(before);
        scrollTimer.stop();

        if (!result) return false;

        // The scroller is fed the saved down event and then this event, so it sees the gesture
        // from its start.
        scroller.onTouchEvent(lastDownEvent);
        scroller.onTouchEvent(evt);
        return true;
    }

    /**
     * Finds the touched item and sets up the scroll ranges for the touch. Empty space or an item
     * with negative position gives a plain scroll; the selected item in move mode scrolls the item
     * itself; otherwise the item must first be selectable, and a veto returns false.
     */
    private boolean processTouchDown() {
        // determine which item is touched
        FloatMeasure p = axis.obtainFloatMeasure(touchPoint.x, touchPoint.y, true);
        touchedItem = itemAt(p.width);
        p.recycle();

        if (touchedItem == null) return updateScroll(false, false);
        if (touchedItem.position < 0) return updateScroll(false, false);

        boolean isSelected = touchedItem == selectedItem;
        boolean withView = moveMode && isSelected;

        if (withView) return updateScroll(true, true);

        // if we are not in move mode, check whether the touched item may be selected
        if (!moveMode && !isSelected && !trySelect(touchedItem))
            return false;

        return updateScroll(false, true);
    }

    /// updates the currently active scroll ranges and sets up the bounds for the scroller.
    private boolean updateScroll(boolean withView, boolean startOver) {
        // The item's own range is used only when something is selected.
        withView = withView & (selectedItem != null);
        boolean wantStart = startOver;
        boolean wantView = withView;

        // A touch that starts without the item range may turn into move mode if the start-over
        // listener agrees; withView then follows whether move mode was really entered.
        if (wantStart && !wantView && startOverListener != null) {
            if (!moveMode && startOverListener.onStart()) {
                setMoveMode(true);
                withView = moveMode;
            }
        }

        if (withView && !primaryScroll.active)
            primaryScroll.activate();

        // Records the current primary value so layoutTarget measures the next primary change from
        // here.
        if (moveMode && !primaryScroll.active) {
            measurePass.lastPrimary = (int) primaryRange.getValue();
        }
        secondaryScroll.apply();
        scroller.stop();

        // PrimaryScroll yields its own range while active, else primaryRange; the secondary range
        // is always secondaryPager's. Each goes to the scroller and scroll bar thumb of its axis.
        ScrollRange pr = primaryScroll.getRange();
        ScrollRange sr = secondaryScroll.getRange();
        if (axis.horizontal) {
            scroller.setHorizontalRange(pr);
            scrollBars.setThumbX(pr.bounds);
            scroller.setVerticalRange(sr);
            scrollBars.setThumbY(sr.bounds);
        } else {
            scroller.setVerticalRange(pr);
            scrollBars.setThumbY(pr.bounds);
            scroller.setHorizontalRange(sr);
            scrollBars.setThumbX(sr.bounds);
        }
        updateSecondaryBounds();
        scrollTimer.stop();
        // Always true here; false reaches callers only from processTouchDown's veto.
        return true;
    }

    /**
     * Maps a horizontal gravity to a fraction of the free secondary space: LEFT 0,
     * CENTER_HORIZONTAL 0.5, RIGHT 1; any other value, including none, gives 0.
     */
    private float gravityFraction(int gravityHorizontal) {
        switch (gravityHorizontal) {
            case Gravity.LEFT:
                return 0.0f;
            case Gravity.RIGHT:
                return 1.0f;
            case Gravity.CENTER_HORIZONTAL:
                return 0.5f;
        }
        return 0;
    }

    private void updateGravityState() {
        // Brings the secondary axis's gravity bits into the horizontal mask; e.g. a horizontal
        // list with BOTTOM (0x50) shifts by AXIS_Y_SHIFT to 0x05, which is RIGHT and gives
        // fraction 1.
        int grav = (gravity >> (axis.horizontal ? Gravity.AXIS_Y_SHIFT : Gravity.AXIS_X_SHIFT)) & Gravity.HORIZONTAL_GRAVITY_MASK;
        boolean isEmpty = (content == null || content.size() < 1);
        secondaryPager.getScrollRange().setScale(gravityFraction(grav), isEmpty);
    }

    /**
     * Sets the secondary content length: from the touched item's own range when there is one;
     * otherwise, unless touch-bound, the widest child's cross size when floating, or at least the
     * view's cross size.
     */
    private void updateSecondaryBounds() {
        if (secondaryScroll.hasRange()) {
            secondaryPager.setContentLength(secondaryScroll.range.getContentLength());

        } else if (!secondaryTouched) {
            if (secondaryFloating) {
                secondaryPager.setContentLength(maxChildSize);
            } else if (axis.horizontal) {
                secondaryPager.setContentLength(Math.max(getHeight(), maxChildSize));
            } else {
                secondaryPager.setContentLength(Math.max(getWidth(), maxChildSize));
            }
        }
    }

    /// changes the selected state of the currently selected item.
    private void setItemSelected(boolean value) {
        if (selectedItem == null) return;
        // The selection is shown as a locked state on ValueHost and GestureHost views and through
        // View.setSelected on others.
        if (selectedItem.view instanceof ValueHost) {
            ((ValueHost) selectedItem.view).setLocked(value);
        } else if (selectedItem.view instanceof GestureHost) {
            ((GestureHost) selectedItem.view).setLocked(value);
        } else if (selectedItem.view != null) {
            selectedItem.view.setSelected(value);
        }
    }

    /// internal add-view method to bypass the normal add view process.
    void addChildView(View child) {
        try {
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            LayoutParams ours;
            if (lp != null) {
                ours = generateLayoutParams(lp);
            } else {
                ours = generateDefaultLayoutParams();
            }
            addingInternal = true;
            // During layout, addViewInLayout adds without requesting another layout; the scroll
            // bars are then raised above the new child.
            if (inLayout) {
                super.addViewInLayout(child, getChildCount(), ours);
                scrollBars.bringToFront();
            } else
                super.addView(child, getChildCount(), ours);

            addingInternal = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /// cancels move mode.
    public boolean cancelMove() {
        if (!moveMode)
            return false;
        if (selectedItem == null)
            return false;

        // Resetting offset to position puts the item back at its original index before leaving
        // move mode without a commit.
        selectedItem.offset = selectedItem.position;
        setMoveModeInternal(false, true);
        // Scrolls the selection back into view immediately after the cancel.
        scrollTimer.resume(true);
        return true;
    }

    /**
     * just an alias for <code>scrollTimer.resume(true);</code> that can be placed in an event handler.
     */
    public void resetScrollTimer() {
        scrollTimer.resume(true);
    }

    /**
     * Refreshes every row that is a Trigger, e.g. after the rows' look changed, and redraws.
     */
    public void refreshItems() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof Trigger) ((Trigger) v).fire();
        }
        invalidate();
    }

    /**
     * Stops the running scroll, drops the largest measured child and lays the list out again; the
     * scroll timer then brings the selected item into view.
     */
    public void resetLayout() {
        scroller.stop();
        maxChildSize = 0;
        requestLayout();
        invalidate();
        scrollTimer.resume(true);
    }

    /**
     * just an alias for <code>scrollTimer.hold(true);</code> that can be placed in an event handler.
     */
    public void holdScrollTimer() {
        scrollTimer.hold(true);
    }

    public ColorStateList getFadingEdgeColor() {
        return null;
    }

    /**
     * Children added without params get ROLE_EMPTY_VIEW, so the first such child becomes emptyView
     * in acceptChild.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.ROLE_EMPTY_VIEW);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Params of any other class are converted with ROLE_LIST_ITEM, which acceptChild accepts
     * outside edit mode.
     */
    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * The ViewGroup.addView overloads end here, so every external add goes through acceptChild; a
     * rejected child throws.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!acceptChild(child, params))
            throw new UnsupportedOperationException("addView(View) is not supported in LazyListView");

        super.addView(child, index, params);
        scrollBars.bringToFront();
    }

    /**
     * Scroll bars and overlays are drawn plainly; other children take the scaled path while
     * selectProgress is away from its start and the fading path otherwise.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == scrollBars || child == null || overlays.contains(child))
            return super.drawChild(canvas, child, drawingTime);

        fades.selectProgress.update(drawingTime);
        boolean wantNormal = fades.selectProgress.isAtStart();

        try {
            if (!wantNormal)
                return drawScaledChild(canvas, child, drawingTime);
            return drawFadingChild(canvas, child, drawingTime);
        } catch (Exception ignore) {
        }
        // Reached when a draw path throws: the child is skipped for this frame.
        return false;
    }

    public boolean isMoveMode() {
        return moveMode;
    }

    public int getGravity() {
        return gravity;
    }

    public float getItemSelectorPadding() {
        return itemSelectorPadding;
    }

    public int getItemSize() {
        return itemSize;
    }

    public LazyListAdapter<?, ?> getItems() {
        return adapter;
    }

    public MoveModeInformer getMoveModeInformer() {
        return moveModeInformer;
    }

    public EmptyChangeListener getOnLeerChangeListener() {
        return emptyChangeListener;
    }

    public int getOrientation() {
        return axis.getIndex();
    }

    public float getScaleItemSize() {
        return scaleItemSize;
    }

    public float getScrollEdgeSize() {
        return itemSize / 2;
    }

    public RectF getScrollPadding() {
        return scrollPadding;
    }

    public boolean getSecondaryFloating() {
        return secondaryFloating;
    }

    public boolean getSecondaryScrolling() {
        return secondaryScrolling;
    }

    public boolean getSecondaryTouched() {
        return secondaryTouched;
    }

    /**
     * Returns the view of the currently selected item in the list.
     */
    public View getSelectedItem() {
        return selectedItem == null ? null : selectedItem.view;
    }

    public boolean getShowLeere() {
        return showEmpty;
    }

    public UnitResizer getUnitResizer() {
        return unitResizer;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            scrollTimer.resume(true);
            return;
        }

        // select an item when the focus enters the list
        if (focused && selectedItem == null && previouslyFocusedRect != null) {
            // direction & 3 reduces the focus direction to FOCUS_BACKWARD (1) or FOCUS_FORWARD
            // (2); e.g. FOCUS_DOWN 130 & 3 = 2 selects the first item and FOCUS_UP 33 & 3 = 1 the
            // last, since ItemFinder starts at an end when nothing is selected.
            switch (direction & 3) {
                case View.FOCUS_BACKWARD:
                    moveSelection(-1);
                    break;

                case View.FOCUS_FORWARD:
                    moveSelection(1);
                    break;
            }
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent evt) {
        switch (multiTouch.onTouchEvent(evt)) {
            case MultiTouchTracker.STATE_MOVE:
                touchPoint.readFrom(evt);
                // Outside move mode, taps and long presses below the slop stay with the children.
                if (moveMode || !(multiTouch.getTotalMovement() <= longPress.slopSquared)) {
                    if (tryStartMove(evt)) {
                        return true;
                    }
                }
                break;

            case MultiTouchTracker.STATE_UP:
            case MultiTouchTracker.STATE_CANCEL:
                touchIgnored = false;
                break;

            case MultiTouchTracker.STATE_OTHER: {
                // Two or more pointers start a pinch only if the resizer can resize.
                if (multiTouch.getPointerCount() >= 2 && unitResizer != null && unitResizer.canResize()) {
                    if (tryStartMove(evt)) return true;
                }
                break;
            }

            case MultiTouchTracker.STATE_DOWN: {
                touchIgnored = false;
                scrollTimer.stop();
                touchPoint.start(evt);

                // if there's a fling in progress, stop it immediately
                if (scroller.isMoving()) scroller.stop();

                // if we are in move mode, consume the event and let the next onTouchEvent() do the rest
                if (moveMode) {
                    // A touch on the empty view ends move mode and commits the move.
                    if (isTouchOnEmpty()) {
                        setMoveMode(false);
                        return true;
                    }
                    // Dropped so the next updateScroll with the item range activates a fresh one
                    // from the item's current offset.
                    primaryScroll.deactivate();
                    FloatMeasure p = axis.obtainFloatMeasure(touchPoint.x, touchPoint.y, true);
                    ListItem item = itemAt(p.width);
                    p.recycle();

                    // tell the scroller whether the touch started on the selected item
                    scroller.setSnapBack(item == selectedItem);
                    if (item != null) {
                        // Returning false here leaves the gesture to the ViewportHost child.
                        if (item.view instanceof ViewportHost) return false;

                        dispatchToItem(item, evt);
                    }
                    return true;
                }

                // remember the down event
                if (lastDownEvent != null) lastDownEvent.recycle();
                // Kept for tryStartMove, which replays it once the gesture turns into a scroll.
                lastDownEvent = MotionEvent.obtain(evt);
                break;
            }
        }

        // In move mode every intercepted event also goes to the item under the touch, in that
        // item's coordinates.
        if (moveMode) {
            FloatMeasure p = axis.obtainFloatMeasure(touchPoint.x, touchPoint.y, true);
            ListItem item = itemAt(p.width);
            p.recycle();
            dispatchToItem(item, evt);
        }
        return super.onInterceptTouchEvent(evt);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While disabled, keys skip the KeyHandler.
        if (!isEnabled()) return super.onKeyDown(keyCode, event);
        if (keys.onKeyDown(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent evt) {
        if (keys.onKeyLongPress(keyCode, evt)) {
            return true;
        }
        return super.onKeyLongPress(keyCode, evt);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keys.onKeyUp(keyCode, event)) return true;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // guards against re-entrant calls while the items are laid out
        if (inLayout) return;
        if (adapter == null) {
            if (overlays.isVisible())
                overlays.layoutViews(changed, l, t, r, b);
            return;
        }

        inLayout = true;
        // width is the primary-axis length and height the secondary one.
        Measure p2 = axis.obtainMeasure(r - l, b - t, true);

        secondaryPager.setViewLength(p2.height);
        primaryPager.setViewLength(p2.width);
        if (!secondaryTouched) {
            // Floating lists take the widest child's cross size; others at least the view's.
            int cl = secondaryFloating ? maxChildSize : Math.max(p2.height, maxChildSize);
            secondaryPager.getScrollRange().setContentLength(cl, scroller.isMultiTouch());
        }

        primaryPager.setPageCount(adapter.getCount());
        scrollBars.layout(0, 0, r - l, b - t);

        try {
            layoutPass.viewSize = p2.height;
            listItems.accept(layoutPass);
            // An unsettled pass means animations remain, so another frame is scheduled; an
            // exception below does the same so the next frame retries.
            if (!layoutPass.settled) scroller.scheduleUpdate();

        } catch (Exception ex) {
            Log.e("LazyList", "layout", ex);
            scroller.scheduleUpdate();
        }

        p2.recycle();
        if (overlays.isVisible())
            overlays.layoutViews(changed, l, t, r, b);
        inLayout = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Nested calls return at once; the flag is cleared at the end of the outer call.
        if (inMeasure) return;
        inMeasure = true;

        // The scroll bars are measured with this view's own specs; the empty view is raised above
        // them.
        scrollBars.measure(widthMeasureSpec, heightMeasureSpec);
        scrollBars.bringToFront();
        if (emptyView != null) emptyView.bringToFront();

        measurePass.widthSpec = widthMeasureSpec;
        measurePass.heightSpec = heightMeasureSpec;
        boolean isEmpty = content == null || content.size() < 1;
        // When the content is empty but the secondary range still has length, the scroll values
        // and secondary length are reset to 0, unless the offset already equals that length.
        if (isEmpty && secondaryPager.getContentLength() > 0.0f
                && secondaryPager.getOffset() != secondaryPager.getContentLength()) {
            primaryPager.getScrollRange().setValue(0);
            secondaryPager.setContentLength(0);
            secondaryPager.getScrollRange().setValue(0);
        }

        // measure the items
        try {
            listItems.accept(measurePass);
        } catch (Exception ex) {
            // Logging is tried once; if it throws OutOfMemoryError, a GC is requested and it is
            // tried once more, with a second failure ignored.
            boolean report = true;
            try {
                Log.e("LazyList", "measure", ex);
                report = false;
            } catch (OutOfMemoryError ignored2) {
                System.gc();
            }
            if (report) {
                try {
                    Log.e("LazyList", "measure", ex);
                } catch (OutOfMemoryError ignored2) {
                }
            }
            scroller.scheduleUpdate();
        }
        // The largest child cross size from this pass feeds the secondary bounds and the next
        // onLayout.
        maxChildSize = measurePass.maxChildSize;
        updateSecondaryBounds();

        // use the size of the overlay views while the list is empty
        if (showEmpty & isEmpty | isInEditMode()) {
            // & binds tighter than |, so overlays set the size when showEmpty is on and the list
            // is empty, or always in edit mode.
            overlays.measureViews(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(overlays.sizeSpecs.width.size, overlays.sizeSpecs.height.size);
        } else {
            overlays.hide();
            int width = measurePass.measuredWidth;
            int height = measurePass.measuredHeight;
            setMeasuredDimension(width, height);
        }

        inMeasure = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        FloatMeasure p = axis.obtainFloatMeasure(w, h, true);

        secondaryPager.setViewLength(p.height);
        primaryPager.setViewLength(p.width);
        secondaryPager.setContentLength(secondaryFloating ? maxChildSize : Math.max(p.height, maxChildSize));
        if (adapter != null) primaryPager.setPageCount(adapter.getCount());
        scroller.scheduleUpdate();
        scrollTimer.resume(true);
        p.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        boolean rc;
        int action = evt.getAction();

        // let the scroller do its job
        rc = scroller.onTouchEvent(evt);

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                scrollTimer.stop();
                if (!processTouchDown()) return true;
                break;

            case MotionEvent.ACTION_MOVE:
                touchPoint.readFrom(evt);
                break;
        }
        // after processTouchDown(), so the long press starts with this touch's item
        longPress.onTouchEvent(evt);

        // otherwise return the value from the scroller
        return rc;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return super.onTrackballEvent(event);
    }

    /// marks the selection as dirty for the next measure pass.
    void markSelectionDirty() {
        selectionDirty = true;
    }

    /**
     * scaleItemSize keeps the unrounded size so small pinch factors add up: 64 * 1.004 = 64.256
     * still rounds to 64 and returns false, but a second 1.004 reaches 64.513 and rounds to 65.
     * Returns true only when the rounded size changes, which requests a layout.
     */
    public boolean applyItemScale(float newSize) {
        scaleItemSize = newSize;
        int size = Math.max(1, Math.round(newSize));
        if (size == itemSize) return false;
        itemSize = size;
        primaryPager.setPageSize(size);
        if (unitResizer != null) unitResizer.onItemSizeChanged(itemSize);
        requestLayout();
        return true;
    }

    public void postScrollRun() {
        post(scrollRunnable);
    }

    /**
     * Routes scrolling to the scroller instead of moving View's own scroll position.
     */
    @Override
    public void scrollTo(int x, int y) {
        scroller.setPosition(x, y);
    }

    /**
     * Allows to set the color of the fading edges of the scrollable area.
     */
    public void setFadingEdgeColor(int value) {
        scrollBars.setFadingEdgeColor(value);
    }

    public void setGravity(int value) {
        if (gravity == value) return;
        gravity = value;
        updateGravityState();
        requestLayout();
    }

    /**
     * Only redraws, and only while the move view is shown; layoutMoveView reads the value on the
     * next layout pass.
     */
    public void setItemSelectorPadding(float value) {
        if (itemSelectorPadding == value) return;
        itemSelectorPadding = value;
        if (moveMode && emptyView != null) invalidate();
    }

    /**
     * Unlike applyItemScale, resets scaleItemSize to the whole size, dropping any fraction left
     * from pinching.
     */
    public void setItemSize(int size) {
        size = Math.max(1, size);
        if (this.itemSize == size)
            return;
        this.itemSize = size;
        scaleItemSize = size;
        primaryPager.setPageSize(size);
        if (unitResizer != null) unitResizer.onItemSizeChanged(itemSize);
        requestLayout();
    }

    /**
     * Replaces the adapter: move mode is cancelled first, the old adapter is detached and its
     * content unlinked, then the selection, items and all non-overlay children are dropped and the
     * scroll reset. A null adapter stops there; otherwise listItems is bound to the new content.
     */
    public void setItems(LazyListAdapter<?, ?> value) {
        if (this.adapter == value)
            return;
        cancelMove();
        if (this.adapter != null) {
            this.adapter.attach(null);
            listItems.unlink(this.content.content);
        }
        this.adapter = value;
        this.selectedItem = null;
        listItems.clear();
        removeNonOverlayViews();
        scroller.setPosition(0, 0);
        if (this.adapter == null) return;

        this.content = adapter.getScheduler();
        this.adapter.attach(this);
        // The supplier creates a ListItem for each slot listItems needs.
        listItems.bindVia(content.content, new Supplier<ListItem>() {
            @Override
            public ListItem create() {
                return new ListItem();
            }
        });
        requestLayout();
    }

    /// option to switch move mode on and off
    public void setMoveMode(boolean value) {
        setMoveModeInternal(value, false);
    }

    public void setMoveModeInformer(MoveModeInformer value) {
        moveModeInformer = value;
    }

    public void setOnLeerChangeListener(EmptyChangeListener value) {
        emptyChangeListener = value;
    }

    public void setOnScrollStartOverSelectedListener(StartOverSelectedListener value) {
        startOverListener = value;
    }

    /**
     * The given RectF is stored, not copied; null becomes all-zero padding.
     */
    public void setScrollPadding(RectF value) {
        if (value == null) value = new RectF();
        scrollPadding = value;
        scrollBars.setFadingEdgePadding(scrollPadding);
    }

    /**
     * When true, the secondary content length is the widest child alone instead of at least the
     * view size.
     */
    private boolean secondaryFloating;

    public void setSecondaryFloating(boolean secondaryFloating) {
        if (this.secondaryFloating == secondaryFloating) return;
        this.secondaryFloating = secondaryFloating;
        updateSecondaryBounds();
    }

    /**
     * When false, the secondary thumb shows an empty range and children are measured with the
     * parent's secondary mode.
     */
    private boolean secondaryScrolling;

    public void setSecondaryScrolling(boolean secondaryScrolling) {
        if (this.secondaryScrolling == secondaryScrolling) return;
        this.secondaryScrolling = secondaryScrolling;
        requestLayout();
        if (this.scrollBars == null) return;
        // The secondary thumb shows the real range only while secondary scrolling is on.
        ScrollRange.Bounds b = secondaryScrolling ? secondaryPager.getScrollRange().bounds
                : new ScrollRange(0).bounds;
        if (this.axis.horizontal) this.scrollBars.setThumbY(b);
        else this.scrollBars.setThumbX(b);
    }

    /**
     * When true, the secondary range comes from the touched GestureHost item instead of from the
     * children's sizes.
     */
    private boolean secondaryTouched;

    public void setSecondaryTouched(boolean secondaryTouched) {
        if (this.secondaryTouched == secondaryTouched) return;
        this.secondaryTouched = secondaryTouched;
        invalidate();
        requestLayout();
    }

    /// allows to set the ItemSelector object to the given new value.
    public void setSelector(ItemSelector value) {
        // attach throws for a selector created by another LazyListView; null restores the default
        // selector without attaching it.
        if (value == null) value = defaultSelector;
        else value.attach(this);
        if (this.selector == value) return;
        selector = value;
        scroller.scheduleUpdate();
    }

    /**
     * Hiding the overlays takes effect at once; showing them waits for the next measure pass.
     */
    public void setShowLeere(boolean value) {
        if (showEmpty == value) return;
        showEmpty = value;

        if (!value) {
            overlays.hide();
        } else {
            requestLayout();
        }
    }

    public void setSupportMove(boolean value) {
        supportMove = value;
    }

    /// allows to set an object that responds to multi touch events and resizes the items
    public void setUnitResizer(UnitResizer value) {
        // A null resizer is replaced by one that never resizes, so unitResizer stays non-null; the
        // constructor installs it this way. A real resizer is told the current item size.
        unitResizer = value;
        if (value != null) {
            value.onItemSizeSet(itemSize);
        } else {
            unitResizer = new UnitResizer() {
                @Override
                public boolean canResize() {
                    return false;
                }

                @Override
                public void onItemSizeSet(int newValue) {
                }

                @Override
                public void onItemSizeChanged(int newValue) {
                }

                @Override
                public float resize(float value) {
                    return value;
                }
            };
        }
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        longPress.cancel();
        return super.showContextMenuForChild(originalView);
    }

    public interface UnitResizer {

        /// true if resizing is effectively enabled
        boolean canResize();

        /// called with the current item size when the resizer is set
        void onItemSizeSet(int newValue);

        /// called after the item size has been successfully changed
        void onItemSizeChanged(int newValue);

        /// called to resize the item size by the given factor
        /// @return the factor of the applied operation, or 0 if nothing could be done
        float resize(float sizeFactor);
    }

    /**
     * Pinch resizer that keeps the item size between minSize and maxSize and reports the factor
     * actually applied.
     */
    public class ItemSizeResizer implements UnitResizer {

        final public float maxSize, minSize;
        private boolean enabled;

        private float scale = 1;

        /**
         * Constructs a resizer that operates with the given lower and upper limits.
         */
        public ItemSizeResizer(float minValue, float maxValue, boolean isDeviceSize) {
            // With isDeviceSize the limits are in dp and converted to pixels by the display
            // density, e.g. 48 at density 2 becomes 96.
            if (isDeviceSize) {
                float scale = getResources().getDisplayMetrics().density;
                minValue *= scale;
                maxValue *= scale;
            }

            this.maxSize = maxValue;
            this.minSize = minValue;
            // Disabled when the range is empty or the maximum isn't positive.
            enabled = minValue < maxValue && maxValue > 0;
        }

        @Override
        public boolean canResize() {
            return enabled;
        }

        @Override
        public float resize(float value) {
            if (!enabled) return 0;
            int lastSize = itemSize;
            // Clamps the scaled size into the limits; e.g. min 32, max 128, scaleItemSize 64 and
            // factor 1.5 give 96; at 128 a further 1.2 clamps to 128, equals scaleItemSize, and
            // returns 0.
            float newSize = Math.min(maxSize * scale, Math.max(minSize * scale, scaleItemSize * value));
            if (newSize == scaleItemSize) return 0;
            if (applyItemScale(newSize)) {
                scrollBars.setFadingEdgeWidth(itemSize);
                onItemSizeChanged(itemSize);
                // The applied factor is the ratio of the rounded sizes, e.g. 96 / 64 = 1.5.
                return ((float) itemSize) / lastSize;
            }
            // The size changed by less than a rounded pixel, so no visible change was applied.
            return 1;
        }

        public void applySize(int newValue) {
            applyItemScale(newValue * scale);
        }

        @Override
        public void onItemSizeSet(int newValue) {
        }

        @Override
        public void onItemSizeChanged(int newValue) {
            throw new NullPointerException();
        }
    }

    /**
     * Routes keys by mode: in move mode back cancels, enter or a long press on the center key
     * commits, and up and down step the moved item; otherwise the selected view sees each key
     * first, up and down move the selection, and a long center press enters move mode.
     */
    private class KeyHandler {

        private boolean handleMoveKeyDown(int keyCode, KeyEvent evt) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (cancelMove())
                        return true;
                    break;

                // startTracking is needed for onKeyLongPress to be delivered for this key.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    evt.startTracking();
                    return true;

                case KeyEvent.KEYCODE_ENTER:
                    setMoveMode(false);
                    return true;

                // Up and down are consumed in move mode even when the cursor can't move further.
                case KeyEvent.KEYCODE_DPAD_UP:
                    moveCursor(-1);
                    return true;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    moveCursor(+1);
                    return true;
            }
            return false;
        }

        private boolean handleMoveKeyUp(int keyCode, KeyEvent evt) {
            return false;
        }

        private boolean handleKeyUp(int keyCode, KeyEvent evt) {
            return selectedItem != null && selectedItem.view != null
                    && selectedItem.view.onKeyUp(keyCode, evt);
        }

        private boolean handleKeyDown(int keyCode, KeyEvent evt) {
            // first check whether the current item wants to process
            if (selectedItem != null && selectedItem.view != null) {
                if (selectedItem.view.onKeyDown(keyCode, evt)) return true;
            }

            // default processing
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (moveSelection(-1)) return true;
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (moveSelection(+1)) return true;
                    break;

                case KeyEvent.KEYCODE_DPAD_CENTER:
                    evt.startTracking();
                    return true;
            }
            return false;
        }

        private boolean handleMoveKeyLongPress(int keyCode, KeyEvent evt) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    setMoveMode(false);
                    return true;
            }
            return false;
        }

        private boolean handleKeyLongPress(int keyCode, KeyEvent evt) {
            // first check whether the current item wants to process
            if (selectedItem != null && selectedItem.view != null) {
                if (selectedItem.view.onKeyLongPress(keyCode, evt)) return true;
            }

            // default processing
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    setMoveMode(true);
                    return true;
            }
            return false;
        }

        public boolean onKeyDown(int keyCode, KeyEvent evt) {
            if (moveMode) return handleMoveKeyDown(keyCode, evt);
            return handleKeyDown(keyCode, evt);
        }

        public boolean onKeyLongPress(int keyCode, KeyEvent evt) {
            if (moveMode) return handleMoveKeyLongPress(keyCode, evt);
            return handleKeyLongPress(keyCode, evt);
        }

        public boolean onKeyUp(int keyCode, KeyEvent evt) {
            if (moveMode) return handleMoveKeyUp(keyCode, evt);
            return handleKeyUp(keyCode, evt);
        }
    }

    /**
     * Accepts every object, null included.
     */
    private class DefaultSelector extends ItemSelector {

        @Override
        public boolean accept(Object object) {
            return true;
        }
    }

    /**
     * Holds the selected data object; subclasses decide in accept which objects may be selected.
     * Must be an inner instance of the list it is set on.
     */
    public class ItemSelector {

        private Object selection;

        void attach(LazyListView list) {
            if (list != LazyListView.this) throw new IllegalArgumentException("list");
        }

        public final Object getSelection() {
            return selection;
        }

        final boolean trySetSelection(Object value) {
            // Identity comparison: the same object is accepted again without asking accept.
            if (value == selection) return true;
            if (!accept(value)) return false;
            selection = value;
            return true;
        }

        /**
         * The item's data object, or null when it can't be read, is offered to trySetSelection.
         */
        boolean selectItem(ListItem item) {
            return trySetSelection(getItemObject(item));
        }

        public boolean accept(Object object) {
            throw new NullPointerException();
        }
    }

    /**
     * Keeps the overlay children and whether they are shown; every change of that state is
     * reported to emptyChangeListener.
     */
    private class OverlayViews {

        private MeasureHelper measureHelper = new MeasureHelper();
        private ViewSizeSpecs sizeSpecs = new ViewSizeSpecs(1, 1);
        private ArrayList<View> views;
        private boolean visible;

        public void add(View child) {
            if (child == null) return;

            if (views == null) views = new ArrayList<>();
            views.add(child);
        }

        private void applyVisibility(int value) {
            if (views == null) return;
            for (View v : views) v.setVisibility(value);
        }

        public boolean contains(View view) {
            return views != null && views.contains(view);
        }

        public boolean isAttached(View child) {
            return child.getParent() == LazyListView.this;
        }

        public boolean isVisible() {
            return visible;
        }

        public void hide() {
            if (!visible) return;
            applyVisibility(GONE);
            setVisibleState(false);
        }

        public void layoutViews(boolean changed, int l, int t, int r, int b) {
            if (views == null) return;
            // Overlays are placed inside this view's own bounds in local coordinates.
            Rect outer = new Rect(0, 0, r - l, b - t);
            Rect inner = new Rect();

            for (View c : views) {
                if (!isAttached(c)) continue;
                LayoutParams lp = (LayoutParams) c.getLayoutParams();
                // Missing horizontal or vertical gravity defaults to center; e.g. BOTTOM alone
                // becomes BOTTOM | CENTER_HORIZONTAL.
                int gravity = normalizeGravity(lp.gravity);

                // layout the view itself
                Gravity.apply(gravity, c.getMeasuredWidth(), c.getMeasuredHeight(), outer, inner);
                c.setVisibility(VISIBLE);
                c.layout(inner.left, inner.top, inner.right, inner.bottom);
            }
        }

        /**
         * Shows the overlays and measures them, then combines their sizes with the parent specs
         * into sizeSpecs for onMeasure. Overlays no longer attached to this view are dropped from
         * the list.
         */
        public void measureViews(int widthMeasureSpec, int heightMeasureSpec) {
            setVisibleState(true);
            sizeSpecs.reset();

            if (views == null) return;
            measureHelper.setRawSpecs(widthMeasureSpec, heightMeasureSpec);
            // EXACTLY is relaxed to AT_MOST so overlays can be smaller than this view.
            measureHelper.heightSpec.replaceMode(MeasureSpec.EXACTLY, MeasureSpec.AT_MOST);
            measureHelper.widthSpec.replaceMode(MeasureSpec.EXACTLY, MeasureSpec.AT_MOST);

            for (int index = 0; index < views.size(); ) {
                View c = views.get(index);
                if (!isAttached(c)) {
                    views.remove(index);
                    continue;
                }
                c.setVisibility(View.VISIBLE);
                measureHelper.measure(c);
                sizeSpecs.updateFromView(c);
                ++index;
            }
            // The raw specs are restored before sizeSpecs is adjusted to the parent's constraints.
            measureHelper.setRawSpecs(widthMeasureSpec, heightMeasureSpec);
            sizeSpecs.updateFromSpec(measureHelper);
        }

        private int normalizeGravity(int gravity) {
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) gravity |= Gravity.CENTER_HORIZONTAL;
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) gravity |= Gravity.CENTER_VERTICAL;
            return gravity;
        }

        private void setVisibleState(boolean value) {
            if (value == visible) return;
            visible = value;
            if (emptyChangeListener != null) emptyChangeListener.onEmptyChanged(value);
        }
    }

    public interface EmptyChangeListener {

        void onEmptyChanged(boolean value);
    }

    public interface StartOverSelectedListener {

        boolean onStart();
    }

    public interface MoveModeInformer {

        /**
         * Called before the move mode changes. Returning false keeps the move mode from being entered;
         * the result is ignored when the move mode is left.
         */
        boolean confirmMoveMode(boolean enable);

        /**
         * Informs that the move mode has changed.
         */
        void onMoveModeChanged(boolean value);
    }

    /**
     * Scrolls the selected item into view. mode holds the request in its low three bits (1 primary
     * axis, 2 secondary) plus 8 for immediate; e.g. resume(true) from idle sets 1 | 8 = 9. tick
     * runs the request from LayoutPass.finish, moveSelection and restart.
     */
    private class ScrollTimer {

        private long deadline;
        private int mode = 0;
        private boolean pending = false;
        private boolean running = false;

        /**
         * Targets the snap offset that brings the selected item's page into view on the primary
         * axis, keeping the secondary offset, clamped by a ValueHost item.
         */
        private void applyPrimary(boolean immediate) {
            // Targets are passed as (secondary, primary); applyAnimation turns them into (x, y).
            float clampedPrimaryOffset = primaryPager.getSnapOffset(selectedItem.position);
            float clampedSecondaryOffset = secondaryPager.getOffset();

            if (selectedItem.view instanceof ValueHost) {
                ValueHost h = (ValueHost) selectedItem.view;
                clampedSecondaryOffset = h.clampValue(clampedSecondaryOffset);
            }

            float secondaryTarget = clampedSecondaryOffset;
            float primaryTarget = primaryPager.getOffset() + clampedPrimaryOffset;
            applyAnimation(secondaryTarget, primaryTarget, immediate);
        }

        /**
         * Like applyPrimary but with the page scroll offset, and it does nothing when the item
         * needs no primary scroll and the secondary offset needs no clamp.
         */
        private void applySecondary(boolean immediate) {
            float primaryOffset = primaryPager.getPageScrollOffset(selectedItem.position);
            float secondaryOffset = secondaryPager.getOffset();
            if (selectedItem.view instanceof ValueHost) {
                ValueHost h = (ValueHost) selectedItem.view;
                secondaryOffset = h.clampValue(secondaryPager.getOffset());
            }
            // cancel if we are anyway already on the viewport
            if (primaryOffset == 0 && secondaryOffset == secondaryPager.getOffset()) return;
            // otherwise schedule a scroll operation
            applyAnimation(secondaryOffset, primaryPager.getOffset() + primaryOffset, immediate);
        }

        private void applyAnimation(float secondaryTarget, float primaryTarget, boolean immediate) {
            // The scroller takes (x, y): a horizontal list has its primary range on x.
            float targetX = axis.horizontal ? primaryTarget : secondaryTarget;
            float targetY = axis.horizontal ? secondaryTarget : primaryTarget;
            // Immediate requests jump with snapTo; the others animate with flingTo.
            if (immediate) {
                scroller.snapTo(targetX, targetY, 1);
            } else {
                scroller.flingTo(targetX, targetY, 1);
            }
        }

        /**
         * True while a deadline is pending; the first call after it expires clears pending and
         * still returns true that once.
         */
        private boolean checkDeadline() {
            if (!pending) return false;
            if (AnimationUtils.currentAnimationTimeMillis() < deadline) return true;
            pending = false;
            return true;
        }

        /**
         * Non-immediate requests start an 800 ms deadline and stop (0) clears it; immediate
         * requests set bit 8. A changed mode other than 0 schedules a scroller update.
         */
        private void setMode(int value, boolean immediate) {
            if (value != 0 && !immediate) startDeadline();
            else if (value == 0) pending = false;
            if (immediate) value |= 8;
            if (mode == value) return;
            mode = value;
            if (mode != 0) scroller.scheduleUpdate();
        }

        private void startDeadline() {
            pending = true;
            deadline = AnimationUtils.currentAnimationTimeMillis() + 800;
        }

        /**
         * Clears any pending scroll request.
         */
        public void stop() {
            setMode(0, false);
        }

        /**
         * Requests scrolling the selected item into view on the secondary axis.
         */
        public void hold(boolean immediate) {
            setMode(2, immediate);
        }

        public void restart() {
            running = false;
            tick();
        }

        /**
         * Requests scrolling the selected item into view, on the primary axis unless a request is already pending.
         */
        public void resume(boolean immediate) {
            // Keeps a pending axis request and defaults to the primary axis; e.g. mode 2 | 8
            // resumes as 2, mode 0 as 1.
            int m = mode & 7;
            if (m == 0) m = 1;
            setMode(m, immediate);
        }

        /**
         * Runs the pending request once; running blocks further ticks until restart, which
         * onSettled calls when the scroll ends in bounds.
         */
        public void tick() {
            if (running) return;

            // nothing to do without a selected item
            if (selectedItem == null) return;

            // check whether we have work to do
            if (mode == 0) return;
            boolean immediate = (mode & 8) == 8;

            // An immediate request is downgraded to an animated one while an earlier deadline is
            // still pending.
            immediate = immediate & !checkDeadline();
            // Immediate requests wait for a scroll in progress to end; animated ones wait while
            // the user is touching.
            if (immediate && scroller.isMoving() ||
                    !immediate && scroller.isTouching()) return;

            // stop any running scroll before starting a new one
            scroller.stop();

            switch (mode & 7) {
                case 1:
                    applyPrimary(immediate);
                    break;
                case 2:
                    applySecondary(immediate);
                    break;
            }
            running = scroller.isMoving();
        }
    }

    /**
     * A constant value to identify the state of a list item that is animated.
     */
    private enum AnimationState {
        /// the item is not animated
        NONE,
        /// new item is fading-in
        EINBLENDEN,
        /// current item is fading-out
        AUSBLENDEN
    }

    /**
     * Range the scroller drives in move mode so a drag moves the selected item rather than the
     * list. Its view length is the full content length and its content length one item, with value
     * -offset * itemSize.
     */
    private class PrimaryScroll {

        boolean active = false;
        ScrollRange range;
        private float startOffset;

        /**
         * Keeps the moved item inside the window seen when the range was activated; e.g. itemSize
         * 64, view 640, startOffset 0, item at offset 12: top 768 isn't before 0, but bottom 832
         * exceeds 640, so the target is 192. Otherwise the primary value stays.
         */
        private float computeTarget() {
            float topPos = -range.getValue();
            if (topPos < startOffset) return topPos;

            float pixelLength = primaryRange.getViewLength();
            float topLimit = startOffset + pixelLength;
            float bottomPos = -range.getValue() + range.getContentLength();
            if (bottomPos > topLimit) return bottomPos - pixelLength;

            return primaryRange.getValue();
        }

        public PrimaryScroll() {
        }

        /**
         * Called at the start of each measure pass; the target is clamped into primaryRange.
         */
        public void applyTarget() {
            if (!active) return;
            primaryRange.setValue(primaryRange.clamp(computeTarget()));
        }

        public void deactivate() {
            active = false;
        }

        /**
         * Converts the range value back to a fractional item offset; e.g. -192 with itemSize 64
         * gives 3.
         */
        public float getPosition() {
            return -range.getValue() / itemSize;
        }

        public ScrollRange getRange() {
            return active ? range : primaryRange;
        }

        /**
         * Starts from the selected item's current offset and remembers the primary value as the
         * window start; requires a selected item.
         */
        public void activate() {
            if (active) return;
            if (range == null) range = new ScrollRange(0);

            active = true;
            range.setViewLength(primaryRange.getContentLength());
            range.setContentLength(itemSize);
            range.setValue(-selectedItem.offset * itemSize);

            startOffset = primaryRange.getValue();
        }
    }

    /**
     * role picks how acceptChild treats the child; gravity is used only when laying out overlay
     * views.
     */
    public static class LayoutParams extends MarginLayoutParams {

        /**
         * This role denotes the required LayoutParam content for an empty view.
         */
        public static final int ROLE_EMPTY_VIEW = 1;
        /**
         * This role denotes the required LayoutParam content for an overlay view.
         */
        public static final int ROLE_OVERLAY_VIEW = 2;
        /**
         * This role denotes the required LayoutParam content for items.
         */
        public static final int ROLE_LIST_ITEM = 0;

        public int role;
        public int gravity;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.LazyListView_Layout);

            // XML children default to ROLE_LIST_ITEM and NO_GRAVITY, which overlays treat as
            // centered.
            role = a.getInteger(R.styleable.LazyListView_Layout_role, ROLE_LIST_ITEM);
            gravity = a.getInt(R.styleable.LazyListView_Layout_android_gravity, Gravity.NO_GRAVITY);
            a.recycle();
        }

        public LayoutParams(int width, int height, int role) {
            super(width, height);
            this.role = role;
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
            role = ROLE_LIST_ITEM;
        }
    }

    /**
     * Scroll and zoom controller hooked into the list: shows scroll bars on touch and each frame,
     * restarts ScrollTimer when a scroll settles, resets items on taps and passes pinch scaling to
     * the unit resizer.
     */
    private class LazyScroller extends ZoomScrollController {

        private int holdCount = 0;

        public LazyScroller() {
            super(LazyListView.this);
        }

        @Override
        public void onTouchDown() {
            super.onTouchDown();
            scrollBars.showScrollBars();
            if (holdCount > 0) --holdCount;
        }

        public void holdPosition() {
            holdCount = 2;
        }

        /**
         * When a scroll settles the item range is dropped; in bounds the scroll timer may bring
         * the selection back, out of bounds the bounds are applied. Once movement stops,
         * touchedItem and the secondary host are cleared.
         */
        @Override
        protected void onSettled() {
            primaryScroll.deactivate();
            if (super.isInBounds()) scrollTimer.restart();
            else super.applyBounds();
            if (!isMoving()) {
                touchedItem = null;
                secondaryScroll.reset();
            }
        }

        /**
         * A tap resets the touched item's ChangeListener, except in move mode or while holdCount
         * from holdPosition remains.
         */
        @Override
        protected void onTap(float downX, float downY) {
            if (!moveMode && holdCount < 1) {
                if (touchedItem != null) touchedItem.reset();
            }
        }

        /**
         * A drag start for which axis.isBefore holds drops the touched item's secondary range.
         */
        @Override
        protected void onDragStart(float oldX, float oldY) {
            super.onDragStart(oldX, oldY);
            if (secondaryScroll.hasRange() && axis.isBefore(oldX, oldY)) {
                secondaryScroll.reset();
            }
        }

        /**
         * Each frame forces a redraw and a measure and layout pass, which is what moves items and
         * advances their animations.
         */
        @Override
        protected void onFrame() {
            invalidate();
            requestLayout();
            scrollBars.showScrollBars();
        }

        /**
         * Pinch factors go to the resizer; 0 means nothing was applied. Any applied factor cancels
         * the long press so a pinch doesn't end in a long press.
         */
        @Override
        protected float computeScale(float scale, float pivotX, float pivotY) {
            if (unitResizer != null && unitResizer.canResize()) {
                float f = unitResizer.resize(scale);
                if (f <= 0)
                    return 0;

                longPress.cancel();
                return f;
            }
            return 0;
        }
    }

    /**
     * Secondary range of the touched item: with secondary scrolling and secondaryTouched, a
     * GestureHost item's placement range is copied into secondaryPager's range on each
     * updateScroll.
     */
    private class SecondaryScroll {

        private GestureHost host;
        private ScrollRange range;

        /**
         * Takes the secondary scroll range from the touched item if it provides one.
         */
        private void updateHost() {
            // Cleared first, so a touch on an item without a GestureHost keeps no range from an
            // earlier touch.
            host = null;
            range = null;

            if (touchedItem == null) return;
            if (!secondaryScrolling || !secondaryTouched) return;

            GestureHost h = touchedItem.view instanceof GestureHost ? (GestureHost) touchedItem.view : null;
            host = h;
            range = h != null ? h.getPlacement() : null;
        }

        public void reset() {
            host = null;
            range = null;
        }

        /**
         * Always secondaryPager's range, which receives the copy; range itself is only the source.
         */
        public ScrollRange getRange() {
            return secondaryPager.getScrollRange();
        }

        public boolean hasRange() {
            return range != null;
        }

        public void apply() {
            Log.i("Secundary", "Start ? ");
            updateHost();

            if (hasRange()) {
                secondaryPager.getScrollRange().copyFrom(range);
            } else {
                // Touch-bound without a host: the view length is set to the content length.
                if (secondaryScrolling && secondaryTouched) secondaryPager.setViewLength(secondaryPager.getContentLength());
            }
        }
    }

    /**
     * Binds one content slot to its view. A negative position is treated as removed: it can't be
     * selected and layout fades it out.
     */
    private class ListItem {

        int position;
        View view;
        boolean placeholder;
        boolean needsBind = true;

        /**
         * Fractional index along the primary axis; any negative value, such as the initial -100,
         * marks the item as not yet placed so startFadeIn places it.
         */
        float offset = -100;

        /**
         * the measured size of the view on the secondary axis
         */
        public int measuredSize = -1;

        /**
         * start time of the fade animation
         */
        long animStart = -1;
        /**
         * a private flag for the list to determine whether the listed element is currently animated
         */
        AnimationState animState = AnimationState.NONE;

        /**
         * the current animation velocity in items per millisecond
         */
        float animVelocity = 0;

        public ListItem() {
        }

        /**
         * Resets the view if it handles resets.
         */
        public final void reset() {
            if (view instanceof ChangeListener) {
                ((ChangeListener) view).onReset();
            }
        }

        /**
         * Binds this ListItem to the given slot of the content.
         */
        public final void bind(int slotIndex) {
            // position is refreshed on every call; view and placeholder are fetched while
            // needsBind is set.
            position = content.getSlotPosition(slotIndex);
            if (needsBind) {
                view = adapter.getItemView(slotIndex);
                placeholder = content.isSlotPlaceholder(slotIndex);
            }
        }

        /**
         * Extracts the viewport of this list item if available.
         */
        public final BoundedValue getViewport() {
            if (view instanceof ViewportHost) {
                return ((ViewportHost) view).getViewport();
            }
            return null;
        }
    }

    /**
     * Rounded target of a fractional move cursor, clamped to the list; used to commit moves and to
     * detect when the target changed.
     */
    private class ScrollPosition {

        /// the index of the target item
        final int index;
        /// true if the target position is < index. false if the position will snap to the given index.
        final boolean fractional;

        final int count;

        /**
         * e.g. cursor 2.6 in 10 items gives index 3, fractional true; 9.7 rounds to 10 and clamps
         * to index 9, false; -0.4, or a list of at most one item, gives index 0, true.
         */
        public ScrollPosition(float cursor, int itemCount) {
            count = itemCount;

            int t = Math.round(cursor);
            if (t < 0 || itemCount <= 1) {
                index = 0;
                fractional = true;
                return;
            }
            if (t >= itemCount) {
                index = itemCount - 1;
                fractional = false;
            } else {
                index = t;
                fractional = cursor < t;
            }
        }

        /**
         * Checks whether the other position equals this one.
         */
        public boolean sameAs(ScrollPosition other) {
            // count is compared too, so a change in list size counts as a new position.
            if (other == null) return false;
            return other.index == index && other.fractional == fractional && other.count == count;
        }
    }

    /**
     * Animations read by drawChild: selectProgress drives dim, scale and pulse for move mode, and
     * fadeProgress drives fading in and out; both run for animDuration.
     */
    private class FadeAnimations {

        /// the progress for the select-deselect animation
        public TimedProgress selectProgress;
        /// scales down from 1 to <1 when selecting
        public ProgressAnimation dimScale;
        /// change the color from 255 to <255 when selecting
        public ProgressAnimation dimAlpha;
        /// pulse with * 1.1 and * 0.9
        public PulseAnimation pulse;
        /// the progress for fade in
        public TimedProgress fadeProgress;
        /// fades the items from 0 to 255
        public ProgressAnimation fadeAlpha;

        public FadeAnimations() {
            // Relies on animDuration already holding 300: field initializers run in declaration
            // order and animDuration is declared above fades.
            selectProgress = new TimedProgress(animDuration);
            dimScale = new ProgressAnimation(1, 0.85f, selectProgress, new Interpolators.Decelerate());
            dimAlpha = new ProgressAnimation(255, 160, selectProgress, new Interpolators.Accelerate());
            pulse = new PulseAnimation(
                    new ProgressAnimation(1, 1.1f, selectProgress, new Interpolators.Decelerate()),
                    new ProgressAnimation(1, 0.9f, selectProgress, new Interpolators.Decelerate()));

            fadeProgress = new TimedProgress(animDuration);
            fadeAlpha = new ProgressAnimation(0, 255, fadeProgress, new Interpolators.Accelerate());
        }
    }

    /**
     * Finds the item offset positions away from the selection, or at an end of the content when
     * nothing is selected.
     */
    private class ItemFinder {

        private int offset;
        private ListItem found;

        public ItemFinder(int offset) {
            this.offset = offset;
        }

        /**
         * e.g. selection at 5 with offset -1 gives 4; with no selection, negative offsets give the
         * last index and others 0. The result isn't clamped; an index with no slot gives no item.
         */
        private int computeIndex() {
            if (selectedItem != null) return selectedItem.position + offset;

            if (offset < 0) return content.size() - 1;
            return 0;
        }

        /**
         * The lookup runs in an Executable given to listItems.addListener; find returns whatever
         * found holds when addListener returns.
         */
        public ListItem find() {
            listItems.addListener(new Executable() {
                @Override
                public void execute() {
                    if (content == null) return;
                    int target = computeIndex();
                    int slotIndex = content.findSlotIndex(target);
                    if (slotIndex < 0) return;
                    found = listItems.get(slotIndex);
                    if (found == null) return;
                    found.bind(slotIndex);
                }
            });
            return found;
        }
    }

    /**
     * start() runs before the items, accept() once per item and finish() after them.
     */
    private class MeasurePass extends ListWalker<ListItem> {

        /**
         * Results read by onMeasure; the spec fields are set by onMeasure before each pass.
         */
        public int measuredWidth, measuredHeight;
        public int widthSpec, heightSpec;
        private int childWidthSpec, childHeightSpec;
        private int maxChildSize;
        private Measure measure;
        private boolean moving;
        private int primaryOffset, secondaryOffset;
        private int lastItemSize;
        /**
         * Primary scroll value at the end of the previous pass, or the value captured in
         * updateScroll; with lastItemSize it lets layoutTarget measure scroll change in items.
         */
        private int lastPrimary = 0;
        boolean emptyMeasured = false;

        /**
         * Updates the position of the animated move item to the value given from the scroller.
         */
        private void layoutTarget() {
            // In move mode, moves the selected item's offset: from PrimaryScroll while it drives
            // the drag, otherwise by the scroll change since the last pass. It then derives the
            // target index, shifts the other items, sends move hints when the target changed and
            // measures the empty view.
            if (selectedItem != null && moveMode) {
                if (selectedItem.position < 0) {
                    // The item lost its data position: it is remembered as LayoutPass does for
                    // released items, and move mode is cancelled.
                    super.remember();
                    cancelMove();
                    return;
                }
                if (primaryScroll.active)
                    selectedItem.offset = primaryScroll.getPosition();
                else {
                    // e.g. lastPrimary 128, now 192, itemSize 64 both times: 128/64 - 192/64 = -1,
                    // so offset grows by 1. An offset below -2 is reset to position instead.
                    if (selectedItem.offset >= -2)
                        selectedItem.offset -= 1.0 * lastPrimary / lastItemSize - 1.0 * primaryOffset / itemSize;
                    else
                        selectedItem.offset = selectedItem.position;
                }

                float target = selectedItem.offset;
                OpList<?> list = adapter.getDataSource();
                boolean isSlot = false;
                int count = list == null ? 0 : list.size();

                ScrollPosition pos = new ScrollPosition(target, count);
                // Gives IndexShift the move from the item's position to the target index;
                // shift.remap then yields each item's offset around it.
                shift.setRange(selectedItem.position, pos.index);

                // send a move hint if the position has changed
                boolean changed = !pos.sameAs(lastPosition);
                lastPosition = pos;
                // Hints go out only when the target differs from the previous pass; a ViewportHost
                // reports whether it offers a slot, otherwise the data source's canMove decides,
                // and the empty view is enabled to match.
                PrefetchRange r = PrefetchRange.compute(count, selectedItem.position, pos.index, pos.fractional);
                if (changed && r != null) {
                    if (selectedItem.view instanceof ViewportHost) {
                        isSlot = ((ViewportHost) selectedItem.view).dispatch(r.forward, list.get(r.lastPage), false);
                        if (!primaryScroll.active) LazyListView.this.postScrollRun();
                    } else if (emptyView != null && list != null && list.canMove(selectedItem.position, pos.index, pos.fractional))
                        isSlot = true;
                }
                // The empty view is measured only in move mode, with the item specs; finish shows
                // it only then.
                if (emptyView != null) {
                    emptyMeasured = true;
                    emptyView.measure(childWidthSpec, childHeightSpec);
                    if (changed)
                        emptyView.setEnabled(isSlot);
                }
            }
        }

        @Override
        protected void finish() {
            lastPrimary = primaryOffset;
            lastItemSize = itemSize;

            selectionDirty = false;
            if (emptyMeasured)
                emptyView.setVisibility(VISIBLE);
            else if (emptyView != null)
                emptyView.setVisibility(INVISIBLE);

            final int wms = MeasureSpec.getMode(widthSpec);
            final int hms = MeasureSpec.getMode(heightSpec);
            Measure p2 = axis.obtainMeasure(wms, hms, true);
            // Secondary axis: AT_MOST shrinks to the widest child, UNSPECIFIED grows to it,
            // EXACTLY keeps the spec size.
            if (p2.height == MeasureSpec.AT_MOST)
                measure.height = Math.min(maxChildSize, measure.height);
            else if (p2.height == MeasureSpec.UNSPECIFIED)
                measure.height = Math.max(maxChildSize, measure.height);
            // Primary axis: AT_MOST caps at the content length, UNSPECIFIED takes it exactly.
            if (p2.width == MeasureSpec.AT_MOST)
                measure.width = Math.min((int) primaryRange.getContentLength(), measure.width);
            else if (p2.width == MeasureSpec.UNSPECIFIED)
                measure.width = (int) primaryRange.getContentLength();

            measure.toXY();
            measuredWidth = measure.width;
            measuredHeight = measure.height;
            measure.recycle();
            p2.recycle();
        }

        @Override
        protected void start() {
            measuredWidth = MeasureSpec.getSize(widthSpec);
            measuredHeight = MeasureSpec.getSize(heightSpec);
            Measure c = axis.obtainMeasure(measuredWidth, measuredHeight, true);
            Measure p = axis.obtainMeasure(widthSpec, heightSpec, true);
            measure = c.copy();

            // compute the size spec for the children
            c.width = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY);
            // With secondary scrolling the secondary spec is the bare size, whose mode bits are 0,
            // i.e. UNSPECIFIED, so children may be larger than the view on that axis; without it
            // the parent's mode is kept.
            if (!secondaryScrolling) {
                // important: leave the mode of the flexible size unchanged
                int mode = MeasureSpec.getMode(p.height);
                c.height = MeasureSpec.makeMeasureSpec(c.height, mode);
            }
            c.toXY();
            childHeightSpec = c.height;
            childWidthSpec = c.width;

            // reset per-pass calculation variables
            maxChildSize = 0;
            emptyMeasured = false;

            // Runs first so applyTarget and the page reads below see this frame's scroll value.
            scroller.tick();
            primaryScroll.applyTarget();

            refreshSelection();
            int first = primaryPager.getCurrentPage();
            int last = primaryPager.getLastVisiblePage();
            if (content == null) return;
            secondaryOffset = (int) secondaryPager.getOffset();

            BoundedValue r = axis.horizontal ? scroller.getHorizontalRange() : scroller.getVerticalRange();
            primaryOffset = (int) r.getValue();

            content.requestRange(first, last);
            shift.reset();

            // update the move item
            layoutTarget();
            c.recycle();
            p.recycle();
            // Whether the scroller is moving, passed to GestureHost.applyPlacement for every item.
            moving = scroller.isMoving();
        }

        @Override
        protected boolean accept(ListItem item) {
            if (item == null) return true;

            item.bind(index);

            View v = item.view;
            if (v == null) return true;

            v.setVisibility(VISIBLE);

            // if the secondary axis is scrollable
            if (secondaryScrolling && (!secondaryTouched || secondaryScroll.hasRange())) {
                // pass the current secondary offset to the item if it handles it itself
                if (item.view instanceof ValueHost) {
                    ValueHost h = (ValueHost) item.view;
                    h.setOffset(secondaryOffset);
                }
                if (item.view instanceof GestureHost) {
                    GestureHost h = (GestureHost) item.view;
                    h.applyPlacement(secondaryPager.getScrollRange(), moving, getSecondaryRole(item));
                }
            }

            if (item.view instanceof ChangeListener) {
                ChangeListener h = (ChangeListener) item.view;
                h.onStateChanged(item == selectedItem);
            }
            if (item.view instanceof Trigger) {
                Trigger h = (Trigger) item.view;
                h.fire();
            }
            if (item.view instanceof Toggleable) {
                Toggleable h = (Toggleable) item.view;
                h.setSelectionDirty(selectionDirty);
            }

            item.view.measure(childWidthSpec, childHeightSpec);
            item.measuredSize = axis.getMeasuredCross(item.view);
            // Largest cross size seen this pass; onMeasure copies it to maxChildSize.
            maxChildSize = Math.max(maxChildSize, item.measuredSize);
            return true;
        }
    }

    /**
     * Places each item along the primary axis at itemSize * offset minus the scroll offset,
     * sliding offsets toward their remapped positions and fading items in and out; settled stays
     * true only when nothing is animating.
     */
    private class LayoutPass extends ListWalker<ListItem> {

        private int firstVisible, lastVisible, scrollStart, secondaryStart;
        private long now, frameDelta;
        private boolean scrolling;

        int viewSize;
        boolean settled;

        public LayoutPass() {
        }

        /**
         * Validates the current status of fading out for the given list item.
         */
        private boolean keepFadingOut(ListItem item) {
            // Keeps a removed item fading out while it lies within one item of the visible range;
            // e.g. animDuration 300 and a fade started at 1000: at 1250 it is kept, at 1300 it is
            // released.
            if (item.offset < 0) return false;
            if (item.offset < firstVisible - 1) return false;
            if (item.offset > lastVisible + 1) return false;

            if (item.animState != AnimationState.AUSBLENDEN) {
                item.animStart = now;
                item.animState = AnimationState.AUSBLENDEN;
                settled = false;
                animatedItems.put(item.view, item);
                return true;
            }
            return !(now - item.animStart >= animDuration);
        }

        /**
         * Places a newly bound item and starts its fade-in if it is a placeholder.
         *
         * @return true if the item needs to be animated.
         */
        private boolean startFadeIn(ListItem item) {
            // A new item is placed at its remapped position without sliding; only placeholders
            // fade in, and only when animDuration is positive.
            item.offset = shift.remap(item.position);

            if (animDuration > 0 && item.placeholder) {
                item.animStart = now;
                item.animState = AnimationState.EINBLENDEN;
                settled = false;
                animatedItems.put(item.view, item);
                return true;
            }
            item.animState = AnimationState.NONE;
            return false;
        }

        /**
         * Kept when its position is in [firstVisible, lastVisible), its offset within
         * [firstVisible - 1, lastVisible], or it is the selected item.
         */
        private boolean isOutOfView(ListItem item) {
            if (item.position >= firstVisible && item.position < lastVisible) return false;
            if (item.offset >= firstVisible - 1.0f && item.offset <= lastVisible) return false;
            if (item == selectedItem) return false;

            return true;
        }

        /**
         * Places the empty view beside the moved item, flush with the cross end minus padding;
         * e.g. viewSize 480, right padding 16, itemSelectorPadding 0.5 and itemSize 64 give extra
         * 48 and crossEnd 432, so a 100-pixel view spans 332 to 432.
         */
        private void layoutMoveView() {
            if (emptyView == null) return;
            if (selectedItem == null) return;
            if (!moveMode) return;

            int top = (int) (itemSize * selectedItem.offset) - scrollStart;
            int bottom = top + itemSize;

            int crossSize = axis.getMeasuredCross(emptyView);
            float extra = axis.horizontal ? scrollPadding.bottom : scrollPadding.right;
            extra += itemSelectorPadding * itemSize;

            int crossEnd = viewSize - (int) extra;
            axis.layoutChild(emptyView, top, crossEnd - crossSize, bottom, crossEnd);
        }

        /**
         * Slides an item toward its remapped offset over animDuration. The first frame only
         * records a velocity in items per ms; later frames step by frameDelta * velocity and snap
         * once a step would overshoot. A farther target or a reversed direction replaces the
         * velocity.
         */
        private boolean animateOffset(ListItem item) {
            // while move mode is active, the item at the cursor location should not be moved
            // automatically
            float oldOffset = shift.remap(item.position);
            float offsetDiff = oldOffset - item.offset;
            if (item == selectedItem && moveMode) return false;
            if (offsetDiff == 0) return false;
            if (animDuration <= 0) {
                item.animVelocity = 0;
                item.offset = oldOffset;
                return false;
            }

            // e.g. a 2-item move over 300 ms is 0.00667 items/ms, about 0.107 items per 16 ms
            // frame.
            float velocity = offsetDiff / animDuration;
            if (item.animVelocity == 0) {
                item.animVelocity = velocity;
                settled = false;
                return true;
            }
            float doDiff = frameDelta * item.animVelocity;
            if (Math.abs(doDiff) >= Math.abs(offsetDiff)) {
                item.animVelocity = 0;
                item.offset = oldOffset;
                return false;
            }
            if (Math.abs(velocity) > Math.abs(item.animVelocity) || Math.signum(velocity) != Math.signum(
                    item.animVelocity)) {
                item.animVelocity = velocity;
                doDiff = frameDelta * velocity;
            }
            item.offset += doDiff;
            settled = false;
            return true;
        }

        /**
         * Returns false when the item should be released: no view, a finished or out-of-range
         * fade-out, or out of view.
         */
        private boolean layoutItem(ListItem item) {
            if (item.view == null) return false;
            if (item.position < 0) return keepFadingOut(item);

            if (item.offset < 0) {
                startFadeIn(item);
            } else if (item.animState == AnimationState.EINBLENDEN) {
                updateFade(item);
            }

            if (item.offset != shift.remap(item.position)) animateOffset(item);
            if (isOutOfView(item)) return false;

            // e.g. itemSize 64, offset 3.5 and scrollStart 100 give 124 to 188.
            int left = (int) (itemSize * item.offset) - scrollStart;
            int right = left + itemSize;
            int top = 0;
            int bottom = viewSize;

            // With a scrollable secondary axis, ValueHost and GestureHost items apply the scroll
            // themselves; other views are shifted by -secondaryStart over their measured size.
            if (secondaryScrolling && (!secondaryTouched || secondaryScroll.hasRange())) {
                // adjust top and bottom for the scrollable item
                if (item.view instanceof ValueHost) {
                    ((ValueHost) item.view).setOffset(secondaryStart);
                } else if (item.view instanceof GestureHost) {
                    ((GestureHost) item.view).applyPlacement(secondaryPager.getScrollRange(), scrolling, getSecondaryRole(item));
                } else {
                    int measured = item.measuredSize;
                    if (measured > 0) {
                        top = -secondaryStart;
                        bottom = measured + top;
                    }
                }
            }

            // layout the child
            axis.layoutChild(item.view, left, top, right, bottom);

            // request a layout of the child
            ViewLayouts.requestLayoutSafely(item.view);
            return true;
        }

        /**
         * Ends a fade-in once animDuration has passed and removes the item from animatedItems so
         * drawFadingChild draws it plainly.
         */
        private boolean updateFade(ListItem item) {
            // end the fade-in once the duration has passed
            float timeDiff = now - item.animStart;
            if (timeDiff >= animDuration) {
                item.animState = AnimationState.NONE;
                animatedItems.remove(item.view);
                return false;
            }
            settled = false;
            return true;
        }

        @Override
        protected void finish() {
            layoutMoveView();
            scrollTimer.tick();
        }

        /**
         * Updates the first and the last visible position for the layout pass.
         */
        @Override
        protected void start() {
            // Reads the scroll state once per pass and requests the visible page range from
            // content.
            scrollStart = (int) primaryPager.getOffset();
            secondaryStart = secondaryScrolling ? (int) secondaryPager.getOffset() : 0;
            firstVisible = primaryPager.getCurrentPage();
            lastVisible = primaryPager.getLastVisiblePage();
            content.requestRange(firstVisible, lastVisible);

            settled = true;
            long nextNow = AnimationUtils.currentAnimationTimeMillis();
            // frameDelta is the time since the previous layout pass, used by animateOffset.
            frameDelta = nextNow - now;
            now = nextNow;
            scrolling = scroller.isMoving();
        }

        @Override
        protected boolean accept(ListItem item) {
            if (item == null) return true;
            item.bind(index);

            if (!layoutItem(item)) {
                if (item == selectedItem && moveMode)
                    return true;

                // the item left the view; release it
                if (item.view != null) animatedItems.remove(item.view);
                super.remember();
                if (item == selectedItem) setSelectedItemInfo(null);
            }
            return true;
        }
    }

}
