/*
 * Runs as a service that holds foreground status and passes an operate code on to
 * LiveForegroundService. onCreate looks up the foreground methods by reflection once. Each start
 * request then goes through showForegroundNotification to updateForeground, which reads the
 * service_operate byte from the intent and enters the foreground only for SERVICE_START. In both
 * of its paths, updateForeground starts LiveForegroundService with the same byte. onDestroy undoes
 * the foreground state through cancelForeground, using the same FOREGROUND_ID, and all these calls
 * share the reflected Method fields and the reusable argument arrays.
 */
package com.milarix.launcher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;


import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import lf.launcher.R;

/**
 * 用于占用前台的空服务，同时启动LiveForegroundService
 * 
 */
public class LiveForegroundEmptyService extends Service {
	/**
	 * 标识service操作的字段的key
	 */
	private static final String KEY_SERVICE_OPERATE = "service_operate";
	/**
	 * 启动service的操作值
	 */
	private static final byte SERVICE_START = 0;
	
    // ------------ reflect argument ------------
    private static final Class mSetForegroundArgTypes[] = new Class[] {boolean.class};
    private static final Class mStartForegroundArgTypes[] = new Class[] {int.class, Notification.class};
    private static final Class mStopForegroundArgTypes[] = new Class[] {boolean.class};

    /**
     * One notification id serves both entering and leaving the foreground, so cancelForeground
     * clears what updateForeground posted.
     */
    private static final int FOREGROUND_ID = 2243;
    
    private NotificationManager notificationManager;
    private Method setForegroundMethod;
    private Method startForegroundMethod;
    private Method stopForegroundMethod;
    private boolean foregroundActive = false;
    /**
     * These argument arrays are filled in place before each reflective call rather than allocated
     * per call.
     */
    private Object[] setForegroundArgs = new Object[1];
    private Object[] startForegroundArgs = new Object[2];
    private Object[] stopForegroundArgs = new Object[1];
    
    @Override
    public void onCreate() {
    	super.onCreate();
    	
    	notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Use reflection to run foreground-supporting methods if we can, unless we have an old version of the OS
        try {
        	// If either lookup fails, both fields are set to null, so start and stop are only ever
        	// used as a pair.
        	startForegroundMethod = LiveForegroundService.class.getMethod("startForeground", mStartForegroundArgTypes);
        	stopForegroundMethod = LiveForegroundService.class.getMethod("stopForeground", mStopForegroundArgTypes);
        } catch (NoSuchMethodException e) {
        	startForegroundMethod = null;
        	stopForegroundMethod = null;
        }
        try {
        	// setForeground is the older API; its absence is fatal only when startForeground was
        	// not found either, since one of the two is needed to enter the foreground.
        	setForegroundMethod = getClass().getMethod("setForeground", mSetForegroundArgTypes);
        } catch (NoSuchMethodException e) {
        	if (startForegroundMethod == null) {
        		throw new IllegalStateException("OS doesn't have Service.startForeground OR Service.setForeground!");
        	}
        }
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        showForegroundNotification(intent);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	showForegroundNotification(intent);
    	// START_STICKY lets the system restart the service after it is killed; such restarts pass
    	// a null intent, which updateForeground treats as SERVICE_START.
    	return START_STICKY;
    }
    
    /**
     * 显示"前台"通知
     */
    protected void showForegroundNotification(Intent intent) {
    	// The title resource serves as ticker and content text, and the message resource as
    	// content title; tapping opens this package's launch activity.
    	CharSequence tickerText = getText(R.string.lf_foreground_notification_title);
        Notification n = new Notification(R.drawable.logo, tickerText, System.currentTimeMillis());
        
        Context context = this;
        CharSequence contentTitle = getText(R.string.lf_foreground_notification_message);
        CharSequence contentText = tickerText;
        Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        n.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
        
        // Move the service to the foreground
        updateForeground(FOREGROUND_ID, new Notification(), intent);
    }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		cancelForeground(FOREGROUND_ID);
	}
    
	/**
	 * This is a wrapper around the new startForeground method, using the older
	 * APIs if it is not available.
	 */
	void updateForeground(int id, Notification notification, Intent intent) {
		// A missing intent or extra defaults to SERVICE_START. For example, the byte 1 that
		// LiveLauncher sends on a later resume skips the foreground call but is still forwarded to
		// LiveForegroundService.
		byte serviceOperate = SERVICE_START;
		if (intent != null) {
			serviceOperate = intent.getByteExtra(KEY_SERVICE_OPERATE, SERVICE_START);
		}
		if (startForegroundMethod != null) {
			startForegroundArgs[0] = Integer.valueOf(id);
			startForegroundArgs[1] = notification;
			// Below API 18, a blank Notification replaces the one passed in.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				startForegroundArgs[1] = new Notification();
			}
			if (serviceOperate == SERVICE_START) {
				invokeMethod(startForegroundMethod, startForegroundArgs);
			}
			Intent foreService = new Intent(this, LiveForegroundService.class);
			foreService.putExtra(KEY_SERVICE_OPERATE, serviceOperate);
			this.startService(foreService);
			return;
		}

		// Path for systems without startForeground: the foreground flag is set reflectively and
		// the notification is posted separately.
		setForegroundArgs[0] = Boolean.TRUE;
		if (serviceOperate == SERVICE_START) {
			invokeMethod(setForegroundMethod, setForegroundArgs);
			notificationManager.notify(id, notification);
		}
		Intent foreService = new Intent(this, LiveForegroundService.class);
		foreService.putExtra(KEY_SERVICE_OPERATE, serviceOperate);
		this.startService(foreService);
	}

	/**
	 * This is a wrapper around the new stopForeground method, using the older
	 * APIs if it is not available.
	 */
	void cancelForeground(int id) {
		// With the flag set, the reflected stopForeground or the older
		// cancel-plus-setForeground(false) pair is used. Otherwise, API 5 and later call
		// stopForeground(true) directly, which also removes the notification.
		if (foregroundActive) {
			if (stopForegroundMethod != null) {
				stopForegroundArgs[0] = Boolean.TRUE;
				invokeMethod(stopForegroundMethod, stopForegroundArgs);
			} else {
				notificationManager.cancel(id);
				setForegroundArgs[0] = Boolean.FALSE;
				invokeMethod(setForegroundMethod, setForegroundArgs);
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
				stopForeground(true);
			} else {
				notificationManager.cancel(id);
				setForegroundArgs[0] = Boolean.FALSE;
				invokeMethod(setForegroundMethod, setForegroundArgs);
			}
		}
	}

	/**
	 * Only the two checked reflection exceptions are caught, and they are dropped without logging,
	 * so a failure inside the invoked method goes unnoticed.
	 */
	void invokeMethod(Method method, Object[] args) {
		try {
			method.invoke(this, args);
		} catch (InvocationTargetException e) {
			// Should not happen.
		} catch (IllegalAccessException e) {
			// Should not happen.
		}
	}
}
