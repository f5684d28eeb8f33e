package com.milarix.uiengine.widgets.pagectrol;

import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;

/**
 * 分页组件对应的页面数量指示器的基类。
 * <p>
 * 用于显示页数和当前页的具体位置。
 */
public abstract class UIPageIndicator extends UIView {

	/**
	 * 重新初使化。
	 * 
	 * @param pageCount 页面数量
	 * @param currentPage 当前页面索引
	 */
	public abstract void initWithPages(int pageCount, int currentPage);

	/**
	 * 页面添加事件。
	 * 
	 * @param index 添加位置的页数索引
	 */
	public abstract void onPageAdded(int index);

	/**
	 * 所有页面删除事件。
	 */
	public abstract void onPageAllRemoved();

	/**
	 * 页面变更事件。
	 * 
	 * @param currentPage 当前页面索引
	 */
	public abstract void onPageChanged(int currentPage);

	/**
	 * 页面删除事件。
	 * 
	 * @param child 待删除的页面
	 * @param index 待删除子项的当前索引
	 */
	public abstract void onPageRemoved(UINode child, int index);
}
