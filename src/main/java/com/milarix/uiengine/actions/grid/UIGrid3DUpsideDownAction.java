/*
 * Flips a node's grid vertically and back within one run. update folds time into a triangle rising
 * from 0 to 1 at the midpoint and falling back to 0. It then moves each vertex's y toward the
 * original y of the vertex in the mirrored row by that fraction.
 */
package com.milarix.uiengine.actions.grid;

import com.badlogic.gdx.math.Vector3;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionGrid3D;

public class UIGrid3DUpsideDownAction extends UIActionGrid3D
{
	public static UIGrid3DUpsideDownAction obtain(float duration, int gridNumX, int gridNumY)
	{
		UIGrid3DUpsideDownAction result = obtain(UIGrid3DUpsideDownAction.class);
		result.initWithDuration(duration, gridNumX, gridNumY);
		
		return result;
	}
	
	@Override
	public UIAction clone()
	{
		return UIGrid3DUpsideDownAction.obtain(this.mDuration, this.mGridNumX,
				this.mGridNumY);
	}
	
	@Override
	protected boolean initWithDuration(float duration, int gridNumX, int gridNumY)
	{
		return super.initWithDuration(duration, gridNumX, gridNumY);
	}
	
	@Override
	public void update(float time)
	{
		// Time 0.25 becomes 0.5, time 0.5 becomes 1, and time 0.75 becomes 0.5.
		if(time < 0.5f)
		{
			time *= 2;
		}
		else
		{
			time = 1 - 2 * (time - 0.5f);
		}
		
		for(int i = 0; i < this.mGridNumX + 1; i++)
		{
			for(int j = 0; j < this.mGridNumY + 1; j++)
			{
				Vector3 vertex = new Vector3();
				Vector3 oppositeVertex = new Vector3();
				
				this.getOriginalVertex(i, j, vertex);
				// Row mGridNumY - j mirrors row j, so at the midpoint the bottom row takes the top
				// row's y and vice versa.
				this.getOriginalVertex(i, this.mGridNumY - j, oppositeVertex);
				
				float y = vertex.y;
				float oopY = oppositeVertex.y;
				
				vertex.y = y + (oopY - y) * time;
				this.setVertex(i, j, vertex);
			}
		}
	}
}
