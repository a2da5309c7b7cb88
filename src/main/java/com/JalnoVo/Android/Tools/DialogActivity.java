/*
 * Provides an activity base that can put a custom title bar into its window, fill it with the
 * activity's manifest icon and label, show options-menu items flagged as actions as buttons, and
 * move the remaining items into a drop-down dialog. The calls must come in order: onCreate asks
 * for the title feature, every setContentView then installs and wires the title views, and
 * onPostCreate builds the first set of action buttons, which configuration changes rebuild.
 * NaviState objects decide whether the navigation marker and trigger background appear, and icon
 * or title clicks fall back to showNavi. When the theme sets the night-mode attribute,
 * getResources returns Resources with the night bits of uiMode forced to match, cached until pause
 * or a theme change. Menu, context-menu and managed-dialog callbacks are handed to menuDelegate.
 */
package com.JalnoVo.Android.Tools;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.JalnoVo.Android.Widget.AnimResources;
import com.JalnoVo.Android.Widget.AttrResources;
import com.JalnoVo.Android.Widget.DrawableResources;
import com.JalnoVo.Android.Widget.EditTextSIP;
import com.JalnoVo.Android.Widget.IdResources;
import com.JalnoVo.Android.Widget.ImageFitView;
import com.JalnoVo.Android.Widget.LayoutResources;
import com.JalnoVo.Android.Widget.TitleMenuBar;

import c.a.log.Logger;
import app.ui.decor.DecorViewDispatcher;
import c.a.ui.ActivityHolder;
import c.a.ui.DialogThemes;
import c.a.ui.StatusBars;

import java.util.ArrayList;

public class DialogActivity extends Activity {
    /**
     * Holds the title bar views and action-button state; ready becomes true only when setupViews
     * runs with the feature granted, and until then the public methods return early or report
     * false.
     */
    public class TitleBar {
        /**
         * The panel's maximum is refreshed before the rebuild because refreshActions reads getMax
         * to decide how many buttons fit the new width.
         */
        void onConfigChanged(Configuration newConfig) {
            if (!ready) {
                return;
            }

            actionPanel.refreshMax(true);
            refreshActions();
            // iconVisibleRes is a boolean resource id, and 0 means no such resource is configured.
            if (iconVisibleRes == 0) {
                return;
            }
            // A failed resource lookup is logged and swallowed, so a bad resource id leaves the
            // icon visibility unchanged instead of breaking the configuration change.
            try {
                setIconVisible(getResources().getBoolean(iconVisibleRes));
            } catch (Throwable t) {
                Logger.warnWithError("DialogActivity", "config changed", t);
            }
        }

        /**
         * True only when the theme's menuTitleBar attribute resolves to boolean true and the
         * window then accepts FEATURE_CUSTOM_TITLE.
         */
        private boolean hasFeature;
        private boolean ready;

        private TitleBar() {

        }

        private View container;
        private TextView titleText;
        private View nonActionView;
        private ImageView naviMarker;
        private ImageFitView iconView;
        private boolean naviEnabled;
        private boolean actionsSplit; // split icons in actionPanel
        private TitleMenuBar actionPanel;
        private ProgressBar progressBar;
        private EditTextSIP inputView;
        private int iconVisibleRes;
        private ViewGroup extraContainer;
        private int iconRes; // icon resource of the activity
        private boolean naviShown; // is navi icon visible currently

        /**
         * Buttons now shown in actionPanel for action items, not counting the overflow button;
         * matchesItem and the drop-down use them to leave out items already on the bar.
         */
        private ArrayList<MenuItemButton> actionItems =
                new ArrayList<MenuItemButton>();
        private MenuItemButton overflowItem;
        private boolean overflowShown;
        private int maxActions = 100; // max actions to show simultaneously
        private int reservedSlots = 0; // slots used when actions are split
        /**
         * Drawable for the overflow button that refreshActions creates whenever some items do not
         * fit as buttons.
         */
        private int overflowIcon = DrawableResources.titlebar_menuicon;
        /**
         * When set, takes over icon clicks from onBackRequested, and icon long clicks then go
         * unconsumed.
         */
        private View.OnClickListener iconClickListener;
        /**
         * When true, a click on the non-action area of the bar behaves like an icon click.
         */
        private boolean iconTriggers;

