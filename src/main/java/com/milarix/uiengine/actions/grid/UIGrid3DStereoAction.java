/*
 * Pushes a node's grid forward in depth as time advances, raising every vertex except those in
 * column 0 and row 0 by 20 units at full time.
 */
package com.milarix.uiengine.actions.grid;

import com.badlogic.gdx.math.Vector3;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionGrid3DPageTurn;

public class UIGrid3DStereoAction extends UIActionGrid3DPageTurn
{
	public static UIGrid3DStereoAction obtain(float duration, int gridNumX, int gridNumY)
	{
		UIGrid3DStereoAction result = obtain(UIGrid3DStereoAction.class);
		result.initWithDuration(duration, gridNumX, gridNumY);
		
		return result;
	}
	
	@Override
	public UIAction clone()
	{
		return UIGrid3DStereoAction.obtain(this.mDuration, this.mGridNumX,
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
		for(int i = 0; i < this.mGridNumX + 1; i++)
		{
			for(int j = 0; j < this.mGridNumY + 1; j++)
			{
				Vector3 vertex = new Vector3();

				this.getOriginalVertex(i, j, vertex);

				// i*j is zero when i or j is zero, so those vertices keep their original depth; at
				// time 0.5 the others gain 10.
				if(i * j != 0)
				{
					vertex.z += 20.0f * time;
				}
				
				this.setVertex(i, j, vertex);
			}
		}
	}
}
