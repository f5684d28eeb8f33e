package com.milarix.launcherframework.views;

import com.badlogic.gdx.graphics.Color;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.events.UIClickListener;
import com.milarix.uiengine.events.UIGestureAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.font.UIFont.HAlignment;
import com.milarix.uiengine.font.UIFont.VAlignment;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

/**
 * A text label with optional normal and pressed backgrounds that swap on touch. The text sits at
 * z-order 3, above the backgrounds at -1.
 */
public class LFTextView extends UIView {
	protected static final int ZORDER_BACKGROUND = -1;
	protected static final int ZORDER_TEXT = 3;
	
	protected UITextLabelTTF mTextLabel = null;
	protected UINode mBackgroundNormal;
	protected UINode mBackgroundPressed;
	protected float mWidth;
	protected float mHeight;
	
	private UIClickListener mClickListener;
	
	private LFLongClickListener mLongClickListener;

	/**
	 * Installed only once a click or long-click listener is set. A press shows the pressed
	 * background, and both release and cancel restore the normal one.
	 */
	protected final UIGestureAdapter mTouchAdapter = new UIGestureAdapter() {

		@Override
		public void onTouchDown(UIInputEvent event, float x, float y, int pointer, int button) {
			onPressed();
		}

		@Override
		public void onTouchUp(UIInputEvent event, float x, float y, int pointer, int button) {
			onReleased();
		}
		
		@Override
		public void onTouchCancelled(UIInputEvent event, int pointer, int button) {
			onReleased();
		};

		@Override
		public void onTap(UIInputEvent event, float x, float y, int count, int button) {
			if (mClickListener != null) {
				// Taking touch focus from other listeners stops them from also reacting to this
				// tap. onReleased afterwards restores the normal background.
				cancelOtherTouchFocus(mTouchAdapter);
				mClickListener.onClick(LFTextView.this, event);
				onReleased();
			}
		}

		@Override
		public boolean onLongPress(UIInputEvent event, float x, float y) {
			// Returns true only when a long-click listener took the press.
			boolean result = false;
			if (mLongClickListener != null) {
				cancelOtherTouchFocus(mTouchAdapter);
				mLongClickListener.onLongClick(LFTextView.this, event);
				result = true;
			}
			return result;
		}
	};

	// ===========================================================
	// Constructors
	// ===========================================================

	public LFTextView() {

	}

	public LFTextView(UITextLabelTTF textLabel) {
		this(textLabel, -1, -1);
	}

	public LFTextView(UITextLabelTTF textLabel, float width, float height) {
		this();
		this.mTextLabel = textLabel;
		this.addChild(this.mTextLabel, ZORDER_TEXT);

		// The font name changes before the size is read, so the size reflects the label's current
		// font.
		LFIconManager iconManager = LFIconManager.getInstance();
		String newTextStyle = iconManager.getTextStyle();
		textLabel.setFontName(newTextStyle);

		// -1 comes from the one-argument constructor and means "use the label's own size". Any
		// other value, including 0, is used as given.
		if(width == -1)
			width = textLabel.getWidth();
		if(height == -1)
			height = textLabel.getHeight();

		mHeight = height;
		mWidth = width;
		this.setSize(width, height);
		
	}

	public LFTextView(String text, float fontSize) {
		this(text, fontSize, HAlignment.CENTER, VAlignment.CENTER);
	}

	public LFTextView(String text, float fontSize, Color color) {
		this(text, fontSize, HAlignment.CENTER, VAlignment.CENTER);
		this.mTextLabel.setFontFillColor(color);
	}
	
	public LFTextView(String text, float fontSize, float width, float height) {
		this(text, fontSize, HAlignment.CENTER, VAlignment.CENTER, width, height);
	}

	public LFTextView(String text, float fontSize, float width, float height, LFTextFactory textFactory) {
		this(text, fontSize, HAlignment.CENTER, VAlignment.CENTER, width, height, textFactory);
	}

	/**
	 * Create TextView with fontSize and alignment.
	 * 
	 * @param text The text to show.
	 * @param fontSize Font size of the text.
	 * @param hAlignment Horizontal alignment of the text.
	 * @param vAlignment Vertical alignment of the text.
	 */
	public LFTextView(String text, float fontSize, HAlignment hAlignment, VAlignment vAlignment) {
		// A width or height of 0 makes init size the view from the label.
		this(text, fontSize, hAlignment, vAlignment, 0.0f, 0.0f);
	}

