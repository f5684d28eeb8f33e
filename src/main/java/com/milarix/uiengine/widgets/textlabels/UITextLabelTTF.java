/*
 * Renders a string into a texture and shows it as a sprite. Font name, size, alignment, box
 * dimensions, fill color, shadow and stroke are kept in fields. Every change funnels into
 * updateTexture. On Android, updateTexture calls a generateTexture2D method on the font through
 * reflection, passing the full style and this label as the UITextLabelTTFCallBack that receives
 * the texture and its size. Elsewhere it calls updateLabelTexture(null), which draws a pixmap
 * through the font's generatePixmap using the fill color only. A static StringBounds and
 * UIFontDefinition serve as scratch space for every instance, and constructors must call
 * initialize before setString because rendering needs mFont.
 */
package com.milarix.uiengine.widgets.textlabels;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.milarix.uiengine.utils.UIConfiguration;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool.Poolable;
import com.milarix.uiengine.font.UIFont;
import com.milarix.uiengine.font.UIFont.HAlignment;
import com.milarix.uiengine.font.UIFont.StringBounds;
import com.milarix.uiengine.font.UIFont.VAlignment;
import com.milarix.uiengine.graphics.UIPixmapTextureData;
import com.milarix.uiengine.graphics.UITexture;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.utils.UIRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UITextLabelTTF extends UISprite implements UILabelProtocol, UITextLabelTTFCallBack {
	
	/**
	 * Scratch bounds shared by every label; updateTexture and updateLabelTexture overwrite its
	 * width and height with the truncated dimensions before each render.
	 */
	private static final StringBounds sharedStringBounds = new StringBounds();
	/**
	 * Scratch definition filled by prepareTextDefinition on the Android path and reset after the
	 * reflective call, so fields it leaves unwritten revert to defaults for the next label.
	 */
	private static final UIFontDefinition sharedFontDefinition = new UIFontDefinition();
	
	/**
	 * Bundle of every style setting, used to build labels, read their style back and copy them;
	 * reset restores exactly the field initializer values, including shadow and stroke enabled.
	 */
	public static class UIFontDefinition implements Poolable{
		public String mFontName;
		public float mFontSize;
		public HAlignment mHAlignment = HAlignment.CENTER;
		public VAlignment mVAlignment = VAlignment.TOP;
		public final Vector2 mDimensions = new Vector2().set(Vector2.Zero);
		public final Color mFontFillColor = new Color().set(Color.WHITE);
		
		public final UIFontShadow mShadow = new UIFontShadow();
		public final UIFontStroke mStroke = new UIFontStroke();

		@Override
		public void reset() {
			mFontName = null;
			mFontSize = 0;
			mHAlignment = HAlignment.CENTER;
			mVAlignment = VAlignment.TOP;
			mDimensions.set(Vector2.Zero);
			mFontFillColor.set(Color.WHITE);
			// Shadow defaults: enabled, offset (1, 2), blur 1, opacity 1, matching the
			// UIFontShadow initializers.
			mShadow.mShadowEnabled = true;
			mShadow.mShadowOffsetX = 1;
			mShadow.mShadowOffsetY = 2;
			mShadow.mShadowBlur = 1;
			mShadow.mShadowOpacity = 1;
			// Stroke defaults: enabled, black, size 1.5, matching the UIFontStroke initializers.
			mStroke.mStrokeEnabled = true;
			mStroke.mStrokeColor.set(Color.BLACK);
			mStroke.mStrokeSize = 1.5f;
		}
	}
	
	/**
	 * Shadow settings held inside a UIFontDefinition; a fresh instance starts enabled.
	 */
	public static class UIFontShadow{
		
		public boolean mShadowEnabled = true;
		public float mShadowOffsetX = 1;
		public float mShadowOffsetY = 2;
		public float mShadowBlur = 1;
		public float mShadowOpacity = 1;
	}
	
	/**
	 * Stroke settings held inside a UIFontDefinition; the reflective render passes only the r, g
	 * and b of the color.
	 */
	public static class UIFontStroke{
		
		public boolean mStrokeEnabled = true;
		public final Color mStrokeColor = new Color().set(Color.BLACK);	
		public float mStrokeSize = 1.5f;
	}
	
	/**
	 * Font that renders the text; set by initialize, which falls back to Gdx.font, so it is
	 * non-null after construction.
	 */
	protected UIFont mFont; 
	
	/** Label text contents. */
	protected String mTextContent;
	/** Label font name. */
	protected String mFontName;
	/** Label font size. */
	protected float mFontSize;
	/** Dimensions of the label for each axis. */
	protected final Vector2 mDimensions = new Vector2();
	/** Horizontal alignment, using {@link HAlignment} enum. */
	protected HAlignment mHAlignment = HAlignment.CENTER;
	/** Vertical alignment, using {@link VAlignment} enum. */
	protected VAlignment mVAlignment = VAlignment.TOP;
	/** Fill color used to render the font. */
	protected final Color mTextFillColor = new Color().set(Color.WHITE);

	/** Text shadow enabling indicator, and then its properties. */
	protected boolean mShadowEnabled;
	/**
	 * These start at zero with shadow disabled, unlike a fresh UIFontDefinition whose shadow
	 * starts enabled; they change only through enableShadow and disableShadow.
	 */
	protected float mShadowOffsetX;
	protected float mShadowOffsetY;
	protected float mShadowOpacity;
	protected float mShadowBlur;

	/** Stroke enabling indicator, and then its properties. */
	protected boolean mStrokeEnabled;
	/**
	 * Only r, g and b are compared when enableStroke decides whether to re-render.
	 */
	protected final Color mStrokeColor = new Color();
	protected float mStrokeSize;
	
	/**
	 * Looked up only on Android; stays null when the font class has no matching generateTexture2D,
	 * and then updateTexture renders nothing on Android.
	 */
	private Method generateTextureMethod;
	/**
	 * Forwarded to the reflective renderer and carried into copies; the pixmap path in
	 * updateLabelTexture does not read it.
	 */
	private boolean mPremultiplyAlpha = false;

    /**
     * Defaults shared by the shorter constructors: font name Helvetica, zero dimensions, centered
     * horizontally, top aligned, default font.
     */
    public UITextLabelTTF() {
        this("", "Helvetica", 12, 0.0f, 0.0f, UIFont.HAlignment.CENTER,UIFont.VAlignment.TOP, null);
    }
    
    public UITextLabelTTF(String string, float fontSize) {
        this(string, "Helvetica", fontSize, 0.0f, 0.0f, UIFont.HAlignment.CENTER,UIFont.VAlignment.TOP, null);
    }
    
    public UITextLabelTTF(String string, float fontSize, boolean premultiplyAlpha) {
        this(string, "Helvetica", fontSize, 0.0f, 0.0f, UIFont.HAlignment.CENTER,UIFont.VAlignment.TOP, null, premultiplyAlpha);
    }
    
    public UITextLabelTTF(String string, float fontSize, Color color) {
        this(string, "Helvetica", fontSize, 0.0f, 0.0f, UIFont.HAlignment.CENTER,UIFont.VAlignment.TOP, null, color);
    }
    
    public UITextLabelTTF(String string, float fontSize, Color color, boolean premultiplyAlpha) {
        this(string, "Helvetica", fontSize, 0.0f, 0.0f, UIFont.HAlignment.CENTER,UIFont.VAlignment.TOP, null, color, premultiplyAlpha);
    }
    
    public UITextLabelTTF(boolean premultiplyAlpha) {
        this("", "Helvetica", 12, 0.0f, 0.0f, UIFont.HAlignment.CENTER,UIFont.VAlignment.TOP, null, premultiplyAlpha);
    }

	/** 
	 * Text label full constructor (a null font falls back to the default font).
	 * 
	 * @param string Label string.
	 * @param fontName Font name.
	 * @param fontSize Font size.
	 * @param dimensionX Label width.
	 * @param dimensionY Label height.
	 * @param hAlignment Label horizontal alignment (left, center and right).
	 * @param vAlignment Label vertical alignment (top, center and bottom).
	 * @param font Font used to render the label.
	 */
	public UITextLabelTTF(String string, String fontName, float fontSize, float dimensionX, float dimensionY, HAlignment hAlignment, VAlignment vAlignment, UIFont font) {
        this(string, fontName, fontSize, dimensionX, dimensionY, hAlignment, vAlignment, font, (Color) null);
    }
	
	public UITextLabelTTF(String string, String fontName, float fontSize, float dimensionX, float dimensionY, HAlignment hAlignment, VAlignment vAlignment, UIFont font, Color color) {
        this(string, fontName, fontSize, dimensionX, dimensionY, hAlignment, vAlignment, font, color, false);
    }
	
	public UITextLabelTTF(String string, String fontName, float fontSize, float dimensionX, float dimensionY, HAlignment hAlignment, VAlignment vAlignment, UIFont font, Color color, boolean premultiplyAlpha) {
		// Set before initialize so it is in place for the first render triggered by setString
		// below.
		mPremultiplyAlpha = premultiplyAlpha;
		// Must run first: it resolves mFont, which the render in setString needs.
		initialize(font);
		if (color != null) {
			// update is false because the fields below are not set yet; setString renders once at
			// the end.
			setFontFillColor(color, false);
		}
		mFontName = fontName;
		mFontSize = fontSize;
		mDimensions.set(dimensionX, dimensionY);
		mHAlignment = hAlignment;
		mVAlignment = vAlignment;
		// mTextContent is still null here, so this always renders, even for an empty string.
		setString(string);
    }
	
	public UITextLabelTTF(String string, String fontName, float fontSize, float dimensionX, float dimensionY, HAlignment hAlignment, VAlignment vAlignment, UIFont font, boolean premultiplyAlpha) {
        this(string, fontName, fontSize, dimensionX, dimensionY, hAlignment, vAlignment, font, (Color) null, premultiplyAlpha);
    }
	
	public UITextLabelTTF(String string, UIFontDefinition definition){
		this(string, definition, null);
	}
	
	public UITextLabelTTF(String string, UIFontDefinition definition, UIFont font){
		this(string, definition, font, false);
	}
	
	public UITextLabelTTF(String string, UIFontDefinition definition, UIFont font, boolean premultiplyAlpha){
		mPremultiplyAlpha = premultiplyAlpha;
		initialize(font);
		// Applies the definition without rendering; the single render happens in setString.
		updateWithTextDefinition(definition, false);
		setString(string);
	}
	
	public UITextLabelTTF(String string, UIFontDefinition definition, boolean premultiplyAlpha){
		this(string, definition, null, premultiplyAlpha);
	}
	
    public UITextLabelTTF(String string, String fontName, float fontSize) {
        this(string, fontName, fontSize, 0.0f, 0.0f, UIFont.HAlignment.CENTER,UIFont.VAlignment.TOP, null);
    }
    
    public UITextLabelTTF(String string, String fontName, float fontSize, float dimensionX, float dimensionY) {
        this(string, fontName, fontSize, dimensionX, dimensionY, UIFont.HAlignment.CENTER,UIFont.VAlignment.TOP, null);
    }
    
    public UITextLabelTTF(String string, String fontName, float fontSize, float dimensionX, float dimensionY, boolean premultiplyAlpha) {
        this(string, fontName, fontSize, dimensionX, dimensionY, UIFont.HAlignment.CENTER,UIFont.VAlignment.TOP, null, premultiplyAlpha);
    }
    
    public UITextLabelTTF(String string, String fontName, float fontSize, float dimensionX, float dimensionY, UIFont.HAlignment hAlignment) {
        this(string, fontName, fontSize, dimensionX, dimensionY, hAlignment,UIFont.VAlignment.TOP, null);
    }
    
    public UITextLabelTTF(String string, String fontName, float fontSize, float dimensionX, float dimensionY, UIFont.HAlignment hAlignment, boolean premultiplyAlpha) {
        this(string, fontName, fontSize, dimensionX, dimensionY, hAlignment,UIFont.VAlignment.TOP, null, premultiplyAlpha);
    }
    
    public UITextLabelTTF(String string, String fontName, float fontSize, float dimensionX, float dimensionY,  UIFont.HAlignment hAlignment,UIFont.VAlignment vAlignment) {
        this(string, fontName, fontSize, dimensionX, dimensionY, hAlignment,vAlignment, null);
    }
    
    public UITextLabelTTF(String string, String fontName, float fontSize, float dimensionX, float dimensionY,  UIFont.HAlignment hAlignment, VAlignment vAlignment,  boolean premultiplyAlpha) {
        this(string, fontName, fontSize, dimensionX, dimensionY, hAlignment,vAlignment, null, premultiplyAlpha);
    }
   
    public UITextLabelTTF(String string, String fontName, float fontSize, Color color) {
        this(string, fontName, fontSize, 0, 0,HAlignment.CENTER,VAlignment.TOP, null, color);
    }
    
    public UITextLabelTTF(String string, String fontName, float fontSize, Color color, boolean premultiplyAlpha) {
        this(string, fontName, fontSize, 0, 0,HAlignment.CENTER,VAlignment.TOP, null, color, premultiplyAlpha);
    }
    
    public UITextLabelTTF(String string, String fontName, float fontSize, boolean premultiplyAlpha) {
        this(string, fontName, fontSize, 0, 0,HAlignment.CENTER,VAlignment.TOP, null, premultiplyAlpha);
    }
    
    public void disableShadow() {
        disableShadow(true);
	}
    
    public void disableShadow(boolean update) {
    	// Re-renders only when the shadow was on; with update false only the flag changes and the
    	// next render picks it up.
    	if(mShadowEnabled==true){
            mShadowEnabled = false;
			if (update) {
				updateTexture();
            }
        }
	}
    
    public void disableStroke() {
        disableStroke(true);
	}
    
    public void disableStroke(boolean update) {
    	if(mStrokeEnabled==true){
            mStrokeEnabled = false;
			if (update) {
				updateTexture();
            }
        }
	}
    
    @Override
	public void dispose() {
		super.dispose();

		mTextContent = null;
		mFontName = null;
		mFont = null;
		generateTextureMethod = null;
	}
    
    public void enableShadow(float offsetX, float offsetY, float opacity, float blur){
    		enableShadow(offsetX, offsetY, opacity, blur, true);
	}
    
    /**
     * Sets needsUpdate only for values that actually differ, so repeating the current offset,
     * opacity and blur on an already-shadowed label does not re-render.
     */
    public void enableShadow(float offsetX, float offsetY, float opacity, float blur, boolean update) {
            boolean needsUpdate = false;

			if (!mShadowEnabled) {
				mShadowEnabled = true;
                needsUpdate = true;
            }

            if ((mShadowOffsetX != offsetX) || (mShadowOffsetY != offsetY)) {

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

			if (needsUpdate && update) {
				updateTexture();
            }
	}
    
    public void enableStroke(Color color, float size){
    		enableStroke(color, size, true);
    }
    
    public void enableStroke(Color color, float size, boolean update){
		boolean needsUpdate = false;

		if (!mStrokeEnabled) {
			mStrokeEnabled = true;
			needsUpdate = true;
		}

		// Only r, g and b are compared, so a color differing in alpha alone neither updates
		// mStrokeColor nor re-renders.
		if ((mStrokeColor.r != color.r) || (mStrokeColor.g != color.g) || (mStrokeColor.b != color.b)) {

			mStrokeColor.set(color);

			needsUpdate = true;
		}

		if (mStrokeSize != size) {
			mStrokeSize = size;
			needsUpdate = true;
        }

		if (needsUpdate && update) {
			updateTexture();
        }
    }
    
    /**
     * Returns the live vector; writing to it changes the stored dimensions without re-rendering.
     */
    public Vector2 getDimensions(){
    	return mDimensions;
    }
    
    /**
     * Returns the live color; changing it does not re-render.
     */
    public Color getFontFillColor() {
		return mTextFillColor;
	}
    
    public String getFontName(){
    	return mFontName;
    }
    
    public float getFontSize() {
		return mFontSize;
	}

    public HAlignment getHorizontalAlignment() {
		return mHAlignment;
	}

    @Override
    public String getString(){
    	return mTextContent;
    }
    
    /**
     * Builds a new definition on each call, so callers may change it freely.
     */
    public UIFontDefinition getTextDefinition(){
    	UIFontDefinition definition = new UIFontDefinition();
    	prepareTextDefinition(definition);
    	return definition;
    }
    
    /**
     * A copy is a label of its own, rendered from the same text and text definition (a sprite's
     * copy would not be a label).
     */
    @Override
    public Object copyWithZone(com.milarix.uiengine.base.UIZone zone) {
        // When the zone already carries a copy target, the sprite's copy logic fills it instead.
        if (zone != null && zone.mCopyObject != null) {
            return super.copyWithZone(zone);
        }
        // Rebuilds a label from the current text and a style snapshot, sharing the same font and
        // premultiply flag.
        return new UITextLabelTTF(mTextContent, getTextDefinition(), mFont, mPremultiplyAlpha);
    }

    public VAlignment getVerticalAlignment(){
    	return mVAlignment;
    }
    
    protected void initialize(UIFont font){
		mFont = font;
		if(mFont==null){
			// Falls back to the global font; with neither available, construction fails with an
			// exception.
			mFont = Gdx.font;			
			if(mFont==null){
				throw new UIRuntimeException("");
			}
		}

		// The reflective renderer is used only on Android; other platforms render through
		// updateLabelTexture.
		if (Gdx.app.getType() == ApplicationType.Android) {
			try {
				// The parameter types must match generateTexture2D exactly, 19 in the same order
				// as the arguments passed to invoke in updateTexture.
				generateTextureMethod = mFont.getClass().getMethod("generateTexture2D", String.class, String.class, float.class, HAlignment.class,
						VAlignment.class, Color.class, StringBounds.class, boolean.class, float.class, float.class, float.class, float.class,
						boolean.class, float.class, float.class, float.class, float.class, boolean.class, UITextLabelTTFCallBack.class);
			} catch (NoSuchMethodException e) {
				// A missing method is only printed, and generateTextureMethod stays null.
				e.printStackTrace();
			}
		}
    }
    
	/**
	 * Copies the label's style into definition; when shadow or stroke is off, only its enabled
	 * flag is written, so the other fields keep whatever the definition held.
	 */
	protected void prepareTextDefinition(UIFontDefinition definition) {
		definition.mFontName = mFontName;
		definition.mFontSize = mFontSize;

		definition.mHAlignment = mHAlignment;
		definition.mVAlignment = mVAlignment;

		definition.mDimensions.set(mDimensions);

		definition.mFontFillColor.set(mTextFillColor);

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
     * Re-renders only on a real change and only when there is text to draw; an empty label just
     * records the size.
     */
    public void setDimensions(float width , float height){
        if (width != mDimensions.x || height != mDimensions.y) {
			mDimensions.set(width, height);
            if(mTextContent.length()>0){
            	updateTexture();
            }
        }
    }
    
    public void setFontFillColor(Color fillColor) {
		setFontFillColor(fillColor, true);
	}
    
    public void setFontFillColor(Color fillColor, boolean update) {
        // Compares only r, g and b; a change in alpha alone is ignored, and mTextFillColor keeps
        // its old alpha.
        if (mTextFillColor.r != fillColor.r || mTextFillColor.g != fillColor.g || mTextFillColor.b != fillColor.b) {
			mTextFillColor.set(fillColor);
			if (update) {
                updateTexture();
            }
        }
    }
    
    public void setFontName(String fontName){
    	// Both mFontName and fontName must be non-null, since compareTo is called on one with the
    	// other.
    	if(mFontName.compareTo(fontName)!=0){
			mFontName = fontName;
            if(mTextContent.length()>0){
                updateTexture();
            }
        }
    }
    
    public void setFontSize(float fontSize) {
        if (fontSize != mFontSize) {
			mFontSize = fontSize;
            if(mTextContent.length()>0)
            {
            	updateTexture();
            }
        }
    }
    
    public void setHorizontalAlignment(HAlignment alignment){
        if (alignment != mHAlignment) {
			mHAlignment = alignment;
            if(mTextContent.length()>0){
            	updateTexture();
            }
        }
    }
    
    @Override
	public void setString(String string) {
		// Unlike the other setters, a changed string always re-renders, including a change to the
		// empty string.
		if (string == null) {
			throw new UIRuntimeException("Invalid string");
		}

		if (mTextContent == null || mTextContent.compareTo(string) != 0) {
			mTextContent = string;
			updateTexture();
		}
	}
    
    /**
     * A null definition is ignored; otherwise the label takes every setting and re-renders once.
     */
    public void setTextDefinition(UIFontDefinition definition){
    	if(definition!=null){
    		updateWithTextDefinition(definition, true);
    	}
    }
    
    public void setVerticalAlignment(VAlignment alignment){
        if (alignment != mVAlignment) {
			mVAlignment = alignment;
            if(mTextContent.length()>0){
            	updateTexture();
            }
        }
   }
    
	@Override
	public void updateLabelSize(int width, int height) {
		// Called back by the font's renderer with the pixel size of the texture it produced.
		setSize(width, height);
	}

	@Override
	public void updateLabelTexture(UITexture texture) {
		// A null texture comes from the non-Android path of updateTexture or from a renderer that
		// hands none back; the label then draws a pixmap itself, without shadow or stroke.
		if (texture == null) {
			if (Gdx.app.getType() == ApplicationType.Android) {
				Gdx.app.error("TextLabelTTF", "Reflection method invoke fail");
			}

			// Truncates the dimensions to whole pixels, so 120.9 by 40.2 becomes 120 by 40.
			sharedStringBounds.mWidth = (int) mDimensions.x;
			sharedStringBounds.mHeight = (int) mDimensions.y;

			Pixmap pixmap = mFont.generatePixmap(mTextContent, mFontName, mFontSize, mHAlignment, mVAlignment, mTextFillColor, sharedStringBounds);

			// When the context may be released on pause, the pixmap stays in the texture data
			// instead of being disposed now; the overridden dispose frees it with the texture only
			// if a GL handle exists.
			if (UIConfiguration.getInstance().shouldReleaseEGLContextWhenPausing()) {
				UIPixmapTextureData textureData = new UIPixmapTextureData(pixmap);
				texture = new UITexture(textureData) {
					@Override
					public void dispose() {
						if (glHandle != 0) {
							getTextureData().consumePixmap().dispose();
							super.dispose();
						}
					}
				};
			} else {
				// Otherwise the pixels are uploaded, and the pixmap is no longer needed.
				texture = new UITexture(pixmap);
				pixmap.dispose();
			}
		}

		setTexture(texture);
		// Both paths end here, with linear filtering and the sprite size taken from the texture.
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		setSize(texture.getWidth(), texture.getHeight());
	}
    
    protected void updateTexture() {
		// Bounds are set before either path so the renderer sees the current box.
		sharedStringBounds.mWidth = (int) mDimensions.x;
		sharedStringBounds.mHeight = (int) mDimensions.y;

		if (Gdx.app.getType() == ApplicationType.Android) {
			if (generateTextureMethod != null) {
				// Fills the shared scratch definition, so a disabled shadow or stroke carries only
				// its flag and the defaults left by the last reset.
				UIFontDefinition definition = sharedFontDefinition;
				prepareTextDefinition(definition);
				try {
					// The shadow's y offset is passed negated, and the renderer reports back
					// through updateLabelSize and updateLabelTexture on this label.
					generateTextureMethod.invoke(mFont, mTextContent, mFontName, mFontSize, mHAlignment, mVAlignment, definition.mFontFillColor,
							sharedStringBounds, definition.mShadow.mShadowEnabled, definition.mShadow.mShadowOffsetX, -definition.mShadow.mShadowOffsetY,
							definition.mShadow.mShadowBlur, definition.mShadow.mShadowOpacity, definition.mStroke.mStrokeEnabled,
							definition.mStroke.mStrokeColor.r, definition.mStroke.mStrokeColor.g, definition.mStroke.mStrokeColor.b,
							definition.mStroke.mStrokeSize, mPremultiplyAlpha, this);
				} catch (IllegalArgumentException e) {
					// No fallback render follows a failure; the exception is only printed.
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				// Reset runs after the call so the next label starts from defaults rather than
				// this label's style.
				definition.reset();
			}
		} else {
			updateLabelTexture(null);
		}
	}
    
    /**
     * Writes fields directly, then calls the enable and disable methods with update false so they
     * only record state; a single render follows when update is true.
     */
    protected void updateWithTextDefinition(UIFontDefinition definition, boolean update) {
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
		// Fill color is compared by r, g and b, so an alpha-only difference in the definition is
		// not applied.
		setFontFillColor(definition.mFontFillColor, false);
		if (update) {
			updateTexture();
		}
	}
}
