/*
 * Acts as the listener of a UI action that switches from one view to another. When the action
 * starts, both views are made visible so the animation can draw them together. When it stops, only
 * the shown view stays visible and both views get scale 1, rotation 0 and opacity 1 back. Their
 * saved z-orders are restored, the finish callback runs once, and stage touch and key interception
 * are switched off.
 */
package com.milarix.launcherframework.screentransition;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.nodes.UIStage;
import com.milarix.uiengine.nodes.UIView;

public class ScreenTransition implements UIAction.UIActionListener
{

	/**
	 * 切换动画结束后的回调
	 */
	public static interface TransitionFinishCallback
	{
		void onTransitionEnd();
	}

	private UIView showView;
	private UIView hideView;

	private TransitionFinishCallback finishCallback;
	
	private int showZOrder;
	private int hideZOrder;

	/**
	 * 当前动画效果类型
	 */
	private static int transAction = 0;

	public ScreenTransition()
	{

	}

	/**
	 * 设置动画效果, 默认值为 0
	 * 
	 * @param transAction
	 *            动画效果类型
	 */
	public static void setTransAction(int transAction)
	{
		ScreenTransition.transAction = transAction;
	}

	@Override
	public void onActionStart(UIAction action)
	{
		showView.setVisible(true);
		hideView.setVisible(true);
	}

	@Override
	public void onActionUpdate(UIAction action, float dt)
	{
	}

	@Override
	public void onActionStop(UIAction action)
	{
		showView.setVisible(true);
		hideView.setVisible(false);
		
		showView.setScale(1);
		hideView.setScale(1);
		
		showView.setRotation(0);
		hideView.setRotation(0);
		
		showView.setOpacity(1);
		hideView.setOpacity(1);

		showView.setZOrder(showZOrder);
		hideView.setZOrder(hideZOrder);

		if (finishCallback != null)
		{
			finishCallback.onTransitionEnd();
			// Cleared after it runs so that a later stop does not call the same callback again.
			finishCallback = null;
		}
		
		UIStage.getInstance().setInterceptTouch(false);
		UIStage.getInstance().setInterceptKeypad(false);
	}
}
