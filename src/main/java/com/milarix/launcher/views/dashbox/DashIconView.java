/*
 * An app icon for a dash item that overlays download progress reported by the live SDK.
 * Construction builds the overlay sprites and the percentage label at the app icon's position,
 * starts in the idle look, and registers for SDK updates. Status updates for this view's package
 * switch between the idle and progress looks on the render thread. A notification carrying a new
 * ItemInfo replaces the item in the launcher database and removes the overlays, while other
 * notifications reload the overlay textures. dispose unregisters from the SDK and from the
 * dash-icon update notification.
 */
package com.milarix.launcher.views.dashbox;

import android.content.Context;
import android.content.Intent;

import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.LauncherApplication;
import com.android.launcher.sdk10.LauncherModel;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.log.StatisticsLogger;
import com.milarix.launcherframework.utils.LFActivityUtils;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.dashbox.DashInfo;
import com.milarix.launcherframework.views.dashbox.UpdateDashIconNotification;
import com.milarix.uiengine.nodes.UIProgressTimer;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;
import com.melrelix.livesdk.LiveSdkManager;
import com.melrelix.livesdk.OnUpdateListener;
import com.melrelix.livesdk.modules.app.App;
import com.melrelix.livesdk.modules.app.AppStatus;
import com.melrelix.livesdk.modules.appstubfolder.model.AppStubFolder;
import com.melrelix.livesdk.modules.theme.Theme;
import com.melrelix.livesdk.modules.wallpaper.Wallpaper;

/**
 * Dash图标视图
 */
public class DashIconView extends AppIconView implements OnUpdateListener {

    private UISprite maskSprite = null;
    private UISprite frontSprite;

    private UIProgressTimer progressTimer = null;
    private UISprite progressBgSprite;
    private UITextLabelTTF percentLabel = null;
    /**
     * The label font size is 13 scaled by screen density, so a density of 2 gives 26.
     */
    private float labelFontSize = 13 * Gdx.graphics.getDensity();

    int stateFlag = 0;

    /**
     * Listens for SDK status updates through NQSDKLiveAdapter. dispose removes the listener
     * through the SDK object LiveSdkManager.
     */
    public DashIconView(String text, boolean isPortrait, int width, int height, int iconWidth, int iconHeight,
                        LFRectangle iconPadding, LFRectangle textPadding, float fontSize, int iconLandWidth,
                        int iconLandHeight, LFRectangle iconLandPadding, LFRectangle textLandPadding, float fontLandSize,
                        LFTextFactory textFactory) {
        super(text, isPortrait, width, height, iconWidth, iconHeight, iconPadding, textPadding, fontSize,
                iconLandWidth, iconLandHeight, iconLandPadding, textLandPadding, fontLandSize, textFactory, true);
        initDashViews();
        // Registration happens only when an application context exists; without one, this view
        // receives no SDK status updates.
        if(Gdx.cntx != null) {
            Context cntx = (Context)Gdx.cntx.getApplicationContext();
            if(cntx != null) {
                NQSDKLiveAdapter.registerOnUpdateListener(cntx, this);
            }
        }
    }

    @Override
    public void updateLayout(boolean isPortrait, int width, int height, int iconWidth, int iconHeight,
                             LFRectangle iconPadding, LFRectangle textPadding, LFTextFactory textFactory, float fontSize) {
        // After the base layout moves the app icon, each remaining overlay is moved onto it. The
        // mask also takes the icon's full size, and the front overlay takes only its width.
        super.updateLayout(isPortrait, width, height, iconWidth, iconHeight, iconPadding, textPadding, textFactory,
                fontSize);
        if(maskSprite != null) {
            maskSprite.setPosition(getAppIcon().getPosition());
            maskSprite.setSize(getAppIcon().getSize());
        }
        if(frontSprite != null) {
            frontSprite.setPosition(getAppIcon().getPosition());
            frontSprite.setWidth(getAppIcon().getWidth());
        }
        if(progressBgSprite != null) {
            progressBgSprite.setPosition(getAppIcon().getPosition());
        }
        if(progressTimer != null) {
            progressTimer.setPosition(getAppIcon().getPosition());
        }
        if(percentLabel != null) {
            if(progressTimer != null) {
                // The label is centred on the timer, but its width is divided by 1.9 rather than
                // 2, which nudges it slightly left. For a timer at x 10 and 100 wide with a
                // 38-wide label: 10 + 50 - 20 = 40, against 41 for exact centring.
                float x = progressTimer.getX() + progressTimer.getWidth() / 2 - percentLabel.getWidth() / 1.9f;
                float y = progressTimer.getY() + progressTimer.getHeight() / 2 - percentLabel.getHeight() / 2;
                percentLabel.setPosition(x, y);
            } else {
                percentLabel.setPosition(getAppIcon().getPosition());
            }
        }
    }

