/*
 * Settings page of the config center: a grid of entries, each opening a screen when tapped.
 * layoutTab computes the grid and starts a one-time background thread that reads the entry list
 * from a string-array resource and composes each icon. For each entry it posts GL-thread work that
 * builds a SettingsIconView and appends it to settingItems. A final posted relayout sets the
 * column count, places every view column by column and rebuilds the spring physics used for
 * scrolling.
 */
package com.milarix.launcher.views.configcenter.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.provider.Settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcher.configcenter.ConfigCenterContent;
import com.milarix.launcher.views.configcenter.ConfigCenterCallback;
import com.milarix.launcher.views.configcenter.ConfigCenterSettings;
import com.milarix.launcher.views.configcenter.icon.IconMaskManager;
import com.milarix.launcher.views.configcenter.settings.util.SettingsModels;
import com.milarix.launcher.views.desktopsetting.MIDesktopSettingActivity;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.uiengine.events.UIGestureAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.springEffect.CellViewSpringPhys;
import com.milarix.uiengine.widgets.celllayout.UICellView;

import java.util.ArrayList;

/**
 * @Description: 具体的plugin页面容器
 */
public class SettingsPage extends ConfigCenterContent {
	
	// true if starting the thread or thread has finished
    private boolean loadStarted = false;
    private int settingsArrayResId;
    
	/**
	 * Items are added only inside GL-thread runnables. The list order is the order those runnables
	 * run, and that order becomes each cell's settingsIndex.
	 */
	private ArrayList<SettingsItemInfo> settingItems;
	
	private int rowNumber;
	private int landscapeRowNumber;
	
	SettingsCallback settingsCallback;

	public SettingsPage(ConfigCenterCallback configCenterCallback, SettingsCallback settingsCallback) {
        super(configCenterCallback);
        this.settingsCallback = settingsCallback;
        this.settingsArrayResId = lf.launcher.R.array.mi_workspace_settings_preference;
        settingItems = new ArrayList<SettingsItemInfo>();
    }

	@Override
	protected void readAttributes(XmlReader.Element root, boolean isPortrait) {
        super.readAttributes(root, isPortrait);
        // Several inherited fields are reused for other values here. Top and bottom margins go
        // into itemWidth, itemMarginX, itemHeight and itemMarginY; icon width and height into
        // minCellCount and cellWidth; text size into scaleFactor; text colour into title; and text
        // margin into cellHeight.
        cellWidthValue = root.getIntAttribute("settings_item_width", 230);//view的宽度
        cellHeightValue = root.getIntAttribute("settings_item_height", 320);//view的高度
        //竖版的上边距
        itemWidth = root.getIntAttribute("settings_margin_top", -1);
        //横版的上边距
        itemMarginX = root.getIntAttribute("landscape_settings_margin_top", -1);
        //竖版的下边距
        itemHeight = root.getIntAttribute("settings_margin_bottom", -1);
        //横版的下边距
        itemMarginY = root.getIntAttribute("landscape_settings_margin_bottom", -1);
        // These two lookups have no default, and libGDX's XmlReader throws when such an attribute
        // is missing.
        rowNumber = root.getIntAttribute("settings_row_number");//竖版行数
        landscapeRowNumber = root.getIntAttribute("landscape_settings_row_number");//横版行数
        
        this.minCellCount = root.getIntAttribute("icon_width", 96);
        this.cellWidth = root.getIntAttribute("icon_height", 96);
        this.scaleFactor = root.getFloatAttribute("icon_text_size", 51.0F);
        this.title = root.getAttribute("icon_text_color", null);
        this.cellHeight = root.getIntAttribute("icon_text_margin", 0);
      
        Paint paint = new Paint();
		paint.setTextSize(scaleFactor);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int offset = Gdx.app.getPreferences("ui.engine").getInteger("font.offset", 5);
		// Height of one text line: the font's ascent-to-descent span at the configured size, plus
		// an offset stored in preferences (default 5).
		int iconTextFontHeight = (int) (Math.ceil(fm.descent - fm.ascent) + offset);
		int iconTextTextHeight = 1 * iconTextFontHeight;//一行文字 * 每行字高

		// rowCount holds the text width (the full cell width) and pageCount the height of the icon
		// plus text block. A 96 icon, a 60-pixel text line and margin 0 give 156.
		this.rowCount = cellWidthValue;
		this.pageCount = cellWidth + iconTextTextHeight + cellHeight;

		//(cellWidthValue - minCellCount)除以2即可得到居中的左上角x值
		int iconX = (cellWidthValue - minCellCount) / 2;
		//同上，得到居中的y
		int iconY = (cellHeightValue - pageCount) / 2;

		// bounds is the icon rectangle and clipBounds the text rectangle, both in cell
		// coordinates. With a 230x320 cell, a 96x96 icon and a 156 block, the icon sits at (67,
		// 82) and the text starts at y = 96 + 82 + 0 = 178.
		if (bounds == null) {
			bounds = new LFRectangle(iconX, iconY, minCellCount, cellWidth);
		} else {
			bounds.set(iconX, iconY, minCellCount, cellWidth);
		}

		//文字区域位于icon区域下方，大小为文字行数*每行字高
		int textX = (cellWidthValue - rowCount) / 2;
		int textY = cellWidth + iconY + cellHeight;
		int textWidth = rowCount;
		int textHeight = iconTextTextHeight;
		if (clipBounds == null) {
			clipBounds = new LFRectangle(textX, textY, textWidth, textHeight);
		} else {
			clipBounds.set(textX, textY, textWidth, textHeight);
		}
    }

