/*
 * Central singleton that resolves theme-aware bitmaps, icons and wallpapers, turns them into GL
 * textures, and wraps plain Android resource lookups. Most image requests first normalize the name
 * by appending ".png" unless it already ends in ".png" or ".jpg", may remap it through the current
 * theme's icon map, and then fetch it from the theme adapter. Textures are kept in a name-keyed
 * cache guarded by mLock: a lookup reuses an entry whose handle is positive, otherwise it loads a
 * bitmap and uploads it through an update method that either overwrites the cached texture or
 * creates and caches a new one. Applying a theme empties the cache. setupResourceManager must run
 * before getInstance, and each setup or disposeResourceManager disposes the previous instance.
 */
package com.milarix.engine.framework.resources;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.theme.EFTheme;
import com.milarix.engine.framework.resources.theme.EFThemeAdapter;
import com.milarix.engine.framework.resources.theme.EFThemeConstants;
import com.milarix.engine.framework.util.ReflectionHelper;
import com.milarix.uiengine.graphics.UIBitmapUtils;
import com.milarix.uiengine.graphics.UITexture;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 资源的管理类，提供资源管理，包含主题包、默认资源等
 */
public class EFResourceManager {
	public static final String DEFAULT_PREFIX = "res/drawable-hdpi/"; // LQWidget
																		// 默认资源路径
	public static final String DEFAULT_RESOLUTION = "480x800/"; // LQWidget 默认分辨率
	public static final String DEFAULT_LQWIDGET_RESOLUTION = "480x800/"; // LQWidget
																			// 默认分辨率

	// 静态资源实现管理类
	private static EFResourceManager instance;

	// 具体实现类
	private Context mContext;
	/**
	 * Every theme, wallpaper and bitmap lookup is delegated to this adapter. It is built in the
	 * constructor, with the theme type when one is supplied.
	 */
	private EFThemeAdapter mThemeAdapter;
	/**
	 * Keys are normalized file names that include the ".png" or ".jpg" suffix. Every read and
	 * write happens inside synchronized (mLock). Lookups treat an entry whose texture handle is
	 * not positive as absent.
	 */
	private HashMap<String, UITexture> mCacheTextureResources = new HashMap<String, UITexture>();

	// 处理纹理锁
	private Object mLock = new Object();
	/**
	 * Created per instance in initExecutor, and stopped and nulled in dispose.
	 */
	private ExecutorService mExcutor;

	/**
	 * Private, so instances only come from setupResourceManager, which keeps the static instance
	 * in step with dispose.
	 */
	private EFResourceManager(Context context) {
		mContext = context;
		mThemeAdapter = new EFThemeAdapter(context);
		initExecutor();
	}

	/**
	 * Same as the other constructor, except that the adapter is created for the given theme type.
	 */
	private EFResourceManager(Context context, int themeType) {
		mContext = context;
		mThemeAdapter = new EFThemeAdapter(context, themeType);
		initExecutor();
	}

	private void initExecutor() {
		// Eight worker threads per manager. A later setup call creates a fresh pool because the
		// old instance's pool is shut down.
		mExcutor = Executors.newFixedThreadPool(8);
	}

	/**
	 * 资源管理类初始化
	 * 
	 * @param context
	 */
	public static void setupResourceManager(Context context) {
		// Replacing an instance disposes the old one first. Its cached textures get released in a
		// loop until their reference count reaches zero, and its pool is shut down. Textures
		// handed out by the old manager are therefore released too.
		if (instance != null) {
			instance.dispose();
		}
		instance = new EFResourceManager(context);
	}

	/**
	 * 资源管理类初始化
	 * 
	 * @param context
	 * @param themeType
	 *            主题类型
	 */
	public static void setupResourceManager(Context context, int themeType) {
		if (instance != null) {
			instance.dispose();
		}
		instance = new EFResourceManager(context, themeType);
	}

	/**
	 * 释放该类
	 */
	public static void disposeResourceManager() {
		if (instance != null) {
			instance.dispose();
		}
		// Once this is cleared, getInstance throws until setupResourceManager is called again.
		instance = null;
	}

	/**
	 *
	 * @return 获取该类实例
	 */
	public synchronized static EFResourceManager getInstance() {
		// Fails fast instead of creating lazily, because building the manager needs a Context that
		// only the setup call supplies.
		if (instance == null) {
			throw new RuntimeException(
					"Resource manager must be setup in Application");
		}
		return instance;
	}

	/**
	 * 创建系统默认主题
	 *
	 * @return
	 * @param needCreate
	 *            是否需要创建
	 * @param needPreview
	 *            是否需要预览
	 */
	public EFTheme makeSysDefaultTheme(boolean needCreate, boolean needPreview) {
		return this.mThemeAdapter.makeSysDefaultTheme(needCreate, needPreview);
	}

	/**
	 * 创建默认主题
	 */
	public EFTheme makeDefaultTheme() {
		// The shorter makeDefaultTheme overloads only fill in needPreview as false. Every variant
		// ends in the matching adapter method.
		return makeDefaultTheme(false);
	}

	/**
	 * 创建默认主题
	 * 
	 * @param needPreview
	 *            是否需要预览
	 */
	public EFTheme makeDefaultTheme(boolean needPreview) {
		return mThemeAdapter.makeDefaultTheme(needPreview);
	}

	/**
	 * 根据参数创建主题
	 * 
	 * @param type
	 */
	public EFTheme makeDefaultTheme(int type) {
		return makeDefaultTheme(type, false);
	}

	/**
	 * 根据参数创建主题
	 * 
	 * @param type
	 * @param needPreview
	 *            是否需要预览
	 */
	public EFTheme makeDefaultTheme(int type, boolean needPreview) {
		return mThemeAdapter.makeDefaultTheme(type, needPreview);
	}

