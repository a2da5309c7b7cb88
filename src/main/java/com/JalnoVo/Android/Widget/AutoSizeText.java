/*
 * Draws one line of text whose size follows the view height: the text size is a factor of the
 * inner height, and measuring widens the view to fit the whole text at that size.
 * computeOutputText derives the size, baseline, side padding and usable width. It then fits the
 * text by ellipsizing, or, when an overflow listener is set and gravity is left, by cutting at a
 * word and handing the rest to the listener. The result is cached in displayText, which setters
 * that change size, padding, gravity, text or listener clear and onDraw rebuilds.
 */
package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

public class AutoSizeText extends View {

	/**
	 * Called only on the word-breaking path or when the text becomes empty; receives the text that
	 * did not fit, or an empty sequence when nothing remains.
	 */
	public interface OverflowListener {
		void onOverflow(CharSequence text);
	}

	public AutoSizeText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoSizeText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Framework attributes come from the AutoSizeText_2 set and the sizing factors from the
		// AutoSizeText set; each TypedArray is recycled before the next is obtained.
		TypedArray a = context.obtainStyledAttributes(
			attrs, R.styleable.AutoSizeText_2, R.attr.autoSizeTextStyle, defStyleAttr);

		text = a.getString(R.styleable.AutoSizeText_2_android_text);
		textLength = text == null ? 0 : text.length();
		// Only the horizontal part affects drawing, since computeOutputText always centres the
		// line vertically.
		int g = a.getInt(R.styleable.AutoSizeText_2_android_gravity, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		textColors = a.getColorStateList(R.styleable.AutoSizeText_2_android_textColor);
		highlightColor = a.getColor(R.styleable.AutoSizeText_2_android_textColorHighlight, Color.BLACK);
		textStyle = a.getInt(R.styleable.AutoSizeText_2_android_textStyle, 0);
		a.recycle();
		a = context.obtainStyledAttributes(
			attrs, R.styleable.AutoSizeText, R.attr.autoSizeTextStyle, defStyleAttr);
		// With these defaults a 100 px tall view without padding gets 70 px text and 14 px of side
		// padding on each side.
		factor = a.getFloat(R.styleable.AutoSizeText_textFactor, 0.7f);
		paddingFactor = a.getFloat(R.styleable.AutoSizeText_textPadding, 0.2f);
		a.recycle();
		paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.density = getResources().getDisplayMetrics().density;
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		paint.drawableState = super.getDrawableState();
		// Bold and italic are emulated on the default typeface with fake bold strokes and a -0.25
		// skew.
		if ((textStyle & Typeface.BOLD) == Typeface.BOLD)
			paint.setFakeBoldText(true);
		if ((textStyle & Typeface.ITALIC) == Typeface.ITALIC)
			paint.setTextSkewX(-0.25f);
		// gravity starts at 0, so a gravity of 0 returns early and keeps the initial left
		// alignment and END truncation.
		setGravity(g);
		refreshTextColor();
		// clipBounds exists only in the layout editor and is the flag that makes onDraw draw the
		// preview.
		if (isInEditMode())
			clipBounds = new Rect();
	} // AutoSizeText

	/**
	 * Null equals only null, and two empty sequences are equal. Otherwise the lengths are compared
	 * first, then the string contents; styled text with the same characters may differ in its
	 * spans, so only two plain strings count as equal.
	 */
	private static boolean textEquals(CharSequence o, CharSequence o2) {
		if (o == null)
			return o2 == null;
		if (o2 == null)
			return false;
		int l = o.length(), ll = o2.length();
		if (l < 1 && ll < 1)
			return true;
		if (l != ll)
			return false;
		if (!o.toString().equals(o2.toString()))
			return false;
		boolean s1 = o instanceof String;
		boolean s2 = o2 instanceof String;
		if (s1 && s2)
			return true;
		return false;
	} // textEquals

