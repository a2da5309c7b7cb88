/*
 * Holds one menu item's state for SimpleMenu and for the title-bar views that show it. Most
 * MenuItem setters store a value and return this for chaining; resource-id overloads resolve
 * through the owning menu's context. Only real changes to checkable or checked call
 * fireStateChanged, which pushes getStates() to a single StateListener so a view can refresh its
 * drawable state. invoke gives the click listener the first chance and then falls back to the
 * intent, and the action-view expansion calls always return false.
 */
package com.JalnoVo.Android.Tools;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * An item of a SimpleMenu. Title-bar buttons and drop-down lines show it; its checkable and
 * checked flags are handed on as extra drawable states.
 */
public class SimpleMenuItem implements MenuItem {
    /**
     * Called with a fresh getStates() array each time checkable or checked really changes, never
     * for title, icon, visibility or enabled changes.
     */
    public interface StateListener {
        void onStateChanged(int[] states);
    }

    /**
     * Owning menu, fixed at construction; its context serves every resource lookup and
     * startActivity.
     */
    private final SimpleMenu menu;
    private final int groupId;
    private final int itemId;
    private final int order;
    private CharSequence title;
    private CharSequence titleCondensed;
    private Drawable icon;
    private Intent intent;
    private char numericShortcut;
    private char alphabeticShortcut;
    private boolean checkable;
    private boolean checked;
    /**
     * Visible and enabled start true; all other flags and references start at false, null or 0.
     */
    private boolean visible = true;
    private boolean enabled = true;
    /**
     * Bit flags; 0 (SHOW_AS_ACTION_NEVER) keeps the item out of the title bar according to
     * isAction.
     */
    private int showAsAction;
    /**
     * Set only by SimpleMenu.addSubMenu through setSubMenu; once set, findItem descends into it.
     */
    private SimpleMenu subMenu;
    private OnMenuItemClickListener clickListener;
    private View actionView;
    private ActionProvider actionProvider;
    /**
     * A single slot: setting a new listener replaces the old one, and null stops notifications.
     */
    private StateListener stateListener;

    /**
     * Package-private, so items come only from SimpleMenu.add and menu is never null.
     */
    SimpleMenuItem(SimpleMenu menu, int groupId, int itemId, int order, CharSequence title) {
        this.menu = menu;
        this.groupId = groupId;
        this.itemId = itemId;
        this.order = order;
        this.title = title;
    }

    /**
     * true when the item asks to be shown in the title bar (always or if room)
     */
    public boolean isAction() {
        // For example IF_ROOM combined with WITH_TEXT has a nonzero masked value and gives true,
        // while WITH_TEXT alone gives false.
        return (showAsAction & (SHOW_AS_ACTION_ALWAYS | SHOW_AS_ACTION_IF_ROOM)) != 0;
    }

    /**
     * extra drawable states of the item, never null
     */
    public int[] getStates() {
        // At most two states exist, so the two-slot array is filled from the front and trimmed to
        // n. Checkable but unchecked gives [state_checkable]; neither flag gives an empty array,
        // so callers can merge it without a null check.
        int[] states = new int[2];
        int n = 0;
        if (checkable) states[n++] = android.R.attr.state_checkable;
        if (checked) states[n++] = android.R.attr.state_checked;
        int[] result = new int[n];
        System.arraycopy(states, 0, result, 0, n);
        return result;
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    private void fireStateChanged() {
        // Without a listener nothing is built or sent.
        if (stateListener != null) stateListener.onStateChanged(getStates());
    }

    public boolean hasCheckMark() {
        // The mark depends on checkable alone; whether the item is checked decides only how the
        // mark is drawn.
        return checkable;
    }

    /**
     * runs the item's own click listener, else starts its intent
     *
     * @return true when handled
     */
    public boolean invoke() {
        // A listener that returns false does not end the call: the intent is still started if one
        // is set. False comes back only when neither handled the click, and SimpleMenu.performItem
        // passes that on.
        if (clickListener != null && clickListener.onMenuItemClick(this)) return true;
        if (intent != null) {
            menu.context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Package-private so only SimpleMenu.addSubMenu can attach a submenu.
     */
    void setSubMenu(SimpleMenu subMenu) {
        this.subMenu = subMenu;
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public int getGroupId() {
        return groupId;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    @Override
    public MenuItem setTitle(int title) {
        // The resource is resolved once at call time; later resource changes are not followed.
        return setTitle(menu.context.getText(title));
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        titleCondensed = title;
        return this;
    }

    @Override
    public CharSequence getTitleCondensed() {
        // Falls back to the full title, so the result is null only when no title was ever given.
        return titleCondensed != null ? titleCondensed : title;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        // 0 means no icon and stores null instead of looking up a resource.
        return setIcon(iconRes == 0 ? null : menu.context.getResources().getDrawable(iconRes));
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        // The shortcuts are only stored; SimpleMenu.performShortcut never consults them.
        numericShortcut = numericChar;
        alphabeticShortcut = alphaChar;
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        numericShortcut = numericChar;
        return this;
    }

    @Override
    public char getNumericShortcut() {
        return numericShortcut;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        alphabeticShortcut = alphaChar;
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return alphabeticShortcut;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        // Guarding on a real change means two calls of setCheckable(true) notify the listener only
        // once.
        if (this.checkable != checkable) {
            this.checkable = checkable;
            fireStateChanged();
        }
        return this;
    }

    @Override
    public boolean isCheckable() {
        return checkable;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        // Checked can be set on a non-checkable item; getStates still reports state_checked in
        // that case.
        if (this.checked != checked) {
            this.checked = checked;
            fireStateChanged();
        }
        return this;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        // No listener event: views that show the item have to read isVisible again themselves.
        this.visible = visible;
        return this;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        // SimpleMenu.performItem refuses disabled items, but a direct call to invoke still runs
        // them.
        this.enabled = enabled;
        return this;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean hasSubMenu() {
        return subMenu != null;
    }

    @Override
    public SubMenu getSubMenu() {
        return subMenu;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        clickListener = menuItemClickListener;
        return this;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    @Override
    public void setShowAsAction(int actionEnum) {
        // Replaces all earlier flags rather than adding to them.
        showAsAction = actionEnum;
    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        // Same effect as setShowAsAction, but returns this so calls can be chained.
        setShowAsAction(actionEnum);
        return this;
    }

    @Override
    public MenuItem setActionView(View view) {
        actionView = view;
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        // Inflated with a null parent, so layout params declared on the XML root are not applied.
        return setActionView(LayoutInflater.from(menu.context).inflate(resId, null));
    }

    @Override
    public View getActionView() {
        return actionView;
    }

    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        this.actionProvider = actionProvider;
        return this;
    }

    @Override
    public ActionProvider getActionProvider() {
        return actionProvider;
    }

    /**
     * Action views are not expanded in the title bar.
     */
    @Override
    public boolean expandActionView() {
        return false;
    }

    @Override
    public boolean collapseActionView() {
        return false;
    }

    @Override
    public boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        // The listener is not stored, because no expansion ever happens to report.
        return this;
    }
}
