/*
 * Touch-driven menu container that accepts only UIMenuItem children, lays them out in a row, a
 * column or a grid, and turns a press, drag and release on an item into highlighting and
 * activation. initWithArray registers the menu as its own touch listener. onTouchDown hit-tests
 * the menu-local point with itemForTouch, enters the tracking state and selects the item.
 * onTouchDragged moves the selection as the point crosses items, and onTouchUp unselects and
 * activates the item still under it. A cancelled touch or onExit returns the state to waiting so
 * the next press is taken. The align methods only set positions for the children present at call
 * time, using the menu's current width and height.
 */
package com.milarix.uiengine.widgets.menuview;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pools;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.events.UITouchListener;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UIRuntimeException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>描述了主菜单</p>
 * 
 * <p>
 * UIMenu menu = new UIMenu(item1, item2);
 * <br/>// menuContainer是UIView
 * menuContainer.addChild(menu);
 * <br/>
 * menu.setPosition(0, 0);
 * <br/>
 * </p>
 *
 */
public class UIMenu extends UIView implements UITouchListener
{
    /** 默认列间距大小  垂直距离. */
    public static final int DEFAULT_VERTICAL_PADDING = 5;
    /** 默认行间距大小  水平距离. */
    public static final int DEFAULT_HORIZONTAL_PADDING = 5;
    
    // 触摸跟踪状态的标志
    protected static final int STATE_WAITING = 0;
    protected static final int STATE_TRACKING_TOUCH = 1;

    // 当前状态
    protected int mState;
    // 主菜单是否没有disable标志
    protected boolean mEnabled;
    // 被选中的项目
    protected UIMenuItem mSelectedItem;

    /**
     * <p>初始化一个空的主菜单对象</p>
     */
    public UIMenu()
    {
        // Passing null leaves the menu empty but still sets up touch handling and the waiting
        // state.
        initWithArray(null);
    }
    
    /**
     * 使用若干menuItem初始化一个主菜单对象。
     * 
     * @param menuItems 菜单项
     */
    public UIMenu(UIMenuItem... menuItems)
    {
    	// The varargs are copied into a list; a null or empty array gives an empty list and so an
    	// empty menu.
    	ArrayList<UIMenuItem> items = new ArrayList<UIMenuItem>();
		if (menuItems != null && menuItems.length > 0)
		{
			for (int i = 0; i < menuItems.length; i++)
			{
				items.add(menuItems[i]);
			}
		}
        initWithArray(items);
    }

    /**
     * 使用menuItem列表初始化一个主菜单对象。
     * 
     * @param items 菜单项列表
     */
    public UIMenu(ArrayList<UIMenuItem> items)
    {
    	initWithArray(items);
    }
    
    // 初始化一个menu对象
    protected void initWithArray(ArrayList<UIMenuItem> items)
    {
        mEnabled = true;
        mState = STATE_WAITING;
        mSelectedItem = null;
        
        // Touch is enabled and this menu is set as its own listener, so the onTouch methods below
        // receive this menu's touch events.
        enableTouch();
        setOnTouchListener(this);
        
        // Each item gets a z-order equal to its index in the list: 0, 1, 2 and so on, keeping list
        // order as drawing order.
        int z = 0;

        if (items != null && items.size() > 0)
        {
            for (int i = 0; i < items.size(); i++)
        	{
        		addChild(items.get(i), z++);
        	}
        }
    }
    
    @Override
	public void dispose()
	{
    	// The selection reference is dropped before the base dispose so the menu holds no pointer
    	// to a disposed item.
    	mSelectedItem = null;
    	super.dispose();
	}
    
    @Override
	public void addChild(UINode child, int zOrder, String name)
	{
		// Null and non-menu-item children are rejected with an exception; itemForTouch casts every
		// child to UIMenuItem and depends on this rule.
		if (child == null || !(child instanceof UIMenuItem))
		{
			throw new UIRuntimeException("Menu only supports MenuItem objects as children");
		}
		super.addChild(child, zOrder, name);
	}
    