        /**
         * Matches by item id, so a different MenuItem object with the same id as a shown button
         * still counts; a null item never matches.
         */
        private boolean matchesItem(MenuItem item) {
            if (item == null) {
                return false;
            }

            int id = item.getItemId();
            for (MenuItemButton button : actionItems) {
                if (button.getItemId() == id) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Returns false only for a null menu, which also makes onMenuOpened return false; with no
         * action buttons it returns true without touching any item.
         */
        private boolean hideMatchedItems(Menu menu) {
            if (menu == null) {
                return false;
            }

            if (actionItems.size() < 1) {
                return true;
            }

            int cnt = menu.size();
            for (int i = 0; i < cnt; i++) {
                MenuItem item = menu.getItem(i);
                if (matchesItem(item)) {
                    item.setVisible(false);
                }
            }

            return true;
        }

        /**
         * Android only allows requestWindowFeature before content is added, so this runs from
         * onCreate. A theme value that is not boolean, or is false, leaves hasFeature false. The
         * result of requestWindowFeature overwrites hasFeature, so a refused feature turns the
         * title bar off.
         */
        private void requestTitleFeature() {
            if (!hasFeature) {
                Resources.Theme theme = getTheme();
                if (theme == null) {
                    return;
                }
                TypedValue td = new TypedValue();
                theme.resolveAttribute(AttrResources.menuTitleBar, td, true);
                if (td.type != TypedValue.TYPE_INT_BOOLEAN || td.data == 0) {
                    return;
                }
                hasFeature = true;
            }
            if (!hasFeature) {
                return;
            }

            hasFeature = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        }

        /**
         * Called from onDestroy to drop the buttons and overflow state.
         */
        private void reset() {
            if (actionPanel != null) {
                actionPanel.removeAllViews();
            }
            overflowItem = null;
            actionItems.clear();
            overflowShown = false;
        }

        /**
         * Runs after every setContentView overload and does nothing if the feature was not
         * granted.
         */
        private void setupViews() {
            if (!hasFeature) {
                return;
            }

            // Set before the views are filled, because the setTitle calls below go to this class's
            // own setTitle overloads, which return false while ready is unset.
            ready = true;

            // Installs the menutitlebar layout as the window's custom title; all findViewById
            // lookups below resolve inside it.
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutResources.menutitlebar);
            container = findViewById(IdResources.tb_container);
            new ActivityHolder(DialogActivity.this, container);
            titleText = (TextView) findViewById(IdResources.tb_title);
            nonActionView = findViewById(IdResources.tb_nonAction);
            iconView = (ImageFitView) findViewById(IdResources.tb_icon);
            naviMarker = (ImageView) findViewById(IdResources.tb_naviMarker);
            actionPanel = (TitleMenuBar) findViewById(IdResources.tb_actionPanel);
            progressBar = (ProgressBar) findViewById(IdResources.tb_progress);
            inputView = (EditTextSIP) findViewById(IdResources.tb_input);
            extraContainer = (ViewGroup) findViewById(IdResources.tb_extra);

            // The progress bar and input field start hidden and appear only when code elsewhere
            // shows them.
            progressBar.setVisibility(View.GONE);

            inputView.setVisibility(View.GONE);

            try {
                // The icon and label come from the activity's manifest entry; a nonzero labelRes
                // is passed as a resource id so the string resolves through getResources.
                ActivityInfo activityInfo = getPackageManager()
                        .getActivityInfo(
                                getComponentName(),
                                PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES
                        );
                iconRes = activityInfo.getIconResource();
                iconView.setImageResource(iconRes);
                if (activityInfo.labelRes != 0) {
                    setTitle(activityInfo.labelRes);
                } else {
                    setTitle(activityInfo.loadLabel(getPackageManager()));
                }
            } catch (PackageManager.NameNotFoundException e) {
            }

            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onIconClick(v);
                }
            });
            iconView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onIconLongClick(v);
                }
            });
            // Subclasses get the first chance through interceptTitleClick; otherwise the click
            // acts as an icon click when iconTriggers is set, or opens the navi when naviEnabled
            // is false.
            nonActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interceptTitleClick()) {
                        return;
                    }

                    if (iconTriggers) {
                        onIconClick(v);
                    } else if (!naviEnabled) {
                        DialogActivity.this.showNavi();
                    }
                }
            });

            // Applied here because any earlier applyState call returned early while ready was
            // still false.
            currentNavi.applyState();
        }

        /**
         * Without a custom listener the default path is onBackRequested, which opens the navi.
         */
        private void onIconClick(View v) {
            if (iconClickListener != null) {
                iconClickListener.onClick(v);
            } else {
                onBackRequested();
            }
        }

        /**
         * Long clicks reach onTitleLongClick only when no custom click listener is set.
         */
        private boolean onIconLongClick(View v) {
            return (iconClickListener != null) ? false : onTitleLongClick();
        }

        /**
         * Reached for every title change through onTitleChanged; before setup the text is dropped
         * and false is returned.
         */
        public boolean setTitle(CharSequence title) {
            if (!ready) {
                return false;
            }

            titleText.setText(title);
            return true;
        }

        public boolean setTitle(int titleId) {
            if (!ready) {
                return false;
            }

            titleText.setText(titleId);
            return true;
        }

        /**
         * set whether the icon is shown while the navi icon is enabled
         */
        public void setIconVisible(boolean visible) {
            // A repeated value returns at once; a new value is recorded even before setup, but the
            // icon and navi state change only once ready and naviEnabled are both true.
            if (naviShown == visible) {
                return;
            }
            naviShown = visible;

            if (!ready) {
                return; // not yet initialized
            }
            if (!naviEnabled || iconView == null) {
                return; // navi icon not enabled
            }
            iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
            currentNavi.setActive(naviShown);
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        /**
         * Builds a whole options menu only to check that it has at least one item; the drop-down
         * then builds its own copy without the action items. Returning true lets onKeyDown consume
         * the MENU key.
         */
        public boolean showOverflow() {
            if (!ready) {
                return false;
            }

            if (buildOptionsMenu().size() < 1) {
                return false;
            }

            new DialogSlot<MenuDropDialog>(DialogActivity.this) {
                @Override
                public MenuDropDialog createDialog() {
                    return new MenuDropDialog();
                }

                @Override
                public void recycleDialog(MenuDropDialog dialog) {
                }
            }.showDialog();
            return true;
        }

        /**
         * Rebuilds the buttons from scratch. The slot count is the panel's max, replaced by
         * reservedSlots when naviEnabled and actionsSplit are both set, and it becomes 0 while
         * extraContainer has children. The overflow button appears if some visible item is not an
         * action, if the actions exceed maxIcons, or if canShowAllActions is true when not split.
         * Example: 4 slots and 6 visible actions give 6 > 4, so 3 buttons plus the overflow. With
         * 0 slots, min(-1, n) adds no buttons and only the overflow.
         */
        public void refreshActions() {
            if (!ready) {
                return;
            }

            SimpleMenu menu = buildOptionsMenu();

            // get current visible actions
            ArrayList<SimpleMenuItem> actions = new ArrayList<SimpleMenuItem>();
            int totalItems = 0;
            for (int i = 0; i < menu.size(); i++) {
                SimpleMenuItem item = menu.itemAt(i);
                if (item.isVisible()) {
                    totalItems++;
                    if (item.isAction()) {
                        actions.add(item);
                    }
                }
            }

            // Remembered so that a menu with no visible items fires onActionsChanged only if
            // buttons were actually removed.
            int oldButtonCount = actionPanel.getChildCount();

            actionPanel.removeAllViews();
            overflowItem = null;
            actionItems.clear();
            overflowShown = false;

            if (totalItems < 1) {
                if (oldButtonCount > 0) {
                    onActionsChanged();
                }
                return;
            }

            int splitSlots = actionPanel.getMax();
            if (splitSlots < 1) {
                // The panel has already been cleared at this point, so it stays empty and
                // onActionsChanged is not called.
                return; // invalid layout state
            }

            boolean splitActions = naviEnabled && actionsSplit;
            if (splitActions) {
                splitSlots = reservedSlots;
            }

            int possibleSlots = extraContainer.getChildCount() > 0
                    ? 0 : splitSlots;
            int maxIcons = Math.min(possibleSlots, maxActions + 1);

            int totalButtons = actions.size();
            // Example: 4 slots, 5 visible items and 3 actions gives 3 < 5, so the overflow shows
            // and min(3, 3) = 3 buttons fill the other slots.
            overflowShown = totalButtons < totalItems || totalButtons > maxIcons
                    || (!splitActions && canShowAllActions());
            if (overflowShown) {
                totalButtons = Math.min(maxIcons - 1, totalButtons);
            }

            for (int i = 0; i < totalButtons; i++) {
                MenuItemButton nmi = new MenuItemButton(
                        DialogActivity.this, actions.get(i)
                );
                actionItems.add(nmi);
                actionPanel.addView(nmi.button);
            }
            if (overflowShown) {
                if (overflowItem == null) {
                    overflowItem = new MenuItemButton(
                            DialogActivity.this, overflowIcon
                    );
                }
                actionPanel.addView(overflowItem.button);
            }

            // Every rebuild that reaches this point notifies subclasses, even if the button set is
            // the same as before.
            onActionsChanged();
        }
    }

    /**
     * Subclass hook; returning true forces the overflow button in non-split mode even when every
     * item fits as a button.
     */
    protected boolean canShowAllActions() {
        return false;
    }

    /**
     * Returns null when the system service is missing or is not an InputMethodManager.
     */
    public InputMethodManager getInputMethodManager() {
        Object service = getSystemService(Context.INPUT_METHOD_SERVICE);
        if (service instanceof InputMethodManager) {
            return (InputMethodManager) service;
        } else {
            return null;
        }
    }

    /**
     * Starts disabled, so at first the bar shows neither the navi marker nor the trigger
     * background.
     */
    private final NaviState defaultNavi = new DefaultNavi();

    private NaviState currentNavi = defaultNavi;

    /**
     * Forwards the feature's menu resource to menuDelegate.
     */
    protected void onFeatureChanged(int featureResId) {
        menuDelegate.setMenuResId(featureResId);
    }

    protected boolean interceptTitleClick() {
        return false;
    }

    protected boolean onTitleLongClick() {
        return false;
    }

    /**
     * Returns false when the current state is hidden, when createDialog gives null as DefaultNavi
     * does, or when creating or showing the dialog throws, which is logged. isVisible ignores
     * enabled, so a disabled state still reaches createDialog.
     */
    protected boolean showNavi() {
        if (currentNavi == null || !currentNavi.isVisible()) {
            return false;
        }

        try {
            Dialog dialog = currentNavi.createDialog();
            if (dialog == null) {
                return false;
            }
            dialog.show();
            return true;
        } catch (Exception ex) {
            Logger.error("DialogActivity", "showNavi", ex);
            return false;
        }
    }

    protected class NaviDialog extends ManagedDialog {
    }

    /**
     * applyState acts only on the current state and only after setup. The marker needs visible,
     * enabled and active together, while the trigger background needs only visible and enabled.
     * Example: visible and enabled but inactive shows the background and hides the marker. A
     * background id of 0 removes the background.
     */
    protected abstract class NaviState {
        private boolean visible = true;
        protected boolean enabled = true;
        private boolean active = true; // active when shown in title bar

        private void applyState() {
            if ((currentNavi != this) || !titleBar.ready) {
                return;
            }

            boolean showNaviIcon = visible && enabled;
            boolean naviSeen = showNaviIcon && active;

            titleBar.naviMarker.setVisibility(naviSeen ? View.VISIBLE : View.GONE);
            int bgId = showNaviIcon ? DrawableResources.titlebar_navi_trigger_background : 0;
            titleBar.nonActionView.setBackgroundResource(bgId);
            titleBar.iconView.setBackgroundResource(bgId);
        }

        public boolean isVisible() {
            return visible;
        }

        /**
         * status icon is in use or not
         */
        public void setActive(boolean active) {
            if (active == this.active) {
                return;
            }
            this.active = active;
            applyState();
        }

        protected abstract NaviDialog createDialog();
    }

    public class DefaultNavi extends NaviState {
        /**
         * Disabled, so no trigger background or marker is shown, and showNavi gets a null dialog
         * and returns false.
         */
        public DefaultNavi() {
            enabled = false;
        }

        @Override
        protected NaviDialog createDialog() {
            return null;
        }
    }

    /**
     * Translucent drop-down dialog that lists the visible menu items as lines; the no-argument
     * form builds its list from the options menu minus the items already shown as buttons.
     */
    private class MenuDropDialog extends Dialog {
        public MenuDropDialog() {
            this(null);
        }

        private View mainChild;
        private SimpleMenu menu;
        private ViewGroup container;

        // inflates a menu line, or returns null if no inflater succeeds;
        // tries the themed context, then the dialog's and the activity's inflater
        private TitleBarDropLine inflateLine() {
            LayoutInflater inflater = LayoutInflater.from(createThemedContext());
            try {
                return (TitleBarDropLine) inflater.inflate(
                        LayoutResources.titlebardropline, container, false
                );
            } catch (Exception ex) {
                Logger.error("DialogActivity", "MenuLine DialogContext", ex);

                inflater = getLayoutInflater();
                try {
                    return (TitleBarDropLine) inflater.inflate(
                            LayoutResources.titlebardropline, container, false
                    );
                } catch (Exception ex2) {
                    Logger.error("DialogActivity", "MenuLine Standard Context", ex2);

                    inflater = DialogActivity.this.getLayoutInflater();
                    try {
                        return (TitleBarDropLine) inflater.inflate(
                                LayoutResources.titlebardropline, container, false
                        );
                    } catch (Exception ex3) {
                        Logger.error("DialogActivity", "MenuLine Activity Context", ex3);
                        return null;
                    }
                }
            }
        }

        /**
         * Built on the night-mode themed context; a tap on the main child dismisses the dialog,
         * and the lines are added into that same view.
         */
        public MenuDropDialog(SimpleMenu menu) {
            super(
                    createThemedContext(),
                    android.R.style.Theme_Translucent_NoTitleBar
            );

            this.menu = menu;

            setContentView(LayoutResources.titlebardropdown);
            mainChild = findViewById(IdResources.tbd_main);
            mainChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuDropDialog.this.dismiss();
                }
            });
            container = (ViewGroup) mainChild;

            // A given submenu is used as it is; only the options-menu case removes the ids already
            // shown as action buttons.
            if (this.menu == null) {
                this.menu = buildOptionsMenu();
                for (MenuItemButton mib : titleBar.actionItems) {
                    this.menu.excludeItem(mib.getItemId());
                }
            }
            menuDelegate.inflateMenus(Window.FEATURE_CUSTOM_TITLE, this.menu);

            ArrayList<TitleBarDropLine> buffer = new ArrayList<TitleBarDropLine>();
            boolean hasIcon = false;
            for (int i = 0; i < this.menu.size(); i++) {
                SimpleMenuItem mi = this.menu.itemAt(i);
                if (!mi.isVisible()) {
                    continue;
                }

                TitleBarDropLine line = inflateLine();
                if (line == null) {
                    // An item whose line cannot be inflated by any of the three inflaters is left
                    // out of the list.
                    continue;
                }

                line.activity = DialogActivity.this;
                line.dialog = this;
                line.setItem(mi);
                container.addView(line);
                buffer.add(line);
                // A single line with a check mark makes every line reserve the icon column in the
                // loop below.
                hasIcon |= line.hasCheckMark();
            }

            // adjust icons - ensure correct spacing
            for (TitleBarDropLine line : buffer) {
                line.setShowIcon(hasIcon);
            }

            container.startAnimation(
                    AnimationUtils.loadAnimation(DialogActivity.this, AnimResources.titlebardrop)
            );
        }
    }

    /**
     * Attachments waiting to be detached when the activity is destroyed; addTask creates it on
     * first use. detachAll does not empty the list.
     */
    private class PendingTasks {
        private ArrayList<AttachmentRegistry<?>.ActivityAttachment> tasks
                = new ArrayList<AttachmentRegistry<?>.ActivityAttachment>();

        /**
         * Null attachments are ignored. Each stored attachment is detached once detachAll runs in
         * onDestroy.
         */
        public void add(AttachmentRegistry<?>.ActivityAttachment task) {
            if (task != null) {
                this.tasks.add(task);
            }
        }

        public void detachAll() {
            for (AttachmentRegistry<?>.ActivityAttachment task : tasks) {
                task.detach();
            }
        }
    }

    private TitleBar titleBar = new TitleBar();
    /**
     * Receives the options-menu, context-menu and managed-dialog callbacks of this activity.
     */
    public final DialogManager menuDelegate = new DialogManager(this);

    /**
     * Builds a new SimpleMenu on each call. Activity.onCreatePanelMenu sends the options panel to
     * onCreateOptionsMenu and so to menuDelegate.prepareOptionsMenu, then bindMenu and
     * onPrepareOptionsMenu adjust the items.
     */
    private SimpleMenu buildOptionsMenu() {
        SimpleMenu menu = new SimpleMenu(this);
        onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        menuDelegate.bindMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        onPrepareOptionsMenu(menu);
        return menu;
    }

    private PendingTasks pendingTasks;

    /**
     * Null attachments are ignored, so a null never creates the PendingTasks holder.
     */
    void addTask(AttachmentRegistry<?>.ActivityAttachment task) {
        if (task == null) {
            return;
        }

        if (pendingTasks == null) {
            pendingTasks = new PendingTasks();
        }
        pendingTasks.add(task);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested right after super.onCreate so that it comes before any setContentView made by
        // a subclass.
        titleBar.requestTitleFeature();

        StatusBars.applyThemeStatusBarColor(this);
    }

    @Override
    protected void onDestroy() {
        // fragmentNavi is released before super.onDestroy; afterwards the attachments are
        // detached, the title bar and delegate are cleared, and DialogPoster is told.
        if (fragmentNavi != null) {
            fragmentNavi.release();
        }

        super.onDestroy();

        if (pendingTasks != null) {
            pendingTasks.detachAll();
        }

        titleBar.reset();
        menuDelegate.clearAll();

        DialogPoster.onDialogDestroyed(this);
    }

    /**
     * A null item counts as not handled.
     */
    boolean dispatchOptionsItem(SimpleMenuItem item) {
        return item != null && onOptionsItemSelected(item);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Every content change installs and wires the title views again, which is safe because
        // setupViews does nothing without the feature.
        titleBar.setupViews();

    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        titleBar.setupViews();
    }

    /**
     * With a view, the keyboard is hidden through that view's window token; without one, the soft
     * input is toggled, and only when the manager reports active.
     */
    public void hideSIP(View v) {
        InputMethodManager imm = getInputMethodManager();
        if (imm == null) { // should not happen
            return;
        }

        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } else { // try active view
            if (imm.isActive()) {
                imm.toggleSoftInput(0, 0);
            }
        }
    }

    boolean showDropDown(SubMenu m) {
        if (m == null) {
            return false;
        }

        // Only SimpleMenu submenus can be shown as a drop-down; any other type returns false.
        if (!(m instanceof SimpleMenu)) {
            return false;
        }

        final SimpleMenu dropMenu = (SimpleMenu) m;
        new DialogSlot<MenuDropDialog>(DialogActivity.this) {
            @Override
            public MenuDropDialog createDialog() {
                return new MenuDropDialog(dropMenu);
            }

            @Override
            public void recycleDialog(MenuDropDialog dialog) {
            }
        }.showDialog();
        return true;
    }

    @Override
    public void onAttachFragment(Fragment frag) {
        super.onAttachFragment(frag);

        if (fragmentNavi != null) {
            fragmentNavi.attachFragment(frag);
        }
    }

    /**
     * called when the title bar icon is clicked and no click listener is set
     */
    protected void onBackRequested() {
        // Default response to an icon click when no custom click listener is set; subclasses may
        // override it.
        showNavi();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        titleBar.onConfigChanged(newConfig);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return menuDelegate.handleContextItem(item);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        menuDelegate.finishContextMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menuDelegate.prepareContextMenu(menu, v, menuInfo);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dlg = menuDelegate.createDialog(id);
        // menuDelegate gets the first chance, and the framework default handles ids it does not
        // create.
        return dlg != null ? dlg : super.onCreateDialog(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return menuDelegate.prepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }

    protected void onActionsChanged() {
        // for subclasses
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The MENU key opens the drop-down only when the title bar is ready and the menu has
            // items; otherwise normal key handling runs.
            if (titleBar.showOverflow()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // hide menu items which are displayed as actions in the title bar
        return menuDelegate.inflateMenus(featureId, menu)
                && titleBar.hideMatchedItems(menu);
    }

    /**
     * Action buttons carry their menu item; the overflow button has none and opens the drop-down,
     * and any other button with no item is ignored.
     */
    void handleActionClick(MenuItemButton button) {
        SimpleMenuItem item = button.item;
        if (item != null) {
            onOptionsItemSelected(item);
        } else if (button == titleBar.overflowItem) {
            new DialogSlot<MenuDropDialog>(DialogActivity.this) {
                @Override
                public MenuDropDialog createDialog() {
                    return new MenuDropDialog();
                }

                @Override
                public void recycleDialog(MenuDropDialog dialog) {
                }
            }.showDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (menuDelegate.dispatchItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    /**
     * Null means the theme has no setNightMode attribute, so getResources and createThemedContext
     * leave night mode as it is.
     */
    Boolean nightMode; // set if theme is a night mode theme
    private Resources baseResources;
    private Resources themedResources;

    @Override
    protected void onPause() {
        // An IllegalStateException from the framework is logged instead of thrown. The cached
        // Resources are dropped so getResources builds them again after resume.
        try {
            super.onPause();
        } catch (IllegalStateException ex) {
            Logger.infoWithError("DialogActivity", "onPause", ex);
        }

        DialogPoster.clearCurrentDialog(this);

        DecorViewDispatcher.attachView(null);

        themedResources = null;
        baseResources = null;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        titleBar.refreshActions();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        menuDelegate.prepareDialogSlot(id, dialog);

        super.onPrepareDialog(id, dialog);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return super.onPreparePanel(featureId, view, menu);
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (IllegalStateException ex) {
            Logger.infoWithError("DialogActivity", "onResume", ex);
        }

        // Registers this activity with DialogPoster and the decor dispatcher; onPause undoes both.
        DialogPoster.onDialogCreated(this);

        DecorViewDispatcher.attachActivity(this);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        titleBar.setTitle(title);
    }

    /**
     * Null-aware equality: two nulls are equal, and a null never equals a value.
     */
    private static boolean areEqual(Boolean b1, Boolean b2) {
        if (b1 == null) {
            return b2 == null;
        } else if (b2 == null) {
            return false;
        }
        return b1.booleanValue() == b2.booleanValue();
    }

    /**
     * A change to the flag drops the cached Resources so the next getResources uses the new mode.
     */
    private void setNightMode(Boolean nightMode) {
        if (areEqual(nightMode, this.nightMode)) {
            return;
        }

        this.nightMode = nightMode;
        this.baseResources = null;
        this.themedResources = null;
    }

    /**
     * Reads setNightMode from the theme resource itself; if present its boolean is used, and if
     * absent nightMode becomes null. The cache is cleared in every case.
     */
    @Override
    public void setTheme(int resid) {
        super.setTheme(resid);

        baseResources = null;
        themedResources = null;

        Resources.Theme theme = getTheme();
        TypedArray attrs = theme.obtainStyledAttributes(
                resid,
                new int[]{
                        AttrResources.setNightMode
                }
        );
        if (attrs.hasValue(0)) {
            setNightMode(attrs.getBoolean(0, false));
        } else {
            setNightMode(null);
        }

        attrs.recycle();
    }

    /**
     * return this activity, or a wrapper of it with the dialog theme
     * matching the night mode
     */
    public Context createThemedContext() {
        if (nightMode == null) {
            return this;
        }

        ContextWrapper cw = new ContextThemeWrapper(this, 0);
        if (nightMode) {
            DialogThemes.applyDialogTheme(cw);
        } else {
            DialogThemes.applyLightDialogTheme(cw);
        }

        return cw;
    }

    /**
     * The cache is keyed on the identity of the base Resources, so a new base object forces a
     * rebuild. Example: a base uiMode of NORMAL|NIGHT_NO with nightMode true has its night bits
     * cleared by the mask and NIGHT_YES set, while the other uiMode bits are kept.
     */
    @Override
    public Resources getResources() {
        Resources base = super.getResources();
        if (nightMode == null) {
            return base;
        }

        if (base == baseResources) {
            return themedResources;
        }

        baseResources = base;
        Configuration config = new Configuration(base.getConfiguration());
        config.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        config.uiMode |= nightMode ?
                Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
        themedResources = new Resources(base.getAssets(), base.getDisplayMetrics(), config);

        return themedResources;
    }

    /**
     * Null until setupViews has run with the feature granted.
     */
    public TitleBar getTitleBar() {
        return titleBar.ready ? titleBar : null;
    }

    /**
     * Released in onDestroy, and it receives each fragment attached to this activity.
     */
    ManagedDialog fragmentNavi;
}
