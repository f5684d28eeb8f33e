/*
 * Builds launcher icon bitmaps by layering theme resources over an app's own icon on a square
 * canvas: a backboard behind it, a mask applied with PorterDuff DST_IN, and a front cover on top.
 * It also supplies the label text colour and font. One instance is created by setupIconManager and
 * registers itself for theme-change notifications. On each theme change it clears the icon cache,
 * recycles the cached theme bitmaps through reset, and reads the theme's config.xml again in
 * setupData. Theme bitmaps are loaded on first use and cached; "has" flags remember a missing
 * resource so it is not looked up again until reset sets them back to true. setupData must run
 * before icons are built, because the texture size fields start at -1.
 */
package com.milarix.launcherframework.views.icon;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.engine.framework.resources.theme.EFThemeFileUtils;
import com.milarix.engine.framework.resources.theme.EFThemeNotification;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.iconcache.IconCacheHelper;
import com.milarix.launcherframework.resources.LFR;
import com.milarix.launcherframework.wallpaper.WallpaperController;
import com.milarix.uiengine.graphics.UIBitmapUtils;
import com.milarix.uiengine.graphics.UITexture;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.utils.UIRect;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 此类用于处理Icon的创建和保存、主题Icon的解析和加载工作
 */
public class LFIconManager implements UINotificationListener {
	/** 默认文字字体 */
	private static final String DEFAULT_TEXT_STYLE = "Droid Sans Fallback";
	/** 壁纸亮度阀值，超过时使用黑色文字 */
	public static final int TEXT_BRIGHTNESS = 151;

	/** 默认文字颜色（白色） */
	private static final String DEFAULT_TEXT_COLOR = "ffffffff";

	/**
	 * Values for mIconType, read from the theme's icon_type attribute; this class only stores them
	 * and returns them through getIconType.
	 */
	public static final int ICON_TYPE_NONE = 0;

	public static final int ICON_TYPE_BLACK_WHITE_OUTLINE = 1;

	public static final int ICON_TYPE_BLACK_WHITE = 2;

	public static final int ICON_TYPE_WHITE_OUTLINE = 3;

	/**
	 * Selects the offset at which applyOtherIconMaskBoard draws the mask on its dw x dh canvas: 0
	 * at (0, 0), 1 at (0, dh - maskHeight), 2 at (dw - maskWidth, 0) and 3 at both offsets.
	 */
	public static final int OTHER_ICON_MASK_ALIGN_LEFT_BOTTOM = 0;

	public static final int OTHER_ICON_MASK_ALIGN_LEFT_TOP = 1;

	public static final int OTHER_ICON_MASK_ALIGN_RIGHT_BOTTOM = 2;

	public static final int OTHER_ICON_MASK_ALIGN_RIGHT_TOP = 3;
	/**
	 * 图标显示尺寸
	 */
	private int mIconTextIconSize;

	/** 第三方图标不规范，所以处理方式不同 */
	private int m3rdIconWidth = -1;
	/**
	 * Box that createIconBitmap fits the source icon into before the transparency ratios are
	 * applied. setupData sets it to the 3rd_icon_scale percentage of the texture size, e.g. 80
	 * with a 72 px texture gives (int) 57.6 = 57.
	 */
	private int m3rdIconHeight = -1;
	/** 为true时不按透明区域缩放第三方图标 */
	private boolean m3rdIconShowZoom = true;
	/** 透明区域判断百分比 */
	private float mTransparentPercent = -1;
    /** 生成Icon的大小 */
    private int mIconTextureWidth = -1;
    /**
     * Size of every composed icon bitmap. setupData sets both to mIconTextIconSize, so the canvas
     * is always square; the mask and backboard destination rects rely on this by using width for
     * both sides.
     */
    private int mIconTextureHeight = -1;
	/** 背板类型：in：内部背板，out：外部背板 */
	private String mIconBackBoardMaskType = "in";

	/**
	 * Scratch rect reused by every draw step to save a drawable's bounds and restore them after
	 * drawing into a canvas.
	 */
	private final Rect mOldBounds = new Rect();

	private Context mContext;

	/**
	 * Exclusive upper bound for the random numbered-backboard suffix, so the first picks fall in
	 * 0..19.
	 */
	private static final int MAX_RANDOM_BOARD = 20;
	/*****************************************************************
	 * 主题背板 莫板 前景 参数
	 ******************************************************************/
	/** 背板缓存 */
	private HashMap<String, Bitmap> mIconBackBoards = new HashMap<String, Bitmap>();
	/**
	 * Becomes false once even the plain theme_icon_background is missing, so
	 * applyThemeIconBackBoard returns at once until reset sets it back to true.
	 */
	private boolean mIconHasBackBoard = true;

	/**
	 * Upper bound for the next random backboard pick. It shrinks to any suffix found missing, so
	 * later picks stay below the first gap in the numbered boards.
	 */
	private int mMaxRamdomBackBoard = MAX_RANDOM_BOARD;
	/**
	 * Number from the most recent pick; 0 means the plain, unnumbered board name was used.
	 */
	private int mCurrentRanDonInt = 0;

	/**
	 * Backboard placement read from type_back_board: "in" draws the backboard under the icon
	 * inside the mask composite, so the mask clips both together, and "out" draws it on the full
	 * canvas before the masked icon.
	 */
	private static final String INSIDE_BOARD = "in";
	private static final String OUTSIDE_BOARD = "out";
	/**
	 * Set by createIconBitmap(Drawable) once app_mask is found; it makes that method draw a
	 * backboard clipped by the theme mask via applyThemeIconOutBackBoard.
	 */
	private static final String SPECIAL_BOARD = "";
	/**
	 * Preference file name and key that hold the user-chosen label font.
	 */
	private static final String STYLE_NAME = "style_name";
	private static final String STYLE_PERFENCE = "style_perfence";

	/**
	 * Resource name of the shortcut backboard, also used as its key in mIconBackBoards.
	 */
	private static final String SHORTCUT_BACKBOARD = "theme_icon_background";

	/** 快捷方式背板文件 */
	private WeakReference<Bitmap> mShortcutIconBackBoard = null;
	private boolean mShortcutIconHasBackBoard = true;

	/**
	 * Guards mIconBackBoards, the shortcut backboard, their flags and the random-board counters.
	 */
	private Object mBackBoardLock = new Object();

	/** 主题前景 */
	private WeakReference<Bitmap> mIconFrontBoard = null;
	/**
	 * Cleared when theme_icon_cover is missing, so no front cover is drawn until reset.
	 */
	private boolean mIconHasFrontBoard = true;
	private Object mFrontBoardLock = new Object();

	/** 系统是否自带莫板 */
	private boolean mSystemHasIconMask = true;
	/** 主题莫板 */
	private WeakReference<Bitmap> mIconMaskBoard = null;
	/**
	 * Cleared when theme_icon_mask is missing. Several paths then fall back to app_mask, or to
	 * drawing the icon unmasked.
	 */
	private boolean mIconHasMaskBoard = true;
	private Object mMaskLock = new Object();

	/** 图标类型（无，黑白边框，黑白，白边框） */
	private int mIconType = ICON_TYPE_NONE;

	/** android颜色值 */
	private int mIconTextAndroidColor = -1;

	/** 当前壁纸算法颜色 */
	private int mWallpaperBitmapColor = -1;

	/**
	 * Set by resetWallpaperChanged and cleared by getIconTextColor, so the brightness check runs
	 * once per wallpaper change.
	 */
	private boolean mWallpaperChanged = true;

	/** 文字颜色（opengl） */
	private String mIconTextColor = DEFAULT_TEXT_COLOR;
	/** 文字字体 */
	private String mTextStyle = DEFAULT_TEXT_STYLE;
	/** 字体颜色是否发生改变 */
	private boolean isTextColorChange = true;

	/**
	 * The app_mask bitmap, held strongly rather than weakly. Once found, it makes the app and
	 * shortcut paths prefer it over theme_icon_mask.
	 */
	private Bitmap mThirdIconMaskBoard = null;
	private boolean mThirdIconHasMaskBoard = true;
	/** 透明区域较少时的缩放比例 */
	private float mEnlargeRatio = 1;
	/** 透明区域较多时的缩放比例 */
	private float mShrinkRatio = 1;

	/** 默认图标 */
	private Texture mDefaultIconTexture;

	/**
	 * Used to give density-less BitmapDrawables the screen density, so their intrinsic size is
	 * scaled before fitting.
	 */
	private DisplayMetrics mDisplayMetrics;
	/** 图标遮罩背景 */
	private String mIconShadeBackground;

	/**
	 * Single instance, replaced by setupIconManager and cleared by disposeIconManager.
	 */
	private static LFIconManager instance;

	/**
	 * Cached thread pool that runs asynCreateIconBitmap jobs; asynCreateOverlayIconBitmap starts
	 * its own thread instead.
	 */
	private ExecutorService mExcutor;

	/**
	 * Disposes any existing instance first, which recycles its theme bitmaps and unregisters it
	 * from theme notifications, so only the new instance reacts to theme changes.
	 */
	public static void setupIconManager(Context context,
			IconCacheHelper iconCacheDB) {
		if (instance != null) {
			instance.dispose();
		}
		instance = new LFIconManager(context, iconCacheDB);
	}

	public static void disposeIconManager() {
		if (instance != null) {
			instance.dispose();
		}
		instance = null;
	}

	/**
	 * Throws if setupIconManager was never called or disposeIconManager ran since then.
	 */
	public static synchronized LFIconManager getInstance() {
		if (instance == null) {
			throw new RuntimeException(
					"Icon manager must be setup in Application");

		}

		return instance;
	}

