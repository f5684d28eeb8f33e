/*
 * Hosts a swipeable set of fragment pages, one per TabInfo, with a DownloadManagerIndicator that
 * follows the pager. In onCreate, the subclass's getInitialTab fills the tabs list and picks the
 * start page. TabPagerAdapter, the ViewPager and the indicator are then wired to that same list,
 * and updateTabIndicators runs once the indicator exists. Scrolling moves the indicator by pixel
 * offset. Selecting a page logs a stat action and clears a tips flag in DownloadPreferences,
 * chosen by tab id. The activity and its adapter share one tabs list, so changes to it are seen by
 * both.
 */
package com.melrelix.livesdk.commons.mydownloadmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.mydownloadmanager.ui.DownloadManagerIndicator;
import com.melrelix.livesdk.commons.ui.BaseFragmentActivity;
import com.melrelix.livesdk.modules.stat.StatManager;
import com.melrelix.livesdk.utils.ResourceUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public abstract class AbsDownloadFragmentActivity extends BaseFragmentActivity
        implements ViewPager.OnPageChangeListener {

    /**
     * 子fragment info类.
     */
    public static class TabInfo implements Parcelable {
        public boolean selected = false;
        public Fragment fragment = null;
        public boolean showTips = false;

        /**
         * Needs a public no-argument constructor, because getFragment builds the page from it by
         * reflection.
         */
        public Class fragmentClass = null;

        private String name = null;
        private int iconId = 0;
        // tab id, use for identity tab position
        private int tabId = 0;

        public TabInfo(int tabId, String name, int iconId, Class fragmentClass) {
            this.name = name;
            this.tabId = tabId;
            this.iconId = iconId;
            this.fragmentClass = fragmentClass;
        }

        /**
         * Reads fields in the same order writeToParcel writes them. fragment, fragmentClass and
         * selected are not parceled, so a copy keeps their defaults.
         */
        public TabInfo(Parcel source) {
            tabId = source.readInt();
            name = source.readString();
            iconId = source.readInt();
            showTips = source.readInt() == 1;
        }
        
        public TabInfo(int tabId, String name, Class fragmentClass) {
            this(tabId, name, 0, fragmentClass);
        }

        public int getTabId() {
            return tabId;
        }

        public String getName() {
            return name;
        }

        public int getIconId() {
            return iconId;
        }

        /**
         * Builds the page lazily and caches it in fragment. If construction fails, including when
         * fragmentClass is null as in a parceled copy, the stack trace is printed and null is
         * returned, and the next call tries again.
         */
        public Fragment getFragment() {
            if (fragment == null) {
                try {
                    Constructor constructor = fragmentClass.getConstructor();
                    fragment = (Fragment) constructor.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return fragment;
        }

        public static final Creator<TabInfo> CREATOR = new Creator() {

            @Override
            public TabInfo createFromParcel(Parcel in) {
                return createTabInfo(in);
            }

            @Override
            public TabInfo[] newArray(int size) {
                return newTabInfoArray(size);
            }

            public TabInfo createTabInfo(Parcel in) {
                return new TabInfo(in);
            }

            public TabInfo[] newTabInfoArray(int size) {
                return new TabInfo[size];
            }

        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(tabId);
            dest.writeString(name);
            dest.writeInt(iconId);
            // showTips goes out as 1 or 0, matching the == 1 test in the Parcel constructor.
            dest.writeInt(showTips ? 1 : 0);
        }
    }

    protected ViewPager viewPager;
    protected DownloadManagerIndicator pagerIndicator;
    // current page position.
    protected int currentPosition = 0;
    // selected page position.
    protected int selectedPosition = -1;

    protected ArrayList<TabInfo> tabs = new ArrayList<AbsDownloadFragmentActivity.TabInfo>();
    protected TabPagerAdapter pagerAdapter = null;
    private Bundle savedInstanceState;
    protected RelativeLayout imageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // remove title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.savedInstanceState = savedInstanceState;

        // The title feature is requested above, because Android requires window features before
        // content is added. initViews needs this inflated layout to find the pager, indicator and
        // image layout.
        setContentView(getLayoutId());

        initViews();

        // Must follow initViews, since subclasses use pagerIndicator, which initViews assigns.
        updateTabIndicators();

        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_width));
        viewPager.setPageMarginDrawable(R.color.nq_dowload_page_bc);
    }

    @Override
    protected void onDestroy() {

        // The adapter holds this same list, so clearing it before notifyDataSetChanged makes the
        // adapter report zero pages. Nulling the field does not touch the adapter's own reference.
        tabs.clear();
        tabs = null;

        pagerAdapter.notifyDataSetChanged();
        pagerAdapter = null;

        viewPager.setAdapter(null);
        viewPager = null;

        pagerIndicator = null;

        super.onDestroy();
    }

    FragmentManager fragmentManager;

    /**
     * Initial views, viewpager and indicator include.
     */
    private final void initViews() {
        // get init index
        currentPosition = getInitialTab(tabs);
        // getInitialTab, called just above, both fills tabs and returns the start index. It must
        // run before the adapter and the offscreen limit read the list.
        fragmentManager = getSupportFragmentManager();
        pagerAdapter = new TabPagerAdapter(this, fragmentManager, tabs);

        viewPager = (ViewPager) findViewById(ResourceUtils.getResourceId(this, "id", "pager"));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // A limit equal to the tab count keeps every created page attached, so swiping never drops
        // a neighbour page.
        viewPager.setOffscreenPageLimit(tabs.size());

        pagerIndicator = (DownloadManagerIndicator) findViewById(ResourceUtils.getResourceId(this, "id", "pagerindicator"));
        // The indicator gets the tabs before the pager moves to the start page. selectedPosition
        // then records that start page.
        pagerIndicator.setTabs(this.currentPosition, tabs, viewPager);
        viewPager.setCurrentItem(this.currentPosition);
        selectedPosition = this.currentPosition;

        imageLayout = (RelativeLayout) findViewById(ResourceUtils.getResourceId(this, "id", "img_layout"));

        // Tapping the image layout closes the activity.
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        // Converts the page index into a pixel offset across all pages plus margins. For example,
        // width 1080, margin 20, position 1 and 300 pixels into the scroll gives 1100 + 300 =
        // 1400.
        pagerIndicator.setScrollOffset((viewPager.getWidth() + viewPager
                .getPageMargin()) * position + positionOffsetPixels);

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageSelected(int position) {
        pagerIndicator.updateDisplayedPage(position);
        currentPosition = position;
        // Reads by list position, which equals the page index because the adapter serves tabs in
        // list order.
        TabInfo tabInfo = tabs.get(position);
        switch (tabInfo.getTabId()) {
            case 1:
                // Each case logs a stat action and clears the matching tips flag, so a later
                // updateTabIndicators reads false for that tab. Tab id 0 falls to default and does
                // neither.
                StatManager.getInstance().onAction(0, "4014", "", 0, "");
                DownloadPreferences.getInstance().setBooleanValue("show_theme_tips", false);
                break;
            case 2:
                StatManager.getInstance().onAction(0, "4009", "", 0, "");
                DownloadPreferences.getInstance().setBooleanValue("show_wallpaper_tips", false);
                break;
            case 3:
                StatManager.getInstance().onAction(0, "4019", "", 0, "");
                DownloadPreferences.getInstance().setBooleanValue("show_font_tips", false);
                break;
            case 4:
                StatManager.getInstance().onAction(0, "4024", "", 0, "");
                DownloadPreferences.getInstance().setBooleanValue("show_app_tips",
                        false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Serves pages straight from the activity's tabs list, so pages appear in list order.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        ArrayList<TabInfo> tabs = null;
        Context context = null;
        FragmentManager fragmentManager;
        public TabPagerAdapter(Context context, FragmentManager fm, ArrayList<TabInfo> tabs) {
            super(fm);
            this.tabs = tabs;
            this.context = context;
            fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int pos) {
            Fragment fragment = null;
            // A null list or a position past the end yields a null fragment rather than an
            // exception.
            if (tabs != null && pos < tabs.size()) {
                TabInfo tabInfo = tabs.get(pos);
                fragment = tabInfo == null ? null : tabInfo.getFragment();
            }
            return fragment;
        }

        /**
         * Every notifyDataSetChanged therefore makes the ViewPager treat all pages as removed and
         * ask for them again.
         */
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE
            return -2;
        }

        @Override
        public int getCount() {
            return (tabs != null && tabs.size() > 0) ? tabs.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TabInfo tabInfo = tabs.get(position);
            // super may hand back a fragment the FragmentManager already holds, such as one
            // restored after recreation. Storing it keeps getFragment returning the instance that
            // is actually shown.
            tabInfo.fragment = (Fragment) super.instantiateItem(container, position);
            System.out.print("ViewPager" + position + "instantiateItem");
            return tabInfo.fragment;
        }

        /**
         * Because super is not called, fragments are never detached when a page leaves the
         * offscreen range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

    }

    /**
     * get layout id.
     */
    protected int getLayoutId() {
        return ResourceUtils.getResourceId(this, "layout", "nq_dm_fragment_tab_activity");
    }

    /**
     * get init tab index.
     */
    protected abstract int getInitialTab(List<TabInfo> tabs);

    /**
     * update tabinfo data, and update the indicator.
     */
    public abstract void updateTabIndicators();
    
    /** PRIVATE FOR WORKAROUND */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds a fixed key and value before the superclass saves, so the saved bundle always holds
        // at least one entry.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }
}
