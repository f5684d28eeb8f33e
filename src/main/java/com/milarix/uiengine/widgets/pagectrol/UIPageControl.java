/*
 * Pages of one shared size sit in a row or column inside a container, and a scroll offset
 * (mOffsetX/mOffsetY) chosen by touch or by code moves between them. A touch down records the
 * start point and schedules updateFling. Drags go through handleScroll, which applies a slop-angle
 * test, bounds and overscroll damping, then runs the page transition and tells listeners. On touch
 * up the target page is picked from drag distance and velocity, and snapToPage starts a UIScroller
 * that updateFling copies into the offset each frame until it ends. Per-page visuals come from a
 * UIBarrel that is fed one UIBarrelProperty per page; resetTransitionEffect later restores each
 * page from the snapshots stored in those properties.
 */
package com.milarix.uiengine.widgets.pagectrol;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.input.GestureVelocityTracker;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Pools;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.actions.ease.UIEaseElasticOutAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.events.UITouchListener;
import com.milarix.uiengine.interpolator.UIInterpolator;
import com.milarix.uiengine.interpolator.UIQuintOutInterpolator;
import com.milarix.uiengine.log.UILogTrace;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.scheduler.UITimerTask;
import com.milarix.uiengine.utils.UIRuntimeException;
import com.milarix.uiengine.utils.UIUserData;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;
import com.milarix.uiengine.widgets.common.UICellProtocol;
import com.milarix.uiengine.widgets.scrollable.UIScroller;

import java.util.ArrayList;
import java.util.Iterator;

public class UIPageControl extends UIView implements UITouchListener
{
    /**
     * Marks that no page is chosen: mCurrentPage holds it until a page is set, and mNextPage holds
     * it whenever no snap is pending.
     */
    public static final int INVALID_PAGE = -1;
    
    /**
     * Tag of helper nodes that resetTransitionEffect strips from every page and from the container
     * once a transition finishes.
     */
    public static final int BARREL_EXTRA_NODE_TAG = 0x70000000 - 1;
    
    /**
     * Seconds of animating when snapping
     */
    protected static final float PAGE_SNAP_ANIMATION_DURATION = 0.55f;
    
    /**
     * Fraction of the view size allowed to overflow past the edge.
     */
    protected static final float OVERFLOW_RATIO = 0f;
    
    /**
     * Fraction of the page size a drag must exceed to switch pages.
     */
    protected static final float SIGNIFICANT_MOVE_THRESHOLD = 0.4f;
    /**
     * In onTouchUp, a drag longer than this fraction of the page size, released with a fling
     * against the drag direction, makes the snap return to the page where the touch began.
     */
    protected static final float RETURN_TO_ORIGINAL_PAGE_THRESHOLD = 0.33f;
    
    /**
     * Degrees; maximum angle off the scroll axis for a drag to start scrolling.
     */
    protected static final float DRAG_SLOP_ANGLE = 60f;
    
    /**
     * Multiplier on each drag step along the scroll axis only; any value other than 1 also clamps
     * the offset inside the bounds and makes release snap back to the current page.
     */
    protected float mTouchScale;
    
    /**
     * Distance that the movement gathered since touch down must reach along the scroll axis before
     * a drag counts as a scroll.
     */
    protected final float mTouchSlop;
    /**
     * Release speed above this (100 times the screen density) counts as a fling in onTouchUp.
     */
    protected final float mFlingThresholdVelocity;
    /**
     * Below this speed (50 times density) snapToPageWithVelocity uses the fixed snap duration
     * instead of one derived from velocity.
     */
    protected final float mMinFlingVelocity;
    /**
     * Largest angle, in degrees, between the drag and the scroll axis that still starts a scroll;
     * the tangent of this angle bounds the cross/along movement ratio.
     */
    private float mDragSlopAngle;
    
    /**
     * Parent of every page node; its position is set only by setCurrentPage and setInitialPage,
     * and during a transition it serves as the start offset handed to the barrel.
     */
    protected UIView mContainer;
    /**
     * -1 until the first page is added; from then on every added or updated page must match this
     * size exactly, or the add throws.
     */
    protected float mPageWidth;
    protected float mPageHeight;
    protected float mPageSpacing;
    /**
     * -1 means updatePagePositions centres pages on the view's half width; any other value gives
     * the cross-axis centre for vertical layout.
     */
    protected float mCenterX;
    protected float mCenterY;
    /**
     * Allowed overscroll beyond the first and last page; -1 makes handleScroll use view size times
     * OVERFLOW_RATIO instead.
     */
    protected float mOverX;
    protected float mOverY;
    /**
     * Scroll position: page n rests at offset -n * (page size + spacing), so moving forward makes
     * it more negative; in loopback mode it can run past the page range.
     */
    protected float mOffsetX;
    protected float mOffsetY;
    /**
     * Can stray outside 0..count-1 while scrolling in loopback mode; listeners and the indicator
     * get it through clampPageIndex.
     */
    protected int mCurrentPage;
    /**
     * Target of the latest snap, kept until updateFling finishes the fling and resets it.
     */
    protected int mNextPage;
    /**
     * Rate given to the elastic ease of the rock animation on release; default 0.4, kept in 0..1
     * by its setter.
     */
    protected float mRockEaseRate;
    protected static final int FLING_THRESHOLD_VELOCITY = 100;
    protected static final int MIN_FLING_VELOCITY = 50;
    
    /**
     * If finger is holding the drag action.
     */
    protected boolean mScrolling;
    /**
     * True from an accepted touch down to the matching up or cancel; while set, a second touch
     * down is refused.
     */
    protected boolean mPressed;
    /**
     * True while the scroller, not the finger, drives the offset; updateFling clears it once the
     * scroller is done.
     */
    protected boolean mFlinging;
    
    protected boolean mVertical;
    
    /**
     * When set, cells of pages that implement UICellProtocol tilt with the drag velocity and swing
     * back on release.
     */
    protected boolean mRockable;
    
    /**
     * Whether scrolling wraps around from the last page to the first.
     */
    protected boolean mLoopback;
    
    /**
     * Animates the offset during snaps; replaced by setInterpolator, which parks the new one at
     * the current offset.
     */
    protected UIScroller mScroller;
    protected UIInterpolator mInterpolator;
    
    protected GestureVelocityTracker mVelocityTracker;
    /**
     * Transition effect for the current type; rebuilt by initTransitionEffect and given each
     * page's UIBarrelProperty on every update.
     */
    protected UIBarrel mBarrel;
    
    /**
     * Set when pages, their size or spacing change, so that the next initTransitionEffect rebuilds
     * the barrel and page snapshots even for the same type.
     */
    protected boolean mFramePropsDirty;
    
    /**
     * Requested type; mRealTransitionType is the type last built, and Integer.MAX_VALUE there
     * means random or not built yet.
     */
    protected int mTransitionType;
    protected int mRealTransitionType;
    protected int[] mTransitionMapTbl;
    
    /**
     * +1 when movement raises the offset (towards earlier pages), -1 when it lowers it; copied
     * into each page property.
     */
    protected int mTransitionDirection;
    
    /**
     * Frame task that calls updateFling; at most one is kept, and it is unscheduled and set to
     * null when a fling ends or a touch needs no fling.
     */
    protected UITimerTask mUpdateFlingTask;
    
    /**
     * Last touch point, then the scaled movement gathered since touch down; mLargeMove becomes
     * true once the slop test passes.
     */
    protected float mLastX;
    protected float mLastY;
    protected float mXMove;
    protected float mYMove;
    protected boolean mLargeMove;
    
    /**
     * Page that was current at touch down; onTouchUp picks the previous, same or next page
     * relative to it.
     */
    protected int mScrollPage;
    /**
     * Kept equal to mPages.size() by every add and remove method.
     */
    protected int mPageCount;
    
    /**
     * Shared triangle-shaped effect run on the current page by ShowEffect.
     */
    PageTransitionAction mPageEffectAction;
    
    protected final ArrayList<UINode> mPages;
    protected final ArrayList<UIPageControlListener> mListeners;
    protected UIPageIndicator mIndicator;
    /**
     * Set when a fling moves the current page, so that one onPageSwitch is sent when the fling
     * stops.
     */
    protected boolean isPageChanged = false;
    
    private TouchCaptureListener mTouchCaptureListener;
    
    /**
     * Page time within which a page counts as near the current position.
     */
    private float mSideWindowThreshold;
    /**
     * Rebuilt on each updateTransitionEffect: true if any page's transition time lies within
     * mSideWindowThreshold of zero; passed on as the touch-captured flag.
     */
    private boolean mSideWindowActive;
    
    public UIPageControl()
    {
        // No spacing and a quint-out easing for snaps.
        this(0, new UIQuintOutInterpolator());
    }
    
    public UIPageControl(float pageSpacing)
    {
        this(pageSpacing, new UIQuintOutInterpolator());
    }
    
