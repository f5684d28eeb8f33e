/*
 * Builds the wallpaper tab of a config center and applies the wallpaper a user taps. It gathers
 * sources into five lists (entrance entries, downloaded and theme entries, built-in images, live
 * entries, system media files) and turns each entry into a grid cell whose icon is composed on a
 * background task. layoutTab calls loadWallpaperSources once, then posts updateCellRowCount and
 * refreshWallpaperCells. refreshWallpaperCells ends by calling initializeContent, which builds the
 * scroll physics over the same lists. A tap runs clickListener, then the cell's click effect, then
 * applyWallpaper, gated by isClickLocked and isClickPending. onReceive adds type 10 theme entries,
 * and currentWallpaperName is the key that every selection step compares against.
 */
package com.milarix.launcher.views.configcenter.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.launcher.sdk10.ItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.engine.framework.resources.theme.EFTheme;
import com.milarix.engine.framework.resources.theme.EFThemeFileUtils;
import com.milarix.engine.framework.util.LFLogUtil;
import com.milarix.launcher.configcenter.ConfigCenterContent;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcher.resource.theme.ThemeRegistry;
import com.milarix.launcher.views.configcenter.ConfigCenterCallback;
import com.milarix.launcher.views.configcenter.ConfigCenterSettings;
import com.milarix.launcher.views.configcenter.icon.IconMaskManager;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.utils.LFActivityUtils;
import com.milarix.launcherframework.utils.LFFileUtils;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.launcherframework.utils.LFToastUtil;
import com.milarix.launcherframework.views.model.IconStateModel;
import com.milarix.launcherframework.wallpaper.ThemeWallpaperNotifier;
import com.milarix.launcherframework.wallpaper.WallpaperController;
import com.milarix.uiengine.events.UIGestureAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.graphics.UIBitmapUtils;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.springEffect.CellViewSpringPhys;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.celllayout.UICellView;
import com.melrelix.livesdk.commons.image.ImageListener;
import com.melrelix.livesdk.modules.theme.Theme;
import com.melrelix.livesdk.modules.wallpaper.Wallpaper;
import com.melrelix.livesdk.modules.wallpaper.WallpaperListListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipFile;

import lf.launcher.R;

/**
 * Registers itself in the constructor for both theme wallpaper notifications, and onReceive tells
 * the two events apart by their action string. Entries of every source are WallpaperInfo2 objects:
 * key identifies the entry, colorValue carries a file, resource or theme name depending on type,
 * and view is the grid cell once built.
 */
public class WallpaperConfigCenterView extends ConfigCenterContent implements UINotificationListener {
    /**
     * Set when a cell's click effect is started and cleared only inside the effect runnable after
     * applyWallpaper returns, so a second tap cannot queue another effect while one is still
     * pending.
     */
    private boolean isClickPending = false;
    /**
     * Set by the first accepted tap; while it is true every tap is ignored. It is cleared by
     * applyWallpaper on already-current, throttled, failure and activity-launch paths, and by
     * onResume and refreshCurrentWallpaper. Some successful apply paths leave it set, so taps
     * resume only after one of those two methods runs.
     */
    private boolean isClickLocked = false;

    // 是否使能对应标签，也即对应入口是否显示
    // 第一项是“系统壁纸”标签
    // 第二项是“动态壁纸”标签
    // 第三项是“在线壁纸”标签
    // 第四项是“从图库选择”标签
    // 第五项LQ主题默认壁纸
    // 第六项为本地已下载的壁纸
    // 第七项为远程壁纸
    private boolean[] sourceEnabledFlags = {true, true, true, false, true, true, false};
    // 是否已经加载过壁纸图标的标志位
    private boolean isSourcesLoaded = false;
    /**
     * Epoch milliseconds of the last apply that actually started for types 0, 5 or 6. The
     * already-current and no-storage branches break out before it is written, and the throttled
     * branch returns.
     */
    private long lastSetTime = 0;

    /**
     * Zip paths of themes already turned into type 10 cells. Both onReceive and loadThemeWallpaper
     * check it, so one theme never gets two cells through those paths.
     */
    private ArrayList<String> appliedThemePaths = new ArrayList<String>();

    /**
     * Shared by every cell that refreshWallpaperCells adds. It takes the tapped actor from the
     * event and works only on WallpaperIconCell instances.
     */
    protected final UIGestureAdapter clickListener = new UIGestureAdapter() {
        @Override
        public void onTap(UIInputEvent event, float x, float y, int count, int button) {
            super.onTap(event, x, y, count, button);
            final UIView imageView = (UIView) event.getListenerActor();
            // The lock is taken before the type check, so even a tap on a cell of another class
            // sets isClickLocked.
            if (!isClickLocked) {
                isClickLocked = true;
                if (imageView instanceof WallpaperIconCell) {
                    final WallpaperIconCell icon = (WallpaperIconCell) imageView;
                    // Deferred apply step. It is handed to setClickEffectType together with the
                    // adapter's effect type, so the wallpaper is applied only when that runnable
                    // is run.
                    Runnable back = new Runnable() {
                        @Override
                        public void run() {
                            ItemInfo itemInfo = icon.getItemInfo();
                            if (itemInfo instanceof WallpaperInfo2) {
                                WallpaperInfo2 info = (WallpaperInfo2) itemInfo;
                                applyWallpaper(info);
                                // isClickPending is reset only when the cell's item is a
                                // WallpaperInfo2, which holds for every cell this class builds
                                // because each one gets setItemInfo with its own entry.
                                isClickPending = false;
                            }
                        }
                    };

                    // A tap that arrives while an effect is still pending starts no new effect.
                    if (!isClickPending) {
                        isClickPending = true;
                        icon.setClickEffectType(resourceAdapter.getClickEffectType(), back);
                    }
                }
            }
        }
    };

    // “入口”是那些不是真正了的图片壁纸的特殊的壁纸
    private ArrayList<WallpaperInfo2> entranceWallpapers = new ArrayList<WallpaperInfo2>(4);     // 入口壁纸图标列表     默认壁纸、实时壁纸等入口
    /**
     * refreshWallpaperCells and initializeContent walk the lists in the order entrance,
     * downloaded, local, live, system media, not in declaration order. That walk order is the
     * on-screen order of the cells.
     */
    private ArrayList<WallpaperInfo2> downloadedWallpapers = new ArrayList<WallpaperInfo2>(1);   // 主题壁纸(下载的壁纸，历史记录壁纸)
    private ArrayList<WallpaperInfo2> localWallpapers = new ArrayList<WallpaperInfo2>(1);        // 本地壁纸
    private ArrayList<WallpaperInfo2> localLiveWallpapers = new ArrayList<WallpaperInfo2>();     // 本地动态壁纸
    private ArrayList<WallpaperInfo2> systemMediaWallpapers = new ArrayList<WallpaperInfo2>();   // 系统媒体下媒体壁纸

    /**
     * Assigned in refreshWallpaperCells right after the type 0 cell's view is created.
     * clearSelectionStates and highlightCurrentWallpaper use it to reach that cell directly.
     */
    private WallpaperInfo2 defaultWallpaperInfo;              // 记录默认壁纸
    /**
     * Kept so that refreshOnlineState can hide the new-sign on the online entry's cell.
     */
    private WallpaperInfo2 onlineWallpaperInfo;               // 记录当前的默认在线壁纸图标
    /**
     * Assigned only when sourceEnabledFlags[3] is true, which it is not in the initial array.
     */
    private WallpaperInfo2 galleryWallpaperInfo;

    // 当前壁纸名称
    private String currentWallpaperName;

    // 布局参数
    private int wallpaperRowCount;
    /**
     * Only wallpaperRowCount is used in layoutTab, where it goes to buildLayoutAttr; both values
     * are required attributes in readAttributes.
     */
    private int landscapeWallpaperRowCount;

    // 文件资源
    private String onlineBackgroundFile;     // 云壁纸背景图
    /**
     * These layout file names reach WallpaperIconLoadTask in its iconFile slot with a null
     * background file, so they are drawn as the cell's foreground icon. A null value skips
     * loading.
     */
    private String liveBackgroundFile;       // 动态壁纸背景图
    private String systemBackgroundFile;     // 系统壁纸背景图
    private String galleryBackgroundFile;    // 从图库选择壁纸背景图

    /**
     * Both observer registrations route to onReceive. The object is its own listener here, and the
     * third argument is passed as null.
     */
    public WallpaperConfigCenterView(ConfigCenterCallback callback) {
        super(callback);

        ThemeWallpaperNotifier.addThemeWallpaperObserver(this, this, null);
        ThemeWallpaperNotifier.addThemeWallpaperLoadObserver(this, this, null);

    }

