/*
 * Scrolls a row or column of equally sized pages under touch and animates them to a resting page,
 * passing every move through a page transition effect held in mBarrel. onTouchDragged queues drag
 * points, beforeRender averages them once per frame, and handleScroll applies the result. On
 * release, onTouchUp picks a target page and snapToPageWithVelocity starts mScroller; a scheduled
 * timer task then runs updateFling each tick until the scroller finishes and the page settles.
 * afterRender records the per-frame offset change in frameVelocity, which the public snap methods
 * reuse. Listeners and the optional indicator hear when movement begins and ends, when the offset
 * changes and when the page switches.
 */
package com.milarix.uiengine.widgets.pagectrol;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.input.GestureVelocityTracker;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Pools;
import com.milarix.uiengine.actions.ease.UIEaseElasticOutAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.events.UITouchListener;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.interpolator.UIInterpolator;
import com.milarix.uiengine.interpolator.UIQuintOutInterpolator;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.scheduler.UITimerTask;
import com.milarix.uiengine.utils.UIRuntimeException;
import com.milarix.uiengine.utils.UIUserData;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;
import com.milarix.uiengine.widgets.common.UICellProtocol;
import com.milarix.uiengine.widgets.scrollable.TPDragDataContainer;
import com.milarix.uiengine.widgets.scrollable.UIScroller_CriticalDampingInterpolator;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Registers itself as its own touch listener in the constructor, so the onTouch methods below
 * receive the touches aimed at this control.
 */
public class UIPageControl_CriticalDampingInterpolator extends UIPageControl implements UITouchListener
{
	/**
	 * resetTransitionEffect removes nodes carrying this tag from every page and from the page
	 * container.
	 */
	public static final int BARREL_EXTRA_NODE_TAG = 0x6FFFFFFF;

	/**
	 * Value of mCurrentPage and mNextPage when no page is set or no snap target is pending;
	 * getNextPage then falls back to mCurrentPage.
	 */
	public static final int INVALID_PAGE = -1;

	/**
	 * Velocity thresholds in density-independent units; the constructor multiplies each by the
	 * screen density to get the pixel values held in the matching m-prefixed fields.
	 */
	protected static final int MIN_SNAP_VELOCITY = 1500;
	protected static final int MIN_FLING_VELOCITY = 50;
	protected static final int FLING_THRESHOLD_VELOCITY = 100;

	protected static final float OVERFLOW_RATIO = 0.5f;
	/**
	 * Fraction of the page extent a drag must exceed for onTouchUp to count it as a deliberate
	 * move; 160 pixels on a 400-pixel page.
	 */
	protected static final float SIGNIFICANT_MOVE_THRESHOLD = 0.4f;
	/**
	 * Fraction of the page extent beyond which a fast release against the drag direction returns
	 * to the page held at touch-down; 132 pixels on a 400-pixel page.
	 */
	protected static final float RETURN_TO_ORIGINAL_PAGE_THRESHOLD = 0.33f;
	protected static final float PAGE_SNAP_ANIMATION_DURATION = 0.55f;
	/**
	 * Widest angle in degrees from the scroll axis that still counts as a page drag: handleScroll
	 * compares the cross/scroll movement ratio with tan 60°, about 1.73.
	 */
	protected static final float DRAG_SLOP_ANGLE = 60;

	/**
	 * Offset change along the scroll axis between the last two afterRender calls, in offset units
	 * per frame; snapToPage and snapToDestination pass it as the starting velocity.
	 */
	public float frameVelocity = 0;

	/**
	 * Touch-down position and the offsets at that moment; the non-loop branch of handleScroll
	 * derives the offset from them directly instead of summing per-frame deltas.
	 */
	private float touchStartX;
	private float touchStartY;
	private float touchStartOffsetX;
	private float touchStartOffsetY;
    /**
     * Scroll-axis offset seen at the previous afterRender, used to derive frameVelocity.
     */
    public float prevOffset = 0;
    /**
     * Tilts every cell of every UICellProtocol page at once, with no animation, by an angle
     * proportional to velocity. The velocity is clamped to [-800, 800] and mapped to [-60, 60], so
     * 400 gives 30 and 1200 gives 60. Each cell's running "rock" action is stopped first so it
     * cannot overwrite the pose. The translate, rotate, translate sequence turns the cell about
     * the point half its height along its local Y axis. The angle is stored in the cell's
     * UIUserData.f, and that object is created if absent.
     */
    private void easeOutCubic(float velocity) {
        float maxVel = velocity;
        if (velocity > 0) {
            maxVel = Math.min(maxVel, 800);
            maxVel = Math.max(maxVel, 0);
        } else {
            maxVel = Math.min(maxVel, 0);
            maxVel = Math.max(maxVel, -800);
        }

        float r = maxVel * 60 / 800;
        for (UINode i : mPages) {
            if (!(i instanceof UICellProtocol)) {
                continue;
            }

            UICellProtocol cellProtocol = (UICellProtocol) i;
            int countX = cellProtocol.getCountX();
            int countY = cellProtocol.getCountY();
            for (int y = 0; y < countY; ++y) {
                for (int x = 0; x < countX; ++x) {
                    UINode cNode = cellProtocol.getChildAt(x, y);
                    if (cNode == null) {
                        continue;
                    }

                    cNode.stopActionByName("rock");
                    cNode.setToTranslationVisual3D(0, cNode.getHeight() * 0.5f, 0);
                    cNode.rotateZVisual3D(-r);
                    cNode.translateVisual3D(0, -cNode.getHeight() * 0.5f, 0);
                    UIUserData ud = cNode.getUserData();
                    if (ud == null) {
                        ud = new UIUserData();
                        cNode.setUserData(ud);
                    }
                    ud.f = r;
                }
            }
        }
    }
	/**
	 * Starts a "rock" animation on every cell of every UICellProtocol page. It is a 0.6-second
	 * swing to the angle derived from velocity (clamped to ±800 and scaled to ±60, so -200 gives
	 * -15), then a 0.6-second swing back to 0, eased by an elastic-out curve at mRockEaseRate.
	 * Because the action is named, this method and easeOutCubic can stop an earlier swing before
	 * replacing it.
	 */
	private void applyRockRotation(float velocity)
	{
		float maxVel = velocity;

		if (velocity > 0)
		{
			maxVel = Math.min(maxVel, 800);
			maxVel = Math.max(maxVel, 0);
		}
		else
		{
			maxVel = Math.min(maxVel, 0);
			maxVel = Math.max(maxVel, -800);
		}

		float r = maxVel * 60 / 800;

		for (UINode i : mPages)
		{
			if (!(i instanceof UICellProtocol))
			{
				continue;
			}

			UICellProtocol cellProtocol = (UICellProtocol) i;

			int countX = cellProtocol.getCountX();
			int countY = cellProtocol.getCountY();

			for (int y = 0; y < countY; ++y)
			{
				for (int x = 0; x < countX; ++x)
				{
					UINode cNode = cellProtocol.getChildAt(x, y);
					if (cNode == null)
					{
						continue;
					}
					cNode.stopActionByName("rock");
					UIPageRockAction rock1 = UIPageRockAction.obtain(0.6f, r);
					UIPageRockAction rock2 = UIPageRockAction.obtain(0.6f, 0);
					UISequenceAction sequence = UISequenceAction.obtain(rock1, rock2);
					UIEaseElasticOutAction ease = UIEaseElasticOutAction.obtain(sequence, mRockEaseRate);
					ease.setName("rock");
					cNode.runAction(ease);
				}
			}
		}
	}

