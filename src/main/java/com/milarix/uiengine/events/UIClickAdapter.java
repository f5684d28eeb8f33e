/*
 * Turns touch down, drag and up events into clicks. touchDown claims one pointer and records its
 * local point. touchDragged keeps the press only while the point stays over the view or inside the
 * tap square. touchUp on that pointer fires onClick if the point is still over the view. mTapCount
 * counts consecutive clicks and resets when the gap between them exceeds the tap interval. The
 * pressed, cancelled and pointer fields are shared by cancel, touchCancelled and touchUp, and the
 * last two reset them for the next press.
 */
package com.milarix.uiengine.events;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.TimeUtils;
import com.milarix.uiengine.log.UILogTrace;
import com.milarix.uiengine.nodes.UIView;

/** Listener 简单抽象 
 * @see InputListener
 * @see ActorGestureListener
 * @see GestureDetector
 * @see GestureListener
 * @see GestureAdapter
 * 
 * */
public class UIClickAdapter extends UIInputListener implements UIClickListener {
	private final String tag = "UIClickAdapter";
	protected long mLastTapTime;
	/**
	 * Half-width of the tap square in local units. With 14 and a touch down at (10,10), x=23 is
	 * inside and x=24 is not.
	 */
	protected float mTapSquareSize = 14; /*<! Point 最小单位 */
	/**
	 * -1 in both coordinates means no square is active.
	 */
	protected float mTouchDownX = -1;    /*<! TouDown 触控点 */
	protected float mTouchDownY = -1;    /*<! TouDown 触控点 */	
	protected int mTapCount;			 /*<! 点击次数 */
	protected int mPressedPointer = -1;  /*<! 按下的触控指针 */
		
	protected boolean mCancelled;
	protected boolean mOver;
	protected boolean mPressed;
	/**
	 * Stored in nanoseconds to compare with TimeUtils.nanoTime; 0.4 s gives 400000000.
	 */
	protected long mTapCountInterval = (long)(0.4f * 1000000000);
	protected UIClickListener mClickListener;
	
	public UIClickAdapter() {
		this.mClickListener = this;
	}
	
	public UIClickAdapter(UIClickListener listener) {
		// A null listener falls back to this, so mClickListener is never null.
		this.mClickListener = (listener == null ? this : listener);
	}
	
	/** 取消当前的按下状态 */
	public void cancel () {
	    // Does nothing without an active press. Otherwise mCancelled stops the click at touchUp
	    // and freezes hover updates until the press ends.
	    if (mPressedPointer == -1) return;
	    mCancelled = true;
	    mOver = false;
	    mPressed = false;
	}
  
	@Override
	public void enter(UIView view, UIInputEvent event) {
		// Only pointer -1 updates hover, and hover stays unchanged while a press is cancelled.
		if (event.getPointer() == -1) {
			if (!mCancelled) {
				mOver = true;
			}
		}
	}
	
	@Override
	public void exit(UIView view, UIInputEvent event) {
		if (event.getPointer() == -1) {
			if (!mCancelled) {
				mOver = false;
			}
		}
	}
	
	public UIClickListener getClickListener() {
		return mClickListener;
	}
	
	public float getTapCount() {
		return mTapCount;
	}
	
	public float getTapSquareSize () {
		return mTapSquareSize;
	}
	
	public float getTouchDownX() {
		return mTouchDownX;
	}
	
	public float getTouchDownY() {
		return mTouchDownY;
	}
	
	public boolean inTapSquare(float x, float y) {
		// An invalidated square, marked by -1 and -1, contains no point.
		if (mTouchDownX == -1 && mTouchDownY == -1) {
			return false;
		}
		// Both axes must be strictly within the size, so the region is a square, not a circle.
		return Math.abs(x - mTouchDownX) < mTapSquareSize && Math.abs(y - mTouchDownY) < mTapSquareSize;
	}
	
	/** 重置点击监听点 */
	public void invalidateTapSquare () {
		mTouchDownX = -1;
		mTouchDownY = -1;
	}
	
