package com.milarix.uiengine.widgets.menuview;

import java.util.ArrayList;

/**
 * 一次显示一个子按钮的菜单项。
 * <p>
 * UIMenuItemToggle允许切换两个或者更多的子项，一次显示一个项，并隐藏其他项。
 * <p>
 * 例如：您可以使用一个菜单项显示菜单选项的开或者关两个选择，也可以用做单选按钮组。
 */
public class UIMenuItemToggle extends UIMenuItem {

	/** 当前子项的标签。 */
	public final static int CURRENT_ITEM = -1061138431;

	/** 子选择项 */
	protected final ArrayList<UIMenuItem> mSubItems;

	/** 当前选择项 */
	protected int mSelectedIndex;

	/**
	 * 构造函数
	 */
	public UIMenuItemToggle() {
		// Integer.MAX_VALUE means that no sub item is selected yet. Because it differs from every
		// real index, the first setSelectedIndex(0) passes the "different index" check.
		// getSelectedItem, selected and unselected index mSubItems with this value, so call them
		// only after an item has been selected.
		mSelectedIndex = Integer.MAX_VALUE;
		mSubItems = new ArrayList<UIMenuItem>(4);
	}

	/**
	 * 构造函数。
	 * 
	 * @param menuItemClickListener 菜单项点击回调函数
	 * @param items 子项列表
	 */
	public UIMenuItemToggle(UIMenu.UIMenuClickListener menuItemClickListener, ArrayList<UIMenuItem> items) {
		super(menuItemClickListener);

		mSelectedIndex = Integer.MAX_VALUE;
		mSubItems = new ArrayList<UIMenuItem>(4);

		int count = items.size();
		for (int i = 0; i < count; i++) {
			mSubItems.add(items.get(i));
		}

		// Shows the first sub item and resizes the toggle to it. With an empty list the call
		// changes nothing.
		this.setSelectedIndex(0);
	}

	/**
	 * 构造函数。
	 * 
	 * @param menuItemClickListener 菜单项点击回调函数
	 * @param items 子项
	 */
	public UIMenuItemToggle(UIMenu.UIMenuClickListener menuItemClickListener, UIMenuItem... items) {
		super(menuItemClickListener);

		mSelectedIndex = Integer.MAX_VALUE;
		mSubItems = new ArrayList<UIMenuItem>(4);

		int count = items.length;
		for (int i = 0; i < count; i++) {
			mSubItems.add(items[i]);
		}

		this.setSelectedIndex(0);
	}

	/**
	 * 构造函数。
	 * 
	 * @param item 菜单项
	 */
	public UIMenuItemToggle(UIMenuItem item) {
		mSelectedIndex = Integer.MAX_VALUE;
		mSubItems = new ArrayList<UIMenuItem>(4);
		if (item != null) {
			mSubItems.add(item);
			this.setSelectedIndex(0);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.milarix.uiengine.widgets.menuview.UIMenuItem#activate()
	 */
	@Override
	public void activate() {
		if (mEnabled && (mSubItems.size() > 0)) {
			// The index wraps around: with 3 sub items, index 2 advances to 0. It is advanced
			// before super.activate runs.
			// With no item selected yet, the first sub item is shown.
			this.setSelectedIndex((mSelectedIndex == Integer.MAX_VALUE) ? 0 : (mSelectedIndex + 1) % mSubItems.size());
			super.activate();
		}
	}

	/**
	 * 添加子项。
	 * 
	 * @param item 菜单项
	 */
	public void addSubItem(UIMenuItem item) {
		// Adding an item changes neither the selected index nor the child being shown.
		mSubItems.add(item);
	}

	/*
	 * (non-Javadoc)
	 * @see com.milarix.uiengine.widgets.menuview.UIMenuItem#dispose()
	 */
	@Override
	public void dispose() {
		super.dispose();

		// Only the list is emptied here. No dispose is called on the sub items themselves.
		mSubItems.clear();
	}

	/**
	 * 获得当前选中项的索引。
	 * 
	 * @return 索引
	 */
	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	/**
	 * 获得当前选中的子项。
	 * 
	 * @return 子项
	 */
	public UIMenuItem getSelectedItem() {
		return mSubItems.get(mSelectedIndex);
	}

	/**
	 * 获得子项列表。
	 * 
	 * @return 子项列表
	 */
	public ArrayList<UIMenuItem> getSubItems() {
		return mSubItems;
	}

	/*
	 * (non-Javadoc)
	 * @see com.milarix.uiengine.widgets.menuview.UIMenuItem#selected()
	 */
	@Override
	public void selected() {
		super.selected();

		UIMenuItem item = mSubItems.get(mSelectedIndex);
		if (item != null) {
			item.selected();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.milarix.uiengine.widgets.menuview.UIMenuItem#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// Sub items are only touched when the state really changes. On a change, each one is set
		// to the same enabled state.
		if ((enabled != mEnabled)) {
			super.setEnabled(enabled);

			if (mSubItems.size() > 0) {
				for (UIMenuItem item : mSubItems) {
					item.setEnabled(enabled);
				}
			}
		}
	}

	/**
	 * 设置当前选中项的索引。
	 * 
	 * @param idx 当前选中项的索引
	 */
	public void setSelectedIndex(int idx) {
		// 合法索引，并且不是同一索引，并且在合法范围内
		if ((idx >= 0) && (idx != mSelectedIndex) && (idx < mSubItems.size())) {
			// 保存当前选中项索引
			mSelectedIndex = idx;

			// 移除没有选中的子项
			UIMenuItem item = (UIMenuItem)this.getChildByTag(CURRENT_ITEM);
			if (item != null) {
				// The previous item is only detached. It stays in mSubItems, so it can be shown
				// again later.
				item.removeFromParentAndCleanup(false);
			}

			// 添加当前选中的子项
			item = mSubItems.get(mSelectedIndex);
			// This tag is how the next selection finds the shown child and removes it.
			item.setTag(CURRENT_ITEM);
			this.addChild(item);
			float width = item.getWidth();
			float height = item.getHeight();
			// Centered at half its size. For example, a 40x20 item is placed at (20, 10) and the
			// toggle becomes 40x20.
			item.setPosition(width * 0.5f, height * 0.5f);
			this.setSize(width, height);
		}
	}

	/**
	 * 设置子项列表。
	 * 
	 * @param subItems 子项列表
	 */
	public void setSubItems(ArrayList<UIMenuItem> subItems) {
		// The selected index and the shown child are left as they were. They may not match the new
		// list.
		mSubItems.clear();
		
		if (subItems != null) {
			mSubItems.addAll(subItems);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.milarix.uiengine.widgets.menuview.UIMenuItem#unselected()
	 */
	@Override
	public void unselected() {
		super.unselected();

		UIMenuItem item = mSubItems.get(mSelectedIndex);
		if (item != null) {
			item.unselected();
		}
	}
}
