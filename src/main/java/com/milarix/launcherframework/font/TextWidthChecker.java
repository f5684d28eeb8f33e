/*
 * Reports whether the first line of a title, measured with the engine's paint for the given font
 * and size, is wider than a pixel bound; a bound of 0 means no limit.
 */
package com.milarix.launcherframework.font;

import android.graphics.Paint;

import com.milarix.uiengine.font.UIFont;
import com.milarix.uiengine.font.UITrueTypeFont;

public class TextWidthChecker {

	public static boolean isTextTooWide(String title, int bounds, String fontKey, float scaleSize, UIFont.HAlignment hAlignment) {
		boolean isTooWide = false;
		Paint paint = UITrueTypeFont.newPaint(fontKey, scaleSize, hAlignment);
		
		String[] strs = title.split("\\n");
		
		if (bounds != 0) {
			// The width is rounded up, so 99.2 px against a bound of 99 counts as too wide; later
			// lines are never measured.
			int stringtotalwidth = (int)Math.ceil(paint.measureText(strs[0]));
			if(stringtotalwidth > bounds) {
				isTooWide = true;
			}
		}
		
		return isTooWide;
	}

}
