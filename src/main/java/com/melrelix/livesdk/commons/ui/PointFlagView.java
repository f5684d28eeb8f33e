/*
 * Draws a badge: a drawable resource scaled to the measured size, with the point number written in
 * white along a line tilted 45 degrees. onMeasure stores the size and rebuilds the bitmap and
 * paints, so onDraw needs a measure pass first. setPoint only stores the number and asks for a
 * redraw.
 */
package com.melrelix.livesdk.commons.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melrelix.live.R;

/**
 * 积分角标
 */
public class PointFlagView extends View {
    
    private Paint bgPaint;
    private Paint textPaint;
    private Bitmap flagBitmap;
    
    private int width;
    private int height;
    private int point;
    
    public PointFlagView(Context context) {
        super(context);
    }

    public PointFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PointFlagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        initDrawing();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(flagBitmap, 0, 0, bgPaint);
        // Example for a 100x100 view: shift by (25,25), rotate -45 degrees about (25,25) in the
        // shifted frame, labelWidth 35, text size 28, text drawn at (12,14).
        canvas.translate(width / 4, height / 4);
        canvas.rotate(-45, width / 4, height / 4);
        int labelWidth = (int) (width / 2 * 0.7);
        int textsize = (int)(labelWidth * 0.8);
        textPaint.setTextSize(textsize);
        canvas.drawText(String.valueOf(point), (int) (textsize * 0.45), (int) (textsize * 0.5), textPaint);
    }

    public void setPoint(int point) {
        this.point = point;
        invalidate();
    }
    
    private void initDrawing() {
        // The resource is decoded and scaled again on every measure pass; the false argument turns
        // off filtering during scaling.
        flagBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nq_bg_label);
        flagBitmap = Bitmap.createScaledBitmap(flagBitmap, width, height, false);
        bgPaint = new Paint();
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
    }

}
