/*
 * Maps key codes to back and menu callbacks on its registered UIKeypadListeners, and does nothing
 * while the stage intercepts the keypad. Adds and removes requested during a dispatch are queued
 * and applied after the loop, so the listener array is not changed while it is iterated. setStage
 * must be called before the first dispatch, since the stage is read without a null check.
 */
package com.milarix.uiengine.events;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent.Type;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.milarix.uiengine.nodes.UIStage;

public class UIKeypadDispatcher implements Disposable {

	/**
	 * Created on first add; holds each listener once, compared by identity.
	 */
	private Array<UIKeypadListener> listeners;
	private Array<UIKeypadListener> pendingAddListeners;
	private Array<UIKeypadListener> pendingRemoveListeners;

	private boolean pendingAdd;
	private boolean pendingRemove;
	/**
	 * True only during the callback loop; add and remove calls made then go to the pending queues.
	 */
	private boolean dispatching;

	private UIStage stage;

	public void addListener(UIKeypadListener listener) {
		if (listener == null) {
			return;
		}

		if (!dispatching) {
			forceAddListener(listener);
		} else {
			if (pendingAddListeners == null) {
				pendingAddListeners = new Array<UIKeypadListener>();
			}

			pendingAddListeners.add(listener);
			pendingAdd = true;
		}
	}

	public void dispatchKeypadMessage(int keycode, Type inputType) {
		// While the keypad is intercepted, no callback runs and the pending queues are not
		// flushed.
		if (!stage.isInterceptKeypad()) {
			// At most one flag becomes 1; e.g. on Android a BACK keyDown calls onKeyBackDown on
			// each listener, while other keys or input types call nothing.
			int menu = 0, back = 0;
			if (Gdx.app.getType() == ApplicationType.Android) {
				if (keycode == Keys.BACK) {
					back = 1;
				} else if (keycode == Keys.MENU) {
					menu = 1;
				}
			} else {
				// Desktop stand-ins: escape acts as back, space as menu
				if (keycode == Keys.ESCAPE) {
					back = 1;
				} else if (keycode == Keys.SPACE) {
					menu = 1;
				}
			}

			dispatching = true;
			if (listeners != null && listeners.size > 0) {
				for (UIKeypadListener listener : listeners) {
					if (back != 0) {
						if (inputType == Type.keyDown) {
							listener.onKeyBackDown();
						} else if (inputType == Type.keyUp) {
							listener.onKeyBackUp();
						}
					} else if (menu != 0) {
						if (inputType == Type.keyDown) {
							listener.onKeyMenuDown();
						} else if (inputType == Type.keyUp) {
							listener.onKeyMenuUp();
						}
					}
				}
			}

			dispatching = false;

			// Apply listener changes that were requested during dispatch
			if (pendingRemove) {
				pendingRemove = false;
				for (UIKeypadListener listener : pendingRemoveListeners) {
					forceRemoveListener(listener);
				}

				pendingRemoveListeners.clear();
			}

			if (pendingAdd) {
				pendingAdd = false;
				for (UIKeypadListener listener : pendingAddListeners) {
					forceAddListener(listener);
				}

				pendingAddListeners.clear();
			}
		}
	}

	@Override
	public void dispose() {
		// After dispose, a new stage must be set before dispatching; the lists are recreated
		// lazily on the next add.
		stage = null;

		if (listeners != null) {
			listeners.clear();
			listeners = null;
		}

		if (pendingAddListeners != null) {
			pendingAddListeners.clear();
			pendingAddListeners = null;
		}

		if (pendingRemoveListeners != null) {
			pendingRemoveListeners.clear();
			pendingRemoveListeners = null;
		}
	}

	/**
	 * 不检测强制添加键盘事件监听器
	 */
	public void forceAddListener(UIKeypadListener listener) {
		if (listener == null) {

			return;
		}

		if (listeners == null) {
			listeners = new Array<UIKeypadListener>();
		}

		// contains with true compares by ==, so two distinct listeners that are equal are both
		// kept.
		if (!listeners.contains(listener, true)) {
			listeners.add(listener);
		}
	}

	/**
	 * 强制移除键盘事件监听器
	 */
	public void forceRemoveListener(UIKeypadListener listener) {
		if (listener == null || listeners == null) {
			return;
		}

		listeners.removeValue(listener, true);
	}

	public void removeListener(UIKeypadListener listener) {
		if (listener == null) {
			return;
		}

		// A listener removed mid-dispatch still gets this dispatch's callback if the loop has not
		// reached it yet.
		if (!dispatching) {
			forceRemoveListener(listener);
		} else {
			if (pendingRemoveListeners == null) {
				pendingRemoveListeners = new Array<UIKeypadListener>();
			}

			pendingRemoveListeners.add(listener);
			pendingRemove = true;
		}
	}

	public void setStage(UIStage stage) {
		this.stage = stage;
	}

}
