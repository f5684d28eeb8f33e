/*
 * Draws a bar a quarter of the view's width. An animator slides the bar from one edge to the other
 * and back, 800 ms each way, repeating until it is stopped or the view is detached. The animator
 * writes a fraction from 0 to 1 into position and invalidates the view, and onDraw maps that
 * fraction to the bar's left edge.
 */
package com.melrelix.livesdk.commons.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The store's loading indicator: a block that moves back and forth across the view until
 * stopped. stopMoving, stopAnim and stopAnimation are the same call.
 */
public class MoveBackView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float position;

    public MoveBackView(Context context) {
        super(context);
        init();
    }

    public MoveBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(0xFF2E9BE6);
    }

    /**
     * @param fromEnd whether the block sets off from the right end instead of the left
     */
    public void startMoving(boolean fromEnd) {
        // Cancels any running animator first, so two animators never drive position at once.
        stopMoving();
        setVisibility(VISIBLE);
        animator = fromEnd ? ValueAnimator.ofFloat(1f, 0f) : ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE makes every other pass run backwards, so the bar bounces instead of jumping back
        // to where it started.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopMoving() {
        if (animator != null) {
            animator.cancel();
            // Dropping the reference lets a later startMoving begin fresh. position is not reset,
            // so the bar stays drawn where it stopped.
            animator = null;
        }
    }

    public void stopAnim() {
        stopMoving();
    }

    public void stopAnimation() {
        stopMoving();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator when the view leaves the window, so it does not keep
        // invalidating a detached view.
        stopMoving();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float block = getWidth() / 4f;
        // On a view 400 px wide the bar is 100 px. Position 0.5 puts its left edge at
        // 0.5*(400-100) = 150, and position 1 puts it flush right at 300.
        float left = position * (getWidth() - block);
        canvas.drawRect(left, 0, left + block, getHeight(), paint);
    }
}