    @Override
    public void setResourceAdapter(WallpaperResourcesAdapter resourcesAdapter) {
        super.setResourceAdapter(resourcesAdapter); // 此处是给 resourceAdapter 赋值

        // A stored center color id means a color, not a picture, is the current wallpaper. An
        // empty name matches no entry key, so no cell is highlighted.
        String colorWallpaperID = LauncherConfig.getCenterColorId((Context) Gdx.cntx.getApplicationContext(), "");
        if (!TextUtils.isEmpty(colorWallpaperID)) {
            currentWallpaperName = "";
        } else if (resourceAdapter != null) {
            // Falls back to "wallpaper_default", which is the key loadWallpaperSources gives the
            // theme default entry, and records that key in the adapter. If resourceAdapter is null
            // and no color id is set, the name stays unset.
            currentWallpaperName = resourceAdapter.getCurrentPath();
            if (TextUtils.isEmpty(currentWallpaperName)) {
                currentWallpaperName = "wallpaper_default";
                if (resourceAdapter != null) {
                    resourceAdapter.setSelectedKey(currentWallpaperName);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this view re-enables taps, including after apply paths that left the lock
        // set or after a picker or store activity was opened.
        isClickLocked = false;
    }

    @Override
    protected void readAttributes(Element element, boolean isPortrait) {
        super.readAttributes(element, isPortrait);

        // Cell box size; both default to 180 pixels when the attribute is missing.
        cellWidthValue = element.getIntAttribute("wallpaper_item_width", 180);
        cellHeightValue = element.getIntAttribute("wallpaper_item_height", 180);

        // The wallpaper top and bottom margins are stored in itemWidth and itemHeight, and the
        // landscape ones in landscapeWidth and landscapeContentHeight, each -1 when absent.
        // layoutTab passes itemWidth and itemHeight to buildLayoutAttr.
        itemWidth = element.getInt("wallpaper_margin_top", -1);
        landscapeWidth = element.getInt("landscape_wallpaper_margin_top", -1);

        itemHeight = element.getInt("wallpaper_margin_bottom", -1);
        landscapeContentHeight = element.getInt("landscape_wallpaper_margin_bottom", -1);

        // The libGDX getIntAttribute overload without a default throws when the attribute is
        // missing, so both row numbers must be present in the layout element.
        wallpaperRowCount = element.getIntAttribute("wallpaper_row_number");
        landscapeWallpaperRowCount = element.getIntAttribute("landscape_wallpaper_row_number");

        cellWidth = element.getIntAttribute("icon_width", 96);
        cellHeight = element.getIntAttribute("icon_height", 96);

        // Label text size goes into scaleFactor and text color into title. Every WallpaperIconCell
        // constructor call here receives them in those argument slots.
        scaleFactor = element.getFloatAttribute("icon_text_size", 51);
        title = element.getAttribute("icon_text_color", null);
        int iconTextMargin = element.getIntAttribute("icon_text_margin", 0);

        // The selected-marker size is stored in minCellCount and columnCount, default 68 each, and
        // passed to every WallpaperIconCell.
        minCellCount = element.getIntAttribute("item_selected_width", 68);
        columnCount = element.getIntAttribute("item_selected_height", 68);

        Paint paint = new Paint();
        paint.setTextSize(scaleFactor);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        // The label line height is the font's descent minus ascent plus a global offset from the
        // "ui.engine" preferences, default 5. For example, ascent -40 and descent 11 give 51 + 5 =
        // 56 pixels.
        Preferences preferences = Gdx.app.getPreferences("ui.engine");
        int offset = preferences.getInteger("font.offset", 5);
        int iconTextFontHeight = (int)(Math.ceil(fm.descent - fm.ascent) + offset);
        int iconTextTextHeight = iconTextFontHeight * 1;

        // 文字的宽度
        rowCount = cellWidthValue;
        // 一般布局模式，图标高度加文字高度
        pageCount = cellHeight + iconTextTextHeight + iconTextMargin;

        // 图标的x坐标
        int iconX = (cellWidthValue - cellWidth) / 2;
        // pageCount is the height of the icon, label and margin together, and the icon is centred
        // both ways in the cell box. With a 180x180 cell, 96x96 icon, 56-pixel label and 0 margin:
        // pageCount = 152, iconX = 42, iconY = 14 and textY = 110.
        int iconY = (cellHeightValue - pageCount) / 2;
        // Reused when readAttributes runs again for the other orientation, so the rectangle object
        // handed to cells stays the same instance.
        if (bounds == null) {
            bounds = new LFRectangle(iconX, iconY, cellWidth, cellHeight);
        } else {
            bounds.set(iconX, iconY, cellWidth, cellHeight);
        }

        // 文字的x坐标
        int textX = (cellWidthValue - rowCount) / 2;
        // The label starts directly under the icon plus iconTextMargin, and it spans the whole
        // cell width because rowCount equals cellWidthValue.
        int textY = cellHeight + iconY + iconTextMargin;
        int textWidth = rowCount;
        int textHeight = iconTextTextHeight;
        if (clipBounds == null) {
            clipBounds = new LFRectangle(textX, textY, textWidth, textHeight);
        } else {
            clipBounds.set(textX, textY, textWidth, textHeight);
        }

        // getAttribute with a null default gives null for a missing attribute, and
        // WallpaperIconLoadTask then skips loading that bitmap.
        onlineBackgroundFile = element.getAttribute("wallpaper_online_bg", null);
        liveBackgroundFile = element.getAttribute("wallpaper_live_bg", null);
        systemBackgroundFile = element.getAttribute("wallpaper_system", null);
        galleryBackgroundFile = element.getAttribute("wallpaper_gallery", null);
    }

    @Override
    public void layoutTab(int portraitWidth, int portraitHeight, int landscapeWidth, int landscapeHeight, Element element) {
        super.layoutTab(portraitWidth, portraitHeight, landscapeWidth, landscapeHeight, element);

        // The -1 first argument and wallpaperRowCount go to buildLayoutAttr. The resulting
        // cellCountY becomes the row count used both by the grid placement and by the spring
        // physics.
        layoutAttr = buildLayoutAttr(-1, wallpaperRowCount, this.portraitWidth, this.portraitContentHeight, cellWidthValue, cellHeightValue, itemWidth, itemHeight, marginH, gapH);
        countY = layoutAttr.cellCountY;
        selectedIndex = countY;
        // loadWallpaperSources fills the lists synchronously, except for downloaded wallpapers, so
        // the posted runnable below lays out at least the entrance, built-in and system media
        // entries.
        loadWallpaperSources();

        // Without Gdx.cntx the grid is not built here; a later remove, add or theme event rebuilds
        // it.
        if (Gdx.cntx != null) {
            Gdx.cntx.runOnGLThreadSafely(new Runnable() {
                public void run() {
                    updateCellRowCount();
                    refreshWallpaperCells();
                }
            });
        }
    }

    @Override
    public void ensureInitialized() {
        super.ensureInitialized();
        // Hides the new-sign of the online entry every time the content is initialised.
        refreshOnlineState();
    }

    @Override
    public boolean initializeContent() {
        // Returns true only when the view is visible from the root. Otherwise it calls release and
        // no physics is built.
        boolean isStart = false;
        if (isVisibleFromRoot()) {
            // Collects existing cell views in the same list order refreshWallpaperCells uses to
            // place them. Entries whose view is still null are skipped.
            ArrayList<UICellView> views = new ArrayList<UICellView>();
            Iterator<WallpaperInfo2> iterator = entranceWallpapers.iterator();
            while (iterator.hasNext()) {
                WallpaperInfo2 info = iterator.next();
                if (info.view != null) {
                    views.add(info.view);
                }
            }

            iterator = downloadedWallpapers.iterator();
            while (iterator.hasNext()) {
                WallpaperInfo2 info = iterator.next();
                if (info.view != null) {
                    views.add(info.view);
                }
            }

            iterator = localWallpapers.iterator();
            while (iterator.hasNext()) {
                WallpaperInfo2 info = iterator.next();
                if (info.view != null) {
                    views.add(info.view);
                }
            }

            iterator = localLiveWallpapers.iterator();
            while (iterator.hasNext()) {
                WallpaperInfo2 info = iterator.next();
                if (info.view != null) {
                    views.add(info.view);
                }
            }

            iterator = systemMediaWallpapers.iterator();
            while (iterator.hasNext()) {
                WallpaperInfo2 info = iterator.next();
                if (info.view != null) {
                    views.add(info.view);
                }
            }

            // Rebuilt from scratch on each call with the current column count countX, row count
            // countY and layout padding and gaps. It is then attached to scrollView when one
            // exists.
            springPhys = new CellViewSpringPhys(views,
               false, true, this.getWidth(),
               layoutAttr.height, cellWidthValue, cellHeightValue,
               countY, countX, getVisibleNumber(), getSelectedIndex(),
               layoutAttr.paddingLeft, layoutAttr.paddingTop,
               layoutAttr.gapX, layoutAttr.gapY);
            if (null != scrollView) {
                scrollView.setSpringPhys(springPhys);
            }
            isStart = true;
        } else {
            release();
        }

        return isStart;
    }

    /**
     * 显示单元格中的Wallpapers
     */
    public void refreshWallpaperCells() {
        // Context may be null, in which case the entrance labels fall back to the English literals
        // below.
        Context context = null;
        if (Gdx.cntx != null) {
            context = (Context) Gdx.cntx.getApplicationContext();
        }
        int entranceWallpaperSize = entranceWallpapers.size();
        int localWallpaperSize = localWallpapers.size();
        int downloadWallpaperSize = downloadedWallpapers.size();
        int localLiveWallpaperSize = localLiveWallpapers.size();
        int sysMediaWallpaperSize = systemMediaWallpapers.size();
        // Total number of cells. Every index below it falls into exactly one of the five list
        // ranges, so info is reassigned on each pass.
        int endIndex = entranceWallpaperSize + localWallpaperSize + downloadWallpaperSize + localLiveWallpaperSize + sysMediaWallpaperSize;

        // 清空当前的单元格界面
        cellLayout.removeAllViews();
        WallpaperInfo2 info = null;
        for (int i = 0; i < endIndex; i++) {
            int index = i;
            // Cells fill column by column, with rows counted from the bottom. With cellCountY = 2:
            // index 0 goes to (0,1), index 1 to (0,0), index 2 to (1,1) and index 3 to (1,0).
            int cellX = index / layoutAttr.cellCountY;
            int cellY = layoutAttr.cellCountY - 1 - (index % layoutAttr.cellCountY);

            // Range checks follow the order entrance, downloaded, local, live, system media. Each
            // get subtracts the sizes of the lists before it.
            if (i < entranceWallpaperSize) {
                info = entranceWallpapers.get(i);
            } else if (i < entranceWallpaperSize + downloadWallpaperSize) {
                info = downloadedWallpapers.get(i - entranceWallpaperSize);
            } else if (i < entranceWallpaperSize + downloadWallpaperSize + localWallpaperSize) {
                info = localWallpapers.get(i - entranceWallpaperSize - downloadWallpaperSize);
            } else if (i < entranceWallpaperSize + downloadWallpaperSize + localWallpaperSize + localLiveWallpaperSize) {
                info = localLiveWallpapers.get(i - entranceWallpaperSize - downloadWallpaperSize - localWallpaperSize);
            } else if (i < entranceWallpaperSize + downloadWallpaperSize + localWallpaperSize + localLiveWallpaperSize + sysMediaWallpaperSize) {
                info = systemMediaWallpapers.get(i - entranceWallpaperSize - downloadWallpaperSize - localWallpaperSize - localLiveWallpaperSize);
            }

            if (info != null) {
                // A view is created once per entry. Later calls skip the switch and reattach the
                // existing view at its new position.
                if (info.view == null) {
                    switch (info.type) {
                        // The system default theme's preview is preferred, and the adapter's
                        // preview bitmap is used otherwise. It is passed as the task's background
                        // bitmap and the task recycles it after composing.
                        case 0: // 主题默认壁纸
                            WallpaperIconCell defaultWallpaperImageView = new WallpaperIconCell(resourceAdapter, null, cellWidthValue, cellHeightValue, rowCount, pageCount, bounds,
                                    clipBounds, null, scaleFactor, title, false, minCellCount, columnCount);
                            defaultWallpaperImageView.setIconState((IconStateModel) null);
                            info.view = defaultWallpaperImageView;
                            info.view.setItemInfo(info);
                            // 尝试使用系统主题的壁纸，如果没有，则使用资源提供的位图壁纸
                            EFTheme sysTheme = EFResourceManager.getInstance().getSysDefaultTheme();
                            if (sysTheme == null) {
                                Bitmap defaultThemeWallpaperSmall = resourceAdapter.getPreviewBitmap();
                                new WallpaperIconLoadTask("config_center_" + info.key, defaultWallpaperImageView, defaultThemeWallpaperSmall, null, cellHeight).execute();
                            } else {
                                Bitmap defaultThemeWallpaperSmall = resourceAdapter.getThemePreview(sysTheme);
                                new WallpaperIconLoadTask("config_center_" + info.key, defaultWallpaperImageView, defaultThemeWallpaperSmall, null, cellHeight).execute();
                            }
                            // 记录当前的默认壁纸
                            defaultWallpaperInfo = info;
                            break;
                        // The label comes from a string resource whose id is also stored in
                        // info.order. The icon is the systemBackgroundFile image laid out with
                        // pageCount as content height.
                        case 1: // 系统壁纸入口
                            String systemWallpaperString = "Local Wallpaper";
                            if (context != null) {
                                systemWallpaperString = context.getString(R.string.config_center_wallpaper_local_text);
                            }
                            WallpaperIconCell systemWallpaperImageView = new WallpaperIconCell(resourceAdapter, systemWallpaperString, cellWidthValue, cellHeightValue, rowCount, pageCount, bounds,
                                    clipBounds, null, scaleFactor, title, false, minCellCount, columnCount);
                            systemWallpaperImageView.setIconState((IconStateModel) null);
                            info.view = systemWallpaperImageView;
                            info.order = R.string.config_center_wallpaper_local_text;
                            info.view.setItemInfo(info);

                            new WallpaperIconLoadTask("config_center_" + info.key, systemWallpaperImageView, (String) null, systemBackgroundFile, pageCount).execute();
                            break;
                        case 2: // 动态壁纸入口
                            String liveWallpaperString = "Live Wallpaper";
                            if (context != null) {
                                liveWallpaperString = context.getString(R.string.config_center_wallpaper_live_text);
                            }
                            WallpaperIconCell liveWallpaperImageView = new WallpaperIconCell(resourceAdapter, liveWallpaperString, cellWidthValue, cellHeightValue, rowCount, pageCount, bounds,
                                    clipBounds, null, scaleFactor, title, false, minCellCount, columnCount);
                            liveWallpaperImageView.setIconState((IconStateModel) null);
                            info.view = liveWallpaperImageView;
                            info.order = R.string.config_center_wallpaper_live_text;
                            info.view.setItemInfo(info);

                            new WallpaperIconLoadTask("config_center_" + info.key, liveWallpaperImageView, (String) null, liveBackgroundFile, pageCount).execute();
                            break;
                        // Unlike the system and live entries, the online cell passes true in the
                        // boolean constructor slot.
                        case 3: // 在线壁纸入口
                            String onlineWallpaperString = "Cloud Wallpaper";
                            if (context != null) {
                                onlineWallpaperString = context.getString(R.string.config_center_wallpaper_online_text);
                            }
                            WallpaperIconCell onlineWallpaperImageView = new WallpaperIconCell(resourceAdapter, onlineWallpaperString, cellWidthValue, cellHeightValue, rowCount, pageCount, bounds,
                                    clipBounds, null, scaleFactor, title, true, minCellCount, columnCount);
                            onlineWallpaperImageView.setIconState((IconStateModel) null);
                            info.view = onlineWallpaperImageView;
                            info.order = R.string.config_center_wallpaper_online_text;
                            info.view.setItemInfo(info);

                            new WallpaperIconLoadTask("config_center_" + info.key, onlineWallpaperImageView, (String) null, onlineBackgroundFile, pageCount).execute();
                            break;

                        // Gallery and the image-based types below pass cellWidth and cellHeight
                        // where the entrance types pass rowCount and pageCount, and they have no
                        // label.
                        case 4: // 从图库选择入口
                            WallpaperIconCell galleryWallpaperImageView = new WallpaperIconCell(resourceAdapter, null, cellWidthValue, cellHeightValue, cellWidth, cellHeight, bounds,
                                    clipBounds, null, scaleFactor, title, true, minCellCount, columnCount);
                            galleryWallpaperImageView.setIconState((IconStateModel) null);
                            info.view = galleryWallpaperImageView;
                            info.view.setItemInfo(info);
                            new WallpaperIconLoadTask("config_center_" + info.key, galleryWallpaperImageView, (String) null, galleryBackgroundFile, cellHeight).execute();
                            break;
                        // colorValue such as "wallpaper_small_3" is the background file name that
                        // the adapter's loadBitmap reads. The full image "wallpaper_3.jpg" is used
                        // only when applying.
                        case 5: // 应用内置壁纸
                            WallpaperIconCell builtInWallpaperImageView = new WallpaperIconCell(resourceAdapter, null, cellWidthValue, cellHeightValue, cellWidth, cellHeight, bounds,
                                    clipBounds, null, scaleFactor, title, true, minCellCount, columnCount);
                            builtInWallpaperImageView.setIconState((IconStateModel) null);
                            info.view = builtInWallpaperImageView;
                            info.view.setItemInfo(info);
                            new WallpaperIconLoadTask("config_center_" + info.key, builtInWallpaperImageView, info.colorValue, (String) null, cellHeight).execute();
                            break;
                        // WallpaperLoadTask decodes colorValue, the thumbnail file name, from the
                        // system media directory as the cell background.
                        case 8: // 系统媒体壁纸
                            WallpaperIconCell sysMediaWallpaperImageView = new WallpaperIconCell(resourceAdapter, null, cellWidthValue, cellHeightValue, cellWidth, cellHeight, bounds, clipBounds, null, scaleFactor, title, true, minCellCount, columnCount);
                            sysMediaWallpaperImageView.setIconState((IconStateModel) null);
                            info.view = sysMediaWallpaperImageView;
                            info.view.setItemInfo(info);
                            new WallpaperLoadTask("config_center_" + info.key, sysMediaWallpaperImageView, info.colorValue, cellHeight).execute();
                            break;
                        // Types 6 and 10 arrive with a view already built by their own callbacks
                        // and never reach this switch. Any other type without a view gets no cell.
                        default:
                            break;
                    }

                    // The cell position set above must be on the view before it is added to the
                    // cell layout.
                    if (info.view != null) {
                        info.view.mCellX = cellX;
                        info.view.mCellY = cellY;
                        cellLayout.addViewToCellLayout(info.view, -1, info.colorValue, true);

                        info.view.setOnGestureListener(clickListener);
                        // refreshLayout runs after every single add, not once at the end of the
                        // loop.
                        scrollView.refreshLayout();
                        // 更新当前壁纸的状态
                        if (currentWallpaperName != null && currentWallpaperName.equals(info.key)) {
                            // A newly built matching cell is selected only if the launcher's
                            // wallpaper color equals the color stored for wallpapers set outside.
                            // When both are present and differ, the wallpaper changed elsewhere,
                            // so the name is cleared and nothing is selected.
                            String wallpaperColor = String.valueOf(WallpaperController.getInstance().getWallpaperColor());
                            String outLQLauncherWallpaperColor = LauncherConfig.getOutWallpaperColor(context);
                            if (!TextUtils.isEmpty(wallpaperColor) && !TextUtils.isEmpty(outLQLauncherWallpaperColor) && !wallpaperColor.equals(outLQLauncherWallpaperColor)) {
                                currentWallpaperName = "";
                                clearSelectionStates();
                                continue;
                            }
                            // Clearing first keeps a single selected cell among the lists
                            // clearSelectionStates covers.
                            clearSelectionStates();
                            info.view.setSelected(true);
                        }
                    }
                } else if (info.view != null) {
                    // 临时通过是否有 parent 决定是否删除
                    if (info.view.getParentNode() != null) {
                        // Detaches the view from any parent still holding it before
                        // addViewToCellLayout, so the same view is not attached twice.
                        info.view.removeFromParent();
                    }
                    // 下面的cell_x和cell_y已经在创建时初始化过一次了
                    info.view.mCellX = cellX;
                    info.view.mCellY = cellY;
                    cellLayout.addViewToCellLayout(info.view, -1, info.colorValue, true);

                    info.view.setOnGestureListener(clickListener);
                    scrollView.refreshLayout();

                    // Both branches select the cell when currentWallpaperName equals either the
                    // key or the colorValue. For type 10 entries both fields hold the theme title
                    // or name.
                    if (info.type == 10) {
                        if (currentWallpaperName != null && (currentWallpaperName.equals(info.key) || currentWallpaperName.equals(info.colorValue))) {
                            clearSelectionStates();
                            info.view.setSelected(true);
                        }
                    } else {
                        if (currentWallpaperName != null && (currentWallpaperName.equals(info.key) || currentWallpaperName.equals(info.colorValue))) {
                            clearSelectionStates();
                            info.view.setSelected(true);
                        }
                    }
                }
            }
        }

        // Rebuilds the spring physics from the views just placed, so the scroll view sees the
        // current count and order.
        initializeContent();
    }

    // 加载壁纸源
    private void loadWallpaperSources() {
        // The flag is set before any work, so a second layoutTab never appends duplicate entries.
        if (!isSourcesLoaded) {
            isSourcesLoaded = true;
            Context context = null;
            if (Gdx.cntx != null) {
                context = (Context) Gdx.cntx.getApplicationContext();
            }
            // 添加系统壁纸入口
            if (sourceEnabledFlags[0]) {
                // Entrance entries are appended in the order system, live, online, gallery, theme
                // default, each only if its flag in sourceEnabledFlags is set. That order is their
                // order in the grid.
                WallpaperInfo2 wallpaperSystemInfo = createWallpaperInfo("config_center_wallpaper_system", "wallpaper_system", 1);
                if (wallpaperSystemInfo != null) {
                    entranceWallpapers.add(wallpaperSystemInfo);
                }
            }

            // 添加第三方动态壁纸入口，如果存在
            if (sourceEnabledFlags[1] && context != null && LFFileUtils.isInstalledApk(context, "com.android.wallpaper.livepicker")) {
                // The live entry is added only when the live picker package is installed, because
                // applyWallpaper type 2 launches an activity of that package by explicit
                // component.
                WallpaperInfo2 wallpaperLiveInfo = createWallpaperInfo("config_center_wallpaper_live", "wallpaper_live", 2);
                if (wallpaperLiveInfo != null) {
                    entranceWallpapers.add(wallpaperLiveInfo);
                }
            }

            // 添加在线壁纸入口
            if (sourceEnabledFlags[2]) {
                onlineWallpaperInfo = createWallpaperInfo("config_center_wallpaper_online", "wallpaper_online", 3);
                if (onlineWallpaperInfo != null) {
                    entranceWallpapers.add(onlineWallpaperInfo);
                }
            }

            // 从图库添加壁纸入口
            if (sourceEnabledFlags[3]) {
                galleryWallpaperInfo = createWallpaperInfo("config_center_wallpaper_gallery", "wallpaper_gallery", 4);
                if (galleryWallpaperInfo != null) {
                    entranceWallpapers.add(galleryWallpaperInfo);
                }
            }

            // 主题默认壁纸
            if (sourceEnabledFlags[4]) {
                WallpaperInfo2 themeDefaultWallpaperInfo = createWallpaperInfo("config_center_wallpaper_default", "wallpaper_default", 0);
                if (themeDefaultWallpaperInfo != null) {
                    entranceWallpapers.add(themeDefaultWallpaperInfo);
                }
            }

            // 加入应用内置的“壁纸”图
            if (context != null) {
                Resources res = context.getResources();
                // Built-in entries are numbered from 1 up to the integer resource value. A value
                // of 3 gives keys wallpaper_1, wallpaper_2 and wallpaper_3; a value of 0 adds
                // none.
                int LocalWallpaperSum = res.getInteger(R.integer.config_center_built_in_wallpaper_sum);
                for (int i = 1; i <= LocalWallpaperSum; i++) {
                    WallpaperInfo2 info = createBuiltInWallpaperInfo(i, 5);
                    if (info != null) {
                        localWallpapers.add(info);
                    }
                }
            }

            // 加入系统媒体下的“壁纸”图
            ArrayList<String> sysMediaFiles = listSystemMediaFiles("/system/media/config/wallpaper/");
            // Each matching file name becomes one type 8 entry. The list is empty when the
            // directory is missing or cannot be listed.
            if (!sysMediaFiles.isEmpty()) {
                for (String file : sysMediaFiles) {
                    WallpaperInfo2 info = createSystemMediaWallpaperInfo(file, 8);
                    if (info != null) {
                        systemMediaWallpapers.add(info);
                    }
                }
            }

            // 加载本地已下载的壁纸
            new Thread(new Runnable() {
                public void run() {
                    // Downloaded wallpapers are requested on a new thread. Their cells are added
                    // later through WallpaperListLoader and WallpaperBitmapCallback, which post to
                    // the GL runnable queue.
                    if (sourceEnabledFlags[5]) {
                        loadLocalWallpapers();
                    }
                }
            }).start();
        }
    }

    // 创建“共用”壁纸
    private WallpaperInfo2 createWallpaperInfo(String wallpaperName, String itemName, int type) {
        // The first argument goes into colorValue and the second into key, so for example the
        // system entry gets key "wallpaper_system".
        WallpaperInfo2 info = new WallpaperInfo2();
        info.key = itemName;
        info.colorValue = wallpaperName;
        info.type = type;
        return info;
    }

    // 创建应用自带壁纸
    private WallpaperInfo2 createBuiltInWallpaperInfo(int index, int type) {
        // The key names the full image read as key + ".jpg" in applyWallpaper, and colorValue
        // names the thumbnail used for the cell.
        WallpaperInfo2 info = new WallpaperInfo2();
        info.key = "wallpaper_" + index;
        info.colorValue = "wallpaper_small_" + index;
        info.type = type;
        return info;
    }

    // 创建系统自带壁纸
    private WallpaperInfo2 createSystemMediaWallpaperInfo(String name, int type) {
        // The same file name is both key and colorValue. applyWallpaper type 8 sets the wallpaper
        // from that same file in the system media directory.
        WallpaperInfo2 info = new WallpaperInfo2();
        info.key = name;
        info.colorValue = name;
        info.type = type;
        return info;
    }

    // 应用壁纸接口，设置壁纸点击的逻辑
    private void applyWallpaper(final WallpaperInfo2 info) {
        // Nothing happens without Gdx.cntx or an application context, and in that case
        // isClickLocked stays as the tap left it.
        if (Gdx.cntx != null) {
            final Context context = (Context) Gdx.cntx.getApplicationContext();
            if (context != null) {
                // 修改Lancher锁定的状态
                ConfigCenterSettings.setConfigCenterOpenActivity(false);

                // Picture paths apply through WallpaperManager, using setStream for raw image data
                // or setBitmap for decoded images.
                final WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                switch (info.type) {
                    case 0: // 主题默认壁纸
                    case 5: // 应用内置壁纸
                    case 6: { // 下载的壁纸
                        // The time is read before the checks and saved as lastSetTime only after
                        // an apply has started.
                        long time = System.currentTimeMillis();
                        if (info.key.equals(currentWallpaperName)) {
                            isClickLocked = false;
                            LFToastUtil.showToastMessage(context, context.getString(R.string.config_center_wallpaper_current_string));
                            break;
                        } else if (time - lastSetTime < 2500) {
                            LFToastUtil.showToastMessage(context, context.getString(R.string.config_center_wallpaper_settinging_wait));
                            isClickLocked = false;
                            return;
                        } else {
                            if (info.type == 5) {
                                // Built-in images are read from the default theme as key + ".jpg",
                                // for example "wallpaper_2.jpg".
                                EFTheme defaultTheme = EFResourceManager.getInstance().getDefaultTheme();
                                // 获取当前位图的解码流
                                InputStream is = EFResourceManager.getInstance().getWallpaperInputStream(defaultTheme, info.key + ".jpg");
                                // The name is updated before setStream, so it keeps the new key
                                // even if setStream throws.
                                currentWallpaperName = info.key;
                                LFToastUtil.showToastMessage(context, context.getString(R.string.config_center_wallpaper_setting));
                                if (is != null) {
                                    try {
                                        wallpaperManager.setStream(is);
                                        if (resourceAdapter != null) {
                                            resourceAdapter.setSelectedKey(currentWallpaperName);
                                        }
                                    } catch (IOException e) {
                                        isClickLocked = false;
                                        e.printStackTrace();
                                    } finally {
                                        // The stream is closed in every outcome once it was
                                        // opened.
                                        if (is != null) {
                                            try {
                                                is.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                } else {
                                    LFToastUtil.showToastMessage(context, context.getString(R.string.config_center_wallpaper_destroy_string));
                                    isClickLocked = false;
                                }
                            } else if (info.type == 6) {
                                // Downloaded wallpapers need external storage. Without it the user
                                // is told, and lastSetTime is not updated because of the break.
                                if (!LFFileUtils.isExistSdcard()) {
                                    isClickLocked = false;
                                    LFToastUtil.showToastMessage(context, context.getString(R.string.lf_settings_no_sdcard_content));
                                    break;
                                } else {
                                    LFToastUtil.showToastMessage(context, context.getString(R.string.config_center_wallpaper_setting));
                                    new Thread(new Runnable() {
                                        public void run() {
                                            // Runs on a worker thread. userData is the Wallpaper
                                            // object stored when the entry was created.
                                            boolean applyWallpaper = NQSDKLiveAdapter.applyWallpaper(context, info.userData);
                                            // The lock is released whatever the outcome.
                                            isClickLocked = false;
                                            if (applyWallpaper) {
                                                currentWallpaperName = info.key;
                                                if (resourceAdapter != null) {
                                                    resourceAdapter.setSelectedKey(currentWallpaperName);
                                                }
                                            } else {
                                                LFToastUtil.showToastMessage(context, context.getString(R.string.config_center_wallpaper_destroy_string));
                                                // On failure the entry is dropped from the grid
                                                // through a GL-posted refresh, and the wallpaper is
                                                // deleted through the same adapter.
                                                removeWallpaperInfo(info);
                                                NQSDKLiveAdapter.deleteWallpaper((Context) Gdx.cntx.getApplicationContext(), info.userData);
                                            }
                                        }
                                    }).start();
                                }
                            } else if (info.type == 0) {
                                // 启动线程解析位图
                                new Thread(new Runnable() {
                                    public void run() {
                                        // Note: 此处优先试图取得原有的主题位图壁纸，如果没有，再使用默认的
                                        InputStream is = null;
                                        Bitmap bitmap = null;
                                        Bitmap tempWallpaperBitmap = null;
                                        try {
                                            {
                                                // Records which source the stream came from, so the
                                                // second decode pass reopens the same source.
                                                boolean hasSysDefaultTheme = false;
                                                EFTheme defaultTheme = EFResourceManager.getInstance().getSysDefaultTheme();
                                                try {
                                                    // For the theme default entry the key is
                                                    // "wallpaper_default", so with a system default
                                                    // theme the file read is "wallpaper_default.jpg".
                                                    if (defaultTheme == null) {
                                                        is = resourceAdapter.openWallpaperStream();
                                                    } else {
                                                        is = EFResourceManager.getInstance().getWallpaperInputStream(defaultTheme, info.key + ".jpg");
                                                        hasSysDefaultTheme = true;
                                                    }
                                                    if (is != null) {
                                                        currentWallpaperName = info.key;
                                                        LFToastUtil.showToastMessage(context, context.getString(R.string.config_center_wallpaper_setting));
                                                        if (resourceAdapter != null) {
                                                            resourceAdapter.setSelectedKey(currentWallpaperName);
                                                        }

                                                        // Without Gdx.graphics the raw stream is handed over
                                                        // as is. Otherwise the image is decoded in two
                                                        // passes and scaled to the screen.
                                                        if (Gdx.graphics == null) {
                                                            wallpaperManager.setStream(is);
                                                        } else {
                                                            int screenWidth = Gdx.graphics.getWidth();
                                                            int screenHeight = Gdx.graphics.getHeight();

                                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                                            // The first pass reads only the image size and
                                                            // consumes the stream, which is why it is closed and
                                                            // reopened before the real decode.
                                                            options.inJustDecodeBounds = true;
                                                            BitmapFactory.decodeStream(is, null, options);
                                                            is.close();
                                                            is = hasSysDefaultTheme ? EFResourceManager.getInstance().getWallpaperInputStream(defaultTheme, info.key + ".jpg") : resourceAdapter.openWallpaperStream();
                                                            int imageWidth = options.outWidth;
                                                            int imageHeight = options.outHeight;

                                                            options.inJustDecodeBounds = false;
                                                            // The sample size is the smaller whole ratio of
                                                            // image to screen. A 2160x3840 image on a 1080x1920
                                                            // screen gives 2. A 3000x1000 image gives 0, which
                                                            // BitmapFactory treats as 1.
                                                            if (screenWidth < imageWidth || screenHeight < imageHeight) {
                                                                int sampleSizeTimes = Math.min(imageWidth / screenWidth, imageHeight / screenHeight);
                                                                options.inSampleSize = sampleSizeTimes;
                                                            }

                                                            tempWallpaperBitmap = BitmapFactory.decodeStream(is, null, options);
                                                            // Scales to the exact screen size without keeping
                                                            // the aspect ratio. The unscaled decode is recycled
                                                            // in the finally block.
                                                            bitmap = Bitmap.createScaledBitmap(tempWallpaperBitmap, screenWidth, screenHeight, true);
                                                            wallpaperManager.setBitmap(bitmap);
                                                        }
                                                        // The return skips the fallback below, but the
                                                        // finally block still closes the stream and recycles
                                                        // the temporary bitmap.
                                                        return;
                                                    }
                                                } catch (IOException ioe) {
                                                    isClickLocked = false;
                                                    ioe.printStackTrace();
                                                    if (bitmap != null && !bitmap.isRecycled()) {
                                                        bitmap.recycle();
                                                    }
                                                } catch (Exception e) {
                                                    isClickLocked = false;
                                                    e.printStackTrace();
                                                } finally {
                                                    // An IOException from this close is caught by the
                                                    // outer catch, which ends the apply without running
                                                    // the fallback.
                                                    if (is != null) {
                                                        is.close();
                                                    }
                                                    if (tempWallpaperBitmap != null && !tempWallpaperBitmap.isRecycled()) {
                                                        tempWallpaperBitmap.recycle();
                                                    }
                                                }

                                                // Reached when no stream could be opened or the
                                                // stream path failed. This path does not update the
                                                // adapter's selected key.
                                                if (hasSysDefaultTheme) {
                                                    bitmap = EFResourceManager.getInstance().getBitmap(defaultTheme, "wallpaper_default.jpg", null);
                                                } else {
                                                    bitmap = resourceAdapter.getDefaultBitmap();
                                                }
                                                if (bitmap != null) {
                                                    currentWallpaperName = info.key;
                                                    LFToastUtil.showToastMessage(context, context.getString(R.string.config_center_wallpaper_setting));
                                                    wallpaperManager.setBitmap(bitmap);
                                                } else {
                                                    isClickLocked = false;
                                                    LFToastUtil.showToastMessage(context, context.getString(R.string.config_center_wallpaper_destroy_string));
                                                }
                                            }
                                        } catch (IOException ioe) {
                                            isClickLocked = false;
                                            ioe.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        }
                        // 记录设置壁纸的时间，两次设置至少间隔2.5秒
                        lastSetTime = time;
                    } break;
                    // The lock is released at once because this path only opens the system
                    // wallpaper chooser. The adapter's key is cleared only after the launch
                    // reports success.
                    case 1: { // 系统壁纸入口
                        isClickLocked = false;
                        final Intent wallpaperIntent = new Intent(Intent.ACTION_SET_WALLPAPER);
                        if (Gdx.cntx != null) {
                            try {
                                Gdx.cntx.runOnUIThreadSafely(new Runnable() {
                                    public void run() {
                                        LFActivityUtils.startActivity(context, wallpaperIntent, new LFActivityUtils.ActivityCallback() {
                                            @Override
                                            public void onFinishStartActivity(boolean isSuccess) {
                                                if (isSuccess && resourceAdapter != null) {
                                                    resourceAdapter.setSelectedKey("");
                                                }

                                            }

                                        }, true);
                                    }
                                });
                            } catch (ActivityNotFoundException e) {
                                LFToastUtil.showMessage(context, R.string.activity_not_found, Toast.LENGTH_SHORT);
                            } catch (SecurityException e) {
                                LFToastUtil.showMessage(context, R.string.activity_not_found, Toast.LENGTH_SHORT);
                            }
                            // 修改Lancher锁定的状态
                            ConfigCenterSettings.setConfigCenterOpenActivity(true);
                        }
                    } break;
                    // The explicit component belongs to the live picker package whose presence
                    // loadWallpaperSources checked before adding this entry. A failed launch is
                    // reported through the callback.
                    case 2: { // 动态壁纸入口
                        isClickLocked = false;
                        try {
                            ComponentName component = new ComponentName("com.android.wallpaper.livepicker", "com.android.wallpaper.livepicker.LiveWallpaperActivity");
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setComponent(component);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            LFActivityUtils.startActivity(context, intent, new LFActivityUtils.ActivityCallback() {
                                @Override
                                public void onFinishStartActivity(boolean isSuccess) {
                                    if (isSuccess) {
                                        if (resourceAdapter != null) {
                                            resourceAdapter.setSelectedKey("");
                                        }
                                    } else {
                                        LFToastUtil.showMessage(context, R.string.activity_not_found, Toast.LENGTH_SHORT);
                                    }
                                }
                            }, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 修改Lancher锁定的状态
                        ConfigCenterSettings.setConfigCenterOpenActivity(true);
                    }
                        break;
                    // Opens the store through the adapter. Like the other activity paths, it
                    // releases the lock and marks the config center as having opened an activity.
                    case 3: // 在线壁纸入口，打开壁纸商店
                        isClickLocked = false;
                        NQSDKLiveAdapter.gotoStore((Context) Gdx.cntx.getApplicationContext(), 2, 2);
                        // 修改Lancher锁定的状态
                        ConfigCenterSettings.setConfigCenterOpenActivity(true);
                        break;
                    // The picker can start only when the application context object is itself an
                    // Activity. Otherwise nothing is launched, but the opened-activity flag is
                    // still set.
                    case 4: { // 从图库选择
                        isClickLocked = false;
                        // 取得Activity引用
                        final Activity activity;
                        if (Gdx.cntx != null) {
                            Object activityObj = Gdx.cntx.getApplicationContext();
                            if (activityObj instanceof Activity) {
                                activity = (Activity) activityObj;
                            } else {
                                activity = null;
                            }
                        } else {
                            activity = null;
                        }
                        // 启动Activity
                        if (activity != null) {
                            Gdx.cntx.runOnUIThreadSafely(new Runnable() {
                                public void run() {
                                    // launch the gallery picker
                                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                                    intent.setType("image/*");
                                    activity.startActivityForResult(Intent.createChooser(intent, context.getString(R.string.config_center_pick_image_title)), 74);
                                }
                            });
                        }
                        // 修改Lancher锁定的状态
                        ConfigCenterSettings.setConfigCenterOpenActivity(true);
                    }
                        break;
                    // This path has no 2.5 second throttle and no already-current check. The full
                    // path is the system media directory plus the thumbnail file name in
                    // colorValue.
                    case 8: { // 系统媒体壁纸
                        currentWallpaperName = info.key;
                        LFToastUtil.showToastMessage(context, context.getString(R.string.config_center_wallpaper_setting));
                        FileInputStream fis = null;
                        try {
                            File file = new File("/system/media/config/wallpaper/" + info.colorValue);
                            fis = new FileInputStream(file);
                            wallpaperManager.setStream(fis);
                            if (resourceAdapter != null) {
                                resourceAdapter.setSelectedKey(currentWallpaperName);
                            }
                        } catch (IOException e) {
                            LFToastUtil.showToastMessage(context, context.getString(R.string.config_center_wallpaper_destroy_string));
                            isClickLocked = false;
                            e.printStackTrace();
                        } finally {
                            if (fis != null) {
                                try {
                                    fis.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } break;
                    // Theme entries are applied from the theme zip whose path LauncherConfig
                    // stores under the entry key. onReceive saves it under the title, which is
                    // also the key.
                    case 10: // 已应用过的主题壁纸
                    if (info.key.equals(currentWallpaperName)) {
                        isClickLocked = false;
                        LFToastUtil.showToastMessage(context, context.getString(R.string.config_center_wallpaper_current_string));
                    } else {
                        currentWallpaperName = info.key;
                        isClickLocked = false;
                        String themeZipPath = LauncherConfig.getThemeZipPath(context, String.valueOf(info.key));
                        ZipFile zipFile = null;
                        try {
                            // Closing the ZipFile in finally also closes the entry stream read
                            // from it, as java.util.zip.ZipFile closes its open entry streams.
                            zipFile = new ZipFile(themeZipPath);
                            InputStream is;
                            is = EFThemeFileUtils.readInputStream(zipFile, "wallpaper_default.jpg");
                            wallpaperManager.setStream(is);
                            if (resourceAdapter != null) {
                                resourceAdapter.setSelectedKey(currentWallpaperName);
                            }
                            // Re-reads the current name from the adapter and re-highlights, so the
                            // selection follows what the adapter reports after setSelectedKey.
                            refreshCurrentWallpaper();
                        } catch (IOException e) {
                            e.printStackTrace();
                            isClickLocked = false;
                        } finally {
                            if (zipFile != null) {
                                try {
                                    zipFile.close();
                                } catch (IOException e) {
                                    isClickLocked = false;
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Asks the adapter for the locally stored wallpapers. Errors are ignored, and an empty or null
     * list adds nothing.
     */
    private void loadLocalWallpapers() {
        Context context = null;
        if (Gdx.cntx != null) {
            context = (Context) Gdx.cntx.getApplicationContext();
        }
        if (context != null) {
            NQSDKLiveAdapter.getLocalWallpaper(context, new WallpaperListListener() {
                public void onErr() {
                }

                public void onGetWallpaperListSucc(List<Wallpaper> wallpapers) {
                    if (wallpapers == null || wallpapers.size() == 0) {
                        return;
                    }

                    // Creating the loader is enough, because its constructor starts the sequential
                    // icon chain.
                    WallpaperListLoader loader = new WallpaperListLoader(wallpapers);
                }
            });
        }
    }

    /**
     * Reached only from WallpaperListLoader.onItemLoaded when sourceEnabledFlags[6] is set, and
     * that flag is false in the initial array.
     */
    private void loadRemoteWallpapers() {
        Context context = null;
        if (Gdx.cntx != null) {
            context = (Context) Gdx.cntx.getApplicationContext();
        }
    }

    // 列出系统媒体目录下的壁纸缩略图文件
    private ArrayList<String> listSystemMediaFiles(String wallpaperPath) {
        // Returns bare file names, not paths. Only regular files whose names start with
        // "wallpaper_sys_media_small_" and end in ".png" are kept, in the order File.listFiles
        // gives.
        ArrayList<String> files = new ArrayList<String>();
        File wallpaperFile = new File(wallpaperPath);
        if (wallpaperFile.exists()) {
            File[] dirs = wallpaperFile.listFiles();
            if (dirs != null) {
                for (File file : dirs) {
                    String name = file.getName();
                    if (file.isFile() && name.endsWith(".png") && name.startsWith("wallpaper_sys_media_small_")) {
                        files.add(name);
                    }
                }
            }
        }
        return files;
    }

    /**
     * Any entry with the same id is removed first, then a fresh type 6 entry is built. The grid is
     * refreshed only when WallpaperBitmapCallback later inserts the new entry at the front.
     */
    public void addDownloadedWallpaper(Wallpaper wallpaper) {
        if (wallpaper != null) {
            for (int i = 0; i < downloadedWallpapers.size(); i++) {
                WallpaperInfo2 wallpaperInfo = downloadedWallpapers.get(i);
                if (wallpaperInfo.key.equals(wallpaper.getStrId())) {
                    downloadedWallpapers.remove(i);
                    break;
                }
            }
            WallpaperInfo2 info = new WallpaperInfo2();
            info.key = wallpaper.getStrId();
            info.type = 6;
            info.userData = wallpaper;
            Context context = null;
            if (Gdx.cntx != null) {
                context = (Context) Gdx.cntx.getApplicationContext();
            }
            if (context != null) {
                // Without a context the old entry is already gone and nothing replaces it.
                NQSDKLiveAdapter.getIconBitmap(context, wallpaper, new WallpaperBitmapCallback(info));
            }
        }
    }

    /**
     * Matches by the Wallpaper id stored in userData, so type 10 theme entries, whose userData is
     * null, are never removed here. Only the first match is removed before the grid is rebuilt.
     */
    public void removeDeletedWallpaper(final Wallpaper wallpaper) {
        if (wallpaper != null) {
            if (Gdx.cntx == null) {
                LFLogUtil.coreError("WARNING!!! Gdx.ctnx is null in onWallpaperDelete");
            } else {
                Gdx.cntx.runOnGLThreadSafely(new Runnable() {
                    public void run() {
                        for (int i = 0; i < downloadedWallpapers.size(); i++) {
                            WallpaperInfo2 info = downloadedWallpapers.get(i);
                            Object object = info.userData;
                            if (object != null && (object instanceof Wallpaper)) {
                                Wallpaper itemWallpaper = (Wallpaper) object;
                                if (itemWallpaper.getStrId().equals(wallpaper.getStrId())) {
                                    downloadedWallpapers.remove(info);
                                    updateCellRowCount();
                                    refreshWallpaperCells();
                                    return;
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Removes the entry from downloaded wallpapers or else from local wallpapers, comparing with
     * List.contains. The grid is rebuilt on the GL runnable queue even when neither list held it.
     */
    public void removeWallpaperInfo(final WallpaperInfo2 wallpaperInfo) {
        if (wallpaperInfo != null) {
            if (Gdx.cntx == null) {
                LFLogUtil.coreError("WARNING!!! Gdx.ctnx is null in onWallpaperDestroyDeleteWallpaper");
            } else {
                Gdx.cntx.runOnGLThreadSafely(new Runnable() {
                    public void run() {
                        if (downloadedWallpapers.contains(wallpaperInfo)) {
                            downloadedWallpapers.remove(wallpaperInfo);
                        } else {
                            if (localWallpapers.contains(wallpaperInfo)) {
                                localWallpapers.remove(wallpaperInfo);
                            }
                        }
                        updateCellRowCount();
                        refreshWallpaperCells();
                    }
                });
            }
        }
    }

    /**
     * Hides the online entry's new-sign only when that entry, its view and an application context
     * all exist.
     */
    public void refreshOnlineState() {
        if (onlineWallpaperInfo != null) {
            Context context = null;
            if (Gdx.cntx != null) {
                context = (Context) Gdx.cntx.getApplicationContext();
            }
            if (context != null) {
                if (onlineWallpaperInfo.view != null) {
                    onlineWallpaperInfo.view.setNewSignVisible(false);
                }
            }
        }
    }

    /**
     * Updates the number of columns from the count of wallpapers.
     */
    public synchronized void updateCellRowCount() {
        // The column count is the ceiling of total entries over rows. 13 entries with 3 rows give
        // (12 / 3) + 1 = 5. An empty set gives (-1 / 3) + 1 = 1, since Java division truncates
        // toward zero.
        int entranceWallpaperSize = entranceWallpapers.size();
        int localWallpaperSize = localWallpapers.size();
        int downloadWallpaperSize = downloadedWallpapers.size();
        int localLiveWallpaperSize = localLiveWallpapers.size();
        int sysMediaWallpaperSize = systemMediaWallpapers.size();
        int size = entranceWallpaperSize + localWallpaperSize + downloadWallpaperSize + localLiveWallpaperSize + sysMediaWallpaperSize;
        int newCountY = layoutAttr.cellCountY;
        countX = (size - 1) / newCountY + 1;
        layoutCells();
    }

    // 清除全部的状态
    private void clearSelectionStates() {
        // Clears downloaded, built-in, system media and theme default cells; entrance cells are
        // not touched here.
        Iterator<WallpaperInfo2> iterator = downloadedWallpapers.iterator();
        // Entrance cells other than the theme default keep their state, because
        // highlightCurrentWallpaper never selects them.
        WallpaperInfo2 lQWallpaperInfo;
        while (iterator.hasNext()) {
            lQWallpaperInfo = iterator.next();
            if (lQWallpaperInfo.view != null) {
                lQWallpaperInfo.view.clearState();
            }
        }
        iterator = localWallpapers.iterator();
        while (iterator.hasNext()) {
            lQWallpaperInfo = iterator.next();
            if (lQWallpaperInfo.view != null) {
                lQWallpaperInfo.view.clearState();
            }
        }
        iterator = systemMediaWallpapers.iterator();
        while (iterator.hasNext()) {
            lQWallpaperInfo = iterator.next();
            if (lQWallpaperInfo.view != null) {
                lQWallpaperInfo.view.clearState();
            }
        }
        // defaultWallpaperInfo is assigned in the same step that creates its view, so when it is
        // non-null its view exists.
        if (defaultWallpaperInfo != null) {
            defaultWallpaperInfo.view.clearState();
        }
    }

    // 高亮当前壁纸
    private void highlightCurrentWallpaper() {
        // 首先按名称匹配
        int i = 0;
        // The first key match wins, searched in local, downloaded, system media, then theme
        // default order. Only key is compared here, while refreshWallpaperCells also accepts a
        // colorValue match.
        WallpaperInfo2 itemInfo;

        for (i = 0; i < localWallpapers.size(); i++) {
            itemInfo = localWallpapers.get(i);

            if (itemInfo.key.equals(currentWallpaperName)) {
                itemInfo.view.setSelected(true);

                return;
            }
        }

        for (i = 0; i < downloadedWallpapers.size(); i++) {
           itemInfo = downloadedWallpapers.get(i);
           // Both branches apply the same key test, so theme and downloaded entries are matched
           // alike.
           if (itemInfo.type == 10) {
               if (itemInfo.key.equals(currentWallpaperName)) {
                   itemInfo.view.setSelected(true);

                   return;
               }
           } else {
               if (itemInfo.key.equals(currentWallpaperName)) {
                   itemInfo.view.setSelected(true);

                   return;
               }
           }
        }

        for (i = 0; i < systemMediaWallpapers.size(); i++) {
            itemInfo = systemMediaWallpapers.get(i);
            if (itemInfo.key.equals(currentWallpaperName)) {
                itemInfo.view.setSelected(true);

                return;
            }
        }

        // The theme default cell is selected only by its fixed key "wallpaper_default".
        if ("wallpaper_default".equals(currentWallpaperName)) {
            if (defaultWallpaperInfo != null) {
                defaultWallpaperInfo.view.setSelected(true);
            }
        }
    }

    // 刷新当前壁纸“选择”状态
    public void refreshCurrentWallpaper() {
        // The name is taken from resourceAdapter.getCurrentPath, not from the entry just tapped,
        // so resourceAdapter must be set before this runs.
        currentWallpaperName = resourceAdapter.getCurrentPath();
        isClickLocked = false;
        // 遍历Center里的所有cell，清除所有的选中的状态
        clearSelectionStates();
        // 设置当前壁纸的状态为选中
        highlightCurrentWallpaper();
    }

    @Override
    public void onReceive(final Object action) {
        // All theme handling runs as a posted runnable, so list changes happen there rather than
        // on the notifier's thread.
        Gdx.cntx.runOnGLThreadSafely(new Runnable() {
            public void run() {
                if (Gdx.cntx == null) {
                    return;
                }
                Context context = (Context) Gdx.cntx.getApplicationContext();
                // Registry themes are the ones the load event turns into cells through
                // loadThemeWallpaper.
                ArrayList<Theme> loadWallpaperFromTheme = ThemeRegistry.getInstance().getThemes();
                if (action.equals("wallpaper_changed_from_theme")) {
                    // 主题变化的时候要同时加载新的预设的位图壁纸
                    Bitmap bitmap = EFResourceManager.getInstance().getDefaultWallpaperIconBitmap();
                    // The entry object is created up front but is added to the lists only on the
                    // path that reaches the end of this branch.
                    final WallpaperInfo2 wallpaperInfo = new WallpaperInfo2();
                    EFTheme currentTheme = EFResourceManager.getInstance().getCurrentTheme();
                    // 保存主题ID
                    LauncherConfig.setWallpaperFromThemeKey(context, currentTheme.title);

                    // 如果是中心自带主题, return;
                    for (int i = 0; i < loadWallpaperFromTheme.size(); i++) {
                        // If the current theme's zip belongs to a registry theme, only the
                        // selection is refreshed and no new cell is added here.
                        Theme theme = loadWallpaperFromTheme.get(i);
                        if (theme.getStrThemePath().equals(currentTheme.themeZipFilePath)) {
                            refreshCurrentWallpaper();
                            return;
                        }
                    }

                    // A theme whose cell already exists only gets its selection refreshed.
                    if (appliedThemePaths.contains(currentTheme.themeZipFilePath)) {
                        clearSelectionStates();
                        refreshCurrentWallpaper();

                        return;
                    }
                    // The theme's default wallpaper icon is composed into a cell image, and its
                    // texture is created directly rather than cached by key in the resource
                    // manager.
                    bitmap = IconMaskManager.getInstance().composeIcon(bitmap, cellWidthValue, cellHeightValue, null, cellWidth, cellHeight, pageCount);
                    final Texture texture = new Texture(UIBitmapUtils.bitmap2Pixmap(bitmap, true));
                    WallpaperIconCell wallpaperView = new WallpaperIconCell(resourceAdapter, texture, cellWidthValue, cellHeightValue, minCellCount, columnCount);
                    wallpaperView.setIconState((IconStateModel) null);
                    wallpaperInfo.view = wallpaperView;
                    wallpaperInfo.view.setItemInfo(wallpaperInfo);
                    // Title serves as both key and colorValue. The zip path is stored under
                    // colorValue so that applyWallpaper type 10 can find it by key.
                    wallpaperInfo.type = 10;
                    wallpaperInfo.key = currentTheme.title;
                    wallpaperInfo.colorValue = currentTheme.title;
                    downloadedWallpapers.add(wallpaperInfo);
                    appliedThemePaths.add(currentTheme.themeZipFilePath);
                    LauncherConfig.setThemeZipPath(context, currentTheme.themeZipFilePath, wallpaperInfo.colorValue);

                    // The grid is rebuilt before the name is set, so the new cell exists when
                    // refreshCurrentWallpaper looks for it.
                    updateCellRowCount();
                    refreshWallpaperCells();

                    currentWallpaperName = currentTheme.title;
                    resourceAdapter.setSelectedKey(currentTheme.title);

                    // refreshCurrentWallpaper overwrites currentWallpaperName with the adapter's
                    // current path. The title set above lasts only if the adapter reports the same
                    // value.
                    refreshCurrentWallpaper();
                } else if (action.equals("wallpaper_load_from_theme")) { // 监听主题，并刷新
                    // Every registry theme is passed on, and loadThemeWallpaper skips those whose
                    // zip path is already in appliedThemePaths.
                    ArrayList<Theme> downThemeList = ThemeRegistry.getInstance().getThemes();
                    for (int i = 0; i < downThemeList.size(); i++) {
                        Theme theme = downThemeList.get(i);
                        loadThemeWallpaper(theme);
                    }
                }
            }
        });
    }

    //下载主题后加入壁纸中心“最近使用”显示被选择的壁纸
    private void loadThemeWallpaper(final Theme theme) {
        // Reads "wallpaper_default.jpg" from the theme zip, decodes it at full size, composes a
        // cell icon and adds a type 10 entry keyed by the theme name. The grid is rebuilt once per
        // theme added.
        if (Gdx.cntx != null) {
            final String themeZipPath = theme.getStrThemePath();
            if (appliedThemePaths.contains(themeZipPath)) {
                return;
            }
            Bitmap bitmap = null;
            WallpaperInfo2 wallpaperInfo = null;
            InputStream input = null;
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(themeZipPath);
                input = EFThemeFileUtils.readInputStream(zipFile, "wallpaper_default.jpg");
                bitmap = BitmapFactory.decodeStream(input);
                // A theme without a decodable default wallpaper is skipped without being recorded,
                // so a later load event tries it again.
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                Bitmap wallpaperBitmap = IconMaskManager.getInstance().composeIcon(bitmap, cellWidthValue, cellHeightValue, null, cellWidth, cellHeight, pageCount);
                // The full-size decode is recycled once the smaller composed icon exists.
                bitmap.recycle();
                wallpaperInfo = new WallpaperInfo2();
                final Texture texture = new Texture(UIBitmapUtils.bitmap2Pixmap(wallpaperBitmap));
                WallpaperIconCell wallpaperView = new WallpaperIconCell(resourceAdapter, texture, cellWidthValue, cellHeightValue, minCellCount, columnCount);
                wallpaperView.setIconState((IconStateModel) null);
                wallpaperInfo.view = wallpaperView;
                wallpaperInfo.view.setItemInfo(wallpaperInfo);
                wallpaperInfo.type = 10;
                wallpaperInfo.colorValue = theme.getStrName();
                wallpaperInfo.key = theme.getStrName();
                downloadedWallpapers.add(wallpaperInfo);
                updateCellRowCount();
                refreshWallpaperCells();
                // The path is recorded only after the cell is in the list. An IOException leaves
                // it unrecorded, so it can be retried later.
                appliedThemePaths.add(themeZipPath);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // 加载用户的壁纸
    class WallpaperListLoader {
        /**
         * Loads icons one at a time: the next request starts only when the previous one has
         * reported back. The caller guarantees a non-empty list.
         */
        private List<Wallpaper> wallpapers;
        /**
         * The number of entries already finished, which is also the index of the next entry to
         * request.
         */
        private int loadedCount = 0;

        WallpaperListLoader(List<Wallpaper> wallpaperList) {
            this.wallpapers = wallpaperList;
            loadNext();
        }

        public synchronized void onItemLoaded() {
            loadedCount++;
            // With 3 wallpapers, counts 1 and 2 request indexes 1 and 2, and count 3 rebuilds the
            // grid once for the whole batch. Failed items count toward the total but add no entry.
            if (loadedCount == wallpapers.size()) {
                updateCellRowCount();
                refreshWallpaperCells();
                // 启动线程加载远程壁纸
                new Thread(new Runnable() {
                    public void run() {
                        if (sourceEnabledFlags[6]) {
                            loadRemoteWallpapers();
                        }
                    }
                }).start();
            } else { // 继续加载下一张壁纸
                loadNext();
            }
        }

        /**
         * If there is no context, no callback is registered and the chain stops, so the batch
         * refresh never happens.
         */
        private synchronized void loadNext() {
            Wallpaper wallpaper = wallpapers.get(loadedCount);
            WallpaperInfo2 info = new WallpaperInfo2();
            info.key = wallpaper.getStrId();
            // The wallpaper id becomes the key used for matching and texture caching, and the name
            // becomes colorValue.
            info.colorValue = wallpaper.getStrName();
            info.type = 6;
            info.userData = wallpaper;

            Context context = null;
            if (Gdx.cntx != null) {
                context = (Context) Gdx.cntx.getApplicationContext();
            }

            if (context != null) {
                NQSDKLiveAdapter.getIconBitmap(context, wallpaper, new WallpaperBitmapCallback(info, this));
            }
        }
    }

    /**
     * Works in two modes. With a loader, entries are appended and the chain advances without a
     * refresh per item. Without one, a single entry from addDownloadedWallpaper is inserted at the
     * front and the grid is rebuilt.
     */
    class WallpaperBitmapCallback implements ImageListener {
        private WallpaperInfo2 wallpaperInfo;
        private WallpaperListLoader callBack;

        public WallpaperBitmapCallback(WallpaperInfo2 wallpaperInfo) {
            super();
            this.wallpaperInfo = wallpaperInfo;
        }

        public WallpaperBitmapCallback(WallpaperInfo2 wallpaperInfo, WallpaperListLoader callBack) {
            super();
            this.wallpaperInfo = wallpaperInfo;
            this.callBack = callBack;
        }

        @Override
        public void onErr() {
            // An error only advances the batch. In single mode nothing is added.
            if (callBack != null) {
                callBack.onItemLoaded(); // 加载下一个
            }
        }

        @Override
        public void onLoaded(Bitmap bitmap) {
            final EFResourceManager resourceManager = EFResourceManager.getInstance();
            // The source bitmap is recycled after composing, because only the composed icon is
            // kept.
            final Bitmap wallpaperIcon = IconMaskManager.getInstance().composeIcon(bitmap, cellWidthValue, cellHeightValue, null, cellWidth, cellHeight, pageCount);
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (Gdx.cntx != null) {
                Gdx.cntx.runOnGLThreadSafely(new Runnable() {
                    public void run() {
                        // The icon texture is stored in the resource manager under the wallpaper
                        // id, replacing any earlier texture with that key.
                        Texture texture = resourceManager.updateTexture(wallpaperInfo.key, wallpaperIcon);
                        if (wallpaperInfo != null) {
                            // Reuses an existing cell and only swaps its texture, so a
                            // re-downloaded entry keeps its view.
                            if (wallpaperInfo.view == null) {
                                wallpaperInfo.view = new WallpaperIconCell(resourceAdapter, texture, cellWidthValue, cellHeightValue, minCellCount, columnCount);
                                wallpaperInfo.view.setIconState((IconStateModel) null);
                            } else {
                                wallpaperInfo.view.updateIconTexture(texture);
                             }
                            wallpaperInfo.view.setItemInfo(wallpaperInfo);
                        }
                        if (callBack != null) {
                            downloadedWallpapers.add(wallpaperInfo);
                            callBack.onItemLoaded();
                        } else {
                            // List.contains protects only against adding the same entry object
                            // twice. addDownloadedWallpaper has already removed entries with the
                            // same id.
                            if (!downloadedWallpapers.contains(wallpaperInfo)) {
                                downloadedWallpapers.add(0, wallpaperInfo);
                                updateCellRowCount();
                                refreshWallpaperCells();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Composes an entry icon off the main thread and caches its texture under the given key. Later
     * builds of the same key reuse the cached texture without loading bitmaps again.
     */
    private class WallpaperIconLoadTask extends AsyncTask<Void, Void, Void> {
        private String key;
        private WallpaperIconCell iconView;
        private Bitmap background;
        private Bitmap iconBitmap;
        private String backgroundFile;
        private String iconFile;
        private int contentHeight;

        /**
         * This constructor takes the background as a file name that the adapter loads.
         */
        WallpaperIconLoadTask(String key, WallpaperIconCell configCenterWallpaperView, String backgroundFile, String iconFile, int contentHeight) {
            this.key = key;
            this.iconView = configCenterWallpaperView;
            this.backgroundFile = backgroundFile;
            this.iconFile = iconFile;
            this.contentHeight = contentHeight;
        }

        /**
         * This constructor takes a ready background bitmap, which the task recycles after
         * composing.
         */
        WallpaperIconLoadTask(String key, WallpaperIconCell configCenterWallpaperView, Bitmap background, String iconFile, int contentHeight) {
            this.key = key;
            this.iconView = configCenterWallpaperView;
            this.background = background;
            this.iconFile = iconFile;
            this.contentHeight = contentHeight;
        }

        @Override
        protected Void doInBackground(Void... params) {
            final EFResourceManager manager = EFResourceManager.getInstance();
            // On a cache hit the stored texture is applied directly, with no bitmap loading or
            // composing.
            if (manager.hasTexture(key)) {
                Texture iconTexture = manager.getTexture(key);
                iconView.updateIconTexture(iconTexture);
            } else {
                Bitmap bg = null;
                if (background != null) {
                    bg = background;
                } else if (backgroundFile != null) {
                    bg = resourceAdapter.loadBitmap(backgroundFile);
                }
                Bitmap icon = null;
                if (iconBitmap != null) {
                    icon = iconBitmap;
                } else if (iconFile != null) {
                    icon = resourceAdapter.loadBitmap(iconFile);
                }

                // contentHeight is cellHeight or pageCount depending on the caller, and it sets
                // the layout of the composed icon.
                final Bitmap wallpaperIcon = IconMaskManager.getInstance().composeIcon(bg, cellWidthValue, cellHeightValue, icon, cellWidth, cellHeight, contentHeight);
                // Both sources are recycled after composing, including a background bitmap handed
                // in by the caller.
                if (bg != null) {
                    bg.recycle();
                }
                if (icon != null) {
                    icon.recycle();
                }
                if (Gdx.cntx != null) {
                    // Texture creation and the view update are posted to the GL runnable queue.
                    // The stored key makes the next build of this entry a cache hit.
                    Gdx.cntx.runOnGLThreadSafely(new Runnable() {
                        @Override
                        public void run() {
                            Texture texture = manager.updateTexture(key, wallpaperIcon);
                            iconView.updateIconTexture(texture);
                        }
                    });
                }
            }

            return null;
        }
    }

    /**
     * Same caching flow as WallpaperIconLoadTask, but the background is decoded straight from the
     * system media directory and no foreground icon is added.
     */
    private class WallpaperLoadTask extends AsyncTask<Void, Void, Void> {
        private String key;
        private WallpaperIconCell iconView;
        private Bitmap background;
        private String backgroundFile;
        private int contentHeight;

        WallpaperLoadTask(String key, WallpaperIconCell configCenterWallpaperView, String backgroundFile, int contentHeight) {
            this.key = key;
            this.iconView = configCenterWallpaperView;
            this.backgroundFile = backgroundFile;
            this.contentHeight = contentHeight;
        }

        @Override
        protected Void doInBackground(Void... params) {
            final EFResourceManager manager = EFResourceManager.getInstance();
            if (manager.hasTexture(key)) {
                Texture iconTexture = manager.getTexture(key);
                iconView.updateIconTexture(iconTexture);
            } else {
                Bitmap bg = null;
                if (background != null) {
                    bg = background;
                } else if (backgroundFile != null) {
                    // BitmapFactory.decodeFile returns null for a missing or undecodable file, and
                    // composeIcon then receives a null background.
                    bg = BitmapFactory.decodeFile("/system/media/config/wallpaper/" + backgroundFile);
                }
                final Bitmap wallpaperIcon = IconMaskManager.getInstance().composeIcon(bg, cellWidthValue, cellHeightValue, null, cellWidth, cellHeight, contentHeight);
                if(bg != null) {
                    bg.recycle();
                }
                if (Gdx.cntx != null) {
                    Gdx.cntx.runOnGLThreadSafely(new Runnable() {
                        @Override
                        public void run() {
                            Texture texture = manager.updateTexture(key, wallpaperIcon);
                            iconView.updateIconTexture(texture);
                        }
                    });
                }
            }
            return null;
        }
    }
}
