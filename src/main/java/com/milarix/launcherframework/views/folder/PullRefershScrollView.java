/*
 * Scrolls a container of child nodes by drag and fling inside a clipped view, with optional scroll
 * thumbs and a refresh trigger when the content is pulled past its bottom end. While a finger is
 * down, the gesture callbacks move the container directly. After a fling, a UIOverScroller takes
 * over the motion, and a scheduled timer task copies its position into the container through
 * updateFling. The content borders cached by updateExtent feed every clamp, offset and thumb
 * calculation, so updateExtent must run after the children change and before updateThumbSize and
 * updateOffset, as sizeChanged, addScrollableChild and updateThumb do. If a loading view is wanted
 * and the container is released far enough past its bottom end, the LoadingListener's onRefersh is
 * called instead of springing back.
 */
package com.milarix.launcherframework.views.folder;

import android.util.Log;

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
import com.milarix.uiengine.widgets.scrollable.UIOverScroller;
import com.milarix.uiengine.widgets.scrollable.UIScrollContainer;

import java.util.ArrayList;

/**
 * Container coordinates grow upward: a container y of getHeight() - mTopBorder shows the top of
 * the content, and -mBottomBorder shows its bottom.
 */
public class PullRefershScrollView extends UIView implements UIGestureListener {
	protected static final String TAG = "PullRefershScrollView";
	protected boolean mVertical; // 是否可以垂直滚动
	protected boolean mHorizontal; // 是否可以水平滚动
	/**
	 * Overscroll allowance: how far past either end updateOffset lets the container go, also
	 * passed to the scroller as the fling overshoot.
	 */
	protected float mOverX;
	protected float mOverY;
	protected UIOverScroller mScroller;

	/**
	 * The node that actually moves; scrolling changes its position, not the positions of the
	 * children inside it.
	 */
	protected UIView mContainer;

	protected UINode mHorizontalThumb;
	protected UINode mVerticalThumb;
	/**
	 * Delay handed to UIDelayTimeAction before the 0.6 fade. At zero or below, new thumbs start
	 * opaque and fadeOutThumb does nothing.
	 */
	protected float mFadeOutTime;

	protected boolean mScrolling;
	/**
	 * Stage position of the previous drag event; each drag moves the container by the difference
	 * from it.
	 */
	protected float mLastX;
	protected float mLastY;
	/**
	 * Stage position where the touch went down, compared against the touch slop to decide when to
	 * cancel children's touches.
	 */
	protected float mFirstX;
	protected float mFirstY;

	protected LoadingListener mLoadingListener;

	protected LoadingView mLoadingView;
	/**
	 * Gap between the loading view and the content, 20 units scaled by density; stays 0 if the
	 * static block runs before Gdx.graphics exists.
	 */
	protected static float sLoadingViewTopMargin;

	static {
		if (Gdx.graphics != null) {
			sLoadingViewTopMargin = 20 * Gdx.graphics.getDensity();
		}
	}

	/** 缓存容器里面所有对象拥有的最值 */
	protected float mLeftBorder;
	protected float mRightBorder;
	/**
	 * The top and bottom borders set the vertical range: container y runs from getHeight() -
	 * mTopBorder at the top to -mBottomBorder at the bottom end.
	 */
	protected float mTopBorder;
	protected float mBottomBorder;
	/** 缓存容器里面所有对象包括4个margin的extent */
	protected float mXExtent;
	protected float mYExtent;
	/** leftMargin, rightMargin, topMargin与bottomMargin可以用来重新定义scrollextent的宽与高 */
	protected float mLeftMargin;
	protected float mRightMargin;
	protected float mTopMargin;
	protected float mBottomMargin;

	/**
	 * True from onFling until the scroller finishes or a new touch aborts it; it blocks a second
	 * fling and holds back thumb fading.
	 */
	protected boolean mFlinging;
	protected boolean mChildTouchCancelled;
	/**
	 * Makes fadeOutThumb start its fade sequence once per gesture; onTouchDown clears it.
	 */
	protected boolean mFadeingOut;

	/**
	 * Per-tick task that calls updateFling; it is created on each touch down and dropped when a
	 * fling ends or nothing needs to spring back.
	 */
	protected UITimerTask mUpdateFlingTask;

