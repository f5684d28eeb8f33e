/*
 * Pulls a node's grid toward a target point as time advances. start sets mMaxDistance to the
 * largest distance from the target to the node's four corners. update moves each original vertex
 * toward the target by an amount scaled by that distance, clamps it so it cannot pass the point,
 * and then runs the base grid update. Until start runs, mMaxDistance is 0 and update moves
 * nothing.
 */
package com.milarix.uiengine.actions.grid;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pools;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionGrid3D;
import com.milarix.uiengine.nodes.UINode;

public class UIGrid3DSuckAction extends UIActionGrid3D
{
	public static UIGrid3DSuckAction obtain(float duration, int gridNumX, int gridNumY, float toX, float toY)
	{
		UIGrid3DSuckAction result = obtain(UIGrid3DSuckAction.class);
		result.initWithDuration(duration, gridNumX, gridNumY, toX, toY);
		
		return result;
	}
	
	protected final Vector2 mToPosition = new Vector2();
	
	/**
	 * Reset to 0 by initialization; start only grows it, so it ends up holding the farthest corner
	 * distance.
	 */
	protected float mMaxDistance;

	@Override
	public UIAction clone()
	{
		return obtain(this.mDuration, this.mGridNumX, this.mGridNumY,
				this.mToPosition.x, this.mToPosition.y);
	}

	protected boolean initWithDuration(float duration, int gridNumX,
			int gridNumY, float toX, float toY)
	{
		boolean result;

		if (super.initWithDuration(duration, gridNumX, gridNumY))
		{
			this.mMaxDistance = 0;
			this.mToPosition.set(toX, toY);
			result = true;
		}
		else
		{
			result = false;
		}
		
		return result;
	}

	@Override
	public void start(UINode target)
	{
		super.start(target);

		// Temporary vectors come from the libGDX pool and are returned at the end.
		Vector2 v1 = Pools.obtain(Vector2.class);
		Vector2 v2 = Pools.obtain(Vector2.class);

		// The corners are (0,0), (width,0), (width,height) and (0,height); with a 200 by 100 node
		// and target (0,0), the maximum is about 223.6.
		this.mMaxDistance = Math.max(this.mMaxDistance, v1.set(
				this.mToPosition).dst(v2.set(0, 0)));
		this.mMaxDistance = Math.max(this.mMaxDistance, v1.set(
				this.mToPosition).dst(v2.set(this.mTarget.getWidth(), 0)));
		this.mMaxDistance = Math.max(this.mMaxDistance, v1.set(
				this.mToPosition).dst(
				v2.set(this.mTarget.getWidth(), this.mTarget.getHeight())));
		this.mMaxDistance = Math.max(this.mMaxDistance, v1.set(
				this.mToPosition).dst(v2.set(0, this.mTarget.getHeight())));

		Pools.free(v1);
		Pools.free(v2);
	}

	@Override
	public void update(float time)
	{
		Vector3 v = UIGrid3DSuckAction.sVertexPosition;

		Vector2 position = this.mToPosition;

		for (int i = 0; i <= this.mGridNumX; ++i)
		{
			for (int j = 0; j <= this.mGridNumY; ++j)
			{
				this.getOriginalVertex(i, j, v);

				float dx = Math.abs(v.x - position.x);
				float dy = Math.abs(v.y - position.y);

				float d = (float) Math.sqrt(dx * dx + dy * dy);

				// A vertex sitting on the target has d 0 and is left where it is, which also
				// avoids dividing by zero.
				if (d > 0)
				{
					// The step on each axis is the axis gap times time times mMaxDistance/d. With
					// dx 30, dy 40, d 50, max distance 100 and time 0.5, vdX is 30 and vdY is 40,
					// which reaches the target.
					float vd = this.mMaxDistance / d;
					float vdX = dx * time * vd;
					float vdY = dy * time * vd;

					if (v.x < position.x)
					{
						v.x = v.x + vdX;
						// Clamping stops the vertex at the target instead of letting it overshoot.
						v.x = Math.min(position.x, v.x);
					}
					else
					{
						v.x = v.x - vdX;
						v.x = Math.max(position.x, v.x);
					}

					if (v.y < position.y)
					{
						v.y = v.y + vdY;
						v.y = Math.min(position.y, v.y);
					}
					else
					{
						v.y = v.y - vdY;
						v.y = Math.max(position.y, v.y);
					}
				}

				this.setVertex(i, j, v);
			}
		}

		super.update(time);
	}
}
