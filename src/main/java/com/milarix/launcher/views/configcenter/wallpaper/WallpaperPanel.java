/*
 * Shows a grid of solid-colour wallpaper cells in the config center and sets the tapped colour as
 * the system wallpaper. layoutTab builds the layout and fills wallpaperInfos once from colors. It
 * then, on the GL thread, sizes the grid and calls loadWallpapers, which renders the icons in a
 * BackgroundTask and creates or re-adds one WallpaperIconCell per entry back on the GL thread.
 * tapListener locks further taps until applyWallpaper runs, which also refuses a set within 2.5 s
 * of the last one. selectedKey, read from the resource adapter with "wallpaper_default" as the
 * fallback, picks the highlighted cell.
 */
package com.milarix.launcher.views.configcenter.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.android.launcher.sdk10.ItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.launcher.configcenter.ConfigCenterContent;
import com.milarix.launcher.task.BackgroundTask;
import com.milarix.launcher.views.configcenter.ConfigCenterCallback;
import com.milarix.launcher.views.configcenter.ConfigCenterSettings;
import com.milarix.launcher.views.configcenter.icon.IconMaskManager;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.launcherframework.utils.LFToastUtil;
import com.milarix.uiengine.events.UIGestureAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.springEffect.CellViewSpringPhys;
import com.milarix.uiengine.widgets.celllayout.UICellView;

import java.io.IOException;
import java.util.ArrayList;

import lf.launcher.R;

/**
 * 
 * 功能：壁纸tab选择集控制
 */
public class WallpaperPanel extends ConfigCenterContent {

	private static final String			TAG							= WallpaperPanel.class.getSimpleName();

	/**
	 * Follows each cell as loadWallpapers creates it, so after a full first pass it is the last
	 * entry. selectCurrent marks it for the default key.
	 */
	private WallpaperInfo2				lastWallpaperInfo;

	/**
	 * 存储所有的默认壁纸
	 */
	private ArrayList<WallpaperInfo2>	wallpaperInfos;

	/**
	 * Read from the wallpaper_row_number attribute and passed to buildLayoutAttr.
	 */
	private int							rowNumber;

	/**
	 * 当前选中壁纸的对应的key
	 */
	private String						selectedKey					= "";
	/**
	 * Guards populateColors so that repeated layoutTab calls do not add the colours twice.
	 */
	private boolean						colorsPopulated				= false;
	/**
	 * Set on a tap. applyWallpaper clears it once it reaches the throttle check or the setBitmap
	 * attempt, and refreshSelection also clears it.
	 */
	private boolean						clickLocked					= false;
	/**
	 * Allows only one pending click-effect callback at a time; the callback resets it after
	 * applyWallpaper returns.
	 */
	private boolean						applyPending				= false;
	/**
	 * Twelve six-digit hex RGB strings, each given a "#" prefix before Color.parseColor. Each one
	 * becomes an entry's key and colour, and loadWallpapers reads colors[i] for each entry index,
	 * so wallpaperInfos must not hold more entries than this array.
	 */
	String[]							colors						= { "ff5722", "ff9800", "ffc107", "8bc34a",
			"256b24", "009688", "00bcd4", "03a9f4", "3f51b5", "673ab7", "e91e63", "e51c23"				};
	
	private long lastLoadTime = 0;
	
	/**
	 * Time of the last wallpaper set that passed the throttle, compared against 2500 ms in
	 * applyWallpaper.
	 */
	private long lastSetTime = 0;
	
