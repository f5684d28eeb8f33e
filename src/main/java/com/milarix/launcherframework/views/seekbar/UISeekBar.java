/*
 * Horizontal slider built from three sprites: a centred background, a progress bar anchored at its
 * left whose width follows the value, and a thumb that slides along the background. Values are
 * clamped into the allowed range, and needsLayout maps the value linearly onto the background
 * width to place the thumb and size the progress bar. Touch callbacks feed the local x coordinate
 * through sliderBegan, sliderMoved and sliderEnded, which turn it into a value, report it to the
 * UISeekBarListener and fire EVENT_VALUE_CHANGED through UIWidget's dispatch table. Touch down
 * turns the vertical and horizontal intercept notifiers on, and touch up or cancel turns them off.
 */
package com.milarix.launcherframework.views.seekbar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.milarix.launcherframework.notification.TouchInterceptNotifier;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;

/**
 * Seekbar control
 */

public class UISeekBar extends UIWidget {

    /**
     * background sprite
     */
    protected UISprite mBackgroundSprite;

    /**
     * progress bar
     */
    protected UISprite mProgressSprite;

    /**
     * thumb
     */
    protected UISprite mThumbSprite;

    /**
     * data listener
     */
    private UISeekBarListener mListener;

    /**
     * minimum value
     */
    protected float mMinimumValue;

    /**
     * maximum value
     */
    protected float mMaximumValue;

    /**
     * minimum allowed value
     */
    protected float mMinimumAllowedValue;

    /**
     * maximum allowed value
     */
    protected float mMaximumAllowedValue;

    /**
     * current value
     */
    protected float mValue;

    /**
     * constructor
     */
    public UISeekBar(UISprite backgroundSprite, UISprite progressSprite, UISprite thumbSprite) {
        ignoreAnchorPointForPosition(false);

        // These setters only store references; they must run before setSize below so its null
        // checks pass and it positions the sprites.
        setBackgroundSprite(backgroundSprite);
        setProgressSprite(progressSprite);
        setThumbSprite(thumbSprite);

        // The widget takes the size of the rectangle enclosing both background and thumb, so a
        // thumb taller than the track still fits vertically.
        Rectangle maxRect = backgroundSprite.getBoundingBox();
        maxRect.merge(thumbSprite.getBoundingBox());
        setSize(maxRect.width, maxRect.height);

        backgroundSprite.setAnchorPoint(0.5f, 0.5f);
        backgroundSprite.setPosition(getWidth() / 2, getHeight() / 2);
        addChild(backgroundSprite);

        // Anchored at its left middle and placed at x 0, so a change of width in needsLayout
        // extends the bar rightwards from the track's left edge.
        progressSprite.setAnchorPoint(0, 0.5f);
        progressSprite.setPosition(0, getHeight() / 2);
        addChild(progressSprite);

        // Centre anchor puts the thumb's middle exactly on the x that needsLayout computes for the
        // value.
        thumbSprite.setAnchorPoint(0.5f, 0.5f);
        thumbSprite.setPosition(0, getHeight() / 2);
        addChild(thumbSprite);

        // Default range is 0 to 1; setValue then runs needsLayout to put the thumb at the start.
        mMinimumValue = 0.0f;
        mMaximumValue = 1.0f;
        mMinimumAllowedValue = 0.0f;
        mMaximumAllowedValue = 1.0f;
        setValue(mMinimumAllowedValue);
    }

    /**
     * set size
     */
    @Override
    public void setSize(float width, float height) {
        // Progress and thumb x are reset to 0 here; in the constructor the later setValue call
        // moves them back to the value's position.
        super.setSize(width, height);

        if (mBackgroundSprite != null) {
            mBackgroundSprite.setPosition(getWidth() / 2, getHeight() / 2);
        }

        if (mProgressSprite != null) {
            mProgressSprite.setPosition(0, getHeight() / 2);
        }

        if (mThumbSprite != null) {
            mThumbSprite.setPosition(0, getHeight() / 2);
        }
    }