	/**
	 * Create TextView with fontSize,alignment and size.
	 * 
	 * @param text The text to show.
	 * @param fontSize Font size of the text.
	 * @param hAlignment Horizontal alignment of the text.
	 * @param vAlignment Vertical alignment of the text.
	 * @param width The width of the view.
	 * @param height The height of the view.
	 */
	public LFTextView(String text, float fontSize, HAlignment hAlignment, VAlignment vAlignment, float width,
			float height) {
		this();
		// Text built here is ellipsized with "...".
		LFTextFactory textEllipsisFactory = new LFTextFactory();
		textEllipsisFactory.setEllipsize(true, "...");
		this.init(text, fontSize, hAlignment, vAlignment, width, height,
				textEllipsisFactory);
	}

	/**
	 * Create TextView.
	 * 
	 * @param text The text to show.
	 * @param fontSize Font size of the text.
	 * @param hAlignment Horizontal alignment of the text.
	 * @param vAlignment Vertical alignment of the text.
	 * @param width The width of the view.
	 * @param height The height of the view.
	 * @param textFactory The factory used to build the text label.
	 */
	public LFTextView(String text, float fontSize, HAlignment hAlignment, VAlignment vAlignment, float width,
			float height, LFTextFactory textFactory) {
		this();
		this.init(text, fontSize, hAlignment, vAlignment, width, height,
				textFactory);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	/**
	 * Set an on-click listener for LFTextView.
	 * 
	 * @param listener The on-click listener.
	 */
	@Override
	public void setOnClickListener(UIClickListener listener) {
		// Passing null clears the listener but leaves touch enabled and the adapter installed, so
		// later taps do nothing.
		mClickListener = listener;
		if (mClickListener != null) {

			enableTouch();
			if (getOnGestureListener() != mTouchAdapter) {
				setOnGestureListener(mTouchAdapter);
			}
		}
	}
	
	public void setOnLongClickListener(LFLongClickListener listener) {

		enableTouch();
		mLongClickListener = listener;
		if (mLongClickListener != null) {

			enableTouch();
			if (getOnGestureListener() != mTouchAdapter) {
				setOnGestureListener(mTouchAdapter);
			}
		}
	}

	/**
	 * Set the text.
	 * 
	 * @param text The text to show.
	 * @param fontSize Font size of the text.
	 * @param hAlignment Horizontal alignment of the text.
	 * @param vAlignment Vertical alignment of the text.
	 * @param width The width of the view.
	 * @param height The height of the view.
	 */
	public void setText(String text, float fontSize, HAlignment hAlignment, VAlignment vAlignment, float width,
			float height) {
		// The label is rebuilt with a fixed font name and a plain factory, not the icon manager
		// style. The view size is not updated.
		if (this.mTextLabel != null) {
			this.mTextLabel.removeFromParent();
			this.mTextLabel.dispose();
		}

		this.mTextLabel = new UITextLabelTTF(text, "Droid Sans Fallback", fontSize, width, height, hAlignment,
				vAlignment, new LFTextFactory());
		this.addChild(mTextLabel, ZORDER_TEXT);
		
	}

	/**
	 * Set the text.
	 * 
	 * @param text The text to show.
	 * @param fontSize Font size of the text.
	 * @param hAlignment Horizontal alignment of the text.
	 * @param vAlignment Vertical alignment of the text.
	 */
	public void setText(String text, float fontSize, HAlignment hAlignment, VAlignment vAlignment) {
		this.setText(text, fontSize, hAlignment, vAlignment, 0.0f, 0.0f);
	}

	/**
	 * Set the text color.
	 * 
	 * @param color The color to set to.
	 */
	public void setColor(int color) {
		// The int is a packed RGBA8888 value for libgdx Color, e.g. 0xFF0000FF is opaque red.
		if (this.mTextLabel != null) {
			this.mTextLabel.setFontFillColor(new Color(color));
		}
	}

	@Override
	public void setSize(float width, float height) {
		// Keeps both backgrounds the same size as the view.
		super.setSize(width, height);
		if (this.mBackgroundNormal != null) {
			this.mBackgroundNormal.setSize(width, height);
		}
		if (this.mBackgroundPressed != null) {
			this.mBackgroundPressed.setSize(width, height);
		}
	}

	/**
	 * Set the background of the view.
	 * 
	 * @param sprite The background source.
	 */
	public void setBackground(UISprite sprite) {
		mBackgroundNormal = sprite;
		if (this.mBackgroundNormal != null) {
			this.addChild(mBackgroundNormal, ZORDER_BACKGROUND);
			// Ignoring the anchor makes the background's corner sit at the view's origin.
			this.mBackgroundNormal.ignoreAnchorPointForPosition(true);
			this.mBackgroundNormal.setSize(this.getWidth(), this.getHeight());
		}
	}



	/**
	 * Set the background of the view.
	 * 
	 * @param normal The background source to show normal.
	 * @param pressed The background source to show pressed.
	 */
	public void setBackground(UINode normal, UINode pressed) {
		mBackgroundNormal = normal;
		if (this.mBackgroundNormal != null) {
			this.addChild(mBackgroundNormal, ZORDER_BACKGROUND);
			this.mBackgroundNormal.ignoreAnchorPointForPosition(true);
			this.mBackgroundNormal.setSize(this.getWidth(), this.getHeight());
		}
		mBackgroundPressed = pressed;
		if (this.mBackgroundPressed != null) {
			// The pressed background starts hidden, and onPressed reveals it.
			this.mBackgroundPressed.setVisible(false);
			this.addChild(mBackgroundPressed, ZORDER_BACKGROUND);
			this.mBackgroundPressed.ignoreAnchorPointForPosition(true);
			this.mBackgroundPressed.setSize(this.getWidth(), this.getHeight());
		}
	}
	
	public void setBackground(UINineSprite sprite) {
		mBackgroundNormal = sprite;
		if (this.mBackgroundNormal != null) {
			this.addChild(mBackgroundNormal, ZORDER_BACKGROUND);
			this.mBackgroundNormal.setSize(this.getWidth(), this.getHeight());
		}
	}


	
	/**
	 * Set the background of the view.
	 * 
	 * @param normal The background source to show normal.
	 * @param pressed The background source to show pressed.
	 */
	public void setBackground(UINineSprite normal, UINineSprite pressed) {
		mBackgroundNormal = normal;
		if (this.mBackgroundNormal != null) {
			this.addChild(mBackgroundNormal, ZORDER_BACKGROUND);
			this.mBackgroundNormal.ignoreAnchorPointForPosition(true);
			this.mBackgroundNormal.setSize(this.getWidth(), this.getHeight());
		}
		mBackgroundPressed = pressed;
		if (this.mBackgroundPressed != null) {
			this.mBackgroundPressed.setVisible(false);
			this.addChild(mBackgroundPressed, ZORDER_BACKGROUND);
			this.mBackgroundPressed.ignoreAnchorPointForPosition(true);
			this.mBackgroundPressed.setSize(this.getWidth(), this.getHeight());
		}
	}

	/**
	 * mTextLabel stays null after the no-argument constructor until a label is set, so calling
	 * this first throws.
	 */
	public String getText() {
		return mTextLabel.getString();
	}

	/*
	 * Pressed!
	 */
	protected void onPressed() {
		// If only a normal background is set, pressing hides it and nothing is shown until
		// release.
		if (mBackgroundNormal != null) {
			mBackgroundNormal.setVisible(false);
		}
		if (mBackgroundPressed != null) {
			mBackgroundPressed.setVisible(true);
		}

	}

	/*
	 * Released!
	 */
	protected void onReleased() {
		if (mBackgroundNormal != null) {
			mBackgroundNormal.setVisible(true);
		}
		if (mBackgroundPressed != null) {
			mBackgroundPressed.setVisible(false);
		}
	}
	
	@Override
	public void dispose() {
		// Each child is detached before it is disposed, and the view itself is disposed last.
		if (this.mTextLabel != null) {
			this.mTextLabel.removeFromParent();
			this.mTextLabel.dispose();
		}
		if (this.mBackgroundNormal != null) {
			this.mBackgroundNormal.removeFromParent();
			this.mBackgroundNormal.dispose();
		}
		if (this.mBackgroundPressed != null) {
			this.mBackgroundPressed.removeFromParent();
			this.mBackgroundPressed.dispose();
		}
		super.dispose();
	}
	
	// ===========================================================
	// Methods
	// ===========================================================

	protected void init(String text, float fontSize, HAlignment hAlignment, VAlignment vAlignment, float width,
			float height, LFTextFactory textFactory) {
		// The font name comes from the icon manager's current text style.
		LFIconManager iconManager = LFIconManager.getInstance();
		String newTextStyle = iconManager.getTextStyle();

		this.mTextLabel = new UITextLabelTTF(text, newTextStyle, fontSize, width, height, hAlignment, vAlignment, textFactory);
		mTextLabel.ignoreAnchorPointForPosition(true);
		this.addChild(this.mTextLabel, ZORDER_TEXT);

		// A non-positive width or height falls back to the label's measured size, e.g. width 0
		// becomes the label width.
		if (width <= 0.0f) {
			width = this.mTextLabel.getWidth();
		}
		if (height <= 0.0f) {
			height = this.mTextLabel.getHeight();
		}
		mHeight = height;
		mWidth = width;
		this.setSize(width, height);

	}
}
