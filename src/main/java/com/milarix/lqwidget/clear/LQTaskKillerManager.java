/*
 * Keeps a shared, cached list of running launchable apps and kills background apps on request. A
 * Timer task scans running processes into the cache and calls every registered listener while the
 * cache is dirty; getRunningTaskInfos hands out the cache and clears the flag. The kill methods
 * act through ActivityManager, update the cache and restart the timer; autoCleanup and
 * killBlacklist spare white- and lock-listed packages. Cache and flag are guarded by synchronizing
 * on the cache list.
 */
package com.milarix.lqwidget.clear;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Timer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LQTaskKillerManager
{

	private static LQTaskKillerManager instance = null;
	
	private ArrayList<LQTaskKillerListener> mListenerList;
	
	public static final int CLEAR_WIDGET_ID = 10010;
	
	/**
	 * Delay before the first scan and interval between scans, passed to Timer.schedule.
	 */
	public static final long CHECK_TIME = 30;
	public static final long DELAY_TIME = 30;
	
	/**
	 * -1 until /proc/meminfo is read; a failed read leaves it -1 so the next call retries.
	 */
	private long mTotalMemory = -1;
	
	/**
	 * Packages the scan never lists and the bulk cleanups never kill.
	 */
	private ArrayList<String> mWhiteList = new ArrayList<String>();
	
	private ArrayList<String> mLockList = new ArrayList<String>();
	
	private ArrayList<LQTaskKillerInfo> mCacheProcessInfo = new ArrayList<LQTaskKillerInfo>();
	
	/**
	 * Cleared only by getRunningTaskInfos, so listeners are notified on every timer run until
	 * someone reads the list.
	 */
	private boolean isDataDirty = true;
	
	private Timer.Task mTimeTasker = new Timer.Task()
	{
		@Override
		public void run()
		{
			synchronized (mCacheProcessInfo)
			{
				makeRunningTaskInfos();
				
				// Listeners run while the lock is held, so one may call getRunningTaskInfos on
				// this thread without blocking.
				if(isDataDirty)
				{
					for (LQTaskKillerListener listener : mListenerList)
					{
						listener.onTaskUpdate();
					}
				}
			}
		}
	};
	
	/**
	 * ActivityManager
	 */
	private ActivityManager mActivityManager;
	
	/**
	 * Needs Gdx.cntx to hold a Context; builds the white list and starts the scan timer.
	 */
	private LQTaskKillerManager()
	{
	    mActivityManager = (ActivityManager) ((Context)Gdx.cntx.getApplicationContext()).getSystemService(Context.ACTIVITY_SERVICE);
		fetchWhiteList();
		startCheckTasker();
		mListenerList = new ArrayList<LQTaskKillerListener>();
	}
	
	/**
	 * Lazily creates one instance, returned on every later call.
	 */
	public static LQTaskKillerManager getInstance()
	{
		if(instance == null)
		{
			instance = new LQTaskKillerManager();
		}
		
		return instance;
	}
	
	public void registerLQTaskerListener(LQTaskKillerListener listener)
	{
		if(listener != null)
		{
			mListenerList.add(listener);
		}
	}
	
	public void removeLQTaskerListener(LQTaskKillerListener listener)
	{
		if(listener != null)
		{
			mListenerList.remove(listener);
		}
	}
	
	public boolean isDataDirty()
	{
		return isDataDirty;
	}
	
	/**
	 * Rescans only when dirty; the list returned is the live cache, not a copy.
	 */
	public ArrayList<LQTaskKillerInfo> getRunningTaskInfos()
	{
		synchronized (mCacheProcessInfo)
		{
			if(isDataDirty)
			{
				makeRunningTaskInfos();
				isDataDirty = false;
			}
			
			return this.mCacheProcessInfo;
		}
	}
	
	/**
	 * Takes the second whitespace-separated field of the first line as kilobytes: "MemTotal:
	 * 2048000 kB" gives 2048000 * 1024 = 2097152000 bytes.
	 */
	public long getTotalMemoryValue()
	{
	    if(mTotalMemory != -1)
			{
				return mTotalMemory;
			}
			String meminfoPath = "/proc/meminfo";
			try
			{
				FileReader fileReader = new FileReader(meminfoPath);
				BufferedReader reader = new BufferedReader(fileReader, 8192);
				
				mTotalMemory = Long.valueOf(reader.readLine().split("\\s+")[1]).longValue() * 1024L;
				
				reader.close();
				
			}
			catch (IOException e)
			{
				
			}
			
			return mTotalMemory;
	}
	
	public long getUsableMemoryValue()
	{
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

		mActivityManager.getMemoryInfo(memoryInfo);

		return memoryInfo.availMem;
	}
	
  /**
   * An unreadable file leaves -1, which toMemoryString shows as 1M.
   */
  public String getTotalMemory()
  {
  	if(mTotalMemory == -1)
  	{
  		mTotalMemory = getTotalMemoryValue();
  	}
  	
      return LQTaskKillerUtils.toMemoryString(mTotalMemory);
  }
	
	public String getUsableMemory()
	{
		return LQTaskKillerUtils.toMemoryString(getUsableMemoryValue());
	}
	
	/**
	 * Called by the constructor; a second call appends the same entries again.
	 */
	public void fetchWhiteList()
	{
		mWhiteList.add(((Context)Gdx.cntx.getApplicationContext()).getPackageName());
		//在下面添加你要配置的不杀的包名
		mWhiteList.add("com.widget.musicwidget");
	}
	
	public void lockListAdd(String packagName){
		
		if(!mLockList.contains(packagName)){
			mLockList.add(packagName);
		}
		
	}
	
	public void lockListDelete(String packagName){
		
		if(mLockList.contains(packagName)){
			mLockList.remove(packagName);
		}
		
	}
	
	public ArrayList<String> getLockList(){
		return mLockList;
	}
	
	/**
	 * Other apps handling the home intent, minus this package and white- or lock-listed ones; a
	 * package with several home activities appears repeatedly.
	 */
	private ArrayList<String> fetchBlackList()
	{
		ArrayList<String> blackList = new ArrayList<String>();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		Context context = ((Context)Gdx.cntx.getApplicationContext());
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
		String launcherPkgName = context.getPackageName();
		if (list != null && list.size() > 0) {
			for (ResolveInfo info : list)
			{
				String pkgName = info.activityInfo.applicationInfo.packageName;
				if (pkgName != null && !pkgName.equals(launcherPkgName))
				{
					if(!mWhiteList.contains(pkgName) && !mLockList.contains(pkgName))
					{
						blackList.add(pkgName);
					}
				}
			}
		}
		
		return blackList;
	}
	
	public void startCheckTasker()
	{
		Timer.schedule(mTimeTasker, DELAY_TIME, CHECK_TIME);
	}
	
	/**
	 * Pushes the next automatic scan a full DELAY_TIME past a kill.
	 */
	public void restartCheckTasker()
	{
		mTimeTasker.cancel();//暂停计时器
		Timer.schedule(mTimeTasker, DELAY_TIME, CHECK_TIME);//延时后继续执行
	}
	
	/**
	 * Only adds: each launchable, non-white-listed running package is appended unless an equal
	 * entry exists, setting the dirty flag. Callers hold the cache lock.
	 */
	private void makeRunningTaskInfos()
	{
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
		int psize = runningAppProcesses.size();
		for(int i = 0; i < psize; i++)
		{
			String[] pkgList = runningAppProcesses.get(i).pkgList;
			if(pkgList != null)
			{
				for (String pkgName : pkgList)
				{
					if(!mWhiteList.contains(pkgName))
					{
						LQTaskKillerInfo info = LQTaskKillerUtils.getTaskKillerInfo(pkgName);
						if(info != null && !mCacheProcessInfo.contains(info))
						{
							isDataDirty = true;
							mCacheProcessInfo.add(info);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 自动清理
	 * @param killImportance 杀死优先级
	 * @return
	 */
	public int autoCleanup(int killImportance)
	{
		// Counts one kill per package entry, so a package in two processes counts twice;
		// black-list kills follow uncounted. FROYO is the first release with
		// killBackgroundProcesses, so older ones get restartPackage only.
		int sdkVersion = Build.VERSION.SDK_INT;
		
		ArrayList<String> blackList = fetchBlackList();
		restartCheckTasker();
		synchronized (mCacheProcessInfo)
		{
			int cleannum = 0;
			
			List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
			int psize = processes.size();
			for(int i = 0; i < psize; i++)
			{
				String[] pkgList = processes.get(i).pkgList;
				if(pkgList != null)
				{
					for (String pkgName : pkgList)
					{
						if(!mWhiteList.contains(pkgName) && !mLockList.contains(pkgName))
						{
							if(sdkVersion >= Build.VERSION_CODES.FROYO)
							{
								mActivityManager.restartPackage(pkgName);
								mActivityManager.killBackgroundProcesses(pkgName);
							}
							else
							{
								mActivityManager.restartPackage(pkgName);
							}
							
							cleannum++;
						}
					}
				}
			}
			
			for (int i = 0; i < blackList.size(); i++)
			{
				//如果黑名单中的建议杀的应用还存在，就进行终结，有的程序是终结不了的，也有的是杀不掉的，也许杀掉了也会自动启动
				if(sdkVersion >= Build.VERSION_CODES.FROYO)
				{
					mActivityManager.restartPackage(blackList.get(i));
					mActivityManager.killBackgroundProcesses(blackList.get(i));
				}
				else
				{
					mActivityManager.restartPackage(blackList.get(i));
				}
			}
			
			// Emptying the cache and marking it dirty makes the next getRunningTaskInfos rebuild
			// it from a fresh scan.
			mCacheProcessInfo.clear();
			isDataDirty = true;
			return cleannum;
		}
		
	}
	
	/**
	 * 杀死黑名单的程序
	 * @return
	 */
	public int killBlacklist()
	{
		restartCheckTasker();
		
		int sdkVersion = Build.VERSION.SDK_INT;
		ArrayList<String> blackList = fetchBlackList();
		synchronized (mCacheProcessInfo)
		{
			// Counts every black-list entry, running or not.
			int cleannum = 0;
			for (int i = 0; i < blackList.size(); i++)
			{
				//如果黑名单中的建议杀的应用还存在，就进行终结，有的程序是终结不了的，也有的是杀不掉的，也许杀掉了也会自动启动
				String packageName = blackList.get(i);
				if(sdkVersion >= Build.VERSION_CODES.FROYO)
				{
					mActivityManager.killBackgroundProcesses(blackList.get(i));
				}
				else
				{
					mActivityManager.restartPackage(blackList.get(i));
				}
				
				// The fresh object matches the cached one by component name; a null result matches
				// nothing.
				LQTaskKillerInfo info = LQTaskKillerUtils.getTaskKillerInfo(packageName);
				if(mCacheProcessInfo.contains(info))
				{
					mCacheProcessInfo.remove(info);
					isDataDirty = true;
				}
				
				cleannum++;
			}
			
			return cleannum;
		}
		
	}
	
	/**
	 * 杀死指定包名的应用
	 * @param packageName
	 */
	public void killPackageName(String packageName)
	{
		restartCheckTasker();
		
		int sdkVersion = Build.VERSION.SDK_INT;
		
		// A null name is ignored, after the timer has already been restarted.
		if (packageName != null)
		{
			synchronized (mCacheProcessInfo)
			{
				if(sdkVersion >= Build.VERSION_CODES.FROYO)
				{
					mActivityManager.killBackgroundProcesses(packageName);
				}
				else
				{
					mActivityManager.restartPackage(packageName);
				}
				
				LQTaskKillerInfo info = LQTaskKillerUtils.getTaskKillerInfo(packageName);
				if(mCacheProcessInfo.contains(info))
				{
					mCacheProcessInfo.remove(info);
					isDataDirty = true;
				}
			}
		}
	}
}
