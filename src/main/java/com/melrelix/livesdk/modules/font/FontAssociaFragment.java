/*
 * Shows a list screen with a header of up to three banner images above a font list laid out two
 * fonts per row. getDataList builds the adapter and header, then loads banners from cache column 2
 * and fonts from cache column 0. Each load shows cached data first, then may ask FontManager for
 * fresh data. The listeners for those requests move results onto the UI thread before they touch
 * any views. Load-more is turned off in onCreate, so the list is fetched in one piece.
 */
package com.melrelix.livesdk.modules.font;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.ui.AsyncImageView;
import com.melrelix.livesdk.commons.ui.BaseListFragment;
import com.melrelix.livesdk.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class FontAssociaFragment extends BaseListFragment {
	private static final Logger NqLog = LogFactory.getLogger("Font");
	private FontListAdapter mFontAdapter;
	/**
	 * Holds one slot for each of the three banner views in the header; updateBanner stops at index
	 * 2, so it never goes past the array.
	 */
	private AsyncImageView[] mBannber = new AsyncImageView[3];

	public static Fragment create() {
		return new FontAssociaFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns off paging in the base list, since the full font list comes back in one response.
		mSupportLoadMore = false;
	}

	@Override
	protected void getDataList() {
		mFontAdapter = new FontListAdapter(getActivity());
		// Sets the base class adapter field to the same object, so base list code and this
		// fragment work on one adapter.
		mAdapter = mFontAdapter;
		View head = LayoutInflater.from(getActivity()).inflate(
				R.layout.nq_font_banner_view, null);
		mBannber[0] = (AsyncImageView) head.findViewById(R.id.banner_one);
		mBannber[1] = (AsyncImageView) head.findViewById(R.id.banner_two);
		mBannber[2] = (AsyncImageView) head.findViewById(R.id.banner_three);
		// The header is added before setAdapter, which older ListView versions require.
		mListView.addHeaderView(head);
		mListView.setAdapter(mAdapter);
		// Column 2 is the banner cache and column 0 is the font-list cache.
		getBannerList(2);
		getFontList(0, 0);
	}

	@Override
	protected void onPulltoRefresh() {
	}

	@Override
	protected void onLoadMoreData() {

	}

	@Override
	protected void setScrollState(int scrollState) {

	}

	/**
	 * The version argument is the cache column. A direction of 0 is the first load; a direction
	 * above 0 only forces a request.
	 */
	private void getFontList(int version, int direction) {
		NqLog.debug("getFontList: column=" + version + " offset=" + direction);
		FontManager manager = FontManager.getInstance(mContext);
		List<NqFont> cache = manager.getFontListFromCache(version);
		NqLog.info("getFontList cache.size=" + cache.size());
		// On the first load, cached rows are shown at once, so the list is not blank while the
		// network request runs.
		if (direction == 0 && cache.size()> 0) {
			hideListLoading(0, false);
			updateFontList(cache);
		}
		boolean bStarted = false;
		// When the cache has expired, or on a first load with network available, a request is
		// sent. bStarted stops the block below from sending a second one.
		if (manager.isCacheExpired(version) || (direction == 0 && NetworkUtils.isNetworkAvailable(mContext))) {
		    bStarted = true;
		    showListLoading();
			manager.getAssociaFontLsit(new BasicFontListListener());
		}
		// For example, direction 1 with a fresh cache skips the block above, so this sends the
		// only request.
		if (direction > 0 && !bStarted) {
			showListLoading();
			manager.getAssociaFontLsit(new BasicFontListListener());
		}
	}

	private void getBannerList(int column) {
		FontManager manager = FontManager.getInstance(mContext);
		List<NqFont> cache = manager.getFontListFromCache(column);
		if (cache != null && cache.size() > 0) {
			updateBanner(cache);
		}
		// Fetches whenever the cache has expired or the network is up, so cached banners are
		// normally replaced by fresh ones.
		if (manager.isCacheExpired(column) || NetworkUtils.isNetworkAvailable(mContext) ) {
			manager.getBannerList(new BasicBannberListener());
		}
	}

	private void updateBanner(List<NqFont> fonts) {
		NqLog.info("updateBanner fonts.size=" + fonts.size());
		// Fills the banner views (three at most) from the first fonts; each opens its own detail
		// page.
		for (int i = 0; i < 3 && i < fonts.size(); i++) {
			NqLog.info("banner.url=" + fonts.get(i).getOwnwImg());
			mBannber[i].loadImage(fonts.get(i).getOwnwImg(), null,
					R.drawable.nq_theme_banner_default);
			mBannber[i].setOnClickListener(new ClickListener(fonts.get(i)));
		}

	}

	/**
	 * Remembers one banner's font and opens its detail page with that font as the "Font" extra;
	 * the new-task flag allows the start from a context that is not an Activity.
	 */
	private class ClickListener implements View.OnClickListener {
		private NqFont mFont;

		public ClickListener(NqFont f) {
			mFont = f;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, FontDetailActivity.class);
			intent.putExtra("Font", mFont);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}

	}


	/**
	 * Feeds font-list results into the adapter; it does nothing if the fragment is no longer
	 * attached to an activity.
	 */
	private class BasicFontListListener implements FontListStoreListener {

		@Override
		public void onGetFontListSucc(final int column, final List<NqFont> fonts) {
			NqLog.debug("onGetFontListSucc: fonts=" + fonts);
			Activity activity = getActivity();
			if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (fonts != null) {
					   // An empty result counts as an error only when no rows are shown yet;
					   // otherwise the current rows stay, because updateFontList ignores empty
					   // lists.
					   if (fonts.size() == 0
							   && mFontAdapter.getFontList().size() == 0) {
						   onErr();
					   } else {
							hideListLoading(0, false);
							updateFontList(fonts);
					   }
					} else {
						// A null list only clears the loading state and leaves the current rows as
						// they are.
						hideListLoading(0, false);
					}
				}
			});
			}
		}

		@Override
		public void onNoNetwork() {
			onListenerNoNetWork();
		}

		@Override
		public void onErr() {
			onListenerErr();
		}
	}

	/**
	 * Updates the banners only on success; errors and no-network are ignored, so any cached
	 * banners stay visible.
	 */
	private class BasicBannberListener implements FontListStoreListener {

		@Override
		public void onGetFontListSucc(int column, final List<NqFont> fonts) {
			NqLog.info("getBannerSucc");
			Activity activity = getActivity();
			if (activity != null && fonts != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateBanner(fonts);
					}
				});
			}
		}

		@Override
		public void onNoNetwork() {

		}

		@Override
		public void onErr() {

		}

	}

	/**
	 * Replaces every row with the new pairs and refreshes the list; null or empty input leaves the
	 * current rows untouched.
	 */
	private void updateFontList(List<NqFont> fonts) {
		if (fonts == null || fonts.size() == 0) {
			return;
		}
		mFontAdapter.getFontList().clear();
		mFontAdapter.getFontList().addAll(getList(fonts));
		mFontAdapter.notifyDataSetChanged();
	}


	// Groups the fonts into rows of two; a trailing odd font gets a half-filled row.
	private List<NqFont[]> getList(List<NqFont> fonts) {
		List<NqFont[]> list = new ArrayList<NqFont[]>();
		if(fonts == null || fonts.size() == 0){
			return list;
		}
		NqFont[] font = null;
		for (int i = 0; i < fonts.size(); i++) {
			if(i%2 == 0){
				font = new NqFont[2]; 
			}

			font[i%2] = fonts.get(i);

			if(i%2 == 1){
				list.add(font);	
			}
		}
		// With 5 fonts, rows [0,1] and [2,3] are added inside the loop; index 4 starts [4,null],
		// which only this step adds.
		if(fonts.size()%2 != 0){
			list.add(font);
		}
		
		return list;
	}

}