	private PullRefershScrollViewListener mListener;

	public PullRefershScrollView() {
		this((UIOverScroller) null);
	}

	public PullRefershScrollView(UIOverScroller scroller) {
		// A null scroller is replaced by a default one, so mScroller is non-null until dispose.
		mScroller = scroller != null ? scroller : new UIOverScroller();

		// onCreateScrollContainer is an overridable call made from the constructor, so an override
		// runs before the subclass's own field initializers.
		mContainer = onCreateScrollContainer();
		mContainer.enableTouch();
		addChild(mContainer);
		setClippingToBounds(true);
		enableTouch();
		setOnGestureListener(this);
	}

	public PullRefershScrollView(UIInterpolator interpolator) {
		this(new UIOverScroller(interpolator));
	}

	public PullRefershScrollView(UIInterpolator interpolator, boolean flywheel) {
		this(new UIOverScroller(interpolator, flywheel));
	}

	public void setVertical(boolean vertical) {
		mVertical = vertical;
	}

	public boolean isVertical() {
		return mVertical;
	}

	public void setHorizontal(boolean horizontal) {
		mHorizontal = horizontal;
	}

	public boolean isHorizontal() {
		return mHorizontal;
	}

	public void setOverX(float overX) {
		mOverX = overX;
	}

	public float getOverX() {
		return mOverX;
	}

	public void setOverY(float overY) {
		mOverY = overY;
	}

	public float getOverY() {
		return mOverY;
	}

	public Vector2 getScrollExtent() {
		return new Vector2().set(mXExtent, mYExtent);
	}

	public float getScrollExtentX() {
		return mXExtent;
	}

	public float getScrollExtentY() {
		return mYExtent;
	}

	public void setHorizontalThumb(UINode horizontalThumb) {
		// Replacing a thumb removes the old one with cleanup before the new one is attached.
		if (mHorizontalThumb != null) {
			removeChild(mHorizontalThumb, true);
			mHorizontalThumb = null;
		}

		if (horizontalThumb != null) {
			mHorizontalThumb = horizontalThumb;
			// Bottom-left anchor, so updateOffset places this thumb along the bottom edge at the
			// offset fraction times the width.
			mHorizontalThumb.setAnchorPoint(0.0f, 0.0f);
			// Thumbs start invisible when fading is enabled and are faded in by onTouchDown.
			if (mFadeOutTime > 0.0f) {
				mHorizontalThumb.setOpacity(0.0f);
			}

			addChild(mHorizontalThumb);
			updateThumbSize();
			updateOffset();
		}
	}

	public UINode getHorizontalThumb() {
		return mHorizontalThumb;
	}

	public void setVerticalThumb(UINode verticalThumb) {
		if (mVerticalThumb != null) {
			removeChild(mVerticalThumb, true);
			mVerticalThumb = null;
		}

		if (verticalThumb != null) {
			mVerticalThumb = verticalThumb;
			// Top-right anchor, so updateOffset pins this thumb to the right edge and moves its
			// top down as the offset grows.
			mVerticalThumb.setAnchorPoint(1.0f, 1.0f);
			if (mFadeOutTime > 0.0f) {
				mVerticalThumb.setOpacity(0.0f);
			}

			addChild(mVerticalThumb);
			updateThumbSize();
			updateOffset();
		}
	}

	public UINode getVerticalThumb() {
		return mVerticalThumb;
	}

	public void setThumbFadeOutTime(float thumbFadeOutTime) {
		mFadeOutTime = thumbFadeOutTime;
	}

	public float getThumbFadeOutTime() {
		return mFadeOutTime;
	}

	public void setLeftMargin(float leftMargin) {
		mLeftMargin = leftMargin;
	}

	public float getLeftMargin() {
		return mLeftMargin;
	}

	public void setRightMargin(float rightMargin) {
		mRightMargin = rightMargin;
	}

	public void setLoadListener(LoadingListener listener) {
		mLoadingListener = listener;
	}

	public float getRightMargin() {
		return mRightMargin;
	}

	public void setTopMargin(float topMargin) {
		mTopMargin = topMargin;
	}

	public float getTopMargin() {
		return mTopMargin;
	}

	public void setBottomMargin(float bottomMargin) {
		mBottomMargin = bottomMargin;
	}

