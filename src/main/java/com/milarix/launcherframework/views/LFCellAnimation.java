/*
 * Replaces the default drag-outline animations with instant opacity changes: half opacity on
 * drag-in and full transparency on drag-out, with no action returned.
 */
package com.milarix.launcherframework.views;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.celllayout.animator.UICellDefaultAnimationCreator;

/**
 * 图标的相关动画
 *
 */

public class LFCellAnimation extends UICellDefaultAnimationCreator {
	@Override
    public UIAction connectDragOutlineInAnimation(UINode node){
		if (node != null) {
			node.setOpacity(0.5f);
		}
		return null;
	}

	@Override
	public UIAction connectDragOutlineOutAnimation(UINode node){
		if (node != null) {
			node.setOpacity(0f);
		}
		return null;
	}
}
