/*
 * Lists popular fonts, two to a row. getDataList installs a FontListAdapter and calls
 * getFontList(1, 0), which shows cached fonts for column 1 at once. It then asks
 * FontManager.getHotFontList for fresh data when the cache has expired or when loading the first
 * page with a network available. BasicFontListListener posts the results to the UI thread, where
 * getList pairs them into rows for the adapter.
 */
package com.melrelix.livesdk.modules.font;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.ui.BaseListFragment;
import com.melrelix.livesdk.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class FontHotFragment extends BaseListFragment {
	
	private static final Logger NqLog = LogFactory.getLogger("Font");
	
	public static Fragment create() {
		return new FontHotFragment();
	}
	
	private FontListAdapter mFontAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns off the load-more support that BaseListFragment provides.
		mSupportLoadMore = false;
	}

	@Override
	protected void getDataList() {
		mFontAdapter = new FontListAdapter(getActivity());
		// Also assigned to mAdapter so that the base class works with the same adapter.
		mAdapter = mFontAdapter;
		mListView.setAdapter(mAdapter);
		getFontList(1, 0);
	}

	@Override
	protected void onPulltoRefresh() {

	}

	@Override
	protected void onLoadMoreData() {

	}

	@Override
	protected void setScrollState(int pos) {

	}
	
	private void getFontList(int column, int offset) {
		NqLog.debug("getFontList: column=" + column + " offset=" + offset);
		FontManager fontManager = FontManager.getInstance(mContext);
		List<NqFont> list = fontManager.getFontListFromCache(column);
		NqLog.info("getFontList cache.size=" + list.size());
		// Cached fonts are shown only for offset 0, and hiding the loading state comes first.
		if (offset == 0 && list.size() > 0) {
			hideListLoading(0, false);
			updateFontList(list);
		}
		
		// bStarted stops a second request. For example, offset 0 with a fresh cache and no network
		// sends none, while offset 20 with a fresh cache reaches the second block and sends one.
		boolean bStarted = false;
		if (fontManager.isCacheExpired(column) || (offset == 0 && NetworkUtils.isNetworkAvailable(mContext))) {
			bStarted = true;
			showListLoading();
			fontManager.getHotFontList(new BasicFontListListener());
		}
		
		if(offset > 0 && !bStarted){
			showListLoading();
			fontManager.getHotFontList(new BasicFontListListener());
		}
	}
	
	private void updateFontList(List<NqFont> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		mFontAdapter.getFontList().clear();
		mFontAdapter.getFontList().addAll(getList(list));
		mFontAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Groups fonts into pairs. For example, five fonts a to e become [a,b], [c,d] and [e,null];
	 * the odd-size check adds the last half-filled pair, whose null slot FontListAdapter hides.
	 */
	private List<NqFont[]> getList(List<NqFont> list){
		List<NqFont[]> result = new ArrayList<NqFont[]>();
		if (list == null || list.size() == 0) {
			return result;
		}
		NqFont[] font = null;
		for (int i = 0; i < list.size(); i++) {
			if (i%2 == 0) {
				font = new NqFont[2];
			}
			font[i%2] = list.get(i);
			if (i%2 == 1) {
				result.add(font);
			}
		}
		if(list.size()%2!=0){
			result.add(font);
		}
		return result;
	}
	
	private class BasicFontListListener implements FontListStoreListener {

		@Override
		public void onErr() {
			onListenerErr();
		}

		@Override
		public void onNoNetwork() {
			onListenerNoNetWork();
		}

		@Override
		public void onGetFontListSucc(final int column, final List<NqFont> fonts) {
			NqLog.debug("onGetFontListSucc: fonts=" + fonts);
			Activity act = getActivity();
			// A detached fragment has no activity, and the result is then dropped.
			if (act != null) {
				act.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (fonts != null) {
							// An empty result counts as an error only when nothing is shown yet.
							// Otherwise updateFontList returns early on an empty list and the
							// shown fonts stay.
							if (fonts.size() == 0 && mFontAdapter.getFontList().size() == 0) {
								onErr();
							} else {
								hideListLoading(0, false);
								updateFontList(fonts);
							}
						} else {
							hideListLoading(0, false);
						}
					}
				});
			}
		}
	}
}