	public float getBottomMargin() {
		return mBottomMargin;
	}

	public void setOffsetX(float offsetX) {
		// Offset 0 puts the left border at the view's left edge, and a positive offset moves the
		// container left. The result is clamped without overscroll: borders 0 and 1000 in a view
		// 400 wide keep x between -600 and 0.
		float posX = -mLeftBorder - offsetX;
		posX = Math.min(Math.max(posX, getWidth() - mRightBorder), -mLeftBorder);
		mContainer.setX(posX);
	}

	public float getOffsetX() {
		return -mLeftBorder - mContainer.getX();
	}

	public void setOffsetY(float offsetY) {
		// Offset 0 shows the top of the content, and larger offsets raise the container toward
		// -mBottomBorder. With top 1000, bottom 0 and height 400, offset 250 gives y -350, inside
		// [-600, 0].
		float posY = offsetY + (getHeight() - mTopBorder);
		posY = Math.min(Math.max(posY, getHeight() - mTopBorder), -mBottomBorder);

		mContainer.setY(posY);
	}

	public float getOffsetY() {
		// Inverse of setOffsetY without the clamp, so it reports overscrolled positions too.
		return mContainer.getY() - (getHeight() - mTopBorder);
	}

	public boolean isAtXEnd() {
		// The end is the leftmost allowed x. Taking the min with 0 means content narrower than the
		// view counts as being at the end while at its start position.
		return mContainer.getX() <= -mLeftBorder + Math.min(0, getWidth() - mXExtent);
	}

	public boolean isAtYEnd() {
		// True once the container has reached or passed the bottom end, including overscroll.
		return mContainer.getY() >= -mBottomBorder;
	}

	public boolean isNeedRefersh() {
		// Refresh fires once the container is pulled up past the bottom border by two thirds of
		// the overscroll. With mOverY 90 the threshold is -mBottomBorder + 60.
		return mContainer.getY() >= -mBottomBorder + mOverY * 2 / 3;
	}

	/**
	 * 添加监听器
	 */
	public void setListener(PullRefershScrollViewListener listener) {
		mListener = listener;
	}

	public UINode getScrollableChildByName(String name) {
		return mContainer.getChildByName(name);
	}

	public UINode getScrollableChildByTag(int tag) {
		return mContainer.getChildByTag(tag);
	}

	/**
	 * Gets the first added child
	 */
	public UINode getScrollableChild() {
		return mContainer.getFirstChild();
	}

	// note: if contentsize is set directly, you need to call updateThumb explicitly
	@Override
	protected void sizeChanged() {
		super.sizeChanged();

		updateExtent();
		updateThumbSize();
		updateOffset();
	}

	public void onTouchDown(UIInputEvent event, float x, float y, int pointer, int button) {
		// Only the first pointer starts a drag; any other finger is ignored here.
		if (pointer > 0) {
			return;
		}

		// A touch during a fling stops the fling where it is and reports the end to the listener
		// before the new drag begins.
		if (mFlinging) {
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			if (mUpdateFlingTask != null) {
				unschedule(mUpdateFlingTask);
				mUpdateFlingTask = null;
			}
			mFlinging = false;

			invokeOnEndFling();
		}

		// Stage coordinates are used so that moving the container does not shift the reference
		// points.
		mLastX = event.getStageX();
		mLastY = event.getStageY();
		mFirstX = mLastX;
		mFirstY = mLastY;
		mScrolling = true;
		mChildTouchCancelled = false;
		mFadeingOut = false;

		// A thumb is shown only when the content is larger than the view on that axis. A fully
		// transparent thumb fades in over 0.3, and a partly faded one becomes opaque at once.
		if (mHorizontalThumb != null && mXExtent > getWidth()) {
			mHorizontalThumb.stopAllActions();
			if (mHorizontalThumb.getOpacity() == 0f) {
				mHorizontalThumb.runAction(UIFadeInAction.obtain(0.3f));
			} else {
				mHorizontalThumb.setOpacity(1f);
			}
		}

		if (mVerticalThumb != null && mYExtent > getHeight()) {
			mVerticalThumb.stopAllActions();
			if (mVerticalThumb.getOpacity() == 0f) {
				mVerticalThumb.runAction(UIFadeInAction.obtain(0.3f));
			} else {
				mVerticalThumb.setOpacity(1f);
			}
		}

		// Any earlier task is unscheduled before a new one is created, so only one updateFling
		// task runs per view.
		if (mUpdateFlingTask != null) {
			unschedule(mUpdateFlingTask);
		}
		mUpdateFlingTask = new UITimerTask() {
			public void run(Object userdata, float time) {
				updateFling();
			}
		};
		schedule(mUpdateFlingTask);

		if (mLoadingView != null) {
			mLoadingView.runAnimation();
		}
	}