	/**
	 * Drag distance the scroll axis must cover before handleScroll starts moving pages.
	 */
	protected final float mTouchSlop;
	/**
	 * Release speed above which onTouchUp chooses the page by the fling's direction rather than by
	 * drag distance.
	 */
	protected final float mFlingThresholdVelocity;
	protected final float mMinFlingVelocity;
	protected final float mMinSnapVelocity;

	/**
	 * Touch points queued by onTouchDragged and drained in beforeRender; both the queuing and the
	 * drain synchronize on this object.
	 */
	private TPDragDataContainer dragDataBuffer = new TPDragDataContainer();
	/**
	 * Set when updateFling moves mCurrentPage while the scroller runs, so that a single
	 * onPageSwitch is sent once the fling settles.
	 */
	private boolean pageChangedDuringFling = false;
	protected UIView mContainer;
	/**
	 * Multiplier on scroll-axis touch movement, kept non-negative by setTouchScale; any value
	 * other than 1 makes onTouchUp return to the current page.
	 */
	protected float mTouchScale;
	/**
	 * Size shared by all pages. It is -1 until the first page is added or after beginResetPage,
	 * and every later page must match it exactly.
	 */
	protected float mPageWidth;
	protected float mPageHeight;
	protected float mPageSpacing;
	/**
	 * Stored as absolute values by setOverX and setOverY; -1 until set.
	 */
	protected float mOverY;
	protected float mOverX;
	/**
	 * Cross-axis position of page centres in updatePagePositions; -1 means the middle of this
	 * control.
	 */
	protected float mCenterY;
	protected float mCenterX;
	/**
	 * Scroll position of the page strip. Page i rests at -i × (page extent + spacing) along the
	 * scroll axis, e.g. -840 for page 2 with 400-pixel pages and spacing 20. In loopback mode it
	 * may run past either end.
	 */
	protected float mOffsetY;
	protected float mOffsetX;
	protected int mCurrentPage;
	/**
	 * Page a running snap is heading to, or INVALID_PAGE.
	 */
	protected int mNextPage;
	/**
	 * Ease rate of the elastic-out rock animation, kept within [0, 1] by setRockEaseRate.
	 */
	protected float mRockEaseRate;

	protected boolean mVertical;
	protected boolean mPressed;
	protected boolean mScrolling;
	protected boolean mFlinging;
	/**
	 * Becomes true once a drag passes the slop and angle test in handleScroll; until then touch
	 * movement does not move the pages.
	 */
	protected boolean mLargeMove;
	protected boolean mLoopback;
	protected boolean mRockable;
	/**
	 * Forces initTransitionEffect to rebuild the barrel and the page properties; set whenever
	 * pages are added or removed.
	 */
	protected boolean mFramePropsDirty;

	protected int mPageCount;
	protected final ArrayList<UINode> mPages = new ArrayList<UINode>(5);
	protected final ArrayList<UIPageControlListener> mListeners = new ArrayList<UIPageControlListener>();
	protected UIPageIndicator mIndicator;

	/**
	 * Requested effect type. mRealTransitionType holds the type the current barrel was built for,
	 * with Integer.MAX_VALUE meaning none or a random pick.
	 */
	protected int mTransitionType;
	protected int mRealTransitionType;
	protected int[] mTransitionMapTbl;
	protected UIBarrel mBarrel;
	/**
	 * +1 or -1, the sign of the latest drag or snap delta, passed to the barrel in each page
	 * property.
	 */
	protected int mTransitionDirection;

	protected UIScroller_CriticalDampingInterpolator mScroller;
	protected UIInterpolator mInterpolator;
	protected UITimerTask mUpdateFlingTask;
	/**
	 * Page current at touch-down; onTouchUp picks the previous or next page relative to it.
	 */
	protected int mScrollPage;
	/**
	 * Previous touch point; mXMove and mYMove hold the movement summed since touch-down, with the
	 * scroll axis multiplied by mTouchScale.
	 */
	protected float mLastX;
	protected float mLastY;
	protected float mXMove;
	protected float mYMove;
	protected GestureVelocityTracker mVelocityTracker;

	public UIPageControl_CriticalDampingInterpolator()
	{
		this(0, new UIQuintOutInterpolator());
	}

	public UIPageControl_CriticalDampingInterpolator(float pageSpacing)
	{
		this(pageSpacing, new UIQuintOutInterpolator());
	}

	/**
	 * Thresholds are scaled by screen density, so at density 2 a release must exceed 200 pixels
	 * per second to count as a fling. Page size starts at -1 and is fixed by the first page added.
	 * mFramePropsDirty starts true so the first touch-down builds the transition properties. The
	 * page container comes from onCreatePageContainer and is added as a child before any page goes
	 * into it.
	 */
	public UIPageControl_CriticalDampingInterpolator(float pageSpacing, UIInterpolator interpolator)
	{
		super();

		float density = Gdx.graphics.getDensity();
		mTouchSlop = Gdx.vcfg.getScaledTouchSlop();
		mFlingThresholdVelocity = FLING_THRESHOLD_VELOCITY * density;
		mMinFlingVelocity = MIN_FLING_VELOCITY * density;
		mMinSnapVelocity = MIN_SNAP_VELOCITY * density;
		mTouchScale = 1;

		mContainer = onCreatePageContainer();
		mContainer.enableTouch();
		mContainer.setPosition(0, 0);
		addChild(mContainer);

		mPageWidth = -1;
		mPageHeight = -1;
		mPageSpacing = pageSpacing;

		mOverX = mOverY = -1;
		mCenterX = mCenterY = -1;
		mOffsetX = mOffsetY = 0;
		mCurrentPage = mNextPage = INVALID_PAGE;
		mRockEaseRate = 0.4f;
		mFramePropsDirty = true;
		mTransitionType = 0;
		mRealTransitionType = Integer.MAX_VALUE;
		mScroller = new UIScroller_CriticalDampingInterpolator(interpolator);
		mInterpolator = interpolator;
		mVelocityTracker = new GestureVelocityTracker();

		mBarrel = UIPageTransitionFactory.createPageTransition(mTransitionType);

		enableTouch();
		setOnTouchListener(this);
	}

	/**
	 * Skips a listener already present, so each one gets each notification once.
	 */
	@Override
	public void addListener(UIPageControlListener listener)
	{
		if (!mListeners.contains(listener))
		{
			mListeners.add(listener);
		}
	}

	/**
	 * Appends a page; a null node is ignored. The first page fixes mPageWidth and mPageHeight, and
	 * a later page of any other size throws UIRuntimeException before the list or container is
	 * changed. The new page is placed by updatePagePositions and reported to the indicator at its
	 * index. It also marks the properties dirty so the next touch-down rebuilds them.
	 */
	@Override
	public void addPage(UINode node)
	{
		if (node != null)
		{
			if (mPageWidth != -1)
			{
				if (mPageWidth != node.getWidth())
				{
					throw new UIRuntimeException("Page width must be " + mPageWidth);
				}
			}
			else
			{
				mPageWidth = node.getWidth();
			}

			if (mPageHeight != -1)
			{
				if (mPageHeight != node.getHeight())
				{
					throw new UIRuntimeException("Page height must be " + mPageHeight);
				}
			}
			else
			{
				mPageHeight = node.getHeight();
			}

			mPages.add(node);
			++mPageCount;

			mContainer.addChild(node);

			updatePagePositions();

			if (mIndicator != null)
			{
				mIndicator.onPageAdded(mPageCount - 1);
			}

			mFramePropsDirty = true;
		}
	}

