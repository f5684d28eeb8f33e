/*
 * Builds the extra "other info" text on UserInfoHolder in two steps. First, report queues a task
 * through AppContext.post that appends the URL-encoded WebView user agent. Then, 3 seconds later,
 * a task on a private HandlerThread gathers device and install details and queues a second append
 * through AppContext.post. Each append reads the current shared value and writes it back longer,
 * so the text grows from both steps. The worker thread quits after its one delayed task.
 */
package com.melrelix.livesdk.commons.net;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.webkit.WebView;

import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.utils.DeviceUtils;

import java.net.URLEncoder;

public class OtherInfoReporter {
    private HandlerThread thread;
    private Handler handler;

    private Context context;
    public OtherInfoReporter(Context context) {
        this.context = context;
        // Each reporter starts and owns its own thread, which exists only to run the single
        // delayed task posted in report.
        thread = new HandlerThread("otherInfo");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void report() {
        loadUserAgent(context);

        // Appends the device details once the user agent has had time to load
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the reporter's thread, off the thread used by AppContext.post, so the
                // advertising id and package checks are done here.
                String adv_id = AdvertisingIdHelper.getAdvertisingId(AppContext.getContext());
                StringBuilder builder = new StringBuilder();
                builder.append("&aid=").append(getAndroidId());
                builder.append("&adv_id=").append(adv_id);
                builder.append("&product=livesdk");
                builder.append("&apk_path=").append(DeviceUtils.getApkPath(context));
                builder.append("&is_default_launcher=").append(DeviceUtils.isDefaultLauncher(context,context.getPackageName())? "Y" : "N");
                builder.append("&install_packages=").append(DeviceUtils.hasInstallPackagesPermission(context) ? "Y" : "N");
                // The append runs through AppContext.post after the user-agent step, so it keeps
                // whatever that step appended.
                final String details = builder.toString();
                AppContext.post(new Runnable() {
                    @Override
                    public void run() {
                        UserInfoHolder.setOtherInfo(UserInfoHolder.getOtherInfo() + details);
                    }
                });

                // Quitting stops this reporter's looper, so no further tasks posted to its handler
                // will run.
                thread.quit();
            }
        },3000);

    }

    private static void loadUserAgent(final Context context) {
        AppContext.post(new Runnable() {
            @Override
            public void run() {
                // The current value is read when the task runs, not when report is called. The
                // "ua=" entry carries no leading "&", while the device fields appended later each
                // start with one.
                String otherInfo = UserInfoHolder.getOtherInfo();
                try {
                    WebView wv = new WebView(context);
                    // Encoding turns spaces and slashes into query-safe forms, for example
                    // "Mozilla/5.0 (Linux" becomes "Mozilla%2F5.0+%28Linux". If the WebView cannot
                    // be created or the encoding fails, the exception is printed and the info is
                    // left unchanged.
                    String ua = URLEncoder.encode(wv.getSettings().getUserAgentString(), "UTF-8");
                    UserInfoHolder.setOtherInfo(otherInfo + "ua=" + ua);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the Secure ANDROID_ID setting through AppContext's context rather than the context
     * passed to the reporter.
     */
    private static String getAndroidId() {
        Context context =  AppContext.getContext();
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
