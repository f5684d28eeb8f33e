/*
 * Adds a vertical swipe gesture to the engine drag layer for touches that are not item drags, and
 * narrows horizontal edge scrolling during drags. The inner gesture listener follows each touch
 * from down to up or cancel. It sums movement and drops the gesture once horizontal motion
 * dominates. Once vertical motion dominates, it reports start, progress and then a fling or a snap
 * back to the DragScrollListener; a release with neither becomes a tap. While the base layer is
 * dragging or prepareForDrag has run, events go to the superclass instead, and a DragStateChecker
 * or a Boolean notification can block the swipe.
 */
package com.milarix.launcher.views.draglayer;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureVelocityTracker;
import com.milarix.launcherframework.utils.LFScreenOrientaionUtils;
import com.milarix.launcherframework.views.workspace.LFWorkspaceConfigManager;
import com.milarix.uiengine.events.UIGestureAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.interpolator.UIInterpolator;
import com.milarix.uiengine.interpolator.UIQuintOutInterpolator;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.draglayer.UIDragLayer;

/**
 * 滚动拖拽层
 * 
 */
public class ScrollDragLayer extends UIDragLayer implements UINotificationListener
{
	// 拖拽滚动监听
	private DragScrollListener scrollListener;
	// 方向：1-上，-1-下
	private int swipeDirection;

	// 触摸槽大小
	protected final float touchSlop;
	/**
	 * Minimum speed along the swipe direction, 100 per unit of screen density; a release faster
	 * than this counts as a fling rather than a snap back.
	 */
	protected final float flingVelocity;
	/**
	 * Vertical travel that maps to progress 1.0; resetDragDistance sets it back to 200 scaled by
	 * density.
	 */
	private float dragDistance;

	// 手指滑动当前事件和上一事件的坐标值
	protected float lastX, lastY;
	/**
	 * Stage coordinates of the touch down, used to measure total travel while a tap is still
	 * pending.
	 */
	protected float downX, downY;
	// 触摸中、纵向滑动待结束、纵向拖动标记
	protected boolean isTouching, isSwipePending, isVerticalDrag;
	/**
	 * Vertical velocity read from the tracker at release and compared with flingVelocity.
	 */
	protected float velocityY;

	// 累积X/Y位移
	protected float accumulatedX, accumulatedY;
	// 速度跟踪
	protected GestureVelocityTracker velocityTracker;
	// 插值器实现缓动效果
	protected UIInterpolator interpolator;

	// 未设置右边映射的间距
	private final int unsetValue = -2;
	// 右侧边距
	private float rightCellMargin;

	// 暂停Drag
	private boolean isDragSuspended;

	// 手指按下后保持静止
	private boolean isTapPending;

	// 是否进入拖拽状态
	private boolean isDragPrepared;

	// 拖拽状态检查
	private DragStateChecker dragChecker;

	public ScrollDragLayer()
	{
		isDragSuspended = false;
		isTapPending = false;
		isDragPrepared = false;
		// -2 equals unsetValue, so the first scrollHorizontal call looks up the margin.
		rightCellMargin = -2;

		final float density = Gdx.graphics.getDensity();
		touchSlop = Gdx.vcfg.getScaledTouchSlop();
		flingVelocity = 100.f * density;
		dragDistance = 200.f * mDensity;

		velocityTracker = new GestureVelocityTracker();
		interpolator = new UIQuintOutInterpolator();

		setOnGestureListener(new DragGestureListener());

		// 调整滚动热区的位置
		if (Gdx.cntx != null)
		{
			Context context = (Context)Gdx.cntx.getApplicationContext();
			DisplayMetrics displaymetrics = context.getApplicationContext().getResources().getDisplayMetrics();
			int screenWidth = displaymetrics.widthPixels;
			// 特定分辨率下修整滚动热区
			if (1 == displaymetrics.density && (screenWidth == 600 || screenWidth == 1024))
			{
				// Both edge zones become 45 only at density 1 with a 600 or 1024 pixel width;
				// otherwise the superclass values stay.
				mScrollZoneRight = 45;
				mScrollZoneLeft = 45;
			}
		}
	}

