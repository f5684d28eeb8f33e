package com.milarix.uiengine.actions.interval;

import com.badlogic.gdx.graphics.Color;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * Changes color of UINode object from current color to target color.<br>
 * 
 */
public class UITintToAction extends UIActionInterval {
    /**
     * Start color is captured in start() and end color in initWithDuration(). Both are reused
     * final instances, so a pooled action allocates no new Color.
     */
    protected final Color mColorFrom = new Color();
    protected final Color mColorTo = new Color();
    
    /**
     * Obtain an {@code UITintToAction} object from object pool 
     * with a specified duration, and tint values.
     * @param duration
     * @param red
     * @param green
     * @param blue
     * @return An {@code UITintToAction} object.
     */
    public static UITintToAction obtain(float duration, float red, float green, float blue) {
        UITintToAction tintTo = obtain(UITintToAction.class);
        tintTo.initWithDuration(duration, red, green, blue);
        return tintTo;
    }

    @Override
    public UIAction clone() {
        // The clone copies only the duration and the target RGB. Its start color is read again
        // from whichever node it later starts on.
        return obtain(mDuration, mColorTo.r, mColorTo.g, mColorTo.b);
    }

    /**
     * Initializes the action with a duration, end red, end green, and end blue values.
     * @param duration
     * @param red
     * @param green
     * @param blue
     * @return <b>true</b> if the initialization succeeds, otherwise <b>false</b>.
     */
    protected boolean initWithDuration(float duration, float red, float green, float blue) {
        boolean result = false;
        if (super.initWithDuration(duration)) {
            // Alpha is stored as 1, but update() never reads mColorTo.a, so alpha is not tinted.
            mColorTo.set(red, green, blue, 1f);
            result = true;
        }
        return result;
    }

    @Override
    public UIAction reverse() {
        throw new UIRuntimeException("reverse() not supported in TintTo");
    }

    @Override
    public void start(UINode target) {
        super.start(target);
        // The start color is read when the action starts, not when it is obtained, so the tint
        // begins from the node's color at that moment.
        mColorFrom.set(target.getColor());
    }

    @Override
    public void update(float time) {
        if (null != mTarget) {
            // Linear blend per channel: with r going from 0.2 to 1.0 and time 0.5, r = 0.2 + 0.8 *
            // 0.5 = 0.6. Alpha stays at the node's starting alpha.
            mTarget.setColor(
                mColorFrom.r + (mColorTo.r - mColorFrom.r) * time, 
                mColorFrom.g + (mColorTo.g - mColorFrom.g) * time, 
                mColorFrom.b + (mColorTo.b - mColorFrom.b) * time,
                mColorFrom.a);
        }
        
        super.update(time);
    }
}