	@Override
	public void layoutTab(int portraitWidth, int portraitHeight,
			         int landscapeWidth, int landscapeHeight, XmlReader.Element element) {
		super.layoutTab(portraitWidth, portraitHeight, landscapeWidth, landscapeHeight, element);
		
		// Portrait layout passes rowNumber and the margins stored in itemWidth and itemHeight. The
		// resulting cellCountY is the number of rows items wrap by.
		layoutAttr = buildLayoutAttr(-1, rowNumber, this.portraitWidth, this.portraitContentHeight,
				cellWidthValue, cellHeightValue, itemWidth, itemHeight, marginH, gapH);
		
		countY = layoutAttr.cellCountY;//计算得到portrait可放的行数
		selectedIndex = countY;
		/** 开启线程加载配置项 */
		startLoading();
		
		// This first pass can run before any item exists. The loader's relayout repeats it once
		// the views are built.
		Gdx.cntx.runOnGLThreadSafely(new Runnable() {
			
			@Override
			public void run() {
				updatePageCount();
				addItemsToLayout();
			}
		});
	}
	
	/**
	 * Runs off the GL thread. With no application context nothing is loaded, and because
	 * loadStarted stays true the load is never retried.
	 */
	private class SettingsLoadThread extends Thread {
		private SettingsViewFactory loader;

		SettingsLoadThread(SettingsViewFactory settingsLoader) {
			loader = settingsLoader;
		}

		@Override
		public void run() {
			Context context = null;
			if (Gdx.cntx != null) {
				context = (Context) Gdx.cntx.getApplicationContext();
			}
			if (context != null) {
				//取得每个设置项的名字和icon
				ArrayList<SettingsModels.SettingsModel> settingModels = SettingsModels.getModels(settingsArrayResId, context);
				// 通过models来获取ItemInfo,ItemInfo就是真正的item节点
				for (int i = 0; i < settingModels.size(); i++) {
					SettingsItemInfo appInfo = new SettingsItemInfo();
					appInfo.title = settingModels.get(i).getName();
					appInfo.titleResId = settingModels.get(i).getNameId();
					appInfo.resourceName = settingModels.get(i).getIcon();
					// Index i only becomes the view's tag; grid position is set later from
					// settingItems order.
					loader.createItemView(appInfo, i);
				}
				loader.relayout();
			}
		}
	}
	
	private class SettingsViewFactory {

		public SettingsViewFactory() {
		}
		
		/**
		 * Composes the bitmap on the loader thread and defers texture update and view creation to
		 * the GL thread. The background is null, so the icon sits on the masked default fill or
		 * the plain translucent fill. IconMaskManager must already be set up, or getInstance
		 * throws.
		 */
		public void createItemView(final SettingsItemInfo info, final int index) {
			Bitmap bg = null;
			Bitmap icon = resourceAdapter.loadBitmap(info.resourceName);
			// 合成整体图标（蒙板+背景+前景图标）
			final Bitmap themeIcon = IconMaskManager.getInstance().
					composeIcon(bg, cellWidthValue, cellHeightValue, icon, minCellCount, cellWidth, pageCount);
			
			if(icon != null) {
				// The composed bitmap holds its own pixels, so the source icon is recycled here.
				icon.recycle();
			}
			
			if (Gdx.cntx != null) {
				Gdx.cntx.runOnGLThreadSafely(new Runnable() {
					
					@Override
					public void run() {
						/** 更新主题图标到贴图缓存 */
						Texture texture = EFResourceManager.getInstance().updateTexture(info.resourceName, themeIcon);
						final SettingsIconView settingsImageView = new SettingsIconView(texture, info.title,
								cellWidthValue, cellHeightValue, rowCount, pageCount, bounds, clipBounds, null,
								scaleFactor, SettingsPage.this.title);
						settingsImageView.setIconState(null);
						settingsImageView.setItemInfo(info);// 这里是普通item和ItemInfo的关系
						settingsImageView.enableTouch();
						settingsImageView.setTag(index);
						info.iconView = settingsImageView;
						settingItems.add(info);
					}
				});
			}
		}
		
		public void relayout() {
			if (Gdx.cntx != null) {//在GL线程中重新布局页面
				Gdx.cntx.runOnGLThreadSafely(new Runnable() {
					
					@Override
					public void run() {
						updatePageCount();
						addItemsToLayout();
					}
				});
			}
		}
	}
	