	/**
	 * 根据包名创建相应主题包
	 * 
	 * @param packageName
	 *            主题包名
	 */
	public EFTheme makeDefaultTheme(String packageName) {
		return makeDefaultTheme(packageName, false);
	}

	/**
	 * 根据包名创建相应主题包
	 * 
	 * @param packageName
	 *            主题包名
	 * @param needPreview
	 *            是否需要预览
	 */
	public EFTheme makeDefaultTheme(String packageName, boolean needPreview) {
		return mThemeAdapter.makeDefaultTheme(packageName, needPreview);
	}

	/**
	 * 根据参数和包名创建相应主题包
	 * 
	 * @param type
	 * @param packageName
	 *            主题包名
	 */
	public EFTheme makeDefaultTheme(int type, String packageName) {
		return makeDefaultTheme(type, packageName, false);
	}

	/**
	 * 根据参数和包名创建相应主题包
	 * 
	 * @param type
	 * @param packageName
	 *            主题包名
	 * @param needPreview
	 *            是否需要预览
	 */
	public EFTheme makeDefaultTheme(int type, String packageName,
			boolean needPreview) {
		return mThemeAdapter.makeDefaultTheme(type, packageName, needPreview);
	}

	/**
	 * 创建默认的icon主题包
	 * 
	 * @return
	 */
	public EFTheme makeDefaultIconTheme() {
		return mThemeAdapter.makeDefaultIconTheme();
	}

	/**
	 * 创建默认的icon主题包
	 * 
	 * @param packageName
	 *            主题包名
	 * @return
	 */
	public EFTheme makeDefaultIconTheme(String packageName) {
		return mThemeAdapter.makeDefaultIconTheme(packageName);
	}

	/**
	 * 获取当前主题
	 */
	public EFTheme getCurrentTheme() {
		return mThemeAdapter.getCurrentTheme();
	}

	/**
	 * 获取当前主题 该主题可指定类型
	 */
	public EFTheme getCurrentTheme(int type) {
		return mThemeAdapter.getCurrentTheme(type);
	}

	/**
	 * 获取系统默认主题
	 */
	public EFTheme getSysDefaultTheme() {
		return mThemeAdapter.getSysDefaultTheme();
	}

	/**
	 * 获取默认主题
	 */
	public EFTheme getDefaultTheme() {
		return mThemeAdapter.getDefaultTheme();
	}

	/**
	 * 获取默认主题，type参数不参与查找
	 */
	public EFTheme getDefaultTheme(int type) {
		return mThemeAdapter.getDefaultTheme();
	}

	/**
	 * 获取默认壁纸资源
	 */
	public Bitmap getWallpaper() {
		// getBitmap consults the icon map before loading, so a theme can remap this wallpaper name
		// to another file.
		String wallpaper = "wallpaper_default.jpg";
		return getBitmap(wallpaper, null);
	}

	/**
	 * 获取默认壁纸的输入流
	 */
	public InputStream getWallpaperInputStream() {
		String wallpaper = "wallpaper_default.jpg";
		return getWallpaperInputStream(wallpaper);
	}

	public Bitmap getDefaultWallpaperIconBitmap() {
		String wallpaperSmallIcon = "wallpaper_small_default.png";
		return getBitmap(wallpaperSmallIcon, null);
	}

	/**
	 * 获取壁纸
	 */
	public InputStream getWallpaperInputStream(String name) {
		// Wallpapers default to ".jpg", unlike the ".png" default used everywhere else. For
		// example "night" becomes "night.jpg", while "a.png" is left unchanged. name must be
		// non-null, since endsWith is called on it.
		if (!name.endsWith(".jpg") && !name.endsWith(".png")) {
			name += ".jpg";
		}

		return mThemeAdapter.getWallpaperInputStream(name);
	}

	/**
	 * 根据主题包获取壁纸
	 */
	public InputStream getWallpaperInputStream(EFTheme theme, String name) {
		// Same suffix rule as the single-argument overload, but the stream comes from the given
		// theme rather than the current one.
		if (!name.endsWith(".jpg") && !name.endsWith(".png")) {
			name += ".jpg";
		}

		return mThemeAdapter.getWallpaperInputStream(theme, name);
	}

	/**
	 * 指示当前的默认的壁纸资源是否变化
	 * 
	 * @return
	 */
	public boolean isWallpaperChange() {
		// Read together with clearWallpaperChange: the flag the adapter reports stays set until
		// clearWallpaperChange is called.
		return mThemeAdapter.isWallpaperChange();
	}

	/**
	 * 清除壁纸变化标记
	 */
	public void clearWallpaperChange() {
		mThemeAdapter.clearWallpaperChange();
	}

	/**
	 * @param textStyleName
	 *            String
	 */
	public String makeTextStyle(String textStyleName) {
		return mThemeAdapter.makeTextStyle(textStyleName);
	}

	/**
	 * 根据package检查icon是否存在.
	 */
	public AndroidResource getIconBitmapConfig(ComponentName componentname) {
		// Only checks for existence and never decodes a bitmap. Lookup order is: theme icon mapped
		// from the class name, then theme icon mapped from the package name, then an icon named by
		// the class name itself.
		String name = null;
		String value = null;
		boolean exist = false;
		String classname = componentname.getClassName();
		// The key is the lowercased class name with '.' and '$' turned into '_'. For example
		// "com.Foo.Main$Inner" becomes "com_foo_main_inner".
		classname = classname.toLowerCase().replace(".", "_").replace("$", "_");

		Map<String, String> overlayIcons = mThemeAdapter.getThemeIconHashMap();

		if (overlayIcons.containsKey(classname)) {
			value = overlayIcons.get(classname);
			exist = checkIconBitmapInternal(value);
			if (exist) {
				name = value;
			}
		}

		if (!exist) {
			String packgename = componentname.getPackageName();
			// Package keys are lowercased with only '.' replaced, so "com.Foo" becomes "com_foo".
			packgename = packgename.toLowerCase().replace(".", "_");
			if (overlayIcons.containsKey(packgename)) {
				value = overlayIcons.get(packgename);
			}
			
			// checkIconBitmapInternal returns false for a null value, so a package with no map
			// entry and no earlier class match falls through to the next step.
			exist = checkIconBitmapInternal(value);
			if (exist) {
				name = value;
			}
		}
		
		//如果icon主题内不包含匹配的图标，就走其应用内的
		if (!exist) {
			exist = checkIconBitmapInternal(classname);
		}

		String packgeName = componentname.getPackageName();
		if (name == null) {
			// With no theme match the name becomes package plus "_" plus the normalized class
			// name, for example "com.foo_com_foo_main". This holds even when the class-name icon
			// was found in the previous step.
			name = packgeName + "_" + classname;
		}

		// This constructor leaves bitmap null. Callers of the config variant get only name and
		// exist.
		AndroidResource androidRes = new AndroidResource(name, exist);
		return androidRes;
	}