	/**
	 * Stores the cache helper, then runs setup, which reads the display metrics and launcher icon
	 * density and registers for theme changes. It does not call setupData, so icon sizes stay at
	 * -1 until a theme notification or an explicit setupData call.
	 */
	private LFIconManager(Context context, IconCacheHelper iconCacheDB) {
		this.mIconCacheDB = iconCacheDB;
		setup(context);
		this.mExcutor = Executors.newCachedThreadPool();
	}

	/**
	 * Icon cache that onReceive clears on each theme change, so icons built with the old theme are
	 * not reused.
	 */
	private IconCacheHelper mIconCacheDB;

	/**
	 * 获取文字区域的真实尺寸
	 * 
	 * @return 图标文字区域区域的真实尺寸
	 */
	public int getIconTextIconSize() {
		return mIconTextIconSize;
	}

	/**
	 * The labels' colour: the desktop setting's font colour when one is set, else the theme's
	 * (getIconTextColor).
	 */
	public String getLabelTextColor() {
		// When Gdx.cntx is null the desktop font colour is not consulted and the theme colour is
		// used.
		String fontColor = Gdx.cntx != null ? LauncherConfig.getDesksettingFontColor((Context) Gdx.cntx.getApplicationContext()) : null;
		return TextUtils.isEmpty(fontColor) ? getIconTextColor() : fontColor;
	}

	/**
	 * 获取文字颜色
	 * 
	 * @return 文字颜色（opengl）
	 */
	public String getIconTextColor() {
		// In automatic wallpaper-colour mode, the colour is picked from wallpaper brightness:
		// above 151 gives opaque black, otherwise opaque white; e.g. 200 gives "000000ff" and
		// exactly 151 gives white. GL colours are RGBA strings, while the Android value is ARGB.
		// Outside this mode, the theme's text_color from setupData is returned.
		if (LFIconConfigManager.isAutoWallpaperColor(mContext)) {
			if (mWallpaperChanged) {
				// The flag is cleared before the lookup, so later calls reuse the chosen colour
				// until resetWallpaperChanged sets it again.
				mWallpaperChanged = false;
				if (WallpaperController.getInstance().getWallpaperBrightness() > TEXT_BRIGHTNESS) {
					mIconTextColor = "000000ff";
					mIconTextAndroidColor = 0xff000000;
				} else {
					mIconTextColor = "ffffffff";
					mIconTextAndroidColor = 0xffffffff;
				}
			}
		}
		return mIconTextColor;
	}

	/**
	 * With flag true the colour is fetched and cached. With false the cached value is returned,
	 * unless it is still -1, in which case the colour is fetched without being cached.
	 */
	public int getWallpaperBitmapColor(boolean flag) {
		if (flag) {
			mWallpaperBitmapColor = WallpaperController.getInstance()
					.getWallpaperColor();
			return mWallpaperBitmapColor;
		} else {
			if (mWallpaperBitmapColor == -1) {
				return 	getWallpaperBitmapColor();
			} else {
				return mWallpaperBitmapColor;
			}
		}
	}

	public int getWallpaperBitmapColor() {
		return WallpaperController.getInstance().getWallpaperColor();
	}

	/**
	 * 文字颜色是否已经改变
	 * 
	 * @return 是否已经更新颜色
	 */
	public boolean isTextColorChange() {
		return isTextColorChange;
	}

	/**
	 * 获取是否是文字默认颜色
	 * 
	 * @return 是否是文字默认颜色
	 */
	public boolean isDefaultColor() {
		// The default colour is saved by setupData while the default theme is active. Without a
		// saved value this returns false; otherwise it compares that value with the current
		// mIconTextColor.
		String defaultColor = LFIconConfigManager
				.getDefaultThemeColor(mContext);
		if (defaultColor == null) {
			return false;
		}
		return defaultColor.equals(mIconTextColor);

	}

	/**
	 * 设置文字字体
	 * 
	 * @param textStyle
	 *            要设置的文字字体; none (the built-in font) brings back the theme's style, which
	 *            mTextStyle keeps for getTextStyle
	 */
	public void setTextStyle(String textStyle) {
		// Only persists the name; mTextStyle keeps the theme's font for getTextStyle to fall back
		// on.
		saveTextStyle(textStyle);
	}

	/**
	 * 获取文字字体
	 * 
	 * @return 文字字体
	 */
	public String getTextStyle() {
		String pefenceName = getTextStyleFromPref();
		// A style stored in the preferences wins. An empty value or none falls back to the theme's style.
		return TextUtils.isEmpty(pefenceName) || "none".equals(pefenceName) ? mTextStyle : pefenceName;
	}

	/***
	 * 
	 * @return 获取图标类型
	 *            
	 */
	public int getIconType() {
		return mIconType;
	}

	/**
	 * Launcher large-icon density from ActivityManager on API 15 and later, else -1. At -1,
	 * asynCreateIconBitmap uses ActivityInfo.loadIcon instead of density-specific resources.
	 */
	private int mIconDpi = -1;

	public int getIconDPI() {
		return this.mIconDpi;
	}

	/*****************************************************************
	 * 图标生成操作
	 ******************************************************************/
	public static interface CreateCallback {
		public void onCreateComplete(final Bitmap icon);
	}

	/**
	 * 主题切换回调，重置数据
	 */
	@Override
	public void onReceive(Object userObject) {
		mIconCacheDB.clearAll();
		reset();
		setupData();
		EFResourceManager resourceManager = EFResourceManager.getInstance();
		Bitmap icon = resourceManager.getIconBitmap("theme_icon_default").bitmap;
		if (icon == null) {
			icon = BitmapFactory.decodeResource(mContext.getResources(),
					LFR.drawable.ic_launcher);
		}
		Bitmap bitmap = createOverlayIconBitmap(icon);
		mDefaultIconTexture = resourceManager.updateIconTexture("theme_icon_default", bitmap);
	}

