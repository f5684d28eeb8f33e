package com.milarix.uiengine.widgets.scrollable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.TimeUtils;
import com.milarix.uiengine.interpolator.UIInterpolator;
import com.milarix.uiengine.log.UILogTrace;

/**
 * Time-based scroll animation. The caller polls computeScrollOffset and reads currX and currY;
 * nothing advances between polls.
 */
public class UIScroller {
	
	/* Constants */
	
    private static final int SCROLL_MODE = 0;
    private static final int FLING_MODE = 1;

    /**
     * log(0.78) / log(0.9), about 2.358; fling duration and distance both depend on it.
     */
    private static float DECELERATION_EXPONENT = (float) (Math.log(0.78) / Math.log(0.9));

	private static final float INFLEXION = 0.35f;

	private static final float SPLINE_P0 = 0.5f;
	private static final float SPLINE_P1 = 0.175f;
	private static final float SPLINE_P2 = 0.35000002f;
	private static final float[] splinePosition = new float[101];
	private static final float[] splineTime = new float[101];
	private static float viscousFluidScale = 8.0f;
	private static float viscousFluidNormalize = 1.0f;
    
    // Precomputes the position and time splines used while flinging
    static {
        float x_min = 0.0f;
        float y_min = 0.0f;
        
        // Each sample bisects the cubic for the curve parameter to within 1e-5. x_min and y_min
        // carry over between samples, which works because alpha only increases.
        for (int i = 0; i < 100; i++) {
            float alpha = (float) i / 100.0f;

            float x_max = 1.0f;
            float x, tx, coef;
            while (true) {
                x = x_min + (x_max - x_min) / 2.0f;
                coef = 3.0f * x * (1.0f - x);
                tx = coef * ((1.0f - x) * SPLINE_P1 + x * SPLINE_P2) + x * x * x;
                if (Math.abs(tx - alpha) < 1E-5) break;
                if (tx > alpha) x_max = x;
                else x_min = x;
            }
            splinePosition[i] = coef * ((1.0f - x) * SPLINE_P0 + x) + x * x * x;

            float y_max = 1.0f;
            float y, dy;
            while (true) {
                y = y_min + (y_max - y_min) / 2.0f;
                coef = 3.0f * y * (1.0f - y);
                dy = coef * ((1.0f - y) * SPLINE_P0 + y) + y * y * y;
                if (Math.abs(dy - alpha) < 1E-5) break;
                if (dy > alpha) y_max = y;
                else y_min = y;
            }
            splineTime[i] = coef * ((1.0f - y) * SPLINE_P1 + y * SPLINE_P2) + y * y * y;
        }
        // Exact endpoints, so the interpolation lookup at index + 1 reaches 1 at the end of a
        // fling.
        splinePosition[100] = splineTime[100] = 1.0f;

        // Scales the curve so viscousFluid(1) is 1. This relies on viscousFluidNormalize still
        // being 1 during this call.
        viscousFluidNormalize = 1.0f / viscousFluid(1.0f);
    }
	
    /**
     * Current X offset in the scroll.
     */
	private float currX;

    /**
     * Current Y offset in the scroll.
     */
	private float currY;
	
	// Android numbers.
	private static final float ppi = 160.0f;
	// Earth's gravity in inches per second squared.
	private static final float gravity = 386.0878f;
	/**
	 * Pixels per inch: 160 times the display density.
	 */
	private final float densityDpi;
	
	private static final String LOG_TAG = "UIScroller";
	
    /**
     * True if the scroller has finished scrolling, false otherwise.
     */
	private boolean finished;
	
	// When the scroll began.
	private long startTime;
	
	// The duration of the scroll in milliseconds.
	private int duration;
	
	// Reciprocal of the duration, we use this
	// to save some divisions.
	private float durationReciprocal;
	
	private int mode;

	private float friction;
	private float startX;
	private float startY;
	private float finalX;
	private float finalY;

	private float initialVelocity;
	private float currVelocity;