	/**
	 * Becomes true at the first steep enough move and stays so until touch up or cancel; until
	 * then, drags do not move the container.
	 */
	private boolean mIsValidMove = false;

	public void onTouchDragged(UIInputEvent event, float x, float y, int pointer, int button) {
		if (mScrolling) {
			float stageX = event.getStageX();
			float stageY = event.getStageY();
			float offsetX = stageX - mLastX;
			float offsetY = stageY - mLastY;
			// check direction
			if (!mIsValidMove) {
				// The test runs on each event's delta. A delta of (2, 4) gives ratio 2, above tan
				// of 60 degrees (about 1.73), and is accepted; (3, 4) gives 1.33 and is not. A
				// purely vertical delta divides by zero, gives infinity and is accepted.
				if (Math.abs(offsetY) > 1) {
					// steeper than about 60 degrees from the horizontal
					if (Math.abs(offsetY) / Math.abs(offsetX) > Math.tan(1.0471975430846214)) {
						mIsValidMove = true;
					}
				}
				// Rejected moves still advance the last position, so only the deltas from the
				// accepted event on move the container.
				if (!mIsValidMove) {
					mLastX = stageX;
					mLastY = stageY;
					return;
				} else {
					cancelOtherTouchFocus(mGestureListener);
				}
			}
			mLastX = stageX;
			mLastY = stageY;

			// A disabled axis keeps its current coordinate; updateOffset then clamps the new
			// position to the border range plus the overscroll allowance.
			float posX = mContainer.getX();
			float posY = mContainer.getY();

			if (mVertical) {
				posY = posY + offsetY;
			}
			if (mHorizontal) {
				posX = posX + offsetX;
			}

			mContainer.setPosition(posX, posY);

			updateOffset();

			if (!mChildTouchCancelled) {
				// The slop is measured from the first down point, not from the last event, so slow
				// drags still cross it.
				float touchSlop = Gdx.vcfg.getScaledTouchSlop();
				float dis_x = Math.abs(stageX - mFirstX);
				float dis_y = Math.abs(stageY - mFirstY);
				if ((mHorizontal && dis_x >= touchSlop) || ((mVertical && dis_y >= touchSlop))) {
					mChildTouchCancelled = true;
				}

				if (mChildTouchCancelled) {
					cancelOtherTouchFocus(mGestureListener);
				}
			}
		}
	}

	public void onTouchUp(UIInputEvent event, float x, float y, int pointer, int button) {
		// While a refresh is running, the release is ignored: mScrolling and mIsValidMove stay set
		// and no spring-back starts.
		if (isRefershing) {
			return;
		}
		// A release past the refresh threshold calls onRefersh and skips spring-back, so the
		// container stays overscrolled. Without a listener, no refresh starts, but the early
		// return still skips spring-back.
		if (isNeedAddLoadView && isNeedRefersh() && !isRefershing) {
			if (mLoadingListener != null) {
				isRefershing = true;
				mLoadingListener.onRefersh();
			}
			return;
		}
		mScrolling = false;
		mIsValidMove = false;

		// During a fling, the scheduled task owns the motion, so no spring-back starts here.
		if (!mFlinging) {
			Log.d(TAG, "scroll back by:  onTouchUp()");
			// 如果超出范围则回弹，否则取消scheduler
			if (!mScroller.springBack((int) mContainer.getX(),
					(int) mContainer.getY(),
					(int) (getWidth() - mRightBorder),
					(int) (-mLeftBorder),
					(int) (getHeight() - mTopBorder),
					(int) (-mBottomBorder))) {
				if (mUpdateFlingTask != null) {
					unschedule(mUpdateFlingTask);
					mUpdateFlingTask = null;
				}
				// No motion follows, so the thumbs can start fading now.
				fadeOutThumb();
			}
		}
	}

