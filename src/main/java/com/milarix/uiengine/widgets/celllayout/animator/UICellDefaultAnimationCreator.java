/*
 * Supplies the plain animation set: fixed-duration tweens with no easing, built from pooled obtain
 * calls on each request. Outline fades last 0.3 s and cell moves 0.15 s. The hint is an endless
 * shrink-and-restore pulse whose stop listener puts the view's scale back.
 */
package com.milarix.uiengine.widgets.celllayout.animator;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.interval.UIFadeInAction;
import com.milarix.uiengine.actions.interval.UIFadeOutAction;
import com.milarix.uiengine.actions.interval.UIMoveToAction;
import com.milarix.uiengine.actions.interval.UIRepeatForeverAction;
import com.milarix.uiengine.actions.interval.UIScaleByAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.celllayout.UICellView;

public class UICellDefaultAnimationCreator implements UICellAnimationCreator {

	@Override
	public UIAction connectDragOutlineChangeAnimation(UINode node,int startX,int startY, int endX, int endY) {
		// Cancels whatever the outline is still running and dims it to 0.3 before the 0.3 s move
		// to the end point starts.
		node.stopAllActions();
		node.setOpacity(0.3f);
		return UIMoveToAction.obtain(0.3f, endX, endY);
	}

	@Override
	public UIAction connectDragOutlineInAnimation(UINode node) {
		return UIFadeInAction.obtain(0.3f);
	}

	@Override
	public UIAction connectDragOutlineOutAnimation(UINode node) {
		return UIFadeOutAction.obtain(0.3f);
	}

	@Override
	public UIAction connectHintAnimation(final UICellView view, int cellX, int cellY ,int spanX, int spanY, int countX, int countY) {
		final float scaleX = view.getScaleX();
		final float scaleY = view.getScaleY();
		// Scales by the factor 1 - 4/width, so a view 80 wide shrinks by 0.95 (4 units) over 0.3
		// s, and the reversed copy brings it back.
		UIScaleByAction scaleAction = UIScaleByAction.obtain_2(0.3f, (1.0f - 4.0f/view.getWidth()));
		UIRepeatForeverAction repeatAction = UIRepeatForeverAction.obtain(UISequenceAction.obtain(scaleAction, scaleAction.reverse()));
		repeatAction.addListener(new UIAction.UIActionAdapter(){
			@Override
            public void onActionStop(UIAction action) {
				view.setScale(scaleX, scaleY);
            }
		});
		return repeatAction;
	}

	@Override
	public UIAction connectMoveAnimation(UICellView view,float startX,float startY,float endX,float endY) {
		return UIMoveToAction.obtain(0.15f, endX, endY);
	}

}
