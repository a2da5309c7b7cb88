package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.JalnoVo.Android.Tools.LayoutAxis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lays its children out in one row along the axis in richtung. Slots with weight <= 0 take their
 * measured span times scale. All other slots share the remaining space in proportion to
 * scale*weight.
 */
public class RelativePanel  extends ViewGroup {

    private com.JalnoVo.Android.Tools.LayoutAxis richtung = com.JalnoVo.Android.Tools.LayoutAxis.HORIZONTAL;

    /**
     * A Group-Layout-Settings for RelativeGroup.
     * scale: A factor to scale widths up an down relative to the other childs.
     * weight: <=0 for fixed width, otherwise relative share of the free space.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public float scale; // Skalierungsfaktor fuer Flexbreite
        public float weight; // <=0 fuer Fixwidth, sonst Relativwert fuer Master.
        public float drift; // For fixwidth: factor by which a shrunk span shifts the offset

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleables.RelativePanel_Layout);
            this.weight = a.getFloat(ResourceStyleables.RelativePanel_Layout_layout_weight, 1f);
            this.scale = a.getFloat(ResourceStyleables.RelativePanel_Layout_layout_scale, 1f);
            this.drift = a.getFloat(ResourceStyleables.RelativePanel_Layout_layout_drift, 0f);
            a.recycle();
        }

        public LayoutParams(int w, int h, float weight, float scale) {
            super(w, h);
            this.weight = weight;
            this.scale = scale;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            this.scale = this.weight = 1f;
        }
    }

    // Interface to notify client when our layers change size.
    public interface PanelSizeListener {
        // Called if real panelSize was changed:
        void onPanelSizeChanged(float visibleWidth, float fullWidth, float fullHeight);
    }

    public interface ScaleListener {
        void onScaleChanged(float scale);
    }

    /**
     * Per-child layout state for one LayoutPass. The constructor casts the layout params, which
     * holds because checkLayoutParams admits only RelativePanel.LayoutParams.
     */
    private static class ChildSlot {
        public View view;
        public LayoutParams params;
        public boolean visible;
        public float measuredSpan; // Measured display span (full span or 0)
        public float offset; // local offset from origin container
        public float size; // Usage size within container (including unused space)
        public ViewWatcher watcher;

        /**
         * Both ends are rounded separately so that neighbouring slots meet without a gap or
         * overlap. With offset 10.4 and span 20.3 this gives round(30.7)-round(10.4) = 31-10 = 21,
         * and the next slot starts at 31.
         */
        public int getSpan() {
            return Math.round(this.measuredSpan+this.offset)-Math.round(this.offset);
        }

        public void measureSlot(int widthSpec, int heightSpec) {
            if (this.visible) {
                view.measure(widthSpec, heightSpec);
            }
        }

        public ChildSlot(View view, ViewWatcher watcher) {
            this.view = view;
            this.params = (LayoutParams) view.getLayoutParams();
            this.watcher = watcher;
        }

        public void updateVisibility() {
            this.visible = this.view.getVisibility() != View.GONE;
        }

        public boolean isFixed() {
            return this.params.weight <= 0f;
        }
    }

    /**
     * fixedSpan sums measuredSpan*scale of the weight <= 0 slots. flexWeight sums the weights of
     * the other slots. moveSplit relies on exactly these two meanings.
     */
    private class WeightGroup {
        float fixedSpan;
        float flexWeight;
        private List<ChildSlot> children;

        public WeightGroup(List<ChildSlot> slots) {
            this.children = slots;
            // Calculate slots:
            for (ChildSlot s : slots) {
                if (s.isFixed()) {
                    this.fixedSpan += s.measuredSpan * s.params.scale;
                } else {
                    this.flexWeight += s.params.weight;
                }
            }
        }

        /**
         * Adjust all flexible slots using the given scale factor:
         */
        public void applyScale(float scale) {
            for (ChildSlot s : this.children) {
                if (!s.isFixed()) {
                    s.params.scale = scale;
                }
            }
        }
    }

