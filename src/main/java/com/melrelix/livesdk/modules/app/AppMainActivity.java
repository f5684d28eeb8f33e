/*
 * Hosts three tab fragments (recommended, ranking and category) as the content of a MenuDrawer
 * with a side menu. onCreate inflates the content and menu, looks up the tab views and fragments,
 * and shows the tab named by the KEY_TAB_SHOW intent extra; onNewIntent can switch tabs later.
 * selectTab is the single place that hides every fragment, resets each tab's colour and icon,
 * highlights the chosen one, logs a StatManager event and shows the chosen fragment. Menu entries
 * either close the drawer or start another screen and finish this one, and two entries can be
 * hidden by preference flags.
 */
package com.melrelix.livesdk.modules.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.info.DeviceInfo;
import com.melrelix.livesdk.commons.mydownloadmanager.ui.DownloadStatusView;
import com.melrelix.livesdk.commons.ui.BaseFragmentActivity;
import com.melrelix.livesdk.commons.ui.StoreMainActivity;
import com.melrelix.livesdk.commons.ui.menu.MenuDrawer;
import com.melrelix.livesdk.modules.points.PointsCenterActivity;
import com.melrelix.livesdk.modules.points.PointsPreference;
import com.melrelix.livesdk.modules.stat.StatManager;
import com.melrelix.livesdk.utils.ResourceUtils;

public class AppMainActivity extends BaseFragmentActivity {

    private LayoutInflater mInflater;
    private View mContentView;
    private MenuDrawer mDrawer;

    /**
     * Intent extra holding the tab index to show, 0 to 2 as in the TAB_ constants; when it is
     * absent, tab 0 is used.
     */
    public static final String KEY_TAB_SHOW = "key_tab_show";

    private static final int TAB_RECM = 0;
    private static final int TAB_RANK = 1;
    private static final int TAB_KIND = 2;

    /**
     * Length of the tabs and fragments arrays; every TAB_ index must stay below it.
     */
    private static final int TAB_NUM = 3;
    private RelativeLayout[] tabs = new RelativeLayout[TAB_NUM];
    private int mTabshow;
    private RelativeLayout mRecmLayout;
    private RelativeLayout mRankLayout;
    private RelativeLayout mKindLayout;
    private TextView mTextRecm;
    private TextView mTextRank;
    private TextView mTextKind;
    private ImageView mRecm;
    private ImageView mRank;
    private ImageView mKind;
    private Fragment[] fragments;
    private FragmentManager fragmentManager;
    /**
     * Replaced on every selectTab call, because a transaction can only be committed once.
     */
    private FragmentTransaction fragmentTransaction;

