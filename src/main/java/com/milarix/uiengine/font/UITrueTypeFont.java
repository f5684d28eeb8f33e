/*
 * Lays out and draws text into an Android Bitmap with Paint and Canvas, then hands it on as a
 * libGDX Pixmap or texture. The rendering entry points run refactorString and build a Paint with
 * newPaint. They lay out lines in computeTextProperty, which wraps through splitString and
 * divideStringWithMaxWidth, and they draw in renderBitmap, which places lines with computeX and
 * computeY. Typefaces loaded from files or assets are shared through a static cache. The ellipsize
 * settings stored by setEllipsize shape every later layout of the same instance. Line height adds
 * the "font.offset" integer from the "ui.engine" preferences, default 5.
 */
package com.milarix.uiengine.font;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.badlogic.gdx.Gdx;
import com.milarix.uiengine.utils.UIConfiguration;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.milarix.uiengine.graphics.UIBitmapTextureData;
import com.milarix.uiengine.graphics.UIBitmapUtils;
import com.milarix.uiengine.graphics.UITexture;
import com.milarix.uiengine.utils.UIRuntimeException;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTFCallBack;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

public class UITrueTypeFont implements UIFont {

	/**
	 * Keyed by the exact name given to getTypeFace and touched only inside that synchronized
	 * method. A name whose load yields null is never stored, so it is tried again on the next
	 * call.
	 */
	private static final HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

	/**
	 * When true and a width is given, multi-line layouts collapse to their first line followed by
	 * mEllipsizedString.
	 */
	protected boolean mEllipsize;

	protected String mEllipsizedString;

	/**
	 * Uses a default-typeface Paint. Unlike the layout line height it measures down to bottom
	 * rather than descent and adds no font.offset; ascent is negative, so subtracting it adds.
	 */
	public static int getFontHeight(int fontSize) {
		Paint p = new Paint();
		p.setTextSize(fontSize);

		Paint.FontMetricsInt fontMertics = p.getFontMetricsInt();

		return (int) Math.ceil(fontMertics.bottom - fontMertics.ascent);
	}

	/**
	 * Lines come from splitString with a height of 0, so their count is never capped by height
	 * here. With maxWidth 0 the width shrinks to the widest line; otherwise the given width is
	 * kept.
	 */
	protected static TextProperty computeTextProperty(String text,
			int maxWidth, int maxHeight, boolean ellipsize,
			String ellipsizedString, Paint paint) {
		/*
		 * compute bitmap width and height.
		 */
		Paint.FontMetricsInt fontMertics = paint.getFontMetricsInt();
		int extra = Gdx.app.getPreferences("ui.engine").getInteger("font.offset", 5);
		// With ascent -20, descent 5 and the default offset 5, each line is 30 high.
		int singleHeight = (int) Math.ceil(fontMertics.descent - fontMertics.ascent + extra);
		String[] dividedText = splitString(text, maxWidth, 0, paint, ellipsize);
		if (maxWidth == 0) {
			maxWidth = 0;
			for (String s : dividedText) {
				int len = (int) Math.ceil(paint.measureText(s, 0, s.length()));
				if (len > maxWidth) {
					maxWidth = len;
				}
			}
		} else {
			// Ellipsizing applies only when wrapping produced more than one line, and every line
			// after the first is dropped.
			if (ellipsize && dividedText.length > 1) {
				String ellipsizeText = dividedText[0] + ellipsizedString;
				int len = (int) Math.ceil(paint.measureText(ellipsizeText));
				// If the first line plus ellipsis is too wide, that text is re-wrapped to maxWidth
				// minus the ellipsis width, and its first piece gets the ellipsis. With maxWidth
				// 100 and an ellipsis 12 wide, the wrap width is 88.
				if (len > maxWidth) {
					int ex = (int) Math.ceil(paint.measureText(ellipsizedString));
					LinkedList<String> list =  divideStringWithMaxWidth(ellipsizeText, (maxWidth - ex), paint);
					ellipsizeText = list.getFirst() + ellipsizedString;
					list.clear();
				}
				dividedText = new String[]{ellipsizeText};
			}
		}
		
		TextProperty textProperty = new TextProperty();
		textProperty.mMaxWidth = maxWidth;
		textProperty.mHeightPerLine = singleHeight;
		textProperty.mTotalHeight = singleHeight * dividedText.length;
		textProperty.mLines = dividedText;
		
		return textProperty;
	}
	
