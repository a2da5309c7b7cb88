/*
 * Builds the ImageView shown for one menu action in a dialog and sends its clicks to the
 * activity's handleActionClick with this wrapper. The view merges the item's extra drawable states
 * into its own, and the item's state listener replaces them and refreshes the view, so state-based
 * drawables follow the item. The second constructor makes an icon-only button from a resource,
 * with no item, no background and itemId 0.
 */
package com.JalnoVo.Android.Tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class MenuItemButton {
    public final ImageView button;
    public final SimpleMenuItem item;
    public final DialogActivity activity;
    private int itemId = 0;

    private class StateImageView extends ImageView {
        public StateImageView(Context context) {
            super(context);
        }

        @Override
        public int[] onCreateDrawableState(int extraSpace) {
            // Room for the extra states is added to extraSpace so mergeDrawableStates can append
            // them.
            if (states == null)
                return super.onCreateDrawableState(extraSpace);
            return mergeDrawableStates(
                    super.onCreateDrawableState(extraSpace + states.length), states);
        }
    }

    private int[] states = new int[0];

    MenuItemButton(DialogActivity activity, SimpleMenuItem item) {
        this.activity = activity;
        this.item = item;
        states = item.getStates();
        button = new StateImageView(activity);
        button.setBackgroundResource(
                com.JalnoVo.Android.Widget.DrawableResources.menutitlebar_button_background);
        Drawable dr = item.getIcon();
        // ImageView applies its own image level when a drawable is set, so the icon's positive
        // level is read first and restored afterwards.
        int lev = (dr == null) ? 0 : (dr.getLevel());
        button.setImageDrawable(dr);
        if (lev > 0 && dr != null)
            dr.setLevel(lev);

        setupClick();
        this.itemId = item.getItemId();
        item.setStateListener(new SimpleMenuItem.StateListener() {
            @Override
            public void onStateChanged(int[] states) {
                MenuItemButton.this.onStateChanged(states);
            }
        });
    }

    private void setupClick() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.handleActionClick(MenuItemButton.this);
            }
        });
    }

    private void onStateChanged(int[] states) {
        this.states = states;
        button.refreshDrawableState();
    }

    public int getItemId() {
        return itemId;
    }

    /**
     * With no item, states stays the empty array and getItemId returns 0.
     */
    MenuItemButton(DialogActivity activity, int imageId) {
        this.activity = activity;
        item = null;
        button = new StateImageView(activity);
        button.setImageResource(imageId);
        setupClick();
    }
}
