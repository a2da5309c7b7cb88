/*
 * Tests custom widgets hosted on a plain activity under Robolectric's native graphics, so text
 * measuring, bitmap drawing and pixel reads give real values. show makes a view the activity's
 * content at a fixed pixel size and idles the main looper so layout and posted work complete. size
 * starts an attribute set with layout width and height, for use with generateLayoutParams.
 * TextRecorder replaces the real canvas in draw calls, so a test can read the text size a widget
 * chose and the exact string it drew, including any ellipsis.
 */
package com.JalnoVo.Android.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own freshly set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show(View v, int width, int height) {
        activity.setContentView(v, new ViewGroup.LayoutParams(width, height));
        idle();
    }

    /**
     * Returns the builder so callers can add more attributes before calling build.
     */
    private static Robolectric.AttributeSetBuilder size(String width, String height) {
        return Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, width)
                .addAttribute(android.R.attr.layout_height, height);
    }

    /** Records the text runs a view draws and the text size they are drawn with. */
    private static class TextRecorder extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<Float> sizes = new ArrayList<>();

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            // start and end are applied here, so only the drawn run is stored, not the whole
            // buffer.
            texts.add(text.subSequence(start, end).toString());
            sizes.add(paint.getTextSize());
        }
    }

    @Test
    public void autoSizeTextSizesToItsHeightAndEllipsizes() {
        // With an exact height of 40, the text size comes out at 28. The width is the text width
        // at that size, plus 0.2 of the size on each side, plus 2. For example, text 200 wide
        // gives ceil(200 + 11.2 + 2) = 214.
        AutoSizeText text = new AutoSizeText(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "Element attribute").build());
        text.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
        TextPaint paint = new TextPaint();
        paint.setTextSize(28);
        assertEquals((int) Math.ceil(paint.measureText("Element attribute") + 28 * 0.2f * 2 + 2), text.getMeasuredWidth());

        // Half the text's width forces an ellipsis. The size stays at 28 because it follows the
        // height, not the width.
        show(text, (int) (paint.measureText("Element attribute") / 2), 40);
        TextRecorder canvas = new TextRecorder();
        text.draw(canvas);
        assertEquals(28f, canvas.sizes.get(0), 0.01f);
        // The drawn text is the assertion message, so a failure shows what was actually drawn.
        assertTrue(canvas.texts.get(0), canvas.texts.get(0).endsWith("\u2026"));
    }

    @Test
    public void marketLinkOpensTheMarketPageOfTheAppsPackage() {
        MarketLink link = new MarketLink(activity, Robolectric.buildAttributeSet()
                .addAttribute(AttrResources.replaceIcon, "false").build());
        // The link is aimed at the activity's own package, so the click must start a view of that
        // package's market details page.
        link.setPackageFromContext();
        assertTrue(link.performClick());
        // Robolectric records the started intent instead of launching anything.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void valueSelectorStepsItsValueByKeys() {
        ValueSelector selector = new ValueSelector(activity, Robolectric.buildAttributeSet()
                .addAttribute(AttrResources.maxValue, "10")
                .addAttribute(AttrResources.step, "1")
                .addAttribute(AttrResources.value, "4").build());
        final List<Float> values = new ArrayList<>();
        final List<String> flags = new ArrayList<>();
        selector.setOnValueSelectorChangeListener(new ValueSelector.OnValueChangeListener() {
            @Override public void onValueChanged(ValueSelector s, float value, boolean isIst, boolean fromUser) {
                values.add(value);
                flags.add("isIst=" + isIst + " fromUser=" + fromUser);
            }
        });
        show(selector, 300, 40);
        assertEquals(4f, selector.getValue(), 0f);
        KeyEvent right = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(selector.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right));
        // Each DPAD_RIGHT adds one step of 1 and is handled, taking the value from 4 to 5 and then
        // 6.
        assertTrue(selector.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right));
        idle();
        // the second step's notice waits for the redraw that the step asks for, as a window draws
        Bitmap bitmap = Bitmap.createBitmap(300, 40, Bitmap.Config.ARGB_8888);
        // Drawing into a 300 by 40 bitmap plays the part of the window's draw pass and also gives
        // real pixels to read.
        selector.draw(new Canvas(bitmap));
        // Idling again delivers the change notice that follows that draw.
        idle();
        assertEquals(6f, selector.getValue(), 0f);
        assertEquals(6f, values.get(values.size() - 1), 0f);
        // fromUser is true because the change came from a key press, and isIst is expected to be
        // false.
        assertEquals("isIst=false fromUser=true", flags.get(flags.size() - 1));
        // right of the thumb the track shows the fill
        assertEquals(0xFFA5D6A7, bitmap.getPixel(295, 20));

        selector.setValue(10);
        // At the maximum of 10, a further right press is not handled: it returns false and leaves
        // the value at 10.
        assertFalse(selector.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right));
        assertEquals(10f, selector.getValue(), 0f);
    }

    @Test
    public void shrinkPanelShrinksChildrenDownToTheirMinSize() {
        // Both 150px children ask for 300 of the 200 available. The first may shrink only to 120
        // and stops there. The second takes what is left, 200 - 120 = 80, starting at x 120.
        ShrinkPanel panel = new ShrinkPanel(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.orientation, "horizontal").build());
        View first = new View(activity);
        View second = new View(activity);
        panel.addView(first, panel.generateLayoutParams(size("150px", "20px")
                .addAttribute(AttrResources.layout_shrinkable, "true")
                .addAttribute(AttrResources.layout_minSize, "120px").build()));
        panel.addView(second, panel.generateLayoutParams(size("150px", "20px")
                .addAttribute(AttrResources.layout_shrinkable, "true").build()));
        show(panel, 200, 20);
        assertEquals(120, first.getWidth());
        assertEquals(80, second.getWidth());
        assertEquals(120, second.getLeft());

        // the children start inside the padding
        panel.setPadding(10, 5, 0, 0);
        idle();
        // With 10px of left padding only 190 is left. The first keeps 120 and starts at x 10, and
        // the second shrinks to 70, spanning 130 to 200. The 5px top padding moves the children
        // down.
        assertEquals(10, first.getLeft());
        assertEquals(5, first.getTop());
        assertEquals(130, second.getLeft());
        assertEquals(200, second.getRight());
    }

    @Test
    public void translatePanelMovesItsChildrenInXAndY() {
        TranslatePanel panel = new TranslatePanel(activity, null);
        View child = new View(activity);
        panel.addView(child, new ViewGroup.MarginLayoutParams(200, 100));
        show(panel, 200, 100);
        // Translations are fractions of the panel size: 0.5 × 200 = 100 across and -0.25 × 100 =
        // -25 down.
        panel.setTransX(0.5f);
        panel.setTransY(-0.25f);
        idle();
        assertEquals(100, child.getLeft());
        assertEquals(-25, child.getTop());

        // The animation runs over 200 ms to 0.5. After 100 ms of fake clock and one looper task,
        // the child lies strictly between -25 and 50. After idling 500 ms it rests at 0.5 × 100 =
        // 50.
        panel.animateTransY(0.5f, 200, null);
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).runToNextTask();
        assertTrue(child.getTop() > -25 && child.getTop() < 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(50, child.getTop());
    }

    @Test
    public void imageCheckAndBarButtonToggleOnClick() {
        // autoCheck and checked come from attributes, so the check starts checked and one click
        // turns it off.
        ImageCheck check = new ImageCheck(activity, Robolectric.buildAttributeSet()
                .addAttribute(AttrResources.autoCheck, "true")
                .addAttribute(android.R.attr.checked, "true").build());
        assertTrue(check.isChecked());
        check.performClick();
        assertFalse(check.isChecked());

        BarButton button = new BarButton(activity, Robolectric.buildAttributeSet().build());
        final List<Boolean> states = new ArrayList<>();
        button.setOnCheckedChangeListener(new BarButton.CheckedChangeListener() {
            @Override public void onCheckedChanged(BarButton view, boolean checked) { states.add(checked); }
        });
        // With an empty attribute set, a click checks the button. After setAutoCheck(false) a
        // click leaves it checked and fires no change, so the listener saw only true.
        button.performClick();
        assertTrue(button.isChecked());
        button.setAutoCheck(false);
        button.performClick();
        assertTrue(button.isChecked());
        assertEquals(List.of(true), states);
    }

    @Test
    public void editTextSipClearsOnATapOnItsClearButton() {
        EditTextSIP edit = new EditTextSIP(activity, null);
        edit.setText("some text");
        show(edit, 300, 60);
        long t = SystemClock.uptimeMillis();
        // Only ACTION_UP events are sent, so the widget must act on the release alone. A tap at x
        // 20 is on the text and keeps it. A tap 2px from the right edge hits the clear button and
        // empties the field.
        edit.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20, 30, 0));
        assertEquals("some text", edit.getText().toString());
        edit.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, edit.getWidth() - 2, 30, 0));
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void editTextSipKeepsItsEndDrawableWhileTheClearButtonIsHidden() {
        EditTextSIP edit = new EditTextSIP(activity, null);
        // The clear button is hidden before a 10px-wide end drawable is set, which must widen the
        // right compound padding by at least those 10px.
        edit.setClearTextVisible(false);
        int bare = edit.getCompoundPaddingRight();
        Drawable end = new ColorDrawable(Color.RED);
        end.setBounds(0, 0, 10, 10);
        edit.setCompoundDrawables(null, null, end, null);
        int withEnd = edit.getCompoundPaddingRight();
        assertTrue(withEnd >= bare + 10);
        // the size change lays out the hidden clear button and leaves the end drawable in its slot
        show(edit, 300, 60);
        assertEquals(withEnd, edit.getCompoundPaddingRight());
    }

    @Test
    public void imageFitViewMeasuresItsImageAndRunsItsFrames() {
        ImageFitView portrait = new ImageFitView(activity, null);
        portrait.setImageBitmap(Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888));
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // With unspecified specs on both axes, the view takes its bitmap's own size of 50 by 100.
        portrait.measure(unspecified, unspecified);
        assertEquals(50, portrait.getMeasuredWidth());
        assertEquals(100, portrait.getMeasuredHeight());

        ImageFitView image = new ImageFitView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@drawable/valueselector_thumb").build());
        show(image, 40, 40);
        final List<String> frames = new ArrayList<>();
        // scheduleSelf goes through the drawable's callback, so the frame runs on idle only if the
        // view is that callback and passes the schedule to the looper.
        image.getDrawable().scheduleSelf(new Runnable() {
            @Override public void run() { frames.add("frame"); }
        }, SystemClock.uptimeMillis());
        idle();
        assertEquals(List.of("frame"), frames);
    }

    @Test
    public void autoFitTextMeasuresItsPaddingWithItsText() {
        AutoFitText text = new AutoFitText(activity, null);
        text.setText("some text");
        int width = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST);
        int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        text.measure(width, height);
        int bare = text.getMeasuredWidth();
        text.setPadding(10, 0, 10, 0);
        // Adding 10px of padding on each side must add exactly 20 to the measured width, so the
        // text part keeps its earlier width.
        text.measure(width, height);
        assertEquals(bare + 20, text.getMeasuredWidth());
    }

    @Test
    public void autoFitTextsOfAGroupShareOneTextSize() {
        AutoFitGroupLayout group = new AutoFitGroupLayout(activity, null);
        AutoFitText shortText = new AutoFitText(activity, Robolectric.buildAttributeSet()
                .addAttribute(AttrResources.group, "rows").build());
        AutoFitText longText = new AutoFitText(activity, Robolectric.buildAttributeSet()
                .addAttribute(AttrResources.group, "rows").build());
        shortText.setText("ab");
        longText.setText("a much longer text");
        group.addView(shortText, new FrameLayout.LayoutParams(200, 40));
        group.addView(longText, new FrameLayout.LayoutParams(200, 40));
        show(group, 200, 40);

        TextRecorder first = new TextRecorder();
        shortText.draw(first);
        TextRecorder second = new TextRecorder();
        longText.draw(second);
        // The short text alone would fill the height; the group takes the long text's smaller size.
        assertTrue(second.sizes.get(0) < 40f);
        // Idling lets the shared size reach the short text before it is drawn again.
        idle();
        TextRecorder again = new TextRecorder();
        shortText.draw(again);
        assertEquals(second.sizes.get(0), again.sizes.get(again.sizes.size() - 1), 0.01f);
        // The short text's first draw used its own larger size, so its final size must differ from
        // that first one.
        assertNotEquals(first.sizes.get(0), again.sizes.get(again.sizes.size() - 1), 0.01f);
        // Once laid out, drawing asks for no further layout.
        assertFalse(shortText.isLayoutRequested());
    }
}
