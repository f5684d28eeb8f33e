package com.milarix.uiengine.widgets.textlabels;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.milarix.uiengine.utils.UIConfiguration;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import com.milarix.uiengine.font.UIFont;
import com.milarix.uiengine.graphics.UIPixmapTextureData;
import com.milarix.uiengine.graphics.UITexture;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.utils.UIRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The Class UITextLabelTTFSync.
 */
public class UITextLabelTTFSync extends UISprite implements UILabelProtocol, UITextLabelTTFCallBack  {
	
	/**
	 * The Class UIFontShadow.
	 */
	public static class UIFontShadow {

		/** The m shadow enabled. */
		public boolean mShadowEnabled;

		/** The m shadow offset x. */
		public float mShadowOffsetX;

		/** The m shadow offset y. */
		public float mShadowOffsetY;

		/** The m shadow blur. */
		public float mShadowBlur;

		/** The m shadow opacity. */
		public float mShadowOpacity;

		/**
		 * Instantiates a new UI font shadow.
		 */
		public UIFontShadow () {
			mShadowEnabled = true;
			mShadowOffsetX = 1;
			mShadowOffsetY = 2;
			mShadowBlur = 1;
			mShadowOpacity = 1;
		}
	}

	/**
	 * The Class UIFontStroke.
	 */
	public static class UIFontStroke {

		/** The m stroke enabled. */
		public boolean mStrokeEnabled;

		/** The m stroke color. */
		public final Color mStrokeColor;

		/** The m stroke size. */
		public float mStrokeSize;

		/**
		 * Instantiates a new UI font stroke.
		 */
		public UIFontStroke () {
			mStrokeEnabled = true;
			mStrokeColor = new Color();
			mStrokeColor.set(Color.BLACK);
			mStrokeSize = 1.5f;
		}
	}

	/**
	 * The Class UIFontDefinition.
	 */
	public static class UIFontDefinition implements Pool.Poolable {

		/** The m font name. */
		public String mFontName;

		/** The m font size. */
		public float mFontSize;

		/** The m h alignment. */
		public UIFont.HAlignment mHAlignment;

		/** The m v alignment. */
		public UIFont.VAlignment mVAlignment;

		/** The m dimensions. */
		public final Vector2 mDimensions;

		/** The m font fill color. */
		public final Color mFontFillColor;

		/** The m shadow. */
		public final UIFontShadow mShadow;

		/** The m stroke. */
		public final UIFontStroke mStroke;

		public UIFontDefinition () {
			mHAlignment = UIFont.HAlignment.CENTER;
			mVAlignment = UIFont.VAlignment.TOP;
			mDimensions = new Vector2().set(Vector2.Zero);
			mFontFillColor = new Color().set(Color.WHITE);
			mShadow = new UIFontShadow();
			mStroke = new UIFontStroke();
		}

		@Override
		public void reset () {
			mFontName = null;
			mFontSize = 0;
			mHAlignment = UIFont.HAlignment.CENTER;
			mVAlignment = UIFont.VAlignment.TOP;
			mDimensions.set(Vector2.Zero);

			mFontFillColor.set(Color.WHITE);

			mShadow.mShadowEnabled = true;
			mShadow.mShadowOffsetX = 1;
			mShadow.mShadowOffsetY = 2;
			mShadow.mShadowBlur = 1.0f;
			mShadow.mShadowOpacity = 1;

			mStroke.mStrokeEnabled = true;
			mStroke.mStrokeColor.set(Color.BLACK);
			mStroke.mStrokeSize = 1.5f;
		}
	}

	/** The shared string bounds. */
	private static final UIFont.StringBounds sharedStringBounds = new UIFont.StringBounds();
	
	/** The shared font definition. */
	private static final UIFontDefinition sharedFontDefinition = new UIFontDefinition();
	
	/** The font. */
	protected UIFont mFont;

	/** The dimensions. */
	protected final Vector2 mDimensions = new Vector2();