	/**
	 * Must be called before touch input arrives, because every gesture handler calls isActive on
	 * the checker directly.
	 */
	public void setDragChecker(DragStateChecker callback)
	{
		dragChecker = callback;
	}

	public float getLastTouchX()
	{

		// Returns 0 until the base layer has recorded a touch.
		return mLastTouch == null ? 0 : mLastTouch[0];

	}

	public float getLastTouchY()
	{
		return mLastTouch == null ? 0 : mLastTouch[1];
	}
	
	/**
	 * 拖动滑动的距离
	 * @param distance
	 */
	public void setDragDistance(float distance) 
	{
		dragDistance = distance;
	}
	
	/**
	 * 重置DragDistance
	 */
	public void resetDragDistance() 
	{
		dragDistance = 200.f * mDensity;
	}

	/**
	 * 设置滚动事件监听
	 *
	 * @param listener 监听实例
	 */
	public void setScrollListener(DragScrollListener listener)
	{
		scrollListener = listener;
	}

	/**
	 * Routes later move, up and cancel events to the base drag handling and ends any swipe state.
	 * The listener gets onSnapBack with the last swipeDirection even if no swipe was running.
	 */
	@Override
	public void prepareForDrag() {
		super.prepareForDrag();
		isDragPrepared = true;
		notifySnapBack();
	}