	/**
	 * 资源更换回调之前，将原有资源清理
	 */
	public void reset() {
		// The shortcut backboard is also a value in mIconBackBoards, so the loop recycles it
		// first; the isRecycled test below keeps it from being recycled twice.
		synchronized (mBackBoardLock) {
			Collection<Bitmap> backboards = mIconBackBoards.values();
			for (Bitmap backboard : backboards) {
				if (backboard != null && !backboard.isRecycled()) {
					backboard.recycle();
				}
			}
			mIconBackBoards.clear();
			// Setting the flags to true means "not yet looked up", so the next icon build tries
			// loading the new theme's resources.
			mIconHasBackBoard = true;

			if (mShortcutIconBackBoard != null
					&& mShortcutIconBackBoard.get() != null
					&& !mShortcutIconBackBoard.get().isRecycled()) {
				mShortcutIconBackBoard.get().recycle();
			}
			mShortcutIconBackBoard = null;
			mShortcutIconHasBackBoard = true;
		}

		synchronized (mFrontBoardLock) {
			if (mIconFrontBoard != null && mIconFrontBoard.get() != null
					&& !mIconFrontBoard.get().isRecycled()) {
				mIconFrontBoard.get().recycle();
			}
			mIconFrontBoard = null;
			mIconHasFrontBoard = true;
		}

		synchronized (mMaskLock) {
			if (mIconMaskBoard != null && mIconMaskBoard.get() != null
					&& !mIconMaskBoard.get().isRecycled()) {
				mIconMaskBoard.get().recycle();
			}
			mIconMaskBoard = null;
			mIconHasMaskBoard = true;

			if (mThirdIconMaskBoard != null && !mThirdIconMaskBoard.isRecycled()) {
				mThirdIconMaskBoard.recycle();
			}
			mThirdIconMaskBoard = null;
			mThirdIconHasMaskBoard = true;
		}
		
		// Restores the random-board range and clears the zoom and ratio settings, so a theme whose
		// config.xml leaves attributes out does not inherit the previous theme's values.
		mSystemHasIconMask = true;
		// 随机背景图片
		mMaxRamdomBackBoard = MAX_RANDOM_BOARD;
		mCurrentRanDonInt = 0;
		
		mShrinkRatio = 1;
		mEnlargeRatio = 1;
		m3rdIconShowZoom = false;
		mIconBackBoardMaskType = INSIDE_BOARD;
		mIconType = LFIconManager.ICON_TYPE_NONE;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void setup(Context context) {
		// The density call is limited to API 15 and later, and failures are only logged, leaving
		// mIconDpi at -1.
		this.mContext = context;
		this.mDisplayMetrics = context.getResources().getDisplayMetrics();
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				mIconDpi = manager.getLauncherLargeIconDensity();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Registers this instance as the theme-change listener; onReceive then runs on each theme
		// switch, and dispose unregisters it.
		EFThemeNotification.registerThemeChange(this, this, null);
	}

	/**
	 * 获取文件信息初始化图标数据
	 */
	public void setupData() {
		EFResourceManager resourceManager = EFResourceManager.getInstance();
		// Every icon setting comes from the theme's config.xml; the attribute defaults below apply
		// when the theme leaves an attribute out.
		XmlReader.Element root = EFThemeFileUtils.getIconElement("config.xml");
		//图标大小设置
		mIconTextIconSize = root.getIntAttribute("icon_size", -1);

		// Without icon_size, the size last stored for this screen resolution is used, defaulting
		// to 72. An explicit size is stored for that resolution instead.
		if (mIconTextIconSize == -1) {
			mIconTextIconSize = LFIconConfigManager.getIconSize(mContext,
					resourceManager.getResolution(), 72);
		} else {
			LFIconConfigManager.setIconSize(mContext,
					resourceManager.getResolution(), mIconTextIconSize);
		}
		
		mIconTextureWidth = mIconTextureHeight = mIconTextIconSize;

		//第三方图标不规范，所以缩放区域不同
		m3rdIconWidth = m3rdIconHeight = (int) ((root.getFloatAttribute(
				"3rd_icon_scale", 100) / 100) * mIconTextureWidth);

		m3rdIconShowZoom = root.getBooleanAttribute("3rd_icon_show_zoom", false);
		// The ratio is a percentage; the default -100 becomes -1, and createIconBitmap only crops
		// and measures transparency when the value is at least 0.
		float transparent_Pixel = root.getFloatAttribute(
				"3rd_icon_transparent_ratio", -100);
		mTransparentPercent = (transparent_Pixel / 100);
		mIconType = root.getIntAttribute("icon_type", ICON_TYPE_NONE);

		mEnlargeRatio = root.getFloatAttribute("enlarge_ratio", 1);
		mShrinkRatio = root.getFloatAttribute("shrink_ratio", 1);
		// If zoom is requested, or neither ratio differs from 1, both ratios are forced to 1, so
		// transparency can no longer change the size. Otherwise a missing threshold defaults to
		// 0.1. Example: enlarge 1.2 and shrink 0.9 with no ratio given means icons more than 10%
		// invisible are shrunk to 0.9 of the box, and others enlarged to 1.2.
		if (m3rdIconShowZoom || mEnlargeRatio == 1 && mShrinkRatio == 1) {
			m3rdIconShowZoom = true;
			mEnlargeRatio = 1;
			mShrinkRatio = 1;
		} else {
			if (mTransparentPercent == -1) {
				mTransparentPercent = 0.1f;
			}
		}

		this.mSystemHasIconMask = root.getBooleanAttribute("system_has_mask",
				true);
		mIconBackBoardMaskType = root.getAttribute("type_back_board",
				INSIDE_BOARD);
		mIconShadeBackground = root.getAttribute("icon_shade_background", null);
		// Compares theme objects by reference to decide whether the default theme is active.
		boolean isDefaultTheme = (resourceManager.getDefaultTheme() == resourceManager.getCurrentTheme());
		String iconTextColor = root.getAttribute("text_color", DEFAULT_TEXT_COLOR);
		
		//默认主题时保存默认颜色
		if (isDefaultTheme) {
			LFIconConfigManager.setDefaultThemeColor(mContext,
					iconTextColor);
		}

		// Compared before the field is overwritten, so isTextColorChange reports whether this
		// theme's colour differs from the previous one.
		if (iconTextColor.equals(mIconTextColor)) {
			isTextColorChange = false;
		} else {
			isTextColorChange = true;
		}
		mIconTextColor = iconTextColor;
		
		mTextStyle = resourceManager.makeTextStyle(root.getAttribute(
				"text_style", DEFAULT_TEXT_STYLE));
	}

	/**
	 * 从系统中注销
	 */
	public void dispose() {
		// reset recycles the cached theme bitmaps. Then the default-icon texture is released and
		// disposed, balancing the retain done in makeDefaultIconTexture.
		reset();
		EFThemeNotification.unRegisterThemeChange(this);
		EFResourceManager resourceManager = EFResourceManager.getInstance();
		if(resourceManager.hasTexture("theme_icon_default")){
			Texture texture = resourceManager.getIconTexture("theme_icon_default");
			if(texture instanceof UITexture){
				((UITexture)texture).release();
				texture.dispose();
			}
		}
	}

	/**
	 * 更换背景
	 */
	public void resetWallpaperChanged() {
		// Only raises the flag; getIconTextColor re-reads the wallpaper brightness on its next
		// call.
		synchronized (LFIconManager.class) {
			this.mWallpaperChanged = true;
		}
	}

	/**
	 * 异步创建Icon中间图（IconTexture生成之前的图片）
	 * 
	 * @param appBgOrShortcutBg
	 *            是否为程序背板 false为快捷方式背板
	 * @param lock
	 *            线程锁
	 * @param pm
	 *            包管理器
	 * @param info
	 *            Activity信息
	 * @param callback
	 *            回调
	 */
	public void asynCreateIconBitmap(final boolean appBgOrShortcutBg,
			final Object lock, final PackageManager pm,
			final ActivityInfo info, final CreateCallback callback) {
		// api 15 以后可按指定密度获取高清icon
		Runnable iconCreateRunnable = new Runnable() {
			// The caller's lock is held for the whole load, compose and callback, so jobs sharing
			// a lock run one at a time.
			public void run() {
				synchronized (lock) {
					Drawable icon = null;
					try {
						// Loads the icon from the target package's own resources at the launcher
						// density. Any failure is logged and leaves icon null, so loadIcon is used
						// instead.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
							if (mIconDpi > -1) {
								Context ctx = mContext.createPackageContext(
										info.packageName,
										Context.CONTEXT_IGNORE_SECURITY);
								icon = ctx.getResources()
										.getDrawableForDensity(
												info.getIconResource(), mIconDpi);
							}
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

				 if(icon == null){
					icon = info.loadIcon(pm);
				 }
					Bitmap b = createIconBitmap(appBgOrShortcutBg, icon);
					// Detaches the drawable's callback once it has been drawn into the new bitmap.
					icon.setCallback(null);
					callback.onCreateComplete(b);
				}
			}
		};

		this.mExcutor.execute(iconCreateRunnable);
	}

	/**
	 * 创建系统图标
	 * 
	 * @param androidRes
	 *            系统资源
	 * @param lock
	 *            线程锁
	 * @param callback
	 *            回调
	 */
	public void asynCreateOverlayIconBitmap(
			final EFResourceManager.AndroidResource androidRes,
			final Object lock, final CreateCallback callback) {
		// Runs on a new thread per call. The source bitmap is recycled after composing, because
		// createOverlayIconBitmap draws it into a fresh bitmap.
		new Thread() {
			@Override
			public void run() {
				synchronized (lock) {
					Bitmap icon = EFResourceManager.getInstance().getIconBitmap(androidRes.name).bitmap;
					Bitmap ret = createOverlayIconBitmap(icon);
					if(icon!=null){
						icon.recycle();
					}
					callback.onCreateComplete(ret);
				}
			}
		}.start();
	}

	/**
	 * 创建图标
	 * 
	 * @param appBgOrShortcutBg
	 *            是否为程序背板 false为快捷方式背板
	 * @param pm
	 *            包管理器
	 * @param info
	 *            Activity信息
	 * @param callback
	 *            回调
	 */
	public void syncCreateIconBitmap(boolean appBgOrShortcutBg,
			PackageManager pm, ActivityInfo info, CreateCallback callback) {
		// Runs on the calling thread and hands the result to the callback before returning.
		Drawable icon = info.loadIcon(pm);
		Bitmap ret = createIconBitmap(appBgOrShortcutBg, icon);
		callback.onCreateComplete(ret);
	}
	
	/**
	 * 创建图标
	 * 
	 * @param appBgOrShortcutBg
	 *            是否为程序背板 false为快捷方式背板
	 * @param pm
	 *            包管理器
	 * @param packageInfo
	 *            包信息
	 * @param callback
	 *            回调
	 */
	public void syncCreateIconBitmap(boolean appBgOrShortcutBg,
			PackageManager pm, PackageInfo packageInfo, CreateCallback callback) {
		
		Bitmap ret = createIconBitmap(appBgOrShortcutBg, pm.getApplicationIcon(packageInfo.applicationInfo));
		callback.onCreateComplete(ret);
	}

	/**
	 * 加载系统图标
	 * 
	 * @param icon
	 *            图标
	 * @param callback
	 *            回调
	 */
	public void syncCreateOverlayIconBitmap(Bitmap icon, CreateCallback callback) {
		// Recycles the passed bitmap after composing, so the caller must not use it afterwards.
		Bitmap ret = createOverlayIconBitmap(icon);
		icon.recycle();
		callback.onCreateComplete(ret);
	}

	/**
	 * 创建图标
	 * 
	 * @param appBgOrShortcutBg
	 *            是否为应用程序背板
	 * @param drawable
	 *            原始图标
	 * @return 返回中间图片
	 */
	public Bitmap createIconBitmap(boolean appBgOrShortcutBg, Drawable drawable) {
		// Returns null for a null drawable. The front cover is applied while mIconHasFrontBoard is
		// still true, which covers both "not yet loaded" and "present".
		if (drawable == null) {
			return null;
		}

		return createIconBitmap(appBgOrShortcutBg, mIconHasFrontBoard, drawable);
	}

	/**
	 * 创建快捷方式图片
	 * 
	 * @param drawable
	 *            原始图标
	 * @return 返回中间图片
	 */
	public Bitmap createShortcutIconBitmap(Drawable drawable) {
		// Builds with appBgOrShortcutBg false, so the shortcut backboard is used in place of the
		// app backboard.
		if (drawable == null) {
			return null;
		}

		return createIconBitmap(false, mShortcutIconHasBackBoard, drawable);
	}

	/**
	 * 创建快捷方式图片
	 * 
	 * @param icon
	 *            原始图标
	 * @return 返回中间图片
	 */
	public Bitmap createShortcutIconBitmap(Bitmap icon) {
		if (icon == null) {
			return null;
		}

		return createIconBitmap(false, mShortcutIconHasBackBoard, icon);
	}

	/**
	 * Composes an icon on a square texture-sized canvas. The source is optionally cropped to its
	 * visible part and padded to a square, then fitted into the 3rd-icon box scaled by the
	 * transparency ratio. The layers are then drawn in order: an outside backboard, a mask
	 * composite or the centred icon, then the front cover.
	 */
	public Bitmap createIconBitmap(boolean appBgOrShortcutBg,
			boolean iconHasFrontBoard, Drawable drawable) {

		int maxX = m3rdIconWidth;
		int maxY = m3rdIconHeight;
		
		Bitmap bitmap = null;
		// PaintDrawable has no intrinsic size of its own, so it is given the box size; a
		// density-less bitmap is given the screen density, so its intrinsic size reflects it.
		if (drawable instanceof PaintDrawable) {
			PaintDrawable painter = (PaintDrawable) drawable;
			painter.setIntrinsicWidth(maxX);
			painter.setIntrinsicHeight(maxY);
		} else if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			bitmap = bitmapDrawable.getBitmap();
			if (bitmap.getDensity() == Bitmap.DENSITY_NONE
					&& mDisplayMetrics != null) {
				bitmapDrawable.setTargetDensity(mDisplayMetrics);
			}

		}
		// Intrinsic sizes are read before any cropping, so fitting uses the original proportions,
		// and the cropped bitmap is later drawn into those dimensions.
		int sourceWidth = drawable.getIntrinsicWidth();
		int sourceHeight = drawable.getIntrinsicHeight();
		
		UIRect bound = null;
		EFResourceManager res = EFResourceManager.getInstance();
		// Loads the theme mask on first use. app_mask is tried here only once the theme mask is
		// known to be missing; it is checked again after fitting.
		synchronized (mMaskLock) {

			if (mIconHasMaskBoard) {

				if (mIconMaskBoard == null || mIconMaskBoard.get() == null) {
					Bitmap maskBitmap = res.getIconBitmap("theme_icon_mask").bitmap;

					if (maskBitmap == null) {
						mIconHasMaskBoard = false;
					} else {
						mIconMaskBoard = new WeakReference<Bitmap>(maskBitmap);
					}
				}
			} else if ((mThirdIconHasMaskBoard) && (mThirdIconHasMaskBoard)
					&& (mThirdIconMaskBoard == null)) {
				mThirdIconMaskBoard = res.getIconBitmap("app_mask").bitmap;

				if (mThirdIconMaskBoard == null) {
					mThirdIconHasMaskBoard = false;
				}
			}
		}

		// 透明区域判断
		if (mIconHasMaskBoard || mThirdIconHasMaskBoard) {
			if ((mTransparentPercent >= 0) && (bitmap != null)) {
				bound = UIBitmapUtils.getBitmapTransparentCutOffRect(bitmap, 10);

				int x = (int) bound.left;
				int y = (int) bound.top;
				// One is added to each extent, e.g. a rect 71 wide gives a 72-pixel crop.
				int width = (int) bound.width() + 1;
				int height = (int) bound.height() + 1;

				// Measures how far the crop's shape is from square. Example: a 60x58 crop has
				// bound width 59, giving |59/58 - 1| ≈ 0.017, which counts as square and is only
				// cropped. A less square crop is padded to a square canvas with the content
				// centred.
				float rank = Math.abs(bound.width() / (float) height - 1);
				if (bitmap.isRecycled()) {

				} else if (rank < 0.1f) {
					if ((x != 0) || (y != 0)
							|| (width != bitmap.getWidth())
							|| (height != bitmap.getHeight())) {
						bitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
					}
				} else {

					Bitmap oldBitmap = bitmap;
					bitmap = Bitmap.createBitmap(oldBitmap, x, y, width, height);

					// 补齐为正方形，图标居中
					int dwh;
					int dleft;
					int dtop;
					// Example: a 72x40 crop gives a 72x72 canvas with the content drawn 16 pixels
					// down.
					if (width > height) {
						dwh = width;
						dleft = 0;
						dtop = (dwh - height) / 2;
					} else {
						dwh = height;
						dtop = 0;
						dleft = (dwh - width) / 2;
					}

					Bitmap dest = Bitmap.createBitmap(dwh, dwh, bitmap.getConfig());
					Canvas canvas = new Canvas(dest);

					canvas.drawBitmap(bitmap, dleft, dtop, null);
					
					// Recycles the intermediate crop once it has been copied into the padded
					// square.
					bitmap.recycle();
					bitmap = dest;

				}
				// From here the cropped or padded bitmap is what gets drawn, instead of the
				// original drawable.
				drawable = new BitmapDrawable(bitmap);
				float per = UIBitmapUtils.getBitmapInvisibleAreaPrecent(bitmap, 0);
				// Example: with a 72 px box and shrink 0.9, an icon more than the threshold
				// invisible gets a (int) 64.8 = 64 px box.
				if (per > mTransparentPercent) {
					maxX = (int) (maxX * mShrinkRatio);
					maxY = (int) (maxY * mShrinkRatio);
				} else {
					maxX = (int) (maxX * mEnlargeRatio);
					maxY = (int) (maxY * mEnlargeRatio);
				}
			}
		}

		// Non-positive sizes are left unchanged. Larger icons are fitted by the axis that
		// overflows more, keeping the aspect ratio: 96x48 into 72 gives deltaX 24 > deltaY -24, so
		// 72x36. Smaller icons are grown: 48x48 gives equal deltas and becomes 72x72.
		if ((sourceWidth <= 0) || (sourceHeight <= 0)) {
		} else if ((sourceWidth > maxX) || (sourceHeight > maxY)) {

			int deltaX = sourceWidth - maxX;
			int deltaY = sourceHeight - maxY;
			float scaling = sourceWidth / (float) sourceHeight;

			sourceWidth = maxX;
			sourceHeight = maxY;
			if (deltaX > deltaY) {
				sourceHeight = (int) (maxX / scaling);
			} else {
				sourceWidth = (int) (maxY * scaling);
			}
		} else if ((sourceWidth < maxX) || (sourceHeight < maxY)) {

			int deltaX = maxX - sourceWidth;
			int deltaY = maxY - sourceHeight;
			float scaling = sourceWidth / (float) sourceHeight;

			sourceWidth = maxX;
			sourceHeight = maxY;
			if (deltaX > deltaY) {
				sourceHeight = (int) (maxX / scaling);
			} else {
				sourceWidth = (int) (maxY * scaling);
			}
		}

		int width = mIconTextureWidth;
		int height = mIconTextureHeight;
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		// Once app_mask exists, the shared placement field is set to "" (special) and stays so for
		// later icons until reset or setupData rewrites it.
		synchronized (mMaskLock) {
			if (mThirdIconHasMaskBoard && (mThirdIconMaskBoard == null)) {
				mThirdIconMaskBoard = res.getIconBitmap("app_mask").bitmap;

				if (mThirdIconMaskBoard == null) {
					mThirdIconHasMaskBoard = false;
				} else {

					mIconBackBoardMaskType = SPECIAL_BOARD;
				}
			} else if (mThirdIconHasMaskBoard) {
				mIconBackBoardMaskType = SPECIAL_BOARD;
			}
		}

		// With "out", the backboard fills the whole canvas under the masked icon. With "", a
		// mask-shaped backboard is drawn instead, scaled to the square canvas.
		if (OUTSIDE_BOARD.equals(mIconBackBoardMaskType)) {
			if (appBgOrShortcutBg) {
				applyThemeIconBackBoard(canvas, width, height);
			} else {
				applyThemeShortcutIconBackBoard(canvas, width, height);
			}
		} else if (SPECIAL_BOARD.equals(mIconBackBoardMaskType)) {
			Bitmap outSideBackBoard = applyThemeIconOutBackBoard(
					appBgOrShortcutBg == true ? (byte) 1 : (byte) 2,
					width, height);
			if (outSideBackBoard != null) {
				final Rect dstRect = new Rect(0, 0, width, width);
				BitmapDrawable outsideBoardIconDrawable = new BitmapDrawable(
						outSideBackBoard);
				mOldBounds.set(outsideBoardIconDrawable.getBounds());
				outsideBoardIconDrawable.setBounds(dstRect);
				outsideBoardIconDrawable.draw(canvas);
				outsideBoardIconDrawable.setBounds(mOldBounds);
			}
		}
		// Board type 1 picks the app backboard and 2 the shortcut one. If a mask composite comes
		// back, it already holds the icon and any "in" backboard; otherwise the icon is drawn
		// centred unmasked, on top of an "in" backboard.
		Bitmap mask = applyIconMaskBoard((appBgOrShortcutBg == true ? (byte) 1
				: (byte) 2), drawable, sourceWidth, sourceHeight, width, height);
		if (mask != null) {
			final Rect dstRect = new Rect(0, 0, width, width);
			BitmapDrawable maskDrawable = new BitmapDrawable(mask);
			mOldBounds.set(maskDrawable.getBounds());
			maskDrawable.setBounds(dstRect);
			maskDrawable.draw(canvas);
			maskDrawable.setBounds(mOldBounds);
		} else {
			if (INSIDE_BOARD.equals(mIconBackBoardMaskType)) {
				if (appBgOrShortcutBg) {
					applyThemeIconBackBoard(canvas, width, height);
				} else {
					applyThemeShortcutIconBackBoard(canvas, width, height);
				}
			}

			int left = (width - sourceWidth) / 2;
			int top = (height - sourceHeight) / 2;

			mOldBounds.set(drawable.getBounds());

			drawable.setBounds(left, top, left + sourceWidth, top + sourceHeight);
			drawable.draw(canvas);
			drawable.setBounds(mOldBounds);
		}
		// The cover is drawn last, so it sits above every other layer.
		if (iconHasFrontBoard) {
			applyIconFrontBoard(canvas);
		}
		return bitmap;
	}
	
	/**
	 * Bitmap version of the pipeline. It decides placement with a local copy instead of changing
	 * the shared field, and returns null when the texture size is not positive, for example before
	 * setupData has run.
	 */
	public Bitmap createIconBitmap(boolean appBgOrShortcutBg,
			boolean iconHasFrontBoard, Bitmap drawable) {

		int maxX = m3rdIconWidth;
		int maxY = m3rdIconHeight;
		
		Bitmap bitmap = null;
		int sourceWidth = drawable.getWidth();
		int sourceHeight = drawable.getHeight();
		
		UIRect bound = null;
		EFResourceManager res = EFResourceManager.getInstance();
		synchronized (mMaskLock) {

			if (mIconHasMaskBoard) {

				if (mIconMaskBoard == null || mIconMaskBoard.get() == null) {
					Bitmap maskBitmap = res.getIconBitmap("theme_icon_mask").bitmap ;

					if (maskBitmap == null) {
						mIconHasMaskBoard = false;
					} else {
						mIconMaskBoard = new WeakReference<Bitmap>(maskBitmap);
					}
				}
			} else if ((mThirdIconHasMaskBoard) && (mThirdIconHasMaskBoard)
					&& (mThirdIconMaskBoard == null)) {
				mThirdIconMaskBoard = res.getIconBitmap("app_mask").bitmap;

				if (mThirdIconMaskBoard == null) {
					mThirdIconHasMaskBoard = false;
				}
			}
		}

		// 透明区域判断
		if (mIconHasMaskBoard || mThirdIconHasMaskBoard) {
			// Crops and pads the same way as the Drawable version, replacing the local bitmap
			// reference; the ratio then comes from the processed bitmap.
			if ((mTransparentPercent >= 0) && (drawable != null)) {
				bound = UIBitmapUtils.getBitmapTransparentCutOffRect(drawable, 10);

				int x = (int) bound.left;
				int y = (int) bound.top;
				int width = (int) bound.width() + 1;
				int height = (int) bound.height() + 1;

				float rank = Math.abs(bound.width() / (float) height - 1);
				if (rank < 0.1f) {
					if ((x != 0) || (y != 0)
							|| (width != drawable.getWidth())
							|| (height != drawable.getHeight())) {
						drawable = Bitmap.createBitmap(drawable, x, y, width, height);
					}
				} else {

					Bitmap oldBitmap = drawable;
					drawable = Bitmap.createBitmap(oldBitmap, x, y, width, height);

					// 补齐为正方形，图标居中
					int dwh;
					int dleft;
					int dtop;
					if (width > height) {
						dwh = width;
						dleft = 0;
						dtop = (dwh - height) / 2;
					} else {
						dwh = height;
						dtop = 0;
						dleft = (dwh - width) / 2;
					}

					Bitmap dest = Bitmap.createBitmap(dwh, dwh, drawable.getConfig());
					Canvas canvas = new Canvas(dest);

					canvas.drawBitmap(drawable, dleft, dtop, null);
					drawable.recycle();
					drawable = dest;
				}
				
				float per = UIBitmapUtils.getBitmapInvisibleAreaPrecent(drawable, 0);
				if (per > mTransparentPercent) {
					maxX = (int) (maxX * mShrinkRatio);
					maxY = (int) (maxY * mShrinkRatio);
				} else {
					maxX = (int) (maxX * mEnlargeRatio);
					maxY = (int) (maxY * mEnlargeRatio);
				}
			}
		}

		if ((sourceWidth <= 0) || (sourceHeight <= 0)) {
		} else if ((sourceWidth > maxX) || (sourceHeight > maxY)) {

			int deltaX = sourceWidth - maxX;
			int deltaY = sourceHeight - maxY;
			float scaling = sourceWidth / (float) sourceHeight;

			sourceWidth = maxX;
			sourceHeight = maxY;
			if (deltaX > deltaY) {
				sourceHeight = (int) (maxX / scaling);
			} else {
				sourceWidth = (int) (maxY * scaling);
			}
		} else if ((sourceWidth < maxX) || (sourceHeight < maxY)) {

			int deltaX = maxX - sourceWidth;
			int deltaY = maxY - sourceHeight;
			float scaling = sourceWidth / (float) sourceHeight;

			sourceWidth = maxX;
			sourceHeight = maxY;
			if (deltaX > deltaY) {
				sourceHeight = (int) (maxX / scaling);
			} else {
				sourceWidth = (int) (maxY * scaling);
			}
		}

		int width = mIconTextureWidth;
		int height = mIconTextureHeight;
		
		if(width > 0 && height >0){
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmap);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			
			// 第三方图标的背板类型
			String mIconBackBoardMaskType;
			// The local placement is "out" when app_mask is available and "in" otherwise; the
			// field of the same name keeps the theme's own setting.
			synchronized (mMaskLock) {
				if (mThirdIconHasMaskBoard && (mThirdIconMaskBoard == null)) {
					mThirdIconMaskBoard = res.getIconBitmap("app_mask").bitmap;

					if (mThirdIconMaskBoard == null) {
						mThirdIconHasMaskBoard = false;
						mIconBackBoardMaskType = INSIDE_BOARD;
					} else {
						mIconBackBoardMaskType = OUTSIDE_BOARD;
					}
				} else if (mThirdIconHasMaskBoard) {
					mIconBackBoardMaskType = OUTSIDE_BOARD;
				} else {
					mIconBackBoardMaskType = INSIDE_BOARD;
				}
			}

			// Without app_mask, a full-canvas backboard is drawn only for a theme "out" setting.
			// With app_mask, a theme "out" setting also draws it on the full canvas. Otherwise the
			// mask-shaped backboard is drawn, falling back to a full-canvas one when the theme
			// mask is missing.
			if (OUTSIDE_BOARD.equals(mIconBackBoardMaskType) == false) {
				if (OUTSIDE_BOARD.equals(this.mIconBackBoardMaskType) == false) {
				} else {
					if (appBgOrShortcutBg) {
						applyThemeIconBackBoard(canvas, width, height);
					} else {
						applyThemeShortcutIconBackBoard(canvas, width, height);
					}
				}
			} else {
				if (OUTSIDE_BOARD.equals(this.mIconBackBoardMaskType)) {
					if (appBgOrShortcutBg) {
						applyThemeIconBackBoard(canvas, width, height);
					} else {
						applyThemeShortcutIconBackBoard(canvas, width, height);
					}
				} else {
					Bitmap outSideBackBoard = applyThemeIconOutBackBoard(
							appBgOrShortcutBg == true ? (byte) 1 : (byte) 2,
							width, height);
					if (outSideBackBoard != null) {
						final Rect dstRect = new Rect(0, 0, width, width);
						BitmapDrawable outsideBoardIconDrawable = new BitmapDrawable(
								outSideBackBoard);
						mOldBounds.set(outsideBoardIconDrawable.getBounds());
						outsideBoardIconDrawable.setBounds(dstRect);
						outsideBoardIconDrawable.draw(canvas);
						outsideBoardIconDrawable.setBounds(mOldBounds);
					} else if (appBgOrShortcutBg) {
						applyThemeIconBackBoard(canvas, width, height);
					} else {
						applyThemeShortcutIconBackBoard(canvas, width, height);
					}
				}
			}
			Bitmap mask = applyIconMaskBoard((appBgOrShortcutBg == true ? (byte) 1
					: (byte) 2), drawable, sourceWidth, sourceHeight, width, height);
			if (mask != null) {
				final Rect dstRect = new Rect(0, 0, width, width);
				BitmapDrawable maskDrawable = new BitmapDrawable(mask);
				mOldBounds.set(maskDrawable.getBounds());
				maskDrawable.setBounds(dstRect);
				maskDrawable.draw(canvas);
				maskDrawable.setBounds(mOldBounds);

			} else {
				// When no mask composite was made, an "in" backboard is drawn directly under the
				// centred bitmap.
				if (INSIDE_BOARD.equals(this.mIconBackBoardMaskType)) {
					if (appBgOrShortcutBg) {
						applyThemeIconBackBoard(canvas, width, height);
					} else {
						applyThemeShortcutIconBackBoard(canvas, width, height);
					}
				}

				int left = (width - sourceWidth) / 2;
				int top = (height - sourceHeight) / 2;

				BitmapDrawable drawableIcon = new BitmapDrawable(drawable);
				mOldBounds.set(drawableIcon.getBounds());
				drawableIcon.setBounds(left, top, left + sourceWidth, top + sourceHeight);
				drawableIcon.draw(canvas);
				drawableIcon.setBounds(mOldBounds);
			}
			if (iconHasFrontBoard) {
				applyIconFrontBoard(canvas);
			}
		}
		return bitmap;
	}
	
	
	public Bitmap createOverlayIconBitmap(Bitmap icon) {
		return createOverlayIconBitmap(icon, true);
	}
	