	/**
	 * Gives the anchor matching the Paint.Align that newPaint set for the same hAlign. For CENTER
	 * with a width of 101, integer division gives 50.
	 */
	protected static int computeX(String text, int maxWidth, HAlignment hAlign) {
		int x = 0;

		/*
		 * define the x start point.
		 */
		if (hAlign == HAlignment.CENTER) {
			x = maxWidth / 2;
		} else if (hAlign == HAlignment.RIGHT) {
			x = maxWidth;
		} else {
			x = 0;
		}

		return x;
	}
	
	/**
	 * The first baseline is -ascent, which puts the glyph tops at 0. If the box is taller than the
	 * text, CENTER adds half the spare height and BOTTOM adds all of it. With ascent -20, box 100
	 * and text 60, CENTER gives 40 and BOTTOM 60. Text that fills or overflows the box starts at
	 * the top.
	 */
	protected static int computeY(Paint.FontMetricsInt fontMertics, int maxHeight,
			int totalHeight, VAlignment vAlign) {
		int y = 0;
		int startY = 0;

		/*
		 * define the y start point.
		 */
		startY = -fontMertics.ascent;

		/*
		 * shift the start point by the vertical alignment.
		 */
		if (maxHeight > totalHeight) {
			if (vAlign == VAlignment.CENTER) {
				y = startY + (maxHeight - totalHeight) / 2;
			} else if (vAlign == VAlignment.BOTTOM) {
				y = startY + (maxHeight - totalHeight);
			} else {
				y = startY;
			}
		} else {
			y = startY;
		}
		
		return y;
	}

	/**
	 * Greedy wrap that grows the line one char at a time until it reaches width. It then breaks at
	 * the last space inside the line and drops that space; failing that, it breaks before the char
	 * that overflowed, or right after a char that lands exactly on width or alone overflows it. An
	 * empty input gives an empty list.
	 */
	protected static LinkedList<String> divideStringWithMaxWidth(
			String inputString, int width, Paint paint) {
		int length = inputString.length();
		LinkedList<String> result = new LinkedList<String>();
		int startIndex = 0;

		/*
		 * refactor the string in max width part.
		 */
		for (int i = 1; i <= length; i++) {
			// Only the current line is measured, from startIndex up to but not including i.
			int len = (int) Math.ceil(paint.measureText(inputString, startIndex, i));
			if (len >= width) {
				String subString = inputString.substring(0, i);
				int colonPos = subString.lastIndexOf(" ");
				// subString starts at 0, so requiring colonPos > startIndex stops a space on an
				// earlier line, or at the line's own start, from being used as the break.
				if (colonPos != -1 && colonPos > startIndex) {
					String s = inputString.substring(startIndex, colonPos);
					result.add(s);
					startIndex = colonPos + 1;
					// The loop's increment then resumes measuring one char into the new line.
					i = startIndex;
				} else if (len > width && i - 1 > startIndex) {
					String s = inputString.substring(startIndex, i - 1);
					result.add(s);
					startIndex = i - 1;
					i = startIndex;
				} else {
					String s = inputString.substring(startIndex, i);
					result.add(s);
					startIndex = i;
					i = startIndex;
				}

				// Spaces after a break are skipped, so wrapped lines never begin with one.
				while (startIndex < length && inputString.charAt(startIndex) == ' ') {
					startIndex++;
					i = startIndex;
				}
			}
		}

		// Trailing text that never reached the width becomes the last line.
		if (startIndex < length) {
			result.add(inputString.substring(startIndex));
		}

		return result;
	}

