/*
 * Records a proposed placement for each cell view during a drag, along with the dragged view's
 * span and position. add registers a view with its working placement and a blank saved slot. save
 * copies the working placements into the saved slots, and restore copies them back, so the working
 * set can be changed and then rolled back.
 */
package com.milarix.uiengine.widgets.celllayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class UICellItemConfiguration {

	public int mDragViewSpanX;
	public int mDragViewSpanY;
	public int mDragViewX;
	public int mDragViewY;

	public HashMap<UICellView, UICellAndSpan> mMap = new HashMap<UICellView, UICellAndSpan>();
	public HashMap<UICellView, UICellAndSpan> mSavedMap = new HashMap<UICellView, UICellAndSpan>();

	public ArrayList<UICellView> mSortedViews = new ArrayList<UICellView>();

	public boolean mIsSolution = false;

	public void add(UICellView cellView, UICellAndSpan cellAndSpan) {
		mMap.put(cellView, cellAndSpan);
		// Until save runs, restore would reset this view's placement to all zeros.
		mSavedMap.put(cellView, new UICellAndSpan());
		mSortedViews.add(cellView);
	}

	public int area() {
		return mDragViewSpanX * mDragViewSpanY;
	}

	public void restore() {
		Set<UICellView> keys = mSavedMap.keySet();
		for (UICellView cellView : keys) {
			mSavedMap.get(cellView).copy(mMap.get(cellView));
		}
	}

	public void save() {
		Set<UICellView> keys = mMap.keySet();
		for (UICellView cellView : keys) {
			mMap.get(cellView).copy(mSavedMap.get(cellView));
		}
	}
}
