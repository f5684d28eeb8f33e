/*
 * Runs drag and drop for a layer view. startDrag places either a clone of a node or a given view
 * above the other children. Touch events from the capture gesture listener then move that view. On
 * release, the view is dropped on the registered drop target under the finger, or on the
 * fling-to-delete target after a fast fling toward the up vector. Only pointer 0 is followed, and
 * startDrag succeeds only between a touch-down and its release. During the drag, each move sends
 * enter, over and exit calls to drop targets and checks the edge scroll zones, where a one-shot
 * timer task asks the drag scroller to scroll after a delay and then checks again. mDragObject
 * stays set after a drag ends, so a later startDrag can see a deferred view cleanup that is still
 * pending.
 */
package com.milarix.uiengine.widgets.draglayer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.TimeUtils;
import com.milarix.uiengine.base.UIZone;
import com.milarix.uiengine.events.UIGestureAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIStage;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.scheduler.UITimerTask;
import com.milarix.uiengine.utils.UIRuntimeException;

import java.util.ArrayList;

public class UIDragLayer extends UIView
{
	public static interface TouchCompleteListener
	{
		public void onTouchComplete();
	}

	/**
	 * The listener fires once, on release or cancel of a touch that was dragging, and is then
	 * cleared, so it must be set again for each drag.
	 */
	public void setTouchCompleteListener(TouchCompleteListener listener)
	{
		this.mTouchCompleteListener = listener;
	}

	 public static final int SCROLL_LEFT = 0;
	 public static final int SCROLL_RIGHT = 1;
	 public static final int SCROLL_UP = 2;
	 public static final int SCROLL_DOWN = 3;
	 public static final int SCROLL_NONE = -1;
	 /**
	  * Default widest angle, in degrees, between a fling and the up vector that still counts as
	  * fling-to-delete.
	  */
	 protected static final float MAX_FLING_DEGREES = 35f;

	 public static int DRAG_ACTION_MOVE = 0;
	 public static int DRAG_ACTION_COPY = 1;
	 
	 /**
	  * Highest possible z-order value, passed to addChild for the drag view.
	  */
	 protected static final int DRAG_VIEW_Z_ORDER = Integer.MAX_VALUE;

	 // fling related
	 protected DragScrollTask mScrollRunnable;
	 protected final Vector2 mFlingTargetUpVector = new Vector2().set(0.0f, 1.0f);
	 protected final Vector2 mCurrentFlingVelocity = new Vector2();
	 protected float mMaxFlingDegrees = MAX_FLING_DEGREES;

	 protected static final int MIN_FLING_VELOCITY = 400;
	 protected static final int SCROLL_ZONE = 30;
	 protected static final int VIBRATE_DURATION = 15;
	 protected static final int SCROLL_DELAY = 500;
	 /**
	  * 500 * 9 / 5 gives 900 milliseconds, used when the touch has hardly moved since the last
	  * scroll.
	  */
	 protected static final int RESCROLL_DELAY = SCROLL_DELAY * 9 / 5;
	 protected static final int SCROLL_OUTSIDE_ZONE = 0;
	 /**
	  * The waiting state blocks another onEnterScrollArea call until the touch leaves every zone
	  * or the scroll task has run.
	  */
	 protected static final int SCROLL_WAITING_IN_ZONE = 1;

	 protected int mScrollZoneLeft = SCROLL_ZONE;		
	 protected int mScrollZoneRight = SCROLL_ZONE; 	
	 protected int mScrollZoneTop = SCROLL_ZONE;		
	 protected int mScrollZoneBottom = SCROLL_ZONE;
	 protected int mFlingToDeleteThresholdVelocity = MIN_FLING_VELOCITY;
	 
	 protected boolean mDropOnFlingToDeleteTarget;
	 protected boolean mDragging;

	 protected UIDragObject mDragObject;
	 protected float mMotionDownX, mMotionDownY;
	 protected UIDropTarget mLastDropTarget;
	 /**
	  * Last touch point in layer coordinates; handleMoveEvent moves the drag view by the change
	  * from it.
	  */
	 protected final float[] mLastTouch = new float[2];
	 /**
	  * Stays -1 until a dragging touch is released; onPause and resetLastGestureUpTime set it back
	  * to -1.
	  */
	 protected long mLastTouchUpTime = -1;

	 protected UIDragScroller mDragScroller;
	 protected int mScrollState = SCROLL_OUTSIDE_ZONE;
	 protected int mScrollDirection;
	 protected int mScrollDelay = SCROLL_DELAY;
	 protected int mRescrollDelay = RESCROLL_DELAY;
	 protected int mScrollSlop;
	 protected boolean mEntryScrollZone;