	/**
	 * Same size rule as addPage. Position must lie in [0, mPageCount], where mPageCount appends;
	 * any other position, or a null node, is ignored without error. Layout follows the order of
	 * mPages, so inserting shifts every later page one step along the axis.
	 */
	@Override
	public void addPageAt(UINode node, int position)
	{
		if (node != null && position >= 0 && position <= mPageCount)
		{
			if (mPageWidth != -1)
			{
				if (mPageWidth != node.getWidth())
				{
					throw new UIRuntimeException("Page width must be " + mPageWidth);
				}
			}
			else
			{
				mPageWidth = node.getWidth();
			}

			if (mPageHeight != -1)
			{
				if (mPageHeight != node.getHeight())
				{
					throw new UIRuntimeException("Page height must be " + mPageHeight);
				}
			}
			else
			{
				mPageHeight = node.getHeight();
			}

			mPages.add(position, node);
			++mPageCount;

			mContainer.addChild(node);

			updatePagePositions();

			if (mIndicator != null)
			{
				mIndicator.onPageAdded(position);
			}

			mFramePropsDirty = true;
		}
	}

	/**
	 * Horizontal example: offsets of -100 and then -130 in two frames give a frameVelocity of -30.
	 */
	@Override
	public void afterRender()
	{
		super.afterRender();

		float p = mVertical ? mOffsetY : mOffsetX;

		frameVelocity = p - prevOffset;

		prevOffset = p;
	}

	/**
	 * Drains every drag point queued since the last frame and applies their mean, so handleScroll
	 * runs at most once per frame; points (10, 0) and (20, 0) become one move to (15, 0). Nothing
	 * happens when the queue is empty.
	 */
	@Override
	public void beforeRender()
	{
		super.beforeRender();

		Vector2 vec = new Vector2(0, 0);

		int c = 0;
		synchronized (dragDataBuffer)
		{
			while (dragDataBuffer.size() > 0)
			{
				vec.add(dragDataBuffer.pop());
				c++;
			}
		}

		if (c > 0)
		{
			vec.scl(1f / c);
			handleScroll(vec.x, vec.y);
		}
	}

	/**
	 * Clears the page size so pages of a new size can be added; endResetPage must follow to
	 * relayout and return to mCurrentPage.
	 */
	@Override
	public void beginResetPage()
	{
		mPageWidth = -1;
		mPageHeight = -1;
	}

	/**
	 * In loopback mode wraps the index into [0, mPageCount): with 5 pages, 7 gives 2 and -1 gives
	 * 4, because Java's % keeps the dividend's sign and the negative remainder is shifted up.
	 * Otherwise clamps to the first or last page.
	 */
	@Override
	public int clampPageIndex(int index)
	{
		if (mLoopback)
		{
			if (index >= 0)
			{
				return index % mPageCount;
			}
			else
			{
				index = index % mPageCount;
				return (index < 0) ? mPageCount + index : index;
			}
		}
		else
		{
			return MathUtils.clamp(index, 0, mPageCount - 1);
		}
	}

	/**
	 * Pushes a pooled rectangle onto libGDX's ScissorStack, which keeps it until popped. If the
	 * push fails, as it does for a zero-area clip, the rectangle goes back to the pool and false
	 * tells the caller there is nothing to pop.
	 */
	@Override
	public boolean clipBegin(float x, float y, float width, float height)
	{
		Rectangle scissor = Pools.obtain(Rectangle.class);
		scissor.x = x;
		scissor.y = y;
		scissor.width = width;
		scissor.height = height;

		if (ScissorStack.pushScissors(scissor))
		{
			return true;
		}

		Pools.free(scissor);

		return false;
	}

	/**
	 * Lets the barrel undo its setup before the references are dropped.
	 */
	@Override
	public void dispose()
	{
		super.dispose();

		mContainer = null;
		mIndicator = null;
		mTransitionMapTbl = null;

		if (mBarrel != null)
		{
			mBarrel.onDeinitTransition();
			mBarrel = null;
		}

		mScroller = null;
		mInterpolator = null;
		mUpdateFlingTask = null;
		mVelocityTracker = null;

		mPages.clear();
		mListeners.clear();
	}

	/**
	 * Maps f in [0, 1] onto a shallow sine curve symmetric about 0.5: f = 0 gives sin(-0.236) ≈
	 * -0.233, f = 0.5 gives 0 and f = 1 gives about 0.233.
	 */
	@Override
	protected float distanceInfluenceForSnapDuration(float f)
	{
		f -= 0.5f; // center the values about 0.
		f *= 0.3f * Math.PI / 2.0f;
		return (float) Math.sin(f);
	}

	/**
	 * If fewer pages now exist than mCurrentPage + 1, setInitialPage ignores the index and the
	 * offset stays where it was.
	 */
	@Override
	public void endResetPage()
	{
		updatePagePositions();
		setInitialPage(mCurrentPage);
	}

	@Override
	public float getCenterX()
	{
		return mCenterX;
	}

	@Override
	public float getCenterY()
	{
		return mCenterY;
	}

	@Override
	public int getCurrentPage()
	{
		return mCurrentPage;
	}

	@Override
	public int getNextPage()
	{
		if (mNextPage != INVALID_PAGE)
		{
			return mNextPage;
		}
		else
		{
			return mCurrentPage;
		}
	}

	@Override
	public float getOffsetX()
	{
		return mOffsetX;
	}

	@Override
	public float getOffsetY()
	{
		return mOffsetY;
	}

	@Override
	public float getOverX()
	{
		return mOverX;
	}

	@Override
	public float getOverY()
	{
		return mOverY;
	}

	@Override
	public int getPageCount()
	{
		return mPageCount;
	}

	@Override
	public float getPageHeight()
	{
		return mPageHeight;
	}

	@Override
	public UIPageIndicator getPageIndicator()
	{
		return mIndicator;
	}

	@Override
	public float getPageSpacing()
	{
		return mPageSpacing;
	}

	@Override
	public float getPageWidth()
	{
		return mPageWidth;
	}

	@Override
	public float getRockEaseRate()
	{
		return mRockEaseRate;
	}

	@Override
	public float getTouchScale()
	{
		return mTouchScale;
	}

	@Override
	public UIBarrel getTransition()
	{
		return mBarrel;
	}

	@Override
	public int getTransitionEffect()
	{
		return mTransitionType;
	}