	/**
	 * Draws a resource or system icon stretched to the full texture size with no fitting, using
	 * board type 0. Only the theme mask is used, and only while mSystemHasIconMask holds. The
	 * "out" backboard step calls applyThemeSystemIconBackBoard, which draws nothing.
	 */
	public Bitmap createOverlayIconBitmap(Bitmap icon, boolean addFrontBoard) {
		int x = mIconTextureWidth;
		int y = mIconTextureHeight;
		
		int width = x;
		int height = y;
		
		Bitmap bitmap = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		
		if (OUTSIDE_BOARD.equals(mIconBackBoardMaskType)) {
			// 外部背板类型
			applyThemeSystemIconBackBoard(canvas, width, height);
		}
		
		byte type = (byte) 0;
		
		Bitmap mask = applyIconMaskBoard(type, icon,
				mIconTextureWidth, mIconTextureHeight, width, height);
		if (mask != null) {
			final Rect dstRect = new Rect(0, 0, width, width);
			BitmapDrawable maskDrawable = new BitmapDrawable(mask);
			mOldBounds.set(maskDrawable.getBounds());
			maskDrawable.setBounds(dstRect);
			maskDrawable.draw(canvas);
			maskDrawable.setBounds(mOldBounds);
		} else {
			// x and y equal width and height here, so left and top are always 0.
			int left = (width - x) / 2;
			int top = (height - y) / 2;
			
			BitmapDrawable drawable = new BitmapDrawable(icon);
			mOldBounds.set(drawable.getBounds());
			drawable.setBounds(left, top, left + x, top + y);
			drawable.draw(canvas);
			drawable.setBounds(mOldBounds);
		}
		if(addFrontBoard){
			applyIconFrontBoard(canvas);
		}

		return bitmap;
	}