	 /**
	  * True when startDrag cloned the view, so cleanup also disposes it; a view passed in by the
	  * caller is only removed.
	  */
	 protected boolean mOwnsDragView;
	 protected boolean mPressed;
	 protected TouchCompleteListener mTouchCompleteListener;

	 /**
	  * Each move adds its length and the sum is truncated to int; it is compared with mScrollSlop
	  * to pick the scroll delay.
	  */
	 protected int mDistanceSinceScroll;
	 protected int mVibrateDuration = VIBRATE_DURATION;
	 protected ArrayList<UIDropTarget> mDropTargets = new ArrayList<UIDropTarget>();	
	 protected ArrayList<UIDragListener> mListeners = new ArrayList<UIDragListener>();

     protected final UIDragGestureListener mDragGestureListener;
	 protected UIDropTarget mFlingToDeleteDropTarget;
		    /**
		     * Scratch objects reused by findDropTarget so each move allocates nothing.
		     */
		    protected final Vector2 mSearchNodePos = new Vector2();
		    protected final Vector2 mSearchWorldPos = new Vector2();
		    protected final Rectangle mSearchRectangle = new Rectangle();
	 
	 /**
	  * Set at each pointer-0 touch-down outside a drag; cleared when a drag move gets more than 30
	  * units from the down point, or when a dragging touch is released.
	  */
	 protected boolean isDot = false;

	 protected final float mDensity;

	 public UIDragLayer()
	 {
		 mDensity = Gdx.graphics.getDensity();
		 
		 // Compound assignment truncates to int: on density 1.5 the zone of 30 becomes 45 and the
		 // fling threshold of 400 becomes 600.
		 mScrollZoneLeft *= mDensity;
		 mScrollZoneRight *= mDensity;
		 mScrollZoneTop *= mDensity;
		 mScrollZoneBottom *= mDensity;
		 mFlingToDeleteThresholdVelocity *= mDensity;
		 
		 // Platform touch slop, used to decide whether the shorter scroll delay or the rescroll
		 // delay applies.
		 mScrollSlop = Gdx.vcfg.getScaledWindowTouchSlop();
		 enableTouch();
		 // Subclasses can return their own listener; this call runs inside the base constructor,
		 // before subclass field initializers have run.
		 mDragGestureListener = onCreateDragGestureListener();
		 setOnGestureCaptureListener(mDragGestureListener);
	 }

	 protected UIDragGestureListener onCreateDragGestureListener()
	 {
		 return new UIDragGestureListener();
	 }
	     
	 /**
	  * Receives the captured gestures of the layer and drives the drag; events from any pointer
	  * but 0 are ignored.
	  */
	 public class UIDragGestureListener extends UIGestureAdapter
	 {
		 protected float mFlingVelocityX;
		 protected float mFlingVelocityY;
		 
	     @Override
	     public void onFling(UIInputEvent event, float velocityX, float velocityY, int descriptor) 
	     {
	        	
	    	if (mDragging == false || event.getPointer() != 0)
	    	{
	    		return;
	    	}
	    	 
	        // Kept for onTouchUp, which tests this drag's last fling for fling-to-delete;
	        // onTouchDown resets both to zero.
	        mFlingVelocityX = velocityX;
	        mFlingVelocityY = velocityY;
	    	 
	     }
	     
		@Override
        public void onTouchDown(UIInputEvent event, float x, float y, int count, int descriptor) 
		{
			
        	if (mDragging || event.getPointer() != 0)
        	{
        		return;
        	}

        	// mPressed is what lets startDrag proceed, so a drag can only begin while this touch
        	// is down.
        	mPressed = true;
        	isDot = true;
        	Gdx.app.log("DragLayer", "onTouchDown set isDot = "+ isDot );
        	mFlingVelocityX = mFlingVelocityY = 0f;
            mMotionDownX = x;
            mMotionDownY = y; 
            
            mLastDropTarget = null;
            // The bottom zone is y below mScrollZoneBottom, so y grows upward. Starting inside a
            // zone marks it as waiting, so a drag begun at an edge does not scroll until the touch
            // first leaves all zones.
            if (x < mScrollZoneLeft || x > getWidth() - mScrollZoneRight
                    || y < mScrollZoneBottom || y > getHeight() - mScrollZoneTop) {
                // the touch started inside a scroll zone
                mScrollState = SCROLL_WAITING_IN_ZONE;
            } else {
                mScrollState = SCROLL_OUTSIDE_ZONE;
            }
        }