	public void onTouchCancelled(UIInputEvent event, int pointer, int button) {
		// Cancellation first goes through touch-up. If the task is still scheduled afterwards, a
		// zero-velocity fling hands the remaining motion to updateFling.
		onTouchUp(event, -1, -1, pointer, button);
		if (mUpdateFlingTask != null) {
			onFling(event, 0.0f, 0.0f, button);
		}
		mIsValidMove = false;
	}

	public void onTap(UIInputEvent event, float x, float y, int count, int button) {
	}

	public boolean onLongPress(UIInputEvent event, float x, float y) {
		return false;
	}

	public void onFling(UIInputEvent event, float velocityX, float velocityY, int button) {
		// Ignored while a fling runs or a refresh is in progress. The refresh check matches
		// onTouchUp, so a flung release past the threshold also triggers onRefersh.
		if (mFlinging || isRefershing) {
			return;
		}
		if (isNeedAddLoadView && isNeedRefersh() && !isRefershing) {
			if (mLoadingListener != null) {
				isRefershing = true;
				mLoadingListener.onRefersh();
			}
			return;

		}

		mFlinging = true;

		// An axis already at or beyond its overscroll limit gets zero velocity. For example, with
		// mOverY 90 and bottom border 0, any y of 90 or more gets no vertical fling.
		float x = mContainer.getX();
		// 如果当前到了头，则不fling
		if (x <= getWidth() - mRightBorder - mOverX || x >= -mLeftBorder + mOverX) {
			velocityX = 0;
		}

		float y = mContainer.getY();
		if (y <= getHeight() - mTopBorder - mOverY || y >= -mBottomBorder + mOverY) {
			velocityY = 0;
		}

		// Disabled axes get zero velocity. The bounds passed are the range without overscroll, and
		// mOverX and mOverY are the allowed overshoot.
		mScroller.fling((int) mContainer.getX(),
				(int) mContainer.getY(),
				(int) (mHorizontal ? velocityX : 0),
				(int) (mVertical ? velocityY : 0),
				(int) (getWidth() - mRightBorder),
				(int) (-mLeftBorder),
				(int) (getHeight() - mTopBorder),
				(int) (-mBottomBorder),
				(int) mOverX,
				(int) mOverY);

		invokeOnStartFling();
	}

	public void onPan(UIInputEvent event, float x, float y, float deltaX, float deltaY) {
	}

	public void onZoom(UIInputEvent event, float initialDistance, float distance) {
	}

	public void onPinch(UIInputEvent event,
			Vector2 initialPointer1,
			Vector2 initialPointer2,
			Vector2 pointer1,
			Vector2 pointer2) {
	}

	public void addScrollableChild(UINode child) {
		// Keeps the child's own z order and name.
		addScrollableChild(child, child.getZOrder(), child.getName());
	}

	public void addScrollableChild(UINode child, int z) {
		addScrollableChild(child, z, child.getName());
	}

	public void addScrollableChild(UINode child, int z, String name) {
		mContainer.addChild(child, z, name);
		initLoadingView(child);
		// Before the view is running, the container is reset to the top-left start position. Once
		// running, the current scroll position is kept and only re-clamped by updateOffset.
		updateExtent();

		if (!mRunning) {
			// must set container position to topleft, so the relative positions of all the children held the same with
			// the init position
			mContainer.setPosition(-mLeftBorder, getHeight() - mTopBorder);
		}
		updateThumbSize();
		updateOffset();
	}

	public void setIsNeedAddLoadView(boolean isNeed) {
		// Gates both the refresh trigger and the lazy creation of the loading view;
		// showLoadingView and hideLoadingView also set it.
		isNeedAddLoadView = isNeed;
	}

	public void removeScrollableChild(UINode child) {
		removeScrollableChild(child, true);
	}

	public void removeScrollableChild(UINode child, boolean _cleanup) {
		// This method leaves the cached borders as they were; updateThumb recomputes them.
		mContainer.removeChild(child, _cleanup);
	}

	public void removeScrollableChildByName(String name) {
		removeScrollableChildByName(name, true);
	}