    @Override
	public void removeChild(UINode child, boolean cleanup)
	{
		if (child == null || !(child instanceof UIMenuItem))
		{
			throw new RuntimeException("Menu only supports MenuItem objects as children");
		}
		// Clearing the selection keeps the touch handlers from unselecting or activating an item
		// that is no longer a child.
		if (mSelectedItem == child)
		{
			mSelectedItem = null;
		}
		super.removeChild(child, cleanup);
	}

    // 根据点击坐标获取对应的菜单项
    public UIMenuItem itemForTouch(float localX, float localY)
    {
    	// Returns the first child in child order that is visible, enabled and whose bounding box
    	// contains the point, or null when none does or there are no children.
    	UIMenuItem menuItem = null;
    	if (mChildren != null && mChildren.size() > 0)
    	{
    		// Pooled temporaries avoid an allocation on every touch; both go back to the pool
    		// after the loop, including when it ends early through the break.
    		Vector2 touchLocation = Pools.obtain(Vector2.class);
    		Rectangle rect = Pools.obtain(Rectangle.class);
			for (Iterator<UINode> iterator = mChildren.iterator(); iterator.hasNext(); )
			{
				UIMenuItem child = (UIMenuItem) iterator.next();
				if (child.isVisible() && child.isEnabled())
				{
					// Reset for each child so every conversion starts from the menu-local point
					// rather than from the previous child's converted result.
					touchLocation.set(localX, localY);
					child.convertParentToNodeSpace(touchLocation);
					child.getBoundingBox(rect);
					if (rect.contains(touchLocation.x, touchLocation.y))
					{
						menuItem = child;
						break;
					}
				}
			}
			Pools.free(touchLocation);
        	Pools.free(rect);
        }
        return menuItem;
    }
    
	/**
	 * <p>
	 * 水平对齐所有子项<br>
	 * 子项之间有5像素的距离
     * </p>
	 */
    public void alignItemsHorizontally()
    {
        alignItemsHorizontallyWithPadding(DEFAULT_HORIZONTAL_PADDING);
    }
    
	/**
	 * 水平对齐所有子项
	 * @param padding 子项之间距离
	 */
    public void alignItemsHorizontallyWithPadding(float padding)
    {
        // Items sit in one row centered at half the menu height, starting from x = 0. With scale
        // 1, widths 40 and 60 and padding 5, the positions are x = 20 and x = 75.
        float y = getHeight() / 2;
        float x = 0;
        if (mChildren != null && mChildren.size() > 0)
        {
			for (Iterator<UINode> iterator = mChildren.iterator(); iterator.hasNext(); )
			{
				UINode child = iterator.next();
				// Scaled width is used so scaled items do not overlap their neighbours.
				float width = child.getWidth() * child.getScaleX();
				child.setPosition(x + width / 2, y);
				x += width + padding;
			}
        }
    }

	/**
	 * 按列对齐所有子项。
	 * 参数中的每个值表示对应行中有多少列，值不能为0。
	 * @param padding 行之间间距
	 * @param columns 每行显示有多少列
	 */
    public void alignItemsInColumns(float padding, int... columns)
    {
        // The values are copied into an array; a null or empty argument leaves all positions
        // unchanged.
        if (columns != null && columns.length > 0)
        {
        	int[] items = new int[columns.length];
        	for (int i = 0; i < columns.length; i++)
        	{
        		items[i] = columns[i];
        	}
            alignItemsInColumnsWithArray(items, padding);
        }
    }
    
	/**
	 * 按列对齐所有子项。
	 * 参数中的每个值表示对应行中有多少列，值不能为0。
	 * <p>行之间间距默认为<em>DEFAULT_VERTICAL_PADDING</em></p>
	 * @param columns 每行显示有多少列
	 */
    public void alignItemsInColumns(int... columns)
    {
        alignItemsInColumns(DEFAULT_VERTICAL_PADDING, columns);
    }