		@Override
        public void onTouchUp(UIInputEvent event, float x, float y, int count, int descriptor) 
		{
        	
        	if (event.getPointer() != 0)
        	{
        		return;
        	}
        	
        	mPressed = false;
        	
        	if (!mDragging)
        	{
        		return;
        	}
        	
        	if(mTouchCompleteListener != null)
        	{
        		mTouchCompleteListener.onTouchComplete();
        		mTouchCompleteListener = null;
        	}
        	
        	mLastTouchUpTime = TimeUtils.millis();
        	// Moves to the release point first, so the view position and the last drop target
        	// match where the finger lifted.
        	handleMoveEvent(x, y);
        	
        	if (mScrollRunnable != null)
        	{
                unschedule(mScrollRunnable);
                mScrollRunnable = null;
            }
            
            // With no fling during this touch both velocities are zero, which never beats the
            // threshold, so a plain drop follows.
            final Vector2 vec = isFlingingToDelete(mDragObject.mDragSource, mFlingVelocityX, mFlingVelocityY);
            if (vec != null)
            {
                dropOnFlingToDeleteTarget(x, y, vec);
            }
            else 
            {
                drop(x, y);
            }
            
            endDrag();
            isDot = false;
        }

		@Override
        public void onTouchDragged(UIInputEvent event, float x, float y, int count, int descriptor) 
		{

        	if (!mDragging || event.getPointer() != 0)
        	{
        		return;
        	}
        	// 900 is 30 squared, so the squared distance is compared without a square root.
        	if (isDot)
        	{
        		// the touch is no longer a dot once it moved more than 30 pixels away
        		if ((x - mMotionDownX) * (x - mMotionDownX) + (y - mMotionDownY) * (y - mMotionDownY) > 900f)
        		{
                    isDot = false;
        		}
        	}
        	
        	handleMoveEvent(x, y);
    		
        }

		@Override
        public void onTouchCancelled(UIInputEvent event, int count, int descriptor)
		{
        	
        	if (event.getPointer() != 0)
        	{
        		return;
        	}
        	
        	mPressed = false;
        	
        	if (!mDragging)
        	{
        		return;
        	}
        	
        	if(mTouchCompleteListener != null)
        	{
        		mTouchCompleteListener.onTouchComplete();
        		mTouchCompleteListener = null;
        	}
        	
        	 if (mScrollRunnable != null)
        	 {
                 unschedule(mScrollRunnable);
                 mScrollRunnable = null;
             }
        	 
        	 // Reports the drag to its source as cancelled and removes the view.
        	 cancelDrag();
        }
	 }

	 @Override
	 public Object copyWithZone(UIZone pZone)
	 {
	     // Layers cannot be copied; every call throws.
	     throw new UIRuntimeException("");
	 }

	 @Override
	 public void dispose()
	 {
		 // The guard stops a second dispose from cancelling again; an active drag is cancelled
		 // first so its source still gets onDropCompleted.
		 if (!mDisposed)
		 {
			 if (mDragging)
			 {
				 cancelDrag();
			 }
			 mDropTargets.clear();
			 mListeners.clear();
		 }
		 super.dispose();
	 }

	 public void addDragListener(UIDragListener listener)
	 {
		 mListeners.add(listener);
	 }

	 public void addDropTarget(UIDropTarget target)
	 {
		 mDropTargets.add(target);
	 }

	 /**
	  * The source gets onDropCompleted with no target, not flung and not accepted. Deferred
	  * cleanup is switched off so endDrag removes the view at once. With no drag running this does
	  * nothing, since endDrag checks mDragging too.
	  */
	 public void cancelDrag()
	 {
		 if (mDragging)
		 {
			 if (mLastDropTarget != null)
			 {
				 mLastDropTarget.onDragExit(mDragObject);
			 }
			 mDragObject.mDeferDragViewCleanup = false;
			 mDragObject.mCancelled = true;
			 mDragObject.mDragComplete = true;
			 mDragObject.mDragSource.onDropCompleted(null, mDragObject, false, false);
		 }
		 endDrag();
	 }

