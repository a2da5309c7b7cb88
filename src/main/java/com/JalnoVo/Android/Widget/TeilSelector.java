/*
 * Arranges child views along one axis of a ViewGroup, which is split into teilCount equal cells,
 * and tracks a selected cell (currentTeil) and a movable slide. onMeasure sizes each child from
 * the per-cell share of the axis, and onLayout derives teilSize, lets TeilScroller read the
 * inherited scroller positions back into slidePosition and slideTeil, and then places each child
 * by its TeilLayoutParams. Touch drags and flings move the slide through TeilScroller. D-pad keys,
 * setAnzahl and setTeilsEnabled move it programmatically. EnabledTeils maps any requested cell to
 * an enabled one. Teil, range and slide changes reach listeners through posted runnables, and
 * SavedState carries count, teil and enabled flags across instance-state saves.
 */
package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import com.JalnoVo.Android.Tools.LayoutAxis;

// ===============================================================================================
/// Eine Gruppe von Auswahlteilen in einer horizontalen oder vertikalen Reihe.
// ===============================================================================================
public class TeilSelector extends ViewGroup
{
    /**
     * Default for the orientation attribute when the XML gives none; it is turned into a
     * LayoutAxis with LayoutAxis.of.
     */
    private final static int      HORIZONTAL = 0;

    /**
     * Placement data per child: the cell index, the role (see the field comment) and how many
     * cells it covers.
     */
    public static class TeilLayoutParams extends MarginLayoutParams
    {
        /**
         * -1 means no cell, which for a role 0 child makes getSpanCount return 0, so the child
         * covers the whole content area.
         */
        public int teil     = -1;
        // 0: Teil-Element, 1: Hauptelement an der Slide-Position, 2: Element am eingeschwungenen Teil
        public int role     = 0;
        /**
         * Values below 1 count as one cell for a role 0 child that has a teil.
         */
        public int span     = 0;

        /**
         * Role 0, teil -1 and span 0 give a child that covers all cells.
         */
        public TeilLayoutParams (int width, int height)
        {
            this (width, height, 0, -1, 0);
        }

        /**
         * Reads role, teil and teilSpan from XML with the same defaults as the int constructor.
         */
        public TeilLayoutParams (Context context, AttributeSet attrs)
        {
            super (context, attrs);

            // Attribute aus XML auslesen:
            TypedArray a = context.obtainStyledAttributes (attrs, ResourceStyleables.TeilSelector_Layout);
            //
                role = a.getInt (ResourceStyleables.TeilSelector_Layout_teilRole, 0);
                teil = a.getInt (ResourceStyleables.TeilSelector_Layout_teil,     -1);
                span = a.getInt (ResourceStyleables.TeilSelector_Layout_teilSpan, 0);
            //
            a.recycle();
        }
        public TeilLayoutParams (int width, int height, int role, int teil, int span)
        {
            super (width, height);
            this.role = role;
            this.teil = teil;
            this.span = span;
        }
        /**
         * Only the size is taken from the source; teil, role and span keep their initial values,
         * so a converted child covers all cells.
         */
        public TeilLayoutParams (ViewGroup.LayoutParams source)
        {
            super (source);
        }

        /**
         * Returns null both for a null view and for foreign params; every caller skips such
         * children.
         */
        public static TeilLayoutParams fromView (View v)
        {
            if (v == null)
            {
                return null;
            }
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            return (lp instanceof TeilLayoutParams)
                ? (TeilLayoutParams)lp
                : null;
        }

        /**
         * Example: role 1 or 2 gives 1 whatever teil is, so these children are never spread over
         * all cells; role 0 with teil -1 gives 0 (all cells); teil 2 with span 0 gives 1; span 3
         * gives 3.
         */
        public int getSpanCount()
        {
            if (role != 0)
                return 1;
            if (teil < 0)
                return 0;
            if (span < 1)
                return 1;
            return span;
        }
    }

    /**
     * Grid of teilCount along the axis and 0 across, converted to x/y and handed to the scroller
     * as snap grid; the old instance is recycled before it is replaced.
     */
    private LayoutAxis.Measure currentSize;
    /**
     * Refilled from the background drawable in each onMeasure, so onLayout and the long-press
     * mapping use the padding of the last measure.
     */
    private Rect               padding  = new Rect();
    /**
     * Set only when a long press starts; onSettled copies slideTeil into currentTeil only while
     * this is true.
     */
    private boolean            teilChangePending;
    /**
     * Axis range [contentStart, contentEnd) of the role 1 child in content coordinates, written by
     * onLayout; isDragAllowed accepts drags only inside it, and while both are 0 no drag is
     * accepted.
     */
    private int                contentStart;
    private int                contentEnd;
    //
    private SlideNotifier      slideNotifier   = new SlideNotifier();
    private LongPressDetector  longPress;
    private FocusKeyListener   focusKeyListener = new FocusKeyListener();
    //
    private OnTeilValueListener teilListener, rangeListener, longClickListener;
    private OnSlideChangedListener slideListener;
    /**
     * Last values handed to the teil and range listeners; a repeat of the same value is not posted
     * again, and the -1 start lets the first valid value through.
     */
    private int                 lastRangeTeil = -1, lastTeil = -1;

