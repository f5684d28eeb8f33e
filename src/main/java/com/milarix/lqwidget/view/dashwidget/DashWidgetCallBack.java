package com.milarix.lqwidget.view.dashwidget;

import com.android.launcher.sdk10.ItemInfo;
import com.milarix.launcher.lqwidget.LQWidgetPluginView;

/**
 * Callbacks a dash placeholder widget uses to remove itself and to hand over the real widget that
 * replaces it.
 */
public interface DashWidgetCallBack {
	/**
	 * 移除dash的widget
	 * @param widget  要移除的widget
	 */
	void removeDashWidget(LQWidgetPluginView widget);
	
	/**
	 * 用真实的widget替换dash的widget
	 * @param iteminfo  真实widget的信息
	 * @param trueWidgetId  widget的标识
	 */
	void replaceWithTrueWidget(ItemInfo iteminfo, long trueWidgetId);
}