	public void removeScrollableChildByName(String name, boolean _cleanup) {
		mContainer.removeChildByName(name, _cleanup);
	}

	public void removeScrollableChildByTag(int tag) {
		removeScrollableChildByTag(tag, true);
	}

	public void removeScrollableChildByTag(int tag, boolean _cleanup) {
		mContainer.removeChildByTag(tag, _cleanup);
	}

	public void removeAllScrollableChildren() {
		removeAllScrollableChildrenWithCleanup(true);
	}

	public void removeAllScrollableChildrenWithCleanup(boolean cleanup) {
		mContainer.removeAllChildrenWithCleanup(cleanup);
	}

	public void updateThumb() {
		// Same refresh as sizeChanged, for content changes that do not resize the view.
		updateExtent();
		updateThumbSize();
		updateOffset();
	}

	protected void updateFling() {
		// While the scroller is running, it drives the container each tick. A disabled horizontal
		// axis puts x at 0 and a disabled vertical axis pins y to the top position, then
		// updateOffset clamps.
		if (mScroller.computeScrollOffset()) {
			// 没有超出范围则自由移动
			mContainer.setPosition(mHorizontal ? mScroller.getCurrX() : 0,
					mVertical ? mScroller.getCurrY() : (getHeight() - mTopBorder));
			updateOffset();
		} else if (mFlinging) {
			mFlinging = false;
			invokeOnEndFling();
			unschedule(mUpdateFlingTask);
			mUpdateFlingTask = null;
		}

		// Called every tick; the mFadeingOut guard keeps it from restarting the fade.
		fadeOutThumb();
	}

	protected void fadeOutThumb() {
		// Requires no drag, no fling, a positive delay and no fade already started. Each thumb
		// that is not fully transparent waits mFadeOutTime, then fades out over 0.6.
		if (!mFadeingOut && !mFlinging && !mScrolling && mFadeOutTime > 0.0f) {
			if (mHorizontalThumb != null || mVerticalThumb != null) {
				if (mHorizontalThumb != null && mHorizontalThumb.getOpacity() != 0f) {
					UIDelayTimeAction delayTimeAction = UIDelayTimeAction.obtain(mFadeOutTime);
					UIFadeOutAction fadeOutTime = UIFadeOutAction.obtain(0.6f);
					UISequenceAction sequenceAction = UISequenceAction.obtain(delayTimeAction, fadeOutTime);

					mHorizontalThumb.stopAllActions();
					mHorizontalThumb.runAction(sequenceAction);
				}

				if (mVerticalThumb != null && mVerticalThumb.getOpacity() != 0f) {
					UIDelayTimeAction delayTimeAction = UIDelayTimeAction.obtain(mFadeOutTime);
					UIFadeOutAction fadeOutTime = UIFadeOutAction.obtain(0.6f);
					UISequenceAction sequenceAction = UISequenceAction.obtain(delayTimeAction, fadeOutTime);

					mVerticalThumb.stopAllActions();
					mVerticalThumb.runAction(sequenceAction);
				}
			}
			// Set even when there are no thumbs, so the checks are skipped until the next touch
			// down.
			mFadeingOut = true;
		}
	}

	@Override
	public void dispose() {
		// The view must not be used after this, since the container and scroller references are
		// cleared.
		super.dispose();

		mScroller = null;
		mContainer = null;
		mHorizontalThumb = null;
		mVerticalThumb = null;

		mListener = null;
		mUpdateFlingTask = null;
	}

	protected UIView onCreateScrollContainer() {
		// Override to supply a different container node; it is created once, in the constructor.
		return new UIScrollContainer();
	}