    /**
     * Density-scaled thresholds are set first, then the container from the overridable hook, which
     * runs before any subclass field initialisers.
     */
    public UIPageControl(float pageSpacing, UIInterpolator interpolator)
    {
        // Duration of 2 seconds is only a start value; ShowEffect sets the real one.
        mPageEffectAction = new PageTransitionAction(2.0f);
        mPages = new ArrayList<UINode>(5);
        mListeners = new ArrayList<UIPageControlListener>();
        mSideWindowActive = true;
        // A page counts as settled when its transition time is within 0.02 of zero.
        mSideWindowThreshold = 0.02f;
        
        float density = Gdx.graphics.getDensity();
        mTouchSlop = Gdx.vcfg.getScaledTouchSlop();
        mFlingThresholdVelocity = FLING_THRESHOLD_VELOCITY * density;
        mMinFlingVelocity = MIN_FLING_VELOCITY * density;
        // mMinSnapVelocity is declared further down, but as a final field it must be set here.
        mMinSnapVelocity = density * MIN_SNAP_VELOCITY;
        
        mTouchScale = 1;
        
        mContainer = onCreatePageContainer();
        mContainer.enableTouch();
        mContainer.setPosition(0f, 0f);
        addChild(mContainer);
        
        mPageWidth = -1f;
        mPageHeight = -1f;
        mPageSpacing = pageSpacing;
        mOverX = -1f;
        mOverY = -1f;
        mCenterX = -1f;
        mCenterY = -1f;
        mOffsetX = 0;
        mOffsetY = 0;
        // The page stays invalid until setInitialPage, setCurrentPage or a scroll picks one.
        setmCurrentPage(INVALID_PAGE);
        mNextPage = INVALID_PAGE;
        mRockEaseRate = 0.4f;
        mFramePropsDirty = true;
        mTransitionType = 0;
        // No real type yet; together with mFramePropsDirty this makes the first touch down build
        // the barrel.
        mRealTransitionType = Integer.MAX_VALUE;
        
        mScroller = new UIScroller(interpolator);
        mInterpolator = interpolator;
        mVelocityTracker = new GestureVelocityTracker();
        // Built once here so updateTransitionPropertyEffect has a barrel even before any touch
        // down.
        mBarrel = UIPageTransitionFactory.createPageTransition(mTransitionType);
        mDragSlopAngle = DRAG_SLOP_ANGLE;
        
        enableTouch();
        
        // The capture listener sees touches before children do, and this view's own listener then
        // runs the scroll logic.
        mTouchCaptureListener = new TouchCaptureListener();
        this.setOnTouchCaptureListener(mTouchCaptureListener);
        this.setOnTouchListener(this);
    }
    
    /**
     * Subclasses may return a different container; it is made touchable and placed at the origin
     * by the constructor.
     */
    protected UIView onCreatePageContainer()
    {
        return new UIPageContainer();
    }
    
    /**
     * Returning null tells the barrel there is no cell grid, and makes random transitions pick
     * from those that need none.
     */
    protected UICellProtocol onQueryCellProtocol()
    {
        return null;
    }
    
    /**
     * Maps f in 0..1 to sin((f - 0.5) * 0.15π), about -0.233 at 0, 0 at 0.5 and +0.233 at 1, to
     * stretch or shorten the snap distance used for duration.
     */
    protected float distanceInfluenceForSnapDuration(float f) {
        f -= 0.5f; // center the values about 0.
        f *= 0.3f * Math.PI / 2.0f;
        return (float) Math.sin(f);
    }
    
    /**
     * (v - 1)^3 + 1: 0 maps to 0, 1 to 1, 0.5 to 0.875, so it rises fast and flattens near 1.
     */
    private final float easeOutCubic(float value)
    {
        value -= 1;
        return (value * value * value + 1);
    }
    
    /**
     * Alternative damping for subclasses' overScroll: every step past the bounds moves half as
     * far.
     */
    protected final float simpleDampedOverScroll(float distance)
    {
        return distance * 0.5f;
    }
    
    /**
     * Damps a step past the bounds by easing its fraction of the view size and capping the result
     * at 0.14 of the view. Example: view 400, step 100 gives a fraction of 0.25, eased to 0.578,
     * times 0.14 times 400, which rounds to 32; steps of one view size or more give 56. The sign
     * of the step is kept.
     */
    protected final float dampedOverScroll(float distance)
    {
        float scrollDistance = 0;
        
        float viewSize = mVertical ? getHeight() : getWidth();
        float periods = distance / viewSize;
        if (periods != 0) {
            float eased = periods / Math.abs(periods) * easeOutCubic(Math.abs(periods));
            if (Math.abs(eased) >= 1) {
                eased = eased / Math.abs(eased);
            }
            scrollDistance = Math.round(eased * 0.14f * viewSize);
        }
        return scrollDistance;
    }
    
    /**
     * Doubles a step as a fraction of the view size and caps it at one view size: with a view of
     * 400, a step of 100 becomes 200, and any step of 200 or more becomes 400.
     */
    protected final float acceleratedOverScroll(float distance)
    {
        float scrollDistance = 0;
        
        float viewSize = mVertical ? getHeight() : getWidth();
        float periods = 2 * (distance / viewSize);
        if (periods != 0) {
            scrollDistance = Math.abs(periods) >= 1 ? periods / Math.abs(periods) : periods;
            scrollDistance = Math.round(scrollDistance * viewSize);
        }
        return scrollDistance;
    }
    
    /**
     * Returning true keeps a page visible and gets its transition applied even when its time is
     * outside -1..1.
     */
    protected boolean onInterceptTransitionOverflow(UINode target)
    {
        return false;
    }
    
    /**
     * Applied to the drag distance when the offset is beyond the scroll bounds.
     */
    protected float overScroll(float distance)
    {
        // Called by handleScroll with the single step of one drag event, not the total drag, and
        // only when the offset is already past a bound.
        return dampedOverScroll(distance);
    }
    
    /**
     * Runs on every drag event while pressed; turns finger movement into offset changes once the
     * slop test has passed, and keeps the page transition, listeners and current page in step.
     */
    protected void handleScroll(float x, float y)
    {
        // The tracker gets every event, even before the slop passes, so the release velocity
        // includes early motion.
        mVelocityTracker.update(x, y, Gdx.input.getCurrentEventTime());
        float valueX = x - mLastX;
        float valueY = y - mLastY;
        
        // Scale applies only along the scroll axis; the cross-axis step is kept as is.
        valueX = mVertical ? valueX : valueX * mTouchScale;
        valueY = mVertical ? valueY * mTouchScale : valueY;
        
        mXMove = mXMove + valueX;
        mYMove = mYMove + valueY;
        
        // Slop test, horizontal example: slop 8, gathered x 10 and y 5 gives a ratio of 0.5, which
        // is within tan 60° ≈ 1.73, so scrolling starts; with y 20 the ratio is 2, and the test
        // runs again on the next event.
        if (!mLargeMove) {
            float adjustedXMove = Math.abs(mXMove);
            float adjustedYMove = Math.abs(mYMove);
            
            // Send the message only once
            if (mVertical) {
                if (Math.abs(adjustedYMove) >= mTouchSlop && adjustedXMove / adjustedYMove
                        <= Math.tan(mDragSlopAngle * MathUtils.degreesToRadians)) {
                    mLargeMove = true;
                    
                }
            } else {
                if (Math.abs(adjustedXMove) >= mTouchSlop && adjustedYMove / adjustedXMove
                        <= Math.tan(mDragSlopAngle * MathUtils.degreesToRadians)) {
                    mLargeMove = true;
                    
                }
            }
            
            // Until the test passes the offset does not move; only the last point is updated, so
            // the steps before the slop are never applied to the offset.
            if (!mLargeMove) {
                mLastX = x;
                mLastY = y;
                return;
            } else {
                mScrolling = true;
                notifyOnPageBeginMoving();
                // Once scrolling starts, touch focus is taken from the other listeners so children
                // stop getting this gesture.
                cancelOtherTouchFocus(mTouchListener);
            }
        }
        
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        
        if (mLoopback) {
            // Support swipe scroll any distance.
            mOffsetX = mOffsetX + valueX;
            // The cross-axis offset also gathers steps but is kept within one view size either
            // way.
            mOffsetY = mOffsetY + valueY;
            if (mVertical) {
                mOffsetX = MathUtils.clamp(mOffsetX, -viewWidth, viewWidth);
            } else {
                mOffsetY = MathUtils.clamp(mOffsetY, -viewHeight, viewHeight);
            }
        } else {
            // Without loopback the offset stays between maxOffset and overLimit, and steps beyond
            // them are damped. Example: view 400, three pages of 400, no spacing: container 1200,
            // maxOffset = 400 - 1200 - 0 = -800, the resting offset of the last page.
            float overLimit = mVertical ? mOverY : mOverX;
            float viewSize = mVertical ? getHeight() : getWidth();
            float containerSize = mVertical ? getContainerHeight() : getContainerWidth();
            
            if (overLimit == -1f) {
                overLimit = viewSize * OVERFLOW_RATIO;
            }
            
            float maxOffset = viewSize - containerSize - overLimit;
            if (mVertical) {
                if ((mOffsetY > overLimit) || (mOffsetY < maxOffset)) {
                    mOffsetY += overScroll(valueY);
                } else {
                    mOffsetY += valueY;
                }
                // With a touch scale other than 1, no overscroll is allowed at all.
                if (mTouchScale != 1) {
                    mOffsetY = Math.max(Math.min(overLimit, mOffsetY), maxOffset);
                }
            } else {
                if ((mOffsetX > overLimit) || (mOffsetX < maxOffset)) {
                    mOffsetX += overScroll(valueX);
                } else {
                    mOffsetX += valueX;
                }
                if (mTouchScale != 1) {
                    mOffsetX = Math.max(Math.min(overLimit, mOffsetX), maxOffset);
                }
            }
        }
        
        mLastX = x;
        mLastY = y;
        
        if (mVertical) {
            // Direction follows the sign of the whole drag since touch down, not of the last step.
            mTransitionDirection = mYMove >= 0 ? 1 : -1;
        } else {
            mTransitionDirection = mXMove >= 0 ? 1 : -1;
        }
        updateTransitionEffect();
        notifyOnPageOffset();
        
        // The current page follows the offset during the drag, and onPageSwitch fires at each
        // crossing.
        int best = getBestPage();
        if (best != mCurrentPage) {
            setmCurrentPage(best);
            notifyOnPageSwitch();
        }
        
        if (mRockable) {
            applyRockRotation(mVertical ? mVelocityTracker.getVelocityY() : mVelocityTracker
                    .getVelocityX());
        }
    }
    
