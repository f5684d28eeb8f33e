/*
 * Plays a G3DB animation once. Overriding setNeedLoop makes every initWithDuration chain in
 * UIForeG3dbAction store mNeedLoop as false, whatever the caller passed. With looping off, the
 * inherited listener's onLoop sets isFinished, so update lets the action end after the clip's
 * first pass. The obtain overloads hide the parent's static ones and forward to obtainNoLoop,
 * which takes a pooled instance of this class and runs the matching inherited initializer.
 */
package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.nodes.UISpriteCamera3D;

/**
 * G3DB animation action that never loops.
 */
public class UIForeG3dbNoLoopAction extends UIForeG3dbAction {

	/**
	 * The parent's five-argument initWithDuration passes its loop flag through here before storing
	 * mNeedLoop, so returning false overrides any caller choice.
	 */
	@Override
	protected boolean setNeedLoop(boolean needLoop) {
		needLoop = false;
		return needLoop;
	}
	
	/**
	 * Static methods are hidden, not overridden, so only calls made through this class name reach
	 * these no-loop versions; UIForeG3dbAction.obtain still builds a base action.
	 */
	public static UIForeG3dbAction obtain(UISpriteCamera3D g3DSprite, float duration) {
		return obtainNoLoop(g3DSprite, duration);
	}

	public static UIForeG3dbAction obtain(UISpriteCamera3D g3DSprite, float duration, float scaleBaseSize) {
		return obtainNoLoop(g3DSprite, duration, scaleBaseSize);
	}

	public static UIForeG3dbAction obtain(UISpriteCamera3D g3DSprite, float duration, float scaleBaseSize, boolean needLoop) {
		return obtainNoLoop(g3DSprite, duration, scaleBaseSize, needLoop);
	}

	public static UIForeG3dbAction obtain(UISpriteCamera3D g3DSprite, float duration, float scaleBaseSize, boolean needLoop, boolean bNeedStopVisible) {
		return obtainNoLoop(g3DSprite, duration, scaleBaseSize, needLoop, bNeedStopVisible);
	}

	public static UIForeG3dbAction obtain(UISpriteCamera3D g3DSprite, float duration, boolean needLoop) {
		return obtainNoLoop(g3DSprite, duration, needLoop);
	}
	
	/**
	 * Obtains a pooled action.
	 * 
	 * @param g3DSprite 	the g3D sprite
	 * @return the UIForeG3db action
	 */
	public static UIForeG3dbNoLoopAction obtainNoLoop(UISpriteCamera3D g3DSprite, float duration) {
		// Resolves to the inherited pooled obtain(Class), so the instance has this subclass's
		// setNeedLoop.
		UIForeG3dbNoLoopAction g3dbAction = obtain(UIForeG3dbNoLoopAction.class);
		g3dbAction.initWithDuration(g3DSprite, duration);
		
		return g3dbAction;
	}
	
	/**
	 * Obtains a pooled action.
	 * 
	 * @param g3DSprite 	the g3D sprite
	 * @return the UIForeG3db action
	 */
	public static UIForeG3dbNoLoopAction obtainNoLoop(UISpriteCamera3D g3DSprite, float duration, float scaleBaseSize) {
		UIForeG3dbNoLoopAction g3dbAction = obtain(UIForeG3dbNoLoopAction.class);
		g3dbAction.initWithDuration(g3DSprite, duration, scaleBaseSize);
		
		return g3dbAction;
	}

	/**
	 * @param g3DSprite		the g3D sprite
	 */
	public static UIForeG3dbNoLoopAction obtainNoLoop(UISpriteCamera3D g3DSprite, float duration, float scaleBaseSize, boolean needLoop) {
		UIForeG3dbNoLoopAction g3dbAction = obtain(UIForeG3dbNoLoopAction.class);
		// needLoop is accepted for signature parity but is discarded by setNeedLoop.
		g3dbAction.initWithDuration(g3DSprite, duration, scaleBaseSize, needLoop);
		
		return g3dbAction;
	}

	/**
	 * @param g3DSprite		the g3D sprite
	 */
	public static UIForeG3dbNoLoopAction obtainNoLoop(UISpriteCamera3D g3DSprite, float duration, float scaleBaseSize, boolean needLoop, boolean bNeedStopVisible) {
		UIForeG3dbNoLoopAction g3dbAction = obtain(UIForeG3dbNoLoopAction.class);
		g3dbAction.initWithDuration(g3DSprite, scaleBaseSize, 1.0f, bNeedStopVisible, needLoop);

		return g3dbAction;
	}
	
	/**
	 * @param g3DSprite		the g3D sprite
	 */
	public static UIForeG3dbNoLoopAction obtainNoLoop(UISpriteCamera3D g3DSprite, float duration, boolean needLoop) {
		UIForeG3dbNoLoopAction g3dbAction = obtain(UIForeG3dbNoLoopAction.class);
		g3dbAction.initWithDuration(g3DSprite, duration, needLoop);
		return g3dbAction;
	}
	
}