	private int splineDistance;
	private float deltaX;
	private float deltaY;
	private float flingDeceleration;
	private float splineDeceleration;
	private boolean flywheel;

	private UIInterpolator interpolator;
	
	private int minX;
	private int minY;
	private int maxX;
	private int maxY;

    /**
     * Creates a Scroller with default duration and interpolator.
     */
	public UIScroller() {
		this((UIInterpolator) null);
	}
    
    /**
     * Creates a Scroller with the specified interpolator. If the interpolator
     * is null, the default (viscous) interpolator will be used.
     */
	public UIScroller(UIInterpolator interpolator) {
		this(interpolator, false);
	}
    
    /**
     * Creates a Scroller with the specified interpolator. If the interpolator
     * is null, the default (viscous) interpolator will be used.
     */
	public UIScroller(UIInterpolator interpolator, boolean flywheel) {
		this.finished = true;
		this.friction = Gdx.vcfg.getScrollFriction();
		this.interpolator = interpolator;
        this.densityDpi = ppi * Gdx.graphics.getDensity();
        this.flingDeceleration = toPhysicalUnits(Gdx.vcfg.getScrollFriction());
        this.flywheel = flywheel;
        this.splineDeceleration = toPhysicalUnits(0.84f);
	}
	
    // Modified cubic ease in out curve
    static float viscousFluid(float x) {
        x *= viscousFluidScale;
        if (x < 1.0f) {
            x -= (1.0f - (float)Math.exp(-x));
        } else {
            final float start = 0.36787944117f; // 1/e == exp(-1)
            x = 1.0f - (float)Math.exp(1.0f - x);
            x = start + x * (1.0f - start);
        }
        x *= viscousFluidNormalize;
        return x;
    }
    
    /**
     * Converts friction into pixels per second squared, e.g. density 1 and 0.84 give 386.0878 *
     * 160 * 0.84, about 51890.
     */
    private float toPhysicalUnits(float friction) {
    	return gravity * densityDpi * friction;
    }
	
	/**
	 * Zero velocity gives log(0), which makes both the duration and the distance below 0.
	 */
	private double getSplineDecayLog(float velocity) {
		return Math.log(INFLEXION * Math.abs(velocity) / (friction * splineDeceleration));
    }
	
	private int getSplineFlingDuration(float velocity) {
        final double l = getSplineDecayLog(velocity);
        final double decelMinusOne = DECELERATION_EXPONENT - 1.0;
        return (int) (1000.0 * Math.exp(l / decelMinusOne));
	}
	
	private double getSplineFlingDistance(float velocity) {
        final double l = getSplineDecayLog(velocity);
        final double decelMinusOne = DECELERATION_EXPONENT - 1.0;
        return friction * splineDeceleration * Math.exp(DECELERATION_EXPONENT / decelMinusOne * l);
    }
    
    public void abortAnimation() {
        currX = finalX;
        currY = finalY;
        finished = true;
    }
    
