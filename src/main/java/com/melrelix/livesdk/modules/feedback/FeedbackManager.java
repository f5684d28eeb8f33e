/*
 * Opens the app's feedback form and sends a contact and message to the server. Sending posts a
 * BaseProtocol with protocol id 40 to ExecutorHelper's handler; its process makes the launcher
 * Thrift call and reports to the listener from that same thread, with no switch to the main
 * thread.
 */
package com.melrelix.livesdk.modules.feedback;

import android.content.Context;
import android.content.Intent;

import com.melrelix.livesdk.commons.concurrent.ExecutorHelper;
import com.melrelix.livesdk.commons.moduleframework.Module;
import com.melrelix.livesdk.commons.net.BaseProtocol;
import com.melrelix.livesdk.commons.thrift.ThriftClientFactory;

/**
 * The user's feedback: the app's feedback form, and sending what it holds to the server.
 */
public class FeedbackManager extends Module {
    /** The app's feedback form. */
    private static final String FEEDBACK_ACTIVITY = "com.milarix.launcher.shortcut.FeedbackActivity";
    /**
     * Built lazily by the synchronized getInstance.
     */
    private static FeedbackManager sInstance;

    public static synchronized FeedbackManager getInstance() {
        if (sInstance == null) {
            sInstance = new FeedbackManager();
        }
        return sInstance;
    }

    private FeedbackManager() {
    }

    @Override
    public void init() {
    }

    public void openFeedback(Context context) {
        Intent intent = new Intent();
        // Names the activity by class string inside the context's own package, so that class must
        // exist there or startActivity throws.
        intent.setClassName(context, FEEDBACK_ACTIVITY);
        // Required when the context is not an activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sends in the background; the listener hears feedbackSucc when the server took it, else
     * onErr.
     */
    public void sendFeedback(final String contact, final String content, final FeedBackListener listener) {
        ExecutorHelper.getHandler().post(new BaseProtocol() {
            @Override
            protected int getProtocolId() {
                return 40;
            }

            @Override
            protected void process() {
                try {
                    // The Thrift call takes content before contact, the reverse of this method's
                    // parameters.
                    ThriftClientFactory.getLauncherClient(getThriftProtocol()).sendFeedback(getUserInfo(), content, contact);
                    listener.feedbackSucc();
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onErr();
                }
            }

            @Override
            protected void onError() {
                listener.onErr();
            }
        });
    }
}
