/*
 * Forwards whatever extras it was started with to the home screen and then closes itself. onCreate
 * copies the incoming extras into a new Intent, and startHome turns that Intent into a HOME launch
 * limited to this package. When that launch cannot be resolved, it falls back to an explicit
 * LiveLauncher component.
 */
package com.milarix.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 将收到的附加数据转交给桌面主界面后立即结束的Activity
 */
public class LauncherFirst extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = new Intent();
        if (getIntent() != null) {
        	intent.putExtras(getIntent());
        }
        startHome(getApplicationContext(), intent);
        finish();
    }

	private void startHome(Context context, Intent startIntent) {
        if(startIntent == null){
            startIntent = new Intent();
        }
        startIntent.setAction(Intent.ACTION_MAIN);
        startIntent.addCategory(Intent.CATEGORY_HOME);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_FORWARD_RESULT
        		| Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            // Limiting resolution to this package keeps any other home app from being picked.
            startIntent.setPackage(context.getPackageName());
            context.startActivity(startIntent);
        } catch (ActivityNotFoundException ex) {
            // Reached when no HOME activity in this package resolves; naming the component
            // directly does not depend on intent resolution.
            startIntent.setComponent(new ComponentName(context,com.milarix.launcher.LiveLauncher.class));
            context.startActivity(startIntent);
        }
    }
}