    @Override
    public void setItemInfo(ItemInfo iteminfo) {

        // A DashInfo is handled here, and the return skips super.setItemInfo. Other item types, or
        // a missing context, go to the base implementation.
        if (iteminfo instanceof DashInfo) {

            mItemInfo = iteminfo;

            DashInfo dashInfo = (DashInfo) iteminfo;

            LauncherApplication cntx = (LauncherApplication) Gdx.cntx.getApplicationContext();

            if (cntx != null) {

                Texture texture = dashInfo.getIcon(cntx.getIconCache(), this, false);


                // The texture is set only when it is non-null and differs from the current one.
                if (texture != null && texture != getIconTexture()) {

                    setIconTexture(texture);

                }


                String packageName = dashInfo.packageName;

                // Registration is keyed by package name. Updates for that package arrive in
                // onReceive, and dispose unregisters with the same key.
                UpdateDashIconNotification.registerDashIconUpdated(this, this, packageName);

                return;

            }

        }
        super.setItemInfo(iteminfo);
    }

    @Override
    public void setIconTexture(Texture texture) {
        if (mAppIcon != null) {
            mAppIcon.setTexture(texture);
        }
    }

    @Override
    public void dispose(){
        if(Gdx.cntx != null) {
            Context cntx = (Context)Gdx.cntx.getApplicationContext();
            if(cntx != null) {
                LiveSdkManager.getInstance(cntx).unregisterOnUpdateListener(this);
            }
        }
        String packageName = null;
        ItemInfo mItemInfo = getItemInfo();
        // The package is taken from either a DashInfo or a ShortcutItemInfo's component, since
        // onReceive can replace the item with a different type. With no package found, nothing is
        // unregistered.
        if (mItemInfo instanceof DashInfo) {
            DashInfo dashInfo = (DashInfo) mItemInfo;


            packageName = dashInfo.packageName;
        } else if(mItemInfo instanceof ShortcutItemInfo) {
            ShortcutItemInfo info = (ShortcutItemInfo) mItemInfo;
            if(info.getComponentName() != null) {
                packageName = info.getComponentName().getPackageName();
            }
        }

        if(packageName != null) {
            UpdateDashIconNotification.unRegisterDashIconUpdated(this, packageName);
        }
        super.dispose();
    }

    /**
     * Each overlay is created only if its texture loads, and all are added at z-order 2 with the
     * app icon's anchor handling and position. The percentage label is always created. The view
     * then starts idle.
     */
    private void initDashViews() {
        Texture mask = DashIconTextures.getMaskTexture();
        if (mask != null) {
            maskSprite = new UISprite(mask);
            maskSprite.ignoreAnchorPointForPosition(getAppIcon().isIgnoreAnchorPointForPosition());
            maskSprite.setPosition(getAppIcon().getPosition());
            maskSprite.setSize(getAppIcon().getSize());
            addChild(maskSprite, 2);
        }

        Texture front = DashIconTextures.getFrontTexture();
        if (front != null) {
            frontSprite = new UISprite(front);
            // The anchor point is set to the centre, matching the label's.
            frontSprite.setAnchorPoint(0.5f, 0.5f);
            frontSprite.ignoreAnchorPointForPosition(getAppIcon().isIgnoreAnchorPointForPosition());
            frontSprite.setPosition(getAppIcon().getPosition());
            frontSprite.setWidth(getAppIcon().getWidth());
            addChild(frontSprite, 2);
        }

        Texture progressBgTexture = DashIconTextures.getProgressBgTexture();
        if (progressBgTexture != null) {
            progressBgSprite = new UISprite(progressBgTexture);
            progressBgSprite.ignoreAnchorPointForPosition(getAppIcon().isIgnoreAnchorPointForPosition());
            progressBgSprite.setPosition(getAppIcon().getPosition());
            addChild(progressBgSprite, 2);
        }

        Texture progress = DashIconTextures.getProgressTexture();
        if (progress != null) {
            // Linear filtering is used for both minification and magnification of the progress
            // texture.
            progress.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            UISprite progressSprite = new UISprite(progress);
            progressTimer = new UIProgressTimer(progressSprite);
            progressTimer.ignoreAnchorPointForPosition(getAppIcon().isIgnoreAnchorPointForPosition());
            progressTimer.setPosition(getAppIcon().getPosition());
            // The timer starts at 0, matching the label's initial "0%".
            progressTimer.setPercentage(0f);
            addChild(progressTimer, 2);
        }

        percentLabel = new UITextLabelTTF("0%", labelFontSize);
        percentLabel.setAnchorPoint(0.5f, 0.5f);
        percentLabel.ignoreAnchorPointForPosition(getAppIcon().isIgnoreAnchorPointForPosition());
        if(progressTimer != null) {
            float x = progressTimer.getX() + progressTimer.getWidth() / 2 - percentLabel.getWidth() / 1.9f;
            float y = progressTimer.getY() + progressTimer.getHeight() / 2 - percentLabel.getHeight() / 2;
            percentLabel.setPosition(x, y);
        } else {
            percentLabel.setPosition(getAppIcon().getPosition());
        }
        addChild(percentLabel, 2);
        showIdleState();
    }