	//重写scroll滚动判断，同时参考拖拽视图的位置
	@Override
	protected boolean scrollHorizontal(float x, float y) {
		// The margin is looked up once per size: resize sets it back to unsetValue, and this
		// branch picks the portrait or landscape workspace right margin. Without a context it
		// stays -2, which moves the edge 2 past the layer width.
		if (rightCellMargin == unsetValue && Gdx.cntx != null) {
			Context context = (Context)Gdx.cntx.getApplicationContext();
			if (context  != null) {
				//获取横竖屏状态
				int orientation = LFScreenOrientaionUtils.getOrientation();
				if(orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
					rightCellMargin = (float)LFWorkspaceConfigManager.getWorkspaceCellLayoutMarginRight(context);
				}else { //横屏
					rightCellMargin = (float)LFWorkspaceConfigManager.getWorkspaceLandscapeCellLayoutMarginRight(context);
				}
			}
		}
		// Example: width 1080 and margin 30 give an edge of 1050; with mScrollZoneRight 45 the
		// right finger zone runs from 1005 up to, but not including, 1050.
		final float scrollRightEdge = getWidth() - rightCellMargin;
		//获取dragview的左右参考坐标（考虑anchor的影响）
		final float dragLeftXWithAnchor = mDragObject.mDragView.getX() - mDragObject.mDragView.getWidth()/6;
		final float dragRightXWithAnchor = mDragObject.mDragView.getX() + mDragObject.mDragView.getWidth()/3;
		if (x < mScrollZoneLeft || dragLeftXWithAnchor < mScrollZoneLeft) {
			mEntryScrollZone = true;
			// 空闲(0)时进入滚动(1)，方向0为左
			if(mScrollState == 0) {
				// The state becomes 1 even when onEnterScrollArea declines; the method then
				// returns false and the direction is left unchanged.
				mScrollState = 1;
				if(mDragScroller.onEnterScrollArea(x, y, 0)) {
					mScrollDirection = 0;
					return true;
				}
			}
		} else if ((x > scrollRightEdge - mScrollZoneRight && x < scrollRightEdge)||
				(dragRightXWithAnchor > scrollRightEdge - mScrollZoneRight && dragRightXWithAnchor < scrollRightEdge - mDragObject.mDragView.getWidth()/2)) {
			mEntryScrollZone = true;
			// 空闲(0)时进入滚动(1)，方向1为右
			if(mScrollState == 0) {
				mScrollState = 1;
				if(mDragScroller.onEnterScrollArea(x, y, 1)) {
					mScrollDirection = 1;
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 通知滚动开始
	 *
	 */
	protected void notifyScrollStarted()
	{
		if (scrollListener != null)
		{
			scrollListener.onScrollStart(swipeDirection);
		}
	}

	/**
	 * 通知滚动位置更新
	 *
	 * @param progress 滚动进度
	 */
	protected void notifyScrollUpdate( float progress)
	{
		if (scrollListener != null)
		{
			scrollListener.onScrollUpdate(swipeDirection,progress);
		}
	}

	/**
	 * 通知滚动抛出
	 *
	 */
	protected void notifyFling()
	{
		// Ends the touch and vertical drag and zeroes accumulatedY before calling the listener, as
		// notifyTouchUp and notifySnapBack also do.
		isTouching = false;
		isVerticalDrag = false;
		accumulatedY = 0.0f;
		if (scrollListener != null)
		{
			scrollListener.onFling2(swipeDirection);
		}
	}

	private void notifyTouchUp(float x, float y)
	{
		isTouching = false;
		isVerticalDrag = false;
		accumulatedY = 0.0f;
		if (scrollListener != null)
		{
			scrollListener.onTap2( x,y);
		}
	}

	/**
	 * 通知滚动结束
	 *
	 */
	protected void notifySnapBack()
	{
		isTouching = false;
		isVerticalDrag = false;
		accumulatedY = 0.0f;
		if (scrollListener != null)
		{
			scrollListener.onSnapBack(swipeDirection);
		}
	}

	public void cancelSwipe()
	{
		// Snap back is sent only for a started vertical swipe that is not suspended; the touch
		// flags are cleared in every case.
		if (isSwipePending)
		{
			isSwipePending = false;
			if (isVerticalDrag && !isDragSuspended)
			{
				notifySnapBack();
			}
		}
		isVerticalDrag = false;
		isTouching = false;
	}

	@Override
	public void dispose()
	{
		super.dispose();
		velocityTracker = null;
		interpolator = null;
		scrollListener = null;
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// Makes scrollHorizontal recompute the right margin for the new size and orientation.
		rightCellMargin = unsetValue;
	}
	
	@Override
	public void clearScrollRunnable() {
		super.clearScrollRunnable();
	}

	/**
	 * Leaves lastX/lastY, isTapPending, isDragSuspended and isDragPrepared alone; the callers that
	 * end a gesture clear those themselves.
	 */
	private void resetTouchState()
	{
		isTouching = false;
		isSwipePending = false;
		isVerticalDrag = false;
		accumulatedY = 0.0f;
		accumulatedX = 0.0f;
	}

	@Override
	public void onReceive(Object userObject) {
		if(userObject instanceof Boolean) {
			// true suspends the swipe and false resumes it; every touch up or cancel resets it to
			// false.
			isDragSuspended = (Boolean)userObject;
		}
	}

	private class DragGestureListener extends UIGestureAdapter
	{

		@Override
		public void onTouchDown(UIInputEvent event, float x, float y, int pointer, int buttons)
		{
			super.onTouchDown(event, x, y, pointer, buttons);

			// While the checker is active, touch down only resets state, so no swipe can start on
			// this touch.
			if (dragChecker.isActive())
			{
				resetTouchState();
			}
			else
			{
				// A down that arrives while a touch is already in progress keeps the first touch's
				// start values.
				if (!isTouching)
				{
					isTouching = true;
					isTapPending = true;

					final float touchX = event.getStageX();
					final float touchY = event.getStageY();

					velocityTracker.start(touchX, touchY, Gdx.input.getCurrentEventTime());

					lastX = downX = touchX;
					lastY = downY = touchY;

					accumulatedX = accumulatedY = 0.0f;
					isVerticalDrag = false;
				}
			}
		}

		@Override
		public void onTouchDragged(UIInputEvent event, float x, float y, int pointer, int buttons)
		{
			// Once a drag has begun or been prepared, moves go to the base layer and swipe
			// tracking stays reset.
			if (mDragging  || isDragPrepared)
			{
				super.onTouchDragged(event, x, y, pointer, buttons);
				resetTouchState();
			}
			else
			{
				if (dragChecker.isActive()||isDragSuspended)
				{
					resetTouchState();
				}
				else
				{
					if (!isTouching)
					{
						resetTouchState();
					}
					else
					{
						final float touchX = event.getStageX();
						final float touchY = event.getStageY();
						velocityTracker.update(touchX, touchY, Gdx.input.getCurrentEventTime());

						float dx = touchX - lastX;
						float dy = touchY - lastY;

						//累积X/Y位移
						accumulatedX += dx;
						accumulatedY += dy;

						if (!isVerticalDrag)
						{
							//移动距离大于触摸槽大小，角度阈值约60度
							float absXMove = Math.abs(accumulatedX);
							float absYMove = Math.abs(accumulatedY);
							// Horizontal is tested first. Example: touchSlop 16 with accumulated
							// (20, 10) gives a ratio of 0.5, under the tangent bound, so the
							// gesture is dropped; isTouching then goes false, and later moves and
							// the release skip both swipe and tap handling.
							if (absXMove >= touchSlop && absYMove/absXMove <= Math.tan(1.0471975430846214))
							{
								// 以水平移动为主，放弃纵向滑动
								lastX = touchX;
								lastY = touchY;
								resetTouchState();
							}
							else
							{
								// Below the slop on both axes neither branch fires and only the
								// last position advances, so small moves keep adding up until one
								// direction wins.
								if( absYMove >= touchSlop && absXMove/absYMove <= Math.tan(1.0471975430846214))
								{
									// 以纵向移动为主，进入纵向拖动
									isVerticalDrag = true;
								}
								if (isVerticalDrag)
								{
									// 记录滑动方向并通知开始
									isSwipePending = true;
									// The sign of the total vertical travel at recognition fixes
									// swipeDirection for the rest of the gesture.
									if (accumulatedY > 0)
									{
										swipeDirection = 1;
									}
									else
									{
										swipeDirection = -1;
									}
									notifyScrollStarted();

									lastX = touchX;
									lastY = touchY;
								}
								else
								{
									lastX = touchX;
									lastY = touchY;
								}
							}

						}
						else
						{
							if (isVerticalDrag)
							{
								cancelOtherTouchFocus(this);
							}
							// Moving back past the start pins accumulatedY to 0, so progress never
							// goes negative.
							if (swipeDirection == 1 && accumulatedY < 0)
							{
								accumulatedY = 0;
							}
							else if (swipeDirection == -1 && accumulatedY > 0)
							{
								accumulatedY = 0;
							}

							// Example: dragDistance 200, direction -1 and accumulatedY -50 give
							// progress 0.25. At -250 progress is 1.25, so accumulatedY is clamped
							// to -200 and no update is sent for that event.
							float time = accumulatedY*swipeDirection / dragDistance;
							if (time >= 1.0f)
							{
								accumulatedY = swipeDirection * dragDistance;
							}
							else
							{
								if (isTapPending)
								{
									// No update is sent until the finger leaves a touchSlop radius
									// around the down point. E.g. slop 8 and offset (5, 6) give
									// 61, which is not above 64, so the tap stays pending.
									int distanceX = (int)(touchX - downX);
									int distanceY = (int)(touchY - downY);
									int dist = distanceX*distanceX + distanceY*distanceY;
									if (dist > touchSlop*touchSlop)
									{
										notifyScrollUpdate( time);
										isTapPending = false;
									}
								}
								else
								{
									// After the first update, moves of one unit or less in y send
									// nothing.
									if (Math.abs(dy) > 1)
									{
										notifyScrollUpdate( time);
									}
								}
							}

							lastX = touchX;
							// 只有Y位移足够大时才更新记录
							if ( dy >= 0.5f || dy < -0.5f)
							{
								lastY = touchY;
							}
						}
					}
				}
			}
		}

		@Override
		public void onTouchUp(UIInputEvent event, float x, float y, int pointer, int buttons)
		{
			// Every path through touch end clears lastX/lastY, suspension and preparation, so the
			// next gesture starts from scratch.
			if (mDragging || isDragPrepared)
			{
				super.onTouchUp(event, x, y, pointer, buttons);
				resetTouchState();
				lastX = lastY = 0;
				isDragSuspended = false;
				isDragPrepared = false;
			}
			else
			{
				if (dragChecker.isActive()||isDragSuspended)
				{
					resetTouchState();
					lastX = lastY = 0;
					isDragSuspended = false;
					isDragPrepared = false;
				}
				else
				{
					if (!isTouching)
					{
						resetTouchState();
						lastX = lastY = 0;

						isDragSuspended = false;
						isDragPrepared = false;
					}
					else
					{
						// A recognized vertical swipe ends in a fling or a snap back; a touch that
						// never became vertical or horizontal is reported as a tap at the release
						// point.
						if (isVerticalDrag)
						{
							if (isSwipePending)
							{
								isSwipePending = false;
								final float touchX = event.getStageX();
								final float touchY = event.getStageY();
								velocityTracker.update(touchX, touchY, Gdx.input.getCurrentEventTime());
								velocityY = velocityTracker.getVelocityY();
								// Example: density 2 gives flingVelocity 200. With direction -1, a
								// velocityY of -300 gives 300 and flings, while -150 gives 150 and
								// snaps back.
								final boolean isFling = velocityY*swipeDirection > flingVelocity;
								if (isFling)
								{
									//抛出
									notifyFling();
								}
								else
								{
									//回弹
									notifySnapBack();
								}
							}
						}
						else
						{
							notifyTouchUp(event.getStageX(),event.getStageY());
						}

						isDragSuspended = false;
						isDragPrepared = false;
						lastX = lastY = 0;
						resetTouchState();
					}
				}
			}
		}

		@Override
		public void onTouchCancelled(UIInputEvent event, int pointer, int buttons)
		{
			if (mDragging|| isDragPrepared)
			{
				super.onTouchCancelled(event, pointer, buttons);
				resetTouchState();
				lastX = lastY = 0;
				isDragSuspended = false;
				isDragPrepared = false;
			}
			else
			{
				if (dragChecker.isActive()||isDragSuspended)
				{
					resetTouchState();
					lastX = lastY = 0;
					isDragSuspended = false;
					isDragPrepared = false;
				}
				else
				{
					if (!isTouching)
					{
						resetTouchState();
						lastX = lastY = 0;
						isDragSuspended = false;
						isDragPrepared = false;
					}
					else
					{
						// A cancel never flings or taps; cancelSwipe snaps back only an active
						// vertical swipe.
						cancelSwipe();
						isDragSuspended = false;
						isDragPrepared = false;
						lastX = lastY = 0;
						resetTouchState();
					}
				}
			}
		}
		
	}

	/**
	 * Drag 滚动事件监听
	 * 
	 */
	public interface DragScrollListener
	{
		/**
		 * 滚动开始
		 *
		 * @param direction 滚动方向（1-上，-1-下）
		 */
		void onScrollStart(int direction);

		/**
		 * 滚动更新
		 *
		 * @param direction 滚动方向（1-上，-1-下）
		 * @param progress 滚动进度
		 */
		void onScrollUpdate(int direction, float progress);

		/**
		 * 滚动抛出
		 *
		 * @param direction 滚动方向（1-上，-1-下）
		 */
		void onFling2(int direction);

		/**
		 * 滚动回弹
		 *
		 * @param direction 滚动方向（1-上，-1-下）
		 */
		void onSnapBack(int direction);

		/**
		 * Receives the release point of a touch that settled into neither horizontal nor vertical
		 * movement.
		 */
		void onTap2(float x,float y);
	}
}