    /**
     * start maps the down point to a cell when the press begins, and onLongPress reports that cell
     * to longClickListener.
     */
    private LongPressDetector.LongPressListener longPressCallback = new LongPressDetector.LongPressListener()
    {
        // Keeps the previous press's cell when teilSize is 0, because then it is not recomputed.
        private int pressedTeil = -1;

        @Override
        public void onLongPress()
        {
            if (longClickListener == null) return;
            //
            longClickListener.onValueChanged (pressedTeil);
        }

        @Override
        public void start()
        {
            LayoutAxis.Measure pt = orientation.measureOf (longPress.getDownPoint());

            // Example: padding.left 10, teilSize 50, down x 135 gives (135 - 10) / 50 = 2.5,
            // truncated to 2; a point up to one cell left of the content also truncates to 0.
            if (teilSize > 0)
                pressedTeil = (int)((pt.width - (orientation.horizontal ? padding.left : padding.top)) / teilSize);
            // A cell outside 0..teilCount-1 cancels the detector, so onLongPress is not reported
            // for it.
            if (! enabledTeils.isValidTeil (pressedTeil))
            {
                longPress.cancel();
            }
            // Set even after a cancel, so the next onSettled commits slideTeil as the new teil.
            teilChangePending = true;

            pt.recycle();
        }
    };
    /**
     * Length of one cell along the axis in pixels, computed in onLayout; 0 until the first layout
     * or when teilCount is 0.
     */
    private float              teilSize;

    @ViewDebug.ExportedProperty
    private LayoutAxis         orientation = LayoutAxis.HORIZONTAL;

    /**
     * Built during field initialisation; its constructor uses only orientation, which is assigned
     * above, while enabledTeils below is not yet assigned at that point.
     */
    private TeilScroller       scroller = new TeilScroller();
    /**
     * setAnzahl keeps this at 1 or more; the XML default is 3.
     */
    private int                teilCount;
    private int                currentTeil;
    /**
     * Holds the per-cell enabled flags that every slide position is snapped through.
     */
    private EnabledTeils       enabledTeils = new EnabledTeils();

    public TeilSelector (Context context, AttributeSet attrs)
    {
        this (context, attrs, AttrResources.teilSelectorStyle);
    }

    public TeilSelector (Context context, AttributeSet attrs, int defStyle)
    {
        super (context, attrs, defStyle);

        // Attributes are read into locals first and the orientation is converted after the
        // TypedArray is recycled.
        int orientAttr;

        // Attribute aus XML auslesen:
        TypedArray a = context.obtainStyledAttributes (attrs, ResourceStyleables.TeilSelector, AttrResources.teilSelectorStyle, defStyle);
        //
            teilCount          = a.getInt (ResourceStyleables.TeilSelector_anzahlTeile, 3);
            currentTeil        = a.getInt (ResourceStyleables.TeilSelector_teil,     0);
            orientAttr         = a.getInt (ResourceStyleables.TeilSelector_android_orientation,   HORIZONTAL);
        //
        a.recycle();

        // Orientation and teilCount must be set before recomputeLayoutSize, which builds the snap
        // grid from both.
        orientation     = LayoutAxis.of (orientAttr);
        recomputeLayoutSize();

        // Helfer-Klasse für LongPress-Events initialisieren:
        this.longPress = new LongPressDetector (this, this.longPressCallback);
        //
        this.scroller.selectSlideAxis();
        // The scroller was built with the default axis, so the axis is chosen again for the XML
        // orientation. teilSize is still 0 here, so the scrollers go to pixel 0 while
        // slidePosition keeps the cell index.
        this.scroller.syncSlideFromTeil();
    }

    /**
     * Coalesces slide notifications. Each posted PendingSlide is linked as next of the previous
     * one. When one runs and its successor has the same dragging flag, it cancels itself and runs
     * the successor, and so on down the chain. Example: three same-flag updates A, B, C give one
     * listener call with C's value, and the later posts of B and C find themselves cancelled. A
     * change of the dragging flag breaks the chain, so both states are reported.
     */
    private class SlideNotifier
    {
        /**
         * The sentinel's constructor sets itself as pending; it is never posted, and its
         * Float.MIN_VALUE keeps a first position of 0 from being taken as a repeat.
         */
        private PendingSlide pending = new PendingSlide();

        private class PendingSlide implements Runnable
        {
            public final float     value;
            public final boolean dragging;
            public       boolean cancelled;
            public       PendingSlide next;

            public PendingSlide()
            {
                this.value    = Float.MIN_VALUE;
                this.dragging = false;
                SlideNotifier.this.pending = this;
            }
            /**
             * Appends itself to the chain and becomes the tail that the next update compares
             * against and links to.
             */
            public PendingSlide (float value, boolean dragging)
            {
                this.value    = value;
                this.dragging = dragging;
                //
                SlideNotifier.this.pending.next = this;
                SlideNotifier.this.pending      = this;
            }

            @Override
            public void run()
            {
                if (cancelled) return;
                //
                if ((next != null) && (next.dragging == this.dragging))
                {
                    this.cancelled = true;
                    next.run();
                    return;
                }
                // Marked, so that its own post does not notify again after a forwarded run:
                this.cancelled = true;
                notifySlideChanged (value, dragging);
            }
        }

