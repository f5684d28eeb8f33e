/*
 * Shows a bar at the top of the screen while an item is dragged out of an open folder, with a "to
 * desktop" half and a "delete/uninstall" half that act as a drop target. show(info) picks the
 * delete, uninstall or hidden mode for the dragged item, registers the bar with the drag layer and
 * slides it down once the folder holder's controls have faded out. hide() slides it back up, then
 * restores the status bar and the holder controls. While dragging, computeDropPosition records the
 * target half in dropZone, and the drop animation ends in handleDrop, which acts on that zone.
 */
package com.milarix.launcher.views.folder.holder;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.IconCache;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.LauncherApplication;
import com.android.launcher.sdk10.LauncherModel;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Timer;
import com.milarix.launcher.views.draglayer.ScrollDragLayer;
import com.milarix.launcher.views.workspace.MIWorkspace;
import com.milarix.launcherframework.changefont.FontChangeNotifier;
import com.milarix.launcherframework.language.LanguageNotifier;
import com.milarix.launcherframework.utils.LFActivityUtils;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.celllayout.LFCellLayout;
import com.milarix.launcherframework.views.folder.IFolderIcon;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.launcherframework.views.layer.LFViewLayerManager;
import com.milarix.launcherframework.views.workspace.LFWorkspace;
import com.milarix.launcherframework.views.workspace.LFWorkspaceConfigManager;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.ease.UIEaseOutAction;
import com.milarix.uiengine.actions.interval.UIFadeToAction;
import com.milarix.uiengine.actions.interval.UIMoveToAction;
import com.milarix.uiengine.actions.interval.UIParallelAction;
import com.milarix.uiengine.actions.interval.UIScaleToAction;
import com.milarix.uiengine.nodes.UIColorView;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.draglayer.UIDragLayer;
import com.milarix.uiengine.widgets.draglayer.UIDragObject;
import com.milarix.uiengine.widgets.draglayer.UIDropTarget;

import java.util.Iterator;
import java.util.Map;

import lf.launcher.R;

/**
 * 文件夹拖拽区域管理类
 */
public class FolderDropBar extends UIView implements UINotificationListener, UIDropTarget {
	// 顶部拖拽区域出现和隐藏时候的动画时长 单位:秒
	private final float animationDuration=0.2f;
	/** 拖拽区域是否可见 */
	private boolean opened=false;
	
	private FolderDropItem goDesktopItem=null;
	private FolderDropItem deleteItem=null;
	private UIColorView dividerLine=null;
	private FolderDropBarCallback callBack=null;
	/**
	 * Bar y positions in y-up screen coordinates: shown sits marginTop below the top edge, hidden
	 * is fully above the screen.
	 */
	private float shownY=0, hiddenY=0;
	private float originX=0;
	/**
	 * Kept so the divider can be restored after updateForInfo collapses it to 0x0 for system apps.
	 */
	private float dividerWidth=0;
	private float dividerHeight=0;
	
	private final byte ZONE_WORKSPACE = 0x01;
	private final byte ZONE_DELETE = 0x02;
	private final byte ZONE_UNINSTALL = 0x03;
	/**
	 * Set as a side effect of computeDropPosition and read later by handleDrop, so the two must
	 * see the same drag; 0x00 means no zone has been chosen yet.
	 */
	private byte dropZone = 0x00;
	