	/**
	 * Applies one averaged touch point. It records the point for velocity tracking and adds to the
	 * summed movement; until mLargeMove is set, it only checks whether the drag has become a page
	 * drag. After that it moves the offsets, refreshes the barrel, notifies listeners and follows
	 * the best page. When rockable, it also tilts cells by the current tracker velocity.
	 */
	@Override
	protected void handleScroll(float x, float y)
	{
		mVelocityTracker.update(x, y, Gdx.input.getCurrentEventTime());

		float dx = x - mLastX;
		float dy = y - mLastY;

		// Only the scroll axis is scaled, so the slop test and the direction both use scaled
		// movement along it.
		if (mVertical)
		{
			dy *= mTouchScale;
		}
		else
		{
			dx *= mTouchScale;
		}

		mXMove += dx;
		mYMove += dy;

		if (!mLargeMove)
		{
			final float absXDist = Math.abs(mXMove);
			final float absYDist = Math.abs(mYMove);

			// Horizontal example with slop 16: a summed move of (20, 30) passes because 30 / 20 =
			// 1.5 ≤ 1.73, while (20, 40), with a ratio of 2, does not.
			if (mVertical)
			{
				if ((absYDist >= mTouchSlop) && (absXDist / absYDist <= Math.tan(DRAG_SLOP_ANGLE * MathUtils.degreesToRadians)))
				{
					mLargeMove = true;
				}
			}
			else
			{
				if ((absXDist >= mTouchSlop) && (absYDist / absXDist <= Math.tan(DRAG_SLOP_ANGLE * MathUtils.degreesToRadians)))
				{
					mLargeMove = true;
				}
			}

			// Below the slop the last point still advances, so in loopback mode the distance
			// covered inside the slop is never added to the offset.
			if (!mLargeMove)
			{
				mLastX = x;
				mLastY = y;
				return;
			}

			// The first large move starts scrolling: listeners get onPageBeginMoving and other
			// touch receivers are cancelled.
			mScrolling = true;
			notifyOnPageBeginMoving();
			cancelOtherTouchFocus(mTouchListener);
		}

		float width = getWidth();
		float height = getHeight();

		// Loopback sums per-point deltas, since the offset may run past either end; the cross-axis
		// offset is held within ± the control size.
		if (mLoopback)
		{
			mOffsetX += dx;
			mOffsetY += dy;

			if (mVertical)
			{
				mOffsetX = MathUtils.clamp(mOffsetX, -width, width);
			}
			else
			{
				mOffsetY = MathUtils.clamp(mOffsetY, -height, height);
			}
		}
		else
		{
			// Without loopback the scroll-axis offset is rebuilt from the touch-down point and
			// offset, which also applies at once the distance covered inside the slop.
			if (mVertical)
			{
				mOffsetY = (touchStartOffsetY) + ((y - touchStartY) * mTouchScale);
				mOffsetX = MathUtils.clamp(mOffsetX, -width, width);
			}
			else
			{
				mOffsetX = (touchStartOffsetX) + ((x - touchStartX) * mTouchScale);
				mOffsetY = MathUtils.clamp(mOffsetY, -height, height);
			}
		}
		mLastX = x;
		mLastY = y;

		// A zero summed move counts as direction +1.
		if (mVertical)
		{
			mTransitionDirection = mYMove >= 0 ? 1 : -1;
		}
		else
		{
			mTransitionDirection = mXMove >= 0 ? 1 : -1;
		}
		updateTransitionEffect();
		notifyOnPageOffset();

		// The current page follows the drag, and onPageSwitch is sent each time it changes.
		int bestPage = getBestPage();
		if (bestPage != mCurrentPage)
		{
			mCurrentPage = bestPage;
			notifyOnPageSwitch();
		}

		// Sets the tilt directly from the tracker velocity each frame, replacing any running rock
		// animation.
		if (mRockable)
		{
			float vel = 0.0f;
			if (mVertical)
			{
				vel = mVelocityTracker.getVelocityY();
			}
			else
			{
				vel = mVelocityTracker.getVelocityX();
			}
			easeOutCubic(vel);
		}
	}

	/**
	 * Rebuilds the barrel only when pages changed or a different type is asked for; a request for
	 * Integer.MAX_VALUE never forces a rebuild on its own. It needs at least one page, since it
	 * reads page 0's position along the axis, less its origin when the anchor point is respected.
	 * Each page gets a fresh property holding a snapshot of its anchor point, opacity, visibility,
	 * z and z-order, which resetTransitionEffect restores later.
	 */
	@Override
	protected void initTransitionEffect(int type)
	{
		if (mFramePropsDirty || (type != mRealTransitionType && type != Integer.MAX_VALUE))
		{
			if (mBarrel != null)
			{
				mBarrel.onDeinitTransition();
			}

			UICellProtocol cellProtocol = onQueryCellProtocol();
			// PAGE_TRANSITION_RANDOM selects a random transition. Because mRealTransitionType is then stored
			// as Integer.MAX_VALUE, every later call with it rebuilds and picks again.
			if (type != UIPageTransitionType.PAGE_TRANSITION_RANDOM)
			{
				mBarrel = UIPageTransitionFactory.createPageTransition(type);
			}
			else
			{
				mBarrel = UIPageTransitionFactory.createRandomPageTransition(cellProtocol != null, mTransitionMapTbl, Integer.MAX_VALUE);
			}

			UINode page = mPages.get(0);
			float offset = mVertical ? page.getY() : page.getX();
			if (!page.isIgnoreAnchorPointForPosition())
			{
				offset -= mVertical ? page.getOriginY() : page.getOriginX();
			}

			mBarrel.onInitTransition(mVertical, mPageWidth, mPageHeight, mPageSpacing, mPageCount, offset, cellProtocol);

			for (int i = 0; i < mPageCount; ++i)
			{
				UINode node = mPages.get(i);
				UIBarrelProperty prop = mBarrel.createProperty();
				prop.mTargetIndex = i;
				prop.mTarget = node;
				prop.hasChildData = false;
				prop.mSnapshotAnchorPoint = node.getAnchorPoint();
				prop.mSnapshotOpacity = node.getOpacity();
				prop.mSnapshotVisible = node.isVisible();
				prop.mSnapshotZ = node.getZ();
				prop.mSnapshotZOrder = node.getZOrder();
				node.setFrameProperty(prop);
			}

			if (type != UIPageTransitionType.PAGE_TRANSITION_RANDOM)
			{
				mRealTransitionType = type;
			}
			else
			{
				mRealTransitionType = Integer.MAX_VALUE;
			}
			mFramePropsDirty = false;
		}
	}

	@Override
	public boolean isFlinging()
	{
		return mFlinging;
	}

	@Override
	public boolean isLoopback()
	{
		return mLoopback;
	}

	@Override
	public boolean isMoving()
	{
		return mScrolling || mFlinging;
	}

	@Override
	public boolean isPressed()
	{
		return mPressed;
	}

	@Override
	public boolean isRockable()
	{
		return mRockable;
	}

	@Override
	public boolean isScrolling()
	{
		return mScrolling;
	}

	@Override
	public boolean isVertical()
	{
		return mVertical;
	}

	@Override
	protected void notifyOnPageBeginMoving()
	{
		for (UIPageControlListener listener : mListeners)
		{
			listener.onPageBeginMoving(this);
		}
	}

	/**
	 * Reports the wrapped index. updateFling sends this for each page crossed during a fling,
	 * while notifyOnPageSwitch marks a switch by drag, jump or fling end. The indicator hears both
	 * as onPageChanged.
	 */
	@Override
	protected void notifyOnPageChanged()
	{
		int index = clampPageIndex(mCurrentPage);
		for (UIPageControlListener listener : mListeners)
		{
			listener.onPageChanged(this, index);
		}

		if (mIndicator != null)
		{
			mIndicator.onPageChanged(index);
		}
	}

	@Override
	protected void notifyOnPageEndMoving()
	{
		for (UIPageControlListener listener : mListeners)
		{
			listener.onPageEndMoving(this);
		}
	}

	@Override
	protected void notifyOnPageOffset()
	{
		for (UIPageControlListener listener : mListeners)
		{
			listener.onPageOffset(this);
		}
	}

	@Override
	protected void notifyOnPageSwitch()
	{
		int index = clampPageIndex(mCurrentPage);
		for (UIPageControlListener listener : mListeners)
		{
			listener.onPageSwitch(this, index);
		}

		if (mIndicator != null)
		{
			mIndicator.onPageChanged(index);
		}
	}

	@Override
	protected UIView onCreatePageContainer()
	{
		return new UIPageContainer();
	}

	/**
	 * Returning true keeps a page visible and passed to the barrel even when it lies a full page
	 * or more from view.
	 */
	@Override
	protected boolean onInterceptTransitionOverflow(UINode node)
	{
		return false;
	}

