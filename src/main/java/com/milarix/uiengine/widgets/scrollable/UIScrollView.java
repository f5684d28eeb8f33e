/*
 * Scrolls a set of children by moving one inner content node inside a view that clips to its
 * bounds. updateContentBounds measures a box around all children plus margins; every position
 * clamp, offset and thumb size is derived from it, so it must run before resizeThumbs and
 * layoutScrollContent. Touch down stops any running fling, shows the thumbs and schedules a timer
 * that calls updateFling each tick. Drags move the content directly within the overscroll range,
 * onFling hands the velocity to the UIOverScroller, and a touch up without a fling asks the
 * scroller to spring back. The listener hears fling start and end, and hears offset changes only
 * while touching or flinging.
 */
package com.milarix.uiengine.widgets.scrollable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.milarix.uiengine.actions.interval.UIDelayTimeAction;
import com.milarix.uiengine.actions.interval.UIFadeInAction;
import com.milarix.uiengine.actions.interval.UIFadeOutAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.events.UIGestureListener;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.interpolator.UIInterpolator;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.scheduler.UITimerTask;

import java.util.ArrayList;

/**
 * 可滚动的View容器
 * 
 * 支持边界回弹, 支持滚动条, 支持横向滚动和竖向滚动
 * 
 */
public class UIScrollView extends UIView implements UIGestureListener {
	/**
	 * 松手后滚动条是否已经渐渐消失
	 */
	private boolean thumbFadedOut;
	/**
	 * * 内容容器
	 */
	private UIView contentContainer;
	/**
	 * * 横向可滚动
	 */
	private boolean horizontal;
	/**
	 * * 竖向可滚动
	 */
	private boolean vertical;

	/**
	 * * 背后两侧剩余距离
	 */
	private float overX;
	/**
	 * Vertical counterpart of overX: layoutScrollContent lets content go this far past its top or
	 * bottom edge, and onFling passes it as the y overscroll distance.
	 */
	private float overY;

	/**
	 * * 内容的左边界
	 */
	private float contentMinX;
	/**
	 * * 内容的右边界
	 */
	private float contentMaxX;
	/**
	 * * 内容的上边界
	 */
	private float contentMaxY;
	/**
	 * * 内容的下边界
	 */
	private float contentMinY;
	/**
	 * * 内容可滚动的范围
	 */
	private float scrollExtentX;
	/**
	 * Height of the content box including margins; when it is not larger than the view,
	 * layoutScrollContent pins the content top to the view top instead of clamping.
	 */
	private float scrollExtentY;
	/**
	 * * scroller滚动器
	 */
	private UIOverScroller scroller;
	/**
	 * * 用于快速滑动
	 */
	private UITimerTask flingTimer;
	/**
	 * * 手指落下和移动的坐标
	 */
	private float touchDownX;
	/**
	 * The touchDown pair keeps the press position for the touch-slop test; the lastTouch pair is
	 * updated on every drag, so each drag moves content by the delta since the previous event.
	 */
	private float touchDownY;
	private float lastTouchX;
	private float lastTouchY;
	/**
	 * * 是否正在触摸
	 */
	private boolean touching;
	/**
	 * * 是否正在跟随手势移动
	 */
	private boolean touchSlopExceeded;
	/**
	 * 是否已经进入了滚动状态
	 */
	private boolean flinging;
	/**
	 * 自定义的横向滚动条
	 */
	private UINode horizontalThumb;
	/**
	 * 自定义的竖向滚动条
	 */
	private UINode verticalThumb;
	/**
	 * 滚动条消失的时间, 如果时间为<=0, 则滚动条不会消失
	 */
	private float thumbFadeOutTime;
	/**
	 * 留白部分
	 */
	private float leftMargin;
	/**
	 * Margins only affect content bounds inside updateContentBounds, so a changed margin takes
	 * effect on the next updateThumb, size change or scrollable child add.
	 */
	private float rightMargin;
	private float topMargin;
	private float bottomMargin;

	/**
	 * May be null; each notify method then does nothing.
	 */
	private UIScrollViewListener listener;

	public UIScrollView() {
		// A null scroller makes the main constructor create a default UIOverScroller.
		this((UIOverScroller) null);
	}

	/**
	 * @param interpolator
	 *            滚动插值
	 */
	public UIScrollView(UIInterpolator interpolator) {
		this(new UIOverScroller(interpolator));
	}

