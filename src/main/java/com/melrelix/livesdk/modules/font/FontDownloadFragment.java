/*
 * Shows the fonts stored on the device in a grid, where each font can be applied or opened in a
 * preview. A LoadFontTask on a lazily created thread pool builds a fresh list on a background
 * thread. The list starts with a default entry and then adds each local font table row whose
 * download is recorded and whose font file exists. onPostExecute copies that list into mFontList
 * and binds a new FontAdapter. The fragment registers with EventBus in onCreateView and
 * unregisters in onDestroy, and a DownloadFontSucceedEvent triggers a full reload. A preview that
 * returns RESULT_OK for request 1002 removes the matching font from the grid.
 */
package com.melrelix.livesdk.modules.font;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.log.Logger2;
import com.melrelix.livesdk.commons.mydownloadmanager.DownloadManager;
import com.melrelix.livesdk.commons.mydownloadmanager.ui.DownloadPreviewActivity;
import com.melrelix.livesdk.commons.mydownloadmanager.ui.DownloadingFragment;
import com.melrelix.livesdk.commons.net.BaseEvent;
import com.melrelix.livesdk.modules.font.table.FontLocalTable;
import com.melrelix.livesdk.modules.stat.StatManager;
import com.melrelix.livesdk.utils.ResourceUtils;
import com.melrelix.livesdk.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FontDownloadFragment extends Fragment {
	private FontManager mFontManager;
	private Context mContext; 
	private GridView mLocalFontGrid;
	private TextView mEmptyTv;
	private List<NqFont> mFontList = new ArrayList<NqFont>();
	private FontAdapter mFontAdapter;
	private Handler mHandler = new Handler();
	private ExecutorService executors;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The application context is kept, so resource lookups, the content query and FontManager
		// do not hold on to the activity.
		mContext = activity.getApplicationContext();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger2.info("DownloadFragmentFont: onCreateView........................");
		View view = inflater.inflate(ResourceUtils.getResourceId(mContext, "layout", "nq_font_local"), container, false);
		mLocalFontGrid = (GridView) view.findViewById(ResourceUtils.getResourceId(mContext, "id", "localFontGridView"));
		mEmptyTv = (TextView) view.findViewById(ResourceUtils.getResourceId(mContext, "id", "empty_tv"));
		
		// Registering here means onEvent can arrive from now on; onDestroy must balance it with
		// unregister.
		EventBus.getDefault().register(this);
		mFontManager = FontManager.getInstance(mContext);
		// The load is asynchronous, so the grid stays without an adapter until
		// LoadFontTask.onPostExecute runs.
		loadData();
		
		return view;
	}

	/**
	 * Each call starts a new task, but the pool is created only once and then reused. Overlapping
	 * loads can therefore run at the same time, and the one that finishes last decides the list.
	 */
	private void loadData() {
		LoadFontTask task = new LoadFontTask();
		if (executors == null) {
			executors = Executors.newCachedThreadPool();
		}
        task.executeOnExecutor(executors);
	}
	
	/**
	 * Acts only on an empty list, posting the visibility change through the main-thread Handler; a
	 * non-empty list leaves visibility as it is.
	 */
	private void checkNoData() {
		if (mFontList.size() == 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mLocalFontGrid.setVisibility(View.GONE);
					mEmptyTv.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	private String getApplyText(NqFont font) {
		return mFontManager.isCurrentFont(font) ? ResourceUtils.getStringRes(mContext, "download_local_theme_applying") : ResourceUtils.getStringRes(mContext, "nq_label_use");
	}
	
	@Override
    public void onHiddenChanged(boolean hidden) {
		Logger2.info("DownloadFragmentFont:onHiddenChanged is coming....hidden=" + hidden);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1002 is the request code used by the preview click in FontAdapter.getView.
		if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
			final NqFont font = (NqFont) data.getSerializableExtra("preview_object");
			if (font != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Ids are compared ignoring case, and only the first match is removed
						// before the adapter is told to redraw.
						for (int i = 0; i < mFontList.size(); i++) {
							if (mFontList.get(i).getStrId().equalsIgnoreCase(font.getStrId())) {
								mFontList.remove(i);
								mFontAdapter.notifyDataSetChanged();
								break;
							}
						}
						checkNoData();
						
						// let the download screens refresh
						EventBus.getDefault().post(new DownloadingFragment.RefreshEvent(null));
					}
					
				});
			}
		}
	}
	
	/**
	 * EventBus delivers this by the method name onEvent and the parameter type; each success
	 * reloads the whole list from the table.
	 */
	public void onEvent(DownloadFontSucceedEvent event) {
		Logger2.info("fontdebug: DownloadFragmentFont received theme download succeed event..");
		loadData();
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	public static class DownloadFontSucceedEvent extends BaseEvent {
		public DownloadFontSucceedEvent(Object tag) {
			setTag(tag);
		}
	}
	
	/**
	 * Reads mFontList directly, so any change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private class FontAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		
		public FontAdapter(Context context){
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mFontList != null?mFontList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return mFontList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(ResourceUtils.getResourceId(mContext, "layout", "nq_font_local_item"), null);
				viewHolder = new ViewHolder();
				viewHolder.fontName = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "id", "font_privew"));
				viewHolder.fontApply = (Button) convertView.findViewById(ResourceUtils.getResourceId(mContext, "id", "font_apply"));
				viewHolder.layout = (RelativeLayout)convertView.findViewById(R.id.real_item_grid);
				// The padding is read once from the freshly inflated layout, before update changes
				// it. Recycled views therefore keep the original value for positions with
				// remainder 1 and 2.
				viewHolder.padding = viewHolder.layout.getPaddingLeft();
				convertView.setTag(viewHolder);
			}else {
				viewHolder =(ViewHolder)convertView.getTag();
			}
			
			final NqFont font = mFontList.get(position);
			if (font != null) {
				viewHolder.fontName.setText(font.getStrName());
				mFontManager.setTypeface(font, viewHolder.fontName, true);
			}
			
			// The listener is rebound on every bind, so a recycled view applies the font now at
			// this position.
			viewHolder.fontApply.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mFontManager.applyFont(font);
					StatManager.getInstance().onAction(0, "4020", "", 0, "");
				}
			});
			
			// Position 0 is the default entry that LoadFontTask always adds first, and it gets no
			// preview. Clearing the listener stops a recycled view from keeping an earlier font's
			// preview.
			if (position != 0) {
				viewHolder.fontName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mContext, DownloadPreviewActivity.class);
						intent.setAction("preview_font");
						intent.putExtra("preview_object", font);
						startActivityForResult(intent, 1002);
					}
				});
			} else {
				viewHolder.fontName.setOnClickListener(null);
			}

			viewHolder.update(position);
			return convertView;
		}
	}
	
	class ViewHolder{
		public TextView fontName;
		public Button fontApply;
		public RelativeLayout layout;
		public int padding;
		
		/**
		 * Picks padding by position % 3. For example, positions 0, 3 and 6 get only 8 on the
		 * right, while positions 1, 2, 4 and 5 get the saved padding on all four sides.
		 */
		public void update(int position){
			switch(position % 3){
			case 0:
				layout.setPadding(0, 0, 8, 0);
				break;
			case 1:
				layout.setPadding(padding, padding, padding, padding);
				break;
			case 2:
				layout.setPadding(padding, padding, padding, padding);
				break;
			}
		}
	}
	
	private class LoadFontTask extends AsyncTask<Object, Object, Object> {
		/**
		 * Filled on the background thread and read once in onPostExecute, then set to null there.
		 */
		List<NqFont> mFontListTemp = new ArrayList<NqFont>();
        @Override
        protected Object doInBackground(Object... params) {
            Cursor c = null;
            // The default entry goes in before the query, so it stays first even when the table is
            // empty or the query fails.
            NqFont ft = new NqFont();
            ft.setStrId("defaultId");
            ft.setStrName(FontManager.DEFAULT_FONT_NAME);
            ft.setThumbnailLocalPath("");
            mFontListTemp.add(ft);
            try {
				c = mContext.getContentResolver().query(FontLocalTable.LOCAL_FONT_URI, null, null, null, null);
				// A null cursor simply skips the loop, which leaves only the default entry.
				while (c != null && c.moveToNext()) {
					String resId = StringUtils.nullToEmpty(c.getString(c
							.getColumnIndex("fontId")));
					// A row is kept only if the download manager reports its id as downloaded and
					// the font file it points to exists on disk.
					if (DownloadManager.getInstance(mContext).isDownloaded(resId)) {
						NqFont font = mFontManager.cursorToFont(c);
						if (font != null) {
							File file = new File(font.getStrFontPath());
							if (file != null && file.exists()) {
								mFontListTemp.add(font);
							}
						}
					}
				}
				Logger2.info("LoadFontTask: mFontList.size=" + mFontListTemp.size());
            } finally {
            	if (c != null) {
            		c.close();
            	}
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Object result) {
    		// Runs on the UI thread, so swapping the list contents here cannot race with adapter
    		// reads.
    		mFontList.clear();
    		mFontList.addAll(mFontListTemp);
    		mFontListTemp = null;
    		// A new adapter is built for every load instead of notifying the old one.
    		mFontAdapter = new FontAdapter(mContext);
    		mLocalFontGrid.setAdapter(mFontAdapter);
    		checkNoData();
        }
    }

}