    /**
     * 按数组给出的每行列数对齐所有子项
     * <p>行之间间距默认为<em>DEFAULT_VERTICAL_PADDING</em></p>
     * @param rows 每行的列数
     */
    public void alignItemsInColumnsWithArray(int[] rows)
    {
        alignItemsInColumnsWithArray(rows, DEFAULT_VERTICAL_PADDING);
    }

    /**
     * 按数组给出的每行列数对齐所有子项
     * @param rows 每行的列数
     * @param padding 行之间间距
     */
    public void alignItemsInColumnsWithArray(int[] rows, float padding)
    {
        // 检查数据规范性，同时计算总高度
        float rowHeight = 0;
        // The first pass validates the row spec and totals the height. y starts at -padding, so
        // after n rows it equals the sum of each row's tallest item plus (n - 1) paddings. For
        // rows {2, 1} with row heights 30 and 20 and padding 5, y ends at 55.
        int sum = 0;
        int curRows = 0;
        int columnsInRows = 0;
        float y = -padding;
        if (mChildren != null && mChildren.size() > 0)
        {
			for (Iterator<UINode> iterator = mChildren.iterator(); iterator.hasNext(); )
			{
				UINode child = iterator.next();
				// More items than the rows array covers throws an exception with an empty message.
				if (curRows >= rows.length)
				{
					throw new UIRuntimeException("");
				}
				columnsInRows = rows[curRows];
				// Zero is rejected because the second pass divides the menu width by this count.
				if (columnsInRows == 0)
				{
					throw new UIRuntimeException("Can not have zero columns on a row");
				}
				float height = child.getHeight();
				// rowHeight tracks the tallest item in the current row.
				if (!(rowHeight >= height))
				{
					rowHeight = height;
				}
				++sum;
				if (sum >= columnsInRows)
				{
					// 每行置零
					y += rowHeight + padding;
					rowHeight = 0;
					++curRows;
					sum = 0;
				}
			}
        }
        
        // A nonzero count means the last row used was only partly filled, for example rows {3}
        // with two items.
        if (sum != 0)
        {
            throw new UIRuntimeException("Too many rows/columns for available menu items");
        }

        // 调整空间
        float w = 0.0f;
        // The second pass starts from the total height in y and walks downward row by row. sum is
        // already 0 here because of the check above.
        curRows = 0;
        rowHeight = 0;
        columnsInRows = 0;
        float x = 0.0f;
        if (mChildren != null && mChildren.size() > 0)
        {
			for (Iterator<UINode> iterator = mChildren.iterator(); iterator.hasNext(); )
			{
				UINode child = iterator.next();
				if (columnsInRows == 0)
				{
					// At the start of each row the width is split evenly among its columns. For a
					// width of 300 and 3 columns, w = 100 and x takes the values 100, 200 and 300,
					// so an item 40 wide is given x = 80, 180 and 280.
					columnsInRows = rows[curRows];
					// 单独行中每列占用的宽度
					w = getWidth() / columnsInRows;
					x = w;
				}
				
				float height = child.getHeight();
				if (!(rowHeight >= height))
				{
					rowHeight = height;
				}
				child.setPosition(
						(x - child.getWidth() / 2),
						(y - child.getHeight() / 2)
				);
				x += w;
				++sum;
				if (sum >= columnsInRows)
				{
					// 每行置零
					y -= rowHeight + padding;
					rowHeight = 0;
					++curRows;
					sum = 0;
					columnsInRows = 0;
				}
			}
		}
    }
    
	/**
	 * <p>
	 * 垂直对齐所有子项<br>
	 * 子项之间有5像素的距离
     * </p>
	 */
    public void alignItemsVertically()
    {
        alignItemsVerticallyWithPadding(DEFAULT_HORIZONTAL_PADDING);
    }
    