	/** 添加配置项到容器中 */
    public void addItemsToLayout() {
    	// Places items column by column with cellX = i / cellCountY and cellY = i % cellCountY, so
    	// with 3 rows item 4 lands in column 1, row 1. Attached views are removed first so
    	// repeated passes do not add them twice. settingsIndex is set to i, which openSettings
    	// relies on.
    	int settingSize = settingItems.size();
    	int cellX = 0;
		int cellY = 0;
		for (int i = 0; i < settingSize; i++) {
			cellX = i / layoutAttr.cellCountY;
			cellY = i % layoutAttr.cellCountY;
			
			SettingsItemInfo settingsItemInfo = settingItems.get(i);
			if (settingsItemInfo != null && settingsItemInfo.iconView != null) {
				if (settingsItemInfo.iconView.getParentNode() != null) {
					settingsItemInfo.iconView.removeFromParent();
				}
				settingsItemInfo.iconView.setSettingsIndex(i);
				settingsItemInfo.iconView.mCellX = cellX;
				settingsItemInfo.iconView.mCellY = cellY;
				cellLayout.addViewToCellLayout(settingsItemInfo.iconView, -1, 
						settingsItemInfo.title, true);
				settingsItemInfo.iconView.setOnGestureListener(tapListener);
				scrollView.refreshLayout();
			}
		}
		initializeContent();
	}
    
    /**
     * 可见时创建springPhys并绑定到scrollView，否则释放
     */
    @Override
    protected boolean initializeContent() {
		// When visible, rebuilds the spring physics from all current views and hands it to the
		// scroll view; otherwise calls release. Returns whether physics was built.
		boolean isStart = false;
		if (isVisibleFromRoot()) {
			ArrayList<UICellView> views = new ArrayList<UICellView>();
			for (SettingsItemInfo info : settingItems) {
				if (info.iconView != null) {
					views.add(info.iconView);
				}
			}
			springPhys = new CellViewSpringPhys(views, false, true, getWidth(), layoutAttr.height, 
					cellWidthValue, cellHeightValue, countY, countX, getVisibleNumber(), getSelectedIndex(),
					layoutAttr.paddingLeft, layoutAttr.paddingTop, layoutAttr.gapX, layoutAttr.gapY);

			if (scrollView != null) {
				scrollView.setSpringPhys(springPhys);
			}
			
			isStart = true;
		} else {
			release();
		}
		return isStart;
	}
    
    /** 开启配置项加载线程 */
	private void startLoading() {
		// The flag is set before the thread starts, so later layoutTab calls never start a second
		// loader.
		if (!loadStarted) {
			loadStarted = true;
			new SettingsLoadThread(new SettingsViewFactory()).start();
		}
	}
	
	private void updatePageCount() {
		int settingSize = settingItems.size();
		// Ceiling division: 5 items in 2 rows gives 4 / 2 + 1 = 3 columns. With no items, Java's
		// truncation gives 0 + 1 = 1 column.
		countX = (settingSize - 1) / layoutAttr.cellCountY + 1;
		layoutCells();
	}
	
	/**
     * 清掉所有指定item的选中状态
     */
    private void clearClickStates() {
    	for (SettingsItemInfo info : settingItems) {
    		if(info.iconView != null) {
                info.iconView.clearState();
            }
		}
    }
    
    /**
     * Index 1 opens the system settings and index 0 the desktop settings activity; other indexes
     * do nothing. FLAG_ACTIVITY_NEW_TASK is needed because the caller passes the application
     * context, not an activity.
     */
    private void openSettings(Context context, SettingsIconView imageView) {
    	int settingIndex = imageView.getSettingsIndex();
    	if(settingIndex == 1) {
    		Intent intent = new Intent();
	    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.setAction(Settings.ACTION_SETTINGS);//启动系统设置界面
	        context.startActivity(intent);
    	} else if(settingIndex == 0) {
			Intent intent = new Intent(context, MIDesktopSettingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
    
    protected final UIGestureAdapter tapListener = new UIGestureAdapter() {
		@Override
		public void onTap(UIInputEvent event, float x, float y, int eventCode, int button) {
			super.onTap(event, x, y, eventCode, button);
			
			if (Gdx.cntx != null) {
				final Context context = (Context) Gdx.cntx.getApplicationContext();
				if (context != null) {
					UIView view = (UIView) event.getListenerActor();
					// The page callback is told of every tap, even on views that are not
					// SettingsIconView.
					SettingsPage.this.callback.onItemTapped(view, null);
					if (view instanceof SettingsIconView) {		
						final SettingsIconView imageView = (SettingsIconView) view;
						if (imageView != null) {
							// All other cells are cleared before this one is selected, so only the
							// tapped cell stays selected.
							SettingsPage.this.clearClickStates();
							imageView.setSelected(true);
							Runnable back = new Runnable() {
								
								@Override
								public void run() {
									SettingsPage.this.openSettings(context, imageView);
								}
							};
							// The settings screen opens from the click effect's callback, using
							// the effect type configured for this context.
							imageView.setClickEffectType(
									ConfigCenterSettings.getClickEffectType(context), back);
						}
					}
				}
			}
		}
	};
	
}
