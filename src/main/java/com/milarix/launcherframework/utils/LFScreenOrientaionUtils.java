/*
 * Reports screen orientation as 1 for portrait or 2 for landscape, judged from the display's pixel
 * width and height.
 */
package com.milarix.launcherframework.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;

public class LFScreenOrientaionUtils {
	/**
	 * 获取屏幕方向
	 * @return 1 竖屏, 2 横屏
	 */
	public static int getOrientation() {
		// Stays 1 when Gdx.cntx or its application context is null.
		int mCurrentOrientation = 1;
		if (Gdx.cntx != null){
			Context mApplicationContext = (Context) Gdx.cntx.getApplicationContext();
			if (mApplicationContext != null) {
				 int o = mApplicationContext.getResources().getConfiguration().orientation; // 1 竖屏                 2 横屏
				
				 DisplayMetrics outMetrics = new DisplayMetrics();   
			        
			        WindowManager wm = ((WindowManager) mApplicationContext.getSystemService("window"));
			        wm.getDefaultDisplay().getMetrics(outMetrics);

			        // 根据屏幕宽高判断方向
			        if(outMetrics.widthPixels < outMetrics.heightPixels) {
			            mCurrentOrientation = 1;
			        }else {
			        	mCurrentOrientation = 2;
			        }
			        
			}
		}
		
		return mCurrentOrientation;
	}
}
