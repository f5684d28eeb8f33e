package com.milarix.launcherframework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.badlogic.gdx.Gdx;

/**
 * A one-shot timer whose listener runs on the GL thread: the delay is kept by a main-looper
 * Handler, and the listener is then handed to the GL thread. Setting it again moves the deadline.
 */
public class Alarm {

    public interface OnAlarmListener {
        void onAlarm(Alarm alarm);
    }

    private static Handler sHandler;

    private OnAlarmListener mListener;
    private boolean mPending;
    private long mDeadline;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            if (!mPending) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            if (now < mDeadline) {
                handler().postAtTime(this, mDeadline);
                return;
            }
            Runnable fire = new Runnable() {
                @Override
                public void run() {
                    if (mPending && SystemClock.uptimeMillis() >= mDeadline) {
                        mPending = false;
                        if (mListener != null) {
                            mListener.onAlarm(Alarm.this);
                        }
                    }
                }
            };
            if (Gdx.cntx != null) {
                Gdx.cntx.runOnGLThreadSafely(fire);
            } else {
                fire.run();
            }
        }
    };

    public Alarm() {
    }

    private static synchronized Handler handler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    public void setOnAlarmListener(OnAlarmListener listener) {
        mListener = listener;
    }

    /** Fires the listener after the given milliseconds, replacing a pending deadline. */
    public void setAlarm(long millisecondsInFuture) {
        mDeadline = SystemClock.uptimeMillis() + millisecondsInFuture;
        mPending = true;
        handler().removeCallbacks(mTimeout);
        handler().postAtTime(mTimeout, mDeadline);
    }

    public void cancelAlarm() {
        mPending = false;
        handler().removeCallbacks(mTimeout);
    }

    public void cancel() {
        cancelAlarm();
    }

    public boolean alarmPending() {
        return mPending;
    }
}