	/**
	 * 创建主题背板
	 * 
	 * @param canvas
	 *            画笔
	 * @param width
	 * @param height
	 */
	private void applyThemeIconBackBoard(Canvas canvas, int width, int height) {
		// The flag is checked first so a theme without backboards skips the name lookup. Example
		// of the fallback: a pick of 5 asks for theme_icon_background_5; if that is missing, the
		// plain board is loaded and later picks fall in 0..4. Repeated misses narrow the range to
		// the consecutively numbered boards that exist.
		synchronized (mBackBoardLock) {
			if (mIconHasBackBoard == false) {
				return;
			}
		}
		EFResourceManager res = EFResourceManager.getInstance();
		Bitmap backBoard = null;
		String iconBackBoardName = null;
		synchronized (mBackBoardLock) {
			iconBackBoardName = getRandomBackBoardResourcesName(
					"theme_icon_background", "_");
			backBoard = mIconBackBoards.get(iconBackBoardName);
			if (backBoard == null) {
				backBoard = res.getIconBitmap(iconBackBoardName).bitmap;
				if (((backBoard == null))
						&& (iconBackBoardName.equals("theme_icon_background") == false)) {
					iconBackBoardName = "theme_icon_background";
					backBoard = res.getIconBitmap(iconBackBoardName).bitmap;
					if (mCurrentRanDonInt > 0) {
						mMaxRamdomBackBoard = mCurrentRanDonInt;
					}
				}

				// Boards are cached by name, so each random variant is decoded once per theme.
				// Only a missing plain board disables backboards.
				if (backBoard != null) {
					mIconBackBoards.put(iconBackBoardName, backBoard);
				} else {
					mIconHasBackBoard = false;
				}
			}
		}
		// Drawn outside the lock and stretched to the full width x height.
		if (backBoard != null) {
    		BitmapDrawable drawable = new BitmapDrawable(backBoard);
    		mOldBounds.set(drawable.getBounds());
    		drawable.setBounds(0, 0, width, height);
    		drawable.draw(canvas);
    		drawable.setBounds(mOldBounds);
		}
	}

