/*
 * Draws the delete slot of a drop toolbar: a background, a normal and a focus icon, and a
 * localized label stacked vertically, and it deletes items dropped on it. layout reads the XML
 * configuration once. It then either repositions children when the cell size is unchanged, or
 * rebuilds the sprites whose texture names changed. onDrop shrinks and fades the drag view into
 * this node's center; when that animation stops, it removes the item according to the kind
 * reported by the owning ToolbarDropTarget. Language and font notifications update the label until
 * dispose unregisters them.
 */
package com.milarix.launcher.views.droptarget;

import android.content.Context;

import com.android.launcher.sdk10.AppWidgetItemInfo;
import com.android.launcher.sdk10.FolderInfo;
import com.android.launcher.sdk10.IconCache;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.LauncherApplication;
import com.android.launcher.sdk10.LauncherModel;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcher.lqwidget.LQWidgetInfo;
import com.milarix.launcher.lqwidget.LQWidgetManager;
import com.milarix.launcherframework.changefont.FontChangeNotifier;
import com.milarix.launcherframework.language.LanguageNotifier;
import com.milarix.launcherframework.nodes.LauncherWidgetNode;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.ease.UIEaseOutAction;
import com.milarix.uiengine.actions.interval.UIFadeToAction;
import com.milarix.uiengine.actions.interval.UIMoveToAction;
import com.milarix.uiengine.actions.interval.UIParallelAction;
import com.milarix.uiengine.actions.interval.UIScaleToAction;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.draglayer.UIDragObject;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import lf.launcher.R;

public class DeleteDropTarget  extends UINode implements UINotificationListener{

	/** 此工具项容器，用于提供背景、本地化字体等配置 */
	private XmlReader.Element configElement = null;
	
	//背景
	private String itemBackgroundName;
	/**
	 * Texture name the current background sprite was built from; layout replaces the sprite only
	 * when itemBackgroundName differs or the sprite is missing or disposed.
	 */
	private String appliedBackgroundName = "";
	protected UISprite backgroundSprite;
	//普通状态图标
	private String normalTextureName;
	private String appliedNormalName = "";
	protected UISprite normalIcon;
	//焦点状态图标
	private String focusTextureName;
	private String appliedFocusName = "";
	protected UISprite focusIcon;
	
	protected UITextLabelTTF label;

	private ToolbarDropTarget toolbar;
	
	/**
	 * Cell size of the last layout that loaded resources. Equal sizes on the next call take the
	 * reposition-only path, and -1 after a failed load forces a reload.
	 */
	int cachedWidth;
	int cachedHeight;
	int anchorMarkerX;
	int anchorMarkerY;
	
	//字体大小
	private float fontSize;
	//文字与图标间距
	private float iconTextMargin;
	//底边条高
	private float borderHeight;

	/**
	 * Registers for language and font notifications; dispose removes both.
	 */
	public DeleteDropTarget(ToolbarDropTarget toolbar) {
		this.toolbar = toolbar;
		cachedWidth = -1;
		cachedHeight = 1;
		anchorMarkerX = -1;
		anchorMarkerY = 1;

		//添加监听语言、字体改变的消息
		LanguageNotifier.addLanguageObserver(this, this, null);
		FontChangeNotifier.addFontObserver(this, this, null);

	}

	@Override
	public void onReceive(Object msgId) {
		// Reloads the localized delete text; this is skipped when there is no context or layout
		// has not yet created the label.
		if("language_changed".equals(msgId)) {//语言改变
			if(Gdx.cntx == null || label == null) {
				return;
			}
			final Context context = (Context)Gdx.cntx.getApplicationContext();
			//获取最新语言下的名字
			String name = context.getResources().getString(R.string.live_toolbar_delete);
			label.setString(name);
		} else if("font_changed".equals(msgId)) {//字体改变
			if(label == null) {
				return;
			}

			LFIconManager instance = LFIconManager.getInstance();
			String oldTextStyle = label.getFontName();
			String newTextStyle = instance.getTextStyle();
			// setFontName is called only when the style name actually changed.
			boolean typeChanged = !oldTextStyle.equals(newTextStyle);
			if(typeChanged) {
				label.setFontName(newTextStyle);
			}
		}
	}

