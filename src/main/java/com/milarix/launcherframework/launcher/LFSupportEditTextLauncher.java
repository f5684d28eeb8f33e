/*
 * Variant of LFLauncher that adds a full-width, wrap-height UIAndroidEditText to the container and
 * routes its editor actions to the inherited mInputWraper listener.
 */
package com.milarix.launcherframework.launcher;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.milarix.uiengine.backends.android.UIAndroidEditText;

/**
 * 有需要EditText就使用该抽象类
 */
public abstract class LFSupportEditTextLauncher extends LFLauncher {

	@Override
	protected void setupEditTextView(FrameLayout container) {
		mEditText = new UIAndroidEditText(this);
		container.addView(mEditText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mEditText.setOnEditorActionListener(mInputWraper);
	}
}
