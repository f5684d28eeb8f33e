/*
 * Shows themes that cost points as a grid, three themes per list row, on top of BaseListFragment's
 * list, loading and paging. getDataList sets up the adapter and requests the first page.
 * onLoadMoreData requests the next page, starting at the number of themes already shown.
 * BasicThemeListListener moves each result onto the UI thread, then updateThemeList groups the
 * themes into rows of three and merges them into the adapter. A page of fewer than 30 themes sets
 * loadedFlags, marking the end of the list.
 */
package com.melrelix.livesdk.modules.points;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.ui.AsyncImageView;
import com.melrelix.livesdk.commons.ui.BaseListFragment;
import com.melrelix.livesdk.modules.theme.Theme;
import com.melrelix.livesdk.modules.theme.ThemeDetailActivity;
import com.melrelix.livesdk.modules.theme.ThemeListStoreListener;
import com.melrelix.livesdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题推荐列表窗口
 */
public class PointThemeFragment  extends BaseListFragment{
	private static final Logger NqLog = LogFactory.getLogger("Points");
	private ThemeListAdaper mThemeAdapter;
	

	/**
	 * The adapter is created here and shared with the base class through mAdapter before the first
	 * page, offset 0, is requested.
	 */
	@Override
	protected void getDataList() {  
		mThemeAdapter = new ThemeListAdaper();
		mAdapter = mThemeAdapter; 
		mListView.setAdapter(mAdapter);
		getThemeList(0,0);
	}
	
	@Override
	protected void onPulltoRefresh() {
		
	}
	
	/**
	 * The offset is the number of real themes, not rows, because the last row may be partly empty.
	 * For example, rows [a,b,c] and [d,null,null] give offset 4.
	 */
	@Override
	protected void onLoadMoreData() {
		isScrolling = true;
		int size = 0;
		for (Theme[] row : mThemeAdapter.getThemeList()) {
			for (Theme theme : row) {
				if (theme != null) {
					size++;
				}
			}
		}
		getThemeList(0,size);
	}	
	
	@Override
	protected void setScrollState(int scrollState) {
		
	}		  
	
	/**
	 * type only appears in the log line. PointsManager receives just the offset.
	 */
	private void getThemeList(int type, int offset) {
		NqLog.debug("getThemeListFromCache: column=" + type + " offset=" + offset);
		PointsManager.getInstance(getActivity()).getThemeList(offset,new BasicThemeListListener());	
	}
	
