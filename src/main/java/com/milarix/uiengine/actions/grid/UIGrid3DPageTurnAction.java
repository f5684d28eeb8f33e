/*
 * Curls a node's grid around a cone as time advances, giving a page-turn look. Each update derives
 * a cone angle and apex offset from time and remaps every original vertex onto that cone. It then
 * keeps depth at 0.5 or more and runs the base grid update.
 */
package com.milarix.uiengine.actions.grid;

import com.badlogic.gdx.math.Vector3;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionGrid3DPageTurn;

public class UIGrid3DPageTurnAction extends UIActionGrid3DPageTurn
{
	public static UIGrid3DPageTurnAction obtain(float duration, int gridNumX, int gridNumY)
	{
		UIGrid3DPageTurnAction result = obtain(UIGrid3DPageTurnAction.class);
		result.initWithDuration(duration, gridNumX, gridNumY);
		
		return result;
	}

	@Override
	public UIAction clone()
	{
		return UIGrid3DPageTurnAction.obtain(this.mDuration, this.mGridNumX,
				this.mGridNumY);
	}

	@Override
	public void update(float time)
	{
		float startTurnTime = 0.25f;
		// The apex stays at y -100 until time 0.25, then drops quadratically; at time 0.75, t is
		// 0.5 and deltaY is -225.
		float t = Math.max(0, time - startTurnTime);
		float deltaY = -100 - t * t * 500;

		float PI = (float) Math.PI;

		// The angle falls from π/2 at time 0 to 0 at time 1 along a square root; at time 0.25 it
		// is π/4.
		float rotate = -(PI / 2) * (float) Math.sqrt(time) + PI / 2;

		float r = (float) Math.sin(rotate);
		float h = (float) Math.cos(rotate);

		for (int i = 0; i <= this.mGridNumX; ++i)
		{
			for (int j = 0; j <= this.mGridNumY; ++j)
			{
				Vector3 v = UIGrid3DPageTurnAction.sVertexPosition;
				this.getOriginalVertex(i, j, v);

				// Distance in the x-y plane from the cone apex to the vertex.
				float p = (float) Math.sqrt(v.x * v.x + (v.y - deltaY)
						* (v.y - deltaY));

				float r2 = r * p;

				float a = (float) Math.asin(v.x / p) / r;

				float newX = a;

				float cosa = (float) Math.cos(a);
				if (a <= Math.PI)
				{
					newX = (float) (r2 * Math.sin(newX));
				}
				else
				{
					newX = 0;
				}

				float newY = p + deltaY - (1 - cosa) * r2 * r;
				float newZ = (1 - cosa) * r2 * h / 7;

				// Depth is kept at 0.5 or more.
				if (newZ < 0.5f)
				{
					newZ = 0.5f;
				}

				v.x = newX;
				v.y = newY;
				v.z = newZ;

				this.setVertex(i, j, v);
			}
		}

		super.update(time);
	}
}
