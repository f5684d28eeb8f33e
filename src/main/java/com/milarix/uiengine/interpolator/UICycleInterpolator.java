package com.milarix.uiengine.interpolator;

/**
 * <pre>
 * A Cycle Interpolator.
 * 通过使用sin函数实现
 * </pre>
 */
public class UICycleInterpolator implements UIInterpolator {
	private float cycles;

	/**
	 * Constructor.
	 * @param i_cycles : how many cycle times.
	 */
	public UICycleInterpolator(float i_cycles) {
		this.cycles = i_cycles;
	}

	@Override
	public float getInterpolation(float input) {
		// The output stays within -1 to 1. For cycles 0.5, input 0.5 peaks at 1 and input 1
		// returns to 0.
		return (float) Math.sin(2 * cycles * Math.PI * input);
	}
}