    /**
     * Tilts every cell of each grid page by an angle set from the velocity: clamped to ±800 and
     * scaled to ±60 degrees, so 400 gives 30. Each cell is turned about a point half its height
     * from its origin, any running "rock" action is stopped, and the angle is stored in the cell's
     * user data.
     */
    private void applyRockRotation(float velocity)
    {
        float leftAngle = (velocity > 0 ? Math.max(Math.min(velocity, 800), 0) : Math.max(Math.min(
                velocity, 0), -800)) * 60 / 800;
        for (UINode node : mPages) {
            if (!(node instanceof UICellProtocol)) {
                continue;
            }
            
            UICellProtocol protocol = (UICellProtocol) node;
            
            int gridXCount = protocol.getCountX();
            int gridYCount = protocol.getCountY();
            
            for (int y = 0; y < gridYCount; y++) {
                for (int x = 0; x < gridXCount; x++) {
                    UINode view = protocol.getChildAt(x, y);
                    if (view == null) {
                        continue;
                    }
                    
                    view.stopActionByName("rock");
                    
                    view.setToTranslationVisual3D(0, view.getHeight() * 0.5f, 0);
                    view.rotateZVisual3D(-leftAngle);
                    view.translateVisual3D(0, -view.getHeight() * 0.5f, 0);
                    
                    UIUserData data = view.getUserData();
                    if (data == null) {
                        data = new UIUserData();
                        
                        view.setUserData(data);
                    }
                    data.f = leftAngle;
                }
            }
        }
    }
    
    /**
     * On release, each grid cell runs an elastic-eased sequence that turns to the angle from the
     * velocity (same ±60° mapping) and back to 0, 0.6 seconds each; the "rock" name lets later
     * calls stop it.
     */
    private void startRockAnimation(float velocity)
    {
        float leftAngle = (velocity > 0 ? Math.max(Math.min(velocity, 800), 0) : Math.max(Math.min(
                velocity, 0), -800)) * 60 / 800;
        for (UINode node : mPages) {
            if (!(node instanceof UICellProtocol)) {
                continue;
            }
            
            UICellProtocol protocol = (UICellProtocol) node;
            
            int gridXCount = protocol.getCountX();
            int gridYCount = protocol.getCountY();
            
            for (int y = 0; y < gridYCount; y++) {
                for (int x = 0; x < gridXCount; x++) {
                    UINode view = protocol.getChildAt(x, y);
                    if (view == null) {
                        continue;
                    }
                    
                    view.stopActionByName("rock");
                    
                    UIEaseElasticOutAction action = UIEaseElasticOutAction.obtain(
                            UISequenceAction.obtain(UIPageRockAction.obtain(0.6f,
                                    leftAngle), UIPageRockAction.obtain(0.6f, 0)),
                            mRockEaseRate);
                    action.setName("rock");
                    view.runAction(action);
                }
            }
        }
    }
    
    /**
     * A cancelled press jumps straight to the nearest page with no animation; setCurrentPage sees
     * nothing moving because mScrolling is cleared first.
     */
    @Override
    public void onTouchCancelled(UIView view, UIInputEvent event)
    {
        UILogTrace.Log("PageControl", "onTouchCancelled (!mPressed) = " + (!mPressed));
        if (mPressed) {
            mScrolling = false;
            setCurrentPage(getBestPage());
            mPressed = false;
        }
    }
    
    /**
     * Refuses the touch when already pressed or when there are no pages, which also keeps
     * initTransitionEffect from reading page 0 of an empty list.
     */
    @Override
    public boolean onTouchDown(UIView view, UIInputEvent event)
    {
        UILogTrace.Log("PageControl", "onTouchDown (mPressed || mPageCount <= 0) = " + (mPressed || (mPageCount <= 0)) + ", isFlinging() = " + isFlinging());
        if (mPressed || mPageCount <= 0) {
            return false;
        }
        
        mPressed = true;
        float x = event.getLocalX();
        float y = event.getLocalY();
        mVelocityTracker.start(x, y, Gdx.input.getCurrentEventTime());
        
        // A touch during a fling catches it: the scroller is stopped, and the gesture starts as a
        // scroll with the slop already passed, so the finger moves the offset at once.
        if (isFlinging()) {
            mScroller.setFinalX(mContainer.getX());
            mScroller.setFinalY(mContainer.getY());
            mScroller.forceFinished(true);
            if (mUpdateFlingTask != null) {
                unschedule(mUpdateFlingTask);
                mUpdateFlingTask = null;
            }
            mFlinging = false;
            mScrolling = true;
            mLargeMove = true;
            mNextPage = INVALID_PAGE;
        } else {
            // A fresh gesture must pass the slop test, and the barrel is rebuilt here if pages
            // changed or the type differs.
            mLargeMove = false;
            initTransitionEffect(mTransitionType);
        }
        
        mLastX = x;
        mLastY = y;
        mYMove = 0;
        mXMove = 0;
        // The next or previous page is chosen relative to this page at release.
        mScrollPage = mCurrentPage;
        
        // A new frame task is scheduled on every accepted touch down; onTouchUp unschedules it
        // when no fling follows.
        mUpdateFlingTask = new UITimerTask() {
            @Override
            public void run(Object param, float delta)
            {
                updateFling();
            }
        };
        schedule(mUpdateFlingTask);
        
        return true;
    }
    
    /**
     * Drags are ignored unless the touch down was accepted.
     */
    @Override
    public void onTouchDragged(UIView view, UIInputEvent event)
    {
        UILogTrace.Log("PageControl", "onTouchDragged (!mPressed) = " + (!mPressed));
        if (mPressed) {
            handleScroll(event.getLocalX(), event.getLocalY());
        }
    }
    
