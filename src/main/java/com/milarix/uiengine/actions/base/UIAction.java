package com.milarix.uiengine.actions.base;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.milarix.uiengine.base.UIObject;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIRuntimeException;

import java.util.ArrayList;

/**
 * Object of Action class will be a managed object of UINodes, and will
 * affect a node during its life.
 * Action also defines the essential api to be implemented.
 */
public class UIAction extends UIObject implements Pool.Poolable, Cloneable {

	/**
	 * Invalid value of action tag.
	 */
	public static final int INVALID_TAG = -1;

	/**
	 * Stackable is set to {@code true} as the default behavior of actions.
	 */
	protected static boolean sStackable = true;

	/**
	 * The {@link Pool} this action is returned to on {@code free}.
	 * On creating, it will be {@code null} first, then be assigned within obtain.
	 */
	private Pool mPool;

	/**
	 * Tag to identify actions.
	 */
	protected int mTag = INVALID_TAG;

	/**
	 * Name is used to ease debugging and unit test which is useful for
	 * inspecting the output variable.
	 */
	protected String mName;

	/**
	 * Duration of the action.
	 */
	protected float mDuration;

	/**
	 * Target is specified while {@code start()} is invoked and cleared on {@code stop()}.
	 */
	protected UINode mTarget;

	/**
	 * OriginalTarget is specified while {@code start()} is invoked, usually
	 * for user to identify targets an action affects.
	 */
	protected UINode mOriginalTarget;

	/**
	 * Action listeners store here.
	 */
	protected final ArrayList<UIActionListener> mListeners = new ArrayList<UIActionListener>(4);

	/**
	 * Default constructor
	 */
	public UIAction() {
		// The constructor runs the same reset() a pool uses, so a new action and a reused one
		// start alike: reference count 1, tag INVALID_TAG, and no target, name, duration,
		// listeners or pool.
		reset();
	}

	/**
	 * Obtain an action with specified type.
	 *
	 * @param type action type.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends UIAction> T obtain(Class<T> type) {
		// Each concrete class has its own pool. Storing that pool on the action lets free() return
		// the action to the pool it came from.
		final Pool pool = Pools.get(type);
		UIAction action = (UIAction) pool.obtain();
		action.setPool(pool);
		// The pool is set before the action is handed out, because free() puts nothing back while
		// mPool is null.
		action.autorelease();
		return (T) action;
	}

	/**
	 * Adds a listener to receive action events.
	 *
	 * @param listener the listener
	 */
	public void addListener(UIActionListener listener) {
		// Null listeners are ignored, so the notify loops never meet null. Duplicates are kept, so
		// a listener added twice is notified twice.
		if (null != listener) {
			mListeners.add(listener);
		}
	}

	@Override
	public UIAction clone() {
		// Use obtain() to create a clone.
		throw new UIRuntimeException("Override me!");
	}

	@Override
	public void dispose() {
		super.dispose();

		// Pool.free() resets a Poolable, so after dispose the action holds no target, listeners or
		// pool.
		free();
	}

	protected void free() {
		// Only actions from obtain() have a pool. A directly constructed action is not pooled.
		// Clearing mPool makes a second free() do nothing.
		if (null != mPool) {
			mPool.free(this);
			mPool = null;
		}
	}

	/**
	 * @return Duration of the action in seconds.
	 */
	public final float getDuration() {
		return mDuration;
	}

	/**
	 * @return Name of the action, return {@code null} in default.
	 */
	public final String getName() {
		return mName;
	}

	/**
	 * @return Original target which action will apply to.
	 */
	public final UINode getOriginalTarget() {
		return mOriginalTarget;
	}

	/**
	 * @return The tag of the action.
	 *
	 * @see UIAction#INVALID_TAG
	 */
	public final int getTag() {
		return mTag;
	}

	/**
	 * @return The target which action will apply to.
	 */
	public final UINode getTarget() {
		return mTarget;
	}

	/**
	 * Invoke the {@code onActionStart()} method of listener.
	 */
	protected void invokeOnStart() {
		int listenersSize = mListeners.size();

		// The loop walks a copy of mListeners, so a callback may add or remove listeners; the
		// change applies from the next notification.
		if (listenersSize > 0) {
			for (UIActionListener listener : new ArrayList<UIActionListener>(mListeners)) {
				listener.onActionStart(this);
			}
		}
	}

	/**
	 * Invoke the {@code onActionStop()} method of listener.
	 */
	protected void invokeOnStop() {
		int listenersSize = mListeners.size();

		if (listenersSize > 0) {
			for (UIActionListener listener : new ArrayList<UIActionListener>(mListeners)) {
				listener.onActionStop(this);
			}
		}
	}

	/**
	 * Invoke the {@code onActionUpdate()} method of listener.
	 *
	 * @param time time normalized to the [0..1] range
	 */
	protected void invokeOnUpdate(float time) {
		int listenersSize = mListeners.size();

		if (listenersSize > 0) {
			for (UIActionListener listener : new ArrayList<UIActionListener>(mListeners)) {
				listener.onActionUpdate(this, time);
			}
		}
	}

