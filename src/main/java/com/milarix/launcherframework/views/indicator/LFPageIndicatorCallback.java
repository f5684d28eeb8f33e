package com.milarix.launcherframework.views.indicator;

/**
 * 分页指示器回调接口
 * {@link LFDotPageIndicator}
 * 
 */
public interface LFPageIndicatorCallback
{

	/**
	 * 屏幕尺寸
	 */
	int[] getScreenSize();
	
}
