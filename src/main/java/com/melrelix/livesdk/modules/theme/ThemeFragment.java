/*
 * Shows an online theme list with pull-to-refresh and load-more, using the list view, loading
 * indicator and paging fields from BaseListFragment. The first page first shows any themes cached
 * by ThemeManager for column 0. It then asks the server when the cache has expired or the network
 * is up, and load-more asks from an offset equal to the number of themes already shown. Results
 * come back through BasicThemeListListener on a background callback and are applied on the UI
 * thread: offset 0 replaces the adapter's list and a positive offset appends to it. Tapping a
 * banner opens the theme detail screen.
 */
package com.melrelix.livesdk.modules.theme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.ui.AsyncImageView;
import com.melrelix.livesdk.commons.ui.BaseListFragment;
import com.melrelix.livesdk.commons.ui.PointFlagView;
import com.melrelix.livesdk.modules.points.PointsPreference;
import com.melrelix.livesdk.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeFragment extends BaseListFragment {

    private static final Logger NqLog = LogFactory.getLog("Theme");
    private ThemeListAdapter mThemeAdapter;

    @Override
    protected void getDataList() {
        // Creates the adapter and hands it to the base class. The other methods use mThemeAdapter
        // without a null check, so this must run first.
        mThemeAdapter = new ThemeListAdapter();
        mAdapter = mThemeAdapter;
        mListView.setAdapter(mAdapter);
        getThemeList(0, 0);
    }

    @Override
    protected void onPulltoRefresh() {
        // Skips the cache and always asks for offset 0, so the result replaces the list.
        ThemeManager.getInstance(mContext).getThemeList(0, 0, new BasicThemeListListener());
    }

    @Override
    protected void onLoadMoreData() {
        // isScrolling is cleared again in onGetThemeListSucc. The offset is the current item
        // count; for example, with 30 themes shown the next request starts at 30.
        isScrolling = true;
        int offset = mThemeAdapter.getThemeList().size();
        getThemeList(0, offset);
    }

    @Override
    protected void setScrollState(int state) {
    }

    private void updateThemeList(int offset, List<Theme> themes) {
        NqLog.debug("updateThemeList: offset=" + offset + " themes=" + themes);
        // A null or empty page is ignored, so it neither clears nor appends.
        if (themes == null || themes.size() == 0) {
            return;
        }
        for (Theme t : themes) {
            NqLog.info("banner.url=" + t.getBannerUrl() + " packa=" + t.getPackName() + " textcolor=" + t.getTextColor() + " desc=" + t.getDesc() + " destopurl="
                    + t.getDesktopIcon());
        }
        if (offset == 0) {//当偏移量为零的时候
            mThemeAdapter.getThemeList().clear();//清除主题集合的所有内容
        }
        mThemeAdapter.getThemeList().addAll(themes);
        mThemeAdapter.notifyDataSetChanged();//更新适配器
        if (offset > 0) {
            // Only appended pages scroll, by the scrollBy amount held in the base class.
            mListView.scrollBy(0, scrollBy);//滚动ListView
        }
    }

    private void getThemeList(int column, int offset) {
        NqLog.debug("getThemeListFromCache: column=" + column + " offset=" + offset);
        ThemeManager themeMgr = ThemeManager.getInstance(mContext);
        // The cache is read only for the first page.
        if (offset == 0) {
            List<Theme> themes = themeMgr.getArrThemeListFromCacheNew(column);
            if (null != themes && themes.size() > 0) {
                hideListLoading(0, false);//隐藏进度条
                updateThemeList(offset, themes);//更新主题列表
            }
        }

        boolean bStarted = false;

        // An expired cache forces a request from offset 0 even during load-more. For example,
        // load-more at offset 30 with an expired cache asks for offset 0, and bStarted then skips
        // the paged request.
        if (themeMgr.isCacheExpired(column) || ((offset == 0) && NetworkUtils.isNetworkAvailable(mContext))) {
            bStarted = true;
            showListLoading();
            themeMgr.getThemeList(column, 0, new BasicThemeListListener());
        }

        if (offset > 0 && !bStarted) {
            showListLoading();
            themeMgr.getThemeList(column, offset, new BasicThemeListListener());
        }
    }

    /**
     * Errors and missing network are passed to the base class handlers; successful results are
     * switched onto the UI thread.
     */
    private class BasicThemeListListener implements ThemeListStoreListener {
        @Override
        public void onErr() {
            onListenerErr();
        }

        @Override
        public void onNoNetwork() {
            onListenerNoNetWork();
        }

        @Override
        public void onGetThemeListSucc(final int column, final int offset, final List<Theme> themes) {
            NqLog.debug("onGetThemeListSucc: column=" + column + " offset=" + offset + " themes=" + themes);
            Activity activity = getActivity();
            // Cleared before the activity check, so paging is unblocked even when the fragment is
            // detached.
            isScrolling = false;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != themes) {
                            // An empty page with nothing shown counts as an error. An empty page
                            // after earlier pages falls through, changes no data and sets
                            // loadedFlags to true.
                            if (themes.size() == 0 && mThemeAdapter.getThemeList().size() == 0) {
                                onErr();
                            } else {
                                hideListLoading(0, false);//隐藏进度条
                                updateThemeList(offset, themes);//更新主题列表
                                // loadedFlags stays false only when the page has at least 30
                                // themes and the flag was already false. For example, a page of 12
                                // themes sets it to true.
                                if (themes.size() >= 30 && !loadedFlags) {
                                    loadedFlags = false;
                                } else {
                                    loadedFlags = true;
                                }
                            }
                        } else {
                            // A null list leaves the data as it is and uses hideListLoading with 1
                            // instead of 0.
                            hideListLoading(1, false);
                        }
                    }
                });
            }
        }
    }

    private class ThemeListAdapter extends BaseAdapter {
        /**
         * Owned by the adapter and changed directly by updateThemeList through getThemeList.
         */
        private List<Theme> mThemeArrList = null;
        private LayoutInflater mInflater;

        public ThemeListAdapter() {//构造函数
            mInflater = LayoutInflater.from(mContext);//获取上下文环境
            mThemeArrList = new ArrayList<Theme>();

        }

        public List<Theme> getThemeList() {
            return mThemeArrList;
        }

        @Override
        public int getCount() {
            return mThemeArrList.size();
        }

        @Override
        public Object getItem(int i) {
            return mThemeArrList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.nq_theme_list_item, null);
                holder.ivPreview = (AsyncImageView) convertView.findViewById(R.id.iv_preview);
                holder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
                holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
                holder.tvMonthAndyear = (TextView) convertView.findViewById(R.id.tv_monthandyear);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mPointFlag = (PointFlagView) convertView.findViewById(R.id.pointFlag);
                holder.slined = convertView.findViewById(R.id.slined);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Theme t = mThemeArrList.get(i);
            holder.tvName.setText(t.getStrName());
            holder.ivPreview.setTag(t.getStrId());
            holder.ivPreview.loadImageFromUrl(t.getBannerUrl(), null, R.drawable.nq_theme_banner_default);
            holder.tvDesc.setText(t.getDesc());
            // The code reads two parts, day at index 0 and month with year at index 1, so
            // splitDate must return at least two.
            String[] time = com.melrelix.livesdk.utils.DateUtils.splitDate(t.getLongUpdateTime());
            holder.tvDay.setText(time[0]);
            holder.tvMonthAndyear.setText(time[1]);

            String tvColor = t.getTextColor();
            // Colour.parseColor throws IllegalArgumentException on text it cannot parse; an empty
            // colour leaves the current colours in place.
            if (!TextUtils.isEmpty(tvColor)) {
                int color = Color.parseColor(t.getTextColor());
                holder.tvName.setTextColor(color);
                holder.tvDay.setTextColor(color);
                holder.tvMonthAndyear.setTextColor(color);
                holder.slined.setBackgroundColor(color);
            }
            holder.ivPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext, ThemeDetailActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets the detail screen start from a context that is
                    // not an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("theme", t);
                    mContext.startActivity(intent);
                }
            });

            // The points badge appears only when the points centre is enabled and the theme costs
            // more than zero. Otherwise it is hidden explicitly so a recycled row does not keep an
            // old badge.
            if(PointsPreference.getInstance().isPointCenterEnable() && t.getConsumePoints() > 0){
                holder.mPointFlag.setPoint(t.getConsumePoints());
                holder.mPointFlag.setVisibility(View.VISIBLE);
            }else{
                holder.mPointFlag.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    private static class ViewHolder {
        AsyncImageView ivPreview;
        TextView tvName;
        TextView tvDesc;
        TextView tvDay;
        TextView tvMonthAndyear;
        PointFlagView mPointFlag;
        View slined;
    }

}
