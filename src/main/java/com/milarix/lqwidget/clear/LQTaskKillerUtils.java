/*
 * Helpers that format byte counts as short memory labels and look up package details through the
 * PackageManager of Gdx.cntx: the launcher activity and label of a package, and whether it is a
 * system app.
 */
package com.milarix.lqwidget.clear;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.badlogic.gdx.Gdx;

import java.text.DecimalFormat;
import java.util.List;

public class LQTaskKillerUtils
{
	
	public static final String STRING_M = "M";
	public static final String STRING_1M = "1M";
	public static final String STRING_K = "K";
	public static final String STRING_G = "G";
	public static final long KB = 1024;       //定义KB的计算常量  
	public static final long MB = KB * 1024;  //定义MB的计算常量  
	public static final long GB = MB * 1024;  //定义GB的计算常量  
	
	/**
	 * 将long内存大小转化为String内存大小
	 * @param memory
	 * @return
	 */
	public static String toMemoryString(long memory)
	{
		// Below one MB, zero and negative values included, the result is 1M; above one GB it is
		// gigabytes with one decimal, so 1610612736 gives 1.5G; otherwise whole megabytes, so
		// exactly 1073741824 gives 1024M and 524288000 gives 500M. DecimalFormat rounds half-even
		// and uses the default locale's separator.
		String memoryStr = "";
		
		if(memory < MB){
			
			memoryStr = STRING_1M;
			
		}else if(memory > GB){
			
			double memoryGB = (double)memory/(double)GB;
			DecimalFormat df = new DecimalFormat("0.0");
			String strG = df.format(memoryGB);
			memoryStr = strG + STRING_G ;
			
		}else{
			
			double memoryGB = (double)memory/(double)MB;
			DecimalFormat df = new DecimalFormat("0");
			String strM = df.format(memoryGB);
			memoryStr = strM + STRING_M ;
			
		}
		
		return memoryStr;
	}
	
	/**
	 * 根据包名拿到LQTaskKillerInfo
	 * @param packageName
	 * @return
	 */
	public static LQTaskKillerInfo getTaskKillerInfo(String packageName)
	{
        LQTaskKillerInfo info = new LQTaskKillerInfo();
        Context context = (Context)Gdx.cntx.getApplicationContext();
        final PackageManager pm = context.getPackageManager();
        
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);
        
        // Each call returns a new object; it is null when the package has no launcher activity,
        // otherwise the match gives the component and label.
        final List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);
        
        if (resolveInfos != null && resolveInfos.size() > 0)
        {//该应用能被启动
            // Only the first of several launcher activities is used.
            ResolveInfo resolveInfo = resolveInfos.get(0);
            
        	info.componentName = new ComponentName(packageName, resolveInfo.activityInfo.name);
            info.title = resolveInfo.activityInfo.loadLabel(pm);
        }
        else
        {//该应用不能被启动
        	info = null;
        }
        
        return info;
	}
	
	/**
	 * 是否为系统应用（包括已更新的系统应用）
	 */
	public static boolean isSystem(final String packageName)
	{
		// Updated system apps count too; a package that is not installed yields false after its
		// stack trace is printed.
		boolean isSystem = false;
		
		Context context = (Context)Gdx.cntx.getApplicationContext();
		final PackageManager pm = context.getPackageManager();

        try 
        {
            int appFlags = pm.getApplicationInfo(packageName, 0).flags;

            // ApplicationInfo.FLAG_SYSTEM
            if ((appFlags & ApplicationInfo.FLAG_SYSTEM) != 0)
            {
            	isSystem = true;
            }

            // ApplicationInfo.FLAG_UPDATED_SYSTEM_APP
            if ((appFlags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
            {
            	isSystem = true;
            }
        } 
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        
        return isSystem;
	}
}