    /**
     * Snapshot of the children taken when the pass is built. Adding or removing a child or changing
     * a scale sets layoutPass to null, so the next measure builds a fresh pass.
     */
    private class LayoutPass {
        private ArrayList<ChildSlot> allSlots = new ArrayList<>();
        private ArrayList<ChildSlot> fixedSlots = new ArrayList<>();
        private ArrayList<ChildSlot> flexSlots = new ArrayList<>();
        private float total;

        public List<ChildSlot> getAllSlots() {
            return this.allSlots;
        }

        public List<ChildSlot> getFixedSlots() {
            return this.fixedSlots;
        }

        public float getTotal() {
            return this.total;
        }

        public List<ChildSlot> getFlexSlots() {
            return this.flexSlots;
        }

        public LayoutPass() {
            for (int i = 0; i < getChildCount(); i++) {
                View child = RelativePanel.this.getChildAt(i);
                // The watcher is looked up only here, so a watcher created after this pass is seen
                // only once the pass is rebuilt.
                ChildSlot slot = new ChildSlot(child, RelativePanel.this.viewWatchers.get(child));
                this.allSlots.add(slot);
                // fixedSlots receives the slots with weight <= 0 and flexSlots the rest. allSlots
                // keeps child order, which decides the offsets.
                if (slot.isFixed()) {
                    this.fixedSlots.add(slot);
                } else {
                    this.flexSlots.add(slot);
                }
            }
        }

        /**
         * Use the measured values within each slot to assign
         * Slot offset and span:
         */
        public void layoutSlots(float total) {
            this.total = total;

            float fixedTotal = 0f;
            float fixedMax = 0f;
            for (ChildSlot slot : this.fixedSlots) {
                float w = slot.visible ?  richtung.getMeasuredSize(slot.view) : 0f;
                slot.measuredSpan = w;
                slot.size = slot.params.scale*slot.measuredSpan;
                fixedTotal += slot.size;
                float max = slot.measuredSpan+fixedTotal;
                fixedMax = Math.max(fixedMax, max);
            }
            float freeSpace = total-fixedTotal;
            float flexScale = 0f; // Measurescale fuer Relevant flexibles.
            // With no free space, or with no visible weighted slot, flexScale stays 0 and every
            // weighted slot gets span 0.
            if (freeSpace > 0f) {
                float flexSum = 0f;
                for (ChildSlot slot : this.flexSlots) {
                    if (slot.visible) {
                        flexSum += slot.params.scale*slot.params.weight;
                    }
                }
                if (flexSum > 0f) {
                    flexScale = freeSpace/flexSum;
                }
            }
            float o = 0f;
            // Offsets accumulate in child order. Invisible slots are skipped and take up no space.
            for (ChildSlot slot : this.allSlots) {
                if (!slot.visible) {
                    continue;
                }
                if (slot.isFixed()) {
                    // Fixed elements calculate offset according
                    // to the previous measured space:
                    slot.offset = o;
                    // When scale makes size differ from measuredSpan, a positive drift shifts the
                    // start back by (measuredSpan-size)*drift. For example, measured 100, size 60
                    // and drift 0.5 give offset o-20. A collapsed slot (size 0) is not shifted.
                    if (slot.size != slot.measuredSpan && slot.size > 0) {
                        // Rearange width by using drift:
                        float drift = slot.params.drift;
                        if (drift > 0f) {
                            // Adjust with distance to the right:
                            float diff = slot.measuredSpan-slot.size;
                            slot.offset = o - diff*drift;
                        }
                    }
                } else {
                    // Flex Width: Assign global offset and calculate relative span:
                    slot.offset = o;
                    // For weighted slots measuredSpan is overwritten with the assigned span;
                    // onMeasure then forces the child to exactly this span.
                    slot.size = slot.measuredSpan = flexScale*slot.params.scale*slot.params.weight;
                }
                o += slot.size;
            }
        }
    }

    /**
     * Tells listeners when the span a child was laid out with differs from the last one seen.
     * lastScale starts at 0, so the first nonzero span notifies.
     */
    private class ViewWatcher {
        private float lastScale;
        private ArrayList<ScaleListener> listeners = new ArrayList<>();
        public final View view;

