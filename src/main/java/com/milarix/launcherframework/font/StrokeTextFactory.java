/*
 * Renders text to an ARGB bitmap sized to its laid-out lines, drawing each line as plain filled
 * text. The long generateBitmap lays the text out with the engine's helpers, honouring the
 * ellipsis settings stored by setEllipsize, then draws line by line. Pure white text gets a second
 * pass with a faint drop shadow. The short overload forwards to the long one, so every call goes
 * through the same drawing path.
 */
package com.milarix.launcherframework.font;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.badlogic.gdx.graphics.Color;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.uiengine.font.UIFont;
import com.milarix.uiengine.font.UIFontUtils;
import com.milarix.uiengine.font.UITrueTypeFont;

public class StrokeTextFactory extends LFTextFactory {
	private boolean ellipsize;
	private String ellipsizeText;

	@Override
	public Bitmap generateBitmap(String text, String fontKey, float fontSize,
			UIFont.HAlignment hAlignment, UIFont.VAlignment vAlignment, Color color,
			UIFont.StringBounds bounds, boolean hasShadow, float shadowDx, float shadowDy,
			float shadowBlurRadius, float shadowOpacity, boolean hasOutline, float outlineR, float outlineG,
			float outlineB, float outlineSize) {
		
		String str = UIFontUtils.refactorString(text);
		Paint paint = UITrueTypeFont.newPaint(fontKey, fontSize, hAlignment);
		// Alpha is fixed at 255, and each channel is scaled from 0..1 to 0..255 with truncation,
		// e.g. r = 0.5 gives 127.
		paint.setARGB(255, (int) (255.0 * color.r), (int) (255.0 * color.g),
				(int) (255.0 * color.b));
		if (bounds == null) {
			bounds = new UIFont.StringBounds();
		}
		UIFont.TextProperty ret = UITrueTypeFont.computeTextProperty(str, bounds.mWidth, bounds.mHeight, ellipsize, ellipsizeText, paint);
		// A bounds height of 0 means fit to the text and takes ret.mTotalHeight; a bounds height
		// of 48 gives a 48-pixel-tall bitmap, and computeY places the text inside it.
		int refactoredH = bounds.mHeight == 0 ? ret.mTotalHeight : bounds.mHeight;
		// Padding and offsets are all zero, so the bitmap is exactly mMaxWidth by refactoredH and
		// lines draw at the computed x and y.
		float paddingX = 0;
		float paddingY = 0;
		float textDx = 0;
		float textDy = 0;
		Bitmap bitmap = null;
		// Empty layout returns null instead of a zero-sized bitmap, which createBitmap would
		// reject.
		if (ret.mMaxWidth == 0 || refactoredH == 0) {
			return bitmap;
		}
		bitmap = Bitmap.createBitmap(ret.mMaxWidth + (int) paddingX, (int) paddingY + refactoredH,
				Bitmap.Config.ARGB_8888);
		
		Canvas c = new Canvas(bitmap);
		
		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		int y = UITrueTypeFont.computeY(fontMetrics, bounds.mHeight, ret.mTotalHeight, vAlignment);
		int x;
		
		// Exact float comparison: only components of exactly 1 take the two-pass branch, so
		// near-white such as 0.99 is drawn once without a shadow.
		if (color.r == 1 && color.g == 1 && color.b == 1) {
			// white text: draw it plainly, then once more with a soft shadow
			paint.setStyle(Paint.Style.FILL);
			int startY = UITrueTypeFont.computeY(fontMetrics, bounds.mHeight, ret.mTotalHeight, vAlignment);
			y = startY;
			for (String realstr : ret.mLines) {
				x = UITrueTypeFont.computeX(realstr, ret.mMaxWidth, hAlignment);
				c.drawText(realstr, x + textDx, y + textDy, paint);
				y += ret.mHeightPerLine;
			}
			c.save(Canvas.CLIP_SAVE_FLAG);
			// The second pass draws the same lines with a 2 px blur offset 2 px right and down, in
			// black at alpha 0x32 (about 20%). The paint is local, so the shadow does not carry
			// over to later calls.
			paint.setShadowLayer(2, 2, 2, 0x32000000);
			y = startY;
			for (String realstr : ret.mLines) {
				x = UITrueTypeFont.computeX(realstr, ret.mMaxWidth, hAlignment);
				c.drawText(realstr, x + textDx, y + textDy, paint);
				y += ret.mHeightPerLine;
			}
			c.restore();
		} else {
			for (String realstr : ret.mLines) {
				x = UITrueTypeFont.computeX(realstr, ret.mMaxWidth, hAlignment);
				c.drawText(realstr, x + textDx, y + textDy, paint);
				y += ret.mHeightPerLine;
			}
		}
		
		return bitmap;
	}
	
	@Override
	public void setEllipsize(boolean ellipsize, String ellipsizeText) {
		// Stored on the factory and read by every later generateBitmap call on this instance until
		// changed.
		this.ellipsize = ellipsize;
		this.ellipsizeText = ellipsizeText;
	}
	
	@Override
	public Bitmap generateBitmap(String text, String fontKey, float fontSize,
			UIFont.HAlignment hAlignment, UIFont.VAlignment vAlignment, Color color,
			UIFont.StringBounds bounds) {
		// Same default shadow and outline values as LFTextFactory, routed into this class's
		// drawing.
		return generateBitmap(text, fontKey, fontSize, hAlignment, vAlignment, color, bounds, true, 1.0f, 1.0f, 1.0f, 1.0f, true, 1.0f, 1.0f, 1.0f, 1.5f);
	}
}
