/*
 * Feeds scene2d touch events to a libGDX GestureDetector and relays the gestures it recognises to
 * a UIGestureListener. That listener defaults to the adapter's own methods, which only log. Each
 * touch method first stores the event and view in mEvent and mView. It then passes stage
 * coordinates to the detector and finally reports the raw touch with local coordinates. The
 * detector callbacks read mEvent and mView and convert stage points into the view's local space,
 * so these fields must be set before the detector is called. A long press fires later from the
 * detector's timer and uses the last stored event and view.
 */
package com.milarix.uiengine.events;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.milarix.uiengine.log.UILogTrace;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;

/** See {@link GestureDetector} and {@link GestureListener}.
 * @see GestureDetector
 * @see GestureListener
 * @see GestureAdapter
 * @see ActorGestureListener
 * @see InputListener
 * */
public class UIGestureAdapter extends UIInputListener implements UIGestureListener {
	private final String tag = "UIGestureAdapter";
	/**
	 * Half the side of the square a touch may move within and still count as a tap, in stage
	 * units; the other three defaults are in seconds.
	 */
	protected static final float DEFAULT_HALF_TAP_SQUARE_SIZE  = 20.0f;
	protected static final float DEFAULT_TAP_COUNT_INTERVAL    = 0.4f;
	protected static final float DEFAULT_LONG_PRESS_DURATION   = 0.5f;
	protected static final float DEFAULT_MAX_FLING_DELAY       = 0.15f;
	
	/**
	 * Receives stage coordinates and drives the anonymous callbacks below.
	 */
	protected final GestureDetector mDetector;
	/**
	 * Set on every touch call; the gesture callbacks read it, so it must be set before the
	 * detector runs.
	 */
	protected UIInputEvent mEvent;
	/**
	 * Set on touch down only, so it keeps the target of the current gesture through drags and
	 * release.
	 */
	protected UINode mTouchDownTarget;
	protected UIView mView;
	/**
	 * Never null, because the constructor replaces a null listener with this.
	 */
	protected UIGestureListener mIGestureListener;
	
	public UIGestureAdapter() {
		this(DEFAULT_HALF_TAP_SQUARE_SIZE, 
			 DEFAULT_TAP_COUNT_INTERVAL, 
			 DEFAULT_LONG_PRESS_DURATION, 
			 DEFAULT_MAX_FLING_DELAY);
	}
	
	public UIGestureAdapter(float halfTapSquareSize, 
			                float tapCountInterval, 
			                float longPressDuration, 
			                float maxFlingDelay) {
		this(halfTapSquareSize, 
			 tapCountInterval, 
			 longPressDuration, 
			 maxFlingDelay, 
			 null);
	}
	
  public UIGestureAdapter(float halfTapSquareSize, 
		                  float tapCountInterval, 
		                  float longPressDuration, 
		                  float maxFlingDelay, 
		                  UIGestureListener listener) {
	  mIGestureListener = (listener == null ? this : listener);
	  mDetector = new GestureDetector(halfTapSquareSize, 
			  						  tapCountInterval, 
			  						  longPressDuration, 
			  						  maxFlingDelay, 
	                                  new GestureDetector.GestureAdapter() {
	    	// Reused vectors keep pinch from allocating. The listener receives these same objects,
	    	// which the next pinch overwrites.
	    	private final Vector2 initialPointer1 = new Vector2();
	    	private final Vector2 initialPointer2 = new Vector2();
	    	private final Vector2 pointer1 = new Vector2();
	    	private final Vector2 pointer2 = new Vector2();
	    	
	    	@Override
	    	public boolean fling(float velocityX, float velocityY, int button) {
	    		UILogTrace.Log(tag, "fling");
	    		// Velocities are passed through without conversion; only positions are mapped to
	    		// local space.
	    		mIGestureListener.onFling(mEvent, velocityX, velocityY, button);
	    		return true;
	    	}
	
	    	@Override
	    	public boolean longPress(float x, float y) {
	    		UILogTrace.Log(tag, "longPress");
	    		// The detector reports stage coordinates. They are converted into mView's local
	    		// space in the scratch vector and read right away, because every callback reuses
	    		// that vector.
	    		mView.stageToLocalCoordinates(sTmpCoords.set(x, y));
	    		// The listener's result goes back to the detector, unlike the other callbacks,
	    		// which always return true.
	    		return mIGestureListener.onLongPress(mEvent, sTmpCoords.x, sTmpCoords.y);
	    	}
	
	    	@Override
	    	public boolean pan(float x, float y, float deltaX, float deltaY) {
	    		UILogTrace.Log(tag, "pan");
	    		mView.stageToLocalCoordinates(sTmpCoords.set(x, y));
	    		mIGestureListener.onPan(mEvent, sTmpCoords.x, sTmpCoords.y, deltaX, deltaY);
	    		return true;
	    	}
	
	    	@Override
	    	public boolean pinch(Vector2 startPoint1, Vector2 startPoint2, Vector2 endPoint1, Vector2 endPoint2) {
	    		UILogTrace.Log(tag, "pinch");
	    		// All four pinch points are mapped from stage to view-local coordinates before
	    		// forwarding.
	    		mView.stageToLocalCoordinates(initialPointer1.set(startPoint1));
	    		mView.stageToLocalCoordinates(initialPointer2.set(startPoint2));
	    		mView.stageToLocalCoordinates(pointer1.set(endPoint1));
	    		mView.stageToLocalCoordinates(pointer2.set(endPoint2));
	    		mIGestureListener.onPinch(mEvent, initialPointer1, initialPointer2, pointer1, pointer2);
	    		return true;
	    	}
	    	
	   @Override
	    	public boolean tap (float x, float y, int count, int button) {
	    		UILogTrace.Log(tag, "tap");
	    		mView.stageToLocalCoordinates(sTmpCoords.set(x, y));
	    		mIGestureListener.onTap(mEvent, sTmpCoords.x, sTmpCoords.y, count, button);
	    		return true;
	    	}

	    	@Override
	    	public boolean zoom(float initialDistance, float distance) {
	    		UILogTrace.Log(tag, "zoom");
	    		// Both distances stay in stage units, since no conversion is applied.
	    		mIGestureListener.onZoom(mEvent, initialDistance, distance);
	    		return true;
	    	}
	
	    });
	  }
	  
