/*
 * Records an uncaught throwable to a log file and passes that file to NQSDKLiveAdapter for upload.
 * uncaughtException is the entry point. It first puts back the previously installed default
 * handler. It then has buildCrashReport write appendDeviceInfo's device and build data, plus the
 * stack traces, into a timestamped file under the crash log directory. Finally it starts a toast
 * and hands the throwable on to the previous handler, or ends the process. All report text goes
 * through the shared crashLog buffer, which is only ever appended to.
 */
package com.milarix.launcher;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.milarix.engine.framework.util.Logger;
import com.milarix.engine.framework.util.ReflectionHelper;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcherframework.resources.LFR;
import com.milarix.launcherframework.utils.LFFileUtils;
import com.milarix.launcherframework.utils.LFToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * CrashHandler is registered to the {@link Thread}, when an uncaught exception
 * occurs, the system let the handler to solve the exception. After the handler
 * collects the app's infos into a file, it hands the file to the SDK to upload.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/** store app context information **/
	private Application appContext;
	/** store the default handler of the thread previously **/
	Thread.UncaughtExceptionHandler defaultHandler;
	/** store the crash log information capported **/
	private StringBuffer crashLog = new StringBuffer();

	/**
	 * Create a new CrashHandler
	 */
	public CrashHandler(Application application) {
		this.appContext = application;
		// Captured at construction, so the handler must be created before it is installed as the
		// default; created afterwards it would capture whatever handler is current at that moment.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		// Restoring the previous handler first means an exception thrown while the report is built
		// goes to that handler instead of back into this one.
		Thread.setDefaultUncaughtExceptionHandler(this.defaultHandler);
		// Type 1 gives a file named crash-<time>.log. The return value is only the bare file name,
		// so the full path is rebuilt here from the same crash log directory.
		String filename = buildCrashReport(ex, 1);
		if (filename != null) {
			NQSDKLiveAdapter.uploadCrashLog(appContext,
					LFFileUtils.getCrashLogPath(appContext) + "/" + filename);
		}
		showCrashToast(ex);
		// The previous default handler, when present, takes over and ends the process; otherwise
		// the process is ended here.
		if (this.defaultHandler != null) {
			this.defaultHandler.uncaughtException(thread, ex);
			return;
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		if (ex instanceof Error) {
			throw (Error) ex;
		} else if (ex instanceof RuntimeException) {
			throw (RuntimeException) ex;
		} else {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * 
	 * @param ex
	 * @param reportType
	 *            0-异常，1-崩溃
	 * @return
	 */
	public String buildCrashReport(Throwable ex, int reportType) {
		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		ex.printStackTrace(printWriter);
		ex.printStackTrace();
		// After the main trace, each cause in the chain is printed again as its own trace.
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		String result = info.toString();
		printWriter.close();
		// Device data is appended before the time and stack trace, so the file starts with it.
		// Because crashLog is never cleared, a second call writes the first report's text again
		// ahead of its own.
		appendDeviceInfo(appContext.getApplicationContext());
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		crashLog.append("crashTime=").append(df.format(new Date()))
				.append("\n").append("STACK_TRACE=").append(result);
		try {
			String fileName = "";
			// reportType 1 yields crash-<time>.log and any other value yields error-<time>.log,
			// with the time in the yyyy-MM-dd_HH-mm-ss pattern.
			if (reportType == 1) {
				fileName = "crash-" + df.format(new Date()) + ".log";
			} else {
				fileName = "error-" + df.format(new Date()) + ".log";
			}
			File file = null;
			File crashLogDir = new File(
					LFFileUtils.getCrashLogPath(appContext.getApplicationContext()));

			// mkdirs also creates any missing parent directories. Its result is not checked, so a
			// failure only shows up as an exception from the stream below.
			if (crashLogDir != null && !crashLogDir.exists()) {
				crashLogDir.mkdirs();
			}
			file = new File(crashLogDir, fileName);
			FileOutputStream outStream = new FileOutputStream(file);
			// The finally block closes the stream even when write or flush throws; that exception
			// then reaches the outer catch and the method returns null.
			try {
				outStream.write(crashLog.toString().getBytes("utf-8"));
				outStream.flush();
			} finally {
				outStream.close();
			}
			return fileName;
		} catch (Exception e) {
			Logger.logError("UEHandler", "an error occured while writing report file..."
					+ e.getMessage());
		}
		// null tells uncaughtException that no file exists, so no upload is attempted.
		return null;
	}

	/**
	 * launcher avaliable info to help solve the crash problem
	 * 
	 * @param ctx
	 *            the context
	 */
	public void appendDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);  
			DisplayMetrics dm = new DisplayMetrics();  
			Display display = wm.getDefaultDisplay();
			// Real size through reflection; falls back to getMetrics when unavailable.
			Object result = ReflectionHelper.invokeMethodWithArgs(display, "getRealMetrics", new Class<?>[]{DisplayMetrics.class}, new Object[]{dm});
			
			if (result == null) {
				display.getMetrics(dm);  
			}
		    int width = dm.widthPixels;  
		    int height = dm.heightPixels; 
			// The model, version and resolution lines are written only when package info was
			// found; a null versionName is written as not set.
			if (pi != null) {
				String versionName = pi.versionName == null ? "not set"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				crashLog.append("petName=").append(Build.MODEL).append("\n")
						.append("versionName=").append(versionName)
						.append("\n").append("resolution=")
						.append(width + " * " + height)
						.append("\n").append("versionCode=")
						.append(versionCode).append("\n").append("SDK_VERSION=")
						.append(android.os.Build.VERSION.SDK_INT).append("\n")
						.append("RELEASE=").append(android.os.Build.VERSION.RELEASE)
						.append("\n");
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Only NameNotFoundException is caught here; any other exception in this block leaves
			// the method.
			Logger.logError("UEHandler",
					"Error while collect package info"
							+ e.getMessage());
		}
		TelephonyManager telMgr = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Both identifiers start as unknow. If getSubscriberId succeeds and getDeviceId throws
		// SecurityException, the IMSI value is kept and the IMEI stays unknow.
		if (null != telMgr) {
			String imsi = "unknow";
			String imei = "unknow";
			try {
				if (null != telMgr.getSubscriberId()) {
					imsi = telMgr.getSubscriberId();
				}
				if (null != telMgr.getDeviceId()) {
					imei = telMgr.getDeviceId();
				}
			} catch (SecurityException e) {
				Logger.logError("UEHandler",
						"Error while collect phone info"
								+ e.getMessage());
			}
			crashLog.append("Globe.REQUEST_HEADER_IMSI=").append(imsi)
					.append("\n");
			crashLog.append("Globe.REQUEST_HEADER_IMEI=").append(imei)
					.append("\n");
		}
		// Every field declared on Build is written as name=value, read with get(null) as a static
		// field. A field that cannot be read is logged and skipped without stopping the loop.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				crashLog.append(field.getName() + "=")
						.append(field.get(null)).append("\n");
			} catch (Exception e) {
				Logger.logError("UEHandler",
						"Error while collect crash info"
								+ e.getMessage());
			}
		}
	}
	
	private void showCrashToast(Throwable ex) {
		if (ex != null) {
			new Thread(){
				@Override
				public void run() {
					//Toast need be shown in a thread which has a looper.
					Looper.prepare();
					LFToastUtil.showMessage(appContext.getApplicationContext(), LFR.string.lf_except_toast, 1000);
					// loop keeps this thread processing messages until its looper is quit, which
					// nothing here does.
					Looper.loop();
				}
				
			}.start();
		}
	}
}