	/**
	 * @return A boolean value, whether the action is done or not.
	 */
	public boolean isDone() {
		// The base action keeps no time, so it counts as finished at once. Interval actions
		// override this.
		return true;
	}

	/**
	 * Removes all listeners.
	 */
	public void removeAllListeners() {
		mListeners.clear();
	}

	/**
	 * Removes a listener from receiving action events.
	 *
	 * @param listener the listener
	 */
	public void removeListener(UIActionListener listener) {
		mListeners.remove(listener);
	}

	@Override
	public void reset() {
		// Every reset sets the reference count back to 1, so a reused action starts with a single
		// owner.
		mReferenceCount = 1;

		mTarget = null;
		mOriginalTarget = null;
		mTag = INVALID_TAG;
		mName = null;
		mDuration = 0;
		mListeners.clear();
		mPool = null;
	}

	/**
	 * Return a Action which reverse {@code this}.
	 *
	 * @return A Action which reverse {@code this}
	 */
	public UIAction reverse() {
		// Reimplement by subclass.
		throw new UIRuntimeException("Implement reverse byself");
	}

	/**
	 * Set the duration of an action.
	 *
	 * @param duration
	 */
	public final void setDuration(float duration) {
		mDuration = duration;
	}

	/**
	 * Set the name identity, but usually for debugging and test case function use.
	 *
	 * @param name
	 */
	public final void setName(String name) {
		mName = name;
	}

	/**
	 * Set original target node, but only for action use.
	 * <p>
	 * Notice: this method may produce unexpected results, make sure for what you are doing.
	 * </p>
	 *
	 * @param target
	 */
	public final void setOriginalTarget(UINode target) {
		mOriginalTarget = target;
	}

	/**
	 * Assign a {@link com.badlogic.gdx.utils.Pool} for {@code this}.
	 *
	 * @param pool uses to manage the memory
	 */
	public void setPool(Pool pool) {
		mPool = pool;
	}

	/**
	 * Set the stackable mode, default {@code true}.
	 *
	 * @param stackable Whether set enable stackable
	 */
	public void setStackable(boolean stackable) {
		// The field is static, so this changes the mode for every action, not only for this one.
		sStackable = stackable;
	}

	/**
	 * Sets the tag of the action used to identify an action.
	 *
	 * @param tag zero or greater. If not specified, defaults to -1.
	 *
	 * @see UIAction#INVALID_TAG
	 */
	public final void setTag(int tag) {
		mTag = tag;
	}

	/**
	 * Set target node.
	 *
	 * @param target
	 */
	public final void setTarget(UINode target) {
		mTarget = target;
	}

	/**
	 * Starts the action on the given target and notifies listeners.
	 * It corresponds with {@code stop()} method.
	 *
	 * @param target
	 */
	public void start(UINode target) {
		mTarget = target;
		mOriginalTarget = target;

		// Listeners are called after both targets are set, so onActionStart can read them.
		invokeOnStart();
	}

	/**
	 * Update the specified frame information, {@code dt} is in seconds.
	 *
	 * @param dt time diff between frames
	 */
	public void step(float dt) {
		// Subclasses such as UIActionInterval override this method.
		Gdx.app.error("Action", "[Action step] Override me.");
	}

	/**
	 * Stops the action, clears the target and notifies listeners.
	 * It corresponds with {@code start()} method.
	 */
	public void stop() {
		// Only mTarget is cleared. mOriginalTarget stays readable after stop until the next reset.
		mTarget = null;

		// Listeners run after mTarget is cleared, so getTarget() returns null inside onActionStop.
		// Use getOriginalTarget() there.
		invokeOnStop();
	}

	@Override
	public String toString() {
		return "<UIAction | Name = " + mName + ", Tag = " + mTag + ">";
	}

	/**
	 * The {@code update()} method will be invoked by {@code step()}.
	 *
	 * @param time time normalized to the [0..1] range
	 */
	public void update(float time) {
		invokeOnUpdate(time);
	}

	/**
	 * Used to register object as listeners of actions.
	 */
	public interface UIActionListener {
		/**
		 * Called when an action has started.
		 *
		 * @param action
		 */
		public abstract void onActionStart(UIAction action);

		/**
		 * Called when an action has stopped.
		 *
		 * @param action
		 */
		public abstract void onActionStop(UIAction action);

		/**
		 * Called when an action is updated.
		 *
		 * @param action
		 * @param time time normalized to the [0..1] range
		 */
		public abstract void onActionUpdate(UIAction action, float time);
	}

	/**
	 * Most action objects probably only need to listen for some of the events, so the rest
	 * of the methods can be overrided. 
	 */
	public static class UIActionAdapter implements UIActionListener {

		@Override
		public void onActionStart(UIAction action) {
		}

		@Override
		public void onActionStop(UIAction action) {
		}

		@Override
		public void onActionUpdate(UIAction action, float time) {
		}
	}

}
