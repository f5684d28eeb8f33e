package com.milarix.uiengine.widgets.pathmenu;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.ease.UIEaseBackInAction;
import com.milarix.uiengine.actions.ease.UIEaseBackOutAction;
import com.milarix.uiengine.actions.instant.UIHideAction;
import com.milarix.uiengine.actions.instant.UIShowAction;
import com.milarix.uiengine.actions.interval.UIFadeOutAction;
import com.milarix.uiengine.actions.interval.UIMoveByAction;
import com.milarix.uiengine.actions.interval.UIMoveToAction;
import com.milarix.uiengine.actions.interval.UIParallelAction;
import com.milarix.uiengine.actions.interval.UIRotateToAction;
import com.milarix.uiengine.actions.interval.UIScaleToAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;

/**
 * The animations of a {@link UIPathMenu}: the main button turns while the menu opens and turns
 * back when it closes; items fly out from the main button by their final offset and back to it.
 * Angles are in degrees counter-clockwise from the +x axis, y grows upwards.
 */
public final class UIPathAnimationCreator {

	private static final float MAIN_BUTTON_DURATION = 0.2f;
	private static final float MAIN_BUTTON_OPEN_DEGREE = 45f;
	private static final float ITEM_CLICK_DURATION = 0.4f;
	private static final float ITEM_CLICK_SCALE = 2f;

	private UIPathAnimationCreator() {
	}

	public static float getTranslateX(float degree, float distance) {
		return (float) (distance * Math.cos(Math.toRadians(degree)));
	}

	public static float getTranslateY(float degree, float distance) {
		return (float) (distance * Math.sin(Math.toRadians(degree)));
	}

	public static UIAction createMainButtonAnimation() {
		return UIRotateToAction.obtain(MAIN_BUTTON_DURATION, MAIN_BUTTON_OPEN_DEGREE);
	}

	public static UIAction createMainButtonInverseAnimation() {
		return UIRotateToAction.obtain(MAIN_BUTTON_DURATION, 0);
	}

	/** The clicked item grows and fades out. */
	public static UIAction createItemClickAnimation() {
		return UIParallelAction.obtain(UIScaleToAction.obtain(ITEM_CLICK_DURATION, ITEM_CLICK_SCALE),
				UIFadeOutAction.obtain(ITEM_CLICK_DURATION));
	}

	/** Moves the item back to the position (x, y) of the main button, then hides it. */
	public static UIAction createItemInAnimation(int id, float duration, float x, float y) {
		return UISequenceAction.obtain(UIEaseBackInAction.obtain(UIMoveToAction.obtain_2(duration, x, y)),
				UIHideAction.obtain());
	}

	/** Shows the item and moves it by its final offset (x, y) away from the main button. */
	public static UIAction createItemOutAnimation(int id, float duration, float x, float y) {
		return UISequenceAction.obtain(UIShowAction.obtain(),
				UIEaseBackOutAction.obtain(UIMoveByAction.obtain(duration, x, y)));
	}
}