	/**
	 * Offset 0 replaces all rows and any other offset appends. Appended themes start a fresh row
	 * rather than filling the gaps in the previous last row.
	 */
	private void updateThemeList(int offset, List<Theme> themes) {
		NqLog.debug("updateThemeList themes.size=" + themes.size());
		if (themes == null || themes != null && themes.size() == 0) {
			return;
		}

		if (offset == 0) {
			mThemeAdapter.getThemeList().clear();
		}
		mThemeAdapter.getThemeList().addAll(getList(themes));
		mThemeAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 将主题列表数据转化为分组数据
	 */
	private List<Theme[]> getList(List<Theme> themeList){
		// Traced with 7 themes: indexes 0 to 2 and 3 to 5 each fill a row that is added at i%3 ==
		// 2, and index 6 starts a third row. Because 7%3 != 0, the partial row [g,null,null] is
		// added after the loop. With exactly 3 themes nothing is added after the loop.
		List<Theme[]> list = new ArrayList<Theme[]>();
		if(themeList == null || themeList.size() == 0){
			return list;
		}
		Theme[] themes = null;
		for(int i=0; i<themeList.size(); i++){
			if(i%3 == 0){
				themes = new Theme[3];
			}
			themes[i%3] = themeList.get(i);
			if(i%3 == 2){
				list.add(themes);
			}
		}
		if(themeList.size()%3 != 0){
			list.add(themes);
		}
		return list;
	}
	
	private class ThemeListAdaper extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<Theme[]> mThemeArrList ;
		
		public ThemeListAdaper() {
			super();
			mInflater = LayoutInflater.from(mContext);
			mThemeArrList = new ArrayList<Theme[]>();
		}
		
		public List<Theme[]> getThemeList() {
			return mThemeArrList;
		}
		
		/**
		 * Each row holds up to three cells. Filled cells load the preview image, open
		 * ThemeDetailActivity with that theme on click, and show points. Null cells are made
		 * INVISIBLE so they still take their place in the row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ThemeViewHolder holder;
			if(convertView == null){
				holder = new ThemeViewHolder();
				convertView = mInflater.inflate(ResourceUtils.getResourceId(mContext, "layout","nq_theme_list_item3"), null);
				for(int i=0;i<3;i++){
					holder.rl[i] = (LinearLayout)convertView.findViewById(ResourceUtils.getResourceId(mContext, "id","nq_theme_list_item" + i));
					holder.ivPreview[i] = (AsyncImageView)holder.rl[i].findViewById(ResourceUtils.getResourceId(mContext, "id","iv_preview"));
					holder.tvPoint[i] = (TextView)holder.rl[i].findViewById(ResourceUtils.getResourceId(mContext, "id","tv_points"));
				}
				convertView.setTag(holder);
			}else{
				holder = (ThemeViewHolder)convertView.getTag();
			}

			final Theme[] themes = mThemeArrList.get(position);
			for(int i=0; i<3; i++){
				if(themes[i] != null){
					themes[i].getStrId();
					holder.rl[i].setVisibility(View.VISIBLE);
					holder.ivPreview[i].setTag(themes[i].getStrId());
					String url = themes[i].getStrIconUrl();
					holder.ivPreview[i].load(url, null, ResourceUtils.getResourceId(mContext, "drawable","nq_detail_load_default"));
					// The loop index is copied into a final local so the click listener can refer
					// to the right theme in the row.
					final int index = i;
					holder.ivPreview[i].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							 Intent intent = new Intent(mContext, ThemeDetailActivity.class);
				             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				             intent.putExtra("theme", themes[index]);
				             mContext.startActivity(intent);
						}
					});
					//融合积分
					int flag = themes[i].getPointsflag();
					holder.tvPoint[i].setVisibility(View.VISIBLE);
					if(flag == 1){
						holder.tvPoint[i].setText(ResourceUtils.getStringRes(mContext, "nq_already_consume"));
					}else{
						holder.tvPoint[i].setText(ResourceUtils.getFormattedStringRes(mContext, "nq_theme_points", new Object[]{String.valueOf(themes[i].getConsumePoints())}));
					}
					
				}else{
					holder.rl[i].setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}

		@Override
		public int getCount() {
			return this.mThemeArrList.size();
		}

		/**
		 * Returns the position itself, not the row array.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	
	}
	 
	/**
	 * Each array holds one entry per cell, three in all, matching the three cell ids
	 * nq_theme_list_item0 to nq_theme_list_item2.
	 */
	private static class ThemeViewHolder {
		LinearLayout[] rl = new LinearLayout[3];
		AsyncImageView[] ivPreview = new AsyncImageView[3];
		TextView[] tvPoint = new TextView[3];
	}

	/**
	 * Errors and no-network results are passed to the base class handlers. Success returns early
	 * if the fragment is no longer attached to an activity.
	 */
	private class BasicThemeListListener implements ThemeListStoreListener{

		@Override
		public void onErr() {
			onListenerErr();
		}

		@Override
		public void onGetThemeListSucc(final int column,final int offset, final List<Theme> themes) {
			Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				public void run() {	
					if (themes != null) {
						// Null themes show status 1, the empty state. Otherwise loading is hidden
						// before the page is merged. A page of fewer than 30 themes then sets
						// loadedFlags, so scrolling stops requesting more.
						hideListLoading(0, false);

						updateThemeList(offset,themes);
						if(themes.size() >= 30){
							if(!loadedFlags){
								loadedFlags = false;
							}
						}else{
							loadedFlags = true;
						}
					} else {
						hideListLoading(1, true);
					}
				}
			});
		}		

		@Override
		public void onNoNetwork() {
			onListenerNoNetWork();
		}
		
	}
}
