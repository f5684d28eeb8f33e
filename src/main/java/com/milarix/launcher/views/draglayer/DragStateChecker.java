package com.milarix.launcher.views.draglayer;

/**
 * 拖拽状态检查
 * 
 */
public interface DragStateChecker
{
	/**
	 * 是否处于激活状态
	 *
	 * @return 是否激活
	 */
	boolean isActive();
}
