/*
 * Sends home-screen shortcut requests to the launcher and records in StoreEntryPreference that
 * each was asked for. Each create method builds its target Intent and passes it to
 * installShortcut(), which wraps it in an INSTALL_SHORTCUT broadcast. The method then sets its own
 * created flag. The singleton prefers the application Context, so it does not hold an Activity.
 */
package com.melrelix.livesdk.modules.storeentry;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.ui.StoreMainActivity;
import com.melrelix.livesdk.modules.app.AppMainActivity;

/**
 * The store's shortcuts on the home screen: the store (themes, wallpapers, fonts) and the hot
 * apps. Each is asked for once from the launcher (INSTALL_SHORTCUT) and remembered.
 */
public class StoreEntry {
    private static StoreEntry sInstance;

    private final Context mContext;

    private StoreEntry(Context context) {
        // The given context is kept only when getApplicationContext() returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The context of the first call is kept; contexts passed by later callers are ignored.
     */
    public static synchronized StoreEntry getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StoreEntry(context);
        }
        return sInstance;
    }

    public void createStoreEntry() {
        Intent target = new Intent(mContext, StoreMainActivity.class);
        target.putExtra(StoreMainActivity.KEY_TAB, StoreMainActivity.TAB_THEME);
        installShortcut(target, mContext.getString(R.string.nq_label_store), R.drawable.nq_store_local);
        // The flag is set as soon as the broadcast is sent, with no confirmation from the launcher
        // that the shortcut exists.
        StoreEntryPreference.getInstance().setBooleanValue(StoreEntryPreference.KEY_STORE_ENTRY_CREATED, true);
    }

    public void createHotAppEntry() {
        Intent target = new Intent(mContext, AppMainActivity.class);
        installShortcut(target, mContext.getString(R.string.nq_hot_app_label), R.drawable.nq_hot_app_icon);
        StoreEntryPreference.getInstance().setBooleanValue(StoreEntryPreference.KEY_APP_ENTRY_CREATED, true);
    }

    private void installShortcut(Intent target, String name, int iconRes) {
        // ACTION_MAIN with FLAG_ACTIVITY_NEW_TASK lets the launcher, which has no task of this
        // app, start the activity.
        target.setAction(Intent.ACTION_MAIN);
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        Parcelable icon = Intent.ShortcutIconResource.fromContext(mContext, iconRes);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        // Asks the launcher not to add a second shortcut with the same name.
        shortcut.putExtra("duplicate", false);
        mContext.sendBroadcast(shortcut);
    }
}