    /**
     * Chooses the snap target. Example: page 400, drag -200, slow release: largeMove (200 > 160),
     * forward, so next page. Drag -150 released with velocity +300 at density 1: a fling (300 >
     * 100), and quickDump because 150 > 132 and the signs differ, so the first branch keeps
     * mScrollPage.
     */
    @Override
    public void onTouchUp(UIView view, UIInputEvent event)
    {
        UILogTrace.Log("PageControl", "onTouchUp (!mPressed) = " + (!mPressed) + ", mScrolling = " + mScrolling);
        if (mPressed) {
            
            if (mScrolling) {
                mScrolling = false;
                mFlinging = true;
                
                float offset;
                float velocity;
                float size;
                if (mVertical) {
                    offset = mYMove;
                    velocity = mVelocityTracker.getVelocityY();
                    size = mPageHeight;
                } else {
                    offset = mXMove;
                    velocity = mVelocityTracker.getVelocityX();
                    size = mPageWidth;
                }
                boolean isFling = Math.abs(velocity) > mFlingThresholdVelocity;
                boolean largeMove = Math.abs(offset) > SIGNIFICANT_MOVE_THRESHOLD * size;
                boolean quickDump = Math.abs(offset) > size * RETURN_TO_ORIGINAL_PAGE_THRESHOLD
                        && Math.signum(velocity) != Math.signum(offset) && isFling;
                
                // With fewer than two pages every branch snaps back to the start page.
                if (mPageCount < 2) quickDump = true;
                if (mTouchScale != 1) {
                    quickDump = true;
                    mScrollPage = mCurrentPage;
                }
                boolean forward = offset < 0;
                boolean flingIsForward = velocity < 0;
                
                // A backward drag or backward fling goes to the previous page, unless already at
                // page 0 without loopback, which falls through to the nearest page.
                if (((largeMove && !forward && !isFling) || (isFling && !flingIsForward))
                        && (mScrollPage > 0 || mLoopback)) {
                    int newPage = quickDump ? mScrollPage : mScrollPage - 1;
                    UILogTrace.Log("PageControl", "onTouchUp snapToPageWithVelocity 1st");
                    this.snapToPageWithVelocity(newPage, velocity);
                } else if (((largeMove && forward && !isFling) || (isFling && flingIsForward))
                        && (mScrollPage < mPageCount - 1 || mLoopback)) {
                    int newPage = quickDump ? mScrollPage : mScrollPage + 1;
                    UILogTrace.Log("PageControl", "onTouchUp snapToPageWithVelocity 2nd");
                    this.snapToPageWithVelocity(newPage, velocity);
                } else {
                    this.snapToDestination();
                    UILogTrace.Log("PageControl", "onTouchUp snapToPageWithVelocity 3rd");
                }
            } else {
                // A press that never scrolled drops the frame task, unless a fling started by code
                // is still using it.
                if (mUpdateFlingTask != null && !isFlinging()) {
                    unschedule(mUpdateFlingTask);
                    mUpdateFlingTask = null;
                }
                
            }
            mPressed = false;
        }
    }
    
    /**
     * Sweeps the current page's transition time from 0 up to 1 and back to 0 over its duration,
     * with page-moving notices at start and stop.
     */
    private class PageTransitionAction extends UIActionInterval
    {
        public PageTransitionAction(float duration)
        {
            initWithDuration(duration);
        }
        
        @Override
        public UIAction clone()
        {
            // A fresh action of the same duration, since start and stop notify the control.
            return new PageTransitionAction(mDuration);
        }
        
        @Override
        public UIAction reverse()
        {
            // The sweep is symmetric, so its reverse is a copy.
            return new PageTransitionAction(mDuration);
        }
        
        @Override
        public void start(UINode target)
        {
            super.start(target);
            notifyOnPageBeginMoving();
        }
        
        @Override
        public void stop()
        {
            super.stop();
            notifyOnPageEndMoving();
        }
        
        @Override
        public void update(float time)
        {
            // Triangle shape: time 0.25 gives t = 0.5, 0.5 gives 1, 0.75 gives 0.5.
            float times = 1;
            float overTime = 0.5f;
            float t;
            if (time < overTime) {
                t = times * time / overTime;
            } else {
                t = times * (1 - (time - overTime) / overTime);
            }
            updateTransitionPropertyEffect(mCurrentPage, t);
            
            super.update(time);
        }
    }
    
    /**
     * Needs a valid current page; with INVALID_PAGE, ArrayList.get(-1) throws
     * IndexOutOfBoundsException.
     */
    public void ShowEffect(float duration)
    {
        mPageEffectAction.setDuration(duration);
        mPages.get(mCurrentPage).runAction(mPageEffectAction);
    }

    /**
     * Runs each frame while the task is scheduled. While the scroller runs it copies the scroller
     * position into the offset and updates effects; when it stops during a fling, the page is
     * settled and the fling state cleared.
     */
    protected void updateFling()
    {
        if (mScroller.computeScrollOffset()) {
            UILogTrace.Log("PageControl", "updateFling mScroller.computeScrollOffset() true");
            mOffsetX = mScroller.getCurrX();
            mOffsetY = mScroller.getCurrY();
            
            updateTransitionEffect();
            notifyOnPageOffset();
            
            int best = getBestPage();
            if (best != mCurrentPage) {
                UILogTrace.Log("PageControl", "updateFling bestPage != mCurrentPage");
                setmCurrentPage(best);
                // While animating, page crossings are sent as onPageChanged, unlike onPageSwitch
                // during drags.
                notifyOnPageChanged();
                isPageChanged = true;
            }
        } else {
            UILogTrace.Log("PageControl", "updateFling mScroller.computeScrollOffset() false");
            if (isFlinging()) {
                // Update current page for snap to destination.
                if (isPageChanged) {
                    setmCurrentPage(getBestPage());
                    notifyOnPageSwitch();
                    isPageChanged = false;
                }
                
                unschedule(mUpdateFlingTask);
                mUpdateFlingTask = null;
                
                // Folds the page back into range, for example with three pages 3 becomes 0 and -1
                // becomes 2, so setInitialPage below can move the offset to that page's resting
                // offset.
                if (mLoopback) {
                    setmCurrentPage(mCurrentPage % mPageCount);
                    if (mCurrentPage < 0) {
                        setmCurrentPage(mCurrentPage + mPageCount);
                    }
                }
                
                // Resets offset and container to the settled page without notifying listeners.
                setInitialPage(mCurrentPage);
                
                updatePagePositions();
                resetTransitionEffect();
                
                mFlinging = false;
                mNextPage = INVALID_PAGE;
                notifyOnPageEndMoving();
            }
        }
    }
    