	/**
	 * 垂直对齐所有子项
	 * @param padding 子项之间距离
	 */
    public void alignItemsVerticallyWithPadding(float padding)
    {
    	// The first pass totals scaled heights plus paddings. With heights 20 and 30 and padding
    	// 5, y = -5 + 25 + 35 = 55.
    	float y = -padding;
    	if (mChildren != null && mChildren.size() > 0)
    	{
			for (Iterator<UINode> iterator = mChildren.iterator(); iterator.hasNext(); )
			{
				UINode child = iterator.next();
				float height = child.getHeight() * child.getScaleY();
				y += height + padding;
			}
		}
    	
    	float w = getWidth();
    	// The second pass centers items horizontally and places them top down. With the example
    	// above, the first item goes to y = 45, y drops to 30, and the second item goes to y = 15.
    	float x = w / 2;
    	if (mChildren != null && mChildren.size() > 0)
    	{
			for (Iterator<UINode> iterator = mChildren.iterator(); iterator.hasNext(); )
			{
				UINode child = iterator.next();
				float height = child.getHeight() * child.getScaleY();
				child.setPosition(x, y - height / 2);
				y -= height + padding;
			}
        }
    }

	@Override
	public void onTouchCancelled(UIView view, UIInputEvent event)
	{
		// A cancel matters only while tracking. The item loses its highlight, and the
		// mSelectedItem reference is replaced on the next successful touch down.
		if (mState == STATE_TRACKING_TOUCH)
		{
			if (mSelectedItem != null)
			{
				mSelectedItem.unselected();
			}
			mState = STATE_WAITING;
		}
	}

	@Override
	public boolean onTouchDown(UIView view, UIInputEvent event)
	{
		// While disabled or already tracking, a touch is not taken. It is taken only when it lands
		// on an item.
		if (!mEnabled || mState != STATE_WAITING)
        {
            return false;
        }

        mSelectedItem = itemForTouch(event.getLocalX(), event.getLocalY());
        if (mSelectedItem != null)
        {
            mState = STATE_TRACKING_TOUCH;
            mSelectedItem.selected();
            return true;
        }
        return false;
	}

	@Override
	public void onTouchDragged(UIView view, UIInputEvent event)
	{
        if (mState == STATE_TRACKING_TOUCH)
        {
        	// currentItem is null when the point is off every item. The selection is then cleared,
        	// so a release there activates nothing.
        	UIMenuItem currentItem = itemForTouch(event.getLocalX(), event.getLocalY());

            if (currentItem != mSelectedItem)
            {
                if (mSelectedItem != null)
                {
                    mSelectedItem.unselected();
                }
                mSelectedItem = currentItem;
                if (mSelectedItem != null)
                {
                    mSelectedItem.selected();
                }
            }
        }
	}

	@Override
	public void onTouchUp(UIView view, UIInputEvent event)
	{
        // The item is unselected before activate, so its highlight has been reverted by the time
        // the click listener runs.
        if (mState == STATE_TRACKING_TOUCH)
        {
            if (mSelectedItem != null)
        	{
        		 mSelectedItem.unselected();
                 mSelectedItem.activate();
        	}
            mState = STATE_WAITING;
        }
	}
    
    /**
     * Receives the item that was activated; UIMenuItem calls it from activate.
     */
    public interface UIMenuClickListener
    {
    	void onMenuItemClick(UIMenuItem item);
    }
    
	@Override
	public void onExit()
	{
		// Leaving the scene mid-touch drops the selection and resets the state, otherwise
		// onTouchDown would keep refusing touches after the menu returns. This happens before
		// super.onExit runs.
		if (mState == STATE_TRACKING_TOUCH)
		{
			if (mSelectedItem != null)
			{
				mSelectedItem.unselected();
				mSelectedItem = null;
			}
			mState = STATE_WAITING;
		}
		super.onExit();
	}
}
