/*
 * Shows a category folder whose grid of launcher items sits above a list of recommended apps, all
 * inside one vertically scrolling view. A layout pass runs requestLayout, then checkScrollArea
 * (rebuilds the cell layout when the row count changes), then requestLayoutDataArea (places item
 * views and may write their positions to the database), and refreshScrollLayout stacks the grid,
 * the recommendation list and its title in contentContainer inside the scroll view.
 * Recommendations are fetched on a background thread, and the callbacks return to the GL thread
 * before touching views. A broadcast receiver registered in the constructor and unregistered in
 * dispose forces a reload. The sort helpers reorder the contents off-thread under mLock and then
 * relayout on the GL thread.
 */
package com.milarix.launcher.views.iconsign.folder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.IconCache;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.LauncherApplication;
import com.android.launcher.sdk10.LauncherModel;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pools;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcher.LiveMainScene;
import com.milarix.launcher.allapplication.AllApplicationActivity;
import com.milarix.launcher.appmenu.AppMenuDragController;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcher.shortcut.FeedbackActivity;
import com.milarix.launcher.views.desktopsetting.MIDesktopSettingActivity;
import com.milarix.launcher.views.folder.DefaultFolder;
import com.milarix.launcher.views.folder.holder.FolderCacheManager;
import com.milarix.launcher.views.folder.holder.FolderGridView;
import com.milarix.launcher.views.folder.holder.FolderHolderPager;
import com.milarix.launcher.views.folder.holder.RecommendScrollView;
import com.milarix.launcher.views.relatedapp.RelatedAppManager;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.log.StatisticsLogger;
import com.milarix.launcherframework.nodes.LauncherItemView;
import com.milarix.launcherframework.nodes.clickeffect.FadeOutClickEffect;
import com.milarix.launcherframework.utils.LFChangeLanguageUtil;
import com.milarix.launcherframework.utils.LFPinYinUtils;
import com.milarix.launcherframework.utils.LFToastUtil;
import com.milarix.launcherframework.utils.LFUtils;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.folder.AbsFolderIcon;
import com.milarix.launcherframework.views.folder.FolderExchangeCellLayout;
import com.milarix.launcherframework.views.folder.PullRefershScrollView;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.launcherframework.views.iconsign.AppIconSignView;
import com.milarix.launcherframework.views.iconsign.AppIconSignViewBrowser;
import com.milarix.launcherframework.views.iconsign.LFIconSignInterface;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.ease.UIEaseInterpolationAction;
import com.milarix.uiengine.actions.interval.UIMoveToAction;
import com.milarix.uiengine.events.UIClickAdapter;
import com.milarix.uiengine.events.UIGestureAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.interpolator.UIAEBezierInterpolator;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UIFileUtils;
import com.milarix.uiengine.widgets.celllayout.UICellInfo;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;
import com.milarix.uiengine.widgets.celllayout.UICellView;
import com.milarix.uiengine.widgets.draglayer.UIDragLayer;
import com.milarix.uiengine.widgets.draglayer.UIDragListener;
import com.milarix.uiengine.widgets.draglayer.UIDragObject;
import com.milarix.uiengine.widgets.draglayer.UIDragSource;
import com.milarix.uiengine.widgets.draglayer.UIDropTarget;
import com.milarix.uiengine.widgets.pagectrol.UIPageControl;
import com.melrelix.livesdk.modules.categoryfolder.CategoryFolderConfig;
import com.melrelix.livesdk.modules.categoryfolder.RecommendAppsListener;
import com.melrelix.livesdk.modules.categoryfolder.model.RecommendApp;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import lf.launcher.R;

