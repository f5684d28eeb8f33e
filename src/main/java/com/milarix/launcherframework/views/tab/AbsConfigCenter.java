/*
 * Tab container that completes the full AbsTab construction and then calls enableTouch, whichever
 * of the two AbsTab constructor forms is used.
 */
package com.milarix.launcherframework.views.tab;

/**
 * 抽象的配置窗口容器
 */
public abstract class AbsConfigCenter extends AbsTab {
	public AbsConfigCenter(TabLocation location, LFTabCallback callback) {
		super(location, callback);

		enableTouch();
	}

	public AbsConfigCenter(TabLocation location, CenterLocation centerLocation, LFTabCallback callback) {
		super(location, centerLocation, callback);

		enableTouch();
	}
}