	public FolderDropBar(FolderDropBarCallback backCallback) {
		// Without a context the constructor stops here, leaving the items, divider and callback
		// null.
		if(Gdx.cntx == null) {return;}
		this.callBack = backCallback;
		
		Context context = (Context) Gdx.cntx.getApplicationContext();
		Resources res = context.getResources();
		
		// 拖拽区域的尺寸以及位置属性
		float width = Gdx.graphics.getWidth();
		float height = res.getDimension(R.dimen.folder_holder_top_height);
		// 顶部与桌面的间距——由于界面上的位置从上往下数，因此称之为margin-top
		float marginTop = res.getDimension(R.dimen.folder_holder_top_margin_top);
		
		// Example: a screen 1920 high, height 160 and marginTop 40 give shownY 1720 and hiddenY
		// 2080.
		shownY = Gdx.graphics.getHeight() - marginTop - height;
		hiddenY = Gdx.graphics.getHeight() + height;
		
		// 根据宽度居中的位置
		originX = (Gdx.graphics.getWidth() - width) / 2;
		float x = originX;
		float y = hiddenY;
		
		ignoreAnchorPointForPosition(true);
		setSize(width, height);
		setPosition(x, y);
		
		// 中间隔离墙尺寸以及位置属性
		dividerWidth = res.getDimension(R.dimen.folder_holder_top_vertical_line_width);
		dividerHeight = res.getDimension(R.dimen.folder_holder_top_vertical_line_height);
		
		dividerLine = new UIColorView(Color.WHITE);
		dividerLine.ignoreAnchorPointForPosition(true);
		dividerLine.setSize(dividerWidth, dividerHeight);
		// Centred inside the bar, which places it on the boundary between the two halves.
		dividerLine.setPosition((width - dividerWidth) / 2, (height - dividerHeight) / 2);
		dividerLine.setOpacity(0.6f);
		addChild(dividerLine);
		
		float fontSpace = res.getDimension(R.dimen.folder_holder_top_font_space);
		float fontSizeEn = res.getDimension(R.dimen.folder_holder_top_font_size_en);
		float fontSizeCn =  res.getDimension(R.dimen.folder_holder_top_font_size_cn);
		
		// Scale of 1, so the item icons are drawn at their texture size.
		float jpsx=1;
		float jpsy=1;
		
		// Each item starts half the bar wide; layoutItems then puts delete on the left and desktop
		// on the right.
		goDesktopItem = new FolderDropItem(R.drawable.folder_go_to_desktop, R.string.folder_to_desktop, width / 2, height, fontSpace, jpsx, jpsy, fontSizeEn, fontSizeCn);
		deleteItem = new FolderDropItem(R.drawable.folder_delete_or_uninstall, R.string.folder_to_delete, width / 2, height, fontSpace, jpsx, jpsy, fontSizeEn, fontSizeCn);
		layoutItems(true);
		
		addChild(deleteItem);
		addChild(goDesktopItem);
		
		// 注册语言切换、字体切换监听
		LanguageNotifier.addLanguageObserver(this, this, null);
		FontChangeNotifier.addFontObserver(this, this, null);
	}
	
	/**
	 * With delete available the desktop item takes the right half; otherwise it stretches over the
	 * whole bar. The delete item is never resized here and keeps the half width it was built with.
	 */
	private void layoutItems(boolean deleteAvailable) {
		if(deleteAvailable) {
			deleteItem.setPosition(0, 0);
			goDesktopItem.setSize(getWidth() / 2, getHeight());
			goDesktopItem.setPosition(getWidth() / 2, 0);
		}else {
			goDesktopItem.setSize(getWidth(), getHeight());
			goDesktopItem.setPosition(0, 0);
		}
	}
	
	@Override
	public void onReceive(Object object) {
		if("language_changed".equals(object)) {
			//update ui string
			int deleteTitleId = deleteItem.getTitleId();
			deleteItem.clearTitle();
			goDesktopItem.clearTitle();
			deleteItem.setTitle(deleteTitleId);
			goDesktopItem.setTitle(R.string.folder_to_desktop);
			layoutItems(deleteTitleId != -1);
		}else if("font_changed".equals(object)) {
			if(deleteItem != null && goDesktopItem != null) {
				LFIconManager iconManager = LFIconManager.getInstance();
				//update ui string
				String oldTextStyle = goDesktopItem.getTitleLabel().getFontName();
				String newTextStyle=iconManager.getTextStyle();
				// Both labels share one style, so only the desktop label is checked before both
				// are changed.
				boolean needSetFont = !oldTextStyle.equals(newTextStyle);
				if(needSetFont) {
					goDesktopItem.getTitleLabel().setFontName(newTextStyle);
					deleteItem.getTitleLabel().setFontName(newTextStyle);
				}
			}
		}
	}
	