public class RecommendFolderView extends DefaultFolder implements
		RecommendScrollView.RecommendListener, PullRefershScrollView.LoadingListener, UIDragListener {

	/**
	 * Cached entry for the extra "more" item, built once by addPlusButton and re-added whenever
	 * the contents lack such an entry.
	 */
	private ItemInfo plusButtonInfo;
	/**
	 * Grid of recommended app icons placed at the bottom of contentContainer; it is hidden until
	 * recommendations arrive or the config shows it.
	 */
	private FolderGridView recommendListView;
	/**
	 * Title bar for the recommendation list, placed directly above the list, between it and the
	 * folder grid.
	 */
	private RecommendTitleView recommendFooterView;
	/**
	 * Set when the title's move action starts and cleared once the list's move has been launched,
	 * so the list animation starts only once per run.
	 */
	private boolean isRecommendAnimating = false;
	/**
	 * Scrollable child that holds the grid, the recommendation list and the title; layoutContent
	 * resizes it.
	 */
	private UIView contentContainer;
	/**
	 * topMargin comes from the folder XML, adjusted for screen size; bottomMargin is reported
	 * through checkHeight. Together they shrink the scroll viewport to getHeight() - topMargin -
	 * bottomMargin.
	 */
	private float topMargin,bottomMargin;
	/**
	 * Texture shared by every new-install badge sprite; it is reloaded when missing or when its GL
	 * handle is not positive.
	 */
	private Texture newInstallTexture;
	/**
	 * Millisecond timestamp refreshed by each layout, loading and icon-creation step.
	 */
	private long lastLayoutTime;
	/**
	 * Receiver for the clear-recommendation broadcast; registration and unregistration both depend
	 * on Gdx.cntx being non-null.
	 */
	private ClearRecommendReceiver clearReceiver;

	public RecommendFolderView(AbsFolderIcon folderIcon) {
		super(folderIcon);
        
		// The tap handler covers closing the folder, launching items and opening recommended apps.
		addListener(tapListener);

		// When the folder callback has no drag layer, this folder gets no onDragStart or onDragEnd
		// calls.
		UIDragLayer mDragLayer = folderIcon.getFolderCallback().getDragLayer();
		if (mDragLayer != null) {
			mDragLayer.addDragListener(this);
		}

		// The receiver answers a single action. On receipt it marks the category empty and reloads
		// the recommendations with reset set.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.melrelix.live.ClearRecommend");
		clearReceiver = new ClearRecommendReceiver();
		if (Gdx.cntx != null) {
			Context context = (Context) Gdx.cntx.getApplicationContext();
			context.registerReceiver(clearReceiver, filter);
		}
	}

    @Override
    protected void onCreateBackground() {
        UINode oldBackground = mBackground;
        UINode parent = null;
        int z = 0;
        if (oldBackground != null) {
			parent = oldBackground.getParentNode();
			z = oldBackground.getZOrder();
        }
        // mBackground is cleared first, so the folder ends up with no background node when no
        // texture is found.
        mBackground = null;
		Texture t = null;
		if (Gdx.cntx != null) {
			FolderInfo2 folderInfo = getFolderIcon().getFolderInfo();
			IconCache ic = ((LauncherApplication)Gdx.cntx.getApplicationContext()).getIconCache();
			if (folderInfo.hasCustomBackground(ic)){
				t = folderInfo.getBackgroundTexture(ic, folderInfo.getBackgroundKey());
				if(t != null){
				    updateFolderBackground(t);
				    return;
				}
			}else{
            	EFResourceManager resourceManager = EFResourceManager.getInstance();
            	t = resourceManager.getTexture(mBackgroundFile);
			}
		}
		if(t != null){
			mBackground = new UISprite(t);
			// With the anchor point ignored, the position refers to the sprite's corner. The
			// sprite covers the whole folder, but it is attached only when the old background had
			// a parent.
			mBackground.ignoreAnchorPointForPosition(true);
			mBackground.setSize(getWidth(),getHeight());
			if (parent != null) {
				parent.addChild(mBackground, z);
			}
		}
		// The old background is removed and disposed only after its replacement has been inserted.
		if (oldBackground != null) {
			oldBackground.removeFromParent();
			oldBackground.dispose();
		}
    }
    
    @Override
	protected void onCreateFolderTitle() {
	}
    
    @Override
	public void requestLayout(boolean anim, boolean updateItem) {
		lastLayoutTime = System.currentTimeMillis();
		FolderInfo2 info = mFolderIcon.getFolderInfo();
		if (info == null) {
			return;
		}

		ArrayList<ItemInfo> itemList = info.getContents();
		int itemSize = itemList.size();
		if (itemSize == 0) {
			return;
		}

		// Ceiling division: with 4 columns and 9 items, row = (9 - 1) / 4 + 1 = 3; it is raised to
		// sMAX_ROW_COUNT when smaller.
		int row = (itemSize - 1) / sMAX_COLUMN_COUNT + 1;
		if (row < sMAX_ROW_COUNT) {
			row = sMAX_ROW_COUNT;
		}
		// Height is rows times cell height plus (rows - 1) vertical gaps plus vertical padding.
		// The width counts one horizontal gap per column, not columns minus one.
		mCellLayoutAttrs.height = mCellHeight * row + (row - 1)
				* mCellLayoutAttrs.gapY + mCellLayoutAttrs.paddingTop
				+ mCellLayoutAttrs.paddingBottom;
		mCellLayoutAttrs.width = mCellWidth * sMAX_COLUMN_COUNT
				+ sMAX_COLUMN_COUNT * mCellLayoutAttrs.gapX
				+ mCellLayoutAttrs.paddingLeft + mCellLayoutAttrs.paddingRight;
		
		// The order matters: checkScrollArea may replace the cell layout with new dimensions
		// before the items are placed into it.
		checkScrollArea(row, updateItem);
		requestLayoutDataArea(info, anim, updateItem);
		requestLayoutScrollArea();

	}
    
    @Override
	protected void checkScrollArea(int row, boolean isResize) {
    	lastLayoutTime = System.currentTimeMillis();
		int col = sMAX_COLUMN_COUNT;
		if (row != mLastRowCount) {
			mLastRowCount = row;
			obtainCellLayout(col, row);
			refreshScrollLayout(false);
		}
	}
    
    /**
     * onReceive runs on the main thread, so the reload is posted to the GL thread. It passes reset
     * as true, so fresh results replace the list instead of being appended.
     */
    private class ClearRecommendReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			FolderConfigStore.setCategoryEmpty(context, getFolderTypeCode(),
					true);
			if (Gdx.cntx != null) {
				Gdx.cntx.runOnGLThreadSafely(new Runnable() {

					@Override
					public void run() {
						loadRecommendApps(false, true);
					}
				});
			}
		}
	}


    @Override
    public void dispose() {
    	FolderCacheManager.getInstance().removeFolder(getItemInfo());
		if (Gdx.cntx != null) {
			Context context = (Context) Gdx.cntx.getApplicationContext();
			context.unregisterReceiver(clearReceiver);
		}

		super.dispose();
	}
    
    @Override
    public void onDragEnter(UIDragObject dragObject) {
        super.onDragEnter(dragObject);
        if (mContent != null && mContent instanceof FolderExchangeCellLayout) {
            FolderExchangeCellLayout content = (FolderExchangeCellLayout) mContent;
            LauncherItemView addButton = content.getAddButton();
            if (addButton != null) {
                content.removeView(addButton);
            }
        }
    }
    
    @Override
	public void onDragExit(UIDragObject dragObject) {
		super.onDragExit(dragObject);
	}
    
    @Override
    public void onDrop(UIDragObject dragObject) {
        super.onDrop(dragObject);
        if (dragObject.mDragNode instanceof AppIconSignView) {
            AppIconSignView appIconSignView = (AppIconSignView) dragObject.mDragNode;
            appIconSignView.showUreadSign();
        }
        if (dragObject.mDragNode instanceof AppIconView) {
        	AppIconView appIcon = (AppIconView) dragObject.mDragNode;
			appIcon.showDecorationIcon();
        }
        
        AppMenuDragController.applyDrop(mFolderIcon.getFolderCallback()
				.getAppMenu());
    }
    
    @Override
    public void onDropCompleted(UIDropTarget target, UIDragObject dragObject,
            boolean isFlingToDelete, boolean success) {
        super.onDropCompleted(target, dragObject, isFlingToDelete, success);
        requestLayout(false, false);
    }
    
    /**
     * Stacks the grid, list and title in contentContainer and rebuilds or reattaches the scroll
     * view. It does nothing until initOtherView has created the list and title and mContent
     * exists. Folder types listed in isNoRecommendType always have both recommendation views
     * hidden.
     */
    private void refreshScrollLayout(boolean isResize) {
		if (mContent == null || recommendListView == null || recommendFooterView == null ) {
			return;
		}
		int typeCode = getFolderTypeCode();
		if(isNoRecommendType(typeCode)){
			recommendFooterView.setVisible(false);
			recommendListView.setVisible(false);
		}
		
		float contentHeight = 0;
			// The list and title heights are added in every case except when both are hidden; then
			// only the grid counts.
			if (recommendListView.isVisible() && recommendFooterView.isVisible()) {
				contentHeight = mContent.getHeight() + recommendListView.getHeight() + recommendFooterView.getHeight();
			} else if (!recommendListView.isVisible() && !recommendFooterView.isVisible()) {
				contentHeight = mContent.getHeight();
			} else if (recommendFooterView.isVisible() && !recommendListView.isVisible()){
				contentHeight = mContent.getHeight() + recommendListView.getHeight() + recommendFooterView.getHeight();
			}else {
				contentHeight = mContent.getHeight() + recommendListView.getHeight() + recommendFooterView.getHeight();
			}

		// Content is kept at least one unit taller than the viewport, so it is always scrollable.
		// Example: height 1000, topMargin 150, bottomMargin 50 gives a viewport of 800, so content
		// of 600 becomes 801.
		if(contentHeight < (getHeight()-topMargin-bottomMargin)){
			contentHeight = getHeight()-topMargin-bottomMargin+1;
		}
		layoutContent(getWidth(), contentHeight);
		// Only isResize disposes the scroll view so onCreateScrollbar builds a new one. Every call
		// in this class passes false, so the existing view is reused.
		if (isResize) {
			mScrollView.dispose();
			mScrollView = null;
		}
		onCreateScrollbar(contentContainer, getWidth(), contentHeight);
		initializeScrollbar();

	}
    
    @Override
    protected void onCreateScrollbar(UIView content, float width, float height) {
    	lastLayoutTime = System.currentTimeMillis();
		if (mScrollView == null) {
			mScrollView = new RecommendScrollView();
		
			((RecommendScrollView) mScrollView).setRecommendListener(this);
			float top = computeTopMargin();
			mScrollView.setTopMargin(top);
			mScrollView.setHorizontal(false);
			mScrollView.setVertical(true);
			mScrollView.setThumbFadeOutTime(0.1f);
			mScrollView.setLoadListener(this);
		} else {
			mScrollView.removeFromParent();
		}
		mScrollView.setPosition(0, bottomMargin);
		mScrollView.setSize(getWidth(), getHeight() - topMargin-bottomMargin);
		// The content is detached from any earlier parent before it becomes the scroll view's
		// child.
		content.setName("folder_scrollable_child");
		content.removeFromParent();
		mScrollView.addScrollableChild(content);
		int typeCode = getFolderTypeCode();
		// For these folder type codes the loading view is hidden; every other type shows it.
		if(typeCode == 0 || typeCode == 100 || typeCode == -1 || typeCode == -99 || typeCode == 128 || typeCode == 127 || typeCode == 116){
			mScrollView.hideLoadingView();
		}
		else{
		    // a folder opened before its first layout gets its loading view here
		    ((RecommendScrollView) mScrollView).lazyLoadLoadingView();
		    mScrollView.showLoadingView();
		}
	}
    
    @Override
    protected void requestLayoutDataArea(FolderInfo2 info, boolean anim, boolean updateItem) {
		synchronized (mLock) {
			lastLayoutTime = System.currentTimeMillis();
		
			Context context = null;
			if(Gdx.cntx != null){
				context = (Context)Gdx.cntx.getApplicationContext();
			}
			ArrayList<ItemInfo> itemList = info.getContents();
			// The plus entry is moved to the end before indexes are assigned, so it takes the last
			// cell.
			moveMoreButtonToEnd(itemList);
			int itemSize = itemList.size();
			mContent.removeAllViews();
			int col = mContent.getCountX();
			// row is the highest row index, not a count: 9 items in 4 columns give (9 - 1) / 4 =
			// 2. It is raised to sMAX_ROW_COUNT - 1 to match the minimum row count used in
			// requestLayout.
			int row = (itemSize - 1) / col;
			if (row < sMAX_ROW_COUNT - 1) {
				row = sMAX_ROW_COUNT - 1;
			}
			// The flag is read and cleared together, so positions are written once per dirty
			// marking; refreshFolderContents sets it.
			boolean updateDB = hasDirtyData;
			hasDirtyData = false;
			HashMap<Integer, LauncherItemView> newList = new HashMap<Integer, LauncherItemView>();
			LauncherItemView view;
			ItemInfo shortcutInfo;
			int x,y;
			for (int i = 0; i < itemSize; i++) {
				shortcutInfo = itemList.get(i);
				// Views are removed from mNodeList as they are reused, so what remains after the
				// loop belongs to items no longer in the folder. clearNode handles those before
				// the new map is merged in.
				view = mNodeList.remove(shortcutInfo.hashCode());
				if (view == null) {
					view = createAppIconView(shortcutInfo);
				} else {
					mContent.removeView(view);
					view.mUseTmpCoords = false;
				}
				newList.put(shortcutInfo.hashCode(), view);

				x = i % col;
				y = i / col;
				shortcutInfo.cellX = x;
				// Rows are mirrored. With row 2 and 4 columns, item 5 has y = 1 and gets cellY =
				// 1, while items 0 to 3 get cellY = 2.
				shortcutInfo.cellY = row - y;
				// Each item is stored with the folder id as container, screen 0 and its new cell,
				// and only when a context exists.
				if(updateDB && context != null){
					LauncherModel.moveItemInDatabase(context,
							shortcutInfo, info.id, 0, shortcutInfo.cellX,
							shortcutInfo.cellY);
				}
				
				view.setLayoutParams(shortcutInfo.cellX, shortcutInfo.cellY, 1,1);
				mContent.addViewToCellLayout(view, view.getZOrder(), view.getName(), true);
			}
			// The scroll thumb is updated once, after every view is placed.
			mScrollView.updateThumb();
			clearNode();
			mNodeList.putAll(newList);
		}
	}
    
    /**
     * Finds the first plus entry and removes it. It is appended again only when the config
     * supports getting more apps, so otherwise the entry drops out of the contents. This relies on
     * Gdx.cntx being non-null.
     */
    private void moveMoreButtonToEnd(ArrayList<ItemInfo> itemList){
    	ItemInfo morebuttonInfo = null;
    	for (int i = 0; i < itemList.size(); i++) {
			ItemInfo info = itemList.get(i);
			if (info instanceof ShortcutItemInfo) {
				ShortcutItemInfo shortcutInfo = (ShortcutItemInfo) info;
				if (isPlusButtonInfo(shortcutInfo)) {
					morebuttonInfo = info;
					break;
				}
			}
		}
		Context context = (Context)Gdx.cntx.getApplicationContext();
		CategoryFolderConfig config = FolderConfigStore.getCategoryFolderConfig(context);
		// remove runs before the config check, so a found entry is always taken out first.
		if (morebuttonInfo != null && itemList.remove(morebuttonInfo)
				&& config.supportGetMoreApps()) {
			itemList.add(morebuttonInfo);
		}
    }
    

    @Override
    protected void onCreateEditBackground() {
       
    }
    @Override
    protected void startActivitySafely(ShortcutItemInfo info, UIView node) {
		if(info == null){
			return;
		}
		if (Gdx.cntx != null) {
			Context context = (Context) Gdx.cntx.getActivityContext();
			Intent iconSignIntent;
			Intent intent = info.intent;
			if (node instanceof AppIconSignViewBrowser) {
				AppIconSignViewBrowser appIconSignViewBrowser = (AppIconSignViewBrowser) node;
				if (appIconSignViewBrowser.hasBrowserIconSign()) {
					iconSignIntent = appIconSignViewBrowser.getIntent();
					if (iconSignIntent != null) {
						String packageName = null;
						String className = null;
						// The intent's package is used first; a component, when present, overrides
						// it and also supplies the class name.
						packageName = intent.getPackage();
						ComponentName cmp = intent.getComponent();
						if (cmp != null) {
							packageName = cmp.getPackageName();
							className = cmp.getClassName();
						}
						if (packageName != null) {
							iconSignIntent.putExtra("package", packageName);
						}
						if (className != null) {
							iconSignIntent.putExtra("class", className);
						}

						if (appIconSignViewBrowser instanceof LFIconSignInterface) {
							LFIconSignInterface iconSignImpl = (LFIconSignInterface) appIconSignViewBrowser;
							iconSignImpl.onClickIconSign();
						}
						// The launch is diverted only with an activity context. Without one, the
						// icon sign has been notified but super still launches the item.
						if (context != null) {
							NQSDKLiveAdapter.onBandgeClick(context,
									iconSignIntent);
							StatisticsLogger.recordLaunchIntent(context,
									info.intent, info, 2);
							return;
						}
					}
				}
			}
		}
		super.startActivitySafely(info, node);
	}

	/**
	 * Chooses what to do from config.supportRecommendApps(). With 0 or no config, the
	 * recommendation UI is hidden. With 1 or 2, apps are fetched in the background when the list
	 * is empty, when the user asked, or when reset is set. Any other value shows the title and
	 * ends the refresh. It touches views directly, so the receiver posts its call to the GL
	 * thread.
	 */
	private void loadRecommendApps(final boolean isClickByUser,
			final boolean reset) {
		if (Gdx.cntx == null) {
			return;
		}
		lastLayoutTime = System.currentTimeMillis();
		final int typeCode = getFolderTypeCode();
		final Context context = (Context) Gdx.cntx.getApplicationContext();
		final CategoryFolderConfig config = FolderConfigStore.getCategoryFolderConfig(context);
		if (config == null || config.supportRecommendApps() == 0) {
			if (!recommendListView.isContainerEmpty()) {
				recommendListView.setVisible(false);
			}
			recommendFooterView.setVisible(false);
			refreshScrollLayout(false);
			if (mScrollView != null) {
				((RecommendScrollView) mScrollView).onRefreshFinished(null);
				((RecommendScrollView) mScrollView).hideLoadingView();
			}
			return;
		} else if (config.supportRecommendApps() == 1 || config.supportRecommendApps() == 2) {
			if (recommendListView.isContainerEmpty() || isClickByUser) {
				// For these type codes, loading stops here and the title and loading view are left
				// unchanged.
				if (typeCode == 0 || typeCode == 100 || typeCode == -1
						|| typeCode == 128 || typeCode == 127 || typeCode == 116) {
					return;
				}
				recommendFooterView.setVisible(true);
				if (mScrollView != null) {
					mScrollView.showLoadingView();
				}
				// The SDK request runs off the GL thread. Results return through
				// RecommendAppsCallback, which posts its view work back to the GL thread.
				new Thread(){
					@Override
					public void run() {
						NQSDKLiveAdapter.getRecommendAppsByCategory(context, typeCode,
								isClickByUser, new RecommendAppsCallback(isClickByUser, reset));
					}
				}.start();
				return;
			}
			// With a filled list and no user click, only reset triggers a new fetch; without it
			// the layout is just restacked.
			if(reset){
				new Thread(){
					@Override
					public void run() {
						NQSDKLiveAdapter.getRecommendAppsByCategory(context, typeCode,
								isClickByUser, new RecommendAppsCallback(isClickByUser, reset));
					}
				}.start();
			}else{
				refreshScrollLayout(false);
			}
			return;
		} else {
			// The list is hidden only when it is empty; existing recommendations stay visible.
			if (recommendListView.isContainerEmpty()) {
				recommendListView.setVisible(false);
			}
			recommendFooterView.setVisible(true);
			refreshScrollLayout(false);
			if (mScrollView != null) {
				((RecommendScrollView) mScrollView).onRefreshFinished(null);
			}
			return;
		}
	}
    
	/**
	 * Carries the two flags of one request into its SDK result. A user-started load hands its apps
	 * to the scroll view's refresh. An automatic load builds icons into recommendListView,
	 * replacing the list when reset is set and appending otherwise.
	 */
	private class RecommendAppsCallback implements RecommendAppsListener {

		private boolean clickedByUser;
		private boolean reset;

		public RecommendAppsCallback(boolean isClickByUser, boolean reset) {
			this.clickedByUser = isClickByUser;
			this.reset = reset;
		}

		@Override
		public void onErr() {
			if (Gdx.cntx != null) {
				Context context = (Context) Gdx.cntx.getApplicationContext();
				// The error text is read on the callback's thread, but the toast appears only for
				// user-started loads.
				String msg = context.getString(R.string.recommend_error);
				if (clickedByUser) {
					LFToastUtil.showMessageByGDXToastSelf(msg);
				}
				// Ending the refresh and relaying out are posted to the GL thread because they
				// touch views.
				Gdx.cntx.runOnGLThreadSafely(new Runnable() {

					@Override
					public void run() {
						if(mScrollView != null){
						((RecommendScrollView) mScrollView)
								.onRefreshFinished(null);
						}
						refreshScrollLayout(false);
					}
				});
			}
		}

		@Override
		public void onSuccess(final List<RecommendApp> apps) {
			if (Gdx.cntx != null) {
				Gdx.cntx.runOnGLThreadSafely(new Runnable() {

					@Override
					public void run() {
						FolderInfo2 info = mFolderIcon.getFolderInfo();
						// The folder may have lost its info by the time the runnable runs; then
						// the result is dropped.
						if (info == null) {
							return;
						}
						// A user-started load with no apps shows the error toast and ends the
						// refresh without relaying out.
						if ((apps == null || apps.size() == 0) && clickedByUser) {
							Context context = (Context) Gdx.cntx
									.getApplicationContext();
							String msg = context
									.getString(R.string.recommend_error);
							LFToastUtil.showMessageByGDXToastSelf(msg);
							((RecommendScrollView) mScrollView)
									.onRefreshFinished(null);
							return;
						}
						// A null result on an automatic load ends the refresh and restacks. An
						// empty but non-null list goes on to the build step below.
						if (apps == null && !clickedByUser) {
							if (mScrollView != null) {
								((RecommendScrollView) mScrollView)
										.onRefreshFinished(null);
							}
							refreshScrollLayout(false);
							return;
						}
						if (!clickedByUser) {
							// Each recommendation becomes an icon with its overlay hidden and
							// touch enabled, and its click opens the recommended app.
							ArrayList<UIView> viewList = new ArrayList<UIView>();
							for (final RecommendApp app : apps) {
								final RecommendAppIconView appIcon = createRecommendIcon(app.mApp
										.getStrName());
								appIcon.hideOverlay();
								appIcon.enableTouch();
								appIcon.setOnClickListener(new UIClickAdapter() {
									@Override
									public void onClick(UIView view,
											UIInputEvent event) {
										super.onClick(view, event);
										if (appIcon instanceof RecommendAppIconView) {
											RecommendAppIconView recommendAppIcon = appIcon;
											recommendAppIcon
													.openRecommendApp();
										}
									}
								});

								appIcon.setRecommendApp(app);
								appIcon.start2();

								viewList.add(appIcon);
							}

							Context context = (Context) Gdx.cntx
									.getApplicationContext();
							// The category is marked not empty whenever an automatic load reaches
							// this step, even with zero apps.
							FolderConfigStore.setCategoryNotEmpty(context,
									getFolderTypeCode());
							if (reset) {
								recommendListView.setView(viewList);
							} else {
								recommendListView.addView(viewList);
							}

							recommendListView.setVisible(true);
							recommendFooterView.setVisible(true);
							refreshScrollLayout(false);
						} else {
							((RecommendScrollView) mScrollView)
									.onRefreshFinished(apps);
						}
					}
				});
			}
		}

	}

	@Override
	public void checkHeight(float height) {
		bottomMargin = height;
		refreshScrollLayout(false);
		
	}
	
	@Override
	protected boolean performLongClick(final UIInputEvent event, final float x,
			final float y) {
		Vector2 cachePos = Pools.obtain(Vector2.class);
		cachePos.set(x, y);
		final int[] mTargetCell = new int[2];
		mContent.pointToCellExact((int) cachePos.x, (int) cachePos.y,
				mTargetCell);
		Pools.free(cachePos);
		UICellView longClickView = mContent.getChildAt(mTargetCell[0],
				mTargetCell[1]);
		if (longClickView == null) {
			return false;
		}

		if (longClickView instanceof LauncherItemView
				&& isSpecialNode((LauncherItemView) longClickView)) {
			return true;
		}
		if (longClickView instanceof RecommendAppIconView) {
			return true;
		}
		UICellInfo cellInfo = mContent.getUserCellInfo();

		if (mFolderIcon != null && cellInfo != null
				&& cellInfo instanceof UICellInfo) {
			if (!mFolderIcon.getFolderCallback().getDragLayer().isDragging()) {
				UICellInfo longClickCellInfo = cellInfo;
				startDrag(longClickCellInfo);
			}
		}
		return false;
	}
    
	@Override
	protected boolean isOverContent(float[] cell) {
		float scrollY = mScrollView.getY();
		float top = scrollY + mScrollView.getHeight();

		float scrollX = mScrollView.getX();
		float right = scrollX + mScrollView.getWidth();
		if (cell[1] >= top) {
			return false;
		}
		return true;
	}
    
    @Override
	protected LauncherItemView hitContentItemsBounds(UIInputEvent event) {
    	LauncherItemView child = null;
		if (mContent == null) {
			return child;
		}
		float[] scrollWorld = mScrollView.convertParentToNodeSpace(
				event.getLocalX(), event.getLocalY());
		if (!mScrollView.isHitSelf(scrollWorld[0], scrollWorld[1])) {
			return child;
		}
		float[] coord = mContent.convertToNodeSpace(event.getStageX(), event.getStageY());
		int[] dragTargetCell = new int[2];
		mContent.pointToCellExact((int) coord[0], (int) coord[1],
				dragTargetCell);
		Rectangle rect = new Rectangle();
		child = (LauncherItemView) mContent.getChildAt(dragTargetCell[0],
				dragTargetCell[1]);

		if (child != null) {
			rect.set(child.getX(), child.getY(), child.getWidth(),
					child.getHeight());
		} else {
			child = null;
		}
		return child;
	}
	
	@Override
	public void onAdd(ItemInfo v) {
		super.onAdd(v);
	    if (!isPlusButtonInfo(v)) {
	    	Context context = (Context)Gdx.cntx.getApplicationContext();
			FolderConfigStore.saveFolderEmpty(context, getFolderTypeCode(), false);
		}
	}
	
	
	/**
	 * A plus entry is the only special node; it ignores long presses.
	 */
	private boolean isSpecialNode(LauncherItemView node) {
		ItemInfo info = node.getItemInfo();
		if (isPlusButtonInfo(info)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Handles taps that stay inside the slop and land on the grid. A tap on an empty cell closes
	 * the folder, and a recommended icon opens its app and reports an action. A regular item
	 * launches after its click effect. isStartActivity blocks further launches until the effect's
	 * callback has run.
	 */
	private final UIGestureAdapter tapListener = new UIGestureAdapter() {
		float tapSlop = 20f;

		@Override
		public void onTap(UIInputEvent event, float lastTapX, float lastTapY, int tapCount, int button) {
			// Taps whose two points differ by 20 or more on either axis are ignored.
			if (!isTapInSlop(event.getStageX(), event.getStageY(), lastTapX,
					lastTapY)) {
				return;
			}
			if(!isEventOnContent(event)){
				return;
			}

			final LauncherItemView hsItemView = hitContentItemsBounds(event);
			if (hsItemView == null) {
				performCloseFolder("onTap");
				return;
			}
			if (hsItemView instanceof RecommendAppIconView) {
				RecommendAppIconView recommendAppIcon = (RecommendAppIconView) hsItemView;
				recommendAppIcon.openRecommendApp();
				NQSDKLiveAdapter.onAction(
						(Context) Gdx.cntx.getApplicationContext(),
						0, "2908", null, 0, null);
			} else if (hsItemView instanceof LauncherItemView) {
				final ItemInfo itemInfo = hsItemView.getItemInfo();
				if (itemInfo == null) {
					Log.d("AbsFolder", "onTap->info is null", new Throwable());
					return;
				}
				// Only views registered in mNodeList by the last data layout respond.
				if (!mNodeList.containsKey(itemInfo.hashCode())) {
					return;
				}

				// For an info of any other type, mClickedInfo keeps its earlier value.
				if (itemInfo instanceof ShortcutItemInfo) {
					mClickedInfo = (ShortcutItemInfo) itemInfo;
				} else if (itemInfo instanceof ApplicationInfo2) {
					ApplicationInfo2 info = (ApplicationInfo2) itemInfo;
					mClickedInfo = info.toShortcutInfo();
				}
				
				// A plus entry opens the store for the folder's type. No click effect runs and
				// isStartActivity is left untouched.
				if(mClickedInfo.getComponentName() != null && mClickedInfo.getComponentName().getPackageName().equals("aa.bb") && Gdx.cntx != null){
					Context context = (Context)Gdx.cntx.getApplicationContext();
					FolderInfo2 folderInfo = mFolderIcon.getFolderInfo();
					if(folderInfo != null){
						NQSDKLiveAdapter.gotoStoreByCategory(context, folderInfo.folderType);
					}
					
				}else{    				     
				// Runs after the click effect. It gives the intent an empty source rectangle when
				// none is set, and handles special shortcuts in place. It launches every other
				// item except the plus entry, then clears isStartActivity so the next tap is
				// accepted.
				final Runnable callback = new Runnable() {
					@Override
					public void run() {
						if (mClickedInfo.intent.getSourceBounds() == null){
							Rect r = new Rect(0, 0, 0, 0);
							mClickedInfo.intent.setSourceBounds(r);
						}
						if (isSpecialShortcut(mClickedInfo)) {
							handleSpecialShortcut(itemInfo, hsItemView);
						} else if (!isPlusButtonInfo(mClickedInfo)) {
							startActivitySafely(mClickedInfo, hsItemView);
						}
						isStartActivity = false;
					}
				};

				// Associated apps are loaded at tap time, before the click effect.
				if (hsItemView instanceof AppIconView) {
					RelatedAppManager.getInstance().loadAssociatedApps((AppIconView) hsItemView);
				}

				if (!isStartActivity) {
					Context context = null;
					if (Gdx.cntx != null) {
						context = (Context) Gdx.cntx.getApplicationContext();
					}
					if (context != null) {
						isStartActivity = true;
						// Effect type 5 plays a fade-out on a helper node added to the drag layer
						// at the item's world position; other types are applied to the item view
						// itself.
						if (LauncherConfig.getFolderIconClickEffectType(context) == 5) {
							UIDragLayer dragLayer = null;
							if (mFolderIcon.getFolderCallback() != null) {
								dragLayer = mFolderIcon.getFolderCallback()
										.getDragLayer();
							}
							if (dragLayer != null) {
								FadeOutClickEffect effect = new FadeOutClickEffect();
								UINode effectView = new UINode();
								effectView.setSize(hsItemView.getSize());
								float[] xy = new float[] { hsItemView.getX(),
										hsItemView.getY() };

								hsItemView.getParentNode().convertToWorldSpace(
										xy);
								effectView.setPosition(xy[0], xy[1]);
								dragLayer.addChild(effectView);
								effect.playEffect(effectView, hsItemView,
										callback);
							}
						} else {
							hsItemView.setClickEffectType(
									LauncherConfig.getFolderIconClickEffectType(context), callback);
						}
						// The new-install mark is cleared in memory and in LauncherConfig by the
						// flattened component name, and the badge is removed from the view.
						mClickedInfo.isNewInstallIcon = false;
						if(mClickedInfo.getComponentName() != null){
							LauncherConfig.clearNewInstalled(context,
									mClickedInfo.getComponentName()
											.flattenToString());
							if (hsItemView instanceof AppIconView) {
								AppIconView appIconView = (AppIconView) hsItemView;
								appIconView.removeNewInstallEffect();
							}
						}				            
					}
				}
			  } 
			}
		}

		// Strict comparison: from (100, 100) to (115, 90) the differences are 15 and 10, so it
		// passes, while (120, 100) differs by exactly 20 and fails.
		private boolean isTapInSlop(float x1, float y1, float x2, float y2) {
			return Math.abs(x1 - x2) < tapSlop && Math.abs(y1 - y2) < tapSlop;
		}
	};
	
	
	
	/**
	 * A shortcut is special when its component package equals the given package or its action is
	 * one of the special actions. The action test runs whenever the package test is false.
	 */
	private boolean isSpecialShortcut(ShortcutItemInfo info) {
		return info != null
				&& info.intent != null
				&& info.intent.getComponent() != null
				&& info.intent.getComponent().getPackageName() != null
				&& info.intent
						.getComponent()
						.getPackageName()
						.equals(
								"com.milarix.launcher.shortcut.lqshortcut") || isSpecialShortcutAction(info.intent
				.getAction());
	}
	
	/**
	 * TextUtils.isEmpty rejects both null and empty actions before the comparisons.
	 */
	private boolean isSpecialShortcutAction(String action) {
		return ! TextUtils.isEmpty(action) 
				&& (action.equals("com.lqdoft.launcher.desktopsetting_shortcut") 
				|| action.equals("com.milarix.launcher.checkupdate_shortcut") 
				|| action.equals("com.milarix.launcher.feedback_shortcut")
				|| action.equals("com.lqdoft.launcher.desktopstore_shortcut")
				|| action.equals("com.milarix.launcher.appsmarketplace_shortcut")
				|| action.equals("com.lqdoft.launcher.allApp_shortcut")|| action.equals("com.milarix.launcher.allapplication_shortcut"));			
				
	}

	/**
	 * Matches the shortcut's action and posts the work to the UI thread, because activities are
	 * started from there. The work is a settings, feedback or all-apps activity, or an SDK update
	 * check or store. The caller in tapListener ignores the return value.
	 */
	private boolean handleSpecialShortcut(ItemInfo info, LauncherItemView view) {
		if (info instanceof ShortcutItemInfo) {
			Intent intent = ((ShortcutItemInfo) info).intent;
			if (intent.getAction() != null
					&& intent.getAction().equals(
							"com.milarix.launcher.feedback_shortcut")) {
				Gdx.cntx.runOnUIThreadSafely(new Runnable() {

					@Override
					public void run() {
						Activity activity = (Activity) Gdx.cntx
								.getActivityContext();
						Intent intent = new Intent(activity,
								FeedbackActivity.class);
						// FLAG_ACTIVITY_NEW_TASK lets the start succeed whatever kind of context
						// the activity reference turns out to be.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					}
				});

				return true;
			} else if (intent.getAction() != null
					&& intent.getAction().equals(
							"com.lqdoft.launcher.desktopsetting_shortcut")) {
				Gdx.cntx.runOnUIThreadSafely(new Runnable() {

					@Override
					public void run() {
						Activity activity = (Activity) Gdx.cntx
								.getActivityContext();
						Intent intent = new Intent(activity,
								MIDesktopSettingActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					}
				});

				return true;
			} else if (intent.getAction() != null
					&& intent.getAction().equals(
							"com.milarix.launcher.checkupdate_shortcut")) {
				Gdx.cntx.runOnUIThreadSafely(new Runnable() {

					@Override
					public void run() {
						Activity activity = (Activity) Gdx.cntx
								.getActivityContext();
						NQSDKLiveAdapter.checkUpdate(activity);
					}
				});
				return true;

			} else if (intent.getAction() != null
					&& intent.getAction().equals(
							"com.lqdoft.launcher.desktopstore_shortcut")) {
				Gdx.cntx.runOnUIThreadSafely(new Runnable() {

					@Override
					public void run() {
						    
							NQSDKLiveAdapter.gotoStore((Context) Gdx.cntx
									.getApplicationContext(), 1, 2);
						

					}
				});
				return true;

			} 
			else if (intent.getAction() != null
					&& intent.getAction().equals(
							"com.milarix.launcher.appsmarketplace_shortcut")) {
				Gdx.cntx.runOnUIThreadSafely(new Runnable() {

					@Override
					public void run() {
						Context context = (Context) Gdx.cntx
								.getApplicationContext();
						NQSDKLiveAdapter.gotoStore(context,0,0);
						

					}
				});
				return true;

			} 
			else if (intent.getAction() != null && (intent.getAction().equals(
							"com.milarix.launcher.allapplication_shortcut") ||
							intent.getAction().equals(
							"com.lqdoft.launcher.allApp_shortcut"))) {
				Gdx.cntx.runOnUIThreadSafely(new Runnable() {

					@Override
					public void run() {
						Activity activity = (Activity) Gdx.cntx
								.getActivityContext();
						Intent intent = new Intent(activity,
								AllApplicationActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						// Passing 0 for both animations turns off the activity transition.
						activity.overridePendingTransition(0, 0);
					}
				});
			}
		}

		return false;

	}

	


	@Override
	public AppIconView createAppIconView(ItemInfo info) {

		AppIconView appIconView = null;

		String key = null;
		switch (info.itemType) {
		case 0:
		case 1:
			if (info instanceof ShortcutItemInfo) {
				ShortcutItemInfo iteminfo = (ShortcutItemInfo) info;
				key = LFUtils.toIntentString(iteminfo.intent);
				ComponentName cn = iteminfo.getComponentName();
				if (cn != null) {
					key = cn.toString();
				}
			} else if (info instanceof ApplicationInfo2) {
				ApplicationInfo2 iteminfo = (ApplicationInfo2) info;
				key = LFUtils.toIntentString(iteminfo.intent);
				ComponentName cn = iteminfo.getComponentName();
				if (cn != null) {
					key = cn.toString();
				}
			}
			break;

		default:
			break;
		}

		if (key == null) {
			return null;
		}

		// Dynamic icons return here, so they skip the item binding, the badge and the pager
		// registration below.
		if (key != null) {
			appIconView = createDynamicIcon(info, key);
			if (appIconView != null) {
				return appIconView;
			}
		}

		String title = null;
		if (info instanceof ShortcutItemInfo) {
			ShortcutItemInfo iteminfo = (ShortcutItemInfo) info;
			title = iteminfo.title.toString();
		} else if (info instanceof ApplicationInfo2) {
			ApplicationInfo2 iteminfo = (ApplicationInfo2) info;
			title = iteminfo.title.toString();
		}

		// A null title leaves appIconView null; the method then returns null after skipping
		// registration.
		if (title != null) {
			appIconView = createIconsignIcon(info, key);

			if (appIconView == null) {
				int cellWidth = mCellWidth;
				int cellHeight = mCellHeight;
				appIconView = new AppIconView(title, true, // use textfac
						cellWidth, cellHeight, mIconTextWidth,
						mIconTextHeight, mIconRectangle, mTextRectangle,
						mTextFontSize, 
						mIconTextWidth, mIconTextHeight, // smallIcon
						mIconRectangle, mTextRectangle, mTextFontSize,
						getTextFactory());
			}
			appIconView.setItemInfo(info, true);

			Context context = null;
			if (Gdx.cntx != null) {
				context = (Context) Gdx.cntx.getApplicationContext();
			}

			ShortcutItemInfo shortcutInfo = null;
			if (info instanceof ShortcutItemInfo) {
				shortcutInfo = (ShortcutItemInfo) info;
			} else if (info instanceof ApplicationInfo2) {
				shortcutInfo = ((ApplicationInfo2) info).toShortcutInfo();
			}
			// The badge is added unless the component belongs to the named package. It also needs
			// a context with the in-memory new-install flag, or LauncherConfig reporting the
			// component as newly installed.
			if (((shortcutInfo.intent.getComponent() == null) || !"com.android.stk"
					.equals(shortcutInfo.intent.getComponent()
							.getPackageName()))
					&& ((context != null && shortcutInfo.isNewInstallIcon) || shortcutInfo.intent != null
							&& shortcutInfo.intent.getComponent() != null
							&& LauncherConfig.isNewInstalled(context, shortcutInfo.intent
									.getComponent().flattenToString()))) {
				UINode newInstallIcon = createNewInstallEffect();
				appIconView.addNewInstallEffect(newInstallIcon);
			}
		}
		
		// The holder pager listens to the icon, and the icon gets the pager through its callback
		// as its page control.
		final LiveMainScene scene = (LiveMainScene) getFolderIcon().getFolderCallback().getScene();
		FolderHolderPager holder = scene.getFolderHolder();
		if(holder != null && appIconView != null) {
			holder.addListener(appIconView);
			appIconView.setCallBack(new AppIconView.AppIconCallBack() {
				
				@Override
				public UIPageControl getPageControl() {
					return holder;
				}
			});
		}
		return appIconView;
	}
	
	/**
	 * Reloads the badge bitmap into a texture when none exists or its handle is not positive,
	 * keyed by the bitmap's hash code. Each call returns a new sprite that shares the texture.
	 */
	private UINode createNewInstallEffect() {
		if (newInstallTexture == null
				|| newInstallTexture.getTextureObjectHandle() <= 0) {
			EFResourceManager resourceManager = EFResourceManager.getInstance();
			if (Gdx.cntx != null) {
				Context context = (Context) Gdx.cntx.getApplicationContext();
				Bitmap bmp = BitmapFactory.decodeResource(
						context.getResources(),
						R.drawable.theme_workspace_new_install);
				newInstallTexture = resourceManager.updateTexture(bmp.hashCode()
						+ "", bmp);
				if (newInstallTexture != null) {
					return new UISprite(newInstallTexture);
				}
			}
		}
		return new UISprite(newInstallTexture);
	}

	@Override
	public void performCloseFolder(Object... params) {
		if (mFolderIcon.getFolderCallback() != null) {
			LiveMainScene scene = (LiveMainScene) mFolderIcon
					.getFolderCallback().getScene();
			scene.onFolderTapped(this, params);
		}
	}

	@Override
	public void performOpenFolder(Object... params) {
		if(recommendListView!=null && recommendFooterView!=null){
			recommendListView.setPosition(0, -recommendListView.getHeight());
			recommendFooterView.setPosition(0,
					-(recommendListView.getHeight() + recommendFooterView
							.getHeight()));
		}
		if (mScrollView != null) {
			mScrollView.scrollToStart();
			((RecommendScrollView) mScrollView).lazyLoadLoadingView();
		}
		loadAppIconTextures();

	}

	/**
	 * Posted to the GL thread because it edits the contents and relays out. It is skipped for
	 * types 116, 127 and 128 and when the config does not support getting more apps. The entry is
	 * built once and cached in plusButtonInfo. Appending it goes through refreshFolderContents,
	 * which marks the data dirty so positions are saved.
	 */
	public void addPlusButton() {
		Gdx.cntx.runOnGLThreadSafely(new Runnable() {

			@Override
			public void run() {
				FolderInfo2 info = mFolderIcon.getFolderInfo();
				if(info.folderType == 116|| info.folderType == 127 || info.folderType == 128){
					return;
				}
				ArrayList<ItemInfo> infoList = info.getContents();
				Context context = (Context)Gdx.cntx.getApplicationContext();
				CategoryFolderConfig config = FolderConfigStore.getCategoryFolderConfig(context);
				boolean hasPlusButton = false;
				if (config.supportGetMoreApps()) {
					for (int i = 0; i < infoList.size(); i++) {
						ItemInfo shortcutInfo = infoList.get(i);
						if (shortcutInfo instanceof ShortcutItemInfo) {
							ShortcutItemInfo info1 = (ShortcutItemInfo) shortcutInfo;
							if (isPlusButtonInfo(info1)) {
								hasPlusButton = true;
								break;
							}
						}
					}
					if (!hasPlusButton) {
						// The cached entry is reused on later calls; its title comes from
						// LFChangeLanguageUtil using reflectName.
						if (plusButtonInfo == null) {
							ShortcutItemInfo shortcutInfo = new ShortcutItemInfo();
							shortcutInfo.customIcon = false;
							shortcutInfo.itemType = 1;
							Intent.ShortcutIconResource iconResource = new Intent.ShortcutIconResource();
							iconResource.packageName = "aa.bb";
							iconResource.resourceName = "aa.bb";
							shortcutInfo.iconResource = iconResource;
							shortcutInfo.reflectName = "gdyymi";
							try {
								shortcutInfo.intent = Intent
										.parseUri(
												"#Intent;launchFlags=0x10200000;component=aa.bb/aa.bb;end",
												0);

							} catch (URISyntaxException e) {
								e.printStackTrace();
							}
							shortcutInfo.title = LFChangeLanguageUtil
									.getTitleByDeclaredField(context,
											shortcutInfo.reflectName, true);
							plusButtonInfo = shortcutInfo;
						}
						infoList.add(plusButtonInfo);
						refreshFolderContents();
					}
				}
			}
		});

	}

	/**
	 * Does the loading-view and texture steps of performOpenFolder without moving the
	 * recommendation views; mScrollView must already exist.
	 */
	public void lazyLoadContent() {
		((RecommendScrollView) mScrollView).lazyLoadLoadingView();
		loadAppIconTextures();
	}

	/**
	 * An entry counts as a plus entry only by its component package, so any shortcut with that
	 * package matches.
	 */
	public boolean isPlusButtonInfo(ItemInfo info) {
		if (info instanceof ShortcutItemInfo) {
			ShortcutItemInfo shortcutInfo = (ShortcutItemInfo) info;
			if (shortcutInfo.getComponentName() != null && shortcutInfo.getComponentName().getPackageName()
					.equals("aa.bb")) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void parseFolderXML(Context context, int iconWidth, int iconHeight) {
		super.parseFolderXML(context, iconWidth, iconHeight);
		if (mElement != null) {
			topMargin = mElement.getFloat("top_margin", 200);
			float top = adjustTopMargin(topMargin);
			topMargin = top;
		}
	}
	
	/**
	 * Shifts the margin in portrait only: width not above height, so landscape returns it
	 * unchanged. It picks a width band and then exact heights. Width 1080 with height 1845 turns
	 * 200 into 113, and any other height in that band gives 188. Widths from 600 to 719 and below
	 * 480 are left unchanged.
	 */
	private float adjustTopMargin(float topmargin) {
		float width = getWidth();
		float height = getHeight();
		if (width > height) {

		} else {
			if (width >= 1440) {
				if (height == 2392) {
					topmargin = topmargin - 70;
				} else if (height == 2560) {
					topmargin = topmargin - 70;
				} else {
					topmargin = topmargin - 70;
				}
			} else if (width >= 1080) {
				if (height == 1845) {
					topmargin = topmargin - 87;
				} else {
					topmargin = topmargin - 12;
				}
			} else if (width >= 800) {
				if (height == 1134) {
					topmargin = topmargin - 59;
				} else if (height == 1280) {
					topmargin = topmargin + 8;
				} else {
					topmargin = topmargin - 35;
				}
			} else if (width >= 720) {
				if (height == 1136) {
					topmargin = topmargin - 67;
				} else if (height == 1232) {
					topmargin = topmargin - 67;
				} else if (height == 1230) {
					topmargin = topmargin - 60;
				} else if (height == 1134) {
					topmargin = topmargin - 35;
				} else {
					topmargin = topmargin - 10;
				}
			}else if (width >= 600) {

			}else if (width >= 540) {
				topmargin = topmargin - 18;
			}else if (width >= 480) {
				if (height == 854) {
					topmargin = topmargin - 22;
				} else if (height == 816) {
					topmargin = topmargin - 60;
				} else if (height < 800) {
					if (height == 782) {
						topmargin = topmargin - 22;
					} else {
						topmargin = topmargin - 43;
					}
				} else {
					topmargin = topmargin - 19;
				}
			}
		}
		return topmargin;
	}

	/**
	 * 计算topmargin值
	 * 
	 * @return 已适配的topmargin
	 */
	private float computeTopMargin() {
		// This margin is separate from topMargin: it is handed to the scroll view itself.
		// Landscape, square screens and heights not listed in a band all give 0; for example, 1080
		// by 1920 gives 10.
		float topMargin = 0f;
		float width = getWidth();
		float height = getHeight();
		if (width >= height) {
		} else {
			if (width >= 1440) {
				if (height == 2392) {
						topMargin = 30;
				} else if (height == 2560) {
					topMargin = 35;
				}
			} else if (width >= 1080) {
				if (height == 1845) {
					topMargin = 30f;
				} else if (height == 1920) {
					topMargin = 10f;
				} else {
					topMargin = 30f;
				}
			} else if (width >= 800) {
				if (height == 1134) {
					topMargin = 20f;
				} else if (height == 1280) {
					topMargin = 0;
				} else {
					topMargin = 35f;
				}
			} else if (width >= 720) {
				if (height == 1136) {
					topMargin = 25f;
				} else if (height == 1232) {
					topMargin = 5f;
				} else if (height == 1280) {
					topMargin = 5f;
				} else if (height == 1134) {
					topMargin = 15f;
				} else if (height == 1230) {
					topMargin = 5f;
				} else if (height == 1184) {
					topMargin = 13f;
				}
			} else if (width >= 600) {
				topMargin = 0f;
			} else if (width >= 540) {
				topMargin = 10f;
			} else if (width >= 480) {
				if (height == 854) {
					topMargin = 3f;
				} else if (height == 816) {
					topMargin = 10f;
				} else if (height < 800) {
					if (height == 782) {
						topMargin = 8f;
					} else {
						topMargin = 13f;
					}
				} else {
					topMargin = 8f;
				}
			}
		}
		return topMargin;
	}

	
	@Override
	protected UICellLayout obtainCellLayout(int col, int row) {
		if (mContent != null && !mContent.isDisposed()) {
			mContent.disableTouch();
			mContent.removeFromParent();
			mContent.removeAllViews();
			mContent.updateCellLayout(mCellLayoutAttrs.width,
					mCellLayoutAttrs.height, mCellLayoutAttrs.paddingLeft,
					mCellLayoutAttrs.paddingTop, mCellLayoutAttrs.paddingRight,
					mCellLayoutAttrs.paddingBottom, col, row, mCellWidth,
					mCellHeight, mCellLayoutAttrs.gapX, mCellLayoutAttrs.gapY,
					mCellLayoutAttrs.gapX, mCellLayoutAttrs.gapY);
		} else {
			mContent = new FolderExchangeCellLayout(mCellLayoutAttrs.width,
					mCellLayoutAttrs.height, mCellLayoutAttrs.paddingLeft,
					mCellLayoutAttrs.paddingTop, mCellLayoutAttrs.paddingRight,
					mCellLayoutAttrs.paddingBottom, col, row, mCellWidth,
					mCellHeight, mCellLayoutAttrs.gapX, mCellLayoutAttrs.gapY,
					mCellLayoutAttrs.gapX, mCellLayoutAttrs.gapY);
			mContent.setOnGestureListener(new UIGestureAdapter() {
				@Override
				public boolean onLongPress(final UIInputEvent event, float x,
						float y) {
					boolean result = performLongClick(event, x, y);
					if(result){
						// A consumed long press cancels other touch focus so no other listener
						// handles the same gesture.
						cancelOtherTouchFocus(this);
					}
					return result;
				}
			});
			mContent.setItemLocationChangedListener(this);
		}
		mContent.enableTouch();
		return mContent;
	}

	/**
	 * Over 0.6 s the title moves up to the list height, or to 15 density units when the list is
	 * empty, eased by the Bezier curve loaded from a file. Once the title reaches half its
	 * progress, the list moves to y 0 with the same curve. It is paired with performOpenFolder,
	 * which sets the start positions.
	 */
	public void startRecommendAnimation() {
		FileHandle recommendSpeedFile = UIFileUtils.getInstance().getFile(
				"folder/RecommendSpeed.bon");
		final UIAEBezierInterpolator speedInterpolator = new UIAEBezierInterpolator(
				recommendSpeedFile);
		UIMoveToAction titleToAction;
		float mRecommendAppListHeight = recommendListView.getHeight();
		if (mRecommendAppListHeight == 0) {
			titleToAction = UIMoveToAction.obtain_2(0.6f, 0,
					15 * Gdx.graphics.getDensity());
		} else {
			titleToAction = UIMoveToAction.obtain_2(0.6f, 0,
					recommendListView.getHeight());
		}
		titleToAction.addListener(new UIAction.UIActionListener() {

			@Override
			public void onActionUpdate(UIAction source, float percent) {
				// Updates arrive many times. The flag set in onActionStart lets the list action
				// start only on the first update at or past half progress.
				if (percent >= 0.5 && isRecommendAnimating) {
					UIMoveToAction appsToAction;
					appsToAction = UIMoveToAction.obtain_2(0.6f, 0, 0);
					UIEaseInterpolationAction appsInterpolationAction = UIEaseInterpolationAction
							.obtain(appsToAction, speedInterpolator);
					appsInterpolationAction
							.addListener(new UIAction.UIActionAdapter() {
								@Override
								public void onActionStop(UIAction source) {
									recommendListView.setPosition(0, 0);
								}
							});
					recommendListView.stopAllActions();
					recommendListView.runAction(appsInterpolationAction);
					isRecommendAnimating = false;
				}
			}

			@Override
			public void onActionStop(UIAction source) {
				// When the title stops, it is snapped to its resting place above the list.
				if (recommendListView.getHeight() == 0) {
					recommendFooterView.setPosition(0, 15 * Gdx.graphics
							.getDensity());
				} else {
					recommendFooterView.setPosition(0,
							recommendListView.getHeight());
				}
			}

			@Override
			public void onActionStart(UIAction source) {
				isRecommendAnimating = true;
			}

		});

		UIEaseInterpolationAction titleInterpolationAction = UIEaseInterpolationAction
				.obtain(titleToAction, speedInterpolator);

		recommendFooterView.stopAllActions();
		recommendFooterView.runAction(titleInterpolationAction);
	}

	/**
	 * Sizes the container and puts the grid at its top, centred across its width: a 1000-wide
	 * container and a 960-wide grid give x = 20. The list sits at y 0 with the title above it.
	 * Hidden views are detached and not added back. The title branch reads recommendListView,
	 * which initOtherView creates together with the title.
	 */
	private void layoutContent(float width, float height) {
		contentContainer.setSize(width, height);
		mContent.removeFromParent();
		contentContainer.addChild(mContent);
		mContent.setPosition((contentContainer.getWidth() - mContent
				.getWidth()) / 2, contentContainer.getHeight()
				- mContent.getHeight());
		if (recommendListView != null) {
			if (recommendListView.getParentNode() != null) {
				recommendListView.removeFromParent();
			}
			if (recommendListView.isVisible()) {
				contentContainer.addChild(recommendListView);
			}
			recommendListView.setPosition(0, 0);
		}
		if (recommendFooterView != null) {
			if (recommendFooterView.getParentNode() != null) {
				recommendFooterView.removeFromParent();
			}
			if (recommendFooterView.isVisible()) {
				contentContainer.addChild(recommendFooterView);
			}
			if (recommendListView.getHeight() == 0) {
				recommendFooterView.setPosition(0, 15 * Gdx.graphics
						.getDensity());
			} else {
				recommendFooterView.setPosition(0,
						recommendListView.getHeight());
			}
		}
	}

	@Override
	protected void initOtherView() {
		lastLayoutTime = System.currentTimeMillis();
		contentContainer = new UIView();
		contentContainer.enableTouch();
		recommendListView = new FolderGridView(getWidth(), 4);
		recommendListView.setVisible(false);
		recommendFooterView = new RecommendTitleView();
		recommendFooterView.setVisible(false);

		loadRecommendApps(false, false);
	}

	/**
	 * Recommended icons use the same cell and text metrics as folder items and start with the
	 * default icon texture.
	 */
	private RecommendAppIconView createRecommendIcon(String title) {
		lastLayoutTime = System.currentTimeMillis();
		int cellWidth = mCellWidth;
		int cellHeight = mCellHeight;
		RecommendAppIconView appIconView = new RecommendAppIconView(title, true, 
				cellWidth, cellHeight, mIconTextWidth,
				mIconTextHeight, mIconRectangle, mTextRectangle,
				mTextFontSize, 
				mIconTextWidth, mIconTextHeight, // smallIcon
				mIconRectangle, mTextRectangle, mTextFontSize, getTextFactory());
		appIconView.setIconTexture(LFIconManager.getInstance().getDefaultIconTexture());
		return appIconView;
	}

	@Override
	public void onRefersh() {
		if (Gdx.cntx != null) {
			Context context = (android.content.Context) Gdx.cntx
					.getApplicationContext();
			if (!LFUtils.isNetworkAvailable(context)) {
				String msg = context
						.getString(R.string.miSignFolder_RefershView_no_network);
				LFToastUtil.showMessageByGDXToastSelf(msg);
				((RecommendScrollView) mScrollView).onRefreshFinished(null);
				return;
			}
			loadRecommendApps(true, false);
			NQSDKLiveAdapter.onAction(context, 0,
					"2911", null, 0, null);
		}
	}

	@Override
	public void onLoadingAnimationStop() {
	}

	@Override
	public void onRecommendLoaded(List<RecommendApp> apps) {
		if (apps == null) {
			return;
		}
		ArrayList<UIView> viewList = new ArrayList<UIView>();
		for (final RecommendApp app : apps) {
			final RecommendAppIconView appIcon = createRecommendIcon(app.mApp
					.getStrName());
			appIcon.hideOverlay();
			appIcon.enableTouch();
			appIcon.setOnClickListener(new UIClickAdapter() {
				@Override
				public void onClick(UIView view, UIInputEvent event) {
					super.onClick(view, event);
					if (appIcon instanceof RecommendAppIconView) {
						appIcon.openRecommendApp();
					}
				}
			});

			appIcon.setRecommendApp(app);
			appIcon.start2();

			viewList.add(appIcon);
		}
		Context context = (Context) Gdx.cntx.getApplicationContext();
		FolderConfigStore.setCategoryNotEmpty(context, getFolderTypeCode());
		recommendListView.addView(viewList);
		recommendListView.setVisible(true);
		recommendFooterView.setVisible(true);
		refreshScrollLayout(false);
		mScrollView.scrollToEnd();
	}

	/**
	 * Runs on a new thread. Sorting is skipped when there is at most one item or the second item
	 * is a plus entry. Each item gets its first-install time; a failed lookup is printed and keeps
	 * the previous value. The list is then sorted newest first under mLock, and the relayout is
	 * posted to the GL thread. Every item is cast to ShortcutItemInfo.
	 */
	public void sortByInstallTime() {
		if (Gdx.cntx != null) {
			new Thread() {

				@Override
				public void run() {
					ArrayList<ItemInfo> infoList = getItemInfo()
							.getContents();
					// 长度为1只有更多，不用排序
					if (infoList.size() > 1 && !isPlusButtonInfo(infoList.get(1))) {
						Context context = (Context) Gdx.cntx
								.getApplicationContext();
						for (ItemInfo info : infoList) {
							ShortcutItemInfo iteminfo = (ShortcutItemInfo) info;
							try {
								long installTime = LauncherConfig
										.getFirstInstallTime(context,
												iteminfo
														.getComponentName()
														.flattenToString());
								iteminfo.firstInstallTime = installTime;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						synchronized (mLock) {
						Collections.sort(infoList, new Comparator() {

							@Override
							public int compare(Object lhs, Object rhs) {
								return compareByInstallTime((ItemInfo) lhs,
										(ItemInfo) rhs);
							}

							public int compareByInstallTime(ItemInfo lhs,
									ItemInfo rhs) {

								// Times 100 for lhs and 300 for rhs give -200; flipped to 200,
								// this returns 1, so the older item sorts after the newer one.
								long time = ((ShortcutItemInfo) lhs).firstInstallTime
										- ((ShortcutItemInfo) rhs).firstInstallTime;
								time *= -1;
								// The long difference is mapped to -1, 0 or 1 instead of being
								// cast to int, so large gaps cannot overflow.
								return time > 0 ? 1 : (time < 0 ? -1 : 0);
							}
						});
						}

						Gdx.cntx.runOnGLThreadSafely(new Runnable() {

							@Override
							public void run() {
								refreshFolderContents();
							}
						});
					}
					return;
				}
			}.start();
		}
	}

	/**
	 * Marks the data dirty so the next data layout writes positions to the database, then relays
	 * out with animation and item updates. It also refreshes the folder icon's preview when the
	 * icon is an IconSignFolderIcon.
	 */
	private void refreshFolderContents() {
		hasDirtyData = true;
		requestLayout(true, true);
		AbsFolderIcon folderIcon = getFolderIcon();
		if (folderIcon instanceof IconSignFolderIcon) {
			((IconSignFolderIcon) folderIcon).requestLayout(false);
		}
	}

	/**
	 * Like sortByInstallTime, it works on a new thread and sorts under mLock. Missing pinyin
	 * titles are filled in, lowercased. Only the first character of each pinyin title is compared,
	 * and Collections.sort is stable, so titles sharing a first letter keep their order. "an"
	 * sorts before "bai" because 'b' - 'a' = 1.
	 */
	public void sortByPinyin() {
		if (Gdx.cntx != null) {
			new Thread() {

				@Override
				public void run() {
					ArrayList<ItemInfo> infoList = getItemInfo()
							.getContents();
					// 大小为1 只有更多，不用排序
					if (infoList.size() > 1 && !isPlusButtonInfo(infoList.get(1))) {
						for (ItemInfo info : infoList) {
							ShortcutItemInfo iteminfo = (ShortcutItemInfo) info;
							if (TextUtils.isEmpty(iteminfo.pinyinTitle)) {
								iteminfo.pinyinTitle = LFPinYinUtils
										.getInstance()
										.getPinYin(iteminfo.title.toString())
										.toLowerCase();
							}
						}

						synchronized (mLock) {
						Collections.sort(infoList, new Comparator() {

							@Override
							public int compare(Object lhs, Object rhs) {
								return compareByPinyin((ItemInfo) lhs,
										(ItemInfo) rhs);
							}

							public int compareByPinyin(ItemInfo lhs, ItemInfo rhs) {
								return ((ShortcutItemInfo) lhs).pinyinTitle
										.toCharArray()[0]
										- ((ShortcutItemInfo) rhs).pinyinTitle
												.toCharArray()[0];
							}
						});
						}
						Gdx.cntx.runOnGLThreadSafely(new Runnable() {

							@Override
							public void run() {
								refreshFolderContents();
							}
						});
					}
					return;
				}
			}.start();
		}
	}
	
	/**
	 * Starts an asynchronous texture load for each AppIconView in the grid container; other
	 * children are skipped.
	 */
	private void loadAppIconTextures(){
		if (mContent != null) {
			ArrayList<UINode> children = mContent.getContainer()
					.getChildren();
			for (UINode child : children) {
				if (child instanceof AppIconView) {
					AppIconView appIconView = (AppIconView) child;
					appIconView.asyncLoadTexture();
				}
			}
		}
	}
	
	/**
	 * For these type codes, refreshScrollLayout always hides the recommendation list and its
	 * title.
	 */
	private boolean isNoRecommendType(int typeCode){
		return typeCode == 0 || typeCode == 100 || typeCode == -1 || typeCode == -99 || typeCode == 127 || typeCode == 116;
	}

	/**
	 * Reads the type from the folder info on every call, so the folder info must be non-null.
	 */
	private int getFolderTypeCode() {
		FolderInfo2 info = mFolderIcon.getFolderInfo();
		return info.folderType;
	}
	
	/**
	 * Two-stage hit test. The event's local point must fall inside the scroll view, and its stage
	 * point, mapped into grid space, must fall inside the grid. Taps outside the grid fail the
	 * second test.
	 */
	private boolean isEventOnContent(UIInputEvent event){
		if (mScrollView == null || mContent == null) {
        	return false;
        }
		
		float[] scrollWorld = mScrollView.convertParentToNodeSpace(event.getLocalX(),
        		event.getLocalY());
		if (!mScrollView.isHitSelf(scrollWorld[0],scrollWorld[1])) {
            return false;
        }
		
		float[] coord = mContent.convertToNodeSpace(event.getStageX(), event.getStageY());
		if(mContent.isHitSelf(coord[0], coord[1])){
			return true;
		}
		return false;
	}
	
	@Override
    public void onDragStart(UIDragSource source, UINode dragView,
            Object dragInfo, int dragAction) {
        if (source == this) {
            // folder 拖动小图标显示放下区域
            if (mFolderIcon.getFolderCallback() != null) {
                mFolderIcon.getFolderCallback().showEnterDesktop(dragInfo);
            }
        }
        AppMenuDragController.setDragSource(dragView, dragInfo);
    }


	
	@Override
    public void onDragOver(UIDragObject dragObject) {
        super.onDragOver(dragObject);
        AppMenuDragController.updateDragState(dragObject);
    }
	
	@Override
	public void onDragEnd() {
	    if (mFolderIcon.getFolderCallback() != null) {
            mFolderIcon.getFolderCallback().dismissEnterDesktop();
        }
	}
	
	@Override
    public void resize(int width, int height) {
        if (height >= width) {
            // 只处理竖屏
            super.resize(width, height);
            updateLayout(width, height);
        }
    }
}
