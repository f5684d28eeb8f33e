/*
 * Root frame layout that logs size changes and system window insets and forwards both to the
 * Launcher it was built with.
 */
package com.android.launcher.sdk10;

import android.graphics.Rect;
import android.widget.FrameLayout;

import com.milarix.engine.framework.util.Logger;

public class LauncherFrameLayout extends FrameLayout {

	private Launcher launcher;

	public LauncherFrameLayout(Launcher launcher) {
		super(launcher);
		this.launcher = launcher;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Logger.logInfo("devlog", "LFFrameLayout,onSizeChanged(), w :" + w + "|h:" + h + "|oldw:" + oldw + "|oldh:" + oldh);
		super.onSizeChanged(w, h, oldw, oldh);
		// Forwarded after the frame's own size handling has run.
		if (launcher != null) {
			launcher.onFrameSizeChanged(w, h, oldw, oldh);
		}
	}

	@Override
	protected boolean fitSystemWindows(Rect insets) {
		Logger.logInfo("devlog", "LFFrameLayout,fitSystemWindows(),insets:" + insets);
		if (launcher != null) {
			launcher.onFitSystemWindows(insets);
		}
		// The launcher sees the insets before the default FrameLayout handling applies them.
		return super.fitSystemWindows(insets);
	}
}
