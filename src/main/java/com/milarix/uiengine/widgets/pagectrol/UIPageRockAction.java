/*
 * An interval action that rotates its target about the Z axis, from the last stored angle to
 * endAngle. start reads the previous angle from the target's user data, and update writes each new
 * angle back there, so successive actions continue from where the last one stopped. stop turns off
 * the target's 3D visual transform.
 */
package com.milarix.uiengine.widgets.pagectrol;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIUserData;

/**
 * 页面摇摆动作
 */
public final class UIPageRockAction extends UIActionInterval {

	private float startAngle;
	private float endAngle;
	private float deltaAngle;

	private boolean initRotation(float duration, float endAngle) {
		boolean inited = false;

		// endAngle is stored only if the base initialisation succeeds; obtain ignores the returned
		// flag.
		if (UIPageRockAction.super.initWithDuration(duration)) {
			this.endAngle = endAngle;

			inited = true;
		}

		return inited;
	}

	/**
	 * 获得指定时间间隔和目标角度的动作实例。
	 * 
	 * @param duration
	 *            时间间隔，单位：秒
	 * @param endAngle
	 *            目标角度
	 * @return 动作实例
	 */
	public static UIPageRockAction obtain(float duration, float endAngle) {
		UIPageRockAction action = obtain(UIPageRockAction.class);
		action.initRotation(duration, endAngle);

		return action;
	}

	/*
	 * (non-Javadoc)
	 * @see com.milarix.uiengine.actions.base.UIAction#clone()
	 */
	@Override
	public UIAction clone() {
		return (UIPageRockAction.obtain(mDuration, endAngle));
	}

	/*
	 * (non-Javadoc)
	 * @see com.milarix.uiengine.actions.base.UIActionBase#start(com.milarix.uiengine.nodes.
	 * UINode)
	 */
	@Override
	public void start(UINode target) {
		super.start(target);

		UIUserData userData = target.getUserData();
		if (userData == null) {
			startAngle = 0.0f;
		} else {
			// The angle written by a previous update becomes the starting point.
			startAngle = userData.f;
		}

		// Java's remainder keeps the sign: 370 gives 10 and -370 gives -10.
		if (startAngle > 0.0f) {
			startAngle = startAngle % 360.0f;
		} else {
			startAngle = startAngle % -360.0f;
		}

		// The delta is wrapped into -180..180 so the shorter way round is taken: a start of 10 and
		// an end of 350 give 340, which becomes -20.
		deltaAngle = endAngle - startAngle;
		if (deltaAngle > 180.0f) {
			deltaAngle -= 360.0f;
		}
		if (deltaAngle < -180.0f) {
			deltaAngle += 360.0f;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.milarix.uiengine.actions.base.UIActionBase#stop()
	 */
	@Override
	public void stop() {
		// Runs before super.stop while this class still uses mTarget.
		mTarget.disableTransformVisual3D();

		super.stop();
	}

	/*
	 * (non-Javadoc)
	 * @see com.milarix.uiengine.actions.base.UIActionInterval#update(float)
	 */
	@Override
	public void update(float t) {
		if (mTarget != null) {
			// With start 10, delta -20 and t 0.5, the angle is 0.
			float angle = startAngle + deltaAngle * t;

			float x = 0.0f;
			float y = mTarget.getHeight() * 0.5f;
			float z = 0.0f;

			// Translate to (0, height/2), rotate, then translate back, so the rotation pivots
			// about that local point; the angle is negated before rotating.
			mTarget.setToTranslationVisual3D(x, y, z);
			mTarget.rotateZVisual3D(-angle);
			mTarget.translateVisual3D(x, -y, z);

			UIUserData userData = mTarget.getUserData();
			if (userData == null) {
				userData = new UIUserData();
				mTarget.setUserData(userData);
			}

			// The stored angle is what the next start reads.
			userData.f = angle;
		}

		super.update(t);
	}

}