        /**
         * Drops the update when no listener is set, or when position and flag equal the last
         * queued update (not the last delivered one).
         */
        public void postSlideChanged (float position, boolean dragging)
        {
            if (slideListener == null) return;
            //
            if ((this.pending.value    == position)
            &&  (this.pending.dragging == dragging))
                return;

            post (new PendingSlide (position, dragging));
        }
    }
    /**
     * Hands the selector's focus to the role 1 child and installs itself as that child's key
     * listener, so arrow keys pressed on the child still move the teil.
     */
    private class FocusKeyListener implements OnKeyListener
    {
        private View focusedView;
        private boolean updatingFocus = false;

        public FocusKeyListener()
        { }

        public void updateFocus (boolean hasFocus)
        {
            // Guards against re-entry while requestFocus below is running, so focus callbacks it
            // triggers do not clear the listener being installed.
            if (updatingFocus) return;
            //
            clearFocusListener();
            //
            if (!hasFocus) return;
            //
            View mainChild = findMainChild();
            //
            if ((mainChild == null)
            ||  !mainChild.isEnabled()
            ||  !mainChild.isFocusable()) return;
            //
            updatingFocus = true;
            // focusedView is set before requestFocus so clearFocusListener can find the child, and
            // the key listener is set afterwards.
            focusedView   = mainChild;
            mainChild.requestFocus();
            focusedView.setOnKeyListener (this);
            updatingFocus = false;
        }

        /**
         * Runs on every focus change, so losing focus detaches the listener from the previous
         * child.
         */
        public void clearFocusListener()
        {
            if (focusedView == null) return;
            //
            focusedView.setOnKeyListener (null);
            focusedView = null;
        }

        /**
         * Returns true only when the key moved the teil, so other keys are left to the child.
         */
        @Override
        public boolean onKey (View v, int keyCode, KeyEvent event)
        {
            return handleKeyNavigation (keyCode, event);
        }
    }

    /**
     * Enabled flag per cell. The array is created lazily and only grows. A null array or a missing
     * entry counts as enabled.
     */
    private class EnabledTeils
    {
        private boolean[] enabled;

        /**
         * Example: length 3 with teilCount 5 gives a new array of 5 with the three old flags
         * copied and indices 3 and 4 set to true. When teilCount shrinks, the longer array is kept
         * and the extra entries are ignored, since every check is bounded by teilCount.
         */
        private void resizeToCount()
        {
            if ((this.enabled != null)
            &&  (this.enabled.length >= teilCount)) return;
            //
            boolean[] old    = this.enabled;
            int       oldLen = (this.enabled != null) ? this.enabled.length : 0;
            //
            this.enabled = new boolean[teilCount];
            if (old != null)
            {
                for (int i = 0; i < oldLen; i++)
                    this.enabled[i] = old[i];
            }
            for (int i = oldLen; i < teilCount; i++)
                this.enabled[i] = true;
        }
        public boolean isValidTeil (int teil)
        {
            return (teil >= 0) && (teil < teilCount);
        }
        /**
         * Returns true only when a stored flag really changed. Enabling a cell beyond the array
         * returns false without allocating, since missing entries are already enabled.
         */
        public boolean setTeilEnabled (int teil, boolean value)
        {
            if (!isValidTeil (teil)) return false;
            //
            if ((enabled != null) && (teil < enabled.length))
            {
                if (enabled[teil] == value) return false;
                enabled[teil] = value;
                return true;
            }
            if (value)
            {
                // Keine Änderung möglich, da Teile ohnehin standardmäßig aktiviert sind:
                return false;
            }
            // The array must cover the cell before it can be marked disabled.
            resizeToCount();
            //
            enabled[teil] = value;
            return true;
        }
        /**
         * Clamps the reference into 0..teilCount-1, then searches upward first and downward
         * second, so a higher cell wins even when a lower one is nearer. Example: reference 2 with
         * 2 and 3 disabled and 1 and 4 enabled gives 4. With all cells disabled it returns 0.
         */
        public int findNearestEnabled (int referenceTeil)
        {
            int result = Math.max (0, Math.min (teilCount - 1, referenceTeil));
            //
            resizeToCount();
            //
            if (enabled[result]) return result;
            //
            // Gewählter Teil ist deaktiviert; einen räumlich nahen Ersatz finden:
            for (int i = result + 1; i < teilCount; i++)
            {
                if (enabled[i]) return i;
            }
            for (int i = result - 1; i >= 0; i--)
            {
                if (enabled[i]) return i;
            }
            // Ohne aktivierten Teil wird der erste Teil geliefert:
            return 0;
        }
    }

    /**
     * Connects the cell-based slide state to the pixel positions of the inherited per-axis
     * scrollers and bounds; axisSlider and axisBound point at the pair of the current orientation.
     */
    private class TeilScroller extends FlingScrollController
    {
        /**
         * slidePosition is a fractional cell, e.g. 1.5 lies halfway between cells 1 and 2, and
         * role 1 children are placed at it. slideTeil is the enabled cell nearest to it, used for
         * role 2 children and committed in onSettled.
         */
        float      slidePosition;
        int        slideTeil;
        private FlingScroller         axisSlider;
        private ScrollRange           axisBound;

