/*
 * Shows the user's point balance inside a sliding drawer that also holds a navigation menu.
 * onCreate builds the drawer, shows the cached balance from PointsPreference "user_points", then
 * asks PointsManager for fresh points: rewardPoints if the history was already fetched, getPoints
 * otherwise. Those callbacks and any PointRefreshEvent from EventBus all go through updatePoints.
 * updatePoints switches to the UI thread and does nothing once the isFinish flag has been set in
 * onDestroy. EventBus registration at the end of onCreate is paired with unregistering in
 * onDestroy.
 */
package com.melrelix.livesdk.modules.points;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.log.Logger2;
import com.melrelix.livesdk.commons.mydownloadmanager.ui.DownloadStatusView;
import com.melrelix.livesdk.commons.ui.BaseFragmentActivity;
import com.melrelix.livesdk.commons.ui.StoreMainActivity;
import com.melrelix.livesdk.commons.ui.menu.MenuDrawer;
import com.melrelix.livesdk.modules.app.AppMainActivity;
import com.melrelix.livesdk.modules.app.AppPreference;
import com.melrelix.livesdk.modules.points.model.PointsInfo;
import com.melrelix.livesdk.modules.points.model.RewardPointsResp;
import com.melrelix.livesdk.modules.stat.StatManager;

public class PointsCenterActivity extends BaseFragmentActivity {
	private LayoutInflater mInflater;
	private View mContentView;
	private MenuDrawer mDrawer;
    private TextView mCurrentPoints;
    private Button mAppList;
    private TextView mConsumeList;
    private Context mContext;
    private PointsManager mManager;
    /**
     * Set only in onDestroy; it lets late network callbacks and events skip updating views of a
     * destroyed activity.
     */
    private boolean isFinish;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nq_point_center_new);        
        mContext = this;
        mInflater = LayoutInflater.from(this);
        // Inflated with no parent because initSlidingMenu hands it to the drawer as its content,
        // so it must exist before that call.
        mContentView = mInflater.inflate(R.layout.nq_point_content, null);
        initSlidingMenu();
        View mMenuLayout = findViewById(R.id.menu_layout);
        mMenuLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The header toggles the drawer, and the stat action is recorded only when the
				// menu is being opened.
				if(mDrawer.isMenuVisible()) {
					mDrawer.closeMenu();
					
				} else {
				    StatManager.getInstance().onAction(0, "4200", "", 0, "2");
					mDrawer.openMenu();

				}
			
			}
		});
        
        DownloadStatusView downloadStatusView = (DownloadStatusView) findViewById(R.id.downloadView);
        downloadStatusView.initialize(0);
        findView();
        setView();
        mManager = PointsManager.getInstance(this);
        // Both branches end in updatePoints: rewardPoints delivers the balance in resp.pointInfo,
        // getPoints delivers it directly. On error, the value written by findView stays on screen.
        if (mManager.haveGetPointsHistory()) {
            mManager.rewardPoints(null, false, "", 0, new RewardPointsListener() {

                @Override
                public void onRewardSucc(RewardPointsResp resp) {
                    updatePoints(resp.pointInfo);
                }

                @Override
                public void onErr() {

                }
                
            });
        } else {
            mManager.getPoints(new GetPointsListener() {

                @Override
                public void onGetPointsSucc(PointsInfo info) {
                    updatePoints(info);
                }

                @Override
                public void onErr() {
                    
                }
                
            });
        }
        // Registered after the views are wired, so onEvent can safely write to mCurrentPoints.
        EventBus.getInstance().register(this);
    }
    
    @Override
	protected void onDestroy() {
    	super.onDestroy();
    	isFinish = true;
	    EventBus.getInstance().unregister(this);
	}

    
    private void initSlidingMenu() {
    	// Builds the menu from its own layout. The app and theme entries open another activity and
    	// finish this one. The point entry only closes the drawer, since this activity is already
    	// the points screen.
    	mDrawer = (MenuDrawer)findViewById(R.id.menuDrawer);
    	View menuView = mInflater.inflate(R.layout.nq_menu_layout, null);
    	View app_layout = menuView.findViewById(R.id.app_layout);
    	app_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PointsCenterActivity.this, AppMainActivity.class));
				StatManager.getInstance().onAction(0, "4202", "", 0, "2");
			    mDrawer.closeMenu();
			    finish();
				
			}
		});
    	View theme_layout = menuView.findViewById(R.id.theme_layout);
    	theme_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawer.closeMenu();
				startActivity(new Intent(PointsCenterActivity.this,StoreMainActivity.class));
				StatManager.getInstance().onAction(0, "4201", "", 0, "2");
				finish();
			
			}
		});
    	View point_layout = menuView.findViewById(R.id.point_layout);
    	point_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawer.closeMenu();
				StatManager.getInstance().onAction(0, "4203", "", 0, "2");
			
			}
		});
    	// Entries turned off by preferences are hidden with GONE; their click listeners are still
    	// attached.
    	if (!AppPreference.getInstance().isAppEnable()) {
    		app_layout.setVisibility(View.GONE);
    	}
    	if (!PointsPreference.getInstance().isPointCenterEnable()) {
    		point_layout.setVisibility(View.GONE);
    	}
    	mDrawer.setMenuView(menuView);
    	mDrawer.setContentView(mContentView);
    }
    
    private void findView() {
        mCurrentPoints = (TextView) findViewById(R.id.tv_current_point);
        // Shows the cached balance at once, before any network answer; onEvent reads the same key.
        int currentPoint = PointsPreference.getInstance().getIntValue("user_points");
        mCurrentPoints.setText(getString(R.string.nq_current_points, currentPoint));
        mAppList = (Button) findViewById(R.id.btn_app_list);
        mAppList.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                StatManager.getInstance().onAction(0, "3817", null, 0, null);
                startActivity(new Intent(mContext, PointAppListActivity.class));
            }
            
        });
        mConsumeList = (TextView) findViewById(R.id.tv_cosume_list);
        mConsumeList.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                StatManager.getInstance().onAction(0, "3818", null, 0, null);
                startActivity(new Intent(mContext, ConsumeListActivity.class));
            }
            
        });
    }
    
    private void setView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Shows the theme fragment declared in the layout. Any exception from show is printed, and
        // the finally block still commits the transaction.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragement_point_theme);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        try {
            fragmentTransaction.show(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            fragmentTransaction.commit();
        }
    }
    
    /**
     * Manager callbacks may arrive off the main thread, hence runOnUiThread. After the text is
     * set, checkShowExPointNoti is called each time.
     */
    private void updatePoints(final PointsInfo info) {
        if (!isFinish) {
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    mCurrentPoints.setText(getString(R.string.nq_current_points, info.totalPoints));
                    mManager.checkShowExPointNoti();
                }
            });
        }
    }
    
    /**
     * Builds a PointsInfo with only totalPoints filled from the preference, which is the only
     * field updatePoints reads.
     */
    public void onEvent(PointRefreshEvent event) {
        Logger2.info("PointsCenterActivity onEvent PointRefreshEvent");
        PointsInfo info = new PointsInfo();
        info.totalPoints = PointsPreference.getInstance().getIntValue("user_points");
        updatePoints(info);
    }
}