        public ViewWatcher(View view) {
            this.view = view;
        }

        private void notifyListener(final ScaleListener l, final float scale) {
            // The callback is posted rather than called, so listeners run after the current layout
            // pass and not inside it.
            this.view.post(new Runnable() {
                @Override
                public void run() {
                    l.onScaleChanged(scale);
                }
            });
        }

        public void addListener(ScaleListener l) {
            // Registering the same listener twice has no effect.
            if (!this.listeners.contains(l)) {
                this.listeners.add(l);
            }
        }

        public void onSlotLaidOut(ChildSlot slot) {
            // Test for a changed span:
            if (this.lastScale < 0f) {
                this.lastScale = slot.measuredSpan;
            } else if (this.lastScale != slot.measuredSpan) {
                this.lastScale = slot.measuredSpan;
                // Notify listeners:
                for (ScaleListener l : this.listeners) {
                    notifyListener(l, this.lastScale);
                }
            }
        }
    }

    /**
     * Divides the slots of the current layout pass into those before and after the splitter child
     * at index.
     */
    private class SplitState {
        private ArrayList<ChildSlot> leftSlots;
        private ArrayList<ChildSlot> rightSlots;
        private int index;
        private LayoutPass layout;
        private ChildSlot splitSlot;

        /**
         * The lists are rebuilt only when layoutPass is a different object. While layoutPass is
         * null the previous split data is kept.
         */
        private void refresh() {
            if (this.layout == layoutPass) {
                return;
            }
            if (layoutPass == null) {
                // Wait until this is valid again...
                return;
            }
            this.leftSlots = null;
            this.rightSlots = null;
            this.layout = null;
            this.splitSlot = null;

            // Ensure this is up to date:
            if (this.index < 0 || this.index >= getChildCount()) {
                return;
            }
            View v = getChildAt(this.index);
            if (v == null) {
                return;
            }
            this.leftSlots = new ArrayList<>();
            this.rightSlots = new ArrayList<>();
            splitSlot = null;

            // Parse all slots from layout pass:
            for (ChildSlot slot : layoutPass.allSlots) {
                if (slot.view == v) {
                    this.splitSlot = slot;
                } else if (this.splitSlot == null) {
                    this.leftSlots.add(slot);
                } else {
                    this.rightSlots.add(slot);
                }
            }
            // layout stays null, so the next call tries again.
            if (this.splitSlot == null) {
                return;
            }
            this.layout = layoutPass;
        }

        /**
         * Passt beim Ziehen eines Splitters die Skalierung
         * beider Seiten an. Funktioniert immer auf
         * altem LayoutPass.
         */
        public boolean moveSplit() {
            refresh();
            if (this.splitSlot == null) return false;

            // Construct both sides:
            WeightGroup l = new WeightGroup(this.leftSlots);
            WeightGroup r = new WeightGroup(this.rightSlots);

            // Each side needs weighted slots with positive total weight, otherwise there is
            // nothing to redistribute.
            if (l.flexWeight <= 0) return false;
            if (r.flexWeight <= 0) return false;

            // The drag moves the range's value: the splitter's offset, the space left of it.
            ScrollRange ctrl = richtung.horizontal ? sizer.horizontal : sizer.vertical;
            float availableSpace = ctrl.getValue();

            // Feste Elemente links fuellen schon den ganzen Platz: links nichts mehr flexibel:
            if (l.fixedSpan >= availableSpace) {
                l.applyScale(0f);
                r.applyScale(1f);
                return true;
            }
            float total = this.layout.getTotal();
            float availableScale = availableSpace-l.fixedSpan;
            // Space left on the right after the dragged position, the splitter itself and the
            // right side's weight <= 0 slots.
            float rightSpace = total-availableSpace-this.splitSlot.size-r.fixedSpan;
            if (rightSpace <= 0f) {
                // Nix gehen mehr rechts:
                l.applyScale(1f);
                r.applyScale(0f);
                return true;
            }
            // Normal fall:
            l.applyScale(1f);
            // Example: availableSpace 400 and l.fixedSpan 100 give availableScale 300. Total
            // 1000, splitter 10 and r.fixedSpan 90 give rightSpace 500. Weights 2 and 1 give a
            // right scale of 500/300*2/1 ≈ 3.33, so layoutSlots splits the free space 300:500.
            r.applyScale(rightSpace/availableScale*l.flexWeight/r.flexWeight);
            return true;
        }

