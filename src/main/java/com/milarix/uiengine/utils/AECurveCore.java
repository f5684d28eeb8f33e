package com.milarix.uiengine.utils;

import com.badlogic.gdx.math.Vector2;

/**
 * 算速度曲线的核心类
 * 
 *
 */
public class AECurveCore {
	
	/**
	 * 静态函数，用来获取速度曲线
	 * @param distance 总距离
	 * @param start 速度曲线的起点，x,y取值范围是[0, 1]
	 * @param s 起点x方向长度占总长度的比例[0, 1]
	 * @param end 速度曲线的终点，x,y取值范围是[0, 1]
	 * @param e 终点x方向长度占总长度的比例[0, 1]
	 * @param points 分段数
	 * @param time 动画执行时间
	 * @return Vector2
	 */
	public static Vector2[] getVelocityCore(float distance, Vector2 start, float s, Vector2 end, float e, int points, float time)
	{
		// Four control points: origin, two inner handles, and end point; the result is in time and
		// distance units, not [0, 1].
		Vector2[] ret = new Vector2[4];
		
		// Returns null for a non-positive time, segment count or distance.
		if (time <=0 || points <=0 || distance <=0)
		{
			return null;// 没有定义的速度曲线
		}
		
		float start_y = start.y;
		// Example: start.x 0, end.x 1, time 2 gives factor_x 0.5; with distance 100, factor_y is
		// 200.
		float factor_x = (end.x - start.x) / time;
		
		// Equal start.x and end.x would make factor_y divide by zero, so this also returns null.
		if (factor_x == 0)
		{
			return null;
		}
		
		float end_y = end.y;
		float factor_y = distance / factor_x;
		
		ret[0] = new Vector2(0,0);
		// With start.y 0.5 and s 0.25, y is 0.5 / 200 * 0.25 = 0.000625 before scaling.
		ret[1] = new Vector2(s, start_y / factor_y * s);
		ret[2] = new Vector2(1 - e, 1 - end_y / factor_y * e);
		ret[3] = new Vector2(1,1);
		
		// Scales x by factor_x and y by distance, so ret[3] becomes (factor_x, distance).
		for (int i = 0; i < ret.length; i++)
		{
			ret[i].x = ret[i].x * factor_x;
			ret[i].y = ret[i].y * distance;
		}
		
		return ret;
	}
}
