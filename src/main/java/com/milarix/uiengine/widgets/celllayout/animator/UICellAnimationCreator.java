/*
 * Declares the factory for the actions played on cell views and on a drag-outline node: a move, a
 * repeating hint, and the outline's relocate, fade-in and fade-out. Each call returns an action,
 * and each implementer chooses its timing and shape.
 */
package com.milarix.uiengine.widgets.celllayout.animator;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.celllayout.UICellView;

public interface UICellAnimationCreator {

	public UIAction connectMoveAnimation(UICellView view,float startX,float startY, float endX,float endY);
	public UIAction connectHintAnimation(UICellView view, int cellX, int cellY ,int spanX, int spanY, int countX, int countY);
	public UIAction connectDragOutlineChangeAnimation(UINode node,int startX,int startY, int endX,int endY);
	public UIAction connectDragOutlineInAnimation(UINode node);
	public UIAction connectDragOutlineOutAnimation(UINode node);

}