    /**
     * set height
     */
    @Override
    public void setHeight(float height) {
        super.setHeight(height);

        if (mBackgroundSprite != null) {
            mBackgroundSprite.setPosition(getWidth() / 2, getHeight() / 2);
        }

        if (mProgressSprite != null) {
            mProgressSprite.setPosition(0, getHeight() / 2);
        }

        if (mThumbSprite != null) {
            mThumbSprite.setPosition(0, getHeight() / 2);
        }
    }

    /**
     * set data listener
     */
    public void setListener(UISeekBarListener listener) {
        this.mListener = listener;
    }

    /**
     * set value
     */
    public void setValue(float value) {
        // With the default range, setValue(1.5f) stores 1.0f and setValue(-2f) stores 0.0f.
        mValue = MathUtils.clamp(value, mMinimumAllowedValue, mMaximumAllowedValue);
        needsLayout();
        // EVENT_VALUE_CHANGED fires on every call, even when the value is unchanged.
        sendEvents(EVENT_VALUE_CHANGED);
    }

    /**
     * Touch path only: unlike setValue, this also hands the clamped value to the listener.
     */
    private void setCurrentValue(float value) {
        setValue(value);
        if (mListener != null) {
            mListener.setValue(mValue);
        }
    }

    /**
     * get value
     */
    public float getValue() {
        return mValue;
    }

    /**
     * set minimum value
     */
    public void setMinimumValue(float minimumValue) {
        // If the new minimum reaches the maximum, the maximum is pushed one above it: with max 1,
        // setMinimumValue(3) gives max 4 and allowed max 4; setValue then re-clamps the current
        // value.
        mMinimumValue = minimumValue;
        mMinimumAllowedValue = minimumValue;
        if (mMinimumValue >= mMaximumValue) {
            mMaximumValue = mMinimumValue + 1.0f;
            mMaximumAllowedValue = mMaximumValue;
        }
        setValue(mValue);
    }

    /**
     * get minimum value
     */
    public float getMinimumValue() {
        return mMinimumValue;
    }

    /**
     * set maximum value
     */
    public void setMaximumValue(float maximumValue) {
        // Mirror of setMinimumValue: with min 0, setMaximumValue(-2) gives min -3 and allowed min
        // -3.
        mMaximumValue = maximumValue;
        mMaximumAllowedValue = maximumValue;
        if (mMaximumValue <= mMinimumValue) {
            mMinimumValue = mMaximumValue - 1.0f;
            mMinimumAllowedValue = mMinimumValue;
        }
        setValue(mValue);
    }

    /**
     * get maximum value
     */
    public float getMaximumValue() {
        return mMaximumValue;
    }

    /**
     * set minimum allowed value
     */
    public void setMinimumAllowedValue(float value) {
        // Allowed bounds limit the reachable value while the thumb position still uses the full
        // min and max; the current value is only re-clamped on the next setValue or drag.
        mMinimumAllowedValue = value;
    }

    /**
     * get minimum allowed value
     */
    public float getMinimumAllowedValue() {
        return mMinimumAllowedValue;
    }

    /**
     * set maximum allowed value
     */
    public void setMaximumAllowedValue(float value) {
        mMaximumAllowedValue = value;
    }

    /**
     * get maximum allowed value
     */
    public float getMaximumAllowedValue() {
        return mMaximumAllowedValue;
    }

    /**
     * set thumb
     */
    public void setThumbSprite(UISprite sp) {
        mThumbSprite = sp;
    }

    /**
     * get thumb
     */
    public UISprite getThumbSprite() {
        return mThumbSprite;
    }

    /**
     * set progress bar
     */
    public void setProgressSprite(UISprite sp) {
        mProgressSprite = sp;
    }

    /**
     * get progress bar
     */
    public UISprite getProgressSprite() {
        return mProgressSprite;
    }

    /**
     * set background
     */
    public void setBackgroundSprite(UISprite sp) {
        mBackgroundSprite = sp;
    }

    /**
     * get background
     */
    public UISprite getBackgroundSprite() {
        return mBackgroundSprite;
    }