	/**
	 * 点击事件，应用对应的颜色壁纸
	 */
	protected final UIGestureAdapter			tapListener					= new UIGestureAdapter() {

																			@Override
																			public void onTap(UIInputEvent event, float x,
																					float y, int count, int button) {
																				super.onTap(event, x, y, count, button);

																				final UIView view = (UIView) event.getListenerActor();
																				
																				// While a tap is being handled, every further tap is
																				// ignored.
																				if (!clickLocked) {
																					clickLocked = true;
																					
																					if (view instanceof WallpaperIconCell) {
																						final WallpaperIconCell imageView = (WallpaperIconCell) view;

																						// Passed to the tapped cell as the callback for its
																						// click effect; it applies the cell's
																						// WallpaperInfo2.
																						Runnable back = new Runnable() {

																							@Override
																							public void run() {
																								ItemInfo info = imageView.getItemInfo();
																								if (info instanceof WallpaperInfo2) {
																									WallpaperInfo2 wallpaperInfo = (WallpaperInfo2) info;

																									applyWallpaper(wallpaperInfo);

																									applyPending = false;
																								}
																							}
																						};
																						
																						if (!applyPending) {
																							applyPending = true;
																							imageView.setClickEffectType(resourceAdapter.getClickEffectType(), back);
																						}
																					}
																				}
																			}
																		};

	public WallpaperPanel(ConfigCenterCallback callback) {
		super(callback);
		// Starts with capacity 1 and grows to the twelve colour entries in populateColors.
		wallpaperInfos = new ArrayList<WallpaperInfo2>(1);
	}

