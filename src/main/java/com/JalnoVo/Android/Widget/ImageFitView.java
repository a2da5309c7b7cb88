/*
 * Draws one drawable scaled to fit inside the view's padding while keeping its aspect ratio,
 * turned in quarter turns and shrunk by a padding fraction, and also acts as a checkable button.
 * updateDrawableSize caches the drawable's intrinsic size, and updateScale copies it into the
 * rotated fields, swapping width and height for odd rotations. onMeasure sizes the view from those
 * rotated values, the measure specs and imageFactor. onDraw fits, centers and rotates the image
 * inside the current bounds. The checked flag adds state_checked to the drawable state, which
 * drawableStateChanged pushes into the drawable, and most setters ask the parent for a new layout
 * and redraw only when their value really changes.
 */
package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Checkable;
import com.JalnoVo.Android.Tools.MeasureHelper;
import c.a.log.Logger;

public class ImageFitView extends View implements Checkable {
	/**
	 * The image being shown; while it is held, drawableCallback is its callback, so its
	 * invalidations and scheduled frames reach this view.
	 */
	private Drawable drawable;
	private int imageRotation; // 0..3, clockwise
	/**
	 * Fraction of the fitted size left empty around the image; capped just below 1 so paddingScale
	 * stays above 0.
	 */
	private float imagePadding;

	/**
	 * Read only by onMeasure, which multiplies the width it derives from a height by this value
	 * and divides the height it derives from a width by it; floored at 0.0001 so the division
	 * cannot be by zero.
	 */
	private float imageFactor = 1f;

	/**
	 * Indicates whether or not this button is checked.
	 * 
	 * @see #setChecked(boolean)
	 * @see #isChecked()
	 */
	private boolean checked;
	/**
	 * When true, performClick toggles the checked state.
	 */
	private boolean autoCheck;

    private final static int[] STATE_CHECKED_ARRAY = new int[] { android.R.attr.state_checked };

	/**
	 * paddingRect only stores the four padding values, not a real rectangle, and drawRect is
	 * refilled on every onDraw so drawing allocates nothing.
	 */
	private MeasureHelper measurer;
	private Rect paddingRect;
	private Rect drawRect;
	/**
	 * Intrinsic size, at least 1 each, with drawableAspect as height divided by width; all three
	 * are 0 when there is no drawable, which onMeasure and onDraw treat as nothing to show.
	 */
	private float drawableWidth;
	private float drawableHeight;
	private float drawableAspect;
	/**
	 * Same values as the drawable fields, but measured after rotation.
	 */
	private float rotatedWidth;
	private float rotatedHeight;
	private float rotatedAspect;

	private float paddingScale;

	/**
	 * For rotations 1 and 3, width and height are swapped and the aspect is inverted; a 200x100
	 * drawable (aspect 0.5) becomes 100x200 with aspect 2.
	 */
	private void updateScale() {
		final int r = imageRotation % 2;
		if (r == 0) {
			rotatedWidth = drawableWidth;
			rotatedHeight = drawableHeight;
			rotatedAspect = drawableAspect;
		}
		else {
			rotatedWidth = drawableHeight;
			rotatedHeight = drawableWidth;
			// Keeps the aspect at 0 instead of dividing by it when there is no drawable.
			rotatedAspect = (drawableAspect != 0 ? 1 / drawableAspect : 0);
		}
	}

	private void updateDrawableSize() {
		if (drawable == null) {
			drawableWidth = drawableHeight = drawableAspect = 0;
			return;
		}
		// Initial scale.
		drawableWidth = Math.max(1, drawable.getIntrinsicWidth());
		drawableHeight = Math.max(1, drawable.getIntrinsicHeight());
		drawableAspect = drawableHeight / drawableWidth;
		updateScale();
	}

	private void updatePaddingRect() {
		paddingRect.left = getPaddingLeft();
		paddingRect.right = getPaddingRight();
		paddingRect.top = getPaddingTop();
		paddingRect.bottom = getPaddingBottom();
	}

	/**
	 * 属性値をfloat(またはfraction)として取得する
	 */
	private static float getFloatAttribute(TypedArray attrs, final int id,
			final float defValue) {
		if (attrs == null) {
			return defValue;
		}
		try {
			final TypedValue outValue = new TypedValue();
			if (!attrs.getValue(id, outValue)) {
				return defValue;
			}
			if (outValue.type == TypedValue.TYPE_FLOAT) {
				return outValue.getFloat();
			}
			else if (outValue.type == TypedValue.TYPE_FRACTION) {
				return outValue.getFraction(1f, 1f);
			}
		} catch (Exception e) {
		}
		return defValue;
	}

	public ImageFitView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageFitView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		measurer = new MeasureHelper();
		paddingRect = new Rect();
		drawRect = new Rect();

