/*
 * Told whether FeedbackManager.sendFeedback reached the server: feedbackSucc, or onErr.
 */
package com.melrelix.livesdk.modules.feedback;

public interface FeedBackListener {

    void feedbackSucc();

    void onErr();
}