	public UIScrollView(UIInterpolator interpolator, boolean flywheelMode) {
		this(new UIOverScroller(interpolator, flywheelMode));
	}

	public UIScrollView(UIOverScroller overScroller) {
		scroller = overScroller == null ? new UIOverScroller() : overScroller;

		// The container comes from an overridable factory; the view registers itself as its own
		// gesture listener.
		contentContainer = onCreateScrollContainer();
		contentContainer.enableTouch();
		addChild(contentContainer);

		setClippingToBounds(true);
		enableTouch();
		setOnGestureListener(this);
	}

	private float getScrollRatioX() {
		// Offset divided by the range, e.g. offset 150 over extent 600 gives 0.25.
		return getOffsetX() / scrollExtentX;
	}

	private float getScrollRatioY() {
		return getOffsetY() / scrollExtentY;
	}

	private void updateContentBounds() {
		if (contentContainer == null)
			return;

		// Start from opposite extremes so the first child sets every bound through min and max.
		this.contentMinX = Float.MAX_VALUE;
		this.contentMaxX = -Float.MAX_VALUE;
		this.contentMaxY = -Float.MAX_VALUE;
		this.contentMinY = Float.MAX_VALUE;

		ArrayList<UINode> children = contentContainer.getChildren();
		// With a null child list the bounds keep the sentinel values and both extents keep their
		// previous values.
		if (children != null) {
			for (UINode child : children) {
				float childWidth = child.getWidth();
				float childHeight = child.getHeight();

				float childMinX;
				float childMinY;

				boolean isIgnoreAnchorPointForPosition = child.isIgnoreAnchorPointForPosition();

				// When the anchor is honoured, subtracting the origin gives the child's left or
				// bottom edge, which is what the box needs.
				if (isIgnoreAnchorPointForPosition) {
					childMinX = child.getX();
				} else {
					childMinX = child.getX() - child.getOriginX();
				}

				if (isIgnoreAnchorPointForPosition) {
					childMinY = child.getY();
				} else {
					childMinY = child.getY() - child.getOriginY();
				}

				this.contentMinX = Math.min(this.contentMinX, childMinX);
				this.contentMinY = Math.min(this.contentMinY, childMinY);

				this.contentMaxX = Math.max(this.contentMaxX, childMinX + childWidth);
				this.contentMaxY = Math.max(this.contentMaxY, childMinY + childHeight);
			}

			// Example: children at x 0 width 100 and x 150 width 50 with leftMargin 10 give min
			// -10, max 200, so scrollExtentX is 210.
			this.contentMinX -= leftMargin;
			this.contentMaxX += rightMargin;
			this.contentMaxY += topMargin;
			this.contentMinY -= bottomMargin;

			scrollExtentX = contentMaxX - contentMinX;
			scrollExtentY = contentMaxY - contentMinY;
		}
	}

	private void layoutScrollContent() {
		if (contentContainer != null) {
			float x = contentContainer.getX();
			float y = contentContainer.getY();

			// Keeps container x in [width - contentMaxX - overX, -contentMinX + overX]; with width
			// 300, content -10..500 and overX 20 the range is -220..30, so x 50 becomes 30. The
			// horizontal flag is not consulted.
			float nx = Math.min(Math.max(x, getWidth() - contentMaxX - overX), -contentMinX + overX);
			// Content no taller than the view is pinned with its top at the view top.
			float ny = (scrollExtentY <= getHeight()) ? getHeight() - contentMaxY : Math.min(Math.max(y, getHeight() - contentMaxY - overY), -contentMinY + overY);
			contentContainer.setPosition(nx, ny);
		}

		if (horizontalThumb != null) {
			// Thumb x follows the scroll ratio, e.g. ratio 0.25 on width 300 puts it at 75.
			float toP = getScrollRatioX() * getWidth();
			horizontalThumb.setPosition(toP, 0);
		}

		if (verticalThumb != null) {
			float toR = getWidth();
			// The vertical thumb is anchored at (1,1), so its top-right corner sits on the right
			// edge and moves down as the ratio grows.
			float toS = getHeight() - getScrollRatioY() * getHeight();
			verticalThumb.setPosition(toR, toS);
		}

		// Programmatic moves such as scrollToEnd stay silent unless a touch or fling is in
		// progress.
		if (touching || flinging) {
			notifyScrollOffsetChanged();
		}
	}

