/*
 * Hosts the launcher's hotseat (dock) row: it lays out item icons, loads a themed background,
 * launches apps or toggles folders on tap, and takes part in drag and drop. The constructor asks
 * the subclass for a touch listener and an orientation-specific layout, then registers for
 * icon-theme changes; a theme change runs onReceive, which refetches the background on a worker
 * thread and applies it in onLoadComplete on the GL thread. Items live in the inner
 * HotSeatContainer, whose add and detach hooks attach or detach the shared tap listener and keep
 * mCellArray in step. Subclasses supply layout, item creation, binding and folder animations.
 */
package com.milarix.launcherframework.views.hotseat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.LauncherModel;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.engine.framework.resources.theme.EFThemeNotification;
import com.milarix.launcher.TextureLoadListener;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.log.StatisticsLogger;
import com.milarix.launcherframework.nodes.LauncherItemView;
import com.milarix.launcherframework.nodes.clickeffect.FadeOutClickEffect;
import com.milarix.launcherframework.utils.LFScreenOrientaionUtils;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.folder.AbsFolderFocusAnimation;
import com.milarix.launcherframework.views.folder.AbsFolderIcon;
import com.milarix.launcherframework.views.hotseat.utils.LFHotSeatUtils;
import com.milarix.uiengine.events.UIGestureAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UIColorView;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.draglayer.UIDragLayer;
import com.milarix.uiengine.widgets.draglayer.UIDragListener;
import com.milarix.uiengine.widgets.draglayer.UIDragSource;
import com.milarix.uiengine.widgets.draglayer.UIDropTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Hotseat抽象类
 *
 */