	@Override
	public void setResourceAdapter(WallpaperResourcesAdapter resourceAdapter2) {

		super.setResourceAdapter(resourceAdapter2);

		if (resourceAdapter != null) {
			selectedKey = resourceAdapter.getSelectedKey();
			// A null or empty key becomes "wallpaper_default", which matches no colour key, so
			// selectCurrent then marks lastWallpaperInfo.
			if (TextUtils.isEmpty(selectedKey)) {
				selectedKey = "wallpaper_default";
			}
		}
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	protected void readAttributes(XmlReader.Element rootElement, boolean isPortrait) {

		super.readAttributes(rootElement, isPortrait);
		// The attributes land in inherited fields whose names differ from the attribute names:
		// icon_width goes to minCellCount, icon_height to cellWidth, icon_text_size to
		// scaleFactor, icon_text_margin to cellHeight, and item_selected_width and
		// item_selected_height to maxCellCount and columnCount. The code below and in
		// loadWallpapers reads these fields by their own names.
		this.cellWidthValue = rootElement.getIntAttribute("wallpaper_item_width", 180);
		this.cellHeightValue = rootElement.getIntAttribute("wallpaper_item_height", 180);
		this.itemWidth = rootElement.getInt("wallpaper_margin_top", -1);
		this.itemMarginX = rootElement.getInt("landscape_wallpaper_margin_top", -1);
		this.itemHeight = rootElement.getInt("wallpaper_margin_bottom", -1);
		this.itemMarginY = rootElement.getInt("landscape_wallpaper_margin_bottom", -1);
		// No default is given here, so this attribute must be present in the layout XML.
		this.rowNumber = rootElement.getIntAttribute("wallpaper_row_number");
		this.minCellCount = rootElement.getIntAttribute("icon_width", 96);
		this.cellWidth = rootElement.getIntAttribute("icon_height", 96);
		this.scaleFactor = rootElement.getFloatAttribute("icon_text_size", 51);

		this.title = rootElement.getAttribute("icon_text_color", null);

		this.cellHeight = rootElement.getIntAttribute("icon_text_margin", 0);
		this.maxCellCount = rootElement.getIntAttribute("item_selected_width", 68);
		this.columnCount = rootElement.getIntAttribute("item_selected_height", 68);

		Paint p = new Paint();
		p.setTextSize(this.scaleFactor);
		Paint.FontMetricsInt fm = p.getFontMetricsInt();
		int offset = Gdx.app.getPreferences("ui.engine").getInteger("font.offset", 5);

		// One text line's height is descent minus ascent plus the stored offset; for example,
		// ascent -47 and descent 12 with offset 5 give 64.
		int iconTextFontHeight = (int) (Math.ceil(fm.descent - fm.ascent) + offset);
		int iconTextTextHeight = 1 * iconTextFontHeight;

		final int wallpaper_width = this.cellWidthValue;
		final int wallpaper_marginTop = minCellCount;
		final int wallpaper_margin = this.cellHeight;
		final int iconText_width = wallpaper_width;
		// Icon height plus text height plus margin; for example, 96 + 64 + 0 = 160.
		final int wallpaper_height = cellWidth + iconTextTextHeight + wallpaper_margin;


		// rowCount takes the cell width and pageCount the content height; pageCount is later
		// passed to composeIcon.
		this.rowCount = wallpaper_width;
		this.pageCount = wallpaper_height;


		// Centres the icon in the cell; for example, (180 - 96) / 2 = 42 across and (180 - 160) /
		// 2 = 10 down.
		int iconXPos = (wallpaper_width - wallpaper_marginTop) / 2;
		int iconYPos = (cellHeightValue - wallpaper_height) / 2;

		if (bounds == null) {
			bounds = new LFRectangle(iconXPos, iconYPos, minCellCount, cellWidth);
		} else {
			bounds.set(iconXPos, iconYPos, minCellCount, cellWidth);
		}
		int labelXPos = (wallpaper_width - iconText_width) / 2;
		// The label sits directly below the icon; with the numbers above, 10 + 96 + 0 = 106.
		int labelYPos = iconYPos + cellWidth + wallpaper_margin;

		if (clipBounds == null) {
			clipBounds = new LFRectangle(labelXPos, labelYPos, iconText_width, iconTextTextHeight);
		} else {
			clipBounds.set(labelXPos, labelYPos, iconText_width, iconTextTextHeight);
		}


	}

	@Override
	public void layoutTab(int portraitWidth, int portraitImageAreaHeight, int landscapeWidth, int landscapeImageAreaHeight,
			XmlReader.Element portraitResource) {

		super.layoutTab(portraitWidth, portraitImageAreaHeight, landscapeWidth, landscapeImageAreaHeight, portraitResource);

		layoutAttr = buildLayoutAttr(-1,
				rowNumber, this.portraitWidth, this.portraitContentHeight, cellWidthValue, cellHeightValue, itemWidth,
				itemHeight, marginH, gapH);

		countY = layoutAttr.cellCountY;
		// The same count is used as both the vertical cell count and selectedIndex for the spring
		// physics.
		selectedIndex = countY;

		// The entries are filled before the GL runnable, so updateRows and loadWallpapers see all
		// twelve.
		populateColors();

		// Without Gdx.cntx the grid is neither sized nor loaded.
		if (Gdx.cntx != null) {
			Gdx.cntx.runOnGLThreadSafely(new Runnable() {

				@Override
				public void run() {
					
					// Must run before loadWallpapers, because it sets countX, which
					// initializeContent reads after the load.
					updateRows();
					lastLoadTime = System.currentTimeMillis();
					loadWallpapers();
				}
			});
		}
	}

	@Override
	public void ensureInitialized() {

		super.ensureInitialized();
	}

	@Override
	public boolean initializeContent() {

		boolean isStart = false;

		// Spring physics are built only while the panel is visible from the root; otherwise
		// resources are released and false is returned.
		if (isVisibleFromRoot()) {

			// Only entries that already have a cell are included, so before the first load the
			// physics get an empty list.
			ArrayList<UICellView> views = new ArrayList<UICellView>();
			for (WallpaperInfo2 info : wallpaperInfos) {
				if (info.view != null) {
					views.add(info.view);
				}
			}
			springPhys = new CellViewSpringPhys(views, false, true, getWidth(), layoutAttr.height, cellWidthValue, cellHeightValue,
					countY, countX, getVisibleNumber(), getSelectedIndex(), layoutAttr.paddingLeft, layoutAttr.paddingTop,
					layoutAttr.gapX, layoutAttr.gapY);
			if (scrollView != null) {
				scrollView.setSpringPhys(springPhys);
			}

			isStart = true;
		} else {
			release();
		}

		return isStart;
	}

	public void loadWallpapers() {

		final int localWallpaperSize = wallpaperInfos.size();
		// The layout is emptied at once on the calling thread; cells come back only when
		// onPostExecute runs on the GL thread.
		this.cellLayout.removeAllViews();

		new BackgroundTask<Void, Void, ArrayList<Bitmap>>() {

			@Override
			protected ArrayList<Bitmap> doInBackground(Void... arg0) {

				// The entry count is captured before the task starts, so entries added later get
				// no icon in this pass.
				int endIndex = localWallpaperSize;
				Bitmap cache = null;
				ArrayList<Bitmap> result = new ArrayList<Bitmap>();
				for (int i = 0; i < endIndex; i++) {
					String colorString = colors[i];
					Bitmap bitmap1 = Bitmap.createBitmap(new int[] { Color.parseColor("#" + colorString) }, 1, 1,
							Bitmap.Config.ARGB_8888);
					// Each 1x1 colour bitmap is expanded into a full icon by composeIcon and then
					// recycled; only the composed icon is kept.
					cache = IconMaskManager.getInstance().composeIcon(bitmap1, cellWidthValue, cellHeightValue, null, minCellCount, cellWidth, pageCount);
					if (bitmap1 != null) {
						bitmap1.recycle();
					}
					result.add(cache);
				}
				
				return result;
			}

			@Override
			protected void onPostExecute(final ArrayList<Bitmap> result) {
				
				if (Gdx.cntx != null) {
					Gdx.cntx.runOnGLThreadSafely(new Runnable() {
						
						@Override
						public void run() {

							int endIndex = result.size();
							Bitmap colorIcon = null;
							for (int i = 0; i < endIndex; i++) {
								colorIcon = result.get(i);
								int index = i;
								// Column-major placement filled from the highest row down; with
								// cellCountY = 3, index 0 goes to column 0, row 2, and index 4
								// goes to column 1, row 1.
								int column = index / layoutAttr.cellCountY;
								int row = layoutAttr.cellCountY - 1 - index % layoutAttr.cellCountY;

								// The icon and entry lists share indices, which depends on both
								// following the colors order.
								WallpaperInfo2 info = wallpaperInfos.get(i);
								if (info != null) {
									// The first load creates each cell; later loads detach and
									// re-add the existing cell with a new position and listener.
									if (info.view == null) {
										WallpaperIconCell colorWallpaper = new WallpaperIconCell(resourceAdapter, info.key, 
												colorIcon, cellWidthValue, cellHeightValue, maxCellCount, columnCount);

										colorWallpaper.setItemInfo(info);
										info.view = colorWallpaper;
										lastWallpaperInfo = info;

										if (info.view != null) {
											info.view.mCellX = column;
											info.view.mCellY = row;

											info.view.setOnGestureListener(tapListener);

											cellLayout.addViewToCellLayout(info.view, -1, info.colorValue, true);
											scrollView.refreshLayout();

											if (selectedKey != null && selectedKey.equals(info.key)) {
												// Clears every cell before selecting the match, so
												// at most one cell shows as selected.
												clearSelections();
												info.view.setSelected(true);
											}
										}
									} else {
										if (info.view != null) {
											if (info.view.getParentNode() != null) {
												info.view.removeFromParent();
											}

											info.view.mCellX = column;
											info.view.mCellY = row;

											info.view.setOnGestureListener(tapListener);

											cellLayout.addViewToCellLayout(info.view, -1, info.colorValue, true);
											scrollView.refreshLayout();

											if (selectedKey != null && selectedKey.equals(info.key)) {
												clearSelections();
												info.view.setSelected(true);
											}
										}
									}
								}
							}

							// update visible item list

							initializeContent();
							
						}
					});
				}
			}
		}.execute(new Void[] {});

	}

	private void populateColors() {

		if (!colorsPopulated) {
			colorsPopulated = true;

			for (final String color : colors) {
				WallpaperInfo2 info = new WallpaperInfo2();
				info.type = 9;
				info.colorValue = color;
				// The colour string doubles as the key, so a stored selectedKey equal to a colour
				// selects that cell.
				info.key = color;
				wallpaperInfos.add(info);
			}
		}
	}

	private void applyWallpaper(WallpaperInfo2 wallpaperInfo2) {
		if (Gdx.cntx != null) {
			Context context = (Context) Gdx.cntx.getApplicationContext();
			if (context != null) {
				long nowTime = System.currentTimeMillis();
				// For example, after a set at 10000 ms, a tap at 12000 shows the wait toast and
				// unlocks, while a tap at 12600 proceeds. lastSetTime updates before setBitmap, so
				// a failed attempt also starts the 2.5 s window.
				if (nowTime - lastSetTime < 2500) {
					LFToastUtil.showToastMessage(context, context.getString(R.string.config_center_wallpaper_settinging_wait));
					clickLocked = false;
					return;
				} else {
					lastSetTime = nowTime;
				}
				ConfigCenterSettings.setConfigCenterOpenActivity(false);
				WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
				// A single pixel of the chosen colour is the bitmap handed to WallpaperManager.
				Bitmap bitmap1 = Bitmap.createBitmap(new int[] { Color.parseColor("#" + wallpaperInfo2.colorValue) }, 1, 1, Bitmap.Config.ARGB_8888);

				try {
					// selectedKey changes only after setBitmap succeeds.
					wallpaperManager.setBitmap(bitmap1);
					selectedKey = wallpaperInfo2.key;
					bitmap1.recycle();

					if (resourceAdapter != null) {
						// Reports the new key so the adapter can return it from getSelectedKey.
						resourceAdapter.onWallpaperApplied(selectedKey);
					}

					clickLocked = false;
				} catch (IOException e) {
					e.printStackTrace();
					// On failure selectedKey and the selected cell stay unchanged, but taps are
					// unlocked.
					clickLocked = false;
				}
			}
		}
	}

	public synchronized void updateRows() {

		int localWallpaperSize = wallpaperInfos.size();
		// Ceiling division of entries by rows; 12 entries with cellCountY 3 give (11 / 3) + 1 = 4,
		// and 0 entries give 1 because -1 / 3 truncates to 0.
		countX = ((localWallpaperSize - 1) / layoutAttr.cellCountY) + 1;
		layoutCells();
	}

	private void clearSelections() {
		
		if (wallpaperInfos != null) {
			for (WallpaperInfo2 info : wallpaperInfos) {
				if (info.view != null) {
					info.view.clearState();
				}
			}
		}
		// lastWallpaperInfo is also in wallpaperInfos, so its cell gets cleared a second time
		// here.
		if (lastWallpaperInfo != null) {
			lastWallpaperInfo.view.clearState();
		}
	}
	
	private void selectCurrent() {
		
		// Every entry must already have a cell, because info.view is used without a null check;
		// call this only after loadWallpapers has built the cells.
		for (int i = 0; i < wallpaperInfos.size(); i ++) {
			WallpaperInfo2 info = wallpaperInfos.get(i);
			if (info.key.equals(selectedKey)) {
				info.view.setSelected(true);
				return ;
			}
		}
		// The default key matches no colour key, so the loop falls through and lastWallpaperInfo's
		// cell is marked.
		if ("wallpaper_default".equals(selectedKey)) {
			if (lastWallpaperInfo != null) {
				lastWallpaperInfo.view.setSelected(true);
			}
		}
	}

	
	public void refreshSelection() {
		// resourceAdapter must be set before this runs. The call also unlocks taps and redraws the
		// selection from the freshly read key.
		selectedKey = resourceAdapter.getSelectedKey();
		if (TextUtils.isEmpty(selectedKey)) {
			selectedKey = "wallpaper_default";
		}
		clickLocked = false;
		clearSelections();
		selectCurrent();
	}
	
}