	/**
	 * Accepts three name forms: an absolute path starting with "/" read from the file system,
	 * "package:asset" read from another installed package's assets, or a plain asset name in this
	 * application. A "package:asset" name with more than one colon, or an unknown package, leaves
	 * the result null. Exceptions thrown while loading reach the caller, and newPaint catches
	 * them.
	 */
	protected static synchronized Typeface getTypeFace(String name) {
		if (!typefaceCache.containsKey(name)) {
			Context context = null;
			// Only the asset forms need this context; the file path form works without it.
			if (Gdx.cntx != null) {
				context = (Context) Gdx.cntx.getApplicationContext();
			}
			Typeface t = null;
			if (name.startsWith("/")) {
				// TODO: should check file name is exit
				t = Typeface.createFromFile(name);
			} else if (name.indexOf(":") > -1) {
				String[] splits = name.split(":");
				if (splits != null && splits.length == 2) {
					String packageName = splits[0];
					// The asset part is loaded from the package, while the cache entry is stored
					// and read under the full qualified name.
					String assetName = splits[1];
					if (context != null) {
						try {
							Context contexts = context.createPackageContext(packageName,
									Context.CONTEXT_IGNORE_SECURITY);
							t = Typeface.createFromAsset(contexts.getAssets(), assetName);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				t = Typeface.createFromAsset(context.getAssets(), name);
			}
			if (t != null) {
				typefaceCache.put(name, t);
			}
		}
		return typefaceCache.get(name);
	}

	/**
	 * Builds an opaque white, filled, anti-aliased Paint with no shadow, and callers then set
	 * their own color. fontFamily must not be null, since it is lowercased first.
	 */
	public static Paint newPaint(String fontFamily, float size, HAlignment hAlign) {
		/*
		 * create a paint.
		 */
		Paint paint = new Paint();
		// -1 is 0xFFFFFFFF, opaque white.
		paint.setColor(-1);
		paint.setTextSize(size);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.clearShadowLayer();

		// The ".ttf" test ignores case using an English locale. Other names are system family
		// names. If getTypeFace returns null the default typeface stays; if it throws, the name is
		// retried as a family name.
		if (!fontFamily.toLowerCase(Locale.ENGLISH).endsWith(".ttf")) {
			Typeface typeface = Typeface.create(fontFamily, Typeface.NORMAL);
			paint.setTypeface(typeface);
		} else {
			try {
				Typeface typeface = getTypeFace(fontFamily);
				if (typeface != null) {
					paint.setTypeface(typeface);
				}
			} catch (Exception e) {
				Gdx.app.error("TrueTypeFont", "Error to create ttf type face: " + fontFamily);
				Typeface typeface = Typeface.create(fontFamily, Typeface.NORMAL);
				paint.setTypeface(typeface);
			}
		}
		
		// Must agree with computeX, which returns an anchor for this alignment rather than a left
		// edge.
		if (hAlign == HAlignment.CENTER) {
			paint.setTextAlign(Paint.Align.CENTER);
		} else if (hAlign == HAlignment.RIGHT) {
			paint.setTextAlign(Paint.Align.RIGHT);
		} else {
			paint.setTextAlign(Paint.Align.LEFT);
		}
		
		return paint;
	}
	
	/**
	 * String.split drops trailing empty lines. maxLines is maxHeight divided by line height, so
	 * 100 over 24 gives 4, while ellipsize forces -1.
	 */
	protected static String[] splitString(String inputString, int maxWidth, int maxHeight, Paint paint, boolean ellipsize) {
		String[] origin = inputString.split("\\n");
		Paint.FontMetricsInt fontMertics = paint.getFontMetricsInt();
		int extra = Gdx.app.getPreferences("ui.engine").getInteger("font.offset", 5);
		int maxLines = maxHeight
				/ (int) Math.ceil(fontMertics.descent - fontMertics.ascent + extra);
		if (ellipsize) {
			maxLines = -1;
		}
		// Lines that fit are kept whole and wider ones are wrapped, stopping once maxLines lines
		// exist. Every check needs maxLines > 0, so 0 or -1 means no cap here.
		if (maxWidth != 0) {
			/*
			 * have max width, so divide the string in max width part.
			 */
			LinkedList<String> list = new LinkedList<String>();
			for (String s : origin) {
				/*
				 * text is wider than maxWidth.
				 */
				int len = (int) Math.ceil(paint.measureText(s));
				if (len > maxWidth) {
					LinkedList<String> linkedList =  divideStringWithMaxWidth(s, maxWidth, paint);
					for (String ss : linkedList) {
						list.add(ss);
						if (maxLines > 0 && list.size() >= maxLines) {
							break;
						}
					}
				} else {
					list.add(s);
				}
				
				if (maxLines > 0 && list.size() >= maxLines) {
					break;
				}
			}
			
			/*
			 * drop the other lines if exceed.
			 */
			if (maxLines > 0 && list.size() > maxLines) {
				while (list.size() > maxLines) {
					list.removeLast();
				}
			}
			
			origin = new String[list.size()];
			list.toArray(origin);
		} else {
			/*
			 * no max width, keep at most maxLines lines.
			 */
			if (maxHeight == 0 || origin.length <= maxLines) {
				/*
				 * do nothing.
				 */
			} else {
				/*
				 * exceed maxLines.
				 */
				LinkedList<String> list = new LinkedList<String>();
				// Without a width, a nonzero maxHeight keeps only the first maxLines source lines.
				for (int i = 0; i < maxLines; i++) {
					list.add(origin[i]);
				}
				
				origin = new String[list.size()];
				list.toArray(origin);
			}
		}
		
		return origin;
	}
	
	/**
	 * Draws into an ARGB_8888 bitmap of mMaxWidth by totalHeight, returning null if either is 0,
	 * and lines past totalHeight are clipped. The stroke pass uses its own Paint and is drawn
	 * first, so the fill lands on top.
	 */
	private Bitmap renderBitmap(String text, Paint paint, TextProperty textProperty, int totalHeight, String fontFamily, float size, 
			HAlignment hAlign, VAlignment vAlign, Color color, StringBounds bounds, 
			boolean enableShadow, float shadowOffsetX, float shadowOffsetY, float shadowBlur, float shadowOpacity,
			boolean enableStroke, float strokeR, float strokeG, float strokeB, float strokeWidth) {

		if (bounds == null) {
			bounds = new StringBounds();
		}

		/*
		 * compute the bitmap line's max width and total height.
		 */
		int bitmapWidth = 0 + textProperty.mMaxWidth;
		int bitmapHeight = 0 + totalHeight;
		int _x = 0;
		int _y = 0;

		if (bitmapWidth == 0 || totalHeight == 0) {
			Gdx.app.error("TrueTypeFont", "textProperty mMaxWidth is 0 or bitmapTotalHeight is 0\n");
			return null;
		}

		/*
		 * init bitmap and canvas.
		 */
		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint.FontMetricsInt fontMertics = paint.getFontMetricsInt();
		computeY(fontMertics, bounds.mHeight, textProperty.mTotalHeight, vAlign);
		String[] lines = textProperty.mLines;
		
		/*
		 * draw stroke if enable
		 */
		if (enableStroke) {
			Paint strokePaint = newPaint(fontFamily, size, hAlign);
			strokePaint.setStyle(Paint.Style.STROKE);
			// Stroke width is half the request, so the default 1.5 draws at 0.75.
			strokePaint.setStrokeWidth(strokeWidth * 0.5f);
			// Channels in 0..1 are scaled to 0..255 and truncated, so 0.5 gives 127. Alpha is
			// always opaque.
			strokePaint.setARGB(0xff, (int) (0xff * strokeR),
					(int) (0xff * strokeG), (int) (0xff * strokeB));
			int startY = computeY(fontMertics, bounds.mHeight, textProperty.mTotalHeight, vAlign);;
			for (String s : textProperty.mLines) {
				int xx = computeX(s, textProperty.mMaxWidth, hAlign);
				canvas.drawText(s, _x + xx, _y + startY, strokePaint);
				startY += textProperty.mHeightPerLine;
			}
		}
		
		float offsetNegtiveX = 0;
		float offsetNegtiveY = 0;
		/* draw shadow if enable */
		if (enableShadow) {
			// The shadow is black with alpha 255 × shadowOpacity, truncated to a byte, so 0.5
			// gives 0x7F000000.
			paint.setShadowLayer(shadowBlur, shadowOffsetX, shadowOffsetY,
					((int) (255 * shadowOpacity) & 0xff) << 24);
			// On each axis a negative offset shifts the fill pass by its magnitude, so -2 moves
			// text 2 px right or down. Positive offsets give no shift.
			offsetNegtiveX = Math.abs(shadowOffsetX);
			offsetNegtiveY = Math.abs(shadowOffsetY);
			if (!(shadowOffsetX < 0)) {
				offsetNegtiveX = 0;
			}
			if (!(shadowOffsetY < 0)) {
				offsetNegtiveY = 0;
			}
		}

		/*
		 * draw lines.
		 */
		int startY = computeY(fontMertics, bounds.mHeight, textProperty.mTotalHeight, vAlign);
		for (String line : lines) {
			int xx = computeX(line, textProperty.mMaxWidth, hAlign);
			canvas.drawText(line, _x + xx + offsetNegtiveX, _y + startY + offsetNegtiveY, paint);
			// Each baseline advances by mHeightPerLine, which includes font.offset.
			startY += textProperty.mHeightPerLine;
		}
		
		return bitmap;
	}
	
	/**
	 * @param text The string
	 * @param fontFamily the font define to use
	 * @param size the fontSize to used
	 * @param hAlign the HAlignment of the string
	 * @param vAlign the VAlignment of the string
	 * @param color the string color
	 * @param bounds the string's boundary
	 * @return the Bitmap looks like the string 
	 */
	public Bitmap generateBitmap(String text, String fontFamily, float size, 
			HAlignment hAlign, VAlignment vAlign, Color color, StringBounds bounds,
			boolean enableShadow, float shadowOffsetX, float shadowOffsetY, float shadowBlur, float shadowOpacity,
			boolean enableStroke, float strokeR, float strokeG, float strokeB, float strokeWidth) {
		/*
		 * refactor string.
		 */
		String entireText = UIFontUtils.refactorString(text);
		// The paint takes color's RGB scaled to 0..255 with alpha fixed at 0xff, so color.a has no
		// effect.
		Paint paint = newPaint(fontFamily, size, hAlign);
		/*
		 * set color.
		 */
		paint.setARGB(0xff, (int) (255.0 * color.r),
				(int) (255.0 * color.g), (int) (255.0 * color.b));

		/*
		 * measure the bitmap required size.
		 */
		if (bounds == null) {
			// Null bounds become 0×0, which sizes the bitmap to the text in both directions.
			bounds = new StringBounds();
		}
		
		/*
		 * compute the bitmap line's max width and total height.
		 */
		TextProperty textProperty = UITrueTypeFont.computeTextProperty(entireText,
				bounds.mWidth, bounds.mHeight, mEllipsize, mEllipsizedString, paint);
		// A nonzero bounds height sets the bitmap height even if the text is taller, and computeY
		// uses it for vertical alignment.
		int finalHeight = bounds.mHeight == 0 ? textProperty.mTotalHeight
				: bounds.mHeight;
		return renderBitmap(entireText, paint, textProperty, finalHeight, 
				fontFamily, size, hAlign, vAlign, color, bounds, enableShadow, shadowOffsetX, shadowOffsetY,
				shadowBlur, shadowOpacity, enableStroke, strokeR, strokeG, strokeB, strokeWidth);
	}
	
	@Override
	public Pixmap generatePixmap(String text, String fontFamily, float size,
			HAlignment hAlign, VAlignment vAlign, Color color, StringBounds bounds) {
		// The defaults are an opaque black shadow offset by 1,1 with blur 1, plus a white stroke
		// of width 1.5.
		return generatePixmap(text, fontFamily, size, hAlign, vAlign, color, bounds,
				true, 1, 1, 1, 1, true, 1, 1, 1, 1.5f);
	}
	
	public Pixmap generatePixmap(String text, String fontFamily, float size,
			HAlignment hAlign, VAlignment vAlign, Color color, StringBounds bounds,
			boolean enableShadow, float shadowOffsetX, float shadowOffsetY, float shadowBlur, float shadowOpacity,
			boolean enableStroke, float strokeR, float strokeG, float strokeB, float strokeWidth) {
		Bitmap bitmap = generateBitmap(text, fontFamily, size, hAlign, vAlign,
				color, bounds, enableShadow, shadowOffsetX, shadowOffsetY, shadowBlur, shadowOpacity,
				enableStroke, strokeR, strokeG, strokeB, strokeWidth);
		return UIBitmapUtils.bitmap2Pixmap(bitmap, true);
	}

	/**
	 * Builds a UITexture and delivers it through callback. With useMultiThread, layout runs on the
	 * calling thread, drawing runs on a new thread, and the texture is made in a runnable posted
	 * with Gdx.app.postRunnable so GL work stays on the render thread. bounds must not be null on
	 * that path.
	 */
	public void generateTexture2D(final String text, final String fontFamily, final float size,
			final HAlignment hAlign, final VAlignment vAlign, final Color color, final StringBounds bounds,
			final boolean enableShadow, final float shadowOffsetX, final float shadowOffsetY, final float shadowBlur, final float shadowOpacity,
			final boolean enableStroke, final float strokeR, final float strokeG, final float strokeB, final float strokeWidth,
			boolean useMultiThread, final UITextLabelTTFCallBack callback) {
		/* use multi-thread to render. */
		if (useMultiThread) {
			final String entireText = UIFontUtils.refactorString(text);
			final Paint paint = newPaint(fontFamily, size, hAlign);
			/*
			 * set color.
			 */
			paint.setARGB(0xff, (int) (255.0 * color.r),
					(int) (255.0 * color.g), (int) (255.0 * color.b));

			/*
			 * compute the bitmap line's max width and total height.
			 */
			final TextProperty textProperty = UITrueTypeFont.computeTextProperty(entireText,
					bounds.mWidth, bounds.mHeight, mEllipsize, mEllipsizedString, paint);
			final int finalHeight = bounds.mHeight == 0 ? textProperty.mTotalHeight
					: bounds.mHeight;
			// Size is reported from the layout before the bitmap exists.
			callback.updateLabelSize(textProperty.mMaxWidth, finalHeight);
			new Thread() {
				public void run() {
					super.run();
					// From here on only this thread uses paint, and renderBitmap sets its shadow
					// layer.
					final Bitmap bitmap = renderBitmap(entireText, paint, textProperty, finalHeight, 
							fontFamily, size, hAlign, vAlign, color, bounds, enableShadow, shadowOffsetX, shadowOffsetY,
							shadowBlur, shadowOpacity, enableStroke, strokeR, strokeG, strokeB, strokeWidth);
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							UITexture texture2D = null;
							// The callback receives null first, then the exception is thrown on
							// the render thread, not to the caller.
							if (bitmap == null) {
								callback.updateLabelTexture(null);
								throw new UIRuntimeException("generateTexture2D failed");
							} else {
								boolean isManageEGLContextWhenPausing = UIConfiguration.getInstance().shouldReleaseEGLContextWhenPausing();
								final UIBitmapTextureData data = new UIBitmapTextureData(
										bitmap, isManageEGLContextWhenPausing);
								texture2D = new UITexture(data) {
									@Override
									public void dispose() {
										if (glHandle == 0)
											return; // this object has already
													// been
										// disposed

										if (this.getTextureData().isManaged()) {
											((UIBitmapTextureData) this
													.getTextureData())
													.dispose();
										}

										super.dispose();
									}
								};

								// When the configuration does not ask to release the EGL context
								// on pause, the data is disposed once the texture has been built
								// from it.
								if (!isManageEGLContextWhenPausing) {
									data.dispose();
								}
								
								callback.updateLabelTexture(texture2D);
							}
						}
					});
				}
			}.start();
		} else {
			Bitmap bitmap = generateBitmap(text, fontFamily, size, hAlign, vAlign, 
					color, bounds, enableShadow, shadowOffsetX, shadowOffsetY, shadowBlur, shadowOpacity,
					enableStroke, strokeR, strokeG, strokeB, strokeWidth);
			UITexture texture2D = null;
			// This path throws without notifying the callback, and on success it reports size from
			// the finished texture.
			if (bitmap == null) {
				throw new UIRuntimeException("generateTexture2D failed");
			} else {
				boolean isManageEGLContextWhenPausing = UIConfiguration.getInstance().shouldReleaseEGLContextWhenPausing();
				final UIBitmapTextureData data = new UIBitmapTextureData(bitmap,
						isManageEGLContextWhenPausing);
				texture2D = new UITexture(data) {
					@Override
					public void dispose() {
						if (glHandle == 0)
							return; // this object has already been
						// disposed

						if (this.getTextureData().isManaged()) {
							((UIBitmapTextureData) this.getTextureData())
									.dispose();
						}

						super.dispose();
					}
				};

				if (!isManageEGLContextWhenPausing) {
					data.dispose();
				}
				
				callback.updateLabelSize(texture2D.getWidth(), texture2D.getHeight());
				callback.updateLabelTexture(texture2D);
			}
		}
	}
	
