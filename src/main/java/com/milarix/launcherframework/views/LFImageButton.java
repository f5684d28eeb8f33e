/*
 * Touch button that centres two images, showing the normal one at rest and the pressed one while
 * held. Images can be set together or one at a time; each setter adds the node at ZORDER_SRC and
 * re-centres it, and sizeChanged re-centres on every resize. Unlike the text button, it neither
 * stretches the images nor applies padding.
 */
package com.milarix.launcherframework.views;

import com.milarix.uiengine.nodes.UINode;

/**
 * 点击后图片效果
 *
 */
public class LFImageButton extends LFTextView
{
    /**
     * 两个背景,默认背景和被点击后背景
     */
    protected UINode mSrcNormal;

    protected UINode mSrcPressed;

    public static final int ZORDER_SRC = 0;


    public LFImageButton()
    {
        super();
        enableTouch();
        setOnGestureListener(mTouchAdapter);
    }


    /**
     * The images keep their own size and anchor; they are centred here and again whenever the
     * size changes. The pressed image starts hidden.
     */
    public void setSrc(UINode backgroundNormal, UINode backgroundPressed)
    {
        mSrcNormal = backgroundNormal;
        if (mSrcNormal != null)
        {
            addChild(mSrcNormal, ZORDER_SRC);
            mSrcNormal.ignoreAnchorPointForPosition(false);
        }
        mSrcPressed = backgroundPressed;
        if (mSrcPressed != null)
        {
            mSrcPressed.setVisible(false);
            addChild(mSrcPressed, ZORDER_SRC);
            mSrcPressed.ignoreAnchorPointForPosition(false);
        }
        requestLayout();
    }


    /**
     * Adds the node and centres it; the pressed image and its hidden state are left as they are.
     */
    public void setSrcNormal(UINode backgroundNormal)
    {
        mSrcNormal = backgroundNormal;
        if (mSrcNormal != null)
        {
            addChild(mSrcNormal, ZORDER_SRC);
            mSrcNormal.ignoreAnchorPointForPosition(false);
        }
        requestLayout();
    }


    /**
     * Starts hidden, as in setSrc, and is centred by its anchor point.
     */
    public void setSrcPressed(UINode backgroundPressed)
    {
        mSrcPressed = backgroundPressed;
        if (mSrcPressed != null)
        {
            mSrcPressed.setVisible(false);
            addChild(mSrcPressed, ZORDER_SRC);
            mSrcPressed.ignoreAnchorPointForPosition(false);
        }
        requestLayout();
    }


    /**
     * A press shows the pressed image in place of the normal one, when there is a pressed image;
     * release and cancel show the normal one again.
     */
    @Override
    protected void onPressed()
    {
        super.onPressed();
        if (mSrcPressed != null)
        {
            if (mSrcNormal != null)
            {
                mSrcNormal.setVisible(false);
            }
            mSrcPressed.setVisible(true);
        }
    }


    @Override
    protected void onReleased()
    {
        super.onReleased();
        if (mSrcNormal != null)
        {
            mSrcNormal.setVisible(true);
        }
        if (mSrcPressed != null)
        {
            mSrcPressed.setVisible(false);
        }
    }


    /**
     * Replaces only the pressed background and passes the current normal background back to the
     * inherited setter unchanged.
     */
    public void setBackgroundPressed(UINode backgroundPressed)
    {

        super.setBackground(mBackgroundNormal, backgroundPressed);

    }


    @Override
    protected void sizeChanged()
    {
        super.sizeChanged();
        requestLayout();
    }

    /**
     * 将 mSrcNormal 与 mSrcPressed 放在按钮中心
     */
    private void requestLayout()
    {
        // Because the anchor point is honoured, the node's anchor rather than its corner lands on
        // the centre; a 100 by 60 button puts it at (50, 30).
        if (mSrcNormal != null)
        {
            mSrcNormal.setPosition(getWidth() / 2.0f, getHeight() / 2.0f);
        }
        if (mSrcPressed != null)
        {
            mSrcPressed.setPosition(getWidth() / 2.0f, getHeight() / 2.0f);
        }
    }
}