	/**
	 * 根据package获取icon.
	 */
	public AndroidResource getIconBitmap(ComponentName componentname,
			Bitmap defaultBitmap) {
		// Follows the same three-step order as getIconBitmapConfig, but decodes bitmaps and counts
		// a step as a success only if the bitmap is non-null and not recycled.
		Bitmap bitmap = null;
		String name = null;
		String value = null;

		String classname = componentname.getClassName();
		classname = classname.toLowerCase().replace(".", "_").replace("$", "_");

		Map<String, String> overlayIcons = mThemeAdapter.getThemeIconHashMap();

		if (overlayIcons.containsKey(classname)) {
			value = overlayIcons.get(classname);
			bitmap = getIconBitmapInternal(value);
			if (bitmap != null && !bitmap.isRecycled()) {
				name = value;
			}
		}

		if (bitmap == null || bitmap.isRecycled()) {

			String packgename = componentname.getPackageName();

			packgename = packgename.toLowerCase().replace(".", "_");

			if (overlayIcons.containsKey(packgename)) {
				value = overlayIcons.get(packgename);
			}

			bitmap = getIconBitmapInternal(value);
			if (bitmap != null && !bitmap.isRecycled()) {
				name = value;
			}
		}
		
		//如果icon主题内不包含匹配的图标，就走其应用内的
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = getIconBitmapInternal(classname);
		}

		// Unlike getIconBitmapConfig, the fallback name is the normalized class name alone, with
		// no package prefix.
		if (name == null) {
			name = classname;
		}

		if (bitmap == null) {
			// defaultBitmap is used only when every step produced null.
			bitmap = defaultBitmap;
		}

		AndroidResource androidRes = new AndroidResource(name, bitmap);