        // Die zuletzt übernommene Teil-Breite:
        private float                 lastTeilSize;

        // Zeigt an, ob sich die Slide auf einen neuen Teil einschwingt:
        boolean                       settling;
        /**
         * userDragging is true from a touch end until the next programmatic move and is passed to
         * the slide listener. settling blocks programmatic moves from touch end on and is reset
         * only where onSettled commits a pending teil.
         */
        boolean                       userDragging;

        public TeilScroller()
        {
            super (TeilSelector.this);
            //
            selectSlideAxis();
        }

        /**
         * The touch point is converted so that width is the coordinate along the axis, then
         * compared with the role 1 child's range from the last layout.
         */
        @Override
        protected boolean isDragAllowed (int x, int y)
        {
            // Drag nur innerhalb des Hauptelements zulassen:
            LayoutAxis.Measure pt = orientation.obtainMeasure (x, y, true);
            //
            int pos = pt.width;
            pt.recycle();
            //
            return (pos >= contentStart)
            &&     (pos <  contentEnd);
        }

        @Override
        protected void onSettled()
        {
            // The cross-axis coordinate keeps its current position and only the axis coordinate
            // snaps to slideTeil; e.g. slideTeil 2 with teilSize 48 targets 96.
            float x = horizontalScroller.getPosition();
            float y = verticalScroller.getPosition();
            //
            // Position zum endgültigen Teil ermitteln:
            if (orientation.horizontal)
                x = slideTeil * teilSize;
            else
                y = slideTeil * teilSize;
            // Slider deaktivieren:
            horizontalScroller.setRunning (false);
            verticalScroller.setRunning   (false);
            //
            super.flingTo (x, y, 1);
            //
            if (!isActive() && TeilSelector.this.teilChangePending)
            {
                // setTeil notifies only if the value differs, and teilChangePending is cleared so
                // later settles do not commit again.
                TeilSelector.this.setTeil (slideTeil);
                TeilSelector.this.teilChangePending   = false;
                settling = false;
            }
        }

        /**
         * Marks the motion as user-driven and blocks setSlidePosition and moveSlideTo until the
         * settle commits.
         */
        @Override
        public void onTouchEnd()
        {
            userDragging = true;
            settling = true;
            //
            scheduleUpdate();
        }

        /**
         * Each animation frame requests a layout; onLayout then reads the scroller back through
         * updateSlideLayout and moves the children.
         */
        @Override
        protected void onFrame()
        {
            requestLayout();
        }

        /**
         * Jumps without animation. Example: position 1.6 with teilSize 50 puts the axis scroller
         * and bound at 80 px and slideTeil at the enabled cell nearest to round(1.6) = 2. The
         * cross axis is set to 0.
         */
        private void applySlidePosition (float position)
        {
            super.stop();

            this.slideTeil     = enabledTeils.findNearestEnabled ((int)Math.round (position));
            this.slidePosition = position;

            LayoutAxis.Measure slide = orientation.obtainSize (Math.round (this.slidePosition * teilSize), 0);
            slide.toXY();

            this.horizontalBound.setValue (slide.width);
            this.verticalBound.setValue   (slide.height);
            this.horizontalScroller.jumpTo (slide.width);
            this.verticalScroller.jumpTo   (slide.height);
            slide.recycle();

            scheduleUpdate();
        }
        /**
         * Ignored when the position is unchanged or while a touch settle is running.
         */
        public void setSlidePosition (float position)
        {
            if (position == this.slidePosition) return;
            //
            if (settling) return;
            //
            userDragging = false;
            //
            applySlidePosition (position);
        }
        /**
         * Must run again after each orientation change, as setOrientation does.
         */
        public void selectSlideAxis()
        {
            if (orientation.horizontal)
            {
                axisSlider     = horizontalScroller;
                axisBound = horizontalBound;
            }
            else
            {
                axisSlider     = verticalScroller;
                axisBound = verticalBound;
            }
        }
        /**
         * Places the slide without animation on the enabled cell nearest currentTeil.
         */
        public void syncSlideFromTeil()
        {
            setSlidePosition (enabledTeils.findNearestEnabled (TeilSelector.this.currentTeil));
        }
        // Bewegt die Slide (ohne diese einzuschwingen!):
        public void moveSlideTo (float slidePosition)
        {
            if (slidePosition == this.slidePosition) return;
            //
            if (settling) return;
            //
            userDragging = false;
            // Unlike applySlidePosition this flings toward the snapped cell's pixel rather than
            // the fractional position; slidePosition is overwritten from the scroller in the next
            // updateSlideLayout.
            slideTeil    = enabledTeils.findNearestEnabled ((int)Math.round (slidePosition));
            this.slidePosition = slidePosition;

            float x = this.horizontalScroller.getPosition();
            float y = this.verticalScroller.getPosition();

            if (orientation.horizontal)
                x = slideTeil * teilSize;
            else
                y = slideTeil * teilSize;

            this.horizontalScroller.setRunning (false);
            this.verticalScroller.setRunning   (false);

            super.flingTo (x, y, 1);
        }
        /**
         * Used after teil, count or enabled flags change: it moves the slide to the enabled cell
         * nearest currentTeil and reports the range teil if it changed.
         */
        public void refreshSlide()
        {
            moveSlideTo (enabledTeils.findNearestEnabled (currentTeil));
            //
            notifyRangeTeilChanged();
        }
        /**
         * Called from every onLayout with the content size. It passes the content size, a
         * cell-sized step along the axis, the full cross size and the padding to the superclass,
         * and then derives the slide state from the scroller. Example: axis scroller at 75 and
         * bound at 100 with teilSize 50 gives slidePosition 1.5 and slideTeil 2, then snapped to
         * an enabled cell.
         */
        public void updateSlideLayout (int width, int height)
        {
            LayoutAxis.FloatMeasure pt = orientation.obtainFloatMeasure (width, height, true);
            //
            pt.width = teilSize;
            //
            pt.toXY();

            super.configure (
                width, height,
                pt.width,  pt.height,
                padding.left, padding.top
            );
            pt.recycle();

            super.requestUpdate();
            super.advance();

            // Without a cell size the slide state is reset to cell 0, and lastTeilSize 0 makes the
            // next positive size re-apply that position.
            if (teilSize <= 0)
            {
                this.slidePosition = 0;
                this.slideTeil = 0;
                this.lastTeilSize = 0;
                return;
            }
            // Rescales the pixel position when the cell size changes. Example: slidePosition 2 at
            // teilSize 40 sits at 80 px and becomes 120 px at teilSize 60.
            if (lastTeilSize != teilSize)
            {
                applySlidePosition (this.slidePosition);
                lastTeilSize = teilSize;
            }

            this.slidePosition = axisSlider.getPosition() / teilSize;
            this.slideTeil     = (int)Math.round (axisBound.getValue() / teilSize);
            this.slideTeil     = enabledTeils.findNearestEnabled (slideTeil);

            // Posted, so the listener sees a coalesced value after layout.
            slideNotifier.postSlideChanged (this.slidePosition, userDragging);
            //
            notifyRangeTeilChanged();
        }
    };