	@Override
	public void setWidth(float width) {
		// Keeps both icons centered horizontally and the label at the midpoint, and stretches the
		// background to the new width.
		super.setWidth(width);
		if(backgroundSprite != null) {
			backgroundSprite.setWidth(width);
		}
		if(normalIcon != null) {
			normalIcon.setX((width - normalIcon.getWidth())/2.0f);
		}
		if(focusIcon != null) {
			focusIcon.setX((width - focusIcon.getWidth())/2.0f);
		}
		if(label != null) {
			label.setX(width/2.0f);
		}
	}
	
	/**
	 * 载入相关的配置信息
	 *
	 * 仅首次调用时读取，由layout方法调用.
	 */
	private void loadConfig(XmlReader.Element element) {
		// Only the first element is read, and later layout calls keep this configuration even if
		// they pass another element. Missing attributes default to empty texture names, font size
		// 52, border 12 and gap 12.
		if(configElement == null) {
			
			configElement = element;
			itemBackgroundName = configElement.getAttribute("item_background","");
			normalTextureName = configElement.getAttribute("delete_normal","");
			focusTextureName = configElement.getAttribute("delete_focus","");
			fontSize = configElement.getFloatAttribute("font_size",52.0f);
			borderHeight = configElement.getFloatAttribute("border_height",12.0f);
			iconTextMargin = configElement.getFloatAttribute("icon_text_margin",12.0f);
		}
	}
	
	/**
	 * 按单元尺寸布局背景、图标与文字
	 *
	 * 尺寸未变化时只调整位置与字体大小，否则重新加载资源
	 */
	public void layout(XmlReader.Element element, int cellWidth, int cellHeight) {

		// The slot takes a third of the cell width; e.g. 900 gives 300.
		float width = cellWidth/(float)3;
		Context c = null;
		if(Gdx.cntx != null) {
			c = (Context)Gdx.cntx.getApplicationContext();
		}
		EFResourceManager resManager = EFResourceManager.getInstance();

		//预载入相关的配置，避免每次都要进行匹配处理
		loadConfig(element);
		
		//尺寸没有发生变化
		if((cachedWidth == cellWidth) && (cachedHeight == cellHeight)) {
			//背景调整
			if(null != backgroundSprite) {
				backgroundSprite.ignoreAnchorPointForPosition(true);
				backgroundSprite.setPosition(0, 0);
				backgroundSprite.setSize(width, cellHeight);
			}
			
			//字体大小的改变
			if(null != label && label.getFontSize()!=fontSize) {
				label.setFontSize(fontSize);
			}
			
			float fontHeight = 0;
			if(null != label) {
				fontHeight = label.getHeight();
			}
			
			float imageHeight = 0;
			// imageHeight stays 0 unless both icons exist.
			if(normalIcon != null && focusIcon != null) {
				imageHeight = Math.max(normalIcon.getHeight(),focusIcon.getHeight());
			}
			// Example: cellHeight 200, imageHeight 80, fontHeight 40, gap 12 and border 12 give
			// fontStartY 28 and imageStartY 80, which centers the label, gap and icon in the space
			// above the border.
			float fontStartY = (cellHeight - imageHeight - fontHeight -iconTextMargin- borderHeight)/2.0f;
			float imageStartY = fontStartY+fontHeight+iconTextMargin;
			
			if(null != normalIcon) {
				normalIcon.setPosition((width - normalIcon.getWidth())/2.0f,imageStartY);
			}
			if(null != focusIcon) {
				focusIcon.setPosition((width - focusIcon.getWidth())/2.0f,imageStartY);
			}
			if(null != label) {
				label.setPosition(width/2.0f, fontStartY);
			}
			
			setPosition(0, 0);
			setSize(width, cellHeight);
			
			showNormalIcon();
			
		} else {
			// The cached size is updated before loading. If loading throws, the exception is
			// printed and the cached size is cleared, so the next layout loads again.
			cachedWidth = cellWidth;
			cachedHeight = cellHeight;
			
			try {
				//设置背景
				if(itemBackgroundName.equals(appliedBackgroundName) && backgroundSprite != null 
					&& backgroundSprite.isDisposed() == false) {
					// Same texture name and a live sprite: only resize.
					backgroundSprite.setSize(width,cellHeight);
				} else {
					appliedBackgroundName = itemBackgroundName;
					if(null != backgroundSprite) {
						backgroundSprite.removeFromParent();
						backgroundSprite.dispose();
					}
					// An empty name leaves no background once the old sprite is removed.
					if(!itemBackgroundName.equals("")) {
						Texture texture = resManager.getTexture(itemBackgroundName);
						if(null != texture) {
							backgroundSprite = new UISprite(texture);
							backgroundSprite.ignoreAnchorPointForPosition(true);
							backgroundSprite.setPosition(0,0);
							backgroundSprite.setSize(width,cellHeight);
							addChild(backgroundSprite,-1);
						}
					}
				}
				
				//文字
				if(null == label) {
					// Fallback text used when no Android context is available.
					String textRes = "Remove";
					if(null != c) {
						textRes = c.getString(R.string.live_toolbar_delete);
					}
					String typeFace = LFIconManager.getInstance().getTextStyle();
					label = new UITextLabelTTF(textRes,typeFace,fontSize);
					// Anchor y 0 makes fontStartY the label's bottom edge.
					label.setAnchorPointY(0);
					addChild(label);
				} else {
					//字体大小的改变
					if(label.getFontSize()!=fontSize) {
						label.setFontSize(fontSize);
					}
				} 
				
				float fontHeight = 0;
				if(null != label) {
					fontHeight = label.getHeight();
				}
				
				//普通状态图标
				if(!normalTextureName.equals(appliedNormalName) || (normalIcon == null) ||(normalIcon.isDisposed() == true)) {
					// Records the name before loading, so a missing texture is not retried until
					// the name changes or the icon is gone.
					appliedNormalName = normalTextureName;
					if(null != normalIcon) {
						normalIcon.removeFromParent();
						normalIcon.dispose();
					}
					if(!normalTextureName.equals("")) {
						Texture texture = resManager.getTexture(normalTextureName);
						if(null != texture) {
							normalIcon = new UISprite(texture);
							normalIcon.ignoreAnchorPointForPosition(true);
							addChild(normalIcon);
						}
					}
				}
				
				//焦点状态图标
				if(!focusTextureName.equals(appliedFocusName) || (focusIcon == null) ||(focusIcon.isDisposed() == true)) {
					appliedFocusName = focusTextureName;
					if(null != focusIcon) {
						focusIcon.removeFromParent();
						focusIcon.dispose();
					}
					if(!focusTextureName.equals("")) {
						Texture texture = resManager.getTexture(focusTextureName);
						if(null != texture) {
							focusIcon = new UISprite(texture);
							focusIcon.ignoreAnchorPointForPosition(true);
							addChild(focusIcon);
						}
					}
				}
				
				
				
				float imageHeight = 0;
				if(normalIcon != null && focusIcon != null) {
					imageHeight = Math.max(normalIcon.getHeight(),focusIcon.getHeight());
				}
				float fontStartY = (cellHeight - imageHeight - fontHeight -iconTextMargin - borderHeight)/2.0f;
				float imageStartY = fontStartY+fontHeight+iconTextMargin;
				
				if(null != normalIcon) {
					normalIcon.setPosition((width - normalIcon.getWidth())/2.0f,imageStartY);
				}
				if(null != focusIcon) {
					focusIcon.setPosition((width - focusIcon.getWidth())/2.0f,imageStartY);
				}
				if(null != label) {
					label.setPosition(width/2.0f, fontStartY);
				}
				
				setPosition(0, 0);
				setSize(width, cellHeight);
				
				showNormalIcon();
				
			} catch (Exception e) {
				e.printStackTrace(); 
				cachedWidth = -1;
				cachedHeight = -1;
			}
			
		}
	}

