/*
 * Supplies the eased animation set: outline fades follow a deceleration curve over 0.6 s, and
 * moves take 0.23 s with an optional leading delay. The outline relocates by shrinking to nothing,
 * jumping, and growing back. The hint looks up cell centers in the grandparent layout and pulses
 * the view's scale while nudging it away from the target, repeating until stopped. The
 * interpolator and the center buffer are single instances reused by every call, and the reorder
 * delay set through the setter applies to all later moves.
 */
package com.milarix.uiengine.widgets.celllayout.animator;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.ease.UIEaseInterpolationAction;
import com.milarix.uiengine.actions.interval.UIDelayTimeAction;
import com.milarix.uiengine.actions.interval.UIFadeInAction;
import com.milarix.uiengine.actions.interval.UIFadeOutAction;
import com.milarix.uiengine.actions.interval.UIMoveByAction;
import com.milarix.uiengine.actions.interval.UIMoveToAction;
import com.milarix.uiengine.actions.interval.UIParallelAction;
import com.milarix.uiengine.actions.interval.UIRepeatForeverAction;
import com.milarix.uiengine.actions.interval.UIScaleByAction;
import com.milarix.uiengine.actions.interval.UIScaleToAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.interpolator.UIDecelerateInterpolator;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;
import com.milarix.uiengine.widgets.celllayout.UICellView;

public class UICellKitKatAnimationCreator implements UICellAnimationCreator {
	private final UIDecelerateInterpolator decelerateInterpolator;
	/**
	 * Two-slot scratch output for regionToCenterPoint, overwritten by every call.
	 */
	private final int cellCenter[];
	private float reorderDelayTime;
	
	public UICellKitKatAnimationCreator() {
		decelerateInterpolator = new UIDecelerateInterpolator();
		cellCenter = new  int[2];
	}
	
	@Override
	public UIAction connectDragOutlineChangeAnimation(UINode node,int startX, int startY,int endX, int endY) {
		
		node.stopAllActions();
		node.setOpacity(0.3f);
		// Snapping to the start first makes the shrink play where the outline was; the whole
		// sequence takes 0.41 s.
		node.setPosition(startX, startY);
		return UISequenceAction.obtain(UIScaleToAction.obtain(0.2f, 0.0f), UIMoveToAction.obtain(0.01f, endX, endY), UIScaleToAction.obtain(0.2f, 1.0f));
	}

	@Override
	public UIAction connectDragOutlineInAnimation(UINode node) {
		return UIEaseInterpolationAction.obtain(UIFadeInAction.obtain(0.6f), decelerateInterpolator);
	}

	@Override
	public UIAction connectDragOutlineOutAnimation(UINode node) {
		return UIEaseInterpolationAction.obtain(UIFadeOutAction.obtain(0.6f), decelerateInterpolator);
	}

	@Override
	public UIAction connectHintAnimation(final UICellView view, int cellX, int cellY ,int spanX, int spanY, int countX, int countY) {
		
		// Precondition: the view's grandparent must be a UICellLayout, or the cast throws
		// ClassCastException.
		final UICellLayout layout = (UICellLayout) view.getParentNode().getParentNode();
		layout.regionToCenterPoint(cellX, cellY, countX, countY, cellCenter);
		int startX = cellCenter[0];
		int startY = cellCenter[1];
		// This call overwrites cellCenter, which is why the start values were copied out first.
		layout.regionToCenterPoint(spanX, spanY, countX, countY, cellCenter);
		int endX = cellCenter[0];
		int endY = cellCenter[1];
		
		int dX = endX - startX;
		int dY = endY - startY;
		
		float  xOffset = -0;
		float  yOffset = -0;
		// True unless both deltas are zero; equal centers leave both offsets at zero, and the
		// method then returns null.
		if (dX != dY || dX != 0) {
			
			float r = layout.getCellWidth() * 0.12f;
			if (dY == 0) {
				xOffset = -Math.signum(dX) * r;
	        } else if (dX == 0) {
	        	yOffset = -Math.signum(dY) * r;
	        } else {
	            // Splits a push of 12% of the cell width along the direction, pointing away from
	            // the end. E.g. width 100 gives r 12, and dX 30, dY 40 gives cos 0.6 and sin 0.8,
	            // so the offsets are -7 and -9 after int truncation.
	            double theta = Math.atan((float) dY / dX);
	            xOffset =  (int) (-Math.signum(dX) * Math.abs(Math.cos(theta) * r));
	            yOffset = (int) (-Math.signum(dY) * Math.abs(Math.sin(theta) * r));
	        }
		}
		
		if (xOffset != 0 || yOffset != 0) {
			final float scaleX = view.getScaleX();
			final float scaleY = view.getScaleY();
			UIParallelAction parallelAction = UIParallelAction.obtain(UIMoveByAction.obtain(0.3f, xOffset, yOffset), UIScaleByAction.obtain(0.3f, 1.0f - 4.0f / view.getWidth()));
			UIRepeatForeverAction repeatForeverAction = UIRepeatForeverAction.obtain(UISequenceAction.obtain(parallelAction, parallelAction.reverse()));
			repeatForeverAction.addListener(new UIAction.UIActionAdapter(){
				@Override
                public void onActionStop(UIAction action) {
					action.getOriginalTarget().setScale(scaleX, scaleY);
                }
			});
			return repeatForeverAction;
		}
		
		return null;
	}

	@Override
	public UIAction connectMoveAnimation(UICellView view,float startX, float startY,float endX, float endY) {
		
		if (reorderDelayTime > 0) {
			return UISequenceAction.obtain(UIDelayTimeAction.obtain(reorderDelayTime), UIMoveToAction.obtain(0.23f, endX, endY));
		} else {
			return UIMoveToAction.obtain(0.23f, endX, endY);
		}
	}
	
	public void setReorderDelayTime(float mReorderDelayTime) {
		this.reorderDelayTime = mReorderDelayTime;
	}

}