	 /**
	  * Decides whether the touch at (x, y) starts an edge scroll. When the scroller supports both
	  * axes, the axis with the larger delta is tried first and the other one after; the deltas are
	  * compared as signed values. A scroll that is found schedules a single DragScrollTask. Inside
	  * a zone that is already waiting nothing changes and any pending task is kept.
	  */
	 protected void checkScrollState(float x, float y, float deltaX, float deltaY)
	 {
		 // no scrolling without a scroller
		 if (mDragScroller != null)
		 {
			 final boolean isHorizontalScrollable = mDragScroller.supportsHorizontal();
			 final boolean isVerticalScrollable = mDragScroller.supportsVertical();

			 // check if scrollable
			 if (isHorizontalScrollable || isVerticalScrollable)
			 {
				 // Cleared here and set by scrollHorizontal or scrollVertical whenever the touch
				 // lies in a zone, even one already waiting.
				 mEntryScrollZone = false;
				 boolean doneScroll = false;
				 if (isHorizontalScrollable && !isVerticalScrollable)
				 {
					 doneScroll = scrollHorizontal(x, y);
				 }
				 else if (!isHorizontalScrollable && isVerticalScrollable)
				 {
					 doneScroll = scrollVertical(x, y);
				 }
				 else
				 {
					 if (deltaX > deltaY)
					 {
						 doneScroll = scrollHorizontal(x, y);

						 if (!doneScroll)
						 {
							 doneScroll = scrollVertical(x, y);
						 }
					 }
					 else
					 {
						 doneScroll = scrollVertical(x, y);

						 if (!doneScroll)
						 {
							 doneScroll = scrollHorizontal(x, y);
						 }
					 }
				 }

				 if (doneScroll)
				 {
					 int scrollfrequency = mScrollDelay;

					 // Example: with a slop of 8 and 3 units moved since the last scroll, the wait
					 // is 900 ms instead of 500; scheduleOnce takes seconds, so 0.9.
					 if (mDistanceSinceScroll < mScrollSlop)
					 {
						 scrollfrequency = mRescrollDelay;

					 }

					 // Only one scroll task is kept; an earlier one is replaced.
					 if(mScrollRunnable != null)
					 {
						 unschedule(mScrollRunnable);
					 }
					 
					 mScrollRunnable = new DragScrollTask();

					 scheduleOnce(mScrollRunnable ,  scrollfrequency / 1000f);
				 }
				 else if (!mEntryScrollZone)
				 {
					 // Reached only when the touch lies in no zone at all.
					 clearScrollRunnable();
				 }
			 }
		 }
	 }

	 /**
	  * A target's delegate, when it returns one, stands in for it. On a change, the old target
	  * gets onDragExit and the new one onDragEnter; the current one then gets onDragOver on every
	  * move. mLastDropTarget ends as the target used, or null when the touch is over none.
	  */
	 protected void checkTouchMove(UIDropTarget dropTarget)
	 {
		 if (dropTarget != null)
		 {
			 final UIDropTarget delegateDropTarget = dropTarget.getDropTargetDelegate(mDragObject);
			 if (delegateDropTarget != null)
			 {
				 dropTarget = delegateDropTarget;
			 }

			 if (mLastDropTarget != dropTarget)
			 {
				 if (mLastDropTarget != null)
				 {
					 mLastDropTarget.onDragExit(mDragObject);

				 }
				 dropTarget.onDragEnter(mDragObject);

			 }
			 dropTarget.onDragOver(mDragObject);

		 }
		 else
		 {
			 if (mLastDropTarget != null)
			 {
				 mLastDropTarget.onDragExit(mDragObject);
			 }

		 }
		 mLastDropTarget = dropTarget;
	 }

	 /**
	  * Drops any pending scroll task. If a zone was waiting, it returns to the outside state and
	  * tells the scroller the area was left.
	  */
	 protected void clearScrollRunnable()
	 {
		 if (mScrollRunnable != null)
		 {
			 unschedule(mScrollRunnable);
			 mScrollRunnable = null;
		 }

		 if (mScrollState == SCROLL_WAITING_IN_ZONE)
		 {
			 mScrollState = SCROLL_OUTSIDE_ZONE;
			 mScrollDirection = SCROLL_RIGHT;
			 if (mDragScroller != null)
			 {
				 mDragScroller.onExitScrollArea();
			 }
		 }
	 }
	 
	 /**
	  * mDragComplete is set and onDragExit sent before acceptDrop, so the target sees a finished
	  * drag when deciding. The source always gets onDropCompleted, with a null target when the
	  * point is over none.
	  */
	 protected void drop(float x, float y)
	 {
		 final UIDropTarget dropTarget = findDropTarget(x, y);
		 boolean accepted = false;

		 if (dropTarget != null)
		 {
			 mDragObject.mDragComplete = true;
			 dropTarget.onDragExit(mDragObject);
			 if (dropTarget.acceptDrop(mDragObject))
			 {
				 dropTarget.onDrop(mDragObject);
				 accepted = true;
			 }
		 }
		 mDragObject.mDragSource.onDropCompleted(dropTarget, mDragObject, false, accepted);

		 mDropOnFlingToDeleteTarget = false;
	 }

	 /**
	  * Called when you make a fling-to-delete gesture.
	  */
	 protected void dropOnFlingToDeleteTarget(float x, float y, final Vector2 flingVelocity)
	 {
		 // Runs only after isFlingingToDelete returned a vector, which requires
		 // mFlingToDeleteDropTarget to be set. The target gets the same enter, exit and accept
		 // steps as a normal drop, with onFlingToDelete in place of onDrop. The previous target is
		 // exited first unless it is the fling target itself.
		 boolean accepted = false;

		 if (mLastDropTarget != null && mFlingToDeleteDropTarget != mLastDropTarget)
		 {
			 mLastDropTarget.onDragExit(mDragObject);
		 }

		 mFlingToDeleteDropTarget.onDragEnter(mDragObject);

		 mDragObject.mDragComplete = true;
		 mFlingToDeleteDropTarget.onDragExit(mDragObject);
		 if (mFlingToDeleteDropTarget.acceptDrop(mDragObject))
		 {
			 mFlingToDeleteDropTarget.onFlingToDelete(mDragObject, flingVelocity);
			 accepted = true;
		 }
		 mDragObject.mDragSource.onDropCompleted(mFlingToDeleteDropTarget, mDragObject, true, accepted);

		 // Only the deferred cleanup path reads this flag, to send onFlingToDeleteCompleted once
		 // the view's actions finish.
		 mDropOnFlingToDeleteTarget = true;
	 }