	/**
	 * Returns false when there are no character styles, so onDraw falls back to one drawText call.
	 * Otherwise each run between span transitions gets a paint copy with its spans applied, and
	 * each run starts where the measured width of the previous one ends.
	 */
	private boolean drawSpans(Canvas canvas) {
		if (!(displayText instanceof Spanned))
			return false;
		Spanned sp = (Spanned) displayText;
		CharacterStyle[] spans = sp.getSpans(0, displayLength, CharacterStyle.class);
		if (spans == null || spans.length < 1)
			return false;
		TextPaint pt = paint;
		// Runs are positioned from the left edge, so for centre and right gravity a left-aligned
		// paint copy is used and alignOffset supplies the shift.
		if (ellipsize != TextUtils.TruncateAt.END) {
			pt = new TextPaint();
			pt.set(paint);
			pt.setTextAlign(Paint.Align.LEFT);
		}
		float x = horizontalPadding + alignOffset + paddingRect.left;
		for (int start = 0, s, e; start < displayLength; start = e) {
			e = sp.nextSpanTransition(start, displayLength, CharacterStyle.class);
			TextPaint np;
			spans = sp.getSpans(start, e, CharacterStyle.class);
			if (spans != null && spans.length > 0) {
				np = new TextPaint();
				np.set(pt);
				for (s = 0; s < spans.length; s++)
					spans[s].updateDrawState(np);
			} else
				np = pt;
			canvas.drawText(displayText, start, e, x, baselineY, np);
			x += np.measureText(displayText, start, e);
		}
		return true;
	} // drawSpans

	private Rect paddingRect;
	private void updatePaddingRect() {
		if (paddingRect == null)
			paddingRect = new Rect();
		paddingRect.left = getPaddingLeft();
		paddingRect.right = getPaddingRight();
		paddingRect.top = getPaddingTop();
		paddingRect.bottom = getPaddingBottom();
	}

	public float getFactor() {
		return factor;
	}

	public int getGravity() {
		return gravity;
	}

	public int getHighlightColor() {
		return highlightColor;
	}

	public OverflowListener getOverflow() {
		return overflow;
	}

	public float getPadding() {
		return paddingFactor;
	}

	public CharSequence getText() {
		return text;
	}

	public boolean getTextChanged() {
		return textChanged;
	}

	public ColorStateList getTextColors() {
		return textColors;
	}

	public int getTextStyle() {
		return textStyle;
	}

	/**
	 * Sums character widths until they exceed availableWidth, then cuts at the last whitespace
	 * after index 0, dropping it. Without such whitespace it cuts before the overflowing
	 * character, keeping at least one character. Example: for "ab cd" with only the fifth
	 * character overflowing, last is 2, the line is "ab" and the listener gets "cd". Needs a
	 * non-null listener, which computeOutputText ensures.
	 */
	private CharSequence breakLine() {
		float w = 0;
		int len = text.length(), last = 0;
		for (int p = 0; p < len; p++) {
			w += paint.measureText(text, p, p + 1);
			if (w > availableWidth) {
				if (last > 0) {
					displayText = text.subSequence(0, last);
					overflow.onOverflow(text.subSequence(last + 1, len));
				} else if (p > 0) {
					displayText = text.subSequence(0, p);
					overflow.onOverflow(text.subSequence(p, len));
				} else {
					displayText = text.subSequence(0, 1);
					overflow.onOverflow(text.subSequence(1, len));
				}
				return displayText;
			}
			if (Character.isWhitespace(text.charAt(p)))
				last = p;
		}
		displayText = text;
		overflow.onOverflow("");
		return displayText;
	} // breakLine

	/**
	 * A new drawable state may select another color from the list; the flag makes the next draw
	 * pick it up.
	 */
	@Override protected int[] onCreateDrawableState(int extraSpace) {
		colorDirty = true;
		return super.onCreateDrawableState(extraSpace);
	} // onCreateDrawableState

	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Editor preview: the text, or a placeholder when empty, fills the clip height with its
		// baseline 20% above the bottom.
		if (clipBounds != null) {
			String tx = text == null ? null : text.toString();
			if (TextUtils.isEmpty(tx))
				tx = "auto";
			canvas.getClipBounds(clipBounds);
			paint.setTextSize(clipBounds.bottom - clipBounds.top);
			canvas.drawText(tx, clipBounds.left, (float) (clipBounds.bottom - (clipBounds.bottom - clipBounds.top) * 0.2), paint);
			return;

		} // in edit mode

		// With no text the listener is told once per text change that nothing remains.
		if (textLength == 0) {
			if (overflow != null && textChanged) {
				overflow.onOverflow("");
				textChanged = false;
			}
			return;
		} // no text