	/**
	 * The result is handed to the barrel and to the random transition choice; null here, so
	 * createRandomPageTransition is told no cell protocol exists.
	 */
	@Override
	protected UICellProtocol onQueryCellProtocol()
	{
		return null;
	}

	/**
	 * Jumps straight to the best page without animation. Because mScrolling is cleared before
	 * setCurrentPage runs, that call sees an idle state unless a fling is running. It then also
	 * stops the scroller and unschedules the task set up at touch-down.
	 */
	@Override
	public void onTouchCancelled(UIView target, UIInputEvent event)
	{
		if (mPressed)
		{
			// A drag past the slop has sent begin moving; it is ended here, as the jump below
			// sends its own pair.
			if (mScrolling)
			{
				notifyOnPageEndMoving();
			}
			mScrolling = false;
			setCurrentPage(getBestPage());
			dragDataBuffer.Clear();
			mPressed = false;
		}

	}

	/**
	 * Accepts a press only when none is active and at least one page exists; returning false
	 * refuses the touch. A press during a fling freezes the fling and continues as an
	 * already-large drag, with no slop test. Otherwise the transition properties are built here,
	 * before any movement needs them.
	 */
	@Override
	public boolean onTouchDown(UIView target, UIInputEvent event)
	{
		boolean handled = true;
		dragDataBuffer.Clear();
		if (mPressed || mPageCount <= 0)
		{
			return false;
		}
		else
		{
			mPressed = true;
		}
		touchStartOffsetX = mOffsetX;
		touchStartOffsetY = mOffsetY;
		touchStartX = event.getLocalX();
		touchStartY = event.getLocalY();

		float x = event.getLocalX();
		float y = event.getLocalY();

		mVelocityTracker.start(x, y, Gdx.input.getCurrentEventTime());

		if (mFlinging)
		{
			// The scroller stops with its final position set to the container's resting position.
			// The offsets keep the fling's last value, so the drag continues from where the pages
			// are.
			mScroller.setFinalX(mContainer.getX());
			mScroller.setFinalY(mContainer.getY());
			mScroller.forceFinished(true);

			if (mUpdateFlingTask != null)
			{
				unschedule(mUpdateFlingTask);
				mUpdateFlingTask = null;
			}

			mFlinging = false;
			mScrolling = true;
			mLargeMove = true;
			mNextPage = INVALID_PAGE;
		}
		else
		{
			mLargeMove = false;
			initTransitionEffect(mTransitionType);
		}

		mLastX = x;
		mLastY = y;
		mYMove = 0;
		mXMove = 0;
		mScrollPage = mCurrentPage;

		// A fresh fling task is scheduled on every press. updateFling does nothing while the
		// scroller is idle and mFlinging is false, and onTouchUp removes the task if the touch
		// never became a drag.
		mUpdateFlingTask = new UITimerTask()
		{
			@Override
			public void run(Object userData, float absElapseTime)
			{
				updateFling();
			}
		};
		schedule(mUpdateFlingTask);

		return handled;
	}

	/**
	 * Only queues the point, and only while a press is active; beforeRender applies it on the next
	 * frame.
	 */
	@Override
	public void onTouchDragged(UIView target, UIInputEvent event)
	{
		if (mPressed)
		{
			synchronized (dragDataBuffer)
			{
				dragDataBuffer.push(event.getLocalX(), event.getLocalY());
			}
		}
	}

	/**
	 * Queued points not yet applied are discarded, so the release works from the state of the last
	 * frame. A release after a page drag becomes a fling toward a chosen page.
	 */
	@Override
	public void onTouchUp(UIView target, UIInputEvent event)
	{
		synchronized (dragDataBuffer)
		{
			dragDataBuffer.Clear();
		}
		if (mPressed)
		{
			if (mScrolling)
			{
				mScrolling = false;
				mFlinging = true;

				float diff = 0;
				float vel = 0;
				float val = 0;

				if (mVertical)
				{
					diff = mYMove;
					vel = mVelocityTracker.getVelocityY();
					val = mPageHeight;
				}
				else
				{
					diff = mXMove;
					vel = mVelocityTracker.getVelocityX();
					val = mPageWidth;
				}

				// Horizontal example with 400-pixel pages, density 1, at least 5 pages and
				// mScrollPage 3. A drag of -100 released at -900 px/s is a fast fling toward the
				// next page; moveBackToOrigin is false because 100 < 132, so the snap goes to page
				// 4. A drag of -200 released at +900 px/s sets moveBackToOrigin and returns to
				// page 3 through the first branch.
				boolean changePageForThisFling = Math.abs(vel) > mFlingThresholdVelocity;
				// True when the drag covers more than 40% of the page extent, e.g. over 160 pixels
				// on a 400-pixel page.
				boolean landInSamePage = Math.abs(diff) > val * SIGNIFICANT_MOVE_THRESHOLD;

				// Snap back to the original page if we have moved far enough but the fast release velocity
				// points against the direction of the move.
				boolean moveBackToOrigin = (Math.abs(diff) > val * RETURN_TO_ORIGINAL_PAGE_THRESHOLD) && (Math.signum(vel) != Math.signum(diff)) && changePageForThisFling;

				// If there is only one page, we don't allow to move to other page.
				if (mPageCount < 2)
				{
					moveBackToOrigin = true;
				}

				// With a scaled touch, always snap back to the current page.
				if (mTouchScale != 1.0f)
				{
					mScrollPage = mCurrentPage;
					moveBackToOrigin = true;
				}

				// The release speed is divided by 14 and kept within ±200 before it reaches the
				// scroller, so 900 px/s becomes about 64.3 and 5000 px/s is capped at 200.
				vel /= 14f;

				if (vel > 200)
				{
					vel = 200;
				}

				if (vel < -200)
				{
					vel = -200;
				}

				// A negative drag or velocity points toward the next page, a positive one toward
				// the previous page. Without a fast fling the distance rule decides; with one, the
				// fling's sign does. The edge checks keep the first and last pages from moving
				// past the ends unless loopback is on.
				boolean snapBack = (diff < 0);
				boolean isSwipe = (vel < 0);

				if (((landInSamePage && !snapBack && !changePageForThisFling) || (changePageForThisFling && !isSwipe)) && (mScrollPage > 0 || mLoopback))
				{
					// Move to the previous page.
					snapToPageWithVelocity(moveBackToOrigin ? mScrollPage : mScrollPage - 1, vel, 1);
				}
				else if (((landInSamePage && snapBack && !changePageForThisFling) || (changePageForThisFling && isSwipe)) && ((mScrollPage < mPageCount - 1) || mLoopback))
				{
					// Move to the next page.
					snapToPageWithVelocity(moveBackToOrigin ? mScrollPage : mScrollPage + 1, vel, 1);
				}
				else
				{
					// Snap back.
					snapToPageWithVelocity(getBestPage(), vel, 1);
				}
			}
			else
			{
				// Remove the scroll task.
				if (mUpdateFlingTask != null)
				{
					unschedule(mUpdateFlingTask);
					mUpdateFlingTask = null;
				}
			}

			mPressed = false;
		}
	}

	@Override
	protected float overScroll(float amount)
	{
		return dampedOverScroll(amount);
	}

	@Override
	public void removeAllListeners()
	{
		mListeners.clear();
	}