    /**
     * Updates the current position.
     * @return false if the scroller had already finished, true otherwise
     */
    public boolean computeScrollOffset() {
    	if (finished) {
    		return false;
    	}

    	int elapsed = (int) (TimeUtils.millis() - startTime);
    	
    	if (elapsed < duration) {
    		switch (mode) {
    		case SCROLL_MODE:
    			{
    				float q = (float)(elapsed) * durationReciprocal;
    				
    				if (interpolator == null) {
    					q = viscousFluid(q); 
    				} else {
    					q = interpolator.getInterpolation(q);
    				}
    				
    				currX = startX + q * deltaX;
    				currY = startY + q * deltaY;
                
    				UILogTrace.Log(LOG_TAG, "SCROLL_MODE");
    				break;
    			}
    		case FLING_MODE:
    			{
    				// Linear interpolation between the 100 spline samples; velocityCoef is the
    				// slope of the sampled segment.
    				final float t = (float) elapsed / duration;
    				final int index = (int) (100.0f * t);
    				float distanceCoef = 1.f;
    				float velocityCoef = 0.f;
    				if (index < 100) {
    					final float t_inf = (float) index / 100.0f;
    					final float t_sup = (float) (index + 1) / 100.0f;
    					final float d_inf = splinePosition[index];
						final float d_sup = splinePosition[index + 1];
						velocityCoef = (d_sup - d_inf) / (t_sup - t_inf);
						distanceCoef = d_inf + (t - t_inf) * velocityCoef;
    				}

                    currVelocity = velocityCoef * splineDistance / duration * 1000.0f;
                    // Each frame is rounded and pinned to the bounds, so a frame can end the fling
                    // early when it equals the pinned target.
                    currX = startX + Math.round((finalX - startX) * distanceCoef);
                    // Pin to minX <= currX <= maxX
                    currX = Math.min(currX, maxX);
                    currX = Math.max(currX, minX);
                    currY = startY + Math.round((finalY - startY) * distanceCoef);
                    // Pin to minY <= currY <= maxY
                    currY = Math.min(currY, maxY);
                    currY = Math.max(currY, minY);

                    if (currX == finalX && currY == finalY) {
                        finished = true;
    	                UILogTrace.Log(LOG_TAG, "mFinished = true 1");
                    }
                    
    	            UILogTrace.Log(LOG_TAG, "FLING_MODE");
    				break;
    			}
            default:
                UILogTrace.Log(LOG_TAG, "FMODE ERROR");
                break;
    		}
    	} else {
    		// Past the duration the position snaps to the target and the scroll finishes.
    		currX = finalX;
    		currY = finalY;
    		finished = true;
            UILogTrace.Log(LOG_TAG, "mFinished = true 2");
    	}
    	
    	return true;
    }
    
    
    /**
     * Extend the scroll animation. This allows a running animation to scroll
     * further and longer, when used with {@link #setFinalX(float)} or {@link #setFinalY(float)}.
     *
     * @param extend Additional time to scroll in milliseconds.
     * @see #setFinalX(float)
     * @see #setFinalY(float)
     */
    public void extendDuration(int extend) {
    	// Measured from the original start time, so the new duration is the elapsed time plus
    	// extend.
    	duration = timePassed() + extend;
    	durationReciprocal = 1.0f / duration;
    	finished = false;
    }
    
    /**
     * Start scrolling based on a fling gesture.
     */
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
    	// In flywheel mode, a fling during a running fling with the same sign on both axes adds
    	// the old velocity along the old direction.
    	if (flywheel && !finished) {
    		float oldVel = getCurrVelocity();
    		
    		float dx = (finalX - this.startX);
    		float dy = (finalY - this.startY);
    		
    		float hyp = (float) Math.sqrt(dx * dx + dy * dy);
    		
    		float ndx = dx / hyp;
    		float ndy = dy / hyp;
    		
    		float oldVelocityX = ndx * oldVel;
    		float oldVelocityY = ndy * oldVel;
    		
    		if (Math.signum(velocityX) == Math.signum(oldVelocityX) && Math.signum(velocityY) == Math.signum(oldVelocityY)) {
    			velocityX += oldVelocityX;
    			velocityY += oldVelocityY;
    		}
    	}
    	
    	
    	mode = FLING_MODE;    	
    	finished = false;
    	
    	// The squares are int arithmetic, so each component must stay below 46341 in magnitude.
    	float velocity = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
    	
    	initialVelocity = velocity;
    	duration = getSplineFlingDuration(velocity);
    	startTime = TimeUtils.millis();
    	
    	this.startX = startX;
    	this.startY = startY;

        // With zero velocity the distance is 0, so these coefficients do not move the target.
        float coeffX = velocity == 0 ? 1.0f : velocityX / velocity;
        float coeffY = velocity == 0 ? 1.0f : velocityY / velocity;
        
        double totalDistance = getSplineFlingDistance(velocity);
        
        // The magnitude is never negative, so splineDistance is never negative either.
        splineDistance = (int) (totalDistance * Math.signum(velocity));
        
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;    	
        
