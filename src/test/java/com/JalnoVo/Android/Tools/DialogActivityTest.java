/*
 * Drives DialogActivity through MenuActivity, whose options menu has Open always shown as an
 * action, Paste shown if there is room, and About with no action flag. Open and About share one
 * recording binding, and Paste has its own binding that hides the item when it is disabled. Every
 * handled selection appends its item id to selected, so tests check clicks by their position in
 * that list. setUp runs the full activity setup and keeps the action panel. Drop-down checks idle
 * the main looper before taking the latest Dialog and asserting that it is showing.
 */
package com.JalnoVo.Android.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.JalnoVo.Android.Widget.IdResources;
import com.JalnoVo.Android.Widget.LayoutResources;
import com.JalnoVo.Android.Widget.TitleBarIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** DialogActivity's title bar: action buttons, overflow drop-down, MENU key, bindings, title, night mode. */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {
    /**
     * Item ids used both when building the menu and when binding it. Only their distinctness
     * matters.
     */
    static final int OPEN = 11, PASTE = 12, ABOUT = 13;

    public static class MenuActivity extends DialogActivity {
        final List<Integer> selected = new ArrayList<Integer>();
        boolean pasteEnabled = true;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Content is set after super.onCreate, and -1 is MATCH_PARENT on both axes.
            setContentView(new FrameLayout(this), new ViewGroup.LayoutParams(-1, -1));
            MenuItemBinding record = new MenuItemBinding() {
                @Override
                public boolean onItemSelected(MenuItem item) {
                    // add returns true, so the binding reports every selection as handled.
                    return selected.add(item.getItemId());
                }
            };
            menuDelegate.bindItem(OPEN, record);
            menuDelegate.bindItem(ABOUT, record);
            menuDelegate.bindItem(PASTE, new MenuItemBinding() {
                {
                    // Set in the anonymous binding's initializer so that Paste drops out of the
                    // bar whenever isEnabledFor returns false.
                    hideWhenDisabled = true;
                }

                @Override
                public boolean isEnabledFor(MenuItem item) {
                    // Read each time the bar asks, so a test can flip pasteEnabled and then call
                    // refreshActions.
                    return pasteEnabled;
                }

                @Override
                public boolean onItemSelected(MenuItem item) {
                    return selected.add(item.getItemId());
                }
            });
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            menu.add(0, OPEN, 0, "Open").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(0, PASTE, 0, "Paste").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menu.add(0, ABOUT, 0, "About");
            return true;
        }
    }

    private MenuActivity activity;
    private ViewGroup panel;

    @Before
    public void setUp() {
        // setup takes the activity through create, start and resume, so the menu bindings and the
        // title bar exist before any test runs.
        activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        panel = activity.findViewById(IdResources.tb_actionPanel);
    }

    private ViewGroup openDropDown() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(IdResources.tbd_main);
    }

    @Test
    public void actionItemsBecomeButtonsAndTheRestGoesBehindOverflow() {
        assertNotNull(activity.getTitleBar());
        // Open and Paste as buttons, then the overflow button
        assertEquals(3, panel.getChildCount());
        // Child 1 is Paste, the second action button, so the first recorded id is PASTE.
        panel.getChildAt(1).performClick();
        assertEquals(PASTE, (int) activity.selected.get(0));

        panel.getChildAt(2).performClick();
        ViewGroup lines = openDropDown();
        // About is the only item without an action flag, so the drop-down has exactly one line.
        assertEquals(1, lines.getChildCount());
        TextView label = lines.getChildAt(0).findViewById(TitleBarIds.tbl_label);
        assertEquals("About", label.getText().toString());
        lines.getChildAt(0).performClick();
        assertEquals(ABOUT, (int) activity.selected.get(1));
        // Choosing a line both runs its binding and dismisses the drop-down dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dropLineWithoutActivityOnlyDismisses() {
        Dialog dialog = new Dialog(activity);
        dialog.show();
        TitleBarDropLine line = (TitleBarDropLine) LayoutInflater.from(activity)
                .inflate(LayoutResources.titlebardropline, null);
        // The line is wired by hand to a plain Dialog instead of through the title bar. A click
        // must then at least dismiss that dialog.
        line.dialog = dialog;
        // add on a SimpleMenu returns a SimpleMenuItem, which setItem takes.
        line.setItem((SimpleMenuItem) new SimpleMenu(activity).add(0, ABOUT, 0, "About"));
        line.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void buttonShowsItemStateChanges() {
        SimpleMenuItem item = (SimpleMenuItem) new SimpleMenu(activity).add(0, OPEN, 0, "Open")
                .setCheckable(true);
        ImageView button = new MenuItemButton(activity, item).button;
        int[] checked = {android.R.attr.state_checked};
        // The drawable state is read before and after setChecked, proving that the button follows
        // later changes to its item.
        assertFalse(StateSet.stateSetMatches(checked, button.getDrawableState()));
        item.setChecked(true);
        assertTrue(StateSet.stateSetMatches(checked, button.getDrawableState()));
    }

    @Test
    public void bindingIteratorRemovesTheValueItReturned() {
        // Under OPEN the values are a, c, d in insertion order, with b under ABOUT put between
        // them. Removing a and then c through the iterator must leave b and d in map.values(), in
        // that order.
        KeyedMultiMap<String> map = new KeyedMultiMap<String>();
        map.put(OPEN, "a");
        map.put(ABOUT, "b");
        map.put(OPEN, "c");
        map.put(OPEN, "d");
        Iterator<String> it = map.valuesFor(OPEN).iterator();
        assertEquals("a", it.next());
        it.remove();
        assertEquals("c", it.next());
        // hasNext falls between next and remove to show that it does not change which value remove
        // drops, here c rather than d.
        assertTrue(it.hasNext());
        it.remove();
        assertEquals("d", it.next());
        List<String> left = new ArrayList<String>();
        for (String value : map.values()) {
            left.add(value);
        }
        assertEquals(Arrays.asList("b", "d"), left);
    }

    @Test
    public void menuKeyOpensDropDown() {
        // The MENU key is consumed and opens the same drop-down as the overflow button, which
        // holds only About.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertEquals(1, openDropDown().getChildCount());
    }

    @Test
    public void disabledHideWhenDisabledItemIsHidden() {
        activity.pasteEnabled = false;
        // refreshActions rebuilds the action buttons once pasteEnabled has changed.
        activity.getTitleBar().refreshActions();
        // Open and the overflow button
        assertEquals(2, panel.getChildCount());
    }

    @Test
    public void nightModeThemesWrapperAndResourceCopyOnly() {
        // The base context's uiMode is saved so the test can show later that night mode left it as
        // it was.
        int base = activity.getBaseContext().getResources().getConfiguration().uiMode;
        activity.nightMode = Boolean.TRUE;
        Context themed = activity.createThemedContext();
        // Only the themed context gets a floating window theme. The activity's own theme stays
        // non-floating.
        assertTrue(floating(themed.getTheme()));
        assertFalse(floating(activity.getTheme()));

        // The activity's resources report night mode, while the base context keeps its first
        // uiMode, so night mode is applied to a copy.
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertEquals(base, activity.getBaseContext().getResources().getConfiguration().uiMode);
    }

    private static boolean floating(Resources.Theme theme) {
        TypedValue value = new TypedValue();
        // The attribute must resolve and its data must be non-zero. An attribute that does not
        // resolve counts as not floating.
        return theme.resolveAttribute(android.R.attr.windowIsFloating, value, true) && value.data != 0;
    }

    @Test
    public void titleFollowsSetTitle() {
        activity.setTitle("Document.xml");
        TextView title = activity.findViewById(IdResources.tb_title);
        assertEquals("Document.xml", title.getText().toString());
    }
}