    /**
     * Shared by the teil, range and long-click listeners; the value is a cell index.
     */
    public static interface OnTeilValueListener
    {
        void onValueChanged (int wertTeil);
    }
    /**
     * Receives the fractional slide position and whether the last movement came from a touch.
     */
    public static interface OnSlideChangedListener
    {
        void onSlide (float slidePosition, boolean userDragging);
    }

    /**
     * Parcel layout: super state, count, teil, then the flag count followed by one byte per flag,
     * or -1 for no array. The reading constructor must follow the same order as writeToParcel.
     */
    private static class SavedState implements Parcelable
    {
        public static final Parcelable.Creator<SavedState> CREATOR
            = new Parcelable.Creator<SavedState>()
            {
                @Override
                public SavedState createFromParcel (Parcel in)
                {
                    return new SavedState (in);
                }

                @Override
                public SavedState[] newArray (int size)
                {
                    return new SavedState[size];
                }
            };

        Parcelable  superState;
        int         count;
        int         teil;
        boolean[]   enabledFlags;

        /**
         * A length of -1 leaves enabledFlags null, which restores "all cells enabled".
         */
        private SavedState (Parcel in)
        {
            superState = in.readParcelable (null);
            count      = in.readInt();
            teil       = in.readInt();
            //
            int len    = in.readInt();
            //
            if (len >= 0)
            {
                enabledFlags = new boolean[len];
                for (int i = 0; i < len; i++)
                {
                   enabledFlags[i] = (in.readByte() != 0);
                }
            }
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        /**
         * Stores the host's flag array itself, not a copy.
         */
        public SavedState (TeilSelector host, Parcelable superState)
        {
            count        = host.teilCount;
            teil         = host.currentTeil;
            enabledFlags = host.enabledTeils.enabled;
            this.superState = superState;
        }

        @Override
        public void writeToParcel (Parcel out, int flags)
        {
            out.writeParcelable (superState, flags);
            out.writeInt        (count);
            out.writeInt        (teil);
            //
            if (enabledFlags != null)
            {
                out.writeInt (enabledFlags.length);
                //
                for (int i = 0; i < enabledFlags.length; i++)
                    out.writeByte ((byte)(enabledFlags[i] ? 1 : 0));
            }
            else
                out.writeInt (-1);
        }
    }

    public int getAnzahl()
    {
        return this.teilCount;
    }
    public int getOrientation()
    {
        return orientation.getIndex();
    }

    // Liefert den aktuell gewählten Teil
    public int getTeil()
    {
        return currentTeil;
    }
    /**
     * currentTeil may name a disabled cell; this is the enabled cell the slide uses in its place.
     */
    public int getInRangeTeil()
    {
        return enabledTeils.findNearestEnabled (currentTeil);
    }