	/**
	 * Measures without drawing, and skips refactorString. Width is the widest resulting line, or
	 * the ellipsized line, rather than the given width. Height is line count times a line height
	 * that includes font.offset.
	 */
	public Vector2 getRecommendedSize(String text, String fontFamily, float size,
			HAlignment hAlign, VAlignment vAlign, int width, int height) {
		Vector2 vector = new Vector2();
		Paint paint = newPaint(fontFamily, size, hAlign);
		Paint.FontMetricsInt fontMertics = paint.getFontMetricsInt();
		int extra = Gdx.app.getPreferences("ui.engine").getInteger("font.offset", 5);
		int singleHeight = (int) Math.ceil(fontMertics.descent - fontMertics.ascent + extra);
		String[] dividedText = splitString(text, width, 0, paint, mEllipsize);
		int maxWidth = 0;
		// Otherwise the first line is ellipsized as in computeTextProperty.
		if (width == 0 || !mEllipsize || dividedText.length <= 1) {
			for (String s : dividedText) {
				int len = (int) Math.ceil(paint.measureText(s, 0, s.length()));
				if (len > maxWidth) {
					maxWidth = len;
				}
			}
		} else {
			String ellipsizeText = dividedText[0] + mEllipsizedString;
			int len = (int) Math.ceil(paint.measureText(ellipsizeText));
			if (len > width) {
				int ex = (int) Math.ceil(paint.measureText(mEllipsizedString));
				LinkedList<String> list =  divideStringWithMaxWidth(ellipsizeText, (width - ex), paint);
				ellipsizeText = list.getFirst() + mEllipsizedString;
				list.clear();
			}
			// The ellipsized text is measured, so the result can be narrower than width.
			maxWidth = (int) Math.ceil(paint.measureText(ellipsizeText));
			dividedText = new String[]{ellipsizeText};
		}
		
		vector.x = maxWidth;
		vector.y = dividedText.length * singleHeight;
		
		return vector;
	}

	@Override
	public void setEllipsize(boolean ellipsize, String ellipsizedString) {
		// Only stored, so it affects layouts made after this call.
		mEllipsize = ellipsize;
		mEllipsizedString = ellipsizedString;
	}
}
