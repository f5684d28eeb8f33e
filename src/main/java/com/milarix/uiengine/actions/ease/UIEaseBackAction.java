package com.milarix.uiengine.actions.ease;

import com.milarix.uiengine.actions.base.UIActionEase;
import com.milarix.uiengine.actions.base.UIActionInterval;

/**
 * Ease back base class.
 */
public class UIEaseBackAction extends UIActionEase {
	/**
	 * The default tension value of all child class.
	 */
	protected static float DEFAULT_TENSION = 1.70158f;
	// Tension value.
	protected float mTension;

    /**
     * Initializes the action with the inner action and the tension.
     *
     * @param action The inner action.
     * @param tension The tension.
     * @return If the initialization success or not.
     */
    protected boolean initWithTesnsion(UIActionInterval action, float tension) {
    	boolean succ = false;

		if (initWithAction(action)) {
			mTension = tension;

			succ = true;
		}
    	
        return succ;
    }
	
	/**
	 * Divides the tension by the distance if the distance is positive.
	 * 
	 * @param distance The distance.
	 */
	public void setDistance(int distance) {
		// Distances of zero or less leave the tension unchanged. Each call divides the current
		// tension again, so two calls with 2 leave a quarter.
		mTension = (distance > 0)? (mTension / distance) : mTension;
	}
}
