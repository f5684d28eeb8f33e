/*
 * Abstract scrolling grid that places item views in a fixed number of columns inside a container
 * held by a vertical scroll view. Items come either from data, where setList builds one view per
 * item through the subclass's getView and wires clicks to the item listener, or from ready-made
 * views via setView and addView. Each change runs onMesureView, which sizes the container to the
 * summed row heights and hands it to the scroll view, and then onLayoutView, which places the
 * items row by row from the top. mItemViewList holds the laid-out views in grid order, kept in
 * step with the container's children.
 */
package com.milarix.launcherframework.views;

import com.badlogic.gdx.Gdx;
import com.milarix.uiengine.events.UIClickAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.widgets.scrollable.UIScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class LFGridView<T> extends UIView
{

    /**
     * Default space above and below each item, 5 units scaled by screen density; both add to every
     * row height.
     */
    private static final float ITEM_TOP_MARGIN = Gdx.graphics.getDensity() * 5;

    private static final float ITEM_BOTTOM_MARGIN = Gdx.graphics.getDensity() * 5;

    protected OnItemClickListener mOnItemClickListener;

    protected ArrayList<UIView> mItemViewList = new ArrayList<UIView>();

    /**
     * Data for setList mode; its order sets each view's grid position.
     */
    protected List<T> mItemList = new ArrayList<T>();

    protected UIScrollView mScrollView;

    protected UIView mContainer;

    /**
     * Items per row; must be positive, since measure and layout take the item index modulo it and
     * divide by it.
     */
    protected int mColumns;

    protected float mItemTopMargin = ITEM_TOP_MARGIN;

    protected float mItemBottomMargin = ITEM_BOTTOM_MARGIN;


    public LFGridView(final float width, final float height, final int columns)
    {
        this.enableTouch();
        this.setSize(width, height);
        mContainer = new UIView();

        mContainer.setSize(width, height);
        mContainer.enableTouch();
        // The scroll view comes from an overridable hook; the container is not added here but
        // handed to the scroll view on each measure.
        mScrollView = onCreateScrollView();
        mScrollView.enableTouch();
        mScrollView.setSize(width, height);
        mScrollView.ignoreAnchorPointForPosition(true);
        mScrollView.setVertical(true);
        mScrollView.setHorizontal(false);
        mScrollView.setPosition(0, 0);
        mScrollView.setThumbFadeOutTime(0.1f);
        mContainer.ignoreAnchorPointForPosition(true);
        mContainer.setPosition(0, 0);
        addChild(mScrollView, -1);
        mColumns = columns;
    }

    public LFGridView(final float width, final float height)
    {
        // Defaults to three columns.
        this(width, height, 3);
    }

    public LFGridView(final float width, final int columns)
    {
        this(width, 0, columns);
    }

    protected UIScrollView onCreateScrollView()
    {
        return new UIScrollView();
    }

    public void setList(List<T> list)
    {
        this.mItemList = list;
        notifyStringDataChanged();
    }

    /**
     * Old children are copied out before removeAllChildren and then disposed unless they appear in
     * the new list, so views reused across calls survive. These views get no click listener or
     * user object.
     */
    public void setView(ArrayList<UIView> list)
    {
        if (mContainer.getChildren() != null)
        {
            ArrayList<UINode> oldChildren = new ArrayList<UINode>();
            Iterator<UINode> it = mContainer.getChildren().iterator();
            while (it.hasNext())
            {
                oldChildren.add(it.next());
            }
            mContainer.removeAllChildren();
            for (UINode node : oldChildren)
            {
                if (!list.contains(node))
                {
                    node.dispose();
                }
            }
        }
        this.mItemViewList = list;
        for (UIView item : list)
        {
            mContainer.addChild(item);
        }
        notifyViewDataChanged();
    }

    /**
     * Appends without disposing anything and relays out the whole grid, so the view lands in the
     * next free cell.
     */
    public void addView(UIView view)
    {
        if (mItemViewList == null)
        {
            throw new RuntimeException("you should call setView() or setList() first");
        }
        mItemViewList.add(view);
        this.mContainer.addChild(view);
        notifyDataChanged();
    }

    public void addView(ArrayList<UIView> list)
    {
        if (mItemViewList == null)
        {
            throw new RuntimeException("you should call setView() or setList() first");
        }
        mItemViewList.addAll(list);
        for (UIView item : list)
        {
            mContainer.addChild(item);
        }
        notifyDataChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.mOnItemClickListener = listener;
    }

    public void setItemTopMargin(float topMargin)
    {
        this.mItemTopMargin = topMargin;
    }

    public void setItemBottomMargin(float bottomMargin)
    {
        this.mItemBottomMargin = bottomMargin;
    }

    /**
     * Rebuilds every view from mItemList: all current children, including any passed to setView,
     * are removed and disposed first.
     */
    public void notifyStringDataChanged()
    {
        if (mItemList == null)
        {
            throw new RuntimeException("please call setList method first!");
        }
        if(mContainer.getChildren() != null){
            ArrayList<UINode> arrayList = new ArrayList<UINode>();
            Iterator<UINode> it = mContainer.getChildren().iterator();
            while (it.hasNext()) {
                UINode node = it.next();
                arrayList.add(node);
            }
            mContainer.removeAllChildren();
            it = arrayList.iterator();
            while (it.hasNext()){
                UINode n = it.next();
                n.dispose();
            }
            arrayList.clear();
        }
        mItemViewList.clear();
        int count = mItemList.size();
        for (int i = 0; i < count; i++)
        {
            T item = mItemList.get(i);
            UIView view = getView(item, i);
            // The item is stored on the view so the click handler reads it back at click time; the
            // listener field is also read then, so a listener set after setList still gets clicks.
            view.setUserObject(item);
            view.setOnClickCaptureListener(new UIClickAdapter()
            {

                @Override
                public void onClick(final UIView view, final UIInputEvent event)
                {
                    if (mOnItemClickListener != null)
                    {
                        mOnItemClickListener.onItemClick(view.getUserObject());
                    }
                }

                @Override
                public void touchCancelled(UIView view, UIInputEvent event) {
                    super.touchCancelled(view, event);
                }

            });
            mContainer.addChild(view);
            mItemViewList.add(view);
        }
        onMesureView();
        onLayoutView();
    }
    
    @Deprecated
    public void notifyViewDataChanged()
    {
        if (mItemViewList == null)
        {
            throw new RuntimeException("you must call setViewList method first!");
        }
        onMesureView();
        onLayoutView();
    }
    
    protected void notifyDataChanged()
    {
        if (mItemViewList == null)
        {
            throw new RuntimeException("you must call setViewList method first!");
        }
        
        onMesureView();
        onLayoutView();
    }

    protected abstract UIView getView(final T data, final int position);

    protected void onLayoutView()
    {
        // Each cell is one column wide, and each row offset uses the item's own height plus
        // margins, so rows line up only when items share one height. For width 300 and 3 columns,
        // item 4 with height 80 and margins 5 sits in column 1, row 1: x = 50 + 100 = 150 and y =
        // 45 + 90 = 135, placed at container height minus 135, measured down from the top.
        float itemWidth = mContainer.getWidth() / mColumns;

        for (int i = 0; i < mItemViewList.size(); i++)
        {
            UIView item = mItemViewList.get(i);
            float itemHeight = item.getHeight() + mItemTopMargin + mItemBottomMargin;
            item.ignoreAnchorPointForPosition(false);
            item.setAnchorPoint(0.5f, 0.5f);
            float x = itemWidth / 2 + (i % mColumns * itemWidth);
            float y = itemHeight / 2 + (i / mColumns * itemHeight);
            item.setPosition(x, mContainer.getHeight() - y);
        }
    }

    protected void onMesureView()
    {
        // Adds one row height at each row's first item, so 7 items in 3 columns count rows at 0, 3
        // and 6: three rows of 90 give a container 270 high. The container takes the grid's width
        // and is handed to the scroll view again, and the scroll thumb is refreshed.
        float y = 0;

        for (int i = 0; i < mItemViewList.size(); i++)
        {
            UIView item = mItemViewList.get(i);
            if (i % mColumns == 0)
            {
                y += item.getHeight() + mItemTopMargin + mItemBottomMargin;
            }
        }
        mContainer.setSize(getWidth(), y);
        mScrollView.addScrollableChild(mContainer);
        mScrollView.updateThumb();
    }

    /**
     * Receives the data item stored on the clicked view; only views built through setList trigger
     * it.
     */
    public interface OnItemClickListener
    {

        public void onItemClick(Object userObject);
    }
}