    /**
     * Cells outside the range are ignored, and the slide is refreshed once, only if at least one
     * flag changed; an empty argument list changes nothing.
     */
    public void setTeilsEnabled (boolean value, int... teils)
    {
        boolean changed = false;
        //
        for (int i = 0; i < teils.length; i++)
        {
            changed |= enabledTeils.setTeilEnabled (teils[i], value);
        }
        if (!changed) return;
        //
        scroller.refreshSlide();
    }
    // Bei Fokuserhalt den Fokus an das Hauptelement weiterreichen:
    @Override
    protected void onFocusChanged (boolean gained, int direction, Rect prevXYFocusRect)
    {
        super.onFocusChanged (gained, direction, prevXYFocusRect);

        // A loss of focus only detaches the key listener from the child.
        focusKeyListener.updateFocus (gained);
    }
    @Override
    protected boolean onRequestFocusInDescendants (int direction, Rect previouslyFocusedRect)
    {
        return super.onRequestFocusInDescendants (direction, previouslyFocusedRect);
    }
    /**
     * Arrow keys on the selector itself move the teil; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {
        if (handleKeyNavigation (keyCode, event))
        {
            return true;
        }
        return super.onKeyDown (keyCode, event);
    }
    /**
     * Returns the first child with role 1, or null when there is none.
     */
    private View findMainChild()
    {
        for (int i = 0, n = getChildCount(); i < n; i++)
        {
            View           v  = getChildAt (i);
            TeilLayoutParams tp = TeilLayoutParams.fromView (v);
            //
            if ((tp != null) && (tp.role == 1))
                return v;
        }
        return null;
    }
    /**
     * Acts only on ACTION_DOWN while enabled and only on the two arrows of the current axis. At
     * either end it returns false, so the event is passed on.
     */
    private boolean handleKeyNavigation (int keyCode, KeyEvent event)
    {
        if (!isEnabled()
        ||   (event.getAction() != KeyEvent.ACTION_DOWN))
            return false;
        //
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if (orientation.horizontal && moveTeilBy (1))
                return true;
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            if (orientation.horizontal && moveTeilBy (-1))
                return true;
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            if (!orientation.horizontal && moveTeilBy (1))
                return true;
            break;
        case KeyEvent.KEYCODE_DPAD_UP:
            if (!orientation.horizontal && moveTeilBy (-1))
                return true;
            break;
        }
        return false;
    }
    /**
     * Clamps to 0..teilCount-1 without skipping disabled cells; a disabled target stays as
     * currentTeil while the slide goes to the nearest enabled cell. Example: currentTeil 0 with
     * delta -1 stays 0 and returns false.
     */
    private boolean moveTeilBy (int delta)
    {
        int next = currentTeil + delta;
        //
        if (next < 0)
            next = 0;
        else if (next >= teilCount)
            next = teilCount - 1;
        //
        if (next == currentTeil)
            return false;
        //
        currentTeil = next;
        // The slide is refreshed before the teil listener is notified.
        scroller.refreshSlide();
        notifyListeners();
        return true;
    }
    /**
     * The count and snap grid are restored before the flags and teil, so that the slide sync snaps
     * within the restored range.
     */
    @Override
    protected void onRestoreInstanceState (Parcelable state)
    {
        SavedState ss = (SavedState)state;
        //
        super.onRestoreInstanceState (ss.superState);
        // Properties laden:
        this.teilCount = ss.count;
        recomputeLayoutSize();
        this.enabledTeils.enabled = ss.enabledFlags;
        this.currentTeil = ss.teil;
        this.scroller.syncSlideFromTeil();
    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        return new SavedState (this, super.onSaveInstanceState());
    }
    /**
     * Both the scroller and the long-press detector see every event, but only the scroller's
     * result is returned.
     */
    @Override
    public boolean onTouchEvent (MotionEvent event)
    {
        boolean result = this.scroller.onTouchEvent (event);
        this.longPress.onTouchEvent (event);
        return result;
    }

    /**
     * Example: 0 becomes 1. currentTeil is not clamped here; with 5 cells shrunk to 3 and
     * currentTeil 4, refreshSlide moves the slide to cell 2 or the nearest enabled cell.
     */
    public void setAnzahl (int anzahl)
    {
        anzahl = Math.max (1, anzahl);

        if (teilCount == anzahl)
        {
            return;
        }
        //
        this.teilCount = anzahl;

        // Eigene Anordnung und Größe wegen veränderter Teilezahl neu bestimmen:
        recomputeLayoutSize();
        scroller.refreshSlide();
        //
        requestLayout();
    }
    /**
     * Overloads View.setOnLongClickListener by parameter type and receives the pressed cell index.
     */
    public void setOnLongClickListener (OnTeilValueListener value)
    {
        longClickListener = value;
    }
    public void setOnRangeTeilChangedListener (OnTeilValueListener value)
    {
        rangeListener = value;
    }

    public void setOnSlideChangedListener (OnSlideChangedListener value)
    {
        slideListener = value;
    }

    public void setOnTeilChangedListener (OnTeilValueListener value)
    {
        teilListener = value;
    }
    private void notifyListeners()
    {
        notifyTeilChanged();
        notifyRangeTeilChanged();
    }
    /**
     * The snap grid and axis pair are rebuilt; the children are placed on the new axis by the
     * requested layout.
     */
    public void setOrientation (int hv)
    {
        LayoutAxis newOrientation = LayoutAxis.of (hv);
        if (orientation == newOrientation) return;
        //
        orientation = newOrientation;
        recomputeLayoutSize();
        scroller.selectSlideAxis();
        //
        requestLayout();
    }

