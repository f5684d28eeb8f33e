package com.milarix.uiengine.widgets.pagectrol;

/**
 * 响应UIPageControl事件的空适配器。
 */
public class UIPageControlAdapter implements UIPageControlListener {

	/*
	 * (non-Javadoc)
	 * @see com.milarix.uiengine.widgets.pagectrol.UIPageControlListener#onPageBeginMoving(com.milarix.
	 * uiengine.widgets.pagectrol.UIPageControl)
	 */
	@Override
	public void onPageBeginMoving(UIPageControl pageControl) {}

	/*
	 * (non-Javadoc)
	 * @see com.milarix.uiengine.widgets.pagectrol.UIPageControlListener#onPageChanged(com.milarix.
	 * uiengine.widgets.pagectrol.UIPageControl, int)
	 */
	@Override
	public void onPageChanged(UIPageControl pageControl, int currentPage) {}

	/*
	 * (non-Javadoc)
	 * @see com.milarix.uiengine.widgets.pagectrol.UIPageControlListener#onPageEndMoving(com.milarix.
	 * uiengine.widgets.pagectrol.UIPageControl)
	 */
	@Override
	public void onPageEndMoving(UIPageControl pageControl) {}

	/*
	 * (non-Javadoc)
	 * @see com.milarix.uiengine.widgets.pagectrol.UIPageControlListener#onPageOffset(com.milarix.
	 * uiengine.widgets.pagectrol.UIPageControl)
	 */
	@Override
	public void onPageOffset(UIPageControl pageControl) {}

	/*
	 * (non-Javadoc)
	 * @see com.milarix.uiengine.widgets.pagectrol.UIPageControlListener#onPageSwitch(com.milarix.
	 * uiengine.widgets.pagectrol.UIPageControl, int)
	 */
	@Override
	public void onPageSwitch(UIPageControl pageControl, int currentPage) {}

}
