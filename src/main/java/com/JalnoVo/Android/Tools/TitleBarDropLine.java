/*
 * Shows one SimpleMenuItem as a line: the title in a label at the bottom, the icon or a
 * one-character shortcut centred above it, and a submenu marker at the right. onFinishInflate
 * finds the four children by id, or by position in the layout editor, and wires one shared click
 * listener. setItem fills the children from the item. onMeasure and onLayout then size and place
 * them inside the background's padding. A click dismisses the dialog and invokes the item. If
 * neither the item nor the activity handles it, the activity is asked to show the item's submenu.
 */
package com.JalnoVo.Android.Tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.JalnoVo.Android.Widget.DimenResources;
import com.JalnoVo.Android.Widget.ImageFitView;
import com.JalnoVo.Android.Widget.TitleBarIds;

import c.a.log.Logger;

public class TitleBarDropLine extends ViewGroup {
    private TextView label, shortcutView;
    private ImageFitView iconView, subView;

    /**
     * Set from outside the class and read only by the click listener; both may be null.
     */
    DialogActivity activity;
    Dialog dialog;
    private SimpleMenuItem item;
    private boolean showIcon = true;
    /**
     * Set by setItem; it chooses between iconView and shortcutView in measuring and layout.
     */
    private boolean hasIcon = false;
    /**
     * Replaced in onFinishInflate by the menu item height dimension and always used as the
     * measured height.
     */
    private int itemHeight = 1;
    private Rect padding = new Rect();
    
    private MeasureHelper measurer = new MeasureHelper();
    private Rect childMargins = new Rect();

    public TitleBarDropLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarDropLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Direct children are checked first, and findViewById then searches the whole subtree.
     */
    private View findChildById(int id) {
        int cnt = getChildCount();
        for (int i = 0; i < cnt; i++) {
            View child = getChildAt(i);
            if (child.getId() == id) return child;
        }
        return findViewById(id);
    }

    /**
     * Fills only the views still missing, by child position: 0 icon, 1 submenu marker, 2 label, 3
     * shortcut.
     */
    private void getNextBest() {
        if (iconView == null) {
            iconView = (ImageFitView) getChildAt(0);
        }

        if (label == null) {
            label = (TextView) getChildAt(2);
        }

        if (subView == null) {
            subView = (ImageFitView) getChildAt(1);
        }

        if (shortcutView == null) {
            shortcutView = (TextView) getChildAt(3);
        }
    }

    /**
     * Padding comes from the background drawable and is empty when there is none.
     */
    private void getPadding() {
        Drawable back = super.getBackground();
        if (back == null) {
            padding.setEmpty();
        }
        else {
            back.getPadding(padding);
        }

    }

    /**
     * The shortcut is chosen in this order: alphabetic, then numeric, then the first title
     * character, with '?' for no item or an empty title. An item titled "Open" with no shortcuts
     * gives 'O'.
     */
    private char getShortCut () {
        if (item == null) return '?';

        char c = item.getAlphabeticShortcut();
        if (c != 0) return c;
        c = item.getNumericShortcut();
        if (c != 0) return c;
        CharSequence title = item.getTitle();
        if (title.length() < 1) return '?';
        return title.charAt(0);
    }
    
    boolean hasCheckMark() {
        return (item != null) && item.hasCheckMark();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.MarginLayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Every child ends up with MarginLayoutParams; existing ones are kept as they are.
        if (p instanceof ViewGroup.MarginLayoutParams) {
            return p;
        } else {
            return new ViewGroup.MarginLayoutParams(p);
        }
    }

    public ImageFitView getIconView() {
        return iconView;
    }

    public TextView getLabel() {
        return label;
    }