	public boolean isOver() {
		// A held press counts as over even when the hover flag is off.
		return mOver || mPressed;
	}
	
	public boolean isOver(Actor actor, float x, float y) {
	    // Hit-tests the actor at local coordinates, counting only touchable actors; a miss or a
	    // hit outside the actor's subtree falls back to the tap square.
	    Actor hit = actor.hit(x, y, true);
	    if (hit == null || !hit.isDescendantOf(actor)) {
	    	return inTapSquare(x, y);
	    }
	    return true;
	}
	
	public boolean isPressed() {
		return mPressed;
	}

	@Override
	public void onClick(UIView view, UIInputEvent event) {
		UILogTrace.Log(tag, "onClick");
	}
	
	/** 点击间隔时间 大于该间隔 将重置点击次数 */
	public void setTapCountInterval(float seconds) {
		// Converts seconds to nanoseconds; 0.25 gives 250000000.
		mTapCountInterval = (long)(seconds * 1000000000);
	}
	
	public void setTapSquareSize (float tapSquareSize) {
		this.mTapSquareSize = tapSquareSize;
	}
  
	@Override
	public void touchCancelled(UIView view, UIInputEvent event) {
		UILogTrace.Log(tag, "touchCancelled (event.getPointer() == mPressedPointer) = " + (event.getPointer() == mPressedPointer));
		// Only the tracked pointer resets the state; other pointers are ignored.
		if (event.getPointer() == mPressedPointer) {
			mPressed = false;
			mPressedPointer = -1;
			mCancelled = false;
		}
	}
	
	@Override
	public boolean touchDown(UIView view, UIInputEvent event) {
		UILogTrace.Log(tag, "touchDown mPressed = " + mPressed);
		// Only one pointer is tracked, so a second touch while pressed is refused.
		if (mPressed) {
			return false;
		}
		mPressed = true;
		mPressedPointer = event.getPointer();
		// The down point anchors the tap square used by inTapSquare.
		mTouchDownX = event.getLocalX();
		mTouchDownY = event.getLocalY();
		return true;
	}
	
	@Override
	public void touchDragged(UIView view, UIInputEvent event) {
		UILogTrace.Log(tag, "touchDragged (event.getPointer() != mPressedPointer || mCancelled) = " + (event.getPointer() != mPressedPointer || mCancelled));
		// Drags from another pointer or after cancel leave the state unchanged.
		if (event.getPointer() != mPressedPointer || mCancelled) {
			return;
		}
		
		// Leaving both the actor and the tap square drops mPressed and invalidates the square.
		// After that, only the hit test can make a later drag pressed again.
		mPressed = isOver(event.getListenerActor(), event.getLocalX(), event.getLocalY());
		if (!mPressed) {
			invalidateTapSquare();
		}
	}
	
	@Override
	public void touchUp(UIView view, UIInputEvent event) {
		UILogTrace.Log(tag, "touchUp (event.getPointer() == mPressedPointer) = " + (event.getPointer() == mPressedPointer));
		if (event.getPointer() == mPressedPointer) {
			if (!mCancelled) {
				float localX = event.getLocalX();
				float localY = event.getLocalY();
				
				// A release outside the actor still clicks if it is within the tap square of the
				// down point.
				if (isOver(event.getListenerActor(), localX, localY)) {
					long time = TimeUtils.nanoTime();
					// With a 0.4 s interval, taps 0.3 s apart give counts 1 then 2; a tap 0.5 s
					// later resets to 0 and counts 1.
					if (time - mLastTapTime > mTapCountInterval) mTapCount = 0;
					mTapCount++;
					mLastTapTime = time;
					mClickListener.onClick(view, event);
				}
			}
			
			// Runs whether or not the press was cancelled, so the next touchDown can start a fresh
			// press.
			mPressed = false;
			mPressedPointer = -1;
			mCancelled = false;
		}
	}
	
}
