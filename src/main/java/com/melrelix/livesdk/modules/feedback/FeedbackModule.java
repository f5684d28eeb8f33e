/*
 * Registers feedback as "Feedback"; init creates FeedbackManager's singleton and calls its init,
 * which does nothing.
 */
package com.melrelix.livesdk.modules.feedback;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;

public class FeedbackModule extends AbsModule {

    @Override
    public String getName() {
        return "Feedback";
    }

    @Override
    public void init() {
        FeedbackManager.getInstance().init();
    }
}