		return androidRes;
	}

	/**
	 * 获取icon.
	 */
	public AndroidResource getIconBitmap(String name) {
		Bitmap bitmap = null;

		Map<String, String> overlayIcons = mThemeAdapter.getThemeIconHashMap();

		String resName = name;
		// The key is the name exactly as passed. Callers such as getIconTexture pass it with its
		// suffix, so map keys must match that form.
		if (overlayIcons.containsKey(name)) {
			resName = overlayIcons.get(name);
		}

		bitmap = getIconBitmapInternal(resName);

		// The returned name is the requested name, not the remapped file name. There is no default
		// here, so bitmap may be null.
		return new AndroidResource(name, bitmap);
	}

	/**
	 * 根据主题包、名称获取icon.
	 */
	public AndroidResource getIconBitmap(EFTheme theme, String name) {
		AndroidResource ret = null;
		Bitmap bitmap;
		// The remapping table comes from the current theme, even though the bitmap is read from
		// the given theme.
		Map<String, String> overlayIcons = this.mThemeAdapter
				.getThemeIconHashMap();

		if (overlayIcons.containsKey(name)) {
			bitmap = this.getIconBitmapInternal(theme,
					overlayIcons.get(name));
			ret = new AndroidResource(name, bitmap);
		} else {
			bitmap = this.getIconBitmapInternal(theme, name);
			ret = new AndroidResource(name, bitmap);
		}

		return ret;
	}

	/**
	 * 该texture对象是否已经被创建了
	 * 
	 * @param name
	 * @return
	 */
	public boolean hasTexture(String name) {
		// True only when a cached entry exists for the normalized name and has a positive handle.
		// A null name gives false.
		boolean bRet = false;
		synchronized (mLock) {
			if (name != null) {
				if (!name.endsWith(".png") && !name.endsWith(".jpg")) {
					name += ".png";
				}

				UITexture texture = mCacheTextureResources.get(name);
				if (texture != null && texture.getTextureObjectHandle() > 0) {
					bRet = true;
				}
			}
		}
		return bRet;
	}

	/**
	 * 根据名称获取Icon，取不到时，生成一个新的Icon.
	 * @param n
	 * @return
	 */
	public Texture getIconTexture(String n) {

	    UITexture texture = null;
		if (n == null) {
			return texture;
		}

		if (!n.endsWith(".png") && !n.endsWith(".jpg")) {
			n += ".png";
		}

		synchronized (mLock) {
			// A hit here returns the shared cached texture. The lock is released before loading,
			// so two threads can both miss.
			texture = mCacheTextureResources.get(n);

			if (texture != null && texture.getTextureObjectHandle() > 0) {
				return texture;
			}

		}

		// The miss path decodes the icon and uploads it. updateIconTexture re-checks the cache
		// under the lock, so a thread that lost the race writes into the texture the other thread
		// created. A null bitmap returns null and caches nothing.
		AndroidResource iconResource = getIconBitmap(n);

		texture = (UITexture) updateIconTexture(n, iconResource.bitmap);

		return texture;
	}

	/**
	 * 根据主题获取Icon，取不到时，生成一个新的Icon.
	 * 
	 * @param theme
	 * @param n
	 * @return
	 */
	public Texture getIconTexture(EFTheme theme, String n) {
		UITexture texture = null;

		// Only the current theme shares the cache. Compared by reference.
		if (this.mThemeAdapter.getCurrentTheme() == theme) {
			if (n == null) {
				return null;
			}

			if (!n.endsWith(".png") && !n.endsWith(".jpg")) {
				n += ".png";
			}

			synchronized (mLock) {
				texture = this.mCacheTextureResources.get(n);
				if (texture != null && texture.getTextureObjectHandle() > 0) {
					return texture;
				}

			}

			AndroidResource iconAndroid = this.getIconBitmap(theme, n);

			texture = (UITexture) updateIconTexture(n, iconAndroid.bitmap);

		} else {
			if (n == null)
				return null;

			if (!n.endsWith(".png") && !n.endsWith(".jpg")) {
				n += ".png";
			}

			// For any other theme, a new texture is built from the bitmap on every call and is
			// never put in the cache, so hasTexture and findTexture won't see it.
			AndroidResource resAnd = this.getIconBitmap(theme, n);
			Bitmap icon = resAnd.bitmap;
			texture = EFResourcesUtils.bitmapToUITexture(icon, true);
		}

		return texture;
	}

	public Texture updateIconTexture(String name, Bitmap icon) {
		// Defaults to recycling the bitmap after upload, so callers must not use it afterwards.
		return updateIconTexture(name, icon, true);
	}

	/**
	 * Returns null, and touches neither the cache nor the bitmap, when icon or name is null.
	 */
	public Texture updateIconTexture(String name, Bitmap icon,
			boolean bRecycled) {

		UITexture texture = null;
		if (icon == null) {
			return texture;
		}
		if (name == null) {
			return texture;
		}

		if (!name.endsWith(".png") && !name.endsWith(".jpg")) {
			name += ".png";
		}

		synchronized (mLock) {
		    
			texture = mCacheTextureResources.get(name);

			// This check accepts any non-zero handle, while the lookup methods require a positive
			// one.
			if (texture != null && texture.getTextureObjectHandle() != 0) {

				// Reuses the existing texture by uploading the bitmap into it at offset 0,0. The
				// cache entry and the object returned to earlier callers stay the same.
				UIBitmapUtils.texSubImage2D(texture, icon, 0, 0);

				if (bRecycled) {
					icon.recycle();
				}

			} else {
				// Otherwise a new texture is created and stored, replacing any entry whose handle
				// was zero.
				texture = EFResourcesUtils
						.bitmapToUITexture(icon, bRecycled);
				mCacheTextureResources.put(name, texture);
			}
		}

		return texture;
	}

	/**
	 * 获取图片
	 * 
	 * @param name
	 * @param defaultBitmap
	 * @return
	 */
	public Bitmap getBitmap(String name, Bitmap defaultBitmap) {
		Bitmap bitMap = null;
		Map<String, String> overlayIcons = mThemeAdapter.getThemeIconHashMap();

		// Remapping uses the raw name before suffix normalization. A null name passes this step
		// but fails inside getBitmapInternal, which calls endsWith without a null check.
		if (overlayIcons.containsKey(name)) {
			name = overlayIcons.get(name);
		}

		bitMap = getBitmapInternal(name, defaultBitmap);

		return bitMap;
	}


    public Bitmap getBitmap(int type,String name, Bitmap defaultBitmap) {
        Bitmap bitMap = null;
        Map<String, String> overlayIcons = null;
        // 17 使用icon映射表，256 不使用映射表，其他类型直接返回默认图片
        switch (type){
            case EFThemeConstants.THEME_TYPE_LAUNCHER:
                overlayIcons = mThemeAdapter.getThemeIconHashMap();
                break;
            case EFThemeConstants.THEME_TYPE_LOCKSCREEN:
                overlayIcons = null;
                break;
            default:
                return defaultBitmap;
        }

        if (overlayIcons!=null&&overlayIcons.containsKey(name)) {
            name = overlayIcons.get(name);
        }
        bitMap = getBitmapInternal(type, name, defaultBitmap);

        return bitMap;
    }

	/**
     * 获取图片
     *
     * @param theme
     * @param name
     * @param defaultBitmap
     * @return
     */
    public Bitmap getBitmap(EFTheme theme,String name, Bitmap defaultBitmap) {
        Bitmap bitMap = null;
        // Both branches call the same loader. The only difference is whether the name was first
        // replaced through the current theme's icon map.
        Map<String, String> overlayIcons = mThemeAdapter.getThemeIconHashMap();

        if (overlayIcons.containsKey(name)) {
            name = overlayIcons.get(name);
            bitMap = getBitmapInternal(theme, name, defaultBitmap);
        }else{
            bitMap = getBitmapInternal(theme, name, defaultBitmap);
        }

        return bitMap;
    }

	/**
	 * 查找Texture对象，如果没有找到，直接返回null
	 * 
	 * @param name
	 * @return
	 */
	public Texture findTexture(String name) {
		// Never loads anything: a miss or an entry with a non-positive handle gives null.
		UITexture texture = null;
		if (name == null) {
			return texture;
		}

		if (!name.endsWith(".png") && !name.endsWith(".jpg")) {
			name += ".png";
		}
		synchronized (mLock) {
			texture = mCacheTextureResources.get(name);
			if (texture != null && texture.getTextureObjectHandle() <= 0) {
				texture = null;
			}
		}
		return texture;
	}

	/**
	 * 获取Texture对象
	 * 
	 * @param name
	 * @return
	 */
	public Texture getTexture(String name) {
		// Cache-first like getIconTexture, but through the general getBitmap path instead of the
		// icon path. The name passed on already carries its suffix.
		UITexture texture = null;
		if (name == null) {
			return texture;
		}

		if (!name.endsWith(".png") && !name.endsWith(".jpg")) {
			name += ".png";
		}

		synchronized (mLock) {
			texture = mCacheTextureResources.get(name);
			if (texture != null && texture.getTextureObjectHandle() > 0) {
				return texture;
			}
		}

		Bitmap bitmap = getBitmap(name, null);

		// A null bitmap makes updateTexture return null, so missing resources give null and leave
		// no cache entry.
		texture = (UITexture) updateTexture(name, bitmap);
		return texture;
	}
	//只有自己从new 获取的texture，才可以使用 Texture。dispose 方法去释放它,
	//UI Widget从地方获取的Texture，不需要去dispose，否则会发生问题
	public Texture getTextureNeedRecyle(String name) {
		Texture texture = null;
		if (name == null) {
			return texture;
		}

		if (!name.endsWith(".png") && !name.endsWith(".jpg")) {
			name += ".png";
		}

		// Skips the cache entirely, so every call decodes again and creates a separate texture
		// that is never stored under this name.
		Bitmap bitmap = getBitmap(name, null);
		texture = updateTextureNeedSelfRecyle(name, bitmap);
		return texture;
	}
	
	/**
     * 根据图片获取Texture对象
     * 
     * @param name
     * @param bitmap
     * @return
     */
    public Texture getTexture(String name,Bitmap bitmap) {
        // No cache check first: updateTexture overwrites the cached texture for this name if one
        // exists, so every holder of that texture sees the new image.
        return updateTexture(name, bitmap);
    }
	
	 /**
     * 获取Texture对象
     * 
     * @param name
     * @return
     */
    public Texture getTexture(int type,String name) {
        // Behaves like getTexture(String), except that the bitmap comes from the typed getBitmap.
        // Types other than launcher and lockscreen give a null bitmap here, so this returns null.
        UITexture texture = null;
        if (name == null) {
            return texture;
        }

        if (!name.endsWith(".png") && !name.endsWith(".jpg")) {
            name += ".png";
        }

        synchronized (mLock) {
            texture = mCacheTextureResources.get(name);
            if (texture != null && texture.getTextureObjectHandle() > 0) {
                return texture;
            }

        }
        Bitmap bitmap = getBitmap(type, name, null);
        texture = (UITexture) updateTexture(name, bitmap);
        return texture;
    }

	/**
	 * 根据主题获取Texture对象
	 * 
	 * @param theme
	 * @param name
	 * @return
	 */
	public Texture getTexture(EFTheme theme, String name) {
		UITexture texture = null;
		// Cached only for the current theme, compared by reference. Other themes get a fresh
		// uncached texture each call, as in getIconTexture(EFTheme, String).
		if (this.mThemeAdapter.getCurrentTheme() == theme) {
			if (name == null) {
				return texture;
			}

			if (!name.endsWith(".png") && !name.endsWith(".jpg")) {
				name += ".png";
			}

			synchronized (mLock) {
				texture = mCacheTextureResources.get(name);
				if (texture != null && texture.getTextureObjectHandle() > 0) {
					return texture;
				}
			}

			Bitmap bitmap = getBitmap(theme, name, null);

			texture = (UITexture) updateTexture(name, bitmap);
		} else {
			if (name == null) {
				return texture;
			}

			if (!name.endsWith(".png") && !name.endsWith(".jpg")) {
				name += ".png";
			}

			Bitmap bitmap = getBitmap(theme, name, null);

			texture = EFResourcesUtils.bitmapToUITexture(bitmap, true);
		}
		return texture;
	}
	
	public Texture updateTexture(String name, Bitmap bitmap) {
        // Like updateIconTexture(String, Bitmap), this recycles the bitmap after upload by
        // default.
        return updateTexture(name, bitmap, true);
    }

	public Texture updateTextureNeedSelfRecyle(String name,Bitmap bitmap){
	    return updateTextureNeedSelfRecyle(name, bitmap,true);
	}
	
	/**
	 * Same logic as updateIconTexture: write in place when a non-zero handle is cached, otherwise
	 * create and cache. A null bitmap or name returns null.
	 */
	public Texture updateTexture(String name, Bitmap bitmap, boolean bRecycled) {
		UITexture texture = null;
		if (bitmap == null) {
			return texture;
		}

		if (name == null) {
			return texture;
		}

		if (!name.endsWith(".png") && !name.endsWith(".jpg")) {
			name += ".png";
		}

		synchronized (mLock) {
			texture = mCacheTextureResources.get(name);
			if (texture != null && texture.getTextureObjectHandle() != 0) {
				UIBitmapUtils.texSubImage2D(texture, bitmap, 0, 0);
				if (bRecycled) {
					bitmap.recycle();
				}
			} else {
				texture = EFResourcesUtils.bitmapToUITexture(bitmap, bRecycled);
				mCacheTextureResources.put(name, texture);
			}
		}

		return texture;
	}
	
	
	//使用该方法创建Texture时，需要自行release掉；
	public Texture updateTextureNeedSelfRecyle(String name, Bitmap bitmap,boolean bRecycled) {
        
        // The result is built fresh from the bitmap and never placed in mCacheTextureResources, so
        // disposeTexture and disposeAllTexture will not release it.
        Texture texture = null;
        if (bitmap == null) {
            return texture;
        }

        if (name == null) {
            return texture;
        }

        if (!name.endsWith(".png") && !name.endsWith(".jpg")) {
            name += ".png";
        }

        synchronized (mLock) {
            texture = EFResourcesUtils.bitmapToTexture(bitmap, bRecycled);
        }

        return texture;
    }

	public void finishApplyTheme() {
		EFTheme theme = getCurrentTheme();
		// isApplyNewTheme is set by applyNQTheme and applyNQIconTheme. It is cleared before
		// updateTheme, so repeated calls do nothing until the next apply.
		if (theme.isApplyNewTheme) {
			theme.isApplyNewTheme = false;
			updateTheme(theme);
		}
	}

	public void updateTheme() {
		EFTheme theme = getCurrentTheme();
		updateTheme(theme);
	}

	public void updateTheme(EFTheme theme) {
		mThemeAdapter.updateTheme(theme);
	}

	/**
	 * 应用主题，清空纹理缓存
	 */
	public void applyTheme(EFTheme theme) {
		synchronized (mLock) {
			// Clears the cache before the adapter switches themes, so no name resolves to a
			// texture built from the old theme. clear drops the entries without the release loop
			// that disposeAllTexture runs.
			mCacheTextureResources.clear();
		}

		mThemeAdapter.applyTheme(theme);
	}

	// 应用icon主题包
	public void applyIconTheme(EFTheme theme) {
		synchronized (mLock) {
			// Same cache clearing as applyTheme, for icon-only themes.
			mCacheTextureResources.clear();
		}

		mThemeAdapter.applyIconTheme(theme);
	}

	public boolean applyNQTheme(String themeFilePath) {
		return applyNQTheme(themeFilePath, "");
	}

	public boolean applyNQTheme(String themeFilePath, String title) {
		EFTheme theme = null;
		boolean ret = false;
		// Only paths ending in ".zip" are tried. Any other path leaves theme null and returns
		// false. themeFilePath must be non-null.
		if (themeFilePath.endsWith(".zip")) {
			theme = mThemeAdapter.makeSDTheme(themeFilePath, false);
		}

		if (theme != null) {
			// These flags mark the theme as current and pending, so a later finishApplyTheme calls
			// updateTheme once.
			theme.isCurrentTheme = true;
			theme.isApplyNewTheme = true;
			theme.title = title;

			applyTheme(theme);

			ret = true;
		}

		return ret;
	}

	public boolean applyNQIconTheme(String themeFilePath, String title) {
		EFTheme theme = null;
		// Starts as true and becomes false only when no theme was built, which matches
		// applyNQTheme's result for the same inputs.
		boolean ret = true;

		if (themeFilePath.endsWith(".zip")) {
			theme = mThemeAdapter.makeSDIconTheme(themeFilePath);
		}

		if (theme == null) {
			ret = false;
		} else {
			theme.isCurrentTheme = true;
			theme.isApplyNewTheme = true;
			theme.title = title;

			applyIconTheme(theme);
		}

		return ret;
	}

    /**
     * 判断指定包名是否为当前运行的主题包
     * */
	public boolean isRunningThemePackage(String themePackageName) {
		return mThemeAdapter.isRunningThemePackage(themePackageName);
	}

    public boolean isIconTheme() {
        return mThemeAdapter.isIconTheme();
    }
	/**
	 * appliction中的分辨率
	 * 
	 * @return
	 */
	public String getResolution() {
		return getResolution(mContext);
	}

	public String getLQWidgetResolution() {
		String resolution = getResolution();

		// Both constants hold "480x800/", so this substitution returns an equal string.
		// getResolution always returns a non-null value from its branches.
		if (resolution == null || resolution.equals(DEFAULT_RESOLUTION)) {
			resolution = DEFAULT_LQWIDGET_RESOLUTION;
		}
		return resolution;
	}
	
	/**
     * 排除不能获取到新的资源的分辨率
     * @param ignoreResolution
     * @return
     */
    public String findResolution(String ignoreResolution) {
        // Uses the same size buckets as getResolution, except that the bucket equal to
        // ignoreResolution is skipped and the next smaller one is taken. For a portrait width of
        // 1080 with ignore "1080x1920/", the 720 test matches and the result is "720x1280/".
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        // Asks the default display for its real metrics through ReflectionHelper into dm. The
        // width and height below are read from dm.
        Object result = ReflectionHelper.invokeMethodWithArgs(display,
                "getRealMetrics", new Class[] { DisplayMetrics.class },
                new Object[] { dm });
        if (result == null) {
            display.getMetrics(dm);
        }

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        String resolution = "320x480";

        if (width > height) {
            // equals is called on ignoreResolution only when the width test passes first, so a
            // null argument throws whenever the screen meets any threshold.
            if (width >= 2560 && !ignoreResolution.equals("1440x2560/")) {
                resolution = "1440x2560/";
            } else if (width >= 1920 && !ignoreResolution.equals("1080x1920/")) {
                resolution = "1080x1920/";
            } else if (width >= 1280 && !ignoreResolution.equals("720x1280/")) {
                resolution = "720x1280/";
            } else if (width >= 1024 && !ignoreResolution.equals("600x1024/")) {
                resolution = "600x1024/";
            } else if (width >= 960 && !ignoreResolution.equals("540x960/")) {
                resolution = "540x960/";
            } else if (width >= 800 && !ignoreResolution.equals("480x800/")) {
                resolution = "480x800/";
            } else if (width >= 480 && !ignoreResolution.equals("320x480/")) {
                resolution = "320x480/";
            } else {
                resolution = "320x480";
            }
        } else {
            if (width >= 1440 && !ignoreResolution.equals("1440x2560/")) {
                resolution = "1440x2560/";
            } else if (width >= 1080 && !ignoreResolution.equals("1080x1920/")) {
                resolution = "1080x1920/";
            } else if (width >= 720 && !ignoreResolution.equals("720x1280/")) {
                resolution = "720x1280/";
            } else if (width >= 600 && !ignoreResolution.equals("600x1024/")) {
                resolution = "600x1024/";
            } else if (width >= 540 && !ignoreResolution.equals("540x960/")) {
                resolution = "540x960/";
            } else if (width >= 480 && !ignoreResolution.equals("480x800/")) {
                resolution = "480x800/";
            } else if (width >= 320 && !ignoreResolution.equals("320x480/")) {
                resolution = "320x480/";
            } else {
                resolution = "320x480";
            }
        }
        return resolution;
    }

	/**
	 * appliction中的分辨率
	 * 
	 * @param context
	 * @return
	 */
	public static String getResolution(Context context) {
		// Static so it can be used before the singleton exists. Each bucket string is a portrait
		// "shortxlong/" folder name.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		Display display = wm.getDefaultDisplay();
		Object result = ReflectionHelper.invokeMethodWithArgs(display,
				"getRealMetrics", new Class[] { DisplayMetrics.class },
				new Object[] { dm });
		if (result == null) {
			display.getMetrics(dm);
		}

		int width = dm.widthPixels;
		int height = dm.heightPixels;
		String resolution = DEFAULT_RESOLUTION;

		// In landscape the width is the long edge and is compared with long-side thresholds. In
		// portrait it is the short edge and is compared with short-side thresholds, so both
		// orientations of a screen map to the same bucket. For example, 1920x1080 landscape and
		// 1080x1920 portrait both give "1080x1920/". A square screen takes the portrait branch.
		if (width > height) {
			if (width >= 2560) {
				resolution = "1440x2560/";
			} else if (width >= 1920) {
				resolution = "1080x1920/";
			} else if (width >= 1280) {
				resolution = "720x1280/";
			} else if (width >= 1024) {
				resolution = "600x1024/";
			} else if (width >= 960) {
				resolution = "540x960/";
			} else if (width >= 800) {
				resolution = "480x800/";
			} else if (width >= 480) {
				resolution = "320x480/";
			} else {
				// Screens below the smallest threshold get the same "320x480/" as the last bucket.
				resolution = "320x480/";
			}
		} else {

			if (width >= 1440) {
				resolution = "1440x2560/";
			} else if (width >= 1080) {
				resolution = "1080x1920/";
			} else if (width >= 720) {
				resolution = "720x1280/";
			} else if (width >= 600) {
				resolution = "600x1024/";
			} else if (width >= 540) {
				resolution = "540x960/";
			} else if (width >= 480) {
				resolution = "480x800/";
			} else if (width >= 320) {
				resolution = "320x480/";
			} else {
				resolution = "320x480/";
			}

		}
		return resolution;
	}

	/**
	 * 获取默认的分辨率的
	 * 
	 * @return
	 */
	public String getDefaultResolution() {
		return DEFAULT_RESOLUTION;
	}

	/**
	 * 内部函数及wrapper
	 * 
	 * @param name
	 * @return
	 */
	private Bitmap getBitmapInternal(String name, Bitmap defaultBitmap) {

		// There is no null check here, unlike the theme overload, so callers must pass a non-null
		// name.
		if (!name.endsWith(".png") && !name.endsWith(".jpg")) {
			name += ".png";
		}

		return mThemeAdapter.getBitmap(name, defaultBitmap);

	}

	/**
	 * type is not passed on, so this makes the same adapter call as the untyped overload.
	 */
	private Bitmap getBitmapInternal(int type,String name, Bitmap defaultBitmap) {

        if (!name.endsWith(".png") && !name.endsWith(".jpg")) {
            name += ".png";
        }
        return mThemeAdapter.getBitmap(name, defaultBitmap);

    }
	
	private Bitmap getBitmapInternal(EFTheme theme, String name,
			Bitmap defaultBitmap) {
		Bitmap bitmap = null;
		if (name == null) {
			return bitmap;
		}

		if (!name.endsWith(".png") && !name.endsWith(".jpg")) {
			name += ".png";
		}

		return mThemeAdapter.getBitmap(theme, name, defaultBitmap);

	}

	/**
	 * Returning null for a null name lets getIconBitmap pass a value that no map lookup has set.
	 */
	private Bitmap getIconBitmapInternal(String name) {
		Bitmap bitmap = null;
		if (name == null) {
			return bitmap;
		}

		if (!name.endsWith(".png") && !name.endsWith(".jpg")) {
			name += ".png";
		}

		return mThemeAdapter.getIconBitmap(name);
	}

	/**
	 * As with getIconBitmapInternal, null gives false, so the chained lookups in
	 * getIconBitmapConfig can pass an unset value.
	 */
	private boolean checkIconBitmapInternal(String name) {
		boolean exist = false;

		if (name == null) {
			return exist;
		}

		if (!name.endsWith(".png") && !name.endsWith(".jpg")) {
			name += ".png";
		}

		return mThemeAdapter.checkIconBitmap(name);
	}

	private Bitmap getIconBitmapInternal(EFTheme theme, String name) {
		Bitmap bitmap = null;
		if (name == null) {
			return bitmap;
		}

		if (!name.endsWith(".png") && !name.endsWith(".jpg")) {
			name += ".png";
		}

		return mThemeAdapter.getIconBitmap(theme, name);
	}

	/**
	 * No suffix normalization here, so textureName must be the stored key. "foo" will not match an
	 * entry cached as "foo.png".
	 */
	public void disposeTexture(String textureName) {
		synchronized (mLock) {
			if (mCacheTextureResources.containsKey(textureName)) {
				UITexture texture = mCacheTextureResources.remove(textureName);
				// The entry is removed from the cache before release is called repeatedly until
				// the texture's reference count reaches zero. Every holder of this texture is
				// affected, not only the caller.
				while (texture.getReferenceCount() > 0) {
					texture.release();
				}
			}
		}
	}

	public void disposeAllTexture() {
		synchronized (mLock) {
			// Iterates without changing the map and clears it afterwards, so the loop does not
			// modify the collection it is walking.
			Set<String> keySets = mCacheTextureResources.keySet();
			for (String key : keySets) {
				UITexture texture = mCacheTextureResources.get(key);
				while (texture.getReferenceCount() > 0) {
					texture.release();
				}
			}
			mCacheTextureResources.clear();
		}
	}

	/**
	 * 释放所有纹理并关闭线程池
	 */
	private void dispose() {
		// Called only from the static setup and disposal methods, which drop or replace the
		// instance, so each instance goes through this at most once. shutdownNow also interrupts
		// running tasks.
		disposeAllTexture();
		mExcutor.shutdownNow();
		mExcutor = null;
	}

	// 空实现
	public void changeThemeFrameJAR(String fullPath, String fullClassName) {

	}

	// 以下通过Context获取资源
	public int getColor(int resName) {
		return mContext.getResources().getColor(resName);
	}

	/**
	 * The context argument is not used: the value comes from the stored mContext.
	 */
	public int getInteger(Context context, int resId) {
		return mContext.getResources().getInteger(resId);
	}

	/**
	 * The parameter is named mContext and shadows the field, so the passed context is the one
	 * used. The same holds for getDimension(Context, int).
	 */
	public String[] getStringArray(Context mContext, int resId) {
		return mContext.getResources().getStringArray(resId);
	}

	public float getDimension(Context mContext, int resId) {
		return mContext.getResources().getDimension(resId);
	}

	public float getDimension(int resId) {
		return mContext.getResources().getDimension(resId);
	}

	public String getString(Context context, int resId) {
		// The context argument is not used, and the string comes from the stored mContext.
		return mContext.getString(resId);
	}

	public int getInteger(int resName) {
		return mContext.getResources().getInteger(resName);
	}

	public boolean getBoolean(int resName) {
		return mContext.getResources().getBoolean(resName);
	}

	public String getString(int resName) {
		return mContext.getString(resName);
	}

	// 通过资源名反射获取资源 Begin
	public String getReflectString(String resName) {
		// getIdentifier returns 0 when no resource of that name and type exists in the app
		// package. That case gives null here.
		int id = mContext.getResources().getIdentifier(resName, "string",
				mContext.getPackageName());
		if (id > 0) {
			return mContext.getString(id);
		}
		return null;
	}

	public int getReflectInteger(String resName) {
		int id = mContext.getResources().getIdentifier(resName, "integer",
				mContext.getPackageName());
		if (id > 0) {
			return mContext.getResources().getInteger(id);
		}
		// Integer.MIN_VALUE marks a missing resource, so callers must compare against it rather
		// than treat the result as a real integer.
		return Integer.MIN_VALUE;
	}

	public int getReflectDrawableID(String resName) {
		int id = mContext.getResources().getIdentifier(resName, "drawable",
				mContext.getPackageName());
		// Returns 0 when the drawable is missing, unlike the bool and raw ID methods, which return
		// -1.
		return id;
	}

	public boolean getReflectBoolean(String resName) {
		int id = mContext.getResources().getIdentifier(resName, "bool",
				mContext.getPackageName());
		if (id > 0) {
			return mContext.getResources().getBoolean(id);
		}
		return false;
	}

	public boolean getReflectBoolean(String resName, boolean defaultValue) {
		int id = mContext.getResources().getIdentifier(resName, "bool",
				mContext.getPackageName());
		if (id > 0) {
			return mContext.getResources().getBoolean(id);
		}
		return defaultValue;
	}
	
	public int getReflectBooleanID(String resName) {
        int id = mContext.getResources().getIdentifier(resName, "bool",
                mContext.getPackageName());
        if (id <= 0) {
            id = -1;
        }
        return id;
    }
	
	public int getReflectRawID(String resName) {
	    int id = mContext.getResources().getIdentifier(resName, "raw",
                mContext.getPackageName());
        if (id <= 0) {
            id = -1;
        }
        return id;
    }

	public float getReflectDimension(String resName) {
		int id = mContext.getResources().getIdentifier(resName, "dimen",
				mContext.getPackageName());
		if (id > 0) {
			return mContext.getResources().getDimension(id);
		}
		// Float.MIN_VALUE is the smallest positive float, not a negative number, so a missing
		// dimension must be detected by an exact comparison with it.
		return Float.MIN_VALUE;
	}

	public int getReflectDimensionInt(String resName) {
		int id = mContext.getResources().getIdentifier(resName, "dimen",
				mContext.getPackageName());
		if (id > 0) {
			return mContext.getResources().getDimensionPixelSize(id);
		}
		// Returns a rounded pixel size when found, and Integer.MIN_VALUE when missing.
		return Integer.MIN_VALUE;
	}

	// 通过资源名反射获取资源 End

	public static class GLResource {
		/**
		 * A plain name and texture pair with public mutable fields.
		 */
		public Texture texture;
		public String name;

		public GLResource(String name, Texture texture) {
			this.name = name;
			this.texture = texture;
		}
	}

	/**
	 * Each constructor sets only one of bitmap and exist, and leaves the other at its default of
	 * null or false.
	 */
	public static class AndroidResource {
		public Bitmap bitmap;
		public String name;
		public boolean exist;

		public AndroidResource(String name, Bitmap bitmap) {
			this.name = name;
			this.bitmap = bitmap;
		}

		public AndroidResource(String name, boolean exist) {
			this.name = name;
			this.exist = exist;
		}
	}

	/**
	 * Normalizes the name like the loaders do, so checking "bg" asks the adapter for "bg.png" in
	 * the given theme. A null name gives false.
	 */
	public boolean checkBitmap(EFTheme theme, String name) {
		boolean exist = false;

		if (name == null) {
			return exist;
		}

		if (!name.endsWith(".png") && !name.endsWith(".jpg")) {
			name += ".png";
		}

		exist = mThemeAdapter.checkBitmap(theme, name);

		return exist;
	}

	/**
	 * Same as checkBitmap, but checks the theme's icon set instead of its general bitmaps.
	 */
	public boolean checkIconBitmap(EFTheme theme, String name) {
		boolean exist = false;

		if (name == null) {
			return exist;
		}

		if (!name.endsWith(".png") && !name.endsWith(".jpg")) {
			name += ".png";
		}

		exist = mThemeAdapter.checkIconBitmap(theme, name);

		return exist;
	}
}