		if (viewHeight <= 0)
			return;
		// The measured width depends on the text, so a change not yet measured requests a layout
		// while this frame still draws.
		if (textChanged)
			requestLayout();
		refreshTextColor();
		computeOutputText();
		if (displayText == null)
			return;
		paint.setTextSize(textSize);
		if (!drawSpans(canvas))
			canvas.drawText(displayText, 0, displayLength, textX, baselineY, paint);

	} // onDraw

	@Override protected void onMeasure(int widthSpec, int heightSpec) {
		int hmode = MeasureSpec.getMode(heightSpec);
		// Without a bounded height there is nothing to derive the text size from, so the default
		// measurement is used.
		if (textLength <= 0 || hmode == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthSpec, heightSpec);
			return;
		}
		updatePaddingRect();

		// Calculate text size

		int h = MeasureSpec.getSize(heightSpec);
		float ts = factor * (h - paddingRect.top - paddingRect.bottom);
		if (ts <= 0) {
			super.onMeasure(widthSpec, heightSpec);
			return;
		}
		paint.setTextSize(ts);

		// Calculate width

		float ww = paint.measureText(text, 0, textLength) // text width
			+ (ts * paddingFactor * 2 // horizontal padding, double
			+ 2)
			+ (paddingRect.left + paddingRect.right); // xml padding
		// Clearing the flag here stops onDraw from requesting yet another layout.
		textChanged = false;

		// Example: height 100, no padding, factor 0.7 and padding factor 0.2 give 70 px text, so
		// the width is the text width plus 28 plus 2, rounded up. An EXACTLY width spec wins; any
		// other mode takes this width.
		int w = (int) Math.ceil(ww);
		setMeasuredDimension(
			MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY ?
				MeasureSpec.getSize(widthSpec) : w,
			resolveSize(h, heightSpec));

	} // onMeasure

	@Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		// displayText depends on the view size. Clearing it makes computeOutputText recompute on the
		// next draw.
		displayText = null;
	} // onSizeChanged

	/**
	 * Both the text size and the usable width depend on padding, so the cached line is dropped and
	 * layout requested.
	 */
	@Override public void setPadding(int left, int top, int right, int bottom) {
		if (paddingRect == null)
			paddingRect = new Rect();
		paddingRect.left = left;
		paddingRect.right = right;
		paddingRect.top = top;
		paddingRect.bottom = bottom;
		displayText = null;
		requestLayout();
		super.setPadding(left, top, right, bottom);
	}

	public void setFactor(float v) {
		if (factor == v)
			return;
		factor = v;
		displayText = null;
		requestLayout();
		invalidate();
	} // setFactor

	/**
	 * Runs only after the drawable state or color list changed; without a list the text is white.
	 */
	private void refreshTextColor() {
		if (!colorDirty)
			return;
		colorDirty = false;
		paint.drawableState = super.getDrawableState();
		int color = textColors != null ?
			textColors.getColorForState(paint.drawableState, Color.WHITE) : Color.WHITE;
		paint.setColor(color);
	}

	/**
	 * Centre truncates in the middle, right at the start, and any other value, including left, at
	 * the end; only END allows word breaking in computeOutputText.
	 */
	public void setGravity(int g) {
		if (gravity == g)
			return;
		gravity = g;
		switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
			default:
				paint.setTextAlign(Paint.Align.LEFT);
				ellipsize = TextUtils.TruncateAt.END;
				break;
			case Gravity.CENTER_HORIZONTAL:
				paint.setTextAlign(Paint.Align.CENTER);
				ellipsize = TextUtils.TruncateAt.MIDDLE;
				break;
			case Gravity.RIGHT:
				paint.setTextAlign(Paint.Align.RIGHT);
				ellipsize = TextUtils.TruncateAt.START;
				break;
		} // switch gravity
		displayText = null;
		invalidate();
	} // setGravity

	public void setHighlightColor(int c) {
		if (highlightColor == c)
			return;
		highlightColor = c;
		invalidate();
	}

	/**
	 * Returns at once while a cached line exists, so the values below stay as last computed until
	 * a setter or size change clears it.
	 */
	private void computeOutputText() {
		if (paddingRect == null)
			paddingRect = new Rect();
		if (displayText != null)
			return;
		if (text == null)
			return;
		updatePaddingRect();

		// Text size

		float ph = viewHeight - paddingRect.top - paddingRect.bottom;
		textSize = factor * ph;
		if (textSize <= 0)
			return;
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float textY = ph - (fm.bottom - fm.top); // free vertical space, to center the text
		// Centres the font box vertically. Example: 100 px inner height and a font box from -74 to
		// 19 leave 7 px free, so the baseline sits 3.5 + 74 = 77.5 px below the top padding.
		baselineY = textY / 2 - fm.top + paddingRect.top;

		horizontalPadding = textSize * paddingFactor;
		availableWidth = viewWidth - 2 * horizontalPadding + 1 - paddingRect.left - paddingRect.right;
		alignOffset = 0;
		// Plain drawing starts at the left edge, right edge or middle of the usable width,
		// matching the paint alignment from setGravity.
		textX = horizontalPadding + paddingRect.left;
		if (ellipsize == TextUtils.TruncateAt.START)
			textX += availableWidth;
		else if (ellipsize == TextUtils.TruncateAt.MIDDLE)
			textX += availableWidth / 2;
		// Only left gravity with a listener breaks at words; every other case ellipsizes to the
		// usable width.
		if (overflow != null)
			if (ellipsize == TextUtils.TruncateAt.END)
				displayText = breakLine();
			else
				displayText = TextUtils.ellipsize(text, paint, availableWidth, ellipsize);
		else
			displayText = TextUtils.ellipsize(text, paint, availableWidth, ellipsize);
		int l = displayText == null ? 0 : displayText.length();
		displayLength = l;
		if (l < 1)
			return;

		// Set side offset

		if (ellipsize != TextUtils.TruncateAt.END) {
			// Leftover width after the fitted text: right gravity shifts spans by all of it,
			// centre by half.
			float extra = availableWidth - paint.measureText(displayText, 0, l);
			if (ellipsize == TextUtils.TruncateAt.START)
				alignOffset = extra;
			else if (ellipsize == TextUtils.TruncateAt.MIDDLE)
				alignOffset = extra / 2;
		} // not left gravity

	} // computeOutputText

	/**
	 * The listener decides between word breaking and ellipsizing, so the cached line is dropped.
	 */
	public void setOverflow(OverflowListener o) {
		if (overflow == o)
			return;
		overflow = o;
		displayText = null;
		invalidate();
	} // setOverflow

	/**
	 * Side padding as a fraction of the text size, not view padding; it changes the measured
	 * width, hence the relayout.
	 */
	public void setPadding(float p) {
		if (paddingFactor == p)
			return;
		paddingFactor = p;
		displayText = null;
		requestLayout();
		invalidate();
	}

	public void setText(int resid) {
		setText(getResources().getText(resid, null));
	}

	/**
	 * Plain text with the same characters returns early without a relayout. Stored text is always
	 * a SpannableStringBuilder copy.
	 */
	public void setText(CharSequence p) {
		// A null argument clears the stored text; null over null changes nothing.
		if (text != null)
			if (p == null)
				text = null;
			else if (text.equals(p))
				return;
			else {
				CharSequence w = TextUtils.stringOrSpannedString(p);
				if (textEquals(text, w))
					return;
				text = w;
			}
		else {
			if (p == null)
				return;
			text = TextUtils.stringOrSpannedString(p);
		} // assign text
		if (text != null)
			text = new SpannableStringBuilder(text);
		textLength = text == null ? 0 : text.length();
		displayText = null;
		// Tells onMeasure and onDraw that the width and the listener report are stale.
		textChanged = true;
		requestLayout();
		invalidate();
	} // setText

	public void setTextColor(ColorStateList p) {
		if (p == textColors || p == null)
			return;
		textColors = p;
		colorDirty = true;
		invalidate();
	}

	public void setTextStyle(int s) {
		// Only the bold and italic bits are kept before comparing.
		s &= Typeface.BOLD | Typeface.ITALIC;
		if (textStyle == s)
			return;
		textStyle = s;

		paint.setFakeBoldText((textStyle & Typeface.BOLD) == Typeface.BOLD);
		if ((textStyle & Typeface.ITALIC) == Typeface.ITALIC)
			paint.setTextSkewX(-0.25f);
		else
			paint.setTextSkewX(0f);
		invalidate();
	}

	//=======
	// Text painter
	//=======

	private TextPaint paint;

	//=======
	// Text style
	//=======

	private int textStyle;
	private float factor;

	private ColorStateList textColors;
	private float paddingFactor;
	private Rect clipBounds;

	//===========
	// Text
	//===========

	private CharSequence text; // source text
	private int textLength;
	private float textSize;
	private CharSequence displayText; // text shown, ellipsized or broken
	private int displayLength;

	private int highlightColor;
	private float horizontalPadding;
	/**
	 * Shift of the fitted text inside the usable width, read only by drawSpans.
	 */
	private float alignOffset;

	private float baselineY; // text baseline Y
	private float textX; // text paint start

	private float availableWidth;

	//=========
	// State
	//=========

	private boolean textChanged;
	/**
	 * Null means the text is always ellipsized and no overflow is reported.
	 */
	private OverflowListener overflow;
	private int gravity;

	//==========
	// Pane size
	//==========

	private boolean colorDirty = true;
	private TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.END;
	/**
	 * Set in onSizeChanged; onDraw draws nothing while the height is not positive.
	 */
	private int viewWidth, viewHeight;

} // AutoSizeText
