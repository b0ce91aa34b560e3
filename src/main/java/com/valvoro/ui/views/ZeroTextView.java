/*
 * TextView that applies the Roboto-Black font from the app's assets. Each typeface is loaded once
 * into a static cache shared by all instances.
 */
package com.ValvoRo.UI.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;

public class ZeroTextView extends TextView {

	private static HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();
	private final String FONTS_ROBOTO_BLACK_TTF = "Roboto-Black.ttf";

	public ZeroTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Skipped in the layout editor's preview, where assets are not loaded.
		if (!isInEditMode()) {
			setCustomFont(context, attrs);
		}
	}

	private void setCustomFont(Context ctx, AttributeSet attrs) {
		Typeface tf = getFont(ctx, FONTS_ROBOTO_BLACK_TTF);
		setTypeface(tf);
	}

	public static Typeface getFont(Context context, String font) {
		Typeface tf = null;
		// Returns null for a null or empty name. A name not yet cached is loaded from the "fonts/"
		// asset folder and stored first.
		if (font != null && font.length() > 0) {
			if (!fonts.containsKey(font)) {
				Typeface temp = Typeface.createFromAsset(context.getAssets(),"fonts/" + font);
				fonts.put(font, temp);
			}
			tf = fonts.get(font);
		}
		return tf;
	}
}
