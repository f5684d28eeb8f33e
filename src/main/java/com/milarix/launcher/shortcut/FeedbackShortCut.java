/*
 * A shortcut-creation activity for feedback. It returns an INSTALL_SHORTCUT intent with the
 * localized feedback title, the feedback icon resource and an inner intent carrying the feedback
 * shortcut action, then closes at once without any UI of its own.
 */
package com.milarix.launcher.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import lf.launcher.R;

public class FeedbackShortCut  extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createShortcut();
		// The RESULT_OK intent is set inside createShortcut, so finishing here hands it to the
		// caller.
		finish();
	}
	

	private void createShortcut(){
		Intent addShortCut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		
		String title = getResources().getString(R.string.feedback);
		addShortCut.putExtra("android.intent.extra.shortcut.NAME", title);
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				this,R.drawable.feedbackshortcut);
		addShortCut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",icon);
		addShortCut.putExtra("android.intent.extra.shortcut.INTENT",
				new Intent("com.milarix.launcher.feedback_shortcut"));
		setResult(RESULT_OK, addShortCut);
	}
}
