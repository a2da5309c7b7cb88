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
import android.view.ViewParent;

/**
 * Android view that auto-sizes its text to best fit in its available area. The initial text size
 * is set to the view's height. It is then reduced if that size does not work.
 * <ul>
 *   <li>Simple single-style text.</li>
 *   <li>Multi-style text (e.g. per-character coloring). Done via Spans.
 *   Colors are fully supported. Typefaces and bold/italics partly supported.</li>
 * </ul>
 */
public class AutoFitText extends View {
  // View attributes
  private int textLength;
  private CharSequence text;
  private ColorStateList textColors;
  private boolean colorDirty;
  private int gravity;
  private int textStyle;
  private TextPaint textPaint;
  private TextUtils.TruncateAt ellipsizeMode = TextUtils.TruncateAt.END;
  private float minTextSize = 5f;
  private float maxTextSize = Float.MAX_VALUE;
  private String groupName = "";
  private Rect paddingRect;
  // View size
  private int viewWidth, viewHeight;
  // Layout results
  private float textStartX, baselineY, availableWidth, drawX, alignOffset, currentTextSize;
  private CharSequence layoutText;
  private int layoutLength;
  private boolean layoutPending;
  // Edit mode preview
  private Rect editPreviewRect;

  /**
   * Non-empty text counts as equal only when both are plain Strings with the same characters.
   * Spanned text is always treated as changed, because its styles may differ.
   */
  private static boolean textEquals( CharSequence a, CharSequence b ) {
    if (a == null) return b == null;
    if (b == null) return false;

    int length = a.length();
    int otherLength = b.length();
    // Two empty sequences count as equal whatever their types.
    if (length < 1 && otherLength < 1) return true;

    // Both sequences the same length?
    if (length != otherLength) return false;

    // Same strings?
    if (!a.toString().equals(b.toString())) return false;

    // Both of them Strings?
    return a instanceof String && b instanceof String;
  }

  /**
   * Draw spanned text chunk by chunk, applying each chunk's character styles to a copy of the paint.
   *
   * @param canvas graphics context
   * @return true if span text was drawn. Otherwise false
   */
  private boolean drawSpannedText( Canvas canvas ) {
    if (!(layoutText instanceof Spanned)) return false;

    Spanned spanned = (Spanned)layoutText;
    CharacterStyle[] spans = spanned.getSpans(0, layoutLength, CharacterStyle.class);
    if (spans == null || spans.length < 1) return false;

    // Create new paint objects only when needed
    TextPaint usePaint = textPaint;
    // Only the END ellipsis goes with LEFT alignment. For START and MIDDLE the shared paint is
    // RIGHT or CENTER aligned, so a left-aligned copy is used, because each chunk is placed by
    // advancing x.
    if (ellipsizeMode != TextUtils.TruncateAt.END) {
      usePaint = new TextPaint();
      usePaint.set(textPaint);
      // Chunks flow from the left, so align left
      usePaint.setTextAlign(Paint.Align.LEFT);
    }

    // Flow text from left
    float x = textStartX + alignOffset + paddingRect.left;
    for (int start = 0; start < layoutLength; ) {
      // Find where current styling ends
      int end = spanned.nextSpanTransition(start, layoutLength, CharacterStyle.class);
      // Apply styling (if any)
      spans = spanned.getSpans(start, end, CharacterStyle.class);
      TextPaint chunkPaint = usePaint;
      // copy only when needed
      if (spans != null && spans.length > 0) {
        // The span styles go on a fresh copy so that one chunk's colour or typeface never leaks
        // into the next chunk or into the shared paint.
        chunkPaint = new TextPaint();
        chunkPaint.set(usePaint);
        for (int s = 0; s < spans.length; ++s) spans[s].updateDrawState(chunkPaint);
      }
      canvas.drawText(layoutText, start, end, x, baselineY, chunkPaint);
      x += chunkPaint.measureText(layoutText, start, end);
      start = end;
    }
    return true;
  }

  private AutoFitGroupLayout findGroupParent( ViewParent parent ) {
    // Walks all ancestors, so the group layout need not be the direct parent.
    while (parent != null) {
      if (parent instanceof AutoFitGroupLayout) return (AutoFitGroupLayout)parent;
      parent = parent.getParent();
    }
    return null;
  }

