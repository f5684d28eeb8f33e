/*
 * Bends a node's grid sideways into a bulge that is strongest at mid-height and zero on the bottom
 * and top rows. Each update reads the bottom-left and top-right original vertices and, when an
 * interpolator is set, replaces the amplitude rate with its value for the current time. It then
 * shifts every vertex's x from its original position and runs the base grid update.
 */
package com.milarix.uiengine.actions.grid;

import com.badlogic.gdx.math.Vector3;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionAmpable;
import com.milarix.uiengine.actions.base.UIActionGrid3D;
import com.milarix.uiengine.interpolator.UIInterpolator;

public class UIGrid3DAEJellyAction extends UIActionGrid3D implements UIActionAmpable
{
	/**
	 * May be null; the amplitude rate then keeps the value set by initialization or
	 * setAmplitudeRate.
	 */
	private UIInterpolator interpolator;
	
	public static UIGrid3DAEJellyAction obtain(float duration, int gridNumX, int gridNumY, float amplitude,UIInterpolator interpolator)
	{
		UIGrid3DAEJellyAction result = obtain(UIGrid3DAEJellyAction.class);
		result.initWithDuration(duration, gridNumX, gridNumY, amplitude,interpolator);
		
		return result;
	}
	
	protected float mAmplitude;

	/**
	 * Multiplier on the amplitude, reset to 1 by initialization.
	 */
	protected float mAmplitudeRate;

	@Override
	public UIAction clone()
	{
		// The clone shares this same interpolator instance.
		return obtain(this.mDuration, this.mGridNumX, this.mGridNumY,
				this.mAmplitude,interpolator);
	}

	public final float getAmplitude()
	{
		return this.mAmplitude;
	}

	@Override
	public float getAmplitudeRate()
	{
		return this.mAmplitudeRate;
	}

	protected boolean initWithDuration(float duration, int gridNumX,
			int gridNumY, float amplitude,UIInterpolator interpolator)
	{
		boolean result;

		if (super.initWithDuration(duration, gridNumX, gridNumY))
		{
			this.mAmplitude = amplitude;
			this.mAmplitudeRate = 1.0f;
			this.interpolator = interpolator;
			result = true;
		}
		else
		{
			result = false;
		}
		
		return result;
	}

	public final void setAmplitude(float amplitude)
	{
		this.mAmplitude = amplitude;
	}

	@Override
	public void setAmplitudeRate(float amplitudeRate)
	{
		this.mAmplitudeRate = amplitudeRate;
	}

	@Override
	public void update(float time)
	{
		Vector3 leftBottom = new Vector3();
		this.getOriginalVertex(0, 0, leftBottom);
		Vector3 rightTop = new Vector3();
		this.getOriginalVertex(this.mGridNumX, this.mGridNumY, rightTop);
		
		if(interpolator!=null){
			// While an interpolator is present, this overwrites any value passed to
			// setAmplitudeRate on every update.
			mAmplitudeRate = interpolator.getInterpolation(time);
		}

		// Skips the bend when the grid has zero height, which would divide by zero below; the base
		// update still runs.
		if (rightTop.y != leftBottom.y)
		{
			for (int i = 0; i <= this.mGridNumX; ++i)
			{
				for (int j = 0; j <= this.mGridNumY; ++j)
				{
					this.getOriginalVertex(i, j, UIActionGrid3D.sVertexPosition);

					// Offset is sin(π·(y - bottom)/height)·amplitude·rate. With height 100 and
					// amplitude 10, a vertex at y 50 moves 10 in x, and one at y 25 moves about
					// 7.07.
					UIActionGrid3D.sVertexPosition.x = (float) (UIActionGrid3D.sVertexPosition.x + Math
							.sin(Math.PI
									* (UIActionGrid3D.sVertexPosition.y - leftBottom.y)
									/ (rightTop.y - leftBottom.y))
									* this.mAmplitude * this.mAmplitudeRate);

					this.setVertex(i, j, UIActionGrid3D.sVertexPosition);
				}
			}
		}

		super.update(time);
	}
}