        /**
         * Index of the base Element. Create a List
         * of all views before and after. Calculate the
         * weights of each group.
         */
        public boolean begin(int index) {
            this.index = index;
            if (layoutPass == null) {
                return false;
            }
            refresh();
            if (this.splitSlot == null) {
                // This is not alloed to happen now:
                return false;
            }
            // Construct both sides:
            WeightGroup l = new WeightGroup(this.leftSlots);
            WeightGroup r = new WeightGroup(this.rightSlots);

            if (l.flexWeight <= 0) return false;
            if (r.flexWeight <= 0) return false;

            // Setup ScrollRanges:
            ScrollRange ctrl = richtung.horizontal ? sizer.horizontal : sizer.vertical;
            ctrl.setViewLength(this.splitSlot.measuredSpan);
            ctrl.setValue(this.splitSlot.offset);
            return true;
        }
    }

    private LayoutPass layoutPass;
    private HashMap<View, ViewWatcher> viewWatchers = new HashMap<>();

    // Special-Solitter-State on Move:
    private SplitState splitState;
    private TouchScroller sizer; // Used to move splitters
    private TouchGestureTracker touchTracker = new TouchGestureTracker();
    private PanelSizeListener sizeListener;
    private MotionEvent lastTouch;
    private RelativePanelSplitter.SplitListener splitListener;
    private int pressCounter = 0;
    private View pendingClickView;

    public RelativePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Finishes the current split once the sizer has stopped scrolling
     * and drops the stored touch event.
     */
    private void endSplit() {
        if (this.splitState != null && !this.sizer.isScrolling()) {
            this.splitState = null;
            if (this.splitListener != null) {
                this.splitListener.onMoveChanged(false);
            }
            this.splitListener = null;
        }
        if (this.lastTouch != null) {
            this.lastTouch.recycle();
        }
        this.lastTouch = null;
    }

    private Runnable relayoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    /**
     * Reposts itself every 200 ms while relayoutPending is set; it stops once the view is
     * detached. onLayout clears the flag.
     */
    private Runnable redrawRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
            invalidate();
            if (getParent() == null) return;