    public ImageFitView getSubView() {
        return subView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The label and icon must be found here, since both are used directly below.
        label = (TextView) findChildById(TitleBarIds.tbl_label);
        iconView = (ImageFitView) findChildById(TitleBarIds.tbl_icon);
        subView = (ImageFitView) findChildById(TitleBarIds.tbl_sub);
        shortcutView = (TextView) findChildById(TitleBarIds.tbl_short);

        if (isInEditMode()) {
            // for layout editor working
            getNextBest();
        }
        
        iconView.setVisibility(showIcon ? View.VISIBLE : View.GONE);

        // Nothing happens for a missing or disabled item. The dialog is dismissed before the item
        // is invoked. The activity only gets the item when invoke returns false, and it opens the
        // submenu only when dispatchOptionsItem also returns false.
        View.OnClickListener clicker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (item == null)
            		Logger.warn("dropLine", "no Item");
                if (item == null || !item.isEnabled()) return;

                if (dialog != null) dialog.dismiss();

                if (item.invoke()) return;
                
                if ((activity == null) || activity.dispatchOptionsItem(item)) return;
                activity.showDropDown(item.getSubMenu());
            }};

        label.setOnClickListener(clicker);
        iconView.setOnClickListener(clicker);

        itemHeight = getResources().getDimensionPixelSize(DimenResources.menuTitleBarMenuItemHeight);
        
        label.setSelected(true);

        setOnClickListener(clicker);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	// width and height describe the content box inside the padding, clamped to zero.
    	Rect p = padding;
    	int width = r - l - p.left - p.right;
        int height = b - t - p.top - p.bottom;
        height = Math.max(0, height);
        width = Math.max(0, width);
        int t0 = 0;
        int l0 = p.left;
        int r0 = l0 + width;
        // A negative left edge moves the content start right by that amount; l = -20 with left
        // padding 4 gives l0 = 24.
        if (l < 0) l0 -= l;

        // The submenu marker sits at the right edge below the top padding, and r0 then shrinks by
        // its width so the label stays left of it.
        if (subView.getVisibility() != View.GONE) {
            int iw = subView.getMeasuredWidth();
            MeasureHelper.getMargins(subView, childMargins);
            r0 -= childMargins.right;
            t0 = p.top + childMargins.top;
            	subView.layout(r0 - iw, t0, r0, t0 + subView.getMeasuredHeight());
            r0 -= iw;
        }

        int labelHeight = label.getMeasuredHeight();
        int labelWidth = label.getMeasuredWidth();
        
        MeasureHelper.getMargins(label, childMargins);
        // The label is bottom-aligned above its bottom margin.
        b = height - childMargins.bottom;
        int labelLeft = l0 + childMargins.left;
        int labelRight = r0 - childMargins.right;
        
        
        // layout the label -- put it in the center
        int extra = labelRight - labelLeft;
        // A label narrower than the space is centred. With left 10, right 110 and width 60, extra
        // is 100 and labelX is 30; the right edge stays at labelRight.
        int labelX = labelLeft +(extra - Math.min(labelWidth, extra)) / 2;
        label.layout(labelX, b - labelHeight, labelRight, b);
        t0 = b - labelHeight;
        
        // The icon or shortcut is centred horizontally between l0 and r0, and vertically between
        // the top padding and the label's top margin, less its own margins.
        if (showIcon) {
        	View icon = hasIcon ? iconView : shortcutView;
        	int iconWidth, iconHeight, iconTop, iconLeft;
        	
            // Now layout the icon view centred in the space above the label
            t0 -= childMargins.top;
            b = t0;
        	t0 = p.top;
            MeasureHelper.getMargins(icon, childMargins);
            b -= childMargins.bottom;
            t0 += childMargins.top;
            
            iconHeight = icon.getMeasuredHeight();
            iconWidth = icon.getMeasuredWidth();
            extra = r0 - l0 - iconWidth;
            
            iconLeft = l0 + (extra / 2); 
            iconTop = (b + t0 - iconHeight) / 2;
            icon.layout(iconLeft, iconTop, iconLeft + iconWidth, iconTop + iconHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding must be read before deflating the specs, as it also feeds the final width.
        getPadding();
        measurer.setRawSpecs(widthMeasureSpec, heightMeasureSpec);
        measurer.deflate(padding);
        int height = measurer.heightSpec.getSize(); 
        int subWidth = 0;
        if (subView.getVisibility() != View.GONE) {
            MeasureHelper.getMargins(subView, childMargins);
            // The submenu marker gets exactly the available height minus its margins, and at most
            // that height as width.
            int hh = View.MeasureSpec.makeMeasureSpec(height - childMargins.top - childMargins.bottom, View.MeasureSpec.EXACTLY);
            int ww = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
            subView.measure(ww, hh);
            subWidth = subView.getMeasuredWidth() + childMargins.right;
        }

        MeasureHelper.getMargins(label, childMargins);
        // The label's width limit loses the marker and the label margins; its height becomes only
        // an upper bound.
        measurer.widthSpec.grow(-subWidth - childMargins.left - childMargins.right);
        measurer.heightSpec.setMode(View.MeasureSpec.AT_MOST);
        measurer.measure(label);
        // The starting 1 pixel is added on top of the label width and margins.
        int ww = 1;
        ww += childMargins.left + childMargins.right;
        ww += label.getMeasuredWidth();
        int hh = label.getMeasuredHeight() + childMargins.top + childMargins.bottom;
        
        if (showIcon) {
	        View child = hasIcon ? iconView : shortcutView;
	        MeasureHelper.getMargins(child, childMargins);
	        // The icon gets the height left over after the label. A real icon is measured to
	        // exactly that height and up to twice as wide. The shortcut is limited to that height
	        // and the label width.
	        height = height - childMargins.top - childMargins.bottom - hh;

	        int hSpec = View.MeasureSpec.makeMeasureSpec(height, hasIcon ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
	        int wSpec = View.MeasureSpec.makeMeasureSpec(hasIcon ? height * 2 : ww, View.MeasureSpec.AT_MOST);
	        child.measure(wSpec, hSpec);
	        wSpec = child.getMeasuredWidth();
	        wSpec += childMargins.left + childMargins.right;
	        ww = Math.max(ww, wSpec);
        }
        
        // Sum up the size of the children
        ww = subWidth + ww;
        
        // Width is the marker plus the wider of label and icon, plus padding; height is always
        // itemHeight, whatever the spec.
        setMeasuredDimension(ww + padding.left + padding.right, itemHeight);
    }

    void setItem(SimpleMenuItem item) {
        this.item = item;
        // A null item is stored, but the views keep showing the previous item's content.
        if (item == null) return;
        CharSequence title = item.getTitle();
        label.setText(title);

        Drawable icon = this.item.getIcon();
        hasIcon = icon != null;
        iconView.setImageDrawable(icon);

        boolean enabled = this.item.isEnabled();
        boolean checked = this.item.isChecked();

        label.setEnabled(enabled);
        subView.setVisibility(this.item.hasSubMenu() ? View.VISIBLE : View.GONE);
        // Only one of the icon and the shortcut letter is prepared; the shortcut view is hidden
        // when the item has an icon.
        if (hasIcon) {
        	shortcutView.setVisibility(View.GONE);
        	iconView.setEnabled(enabled);
        	iconView.setChecked(checked);
        }
        else {
        	shortcutView.setVisibility(View.VISIBLE);
        	char c = getShortCut();
        	shortcutView.setText(new String (new char[] {c}));
        	shortcutView.setEnabled(enabled);
        }
    }

    public void setShowIcon(boolean showIcon) {
        // Only a real change toggles the icon view and requests a new layout.
        if (this.showIcon == showIcon) return;
        this.showIcon = showIcon;
        iconView.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        requestLayout();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get MarginLayoutParams built from their attributes.
        return new MarginLayoutParams(getContext(), attrs);
    }
}
