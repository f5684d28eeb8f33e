/*
 * Returns, as its RESULT_OK result, an INSTALL_SHORTCUT intent for a check-update shortcut, then
 * closes straight away. The result carries the localized title, the icon resource, and the inner
 * intent with the check-update action that the shortcut fires on launch.
 */
package com.milarix.launcher.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import lf.launcher.R;

public class CheckupdateActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        createShortcut();
        // setResult has already run inside createShortcut, so finishing here delivers the shortcut
        // intent to the caller.
        finish();
    }


    private void createShortcut()
    {
        Intent addShortCut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        String title = getResources().getString(R.string.checkupdate);
        addShortCut.putExtra("android.intent.extra.shortcut.NAME", title);
        Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.checkupdateshortcut);
        addShortCut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", icon);
        addShortCut.putExtra("android.intent.extra.shortcut.INTENT", new Intent("com.milarix.launcher.checkupdate_shortcut"));
        setResult(RESULT_OK, addShortCut);
    }
}
