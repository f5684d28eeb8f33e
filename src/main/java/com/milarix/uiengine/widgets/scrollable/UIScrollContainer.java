/*
 * A zero-sized view that claims every hit test for itself and visits only those children whose
 * rectangle overlaps its parent's bounds.
 */
package com.milarix.uiengine.widgets.scrollable;

import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;

public class UIScrollContainer extends UIView {
	public UIScrollContainer() {
		setSize(0, 0);
	}

	@Override
	protected UIView hitSelf(float x, float y, boolean childOnly) {
		return this;
	}

	/**
	 * Needs mParent. The child's rectangle is shifted by its origin, unless the anchor point is
	 * ignored, and by this container's position. It is then tested against the parent's size with
	 * strict bounds, so a child only touching an edge is skipped. E.g. parent width 100, container
	 * x −50 and child x 120 with width 40 give world x 70, which is visited.
	 */
	@Override
	public boolean isChildVisitable(UINode child) {
		final float parentWidth = mParent.getWidth();
		final float parentHeight = mParent.getHeight();
		final float childWidth = child.getWidth();
		final float childHeight = child.getHeight();

		final float childX = child.isIgnoreAnchorPointForPosition() ? child.getX() : child.getX() - child.getOriginX();
		final float childY = child.isIgnoreAnchorPointForPosition() ? child.getY() : child.getY() - child.getOriginY();
		final float worldChildX = childX + getX();
		final float worldChildY = childY + getY();
		return childWidth + worldChildX > 0 && parentWidth > worldChildX && (childHeight + worldChildY) > 0 &&
			parentHeight > worldChildY;
	}
}
