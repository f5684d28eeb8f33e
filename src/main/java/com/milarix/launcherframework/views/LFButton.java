/*
 * Text button that shows a normal or pressed background, an optional pair of source images and,
 * optionally, a second text colour while touched, and sizes itself from its backgrounds plus
 * padding. Every constructor turns on touch, routes gestures to the inherited touch adapter,
 * applies a 2-unit padding that lays the button out, and registers the button for font-change
 * notices. setBackground records the larger background size, requestLayout adds padding to it and
 * centres the label, and onPressed and onReleased swap images and colours. dispose drops the font
 * subscription.
 */
package com.milarix.launcherframework.views;

import com.badlogic.gdx.graphics.Color;
import com.milarix.launcherframework.changefont.FontChangeNotifier;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.utils.UINotificationListener;

/**
 * 按钮类
 *
 */
public class LFButton extends LFTextView implements UINotificationListener
{
    /**
     * 两个源图，分别在常态和按下时显示
     */
    protected UINode mSrcNormal;

    /**
     * Pressed-state image; it starts hidden and is drawn in place of mSrcNormal only while the
     * button is held.
     */
    protected UINode mSrcPressed;

    /**
     * Z-order used when both source images are added as children.
     */
    public static final int ZORDER_SRC = 0;

    /**
     * Default padding on each side; all four are 2, so a background of 100 by 40 yields a 104 by
     * 44 button once requestLayout runs.
     */
    private static final float PADDINGLEFT = 2.0f;

    private static final float PADDINGTOP = 2.0f;

    private static final float PADDINGRIGHT = 2.0f;

    private static final float PADDINGBOTTOM = 2.0f;


    /**
     * 左边padding
     */
    protected float mLeftPadding;

    /**
     * 右边padding
     */
    protected float mRightPadding;

    /**
     * 顶部padding
     */
    protected float mTopPadding;

    /**
     * 下边padding
     */
    protected float mBottomPadding;

    /**
     * When true, the label colour switches between colorNormal and colorPressed on touch; only the
     * colour constructor can set it true.
     */
    protected boolean mTextChangeColor = false;

    /**
     * Colour strings parsed with libGDX Color.valueOf, a hex form such as "#FF0000"; only the
     * colour constructor assigns them, so they are set whenever mTextChangeColor is true.
     */
    protected String colorNormal;

    protected String colorPressed;

    public LFButton()
    {
        super();
        mTextChangeColor = false;
        enableTouch();
        setOnGestureListener(mTouchAdapter);
        setPadding(PADDINGLEFT, PADDINGTOP, PADDINGRIGHT, PADDINGBOTTOM);
        registerFontChange();
    }

    public LFButton(String text, float fontSize, float width, float height, LFTextFactory textFactory,
                    UINineSprite backgroundNormal, UINineSprite backgroundPressed)
    {
        super(text, fontSize, width, height, textFactory);
        enableTouch();
        mTextChangeColor = false;
        setOnGestureListener(mTouchAdapter);
        // setBackground reads the sizes of both backgrounds, so neither argument may be null.
        setBackground(backgroundNormal, backgroundPressed);
        setPadding(PADDINGLEFT, PADDINGTOP, PADDINGRIGHT, PADDINGBOTTOM);
        registerFontChange();
    }

    public LFButton(String text, float fontSize, float width, float height,
                    UINineSprite backgroundNormal, UINineSprite backgroundPressed)
    {
        super(text, fontSize, width, height);
        mTextChangeColor = false;
        enableTouch();
        setOnGestureListener(mTouchAdapter);
        setBackground(backgroundNormal, backgroundPressed);
        setPadding(PADDINGLEFT, PADDINGTOP, PADDINGRIGHT, PADDINGBOTTOM);
        registerFontChange();
    }

    public LFButton(String text, float fontSize, UINineSprite backgroundNormal, UINineSprite backgroundPressed)
    {
        super(text, fontSize);
        mTextChangeColor = false;
        enableTouch();
        setOnGestureListener(mTouchAdapter);
        setBackground(backgroundNormal, backgroundPressed);
        setPadding(PADDINGLEFT, PADDINGTOP, PADDINGRIGHT, PADDINGBOTTOM);
        registerFontChange();
    }