	/**
	 * 生成桌面主题ICON，默认背板
	 * 
	 * @param boardType
	 * @param width
	 * @param height
	 * @return
	 */
	private Bitmap applyThemeIconOutBackBoard(byte boardType, int width,
			int height) {
		// Draws the backboard at the theme mask's own size, then keeps only its pixels under the
		// mask's alpha using DST_IN. The caller stretches the result to the canvas. It returns
		// null when the theme mask is missing, or for board type 0 without a system mask.
		Bitmap output = null;
		if ((mSystemHasIconMask == false) && (boardType == 0)) {
		} else {
			EFResourceManager res = EFResourceManager.getInstance();
			synchronized (mMaskLock) {
				if (mIconHasMaskBoard == false) {
					return null;
				}

				if (mIconMaskBoard == null || mIconMaskBoard.get() == null ) {
					Bitmap maskBitmap = res.getIconBitmap("theme_icon_mask").bitmap;

					if (maskBitmap == null) {
						mIconHasMaskBoard = false;

						return null;
					}

					mIconMaskBoard = new WeakReference<Bitmap>(maskBitmap);
				}
			}

			// The mask is read from the weak reference after the lock is released; if it has been
			// cleared, no board is produced and the caller skips this layer.
			Bitmap mask = mIconMaskBoard.get();
			if (mask == null) {
			} else {
				int sourceWidth = mask.getWidth();
				int sourceHeigth = mask.getHeight();

				output = Bitmap.createBitmap(sourceWidth, sourceHeigth,Bitmap.Config.ARGB_8888);

				Canvas canvas = new Canvas(output);
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

				if (boardType == 1) {
					applyThemeIconBackBoard(canvas, sourceWidth, sourceHeigth);
				} else if (boardType == 2) {
					applyThemeShortcutIconBackBoard(canvas, sourceWidth, sourceHeigth);
				} else if (boardType == 0) {
					applyThemeSystemIconBackBoard(canvas, sourceWidth, sourceHeigth);
				}

				Paint maskPaint = new Paint();
				maskPaint.setAntiAlias(true);

				maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

				canvas.drawBitmap(mask, 0f, 0f, maskPaint);
			}
		}
		return output;
	}

	/**
	 * 系统图标背板（空实现）
	 * 
	 * @param canvas
	 * @param sourceWidth
	 * @param sourceHeigth
	 */
	private void applyThemeSystemIconBackBoard(Canvas canvas, int sourceWidth,
			int sourceHeigth) {
	}

	/**
	 * Loads the shortcut backboard once, caching it both in mIconBackBoards and in the weak
	 * reference. A missing resource disables it until reset. It is drawn stretched to width x
	 * height.
	 */
	private void applyThemeShortcutIconBackBoard(Canvas canvas, int width,
			int height) {
		synchronized (mBackBoardLock) {
			if (mShortcutIconHasBackBoard == false) {
				return;
			}
		}
		EFResourceManager res = EFResourceManager.getInstance();

		synchronized (mBackBoardLock) {

			if ((mShortcutIconBackBoard == null)
					|| (mShortcutIconBackBoard.get() == null)) {

				Bitmap backBoard = mIconBackBoards
						.get(SHORTCUT_BACKBOARD);
				if (backBoard == null) {
					backBoard = res.getIconBitmap(
							SHORTCUT_BACKBOARD).bitmap;
					if (backBoard != null) {
						mIconBackBoards.put(SHORTCUT_BACKBOARD,
								backBoard);
					}
				}

				if (backBoard == null) {
					mShortcutIconHasBackBoard = false;
					return;
				}
				mShortcutIconBackBoard = new WeakReference<Bitmap>(backBoard);
			}
		}

		BitmapDrawable drawable = new BitmapDrawable(
				mShortcutIconBackBoard.get());
		mOldBounds.set(drawable.getBounds());
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		drawable.setBounds(mOldBounds);
	}

	/**
	 * 应用桌面主题ICON
	 * 
	 * @param boardType
	 * @param drawable
	 * @param sourceWidth
	 * @param sourceHeight
	 * @return
	 */
	private Bitmap applyIconMaskBoard(byte boardType, Drawable drawable,
			int sourceWidth, int sourceHeight, int width, int height) {
		Bitmap output = null;
		if ((mSystemHasIconMask == false) && (boardType == 0)) {
		} else {
			EFResourceManager res = EFResourceManager.getInstance();
			Bitmap mask = null;
			synchronized (mMaskLock) {
				if (boardType == 0) {
					if (mIconHasMaskBoard == false) {
						return null;
					} else {
						if (mIconMaskBoard == null || mIconMaskBoard.get() == null) {
							Bitmap mIconMaskBoardTemp = res.getIconBitmap("theme_icon_mask").bitmap;
							if (mIconMaskBoardTemp == null) {
								mIconHasMaskBoard = false;
								return null;
							} else {
								mIconMaskBoard = new WeakReference<Bitmap>(
										mIconMaskBoardTemp);
							}
						}
					}
					mask = mIconMaskBoard.get();
				} else {
					if (mThirdIconHasMaskBoard || mIconHasMaskBoard) {
					} else {
						return null;
					}
					if (mThirdIconHasMaskBoard
							&& (mThirdIconMaskBoard == null)) {
						mThirdIconMaskBoard = res.getIconBitmap("app_mask").bitmap;

						if (mThirdIconMaskBoard == null) {
							mThirdIconHasMaskBoard = false;
						}
					}

					mask = mThirdIconMaskBoard;
					if (mThirdIconHasMaskBoard) {
					} else {
						if (mIconHasMaskBoard) {
							if (mIconMaskBoard == null || mIconMaskBoard.get() == null) {
								Bitmap mIconMaskBoardTemp = res.getIconBitmap(
										"theme_icon_mask").bitmap;
								if (mIconMaskBoardTemp == null) {
									mIconHasMaskBoard = false;

									return null;
								} else {
									mIconMaskBoard = new WeakReference<Bitmap>(
											mIconMaskBoardTemp);
								}
							}
						}
						mask = mIconMaskBoard.get();
					}
				}
			}

			if (mask == null) {
			} else {
				int maskWidth = mask.getWidth();
				int maskHeight = mask.getHeight();

				// The output covers the whole canvas. An "in" backboard goes first, then the icon
				// centred at its fitted size, then the mask stretched over everything with DST_IN,
				// which keeps destination pixels only where the mask has alpha. Example: a 60x60
				// icon on 72 px is drawn at (6,6)-(66,66).
				output = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);

				Canvas canvas = new Canvas(output);
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

				if (INSIDE_BOARD.equals(mIconBackBoardMaskType)) {

					if (boardType == 1) {
						applyThemeIconBackBoard(canvas, width, height);
					} else if (boardType == 2) {
						applyThemeShortcutIconBackBoard(canvas, width, height);
					} else if (boardType == 0) {
						applyThemeSystemIconBackBoard(canvas, width, height);
					}
				}

				int left = (width - sourceWidth) / 2;
				int top = (height - sourceHeight) / 2;

				Rect dstRect = new Rect(left, top, left + sourceWidth, top
						+ sourceHeight);

				mOldBounds.set(drawable.getBounds());

				drawable.setBounds(dstRect);
				drawable.draw(canvas);

				drawable.setBounds(mOldBounds);

				Rect srcRect = new Rect(0, 0, maskWidth, maskHeight);

				dstRect = new Rect(0, 0, width, height);

				Paint maskPaint = new Paint();
				maskPaint.setAntiAlias(true);

				maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

				canvas.drawBitmap(mask, srcRect, dstRect, maskPaint);
			}
		}

