/*
 * Produces the values of a critically damped motion with initial value X and velocity V, sampled
 * one unit of time per call. A constructor or set arms it and restarts the time count. Each
 * getStepVal call evaluates the curve at the current step and then advances step. The motion
 * disarms once the value's magnitude drops under the threshold, and from then on every call
 * returns 0.
 */
package com.milarix.uiengine.widgets.scrollable;

/**
 * 提供一组z阻尼系数
 */
public class CriticalDampingPercent implements percentageProcess {
	private float initialValue;     // X Initial value.
	private float initialVelocity;  // X Initial velocity.
	private float step = 0;         // X单位时间
	private float currentValue;
	private float damping = 0.3f; // X 阻尼系数
	private boolean going = false;
	private float threshold = 0.002f; // X 停止阈值

	public CriticalDampingPercent() {
		currentValue = step = initialValue = initialVelocity = 0;
		going = false;
	}

	public CriticalDampingPercent(final float initial_potion, final float initial_speed) {
		currentValue = step = 0;
		initialValue = initial_potion;
		initialVelocity = initial_speed;
		threshold = 0.002f;
		going = true;
	}

	public CriticalDampingPercent(final float initial_potion, final float initial_speed, final float esp) {
		currentValue = step = 0;
		initialValue = initial_potion;
		initialVelocity = initial_speed;
		threshold = esp;
		going = true;
	}

	/**
	 * 获取到时间 step 所处的逼进函数值
	 */
	private float dampedValue(final float k, final float X, final float V, final float step) {
		// Critically damped solution x(t) = e^(−k·t)·((V + k·X)·t + X); e.g. X = 1, V = 0, k = 0.3
		// gives 1 at t = 0 and e^(−0.3)·1.3 ≈ 0.963 at t = 1.
		return (float) (Math.exp(-1.0f * k * step) * ((V + k * X) * step + X));
	}

	public boolean IsGoing() {
		return going;
	}

	public float getStepVal() {
		float retVal = 0.0f;
		if (going) {
			currentValue = dampedValue(damping, initialValue, initialVelocity, step);
			step += 1;
			// step is already incremented, so the first call (t = 0) cannot stop and returns X;
			// the stopping call itself returns 0, not the small value.
			if (Math.abs(currentValue) < threshold && step > 1) going = false;
			else retVal = currentValue;
		}
		return retVal;
	}

	public void reset() {
		step = initialValue = initialVelocity = 0;
		going = false;
	}

	public void set(final float initial_potion, final float initial_speed) {
		initialValue = initial_potion;
		initialVelocity = initial_speed;
		step = 0;
		going = true;
	}

	/**
	 * Only this overload replaces threshold and damping; otherwise they persist through set and
	 * reset.
	 */
	public void set(final float initial_potion, final float initial_speed, final float esp, final float dampling) {
		initialValue = initial_potion;
		initialVelocity = initial_speed;
		step = 0;
		threshold = esp;
		damping = dampling;
		going = true;
	}
}
