/*
 * Eases a value toward a target: each getStepVal call covers the fraction factor of the remaining
 * gap, then snaps to the target once a step would be below epsilon or would overshoot. current and
 * target are stored multiplied by scale and divided back on output, so epsilon is in scaled units.
 * going turns false when current equals target.
 */
package com.milarix.uiengine.widgets.scrollable;

/**
 * 当前状态要直接到达目标状态,该工具类帮助其有一定渐进
 */
public class FactoringDistValue {

	float scale = 20;

	// position value need scale
	float current;
	float target;

	float epsilon = 0.002f;
	float factor;

	// 当前状态是否可行
	boolean going;

	public FactoringDistValue() {
		going = false;
	}

	public FactoringDistValue(float _current_s, float _target, float
		_factor) {

		current = scale * _current_s;
		target = scale * _target;
		factor = _factor;
		epsilon = 0.002f;
		going = true;
	}

	public FactoringDistValue(float _current_s, float _target, float
		_factor, float _epsilon) {
		current = scale * _current_s;
		target = scale * _target;
		factor = _factor;
		epsilon = _epsilon;
		going = true;
	}

	public final float FactoringSpeed(float start, float end, float
		elapsedTime, float epsilon) {
		if (start == end) return end;
		float outTime = end;
		// With start 0, end 20 and factor 0.5 this gives 10, then 15, then 17.5, and so on.
		outTime = elapsedTime * (end - start) + start;
		// Snaps on a tiny move or an overshoot; e.g. factor 1.5 from 0 to 20 gives 30, which is
		// replaced by 20.
		if (Math.abs(outTime - start) < epsilon ||
			outTime == start ||
			((start > end) && (outTime < end)) ||
			((start < end) && (outTime > end))) {
			outTime = end;
		}
		return outTime;
	}

	public boolean IsGoing() {
		return going;
	}

	public float getStepVal() {
		float retVal;

		current = FactoringSpeed(current, target, factor, epsilon);
		if (current == target) {
			going = false;
		}
		// Undoes the scaling, e.g. a scaled 10 with scale 20 returns 0.5.
		retVal = current / scale;

		return retVal;


	}

	public void reset() {

		going = false;

	}

	/**
	 * Keeps current, factor, epsilon and scale; only the destination changes.
	 */
	public void set(float _target) {
		target = scale * _target;
		going = true;
	}

	public void set(float _current_s, float _target, float _factor) {
		// The three- and four-argument setters restore scale to 20, dropping any scale given to
		// the five-argument setter.
		scale = 20;
		current = scale * _current_s;
		target = scale * _target;
		factor = _factor;
		epsilon = 0.002f;
		going = true;
	}

	public void set(float _current_s, float _target, float _factor, float _epsilon) {

		scale = 20;

		current = scale * _current_s;
		target = scale * _target;
		factor = _factor;
		epsilon = _epsilon;
		going = true;
	}

	public void set(float _current_s, float _target, float _factor, float _epsilon, float _scale) {

		scale = _scale;

		current = scale * _current_s;
		target = scale * _target;
		factor = _factor;
		epsilon = _epsilon;
		going = true;
	}

	public void setTimeElapsed(float _factor) { factor = _factor; }


	/**
	 * The target becomes _current + _target / factor; a zero factor returns early and leaves all
	 * state unchanged.
	 */
	public void setperc(float _current, float _target, float factor, float _epsilon, float _scale) {
		if (0.0f == factor) {
			return;
		}
		set(_current, _current + _target / factor, factor, _epsilon, _scale);

	}
}