public abstract class AbsHotSeat extends UIView implements TextureLoadListener, UINotificationListener, UIDragListener,
        UIDragSource, UIDropTarget {
	/**
	 * Drag phase values; mDragState starts at EXIT, meaning no drag is over the hotseat.
	 */
	protected static final int DRAG_STATE_ENTER = 0; // 进入
	protected static final int DRAG_STATE_OVER = 1; // 移动
	protected static final int DRAG_STATE_EXIT = 2; // 退出

	/**
	 * Left and top share 3, and right and bottom share 1, so one mGravity value is read vertically
	 * by getCellPositionY in portrait and horizontally by getLandscapeCellPositionX in landscape.
	 * The default LAYOUT_RIGHT therefore means bottom-aligned in portrait and right-aligned in
	 * landscape.
	 */
	protected static final int LAYOUT_LEFT = 3; // 居左摆放
	protected static final int LAYOUT_CENTER = 2; // 居中摆放
	protected static final int LAYOUT_RIGHT = 1; // 居右摆放
	protected static final int LAYOUT_TOP = 3; // 居上摆放
	protected static final int LAYOUT_BOTTOM = 1; // 居下摆放

	protected static final float MOVE_ACTION_DURATION = 0.15f;
	/**
	 * Used both as the portrait height and as the landscape width in the constructor.
	 */
	protected static final float DEFAULT_HOTSEAT_HEIGHT = 150f;

	/**
	 * Selects how onLoadComplete wraps the texture: a nine-patch with 20-pixel insets, or a plain
	 * sprite that is rotated in landscape.
	 */
	protected static final int HOTSEAT_BACKGROUND_NINE = 1;
	protected static final int HOTSEAT_BACKGROUDN_BITMAP = 2;

	/**
	 * Declared before mCellArray, so its value of 5 is already set when it is used as that list's
	 * initial capacity.
	 */
	protected int mMaxCount = 5;

	protected UIDragLayer mDragLayer = null;
	protected int mDragState = DRAG_STATE_EXIT;
	/**
	 * True from the moment a click effect is scheduled until its callback has launched the intent;
	 * taps that arrive in between start nothing.
	 */
	private boolean isStartActivity = false;

	/**
	 * 主题
	 */
	protected String mBackground;
	protected UINode mBackgroundNode; //背景图
	protected int mBackgroundType;
	protected int mGravity;
	protected float mLeftMargin;
	protected float mRightMargin;
	protected float mBackgroundOffsetY;
	protected float mHotseatIconOffsetY;
	protected float mIconWidth;
	protected float mHeight;
	protected float mLandscapeWidth;
	protected float mLandscapeBottomMargin;
	protected float mLandscapeTopMargin;
	protected float mLandscapeBackgroundOffsetX;
	protected float mLandscapeHotseatIconOffsetX;

	protected float mRotationAngle;
	protected int mOccupiedExitIndex = -1;
	protected LauncherItemView mOccupiedTempNode;
	protected HotSeatContainer mContainer;
	protected LFHotseatCallback mHotseatCallback;
	/**
	 * HotSeatContainer.detachChild removes a node from this list when the node leaves the
	 * container.
	 */
	protected ArrayList<LauncherItemView> mCellArray = new ArrayList<LauncherItemView>(mMaxCount);
	protected AbsFolderFocusAnimation mFolderFocusAnimation;

	private boolean debug = false;
	private UIColorView mColorView;

	/**
	 * The subclass's onCreateTouchListener and setupLayout overrides run here, before the
	 * subclass's own field initializers, so they must not rely on those fields. If Gdx.graphics is
	 * not ready yet, the layout falls back to 480x800 until resize delivers the real size.
	 */
	public AbsHotSeat(LFHotseatCallback hotseatCallback) {
		enableTouch();
		mHotseatCallback = hotseatCallback;
		onCreateTouchListener();
		mGravity = LAYOUT_RIGHT;
		mHeight = DEFAULT_HOTSEAT_HEIGHT;
		mLandscapeWidth = DEFAULT_HOTSEAT_HEIGHT;

		mRotationAngle = 0;

		// 初始化布局
		int width = 480;
		int height = 800;
		if (Gdx.graphics != null) {
			width = Gdx.graphics.getWidth();
			height = Gdx.graphics.getHeight();
		}
		setupLayout(width, height);

		if (debug) {
			mColorView = new UIColorView(Color.BLUE);
			mColorView.setSize(getSize());
			addChild(mColorView, -2);
		}

		// 注册图标主题切换通知
		EFThemeNotification.registerIconThemeChange(this, this, null);
	}

	/**
	 * Registers this hotseat as both a drop target and a drag listener. It must be called before
	 * any type-5 click effect, because that effect adds its node to mDragLayer.
	 */
	public void setDragLayer(UIDragLayer dragLayer) {
		mDragLayer = dragLayer;
		mDragLayer.addDropTarget(this);
		mDragLayer.addDragListener(this);
	}

	/**
	 * Does nothing when an icon theme is active or no background name is set. The bitmap is
	 * decoded on a new thread, and the texture is created on the GL thread through
	 * runOnGLThreadSafely. A null bitmap or a missing Gdx.cntx means the listener is never called,
	 * so the previous background stays detached.
	 */
	public void fetchThemeHotseatBackground(final TextureLoadListener loadListener) {
		final EFResourceManager res = EFResourceManager.getInstance();
		if (!res.isIconTheme() && mBackground != null && !mBackground.equals("")) {
			final String hotseatBackground = mBackground;

			new Thread() {
				@Override
				public void run() {
					final Bitmap backgroundBitmap = res.getBitmap(res.getCurrentTheme(), hotseatBackground, null);
					if (backgroundBitmap != null && Gdx.cntx != null) {
						Gdx.cntx.runOnGLThreadSafely(new Runnable() {
							@Override
							public void run() {
								loadListener.onLoadComplete(true, res.updateIconTexture(hotseatBackground,
										backgroundBitmap));
							}
						});
					}
				}
			}.start();
		}
	}

	/**
	 * Counts container children, while getItemAt indexes mCellArray.
	 */
	public int getItemCount() {
		return mContainer.getChildrenCount();
	}

	public UINode getItemAt(int i) {
		return mCellArray.get(i);
	}

	@Override
	public void setSize(float w, float h) {
		super.setSize(w, h);
		if (debug && mColorView != null) {
			mColorView.setSize(w, h);
		}
	}

	@Override
	public void setWidth(float w) {
		super.setWidth(w);
		if (debug && mColorView != null) {
			mColorView.setWidth(w);
		}
	}

	@Override
	public void setHeight(float h) {
		super.setHeight(h);
		if (debug && mColorView != null) {
			mColorView.setHeight(h);
		}
	}

	@Override
	public void onReceive(Object userObject) {
		onCreateBackground();
		initializeBackground();
	}

	@Override
	public void onLoadComplete(boolean overlay, Texture texture) {
		int currentOrientation = LFScreenOrientaionUtils.getOrientation();

		if (texture != null) {
			// 移除原来的UINode
			UINode oldBackground = mBackgroundNode;

			mBackgroundNode = null;
			if (mBackgroundType == HOTSEAT_BACKGROUND_NINE) {
				mBackgroundNode = new UINineSprite(texture, 20, 20, 20, 20);
				if (currentOrientation == 1) { // 竖屏
					float width = getWidth();
					float height = getHeight() - mBackgroundOffsetY;
					mBackgroundNode.setSize(width, height);
					mBackgroundNode.ignoreAnchorPointForPosition(true);
					mBackgroundNode.setPosition(0, mBackgroundOffsetY);
				} else {
					float width = getWidth() - mLandscapeBackgroundOffsetX;
					float height = getHeight();
					mBackgroundNode.setSize(width, height);
					mBackgroundNode.ignoreAnchorPointForPosition(true);
					mBackgroundNode.setPosition(0, 0);
				}
				addChild(mBackgroundNode, -1);
			} else {
				if (currentOrientation == 1) { // 竖屏
					float width = getWidth();
					float height = getHeight() - mBackgroundOffsetY;
					mBackgroundNode = new UISprite(texture);
					mBackgroundNode.setSize(width, height);
					mBackgroundNode.ignoreAnchorPointForPosition(true);
					mBackgroundNode.setPosition(0, mBackgroundOffsetY);
				} else {
					float width = getWidth() - mLandscapeBackgroundOffsetX;
					float height = getHeight();
					mBackgroundNode = new UISprite(texture);
					// The plain sprite is sized with its width and height swapped and turned -90
					// degrees about its (0,0) origin. Placing it at x = width brings the rotated
					// image back into the range 0..width.
					mBackgroundNode.setOrigin(0, 0);
					mBackgroundNode.setSize(height, width);
					mRotationAngle = -90;
					mBackgroundNode.rotateBy(mRotationAngle);
					mBackgroundNode.ignoreAnchorPointForPosition(true);
					mBackgroundNode.setPosition(width, 0);
				}

				addChild(mBackgroundNode, -1);
			}
			// The old node is removed and disposed only after its replacement has been added, so
			// there is never a frame without a background. This is also where the node detached by
			// onCreateBackground finally gets disposed.
			if (oldBackground != null) {
				oldBackground.removeFromParent();
				oldBackground.dispose();
			}
		}
	}

	@Override
	public void dispose() {
		// 去除图标主题通知
		EFThemeNotification.unRegisterIconThemeChange(this);
		super.dispose();
	}

	@Override
	public void resize(int width, int height) {
		setupLayout(width, height);
	}

	/**
	 * Only orientations 1 (portrait) and 2 (landscape) are handled; any other value leaves the
	 * layout untouched.
	 */
	protected void setupLayout(int width, int height) {
		int currentOrientation = LFScreenOrientaionUtils.getOrientation();
		if (currentOrientation == 1) { // 竖屏
			setupPortraitLayout(width, height);
		} else if (currentOrientation == 2) { // 横屏
			setupLandscapeLayout(width, height);
		}
	}

	protected abstract void setupPortraitLayout(int width, int height);

	protected abstract void setupLandscapeLayout(int width, int height);

	protected abstract void onCreateTouchListener();

	protected abstract void requestLayout(boolean force);

	public abstract void refreshHotseat(boolean insert);

	public abstract UINode getAppButton();

	public abstract boolean addInHotseat(ItemInfo info, float[] xy);

	protected abstract AbsFolderIcon createFolderIconView(final FolderInfo2 group);

	protected abstract AppIconView createAppIconView(ShortcutItemInfo info);

	/**
	 * 添加文件夹Icon
	 * @param group 文件夹信息
	 * @param cellX 在cellX的位置上进行添加
	 * @param screenId 桌面id
	 * @return 返回文件夹Icon
	 */
	public abstract AbsFolderIcon addFolder(FolderInfo2 group, int cellX, int screenId, int type);

	protected void playFolderFocusAnimation() {
		if (mFolderFocusAnimation != null) {
			mFolderFocusAnimation.playFocusAnimation();
		}
	}

	/**
	 * The animation reference is cleared after the lost-focus animation plays, so it plays once;
	 * the subclass's onCreateFolderFocusAnimation must create a new one before the next focus.
	 */
	protected void playFolderLostFocusAnimation() {
		if (mFolderFocusAnimation != null) {
			mFolderFocusAnimation.playLostFocusAnimation();
			mFolderFocusAnimation = null;
		}
	}

	/**
	 * Example with mHeight 150, a node 100 tall and an offset of 10: bottom gives 10, center gives
	 * (150-100)/2-10 = 15, and top gives 150-100-10 = 40. The top case falls through into default,
	 * which changes nothing.
	 */
	public float getCellPositionY(UINode node) {
		float y = 0;
		switch (mGravity) {
			case LAYOUT_BOTTOM:
				y = mHotseatIconOffsetY;
				break;
			case LAYOUT_CENTER:
				y = (mHeight - node.getHeight()) / 2 - mHotseatIconOffsetY;
				break;
			case LAYOUT_TOP:
				y = mHeight - node.getHeight() - mHotseatIconOffsetY;
			default:
				break;
		}
		return y;
	}

	/**
	 * Splits the width between the margins evenly among the current children and centers each
	 * child in its slot. Example: width 480, no margins, 4 children gives slots of 120; a child 96
	 * wide at i=2 lands at 240+12 = 252. At least one child is required.
	 */
	public float getCellPositionX(int i, UINode node) {
		float contentWidth = this.getWidth() - mLeftMargin - mRightMargin;
		int childCount = mContainer.getChildrenCount();
		float itemWidth = contentWidth / childCount;
		float childWidth = node.getWidth();
		float childX = mLeftMargin + i * itemWidth + (itemWidth - childWidth) / 2;
		return childX;
	}

	/**
	 * Example with mLandscapeWidth 150, a node 100 wide and an offset of 10: right gives 40,
	 * center gives (150-10-100)/2 = 20, and left gives 0.
	 */
	public float getLandscapeCellPositionX(UINode node) {
		float x = 0;
		switch (mGravity) {
			case LAYOUT_RIGHT:
				x = mLandscapeWidth - node.getWidth() - mLandscapeHotseatIconOffsetX;
				break;
			case LAYOUT_CENTER:
				x = (mLandscapeWidth - mLandscapeHotseatIconOffsetX - node.getWidth()) / 2;
				break;
			case LAYOUT_LEFT:
				x = 0;
			default:
				break;
		}
		return x;
	}

	/**
	 * Slots count upward from the bottom margin. Example: height 800, no margins, 5 children gives
	 * slots of 160; a child 100 tall at i=1 lands at 160+30 = 190.
	 */
	public float getLandscapeCellPositionY(int i, UINode node) {
		float childCount = mContainer.getChildrenCount();
		float contentHeight = this.getHeight() - mLandscapeTopMargin - mLandscapeBottomMargin;
		float itemHeight = contentHeight / childCount;

		float childHeight = node.getHeight();
		float childY = mLandscapeBottomMargin + i * itemHeight + (itemHeight - childHeight) / 2;

		return childY;
	}

	/**
	 * Reverses the slot math of getCellPositionX and getLandscapeCellPositionY. Example: portrait
	 * x 250, width 480, no margins, 4 children gives 250/120, truncated to cell 2. With no
	 * children the divisor is infinite or NaN, so the quotient casts to 0.
	 */
	public int pointToCell(float[] xy) {
		int cell = 0;
		int childCount = mContainer.getChildrenCount();

		int currentOrientation = LFScreenOrientaionUtils.getOrientation();
		if (currentOrientation == 1) { // 竖屏
			float contentWidth = this.getWidth() - mLeftMargin - mRightMargin;
			float itemWidth = contentWidth / childCount;
			cell = (int) ((xy[0] - mLeftMargin) / itemWidth);
		} else if (currentOrientation == 2) { // 横屏
			float contentHeight = this.getHeight() - mLandscapeTopMargin - mLandscapeBottomMargin;
			float itemHeight = contentHeight / childCount;
			cell = (int) ((xy[1] - mLandscapeBottomMargin) / itemHeight);
		}

		// Points before the first margin give negative cells; they are clamped to 0, and points
		// past the end go to the last cell.
		if (cell < 0) {
			cell = 0;
		}

		if (childCount > 0 && cell >= childCount) {
			cell = childCount - 1;
		}

		return cell;
	}

	/**
	 * The old node is only detached here. It is disposed in onLoadComplete once a new texture
	 * arrives.
	 */
	protected void onCreateBackground() {
		// 移除原来的背景
		if (mBackgroundNode != null) {
			mBackgroundNode.removeFromParent();
		}

		// 获取主题
		fetchThemeHotseatBackground(this);
	}

	/**
	 * Hook for subclasses; it runs right after the background fetch has been started.
	 */
	protected void initializeBackground() {

	}

	/**
	 * Example: 5 slots across 480 gives 96 per item.
	 */
	protected float calculateItemWidth(int maxCounts, float hotSeatWidth) {
		return hotSeatWidth / maxCounts;
	}

	/**
	 * x and y must be in container coordinates. The first child, in child order, whose bounds
	 * contain the point wins.
	 */
	protected UINode getOnClickUINode(float x, float y) {
		int cout = mContainer.getChildrenCount();
		for (int i = 0; i < cout; i++) {
			UINode childAt = mContainer.getChildAt(i);
			RectF rect = new RectF(childAt.getX(), childAt.getY(), childAt.getX() + childAt.getWidth(),
					childAt.getY() + childAt.getHeight());
			if (rect.contains(x, y)) {
				return childAt;
			}
		}
		return null;
	}

	/**
	 * Subclasses return true to swallow a tap; the tap listener then cancels other touch focus and
	 * launches nothing.
	 */
	protected boolean clickHotseatPrepare() {
		return false;
	}

	protected boolean longClickHotseatPrepare() {
		return false;
	}

	public void checkHeight(float bottom) {
	}

	public abstract boolean onBindAppAdd(ApplicationInfo2 info);

	public abstract void onBindItem(List<ItemInfo> items);

	public abstract void onRemoveItems(ArrayList<String> pkgList, ArrayList<ItemInfo> infoList, boolean bool);

	public void openFolder(AbsFolderIcon icon) {
		if (mHotseatCallback != null) {
			mHotseatCallback.openFolder(icon);
		}
	}

	/**
	 * Extra params are ignored; only the icon is forwarded to the callback.
	 */
	public void closeFolder(AbsFolderIcon icon, Object... params) {
		if (mHotseatCallback != null) {
			mHotseatCallback.closeFolder(icon);
		}
	}

	protected abstract void onCreateFolderFocusAnimation(UINode icon, UINode currentPage);

	protected abstract void onCreateFolderFocusAnimation(UINode icon, float scale, float duration, float offsetX,
			float offsetY);

	/**
	 * The container is created once; later calls only resize it to the hotseat.
	 * initializeContainer attaches it only if it has no parent, so repeating both calls adds
	 * nothing twice.
	 */
	protected void onCreateContainer() {
		if (mContainer == null) {
			mContainer = new HotSeatContainer();
			mContainer.setSize(this.getWidth(), this.getHeight());
			mContainer.ignoreAnchorPointForPosition(true);
			mContainer.enableTouch();
		} else {
			mContainer.setSize(this.getWidth(), this.getHeight());
		}
	}

	protected void initializeContainer() {
		if (mContainer != null && mContainer.getParentNode() == null) {
			addChild(mContainer);
		}
	}

	/**
	 * Shared by every LauncherItemView in the container. It launches application and shortcut
	 * items and toggles folders.
	 */
	protected UIGestureAdapter mItemUIClickListener = new UIGestureAdapter() {

		@Override
		public void onTap(UIInputEvent event, float arg1, float arg2, int arg3, int arg4) {
			if (clickHotseatPrepare()) {
				AbsHotSeat.this.cancelOtherTouchFocus(null);
				return;
			}
			UIView iconView = super.getView();
			Context context = (Context) Gdx.cntx.getApplicationContext();
			if (iconView instanceof AppIconView) {
				ItemInfo info = ((AppIconView) iconView).getItemInfo();

				if (info instanceof com.android.launcher.sdk10.ApplicationInfo2) {
					com.android.launcher.sdk10.ApplicationInfo2 appInfo = (com.android.launcher.sdk10.ApplicationInfo2) info;
					Intent intent = appInfo.intent;
					startActivitySafelyForEffect(iconView, intent, appInfo);
					// The new-app mark is cleared both in memory and in LauncherConfig, keyed by
					// the flattened component name.
					appInfo.isNew = false;
					if (context != null && appInfo.getComponentName() != null) {
						LauncherConfig.clearNewInstalled(context, appInfo.getComponentName().flattenToString());
					}
				} else if (info instanceof ShortcutItemInfo) {
					ShortcutItemInfo shortInfo = (ShortcutItemInfo) info;
					Intent intent = shortInfo.intent;

					// Gives the launched activity the icon's on-screen bounds, taken from its
					// window-space position plus its size.
					float[] pos = new float[]{iconView.getX(), iconView.getY()};
					pos = iconView.convertToWindowSpace(pos[0], pos[1]);
					intent.setSourceBounds(new Rect((int) pos[0], (int) pos[1], (int) pos[0]
							+ (int) iconView.getWidth(), (int) pos[1] + (int) iconView.getHeight()));

					// 进入最近任务管理处理
					if (intent.getAction() != null
							&& intent.getAction().equals("com.milarix.launcher.recent.RecentActivity")
							&& intent.getComponent() == null) {
						ComponentName componentName = new ComponentName("lf.launcher",
								"com.milarix.launcher.recent.RecentActivity");
						intent.setComponent(componentName);
					}

					if (shortInfo.getComponentName() != null) {
						String packageName = shortInfo.getComponentName().getPackageName();
						// This package returns before the new-install flag is cleared. Packages
						// that count as the app button are not launched; they reach the all-apps
						// step below instead.
						if (packageName.equals("com.milarix.launcher.shortcut.lqshortcut")) {
							return;
						}

						if (!LFHotSeatUtils.isAppButtonRank(packageName.trim())) {
							startActivitySafelyForEffect(iconView, intent, shortInfo);
						}
					} else {
						// These built-in shortcut actions return without launching anything and
						// without clearing any flag.
						if (intent.getAction() != null && (intent.getAction().equals("com.lqdoft.launcher.desktopsetting_shortcut")
								|| intent.getAction().equals("com.milarix.launcher.checkupdate_shortcut")
								|| intent.getAction().equals("com.milarix.launcher.feedback_shortcut")
								|| intent.getAction().equals("com.lqdoft.launcher.desktopstore_shortcut")
								|| intent.getAction().equals("com.milarix.launcher.appsmarketplace_shortcut")
								|| intent.getAction().equals("com.lqdoft.launcher.allApp_shortcut")
								|| intent.getAction().equals("com.milarix.launcher.allapplication_shortcut"))) {
							return;
						}

						startActivitySafelyForEffect(iconView, intent, shortInfo);
					}
					shortInfo.isNewInstallIcon = false;
					if (context != null && shortInfo.getComponentName() != null) {
						LauncherConfig.clearNewInstalled(context, shortInfo.getComponentName().flattenToString());
					}
					ShortcutItemInfo shortcutInfo = (ShortcutItemInfo) info;
					// The app-button shortcut opens the all-apps screen through the callback.
					if (LFHotSeatUtils.isAppButtonRank(shortcutInfo)) {
						if (mHotseatCallback != null) {
							mHotseatCallback.gotoAllAppsScreen();
						}
					}

				}
			} else if (iconView instanceof AbsFolderIcon) {
				// Tapping a folder closes it if it is open and opens it otherwise; both go through
				// the hotseat callback.
				FolderInfo2 info = (FolderInfo2) ((AbsFolderIcon) iconView).getItemInfo();
				if (info.isOpened()) {
					closeFolder((AbsFolderIcon) iconView);
				} else {
					openFolder((AbsFolderIcon) iconView);
				}
			}
		}
	};

	/**
	 * Acts only for LauncherItemView nodes when an activity context is available. Effect type 5
	 * plays a fade-out in a node laid over the drag layer; any other type is handed to the item's
	 * own click effect. In both cases the launch happens in the callback, which also resets
	 * isStartActivity.
	 */
	protected void startActivitySafelyForEffect(final UIView uiNode, final Intent intent, final Object object) {
		if (uiNode instanceof LauncherItemView && Gdx.cntx != null) {
			Object objectContext = Gdx.cntx.getActivityContext();
			if (objectContext != null) {
				final Context activityContext = (Context) objectContext;
				Runnable callback = new Runnable() {
					public void run() {
						startActivitySafely(activityContext, uiNode, intent, object);
						isStartActivity = false;
					}
				};
				if (!isStartActivity) {
					if (LauncherConfig.getHotseatIconClickEffectType(activityContext) == 5) {
						FadeOutClickEffect itemClickEffect = new FadeOutClickEffect();
						UINode clickEffectNodeContainer = new UINode();
						clickEffectNodeContainer.setSize(uiNode.getSize());
						float[] xy = new float[]{uiNode.getX(), uiNode.getY()};
						// The node's x and y are in its parent's space, so the parent converts
						// them to place the effect at the icon's world position.
						uiNode.getParentNode().convertToWorldSpace(xy);
						clickEffectNodeContainer.setPosition(xy[0], xy[1]);
						mDragLayer.addChild(clickEffectNodeContainer);
						itemClickEffect.playEffect(clickEffectNodeContainer, uiNode, callback);
					} else {
						((LauncherItemView) uiNode).setClickEffectType(
								LauncherConfig.getHotseatIconClickEffectType(activityContext), callback);
					}

					isStartActivity = true;
				}
			}

		}
	}

	protected void startActivitySafely(Context context, UIView view, Intent intent, Object object) {
		// The launch goes through the statistics logger, which also records the intent and its
		// item.
		StatisticsLogger.launchIntent(context, intent, object, 3);
	}

	public boolean isStartActivity() {
		return isStartActivity;
	}

	/**
	 * Hands every LauncherItemView added to it the shared tap listener and takes touch away on
	 * detach. Detached nodes are also dropped from mCellArray.
	 */
	protected class HotSeatContainer extends UIView {
		public HotSeatContainer() {
			super();
		}

		@Override
		public void addChild(UINode child, int zOrder, String name) {
			// Detaches the child from any previous parent before adding it, so the node is never
			// held by two parents.
			if (child.getParentNode() != null) {
				// 如果子节点之前已经有了父节点，则把父节点释放，且重置子节点的父节点
				child.removeFromParent();
			}
			super.addChild(child, zOrder, name);

			if (child instanceof LauncherItemView) {
				LauncherItemView item = (LauncherItemView) child;
				item.enableTouch();
				item.setOnGestureListener(mItemUIClickListener);
			}
		}

		@Override
		protected void detachChild(UINode child, boolean cleanup) {
			super.detachChild(child, cleanup);

			if (child instanceof LauncherItemView) {
				LauncherItemView item = (LauncherItemView) child;
				item.disableTouch();
				item.setOnClickListener(null);
			}

			mCellArray.remove(child);
		}

		/**
		 * Deletes every item's database record before detaching the nodes, so this persistently
		 * removes hotseat items rather than just clearing the view. Records are not deleted when
		 * no application context is available.
		 */
		@Override
		public void removeAllChildren() {
			if (mChildren != null && mChildren.size() > 0) {
				for (UINode node : mChildren) {
					if (node instanceof LauncherItemView) {
						LauncherItemView object = (LauncherItemView) node;
						if (Gdx.cntx != null) {
							Context context = (Context) Gdx.cntx.getApplicationContext();
							if (context != null) {
								LauncherModel.deleteItemFromDatabase(context, object.getItemInfo());
							}
						}
					}
				}
			}

			super.removeAllChildren();
		}
	}
}
