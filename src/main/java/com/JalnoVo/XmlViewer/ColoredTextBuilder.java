/*
 * Builds spannable text piece by piece and colours each appended piece with the palette colour for
 * the drawable state fixed at construction.
 */
package com.JalnoVo.XmlViewer;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class ColoredTextBuilder
	extends SpannableStringBuilder
{
	private int[] drawableState;
	
	public ColoredTextBuilder(int[] drawableState)
	{
		this.drawableState = drawableState;
	}
	
	public void appendColored(CharSequence text, int colorIdx)
	{
		int from = length();
		super.append(text);
		int to = length();
		// Empty text adds no span, so zero-length spans never appear.
		if (to <= from)
		{
			return;
		}
		ForegroundColorSpan foreground = new ForegroundColorSpan(ColorPalette.colorFor(colorIdx, drawableState));
		super.setSpan(foreground, from, to, 0);
	}
}
