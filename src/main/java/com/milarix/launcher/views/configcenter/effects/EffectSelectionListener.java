package com.milarix.launcher.views.configcenter.effects;

/**
 * 特效变化监听器
 */
public interface EffectSelectionListener {
	/**
	 * 特效变化响应方法
	 */
    void onEffectSelected(EffectInfo effectInfo);
}
