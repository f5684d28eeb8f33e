/*
 * Draws a toggle whose thumb slides along a track placed at the right edge of a CompoundButton,
 * with the label text laid out to its left. The constructor loads the thumb, off and on drawables.
 * onMeasure fixes the track size, which getCompoundPaddingRight reserves for the text, and
 * onLayout places the track bounds that hit testing and drawing share. Touch handling moves
 * thumbPosition between 0 and getThumbScrollRange, and on release finishTouch chooses the state
 * from fling speed or thumb position. setChecked and onLayout snap the thumb to an end, and
 * padding1 is a scratch rect that each user refills before reading.
 */
package com.milarix.launcherframework.desktopsetting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.milarix.launcherframework.R;

public class LFSwitchButton extends CompoundButton {
    /**
     * Merged into the drawable state when checked so the drawables' state lists can react.
     */
    private static final int[] checkedStateSet = { android.R.attr.state_checked };
    protected Drawable onDrawable;//turn on the drawable
    protected Drawable offDrawable;//turn off the drawable
    private Drawable thumbDrawable;
    private int switchLeft;
    private int switchTop;
    private int switchRight;
    private int switchBottom;
    /**
     * Thumb offset in pixels from the track's inner left, kept within 0 to getThumbScrollRange();
     * 0 is off and the maximum is on.
     */
    private float thumbPosition;//the position of switch
    private int switchWidth;//width of the switch track
    private int switchHeight;//height of the switch track
    private int thumbWidth;
    private int touchSlop;//the distance to judge whether scroll the screen
    private int minFlingVelocity;//Unit: pixels / s
    private float lastTouchX;//the last touch x
    private float lastTouchY;//the last touch y
    /**
     * 0 is idle, 1 is pressed on the thumb but not yet dragging, and 2 is dragging the thumb.
     */
    private int touchMode = 0; //handle the touch mode
    /**
     * Obtained once per view and fed every touch event; it is cleared when a gesture ends without
     * a drag.
     */
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    private int textPadding;
    /**
     * Scratch rect shared by all padding reads; each getPadding call overwrites it.
     */
    private final Rect padding1 = new Rect();

    public LFSwitchButton (Context context)
    {
        this(context, null);
    }

    public LFSwitchButton (Context context, AttributeSet attrs)
    {
        super(context, attrs, R.attr.switchStyle);

        /* 
         * get the switch indicator
         */
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Switch, R.attr.switchStyle,0);
        // Drawables and the text gap are read by position in the Switch styleable, and a missing
        // drawable leaves its field null.
        thumbDrawable = a.getDrawable(0);
        offDrawable = a.getDrawable(1);
        onDrawable = a.getDrawable(2);
        textPadding = a.getDimensionPixelSize(10, 0);
        a.recycle();

        /* 
         * initialize the switch arguments
         */
        ViewConfiguration config  =  ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();

        // Now that the drawables exist, their state is refreshed and setChecked places the thumb
        // at the end matching the current state.
        this.refreshDrawableState();
        setChecked(isChecked());

