/*
 * Reads Android's long-press timeout and scaled touch slops once, in the constructor, and returns
 * them through UIViewConfiguration. Scroll friction alone is read from ViewConfiguration on every
 * call.
 */
package com.milarix.uiengine.backends.android;

import android.content.Context;
import android.view.ViewConfiguration;

import com.milarix.uiengine.backends.UIViewConfiguration;

public final class UIAndroidViewConfiguration implements UIViewConfiguration {
	private float longPressTimeout;
	private int scaledTouchSlop;
	private int scaledWindowTouchSlop;

	public UIAndroidViewConfiguration(Context context) {
		ViewConfiguration config = ViewConfiguration.get(context);
		// The timeout is a static millisecond int widened to float; the scaled slops depend on the
		// given context's display.
		longPressTimeout = ViewConfiguration.getLongPressTimeout();
		scaledTouchSlop = config.getScaledTouchSlop();
		scaledWindowTouchSlop = config.getScaledWindowTouchSlop();
	}

	@Override
	public float getLongPressTimeout() {
		return longPressTimeout;
	}

	@Override
	public int getScaledTouchSlop() {
		return scaledTouchSlop;
	}

	@Override
	public int getScaledWindowTouchSlop() {
		return scaledWindowTouchSlop;
	}

	@Override
	public float getScrollFriction() {
		return ViewConfiguration.getScrollFriction();
	}
}
