/*
 * Menu item that shows one of up to three child nodes (normal, selected and disabled) by toggling
 * their visibility. Each setter ignores the node already held, adds the new node as a child tagged
 * 1, 2 or 3 with a bottom-left anchor, removes the node it replaces, and reapplies the visibility
 * rule. Only the normal node sets the item's size. selected and unselected switch between the
 * normal and selected images. updateSpritesVisibility applies the enabled or disabled rule and
 * falls back to the normal image when no disabled image is set.
 */
package com.milarix.uiengine.widgets.menuview;

import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.menuview.UIMenu.UIMenuClickListener;

/**
 * <pre>
 * 定义 item项的图片
 * 
 * 图片如下所示：
 * -正常状态的图片
 * -选中状态的图片
 * -disabled状态的图片
 * 
 * disabled状态的图片是可选的，如果没有设置，
 * 则disabled状态下显示正常状态的图片。
 * </pre>
 * 
 *
 */
public class UIMenuItemSprite extends UIMenuItem
{
    protected static final int NORMAL_TAG = 1;
    protected static final int SELECTED_TAG = 2;
    protected static final int DISABLED_TAG = 3;
    
    protected UINode mNormalSprite;
    protected UINode mSelectedSprite;
    protected UINode mDisabledSprite;
    

    /**
     * 根据3个图片构造一个对象
     * 
     * @param normalSprite 正常状态的图片
     * @param selectedSprite 选中状态的图片
     * @param disabledSprite disabled状态的图片
     */
    public UIMenuItemSprite(UINode normalSprite, UINode selectedSprite, UINode disabledSprite)
    {
    	// This constructor delegates with no click listener.
    	this(normalSprite, selectedSprite, disabledSprite, null);
    }
    
    /** 根据3个图片和回调函数构造一个对象 
     * @param normalSprite 正常状态的图片
     * @param selectedSprite 选中状态的图片
     * @param disabledSprite disabled状态的图片
     * @param clickListener 点击时的回调函数
     */
    public UIMenuItemSprite(UINode normalSprite, UINode selectedSprite, UINode disabledSprite, UIMenuClickListener clickListener)
    {
    	super(clickListener);
    	// The normal sprite comes first; its setter is the one that sizes the item.
    	setNormalSprite(normalSprite);
    	setSelectedSprite(selectedSprite);
    	setDisabledSprite(disabledSprite);
    }

    @Override
    public void dispose()
    {
    	mNormalSprite = null;
    	mSelectedSprite = null;
    	mDisabledSprite = null;
    	super.dispose();
    }
    
    /**
     * 正常状态的图片
     */
    public UINode getNormalSprite()
    {
    	return mNormalSprite;
    }
    
    /**
     * 选中状态的图片
     */
    public UINode getSelectedSprite()
    {
    	return mSelectedSprite;
    }
    
    /**
     * disabled状态的图片
     */
    public UINode getDisabledSprite()
    {
    	return mDisabledSprite;
    }

	/**
	 * There is no enabled check here; UIMenu only selects items that itemForTouch found enabled.
	 */
	@Override
	public void selected()
	{
		// 选中状态处理
		super.selected();
		// Without a normal sprite, selection changes no visibility.
		if (mNormalSprite != null)
		{
			if (mDisabledSprite != null)
            {
                mDisabledSprite.setVisible(false);
            }
            // With no selected image, the normal image stays visible as the selected look.
            if (mSelectedSprite != null)
            {
            	mNormalSprite.setVisible(false);
                mSelectedSprite.setVisible(true);
            }
            else
            {
                mNormalSprite.setVisible(true);
            }
		}
	}

	@Override
	public void unselected()
	{
		// 非选中状态处理
		super.unselected();
		// Unselecting restores the normal image and hides the other two, when a normal sprite
		// exists.
		if (mNormalSprite != null)
		{
            mNormalSprite.setVisible(true);

            if (mSelectedSprite != null)
            {
                mSelectedSprite.setVisible(false);
            }

            if (mDisabledSprite != null)
            {
                mDisabledSprite.setVisible(false);
            }
		}
	}

