/*
 * Holds one shared table of eight colour state lists loaded from resources and turns a palette
 * index plus a drawable state into a colour; init must run before any lookup, because palette
 * stays null until then.
 */
package com.JalnoVo.XmlViewer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;

public class ColorPalette
{
	private static ColorStateList [] palette;
	
	public static int colorFor(int idx, int[] states)
	{
		ColorStateList csl = colorListFor(idx);
		return csl.getColorForState(states, 0);
	}

	public static ColorStateList colorListFor(int idx)
	{
		// Any index outside 0..7 falls back to entry 0, the text colour.
		if ((idx < 0) || (idx >= palette.length))
		{
			idx = 0;
		}
		return palette[idx];
	}
	
	public static void init(Context context)
	{
		if (palette != null)
		{
			return;
		}
		Resources r = context.getResources();
		palette = new ColorStateList[]{
		    r.getColorStateList(R.color.line_text),
		    r.getColorStateList(R.color.line_element),
		    r.getColorStateList(R.color.line_attribute),
		    r.getColorStateList(R.color.line_prefix),
		    r.getColorStateList(R.color.line_value),
		    r.getColorStateList(R.color.line_comment),
		    r.getColorStateList(R.color.line_xmlns),
		    r.getColorStateList(R.color.line_error)
        };
	}
}
