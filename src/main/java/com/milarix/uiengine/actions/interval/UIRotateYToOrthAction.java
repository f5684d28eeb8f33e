/*
 * Approximates a Y-axis turn by hiding the target and rotating a row of vertical strip sprites cut
 * from one source sprite. Init builds the strips before the action runs. Start hides the target,
 * adds the strips to the target's parent and works out the shortest signed turn. Update gives
 * every strip the same eased angle, and stop removes the strips and shows the target again.
 */
package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISpriteOrth;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * ActionInterval: approximates rotating a UINode around the Y axis by cutting
 * a sprite into vertical slices that are each rotated orthographically. The
 * direction will be decided by the shortest angle, eased with sin().
 * 
 */
public class UIRotateYToOrthAction extends UIActionInterval {
    protected float mDstDegree;
    protected float mStartDegree;
    protected float mDiffDegree;
    UISpriteOrth sprite;
    UISpriteOrth[] slices;
    int sliceCount;

    /**
     * Builds the strips from a clone of the node wrapped in a new orthographic sprite rather than
     * from the passed node itself.
     */
    public static UIRotateYToOrthAction obtain(float duration, float fDeltaAngleX, float fDeltaAngleY,
            UINode node, int sliceCount) {
        UINode realNode= node.clone();
        UISpriteOrth spriteOrth = new UISpriteOrth(realNode, true);
        UIRotateYToOrthAction action = UIActionInterval.obtain(UIRotateYToOrthAction.class);
        action.initWithDuration(duration, fDeltaAngleX, fDeltaAngleY, spriteOrth, sliceCount);
        return action;
    }
    public static UIRotateYToOrthAction obtain(float duration, float fDeltaAngleX, float fDeltaAngleY,
            UISpriteOrth sprite, int sliceCount) {
        UIRotateYToOrthAction action = UIActionInterval.obtain(UIRotateYToOrthAction.class);
        action.initWithDuration(duration, fDeltaAngleX, fDeltaAngleY, sprite, sliceCount);
        return action;
    }

    @Override
    public UIAction clone() {
        return (UIAction) obtain(mDuration, mStartDegree, mDstDegree, sprite, sliceCount);
    }

    protected boolean initWithDuration(float duration, float startDegree, float dstDegree,
            UISpriteOrth sprite2, int count) {
        boolean bRet = false;

        if (super.initWithDuration(duration)) {
            bRet = true;
            

            mStartDegree = startDegree;
            mDstDegree = dstDegree;
            sprite = sprite2;
            sliceCount=count;
            // A count of zero yields no strips, and a negative count throws when the array is
            // created.
            slices = new UISpriteOrth[sliceCount];
            for (int i = 0; i < sliceCount; i++) {
                slices[i]=new UISpriteOrth(sprite.getTexture(),true);
                float w=sprite.getWidth();
                // Each strip is 1/count of the sprite's width and is centred on its share of that
                // width around the sprite's x. With width 100 and 4 strips, the centres fall at
                // x-37.5, x-12.5, x+12.5 and x+37.5.
                slices[i].setPositionSizeRotation(w/sliceCount*(i+0.5f)-w/2+sprite.getPosition().x, sprite.getPosition().y, sprite.getWidth()/sliceCount, sprite.getHeight(), 0, 0);
                // Texture coordinates cut the same share of the image, so strip 1 of 4 shows u
                // from 0.25 to 0.5 over the full height.
                slices[i].setTextureCoords((1.f/sliceCount)*(i), 0, (1.f/sliceCount)*(i+1), 1);
                
            }
        }
        return (bRet);
    }

    @Override
    public UIAction reverse() {
        throw new UIRuntimeException("reverse() not supported in RotateXTo");
    }

    @Override
    public void start(UINode target) {
        super.start(target);

        UINode parents = null;
        if(mTarget!=null){
            parents = mTarget.getParentNode();
        }
        mTarget.setVisible( false);
        for (int i = 0; i < sliceCount; i++) {
            // Without a parent the strips are not added anywhere, so nothing is drawn in place of
            // the hidden target.
            if (parents != null) {
                parents.addChild( slices[i]);
            } 
        }
        if (mStartDegree > 0) {
            mStartDegree = mStartDegree % 360.0f;
        } else {
            mStartDegree = mStartDegree % -360.0f;
        }

        mDiffDegree = mDstDegree - mStartDegree;

        if (mDiffDegree > 180) {
            mDiffDegree -= 360;
        }
        if (mDiffDegree < -180) {
            mDiffDegree += 360;
        }
    }

    @Override
    public void stop() {
        for (int i = 0; i < sliceCount; i++) {
            slices[i].removeFromParent();
        }
        
        if(mTarget!=null){
            mTarget.setVisible( true);
        }
      
        super.stop();
    }

    @Override
    public void update(float dt) {
        for (int i = 0; i < sliceCount; i++) {
            if (null != slices[i]) {
                // Sine easing: at progress 0.5 the strips have turned sin(pi/4), about 71 percent
                // of the difference, and at progress 1 the full difference.
                float fDeltaAngle =  (float) (mDiffDegree * Math.sin((dt)*Math.PI/2));
                slices[i].setToRotationYOrth(fDeltaAngle + mStartDegree);
            }
        }
        super.update(dt);
    }
}
