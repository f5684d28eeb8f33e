package com.milarix.uiengine.actions.interval;

import com.badlogic.gdx.Gdx;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIRenderTexture;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UISpriteInterpolate;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * interval action
 * Action to move a target from one image to another, works like fade action
 */
public class UIInterpolateAction extends UIActionInterval {

    /** width from source to destination node */
    protected float mStartWidth;
    protected float mEndWidth;
    protected float mDeltaWidth;
    /** height from source to destination node */
    protected float mStartHeight;
    protected float mEndHeight;
    protected float mDeltaHeight;

    /** Sprite of source node */
    protected UISprite mSpriteSrc;
    /** Sprite of destination node */
    protected UISprite mSpriteDst;

    /** SpriteInterpolate of source node */
    protected UISpriteInterpolate mSpISrc;
    /** SpriteInterpolate of destination node */
    protected UISpriteInterpolate mSpIDst;

    /** copies of the last source and destination, used by reverseAction() */
    protected static UISprite mSpriteSrcStatic;
    /**
     * Static, so shared by every instance: reverseAction() uses whichever pair was cloned last.
     */
    protected static UISprite mSpriteDstStatic;

    /** anchor point */
    protected float mAnchorX = 0;
    protected float mAnchorY = 0;

    /**
     * Obtains a pooled action interpolating from srcNode to dstNode.
     */
    public static UIInterpolateAction obtain(float duration, UINode srcNode, UINode dstNode) {
        UIInterpolateAction interpolateAction = UIActionInterval.obtain(UIInterpolateAction.class);

        interpolateAction.initWithDuration(duration, srcNode, dstNode);

        return interpolateAction;
    }

    /**
     * Obtains a pooled action interpolating from spISrc to spIDst.
     */
    public static UIInterpolateAction obtain(float duration, UISpriteInterpolate spISrc, UISpriteInterpolate spIDst) {
        UIInterpolateAction interpolateAction = UIActionInterval.obtain(UIInterpolateAction.class);

        interpolateAction.initWithDuration(duration, spISrc, spIDst);

        return interpolateAction;
    }

    /**
     * create reverse action
     */
    public static UIInterpolateAction reverseAction() {
        // Throws until an action has been built from two nodes.
        if (mSpriteDstStatic == null || mSpriteSrcStatic == null)
            throw new UIRuntimeException("reverseAction() not supported, please obtain an action first");

        // The destination takes the source's anchor and position, so the reversed action plays in
        // the same place.
        mSpriteDstStatic.setAnchorPoint(mSpriteSrcStatic.getAnchorPointX(), mSpriteSrcStatic.getAnchorPointY());
        mSpriteDstStatic.setPosition(mSpriteSrcStatic.getX(), mSpriteSrcStatic.getY());

        // The reverse always lasts 1.0f, whatever the first duration was.
        return obtain(1.0f, mSpriteDstStatic, mSpriteSrcStatic);
    }

    /**
     * do some initialize here
     */
    protected boolean initWithDuration(float duration, UINode srcNode, UINode dstNode) {
        // The clones are taken before any changes, so the reverse pair keeps the original state.
        mSpriteSrcStatic = (UISprite) srcNode.clone();
        mSpriteDstStatic = (UISprite) dstNode.clone();

        // The source is wrapped in an interpolating sprite that stands in for the target while the
        // action runs.
        mSpISrc = new UISpriteInterpolate(srcNode, true);
        mSpISrc.setAnchorPoint(srcNode.getAnchorPoint());

        return initWithDuration(duration, mSpISrc, dstNode);
    }

    /**
     * do some initialize here
     */
    protected boolean initWithDuration(float duration, UISpriteInterpolate srcInterpolate, UINode dstNode) {
        if (super.initWithDuration(duration)) {
            mSpISrc = srcInterpolate;
            doInit(srcInterpolate, dstNode);

            return true;
        }

        return false;
    }

    /**
     * do some initialize here inherit for subclasses
     * @param srcInterpolate
     * @param dstNode
     */
    public void doInit(UISpriteInterpolate srcInterpolate, UINode dstNode) {
        mSpriteDst = (UISprite) dstNode.clone();
        mSpriteSrc = (UISprite) srcInterpolate.clone();

        mEndWidth = dstNode.getWidth();
        mEndHeight = dstNode.getHeight();

        // The destination is rendered into a texture so any node type can serve as the second
        // image.
        mSpISrc.setTextureDst(new UIRenderTexture(dstNode).getSprite().getTexture());

        mSpISrc.setTextureCoords(0.0f, 0.0f, 1.0f, 1.0f);
        mSpISrc.setAnchorPoint(srcInterpolate.getAnchorPoint());
        // Position and size are kept; rotation is reset to 0.
        mSpISrc.setPositionSizeRotation(mSpISrc.getX(), mSpISrc.getY(), mSpISrc.getWidth(), mSpISrc.getHeight(), 0, 0);
    }

    @Override
    public UIAction clone() {
        throw new UIRuntimeException("clone() not supported in interpolate");
    }

    @Override
    public UIAction reverse() {
        throw new UIRuntimeException("reverse() not supported in interpolate");
    }

    @Override
    public void start(UINode target) {
        super.start(target);
        doStart(target);
    }

    /**
     * do some Start here 
     * @param target
     */
    public void doStart(UINode target) {
        // The start size is read at start, not at init, so a target resized before running is
        // honored. Start width 100 and end width 200 give 150 at t = 0.5.
        mStartWidth = target.getWidth();
        mStartHeight = target.getHeight();

        mDeltaWidth = mEndWidth - mStartWidth;
        mDeltaHeight = mEndHeight - mStartHeight;

        UINode parent = null;
        if (mTarget != null) {
            parent = mTarget.getParentNode();
        }
        if (parent != null && mSpISrc != null) {
            parent.addChild(mSpISrc);
            mSpISrc.setVisible(false);
        }
    }

    @Override
    public void stop() {
        doStop();
        super.stop();
    }

    /**
     * do some Stop here, inherit for subclasses
     */
    public void doStop() {
        Gdx.app.postRunnable(new Runnable() {

            @Override
            public void run() {
                if (mSpISrc != null) {
                    mSpISrc.removeFromParent();
                    mSpISrc.dispose();
                    mSpISrc = null;
                }
            }
        });

        if (mSpISrc != null)
            mSpISrc.setVisible(false);

        /** make sure the texture is one the last texture in the interpolation */
        if (mTarget != null && !mTarget.isVisible()) {

            ((UISprite) mTarget).setTexture(mSpriteDst.getTexture());
            mTarget.setSize(mSpriteDst.getWidth(), mSpriteDst.getHeight());

            mTarget.setVisible(true);
        }
    }

    @Override
    public void update(float t) {
        if (mSpISrc != null) {
            doUpdate(t);
        }
        super.update(t);
    }

    /**
     * do some update here inherit for subclasses
     * @param t
     */
    public void doUpdate(float t) {
        if (mTarget.isVisible())
            mTarget.setVisible(false);

        float width = mStartWidth + mDeltaWidth * t;
        float height = mStartHeight + mDeltaHeight * t;

        // Position and anchor are kept; only the size changes with t.
        float posX = mSpISrc.getX();
        float posY = mSpISrc.getY();
        float anchorX = mSpISrc.getAnchorPointX();
        float anchorY = mSpISrc.getAnchorPointY();
        mSpISrc.setPositionSizeRotationAnchor(posX, posY, width, height, 0, 0, anchorX, anchorY);
        mSpISrc.setInterpolate(t);

        if (!mSpISrc.isVisible()) {
            mSpISrc.setVisible(true);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
