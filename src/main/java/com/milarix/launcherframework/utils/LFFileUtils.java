/*
 * Resolves the launcher's storage folders and answers package and storage-space queries. Every
 * folder getter starts from getSavePath, which picks the external storage root when it is mounted
 * and the app's internal files directory otherwise. It then appends the lqLauncher folder plus a
 * subfolder, creates any missing directories with mkdirs, and returns the absolute path, or null
 * when no root is found. The install checks ask the PackageManager. The space checks read StatFs
 * block counts for the data partition and for external storage, and the low-space tests are built
 * on the resulting total and available byte pairs.
 */
package com.milarix.launcherframework.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.milarix.engine.framework.util.Logger;

import java.io.File;
import java.util.List;

/**
 * There are utility classes for operation of path, file, etc.
 */
public class LFFileUtils {

    public static final String LF_LAUNCHER_FOLDER = "lqLauncher";
    /**
     * Wrapped in separators on both sides so it can be concatenated straight after a root path and
     * before a subfolder name, e.g. root + S_LF_LAUNCHER + "log" gives root/lqLauncher/log.
     */
    private static final String S_LF_LAUNCHER = File.separator + LF_LAUNCHER_FOLDER + File.separator;
    private static final String BACKUP_DIRECTORY = "backup";
    private static final String XML_DIRECTORY = "xml";
    private static final String CRASHLOG_DIRECTORY = "CrashLog";
    private static final String DOWNLOAD_DIRECTORY = "download";
    private static final String IMAGECACHE_DIRECTORY = "imageCache";
    private static final String CONFIG_DIRECTORY = "config";
    private static final String WALLPAPER_DIRECTORY = "wallpaper";
    /**
     * Absolute system paths, returned as they are, without the save root and without any directory
     * creation.
     */
    private static final String SYSTEM_CONFIG_WALLPAPER_DIRECTORY = "/system/media/config/wallpaper";
    private static final String SYSTEM_CONFIG_DIRECTORY = "/system/media/config";
    private static final String CACHE_PACKER_DIRECTORY = "packer";
    private static final String LQWIDGET_DIRECTORY = "lqwidget";
    private static final String LOG_DIRECTORY = "log";
    private static final String THEME_DIRECTORY = "theme";
    private static final String INSTALL_APK_DIRECTORY = "apk";
    private static final String GO_ZIPFILE_DIRECTORY = "zipTheme";

    /**
    * get Save Path { SdPath or Apppath }
    *
    * @param context the Context.
    * @return SavePath
    */
    public static String getSavePath(Context context) {
        String SavePath = null;
        File mFile = null;
        // Only MEDIA_MOUNTED counts; any other state, such as shared or read-only, falls back to
        // internal storage, so the same getter can return paths under different roots as the
        // storage state changes.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mFile = Environment.getExternalStorageDirectory();
        } else {
            mFile = context.getFilesDir();
        }
        // The result is null only when the chosen File is null; every folder getter below passes
        // that null on instead of building a path.
        if (mFile != null) {
            final String sdPath = mFile.toString();
            SavePath = sdPath;
        }

