/*
 * Reacts to a font-change broadcast by reading the current font path, applying it to launcher icon
 * text on the GL thread, and then notifying font listeners. Gdx.cntx is checked before posting and
 * again inside the runnable, because it can be gone by the time the GL thread runs the task.
 */
package com.milarix.launcher.changefont;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcherframework.changefont.FontChangeNotifier;
import com.milarix.launcherframework.views.icon.LFIconManager;

public class ChangeFontReceiver extends BroadcastReceiver
{
    /**
     * Receiver
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Gdx.cntx == null) {
            return;
        }
        Gdx.cntx.runOnGLThreadSafely(new Runnable() {
            @Override
            public void run() {
                if (Gdx.cntx != null) {
                    Context context = (Context) Gdx.cntx.getApplicationContext();

                    String fontPath = NQSDKLiveAdapter.getCurrentFontPath(context);

                    LFIconManager modelManager = LFIconManager.getInstance();

                    modelManager.setTextStyle(fontPath);

                    FontChangeNotifier.postFontChanged();
                }
            }
        });
    }
}
