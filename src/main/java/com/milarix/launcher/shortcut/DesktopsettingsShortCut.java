/*
 * Produces a desktop-settings shortcut for the caller. It returns an INSTALL_SHORTCUT intent with
 * the localized title, the settings icon resource and an inner intent carrying the desktop-setting
 * action, then finishes at once without showing anything.
 */
package com.milarix.launcher.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import lf.launcher.R;

public class DesktopsettingsShortCut  extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createShortcut();
		// Finishing right after createShortcut means the activity exists only to deliver its
		// result.
		finish();
	}
	

	private void createShortcut(){
		Intent addShortCut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		
		String title = getResources().getString(R.string.desktopsetting);
		addShortCut.putExtra("android.intent.extra.shortcut.NAME", title);
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				this, R.drawable.desktopsettingshortcut);
		addShortCut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", icon);
		addShortCut.putExtra("android.intent.extra.shortcut.INTENT",
				new Intent("com.lqdoft.launcher.desktopsetting_shortcut"));
		setResult(RESULT_OK, addShortCut);
	}
}