    /**
     * Runs from a posted PendingSlide.
     */
    protected void notifySlideChanged (float slidePosition, boolean userDragging)
    {
        if (slideListener != null)
            slideListener.onSlide (slidePosition, userDragging);
    }

    /**
     * The listener is checked again when the runnable runs, so removing it before then drops the
     * call. lastRangeTeil changes only while a listener is set.
     */
    private void notifyRangeTeilChanged()
    {
        if (rangeListener == null) return;
        //
        final int inRangeTeil = enabledTeils.findNearestEnabled (this.currentTeil);
        if (inRangeTeil == lastRangeTeil) return;
        //
        lastRangeTeil = inRangeTeil;

        post (new Runnable()
        {
            public void run()
            {
                if (rangeListener != null) rangeListener.onValueChanged (inRangeTeil);
            }
        });
    }

    /**
     * Same posting and duplicate rule as notifyRangeTeilChanged, keyed on currentTeil.
     */
    private void notifyTeilChanged()
    {
        if (teilListener == null) return;
        //
        final int teil = this.currentTeil;
        if (teil == lastTeil) return;
        //
        lastTeil = teil;

        post (new Runnable()
        {
            public void run()
            {
                if (teilListener != null) teilListener.onValueChanged (teil);
            }
        });
    }
    /**
     * Called only from onSettled, once a touch-driven settle has finished.
     */
    private void setTeil (int teil)
    {
        if (teil == this.currentTeil) return;
        //
        this.currentTeil = teil;
        notifyListeners();
    }

    /**
     * Must run after every change of teilCount or orientation, as the constructor, setAnzahl,
     * setOrientation and onRestoreInstanceState do.
     */
    private void recomputeLayoutSize()
    {
        if (currentSize != null)
        {
            currentSize.recycle();
        }
        //
        currentSize = orientation.obtainSize (teilCount, 0);
        currentSize.toXY();
        scroller.setSnapGrid (currentSize.width, currentSize.height);
    }

    /**
     * With no background the padding is zero.
     */
    private void readBackgroundPadding()
    {
        Drawable bg = getBackground();

        if (bg == null)
            padding.setEmpty();
        else
            bg.getPadding (padding);
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
    }

    /**
     * Children inflated from XML get TeilLayoutParams with role, teil and span.
     */
    @Override
    public TeilLayoutParams generateLayoutParams (AttributeSet attrs)
    {
        return new TeilLayoutParams (getContext(), attrs);
    }

    /**
     * Children wrap along the axis and fill the cross direction.
     */
    @Override
    protected TeilLayoutParams generateDefaultLayoutParams()
    {
        if (orientation.horizontal)
        {
            return new TeilLayoutParams (TeilLayoutParams.WRAP_CONTENT, TeilLayoutParams.MATCH_PARENT);
        }
        return new TeilLayoutParams (TeilLayoutParams.MATCH_PARENT, TeilLayoutParams.WRAP_CONTENT);
    }

    /**
     * Any other params are converted by the method below into a child that covers all cells.
     */
    @Override
    protected boolean checkLayoutParams (LayoutParams p)
    {
        return p instanceof TeilLayoutParams;
    }
    @Override
    protected TeilLayoutParams generateLayoutParams (LayoutParams p)
    {
        return new TeilLayoutParams (p);
    }

    /**
     * The per-cell budget is the axis size divided by teilCount. Children with span 0 get the
     * whole axis, and span n gets n cells, all as AT_MOST. Example: 300 px and 3 cells give 100
     * per cell, so a span 2 child may take up to 200. The desired cross size is the largest child,
     * and the desired axis size comes only from children that cover all cells.
     */
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        readBackgroundPadding();
        int totalWidth  = MeasureSpec.getSize (widthMeasureSpec);
        int totalHeight = MeasureSpec.getSize (heightMeasureSpec);
        //
        // Ergebnisbreite und -höhe abhängig von der Ausrichtung vertauschen:
        LayoutAxis.Measure wholeWidth = orientation.measureSpec (widthMeasureSpec, heightMeasureSpec);
        //
        LayoutAxis.Measure pt    = wholeWidth.copy();
        // Integer division, so for example 100 px over 3 cells gives 33 per cell.
        pt.width /= teilCount;
        LayoutAxis.Measure availableContent = pt;
        // Gewünschte Größe des Steuerelements:
        LayoutAxis.Measure xy = orientation.obtainSize (0, 0);
        // Untergeordnete Steuerelemente auf Größe prüfen:
        for (int i = 0, n = getChildCount(); i < n; i++)
        {
            View           child = getChildAt (i);
            TeilLayoutParams lp    = TeilLayoutParams.fromView (child);
            if (lp == null) continue;
            //
            // Ein Steuerelement ohne Teil erhält die gesamte Breite:
            int span = lp.getSpanCount();
            // pt is reassigned, while availableContent keeps the per-cell measure so that both
            // shared measures are recycled once at the end.
            pt = (span < 1)
                ? wholeWidth
                : availableContent;
            //
            LayoutAxis.Measure childSize = pt.copy();
            if (span > 1)
                childSize.width *= span;
            childSize.setMode (MeasureSpec.AT_MOST);
            childSize.toXY();
            childSize.measureWith (lp);
            //
            child.measure (childSize.width, childSize.height);
            LayoutAxis.Measure childRequest = orientation.measureExactView (child);
            //
            xy.height = Math.max (xy.height, childRequest.height);
            // Only children that cover all cells add to the desired axis size; per-cell children
            // follow the size the parent gives.
            if (span < 1)
                xy.width  = Math.max (xy.width,  childRequest.width);
            //
            childRequest.recycle();
            childSize.recycle();
        }
        // Größe abschließen und den Innenabstand des Hintergrunds hinzufügen:
        xy.toXY();
        //
        xy.width  += padding.left + padding.right;
        xy.height += padding.top  + padding.bottom;
        //
        if (MeasureSpec.getMode (widthMeasureSpec) == MeasureSpec.EXACTLY)
            xy.width  = Math.max (xy.width,  totalWidth);
        // With EXACTLY the given size is only a lower bound here, and a larger desired size is
        // kept.
        if (MeasureSpec.getMode (heightMeasureSpec) == MeasureSpec.EXACTLY)
            xy.height = Math.max (xy.height, totalHeight);
        //
        super.setMeasuredDimension (xy.width, xy.height);