	/** The horizontal alignment. */
	protected UIFont.HAlignment mHAlignment = UIFont.HAlignment.CENTER;

	/** The vertical alignment. */
	protected UIFont.VAlignment mVAlignment = UIFont.VAlignment.TOP;

	/** The font name. */
	protected String mFontName;

	/** The font size. */
	protected float mFontSize;

	/** The m text content. */
	protected String mTextContent;

	/** The m text fill color. */
	protected final Color mTextFillColor = new Color().set(Color.WHITE);

	/** The m shadow enabled. */
	protected boolean mShadowEnabled;

	/** The m shadow offset x. */
	protected float mShadowOffsetX;

	/** The m shadow offset y. */
	protected float mShadowOffsetY;

	/** The m shadow blur. */
	protected float mShadowBlur;

	/** The m shadow opacity. */
	protected float mShadowOpacity;

	/** The m stroke size. */
	protected float mStrokeSize;

	/** The m stroke enabled. */
	protected boolean mStrokeEnabled;

	/** The m stroke color. */
	protected final Color mStrokeColor = new Color();

	/** The generate texture method. */
	private Method generateTextureMethod;

    /**
     * The default is empty text in Helvetica at size 12, with zero dimensions.
     */
    public UITextLabelTTFSync () {
        this("", "Helvetica", 12, 0, 0, UIFont.HAlignment.CENTER, UIFont.VAlignment.TOP, null);
    }
	
	public UITextLabelTTFSync (String string, float fontSize) {
		this(string, "Helvetica", fontSize, 0, 0, UIFont.HAlignment.CENTER, UIFont.VAlignment.TOP, null);
	}
	
	public UITextLabelTTFSync (String string, UIFontDefinition definition) {
		this(string, definition, null);
	}

	/**
	 * Instantiates a new UI text label ttf.
	 * 
	 * @param string
	 *            the string
	 * @param definition
	 *            the definition
	 * @param font
	 *            the font
	 */
	public UITextLabelTTFSync (String string, UIFontDefinition definition, UIFont font) {
		// initialize must run first so that mFont is set. The definition is then applied without
		// rendering, and setString performs the single render, which always happens because
		// mTextContent is still null at that point.
		initialize(font);
		updateWithTextDefinition(definition, false);
		setString(string);
	}
	
	public UITextLabelTTFSync (String string, String fontName, float fontSize) {
		this(string, fontName, fontSize, 0, 0, UIFont.HAlignment.CENTER, UIFont.VAlignment.TOP, null);
	}
	
	public UITextLabelTTFSync (String string, String fontName, float fontSize, float dimensionWidth, float dimensionHeight) {
		this(string, fontName, fontSize, dimensionWidth, dimensionHeight, UIFont.HAlignment.CENTER, UIFont.VAlignment.TOP, null);
	}
	
	public UITextLabelTTFSync (String string, String fontName, float fontSize, float dimensionWidth, float dimensionHeight, UIFont.HAlignment hAlignment) {
		this(string, fontName, fontSize, dimensionWidth, dimensionHeight, hAlignment, UIFont.VAlignment.TOP, null);
	}
	
	public UITextLabelTTFSync (String string, String fontName, float fontSize, float dimensionWidth, float dimensionHeight, UIFont.HAlignment hAlignment, UIFont.VAlignment vAlignment) {
		this(string, fontName, fontSize, dimensionWidth, dimensionHeight, hAlignment, vAlignment, null);
	}
		
	/** Instantiates a new UI text label ttf.
	 * 
	 * @param string
	 *            the string
	 * @param fontName
	 *            the font name
	 * @param fontSize
	 *            the font size
	 * @param dimensionWidth
	 *            the dimension width
	 * @param dimensionHeight
	 *            the dimension height
	 * @param hAlignment
	 *            the h alignment
	 * @param vAlignment
	 *            the v alignment
	 * @param font
	 *            the font */
	public UITextLabelTTFSync (String string, String fontName, float fontSize, float dimensionWidth, float dimensionHeight, UIFont.HAlignment hAlignment, UIFont.VAlignment vAlignment, UIFont font) {
		// All fields are assigned before setString so that the first render already uses them.
		initialize(font);

		mFontName = fontName;
		mFontSize = fontSize;
		mDimensions.set(dimensionWidth, dimensionHeight);
		mHAlignment = hAlignment;
		mVAlignment = vAlignment;
		setString(string);
	}