	/**
	 * 设置disabled状态的图片
	 * @param disabledSprite
	 */
    public void setDisabledSprite(UINode disabledSprite)
    {
        // Passing the node already held does nothing, so the same node is never added twice.
        if (disabledSprite != mDisabledSprite)
        {
        	if (disabledSprite != null)
        	{
        		// The new node is added and set up before the old one is removed, and the
        		// visibility rule is applied once the field points at the new node.
        		addChild(disabledSprite);
        		disabledSprite.setTag(DISABLED_TAG);
        		disabledSprite.ignoreAnchorPointForPosition(false);
        		disabledSprite.setAnchorPoint(0, 0);
        	}
        	if (mDisabledSprite != null)
        	{
        		removeChild(mDisabledSprite, true);
        	}
        	mDisabledSprite = disabledSprite;
            updateSpritesVisibility();
        }
    }

	/**
	 * 设置 item项的可选状态
	 * @param enabled
	 */
    @Override
    public void setEnabled(boolean enabled)
    {
        // The base flag is set before updating visibility because updateSpritesVisibility reads
        // mEnabled. An unchanged value skips both steps.
        if (mEnabled != enabled)
        {
        	super.setEnabled(enabled);
        	updateSpritesVisibility();
        }
    }
    
    /**
     * 设置通用状态图片
     * @param normalSprite
     */
    public void setNormalSprite(UINode normalSprite)
    {
        if (normalSprite != mNormalSprite)
        {
        	if (normalSprite != null)
        	{
        		addChild(normalSprite);
        		normalSprite.setTag(NORMAL_TAG);
        		normalSprite.ignoreAnchorPointForPosition(false);
        		normalSprite.setAnchorPoint(0, 0);
        	}
        	if (mNormalSprite != null)
        	{
        		removeChild(mNormalSprite, true);
        	}
        	mNormalSprite = normalSprite;
            // The item's size always follows the normal sprite's width and height.
            setSize(normalSprite.getWidth(), normalSprite.getHeight());
            updateSpritesVisibility();
        }
    }
    
    /**
     * 设置选中状态时图片
     * @param selectedSprite
     */
    public void setSelectedSprite(UINode selectedSprite)
    {
        if (selectedSprite != mSelectedSprite)
        {
        	if (selectedSprite != null)
        	{
        		addChild(selectedSprite);
        		selectedSprite.setTag(SELECTED_TAG);
        		selectedSprite.ignoreAnchorPointForPosition(false);
        		selectedSprite.setAnchorPoint(0, 0);
        	}
        	if (mSelectedSprite != null)
        	{
        		removeChild(mSelectedSprite, true);
        	}
        	mSelectedSprite = selectedSprite;
            updateSpritesVisibility();
        }
    }
    
    // 该节点下所有图片的visible状态
    protected void updateSpritesVisibility()
    {
        // 更新所有visible的状态
        if (mEnabled)
        {
        	// When enabled, only the normal image shows.
        	if (mNormalSprite != null)
        	{
        		mNormalSprite.setVisible(true);
        	}
        	if (mSelectedSprite != null)
        	{
        		mSelectedSprite.setVisible(false);
        	}
        	if (mDisabledSprite != null)
        	{
        		mDisabledSprite.setVisible(false);
        	}
        }
        else
        {
            // When disabled and a disabled image exists, only that image shows.
            if (mDisabledSprite != null)
            {
            	if (mNormalSprite != null)
            	{
            		mNormalSprite.setVisible(false);
            	}
            	if (mSelectedSprite != null)
            	{
            		mSelectedSprite.setVisible(false);
            	}
            	mDisabledSprite.setVisible(true);
            }
            else
            {
            	// When disabled with no disabled image, the normal image shows and the selected
            	// one is hidden.
            	if (mNormalSprite != null)
            	{
            		mNormalSprite.setVisible(true);
            	}
            	if (mSelectedSprite != null)
            	{
            		mSelectedSprite.setVisible(false);
            	}
            }
        }
    }
}