	private void updateExtent() {
		// The borders start at opposite extremes so the first child sets them. With an empty child
		// list they stay there and the extents come out negative, which updateThumbSize treats as
		// full-length thumbs.
		if (mContainer != null) {
			mLeftBorder = Float.MAX_VALUE;
			mRightBorder = -Float.MAX_VALUE;
			mTopBorder = -Float.MAX_VALUE;
			mBottomBorder = Float.MAX_VALUE;

			float x, y;

			ArrayList<UINode> children = mContainer.getChildren();
			if (children != null) {
				float width, height;
				for (UINode nodeChild : children) {
					width = nodeChild.getWidth();
					height = nodeChild.getHeight();

					boolean isIgnoreAnchorPoint = nodeChild.isIgnoreAnchorPointForPosition();

					// Positions are converted to each child's lower-left corner: unless the anchor
					// point is ignored, the origin is subtracted, so x 100 with origin 50 gives a
					// left edge of 50.
					x = isIgnoreAnchorPoint ? nodeChild.getX() : nodeChild.getX() - nodeChild.getOriginX();
					y = isIgnoreAnchorPoint ? nodeChild.getY() : nodeChild.getY() - nodeChild.getOriginY();

					mLeftBorder = Math.min(mLeftBorder, x);
					mBottomBorder = Math.min(mBottomBorder, y);
					mRightBorder = Math.max(mRightBorder, x + width);
					mTopBorder = Math.max(mTopBorder, y + height);
				}

				// Margins widen the scrollable range beyond the children, so positive margins add
				// empty space at each end.
				mLeftBorder -= mLeftMargin;
				mRightBorder += mRightMargin;
				mTopBorder += mTopMargin;
				mBottomBorder -= mBottomMargin;

				// Extents include the margins: children spanning y 0 to 1000 with top margin 20
				// and bottom margin 10 give mYExtent 1030.
				mXExtent = mRightBorder - mLeftBorder;
				mYExtent = mTopBorder - mBottomBorder;
			}
		}
	}

	private void updateOffset() {
		if (mContainer != null) {
			float posX = mContainer.getX();
			float posY = mContainer.getY();

			// The range is widened by the overscroll allowance on both sides: with width 400,
			// borders 0 and 1000 and mOverX 50, x stays within [-650, 50].
			posX = Math.min(Math.max(posX, getWidth() - mRightBorder - mOverX), -mLeftBorder + mOverX);
			// 如果内容比容器小，默认在顶部
			if (mYExtent <= getHeight()) {
				posY = getHeight() - mTopBorder;
			} else {
				posY = Math.min(Math.max(posY, getHeight() - mTopBorder - mOverY), -mBottomBorder + mOverY);
			}
			mContainer.setPosition(posX, posY);
		}

		if (mHorizontalThumb != null) {
			// Thumbs track the offset fraction. At offset 300 of extent 1200, the horizontal thumb
			// sits a quarter of the width from the left and the vertical one a quarter of the
			// height down from the top.
			mHorizontalThumb.setPosition(getContainerPositionXPercent() * getWidth(), 0);
		}

		if (mVerticalThumb != null) {
			mVerticalThumb.setPosition(getWidth(), getHeight() - getContainerPositionYPercent() * getHeight());
		}

		// Listeners hear offset changes only during drags and flings, not from calls made while
		// idle.
		if (mScrolling || mFlinging) {
			invokeOnScrollOffsetChanged();
		}
	}

	private void updateThumbSize() {
		// Only nine-patch sprites are resized; other thumb nodes keep their size.
		if (mHorizontalThumb != null && mHorizontalThumb instanceof UINineSprite) {
			// The length is the visible fraction of the view: height 800 over extent 3200 gives
			// 200. A non-positive extent gives a full-length thumb, and the max keeps a thumb from
			// shrinking below its current size.
			float thumbLength = mXExtent <= 0.0f ? getWidth() : Math.min(1, getWidth() / mXExtent) * getWidth();
			float size = Math.max(mHorizontalThumb.getWidth(), thumbLength);
			mHorizontalThumb.setWidth(size);
		}

		if (mVerticalThumb != null && mVerticalThumb instanceof UINineSprite) {
			float thumbLength = mYExtent <= 0.0f ? getHeight() : Math.min(1, getHeight() / mYExtent) * getHeight();
			float size = Math.max(mVerticalThumb.getHeight(), thumbLength);
			mVerticalThumb.setHeight(size);
		}
	}

	private float getContainerPositionXPercent() {
		// Can be negative or above 1 while overscrolled, because the offset is measured without a
		// clamp.
		return getOffsetX() / mXExtent;
	}

	private float getContainerPositionYPercent() {
		return getOffsetY() / mYExtent;
	}

	private void invokeOnStartFling() {
		if (mListener != null) {
			mListener.onStartFling(this);
		}
	}

	private void invokeOnEndFling() {
		if (mListener != null) {
			mListener.onEndFling(this);
		}
	}