	/**
	 * Disable shadow.
	 */
	public void disableShadow () {
		disableShadow(true);
	}

	/**
	 * Disable shadow.
	 * 
	 * @param updateNow
	 *            the update now
	 */
	public void disableShadow (boolean updateNow) {
		// Disabling shadow that is already off changes nothing and does not render.
		if (mShadowEnabled) {
			mShadowEnabled = false;
			if (updateNow) updateTexture();
		}
	}

	/**
	 * Disable stroke.
	 */
	public void disableStroke () {
		disableStroke(true);
	}

	/**
	 * Disable stroke.
	 * 
	 * @param updateNow
	 *            the update now
	 */
	public void disableStroke (boolean updateNow) {
		if (mStrokeEnabled) {
			mStrokeEnabled = false;
			if (updateNow) updateTexture();
		}
	}

	@Override
	public void dispose () {
		super.dispose();

		// References are cleared after the node releases its own resources.
		mTextContent = null;
		mFontName = null;
		mFont = null;

		generateTextureMethod = null;
	}

	/**
	 * Enable shadow.
	 * 
	 * @param offsetX
	 *            the offset x
	 * @param offsetY
	 *            the offset y
	 * @param opacity
	 *            the opacity
	 * @param blur
	 *            the blur
	 */
	public void enableShadow (float offsetX, float offsetY, float opacity, float blur) {
		enableShadow(offsetX, offsetY, opacity, blur, true);
	}

	/**
	 * Enable shadow.
	 * 
	 * @param offsetX
	 *            the offset x
	 * @param offsetY
	 *            the offset y
	 * @param opacity
	 *            the opacity
	 * @param blur
	 *            the blur
	 * @param updateNow
	 *            the update now
	 */
	public void enableShadow (float offsetX, float offsetY, float opacity, float blur, boolean updateNow) {
		// A render happens only when some value changed and updateNow is true. With updateNow
		// false, the caller is responsible for calling updateTexture later.
		boolean needsUpdate = false;

		if (!mShadowEnabled) {
			mShadowEnabled = true;
			needsUpdate = true;
		}

		if (mShadowOffsetX != offsetX || mShadowOffsetY != offsetY) {
			mShadowOffsetX = offsetX;
			mShadowOffsetY = offsetY;
			needsUpdate = true;
		}

		if (mShadowOpacity != opacity) {
			mShadowOpacity = opacity;
			needsUpdate = true;
		}

		if (mShadowBlur != blur) {
			mShadowBlur = blur;
			needsUpdate = true;
		}

		if (needsUpdate && updateNow) updateTexture();
	}

	/**
	 * Enable stroke.
	 * 
	 * @param strokeColor
	 *            the stroke color
	 * @param size
	 *            the size
	 */
	public void enableStroke (Color strokeColor, float size) {
		enableStroke(strokeColor, size, true);
	}

	/**
	 * Enable stroke.
	 * 
	 * @param strokeColor
	 *            the stroke color
	 * @param size
	 *            the size
	 * @param updateNow
	 *            the update now
	 */
	public void enableStroke (Color strokeColor, float size, boolean updateNow) {
		boolean needsUpdate = false;

		if (!mStrokeEnabled) {
			mStrokeEnabled = true;
			needsUpdate = true;
		}

		// As with the fill color, a stroke color that differs only in alpha is ignored.
		if (mStrokeColor.r != strokeColor.r || mStrokeColor.g != strokeColor.g || mStrokeColor.b != strokeColor.b) {
			mStrokeColor.set(strokeColor);
			needsUpdate = true;
		}

		if (mStrokeSize != size) {
			mStrokeSize = size;
			needsUpdate = true;
		}

		if (needsUpdate && updateNow) updateTexture();
	}

