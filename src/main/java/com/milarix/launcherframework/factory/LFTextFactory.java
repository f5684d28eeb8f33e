package com.milarix.launcherframework.factory;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.Color;
import com.milarix.uiengine.font.UIFont;
import com.milarix.uiengine.font.UITrueTypeFont;

/**
 * An overridden factory class of UITrueTypeFont
 * <br>provide a default implementation of {@link UITrueTypeFont#generateBitmap}
 */
public class LFTextFactory extends UITrueTypeFont{

	
	/**
	 * Used to generate a text bitmap with shadow and outline enabled
	 *
	 * @param text
	 * 		The text to be measured and drawn
	 * @param fontKey
	 * 		The fontKey to create the Paint
	 * @param fontSize
	 * 		The fontSize to be measured and drawn
	 * @param hAlignment 
	 * 		The horizontal alignment of the text
	 * @param vAlignment
	 * 		The vertical alignment of the text
	 * @param color
	 * 		The text color
	 * @param bounds
	 * 		The text bounds
	 * 
	 * @return the bitmap result of the drawed text
	 */
	public Bitmap generateBitmap(String text, String fontKey, float fontSize,
			UIFont.HAlignment hAlignment, UIFont.VAlignment vAlignment, Color color,
			UIFont.StringBounds bounds) {
		
		// Shadow and outline are both on. The shadow uses offset, blur and opacity of 1.0. The
		// outline is white (1, 1, 1) with size 1.5.
		return generateBitmap( text,  fontKey,  fontSize,
				 hAlignment,  vAlignment,  color,
				 bounds, true, 1.0f, 1.0f, 1.0f, 1.0f, true, 1.0f, 1.0f, 1.0f, 1.5f);
	}

}
