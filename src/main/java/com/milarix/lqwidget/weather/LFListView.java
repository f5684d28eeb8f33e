/*
 * An abstract vertical list: a UIScrollView (vertical only) holds a container view, and the item
 * views are stacked top-down inside it. setList stores data items, disposes the old item views,
 * asks the subclass's getView for a view per item, and wires each view's click to report its data
 * item. Measuring sums the item heights into the container and refreshes the scroll thumb, then
 * layout positions each item from the container's top. setView takes prebuilt views and only
 * re-measures and lays them out.
 */
package com.milarix.lqwidget.weather;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcher.lqwidget.LQParseWidgetInfo;
import com.milarix.uiengine.events.UIClickAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.widgets.scrollable.UIScrollView;

import java.util.ArrayList;
import java.util.List;

public abstract class LFListView<T> extends UIView {
	
	/**
	 * Margins scale with screen density, e.g. density 2 gives 20 px.
	 */
	private static final float TEXT_LEFT_MARGIN = 10 * Gdx.graphics.getDensity();// px
	private static final float TEXT_TOP_MARGIN = 10 * Gdx.graphics.getDensity();// px
	private static final float TEXT_BOTTOM_MARGIN = 10 * Gdx.graphics.getDensity();// px
	
	/**
	 * 左边距
	 */
	protected float mTextLeftMargin = TEXT_LEFT_MARGIN;
	/**
	 * 上边距
	 */
	protected float mTextTopMargion = TEXT_TOP_MARGIN;
	/**
	 * 下边距
	 */
	protected float mTextBottomMargin = TEXT_BOTTOM_MARGIN;
	
	/**
	 * ListItem的所有UIView,
	 * 
	 * 注意：暂不支持ViewCache
	 */
	protected ArrayList<UIView> mItemViewList = new ArrayList<UIView>();

	/**
	 * 集合数据，用于产生View
	 */
	protected List<T> mItemList = new ArrayList<T>();
	
	private OnItemClickListener mOnItenClickListener;
	
	private UIView mContainer;
	private UIScrollView mScrollView;
	
	public LFListView(float width, float height) {
		enableTouch();
		
		setSize(width, height);
		
		mContainer = new UIView();
		mContainer.enableTouch();
		
		mScrollView = new UIScrollView();
		mScrollView.enableTouch();
		mScrollView.setSize(width, height);
		mScrollView.ignoreAnchorPointForPosition(true);
		mScrollView.setVertical(true);
		mScrollView.setHorizontal(false);
		mScrollView.setPosition(0, 0);
		mScrollView.addScrollableChild(mContainer);
		mScrollView.setThumbFadeOutTime(0.1f);

		mContainer.ignoreAnchorPointForPosition(true);
		mContainer.setPosition(0, 0);
		
		addChild(mScrollView);
	}
	
	/**
	 * Same setup as the other constructor, plus a nine-patch vertical thumb built from
	 * scrollbar.png.
	 */
	public LFListView(LQParseWidgetInfo info, float width, float height) {
		enableTouch();
		
		setSize(width, height);
		
		mContainer = new UIView();
		mContainer.enableTouch();
		
		mScrollView = new UIScrollView();
		mScrollView.enableTouch();
		mScrollView.setSize(width, height);
		mScrollView.ignoreAnchorPointForPosition(true);
		mScrollView.setVertical(true);
		mScrollView.setHorizontal(false);
		mScrollView.setPosition(0, 0);
		mScrollView.addScrollableChild(mContainer);
		mScrollView.setThumbFadeOutTime(0.1f);
		
		Texture scrollThumTexture = EFResourceManager.getInstance().getTexture("scrollbar.png");
		UINineSprite scrollThumGround = new UINineSprite(scrollThumTexture, 1, 1, 4, 4);
		mScrollView.setVerticalThumb(scrollThumGround);

		mContainer.ignoreAnchorPointForPosition(true);
		mContainer.setPosition(0, 0);
		
		addChild(mScrollView);
	}
	
	public void setTextLeftMargin(float margin) {
		mTextLeftMargin = margin;
	}
	
	public void setList(List<T> list) {
		mItemList = list;
		notifyStringDataChanged();
	}
	
	/**
	 * These views are only measured and positioned; this path does not add them to the container.
	 */
	public void setView(ArrayList<UIView> list) {
		mItemViewList = list;
		notifyViewDataChanged();
	}
	
	protected abstract UIView getView(T value, int itemIndex);
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItenClickListener = listener;
	}
	
	public void notifyStringDataChanged() {
		// A null list set through setList throws here rather than later in the loop.
		if(mItemList == null) throw new RuntimeException("please call setList method first!");

		if(mContainer.getChildren() != null) {
			// The children are copied first so they can be disposed after the container has
			// detached them, instead of while its own list is being changed.
			ArrayList<UINode> childrens = new ArrayList<UINode>(); 
			for(UINode child : mContainer.getChildren()) {
				childrens.add(child);
			}
			mContainer.removeAllChildren();
			for(UINode child : childrens) {
				child.dispose();
			}
			childrens.clear();
		}
		mItemViewList.clear();
		
		/*
		 * Make ItemView
		 */
		int len = mItemList.size();
		for(int i = 0; i < len; i++) {
			T value = mItemList.get(i);
			UIView childView = getView(value, i);
			// The data item travels on the view, and the click listener returns it through
			// getUserObject.
			childView.setUserObject(value);
			childView.setOnClickCaptureListener(new UIClickAdapter() {
				
				@Override
				public void onClick (UIView view, UIInputEvent event) {
					if(mOnItenClickListener != null) 
						mOnItenClickListener.onItemClick(view.getUserObject());
				}
				
				@Override
				public void touchCancelled(UIView view, UIInputEvent event) {
					super.touchCancelled(view, event);
				}
				
			});
			
			mContainer.addChild(childView);
			
			mItemViewList.add(childView);
		}
		
		// Measuring must come first because layout reads the container height it sets.
		onMesureView();
		onLayoutView();
	}
	
	public void notifyViewDataChanged() {
		if(mItemViewList == null) throw new RuntimeException("you must call setViewList method first!");

		onMesureView();
		onLayoutView();
	}
	
	/**
	 * 布局子Item
	 */
	private void onLayoutView() {
		int len = mItemViewList.size();
		for(int i = 0; i < len; i++) {
			UIView view = mItemViewList.get(i);
			view.ignoreAnchorPointForPosition(false);
			view.setAnchorPoint(0.5f, 0.5f);
			// The y value assumes every item has the same height. For example, a 300-high
			// container with three 100-high items puts their centres at 250, 150 and 50.
			view.setPosition(getWidth() / 2, mContainer.getHeight() - (view.getHeight() / 2 + view.getHeight() * i));// 坐标系原点在左下角，所以此处坐标自顶向下
		}
	}
	
	/**
	 * 测量子View的大小
	 */
	private void onMesureView() {
		float height = 0;
		for(UIView view : mItemViewList) {
			height += view.getHeight();
		}
		
		// The container keeps the list's width, and its height is the sum of the item heights,
		// e.g. three 100-high items give 300.
		mContainer.setSize(getWidth(), height);
		
		// The thumb is updated after resizing so its length matches the new content height.
		mScrollView.updateThumb();
	}
	
	public static interface OnItemClickListener {
		public void onItemClick(Object obj);
	}
}
