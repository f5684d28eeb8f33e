package com.android.launcher.sdk10;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

/**
 * Runs the model's bind steps on the main thread, in the order they were posted.
 */
public class DeferredHandler {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    /** Runs the runnable on the main thread once its queue is idle. */
    public void postIdle(final Runnable runnable) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        runnable.run();
                        return false;
                    }
                });
            }
        });
    }
}