	private void resizeThumbs() {

		if (horizontalThumb != null && horizontalThumb instanceof UINineSprite) {
			// Length is the visible fraction times the view size, e.g. width 300 over extent 1200
			// gives 75; a non-positive extent gives the full width.
			float adjust = (scrollExtentX <= 0) ? getWidth() : Math.min(1, getWidth() / scrollExtentX) * getWidth();
			// Taking the max means this method never shrinks a thumb.
			horizontalThumb.setWidth(Math.max(horizontalThumb.getWidth(), adjust));

		}

		if (verticalThumb != null && verticalThumb instanceof UINineSprite) {
			float adjust = (scrollExtentY <= 0) ? getHeight() : Math.min(1, getHeight() / scrollExtentY) * getHeight();
			verticalThumb.setHeight(Math.max(verticalThumb.getHeight(), adjust));
		}
	}

	private void notifyStartFling() {
		if (listener != null)
			listener.onStartFling(this);
	}

	private void notifyEndFling() {
		if (listener != null)
			listener.onEndFling(this);
	}

	private void notifyScrollOffsetChanged() {
		if (listener != null)
			listener.onScrollOffsetChanged(this);
	}

	public void addScrollableChild(UINode child) {
		// Z-order and name default to those already on the child.
		addScrollableChild(child, child.getZOrder(), child.getName());
	}

	public void addScrollableChild(UINode child, int zOrder) {
		addScrollableChild(child, zOrder, child.getName());
	}

	public void addScrollableChild(UINode child, int zOrder, String name) {
		contentContainer.addChild(child, zOrder, name);
		// Bounds are recomputed so the thumbs and the clamp see the new child.
		updateContentBounds();

		// Before the view runs, content is placed with its left edge at the view's left and its
		// top at the view's top; afterwards the current position is only re-clamped.
		if (!mRunning) {
			contentContainer.setPosition(-contentMinX, getHeight() - contentMaxY);
		}

		resizeThumbs();
		layoutScrollContent();
	}

	@Override
	public void dispose() {
		// References are dropped after base disposal; most methods dereference contentContainer or
		// scroller.
		super.dispose();

		scroller = null;
		contentContainer = null;
		horizontalThumb = null;
		verticalThumb = null;
		listener = null;
		flingTimer = null;
	}

	protected void fadeOutThumb() {
		// Runs at most once per touch cycle: onTouchDown clears thumbFadedOut and this sets it.
		// Nothing happens while a finger is down or a fling runs.
		if (thumbFadedOut || flinging || touching)
			return;

		if (thumbFadeOutTime > 0) {
			if (horizontalThumb != null || verticalThumb != null) {

				if (horizontalThumb != null) {
					if (horizontalThumb.getOpacity() != 0) {
						// Each visible thumb waits thumbFadeOutTime, then fades over 0.6;
						// stopAllActions first cancels a pending fade-in.
						UISequenceAction sequence = UISequenceAction.obtain(UIDelayTimeAction.obtain(thumbFadeOutTime),
								UIFadeOutAction.obtain(0.6f));

						horizontalThumb.stopAllActions();
						horizontalThumb.runAction(sequence);
					}
				}

				if (verticalThumb != null) {
					if (verticalThumb.getOpacity() != 0) {
						UISequenceAction sequence = UISequenceAction.obtain(UIDelayTimeAction.obtain(thumbFadeOutTime),
								UIFadeOutAction.obtain(0.6f));

						verticalThumb.stopAllActions();
						verticalThumb.runAction(sequence);
					}
				}
			}

			// Set even with no thumbs, so updateFling, which calls this every tick, stops
			// repeating the work.
			thumbFadedOut = true;
		}
	}

	public float getBottomMargin() {
		return bottomMargin;
	}

	public UINode getHorizontalThumb() {
		return horizontalThumb;
	}

	public float getLeftMargin() {
		return leftMargin;
	}

	public UIScrollViewListener getListener() {
		return listener;
	}

	public float getOffsetX() {
		// Zero when container x equals -contentMinX, growing as content moves left, e.g.
		// contentMinX -10 and x -90 give 100.
		return -contentMinX - contentContainer.getX();
	}

	public float getOffsetY() {
		// Zero when the content top is at the view top, growing as content moves up.
		return contentContainer.getY() - (getHeight() - contentMaxY);
	}

	public float getOverX() {
		return overX;
	}

	public float getOverY() {
		return overY;
	}

	public float getRightMargin() {
		return rightMargin;
	}

	public Vector2 getScrollExtent() {
		// A new vector is made on each call.
		return new Vector2().set(scrollExtentX, scrollExtentY);
	}

