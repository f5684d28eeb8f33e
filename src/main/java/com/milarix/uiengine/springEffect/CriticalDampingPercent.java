/*
 * Produces a decaying sequence for a critically damped motion. Each getStepVal() call evaluates
 * the closed-form damped curve at a time that advances by one unit per call. When the value falls
 * below the threshold, the sequence ends and returns 0. set() restarts the motion from a new start
 * value and velocity.
 */
package com.milarix.uiengine.springEffect;

/**@brief 基于临界阻尼的步进速度值
 */
public class CriticalDampingPercent implements PercentageProcess{
	private float velocity; /**< 初始速度 */
	private float dampingRatio; /**< 阻尼参数 */
	private float start; /**< 起始值 */
	private float elapsed; /**< 当前流逝的时间 */
	
	private float value; /**< 当前值 */
	
	private boolean going; /**< 是否继续移动 */
	private float threshold; /**< 停止阈值 */
	
	public CriticalDampingPercent(){
		start = 0.0f;
		elapsed = 0.0f;
		velocity = 0.0f;
		value = 0.0f;
		going = false;
		dampingRatio = 0.3f;
		threshold = 0.002f;
	}
	
	public CriticalDampingPercent(float _start,float _velocity){
		start = _start;
		velocity = _velocity;
		elapsed = 0.0f;
		value = 0.0f;
		threshold = 0.002f;
		dampingRatio = 0.3f;
		going = true;
	}
	
	public CriticalDampingPercent(float _start,float _velocity,float _threshold){
		start = _start;
		velocity = _velocity;
		elapsed = 0.0f;
		value = 0.0f;
		dampingRatio = 0.3f;
		threshold = _threshold;
		going = true;
	}
	
	private float evaluate(float dampingRatio, float position,float velocity, float time) {
		// Computes e^(-r*t) * ((v + x*r)*t + x). With start 1, velocity 0 and ratio 0.3, t=0 gives
		// 1 and t=1 gives about 0.741*1.3 ≈ 0.963.
		return (float) (Math.exp(-1.0f * dampingRatio * time) * ((velocity + position * dampingRatio) * time + position));
	}
	
	@Override
	public float getStepVal(){
		value = evaluate(dampingRatio,start,velocity,elapsed);	
		
		elapsed += 1.0f;
		// The first call leaves elapsed at 1, so it can never stop the motion, even when the start
		// is already below the threshold.
		if(Math.abs(value) < threshold && elapsed > 1.0f){
			going = false;
			return 0.0f;
		}
		return value;
	}
	
	@Override
	public boolean isGoing(){
		return going;
	}
	
	@Override
	public void reset(){
		// The threshold and damping ratio are kept, and value is not cleared.
		start = 0.0f;
		velocity = 0.0f;
		elapsed = 0.0f;
		going = false;
	}
	
	public void set(float startValue, float startSpeed){
		start = startValue;
		velocity = startSpeed;
		elapsed = 0.0f;
		going = true;
	}
	
	/**
	 * dropOff replaces the stop threshold and smooth replaces the damping ratio.
	 */
	public void set(float startValue, float startSpeed,float dropOff,float smooth){
		start = startValue;
		velocity = startSpeed;
		elapsed = 0.0f;
		threshold = dropOff;
		dampingRatio = smooth;
		going = true;
	}
	
}