    public LFButton(String text, float fontSize, UISprite backgroundNormal, UISprite backgroundPressed)
    {
        super(text, fontSize);
        mTextChangeColor = false;
        enableTouch();
        setOnGestureListener(mTouchAdapter);
        setBackground(backgroundNormal, backgroundPressed);
        setPadding(PADDINGLEFT, PADDINGTOP, PADDINGRIGHT, PADDINGBOTTOM);
        registerFontChange();
    }

    public LFButton(String text, float fontSize, String colorNormal, String colorPressed, float width, float height,
                    UINineSprite backgroundNormal, UINineSprite backgroundPressed, boolean textcolorchange)
    {
        super(text, fontSize, width, height);
        mTextChangeColor = textcolorchange;
        this.colorNormal = colorNormal;
        this.colorPressed = colorPressed;
        enableTouch();
        setOnGestureListener(mTouchAdapter);
        setBackground(backgroundNormal, backgroundPressed);
        setPadding(PADDINGLEFT, PADDINGTOP, PADDINGRIGHT, PADDINGBOTTOM);
        // Starts the label in the normal colour so it matches the released state before any touch.
        if (mTextLabel != null)
        {
            mTextLabel.setFontFillColor(Color.valueOf(this.colorNormal));
        }
        registerFontChange();
    }

    public LFButton(UINode backgroundNormal, UINode backgroundPressed)
    {
        // this() already enables touch and the gesture listener; the background call then records
        // the size that the padding call lays out.
        this();
        mTextChangeColor = false;
        setBackground(backgroundNormal, backgroundPressed);
        setPadding(PADDINGLEFT, PADDINGTOP, PADDINGRIGHT, PADDINGBOTTOM);
        registerFontChange();
    }

    public LFButton(UISprite backgroundNormal, UISprite backgroundPressed)
    {
        this();
        mTextChangeColor = false;
        setBackground(backgroundNormal, backgroundPressed);
        setPadding(PADDINGLEFT, PADDINGTOP, PADDINGRIGHT, PADDINGBOTTOM);
        registerFontChange();
    }

    @Override
    public void setBackground(UINode backgroundNormal, UINode backgroundPressed)
    {
        // The button takes the larger of the two backgrounds on each axis, e.g. 100x40 and 96x44
        // give 100x44, so both states fit inside it.
        mWidth = Math.max(backgroundNormal.getWidth(), backgroundPressed.getWidth());
        mHeight = Math.max(backgroundNormal.getHeight(), backgroundPressed.getHeight());
        super.setBackground(backgroundNormal, backgroundPressed);
    }

    public LFButton(UINineSprite backgroundNormal, UINineSprite backgroundPressed)
    {
        this();
        mTextChangeColor = false;
        setBackground(backgroundNormal, backgroundPressed);
        setPadding(PADDINGLEFT, PADDINGTOP, PADDINGRIGHT, PADDINGBOTTOM);
        registerFontChange();
    }

    /**
     * Subscribes this button for notices delivered to onReceive; dispose removes the subscription.
     */
    private void registerFontChange() {
        FontChangeNotifier.addFontObserver(this, this, null);
    }

    /**
     * The images are placed ignoring their anchor point and are not resized here; the next
     * requestLayout, such as from a padding setter, stretches them to the button size.
     */
    public void setSrc(UISprite backgroundNormal, UISprite backgroundPressed)
    {
        mSrcNormal = backgroundNormal;
        if (mSrcNormal != null)
        {
            addChild(mSrcNormal, ZORDER_SRC);
            mSrcNormal.ignoreAnchorPointForPosition(true);
        }
        mSrcPressed = backgroundPressed;
        if (mSrcPressed != null)
        {
            mSrcPressed.setVisible(false);
            addChild(mSrcPressed, ZORDER_SRC);
            mSrcPressed.ignoreAnchorPointForPosition(true);
        }
    }

    @Override
    protected void onPressed()
    {
        // Without a pressed image the normal image stays visible; the label colour changes only in
        // colour mode, so colorPressed is parsed only when it was set.
        super.onPressed();
        if (mSrcPressed != null)
        {
            if (mSrcNormal != null)
            {
                mSrcNormal.setVisible(false);
            }
            mSrcPressed.setVisible(true);
        }
        if (mTextChangeColor && mTextLabel != null)
        {
            mTextLabel.setFontFillColor(Color.valueOf(colorPressed));
        }
    }