	/**
	 * Removes every page from the list and the container, clears their frame properties and
	 * returns them in their former order. Each page is reported to the indicator with its index in
	 * the original list, followed by one onPageAllRemoved. Page size, positions and mCurrentPage
	 * are left unchanged.
	 */
	@Override
	public ArrayList<UINode> removeAllPages()
	{
		ArrayList<UINode> pages = new ArrayList<UINode>(mPageCount);
		pages.addAll(mPages);

		for (int i = 0, pagesSize = pages.size(); i < pagesSize; i++)
		{
			UINode node = pages.get(i);
			mPages.remove(node);
			--mPageCount;

			mContainer.removeChild(node, true);

			if (mIndicator != null)
			{
				mIndicator.onPageRemoved(node, i);
			}

			node.setFrameProperty(null);
		}

		mFramePropsDirty = true;

		if (mIndicator != null)
		{
			mIndicator.onPageAllRemoved();
		}

		return pages;
	}

	/**
	 * Removes by identity, every matching entry.
	 */
	@Override
	public void removeListener(UIPageControlListener listener)
	{
		Iterator<UIPageControlListener> iterator = mListeners.iterator();
		while (iterator.hasNext())
		{
			if (iterator.next() == listener)
			{
				iterator.remove();
			}
		}
	}

	/**
	 * Returns the removed node, or null when the node is null or not a page. The node's frame
	 * property is cleared, and the indicator hears onPageAllRemoved once the last page is gone.
	 */
	@Override
	public UINode removePage(UINode node)
	{
		if (node != null)
		{
			int index = mPages.indexOf(node);
			if (index >= 0)
			{
				mPages.remove(index);
				--mPageCount;

				mContainer.removeChild(node, true);

				updatePagePositions();

				if (mIndicator != null)
				{
					mIndicator.onPageRemoved(node, index);

					if (mPageCount == 0)
					{
						mIndicator.onPageAllRemoved();
					}
				}

				node.setFrameProperty(null);
				mFramePropsDirty = true;
			}
			else
			{
				node = null;
			}
		}

		return node;
	}

	/**
	 * Same as removePage but by index; an index outside [0, mPageCount) returns null and changes
	 * nothing.
	 */
	@Override
	public UINode removePageAt(int index)
	{
		UINode node = null;
		if (index >= 0 && index < mPageCount)
		{
			node = mPages.get(index);
			mPages.remove(index);
			--mPageCount;

			mContainer.removeChild(node, true);

			updatePagePositions();

			if (mIndicator != null)
			{
				mIndicator.onPageRemoved(node, index);

				if (mPageCount == 0)
				{
					mIndicator.onPageAllRemoved();
				}
			}

			node.setFrameProperty(null);
			mFramePropsDirty = true;
		}

		return node;
	}

	/**
	 * Undoes the barrel's work on each page. The 3D transform, grid and tagged extra nodes are
	 * removed, and opacity, z-order, anchor point and z return to the snapshot, or to defaults
	 * when there is no property. Pages are always made visible. Cells of a UICellLayout page are
	 * handled only when its property has child data; they get back their snapshot visibility and
	 * lose their properties. Page properties are kept for reuse.
	 */
	@Override
	protected void resetTransitionEffect()
	{
		for (int i = 0; i < mPageCount; ++i)
		{
			UINode node = mPages.get(i);

			node.disableTransformVisual3D();
			node.setGrid(null);
			node.removeChildByTag(BARREL_EXTRA_NODE_TAG);

			boolean hasChildData = false;
			UIBarrelProperty prop = (UIBarrelProperty) node.getFrameProperty();
			if (prop != null)
			{
				node.setOpacity(prop.mSnapshotOpacity);
				node.setVisible(true);
				node.setZOrder(prop.mSnapshotZOrder);
				node.setAnchorPoint(prop.mSnapshotAnchorPoint);
				node.setZ(prop.mSnapshotZ);
				hasChildData = prop.hasChildData;
			}
			else
			{
				node.setOpacity(1);
				node.setVisible(true);
				node.setZOrder(0);
				node.setAnchorPoint(0.5f, 0.5f);
				node.setZ(0);
			}

			if (hasChildData && node instanceof UICellLayout)
			{
				ArrayList<UINode> nodes = ((UICellLayout) node).getContainer().getChildren();
				if (nodes != null)
				{
					for (UINode child : nodes)
					{
						child.disableTransformVisual3D();

						UIBarrelProperty childProp = (UIBarrelProperty) child.getFrameProperty();
						if (childProp != null)
						{
							child.setOpacity(childProp.mSnapshotOpacity);
							child.setVisible(childProp.mSnapshotVisible);
							child.setZOrder(childProp.mSnapshotZOrder);
							child.setAnchorPoint(childProp.mSnapshotAnchorPoint);
							child.setZ(childProp.mSnapshotZ);
						}
						else
						{
							child.setOpacity(1);
							child.setVisible(true);
							child.setZOrder(0);
							child.setAnchorPoint(0.5f, 0.5f);
							child.setZ(0);
						}

						child.setFrameProperty(null);
					}
				}
			}
		}

		mContainer.removeChildByTag(BARREL_EXTRA_NODE_TAG);
	}

	@Override
	public void setCenterX(float centerX)
	{
		mCenterX = centerX;
	}

	@Override
	public void setCenterY(float centerY)
	{
		mCenterY = centerY;
	}

	/**
	 * Jumps to a page without animation. Loopback wraps out-of-range indices; otherwise they, and
	 * any call with no pages, are ignored. It acts only when the page differs or nothing is
	 * moving. An idle call is wrapped in begin and end moving notifications, and onPageSwitch
	 * follows only a real change. The scroller and the fling task are stopped either way.
	 */
	@Override
	public void setCurrentPage(int index)
	{
		if (mPageCount == 0 || (!mLoopback && (index < 0 || index >= mPageCount)))
		{
			return;
		}

		index = clampPageIndex(index);

		boolean stateIdle = !mScrolling && !mFlinging;
		int oldPage = clampPageIndex(mCurrentPage);
		if (index != oldPage || stateIdle)
		{
			if (stateIdle)
			{
				notifyOnPageBeginMoving();
			}

			// Page 2 with 400-pixel pages and spacing 20 gives an offset of -840.
			if (mVertical)
			{
				mOffsetX = 0;
				mOffsetY = -(index) * (mPageHeight + mPageSpacing);
			}
			else
			{
				mOffsetX = -(index) * (mPageWidth + mPageSpacing);
				mOffsetY = 0;
			}

			mContainer.setPosition(mOffsetX, mOffsetY);

			updatePagePositions();
			resetTransitionEffect();
			notifyOnPageOffset();

			mScroller.setFinalX(mOffsetX);
			mScroller.setFinalY(mOffsetY);
			mScroller.forceFinished(true);

			if (mUpdateFlingTask != null)
			{
				unschedule(mUpdateFlingTask);
				mUpdateFlingTask = null;
			}

			mFlinging = false;
			notifyOnPageEndMoving();

			if (index != oldPage)
			{
				mCurrentPage = index;
				notifyOnPageSwitch();
			}
			else
			{
				mCurrentPage = oldPage;
			}
		}
	}

	/**
	 * Positions the strip at a page with no notifications, no transition reset and no loopback
	 * wrapping; out-of-range indices are ignored. The scroller is parked at the same offset so a
	 * later snap starts from there.
	 */
	@Override
	public void setInitialPage(int index)
	{
		if (index >= 0 && index < mPageCount)
		{
			mCurrentPage = index;

			if (mVertical)
			{
				mOffsetX = 0;
				mOffsetY = -(index) * (mPageHeight + mPageSpacing);
			}
			else
			{
				mOffsetX = -(index) * (mPageWidth + mPageSpacing);
				mOffsetY = 0;
			}

			mContainer.setPosition(mOffsetX, mOffsetY);

			mScroller.setFinalX(mOffsetX);
			mScroller.setFinalY(mOffsetY);
			mScroller.forceFinished(true);
		}
	}

