/*
 * Drives periodic clock refreshes for a listener from two sources: a java.util.Timer task
 * repeating every mInterval milliseconds, and the system ACTION_TIME_TICK broadcast registered
 * through the callback in the constructor. Both paths run only while the listener's view is
 * visible from the root, and both hop to the UI thread through Gdx.cntx.runOnUIThreadSafely before
 * calling clockTimeChanged. start() builds the timer only when it is stopped, and stop() cancels
 * and drops both the task and the Timer, so the next start() makes fresh ones. dispose() only
 * unregisters the broadcast receiver.
 */
package com.milarix.lqwidget.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.badlogic.gdx.Gdx;

import java.util.Timer;
import java.util.TimerTask;

public class ClockTimer {
	private Timer mTimer;
	private TimeTask mTimerTask;
	private long mInterval = 1000;// 毫秒
	private ClockTimerListener mTimerListener;
	private boolean mIsTaskPaused;
	private boolean mIsTaskStopped;

	/**
	 * This path does not check mIsTaskPaused, so minute ticks still reach the listener after
	 * stop().
	 */
	BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mTimerListener != null && mTimerListener.getView().isVisibleFromRoot()) {
				Gdx.cntx.runOnUIThreadSafely(new Runnable() {
					@Override
					public void run() {
						if (mTimerListener != null) {
							mTimerListener.clockTimeChanged();
						}
					}
				});
			}
		}
	};

	private WeatherHSLQWidgetViewCallback mWeatherHSLQWidgetViewCallback;

	public ClockTimer(ClockTimerListener timerListener, float seconds,
			WeatherHSLQWidgetViewCallback weatherHSLQWidgetViewCallback) {
		mWeatherHSLQWidgetViewCallback = weatherHSLQWidgetViewCallback;
		mTimerTask = null;
		mIsTaskPaused = true;
		mIsTaskStopped = true;
		mTimerListener = timerListener;
		// The interval is given in seconds and stored in milliseconds, e.g. 0.5f gives 500.
		mInterval = (long) (1000 * seconds);
		if (mWeatherHSLQWidgetViewCallback != null) {
			mWeatherHSLQWidgetViewCallback.weatherRegisterSceneReceiver(timeChangeReceiver, new IntentFilter(
				Intent.ACTION_TIME_TICK));
		}
	}

	private void createTimerTask() {
		if (mTimer == null) {
			mTimer = new Timer();
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
		} else {
			mTimerTask = new TimeTask();
		}

		// The delay is 0, so the first tick fires at once and then repeats every mInterval ms.
		mTimer.schedule(mTimerTask, 0, mInterval);

		mIsTaskStopped = false;
	}

	public void start() {
		if (mIsTaskStopped) {
			createTimerTask();
		}

		mIsTaskPaused = false;
	}

	public void stop() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		mIsTaskPaused = true;
		mIsTaskStopped = true;
	}

	public void dispose() {
		if (mWeatherHSLQWidgetViewCallback != null) {
			mWeatherHSLQWidgetViewCallback.weatherUnregisterSceneReceiver(timeChangeReceiver);
		}
	}

	private class TimeTask extends TimerTask {
		@Override
		public void run() {
			if (mTimerListener != null && mTimerListener.getView().isVisibleFromRoot()) {
				Gdx.cntx.runOnUIThreadSafely(new Runnable() {
					@Override
					public void run() {
						// The paused flag is read again on the UI thread, so a run posted just
						// before stop() does nothing once stop() has set the flag.
						if (!mIsTaskPaused && mTimerListener != null) {
							mTimerListener.clockTimeChanged();
						}
					}
				});
			}
		}
	}
}
