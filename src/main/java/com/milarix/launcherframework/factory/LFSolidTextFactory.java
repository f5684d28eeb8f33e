/*
 * Text factory whose short generateBitmap forwards to the full overload with shadow and outline
 * switched off and all their settings at 1.0.
 */
package com.milarix.launcherframework.factory;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.Color;
import com.milarix.uiengine.font.UIFont;

public class LFSolidTextFactory extends LFTextFactory {

	@Override
	public Bitmap generateBitmap(String text, String fontKey, float fontSize,
			UIFont.HAlignment hAlignment, UIFont.VAlignment vAlignment, Color color,
			UIFont.StringBounds bounds) {
		// LFTextFactory's version of this call passes true for both flags and an outline size of
		// 1.5 instead.
		return generateBitmap(text, fontKey, fontSize, hAlignment, vAlignment, color, bounds, false, 1.0f, 1.0f, 1.0f, 1.0f, false, 1.0f, 1.0f, 1.0f, 1.0f);
	}
}
