/*
 * Like a fractional ease toward a target, but each step also adds part of the previous step's
 * increment, which gives the motion inertia. Values are stored multiplied by scale and divided on
 * return. getStepVal() records each increment in previous for the next step, and stops on reaching
 * the target. set(), reset() and setperc() never clear previous.
 */
package com.milarix.uiengine.springEffect;

/**@brief 基于插值速度值
 */
public class FactoringSpeedValue{
	
	float scale;/*< 缩放比率系数 */
	
	public FactoringSpeedValue(){
		scale = 20.0f;
		threshold = 0.002f;
		going = false;
	}
	
	float current; /**< 当前值 */
	float target; /**< 目标值 */
	
	float speed; /**<  插值加速度 */
	
	/**
	 * Kept in scaled units. Because set() and reset() leave it untouched, a new motion starts with
	 * the last step's increment.
	 */
	float previous; /**< 上一步的增量 */
	
	float threshold; /**< 当插值计算结果非常接近当前值 的阙值*/

	boolean going; /**< 是否继续移动 */
	
	public FactoringSpeedValue(float _current, float _target, float _speed){
		scale = 20.0f;
		current = scale * _current;
		target = scale * _target;
		speed = _speed;
		threshold = 0.002f;
		going = true;
	}
	
	public FactoringSpeedValue(float _current, float _target, float _speed,float _threshold){
		scale = 20.0f;
		current = scale * _current;
		target = scale * _target;
		speed = _speed;
		threshold = _threshold;
		going = true;
	}
	
	/**@brief 带惯性的插值一步；变化过小或越过目标时直接取目标值
	 */
	final public float FactoringSpeed(float _current, float _target, float _speed, float _threshold)
	{
		if (_current != _target)
		{
			// Each step adds (1 - speed) of the previous increment. With current 0, target 100,
			// speed 0.5 and previous 0, the first step gives 50. The next gives 50 + 25 + 25 =
			// 100, which ends the motion.
			float NewCurrent = _current + (_target - _current) * _speed + previous * (1 - _speed);
			// A speed of 0 with no previous increment produces no change and snaps to the target.
			if (Math.abs(NewCurrent - _current) < _threshold || NewCurrent == _current)
			{
				_current = _target;
			}
			else if (_current > _target && NewCurrent < _target)
			{
				// Inertia can push past the target; both overshoot branches clamp to it.
				_current = _target;
			}
			else if (_current < _target && NewCurrent > _target)
			{
				_current = _target;
			}
			else
			{
				_current = NewCurrent;
			}		
			
		}
		return _current;
	}
	
	/**@brief 是否继续移动
	 */
	public boolean IsGoing(){
		return going;
	}

	/**@brief 步进并获取最新值
	 */
	
	public float getStepVal(){
		float delta = current;
		current = FactoringSpeed(current, target,speed,threshold);
		// The increment is stored in scaled units, after any snap to the target.
		previous = current - delta;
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
		// The current value, scale and previous increment are kept, so retargeting carries the
		// existing motion forward.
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
	
	/**@brief 设置速度和加速度插值参数
	 */
	public void setTimeElapsed(float time)
	{
		speed = time;
	}
	
	/**@brief 设置相关值
	 */
	public void setperc(float _current,float delta,float time,float _threshold,float _scale)
	{
		// speed becomes time and target becomes current + delta / time. A time of 0 is ignored.
		if(0.0f != time)
		{
			set(_current,_current + delta / time,time,_threshold,_scale);
		}
	}
}
