/*
 * Base menu item: a node anchored at its center that holds an enabled flag, a selected flag and an
 * optional click listener. UIMenu calls selected and unselected as a touch moves over the item and
 * activate on release. activate calls the listener only while the item is enabled.
 */
package com.milarix.uiengine.widgets.menuview;

import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.menuview.UIMenu.UIMenuClickListener;

/**
 * 主菜单项的基础类。
 */
public class UIMenuItem extends UINode
{
	// 点击菜单项的回调
    protected UIMenuClickListener mClickListener;
    // 菜单项是否没有disable
    protected boolean mEnabled;
    // 菜单项是否被选中
    protected boolean mSelected;

    public UIMenuItem()
    {
    	this(null);
    }

    /**
     * 使用回调构造一个菜单项对象
     * @param listener 当点击item项时的回调函数
     */
    public UIMenuItem(UIMenuClickListener listener)
    {
    	// The center anchor is the point that UIMenu's layout methods position, so the coordinates
    	// they compute are item centers.
    	setAnchorPoint(.5f, .5f);
    	mClickListener = listener;
        mEnabled = true;
        mSelected = false;
    }
    
    /**
     * 释放节点
     */
    @Override
    public void dispose()
    {
    	mClickListener = null;
    	super.dispose();
    }
    
    /**
     * <pre>
     * 触发item项事件
     * 
     * 该方法有可能会被子类重写。
     * </pre>
     */
    public void activate()
    {
        // A disabled item, or one with no listener, ignores activation silently.
        if (mEnabled && mClickListener != null)
        {
        	mClickListener.onMenuItemClick(this);
        }
    }

    /**
     * 菜单item是否没有disable
     */
    public boolean isEnabled()
    {
        return mEnabled;
    }

    /**
     * 设置菜单item的disable状态
     */
    public void setEnabled(boolean value)
    {
    	mEnabled = value;
    }

    /**
     * 菜单item是否被选中
     */
    public boolean isSelected()
    {
    	return mSelected;
    }

    /** 
     * 设置点击菜单项时的回调
     */
	public void setOnMenuClickListener(UIMenuClickListener clickListener)
    {
		mClickListener = clickListener;
    }

    /**
     * 设置菜单item项被选中
     */
    public void selected()
    {
        mSelected = true;
    }

    /**
     * 设置菜单item项被没选中
     */
    public void unselected()
    {
        mSelected = false;
    }
}
