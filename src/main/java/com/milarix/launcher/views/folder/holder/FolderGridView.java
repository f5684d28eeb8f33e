/*
 * Shows a folder's app icon views in a fixed grid that is sized to fit all rows and does not
 * scroll. setView disposes the container's old children, adds the given views to the container and
 * calls notifyDataChanged. onMesureView sets the container, scroll view and grid to one shared
 * height: the sum of the row heights. The scroll view it creates ignores all touch events.
 */
package com.milarix.launcher.views.folder.holder;

import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.LFGridView;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.widgets.scrollable.UIScrollView;

import java.util.ArrayList;
import java.util.Iterator;

public class FolderGridView extends LFGridView<Object>{

	public FolderGridView(float width, int columns) {
		super(width, columns);
	}
	
	@Override
	protected UIView getView(Object item, int position) {
		// Every item must be an AppIconView, or this cast throws ClassCastException.
		return toItemView((AppIconView) item, position);
	}

	/**
	 * Subclasses can override this to wrap the icon; the default returns the icon view itself.
	 */
	protected UIView toItemView(AppIconView appIcon, int position) {
		return appIcon;
	}
	
	/**
	 * 文件夹展开不会滚动，直接布局
	 */
	@Override
	protected void onMesureView() {
		float containerHeight = 0;
		for(int i = 0; i < mItemViewList.size(); i++){
			UIView item = mItemViewList.get(i);
			// Each row adds the height of its first item plus the margins; with 7 items and 3
			// columns, items 0, 3 and 6 give three rows.
			if(i % mColumns == 0){
				float itemHeight = item.getHeight() + mItemTopMargin + mItemBottomMargin;
				containerHeight += itemHeight;
			}
		}
		mContainer.setSize(getWidth(), containerHeight);
		mScrollView.setSize(getWidth(), containerHeight);
		setSize(getWidth(), containerHeight);
		// The container is detached first so that measuring again re-adds it once instead of
		// attaching it to a second parent.
		if(mContainer.getParentNode() != null){
			mContainer.removeFromParent();
		}
		mScrollView.addScrollableChild(mContainer);
		mScrollView.updateThumb();
	}

	
	@Override
	public void setView(ArrayList items) {
		if (mContainer.getChildren() != null) {
			// The children are copied first so they can be disposed after removeAllChildren has
			// detached them.
			ArrayList<UINode> disposeList = new ArrayList<UINode>();
			Iterator<UINode> itr = mContainer.getChildren().iterator();
			while (itr.hasNext()) {
				UINode node = itr.next();
				disposeList.add(node);
			}
			mContainer.removeAllChildren();

			itr = disposeList.iterator();
			while (itr.hasNext()) {
				UINode node = itr.next();
				node.dispose();
			}

			disposeList.clear();
		}
		// The list is kept as passed in, and each element is treated as a UIView.
		mItemViewList = items;
		for (UIView item : mItemViewList) {
			mContainer.addChild(item);
		}
		notifyDataChanged();
	}
	
	@Override
	protected UIScrollView onCreateScrollView() {
		// Empty touch handlers keep the scroll view from reacting to drags.
		return new UIScrollView(){
			
			@Override
			public void onTouchDown(UIInputEvent event, float x, float y, int pointer, int button) {

			}
			
			@Override
			public void onTouchDragged(UIInputEvent event, float x, float y, int pointer, int button) {

			}
			
			@Override
			public void onTouchUp(UIInputEvent event, float x, float y, int pointer, int button) {

			}
			
			@Override
			public void onTouchCancelled(UIInputEvent event, int pointer, int button) {

			}
			
		};
	}
	/**
	 * Counts the container's children, not mItemViewList.
	 */
	public boolean isContainerEmpty() {
		return mContainer.getChildrenCount()==0;
	}

}