	public float getScrollExtentX() {
		return scrollExtentX;
	}

	public float getScrollExtentY() {
		return scrollExtentY;
	}

	public UINode getScrollableChildByName(String name) {
		return contentContainer.getChildByName(name);
	}

	public UINode getScrollableChildByTag(int tag) {
		return contentContainer.getChildByTag(tag);
	}

	public float getThumbFadeOutTime() {
		return thumbFadeOutTime;
	}

	public float getTopMargin() {
		return topMargin;
	}

	public UINode getVerticalThumb() {
		return verticalThumb;
	}

	public boolean isAtXEnd() {
		// The threshold works out to width - contentMaxX when content is wider than the view,
		// meaning the right edges meet, and -contentMinX otherwise.
		return contentContainer.getX() <= (-contentMinX + Math.min(0, this.getWidth() - this.scrollExtentX));
	}

	public boolean isAtYEnd() {
		// True once the content bottom is at or above the view bottom; scrollToEnd sets exactly
		// this y.
		return contentContainer.getY() >= -contentMinY;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public boolean isVertical() {
		return vertical;
	}

	protected UIView onCreateScrollContainer() {
		// Called from the constructor, so an override runs before subclass fields are initialised.
		return new UIScrollContainer();
	}

	@Override
	public void onFling(UIInputEvent event, float velocityX, float velocityY, int button) {
		// A second fling while one runs is ignored. The scroller's position is advanced by
		// updateFling through the timer scheduled in onTouchDown.
		if (!flinging) {
			flinging = true;

			// the velocity only applies while the content is inside the overscroll bounds
			float startX = contentContainer.getX();
			float nvelocityX = 0;
			// An axis keeps its velocity only when the start is strictly inside the overscroll
			// range, so a fling begun past an edge gets no velocity on that axis.
			if (startX > (getWidth() - contentMaxX - overX) && startX < (-contentMinX + overX)) {
				nvelocityX = velocityX;
			}

			float startY = contentContainer.getY();
			float nvelocityY = 0;
			if (startY > getHeight() - contentMaxY - overY && startY < (-contentMinY + overY)) {
				nvelocityY = velocityY;
			}

			// Bounds are the no-overscroll range from layoutScrollContent, with overX and overY as
			// the overscroll, all truncated to int.
			scroller.fling(// start The initial x offset
							(int) contentContainer.getX(),
							// The initial y offset
							(int) contentContainer.getY(),
							// vX The velocity along the x axis
							(int) (horizontal ? nvelocityX : 0),
							// vY The velocity along the y axis
							(int) (vertical ? nvelocityY : 0),
							// minX minimum fling in x
							(int) (getWidth() - contentMaxX),
							// maxX maximum fling in x
							(int) -contentMinX,
							// minY minimum fling in y
							(int) (getHeight() - contentMaxY),
							// maxY maximum fling in y
							(int) -contentMinY,
							// overX overscroll distance in x
							(int) overX,
							// overY overscroll distance in y
							(int) overY);

			notifyStartFling();
		}
	}

	@Override
	public boolean onLongPress(UIInputEvent event, float x, float y) {
		return false;
	}

	@Override
	public void onPan(UIInputEvent event, float x, float y, float deltaX, float deltaY) {

	}

	@Override
	public void onPinch(UIInputEvent event, Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {

	}

	@Override
	public void onTap(UIInputEvent event, float x, float y, int count, int button) {

	}

	@Override
	public void onTouchCancelled(UIInputEvent event, int button, int pointer) {
		// onTouchUp ignores the coordinates, so -1 is passed for them.
		onTouchUp(event, -1, -1, button, pointer);
	}

	@Override
	public void onTouchDown(UIInputEvent event, float x, float y, int button, int pointer) {
		// Only the primary button (0 or below) starts touch handling.
		if (button <= 0) {
			// A touch during a fling stops it at once and reports its end.
			if (flinging) {
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}

				if (flingTimer != null) {
					unschedule(flingTimer);
					flingTimer = null;
				}

				flinging = false;

				notifyEndFling();
			}

			lastTouchX = event.getStageX();
			lastTouchY = event.getStageY();

			touchDownX = lastTouchX;
			touchDownY = lastTouchY;

			touching = true;
			touchSlopExceeded = false;
			thumbFadedOut = false;
			// A thumb is shown only when content is larger than the view on that axis; a
			// zero-opacity thumb fades in, otherwise it snaps to full opacity.
			if (horizontalThumb != null && scrollExtentX > getWidth()) {
				horizontalThumb.stopAllActions();
				if (horizontalThumb.getOpacity() == 0) {
					UIFadeInAction fadeInAction = UIFadeInAction.obtain(0.3f);
					horizontalThumb.runAction(fadeInAction);
				} else {
					horizontalThumb.setOpacity(1);
				}
			}
			if (verticalThumb != null && scrollExtentY > getHeight()) {
				verticalThumb.stopAllActions();
				if (verticalThumb.getOpacity() == 0) {
					UIFadeInAction fadeInAction = UIFadeInAction.obtain(0.3f);
					verticalThumb.runAction(fadeInAction);
				} else {
					verticalThumb.setOpacity(1);
				}
			}

			// The old timer is unscheduled first so only one timer drives updateFling through the
			// drag, fling and spring back.
			if (flingTimer != null) {
				unschedule(flingTimer);
			}
			flingTimer = new UITimerTask() {
				@Override
				public void run(Object target, float elapsedTime) {
					updateFling();
				}
			};

			schedule(flingTimer);
		}
	}

	@Override
	public void onTouchDragged(UIInputEvent event, float lastX, float lastY, int button, int pointer) {
		// Drags after a touch cancel or after a non-primary press are ignored because touching is
		// false.
		if (touching) {

			float curTouchX = event.getStageX();
			float curTouchY = event.getStageY();

			float deltaX = curTouchX - lastTouchX;
			float deltaY = curTouchY - lastTouchY;

			lastTouchX = curTouchX;
			lastTouchY = curTouchY;

			float currX = contentContainer.getX();
			float currY = contentContainer.getY();

			float nx = currX;
			float ny = currY;

			if (vertical) {
				ny = currY + deltaY;
			}

			if (horizontal) {
				nx = currX + deltaX;
			}

			// Only enabled axes move; layoutScrollContent then clamps, so dragging stops at the
			// overscroll limit.
			contentContainer.setPosition(nx, ny);

			layoutScrollContent();

			if (!touchSlopExceeded) {
				float touchSlop = Gdx.vcfg.getScaledTouchSlop();
				float dx = Math.abs(curTouchX - touchDownX);
				float dy = Math.abs(curTouchY - touchDownY);

				// Slop counts only on enabled axes; once exceeded, other touch focus is cancelled
				// so children stop handling this gesture.
				if ((horizontal && dx >= touchSlop) || (vertical && dy >= touchSlop)) {
					touchSlopExceeded = true;
				}

				if (touchSlopExceeded) {
					cancelOtherTouchFocus(mGestureListener);
				}
			}
		}
	}

	@Override
	public void onTouchUp(UIInputEvent event, float x, float y, int button, int pointer) {
		touching = false;
		// If springBack reports nothing to do, the timer stops and the thumbs fade; otherwise the
		// timer keeps running so updateFling animates the return.
		if (!flinging) {// now spring back
			boolean needsSpringBack = scroller.springBack((int) contentContainer.getX(), (int) contentContainer.getY(), (int) (getWidth() - contentMaxX),
					(int) -contentMinX, (int) (getHeight() - contentMaxY), (int) -contentMinY);

			if (!needsSpringBack) {

				if (flingTimer != null) {
					unschedule(flingTimer);
					flingTimer = null;
				}

				fadeOutThumb();
			}
		}
	}

	@Override
	public void onZoom(UIInputEvent event, float initialDistance, float distance) {
	}

	public void removeAllScrollableChildren() {
		removeAllScrollableChildrenWithCleanup(true);
	}

	public void removeAllScrollableChildrenWithCleanup(boolean cleanup) {
		// Removal does not recompute bounds; updateThumb does that.
		this.contentContainer.removeAllChildrenWithCleanup(cleanup);
	}

	public void removeScrollableChild(UINode child) {
		removeScrollableChild(child, true);
	}

	public void removeScrollableChild(UINode child, boolean cleanup) {
		this.contentContainer.removeChild(child, cleanup);
	}

	public void removeScrollableChildByName(String name) {
		removeScrollableChildByName(name, true);
	}

	public void removeScrollableChildByName(String name, boolean cleanup) {
		this.contentContainer.removeChildByName(name, cleanup);
	}

	public void removeScrollableChildByTag(int tag) {
		removeScrollableChildByTag(tag, true);
	}

	public void removeScrollableChildByTag(int tag, boolean cleanup) {
		this.contentContainer.removeChildByTag(tag, cleanup);
	}

	public void scrollToEnd() {
		// Puts the content bottom at the view bottom and keeps x, then re-clamps.
		float nextY = -contentMinY;
		float currX = contentContainer.getX();
		contentContainer.setPosition(currX, nextY);
		layoutScrollContent();
	}

	public void setBottomMargin(float bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	public void setHorizontal(boolean flag) {
		horizontal = flag;
	}

	public void setHorizontalThumb(UINode horizontalThumb) {
		// Any previous thumb is removed with cleanup; passing null only removes.
		if (this.horizontalThumb != null) {
			removeChild(this.horizontalThumb, true);
			this.horizontalThumb = null;
		}

		if (horizontalThumb != null) {
			this.horizontalThumb = horizontalThumb;
			// Anchor (0,0) makes layoutScrollContent's position the bottom-left corner on the
			// view's bottom edge.
			this.horizontalThumb.setAnchorPoint(0, 0);
			// With fading enabled the thumb starts invisible and appears on the next touch down.
			if (thumbFadeOutTime > 0) {
				this.horizontalThumb.setOpacity(0);
			}
			addChild(this.horizontalThumb);
			resizeThumbs();
			layoutScrollContent();
		}
	}

	public void setLeftMargin(float leftMargin) {
		this.leftMargin = leftMargin;
	}

	public void setListener(UIScrollViewListener listener) {
		this.listener = listener;
	}

	public void setOffsetX(float offsetX) {
		// Inverse of getOffsetX clamped to the no-overscroll range: contentMinX -10, width 300,
		// contentMaxX 500 and offset 1000 give min(max(-990, -200), 10) = -200. Thumbs are not
		// moved.
		float startX = Math.min(Math.max(-contentMinX - offsetX, getWidth() - contentMaxX), -contentMinX);
		contentContainer.setX(startX);
	}

	public void setOffsetY(float offsetY) {
		// A negative offset clamps to 0, the content top at the view top; the largest offset puts
		// the content bottom at the view bottom.
		float startY = Math.min(Math.max(getHeight() - contentMaxY + offsetY, getHeight() - contentMaxY), -contentMinY);
		contentContainer.setY(startY);
	}

	public void setOverX(float x) {
		this.overX = x;
	}

	public void setOverY(float y) {
		this.overY = y;
	}

	public void setRightMargin(float rightMargin) {
		this.rightMargin = rightMargin;
	}

	public void setThumbFadeOutTime(float thumbFadeOutTime) {
		this.thumbFadeOutTime = thumbFadeOutTime;
	}

	public void setTopMargin(float topMargin) {
		this.topMargin = topMargin;
	}

	public void setVertical(boolean flag) {
		vertical = flag;
	}

	public void setVerticalThumb(UINode verticalThumb) {
		if (this.verticalThumb != null) {
			removeChild(this.verticalThumb, true);
			this.verticalThumb = null;
		}

		if (verticalThumb != null) {
			this.verticalThumb = verticalThumb;
			this.verticalThumb.setAnchorPoint(1, 1);
			if (thumbFadeOutTime > 0) {
				this.verticalThumb.setOpacity(0);
			}
			addChild(this.verticalThumb);
			resizeThumbs();
			layoutScrollContent();
		}
	}

	@Override
	protected void sizeChanged() {
		// View size enters every clamp and thumb length, so everything is redone in the same order
		// as updateThumb.
		super.sizeChanged();

		updateContentBounds();
		resizeThumbs();
		layoutScrollContent();
	}

	protected void updateFling() {
		// While the scroller has work, its position is copied; a disabled horizontal axis sends x
		// to 0, and a disabled vertical axis pins the content top to the view top.
		if (scroller.computeScrollOffset()) {
			final float nx = horizontal ? scroller.getCurrX() : 0;
			final float ny = vertical ? scroller.getCurrY() : getHeight() - contentMaxY;

			contentContainer.setPosition(nx, ny);
			layoutScrollContent();
		} else {
			// The end of a fling is reported once, and the timer is then dropped.
			if (flinging) {
				flinging = false;
				notifyEndFling();

				unschedule(flingTimer);
				flingTimer = null;
			}
		}

		// Called every tick; it does nothing until touch and fling are both over.
		fadeOutThumb();
	}

	public void updateThumb() {

		// The order matters because resizeThumbs and layoutScrollContent read the extents computed
		// first.
		updateContentBounds();
		resizeThumbs();
		layoutScrollContent();
	}
}