  // Nearest enclosing group layout, if any
  AutoFitGroupLayout getGroupParent() {
    return findGroupParent(getParent());
  }

  private void readPadding() {
    if (paddingRect == null) paddingRect = new Rect();
    paddingRect.left = getPaddingLeft();
    paddingRect.right = getPaddingRight();
    paddingRect.top = getPaddingTop();
    paddingRect.bottom = getPaddingBottom();
  }

  // Update the paint color only when needed
  private void updateTextColor() {
    if (!colorDirty) return;

    colorDirty = false;
    textPaint.drawableState = super.getDrawableState();
    int color = Color.WHITE;
    // Falls back to white when there are no colours or the state has no match.
    if (textColors != null) color = textColors.getColorForState(textPaint.drawableState, color);
     textPaint.setColor(color);
  }

  private void computeOutputText() {
    // Skip if already laid out
    if (layoutText != null) return;
    if (text == null) return;

    readPadding();
    int innerWidth = viewWidth - paddingRect.left - paddingRect.right;

    // Start with the smaller of the maximum and view height. Then reduce only if it helps
    float size = Math.max(minTextSize, Math.min(maxTextSize, viewHeight));

    // Adjust to fit the available width?
    if (innerWidth > 0) {
      // At most three shrink passes. Each pass scales the size by available/measured width, e.g.
      // size 40, 100px free, 160px measured gives 25. Any overflow that remains is trimmed by the
      // ellipsize step below.
      for (int scaleTry = 0; scaleTry < 3; ++scaleTry) {
        textPaint.setTextSize(size);
        float textWidth = textPaint.measureText(text, 0, textLength);
        if (textWidth <= innerWidth) break;
        // At the minimum size the loop stops even if the text is still too wide, and the ellipsis
        // then cuts it.
        if (size <= minTextSize) break;

        // Not sized right. Shrink and try again
        size = Math.max(minTextSize, size * innerWidth / textWidth);
      }
    }
    // No room
    else textPaint.setTextSize(minTextSize);

    // Remember the fitted size
    currentTextSize = textPaint.getTextSize();

    // Adjust to group size?
    AutoFitGroupLayout group = getGroupParent();
    if (group != null) {
      // The group may settle on a different size than the one fitted here. It is never allowed
      // below minTextSize.
      float groupSize = group.fitToGroup(groupName, this, currentTextSize);
      groupSize = Math.max(minTextSize, groupSize);
      if (groupSize != currentTextSize) {
        currentTextSize = groupSize;
        textPaint.setTextSize(currentTextSize);
      }
    }

    // Adjust vertical position per current gravity
    // Get the internal metrics adjustment
    Paint.FontMetrics metrics = textPaint.getFontMetrics();
    // Available height
    float innerHeight = viewHeight - paddingRect.top - paddingRect.bottom;
    // Text height from font metrics
    float metricsHeight = metrics.bottom - metrics.top;
    // Baseline if we were top-adjusted
    float baseline = paddingRect.top - metrics.top;
    // metrics.top is negative, so this puts the tallest glyph at the top padding. For example,
    // padding 4 and top -30 give a baseline of 34. BOTTOM and CENTER_VERTICAL shift it by the
    // spare height, which goes negative if the text is taller than the area.
    baselineY = baseline;
    // Adjust for gravity
    switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
      default:
      case Gravity.TOP:
        break;
      case Gravity.BOTTOM:
        baselineY = baseline + (innerHeight - metricsHeight);
        break;
      case Gravity.CENTER_VERTICAL:
        baselineY = baseline + (innerHeight - metricsHeight) / 2;
        break;
    }

    // Assume non-scrolling
    textStartX = 0f;
    // With textStartX at 0 this is the view width plus 1, less the horizontal padding. For
    // example, 200 wide with 10+10 padding gives 181.
    availableWidth = viewWidth - 2 * textStartX + 1;
    availableWidth -= paddingRect.left + paddingRect.right;
    alignOffset = textStartX;

