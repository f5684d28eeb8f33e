/*
 * Copies APKs bundled in the app's assets into the install folder given by LFFileUtils and starts
 * the system installer for them. Each copy runs on its own thread. That thread closes the asset
 * stream, records the copied size through LauncherConfig and then runs an optional callback.
 * installNewApk uses that callback to call itself again with copying off, so an APK is installed
 * only once its size on disk matches the recorded size. Copies take turns on one shared lock, and
 * checkAPKInstallOrNot asks PackageManager whether the package inside an archive is installed.
 */
package com.milarix.launcherframework.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.milarix.engine.framework.util.Logger;
import com.milarix.launcherframework.config.LauncherConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LFInstallUtils {
	/**
	 * Relative folder used only by getPackageName, under external storage or the app's files
	 * folder.
	 */
	private final static String path = File.separator + "lqLauncher" + File.separator + "apk" + File.separator;

	//下载与安装apk
	public static final String LIVE_COLOR_WALLPAPER_APK = "EveryStripe-release.apk";
	public static final String ZTE_WIDGET_WEATHER_APK = "Launcherwidget.apk";

	/**
	 * Shared lock that makes copy workers write one at a time, even for different files.
	 */
	private static final Object object = new Object();

	/**
	 * Public entry with copying allowed, so a missing or stale APK is copied first and the install
	 * follows from the copy callback.
	 */
	public static void installNewApk(final Context context, final String apkName) {
		installNewApk(context, true, apkName);
	}

	/**
	 * copy apk到sdcard，可以进行安装
	 * @param context
	 * @param isCopy boolean true:copy；false:让它安装
	 * @param apkName
	 */
	private static void installNewApk(final Context context, boolean isCopy, final String apkName) {
		// Installs only when a recorded size is non-zero and equals the file on disk, which means
		// an earlier copy finished; otherwise, when isCopy is set, it copies and calls itself once
		// with isCopy false, so a copy that still mismatches ends without installing or looping.
		String path = LFFileUtils.getInstallAPKPath(context);
		File apkFile = null;
		if (path != null) {
			apkFile = new File(path + File.separator + apkName);
		}
		long uninstallApkFileSize = LauncherConfig.getUninstallApkFileSize(context, apkName);
		if (apkFile != null && uninstallApkFileSize != 0 && getFileSize(apkFile) == uninstallApkFileSize) {
			startInstallActivity(context, apkFile);
		}else {
			if (isCopy) {
				copyAPKFromAssets(context, new Runnable(){
					@Override
					public void run() {
						// Usually runs on the copy thread, so the installer is then started from
						// that thread.
						installNewApk(context, false, apkName);
					}

				}, apkName);
			}
		}
	}
	
	/**
	 * Copies the weather widget APK and then, from that copy's callback, the wallpaper APK, so the
	 * two copies run one after the other; if the first asset cannot be opened the callback never
	 * fires and the second APK is not copied.
	 */
	public static void copyAPKFromAssets(final Context context) {
		copyAPKFromAssets(context, new Runnable(){
			@Override
			public void run() {
				copyAPKFromAssets(context, null, LIVE_COLOR_WALLPAPER_APK);
			}

		}, ZTE_WIDGET_WEATHER_APK);
	}
	
	public static void copyAPKFromAssets(final Context context, final Runnable runnable, final String apkName) {
		String path = LFFileUtils.getInstallAPKPath(context);
		File apkFile = null;
		if (path != null) {
			apkFile = new File(path + File.separator + apkName);
		}
		// A null path ends the call without running the callback; an existing file is copied again
		// only when its size differs from the recorded one, otherwise it is kept and the callback
		// runs at once on the caller's thread.
		if (apkFile == null || apkFile.exists()) {
			if (apkFile != null && apkFile.exists()) {
				long uninstallApkFileSize = LauncherConfig.getUninstallApkFileSize(context, apkName);
				long size = getFileSize(apkFile);
				// For an existing file, it recopies only when the stored size differs. The file's
				// size is stored after the copy ends.
				if (uninstallApkFileSize != size) {
					final File f = apkFile;
					InputStream inputStream = null;
					if (apkFile != null) {
						inputStream = getInputStreamFromAssets(context, apkName);
					}
					if (inputStream != null) {
						final InputStream final_input = inputStream;
						// The asset stream is opened on the caller's thread and closed by this
						// worker after the copy.
						new Thread(new Runnable(){

							@Override
							public void run() {
								copyAPKFromAssetsing(final_input, f);
								LauncherConfig.setUninstallApkFileSize(context, getFileSize(f), apkName);
								if (runnable != null) {
									runnable.run();
								}
							}

						}).start();
					}
				} else if (runnable != null) {
					runnable.run();
				}
			}
			return;
		}
		// Reaching here means the file is missing, so getFileSize returns 0 and the asset is
		// opened; if it cannot be opened, no thread starts and the callback is not run.
		InputStream inputStream = null;
		final File f = apkFile;
		if (apkFile != null && getFileSize(apkFile) == 0) {
			inputStream = getInputStreamFromAssets(context, apkName);
		}
		if (inputStream != null) {
			final InputStream final_input = inputStream;
			new Thread(new Runnable(){

				@Override
				public void run() {
					copyAPKFromAssetsing(final_input, f);
					LauncherConfig.setUninstallApkFileSize(context, getFileSize(f), apkName);
					if (runnable != null) {
						runnable.run();
					}
				}

			}).start();
		}
	}

	private static void copyAPKFromAssetsing(InputStream inputStream, File f) {
		synchronized (object) {
			try {
				if (inputStream == null || f == null) {
					return;
				}
				// FileOutputStream in copyFile creates the file itself, so only the folder has to
				// exist.
				if (!f.getParentFile().exists()) {
					f.getParentFile().mkdirs();
				} else if (!f.exists()) {
					f.createNewFile();
				}
				copyFile(inputStream, f);
			} catch (IOException e) {
				e.printStackTrace();
				// Removing a partial file makes the next call find it missing and copy it again.
				f.delete();
			}finally{
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 拷贝文件
	 * 
	 * @param fromFileStream
	 * @param toFile
	 * @throws IOException
	 */
	private static void copyFile(InputStream fromFileStream, File toFile) throws IOException {

		BufferedInputStream bufferedInputStream = new BufferedInputStream(fromFileStream);
		FileOutputStream fileOutputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(toFile);
			bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
			// Reads at most 5120 bytes per pass; e.g. a 12000-byte asset may be written as 5120,
			// 5120 and 1760 bytes.
			byte[] buffer = new byte[1024 * 5];// 缓冲区
			int length = -1;
			while ((length = bufferedInputStream.read(buffer)) != -1) {
				bufferedOutputStream.write(buffer, 0, length);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Other exceptions are wrapped so callers handle a single type, and the finally block
			// still closes every stream.
			throw e instanceof IOException ? (IOException) e : new IOException(e.toString());
		} finally {
			if (bufferedOutputStream != null) {
				bufferedOutputStream.flush();
				bufferedOutputStream.close();
			}
			if (bufferedInputStream != null) {
				bufferedInputStream.close();
			}
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
			if (fromFileStream != null) {
				fromFileStream.close();
			}
		}
	}
	
	private static InputStream getInputStreamFromAssets(Context context, String apkName) {
		InputStream inputStream = null;
		try {
			// A missing asset gives null, which callers treat as nothing to copy.
			inputStream = context.getAssets().open(LFFileUtils.getInstallAPKDirectory() + File.separator + apkName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * Returns 0 for a missing file or on a read error, so 0 stands for both missing and empty; the
	 * size is what a fresh FileInputStream reports as available.
	 */
	private static long getFileSize(File f) {
		long size = 0;
		try {
			if (!f.exists()){
				return size;
			}
			FileInputStream fileInputStream = new FileInputStream(f);
			size = fileInputStream.available();
			fileInputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return size;
	}
	/**
	 * 开始安装
	 * @param context
	 * @param f
	 */
	private static void startInstallActivity(Context context, File f){
		// ACTION_VIEW with the package-archive MIME type opens the system installer; NEW_TASK is
		// needed because the context may not be an Activity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri
				.fromFile(f), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	/**
	 * 获取 apk包名
	 * @param context
	 * @param apkName
	 * @return
	 */
	private static String getPackageName(Context context, String apkName) {
		// Returns null when the archive is absent or cannot be parsed, which checkAPKInstallOrNot
		// turns into 0.
		PackageManager pm = context.getPackageManager();
		//get apk filePath
		String filePath = null;
		//判断SD卡是否存在
		if(LFFileUtils.isExistSdcard()){
			filePath = Environment.getExternalStorageDirectory()
					.toString()+path+ apkName;
		}else{
			filePath = context.getFilesDir().toString()+path+ apkName; 
		} 
		PackageInfo info = pm.getPackageArchiveInfo(filePath,
				PackageManager.GET_ACTIVITIES);
		ApplicationInfo appInfo = null;
		String packageName = null;
		if (info != null) {
			appInfo = info.applicationInfo;
			packageName = appInfo.packageName; //得到安装包名称
		}
		return packageName;
	}
	/**
	 * 检测app是否安装，如果安装，则返回  1 ， 如果读取不到安装包的包名 返回 0 ，否则返回 -1
	 * @param context
	 * @param apkName
	 * @return
	 */
	public static int checkAPKInstallOrNot(Context context, String apkName){
		// Returns 0 when no package name can be read, 1 when PackageManager finds the package, and
		// -1 when it throws NameNotFoundException.
		try {
			String packageName = getPackageName(context, apkName);
			if(TextUtils.isEmpty(packageName)){
				return 0;
			}else {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
				if(packageInfo != null ){
					return 1;
				}else {
					return -1;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logError("LFInstallUtils", "LFInstallUtils.checkAPKInstallOrNot()===="+e.getMessage());
			return -1;
		}
	}
	
	/**
	 * 直接安装
	 * @param context
	 * @param f
	 */
	public static boolean installNewApk(final Context context, File f) {
		// Starts the installer for the given file with no copy or size check, and always returns
		// true.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri
				.fromFile(f), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
