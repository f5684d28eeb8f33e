/*
 * Hands back a desktop-store shortcut description as its RESULT_OK result and finishes without a
 * layout. Unlike its sibling shortcut activities, it also sets an explicit component,
 * AllApplicationActivity, on the outer INSTALL_SHORTCUT intent. The inner intent carrying the
 * desktop-store action is still what the shortcut launches.
 */
package com.milarix.launcher.shortcut;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.milarix.launcher.allapplication.AllApplicationActivity;

import lf.launcher.R;

public class DesktopStoreShortcut extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createShortcut();
		finish();
	}
	

	private void createShortcut(){
		Intent addShortCut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// The component applies only to the returned descriptor intent. The extra INSTALL_SHORTCUT
		// intent remains the one stored as the shortcut's target.
		ComponentName componentName = new ComponentName(getApplicationContext(), AllApplicationActivity.class);
		addShortCut.setComponent(componentName);		
		String title = getResources().getString(R.string.desktopstore);
		addShortCut.putExtra("android.intent.extra.shortcut.NAME", title);
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				this, R.drawable.desktopstoreshortcut);
		addShortCut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", icon);
		addShortCut.putExtra("android.intent.extra.shortcut.INTENT",
				new Intent("com.lqdoft.launcher.desktopstore_shortcut"));
		setResult(RESULT_OK, addShortCut);
	}
}
