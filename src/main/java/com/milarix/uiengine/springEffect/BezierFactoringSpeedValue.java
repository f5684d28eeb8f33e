/*
 * Eases a value toward a target along a quadratic Bezier curve in a fixed number of steps. set()
 * builds the curve from the current value, the last step's speed and the target. Each getStepVal()
 * call then advances one step until the final step or the target is reached. The lock guards the
 * curve points and the step counter shared by those two methods.
 */
package com.milarix.uiengine.springEffect;

import com.badlogic.gdx.math.Vector2;

/**@brief 基于贝塞尔曲线的步进速度值
 */
public class BezierFactoringSpeedValue{
	
	float speed; /**< 当前速度 */

	float current; /**< 当前值 */
	float target; /**< 目标值 */
	
	int step; /**< 当前步数 */
	int steps; /**< 总步数 */
	
	boolean going; /**< 是否继续移动 */
	
	Object lock = new Object(); /**< 同步锁 */
	
	Vector2 startPoint; /**< 曲线的起始点 */
	Vector2 controlPoint; /**< 曲线的控制点 */
	Vector2 endPoint; /**< 曲线的终点 */
	
	public BezierFactoringSpeedValue(){
		speed = 0.0f;
		
		steps = 3;
		step = 0;
		
		startPoint = new Vector2();
		controlPoint = new Vector2();
		endPoint = new Vector2();
		
		// The later assignment wins, so the no-argument curve runs in 5 steps.
		steps = 5;			
		reset();		
	}
	
	public BezierFactoringSpeedValue(int _steps){
		speed = 0.0f;
		
		steps = _steps;
		step = 0;
		
		startPoint = new Vector2();
		controlPoint = new Vector2();
		endPoint = new Vector2();
		
		reset();		
	}
	
	/**@brief 是否继续移动
	 */
	public boolean IsGoing(){
		return going;
	}
	 
	/**@brief 贝塞尔曲线Function
	 */
	public float bezier3p(float t) {
		// Only the x coordinates are used: with start 0, control 1 and end 2, t=0.5 gives 0.25*0 +
		// 0.5*1 + 0.25*2 = 1.
		float c1 = (1.0f - t)*(1.0f - t);
		float c2 = 2 * t *(1.0f - t);
		float c3 = t * t;
		return (c1 * startPoint.x + c2 * controlPoint.x + c3 * endPoint.x);
	};
	
	/**@brief 步进并获取最新值
	 */
	public float getStepVal(){
		// Once motion has stopped, this returns 0 rather than the last value.
		if(!going) return 0.0f;
		
		float previous = current;
		synchronized (lock) 
		{
			step++;
			current = bezier3p((float)step /(float)steps);
		}
		
		speed = current - previous;
		
		if(current == target || step >= steps){
			going = false;
		}
		
		return current;
	}
	
	/**@brief 重置值
	 */
	public void reset(){
		speed = 0;
		current = 0;
		target = 0;
		going = false;
	}
	
	/**@brief 设置新值
	 */
	public void set(float _target){
		target = _target;
		going = true;
		synchronized (lock) 
		{
			startPoint.x = current;
			startPoint.y =0.0f;
			// Projects the current speed half the step count forward so a retarget keeps momentum:
			// with current 10, speed 2 and 5 steps, control x is 15.
			controlPoint.x = current + speed * steps / 2.0f;
			controlPoint.y = 1.0f /2.0f;
			endPoint.x = target;
			endPoint.y = 1.0f;
			step = 0;
		}
	}
}