    @Override
    protected void onReleased()
    {
        // Undoes onPressed: the normal image is shown, the pressed one hidden, and the label goes
        // back to colorNormal in colour mode.
        super.onReleased();
        if (mSrcNormal != null)
        {
            mSrcNormal.setVisible(true);
        }
        if (mSrcPressed != null)
        {
            mSrcPressed.setVisible(false);
        }
        if (mTextChangeColor && mTextLabel != null)
        {
            mTextLabel.setFontFillColor(Color.valueOf(colorNormal));
        }
    }


    /**
     * 设置Padding
     *
     * @param top
     * @param bottom
     * @param right
     * @param left
     */
    public void setPadding(final float top, float bottom, float right, float left)
    {
        // Parameter order is top, bottom, right, left; each single-side setter below stores one
        // side and relays out at once.
        this.mTopPadding = top;
        this.mBottomPadding = bottom;
        this.mRightPadding = right;
        this.mLeftPadding = left;
        requestLayout();
    }

    /**
     * 设置上边padding
     *
     * @param top
     */
    public void setTopPadding(final int top)
    {
        // The int argument is widened into the float padding field.
        this.mTopPadding = top;
        requestLayout();
    }

    /**
     * 设置下边padding
     *
     * @param bottom
     */
    public void setBottomPadding(final int bottom)
    {
        this.mBottomPadding = bottom;
        requestLayout();
    }

    /**
     * 设置右边padding
     *
     * @param right
     */
    public void setRightPadding(final int right)
    {
        this.mRightPadding = right;
        requestLayout();
    }

    /**
     * 设置左边padding
     *
     * @param left
     */
    public void setLeftPadding(final int left)
    {
        this.mLeftPadding = left;
        requestLayout();
    }

    /**
     * 按内容大小加padding设置按钮大小，并调整 mSrcNormal、mSrcPressed 的大小与文字的位置
     */
    protected void requestLayout()
    {
    	
        // Size is content size plus padding on both axes: mWidth 100 with left and right 2 gives a
        // width of 104. Both source images are then stretched to the whole button, and the label
        // is anchored at its middle and placed at the button centre, e.g. (52, 22) for 104 by 44.
        setSize(this.mWidth + this.mRightPadding + this.mLeftPadding, this.mHeight + this.mTopPadding + this.mBottomPadding);
        if (mSrcNormal != null)
        {
            mSrcNormal.setSize(getWidth(), getHeight());
        }
        if (mSrcPressed != null)
        {
            mSrcPressed.setSize(getWidth(), getHeight());
        }
        if (mTextLabel != null)
        {
            mTextLabel.ignoreAnchorPointForPosition(false);
            mTextLabel.setAnchorPoint(0.5f, 0.5f);
            mTextLabel.setPosition(getWidth() / 2.0f, getHeight() / 2.0f);
        }
    }

    public void setBackgroundSize(final float width, final float height, final float margin_left)
    {
        // Only the pressed background is resized; it is positioned by its middle and shifted left
        // by margin_left, so width 100, height 40 and margin 10 put its centre at (40, 20).
        if (mBackgroundPressed != null)
        {
            mBackgroundPressed.setSize(width, height);
            mBackgroundPressed.ignoreAnchorPointForPosition(false);
            mBackgroundPressed.setAnchorPoint(0.5f, 0.5f);
            mBackgroundPressed.setPosition(width / 2.0f - margin_left, height / 2.0f);
        }
    }

	@Override
	public void onReceive(Object userObject) {
		// Reacts only to the "font_changed" notice; the new style is read from the icon manager
		// singleton and applied to the label.
		if (userObject != null && "font_changed".equals(userObject)){
            if (mTextLabel != null){
                LFIconManager iconManager = LFIconManager.getInstance();
                String oldTextStyle = mTextLabel.getFontName();
                String newTextStyle = iconManager.getTextStyle();
                //仅在字体样式改变时更新，以防止无效的更新
                if (!oldTextStyle.equals(newTextStyle)){
                    mTextLabel.setFontName(newTextStyle);
                }
            }
        }
	}

    @Override
    public void dispose() {
        super.dispose();
        // Removes the subscription made by registerFontChange.
        FontChangeNotifier.removeFontObserver(this); 
    }
}