	/**
	 * Gets the dimensions.
	 */
	public Vector2 getDimensions () {
		// The internal vector is returned. Changing it alters the dimensions without triggering a
		// re-render.
		return mDimensions;
	}

	/**
	 * Gets the font fill color.
	 */
	public Color getFontFillColor () {
		// The internal color is returned. Changing it does not trigger a re-render.
		return mTextFillColor;
	}

	/**
	 * Gets the font name.
	 */
	public String getFontName () {
		return mFontName;
	}

	/**
	 * Gets the font size.
	 */
	public float getFontSize () {
		return mFontSize;
	}

	/**
	 * Gets the horizontal alignment.
	 */
	public UIFont.HAlignment getHorizontalAlignment () {
		return mHAlignment;
	}

	/**
	 * Gets the string.
	 */
	@Override
	public String getString () {
		return mTextContent;
	}

	/**
	 * Gets the text definition.
	 * 
	 * @return the text definition
	 */
	public UIFontDefinition getTextDefinition () {
		// A fresh definition is returned, so the caller may keep or modify it without affecting
		// this label or the shared instance.
		UIFontDefinition textDefinition = new UIFontDefinition();
		prepareTextDefinition(textDefinition);
		return textDefinition;
	}

	/**
	 * Gets the vertical alignment.
	 */
	public UIFont.VAlignment getVerticalAlignment () {
		return mVAlignment;
	}

