/*
 * Moves a value toward a target by a fixed fraction of the remaining distance on each getStepVal()
 * call, and stops once it lands on the target. Values are stored multiplied by scale and divided
 * by it on return, so the threshold applies in scaled units. set() and setperc() retarget or
 * restart the motion.
 */
package com.milarix.uiengine.springEffect;

/**@brief 基于插值速度值(插值接近限定阙值停止)
 */
public class FactoringDistValue{
	
	/**
	 * With the default of 20, a threshold of 0.002 corresponds to a step of 0.0001 in caller
	 * units.
	 */
	float scale; /*< 缩放比率系数 */
	
	/**
	 * current, target and speed stay 0 until set() is called.
	 */
	public FactoringDistValue(){
		scale = 20.0f;
		threshold = 0.002f;
		going = false;
	}
	
	float current; /**< 当前值 */
	float target; /**< 目标值 */
	
	float speed; /**<  插值加速度 */
	
	float threshold; /**< 当插值计算结果非常接近当前值 的阙值*/

	boolean going; /**< 是否继续移动 */
	
	public FactoringDistValue(float _current, float _target, float _speed){
		scale = 20.0f;
		current = scale * _current;
		target = scale * _target;
		speed = _speed;
		threshold = 0.002f;
		going = true;
	}
	
	public FactoringDistValue(float _current, float _target, float _speed,float _threshold){
		scale = 20.0f;
		current = scale * _current;
		target = scale * _target;
		speed = _speed;
		threshold = _threshold;
		going = true;
	}
	
	/**@brief 插值一步；变化过小或越过目标时直接取目标值
	 */
	final public float FactoringSpeed(float Current, float Target, float Speed, float fixedThreshold)
	{
		// Equal inputs return unchanged, which ends the motion in getStepVal().
		if (Current != Target)
		{
			// With current 0, target 10 and speed 0.5, the steps are 5, then 7.5, and so on, until
			// a step smaller than the threshold snaps to 10.
			float NewCurrent = Current + (Target - Current) * Speed;
			
			// A speed of 0 produces no change, so the value jumps straight to the target.
			if (Math.abs(NewCurrent - Current) < fixedThreshold || NewCurrent == Current)
			{
				Current = Target;
			}
			else if (Current > Target && NewCurrent < Target)
			{
				// A speed above 1 overshoots; both overshoot branches clamp to the target.
				Current = Target;
			}
			else if (Current < Target && NewCurrent > Target)
			{
				Current = Target;
			}
			else
			{
				Current = NewCurrent;
			}		
			
		}
		return Current;
	}

	/**@brief 是否继续移动
	 */
	public boolean IsGoing(){
		return going;
	}
	
	/**@brief 步进并获取最新值
	 */
	public float getStepVal(){
		// Stops exactly when the snap or clamp rules have set current equal to target.
		current = FactoringSpeed(current, target,speed,threshold);
		if(current == target){
			going = false;
		}
		return current / scale;
	}
	
	/**@brief 重置值
	 */
	public void reset(){
		going = false;
	}
	
	/**@brief 设置新值
	 */
	public void set(float _target){
		// Keeps the current value and the scale, so a running motion is retargeted without a jump.
		target = scale * _target;
		going = true;
	}
	
	/**@brief 设置新值
	 */
	public void set(float _current, float _target, float _speed){
		scale = 20.0f;
		current = scale * _current;
		target = scale * _target;
		speed = _speed;
		threshold = 0.002f;
		going = true;
	}
	
	/**@brief 设置新值
	 */
	public void set(float _current, float _target, float _speed,float _threshold){
		scale = 20.0f;
		current = scale * _current;
		target = scale * _target;
		speed = _speed;
		threshold = _threshold;		
		going = true;
	}
	
	/**@brief 设置新值
	 */
	public void set(float _current, float _target, float _speed,float _threshold,float _scale){
		scale = _scale;
		current = scale * _current;
		target = scale * _target;
		speed = _speed;
		threshold = _threshold;
		going = true;
	}
	
	/**@brief 设置速度
	 */
	public void setTimeElapsed(float _speed)
	{
		this.speed = _speed; 	
	}
	
	/**@brief 设置相关值
	 */
	public void setperc(float _current,float _c,float time,float _threshold,float _scale)
	{
		// speed becomes time and target becomes current + _c / time. With current 1, _c 2 and time
		// 0.5, the target is 5. A time of 0 leaves the state untouched.
		if(0.0f != time)
		{
			set(_current,_current + _c / time,time,_threshold,_scale);
		}
	}
}
