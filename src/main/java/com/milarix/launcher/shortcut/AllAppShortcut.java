/*
 * An activity with no UI that builds an INSTALL_SHORTCUT intent. The intent carries a localized
 * title, an icon resource, and an inner intent with the all-apps shortcut action. It is returned
 * as the RESULT_OK result to whoever started the activity for a result.
 */
package com.milarix.launcher.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import lf.launcher.R;

public class AllAppShortcut  extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The result has to be set before finish() so that the caller receives it.
		createShortcut();
		finish();
	}
	

	private void createShortcut(){
		Intent addShortCut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		
		String title = getResources().getString(R.string.___qbyymi___);
		addShortCut.putExtra("android.intent.extra.shortcut.NAME", title);
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				this, R.drawable.allapplicationshortcut);
		addShortCut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", icon);
		addShortCut.putExtra("android.intent.extra.shortcut.INTENT",
				new Intent("com.lqdoft.launcher.allApp_shortcut"));
		setResult(RESULT_OK, addShortCut);
	}
}