		// Read attributes.
		TypedArray a = null;
		// Every attribute is read inside one try, so an exception leaves the remaining fields at
		// their defaults.
		try {
			a = context.obtainStyledAttributes(attrs, ResourceStyleables.ImageFitView,
							AttrResources.imageFitViewStyle, defStyle);
			drawable = a.getDrawable(ResourceStyleables.ImageFitView_android_src);
			// Without this callback, animated drawables could neither redraw this view nor
			// schedule their frames.
			if (drawable != null) drawable.setCallback(drawableCallback);
			imageRotation = a.getInteger(
					ResourceStyleables.ImageFitView_imageRotation, 0);
			imageFactor = getFloatAttribute(a, ResourceStyleables.ImageFitView_imageFactor,
					1f);
			imagePadding = getFloatAttribute(a, ResourceStyleables.ImageFitView_imagePadding,
					0f);
			autoCheck = a.getBoolean(ResourceStyleables.ImageFitView_autoCheck, false);
			a.recycle();
		} catch (Exception e) {
		}
		// Brings any integer into 0..3, including negatives: -1 becomes (-1 + 4) % 4 = 3.
		imageRotation = (imageRotation % 4 + 4) % 4;
		imageFactor = Math.max(imageFactor, 0.0001f);
		imagePadding = Math.min(imagePadding, 1 - 0.0001f);
		paddingScale = 1 - imagePadding;

