package com.milarix.uiengine.widgets.pagectrol;

/**
 * PageControl事件的监听接口
 */
public interface UIPageControlListener {

	/**
	 * 页面滚动开始。
	 * 
	 * @param pageControl
	 *            页面管理容器
	 */
	public void onPageBeginMoving(UIPageControl pageControl);

	/**
	 * 当前页面发生变化，但是未滚动。
	 * 
	 * @param pageControl
	 *            页面管理容器
	 * @param currentPage
	 *            当前页面索引
	 */
	public void onPageChanged(UIPageControl pageControl, int currentPage);

	/**
	 * 页面滚动结束。
	 * 
	 * @param pageControl
	 *            页面管理容器
	 */
	public void onPageEndMoving(UIPageControl pageControl);

	/**
	 * 页面位移中。
	 * 
	 * @param pageControl
	 *            页面管理容器
	 */
	public void onPageOffset(UIPageControl pageControl);

	/**
	 * 页面切换。
	 * 
	 * @param pageControl
	 *            页面管理容器
	 * @param currentPage
	 *            切换到的页面索引
	 */
	public void onPageSwitch(UIPageControl pageControl, int currentPage);

}