	public UIGestureAdapter(UIGestureListener listener) {
		this(DEFAULT_HALF_TAP_SQUARE_SIZE, 
			 DEFAULT_TAP_COUNT_INTERVAL, 
			 DEFAULT_LONG_PRESS_DURATION, 
			 DEFAULT_MAX_FLING_DELAY, 
			 listener);
	}
	
	public GestureDetector getGestureDetector() {
		return mDetector;
	}
	
	public UIGestureListener getGestureListener() {
		return mIGestureListener;
	}
	
	public UINode getTouchDownTarget() {
		return mTouchDownTarget;
	}
	
	public UIView getView() {
		return mView;
	}
	
	@Override
	public void onFling(UIInputEvent event, float velocityX, float velocityY, int button) {
		UILogTrace.Log(tag, "onFling");
	}

	@Override
	public boolean onLongPress(UIInputEvent event, float x, float y) {
		UILogTrace.Log(tag, "onLongPress");
		return false;
	}
	
	@Override
	public void onPan(UIInputEvent event, float x, float y, float deltaX, float deltaY) {
		UILogTrace.Log(tag, "onPan");
	}
	
	@Override
	public void onPinch(UIInputEvent event, Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1,
			Vector2 pointer2) {
		UILogTrace.Log(tag, "onPinch");
	}
	
	@Override
	public void onTap(UIInputEvent event, float x, float y, int count, int button) {
		UILogTrace.Log(tag, "onTap");
	}
	
	@Override
	public void onTouchCancelled(UIInputEvent event, int pointer, int button) {
		UILogTrace.Log(tag, "onTouchCancelled");
	}
 
	@Override
	public void onTouchDown(UIInputEvent event, float x, float y, int pointer, int button) {
		UILogTrace.Log(tag, "onTouchDown");
	}
	
	@Override
	public void onTouchDragged(UIInputEvent event, float x, float y, int pointer, int button) {
		UILogTrace.Log(tag, "onTouchDragged");
	}
	
	@Override
	public void onTouchUp(UIInputEvent event, float x, float y, int pointer, int button) {
		UILogTrace.Log(tag, "onTouchUp");
	}
	
	@Override
	public void onZoom(UIInputEvent event, float initialDistance, float distance) {
		UILogTrace.Log(tag, "onZoom");
	}
	
	@Override
	public void touchCancelled(UIView view, UIInputEvent event) {
		UILogTrace.Log(tag, "touchCancelled");
		  // Stored before the detector call because the gesture callbacks read these fields.
		  mEvent = event;
		  mView = view;
	      // Tells the detector to drop the gesture in progress, including a pending long press.
	      mDetector.cancel();
	      mIGestureListener.onTouchCancelled(event, event.getPointer(), event.getButton());
	}
	
	@Override
   public boolean touchDown(UIView view, UIInputEvent event) {
		UILogTrace.Log(tag, "touchDown");
		  mEvent = event;
		  mView = view;
		  // Requires the event target to be a UIView; any other Actor makes this cast throw
		  // ClassCastException.
		  mTouchDownTarget = (UIView)event.getTarget();
	      // The detector gets stage coordinates, while the listener below gets local ones from the
	      // event.
	      mDetector.touchDown(event.getStageX(), event.getStageY(), event.getPointer(), event.getButton());
	      mIGestureListener.onTouchDown(event, event.getLocalX(), event.getLocalY(), event.getPointer(), event.getButton());
	      // Always accepts the touch, whatever the listener does with it.
	      return true;
	}
	
	@Override
	public void touchDragged(UIView view, UIInputEvent event) {
		UILogTrace.Log(tag, "touchDragged");
		  mEvent = event;
		  mView = view;
		  // Drag events carry no button to the detector; only the listener call receives it.
		  mDetector.touchDragged(event.getStageX(), event.getStageY(), event.getPointer());
		  mIGestureListener.onTouchDragged(event, event.getLocalX(), event.getLocalY(), event.getPointer(), event.getButton());
	}
	
	@Override
	public void touchUp(UIView view, UIInputEvent event) {
		UILogTrace.Log(tag, "touchUp");
		  mEvent = event;
		  mView = view;
		  // The release can complete a tap or fling, so the callbacks may run here before
		  // onTouchUp is reported.
		  mDetector.touchUp(event.getStageX(), event.getStageY(), event.getPointer(), event.getButton());
		  mIGestureListener.onTouchUp(event, event.getLocalX(), event.getLocalY(), event.getPointer(), event.getButton());
	}
	
}