		return output;
	}
	
	/**
	 * Same mask choice and layering as the Drawable version; the bitmap is wrapped in a
	 * BitmapDrawable so it is drawn at the fitted, centred bounds.
	 */
	private Bitmap applyIconMaskBoard(byte boardType, Bitmap drawable,    
			int sourceWidth, int sourceHeight, int width, int height) {
		Bitmap output = null;
		if ((mSystemHasIconMask == false) && (boardType == 0)) {
		} else {
			EFResourceManager res = EFResourceManager.getInstance();
			Bitmap mask = null;
			synchronized (mMaskLock) {
				if (boardType == 0) {
					if (mIconHasMaskBoard == false) {
						return null;
					} else {
						if (mIconMaskBoard == null || mIconMaskBoard.get() == null) {
							Bitmap mIconMaskBoardTemp = res.getIconBitmap("theme_icon_mask").bitmap;
							if (mIconMaskBoardTemp == null) {
								mIconHasMaskBoard = false;
								return null;
							} else {
								mIconMaskBoard = new WeakReference<Bitmap>(
										mIconMaskBoardTemp);
							}
						}
					}
					mask = mIconMaskBoard.get();
				} else {
					if (mThirdIconHasMaskBoard || mIconHasMaskBoard) {
					} else {
						return null;
					}
					if (mThirdIconHasMaskBoard
							&& (mThirdIconMaskBoard == null)) {
						mThirdIconMaskBoard = res.getIconBitmap("app_mask").bitmap;

						if (mThirdIconMaskBoard == null) {
							mThirdIconHasMaskBoard = false;
						}
					}

					mask = mThirdIconMaskBoard;
					if (mThirdIconHasMaskBoard) {
					} else {
						if (mIconHasMaskBoard) {
							if (mIconMaskBoard == null || mIconMaskBoard.get() == null) {
								Bitmap mIconMaskBoardTemp = res.getIconBitmap(
										"theme_icon_mask").bitmap;
								if (mIconMaskBoardTemp == null) {
									mIconHasMaskBoard = false;

									return null;
								} else {
									mIconMaskBoard = new WeakReference<Bitmap>(
											mIconMaskBoardTemp);
								}
							}
						}
						mask = mIconMaskBoard.get();
					}
				}
			}

			if (mask == null) {
			} else {
				int maskWidth = mask.getWidth();
				int maskHeight = mask.getHeight();

				output = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);

				Canvas canvas = new Canvas(output);
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

				if (INSIDE_BOARD.equals(mIconBackBoardMaskType)) {

					if (boardType == 1) {
						applyThemeIconBackBoard(canvas, width, height);
					} else if (boardType == 2) {
						applyThemeShortcutIconBackBoard(canvas, width, height);
					} else if (boardType == 0) {
						applyThemeSystemIconBackBoard(canvas, width, height);
					}
				}

				int left = (width - sourceWidth) / 2;
				int top = (height - sourceHeight) / 2;

				Rect dstRect = new Rect(left, top, left + sourceWidth, top
						+ sourceHeight);

				BitmapDrawable iconDrawable = new BitmapDrawable(drawable);
				
				mOldBounds.set(iconDrawable.getBounds());

				iconDrawable.setBounds(dstRect);
				iconDrawable.draw(canvas);

				iconDrawable.setBounds(mOldBounds);

				Rect srcRect = new Rect(0, 0, maskWidth, maskHeight);

				dstRect = new Rect(0, 0, width, height);

				Paint maskPaint = new Paint();
				maskPaint.setAntiAlias(true);

				maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

				canvas.drawBitmap(mask, srcRect, dstRect, maskPaint);
			}
		}

		return output;
	}

	/**
	 * Loads theme_icon_cover once. It is only ever scaled down, keeping its ratio, and is drawn
	 * centred. Example: 96x96 on 72 px is drawn as 72x72 at (0,0), and 48x48 stays 48x48 at
	 * (12,12).
	 */
	private void applyIconFrontBoard(Canvas canvas) {
		synchronized (mFrontBoardLock) {

			if (mIconHasFrontBoard == false) {

				return;
			}

		}

		EFResourceManager res = EFResourceManager.getInstance();
		synchronized (mFrontBoardLock) {
			if (mIconFrontBoard == null || mIconFrontBoard.get() == null) {

				Bitmap frontBoard = res.getIconBitmap("theme_icon_cover").bitmap;

				if (frontBoard == null) {
					mIconHasFrontBoard = false;
					return;
				}
				mIconFrontBoard = new WeakReference<Bitmap>(frontBoard);
			}
		}

		int maxWidth = mIconTextureWidth;
		int maxHeight = mIconTextureHeight;

		int sourceWidth = mIconFrontBoard.get().getWidth();
		int sourceHeight = mIconFrontBoard.get().getHeight();

		float scaling = 0;

		int width = sourceWidth;
		int height = sourceHeight;

		if ((sourceWidth <= 0) || (sourceHeight <= 0)) {
		} else if ((sourceWidth > maxWidth) || (sourceHeight > maxHeight)) {

			int deltaX = sourceWidth - maxWidth;
			int deltaY = sourceHeight - maxHeight;

			width = maxWidth;
			height = maxHeight;

			scaling = sourceWidth / (float) sourceHeight;

			if (deltaX > deltaY) {
				height = (int) (maxWidth / scaling);
			} else {
				width = (int) (maxHeight * scaling);
			}
		}

		canvas.save();
		
		Paint maskPaint = new Paint();
		maskPaint.setAntiAlias(true);

		Rect srcRect = new Rect(0, 0, mIconFrontBoard.get().getWidth(), mIconFrontBoard.get().getHeight());

		int left = (maxWidth - width) / 2;
		int top = (maxHeight - height) / 2;

		Rect dstRect = new Rect(left, top, left + width, top + height);

		canvas.drawBitmap(mIconFrontBoard.get(), srcRect, dstRect, maskPaint);

		canvas.restore();
	}

	/**
	 * nextInt gives 0 to max-1. A 0 maps to the plain name; otherwise the number is appended, e.g.
	 * 7 gives "theme_icon_background_7". The bound stays at least 1, because
	 * applyThemeIconBackBoard lowers it only to positive picks.
	 */
	private String getRandomBackBoardResourcesName(String boardName,String separator) {
		Random ran = new Random();
		
		mCurrentRanDonInt = ran.nextInt(mMaxRamdomBackBoard);

		if ((mCurrentRanDonInt <= 0) || (mCurrentRanDonInt >= mMaxRamdomBackBoard)) {
			return boardName;
		}

		return boardName + separator + mCurrentRanDonInt;
	}

	/**
	 * Reuses an already registered texture. Otherwise it composes theme_icon_default, or the
	 * bundled logo when the theme has none, uploads it, and retains it; dispose releases that
	 * retain.
	 */
	public void makeDefaultIconTexture(){
		EFResourceManager resourceManager = EFResourceManager.getInstance();
		if(resourceManager.hasTexture("theme_icon_default")){
			mDefaultIconTexture = resourceManager.getIconTexture("theme_icon_default");
		}else{
			Bitmap icon = resourceManager.getIconBitmap("theme_icon_default").bitmap;
			if(icon==null){
				icon = BitmapFactory.decodeResource(mContext.getResources(), LFR.drawable.logo);
			}
			Bitmap overlay = createOverlayIconBitmap(icon);
			mDefaultIconTexture = resourceManager.updateIconTexture("theme_icon_default", overlay);
			if (mDefaultIconTexture instanceof UITexture) {
				UITexture texture = (UITexture) mDefaultIconTexture;
				texture.retain();
			}
		}
	}
	
	/**
	 * 获取默认Icon Texture
	 * 
	 * @return
	 */
	public Texture getDefaultIconTexture() {

		// A handle of 0 or less means no live GL texture, so null is returned.
		if (mDefaultIconTexture != null && mDefaultIconTexture.getTextureObjectHandle() > 0) {
			return mDefaultIconTexture;
		} else {
			return null;
		}
	}

	/**
	 * 判断Texture是否默认的ICON文件
	 * 
	 * @param texture
	 * @return
	 */
	public boolean isDefaultIconTexture(Texture texture) {
		// A null texture counts as the default icon; any other texture is compared by identity.
		if (texture == null) {
			return true;
		}

		Texture df = getDefaultIconTexture();
		return texture == df ? true : false;
	}

	/*****************************************************************
	 * 获取图标遮罩
	 ******************************************************************/
	public Texture getIconShadeBackground() {
		// Returns null when no shade is configured. Otherwise the texture is uploaded from the
		// bitmap on first request and reused after that.
		if (this.mIconShadeBackground == null) {
			return null;
		}

		EFResourceManager resourceRes = EFResourceManager.getInstance();
		if (resourceRes.hasTexture(mIconShadeBackground)) {
			return resourceRes.getIconTexture(mIconShadeBackground);
		} else {
			Bitmap bitmap = resourceRes.getIconBitmap(mIconShadeBackground).bitmap;
			return resourceRes.updateIconTexture(mIconShadeBackground, bitmap);
		}
	}

	/**
	 * Fits the bitmap into the texture box, keeping its ratio, and returns a bitmap of that fitted
	 * size rather than the texture size. Example: 36x18 into 72 gives deltaX 36 and deltaY 54, so
	 * height = 72 / 2 and the result is 72x36.
	 */
	public Bitmap createOtherIconBitmap(Bitmap bitmap, int maskAlign) {
		int maxWidth = mIconTextureWidth;
		int maxHeight = mIconTextureHeight;

		int sourceWidth = bitmap.getWidth();
		int sourceHeight = bitmap.getHeight();

		int width = sourceWidth;
		int height = sourceHeight;
		float scaling = 0;
		if ((sourceWidth <= 0) || (sourceHeight <= 0)) {
		} else if ((sourceWidth > maxWidth) || (sourceHeight > maxHeight)) {

			int deltaX = sourceWidth - maxWidth;
			int deltaY = sourceHeight - maxHeight;

			width = maxWidth;
			height = maxHeight;
			scaling = sourceWidth / (float) sourceHeight;
			if (deltaX > deltaY) {
				height = (int) (maxWidth / scaling);
			} else {
				width = (int) (maxHeight * scaling);
			}
		} else if ((sourceWidth < maxWidth) || (sourceHeight < maxHeight)) {

			int deltaX = maxWidth - sourceWidth;
			int deltaY = maxHeight - sourceHeight;

			width = maxWidth;
			height = maxHeight;
			scaling = sourceWidth / (float) sourceHeight;
			if (deltaX > deltaY) {
				width = (int) (maxHeight * scaling);
			} else {
				height = (int) (maxWidth / scaling);
			}
		}

		Bitmap output = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		// The masked result is sized by applyOtherIconMaskBoard and stretched to the fitted size;
		// without a theme mask the plain bitmap is stretched instead.
		Bitmap mask = applyOtherIconMaskBoard(bitmap, width, height, maskAlign);
		if (mask != null) {
			final Rect dstRect = new Rect(0, 0, width, height);
			BitmapDrawable drawableMask = new BitmapDrawable(mask);
			mOldBounds.set(drawableMask.getBounds());
			drawableMask.setBounds(dstRect);
			drawableMask.draw(canvas);
			drawableMask.setBounds(mOldBounds);
		} else {
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			mOldBounds.set(drawable.getBounds());
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
			drawable.setBounds(mOldBounds);
		}

		return output;
	}
	
	/**
	 * Same as above, but the fit uses the given W and H in place of the bitmap's size; the bitmap
	 * is still stretched to the result.
	 */
	public Bitmap createOtherIconBitmap(Bitmap bitmap, int maskAlign, int W, int H) {
		int maxWidth = mIconTextureWidth;
		int maxHeight = mIconTextureHeight;

		int sourceWidth = W;
		int sourceHeight = H;

		int width = sourceWidth;
		int height = sourceHeight;
		float scaling = 0;
		if ((sourceWidth <= 0) || (sourceHeight <= 0)) {
		} else if ((sourceWidth > maxWidth) || (sourceHeight > maxHeight)) {

			int deltaX = sourceWidth - maxWidth;
			int deltaY = sourceHeight - maxHeight;

			width = maxWidth;
			height = maxHeight;
			scaling = sourceWidth / (float) sourceHeight;
			if (deltaX > deltaY) {
				height = (int) (maxWidth / scaling);
			} else {
				width = (int) (maxHeight * scaling);
			}
		} else if ((sourceWidth < maxWidth) || (sourceHeight < maxHeight)) {

			int deltaX = maxWidth - sourceWidth;
			int deltaY = maxHeight - sourceHeight;

			width = maxWidth;
			height = maxHeight;
			scaling = sourceWidth / (float) sourceHeight;
			if (deltaX > deltaY) {
				width = (int) (maxHeight * scaling);
			} else {
				height = (int) (maxWidth / scaling);
			}
		}
		
		Bitmap output = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		Bitmap mask = applyOtherIconMaskBoard(bitmap, width, height, maskAlign);
		if (mask != null) {
			final Rect dstRect = new Rect(0, 0, width, height);
			BitmapDrawable drawableMask = new BitmapDrawable(mask);
			mOldBounds.set(drawableMask.getBounds());
			drawableMask.setBounds(dstRect);
			drawableMask.draw(canvas);
			drawableMask.setBounds(mOldBounds);
		} else {
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			mOldBounds.set(drawable.getBounds());
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
			drawable.setBounds(mOldBounds);
		}

		return output;
	}

	/**
	 * Uses only the theme mask, returning null without one. The canvas keeps one mask side and
	 * follows the target's ratio on the other: a 72x72 mask with a 72x36 target gives scaling 2,
	 * and deltaX 0 is not above deltaY 36, so dw = 144 and dh = 72. The bitmap fills that canvas,
	 * and the unscaled mask is applied with DST_IN at the corner chosen by align.
	 */
	private Bitmap applyOtherIconMaskBoard(Bitmap bitmap, int sourceWidth,
			int sourceHeight, int align) {
		EFResourceManager res = EFResourceManager.getInstance();
		synchronized (mMaskLock) {

			if (mIconHasMaskBoard == false) {
				return null;
			} else {
				if (mIconHasMaskBoard && ((mIconMaskBoard == null) || (mIconMaskBoard.get() == null))) {
					Bitmap mIconMaskBoardTemp = res.getIconBitmap(
							"theme_icon_mask").bitmap;
					if (mIconMaskBoardTemp == null) {
						mIconHasMaskBoard = false;
						return null;
					} else {
						mIconMaskBoard = new WeakReference<Bitmap>(
								mIconMaskBoardTemp);
					}
				}
			}
		}

		Bitmap output = null;
		Rect dstRect = null;

		Bitmap mask = mIconMaskBoard.get();
		if (mask == null) {
		} else {
			int maskWidth = mask.getWidth();
			int maskHeight = mask.getHeight();
			int dw = maskWidth;
			int dh = maskHeight;
			if (sourceWidth < maskWidth || sourceHeight < maskHeight) {
				int deltaX = maskWidth - sourceWidth;
				int deltaY = maskHeight - sourceHeight;
				float scaling = sourceWidth / (float) sourceHeight;

				if (deltaX > deltaY) {
					dh = (int) (maskWidth / scaling);
				} else {
					dw = (int) (maskHeight * scaling);
				}
			} else {
				int deltaX = sourceWidth - maskWidth;
				int deltaY = sourceHeight - maskHeight;
				float scaling = sourceWidth / (float) sourceHeight;

				if (deltaX > deltaY) {
					dh = (int) (maskWidth / scaling);
				} else {
					dw = (int) (maskHeight * scaling);
				}
				
			}
			output = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(output);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			dstRect = new Rect(0, 0, dw, dh);
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			mOldBounds.set(drawable.getBounds());
			drawable.setBounds(dstRect);
			drawable.draw(canvas);
			drawable.setBounds(mOldBounds);

			Paint maskPaint = new Paint();
			maskPaint.setAntiAlias(true);

			maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

			if (align == OTHER_ICON_MASK_ALIGN_LEFT_BOTTOM) {
				canvas.drawBitmap(mask, 0f, 0f, maskPaint);
			} else if (align == OTHER_ICON_MASK_ALIGN_LEFT_TOP) {
				canvas.drawBitmap(mask, 0f, dh-maskHeight, maskPaint);
			} else if (align == OTHER_ICON_MASK_ALIGN_RIGHT_BOTTOM) {
				canvas.drawBitmap(mask, dw-maskWidth, 0f, maskPaint);
			} else if (align == OTHER_ICON_MASK_ALIGN_RIGHT_TOP) {
				canvas.drawBitmap(mask, dw-maskWidth, dh-maskHeight, maskPaint);
			}
		}

		return output;
	}

	
	/**
	 * Scales each 0..1 channel to 0..255 by truncation and packs it as ARGB, e.g. (r 1, g 0, b 0,
	 * a 1) gives 0xFFFF0000 and 0.5 gives 127.
	 */
	public static int getAndroidColor(Color c){
		int a = (int)(c.a * 255.0f);
		int r = (int)(c.r * 255.0f);
		int g = (int)(c.g * 255.0f);
		int b = (int)(c.b * 255.0f);
		return (a << 24) | (r << 16) | (g << 8) | b;
		
	}
	
	/**
	 * Writes with commit, which blocks until the value is stored, so an immediate getTextStyle
	 * sees it.
	 */
	private void saveTextStyle(String styleName) {
		SharedPreferences perfence = mContext.getSharedPreferences(
				STYLE_PERFENCE, 0);
		perfence.edit().putString(STYLE_NAME, styleName).commit();
	}

	private String getTextStyleFromPref() {
		SharedPreferences perfence = mContext.getSharedPreferences(
				STYLE_PERFENCE, 0);
		// Returns "" when nothing is stored, which getTextStyle treats as "use the theme's font".
		String textStyle = perfence.getString(STYLE_NAME, "");
		return textStyle;
	}
	
}