            if (relayoutPending) {
                // Initiate next recall in 200ms:
                postDelayed(this, 200);
            }
        }
    };

    private boolean relayoutPending;

    private TouchScroller.Listener splitCallbacks = new TouchScroller.Listener() {

        @Override
        public void start() {

        }

        // Applies the new split now and requests one more layout 30 ms later.
        @Override public void onChange() {
            // Schedule Rerun in 30 ms:
            if (splitState != null) {
                splitState.moveSplit();
                postDelayed(relayoutRunnable, 30);
                requestLayout();
            }
        }

        @Override public void onStop() {
            // Scrolling finished !
            endSplit();
        }
    };

    /**
     * id ties the runnable to one press. A later beginSplit increments pressCounter, so older
     * runnables do nothing.
     */
    private void scheduleLongPress(final int id) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pressCounter != id) return;
                if ((touchTracker.isLongPress()) && !touchTracker.hasMoved() && pendingClickView != null) {
                    pendingClickView.performLongClick();
                }
            }
        }, ViewConfiguration.getLongPressTimeout());
    }

    public RelativePanel(final Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleables.RelativePanel);
        this.setOrientation(a.getInt(ResourceStyleables.RelativePanel_android_orientation, -1));
        a.recycle();

        // Setup sizer:
        this.sizer = new TouchScroller(context);
        this.sizer.setListener(this.splitCallbacks);
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        // Drop the slot snapshot so the new child gets a slot.
        this.layoutPass = null;
        super.addView(child, index, params);
    }

    @Override
    public void onViewRemoved(View child) {
        // Drop the slot snapshot so the removed child loses its slot.
        this.layoutPass = null;
        super.onViewRemoved(child);
    }

    @Override
    protected boolean checkLayoutParams(final ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Aktuelle Ausrichtung.
     * @see com.JalnoVo.Android.Widget.RelativePanel#setOrientation
     */
    public int getOrientation() {
        return this.richtung.getIndex();
    }

    /**
     * Access current orientation by Richtung-object.
     */
    com.JalnoVo.Android.Tools.LayoutAxis getRichtung() {
        return this.richtung;
    }

    /**
     * Current scales of all children.
     */
    public float[] getScales() {
        // Indexed by child position, matching setScales.
        float[] result = new float[getChildCount()];
        for (int i = 0; i < result.length; i++) {
            LayoutParams p = (LayoutParams) getChildAt(i).getLayoutParams();
            result[i] = p.scale;
        }
        return result;
    }

    /**
     * Register scale listener for specified view.
     */
    public void addScaleListener(View v, ScaleListener l) {
        if (v == null || l == null) return;

        // Find viewWatcher:
        ViewWatcher w = this.viewWatchers.get(v);
        if (w == null) {
            w = new ViewWatcher(v);
            this.viewWatchers.put(v, w);
        }
        w.addListener(l);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        if (this.richtung.horizontal) {
            return new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
                1f, 1f
            );
        }
        return new LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT,
            1f, 1f
        );
    }

    private static LayoutParams getOrCreateLayoutParams(View v, boolean createIfMissed) {
        if (v == null) return null;
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p instanceof LayoutParams) {
            return (LayoutParams) p;
        }
        if (!createIfMissed) return null;
        if (p == null) {
            p = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT,
                1f, 1f
            );
        } else {
            // Converted params start with scale and weight 1, replacing the view's previous
            // params.
            p = new LayoutParams(p);
        }
        v.setLayoutParams(p);
        return (LayoutParams) p;
    }

    public static float getScale(View v) {
        if (v == null) return 0f;
        LayoutParams params = getOrCreateLayoutParams(v, false);
        return params != null ? params.scale : 0f;
    }

    private static void requestParentLayout(View v) {
        if (v == null) return;
        ViewParent parent = v.getParent();
        // Only a direct RelativePanel parent recomputes its layout.
        if (parent instanceof RelativePanel) {
            ((RelativePanel)parent).invalidateLayoutCache();
        }
    }

    /**
     * Set dynamic subcell-scale upon update.
     */
    public static void setScale(View v, float scale) {
        LayoutParams params = getOrCreateLayoutParams(v, true);
        if (params == null) return;
        // An equal scale returns early, so no relayout is triggered.
        if (params.scale == scale) return; // Nothing to update
        params.scale = scale;
        requestParentLayout(v);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Remember touch down:
                this.pendingClickView = null;
                // A copy is kept because the framework reuses event objects. beginSplit and
                // onTouchEvent replay it into the touch tracker and the sizer.
                this.lastTouch = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_UP:
                this.sizer.onTouchEvent(event);
                if (this.pendingClickView != null) {
                    // Check click:
                    this.touchTracker.onTouchEvent(event);
                    if (this.touchTracker.isTap()) {
                        this.pendingClickView.performClick();
                    }
                }
                endSplit();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a split is active, returning true routes the rest of the gesture to
                // onTouchEvent.
                if (this.splitState != null) {
                    // Intercept moves while a splitter is dragged:
                    return true;
                }
                // A move without an active split means the touch belongs to a child, so the stored
                // touch-down is discarded.
                if (this.lastTouch != null) {
                    // Drop last touch (dont pass to childs):
                    this.lastTouch.recycle();
                }
                this.lastTouch = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                this.touchTracker.onTouchEvent(event);
                endSplit();
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        this.relayoutPending = false;
        this.sizer.tick();

        LayoutAxis.Measure dim = this.richtung.obtainMeasure(r-l, b-t, true);
        // Ensure layout pass is initialized:
        if (this.layoutPass == null) {
            this.layoutPass = new LayoutPass();
        }

        float total = this.layoutPass.getTotal();
        // Slots are recomputed only when the axis length differs from what onMeasure used.
        if (total != dim.width) {
            this.layoutPass.layoutSlots(dim.width);
        }

        // Iterate childs and assign real view offsets:
        for (ChildSlot slot : this.layoutPass.getAllSlots()) {
            if (!slot.visible) continue;
            // Calculate rects:
            LayoutAxis.Measure start = this.richtung.obtainSize(Math.round(slot.offset), 0);
            LayoutAxis.Measure end = this.richtung.obtainSize(Math.round(slot.offset+slot.measuredSpan), dim.height);
            start.toXY();
            end.toXY();

            slot.view.layout(start.width, start.height, end.width, end.height);
            start.recycle();
            end.recycle();
            if (slot.watcher != null) {
                slot.watcher.onSlotLaidOut(slot);
            }
        }
        dim.recycle();
    }

    /**
     * First measures the weight <= 0 slots without a limit, then distributes the remaining span
     * and measures the weighted slots exactly.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Ensure layout pass is initialized:
        if (this.layoutPass == null) {
            this.layoutPass = new LayoutPass();
        }

        // Get the rect the we will request from parent:
        LayoutAxis.Measure measure = this.richtung.measureSpec(widthSpec, heightSpec);

        // Raw specs along the axis:
        LayoutAxis.Measure raw = this.richtung.obtainMeasure(widthSpec, heightSpec, true);
        // Modus anpassen: exaktere Messung: [SPANN], [ORTHOGONALE GROESSE]
        int heightMode = MeasureSpec.getMode(raw.height);
        // A cross-axis size that is not EXACTLY is replaced by 0/UNSPECIFIED, so children report
        // their natural cross size.
        if (heightMode != MeasureSpec.EXACTLY) {
            // Spannweite mit Null messen lassen:
            raw.height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        LayoutAxis.Measure unlimited = raw.copy();
        // Weight <= 0 slots get no limit along the axis; their natural span feeds layoutSlots.
        unlimited.width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        unlimited.toXY();

        // Update visibility of all childs:
        for (ChildSlot slot : this.layoutPass.getAllSlots()) {
            slot.updateVisibility();
        }

        // Measure fixed slots with unlimited size:
        for (ChildSlot slot : this.layoutPass.getFixedSlots()) {
            slot.measureSlot(unlimited.width, unlimited.height);
        }

        // Phase 2: Force flex slots to exactly the size
        // they tell me, and measure them:
        int restSpan = measure.width;
        // restSpan is the axis size of this panel; layoutSlots turns it into spans for the
        // weighted slots.
        this.layoutPass.layoutSlots(restSpan);
        for (ChildSlot slot : this.layoutPass.getFlexSlots()) {
            if (slot.measuredSpan <= 0f) continue; // dont care about empty ones
            if (!slot.visible) continue;

            // Copy our metrics:
            LayoutAxis.Measure copy = raw.copy();
            copy.width = MeasureSpec.makeMeasureSpec(slot.getSpan(), MeasureSpec.EXACTLY);
            copy.toXY();
            // Measure child:
            slot.view.measure(copy.width, copy.height);
            copy.recycle();
        }

        // Calculate final size:
        if (heightMode != MeasureSpec.EXACTLY) {
            int measuredHeight = 0;
            // Check flex Childs:
            for (ChildSlot slot : this.layoutPass.getAllSlots()) {
                if (!slot.visible) continue;
                // Weighted slots with span 0 were not measured in this pass, so they are left out
                // of the cross size.
                if (slot.isFixed() || slot.measuredSpan > 0f) {
                    LayoutAxis.Measure m = this.richtung.measureExactView(slot.view);
                    measuredHeight = Math.max(measuredHeight, m.height);
                    m.recycle();
                }
            }
            // AT_MOST caps the height at the given limit, while UNSPECIFIED takes the tallest
            // child.
            if (heightMode == MeasureSpec.UNSPECIFIED) {
                // Use max height
                measure.height = measuredHeight;
            } else {
                // Limit to specified height:
                measure.height = Math.min(measuredHeight, measure.height);
            }
        }

        measure.toXY();

        this.setMeasuredDimension(measure.width, measure.height);
        // The sizer's ranges need the content size to bound splitter drags.
        this.sizer.horizontal.setContentLength(measure.width);
        this.sizer.vertical.setContentLength(measure.height);

        measure.recycle();
        raw.recycle();
        unlimited.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LayoutAxis.Measure drawSpace = this.richtung.obtainMeasure(w, h, true);
        // Notify listeners:
        if (this.sizeListener != null) {
            // drawSpace.width is the length along the panel axis; w and h are passed on unchanged.
            this.sizeListener.onPanelSizeChanged(drawSpace.width, w, h);
        }
        drawSpace.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.touchTracker.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                this.sizer.onTouchEvent(event);
                if (this.pendingClickView != null && this.touchTracker.isTap()) {
                    this.pendingClickView.performClick();
                }
                endSplit();
                break;
            case MotionEvent.ACTION_CANCEL:
                this.sizer.onTouchEvent(event);
                endSplit();
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.splitState != null) {
                    // Comsume last touch if available:
                    if (this.lastTouch != null) {
                        this.sizer.onTouchEvent(this.lastTouch);
                        this.lastTouch.recycle();
                        this.lastTouch = null;
                    }
                    this.sizer.onTouchEvent(event);
                    // Call relayout after startup or newly layout changes:
                    if (this.splitState.moveSplit()) {
                        this.requestLayout();
                    }
                    // Eat this!
                    return true;
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(this.getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * Ausrichten des Widgets.
     */
    public void setOrientation(int orientation) {
        com.JalnoVo.Android.Tools.LayoutAxis r = com.JalnoVo.Android.Tools.LayoutAxis.of(orientation);
        if (this.richtung == r) return;
        this.richtung = r;
        // Initiate relayout:
        this.requestLayout();
    }

    /**
     * Set callback listener.
     * Will get informed if the real panel size changes.
     */
    public void setPanelSizeListener(PanelSizeListener listener) {
        this.sizeListener = listener;
    }

    /**
     * Apply new flex width scales to all elements.
     */
    public void setScales(float[] scales) {
        if (scales == null) return;
        // Apply first Childs now:
        boolean changed = false;
        // Entries beyond the child count are ignored, and children beyond the array keep their
        // scale.
        for (int i = 0; i < this.getChildCount() && i < scales.length; i++) {
            View v = this.getChildAt(i);
            LayoutParams params = (LayoutParams) v.getLayoutParams();
            if (params.scale == scales[i]) {
                continue;
            }
            params.scale = scales[i];
            changed = true;
        }
        if (changed) {
            this.invalidateLayoutCache();
        }
    }

    public void invalidateLayoutCache() {
        this.layoutPass = null;
        // Next required layout will recreate the layout
        // setup and calculate new offsets:
        super.requestLayout();
    }

    /**
     * index is the position of the direct child that contains the splitter. Returns false when no
     * layout pass exists yet or when the split cannot start.
     */
    boolean beginSplit(int index, RelativePanelSplitter.SplitListener moveListener, RelativePanelSplitter v) {
        this.splitListener = null;
        if (index < 0 || index >= this.getChildCount()) {
            return false;
        }
        if (this.layoutPass == null) {
            // the splitter should not be active:
            return false;
        }

        // Create new state:
        SplitState state = new SplitState();
        if (!state.begin(index)) {
            return false;
        }

        this.splitState = state;
        this.splitListener = moveListener;
        // Click and long-press tracking start only when a touch-down was stored by
        // onInterceptTouchEvent.
        if (this.lastTouch != null) {
            this.pendingClickView = v;
            this.touchTracker.onTouchEvent(lastTouch);
            scheduleLongPress(++this.pressCounter);
        }
        return true;
    }
}