	/**
	 * Chooses the delete half's mode for the dragged item. Items with no package name keep the
	 * current title and colour but get the divider and split layout back.
	 */
	private void updateForInfo(Object info) {
		if(Gdx.cntx == null) return;
		Context context = (Context) Gdx.cntx.getApplicationContext();
		String[] pcName = resolveComponent(info);
		String packageName = pcName[0];
		String className = pcName[1];
		if(packageName != null) {
			// 启动器自身的应用只能删除，不能卸载
			boolean isLauncherApp = packageName.startsWith("com.milarix.launcher")|| className.startsWith("com.milarix.launcher");
			if(isLauncherApp) {
				deleteItem.setTitle(R.string.folder_to_delete);
				deleteItem.setBackgroundColor(Color.WHITE);
			}else{
				boolean isSystemApp = LFActivityUtils.isSystemPackage(context, packageName);
				if(isSystemApp) {
					// 系统应用既不能删除也不能卸载，隐藏删除区域
					deleteItem.setTitle(-1);
					if(dividerLine.getWidth() != 0 && dividerLine.getHeight() != 0) {
						dividerLine.setSize(0, 0);
					}
					layoutItems(false);
					return;
				}
				deleteItem.setTitle(R.string.folder_to_uninstall);
				// The uninstall colour is read from a string resource and parsed by Color.valueOf.
				deleteItem.setBackgroundColor(Color.valueOf(context.getString(R.string.folder_to_uninstall_color)));
			}
		}

		if(dividerLine.getWidth() == 0 && dividerLine.getHeight() == 0) {
			dividerLine.setSize(dividerWidth, dividerHeight);
		}
		layoutItems(true);
	}
	
	/**
	 * Returns {package, class}; both are null for types other than ShortcutItemInfo or
	 * ApplicationInfo2 and for items without a component.
	 */
	private String[] resolveComponent(Object info) {
		String packageName = null;
		String className = null;
		if (info instanceof ShortcutItemInfo) {
			ShortcutItemInfo shortItemInfo = (ShortcutItemInfo) info;
			ComponentName componentName = shortItemInfo.getComponentName();
			if (componentName != null) {
				packageName = componentName.getPackageName();
				className = componentName.getClassName();
			}
		} else if (info instanceof ApplicationInfo2) {
			ApplicationInfo2 app = (ApplicationInfo2) info;
			ComponentName componentName = app.getComponentName();
			if (componentName != null) {
				packageName = componentName.getPackageName();
				className = componentName.getClassName();
			}
		}
		return new String[] { packageName, className };
	}
	