    /**
     * Idle shows only the front overlay. showProgressState shows mask, background, timer and label
     * instead. Both skip any sprite that is null.
     */
    private void showIdleState() {
        if(progressTimer != null) progressTimer.setVisible(false);
        percentLabel.setVisible(false);
        if(progressBgSprite != null) progressBgSprite.setVisible(false);
        if(maskSprite != null) maskSprite.setVisible(false);
        if(frontSprite != null) frontSprite.setVisible(true);
    }

    private void showProgressState() {
        if(progressTimer != null) progressTimer.setVisible(true);
        percentLabel.setVisible(true);
        if(progressBgSprite != null) progressBgSprite.setVisible(true);
        if(maskSprite != null) maskSprite.setVisible(true);
        if(frontSprite != null) frontSprite.setVisible(false);
    }

    /**
     * Runs on the UI thread. For a DashInfo, it reports the click to the SDK with the item's resId
     * and package and then starts the dash intent. For a ShortcutItemInfo, it launches the intent
     * through StatisticsLogger. Any other item type does nothing.
     */
    public void start2() {
        if (Gdx.cntx != null) {
            Gdx.cntx.runOnUIThreadSafely(new Runnable() {

                @Override
                public void run() {
                    final ItemInfo item = getItemInfo();
                    Context cntx = null;
                    if (Gdx.cntx != null) {
                        cntx = (Context) Gdx.cntx.getApplicationContext();
                    }
                    if (item instanceof DashInfo) {
                        DashInfo info = (DashInfo) item;
                        String packageName = info.getComponentName().getPackageName();
                        Intent intent = info.getDashIntent();
                        // The activity is started from the application context, not an activity,
                        // so Android requires FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (cntx != null) {
                            NQSDKLiveAdapter.onAppStubClick(cntx, info.resId, packageName, 0);
                            LFActivityUtils.startActivity(cntx, intent, true);
                        }
                    } else if (item instanceof ShortcutItemInfo) {
                        ShortcutItemInfo info = (ShortcutItemInfo) item;
                        Intent intent = info.intent;
                        if (cntx != null) {
                            StatisticsLogger.launchIntent(cntx, intent, info, 0);
                        }
                    }
                }
            });

        }

    }

    /**
     * NQSDK 安装、更新、下载等的状态更新
     */
    @Override
    public void onAppStubStatusUpdate(final App arg0, final AppStatus arg1) {
        // Every update prints the download progress to standard output.
        System.out.println("onAppStubStatusUpdate  "+arg1.getDownloadProgress());
        String dashPackageName = arg0.getStrPackageName();
        ItemInfo info = getItemInfo();
        if(info instanceof DashInfo) {
            DashInfo dashInfo = (DashInfo) info;
            String packageName = dashInfo.packageName;
            // Updates for any other package, or arriving while the item is not a DashInfo, are
            // ignored.
            if(dashPackageName.equals(packageName)) // 如果是和本图标相同的DashInfo
            {
                // Status code 0 shows the idle look, and any other code shows progress. Both
                // changes are posted with Gdx.app.postRunnable, so the nodes are changed on the
                // render thread rather than the SDK's calling thread.
                if(arg1.getStatusCode() == 0) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            showIdleState();
                        }
                    });
                } else {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            showProgressState();
                            if(progressTimer != null) {
                                // The same value drives the timer and the label: a progress of 42
                                // sets the timer to 42 and the label to "42%".
                                progressTimer.setPercentage(arg1.getDownloadProgress());
                            }
                            if(percentLabel != null) {
                                percentLabel.setString(arg1.getDownloadProgress() + "%");
                            }
                        }
                    });
                }
            }
        }

    }

    /**
     * The remaining SDK callbacks are empty, and onApplyTheme always returns false.
     */
    @Override
    public void onAppStubAdd(App arg0, Intent arg1) {
    }

    @Override
    public void onAppStubFolderAdd(AppStubFolder arg0) {
    }

    @Override
    public void onAppStubFolderUpdate(AppStubFolder arg0) {
    }

    @Override
    public void onAppStatusUpdate(App arg0, AppStatus arg1) {

    }

    @Override
    public void onThemeDelete(Theme arg0) {
    }

    @Override
    public void onThemeDownload(Theme arg0) {
    }

    @Override
    public void onCurrentThemeUpdate(Theme arg0) {
    }

    @Override
    public void onWallpaperDownload(Wallpaper arg0) {

    }

    @Override
    public void onCurrentWallpaperUpdate(Wallpaper arg0) {

    }

    @Override
    public void onWallpaperDelete(Wallpaper arg0) {

    }

    @Override
    public boolean onApplyTheme(Theme arg0) {
        return false;
    }

    @Override
    public void onReceive(Object arg) {

        // An ItemInfo payload is the replacement item from the dash-icon update notification. The
        // new item takes over the old one's grid slot: cell, screen, and a container forced to
        // -100. It is set on the view before the old item is removed.
        if(arg instanceof ItemInfo){

            Context context = null;

            if (Gdx.cntx != null) {

                context = (Context) Gdx.cntx.getApplicationContext();

            }

            ItemInfo oldInfo = getItemInfo();

            ItemInfo newInfo = (ItemInfo)arg;

            newInfo.container = -100L;
            newInfo.cellX = oldInfo.cellX;
            newInfo.cellY = oldInfo.cellY;
            newInfo.screen = oldInfo.screen;

            setItemInfo(newInfo);

            if (context != null) {

                // delete old self info from database
                if (oldInfo instanceof DashInfo) {
                    DashInfo dashInfo = (DashInfo) oldInfo;
                    // delete shortcuts
                    LauncherModel.deleteShortcutsByPackage(context, dashInfo.packageName);

                    if (dashInfo.packageName != null) {
                        UpdateDashIconNotification.unRegisterDashIconUpdated(this, dashInfo.packageName);
                    }
                }

                LauncherModel.deleteItemFromDatabase(context, oldInfo);

                LauncherModel.addItemToDatabase(context,newInfo, newInfo.container,newInfo.screen, newInfo.cellX,newInfo.cellY, false);

                oldInfo.dispose();



            }

            // Every overlay is detached, disposed and nulled, so updateLayout and the texture
            // reload branch skip them from then on.
            if(progressTimer != null) {

                progressTimer.removeFromParent();

                progressTimer.dispose();

                progressTimer = null;

            }

            if(percentLabel != null) {
                percentLabel.removeFromParent();

                percentLabel.dispose();

                percentLabel = null;
            }
            if(maskSprite != null) {

                maskSprite.removeFromParent();

                maskSprite.dispose();

                maskSprite = null;
            }
            if(frontSprite != null) {

                frontSprite.removeFromParent();

                frontSprite.dispose();

                frontSprite = null;
            }
            if(progressBgSprite != null) {

                progressBgSprite.removeFromParent();

                progressBgSprite.dispose();

                progressBgSprite = null;
            }

        }else if ("icon_text_color_change".equals(arg)) {
            super.onReceive(arg);
        } else if ("language_changed".equals(arg)) {
            super.onReceive(arg);
        }else{

            // Any other payload reloads the texture of each overlay still present, through the
            // same cached loaders used at construction, then passes the event to the base class.
            if(maskSprite != null) {

                Texture texture = DashIconTextures.getMaskTexture();

                if(texture != null) {

                    maskSprite.setTexture(texture);
                }

            }

            if(frontSprite != null) {
                Texture texture = DashIconTextures.getFrontTexture();

                if(texture != null) {

                    frontSprite.setTexture(texture);
                }

             }
            if(progressBgSprite != null) {

                Texture texture = DashIconTextures.getProgressBgTexture();

                if(texture != null) {

                    progressBgSprite.setTexture(texture);
                }

            }
            if(progressTimer != null) {

                Texture texture = DashIconTextures.getProgressTexture();

                if(texture != null && progressTimer.getSprite() != null) {

                    progressTimer.getSprite().setTexture(texture);

                }

            }

            super.onReceive(arg);

        }




    }
}