    /**
     * set whether enable or not
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Null check is needed because the UIWidget constructor calls this override before the
        // sprites are assigned.
        if (mThumbSprite != null) {
            // Enabled thumbs get a full white tint; disabled ones get a fixed packed colour.
            mThumbSprite.setColor(enabled ? new Color(1.0f, 1.0f, 1.0f, 1.0f) :
                    new Color(-437918209));
        }
    }

    /**
     * update
     */
    @Override
    public void needsLayout() {
        // Null checks cover the calls made from the UIWidget constructor before the sprites exist.
        if (mThumbSprite != null && mBackgroundSprite != null && mProgressSprite != null) {
            // Example: min 0, max 10, value 2.5, background width 200 gives percent 0.25 and posx
            // 50, so the thumb centre and the progress bar's right end sit at 50.
            float percent = (mValue - mMinimumValue) / (mMaximumValue - mMinimumValue);
            float posx = mBackgroundSprite.getWidth() * percent;
            mThumbSprite.setX(posx);
            mProgressSprite.setWidth(posx);
        }
    }

    /**
     * the event trigger when touch down
     */
    @Override
    public boolean onTouchDown(UIView view, UIInputEvent event) {
        // Returning false leaves the touch unclaimed, so a disabled bar does not move.
        if (!isEnabled()) {
            return false;
        }

        TouchInterceptNotifier.enableVerticalTouchIntercept();
        TouchInterceptNotifier.enableHorizontalTouchIntercept();
        // Only the local x affects the value; y is passed on to the listener.
        sliderBegan(event.getLocalX(), event.getLocalY());
        return true;
    }

    /**
     * the event trigger when touch dragged
     */
    @Override
    public void onTouchDragged(UIView view, UIInputEvent event) {
        sliderMoved(event.getLocalX(), event.getLocalY());
    }

    /**
     * the event trigger when touch up
     */
    @Override
    public void onTouchUp(UIView view, UIInputEvent event) {
        TouchInterceptNotifier.disableVerticalTouchIntercept();
        TouchInterceptNotifier.disableHorizontalTouchIntercept();
        // Zeros are placeholders; sliderEnded derives the final value from the thumb position
        // instead.
        sliderEnded(0, 0);
    }

    /**
     * the event trigger when touch cancelled
     */
    @Override
    public void onTouchCancelled(UIView view, UIInputEvent event) {
        TouchInterceptNotifier.disableVerticalTouchIntercept();
        TouchInterceptNotifier.disableHorizontalTouchIntercept();
        sliderEnded(0, 0);
    }

    /**
     * called when the slider began moving
     */
    protected void sliderBegan(float x, float y) {
        // Selected marks a drag in progress; sliderEnded commits a value only while it is set.
        setSelected(true);
        if (mListener != null) {
            mListener.sliderBegin(x, y);
        }
        setCurrentValue(valueForLocation(x, y));
    }

    /**
     * called when the slider moved
     */
    protected void sliderMoved(float x, float y) {
        setCurrentValue(valueForLocation(x, y));
    }

    /**
     * called when the slider moved end
     */
    protected void sliderEnded(float x, float y) {
        // The thumb's x is the posx from needsLayout, so this maps it back to the current value,
        // e.g. x 50 on a width of 200 with range 0 to 10 gives 2.5.
        float value = valueForLocation(mThumbSprite.getX(), mThumbSprite.getY());
        if (isSelected()) {
            setCurrentValue(value);
        }
        if (mListener != null) {
            mListener.sliderEnd(x, y, value);
        }

        // Cleared after the listener's sliderEnd, so a second end without a new touch down commits
        // nothing.
        setSelected(false);
    }

    /**
     * value for touched location
     */
    protected float valueForLocation(float x, float y) {
        // Example: width 200, range 0 to 1, x 250 gives percent 1.25 and a raw value of 1.25,
        // clamped to 1; a negative x clamps to the allowed minimum.
        float percent = x / mBackgroundSprite.getWidth();
        return MathUtils.clamp(mMinimumValue + (mMaximumValue - mMinimumValue) * percent,
                mMinimumAllowedValue, mMaximumAllowedValue);
    }
}