	/**
	 * 显示拖拽区域
	 */
	public void show(Object info) {
		if(!opened) {
			opened = true;
			UIDragLayer mDragLayer = callBack.getDragLayer();
			final FolderHolderPager mFolderHolder = callBack.getFolderHolder();
			updateForInfo(info);
			// Removing before adding keeps the bar registered only once with the drag layer.
			mDragLayer.removeDropTarget(this);
			mDragLayer.addDropTarget(this);
			
			// Re-parent under the drag layer at the folder-top z order so the bar draws above the folder
			// holder.
			this.removeFromParent();
			mDragLayer.addChild(this, LFViewLayerManager.VIEW_TYPE_WINDOW_FOLDER_TOP);
			
			// 隐藏状态栏
			if(Gdx.cntx != null) {
				Object activityContext = Gdx.cntx.getActivityContext();
				if(activityContext != null && activityContext instanceof Activity) {
					LFActivityUtils.hideStatusBar((Activity) activityContext);
				}
			}
			
			// 执行动画
			mFolderHolder.fadeOutControls(new FolderHolderPager.FadeCallback() {

				@Override
				public void onIndicatorHidden() {
					// The bar is made visible once the indicator has faded out, while it still
					// sits off-screen at hiddenY.
					if(!isVisible()) {setVisible(true);}
				}

				@Override
				public void onDividerHidden() {
					if(Gdx.app != null) {
						// The slide is queued with postRunnable so the action starts on the render
						// thread.
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								UIMoveToAction moveTA = UIMoveToAction.obtain_2(animationDuration, originX, shownY);
								moveTA.addListener(new UIAction.UIActionAdapter() {
									@Override
									public void onActionStop(UIAction action) {
										// Snaps to the exact final spot once the move stops.
										setPosition(originX, shownY);
									}
								});
								// Cancels any hide slide that is still running, so the two moves
								// do not fight.
								stopAllActions();
								runAction(moveTA);
							}
						});
					}
				}
			});
		}
	}
	/**
	 * 隐藏当前的拖动区域
	 */
	public void hide() {
		if (opened) {
			opened = false;
			final FolderHolderPager mFolderHolder = callBack.getFolderHolder();
			
			// The status bar and holder controls come back only when this slide stops, not when
			// hide() is called.
			UIMoveToAction moveTA = UIMoveToAction.obtain_2(animationDuration, originX, hiddenY);
			moveTA.addListener(new UIAction.UIActionAdapter() {
				@Override
				public void onActionStop(UIAction action) {
					setPosition(originX, hiddenY);
					
					// 恢复状态栏
					if(Gdx.cntx != null) {
						Object activityContext = Gdx.cntx.getActivityContext();
						if(activityContext != null && activityContext instanceof Activity) {
							LFActivityUtils.showStatusBar((Activity) activityContext);
						}
					}
					mFolderHolder.fadeInControls();
					resetOpacity();
				}
			});
			stopAllActions();
			runAction(moveTA);
		}
	}
	
	private void resetOpacity() {
		if(deleteItem != null) {
			deleteItem.setOpacity(1);
		}
		if(goDesktopItem != null) {
			goDesktopItem.setOpacity(1);
		}
	}

	@Override
	public boolean acceptDrop(UIDragObject arg0) {
		// Called for its side effect of setting dropZone from the current touch point.
		computeDropPosition(arg0);
		switch (dropZone) {
			case ZONE_WORKSPACE:
			case ZONE_DELETE:
				return true;
			case ZONE_UNINSTALL:
				// For uninstall the fly-in animation is started here and the drop is still
				// rejected; the animation's end triggers the uninstall through handleDrop.
				animateDrop(arg0);
				return false;
			default:
				break;
		}
		return false;
	}

	@Override
	public UIDropTarget getDropTargetDelegate(UIDragObject arg0) {
		return null;
	}

	@Override
	public boolean isDropEnabled() {
		return true;
	}

	@Override
	public void onDragEnter(UIDragObject arg0) {
	}

	@Override
	public void onDragExit(UIDragObject arg0) {
		deleteItem.hideBackground();
		goDesktopItem.hideBackground();
	}

	@Override
	public void onDragOver(UIDragObject arg0) {
		// Hovering over the desktop half also tells the callback on every drag-over call, not only
		// on entry.
		float[] res = getDragPosition(arg0.mDragView);
		FolderDropItem inChild = itemAt(res);
		if(inChild != null) {
			if(inChild == goDesktopItem) {
				goDesktopItem.showBackground();
				deleteItem.hideBackground();
				callBack.onDragOverDesktop();
			}else if(inChild == deleteItem) {
				deleteItem.showBackground();
				goDesktopItem.hideBackground();
			}
		}
	}

	@Override
	public void onDrop(UIDragObject arg0) {
		animateDrop(arg0);
	}

	@Override
	public void onFlingToDelete(UIDragObject arg0, Vector2 arg1) {
	}
	
	private float[] getDragPosition(UINode dragView) {
		float[] res = new float[2];
		// Precondition: the drag view's parent is a ScrollDragLayer, whose last touch point is
		// returned in screen coordinates.
		ScrollDragLayer dragLayer = (ScrollDragLayer) dragView.getParentNode();
		res[0] = dragLayer.getLastTouchX();
		res[1] = dragLayer.getLastTouchY();
		return res;
	}
	
	/**
	 * Splits at half the screen width, which matches the bar because the bar is screen-wide. When
	 * the delete item is hidden, every point maps to the desktop item; null comes back only for a
	 * malformed array.
	 */
	private FolderDropItem itemAt(float[] coordinate) {
		FolderDropItem res=null;
		if(coordinate != null && coordinate.length == 2) {
			if(!isDeleteVisible()) {
				res = goDesktopItem;
			}else {
				float x = coordinate[0];
				int halfWidth = Gdx.graphics.getWidth() / 2;
				if(x < halfWidth) {
					res = deleteItem;
				}else {
					res = goDesktopItem;
				}
			}
		}
		return res;
	}
	
	private boolean isDeleteVisible() {
		return deleteItem.isVisible();
	}
	
	/**
	 * Flies the drag view to the centre of the chosen half over 0.258 s, scaling it to 0.1 with an
	 * ease-out of rate 2.5 while fading it to 0.1. When the animation stops, the drag node is
	 * shown again and the drop is applied.
	 */
	private void animateDrop(UIDragObject object) {
		// Recomputes dropZone from the latest touch point, so handleDrop uses the zone at release
		// time.
		float[] worldPos =computeDropPosition(object);
		
		final UIMoveToAction moveToAction = UIMoveToAction.obtain_2(0.258f, worldPos[0], worldPos[1]);
		final UIScaleToAction scaleToAction = UIScaleToAction.obtain(0.258f, 0.1f);                      
		final UIEaseOutAction easeOutAction = UIEaseOutAction.obtain(UIParallelAction.obtain(moveToAction, scaleToAction), 2.5f);
		final UIFadeToAction fadeToAction = UIFadeToAction.obtain(0.258f, 0.1f);
		UIParallelAction parallelAction2 = UIParallelAction.obtain(easeOutAction, fadeToAction);
		parallelAction2.addListener(new UIAction.UIActionListener() {

			@Override
			public void onActionStop(UIAction arg0) {
				object.mDragNode.setVisible(true);
				handleDrop(object);
			}

			@Override
			public void onActionStart(UIAction arg0) {

			}

			@Override
			public void onActionUpdate(UIAction arg0, float arg1) {

			}
		});
		
		object.mDragView.runAction(parallelAction2);
	}
	
	/**
	 * Builds the target point in bar-local coordinates, then converts it to world space for the
	 * move action. Example: a bar 1080 wide and 160 high gives (270, 80) for delete or uninstall
	 * and (810, 80) for the desktop half; with delete hidden it gives (540, 80). The delete zone
	 * is chosen only when the title is folder_to_delete; any other visible title counts as
	 * uninstall.
	 */
	private float[] computeDropPosition(UIDragObject object) {
		float[] res=new float[2];
		if(isDeleteVisible()) {
			res = getDragPosition(object.mDragView);

			FolderDropItem inChild = itemAt(res);
			if(inChild == deleteItem) {
				if(deleteItem.getTitleId() == R.string.folder_to_delete) {
					dropZone = ZONE_DELETE;
				}else {
					dropZone = ZONE_UNINSTALL;
				}
				res[0] = getWidth() / 4;
			}else {
				dropZone = ZONE_WORKSPACE;
				res[0] = 3 * getWidth() / 4;
			}
			res[1] = getHeight() / 2;
		}else {
			dropZone = ZONE_WORKSPACE;
			res[0] = getWidth() / 2;
			res[1] = getHeight() / 2;
		}	
		convertToWorldSpace(res);
		return res;
	}
	
	private void handleDrop(UIDragObject object) {
		final Object info = object.mDragInfo;
		
		if(Gdx.cntx == null) {return;}
		Context context = (Context) Gdx.cntx.getApplicationContext();
		
		switch (dropZone) {
			case ZONE_WORKSPACE:
				LFWorkspace workspace = callBack.getWorkspace();
				if(null == workspace){
					break;
				}
				
				ItemInfo itemInfo = (ItemInfo) info;
				MIWorkspace miWorkspace = (MIWorkspace)workspace;
				int maxScreenCount = LFWorkspaceConfigManager.getDefaultMaxScreenCount(context);
				// The result is read as {screen, cellX, cellY}.
				final int[] position = miWorkspace.findBestPositionForCurrentPage(maxScreenCount);
				itemInfo.screen = position[0];
				itemInfo.cellX = position[1];
				itemInfo.cellY = position[2];
				miWorkspace.addInScreen(itemInfo, new float[]{position[1],position[2]});
				// After 0.5 s the workspace scrolls to the page that received the item.
				Timer.schedule(new Timer.Task() {
					@Override
					public void run() {
						miWorkspace.snapToPage(position[0]);
					}
				}, 0.5f);
				
				break;
			case ZONE_DELETE:
				final ItemInfo deletedItemInfo = (ItemInfo) info;
				
				if(null == Gdx.cntx){
					break;
				}
				
				Gdx.cntx.runOnGLThreadSafely(new Runnable() {
					
					@Override
					public void run() {
						//文件夹
						if (deletedItemInfo.container >= 0) {
							android.support.v4.util.ArrayMap<FolderInfo2, IFolderIcon> folders = FolderCacheManager.getInstance().getFolderIconMap();
							Iterator<Map.Entry<FolderInfo2, IFolderIcon>> iterator = folders.entrySet().iterator();
							while(iterator.hasNext()) {
								Map.Entry<FolderInfo2, IFolderIcon> mapentry=iterator.next();
								if (mapentry.getKey().id == deletedItemInfo.container) {
									mapentry.getKey().removeItem(deletedItemInfo, true, false);
									return;
								}
							}
						}
						else {
							LFCellLayout cellLayout = (LFCellLayout) object.mDragView.getParentNode().getParentNode();
							if(cellLayout != null) {
								cellLayout.removeView((AppIconView)object.mDragView);
							}
						}
					}
				});
				
				// The database delete and icon-cache cleanup run right away on this thread, while
				// the view removal is queued for the GL thread.
				LauncherModel.deleteItemFromDatabase(context, deletedItemInfo);
				
				if(info instanceof ShortcutItemInfo){
					LauncherApplication launcherApp = (LauncherApplication) Gdx.cntx.getApplicationContext();
					IconCache iconCache = launcherApp.getIconCache();
					ShortcutItemInfo shortcutItemInfo = (ShortcutItemInfo) info;
					// For shortcuts, the user change switch is saved as off and the cached icon
					// for the shortcut's menu key is dropped.
					shortcutItemInfo.saveUserChangeSwitch(iconCache, false);
					iconCache.removePackageIcon(shortcutItemInfo.getAppMenuKey());
				}
				deletedItemInfo.dispose();
				
				break;
			case ZONE_UNINSTALL:
				String[] pcName = resolveComponent(info);
				String packageName = pcName[0];
				if(packageName != null) {
					// Starts the system uninstall screen; the item itself is not touched here.
					LFActivityUtils.startUninstallActivity(context, packageName);
				}
				break;
			default:
				break;
		}
	}
		
	/** 
	 * 当前拖拽区域是否显示状态
	 */
	public boolean isShowing() {
		return opened;
	}
	
	/**
	 * The host supplies the folder holder, the drag layer and the workspace, and is told when a
	 * drag hovers over the desktop half.
	 */
	public static interface FolderDropBarCallback {

		FolderHolderPager getFolderHolder();
		
		UIDragLayer getDragLayer();

		void onDragOverDesktop();
		
		LFWorkspace getWorkspace();
	
	}
}