	 /**
	  * Clearing mDragging first makes later calls do nothing. When the drag object defers cleanup,
	  * the view stays and a polling task runs; the drag listeners and the keypad release then wait
	  * for onDeferredEndDrag.
	  */
	 protected void endDrag()
	 {
		 if (mDragging)
		 {
			 mDragging = false;
			 boolean deferred = false;

			 // Clear up any state set as the drag started.
			 clearScrollRunnable();
			 if (mDragObject.mDragView != null)
			 {
				 deferred = mDragObject.mDeferDragViewCleanup;
				 if (deferred)
				 {
					 // Wait until the drag view has no running actions before cleaning it up.
					 schedule(new UITimerTask(){
							
						@Override
						public void run(Object caller, float durationFromCaller) 
						{
							// The task runs on every timer tick until the view has no running
							// actions, then unschedules itself before cleaning up.
							if (mDragObject.mDragView.getNumberOfRunningActions() == 0)
							{
								unschedule(this);
								onDeferredEndDrag();
							}
							
						}
					 
					 });
				 }
				 else
				 {
					 removeChild(mDragObject.mDragView);
					 if (mOwnsDragView)
					 {
						 mDragObject.mDragView.dispose();
					 }
					 mDragObject.mDragView = null;
				 }
			 }
			 if (!deferred)
			 {
				 for (UIDragListener listener : mListeners)
				 {
					 listener.onDragEnd();
				 }
				 // Undoes the keypad interception that startDrag turned on.
				 UIStage.getInstance().setInterceptKeypad(false);
			 }
		 }
	 }
	 
	 /**
	  * Finishes a deferred cleanup. startDrag also calls it when a new drag replaces one whose
	  * view cleanup is still pending.
	  */
	 protected void onDeferredEndDrag()
	 {
		 if (mDropOnFlingToDeleteTarget)
		 {
			 mDragObject.mDragSource.onFlingToDeleteCompleted();
		 }
		 removeChild(mDragObject.mDragView);
		 if (mOwnsDragView)
		 {
			 mDragObject.mDragView.dispose();
		 }
		 mDragObject.mDragView = null;
		
		 for (UIDragListener listener : mListeners)
		 {
			 listener.onDragEnd();
		 }
		 
		 UIStage.getInstance().setInterceptKeypad(false);

	 }

	 /**
	  * Targets are checked from the most recently added, so later targets win where they overlap.
	  * The point goes from layer space to world space and then into each target's node space,
	  * where it is tested against a rectangle from (0, 0) to the node's width and height. Each
	  * target must also be a UINode, or the cast throws ClassCastException. Returns null when
	  * there are no targets or none match.
	  */
	 protected UIDropTarget findDropTarget(float x, float y)
	 {
		 final ArrayList<UIDropTarget> dropTargets = mDropTargets;
		 int count = dropTargets.size();
		 
		 if(count > 0)
		 {
			 final Rectangle r = mSearchRectangle;
			 final Vector2 nodePos = mSearchNodePos;
			 final Vector2 worldPos = mSearchWorldPos;
	
			 worldPos.set(x, y);
	         convertToWorldSpace(worldPos);
			 for (int i = count - 1; i >= 0; i--)
			 {
				 final UIDropTarget target = dropTargets.get(i);
				 if (!target.isDropEnabled())
				 {
					 continue;
				 }
	
				 final UINode node = (UINode) target;
				 
				 if(!node.isVisible())
				 {
					 continue;
				 }
	
				 node.convertToNodeSpace(nodePos.set(worldPos));
				 r.set(0, 0, node.getWidth(), node.getHeight());
				 if (r.contains(nodePos.x, nodePos.y))
				 {
					 return target;
				 }
			 }
		 }
		 return null;
	 }

	 public float getFlingToDeleteMinVelocity()
	 {
		 return mFlingToDeleteThresholdVelocity;
	 }

	 public long getLastGestureUpTime()
	 {
		 // During a drag this reports the current time; otherwise it reports the last dragging
		 // release time, or -1.
		 if (mDragging)
		 {
			 return TimeUtils.millis();
		 }
		 else
		 {
			 return mLastTouchUpTime;
		 }
	 }