        setClickable(true);//enable the click function
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);   
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);   
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);   
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);   

        offDrawable.getPadding(padding1);
        onDrawable.getPadding(padding1);

        int switchOffWidth = offDrawable.getMinimumWidth();//get the width of turn off drawable
        int switchOffHeight =offDrawable.getMinimumHeight();//get the height of turn off drawable

        //get the width of thumb drawable
        thumbWidth =  thumbDrawable.getMinimumWidth();

        // specWidth is applied only when the measured height is below the off drawable's minimum
        // height; for example, AT_MOST 200 with a 120-pixel track gives 120.
        int specWidth = widthSize;

        switch (widthMode) {   
        case MeasureSpec.EXACTLY:   
            break;   
        case MeasureSpec.AT_MOST:   
            specWidth = Math.min(widthSize, switchOffWidth);   
            break;   

        case MeasureSpec.UNSPECIFIED:   
            specWidth = switchOffWidth;   
            break;   
        }   

        int specHeight = heightSize;
        switch (heightMode) {   
        case MeasureSpec.EXACTLY:   
            specHeight = heightSize;   
            break;   
        case MeasureSpec.AT_MOST:   
            specHeight = Math.min(heightSize, switchOffHeight);   
            break;   
        case MeasureSpec.UNSPECIFIED:   
            specHeight = switchOffHeight;   
            break;   
        }   
        // This is set before super.onMeasure because getCompoundPaddingRight adds switchWidth, so
        // text measurement leaves room for the track.
        switchWidth = switchOffWidth;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measureHeight = getMeasuredHeight();

        // When the text-based height is shorter than the track drawable, the track shrinks to that
        // height and takes specWidth; otherwise it keeps the drawable's minimum size.
        if(measureHeight < switchOffHeight)
        {
            setMeasuredDimension(specWidth, measureHeight);
            switchWidth = specWidth;
            switchHeight = measureHeight;
        }
        else
        {
            switchWidth = switchOffWidth;
            switchHeight = switchOffHeight;
        }
    }

    /** 
     * if click in the indicator
     * @param x
     * @param y
     * @return
     */
    private boolean hitThumb(float x, float y) {
        thumbDrawable.getPadding(padding1);

        // The hit box spans the track height plus touchSlop above and below. Horizontally it
        // covers the thumb width plus padding, widened by touchSlop on the left only, since
        // thumbRight adds back the slop taken from thumbLeft. For example, switchLeft 100,
        // thumbPosition 39.6 and slop 8 give a left edge of 132.
        int thumbTop = switchTop - touchSlop;
        int thumbLeft = switchLeft + (int) (thumbPosition + 0.5f) - touchSlop;
        int thumbRight = thumbLeft + thumbWidth +
                padding1.left + padding1.right + touchSlop;
        int thumbBottom = switchBottom + touchSlop;
        return x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean handled  = false;
        // Track velocity
        velocityTracker.addMovement(ev);
        final int action = ev.getActionMasked();
        switch (action)
        {
        case MotionEvent.ACTION_DOWN:
        {
            final float x = ev.getX();
            final float y = ev.getY();
            //when click in the switch indicator
            if (isEnabled() && hitThumb(x, y))
            {
                touchMode = 1;//display touching
                lastTouchX = x;
                lastTouchY = y;
            }
            handled = super.onTouchEvent(ev);
            break;
        }
        case MotionEvent.ACTION_MOVE:
        {
            switch (touchMode){
            case 1://screen touching, but not start scrolling
                //judge current operation is touch or scroll the screen
                {
                    final float x = ev.getX();
                    final float y = ev.getY();
                    // Movement beyond touchSlop on either axis turns the press into a drag;
                    // smaller moves stay with super as part of a possible click.
                    if (Math.abs(x - lastTouchX) > touchSlop || 
                            Math.abs(y - lastTouchY) > touchSlop)
                    {
                        touchMode = 2;

                        //not allow interrupt the touch event
                        android.view.ViewParent parent = getParent();
                        parent.requestDisallowInterceptTouchEvent(true);
                        lastTouchX = x;
                        lastTouchY = y;
                        handled = true;
                    }
                    else
                        handled = super.onTouchEvent(ev);
                    break;
                }
            case 2:   // Scroll the switch indicator
                {   
                    final float x = ev.getX();
                    final float dx = x - lastTouchX;
                    // The position is clamped to the track, and lastTouchX moves only when the
                    // thumb does, so past an end the finger must come back to where the thumb
                    // stopped. With range 40, thumb at 40 reached at x 200, moving the finger to
                    // 230 leaves lastTouchX at 200, and returning to 190 gives position 30.
                    float newPos = Math.max(0, Math.min(thumbPosition + dx, getThumbScrollRange()));
                    if(newPos != thumbPosition)
                    {
                        thumbPosition = newPos;
                        lastTouchX = x;//record current position 
                        invalidate();//ask system to draw
                    }
                    handled = true;
                    break;
                }
            default:
                handled = super.onTouchEvent(ev);
                break;
            }
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        {
            // Release finger
            if (touchMode == 2) 
            {
                finishTouch(ev);
                handled = true;
            }
            else
            {
                touchMode = 0;
                velocityTracker.clear();
                handled = super.onTouchEvent(ev);
            }
            break;
        } 
        default:
            handled = super.onTouchEvent(ev);
            break;
        }
        return handled;
    }

    private void dispatchCancelEvent(MotionEvent cancel)
    {
        // A copy is switched to ACTION_CANCEL so super clears the pressed state without treating
        // the drag as a click; the caller's event stays unchanged and the copy is recycled.
        cancel = MotionEvent.obtain(cancel);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /** 
     * the touch event end
     * @param ev
     */
    private void finishTouch(MotionEvent ev)
    {
        touchMode = 0;
        // cancel is true for ACTION_CANCEL or a disabled view.
        final boolean cancel = !(ev.getAction() == MotionEvent.ACTION_UP && isEnabled());
        dispatchCancelEvent(ev);
        if (!cancel) 
        {
            // Calculate the flag state after scroll applied
            // negative velocity means the indicator after scroll will be kept Off : on
            velocityTracker.computeCurrentVelocity(1000);
            float xVelocity = velocityTracker.getXVelocity();
            boolean newState;
            //when the velocity exceeds the limit, the fling direction decides
            if (Math.abs(xVelocity) > minFlingVelocity) 
            {
                newState = xVelocity > 0;
            } 
            else 
            {
                //judge by the current indicator position
                newState = getTargetCheckedState();
            }
            applyCheckedState(newState);
        } 
        else 
        {
            // Reapplying the current state snaps the thumb back to its end.
            applyCheckedState(isChecked());
        }
    }

    /**
     * set the checked state
     * @param newCheckedState
     */
    private void applyCheckedState(boolean newCheckedState) {
        setChecked(newCheckedState);
    }

    /**
     * whether the thumb is at or past the middle of the track
     * @return The min checked status is false and the max checked status is true
     */
    private boolean getTargetCheckedState() {
        // Integer halving: a range of 41 gives 20, so position 20 or more counts as on.
        return thumbPosition >= getThumbScrollRange() / 2;
    }

    /**
     * set the checked status
     * @param checked
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // When offDrawable is not loaded yet, getThumbScrollRange is 0 and the thumb sits at 0.
        thumbPosition = checked ? getThumbScrollRange() : 0;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) 
    {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed because measuring may have changed switchWidth and with it the scroll range.
        thumbPosition = isChecked() ? getThumbScrollRange() : 0;

        // The track hugs the right edge inside the right padding, and the text sits to its left
        // via getCompoundPaddingRight.
        int switchRight = getWidth() - getPaddingRight();
        int switchLeft = switchRight - switchWidth;

        int switchTop = 0;
        int switchBottom = 0;
        final int gravity = getGravity();
        switch (gravity &
                Gravity.VERTICAL_GRAVITY_MASK) {
        case Gravity.TOP:
            switchTop = getPaddingTop();
            switchBottom = switchTop + switchHeight;
            break;

        case Gravity.CENTER_VERTICAL:
            // For example, padding 4 top and bottom, height 60 and switchHeight 30 give top (4 +
            // 60 - 4) / 2 - 15 = 15 and bottom 45.
            switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 -
            switchHeight / 2;
            switchBottom = switchTop + switchHeight;
            break;

        case Gravity.BOTTOM:
            switchBottom = getHeight() - getPaddingBottom();
            switchTop = switchBottom - switchHeight;
            break;
        // Any other vertical gravity is treated like TOP.
        default:
            switchTop = getPaddingTop();
            switchBottom = switchTop + switchHeight;
            break;
        } 
        this.switchLeft = switchLeft;
        this.switchTop = switchTop;
        this.switchBottom = switchBottom;
        this.switchRight = switchRight;
    }  

    /** 
     * draw the switch button
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int switchRight = this.switchRight;
        int switchLeft = this.switchLeft;
        int switchTop = this.switchTop;
        int switchBottom = this.switchBottom;

        // The track follows the thumb position, not isChecked, so its background flips as the
        // thumb is dragged across the middle.
        if (getTargetCheckedState() == false) {
            offDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
            offDrawable.draw(canvas);
        }
        else {
            onDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
            onDrawable.draw(canvas);
        }

        canvas.save();

        // padding1 ends holding onDrawable's padding, which sets the inner clip for either track.
        offDrawable.getPadding(padding1);
        onDrawable.getPadding(padding1);

        //restrict drawing to the inner track
        switchLeft += padding1.left;
        switchTop += padding1.top;
        switchRight -= padding1.right;
        switchBottom -= padding1.bottom;
        canvas.clipRect(switchLeft, switchTop, switchRight, switchBottom);

        thumbDrawable.getPadding(padding1);
        final int thumbPos = (int)(thumbPosition + 0.5f);
        // The thumb starts at the inner left, shifted by its own left padding plus thumbPos, and
        // spans the full track height taken from the fields; the clip trims anything outside the
        // inner track.
        int thumbLeft = switchLeft - padding1.left + thumbPos;
        int thumbRight = switchLeft + thumbPos + 
        thumbWidth + padding1.right;

        thumbDrawable.setBounds(thumbLeft, this.switchTop, thumbRight, this.switchBottom);
        thumbDrawable.draw(canvas);

        canvas.restore();
    }

    @Override
    public int getCompoundPaddingRight() 
    {
        // Reserves the track's width on the right so the text never runs under it, adding
        // textPadding only when there is text.
        int padding = super.getCompoundPaddingRight() + switchWidth;
        if(!TextUtils.isEmpty(getText()))
        {
            padding += textPadding;
        }
        return padding;
    }

    private int getThumbScrollRange() 
    {
        if(offDrawable == null)
        {
            return 0;
        }
        offDrawable.getPadding(padding1);
        // For example, a 100-pixel track, a 50-pixel thumb and off padding of 5 and 5 give a range
        // of 40.
        return switchWidth -
        thumbWidth - padding1.left - padding1.right;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) 
    {
        // One extra slot leaves room for the checked state merged below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace+1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, checkedStateSet);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() 
    {
        super.drawableStateChanged();
        // Passing the state to all three drawables lets their state lists follow pressed, checked
        // and enabled changes.
        final int[] myDrawableState = getDrawableState();
        if (thumbDrawable != null) {
            thumbDrawable.setState(myDrawableState);
        }
        if (offDrawable != null) {
            offDrawable.setState(myDrawableState);
        }
        if (onDrawable != null) {
            onDrawable.setState(myDrawableState);
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Claims the three drawables so this view accepts their invalidation requests.
        return super.verifyDrawable(who) || who == thumbDrawable
                || who == offDrawable || who == onDrawable;
    }
}