	/**
	 * Initialize.
	 * 
	 * @param font
	 *            the font
	 */
	protected void initialize (UIFont font) {
		mFont = font;
		if (mFont == null) {
			// When no font is given, Gdx.font is used. If that is null as well, construction
			// fails.
			mFont = Gdx.font;
			if (mFont == null) {
				throw new UIRuntimeException("");
			}
		}

		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			try {
				// The reflective lookup happens only on Android, and the parameter types must stay
				// in step with the invoke call in updateTexture. If the lookup fails, the stack
				// trace is printed and generateTextureMethod stays null.
				generateTextureMethod = mFont.getClass().getMethod("generateTexture2D", new Class[] { String.class, String.class, float.class, UIFont.HAlignment.class,
						UIFont.VAlignment.class, Color.class, UIFont.StringBounds.class, boolean.class, float.class, float.class, float.class, float.class, boolean.class, float.class,
						float.class, float.class, float.class, boolean.class, UITextLabelTTFCallBack.class });
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Prepare text definition.
	 * 
	 * @param definition
	 *            the definition
	 */
	protected void prepareTextDefinition (UIFontDefinition definition) {
		definition.mFontName = mFontName;
		definition.mFontSize = mFontSize;
		definition.mHAlignment = mHAlignment;
		definition.mVAlignment = mVAlignment;
		definition.mDimensions.set(mDimensions);
		definition.mFontFillColor.set(mTextFillColor);

		// When shadow is off, only the flag is written. The other shadow fields keep whatever
		// values the definition already held.
		if (mShadowEnabled) {
			definition.mShadow.mShadowEnabled = mShadowEnabled;
			definition.mShadow.mShadowOffsetX = mShadowOffsetX;
			definition.mShadow.mShadowOffsetY = mShadowOffsetY;
			definition.mShadow.mShadowBlur = mShadowBlur;
			definition.mShadow.mShadowOpacity = mShadowOpacity;
		} else {
			definition.mShadow.mShadowEnabled = false;
		}

		if (mStrokeEnabled) {
			definition.mStroke.mStrokeEnabled = mStrokeEnabled;
			definition.mStroke.mStrokeColor.set(mStrokeColor);
			definition.mStroke.mStrokeSize = mStrokeSize;
		} else {
			definition.mStroke.mStrokeEnabled = false;
		}
	}

	/**
	 * Sets the dimensions.
	 */
	public void setDimensions (float width, float height) {
		if (width != mDimensions.x || height != mDimensions.y) {
			mDimensions.set(width, height);

			// With empty text no render is done. The new dimensions take effect on the next
			// render.
			if (mTextContent.length() > 0) {
				updateTexture();
			}
		}
	}

	/**
	 * Sets the font fill color.
	 */
	public void setFontFillColor (Color fillColor) {
		setFontFillColor(fillColor, true);
	}

	/**
	 * Sets the font fill color.
	 * 
	 * @param fillColor
	 *            the fill color
	 * @param updateNow
	 *            the update now
	 */
	public void setFontFillColor (Color fillColor, boolean updateNow) {
		// Only r, g and b are compared. A color that differs only in alpha is neither stored nor
		// rendered.
		if (mTextFillColor.r != fillColor.r || mTextFillColor.g != fillColor.g || mTextFillColor.b != fillColor.b) {
			mTextFillColor.set(fillColor);
			if (updateNow) updateTexture();
		}
	}

	/**
	 * Sets the font name.
	 */
	public void setFontName (String fontName) {
		if (mFontName.compareTo(fontName) != 0) {
			mFontName = fontName;

			if (mTextContent.length() > 0) {
				updateTexture();
			}
		}
	}

	/**
	 * Sets the font size.
	 */
	public void setFontSize (float fontSize) {
		if (fontSize != mFontSize) {
			mFontSize = fontSize;

			if (mTextContent.length() > 0) {
				updateTexture();
			}
		}
	}

	/**
	 * Sets the horizontal alignment.
	 */
	public void setHorizontalAlignment (UIFont.HAlignment hAlignment) {
		if (hAlignment != mHAlignment) {
			mHAlignment = hAlignment;

			if (mTextContent.length() > 0) {
				updateTexture();
			}
		}
	}

	/**
	 * Sets the string.
	 */
	@Override
	public void setString (String label) {
		if (label == null) {
			throw new UIRuntimeException("Invalid string");
		}

		// A null mTextContent forces a render on the first call, even for an empty string. Later
		// calls render only when the text actually differs.
		if (mTextContent == null || mTextContent.compareTo(label) != 0) {
			mTextContent = label;
			updateTexture();
		}
	}

	/**
	 * Sets the text definition.
	 * 
	 * @param definition
	 *            the new text definition
	 */
	public void setTextDefinition (UIFontDefinition definition) {
		// A null definition is ignored.
		if (definition != null) {
			updateWithTextDefinition(definition, true);
		}
	}

	/**
	 * Sets the vertical alignment.
	 */
	public void setVerticalAlignment (UIFont.VAlignment vAlignment) {
		if (vAlignment != mVAlignment) {
			mVAlignment = vAlignment;

			if (mTextContent.length() > 0) {
				updateTexture();
			}
		}
	}

	/**
	 * Update label size.
	 */
	@Override
	public void updateLabelSize (int width, int height) {
		// The font calls this with pixel sizes once it has measured the text.
		setSize(width, height);
	}

	/**
	 * Update label texture.
	 */
	@Override
	public void updateLabelTexture (UITexture texture) {
		// A null texture comes from the non-Android path or from the font passing no texture back.
		// This path renders with the fill color only. Shadow and stroke settings are not passed to
		// generatePixmap.
		if (null == texture) {
			if (Gdx.app.getType() == Application.ApplicationType.Android) {
				Gdx.app.error("TextLabelTTF", "Reflection method invoke fail");
			}

			UIFont.StringBounds bounds = sharedStringBounds;
			bounds.mWidth = (int) mDimensions.x;
			bounds.mHeight = (int) mDimensions.y;
			Pixmap pixmap = mFont.generatePixmap(mTextContent, mFontName, mFontSize, mHAlignment, mVAlignment, mTextFillColor, bounds);

			// When the GL context is dropped on pause, the texture keeps its pixmap so it can be
			// uploaded again. The pixmap is therefore disposed only together with the texture.
			if (UIConfiguration.getInstance().shouldReleaseEGLContextWhenPausing()) {
				texture = new UITexture(new UIPixmapTextureData(pixmap)) {
					@Override
					public void dispose () {
						// The check skips the pixmap release when glHandle is already zero, which
						// keeps a repeated dispose from releasing the pixmap twice.
						if (0 != glHandle) {
							getTextureData().consumePixmap().dispose();
							super.dispose();
						}
					}
				};
			} else {
				// Without context loss the pixmap is needed only for the upload, so it is disposed
				// at once.
				texture = new UITexture(pixmap);
				pixmap.dispose();
			}
		}

		this.setTexture(texture);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// The node size follows the rendered texture, not the requested dimensions.
		setSize(texture.getWidth(), texture.getHeight());
	}

	/**
	 * Update texture.
	 */
	protected void updateTexture () {
		// The bounds object is static and shared. The float dimensions are truncated to int, so a
		// width of 100.7 becomes 100.
		UIFont.StringBounds bounds = sharedStringBounds;
		bounds.mWidth = (int) mDimensions.x;
		bounds.mHeight = (int) mDimensions.y;
		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			if (null != generateTextureMethod) {
				// The shared definition is reused so that re-rendering does not allocate a new
				// definition each time.
				UIFontDefinition textDefinition = sharedFontDefinition;
				prepareTextDefinition(textDefinition);

				try {
					// The argument list must match the parameter types looked up in initialize one
					// for one, in the same order. The shadow Y offset is negated here, so a stored
					// offset of 2 reaches the font as -2. Passing this as the callback lets the
					// font deliver its result through updateLabelSize and updateLabelTexture.
					generateTextureMethod.invoke(mFont, new Object[] { mTextContent, mFontName, mFontSize, mHAlignment, mVAlignment, textDefinition.mFontFillColor, bounds,
							textDefinition.mShadow.mShadowEnabled, textDefinition.mShadow.mShadowOffsetX, -textDefinition.mShadow.mShadowOffsetY, textDefinition.mShadow.mShadowBlur,
							textDefinition.mShadow.mShadowOpacity,

							textDefinition.mStroke.mStrokeEnabled, textDefinition.mStroke.mStrokeColor.r, textDefinition.mStroke.mStrokeColor.g, textDefinition.mStroke.mStrokeColor.b,
							textDefinition.mStroke.mStrokeSize,

							false, this });
				} catch (IllegalArgumentException e) {
					// Invocation failures are only printed. The label keeps whatever texture and
					// size it had before.
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}

				// The definition is static and shared by every label, so it is returned to its
				// defaults right after use. Its values are meant to be read only between
				// prepareTextDefinition and this reset.
				textDefinition.reset();
			}
		} else {
			// Outside Android the texture is always rendered synchronously through the pixmap
			// path.
			updateLabelTexture(null);
		}
	}

	/**
	 * Update with text definition.
	 * 
	 * @param definition
	 *            the definition
	 * @param updateNow
	 *            the update now
	 */
	protected void updateWithTextDefinition (UIFontDefinition definition, boolean updateNow) {
		// Fields are copied and shadow, stroke and fill are applied with updateNow false, so at
		// most one render happens, at the end.
		mDimensions.set(definition.mDimensions);
		mHAlignment = definition.mHAlignment;
		mVAlignment = definition.mVAlignment;
		mFontName = definition.mFontName;
		mFontSize = definition.mFontSize;

		if (definition.mShadow.mShadowEnabled) {
			enableShadow(definition.mShadow.mShadowOffsetX, definition.mShadow.mShadowOffsetY, definition.mShadow.mShadowOpacity, definition.mShadow.mShadowBlur, false);
		} else {
			disableShadow(false);
		}

		if (definition.mStroke.mStrokeEnabled) {
			enableStroke(definition.mStroke.mStrokeColor, definition.mStroke.mStrokeSize, false);
		} else {
			disableStroke(false);
		}

		setFontFillColor(definition.mFontFillColor, false);

		if (updateNow) {
			updateTexture();
		}
	}

}