	/**
	 * A new scroller is built around the interpolator and parked at the current offset; any
	 * animation on the old scroller is discarded.
	 */
	@Override
	public void setInterpolator(UIInterpolator interpolator)
	{
		if (mInterpolator != interpolator)
		{
			mInterpolator = interpolator;
			mScroller = new UIScroller_CriticalDampingInterpolator(mInterpolator);
			mScroller.setFinalX(mOffsetX);
			mScroller.setFinalY(mOffsetY);
			mScroller.forceFinished(true);
		}
	}

	@Override
	public void setLoopback(boolean loopback)
	{
		mLoopback = loopback;
	}

	@Override
	public void setOverX(float overX)
	{
		mOverX = Math.abs(overX);
	}

	@Override
	public void setOverY(float overY)
	{
		mOverY = Math.abs(overY);
	}

	@Override
	public void setPageIndicator(UIPageIndicator pageIndicator)
	{
		if (mIndicator != pageIndicator)
		{
			mIndicator = pageIndicator;
			if (mIndicator != null)
			{
				mIndicator.initWithPages(mPages.size(), mCurrentPage);
			}
		}
	}

	/**
	 * Relays out the pages only; the offsets keep the old spacing until the next snap or jump.
	 */
	@Override
	public void setPageSpacing(float pageSpacing)
	{
		mPageSpacing = pageSpacing;
		updatePagePositions();
	}

	@Override
	public void setRockEaseRate(float rate)
	{
		mRockEaseRate = Math.max(Math.min(rate, 1), 0);
	}

	@Override
	public void setRockable(boolean rockable)
	{
		mRockable = rockable;
	}

	@Override
	public void setSize(float width, float height)
	{
		super.setSize(width, height);
	}

	@Override
	public void setTouchScale(float scale)
	{
		mTouchScale = Math.abs(scale);
	}

	/**
	 * Stored only; initTransitionEffect builds the barrel for it at the next touch-down that does
	 * not interrupt a fling.
	 */
	@Override
	public void setTransitionEffect(int transition)
	{
		mTransitionType = transition;
	}

	@Override
	public void setTransitionTypeMapTbl(int[] mapTbl)
	{
		mTransitionMapTbl = mapTbl;
	}

	/**
	 * Lays out the pages along the new axis and moves to the current page's offset on it.
	 */
	@Override
	public void setVertical(boolean vertical)
	{
		mVertical = vertical;

		updatePagePositions();
		setInitialPage(mCurrentPage);
	}

	/**
	 * Animates to the best page, starting at the last frame's offset change.
	 */
	@Override
	public void snapToDestination()
	{
		snapToPageWithVelocity(getBestPage(), frameVelocity, 1);
	}

	/**
	 * Out-of-range indices are clamped by snapToPageWithVelocity unless loopback is on.
	 */
	@Override
	public void snapToPage(int index)
	{
		snapToPageWithVelocity(index, frameVelocity, 1);
	}

	@Override
	public void snapToPage(int index, float durationScale)
	{
		if (!mLoopback)
		{
			index = Math.max(0, Math.min(index, mPageCount - 1));
		}

		snapToPageWithVelocity(index, frameVelocity, durationScale);
	}

	/**
	 * Starts the snap animation by delta from the current offset, sending onPageBeginMoving when
	 * starting from idle. If not already flinging, it switches to flinging, schedules the fling
	 * task if none exists and, when rockable, swings cells at full tilt in delta's direction.
	 * During a fling the swing follows the tracker velocity instead. Any unfinished scroller
	 * animation is aborted before the new one starts.
	 */
	protected void snapToPage(int index, float delta, float velocity, float durationScale)
	{
		mNextPage = index;
		mTransitionDirection = delta >= 0 ? 1 : -1;

		boolean moving = mScrolling || mFlinging;
		if (!moving)
		{
			notifyOnPageBeginMoving();
		}

		if (!mFlinging)
		{
			mScrolling = false;
			mFlinging = true;

			// Setup a task to update fling (to emulate animation).
			if (mUpdateFlingTask == null)
			{
				mUpdateFlingTask = new UITimerTask()
				{
					@Override
					public void run(Object userData, float absElapseTime)
					{
						updateFling();
					}
				};
				schedule(mUpdateFlingTask);
			}

			if (mRockable)
			{
				applyRockRotation(delta > 0 ? 800 : -800);
			}
		}
		else
		{
			if (mRockable)
			{
				applyRockRotation(mVertical ? mVelocityTracker.getVelocityY() : mVelocityTracker.getVelocityX());
			}
		}

		if (!mScroller.isFinished())
		{
			mScroller.abortAnimation();
		}

		// Start the scrolling animation.
		if (mVertical)
		{
			mScroller.startScroll(0, mOffsetY, 0, delta, 0, velocity, durationScale);
		}
		else
		{
			mScroller.startScroll(mOffsetX, 0, delta, 0, velocity, 0, durationScale);
		}
	}

	/**
	 * Turns a page index into the offset change that reaches it. Horizontal example with 400-pixel
	 * pages and spacing 20: page 3 from offset -500 gives -1260 - (-500) = -760. With loopback the
	 * index may be -1 or mPageCount, aiming past an end; updateFling wraps mCurrentPage once the
	 * fling ends.
	 */
	public void snapToPageWithVelocity(int index, float velocity, float durationScale)
	{
		if (!mLoopback)
		{
			index = Math.max(0, Math.min(index, mPageCount - 1));
		}

		float delta = 0;
		if (mVertical)
		{
			delta = (-index) * (mPageHeight + mPageSpacing) - mOffsetY;
		}
		else
		{
			delta = (-index) * (mPageWidth + mPageSpacing) - mOffsetX;
		}

		if (mVertical)
		{
			snapToPage(index, delta, velocity, durationScale);
		}
		else
		{
			snapToPage(index, delta, velocity, durationScale);
		}
	}

	// Emulate scrolling.
	@Override
	protected void updateFling()
	{
		// Runs on each tick of the scheduled task. While the scroller runs, the offsets follow it
		// and each page crossed sends onPageChanged. Once the scroller finishes during a fling,
		// the page settles. In loopback mode mCurrentPage is first wrapped (with 5 pages, -1
		// becomes 4) so setInitialPage accepts it and moves the strip to the equivalent resting
		// offset. Layout and page states are then restored and onPageEndMoving is sent. Without a
		// fling nothing happens.
		if (mScroller.computeScrollOffset())
		{
			// Update the offset.
			mOffsetX = mScroller.getCurrX();
			mOffsetY = mScroller.getCurrY();

			// Update frame properties.
			updateTransitionEffect();
			notifyOnPageOffset();

			// Check the current/next page.
			int bestPage = getBestPage();
			if (bestPage != mCurrentPage)
			{
				mCurrentPage = bestPage;
				notifyOnPageChanged();
				pageChangedDuringFling = true;
			}
		}
		else if (mFlinging)
		{
			// Report the final page once if it changed during the fling.
			if (pageChangedDuringFling)
			{
				mCurrentPage = getBestPage();
				notifyOnPageSwitch();
				pageChangedDuringFling = false;
			}

			// Release the task.
			unschedule(mUpdateFlingTask);
			mUpdateFlingTask = null;

			// Move to the target page.
			if (mLoopback)
			{
				mCurrentPage %= mPageCount;
				if (mCurrentPage < 0)
				{
					mCurrentPage += mPageCount;
				}
			}
			setInitialPage(mCurrentPage);

			// Relayout the container.
			updatePagePositions();
			resetTransitionEffect();

			// Update the states.
			mFlinging = false;
			mNextPage = INVALID_PAGE;
			notifyOnPageEndMoving();
		}
	}