	private void invokeOnScrollOffsetChanged() {
		if (mListener != null) {
			mListener.onScrollOffsetChanged(this);
		}
	}

	public interface PullRefershScrollViewListener {
		public void onStartFling(PullRefershScrollView view);

		public void onEndFling(PullRefershScrollView view);

		public void onScrollOffsetChanged(PullRefershScrollView view);
	}

	public void scrollToEnd() {
		// Jumps to the bottom end with no animation and keeps x. updateOffset then still pins
		// content no taller than the view to the top.
		float endY = -mBottomBorder;
		float endX = mContainer.getX();

		mContainer.setPosition(endX, endY);
		updateOffset();
	}

	public void scrollToStart() {
		// Moves to the top position directly; thumb positions wait for the next updateOffset.
		float endY = getHeight() - mTopBorder;
		float endX = mContainer.getX();
		mContainer.setPosition(endX, endY);
	}

	/**
	 * Set when onRefersh is invoked; while true, touch-up and fling do nothing.
	 */
	protected boolean isRefershing = false;

	private void initLoadingView(UINode scrollableChild) {
	}

	/**
	 * must call after the {@link #addScrollableChild} method
	 */
	public void lazyLoadLoadingView() {
		UINode scrollableChild = getScrollableChild();
		if (scrollableChild == null) {
			throw new RuntimeException("please call addScrollableChild first");
		}
		if (mLoadingView == null && isNeedAddLoadView) {
			mLoadingView = createLoadingView();
			mLoadingView.setVisible(false);
			scrollableChild.addChild(mLoadingView);
			// The view is attached to the first scrollable child at half its width, half its own
			// height plus the margin below the child's origin. With density 2 the margin is 40, so
			// a loading view 100 high makes mOverY 180 and the refresh threshold 120.
			mLoadingView.setPosition(scrollableChild.getWidth() / 2,
					-mLoadingView.getHeight() / 2 - sLoadingViewTopMargin);
			// 超出pullScrollView的长度也就是loadingView的高度
			setOverY(mLoadingView.getHeight() + sLoadingViewTopMargin * 2);
		} else {
			// Without a new loading view, the overscroll becomes four margins; showLoadingView may
			// then raise it to an existing loading view's height plus two margins.
			setOverY(4 * sLoadingViewTopMargin);
		}
		if (isNeedAddLoadView) {
			showLoadingView();
		} else {
			hideLoadingView();
		}
	}

	public void hideLoadingView() {
		// Clearing the flag also turns off the refresh trigger in onTouchUp and onFling.
		isNeedAddLoadView = false;
		if (mLoadingView != null) {
			mLoadingView.setVisible(false);
		}
	}

	public void showLoadingView() {
		isNeedAddLoadView = true;
		if (mLoadingView != null) {
			mLoadingView.setVisible(true);
			setOverY(mLoadingView.getHeight() + sLoadingViewTopMargin * 2);
		}
	}

	/**
	 * default is: {@link LoadingView}, you can override this method to create the {@link LoadingView} as you want
	 */
	protected LoadingView createLoadingView() {
		return new LoadingView();
	}

	public void setLoadingView(LoadingView loadingView) {
		// The previous loading view is removed and disposed first. Unlike lazyLoadLoadingView, the
		// new one goes straight into the container, at half the view's width.
		if (mLoadingView != null) {
			mLoadingView.removeFromParent();
			mLoadingView.dispose();
			mLoadingView = null;
		}
		mLoadingView = loadingView;
		mContainer.addChild(mLoadingView);
		mLoadingView.setPosition(getWidth() / 2, -mLoadingView.getHeight() / 2 - sLoadingViewTopMargin);
		setOverY(mLoadingView.getHeight() + sLoadingViewTopMargin * 2);
	}

	/**
	 * Defaults to true, so refresh stays armed until hideLoadingView or
	 * setIsNeedAddLoadView(false).
	 */
	private boolean isNeedAddLoadView = true;

	/**
	 * onRefersh is called from onTouchUp or onFling when a release passes the threshold; nothing
	 * in this class calls onLoadingAnimationStop.
	 */
	public interface LoadingListener {
		public void onLoadingAnimationStop();

		public void onRefersh();
	}

}