	 public float getMaxFlingDegrees()
	 {
		 return mMaxFlingDegrees;
	 }

	 public float getVibrateDuration()
	 {
		 return mVibrateDuration;
	 }

	 /**
	  * Moves the drag view to the new touch point and updates the drop target and scroll state.
	  **/
	 protected void handleMoveEvent(float x, float y)
	 {
		 // Deltas come from mLastTouch, so the view moves relative to where it already is.
		 float dx = x - mLastTouch[0];
		 float dy = y - mLastTouch[1];
		 mDragObject.mDragView.moveBy(dx, dy);
		 // Each move adds its straight-line length; for example, dx 3 and dy 4 add 5.
		 mDistanceSinceScroll += Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)); 

		 mLastTouch[0] = x;
		 mLastTouch[1] = y;

		 // Target tracking runs before the scroll check on every move.
		 checkTouchMove(findDropTarget(x, y));
		 checkScrollState(x, y,dx,dy);

	 }

	 public boolean isDot()
	 {
		 return isDot;
	 }

	 /**
	  * Call it to detect whether user dragging normally or not.
	  * @return true iff user is dragging.
	  */
	 public boolean isDragging()
	 {
		 return mDragging;
	 }

	 /**
	  * Returns the fling velocity when a fling-to-delete target is set, the source supports it,
	  * either axis beats the threshold in size, and the angle to mFlingTargetUpVector is within
	  * mMaxFlingDegrees; otherwise it returns null. With up (0, 1) and a threshold of 400, a
	  * velocity of (0, 800) gives an angle of 0 and qualifies, while (800, 0) gives 90 degrees and
	  * fails. The result is the shared mCurrentFlingVelocity field, so the next call overwrites
	  * it.
	  */
	 protected Vector2 isFlingingToDelete(UIDragSource source, float velocityX, float velocityY)
	 {
		 Vector2 vec = null;

		 if (mFlingToDeleteDropTarget != null && source.supportsFlingToDelete()) 
		 {
			 // Say yes if the fling velocity is above the min.
			 if ((Math.abs(velocityY) > Math.abs(mFlingToDeleteThresholdVelocity)) ||
					 (Math.abs(velocityX) > Math.abs(mFlingToDeleteThresholdVelocity)))
			 {
				 mCurrentFlingVelocity.set(velocityX, velocityY);
				 final float angleBetweenUpAndVelocity = (float)Math.acos(mCurrentFlingVelocity.dot(mFlingTargetUpVector)/
						 (mCurrentFlingVelocity.len()*mFlingTargetUpVector.len()));
				 if ( angleBetweenUpAndVelocity <= Math.toRadians( mMaxFlingDegrees) )
				 {
					 vec = mCurrentFlingVelocity;
				 }
			 }
		 }
		 return vec;
	 }

	 @Override
	 public void onPause()
	 {
		 // With mPressed cleared, startDrag refuses until the next touch-down.
		 mPressed = false;
		 cancelDrag();
		 resetLastGestureUpTime();
		 super.onPause();
	 }

	 public void prepareForDrag()
	 {
		 cancelOtherTouchFocus(mDragGestureListener);
	 }

	 public void removaAllDragListeners()
	 {
		 mListeners.clear();
	 }

	 public void removeAllDropTargets()
	 {
		 mDropTargets.clear();
	 }

	 public void removeDragListener(UIDragListener listener)
	 {
		 mListeners.remove(listener);
	 }

	 public void removeDropTarget(UIDropTarget target)
	 {
		 mDropTargets.remove(target);
	 }

	 public void resetLastGestureUpTime()
	 {
		 mLastTouchUpTime = -1;
	 }

	 protected boolean scrollHorizontal(float x, float y)
	 {
		 if (x < mScrollZoneLeft)
		 {
			 mEntryScrollZone = true;
			 if (mScrollState == SCROLL_OUTSIDE_ZONE)
			 {
				 mScrollState = SCROLL_WAITING_IN_ZONE;
				 if (mDragScroller.onEnterScrollArea(x, y, SCROLL_LEFT))
				 {
					 mScrollDirection = SCROLL_LEFT;
					 return true;

				 }
			 }
		 }
		 else if (x > getWidth() - mScrollZoneRight)
		 {
			 mEntryScrollZone = true;
			 if (mScrollState == SCROLL_OUTSIDE_ZONE)
			 {
				 mScrollState = SCROLL_WAITING_IN_ZONE;
				 if (mDragScroller.onEnterScrollArea(x, y, SCROLL_RIGHT))
				 {
					 mScrollDirection = SCROLL_RIGHT;
					 return true;
				 }
			 }
		 }
		 return false;
	 }	

	 protected boolean scrollVertical(float x, float y)
	 {
		 if (y < mScrollZoneBottom)
		 {
			 mEntryScrollZone = true;
			 if (mScrollState == SCROLL_OUTSIDE_ZONE)
			 {
				 mScrollState = SCROLL_WAITING_IN_ZONE;

				 if (mDragScroller.onEnterScrollArea(x, y, SCROLL_DOWN)) 
				 {
					 mScrollDirection = SCROLL_DOWN;
					 return true;
				 }
			 }
		 }
		 else if (y > getHeight() - mScrollZoneTop)
		 {
			 mEntryScrollZone = true;
			 if (mScrollState == SCROLL_OUTSIDE_ZONE)
			 {
				 mScrollState = SCROLL_WAITING_IN_ZONE;
				 if (mDragScroller.onEnterScrollArea(x, y, SCROLL_UP))
				 {
					 mScrollDirection = SCROLL_UP;
					 return true;
				 }
			 }
		 }
		 return false;
	 }

	 public void setDragScoller(UIDragScroller scroller)
	 {
		 mDragScroller = scroller;
	 }

	 public void setFlingTargetUpVector(float x, float y)
	 {
		 mFlingTargetUpVector.set(x, y);
	 }

	 /**
	  * Drag target specified by the app for fling-to-delete.
	  */
	 public void setFlingToDeleteDropTarget(UIDropTarget target)
	 {
		 mFlingToDeleteDropTarget = target;
	 }

	 /**
	  * Specify the min velocity of fling-to-delete.
	  */
	 public void setFlingToDeleteMinVelocity(float minVelocity)
	 {
		 // Rounded up and not scaled by density, unlike the default; for example, 399.2 becomes
		 // 400.
		 mFlingToDeleteThresholdVelocity = (int) Math.ceil(minVelocity);
	 }

	 public void setMaxFlingDegrees(float maxFlingDegrees)
	 {
		 mMaxFlingDegrees = maxFlingDegrees;
	 }

	 public void setScrollDelay(int scrollDelay, int rescrollDelay)
	 {
		 // Values that are not positive, or a rescroll delay shorter than the scroll delay, are
		 // ignored without error.
		 if (scrollDelay > 0 && rescrollDelay > 0 && scrollDelay <= rescrollDelay)
		 {
			 mScrollDelay = scrollDelay;
			 mRescrollDelay = rescrollDelay;
		 }
	 }

	 public void setScrollZone(float zone)
	 {
		 this.setScrollZone(zone, zone, zone, zone);
	 }

	 /**
	  * Values are used as given, without density scaling, and truncated to int. A pair that
	  * together covers the whole width or height rejects the call, so while the layer's width or
	  * height is zero every call is ignored.
	  */
	 public void setScrollZone(float left, float top, float right, float bottom)
	 {
		 // invalid zones are ignored
		 if (left < 0 || top < 0 || right < 0 || bottom < 0
				 || (left + right >= getWidth()) || (top + bottom >= getHeight()))
		 {
			 return;
		 }
		 mScrollZoneLeft = (int) (left);
		 mScrollZoneTop = (int) (top);
		 mScrollZoneRight = (int) (right);
		 mScrollZoneBottom = (int) (bottom);
	 }

	 public void setVibrateDuration(int duration)
	 {
		 mVibrateDuration = duration;
	 }

	 /**
	  * Returns false unless a pointer-0 touch is down. Throws for a null node or source, and for
	  * overlap with a running drag unless the earlier view is still in deferred cleanup. When
	  * dragView is null, the node is cloned and the layer owns the clone.
	  */
	 public boolean startDrag(UINode dragNode, UINode dragView, UIDragSource dragSource, Object dragInfo, int dragAction)
	 {
		 if (dragNode == null)
		 {
			 throw new UIRuntimeException("DragNode should not be nil");
		 }

		 if (dragSource == null)
		 {
			 throw new UIRuntimeException("DragSource should not be nil");
		 }	 

		 if (!mPressed) { // accidental dragging
			 return false;
		 }

		 // True after endDrag chose deferred cleanup and onDeferredEndDrag has not yet cleared the
		 // view.
		 final boolean cleanupPending = !mDragging && mDragObject != null && mDragObject.mDeferDragViewCleanup && mDragObject.mDragView != null;
		 if (mDragging || cleanupPending)
		 {
			 // A drag may be replaced only while its view is in deferred cleanup, either still
			 // pending after the drag ended or with actions still playing; all pending tasks on
			 // this layer, including any scroll task, are dropped and the cleanup finishes at
			 // once. Any other overlap throws.
			 if (cleanupPending || (mDragObject != null && mDragObject.mDeferDragViewCleanup && mDragObject.mDragView != null && mDragObject.mDragView.getNumberOfRunningActions() > 0))
			 {
				 unscheduleAllTasks();
				onDeferredEndDrag();
			 }
			 else
			 {
				 throw new UIRuntimeException("Last drag-drop event is alreay running");
			 }
		 }

		 Gdx.input.setOnscreenKeyboardVisible(false);//Must close ime keypad before start drag and drop 
		 UIStage.getInstance().setInterceptKeypad(true);
		 // Listeners hear onDragStart before mDragging is set and before the new drag object
		 // exists.
		 for (UIDragListener listener : mListeners) 
		 {
			 listener.onDragStart(dragSource, dragNode, dragInfo, dragAction);
		 }

		 mDragging = true;
		 mDragObject = new UIDragObject();
		 mDragObject.mDragComplete = false;
		 mDragObject.mDragNode = dragNode;
		 mDragObject.mDragSource = dragSource;
		 mDragObject.mDragInfo = dragInfo;

		 Gdx.input.vibrate(mVibrateDuration);

		 if (dragView == null)
		 {
		     mDragObject.mDragView = dragNode.clone();
		     mOwnsDragView = true;
		 }
		 else
		 {
		     mDragObject.mDragView = dragView;
		     mOwnsDragView = false;
		 }
		 
		 Vector2 tmp = Pools.obtain(Vector2.class);
		 
		 // Computes the node's centre in its parent's space: either position plus half the size,
		 // or position plus (0.5 - anchor) times the size. For example, x 100, width 40 and anchor
		 // 0 give 120, while anchor 1 gives 80.
		 if(dragNode.isIgnoreAnchorPointForPosition())
		 {
			 tmp.set(dragNode.getX() + 0.5f * dragNode.getWidth(), dragNode.getY() + 0.5f * dragNode.getHeight());
		 }
		 else
		 {
			 float anchorPointX = dragNode.getAnchorPointX();
			 float anchorPointY = dragNode.getAnchorPointY();
			 
			 tmp.set(dragNode.getX() + (0.5f - anchorPointX) * dragNode.getWidth(),
						dragNode.getY() + (0.5f - anchorPointY) *dragNode.getHeight());
		 }
		 
		 // Goes from parent space to world space, then into this layer's space.
		 dragNode.getParentNode().convertToWorldSpace(tmp);
		 convertToNodeSpace(tmp);
		 
		 //make sure drag view is locate in the origin place
		 mDragObject.mDragView.ignoreAnchorPointForPosition(false);
		 mDragObject.mDragView.setAnchorPoint(0.5f, 0.5f);
		 mDragObject.mDragView.setPosition(tmp.x, tmp.y);
		 
		 Pools.free(tmp);
		 addChild(mDragObject.mDragView, DRAG_VIEW_Z_ORDER);
		 cancelOtherTouchFocus(mDragGestureListener);
		 
		 // Seeding mLastTouch with the down point makes this first move a zero delta, so it only
		 // updates the target and the scroll state.
		 mLastTouch[0] = this.mMotionDownX;
		 mLastTouch[1] = this.mMotionDownY;
		 handleMoveEvent(mLastTouch[0],mLastTouch[1]);
		 
		 if(dragAction == DRAG_ACTION_MOVE)
		 {
			 // A move action hides the original node while its drag view stands in for it.
			 dragNode.setVisible(false);
		 }
		 
		 return true;
	 }
	
		/**
		 * After scrolling in mScrollDirection, the task resets the zone state and the distance
		 * count, then tells the scroller the area was left. While the drag continues, it checks
		 * again at the last touch point, with the weight on the axis just scrolled so that axis is
		 * tried first when both are supported. Because the distance was just reset, the next wait
		 * is the rescroll delay whenever mScrollSlop is above zero.
		 */
		class DragScrollTask implements UITimerTask {
			@Override
			public void run(Object caller, float durationFromCaller) {
				if (mDragScroller != null) {
			        if (mScrollDirection == SCROLL_LEFT) {
			        	mDragScroller.onScrollLeft();
					} else if (mScrollDirection == SCROLL_RIGHT) {
						mDragScroller.onScrollRight();
					} else if (mScrollDirection == SCROLL_UP) {
						mDragScroller.onScrollUp();
					} else if (mScrollDirection == SCROLL_DOWN) {
						mDragScroller.onScrollDown();
					} else {
						throw new UIRuntimeException("Unknown direction");
					}

					mScrollState = SCROLL_OUTSIDE_ZONE;
					mDistanceSinceScroll = 0;
          
					mDragScroller.onExitScrollArea();
					if (mDragging)
					{
						int weightX = 0, weightY = 0;
						if (mDragScroller.supportsHorizontal() && mDragScroller.supportsVertical())
						{
							if (mScrollDirection == SCROLL_LEFT || mScrollDirection == SCROLL_RIGHT)
							{
								weightX++;
							}
							else
							{
								weightY++;
							}
						}

						checkScrollState(mLastTouch[0], mLastTouch[1],weightX, weightY);
					}
				}
			}
		}
		    
}
