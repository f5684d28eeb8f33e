/*
 * Raises circular ripples in a node's grid around a configurable centre. Each update measures each
 * original vertex's distance from mPosition. Vertices inside mRadius get a z offset from a sine
 * wave whose phase advances with time and distance, weighted to be strongest at the centre and
 * fade to zero at the radius.
 */
package com.milarix.uiengine.actions.grid;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionAmpable;
import com.milarix.uiengine.actions.base.UIActionGrid3D;

public class UIGrid3DRippleAction extends UIActionGrid3D implements UIActionAmpable
{
	public static UIGrid3DRippleAction obtain(float duration, int gridNumX, int gridNumY, float positionX, float positionY, float radius, int waves, float amplitude)
	{
		UIGrid3DRippleAction result = obtain(UIGrid3DRippleAction.class);
		result.initWithDuration(duration, gridNumX, gridNumY, positionX, positionY, radius, waves, amplitude);
		
		return result;
	}
	
	/**
	 * Ripple centre in the grid's coordinate space.
	 */
	protected final Vector2 mPosition = new Vector2();
	
	/**
	 * Scratch vector overwritten for every vertex in update.
	 */
	protected final Vector2 mDistance = new Vector2();
	
	protected float mRadius;
	
	protected int mWaves;
	
	protected float mAmplitude;
	
	protected float mAmplitudeRate;

	@Override
	public UIAction clone()
	{
		return obtain(this.mDuration, this.mGridNumX, this.mGridNumY,
				this.mPosition.x, this.mPosition.y, this.mRadius, this.mWaves,
				this.mAmplitude);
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

	/**
	 * Returns the internal vector itself, so changes made through it move the ripple.
	 */
	public final Vector2 getPosition()
	{
		return this.mPosition;
	}
	
	public final void getPosition(Vector2 out)
	{
		out.set(this.mPosition);
	}

	protected boolean initWithDuration(float duration, int gridNumX,
			int gridNumY, float positionX, float positionY, float radius,
			int waves, float amplitude)
	{
		boolean result;

		if (super.initWithDuration(duration, gridNumX, gridNumY))
		{
			this.mPosition.set(positionX, positionY);
			this.mRadius = radius;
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
	
	public void setPosition(float x, float y)
	{
		this.mPosition.set(x, y);
	}
	
	public void setPosition(Vector2 position)
	{
		this.mPosition.set(position);
	}

	@Override
	public void update(float time)
	{
		for (int i = 0; i < this.mGridNumX + 1; ++i)
		{
			for (int j = 0; j < this.mGridNumY + 1; ++j)
			{
				Vector3 v = UIGrid3DRippleAction.sVertexPosition;

				this.getOriginalVertex(i, j, v);

				this.mDistance.set(this.mPosition).sub(v.x, v.y);

				float r = this.mDistance.len();

				if (r < this.mRadius)
				{
					// Converts distance into depth inside the circle: with radius 100, a vertex 25
					// away gets r 75, r2 0.75 and weight 0.5625.
					r = this.mRadius - r;

					float r2 = r / this.mRadius;

					float r3 = (float) Math.pow(r2, 2);

					// Phase adds 0.1 per unit of that inner depth, so rings at different distances
					// are out of step; amplitude and amplitude rate scale the height.
					v.z += r3
							* (Math.sin(time * Math.PI * this.mWaves * 2
									+ r * 0.1f)
									* this.mAmplitude * this.mAmplitudeRate);
				}

				// Vertices outside the radius are still written back, at their original position.
				this.setVertex(i, j, v);
			}
		}
	}
}
