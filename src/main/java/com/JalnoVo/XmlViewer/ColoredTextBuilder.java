package com.JalnoVo.XmlViewer;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class ColoredTextBuilder
	extends SpannableStringBuilder
{
	private int[] colors;
	
	/**
	 * The state array picks the colour from each state list. It is kept by reference.
	 */
	public ColoredTextBuilder(int[] vistaState)
	{
		colors = vistaState;
	}
	
	public void appendColored(CharSequence text, int colorIdx)
	{
		int from = length();
		super.append(text);
		int to = length();
		// Empty text gets no span.
		if (to <= from)
		{
			return;
		}
		ForegroundColorSpan foreground = new ForegroundColorSpan(ColorPalette.colorFor(colorIdx, colors));
		super.setSpan(foreground, from, to, 0);
	}
}