    private DownloadStatusView mDownloadStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nq_app_main_new);
        mInflater = LayoutInflater.from(this);
        // mInflater must be set before initSlidingMenu, which uses it for the menu layout and
        // hands mContentView to the drawer as its content.
        mContentView = mInflater.inflate(R.layout.nq_app_content, null);

        initSlidingMenu();

        View mMenuLayout = findViewById(R.id.menu_layout);
        mMenuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the drawer; only the opening path is logged.
                if (mDrawer.isMenuVisible()) {
                    mDrawer.closeMenu();
                } else {
                    StatManager.getInstance().onAction(0, "4200", "", 0, 1 + "");
                    mDrawer.openMenu();
                }
            }
        });

        mDownloadStatusView = (DownloadStatusView) findViewById(R.id.downloadView);
        mDownloadStatusView.initialize(4);
        mTabshow = getIntent().getIntExtra(KEY_TAB_SHOW, 0);
        // findViews must run before setView, which attaches click listeners to the tab layouts and
        // calls selectTab using the text and image views found here.
        findViews();
        setView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra falls back to 0, so a relaunch without it returns to the recommended
        // tab.
        mTabshow = intent.getIntExtra(KEY_TAB_SHOW, 0);
        selectTab(mTabshow);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tab labels are reloaded from string resources on every resume.
        mTextRecm.setText(getString(R.string.nq_label_recem));
        mTextRank.setText(getString(R.string.nq_label_rank));
        mTextKind.setText(getString(R.string.nq_label_kind));

        // For one exact device model string only, the window's decor view gets 50 pixels of top
        // padding.
        if (DeviceInfo.getModel().equals("ZTE__ZTE__ZTE G718C")) {
            getWindow().getDecorView().setPadding(0, 50, 0, 0);
        }
    }

    private void initSlidingMenu() {
        this.mDrawer = (MenuDrawer) this.findViewById(R.id.menuDrawer);
        View menuView = mInflater.inflate(R.layout.nq_menu_layout, null);
        View app_layout = menuView.findViewById(R.id.app_layout);
        // The menu entry for this same screen only logs and closes the drawer.
        app_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatManager.getInstance().onAction(0, "4202", "", 0, 1 + "");
                mDrawer.closeMenu();
            }
        });
        View theme_layout = menuView.findViewById(R.id.theme_layout);
        theme_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatManager.getInstance().onAction(0, "4201", "", 0, 1 + "");
                startActivity(new Intent(AppMainActivity.this, StoreMainActivity.class));
                // The theme and points entries replace this activity: each starts its target and
                // then finishes this one.
                finish();
            }
        });

        View point_layout = menuView.findViewById(R.id.point_layout);
        point_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatManager.getInstance().onAction(0, "4203", "", 0, 1 + "");
                startActivity(new Intent(AppMainActivity.this, PointsCenterActivity.class));
                finish();
            }
        });

        // 处理菜单项的隐藏
        if(!AppPreference.getInstance().isAppEnable()){
            // GONE removes the entry from the menu layout entirely rather than leaving a blank
            // gap.
            app_layout.setVisibility(View.GONE);
        }
		if(!PointsPreference.getInstance().isPointCenterEnable()){
			point_layout.setVisibility(View.GONE);
		}

        // The menu and content are handed to the drawer only after every listener and visibility
        // flag has been set.
        mDrawer.setMenuView(menuView);
        mDrawer.setContentView(mContentView);
    }

    private void findViews() {
        mRecm = (ImageView) findViewById(R.id.image_recm);
        mRank = (ImageView) findViewById(R.id.image_rank);
        mKind = (ImageView) findViewById(R.id.image_kind);
        mTextRecm = (TextView) findViewById(R.id.text_recm);
        mTextRank = (TextView) findViewById(R.id.text_rank);
        mTextKind = (TextView) findViewById(R.id.text_kind);
        mRecmLayout = (RelativeLayout) findViewById(R.id.tab_recem);
        mRankLayout = (RelativeLayout) findViewById(R.id.tab_rank);
        mKindLayout = (RelativeLayout) findViewById(R.id.tab_kind);
    }

    private void setView() {
        fragments = new Fragment[TAB_NUM];
        fragmentManager = getSupportFragmentManager();
        // The fragments are looked up by id from the inflated layout rather than created here, so
        // each slot holds whatever the layout declared for it.
        fragments[TAB_RECM] = fragmentManager.findFragmentById(R.id.fragement_recm);
        fragments[TAB_RANK] = fragmentManager.findFragmentById(R.id.fragement_rank);
        fragments[TAB_KIND] = fragmentManager.findFragmentById(R.id.fragement_kind);

        // These indexes match TAB_RECM, TAB_RANK and TAB_KIND, which selectTab's switch and the
        // click handlers use.
        tabs[TAB_RECM] = mRecmLayout;
        tabs[TAB_RANK] = mRankLayout;
        tabs[TAB_KIND] = mKindLayout;

        mRecmLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(TAB_RECM);
            }
        });
        mRankLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(TAB_RANK);

            }
        });
        mKindLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(TAB_KIND);
            }
        });
        // The first tab shown comes from the launch intent, read into mTabshow in onCreate.
        selectTab(mTabshow);
    }

    private void selectTab(int index) {
        fragmentTransaction = fragmentManager.beginTransaction();

        // All three are hidden first, so after the commit only the chosen fragment is visible,
        // whichever one was showing before.
        for (int i = 0; i < TAB_NUM; i++) {
            fragmentTransaction.hide(fragments[i]);
        }

        // 重置TabButton状态
        mTextRecm.setTextColor(getResources().getColor(R.color.nq_store_tab_text_sel));
        mTextRank.setTextColor(getResources().getColor(R.color.nq_store_tab_text_sel));
        mTextKind.setTextColor(getResources().getColor(R.color.nq_store_tab_text_sel));

        mRecm.setImageResource(R.drawable.tab_app_recm_normal);
        mRank.setImageResource(R.drawable.tab_app_rank_normal);
        mKind.setImageResource(R.drawable.tab_app_kind_normal);

        // 选中当前Tab
        switch (index) {
        case TAB_RECM:
            mRecm.setImageResource(R.drawable.tab_app_recm_pressed);
            // The selected tab's text colour nq_store_base is resolved by name through
            // ResourceUtils, overriding the shared reset colour set above.
            mTextRecm.setTextColor(getResources().getColor(ResourceUtils.getResourceId(this, "color", "nq_store_base")));
            StatManager.getInstance().onAction(0, "3901", "", 0, "");
            break;
        case TAB_RANK:
            mRank.setImageResource(R.drawable.tab_app_rank_pressed);
            mTextRank.setTextColor(getResources().getColor(ResourceUtils.getResourceId(this, "color", "nq_store_base")));
            StatManager.getInstance().onAction(0, "3902", "", 0, "");
            // Selecting the ranking tab logs two events each time.
            StatManager.getInstance().onAction(0, "3903", "", 0, "");
            break;
        case TAB_KIND:
            mKind.setImageResource(R.drawable.tab_app_kind_pressed);
            mTextKind.setTextColor(getResources().getColor(ResourceUtils.getResourceId(this, "color", "nq_store_base")));
            StatManager.getInstance().onAction(0, "3904", "", 0, "");
            break;
        // An index outside 0 to 2 leaves every tab unhighlighted and unlogged; fragments[index]
        // below then throws, and the exception is caught and printed.
        default:
            break;
        }
        // 显示选择的Tab
        try {
            fragmentTransaction.show(fragments[index]);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The commit sits in finally, so the hides still apply even if show throws; with a bad
            // index, all fragments end up hidden.
            fragmentTransaction.commit();
        }
    }

}
