/*
 * Wobbles a node's grid like liquid: each update offsets interior vertices in x and y by sine
 * waves whose phase advances with time and depends on the vertex's own coordinate, then calls the
 * base grid update. The wave count sets how many full cycles occur over the action, and amplitude
 * times amplitude rate scales the displacement.
 */
package com.milarix.uiengine.actions.grid;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionAmpable;
import com.milarix.uiengine.actions.base.UIActionGrid3D;

public class UIGrid3DLiquidAction extends UIActionGrid3D implements UIActionAmpable
{
	public static UIGrid3DLiquidAction obtain(float duration, int gridNumX, int gridNumY, int waves, float amplitude)
	{
		UIGrid3DLiquidAction result = obtain(UIGrid3DLiquidAction.class);
		result.initWithDuration(duration, gridNumX, gridNumY, waves, amplitude);
		
		return result;
	}
	
	protected int mWaves;
	
	protected float mAmplitude;
	
	/**
	 * Scale on the amplitude, set to 1 by initialization and adjustable through the amp-able
	 * interface.
	 */
	protected float mAmplitudeRate;

	@Override
	public UIAction clone()
	{
		return UIGrid3DLiquidAction.obtain(this.mDuration, this.mGridNumX,
				this.mGridNumY, this.mWaves, this.mAmplitude);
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
	
	protected boolean initWithDuration(float duration, int gridNumX, int gridNumY, int waves, float amplitude)
	{
		boolean result;
		
		if(super.initWithDuration(duration, gridNumX, gridNumY))
		{
			this.mWaves = waves;
			this.mAmplitude = amplitude;
			this.mAmplitudeRate = 1.0f;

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
		// The loops start at 1 and stop before the grid counts, so this update leaves the outer
		// border vertices at their original positions.
		for (int i = 1; i < this.mGridNumX; ++i)
		{
			for (int j = 1; j < this.mGridNumY; ++j)
			{
				this.getOriginalVertex(i, j, UIActionGrid3D.sVertexPosition);
				
				// Phase is 2π·waves·time plus 0.01 per unit of original coordinate; with 2 waves
				// the sine completes two full cycles as time goes from 0 to 1.
				UIActionGrid3D.sVertexPosition.x = (float) (UIActionGrid3D.sVertexPosition.x + Math.sin(time * Math.PI * mWaves*2 + UIActionGrid3D.sVertexPosition.x * 0.01f)*mAmplitude*mAmplitudeRate);
				// The y phase uses the original y, so it does not depend on the x shift just
				// applied.
				UIActionGrid3D.sVertexPosition.y = (float) (UIActionGrid3D.sVertexPosition.y + Math.sin(time * Math.PI * mWaves*2 + UIActionGrid3D.sVertexPosition.y * 0.01f)*mAmplitude*mAmplitudeRate);
				
				this.setVertex(i, j, UIActionGrid3D.sVertexPosition);
			}
		}

		super.update(time);
	}
}