        wholeWidth.recycle();
        availableContent.recycle();
        xy.recycle();
    }

    /**
     * Content size is the box minus padding. teilSize and the slide state are computed before any
     * child is placed, since role 1 and role 2 children depend on them.
     */
    @Override
    protected void onLayout (boolean changed, int l, int t, int r, int b)
    {
        int adjustedWidth  = Math.max (0, r - l - padding.left - padding.right);
        int adjustedHeight = Math.max (0, b - t - padding.top  - padding.bottom);
        //
        LayoutAxis.Measure contentArea = orientation.obtainMeasure (
            adjustedWidth, adjustedHeight, true
        );
        // A float cell size avoids cumulative rounding; with teilCount 0 it stays 0.
        teilSize = (teilCount > 0) ? (float)contentArea.width / teilCount : 0;

        scroller.updateSlideLayout (adjustedWidth, adjustedHeight);
        //
        for (int i = 0, n = getChildCount(); i < n; i++)
        {
            View                v  = getChildAt (i);
            TeilLayoutParams tp = TeilLayoutParams.fromView (v);
            //
            if (tp == null) continue;
            //
            float left, teilRange;                                  // Attribute für das  Steuerelement
            int span;
            boolean automatisch;
            //
            span = tp.getSpanCount();
            if (automatisch = (span < 1))
            {
                // Ohne Teil über alle Teile verteilen:
                span      = teilCount;
                // Children that cover all cells start at 0 and cover teilCount cells.
                teilRange = 0;
            }
            else if (tp.role == 1)
            {
                // A role 1 child follows the fractional slide, so it moves smoothly between cells
                // during a drag or fling.
                teilRange   = scroller.slidePosition;
            }
            else if (tp.role == 2)
            {
                // A role 2 child stays on the enabled cell nearest the slide.
                teilRange   = scroller.slideTeil;
            }
            else
            {
                teilRange = tp.teil;
            }
            // Start and end are truncated separately, so neighbouring ranges meet without gaps.
            // Example: teilSize 33.5 gives cell 1 as 33..67 (width 34) and cell 2 as 67..100
            // (width 33).
            left = teilRange * teilSize;
            int layoutLeft = (int)left;
            //
            int layoutWidth = (int)((teilRange + span) * teilSize)
                            - layoutLeft;
            //
            LayoutAxis.Measure availableSize = contentArea.copy();
            availableSize.width = layoutWidth;
            LayoutAxis.Measure requiredSize = orientation.measureView (v, availableSize);
            // Children that cover all cells are stretched to the whole content area whatever they
            // measured.
            if (automatisch)
            {
                requiredSize.width = availableSize.width;
                requiredSize.height = availableSize.height;
            }
            // Im zugewiesenen Bereich zentrieren:
            layoutLeft += (layoutWidth - requiredSize.width) / 2;
            // Centres the child inside its cell range along the axis and inside the content across
            // it. Example: a 60 px child in a 100 px range moves 20 px in, and a child larger than
            // its range gets a negative offset.
            int layoutTop = (contentArea.height - requiredSize.height) / 2;
            LayoutAxis.Measure layoutPosition = orientation.obtainSize (
                layoutLeft, layoutTop
            );
            // Recorded in content coordinates along the axis, before the conversion to x/y and
            // before the padding is added, for the drag test.
            if (tp.role == 1)
            {
                this.contentStart = layoutLeft;
                this.contentEnd   = layoutLeft + requiredSize.width;
            }
            // The measures turn from axis terms into x/y before the padding offset is added.
            requiredSize.toXY();
            layoutPosition.toXY();
            // Layout-Koordinaten ggf. anpassen, um den Innenabstand einzurechnen:
            layoutPosition.width += padding.left;
            layoutPosition.height += padding.top;
            //
            v.layout (
                layoutPosition.width,
                layoutPosition.height,
                layoutPosition.width + requiredSize.width,
                layoutPosition.height + requiredSize.height
            );
            availableSize.recycle();
            requiredSize.recycle();
            layoutPosition.recycle();
        }

        contentArea.recycle();
    }
}
