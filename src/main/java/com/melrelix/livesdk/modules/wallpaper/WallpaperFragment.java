/*
 * Pages through online wallpaper groups in a pull-to-refresh list provided by BaseListFragment.
 * Each group is drawn as a dated card whose thumbnail rows come from a visibility table chosen by
 * group size. mLastPublishTime acts as the paging cursor. A value of 0 means a first load or a
 * refresh that replaces the list. After each successful page it becomes the update time of the
 * last wallpaper in the last returned group. Every request asks WallpaperManager for 5 groups.
 * Results come back through BasicWallpaperListListener and are moved onto the UI thread before the
 * adapter is changed.
 */
package com.melrelix.livesdk.modules.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.ui.AsyncImageView;
import com.melrelix.livesdk.commons.ui.BaseListFragment;
import com.melrelix.livesdk.utils.DateUtils;
import com.melrelix.livesdk.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class WallpaperFragment extends BaseListFragment {
  private static final Logger NqLog = LogFactory.getLogger("Wallpaper");
  
  /**
   * Paging cursor. It is 0 before the first page and after a pull-to-refresh, and it is advanced
   * in getGroupSucc.
   */
  private long mLastPublishTime;
  private WallpaperArrListAdapter mWallpaperListAdapter;

  /**
   * Rows are indexed by group size minus 2, so only sizes 2 to 10 have a row. Each column holds a
   * visibility for layout_one to layout_five, where 0 is View.VISIBLE and 8 is View.GONE. For a
   * group of 4 wallpapers, row 2 shows layout_one and layout_three.
   */
  private static final int[][] TYPE_VISABLE = {
      // layout_one layout_two layout_three layout_four layout_five
      { 0, 8, 8, 8, 8 },
      { 8, 0, 8, 8, 8 },
      { 0, 8, 0, 8, 8 },
      { 0, 0, 8, 8, 8 },
      { 8, 0, 8, 0, 8 },
      { 0, 0, 0, 8, 8 },
      { 8, 0, 0, 0, 8 },
      { 8, 0, 8, 0, 0 },
      { 0, 0, 0, 0, 8 },
      };

  @Override
  protected void getDataList() {
    // The adapter is created and attached before the request, so cached groups and the server
    // response both have a list to fill.
    mWallpaperListAdapter = new WallpaperArrListAdapter();
    mAdapter = mWallpaperListAdapter;
    mListView.setAdapter(mAdapter);
    getWallpaperList(mLastPublishTime, 5);
  }

  @Override
  protected void onPulltoRefresh() {
    // Resetting to 0 makes getGroupSucc pass offset 0 to updateWallpaperList, which clears the old
    // groups before adding the new ones.
    mLastPublishTime = 0;
    WallpaperManager.getInstance(mContext).getWallpaperGroup(mLastPublishTime,
        5, false, new BasicWallpaperListListener());
  }

  @Override
  protected void onLoadMoreData() {
    NqLog.info("onLoadMoreData mLastPublishTime=" + mLastPublishTime);
    // Marks a page request as in flight. getGroupSucc clears the flag when the response arrives.
    isScrolling = true;
    getWallpaperList(mLastPublishTime, 5);
  }

  @Override
  protected void setScrollState(int scrollState) {
  }

  private void getWallpaperList(long offset, int groupNUm) {
    NqLog.debug("getWallpaperList: offset=" + offset + " groupNum=" + groupNUm);
    WallpaperManager wallpaperMgr = WallpaperManager.getInstance(mContext);
    // On a first load, non-empty cached groups are shown at once and the loading indicator is
    // hidden before any network call.
    if (offset == 0) { // 首次启动加载缓存
      List<WallpaperGroup> wallpapers = wallpaperMgr.getWallpaperGroupFromCache();
      if (wallpapers != null && wallpapers.size() > 0) {
        hideListLoading(0, false);
        updateWallpaperList(0, wallpapers);
      }
    }
    // The condition parses as expired || (offset == 0 && network). So an expired cache always
    // triggers a non-paging request, and a first load refetches whenever the network is up.
    // bStarted stops a second request on the same call.
    boolean bStarted = false;
    // 缓存过期
    if (wallpaperMgr.isCacheExpired(0) || offset == 0 && NetworkUtils.isNetworkAvailable(mContext)) {
      bStarted = true;
      showListLoading();
      wallpaperMgr.getWallpaperGroup(mLastPublishTime, 5, false, new BasicWallpaperListListener());
    }
    // The paging path sends the same request with the boolean set to true. It is used only when
    // offset > 0 and the expiry branch did not fire.
    if (offset > 0 && !bStarted) {
      showListLoading();
      wallpaperMgr.getWallpaperGroup(mLastPublishTime, 5, true, new BasicWallpaperListListener());
    }
  }

  /**
   * A null or empty page changes nothing. Offset 0 replaces the list. Any other offset appends and
   * nudges the list by scrollBy pixels.
   */
  private void updateWallpaperList(long offset, List<WallpaperGroup> wallpapers) {
    if (wallpapers == null || wallpapers.size() == 0) {
      return;
    }
    if (offset == 0) {
      mWallpaperListAdapter.getWallpaperList().clear();
    }
    mWallpaperListAdapter.getWallpaperList().addAll(wallpapers);
    mWallpaperListAdapter.notifyDataSetChanged();
    if (offset > 0) {
      mListView.scrollBy(0, scrollBy);
    }
  }

  private class BasicWallpaperListListener implements WallpaperGroupListener {

    @Override
    public void onErr() {
      onListenerErr();
    }

    @Override
    public void onNoNetwork() {
      onListenerNoNetWork();
    }

    @Override
    public void getGroupSucc(final List<WallpaperGroup> list) {
      NqLog.debug("getGroupSucc list.size=" + (list == null ? "null" : String.valueOf(list.size())));
      isScrolling = false;
      Activity activity = getActivity();
      if (activity != null) {
        activity.runOnUiThread(new Runnable() {

          @Override
          public void run() {
            // A null list hides loading with code 1 and leaves the list and cursor unchanged.
            if (list == null) {
              hideListLoading(1, false);
              return;
            }
            // An empty page counts as an error only when nothing is shown yet. An empty page after
            // earlier pages falls through, adds nothing, and sets loadedFlags.
            if (list.size() == 0 && mWallpaperListAdapter.getWallpaperList().size() == 0) {
              NqLog.info("BasicWallpaperListListener onErr!");
              onErr();
            } else {
              hideListLoading(0, false);
              // This must use the cursor before it is advanced: a value of 0 here is what makes
              // updateWallpaperList replace rather than append.
              updateWallpaperList(mLastPublishTime, list);
              if (list != null && list.size() > 0) {
                List<Wallpaper> data = list.get(list.size() - 1).getList();
                // The next page starts at the update time of the last wallpaper in the last group.
                // An empty page skips this, so the cursor stays put.
                mLastPublishTime = data.get(data.size() - 1).getLongUpdateTime();
              }
              // loadedFlags becomes true once a page returns fewer than 5 groups, and it stays
              // true afterwards. A full page leaves it false only if it was false already.
              if (list.size() >= 5 && !loadedFlags) {
                loadedFlags = false;
              } else {
                loadedFlags = true;
              }
              NqLog.info("loadedFlags = " + loadedFlags);
            }
          }
        });
      }
    }

  }

  /**
   * Holds the five thumbnail rows and the header views of a card. imageViews is rebuilt on every
   * bind to match the group's size.
   */
  private static class ViewHolder {
    LinearLayout[] layouts = new LinearLayout[5];
    TextView day;
    TextView monthYear;
    TextView desc;
    TextView title;
    AsyncImageView[] imageViews;
    View sline;
  }

  private class WallpaperArrListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<WallpaperGroup> mList;

    public WallpaperArrListAdapter() {
      mInflater = LayoutInflater.from(mContext);
      mList = new ArrayList<WallpaperGroup>();
    }

    public List<WallpaperGroup> getWallpaperList() {
      return mList;
    }

    @Override
    public int getCount() {
      return mList.size();
    }

    @Override
    public Object getItem(int position) {
      // Returns the position itself rather than the group. Callers that need the group read
      // getWallpaperList().
      return position;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;
      if (convertView == null) {
        viewHolder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.nq_wallpaper_list_item, null);
        viewHolder.layouts[0] = (LinearLayout) convertView.findViewById(R.id.layout_one);
        viewHolder.layouts[1] = (LinearLayout) convertView.findViewById(R.id.layout_two);
        viewHolder.layouts[2] = (LinearLayout) convertView.findViewById(R.id.layout_three);
        viewHolder.layouts[3] = (LinearLayout) convertView.findViewById(R.id.layout_four);
        viewHolder.layouts[4] = (LinearLayout) convertView.findViewById(R.id.layout_five);

        viewHolder.day = (TextView) convertView.findViewById(R.id.tv_day);
        viewHolder.monthYear = (TextView) convertView.findViewById(R.id.tv_monthandyear);
        viewHolder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
        viewHolder.title = (TextView) convertView.findViewById(R.id.tv_name);
        viewHolder.sline = convertView.findViewById(R.id.slined);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }

      int index = 0;
      WallpaperGroup wg = mList.get(position);

      NqLog.info("group.name=" + wg.getGroupName() + " desc=" + wg.getGroupDesc() + " title="
          + wg.getGroupName() + " color=" + wg.getTextcolor() + " time=" + wg.getPublishtime());
      int size = wg.getList().size();
      // The array is sized to the group, so one slot exists per wallpaper shown.
      viewHolder.imageViews = new AsyncImageView[size];

      viewHolder.desc.setText(wg.getGroupDesc());
      viewHolder.title.setText(wg.getGroupName());

      // The date helper returns two strings: index 0 goes to the day label and index 1 to the
      // month-and-year label.
      String[] time = DateUtils.formatPublishDate(wg.getPublishtime());
      viewHolder.day.setText(time[0]);
      viewHolder.monthYear.setText(time[1]);

      String textColor = wg.getTextcolor();
      // A colour string, when present, is parsed with Color.parseColor. It is applied to the day,
      // month-year, title and divider, but not to the description.
      if (!TextUtils.isEmpty(textColor)) {
        int textC = Color.parseColor(textColor);
        viewHolder.monthYear.setTextColor(textC);
        viewHolder.day.setTextColor(textC);
        viewHolder.title.setTextColor(textC);
        viewHolder.sline.setBackgroundColor(textC);
      }
      resetVisibility(viewHolder, size);

      // Fills imageViews in layout order by walking only the visible rows and taking their
      // AsyncImageView children. Collection stops at size images, so wallpaper i is shown by the
      // i-th visible thumbnail.
      for (LinearLayout layout : viewHolder.layouts) {
        if (layout.getVisibility() == View.VISIBLE) {
          int childCount = layout.getChildCount();
          for (int i = 0; i < childCount; ++i) {
            View v = layout.getChildAt(i);
            if (v instanceof AsyncImageView) {
              viewHolder.imageViews[index] = (AsyncImageView) v;
              index++;
              if (index == size) {
                break;
              }
            }
          }
        }
      }

      for (index = 0; index < size; ++index) {
        Wallpaper wallpaper = wg.getList().get(index);
        // Each thumbnail loads from the wallpaper's icon URL, with the banner drawable as the
        // default image.
        viewHolder.imageViews[index].loadImage(wallpaper.getStrIconUrl(), null, R.drawable.nq_wallpaper_banner_default);

        final Wallpaper w = wallpaper;
        viewHolder.imageViews[index].setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Opens the detail screen for the tapped wallpaper. It is started through mContext
            // with FLAG_ACTIVITY_NEW_TASK.
            Intent it = new Intent(mContext, WallpaperDetailActivity.class);
            it.putExtra("wallpaper", w);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(it);

          }
        });
      }

      return convertView;
    }

    private void resetVisibility(ViewHolder viewHolder, int size) {
      // Applies the row of TYPE_VISABLE for this size to the five layouts. For example, size 6
      // selects row 4, which shows layout_two and layout_four.
      int[] vis = TYPE_VISABLE[size - 2];
      for (int i = 0; i < viewHolder.layouts.length; i++) {
        viewHolder.layouts[i].setVisibility(vis[i]);
      }
    }

  }

}