    // Align text per horizontal gravity
    drawX = textStartX + paddingRect.left;
    layoutText = text;
    layoutLength = text == null ? 0 :text.length();
    // Moves drawX to the right edge or the centre to match the RIGHT or CENTER paint alignment
    // used by the plain drawText call.
    if (ellipsizeMode == TextUtils.TruncateAt.START) drawX += availableWidth;
    else if (ellipsizeMode == TextUtils.TruncateAt.MIDDLE) drawX += availableWidth / 2;
    // Sized and aligned. Get the clipped text
    layoutText = TextUtils.ellipsize(text, textPaint, availableWidth, ellipsizeMode);
    layoutLength = layoutText == null ? 0 : layoutText.length();
    // An empty ellipsized result still leaves layoutText non-null, so the layout stays cached and
    // nothing is drawn until the layout is cleared again.
    if (layoutLength < 1) return;

    // Get horizontal adjustment (if any). Note that this is only needed if we don't have an end
    //  ellipsis (to handle centering and right alignment)
    if (ellipsizeMode != TextUtils.TruncateAt.END) {
      // Compare the drawn extents relative to the available
      float drawTextWidth = textPaint.measureText(layoutText, 0, layoutLength);
      float excess = availableWidth - drawTextWidth;
      // alignOffset is used only by the spanned path, which always draws left-aligned. For
      // example, 181px available and 121px drawn leaves an excess of 60, so the offset is 60 for
      // START and 30 for MIDDLE. The plain path relies on drawX and the paint alignment instead.
      if (ellipsizeMode == TextUtils.TruncateAt.START) alignOffset = excess;
      else if (ellipsizeMode == TextUtils.TruncateAt.MIDDLE) alignOffset = excess / 2;
    }
  }

  /**
   * Create a new auto-sizing text view
   *
   * @param context Android context
   * @param attrs Android attributes obtained from XML source
   */
  public AutoFitText( Context context, AttributeSet attrs ) {
    this(context, attrs, AttrResources.autoFitTextStyle);
  }

  public AutoFitText( Context context, AttributeSet attrs, int defStyle ) {
    super(context, attrs, defStyle);
    TypedArray arr = context.getTheme()
                            .obtainStyledAttributes(
                              attrs, ResourceStyleables.AutoFitText, defStyle, 0);
    text = arr.getString(ResourceStyleables.AutoFitText_android_text);
    textLength = text == null ? 0 : text.length();
    int gravity = arr.getInt(ResourceStyleables.AutoFitText_android_gravity, Gravity.CENTER);

    textColors = arr.getColorStateList(ResourceStyleables.AutoFitText_android_textColor);
                      arr.getColor(ResourceStyleables.AutoFitText_android_textColorHighlight, Color.BLACK);
    textStyle = arr.getInt(ResourceStyleables.AutoFitText_android_textStyle, Typeface.NORMAL);

    minTextSize = arr.getDimension(ResourceStyleables.AutoFitText_minTextSize, minTextSize);
    maxTextSize = arr.getDimension(ResourceStyleables.AutoFitText_maxTextSize, maxTextSize);
    groupName = arr.getString(ResourceStyleables.AutoFitText_group);
    arr.recycle();

    // Setup paint with basic attributes
    textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    textPaint.density = getResources().getDisplayMetrics().density;
    textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

    textPaint.drawableState = super.getDrawableState();
    // Bold is faked with stroke thickening and italic with a -0.25 skew, since the typeface stays
    // NORMAL.
    if ((textStyle & Typeface.BOLD) == Typeface.BOLD) textPaint.setFakeBoldText(true);
    if ((textStyle & Typeface.ITALIC) == Typeface.ITALIC) textPaint.setTextSkewX(-0.25f);
    setGravity(gravity);
    // Setup preview draw for edit mode
    if (isInEditMode()) editPreviewRect = new Rect();
    // Makes the first draw pick up the colour for the initial state.
    colorDirty = true;
  }

  /**
   * Returns the gravity of the text, like {@link Gravity#LEFT}, {@link Gravity#RIGHT} or
   * {@link Gravity#CENTER_HORIZONTAL}.
   *
   * @return the current gravity of the text
   */
  public int getGravity() {
    return gravity;
  }

  public CharSequence getText() {
    return text;
  }

  /**
   * Gets the text colors for the different states of this view.
   *
   * @return colors
   */
  public ColorStateList getTextColors() {
    return textColors;
  }

  /**
   * Return the typeface style. Bold and italics only are supported
   *
   * @return typeface style. Bold and italics only are supported
   */
  public int getTextStyle() {
    return textStyle;
  }

  @Override
  protected int[] onCreateDrawableState( int extraSpace ) {
    // A rebuilt drawable state, such as pressed or focused, can select a different colour, so the
    // colour is recomputed on the next draw.
    colorDirty = true;
    return super.onCreateDrawableState(extraSpace);
  }

  @Override
  protected void onDraw( Canvas canvas ) {
    super.onDraw(canvas);
    // In edit mode the text, or "auto" when there is none, is sized to the clip height with its
    // baseline 20% of that height above the clip bottom. For example, a height of 50 puts the
    // baseline 10 above the bottom.
    if (editPreviewRect != null) {
      String textS = (text == null) ? null : text.toString();
      if (textS == null || textS.length() < 1) textS = "auto";
      canvas.getClipBounds(editPreviewRect);
      textPaint.setTextSize(editPreviewRect.bottom - editPreviewRect.top);
      canvas.drawText(textS, editPreviewRect.left,
                      (float)(editPreviewRect.bottom - 0.20 * (editPreviewRect.bottom - editPreviewRect.top)),
                      textPaint);
      return;
    }
    // No text means nothing is drawn and no layout is done.
    if (textLength == 0) return;

    // Text changed? Request a new layout
    if (layoutPending) requestLayout();

    // Update the paint color only when needed
    updateTextColor();
    computeOutputText();
    if (layoutText == null) return;

    // onMeasure and the edit-mode preview both resize textPaint, so the fitted size has to be
    // restored before every draw.
    textPaint.setTextSize(currentTextSize);
    if (drawSpannedText(canvas)) return;

    canvas.drawText(layoutText, 0, layoutLength, drawX, baselineY, textPaint);
  }

  @Override
  protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
    // Cleared here so onDraw stops requesting layouts.
    layoutPending = false;
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    // Width limited only by a maximum? Size the text to fit it
    if (textLength > 0 && widthMode == MeasureSpec.AT_MOST) {
      readPadding();
      int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
      int maxAvailWidth = maxWidth - paddingRect.left - paddingRect.right;
      // With no maximum set, 100 is used as the starting height, less the vertical padding. For
      // example, 5+5 padding gives 90, but never less than minTextSize.
      float maxTextH = maxTextSize == Float.MAX_VALUE ? 100f : maxTextSize;
      maxTextH -= paddingRect.top + paddingRect.bottom;
      maxTextH = Math.max(minTextSize, maxTextH);

      float textSize = maxTextH, textW = 0f;
      if (maxAvailWidth > 0) {
        for (int scaleTry = 0; scaleTry < 3; ++scaleTry) {
          textPaint.setTextSize(textSize);
          textW = textPaint.measureText(text, 0, textLength);
          if (textW <= maxAvailWidth) break;
          if (textSize <= minTextSize) break;
  
          // Not sized right. Shrink and try again
          textSize = Math.max(minTextSize, textSize * maxAvailWidth / textW);
        }
      }
      // Width and height are the fitted text plus the padding
      int optimalH = (int)(textSize + paddingRect.top + paddingRect.bottom);
      setMeasuredDimension(resolveSize((int)textW + paddingRect.left + paddingRect.right, widthMeasureSpec),
                           resolveSize(optimalH, heightMeasureSpec));
      return;
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Remember the current width/height for use during layout/draw/etc
    viewWidth = w;
    viewHeight = h;
    // Force layout
    layoutText = null;
  }

  /**
   * Sets the horizontal alignment of the text and the vertical gravity that will be used when
   * there is extra space in this view beyond what is required for the text itself.
   *
   * @param gravity the desired placement of the text
   * @see Gravity#LEFT
   * @see Gravity#RIGHT
   * @see Gravity#CENTER_HORIZONTAL
   * @see Gravity#TOP
   * @see Gravity#BOTTOM
   * @see Gravity#CENTER_VERTICAL
   * @see Gravity#CENTER
   */
  public void setGravity( int gravity ) {
    if (this.gravity == gravity) return;

    this.gravity = gravity;
    // Horizontal gravity sets both the paint alignment and the ellipsis side: LEFT gives END,
    // RIGHT gives START, CENTER_HORIZONTAL gives MIDDLE. Any other value behaves as LEFT.
    switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
      default:
      case Gravity.LEFT:
        textPaint.setTextAlign(Paint.Align.LEFT);
        ellipsizeMode = TextUtils.TruncateAt.END;
        break;
      case Gravity.RIGHT:
        textPaint.setTextAlign(Paint.Align.RIGHT);
        ellipsizeMode = TextUtils.TruncateAt.START;
        break;
      case Gravity.CENTER_HORIZONTAL:
        textPaint.setTextAlign(Paint.Align.CENTER);
        ellipsizeMode = TextUtils.TruncateAt.MIDDLE;
        break;
    }
    layoutText = null; // Force layout
    invalidate();
  }

  /**
   * Notify the view of its group's text size. Relevant when the view is in a
   * {@link AutoFitGroupLayout}.
   *
   * @param groupMeasSize inter-view group text size
   */
  void setGroupSize( float groupMeasSize ) {
    // The size itself is not stored here. Clearing layoutText makes the next draw refit and call
    // fitToGroup again. Before the first layout, the call is ignored.
    if (layoutText == null) return;

    groupMeasSize = Math.max(minTextSize, groupMeasSize);
    if (groupMeasSize != currentTextSize) {
      layoutText = null;
      invalidate();
    }
  }

  @Override
  public void setPadding( int l, int t, int r, int b ) {
    // The padding is recorded before super so that the next layout uses it, and the cached fit is
    // dropped.
    if (paddingRect == null) paddingRect = new Rect();
    paddingRect.left = l;
    paddingRect.right = r;
    paddingRect.top = t;
    paddingRect.bottom = b;
    // Size-related attribute. Need to auto-resize
    layoutText = null;
    requestLayout();
    super.setPadding(l, t, r, b);
  }

  /**
   * Set the text to this view
   *
   * @param text text to display
   */
  public void setText( CharSequence text ) {
    // Short circuit for no current text and bad new text
    if (this.text != null)  {
      // A null clears the text. With textLength 0, onDraw then draws nothing.
      if (text == null) this.text = null;
      // Text not changed at all?
      else {
        if (this.text.equals(text)) return;
        // Text the same?
        CharSequence newText = TextUtils.stringOrSpannedString(text);
        if (textEquals(this.text, newText)) return;
        this.text = newText;
      }
    }
    else {
      if (text == null) return;
      this.text = TextUtils.stringOrSpannedString(text);
    }
    // Handle spannable strings
    if (this.text != null) this.text = new SpannableStringBuilder(this.text);

    textLength = this.text == null ? 0 : this.text.length();
    layoutText = null;
    layoutPending = true;
    requestLayout();
    invalidate();
  }

  /**
   * Set the text from a string resource.
   *
   * @param resid text string resource id
   */
  public void setText( int resid ) {
    // A missing resource gives null, which clears any current text.
    setText(getResources().getText(resid, null));
  }

  /**
   * Set the default text color to a ColorStateList
   *
   * @param colors New text colors
   */
  public void setTextColor( ColorStateList colors ) {
    // A null or the same instance is ignored, so colours can be replaced but not cleared.
    if (colors == textColors || colors == null) return;

    textColors = colors;
    colorDirty = true;
    invalidate();
  }

  /**
   * Set the typeface style. Bold and italics only are supported
   *
   * @param style new typeface style. Bold and italics only are supported
   */
  public void setTextStyle( int style ) {
    // Only the BOLD (1) and ITALIC (2) bits are kept, so 7 becomes 3.
    style = style & Typeface.BOLD_ITALIC;
    if (textStyle == style) return;

    textStyle = style;
    textPaint.setFakeBoldText((textStyle & Typeface.BOLD) == Typeface.BOLD);
    if ((textStyle & Typeface.ITALIC) == Typeface.ITALIC) textPaint.setTextSkewX(-0.25f);
    else textPaint.setTextSkewX(0f);
    invalidate();
  }
}