	/**
	 * 显示焦点态图标
	 */
	public void showFocusIcon() {
		normalIcon.setVisible(false);
		focusIcon.setVisible(true);
	}
	
	/**
	 * 显示普通态图标
	 */
	public void showNormalIcon() {
		if(normalIcon != null) {
			normalIcon.setVisible(true);
		}
		if(focusIcon != null) {
			focusIcon.setVisible(false);
		}
	}

	public void onDrop(final UIDragObject d,String scheme) {
		animateDropAndDelete(d,scheme);
	}
	
	/**
	 * 移除拖拽对象
	 * 
	 * @param d
	 */
	private void animateDropAndDelete(final UIDragObject d, String scheme) {
		// Stops the drag view from being cleaned up until the animation's stop callback has
		// deleted the item.
		d.mDeferDragViewCleanup = true;
		// This node's corner in world space plus half its size gives the center the drag view
		// flies to.
		float targetCenter[] = this.getParentNode().convertToWorldSpace(getX(), getY());
		targetCenter[0] += getWidth() / 2;
		targetCenter[1] += getHeight() / 2;

		final int DELETEDROPDURATION = 258;
		// Each action runs for 0.258 seconds.
		UIScaleToAction scaler = UIScaleToAction.obtain(DELETEDROPDURATION / 1000f, .1f);
		UIMoveToAction mover =  UIMoveToAction.obtain_2(DELETEDROPDURATION / 1000f, targetCenter[0],
				targetCenter[1]);
		// Move and scale to 0.1 run together under an ease-out of rate 2.5, alongside a fade to
		// 0.1 over the same time.
		UIEaseOutAction easeOut = UIEaseOutAction.obtain(UIParallelAction.obtain(
				mover, scaler), 2.5f);
		UIParallelAction parustBeforDelay = UIParallelAction.obtain(easeOut,
				UIFadeToAction.obtain(DELETEDROPDURATION / 1000f, .1f));
		parustBeforDelay.addListener(new UIAction.UIActionListener() {

			@Override
			public void onActionUpdate(UIAction action, float percentTime) {

			}

			@Override
			public void onActionStart(UIAction action) {

			}

			@Override
			public void onActionStop(UIAction action) {
				// The item is deleted only after the animation stops, and drag view cleanup is
				// then allowed again.
				deleteDragItem(d);
				d.mDeferDragViewCleanup = false;
			}
		});
		d.mDragView.runAction(parustBeforDelay);
	}
	
