/*
 * Plain mutable state for one particle: position, motion, size, rotation and color, each with its
 * per-step change. The quad renderer reads mSize, mRotation and mColor to build the particle's
 * four corners.
 */
package com.milarix.uiengine.particle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

public final class UIParticle {
	public float mRotation;
	public float mTimeToLive;
	
	public float mAngle;
    public float mDegreesPerSecond;
    
    public float mRadius;
    public float mDeltaRadius;
    
    public float mTangentialAccel;
    public float mRadialAccel;

	/**
	 * Vector and color fields are final, so they are updated in place rather than replaced.
	 */
	public final Vector2 mPos = new Vector2();
	public final Vector2 mStartPos = new Vector2();
	
    public float mSize;
    public float mDeltaSize;
    
    public float mDeltaRotation;
    
    public final Color mColor = new Color();
    public final Color mDeltaColor = new Color();
    
    public final Vector2 mDirection = new Vector2();
}