		updateDrawableSize();
		// Runs again so the rotated fields are set even when no drawable was given.
		updateScale();
	}

	public Drawable getDrawable() {
		return this.drawable;
	}

	/**
	 * 画像の倍率
	 * 
	 * @return image factor
	 */
	public float getImageFactor() {
		return imageFactor;
	}

	/**
	 * Padding factor.
	 * 
	 * @return padding factor.
	 */
	public float getImagePadding() {
		return imagePadding;
	}

	/**
	 * 画像の回転量を取得する。
	 * 
	 * @return 回転(0-3)
	 */
	public int getImageRotation() {
		return imageRotation;
	}
	
	private OnCheckedChangeListener onCheckedChangeListener;
	
	/**
	 * Interface definition for a callback to be invoked when an image fit view checked state
	 * changed.
	 */
	public interface OnCheckedChangeListener {
		/**
		 * Called when the checked state of a image fit view has changed.
		 * 
		 * @param imageButton
		 *            The image fit view.
		 * @param isChecked
		 *            The new checked state.
		 */
		void onCheckedChanged(ImageFitView imageButton, boolean isChecked);
	}
	
	/**
	 * Returns the callback when the checked state of the image fit view has changed.
	 * 
	 * @return the callback if any set
	 */
	public OnCheckedChangeListener getOnCheckedChangeListener() {
		return onCheckedChangeListener;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_UP) {
			toggle();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setChecked(boolean checked) {
		// Returns early when the value is unchanged, so the listener only hears about real
		// changes.
		if (this.checked == checked) {
			return;
		}

		this.checked = checked;
		// Rebuilds the drawable state through onCreateDrawableState, which adds or removes
		// state_checked.
		refreshDrawableState();

		// If the listener calls setChecked again, the state still changes, but no nested
		// notification is sent.
		if (notifyingListener || (onCheckedChangeListener==null)) {
			return;
		}

		try {
			notifyingListener = true;
			onCheckedChangeListener.onCheckedChanged(this, checked);
		} finally {
			notifyingListener = false;
		}
	}
	private boolean notifyingListener = false;
	
	/**
	 * Sets a callback to be invoked when the checked state of this button changes.
	 * 
	 * @param listener
	 *            Callback to fire when the state changes, or null to remove the callback.
	 */
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		onCheckedChangeListener = listener;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	@Override
	public boolean performClick() {
		// Toggles before super runs, so an OnClickListener already sees the new state; a disabled
		// view does not toggle.
		if (isEnabled() && autoCheck) {
			toggle();
		}
		return super.performClick();
	}
	
	@Override
	public int[] onCreateDrawableState(int nExtraSpace) {
		if (!checked) {
			return super.onCreateDrawableState(nExtraSpace);
		}
		// Reserves one more slot for state_checked before merging it in.
		final int[] drawableState = super.onCreateDrawableState(nExtraSpace + STATE_CHECKED_ARRAY.length);
		View.mergeDrawableStates(drawableState, STATE_CHECKED_ARRAY);
		return drawableState;
	}

	public void setAutoCheck(boolean val) {
		autoCheck = val;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if ((drawableAspect <= 0) || (drawable == null)) {
			return;
		}

		// Set the bounding box.
		drawRect.left = paddingRect.left;
		drawRect.right = getWidth() - paddingRect.right;
		drawRect.top = paddingRect.top;
		drawRect.bottom = getHeight() - paddingRect.bottom;

		final int pw = Math.max(0, drawRect.right - drawRect.left);
		final int ph = Math.max(0, drawRect.bottom - drawRect.top);
		if ((pw <= 0) || (ph <= 0)) {
			return;
		}

		// Compute image size.
		float a = pw / rotatedWidth;
		float b = ph / rotatedHeight;
		float iw;
		float ih;
		if (a < b) {
			iw = pw;
			ih = pw * rotatedAspect;
		}
		else if (b < a) {
			ih = ph;
			iw = ph / rotatedAspect;
		}
		else {
			iw = pw;
			ih = ph;
		}
		// Continuing that example with imagePadding 0.2, the image becomes 160x80, leaving
		// padw=140 and padh=20.
		iw *= paddingScale;
		ih *= paddingScale;
		final int paddedWidth = (int) iw;
		final int paddedHeight = (int) ih;
		if ((paddedWidth <= 0) || (paddedHeight <= 0)) {
			return;
		}
		final int padw = pw - paddedWidth;
		final int padh = ph - paddedHeight;

		// Centering.
		drawRect.left += padw / 2;
		drawRect.right -= padw - padw / 2;
		drawRect.top += padh / 2;
		drawRect.bottom -= padh - padh / 2;

		// Rotation.
		if (imageRotation > 0) {
			canvas.save();
			rotateDrawRect();
			canvas.rotate(imageRotation * 90);
		}
		
		// Draw the drawable.
		drawable.setBounds(drawRect);
		drawable.draw(canvas);
		if (imageRotation > 0) {
			canvas.restore();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no drawable, the view measures to its padding alone.
		if (drawableAspect <= 0) {
			updatePaddingRect();
			super.setMeasuredDimension(paddingRect.left + paddingRect.right, paddingRect.top
					+ paddingRect.bottom);
			return;
		}

		updatePaddingRect();
		measurer.setRawSpecs(widthMeasureSpec, heightMeasureSpec);

		int iw = 0;
		int ih = 0;
		int pw;
		int ph;
		{
			// Uses the rotated intrinsic size when measurer reports a spec as unspecified;
			// otherwise it uses the spec size minus padding, floored at 0.
			pw = (int) rotatedWidth;
			ph = (int) rotatedHeight;
			pw = measurer.widthSpec.isUnspecified() ? pw
					: Math.max(0, measurer.widthSpec.getSize() - paddingRect.left
							- paddingRect.right);
			ph = measurer.heightSpec.isUnspecified() ? ph
					: Math.max(0, measurer.heightSpec.getSize() - paddingRect.top
							- paddingRect.bottom);
		}
		// A zero available size on either axis makes both zero, so only the padding is measured.
		if ((pw == 0) || (ph == 0)) {
			pw = ph = 0;
		}
		else if ((pw > 0) && (ph > 0)) {
			// Example: pw=100, rotatedAspect 1 and imageFactor 2 give ih=50 when width limits.
			float a = pw / rotatedWidth;
			float b = ph / rotatedHeight;
			if (a < b) {
				ih = (int) (pw * rotatedAspect / imageFactor);
				iw = pw;
			}
			else {
				// Height-limited case: ph=100, rotatedAspect 2 and imageFactor 1 give iw=50.
				iw = (int) (ph / rotatedAspect * imageFactor);
				ih = ph;
			}
		}
		else if (ph > 0) {
			iw = (int) (ph / rotatedAspect * imageFactor);
			ih = ph;
		}
		else if (pw > 0) {
			iw = pw;
			ih = (int) (pw * rotatedAspect / imageFactor);
		}
		super.setMeasuredDimension(iw + paddingRect.left + paddingRect.right, ih
				+ paddingRect.top + paddingRect.bottom);
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		// A background that has its own padding can change the view's padding, which feeds into
		// onMeasure.
		super.setBackgroundDrawable(d);
		requestParentLayout();
	}

	public void setImageBitmap(Bitmap bm) {
		// A bitmap is wrapped with this view's resources, so the drawable uses the resources'
		// display density.
		if (bm == null) setImageDrawable(null);
		else setImageDrawable(new BitmapDrawable(this.getResources(), bm));
	}

	public void setImageDrawable(Drawable drawable) {
		// Setting the same instance again does nothing, so it causes no relayout.
		if (this.drawable == drawable) {
			return;
		}

		if (this.drawable != null) {
			// Detaches the old drawable so its invalidations no longer reach this view.
			this.drawable.setCallback(null);
		}

		this.drawable = drawable;
		updateDrawableSize();
		if (this.drawable != null) {
			// The new drawable gets the current state, including checked, at once instead of
			// waiting for the next state change.
			this.drawable.setState(getDrawableState());
			this.drawable.setCallback(drawableCallback);
		}

		requestParentLayout();
		invalidate();
	}

	
	private final Drawable.Callback drawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable drawable) {
			// Each invalidation of the drawable requests a parent layout as well as a redraw.
			requestParentLayout();
			invalidate();
		}

		@Override
		public void scheduleDrawable(final Drawable who, final Runnable what, long when) {
			// Runnables from any drawable other than the current one are dropped.
			if ((what == null) || (who != drawable)) {
				return;
			}
			when -= SystemClock.uptimeMillis();
			if (when <= 0) {
				// Post immediately.
				post(what);
			}
			else {
				// Add delay
				postDelayed(what, when);
			}
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
		}
	};

	/**
	 * Set image factor.
	 */
	public void setImageFactor(float factor) {
		final float a = Math.max(factor, 0.0001f);
		if (a == imageFactor) {
			return;
		}
		imageFactor = a;

		updateScale();
		requestParentLayout();
		invalidate();
	}

	/**
	 * Set padding factor.
	 */
	public void setImagePadding(float padding) {
		// There is no lower bound, so a negative value makes paddingScale larger than 1 and the
		// image larger than the fitted size.
		final float a = Math.min(padding, 1 - 0.0001f);
		if (a == imagePadding) {
			return;
		}
		imagePadding = a;
		paddingScale = 1 - imagePadding;

		updateScale();
		requestParentLayout();
		invalidate();
	}

	public void setImageResource(int resid) {
		// Resource lookup failures are logged, and the current image is kept.
		try {
			setImageDrawable(getResources().getDrawable(resid));
		} catch (Exception ex) {
			Logger.warnWithError("ImageFit", "Resource", ex);
		}
	}

	/**
	 * 画像の回転量を設定する。
	 * 
	 * @param new_rotation
	 *            90度単位の回転量
	 */
	public void setImageRotation(int new_rotation) {
		// Coerce rotation value.
		new_rotation = (new_rotation % 4 + 4) % 4;
		if (new_rotation == imageRotation) {
			return;
		}
		// Only a change between even and odd rotations swaps the measured width and height, and
		// that matters only for a drawable that is not square; drawableWidth > 0 excludes the case
		// with no drawable.
		final boolean par = (new_rotation % 2) != (imageRotation % 2);
		imageRotation = new_rotation;

		updateScale();
		if (par && (drawableHeight != drawableWidth) && (drawableWidth > 0)) {
			// On changed of a parity of rotation and non-square(strictly), update layout.
			requestParentLayout();
		}
		invalidate();
	}

	/**
	 * レイアウト変更をParentに要求する
	 */
	private void requestParentLayout() {
		// Asks the parent, not this view, for layout; a view that is not attached skips this.
		final ViewParent parent = getParent();
		if (parent != null) {
			parent.requestLayout();
		}
	}

	/**
	 * Maps the on-screen rectangle into the coordinates of a canvas turned by imageRotation*90
	 * degrees clockwise about the origin. For rotation 1, a screen box (10,20)-(110,70) becomes
	 * left 20, top -110, right 70 and bottom -10.
	 */
	private void rotateDrawRect() {
		switch (imageRotation) {
		case 0:
			break;
		case 1: {
			final int a = drawRect.left;
			drawRect.left = drawRect.top;
			drawRect.top = -drawRect.right;
			drawRect.right = drawRect.bottom;
			drawRect.bottom = -a;
		}
			break;

		case 2: {
			final int a = drawRect.left;
			drawRect.left = -drawRect.right;
			drawRect.right = -a;
			final int b = drawRect.top;
			drawRect.top = -drawRect.bottom;
			drawRect.bottom = -b;
		}
			break;

		case 3: {
			final int a = drawRect.left;
			drawRect.left = -drawRect.bottom;
			drawRect.bottom = drawRect.right;
			drawRect.right = -drawRect.top;
			drawRect.top = a;
		}
			break;
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (drawable != null) {
			// Passes the states set on this view, such as checked or pressed, to the image
			// drawable.
			drawable.setState(getDrawableState());
			invalidate();
		}
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);

		// paddingRect is null until this class's constructor has created it, so any earlier call
		// only reaches super.
		if (paddingRect == null) {
			return;
		}
		// Compares against the last cached padding, so padding that has not changed triggers no
		// relayout.
		boolean changed = false;
		changed |= paddingRect.left != left;
		changed |= paddingRect.right != right;
		changed |= paddingRect.top != top;
		changed |= paddingRect.bottom != bottom;
		if (changed == false) {
			return;
		}

		updatePaddingRect();

		requestParentLayout();
	}
}