    	// The target is pinned to the bounds, so frames stop at the edge rather than overshooting.
    	finalX = startX + (int) Math.round(totalDistance * coeffX);
    	// Pin to minX <= finalX <= maxX
        finalX = Math.min(finalX, this.maxX);
        finalX = Math.max(finalX, this.minX);
        
    	finalY = startY + (int) Math.round(totalDistance * coeffY);
        // Pin to minY <= finalY <= maxY
        finalY = Math.min(finalY, this.maxY);
        finalY = Math.max(finalY, this.minY);
        
    }
	
	public final void forceFinished(boolean finished) {
		this.finished = finished;
	}

	public float getCurrVelocity() {
		// current velocity
        return mode == FLING_MODE ? currVelocity : initialVelocity - flingDeceleration * timePassed() / 2000.0f;
	}

	/**
	 * The current X offset of scroller
	 * @return Current time x
	 */
	public final float getCurrX() {
		return currX;
	}

	/**
	 * The current Y offset of scroller
	 * @return Current time y
	 */
	public final float getCurrY() {
		return currY;
	}
    
    /**
     * How long the scroll will take, in milliseconds.
     */
	public final int getDuration() {
		return duration;
	}
    
    /**
     * Get set final x
     * @return final x
     */
	public final float getFinalX() {
		return finalX;
	}

    /**
     * Get set final y
     * @return final y
     */
	public final float getFinalY() {
		return finalY;
	}
    
    /**
     * Get the start offset x, which is set in initial
     * @return The x starting point
     */
	public final float getStartX() {
		return startX;
	}

    /**
     * Get the start offset y, which is set in initial
     * @return The y starting point
     */
	public final float getStartY() {
		return startY;
	}

    /**
     * Whether the scroller is finished scrolling or not.
     * @return true if the scrolling is finished
     */
	public final boolean isFinished() {
		return finished;
	}

	public boolean isScrollingInDirection(float xvel, float yval) {
		return !finished && Math.signum(xvel) == Math.signum(finalX - startX) && Math.signum(yval) == Math.signum(finalY - startY);
	}

    /**
     * Set the final scroll offset x
     * @param newX  The x offset
     */
	public void setFinalX(float newX) {
		finalX = newX;
		// deltaX is read only in scroll mode.
		deltaX = finalX - startX;
		finished = false;
	}

    /**
     * Set the final scroll offset y
     * @param newY  The y offset
     */
	public void setFinalY(float newY) {
		finalY = newY;
		deltaY = finalY - startY;
		finished = false;
	}

	/**
	 * Set the friction
	 * @param friction friction
	 */
	public final void setFriction(float friction) {
		// Only the linear decay and the spline term change here; splineDeceleration stays fixed.
		flingDeceleration = toPhysicalUnits(friction);
		this.friction = friction;
	}

    
    /**
     * Start scroll from the start point with duration 250ms
     * @param startX         The x offset init
     * @param startY         The y offset init
     * @param dx             The horizontal scroll distance
     * @param dy             The vertical scroll distance
     */
	public void startScroll(float startX, float startY, float dx, float dy) {
		startScroll(startX, startY, dx, dy, 250);
	}

    /**
     * Start scroll from the start point
     * @param startX         The x offset init
     * @param startY         The y offset init
     * @param dx             The horizontal scroll distance
     * @param dy             The vertical scroll distance
     * @param duration       Duration
     */
	public void startScroll(float startX, float startY, float dx, float dy, int duration) {
		// A duration of 0 makes the first poll snap to the target, and the reciprocal is never
		// used.
		mode = SCROLL_MODE;
		
		finished = false;
    	this.duration = duration;
    	startTime = TimeUtils.millis();
    	this.startX = startX;
    	this.startY = startY;
    	finalX = startX + dx;
        finalY = startY + dy;
        deltaX = dx;
        deltaY = dy;
        durationReciprocal = 1.0f / this.duration;
	}
	
	public int timePassed() {
		return (int) (TimeUtils.millis() - startTime);
	}
}