	/**
	 * Places page centres one page extent plus spacing apart along the scroll axis, starting with
	 * page 0 at the middle of this control; mOffsetX and mOffsetY are not used. Example: a control
	 * 480 wide with 400-pixel pages and spacing 20 gives centres at 240, 660 and 1080.
	 */
	@Override
	protected void updatePagePositions()
	{
		final float pageWidth = mPageWidth;
		final float pageHeight = mPageHeight;
		final float halfWidth = pageWidth * 0.5f;
		final float halfHeight = pageHeight * 0.5f;

		float pageExtent;
		if (mVertical)
		{
			pageExtent = halfHeight;
		}
		else
		{
			pageExtent = halfWidth;
		}

		float pagePos;
		if (mVertical)
		{
			pagePos = getHeight() * 0.5f;
		}
		else
		{
			pagePos = getWidth() * 0.5f;
		}

		final int pageCount = mPageCount;
		final float pageSpacing = mPageSpacing;

		for (int i = 0; i < pageCount; ++i)
		{
			UINode node = mPages.get(i);

			if (i > 0)
			{
				pagePos += pageSpacing + pageExtent;
			}

			float anchorPointX = node.getAnchorPointX();
			float anchorPointY = node.getAnchorPointY();
			float x, y;

			boolean ignoreAnchorPoint = node.isIgnoreAnchorPointForPosition();
			float anchorPointDeltaX = 0;
			float anchorPointDeltaY = 0;
			// A node placed by its anchor point has the centre shifted by the anchor's distance
			// from the middle: anchor x 0 on a 400-pixel page puts x 200 left of the centre, at
			// its left edge. A node ignoring its anchor gets the centre minus half its size.
			if (!ignoreAnchorPoint)
			{
				anchorPointDeltaX = (anchorPointX - 0.5f) * pageWidth;
				anchorPointDeltaY = (anchorPointY - 0.5f) * pageHeight;
			}

			if (mVertical)
			{
				x = mCenterX == -1 ? getWidth() * 0.5f : mCenterX;
				y = pagePos;
			}
			else
			{
				x = pagePos;
				y = mCenterY == -1 ? getHeight() * 0.5f : mCenterY;
			}

			if (!ignoreAnchorPoint)
			{
				node.setPosition(x + anchorPointDeltaX, y + anchorPointDeltaY);
			}
			else
			{
				node.setPosition(x - halfWidth, y - halfHeight);
			}

			// Advances to this page's far edge; the next iteration adds the spacing and another
			// half extent.
			pagePos += pageExtent;
		}
	}

	@Override
	protected void updateTransitionEffect()
	{
		for (int i = 0; i < mPageCount; ++i)
		{
			updateTransitionPropertyEffect(i);
		}
	}

	/**
	 * Works out where a page sits relative to the view, in pages, and hands that and the snap
	 * progress to the barrel. normalizedTime is 0 for the page in view and ±1 one page away: at
	 * offset -840 with step 420, page 3 gives 1 and page 1 gives -1. Pages a full step or more
	 * away are hidden, unless the barrel shows all pages or onInterceptTransitionOverflow keeps
	 * them.
	 */
	@Override
	protected void updateTransitionPropertyEffect(int index)
	{
		int pageCount = mPageCount;
		float pageWidth = mPageWidth;
		float pageHeight = mPageHeight;
		float pageSpacing = mPageSpacing;

		float step = 0;
		if (mVertical)
		{
			step = pageHeight + pageSpacing;
		}
		else
		{
			step = pageWidth + pageSpacing;
		}

		// The container's last resting position and the scroller's target bound the current snap.
		float startOffset = 0;
		float endOffset = 0;
		if (mVertical)
		{
			startOffset = mContainer.getY();
			endOffset = mScroller.getFinalY();
		}
		else
		{
			startOffset = mContainer.getX();
			endOffset = mScroller.getFinalX();
		}

		float offset = 0;
		if (mVertical)
		{
			offset = mOffsetY;
		}
		else
		{
			offset = mOffsetX;
		}

		float pagePos = index * step;
		UINode node = mPages.get(index);
		float pageOffset = pagePos + offset;

		UIBarrel effect = mBarrel;
		float normalizedTime = pageOffset / step;

		// In loopback mode normalizedTime is folded into [1 - pageCount, pageCount - 1]. With 5
		// pages at offset +210, page 4 gives (1680 + 210) / 420 = 4.5, folded to -0.5, so the last
		// page shows half in from the other side.
		if (mLoopback && mPageCount > 1)
		{
			if (normalizedTime > pageCount - 1)
			{
				while (normalizedTime > pageCount - 1)
				{
					normalizedTime -= pageCount;
				}
			}
			if (normalizedTime < 1 - pageCount)
			{
				while (normalizedTime < 1 - pageCount)
				{
					normalizedTime += pageCount;
				}
			}
		}

		final boolean showAllPage = (effect.isShowAllPage());

		if (showAllPage || !((normalizedTime <= -1) || (normalizedTime >= 1)) || onInterceptTransitionOverflow(node))
		{
			node.setVisible(true);

			// Pages further along draw on top: with 5 pages, a normalizedTime of -0.5 gives
			// z-order 4 and 0.3 gives 5.
			int zOrder = (int) (pageCount + Math.floor(normalizedTime));
			node.setZOrder(zOrder);

			// Cross-axis displacement from the container as a fraction of the control size,
			// clamped to [-1, 1].
			float t = 0.0f;
			if (mVertical)
			{
				t = (mOffsetX - mContainer.getX()) / getWidth();
			}
			else
			{
				t = (mOffsetY - mContainer.getY()) / getHeight();
			}
			t = MathUtils.clamp(t, -1, 1);

			// Snap progress from start to end: start -840, end -1260 and offset -1050 give 0.5;
			// the result is 0 when both ends are equal.
			float fraction = endOffset == startOffset ? 0 : Math.abs((offset - startOffset) / (endOffset - startOffset));

			// Folds the target offset into [-(pageCount - 1) × step, 0]: with 5 pages and step
			// 420, +420 becomes 420 - 2100 = -1680, page 4's resting offset.
			float target = endOffset % (pageCount * step);
			if (target > 0)
			{
				target -= pageCount * step;
			}
			else if (target < -step * (pageCount - 1))
			{
				target += pageCount * step;
			}

			// A page without a property gets one here, and the snapshot is taken whenever the
			// property has no anchor point snapshot yet.
			UIBarrelProperty prop = (UIBarrelProperty) node.getFrameProperty();
			if (prop == null)
			{
				prop = mBarrel.createProperty();
				prop.mTargetIndex = indexOfPage(node);
				prop.mTarget = node;
				node.setFrameProperty(prop);
			}

			if (prop.mSnapshotAnchorPoint == null)
			{
				prop.hasChildData = false;
				prop.mSnapshotAnchorPoint = node.getAnchorPoint();
				prop.mSnapshotOpacity = node.getOpacity();
				prop.mSnapshotVisible = node.isVisible();
				prop.mSnapshotZ = node.getZ();
				prop.mSnapshotZOrder = node.getZOrder();
			}

			prop.mDirection = mTransitionDirection;
			prop.mTime = normalizedTime;
			prop.mRatio = fraction;
			prop.mRatio2 = t;
			prop.mStartOffset = startOffset;
			prop.mFinalOffset = target;

			effect.onTransition(prop);
		}
		else
		{
			node.setVisible(false);
		}
	}

	@Override
	public void visit(UISpriteBatch batch)
	{
		super.visit(batch);
	}
}
