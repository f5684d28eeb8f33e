/*
 * An ImageView that pans and pinch-zooms its image by editing the image matrix, and cuts a fixed
 * rectangle out of what it currently draws. setClipRect must be called before any crop, and
 * cropBitmap clamps that rectangle to the first bitmap it receives and keeps it. On touch down,
 * release and cancel, the view snapshots its drawing cache, crops it and passes the result to the
 * registered CutBitmapListener. Once the scaled image reaches the width or height threshold,
 * scaling and vertical panning are switched off, and nothing here turns them back on.
 */
package com.milarix.launcher.views.updateappicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CutImageView extends ImageView {
   
    public interface CutBitmapListener {
        public void onCutBitmapChanged(Bitmap bitmap);
    }
    
    private CutBitmapListener moveListener;

    //  Default mode
    private static final int DEFAULT = 0;
    //  Pan mode
    private static final int PAN = 1;
    //  Pinch mode
    private static final int PINCH = 2;
    //  Current mode
    private int touchMode = DEFAULT;
   
    //  two finger pressing distance
    private float pinchStartDistance = 0f;
    //  one finger pressing start point 
    private PointF lastTouchPoint = new PointF();
    /**
     * Midpoint of the two fingers when a pinch starts; it is the pivot for all scaling in that
     * pinch.
     */
    private PointF pinchCenter;
    //  current matrix
    private Matrix currentMatrix = new Matrix();
    //  started matrix
    private Matrix startMatrix  = new Matrix();
    
    //  is moved.
    private boolean moved = false;
    //  width limit that stops scaling, -1 for none
    private int scaleWidthThreshold = -1;
    //  height limit that stops scaling, -1 for none
    private int scaleHeightThreshold = -1;
    //  whether scaling and vertical panning are still allowed
    private boolean scalable = true;
    
    /**
     * Crop rectangle in pixels of the bitmap given to cropBitmap; for the drawing cache, these are
     * view coordinates.
     */
    private int  clipLeft;
    private int  clipTop;
    private int  clipWidth;
    private int  clipHeight;
    
    /**
     * Once true, later bitmaps are cropped with the rectangle already clamped, even if their size
     * differs.
     */
    private boolean clipAdjusted = false;
    
    public CutImageView(Context context) {
        super(context);
    }
    
    public CutImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }
    
    public void setMoveShowImageListener(CutBitmapListener listener) {
        moveListener = listener;
    }
    
    public void setClipRect(int clipLeftTopX, int clipLeftTopY, int clipRectWidth, int clipRectHeight) {
        clipLeft = clipLeftTopX;
        clipTop = clipLeftTopY;
        clipWidth = clipRectWidth;
        clipHeight = clipRectHeight;

    }

    public void setCutImageScaleWidthThresholdValue(int scaleWidthThresholdValue) {
        scaleWidthThreshold = scaleWidthThresholdValue;
    }
    
    public void setCutImageScaleHeightThresholdValue(int scaleHeightThresholdValue) {
        scaleHeightThreshold = scaleHeightThresholdValue;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	float scale = 1.0f;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            touchMode = PAN;
            moved = false;

            // Pan and pinch changes are applied to a copy of the matrix taken at gesture start, so
            // each move sets an absolute offset rather than adding to the previous one.
            startMatrix.set(getImageMatrix());
            lastTouchPoint.set(event.getX(), event.getY());
        	break;

        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
            touchMode = DEFAULT;
            moved = false;
            break;
        case MotionEvent.ACTION_CANCEL:
            moved = false;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            touchMode = PINCH;
            moved = true;

            pinchStartDistance = spacing(event);
            // Fingers 10 px apart or less record no pivot or snapshot; a pinch move also scales
            // only while the current spacing is above 10 px.
            if (pinchStartDistance > 10f) {
                pinchCenter = midPoint(event);
                startMatrix.set(getImageMatrix());
            }
            break;

        case MotionEvent.ACTION_MOVE:
            if (touchMode == PAN) {
                moved = true;
                float offsetx = event.getX() - lastTouchPoint.x;
                float offsety = event.getY() - lastTouchPoint.y;
                currentMatrix.set(startMatrix);
                // Once scaling is locked, panning is horizontal only.
                if (!scalable) {
                    currentMatrix.postTranslate(offsetx, 0);
                } else {
                    currentMatrix.postTranslate(offsetx, offsety);
                }
            } else if (touchMode == PINCH) {
                moved = true;
                if (scalable) {
                    float endDis = spacing(event);
                    if (endDis > 10f) {
                        // For example, fingers 100 px apart at the start and 150 px apart now give
                        // a scale of 1.5 around pinchCenter.
                        scale = endDis / pinchStartDistance;
                        currentMatrix.set(startMatrix);
                        currentMatrix.postScale(scale, scale, pinchCenter.x, pinchCenter.y);
                    }
                }
            }
            break;
        }

        // moved is false only after down, up, pointer up or cancel, so crops are reported at those
        // points and not during moves; each crop is cut from a freshly built drawing cache.
        if (moveListener != null && !moved) {
            this.setDrawingCacheEnabled(true);

            Bitmap drawingCache = getDrawingCache();

            Bitmap cutBitmap = cropBitmap(drawingCache);
            
            moveListener.onCutBitmapChanged(cutBitmap);

            this.setDrawingCacheEnabled(false);
        }
        
        
        // Applied on every event, so a down or release re-applies currentMatrix as the last move
        // left it.
        setImageMatrix(currentMatrix);
        
        // scale is this event's factor alone (1 outside a pinch move), applied to the drawable
        // bitmap's own size. For example, a 400 px tall bitmap pinched by 1.5 gives 600, which
        // locks scaling if the height threshold is 600 or less.
        if (scaleWidthThreshold != -1) {
            int[] currentBitmapSize = getScaledSize(scale);
            if (currentBitmapSize[0] >= scaleWidthThreshold) {
                scalable = false;
            }
        }
        
        if (scaleHeightThreshold != -1) {
            int[] currentBitmapSize = getScaledSize(scale);
            if (currentBitmapSize[1] >= scaleHeightThreshold) {
                scalable = false;
            }
        }
        return true;
    }

    /**
     * Multiplies the drawable's bitmap size by scaleValue and truncates to int; when there is no
     * bitmap, it returns a fixed fallback pair.
     */
    private int[] getScaledSize(float scaleValue) {
        setDrawingCacheEnabled(true);
        BitmapDrawable drawable = ((BitmapDrawable) getDrawable());
        Bitmap bt = null;
        if (drawable != null) {
            bt = ((BitmapDrawable) getDrawable()).getBitmap();
        }
        if (bt != null) {
            int bitmapWidth = bt.getWidth();
            int bitmapHeight = bt.getHeight();
            bitmapWidth = (int) (bitmapWidth * scaleValue);
            bitmapHeight = (int) (bitmapHeight * scaleValue);   
            setDrawingCacheEnabled(false);
            return new  int[] {bitmapWidth, bitmapHeight};
        } else {
            return new int[]{480, 480}; 
        }
        
    }
    
    /**
     * Crops the view as currently rendered, with its matrix applied, and turns the cache off again
     * afterwards.
     */
    public Bitmap getCutImageBitmap() {
        this.setDrawingCacheEnabled(true);
        
        Bitmap drawingCache = getDrawingCache();

        Bitmap cutBitmap = cropBitmap(drawingCache);
        
        this.setDrawingCacheEnabled(false);
        
        return cutBitmap;
    }

    /**
     * Returns null for a null input; otherwise it cuts the clamped clip rectangle out of the
     * bitmap.
     */
    public Bitmap cropBitmap(Bitmap bitmap) {
        Bitmap cutBitmap = null;
        if (bitmap != null) {
            clampClipRect(bitmap);
            cutBitmap = Bitmap.createBitmap(bitmap, clipLeft,
                    clipTop, clipWidth, clipHeight, null, false);
        }
        return cutBitmap;
    }

    // shrinks the clip rect once so that it fits inside the bitmap
    private void clampClipRect(Bitmap bitmap) {
        if (!clipAdjusted) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // A bitmap with neither width nor height is skipped, and the rectangle is not marked as
        // adjusted.
        if (w <= 0 && h <= 0) {
            return;
        }
        
        if (clipLeft + clipWidth > w) {
            // A rectangle that is too wide becomes the bitmap width minus clipLeft on both sides.
            // For example, width 400 with clipLeft 50 and clipWidth 360 gives 300, which leaves a
            // 50 px gap on the right as well.
            clipWidth = w - clipLeft * 2;
        }
        
        if (clipTop + clipHeight > h) {
            // The same rule applied vertically, using clipTop.
            clipHeight = h - clipTop * 2;
        }
        
        clipAdjusted = true;
        }
    }

    @SuppressWarnings("deprecation")
    private float spacing(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Point halfway between the first two pointers.
     */
    private PointF midPoint(MotionEvent event) {
    	float x = event.getX(1) + event.getX(0);
        float y = event.getY(1) + event.getY(0);   
        return new PointF(x / 2f, y / 2f);
    }
}
