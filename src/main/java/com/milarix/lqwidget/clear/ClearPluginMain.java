/*
 * Builds the clear widget for the launcher host: onCreatePlugin turns seven positional arguments
 * into a new DynamicClear, while the other methods return zero or null or do nothing, keeping no
 * plugin state.
 */
package com.milarix.lqwidget.clear;

import com.milarix.launcher.lqwidget.IPlugin;
import com.milarix.launcher.lqwidget.LQWidgetInfo;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.utils.LFRectangle;

public class ClearPluginMain implements IPlugin
{
	@Override
	public int getPluginID()
	{
		return 0;
	}

	@Override
	public String getPluginName()
	{
		return null;
	}

	@Override
	public int getPluginVersion()
	{
		return 0;
	}

	/**
	 * The host must pass, in order, widget info, width, height, font size, icon rectangle, title
	 * rectangle and text factory; a shorter array or a mismatched type throws during the casts,
	 * and a null size fails when unboxed.
	 */
	@Override
	public Object onCreatePlugin(Object... params)
	{
		LQWidgetInfo info = (LQWidgetInfo) params[0];
		float width = (Float) params[1];
		float height = (Float) params[2];
		float fontSize = (Float) params[3];
		LFRectangle iconRect = (LFRectangle) params[4];
		LFRectangle titleRect = (LFRectangle) params[5];
		LFTextFactory textFactory = (LFTextFactory) params[6];
		return new DynamicClear(info, width, height, fontSize, iconRect, titleRect, textFactory);
	}

	@Override
	public void onDestroyPlugin()
	{

	}

	@Override
	public void loadPluginData()
	{

	}

	@Override
	public void resumePlugin()
	{

	}

	@Override
	public void pausePlugin()
	{

	}

	@Override
	public void playDisplayAnimationPlugin()
	{

	}

	@Override
	public int getPluginType()
	{
		return 0;
	}

	@Override
	public float getPlugiHeigth()
	{
		return 0.0F;
	}

	@Override
	public float getPluginWidth()
	{
		return 0.0F;
	}

}