	/**
	 * 删除相关的Item处理
	 * 
	 */
	private void deleteDragItem(UIDragObject d) {
		Context context = null;
		if(Gdx.cntx != null) {
			context = (Context)Gdx.cntx.getApplicationContext();
		}

		ItemInfo dragInfo = (ItemInfo)d.mDragInfo;
		// Every dropped shortcut first has its user change switch saved as false and its icon
		// removed from the cache, whichever branch follows.
		if (dragInfo instanceof ShortcutItemInfo) {
			ShortcutItemInfo shortcutItemInfo = (ShortcutItemInfo) dragInfo;
			IconCache cache = ((LauncherApplication)Gdx.cntx.getApplicationContext()).getIconCache();
			shortcutItemInfo.saveUserChangeSwitch(cache, false);
			cache.removePackageIcon(shortcutItemInfo.getAppMenuKey());
		}

		// Branches are tested in order and only the first match runs; a drop that matches none
		// gets only the shortcut cleanup above.
		if (toolbar.isAllAppsApplication(d.mDragSource, dragInfo)) {
			if (context != null) {
				LauncherModel.deleteItemFromDatabase(context, dragInfo);
			}

			dragInfo.dispose();
		} else if (toolbar.isWorkspaceOrFolderApplication(d)) {
			if (context != null) {
				LauncherModel.deleteItemFromDatabase(context, dragInfo);
			}

			dragInfo.dispose();
		} else if (toolbar.isWorkspaceFolder(d)) {
			// The callback removes the folder from the screen; when a context exists, both the
			// item row and the folder are then deleted from the database.
			final FolderInfo folderInfo = (FolderInfo) dragInfo;
			if (null != toolbar.getDropTargetCallback()) {
				toolbar.getDropTargetCallback().removeFolder(folderInfo);
			}

			if (context != null) {
				LauncherModel.deleteItemFromDatabase(context, dragInfo);
				LauncherModel.deleteFolderFromDatabase(context, folderInfo);
			}
		} else if (toolbar.isWorkspaceOrFolderWidget(d)) {
			// Only a LauncherWidgetNode is handled. Its database row is deleted only when a drop
			// target callback exists, but the node is disposed either way.
			if (d.mDragNode instanceof LauncherWidgetNode) {
				if (null != toolbar.getDropTargetCallback()) {
					toolbar.getDropTargetCallback().removeAppWidget((LauncherWidgetNode)d.mDragNode, (AppWidgetItemInfo) dragInfo);

					if (context != null) {
						LauncherModel.deleteItemFromDatabase(context, dragInfo);
					}
				}
				d.mDragNode.dispose();
			}
		} else if (toolbar.isWorkspaceOrFolderLQWidget(d)) {
			if (d.mDragInfo instanceof LQWidgetInfo) {
				LQWidgetInfo appWidgetItemInfo = (LQWidgetInfo) d.mDragInfo;
				// The LQ widget is taken off the screen by id before its row is deleted and its
				// node disposed.
				LQWidgetManager.getInstance().removeLQWidgetFromScreen(appWidgetItemInfo.appWidgetId);
			}

			LauncherModel.deleteItemFromDatabase(context, dragInfo);

			d.mDragNode.dispose();
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		//移除语言、字体监听
		LanguageNotifier.removeLanguageObserver(this);
		FontChangeNotifier.removeFontObserver(this);
	}
}