    /**
     * Undoes a transition: each page gets the opacity, z order, anchor and z stored in its frame
     * property, or defaults when there is none, and is made visible. Grid children are restored
     * only for UICellLayout pages flagged with child data. Page properties stay on the pages,
     * while child properties are cleared.
     */
    protected void resetTransitionEffect()
    {
        UILogTrace.Log("PageControl", "resetTransitionEffect");
        for (int i = 0; i < mPageCount; i++) {
            UINode page = mPages.get(i);
            page.disableTransformVisual3D();
            page.setGrid(null);
            
            page.removeChildByTag(BARREL_EXTRA_NODE_TAG);
            
            boolean hasChildData = false;
            // Restore property.
            UIBarrelProperty pageFrameProperty = (UIBarrelProperty) page.getFrameProperty();
            if (pageFrameProperty != null) {
                page.setOpacity(pageFrameProperty.mSnapshotOpacity);
                page.setVisible(true);
                page.setZOrder(pageFrameProperty.mSnapshotZOrder);
                page.setAnchorPoint(pageFrameProperty.mSnapshotAnchorPoint);
                page.setZ(pageFrameProperty.mSnapshotZ);
                hasChildData = pageFrameProperty.hasChildData;
            } else {
                page.setOpacity(1);
                page.setVisible(true);
                page.setZOrder(0);
                page.setAnchorPoint(0.5f, 0.5f);
                page.setZ(0);
            }
            
            if (hasChildData && page instanceof UICellLayout) {
                ArrayList<UINode> children = ((UICellLayout) page).getContainer().getChildren();
                if (children != null) {
                    for (UINode child : children) {
                        child.disableTransformVisual3D();
                        UIBarrelProperty childFrameProperty = (UIBarrelProperty) child.getFrameProperty();
                        if (childFrameProperty != null) {
                            child.setOpacity(childFrameProperty.mSnapshotOpacity);
                            child.setVisible(childFrameProperty.mSnapshotVisible);
                            child.setZOrder(childFrameProperty.mSnapshotZOrder);
                            child.setAnchorPoint(childFrameProperty.mSnapshotAnchorPoint);
                            child.setZ(childFrameProperty.mSnapshotZ);
                        } else {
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
    
    /**
     * Hook for subclasses to supply their own barrel for a type.
     */
    protected UIBarrel createPageTransition(int type)
    {
        return UIPageTransitionFactory.createPageTransition(type);
    }
    
    /**
     * Builds the barrel and page snapshots. It skips the work when nothing is dirty and the type
     * is already built, or when the type is Integer.MAX_VALUE. It needs at least one page, which
     * onTouchDown ensures.
     */
    protected void initTransitionEffect(int transitionType)
    {
        if (!mFramePropsDirty) {
            if (transitionType == mRealTransitionType
                    || transitionType == Integer.MAX_VALUE) {
                return;
            }
        }
        
        int childCount = mPageCount;
        
        if (mBarrel != null) {
            // The old barrel is torn down before it is replaced.
            mBarrel.onDeinitTransition();
        }
        
        UICellProtocol iPageEffect = onQueryCellProtocol();
        
        // PAGE_TRANSITION_RANDOM asks for a random transition. Recording Integer.MAX_VALUE
        // afterwards makes every later touch down pick a new random one.
        if (transitionType != UIPageTransitionType.PAGE_TRANSITION_RANDOM) {
            mBarrel = createPageTransition(transitionType);
        } else {
            mBarrel = UIPageTransitionFactory.createRandomPageTransition(iPageEffect != null,
                    mTransitionMapTbl, Integer.MAX_VALUE);
        }
        
        // Start of the first page along the axis: its position minus its origin, unless the page
        // ignores its anchor for position.
        UINode firstChild = mPages.get(0);
        float pageStart = mVertical ? firstChild.getY() : firstChild.getX();
        pageStart = firstChild.isIgnoreAnchorPointForPosition() ? pageStart : pageStart
                - (mVertical ? firstChild.getOriginY() : firstChild.getOriginX());
        
        mBarrel.onInitTransition(mVertical, mPageWidth, mPageHeight, mPageSpacing, mPageCount,
                pageStart, iPageEffect);
        
        // Set property.
        for (int i = 0; i < childCount; i++) {
            UINode page = mPages.get(i);
            
            UIBarrelProperty pageProperty = mBarrel.createProperty();
            pageProperty.mTargetIndex = i;
            pageProperty.mTarget = page;
            pageProperty.hasChildData = false;
            pageProperty.mSnapshotAnchorPoint = page.getAnchorPoint();
            pageProperty.mSnapshotOpacity = page.getOpacity();
            pageProperty.mSnapshotVisible = page.isVisible();
            pageProperty.mSnapshotZ = page.getZ();
            pageProperty.mSnapshotZOrder = page.getZOrder();
            
            page.setFrameProperty(pageProperty);
        }
        
        if (transitionType != UIPageTransitionType.PAGE_TRANSITION_RANDOM) {
            mRealTransitionType = transitionType;
        } else {
            mRealTransitionType = Integer.MAX_VALUE;
        }
        mFramePropsDirty = false;
    }
    
    /**
     * Applies the transition to every page and updates whether touches are captured.
     */
    protected void updateTransitionEffect()
    {
        // Cleared first so that only pages reached this round can set it.
        mSideWindowActive = false;
        for (int pageNum = 0; pageNum < mPageCount; pageNum++) {
            updateTransitionPropertyEffect(pageNum);
        }
        mTouchCaptureListener.setTouchCaptured(mSideWindowActive);
    }
    
    /**
     * Works out the transition time of one page from the offset: t = (offset + index * pageDim) /
     * pageDim. Example: pageDim 400, offset -400: page 0 gets -1, page 1 gets 0, page 2 gets 1.
     */
    protected void updateTransitionPropertyEffect(int pageIndex)
    {
        UILogTrace.Log("PageControl", "updateTransitionPropertyEffect(" + pageIndex + ")");
        int childCount = mPageCount;
        float dw = mPageWidth;
        float dh = mPageHeight;
        float dm = mPageSpacing;
        
        float pageDim = mVertical ? dh + dm : dw + dm;
        float scrollPos = (mVertical ? mOffsetY : mOffsetX) + pageIndex * pageDim;
        
        // The page is offset a % into the grid panel
        float t = scrollPos / pageDim;
        
        // In loopback, t is wrapped into 1 - count .. count - 1; with three pages, t = 2.5 becomes
        // -0.5, so the last page shows up next to the first.
        if (mLoopback && childCount > 1) {
            // Encircle t when over the total count.
            if (t > childCount - 1) {
                while (t > childCount - 1) {
                    t -= childCount;
                }
            }
            
            if (t < 1 - childCount) {
                while (t < 1 - childCount) {
                    t += childCount;
                }
            }
        }
        
        updateTransitionPropertyEffect(pageIndex, t);
    }
    
    /**
     * Feeds one page's transition time to the barrel, together with progress values the barrel may
     * use, and decides visibility and z order.
     */
    protected void updateTransitionPropertyEffect(int pageIndex, float time)
    {
        int childCount = mPageCount;
        float dw = mPageWidth;
        float dh = mPageHeight;
        float dm = mPageSpacing;
        
        float pageDim = mVertical ? dh + dm : dw + dm;
        
        float containerOffset = mVertical ? mContainer.getY() : mContainer.getX();
        float containerFinalOffset = mVertical ? mScroller.getFinalY() : mScroller.getFinalX();
        
        // Current scroll offset (only the value of x or y is useful).
        float currentOffset = mVertical ? mOffsetY : mOffsetX;
        
        UINode target = mPages.get(pageIndex);
        UIBarrel transition = mBarrel;
        
        UILogTrace.Log("PageControl", "updateTransitionPropertyEffect transition.isShowAllPage() = "
                + transition.isShowAllPage()
                + ", time = " + time
                + ", onInterceptTransitionOverflow(target) = "
                + onInterceptTransitionOverflow(target));
        // A page outside -1..1 is hidden unless the barrel shows every page or the hook keeps it.
        if (!transition.isShowAllPage() && (time <= -1 || time >= 1)
                && !onInterceptTransitionOverflow(target)) {
            target.setVisible(false);
        } else {
            target.setVisible(true);
            // Z order is count + floor(t): with three pages, t = -0.3 gives 2 and t = 0.3 gives 3.
            target.setZOrder((int) (childCount + Math.floor(time)));
            
            // Calculate progress.
            float ratio;
            // Cross-axis shift of the offset from the container position, as a fraction of the
            // view size kept in -1..1.
            if (mVertical) {
                ratio = mOffsetX - mContainer.getX();
                ratio = ratio / getWidth();
            } else {
                ratio = mOffsetY - mContainer.getY();
                ratio = ratio / getHeight();
            }
            ratio = MathUtils.clamp(ratio, -1, 1);
            
            // Calculate the progress between the starting point and the destination.
            float percentage;
            // How far the offset has gone from the container position to the scroller's final
            // offset, as a fraction; 0 when the two ends are equal, to avoid dividing by zero.
            if (containerFinalOffset == containerOffset) {
                percentage = 0;
            } else {
                percentage = Math.abs((currentOffset - containerOffset)
                        / (containerFinalOffset - containerOffset));
            }
            
            // Folds the final offset into the page range: three pages of 400, a final offset of
            // -1600 gives -400 (page 1), and 400 gives -800 (page 2).
            float destProgress = containerFinalOffset % (childCount * pageDim);
            if (destProgress > 0) {
                destProgress -= (childCount * pageDim);
            } else if (destProgress < (-pageDim * (childCount - 1))) {
                destProgress += (childCount * pageDim);
            }
            
            UIBarrelProperty property = (UIBarrelProperty) target.getFrameProperty();
            // A page added after the barrel was built has no property yet, so one is made and its
            // snapshot filled now.
            if (property == null) {
                property = mBarrel.createProperty();
                property.mTargetIndex = indexOfPage(target);
                property.mTarget = target;
                
                target.setFrameProperty(property);
            }
            if (property.mSnapshotAnchorPoint == null) {
                property.hasChildData = false;
                property.mSnapshotAnchorPoint = target.getAnchorPoint();
                property.mSnapshotOpacity = target.getOpacity();
                property.mSnapshotVisible = target.isVisible();
                property.mSnapshotZ = target.getZ();
                property.mSnapshotZOrder = target.getZOrder();
            }
            
            property.mDirection = mTransitionDirection;
            property.mTime = time;
            property.mRatio = percentage;
            property.mRatio2 = ratio;
            property.mStartOffset = containerOffset;
            property.mFinalOffset = destProgress;
            property.mLoopback = mLoopback;
            
            // If in the time window, it is active
            mSideWindowActive = Math.abs(time) <= getPAGE_SIDEWINDOW_THRESHOLD() | mSideWindowActive;
            
            transition.onTransition(property);
            
            UILogTrace.Log("PageControl", "updateTransitionPropertyEffect property.mTime = " + property.mTime
                    + ", property.mTargetIndex = " + property.mTargetIndex);
        }
    }
    
    /**
     * Clamps the page unless loopback, then works out the distance to its resting offset: page 2
     * with pageDim 400 from offset -500 gives -800 + 500 = -300.
     */
    public void snapToPage(int whichPage, float duration)
    {
        if (!mLoopback) {
            whichPage = Math.max(0, Math.min(whichPage, mPageCount - 1));
        }
        
        float delta = 0f;
        if (mVertical) {
            delta = -whichPage * (mPageHeight + mPageSpacing) - mOffsetY;
        } else {
            delta = -whichPage * (mPageWidth + mPageSpacing) - mOffsetX;
        }
        
        snapToPage(whichPage, delta, duration);
    }

    /**
     * Starts a snap animation over delta along the axis, while the cross-axis offset is driven
     * back to 0.
     */
    protected void snapToPage(int whichPage, float delta, float duration)
    {
        UILogTrace.Log("PageControl", "snapToPage whichPage = "+ whichPage + ", delta = " + delta + ", duration = " + duration + ", mLoopback = " + mLoopback);
        mNextPage = whichPage;
        if (whichPage != mCurrentPage) {
            // Direction is only changed when the target differs from the current page.
            mTransitionDirection = delta >= 0 ? 1 : -1;
        }
        
        boolean isMoving = mScrolling || isFlinging();
        if (!isMoving) {
            notifyOnPageBeginMoving();
        }
        
        if (duration == 0) {
            // A duration of 0 becomes |delta| / 1000 seconds, so 300 pixels takes 0.3 s.
            duration = Math.abs(delta) / 1000;
        }
        
        // A snap started by code, not by a fling, needs its own frame task, and a rock at a fixed
        // ±800 velocity when rocking is on.
        if (!isFlinging()) {
            mScrolling = false;
            mFlinging = true;
            
            if (mUpdateFlingTask == null) {
                mUpdateFlingTask = new UITimerTask() {
                    @Override
                    public void run(Object param, float delta)
                    {
                        updateFling();
                    }
                };
                schedule(mUpdateFlingTask);
            }
            
            // Start rock.
            if (mRockable) {
                startRockAnimation(delta > 0 ? 800 : -800);
            }
        } else {
            if (mRockable) {
                startRockAnimation(mVertical ? mVelocityTracker.getVelocityY() : mVelocityTracker
                        .getVelocityX());
            }
        }
        
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        if (mVertical) {
            // The scroller works in milliseconds, so seconds are turned into rounded milliseconds.
            mScroller.startScroll(mOffsetX, mOffsetY, -mOffsetX, delta, Math.round(duration * 1000));
        } else {
            mScroller.startScroll(mOffsetX, mOffsetY, delta, -mOffsetY, Math.round(duration * 1000));
        }
    }
    
    /**
     * Lowest velocity used to work out snap duration (1500 times density), so slow releases do not
     * give long snaps.
     */
    protected final float mMinSnapVelocity;
    protected static final int MIN_SNAP_VELOCITY = 1500;
    
    /**
     * Scrolls the view to the given page.
     * 
     * @param whichPage Page to scroll to
     * @param velocity Fling velocity along the scroll axis
     */
    public void snapToPageWithVelocity(int whichPage, float velocity)
    {
        // Duration is scaled from the velocity. Example: view 400, delta 400: influence(1) ≈
        // 0.233, distance = 200 + 46.7 = 246.7; at velocity 3000, 246.7 / 3000 × 4 ≈ 0.33 s; at
        // velocity 800, the 1500 floor gives 0.66 s.
        if (Math.abs(velocity) < mMinFlingVelocity) {
            // If the velocity is less than some threshold, 
            // use the default duration and page snap animation.
            snapToPage(whichPage, PAGE_SNAP_ANIMATION_DURATION);
            
            return;
        }
        
        if (!mLoopback) {
            whichPage = Math.max(0, Math.min(whichPage, mPageCount - 1));
        }
        
        float delta = 0f;
        if (mVertical) {
            delta = -whichPage * (mPageHeight + mPageSpacing) - mOffsetY;
        } else {
            delta = -whichPage * (mPageWidth + mPageSpacing) - mOffsetX;
        }
        float halfScreenSize = mVertical ? getHeight() * 0.5f : getWidth() * 0.5f;
        float distance = halfScreenSize
                + distanceInfluenceForSnapDuration(Math.min(1f,
                        Math.abs(delta) / (2f * halfScreenSize))) * halfScreenSize;
        velocity = Math.abs(velocity);
        velocity = Math.abs(distance / Math.max(mMinSnapVelocity, velocity));
        float duration = velocity * 4;
        
        snapToPage(whichPage, delta, duration);
    }
    
    public final int indexOfPage(UINode child)
    {
        // -1 when the node is not a page.
        return mPages.indexOf(child);
    }
    
    public final UINode getPageAt(int index)
    {
        if (index < 0 || index >= mPageCount) {
            return null;
        }
        return mPages.get(index);
    }
    
    public int getPageCount()
    {
        return mPageCount;
    }
    
    /**
     * Width that holds all pages: (n - 1) × (page width + spacing) + view width; three pages of
     * 400, no spacing, view 400 gives 1200.
     */
    public final float getContainerWidth()
    {
        return (mPageCount - 1) * (mPageWidth + mPageSpacing) + getWidth();
    }
    
    public final float getContainerHeight()
    {
        return (mPageCount - 1) * (mPageHeight + mPageSpacing) + getHeight();
    }
    
    /**
     * Picks the nearer of two neighbouring pages to the offset, the later one on a tie. Example:
     * view 400, pageDim 400, offset -500: (200 + 500) / 400 = 1.75, truncated to 1, so the
     * candidates are 0 and 1 at offsets 0 and -400, and page 1 is 100 away, so it wins.
     */
    protected final int getBestPage()
    {
        int pos1 = 0;
        float destPos1 = 0.0f;
        int pos2 = 0;
        float destPos2 = 0.0f;
        if (mVertical) {
            pos1 = (int) ((getHeight() * 0.5f - mOffsetY) / (mPageHeight + mPageSpacing)) - 1;
            pos2 = pos1 + 1;
            // Without loopback the candidates are kept within the pages; an int cast truncates
            // toward zero, so offsets past the first page can give -1 before this clamp.
            if (!mLoopback) {
                pos1 = Math.max(pos1, 0);
                pos2 = Math.min(pos2, mPageCount - 1);
            }
            destPos1 = -pos1 * (mPageHeight + mPageSpacing);
            destPos2 = -pos2 * (mPageHeight + mPageSpacing);
        } else {
            pos1 = (int) ((getWidth() * 0.5f - mOffsetX) / (mPageWidth + mPageSpacing)) - 1;
            pos2 = pos1 + 1;
            if (!mLoopback) {
                pos1 = Math.max(pos1, 0);
                pos2 = Math.min(pos2, mPageCount - 1);
            }
            destPos1 = -pos1 * (mPageWidth + mPageSpacing);
            destPos2 = -pos2 * (mPageWidth + mPageSpacing);
        }
        
        float offset = mVertical ? mOffsetY : mOffsetX;
        
        return Math.abs(destPos1 - offset) < Math.abs(destPos2 - offset) ? pos1 : pos2;
    }
    
    /**
     * Jumps to a page with no animation: sets offset and container, lays out pages, resets effects
     * and stops any scroller and frame task. Ignored with no pages, or out of range without
     * loopback; the same page while idle still re-lays everything out.
     */
    public void setCurrentPage(int currentPage)
    {
        UILogTrace.Log("PageControl", "setCurrentPage currentPage = "+ currentPage + ", mPageCount = " + mPageCount + ", (!mLoopback && (currentPage < 0 || currentPage >= mPageCount)) = " + (!mLoopback && (currentPage < 0 || currentPage >= mPageCount)), true);
        if (mPageCount == 0 || (!mLoopback && (currentPage < 0 || currentPage >= mPageCount))) {
            return;
        }
        
        // Support loop page
        currentPage = clampPageIndex(currentPage);
        
        boolean noMoving = !mScrolling && !isFlinging();
        // The old page is normalised, since mCurrentPage may be INVALID_PAGE or outside the range
        // in loopback.
        int oldPage = clampPageIndex(mCurrentPage);
        if (currentPage != oldPage || noMoving) {
            if (!noMoving) {
                notifyOnPageBeginMoving();
            }
            
            if (mVertical) {
                mOffsetX = 0;
                mOffsetY = -currentPage * (mPageHeight + mPageSpacing);
            } else {
                mOffsetX = -currentPage * (mPageWidth + mPageSpacing);
                mOffsetY = 0;
            }
            mContainer.setPosition(mOffsetX, mOffsetY);
            
            updatePagePositions();
            resetTransitionEffect();
            notifyOnPageOffset();
            
            mScroller.setFinalX(mOffsetX);
            mScroller.setFinalY(mOffsetY);
            mScroller.forceFinished(true);
            if (mUpdateFlingTask != null) {
                unschedule(mUpdateFlingTask);
                mUpdateFlingTask = null;
            }
            
            mFlinging = false;
            notifyOnPageEndMoving();

            if (currentPage != oldPage) {
                setmCurrentPage(currentPage);
                notifyOnPageSwitch();
            } else {
                setmCurrentPage(oldPage);
            }
            
            // Pages now rest exactly on a page, so touches stay captured.
            if (mTouchCaptureListener != null) mTouchCaptureListener.setTouchCaptured(true);
        }
    }
    
    /**
     * Puts the offset and container on a page without notifying listeners, laying out pages or
     * resetting effects; out-of-range pages are ignored.
     */
    public void setInitialPage(int initialPage)
    {
        UILogTrace.Log("PageControl", "setInitialPage initialPage = "+ initialPage + "(initialPage < 0 || initialPage >= mPageCount) = " + (initialPage < 0 || initialPage >= mPageCount), false);
        if (initialPage < 0 || initialPage >= mPageCount) {
            return;
        }
        
        setmCurrentPage(initialPage);
        
        if (mVertical) {
            mOffsetX = 0;
            mOffsetY = -initialPage * (mPageHeight + mPageSpacing);
        } else {
            mOffsetX = -initialPage * (mPageWidth + mPageSpacing);
            mOffsetY = 0;
        }
        mContainer.setPosition(mOffsetX, mOffsetY);
        
        mScroller.setFinalX(mOffsetX);
        mScroller.setFinalY(mOffsetY);
        mScroller.forceFinished(true);
        
        if (mTouchCaptureListener != null) mTouchCaptureListener.setTouchCaptured(true);
    }
    
    /**
     * Raw setter with no range check or notice; each current-page change in this code goes through
     * it.
     */
    public void setmCurrentPage(int currentPage)
    {
        this.mCurrentPage = currentPage;
    }
    
    /**
     * Between this and endResetPage, the next added or updated page sets a new page size instead
     * of having to match the old one.
     */
    public void beginResetPage()
    {
        mPageWidth = -1f;
        mPageHeight = -1f;
    }
    
    public void endResetPage()
    {
        // Lays pages out with the new size and moves the offset onto the current page.
        updatePagePositions();
        setInitialPage(mCurrentPage);
    }
    
    public void snapToDestination()
    {
        snapToPage(getBestPage(), PAGE_SNAP_ANIMATION_DURATION);
    }
    
    public void snapToPage(int whichPage)
    {
        snapToPage(whichPage, PAGE_SNAP_ANIMATION_DURATION);
    }
    
    @Override
    public void dispose()
    {
        // The barrel is torn down before the reference is dropped; the lists are emptied but
        // mPageCount is not touched here.
        super.dispose();
        
        mContainer = null;
        mIndicator = null;
        
        mTransitionMapTbl = null;
        if (mBarrel != null) {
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
     * Null is ignored, and the first page sets the page size. A later page of another size throws
     * UIRuntimeException before anything changes. The property rebuild is left to the next touch
     * down.
     */
    public void addPage(UINode child)
    {
        if (child != null) {
            if (mPageWidth != -1f) {
                if (mPageWidth != child.getWidth())
                    throw new UIRuntimeException("Page width must be " + mPageWidth);
            } else {
                mPageWidth = child.getWidth();
            }
            
            if (mPageHeight != -1f) {
                if (mPageHeight != child.getHeight()) {
                    throw new UIRuntimeException("Page height must be " + mPageHeight);
                }
            } else {
                mPageHeight = child.getHeight();
            }
            
            mPages.add(child);
            ++mPageCount;
            
            // Container child order does not matter; updatePagePositions places pages by their
            // order in mPages.
            mContainer.addChild(child);
            updatePagePositions();
            
            if (mIndicator != null) {
                mIndicator.onPageAdded(mPageCount - 1);
            }
            
            mFramePropsDirty = true;
        }
    }
    
    /**
     * Index may run from 0 to the page count, appending at the end; null or other indexes are
     * ignored silently.
     */
    public void addPageAt(UINode child, int index)
    {
        if (child != null && index >= 0 && index <= mPageCount) {
            if (mPageWidth != -1f) {
                if (mPageWidth != child.getWidth()) {
                    throw new UIRuntimeException("Page width must be " + mPageWidth);
                }
            } else {
                mPageWidth = child.getWidth();
            }
            
            if (mPageHeight != -1f) {
                if (mPageHeight != child.getHeight()) {
                    throw new UIRuntimeException("Page height must be " + mPageHeight);
                }
            } else {
                mPageHeight = child.getHeight();
            }
            
            mPages.add(index, child);
            mPageCount++;
            
            mContainer.addChild(child);
            updatePagePositions();
            
            if (mIndicator != null) {
                mIndicator.onPageAdded(index);
            }
            
            mFramePropsDirty = true;
        }
    }
    
    /**
     * Checks a page's new size against the shared size and lays out again; the node is not
     * required to be in the page list.
     */
    public void updatePage(UINode child)
    {
        if (mPageWidth != -1f) {
            if (mPageWidth != child.getWidth()) {
                throw new UIRuntimeException("Page width must be " + mPageWidth);
            }
        } else {
            mPageWidth = child.getWidth();
        }
        
        if (mPageHeight != -1f) {
            if (mPageHeight != child.getHeight()) {
                throw new UIRuntimeException("Page height must be " + mPageHeight);
            }
        } else {
            mPageHeight = child.getHeight();
        }
        
        updatePagePositions();
        mFramePropsDirty = true;
    }
    
    /**
     * Returns the removed page, or null when it is null or not a page; the indicator gets the
     * removed index and, after the last page, the all-removed call.
     */
    public UINode removePage(UINode child)
    {
        if (child == null) {
            return null;
        } else {
            int index = mPages.indexOf(child);
            if (index >= 0) {
                mPages.remove(index);
                --mPageCount;
                
                mContainer.removeChild(child, true);
                updatePagePositions();
                
                if (mIndicator != null) {
                    mIndicator.onPageRemoved(child, index);
                    if (mPageCount == 0) {
                        mIndicator.onPageAllRemoved();
                    }
                }
                
                // The frame property is dropped so a later re-add does not restore an old
                // snapshot.
                child.setFrameProperty(null);
                mFramePropsDirty = true;
                
                return child;
            } else {
                return null;
            }
        }
    }
    
    /**
     * Iterates over a copy because mPages shrinks inside the loop; the index sent to the indicator
     * is the page's original position. The all-removed call is sent even when there were no pages.
     */
    public ArrayList<UINode> removeAllPages()
    {
        ArrayList<UINode> pages = new ArrayList<UINode>(mPageCount);
        pages.addAll(mPages);
        for (int i = 0, count = pages.size(); i < count; i++) {
            UINode child = pages.get(i);
            mPages.remove(child);
            --mPageCount;
            
            mContainer.removeChild(child, true);
            if (mIndicator != null) {
                mIndicator.onPageRemoved(child, i);
            }
            
            child.setFrameProperty(null);
        }
        mFramePropsDirty = true;
        
        if (mIndicator != null) {
            mIndicator.onPageAllRemoved();
        }
        
        return pages;
    }
    
    public UINode removePageAt(int index)
    {
        if (index >= 0 && index < mPageCount) {
            UINode child = mPages.get(index);
            mPages.remove(index);
            --mPageCount;
            mContainer.removeChild(child, true);
            updatePagePositions();
            
            if (mIndicator != null) {
                mIndicator.onPageRemoved(child, index);
                if (mPageCount == 0) {
                    mIndicator.onPageAllRemoved();
                }
            }
            child.setFrameProperty(null);
            mFramePropsDirty = true;
            
            return child;
        } else {
            return null;
        }
    }
    
    public void addListener(UIPageControlListener listener)
    {
        // Listeners equal to one already added are skipped.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }
    
    public void removeListener(UIPageControlListener listener)
    {
        // Removes by identity, every matching entry.
        Iterator<UIPageControlListener> it = mListeners.iterator();
        while (it.hasNext()) {
            UIPageControlListener item = it.next();
            if (item == listener) {
                it.remove();
            }
        }
        
    }
    
    public void removeAllListeners()
    {
        mListeners.clear();
    }
    
    /**
     * Used during flings; both this and notifyOnPageSwitch pass the normalised page to listeners
     * and the indicator.
     */
    protected void notifyOnPageChanged()
    {
        int fixCurPage = clampPageIndex(mCurrentPage);
        for (UIPageControlListener pl : mListeners) {
            pl.onPageChanged(this, fixCurPage);
        }
        if (mIndicator != null) {
            mIndicator.onPageChanged(fixCurPage);
        }
    }
    
    protected void notifyOnPageOffset()
    {
        for (UIPageControlListener pl : mListeners) {
            pl.onPageOffset(this);
        }
    }
    
    /**
     * Used during drags and when a page settles after a fling or a direct jump.
     */
    protected void notifyOnPageSwitch()
    {
        int fixCurPage = clampPageIndex(mCurrentPage);
        for (UIPageControlListener pl : mListeners) {
            pl.onPageSwitch(this, fixCurPage);
        }
        if (mIndicator != null) {
            mIndicator.onPageChanged(fixCurPage);
        }
    }
    
    protected void notifyOnPageBeginMoving()
    {
        for (UIPageControlListener pl : mListeners) {
            pl.onPageBeginMoving(this);
        }
    }
    
    protected void notifyOnPageEndMoving()
    {
        for (UIPageControlListener pl : mListeners) {
            pl.onPageEndMoving(this);
        }
    }
    
    /**
     * Centres page i at half the view plus i × (page size + spacing) along the axis, in container
     * coordinates. Example: view 400, page 400, spacing 20: centres 200, 620, 1040. Positions are
     * moved from centre by (anchor - 0.5) × size, or to the corner when anchors are ignored.
     */
    protected void updatePagePositions()
    {
        float w = mPageWidth;
        float h = mPageHeight;
        float d = mPageSpacing;
        float offset = 0f;
        
        float start;
        if (mVertical) {
            start = h * 0.5f;
        } else {
            start = w * 0.5f;
        }
        if (mVertical) {
            offset = getHeight() * 0.5f;
        } else {
            offset = getWidth() * 0.5f;
        }
        
        int length = mPageCount;
        for (int i = 0; i < length; i++) {
            UINode child = mPages.get(i);
            if (i > 0) {
                // Each step adds half a page plus spacing here and half a page at the end of the
                // loop, so the centres are one page plus spacing apart.
                offset += start + d;
            }
            
            float acx = child.getAnchorPointX();
            float acy = child.getAnchorPointY();
            boolean ignoreAC = child.isIgnoreAnchorPointForPosition();
            
            float x = 0f;
            float y = 0f;
            if (mVertical) {
                x = mCenterX == -1f ? getWidth() * 0.5f : mCenterX;
                y = offset;
            } else {
                x = offset;
                y = mCenterY == -1f ? getHeight() * 0.5f : mCenterY;
            }
            if (!ignoreAC) {
                x = (acx - 0.5f) * w + x;
                y = (acy - 0.5f) * h + y;
                child.setPosition(x, y);
            } else {
                child.setPosition(x - w * 0.5f, y - h * 0.5f);
            }
            
            offset += start;
        }
    }
    
    public boolean isFlinging()
    {
        return mFlinging;
    }
    
    public boolean isMoving()
    {
        // True while a finger scrolls or a snap animates.
        return mScrolling || isFlinging();
    }
    
    public float getCenterX()
    {
        return mCenterX;
    }
    
    public void setCenterX(float centerX)
    {
        mCenterX = centerX;
    }
    
    public float getCenterY()
    {
        return mCenterY;
    }
    
    public void setCenterY(float centerY)
    {
        mCenterY = centerY;
    }
    
    public float getPageHeight()
    {
        return mPageHeight;
    }
    
    public float getPageWidth()
    {
        return mPageWidth;
    }
    
    public void setPageIndicator(UIPageIndicator indicator)
    {
        if (mIndicator != indicator) {
            mIndicator = indicator;
            if (mIndicator != null) {
                // The indicator starts with the page count and the raw current page, which may be
                // INVALID_PAGE.
                mIndicator.initWithPages(mPages.size(), mCurrentPage);
            }
        }
    }
    
    public UIPageIndicator getPageIndicator()
    {
        return mIndicator;
    }
    
    public UIBarrel getTransition()
    {
        return mBarrel;
    }
    
    public int getCurrentPage()
    {
        return mCurrentPage;
    }
    
    public int getNextPage()
    {
        // Falls back to the current page when no snap is pending.
        return mNextPage != -1 ? mNextPage : mCurrentPage;
    }
    
    public float getOffsetX()
    {
        return mOffsetX;
    }
    
    public float getOffsetY()
    {
        return mOffsetY;
    }
    
    public float getOverX()
    {
        return mOverX;
    }
    
    public float getOverY()
    {
        return mOverY;
    }
    
    public float getPageSpacing()
    {
        return mPageSpacing;
    }
    
    public boolean isPressed()
    {
        return mPressed;
    }
    
    public boolean isScrolling()
    {
        return mScrolling;
    }
    
    public boolean isVertical()
    {
        return mVertical;
    }
    
    public void setOverX(float overX)
    {
        // The sign is dropped, so passing -1 stores 1 rather than bringing back the OVERFLOW_RATIO
        // default.
        mOverX = Math.abs(overX);
    }
    
    public void setOverY(float overY)
    {
        mOverY = Math.abs(overY);
    }
    
    public void setPageSpacing(float pageSpacing)
    {
        mPageSpacing = pageSpacing;
        // Spacing is part of the barrel's geometry, so the next touch down rebuilds it.
        mFramePropsDirty = true;
        updatePagePositions();
    }
    
    public void setTransitionEffect(int transitionType)
    {
        // Takes effect at the next touch down, when initTransitionEffect compares it with the
        // built type.
        mTransitionType = transitionType;
    }
    
    public int getTransitionEffect()
    {
        return mTransitionType;
    }
    
    public void setTransitionTypeMapTbl(int tbl[])
    {
        // Kept by reference and passed to random transition creation.
        mTransitionMapTbl = tbl;
    }
    
    public void setVertical(boolean vertical)
    {
        // Pages are laid out on the new axis and the offset moved onto the current page along it.
        mVertical = vertical;
        updatePagePositions();
        setInitialPage(mCurrentPage);
    }
    
    public void setInterpolator(UIInterpolator interpolator)
    {
        if (mInterpolator != interpolator) {
            mInterpolator = interpolator;
            // A new scroller is made with the new easing and parked at the current offset,
            // finished.
            mScroller = new UIScroller(mInterpolator);
            mScroller.setFinalX(mOffsetX);
            mScroller.setFinalY(mOffsetY);
            mScroller.forceFinished(true);
        }
    }
    
    public boolean isRockable()
    {
        return mRockable;
    }
    
    public void setRockable(boolean rockable)
    {
        mRockable = rockable;
    }
    
    public boolean isLoopback()
    {
        return mLoopback;
    }
    
    public void setLoopback(boolean loopback)
    {
        this.mLoopback = loopback;
    }
    
    public float getRockEaseRate()
    {
        return mRockEaseRate;
    }
    
    /**
     * Set the ease rate to react when finger is releasing.
     *
     * @param easeRate
     * 			Value clamped between 0 and 1.
     */
    public void setRockEaseRate(float easeRate)
    {
        mRockEaseRate = Math.max(Math.min(easeRate, 1), 0);
    }
    
    /**
     * Set the scale of touch listener's position
     * 
     * @param scale
     * 			Factor applied to drag distances; the absolute value is used.
     */
    public void setTouchScale(float scale)
    {
        mTouchScale = Math.abs(scale);
    }
    
    public float getTouchScale()
    {
        return mTouchScale;
    }
    
    /**
     * Loopback wraps, so with three pages -1 becomes 2 and 4 becomes 1; otherwise the index is
     * clamped to 0..count-1. With loopback on and no pages, integer % 0 throws
     * ArithmeticException.
     */
    public int clampPageIndex(int index)
    {
        int curPage = index;
        if (mLoopback) {
            curPage = curPage % mPageCount;
            if (curPage < 0) {
                curPage += mPageCount;
            }
        } else {
            curPage = MathUtils.clamp(curPage, 0, mPageCount - 1);
        }
        return curPage;
    }
    
    public float getPAGE_SIDEWINDOW_THRESHOLD()
    {
        return mSideWindowThreshold;
    }
    
    public void setPAGE_SIDEWINDOW_THRESHOLD(float pAGE_SIDEWINDOW_THRESHOLD)
    {
        this.mSideWindowThreshold = pAGE_SIDEWINDOW_THRESHOLD;
    }

    public float getDragSlopAngle() {
        return mDragSlopAngle;
    }

    /**
     * Set the angle of page moving restrict zone.
     *
     * @param mDragSlopAngle angle in degrees (default 60)
     */
    public void setDragSlopAngle(float mDragSlopAngle) {
        this.mDragSlopAngle = mDragSlopAngle;
    }
    
    ///////////////////////////////////////////////////////////////////
    //	Clip
    ///////////////////////////////////////////////////////////////////
    @Override
    public boolean clipBegin(float x, float y, float width, float height)
    {
        // The pooled rectangle goes onto the scissor stack; when pushScissors gives false because
        // the area is empty, nothing is pushed and the rectangle goes back to the pool.
        Rectangle scissors = Pools.obtain(Rectangle.class);
        scissors.x = x;
        scissors.y = y;
        scissors.width = width;
        scissors.height = height;
        if (ScissorStack.pushScissors(scissors)) {
            return true;
        } else {
            Pools.free(scissors);
            return false;
        }
    }
    
    /**
     * Sees touches before children; while mTouchCaptured is false (no page near a settled
     * position) every touch phase cancels focus held by other listeners except this view's own, so
     * children get no touches mid-transition.
     */
    class TouchCaptureListener implements UITouchListener {
        
        private boolean mTouchCaptured;
        
        public TouchCaptureListener()
        {
            // Starts captured, since pages begin at rest.
            mTouchCaptured = true;
        }
        
        public void setTouchCaptured(boolean captured)
        {
            mTouchCaptured = captured;
        }
        
        public boolean isTouchCaptured()
        {
            return mTouchCaptured;
        }

        @Override
        public void onTouchCancelled(UIView view, UIInputEvent event)
        {
            if (!isTouchCaptured()) {
                cancelOtherTouchFocus(getOnTouchListener());
            }
        }

        @Override
        public boolean onTouchDown(UIView view, UIInputEvent event)
        {
            if (!isTouchCaptured()) {
                cancelOtherTouchFocus(getOnTouchListener());
            }
            // Always accepts the touch down so that later phases of the touch reach this listener.
            return true;
        }

        @Override
        public void onTouchDragged(UIView view, UIInputEvent event)
        {
            if (!isTouchCaptured()) {
                cancelOtherTouchFocus(getOnTouchListener());
            }
        }

        @Override
        public void onTouchUp(UIView view, UIInputEvent event)
        {
            if (!isTouchCaptured()) {
                cancelOtherTouchFocus(getOnTouchListener());
            }
        }
    }
    
}