        return SavePath;
    }

    /**
    * get Backup Path 
    *
    * @param context the Context.
    * @return BackupPath
    */
    public static String getBackupPath(Context context) {
        String backupPath = null;
        String sdPath = getSavePath(context);
        if (null != sdPath) {
            // Per-package subfolder, so several apps using this framework keep separate backups:
            // with root /storage/emulated/0 and package com.example.app the result is
            // /storage/emulated/0/lqLauncher/backup/com.example.app.
            File backupFile = new File(sdPath, S_LF_LAUNCHER + BACKUP_DIRECTORY
                    + File.separator + context.getPackageName());

            // mkdirs also creates lqLauncher and backup when they are missing; its result is not
            // checked, so the path is returned even if creation fails.
            if (!backupFile.exists()) {
                backupFile.mkdirs();
            }
            backupPath = backupFile.getAbsolutePath();
        }
        return backupPath;
    }
    /**
     * get XML Path 
     *
     * @param context the Context.
     * @return XMLPath
     */
     public static String getBackupXmlPath(Context context) {
         String backupPath = null;
         String sdPath = getSavePath(context);
         if (null != sdPath) {
        	 // Same per-package layout as the backup folder, under xml instead, built by string
        	 // concatenation rather than the two-argument File constructor.
        	 String xmlPath = sdPath + S_LF_LAUNCHER + XML_DIRECTORY
                     + File.separator + context.getPackageName();           
        	 final File XMLDir = new File(xmlPath); 
        	 if(!XMLDir.exists()) { 
        		 XMLDir.mkdirs(); 
        	 } 
        	 backupPath = XMLDir.getAbsolutePath();
         }
         return backupPath;
     }
     
    /**
     * get CrashLog Path 
     *
     * @param context the Context.
     * @return CrashLogPath
     */
     public static String getCrashLogPath(Context context) {
          String crashLogPath = null;
          String sdPath = getSavePath(context);
          if (null != sdPath) {
                 // The trailing separator does not survive: File normalizes it away, so the
                 // returned path ends in CrashLog with no separator, and callers must add one
                 // before a file name.
                 crashLogPath = sdPath + S_LF_LAUNCHER + CRASHLOG_DIRECTORY + File.separator;

                 final File logDir = new File(crashLogPath);
                 if (!logDir.exists()) {
                     logDir.mkdirs();
                 }
                 crashLogPath = logDir.getAbsolutePath();
          }
          return crashLogPath;
     }

    /**
    * get Download Path 
    *
    * @param context the Context.
    * @return DownloadPath
    */
    public static String getDownloadPath(Context context) {
        String downloadPath = null;
        final String sdPath = getSavePath(context);
        if (null != sdPath) {
            // As with the crash log folder, File drops the trailing separator, so the returned
            // path ends in download.
            downloadPath = sdPath + S_LF_LAUNCHER + DOWNLOAD_DIRECTORY
                    + File.separator;

            final File downloadDir = new File(downloadPath);
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
            downloadPath = downloadDir.getAbsolutePath();
        }

        return downloadPath;
    }

    /**
     * get Image Cache Path 
     *
     * @param context the Context.
     * @return ImageCachePath
     */
    public static String getImageCachePath(Context context) {
         String cachePath = null;
         final String sdPath = getSavePath(context);
         if (null != sdPath) {
        	 // Shares the lqLauncher root with the other folders; the returned path again has no
        	 // trailing separator.
        	 cachePath = sdPath + S_LF_LAUNCHER + IMAGECACHE_DIRECTORY
                      + File.separator;

             final File cacheDir = new File(cachePath);
             if (!cacheDir.exists()) {
                 cacheDir.mkdirs();
             }
             cachePath = cacheDir.getAbsolutePath();
         }

         return cachePath;
     }
    /**
    * get Config Path 
    *
    * @param context the Context.
    * @return ConfigPath
    */
    public static String getConfigPath(Context context) {
        String configDirPath = null;
        String sdPath = getSavePath(context);
        if (null != sdPath) {
            // The leading separator of S_LF_LAUNCHER is joined to sdPath by the two-argument File
            // constructor, giving root/lqLauncher/config.
            File configDir = new File(sdPath, S_LF_LAUNCHER + CONFIG_DIRECTORY);
            if (!configDir.exists()) {
                // mkdirs also creates the lqLauncher folder when it is missing.
                configDir.mkdirs();
            }
            configDirPath = configDir.getAbsolutePath();
        }
        return configDirPath;
    }
 
    /**
    * get Wallpaper Path 
    *
    * @param context the Context.
    * @return WallpaperPath
    */
    public static String getWallpaperPath(Context context) {
        String wallpaperDirPath = null;
        final String sdPath = getSavePath(context);
        if (null != sdPath) {
            // Nested under the config folder. mkdirs also creates any missing parent folders.
            final File wallpaperDir = new File(sdPath, S_LF_LAUNCHER + CONFIG_DIRECTORY + File.separator + WALLPAPER_DIRECTORY);
            if (!wallpaperDir.exists()) {
            	wallpaperDir.mkdirs();
            }
            wallpaperDirPath = wallpaperDir.getAbsolutePath();
        }
        return wallpaperDirPath;
    }

    /**
     * get System Config Wallpaper Path
     *
     * @param context the Context.
     * @return SystemConfigWallpaperPath
     */
     public static String getSystemConfigWallpaperPath(Context context) {
         // The context is not used; the fixed system folder is returned whether or not it exists.
         return SYSTEM_CONFIG_WALLPAPER_DIRECTORY;
     }
     /**
      *get System config Path
      *
      * @param context the Context.
      * @return SystemConfigPath
      */ 
     public static String getSystemConfigPath(Context context) {
      	 return SYSTEM_CONFIG_DIRECTORY;
      }
    /**
     * get Cache Packer DirectoryPath
     *
     * @param context 
     * the Context.
     * @return CachePackerDirectoryPath
     */
     public static String getCachePackerDirectory(Context context) {
         String cachePackerDirectoryPath;
         // Unlike the other getters, this is not joined to the save root and creates no folder:
         // the result is only the fragment /lqLauncher/packer, beginning with a separator, which
         // callers must combine with a root themselves.
         cachePackerDirectoryPath = S_LF_LAUNCHER + CACHE_PACKER_DIRECTORY;
         return cachePackerDirectoryPath;
     }
     /**
      * get LqWidget Path
      *
      * @param context the Context.
      * @return LqWidgetPath
      */
     public static String getLqWidgetPath(Context context) {
         String lqWidgetPath = null;
         String sdPath = getSavePath(context);
         if (null != sdPath) {
                 lqWidgetPath = sdPath + S_LF_LAUNCHER + LQWIDGET_DIRECTORY + File.separator;

                 final File lqWidgetDir = new File(lqWidgetPath);
                 if (!lqWidgetDir.exists()) {
                	 lqWidgetDir.mkdirs();
                 }
                 lqWidgetPath = lqWidgetDir.getAbsolutePath();
          }
          return lqWidgetPath;
     }

    /**
     * Only resolves a path: the named file inside the lqwidget folder is neither created nor
     * checked. Returns null when no save root exists, and a null widgetResourceName makes the File
     * constructor throw NullPointerException.
     */
    public static String getLqWidgetPath(Context context, String widgetResourceName) {
        String lqWidgetPath = null;

        String pathStr = getLqWidgetPath(context);
        if (null != pathStr) {
            File lqWidgetFile = new File(pathStr, widgetResourceName);

            lqWidgetPath = lqWidgetFile.getAbsolutePath();
        }
        return lqWidgetPath;
    }
    
     /**
      * get Log Path 
      *
      * @param context the Context.
      * @return LogPath
      */
     public static String getLogPath(Context context) {
          String logPath = null;
          String sdPath = getSavePath(context);
          if (null != sdPath) {
                 // Per-package like the backup and xml folders; the literal "/" used as a
                 // separator here matches File.separator on Android.
                 File logDir = new File(sdPath,S_LF_LAUNCHER + LOG_DIRECTORY + "/" + context.getPackageName());

                 if (!logDir.exists()) {
                     logDir.mkdirs();
                 }
                 logPath = logDir.getAbsolutePath();
          }
          return logPath;
     }
     
     /**
      * get LqLauncher Theme directory Path 
      *
      * @param context the Context.
      * @return LqLauncherThemePath
      */
     public static String getThemePath(Context context) {
    	 String themeDirPath = null;
    	 String sdPath = getSavePath(context);
    	 if (null != sdPath) {
    		 // The trailing "/" is dropped by File, so the result ends in theme.
    		 final File themeDir = new File(sdPath, S_LF_LAUNCHER + THEME_DIRECTORY + "/");
    		 if (!themeDir.exists()) {
    			 themeDir.mkdirs();
    		 }
    		 themeDirPath = themeDir.getAbsolutePath();
    		 
    	 }
    	 
    	 return themeDirPath;
     }
     
     public static String getGoZipThemePath(Context context) {
    	 String themeDirPath = null;
    	 String sdPath = getSavePath(context);
    	 if (null != sdPath) {
    		 // A separate zipTheme folder alongside theme, built the same way.
    		 final File themeDir = new File(sdPath, S_LF_LAUNCHER + GO_ZIPFILE_DIRECTORY + "/");
    		 if (!themeDir.exists()) {
    			 themeDir.mkdirs();
    		 }
    		 themeDirPath = themeDir.getAbsolutePath();
    		 
    	 }
    	 
    	 return themeDirPath;
     }
     
     /***
      * 获取lqlauncher内部下载安装APK路径
      * @param context
      * @return
      */
     public static String getInstallAPKPath(Context context){
    	 String apkDirPath = null;
    	 String sdPath = getSavePath(context);
    	 if (null != sdPath) {
    		 // The subfolder name comes from getInstallAPKDirectory, so changing that constant
    		 // moves this folder and also changes the name that method returns to its callers.
    		 final File apkDir = new File(sdPath, S_LF_LAUNCHER + getInstallAPKDirectory());
    		 if (!apkDir.exists()) {
    			 apkDir.mkdirs();
    		 }
    		 apkDirPath = apkDir.getAbsolutePath();
    		 
    	 }
    	 return apkDirPath;
     }
     /***
      * 判断是否安装
      * @param context
      * @param packageName
      * @return
      */
     public static boolean isInstalledApk(Context context,String packageName){
    	 boolean isHave = false;
    	 try {
 			// getPackageInfo throws NameNotFoundException for a package that is not installed; the
 			// exception is swallowed, so the result stays false. A null packageinfo also gives
 			// false.
 			PackageInfo packageinfo = context.getPackageManager().getPackageInfo(packageName, 0);
 			isHave = packageinfo != null;
 		} catch (PackageManager.NameNotFoundException e) {
 		}
    	 return isHave;
     }
     
     /***
      * 判断是否安装（按启动Activity判断）
      * @param context
      * @param componentName
      * @return
      */
     public static boolean isInstalledApk(Context context,ComponentName componentName){
    	 boolean isHave = false;
    	 
  		// A null context, a null component, or an empty package or class name returns false
  		// without querying.
  		if (null != context 
  				&& componentName != null
  				&& !TextUtils.isEmpty(componentName.getPackageName())
  				&& !TextUtils.isEmpty(componentName.getClassName())) {
  			PackageManager pm = context.getPackageManager();
  			 try {
  				// Only activities in the given package that declare MAIN and LAUNCHER are listed,
  				// so an installed component that is not a launcher entry point still returns
  				// false.
  				Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
  				 mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
  				mainIntent.setPackage(componentName.getPackageName());
  				List<ResolveInfo> rInfoList = pm.queryIntentActivities(mainIntent, 0);
  				for (ResolveInfo resolveInfo : rInfoList) {
  					ActivityInfo activityInfo = resolveInfo.activityInfo;
  					// Exact match against the fully qualified activity name; a shortened class
  					// name such as .MainActivity would not match.
  					if (componentName.getClassName().equals(activityInfo.name)) {
  						isHave = true;
  						break;
  					}
  				}
  			} catch (Exception e) {
  				// Any failure from the query is logged, and the method returns false.
  				Logger.logError("appdev","LFUtils.isInstalledApk()====" + e.getMessage());
  			}
  		}
  		return isHave;
      }
     
     
     
     /***
      * 获取下载APK目录
      * @return
      */
     public static String getInstallAPKDirectory(){
    	 return INSTALL_APK_DIRECTORY;
     }
     
     
    /** 存储卡是否已挂载 */
    public static boolean isExistSdcard(){
    	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    /** 存储卡是共享状态  **/
    public static boolean isSharedSdcard(){
    	return Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED);
    }
	/**
	 * 判断Data（ROM）可用空间是否少于总空间的10%
	 */
	public static boolean isLowDataMemory(){
		long[] memoryMsg = null;
		boolean lowDataMemory = false;
		memoryMsg = getDataMemory();
		// A total of zero counts as low space, which also avoids dividing by zero. Otherwise 2 GB
		// free of 32 GB gives 0.0625, under the 10% threshold, so the result is true, while 4 GB
		// of 32 GB gives 0.125 and false.
		if (memoryMsg[0] == 0 || (float)memoryMsg[1]/(float)memoryMsg[0] < 0.1f) {
			lowDataMemory = true;
		}
		return lowDataMemory;
	}

	/** 判断SDCard可用空间是否少于总空间的10% */
	public static boolean isLowSDMemory(){
		long[] memoryMsg = null;
		boolean lowDataMemory = false;
		memoryMsg = getSDMemory();
		// Same rule as isLowDataMemory, applied to the external storage figures.
		if (memoryMsg[0] == 0 || (float)memoryMsg[1]/(float)memoryMsg[0] < 0.1f) {
			lowDataMemory = true;
		}
		return lowDataMemory;
	}
	/** 内存的的dir--data目录下的总空间和可用空间(byte)  */
	/**
	 * get Data Memory([0] - Max Data Memory Size(byte), [1] - Max Data Available Memory Size(byte)) 
	 * 
	 * @return Data Memory(long[])
	 */
	public static long[] getDataMemory(){
		long[] dataMemoryInfo = new long[2];
		// The total comes from a separate StatFs read in getTotalDataMemorySize, so total and
		// available are two readings taken one after the other.
		dataMemoryInfo[0] = getTotalDataMemorySize();
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Both factors are held as long before multiplying, so the product does not overflow int
		// on large partitions.
		dataMemoryInfo[1] = blockSize * availableBlocks;
		return dataMemoryInfo;
	}
	
	/** 获取Sdcard的总空间和可用空间*/
	/**
	 * get SDCard Memory([0] - Max SDCard Memory Size(byte), [1] - Max SDCard Available Memory Size(byte))
	 * 
	 * @return SDCard Memory(long[])
	 */
	public static long[] getSDMemory(){
		long[] sdCardInfo = new long[2];
		sdCardInfo[0] = getTotalSDMemorySize();
		// Reads the external storage directory directly, whatever its mount state.
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		sdCardInfo[1] = availCount * blockSize;
		return sdCardInfo;
	}
	/** 内存的的dir--data目录下的总空间(byte) */
	/**
	 * get Total Data Memory Size(Maximum size for Data RAM(byte))
	 * 
	 * @return Maximum Size(byte)
	 */
	public static long getTotalDataMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// Total capacity is block count times block size: for example, 1,000,000 blocks of 4096
		// bytes give 4,096,000,000 bytes, beyond the int range, which is why long is used.
		return totalBlocks * blockSize;
	}

	/** 获取Sdcard的总空间(byte)*/
	/**
	 * get Total SDCard Memory Size(Maximum size for SDCard(byte))
	 * 
	 * @return Maximum Size(byte)
	 */
	public static long getTotalSDMemorySize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize();
		long blockCount = sf.getBlockCount();
		// Same block arithmetic as getTotalDataMemorySize, applied to external storage.
		return blockCount * blockSize;
	}

}
