/*
 * Caches launcher icon textures in two in-memory maps, one keyed by ComponentName for activities
 * and one keyed by string for shortcuts, and fills them lazily. A lookup first stores the default
 * icon texture in the entry and returns it. A runnable posted through Gdx.cntx.runOnGLThreadSafely
 * later swaps in the real texture and notifies the entry's TextureLoadListeners. Rendered
 * component bitmaps are stored in an SQLite table keyed by package and class name, and a row is
 * dropped when the package's lastUpdateTime no longer matches it; database writes run on a
 * HandlerThread. Notifications reach onReceive and either detach a listener or clear the maps.
 * Textures requested with needHold are retained, and a later request without it releases them.
 */
package com.android.launcher.sdk10;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.engine.framework.resources.theme.EFTheme;
import com.milarix.engine.framework.resources.theme.EFThemeNotification;
import com.milarix.launcher.TextureLoadListener;
import com.milarix.launcherframework.iconcache.IconBitmapUtils;
import com.milarix.launcherframework.iconcache.IconCacheHelper;
import com.milarix.launcherframework.iconcache.IconChangeCacheHelper;
import com.milarix.launcherframework.launcher.CacheNotifier;
import com.milarix.launcherframework.resources.LFR;
import com.milarix.launcherframework.utils.LFUtils;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.graphics.UITexture;
import com.milarix.uiengine.utils.UINotificationListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Cache of application icons.
 */
public class IconCache implements UINotificationListener 
{
	private static final String TAG = "IconCache";

    /**
     * One cached icon plus the listeners waiting for it. textureHeld records that this cache
     * called retain on texture, so a matching release is still owed. overlayIcon is passed to
     * every listener together with the texture.
     */
    private static class IconEntry 
    {
        public Texture texture;
        public boolean textureHeld = false;
        public boolean overlayIcon = false;
        /**
         * Guarded by the entry's own monitor; notifyListeners reads a copy of it.
         */
        private ArrayList<TextureLoadListener> listeners = new ArrayList<TextureLoadListener>();

        /**
         * Null and duplicate listeners are ignored, so repeated getIconTexture calls with the same
         * observer register it once. Duplicates are judged by the listener's equals.
         */
        public synchronized void addListener(TextureLoadListener listener) {
        	if (listener != null) {
        		if (!listeners.contains(listener)) {
        			listeners.add(listener);
        		}
        	}
        }
        
        /**
         * Copies the list under the lock and calls onLoadComplete outside it, so a callback can
         * add or remove listeners without a ConcurrentModificationException. Returns true only if
         * at least one listener was called. With an empty list it does nothing and returns false.
         */
        public boolean notifyListeners() {
        	boolean ret = false;
        	ArrayList<TextureLoadListener> copy;
        	synchronized (this) {
        		copy = new ArrayList<TextureLoadListener>(listeners);
        	}
        	if (copy.size() > 0) {
        		for (TextureLoadListener item : copy) {
        			item.onLoadComplete(this.overlayIcon, this.texture);
        		}
        		ret = true;
        	}
        	return ret;
        }
        
        /**
         * onReceive calls this with a CacheRemoveParam's appInfo to detach that listener from one
         * component entry.
         */
        public synchronized void removeListener(TextureLoadListener listener) {
        	if (listener != null) {
        		listeners.remove(listener);
        	}
        }
        
        public synchronized void clearListeners() {
        	listeners.clear();
        }
    }

	private final LauncherApplication mContext;
    private final PackageManager mPackageManager;
    /**
     * mComponentEntries is also the lock object for both maps in removeEntry, clearCache, destroy
     * and getIconTexture.
     */
    private final HashMap<ComponentName, IconEntry> mComponentEntries;
    private final HashMap<String, IconEntry> mShortcutEntries;
    /**
     * Stays -1 until the constructor reads the icon density. loadDrawable asks for a
     * density-specific drawable only when this is positive.
     */
    private int mIconDpi;
    /**
     * Set to the current time on each loadShortcutIcon call.
     */
    private long mLastLoadTime;
    /**
     * Runs database inserts and icon-change store calls in the order they are posted to mHandler.
     */
    private final HandlerThread mWorkerThread;
	private final Handler mHandler;
	/**
	 * mDB holds rendered component icons; mChangeDB holds icon data keyed by package or change key
	 * and user-changed flags.
	 */
	private final IconCacheHelper mDB;
	private final IconChangeCacheHelper mChangeDB;

    public IconCache(LauncherApplication context, IconCacheHelper iconCacheDb, IconChangeCacheHelper iconChangeCacheDb) {
    	mComponentEntries = new HashMap<ComponentName, IconEntry>(50);
    	mShortcutEntries = new HashMap<String, IconEntry>(1);
    	mIconDpi = -1;
    	mLastLoadTime = 0L;
    	
        mContext = context;
        mPackageManager = context.getPackageManager();
        mIconDpi = LFIconManager.getInstance().getIconDPI();

    	// Both registrations deliver to onReceive. destroy removes the theme registration.
    	EFThemeNotification.registerThemeChange(this, this, null);
    	CacheNotifier.addCacheRemoveObserver(this, this, null);
    	
    	mDB = iconCacheDb;
    	mChangeDB = iconChangeCacheDb;
    	
		// The thread is started before getLooper is called, so the Handler is bound to a live
		// looper before any saveCachedIcon or icon-change call can post to it.
		mWorkerThread = new HandlerThread("icon-cache");
		mWorkerThread.start();
		mHandler = new Handler(mWorkerThread.getLooper());
    }
    
    @Override
	public void onReceive(Object userObject) 
    {
    	// A CacheRemoveParam only detaches its appInfo listener from the matching component entry
    	// and leaves the texture cached. Any other notification object, such as a theme change,
    	// drops every cached entry, so icons are rebuilt on the next request.
    	if (userObject instanceof CacheNotifier.CacheRemoveParam)
    	{
    		CacheNotifier.CacheRemoveParam cacheObject = (CacheNotifier.CacheRemoveParam) userObject;
    		if ((cacheObject.componentName != null) && mComponentEntries != null) 
    		{
            	IconEntry entry = mComponentEntries.get(cacheObject.componentName);
            	
            	// 通知对象进行移除
            	if (entry != null) {
            		entry.removeListener(cacheObject.appInfo);
            	}
        	}

    	} else {
            // 清空缓存
            clearCache();
    	}
    }

    /**
     * Tries a drawable for mIconDpi first and falls back to resources.getDrawable when the density
     * lookup gives null or no density is set. Returns null if the resource id is missing. Once no
     * strong reference remains, the weak reference may be cleared, so callers should call get at
     * once.
     */
    public WeakReference<Drawable> loadDrawable(final Resources resources, int id) 
    {
    	Drawable d = null;
    	WeakReference<Drawable> reference = null;
    	try
    	{
            if (mIconDpi > 0) {
                d = LFUtils.getDrawableForDensity(resources, id, mIconDpi);
            }
            if (d == null) {
                reference = new WeakReference<Drawable>(resources.getDrawable(id));
            } else {
                reference = new WeakReference<Drawable>(d);
            }

    	} catch (Resources.NotFoundException e) {
    		e.printStackTrace();
    		reference = null;
    	}

        return reference;
    }
    
    /**
     * Returns null without logging when the package is not installed or id is 0.
     */
    public WeakReference<Drawable> loadPackageDrawable(final String packageName, int id) 
    {
    	Resources resources = null;

        try {
            resources = mPackageManager.getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        WeakReference<Drawable> reference = null;

        if (resources != null && id != 0) {
        	reference = loadDrawable(resources, id);
        }
        
        return reference;
    }
    
    /**
     * Unwraps the weak reference at once. The result is null when the activity has no icon, its
     * resources cannot be found, or the reference was already cleared.
     */
    public Drawable getResolveDrawable(ResolveInfo resolveInfo) 
    {
    	Drawable drawable = null;
    	WeakReference<Drawable> reference = loadActivityIcon(resolveInfo.activityInfo);
    	
        if (reference != null) {
        	drawable = reference.get();
        }

        return drawable;
    }
    
    /**
     * The first positive id wins, in the order getIconResource, icon, logo. Example: iconResId 0,
     * icon 5 and logo 9 load id 5. When all three are 0, the result is null.
     */
    public WeakReference<Drawable> loadActivityIcon(ActivityInfo value) 
    {
    	Resources resources = null;

        try {
            resources = mPackageManager.getResourcesForApplication(value.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (resources != null) {
        	int iconResId = value.getIconResource();
        	int iconId = value.icon;
        	int logoId = value.logo;
        	if (iconResId > 0) {
                return loadDrawable(resources, iconResId);
        	} else if (iconId > 0) {
                return loadDrawable(resources, iconId);
            } else if (logoId > 0) {
            	return loadDrawable(resources, logoId);
            }
        }

        return null;
    }

    /**
     * Uses only value.icon, so an activity with just a logo gives null here.
     */
    public WeakReference<Drawable> loadAppIcon(ActivityInfo value) {
    	Resources resources = null;

        try {
            resources = mPackageManager.getResourcesForApplication(value.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (resources != null) {
        	int id = value.icon;
            if (id > 0) {
                return loadDrawable(resources, id);
            }
        }
        return null;
    }

    /**
     * Loads the launcher's own logo drawable through the same density-aware path.
     */
    public Drawable getDefaultIcon() {
    	Resources resources = mContext.getResources();
    	int id = LFR.drawable.logo;
    	WeakReference<Drawable> reference = loadDrawable(resources, id);
    	Drawable drawable = null;
    	
    	if (reference != null) {
    		drawable = reference.get();
    	}
    	
        return drawable;
    }

    /**
     * Remove any records for the supplied ComponentName.
     */
    public void removeEntry(ComponentName componentName) 
    {
    	synchronized (mComponentEntries) 
    	{
    		IconEntry entry = mComponentEntries.remove(componentName);
    		if (entry != null) {
    			synchronized (entry) {
    				entry.clearListeners();
    				entry.texture = null;
    			}
    			
    		} 
    	}
    }

    /**
     * Empty out the cache.
     */
    public void clearCache() 
    {
    	synchronized (mComponentEntries) 
    	{
			mComponentEntries.clear();
			mShortcutEntries.clear();
    	}
    }

    /**
     * Called when the scene that drew the cached textures has been released (its textures are
     * disposed with it), so the next scene loads its icons afresh.
     */
    public void onLauncherReady() {
        clearCache();
    }

    public void onComponentUpdated(ComponentName componentName) 
    {
    	
    }
    
    /**
     * Quitting the HandlerThread stops its looper, so inserts still queued on mHandler are not
     * run. Entries from both maps are collected before the maps are cleared, so each texture
     * reference can then be nulled under its entry lock.
     */
    public void destroy() 
    {
    	synchronized (mComponentEntries) 
    	{
    		ArrayList<IconEntry> removeValues = null;
    		EFThemeNotification.unRegisterThemeChange(this);
    		mWorkerThread.quit();
        	
    		Collection<IconEntry> values = mComponentEntries.values();
    		removeValues = new ArrayList<IconEntry>(values);
    		Collection<IconEntry> shortcutValues = mShortcutEntries.values();
    		removeValues.addAll(shortcutValues);
    			
			mComponentEntries.clear();
			mShortcutEntries.clear();
    		
    		if (removeValues != null) 
    		{
    			for (IconEntry item : removeValues) 
    			{
    				if (item != null) 
    				{
						synchronized (item) {
	    					item.texture = null;
	    				}
    				}
    			}
    			
    			removeValues.clear();
    		}
    		
			System.gc();
    	}
    }

    /**
     * Sets the title and loads the component entry with needHold true, so the texture built by the
     * callback is retained. No listener is passed.
     */
    public void updateShortcutInfo(ShortcutItemInfo shortcutInfo, ResolveInfo resolveInfo) {
    	shortcutInfo.title = getLabel(resolveInfo);

        loadComponentEntry(shortcutInfo.getComponentName(), resolveInfo, null, true);
    }

    /**
     * Same as updateShortcutInfo, for an application entry.
     */
    public void updateAppInfo(ApplicationInfo2 applicationInfo, ResolveInfo resolveInfo) {
    	applicationInfo.title = getLabel(resolveInfo);
        loadComponentEntry(applicationInfo.getComponentName(), resolveInfo, null, true);
    }
    
    /**
     * Returns the default texture at once when there is no intent, no component, or no activity
     * resolves. Otherwise the entry is started or reused, and the observer is registered after
     * that. The observer is called when a GL-thread runnable later swaps in the real texture. The
     * return value is whatever is current now, which is the default until then.
     */
    public Texture getIconTexture(Intent intent, TextureLoadListener iconObserver) 
    {
        synchronized (mComponentEntries) 
        {
	        if (intent == null) {
	        	return LFIconManager.getInstance().getDefaultIconTexture();
	        }
	
	        ComponentName componentName = intent.getComponent();
	        IconEntry entry;
	        
	        if (componentName == null) {
	        	return LFIconManager.getInstance().getDefaultIconTexture();
	        }
	        
	        ResolveInfo resolveInfo = mPackageManager.resolveActivity(intent, 0);
	        
	        if (resolveInfo == null || componentName == null) {
	        	return LFIconManager.getInstance().getDefaultIconTexture();
	        }

	        // needHold is false here, so a texture this entry had retained is released on the GL
	        // thread.
	        entry = loadComponentEntry(componentName, resolveInfo, iconObserver, false);
	        entry.addListener(iconObserver);

	        synchronized (entry) {
	            if (entry.texture != null) {
	                return entry.texture;
	            } else {
	                return LFIconManager.getInstance().getDefaultIconTexture();
	            }
	        }
        }
    }

    /**
     * Load a shortcut icon from the specified intent and resource name.
     */
    public Texture loadShortcutIcon(final String packageName, final String resourceName, Intent intent, ResolveInfo resolveInfo, TextureLoadListener loadIconListener, final boolean needHold)
    {
    	mLastLoadTime = System.currentTimeMillis();

    	// Map key joins package and resource with a slash. Example: "pkg" and "ic" give "pkg/ic".
    	// The resource-manager texture name further down uses a comma, "pkg,ic".
    	final String key = packageName + "/" + resourceName;
        IconEntry entry = mShortcutEntries.get(key);
        final Texture defaultTexture = LFIconManager.getInstance().getDefaultIconTexture();

        // Rebuilds when there is no entry, no texture, a handle of 0 or less, or only the default
        // texture. A shortcut that fell back to the default therefore retries on each call. The
        // else branch handles only releasing a held texture.
        if (entry == null || entry.texture == null || 
        	entry.texture.getTextureObjectHandle() <= 0 || entry.texture == defaultTexture) 
        {
        	// A fresh entry replaces any old one, so listeners registered on the old entry are not
        	// carried over.
        	entry = new IconEntry();
        	mShortcutEntries.put(key, entry);
        	
            final IconEntry fentry = entry;
            // The default goes in first, so the value returned before any async work finishes is
            // the default.
            fentry.texture = LFIconManager.getInstance().getDefaultIconTexture();
            entry.addListener(loadIconListener);
            mLastLoadTime = System.currentTimeMillis();

            // Also sets fentry.overlayIcon for the theme or package source it used.
            final Bitmap icon = loadIconBitmap(fentry, packageName, resourceName);
        	
            // With no bitmap from the theme or the package, it falls back to the component icon
            // built from resolveInfo. resolveInfo is either given or resolved from the intent.
            if (icon == null) 
            {
                synchronized (mComponentEntries) 
                {
    	            if (resolveInfo == null) 
    	            {
    				    // Each early exit notifies listeners with the default texture at once, so
    				    // they are not left waiting.
    				    if (intent == null) {
    				        fentry.notifyListeners();
    		            	return fentry.texture;
    				    }
    				
    				    final ComponentName componentName = intent.getComponent();
    				
    				    if (componentName == null) {
    				        fentry.notifyListeners();
    				        return fentry.texture;
    				    }
    				
    				    resolveInfo = mPackageManager.resolveActivity(intent, 0);
    				
    				    if (resolveInfo == null || componentName == null) {
    				        fentry.notifyListeners();
    				        return fentry.texture;
    				    }
    	            }
    	            
    	            // 创建带背景的图标
    	            if (resolveInfo != null) {
    		            // Built from activityInfo so the database key and the theme lookup name
    		            // the resolved activity, not the intent's component.
    		            final ComponentName componentName = new ComponentName(resolveInfo.activityInfo.packageName, 
    		                    resolveInfo.activityInfo.name);
    	                final EFResourceManager res = EFResourceManager.getInstance();
                        final LFIconManager iconManager = LFIconManager.getInstance();
    	                // exist tells whether the theme supplies this component's icon. name is
    	                // the key of the texture in the resource manager.
    	                final EFResourceManager.AndroidResource iconAndroid = res.getIconBitmapConfig(componentName);
    	                final SQLiteDatabase db = mDB.getWritableDatabase();
    	                final Bitmap dbCacheIcon = queryCachedIcon(db, componentName);
                		
    	                // A valid database row skips rendering and is turned into a texture on the
    	                // GL thread. Without Gdx.cntx, listeners get the default at once.
    	                if (dbCacheIcon != null) 
    	                {
        	                if(Gdx.cntx != null) {
        	                    Gdx.cntx.runOnGLThreadSafely(new Runnable() 
        	                    {
        		                    @Override
        		                    public void run() 
        		                    {
        		                        applyIconTexture(fentry, iconAndroid.name, dbCacheIcon, needHold);
        		                    }
        	                    });
        	                   
        	                } else {
        	                	fentry.notifyListeners();
        	                }
    	                } 
    	                else 
    	                {
                        	// 非主题图标
                            if (!iconAndroid.exist) 
                            {
                            	// 离线创建渲染
                    			fentry.overlayIcon = false;
                                // Renders from activityInfo asynchronously. The callback saves the
                                // bitmap, then uploads it on the GL thread. A null bitmap or no GL
                                // context notifies listeners with the default.
                                iconManager.asynCreateIconBitmap(true, new Object(), mPackageManager, resolveInfo.activityInfo, new com.milarix.launcherframework.views.icon.LFIconManager.CreateCallback() 
                                {
                					@Override
                					public void onCreateComplete(final Bitmap b) 
                					{
                						// 存储数据库
        	            				saveCachedIcon(db, componentName, b);
        	                			
        	                            if(b != null && Gdx.cntx != null) 
        	                            {
        		                            Gdx.cntx.runOnGLThreadSafely(new Runnable() {
        			                            @Override
        			                            public void run() {
        			                                applyIconTexture(fentry, iconAndroid.name, b, needHold);
        			                            }
        		                            });
        	                            } 
        	                            else 
        	                            {
        	                            	// 直接调用监听器
        	                            	fentry.notifyListeners();
        	                            }
                					}
                                });
                            
                            // 主题图标
                            } 
                            else 
                            {
                            	// A theme icon is marked as overlay before the overlay bitmap is
                            	// built asynchronously from iconAndroid.
                            	fentry.overlayIcon = true;
                                Bitmap originIcon = res.getIconBitmap(iconAndroid.name).bitmap;
                        		iconManager.asynCreateOverlayIconBitmap(iconAndroid, new Object(), new com.milarix.launcherframework.views.icon.LFIconManager.CreateCallback() 
                                {
                					@Override
                					public void onCreateComplete(final Bitmap b) 
                					{
                        				// 存储数据库
    	                				saveCachedIcon(db, componentName, b);
    		                			
        	                            if(b != null && Gdx.cntx != null) 
        	                            {
        		                            Gdx.cntx.runOnGLThreadSafely(new Runnable() {
        			                            @Override
        			                            public void run() {
        			                            	applyIconTexture(fentry, iconAndroid.name, b, needHold);
        			                            }
        		                            });
        	                            } 
        	                            else 
        	                            {
        	                            	// 直接调用监听器
        	                            	fentry.notifyListeners();
        	                            }
                					}
                                });
                            }
                        } 
    	            }
                }
            } 
            else 
            {
                // The bitmap path reuses a texture the resource manager already holds under
                // "pkg,res" rather than uploading again. The texture is retained only when
                // needHold is set and it is a UITexture. When Gdx.cntx is null nothing is
                // scheduled, no listener is called, and the default is returned.
                final IconEntry val = fentry;
                final boolean fneedHold = needHold;
                
                if(Gdx.cntx != null) 
                {
                    Gdx.cntx.runOnGLThreadSafely(new Runnable() 
                    {
                        @Override 
                        public void run() 
                        {
                			EFResourceManager resourceManager = EFResourceManager.getInstance();
                			
                			// 如果没有纹理创建
                			if (!resourceManager.hasTexture(packageName + "," + resourceName)) 
                			{
                				val.texture = resourceManager.updateIconTexture(packageName + "," + resourceName, icon);
                			} 
                			else 
                			{
                				val.texture = resourceManager.getIconTexture(packageName + "," + resourceName);
                			}
                			
                			// 设置默认的图形
                			if (val.texture == null) {
                			    val.texture = LFIconManager.getInstance().getDefaultIconTexture();
                			} 
                			else if(fneedHold && (val.texture instanceof UITexture)) 
                			{
                			    ((UITexture)val.texture).retain();
                			    val.textureHeld = true;
                			}
                			
                    		// 通知listener进行纹理渲染
                    		val.notifyListeners();
                        }
                    });
                }
            }

        }
        else
        {
            // Existing valid entry. When needHold is false, a texture this cache retained is
            // released on the GL thread; the default texture is never released. loadIconListener
            // is not registered on this path, so the caller gets the cached texture only from the
            // return value.
            final IconEntry fentry = entry;
            if (Gdx.cntx != null && !needHold)
            {
                // 不再持有时释放纹理
                Gdx.cntx.runOnGLThreadSafely(new Runnable() {
                    @Override
                    public void run() {
                        boolean isDefaultIcon = LFIconManager.getInstance().isDefaultIconTexture(fentry.texture);
                        if (!isDefaultIcon && fentry.textureHeld && (fentry.texture instanceof UITexture)) {
                            ((UITexture)fentry.texture).release();
                            fentry.textureHeld = false;
                        }
                    }
                });
            }
        }

        return (entry.texture != null) ? entry.texture : LFIconManager.getInstance().getDefaultIconTexture();
    }

    /**
     * Lookup order is the current theme by resourceName, then the default theme if a different
     * theme is active, then the package's own drawable resource of that name. Only the last source
     * sets overlayIcon to false.
     */
    private Bitmap loadIconBitmap(IconEntry entry, final String packageName, final String resourceName)
    {
    	// 当前桌面主题，这里根据桌面主题，获取对应的图标
        final EFResourceManager res = EFResourceManager.getInstance();
        final LFIconManager iconManager = LFIconManager.getInstance();
        boolean overlayIcon = true;
        
        // 从主题中获取图标
        Bitmap originIcon = res.getIconBitmap(resourceName).bitmap;
        
        if (originIcon == null) 
        {
        	// 当前主题和缺省主题不一致
        	if (res.getCurrentTheme() != res.getDefaultTheme()) 
        	{
        		EFTheme defaultTheme = res.getDefaultTheme();
        		originIcon = res.getIconBitmap(defaultTheme, resourceName).bitmap;
        	}
        }

        // 如果没有从主题中获取图标的话，直接从对应的包中获取
        if (originIcon == null) 
        {
        	Resources resources = null;

            try {
                resources = mPackageManager.getResourcesForApplication(packageName);
            } catch (PackageManager.NameNotFoundException e) {
            	Log.e("iconcache", "packageName:" + packageName + " is not exist");
            }

            if (resources != null) 
            {
            	// getIdentifier returns 0 when no such drawable exists, hence the id > 0 check.
            	int id = resources.getIdentifier(resourceName, "drawable", packageName);
            	if (id > 0) {
            		originIcon = BitmapFactory.decodeResource(resources, id);
            	} 
            }
            overlayIcon = false;
        }

        // 应用图标是否有背景
        boolean allAppShortcutHasBackBg = false;
        final EFResourceManager resourceManager = EFResourceManager.getInstance();
        if (resourceManager != null) {
        	final EFTheme currentTheme = resourceManager.getCurrentTheme();
        	
        	if (currentTheme != resourceManager.getDefaultTheme()) {
        		allAppShortcutHasBackBg = resourceName.equals("lf.launcher:drawable/allapplicationshortcut");
        	}
        }
        
        // 是否应该创建背景
        if (originIcon != null && packageName != null && !packageName.equals("aa.bb")) {
        	if (resourceName.equals("lf.launcher:drawable/allapplicationshortcut")) {
        		if (allAppShortcutHasBackBg) {
	        		if (overlayIcon) {
	                    originIcon = iconManager.createOverlayIconBitmap(originIcon);
	        		} else {
	                    originIcon = iconManager.createShortcutIconBitmap(originIcon);
	        		}
        		}
        	} else {
        		if (overlayIcon) {
        			originIcon = iconManager.createOverlayIconBitmap(originIcon);
        		} else {
        			originIcon = iconManager.createShortcutIconBitmap(originIcon);
        		}
        	}
    	}
    	
    	// Recorded even when the result is null; loadShortcutIcon's fallback path then sets
    	// overlayIcon again.
    	entry.overlayIcon = overlayIcon;
        return originIcon;
    }
    
    /**
     * Same as the five-argument form with forceUpdateTexture false.
     */
    public Texture cacheShortcutIcon(final String intentString, Bitmap icon, TextureLoadListener loadIconListener, boolean needHold) 
    {
    	return cacheShortcutIcon(intentString, icon, loadIconListener, needHold, false);
    }

    /**
     * Unlike loadShortcutIcon, this builds the texture and notifies listeners synchronously on the
     * calling thread.
     */
    public Texture cacheShortcutIcon(final String intentString, Bitmap icon, TextureLoadListener loadIconListener, boolean needHold, boolean forceUpdateTexture) 
    {
    	IconEntry entry = mShortcutEntries.get(intentString);
		boolean isDefaultIcon;

    	// Unlike loadShortcutIcon, an entry holding the default texture counts as valid here and
    	// is not rebuilt.
    	if (entry == null || entry.texture == null || entry.texture.getTextureObjectHandle() <= 0) 
    	{
    		entry = new IconEntry();
            final IconEntry fentry = entry;

    		final LFIconManager iconManager = LFIconManager.getInstance();
    		final Bitmap fIcon = iconManager.createShortcutIconBitmap(icon);

    		final EFResourceManager resourceManager = EFResourceManager.getInstance();
            // If a texture is already registered under intentString, that one is used and the
            // bitmap just built is not uploaded.
            if (!resourceManager.hasTexture(intentString)) 
            {
                fentry.texture = resourceManager.updateIconTexture(intentString, fIcon, false);
            } 
            else 
            {
                fentry.texture = resourceManager.getIconTexture(intentString);
            }

    		// 设置默认的图形
            if (fentry.texture == null) {
                fentry.texture = LFIconManager.getInstance().getDefaultIconTexture();
            } else if (needHold && (fentry.texture instanceof UITexture)) {
                ((UITexture)fentry.texture).retain();
                fentry.textureHeld = true;
            }

            // 通知listener进行纹理渲染
            fentry.notifyListeners();
    		
    		// The entry is published only after its texture is set, so later lookups never see it
    		// without one.
    		mShortcutEntries.put(intentString, entry);
			
    	} 
    	else 
    	{
            final IconEntry fentry = entry;
            isDefaultIcon = LFIconManager.getInstance().isDefaultIconTexture(fentry.texture);
            
            // Drops this cache's hold when the caller no longer needs it; the default texture is
            // skipped.
            if (!needHold && !isDefaultIcon && fentry.textureHeld) {
                if (fentry.texture instanceof UITexture) {
                    ((UITexture)fentry.texture).release();
                    fentry.textureHeld = false;
                }
            }
            if (forceUpdateTexture)
            {
        		final LFIconManager iconManager = LFIconManager.getInstance();
        		final Bitmap fIcon = iconManager.createShortcutIconBitmap(icon);
        		final EFResourceManager resourceManager = EFResourceManager.getInstance();
        		// The old held texture is released only after the new one is retained. If the
        		// resource manager returns the same object, its count goes from 1 to 2 to 1 and
        		// never reaches 0 in between.
        		final Texture oldHeldTexture = fentry.textureHeld ? fentry.texture : null;
        		fentry.textureHeld = false;
        		fentry.texture = resourceManager.updateIconTexture(intentString, fIcon, false);
        		
        		// 设置默认的图形
                if (fentry.texture == null) {
                    fentry.texture = LFIconManager.getInstance().getDefaultIconTexture();
                } else if (needHold && (fentry.texture instanceof UITexture)) {
                    ((UITexture)fentry.texture).retain();
                    fentry.textureHeld = true;
                }
                // instanceof is false for null, so nothing is released when no texture was held.
                if (oldHeldTexture instanceof UITexture) {
                    ((UITexture)oldHeldTexture).release();
                }
    			
    			// 通知listener进行纹理渲染
    			fentry.notifyListeners(); 
            }
    	}
    	
    	// The listener is added after any notification above, so it only hears about later loads.
    	if (entry != null) {
    		entry.addListener(loadIconListener);
		} 

    	return (entry.texture != null) ? entry.texture : LFIconManager.getInstance().getDefaultIconTexture();
    }
    
    /**
     * Retrieve the cached icon for the given component, or create it if it does not exist.
     */
    private IconEntry loadComponentEntry(final ComponentName componentName, ResolveInfo resolveInfo, final TextureLoadListener iconObserver, final boolean needHold)
    {
    	IconEntry entry = mComponentEntries.get(componentName);
    	
        if (entry == null || entry.texture == null || entry.texture.getTextureObjectHandle() <= 0) 
        {
        	if (entry == null) {
	    		entry = new IconEntry();
	    		mComponentEntries.put(componentName, entry);
        	}
        	
        	final IconEntry fentry = entry;
        	// Placed before any async work, so callers always get a non-null texture from the
        	// entry.
        	fentry.texture = LFIconManager.getInstance().getDefaultIconTexture();
        	
            final EFResourceManager res = EFResourceManager.getInstance();
            final LFIconManager iconManager = LFIconManager.getInstance();
            final EFResourceManager.AndroidResource iconAndroid = res.getIconBitmapConfig(componentName);
        	// The database is opened and queried on the calling thread; only inserts are posted to
        	// the worker.
        	final SQLiteDatabase db = mDB.getWritableDatabase();
        	
        	final Bitmap dbCacheIcon = queryCachedIcon(db, componentName);
            if (dbCacheIcon != null) 
            {
	            if (Gdx.cntx != null) {
	            	Gdx.cntx.runOnGLThreadSafely(new Runnable() 
	                {
	                    @Override
	                    public void run() 
	                    {
	                    	applyIconTexture(fentry, iconAndroid.name, dbCacheIcon, needHold);
	                    }
	                });
	            } else {
	            	fentry.notifyListeners();
	            }
            }
            else
            {
            	// 非主题图标
                if (!iconAndroid.exist) 
                {
                	// 离线创建渲染
                	entry.overlayIcon = false;
                    // The entry is passed as the first object argument here, where the shortcut
                    // path passes a new Object.
                    iconManager.asynCreateIconBitmap(true, entry, mPackageManager, resolveInfo.activityInfo, new com.milarix.launcherframework.views.icon.LFIconManager.CreateCallback() 
                    {
    					@Override
    					public void onCreateComplete(final Bitmap b) 
    					{
    						// 存储数据库
		    				saveCachedIcon(db, componentName, b);
		        			
                            if(b != null && Gdx.cntx != null) 
                            {
	                            Gdx.cntx.runOnGLThreadSafely(new Runnable() {
		                            @Override
		                            public void run() {
		                            	// Does the same work as applyIconTexture inline: reuse or
		                            	// upload under iconAndroid.name, default on null, retain
		                            	// if needHold, then notify.
		                            	long time =  System.currentTimeMillis();
		    							// 如果没有纹理创建
				                		EFResourceManager resourceManager = EFResourceManager.getInstance();
				            			if (!resourceManager.hasTexture(iconAndroid.name)) 
				            			{
				            				fentry.texture = resourceManager.updateIconTexture(iconAndroid.name, b);
				            			} 
				            			else 
				            			{
				            				fentry.texture = resourceManager.getIconTexture(iconAndroid.name);
				            			}
				            			
				            			if (fentry.texture == null) {
				            				fentry.texture = LFIconManager.getInstance().getDefaultIconTexture();
				            			} 
				            			else if (needHold && (fentry.texture instanceof UITexture)) 
				            			{
				            			    ((UITexture)fentry.texture).retain();
				            			    fentry.textureHeld = true;
				            			}
		    				
		                        		// 通知listener进行纹理渲染
		                        		fentry.notifyListeners();
		                            }
	                            });
                            } 
                            else 
                            {
                            	// 直接调用监听器
                            	fentry.notifyListeners();
                            }
    					}
                    });
                
                // 主题图标
                } 
                else 
                {
                	fentry.overlayIcon = true;
            		iconManager.asynCreateOverlayIconBitmap(iconAndroid, entry, new com.milarix.launcherframework.views.icon.LFIconManager.CreateCallback() 
                    {
    					@Override
    					public void onCreateComplete(final Bitmap b) 
    					{
    						// 存储数据库
		    				saveCachedIcon(db, componentName, b);
		    			
                            if(b != null && Gdx.cntx != null) {
	                            Gdx.cntx.runOnGLThreadSafely(new Runnable() {
		                            @Override
		                            public void run() {
		    							// 如果没有纹理创建
				                		EFResourceManager resourceManager = EFResourceManager.getInstance();
				            			if (!resourceManager.hasTexture(iconAndroid.name)) 
				            			{
				            				fentry.texture = resourceManager.updateIconTexture(iconAndroid.name, b);
				            			} 
				            			else 
				            			{
				            				fentry.texture = resourceManager.getIconTexture(iconAndroid.name);
				            			}
				            			
				            			if (fentry.texture == null) {
				            				fentry.texture = LFIconManager.getInstance().getDefaultIconTexture();
				            			}
				            			else if (needHold && (fentry.texture instanceof UITexture)) 
				            			{
				            			    ((UITexture)fentry.texture).retain();
				            			    fentry.textureHeld = true;
				            			}
		    				
		                        		// 通知listener进行纹理渲染
		                        		fentry.notifyListeners();
		                            }
	                            });
                            } 
                            else 
                            {
                            	// 直接调用监听器
                            	fentry.notifyListeners();
                            }
    					}
                    });
                }
            } 
        }
        else
        {
            // Same release rule as in loadShortcutIcon: drop a held non-default texture when the
            // caller does not ask to hold it.
            final IconEntry fentry = entry;
            if (Gdx.cntx != null && !needHold)
            {
                // 不再持有时释放纹理
                Gdx.cntx.runOnGLThreadSafely(new Runnable() {
                    @Override
                    public void run() {
                        boolean isDefaultIcon = LFIconManager.getInstance().isDefaultIconTexture(fentry.texture);
                        if (!isDefaultIcon && fentry.textureHeld && (fentry.texture instanceof UITexture)) {
                            ((UITexture)fentry.texture).release();
                            fentry.textureHeld = false;
                        }
                    }
                });
            }
        }

        return entry;
    }
    
    /**
     * Called only from GL-thread runnables. If a texture already exists under name, it is reused
     * and b is not uploaded. A null result becomes the default texture, which is never retained.
     */
    private void applyIconTexture(final IconEntry fentry, String name, Bitmap b, boolean needHold) {
    	long time =  System.currentTimeMillis();
		// 如果没有纹理创建
		EFResourceManager resourceManager = EFResourceManager.getInstance();
		if (!resourceManager.hasTexture(name)) 
		{
			fentry.texture = resourceManager.updateIconTexture(name, b);
		} 
		else 
		{
			fentry.texture = resourceManager.getIconTexture(name);
		}
		
		if (fentry.texture == null) {
			fentry.texture = LFIconManager.getInstance().getDefaultIconTexture();
		} 
		else if (needHold && (fentry.texture instanceof UITexture)) 
		{
		    ((UITexture)fentry.texture).retain();
		    fentry.textureHeld = true;
		}
		
		// 通知listener进行纹理渲染
		fentry.notifyListeners();
		
    }
    
    /**
     * The row key joins package and class with an underscore. Example: package "p" and class
     * "p.Main" give "p_p.Main". If the package lookup fails, updatetime stays 0, so only rows
     * stored with 0 still match. Any exception is printed and gives null, and the cursor is closed
     * in finally.
     */
    private Bitmap queryCachedIcon(SQLiteDatabase db,
			ComponentName componentName) {
    	Cursor cursor = null;
		try {
			String packageName = componentName.getPackageName();
			String cname = packageName + "_" + componentName.getClassName();
			// Only the first matching row is read. saveCachedIcon inserts a new row on each save,
			// while the delete below removes every row with this key.
			cursor = db.query("iconcahe", null, "cname = ?", new String[] { cname }, null, null, null);
			if (cursor.moveToFirst()) {
				int imageDataIndex  = -1;
				int updatetimeIndex = -1;
				int updatetime = 0;
				try {
					PackageInfo packageInfo = mPackageManager.getPackageInfo(packageName, 0);
					// The int cast keeps the low 32 bits of lastUpdateTime; saveCachedIcon stores
					// the same value, so the two compare equal until the package is updated.
					updatetime = (int)(packageInfo.lastUpdateTime & 0xFFFFFFFF);
				} catch (PackageManager.NameNotFoundException nm) {
					Log.d(TAG, "PackageManager.getApplicationInfo failed for "
							+ packageName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				updatetimeIndex = cursor.getColumnIndexOrThrow("updatetime");
				int cacheUpdatetime = cursor.getInt(updatetimeIndex);
				
				// 应用更新后缓存失效
				if (updatetime != cacheUpdatetime) {
					
					db.delete("iconcahe", "cname = ?", new String[] { cname });
					return null;
				}
				
				imageDataIndex = cursor
						.getColumnIndexOrThrow("imagedata");
				return IconBitmapUtils.readBitmap(cursor, imageDataIndex);
			}
		} catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) { cursor.close(); }
        }
		return null;
	}
    
	/**
	 * Values are built on the calling thread and only the insert is posted to the worker. Nothing
	 * is written when writeBitmap returns false.
	 */
	private void saveCachedIcon(final SQLiteDatabase db, final ComponentName componentName, final Bitmap icon) {
		final String packageName = componentName.getPackageName();
		final String cname = packageName + "_" + componentName.getClassName();
		final ContentValues values = new ContentValues();
		
		int updatetime = 0;
		try {
			PackageInfo packageInfo = mPackageManager.getPackageInfo(packageName, 0);
			 updatetime = (int)(packageInfo.lastUpdateTime & 0xFFFFFFFF);
		} catch (PackageManager.NameNotFoundException nm) {
			Log.d(TAG, "PackageManager.getApplicationInfo failed for "+ packageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		values.put("cname", cname);
		values.put("updatetime", updatetime);
		
		boolean ext = IconBitmapUtils.writeBitmap(values, "imagedata", icon);
		if (ext) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					db.insert("iconcahe", null, values);
				}
			});
		}
	}
	
	/**
     * Returns the label for the provided resolveInfo.
     */
    public String getLabel(ResolveInfo resolveInfo) {
        // The title comes from the activity's label as loaded by the PackageManager.
        String label = resolveInfo.loadLabel(mPackageManager).toString();
        if (label == null) {
            label = resolveInfo.activityInfo.name;
        }
        return label;
    }

	/**
	 * Reads run on the calling thread, while the setters below are posted to the worker.
	 */
	public byte[] loadIconData(String cname) {
		return mChangeDB.loadIconData(cname);
	}

	public boolean hasIconData(String cname) {
		return mChangeDB.isUserChanged(cname);
	}

	/**
	 * On the worker thread it reads the stored bytes under newChangeIconKey, then falls back to
	 * packageName. It decodes them and uploads a texture on the GL thread, named by the bitmap's
	 * hashCode as a string. The observer is then called with overlay false. Nothing happens when
	 * there is no data, decoding fails, or there is no GL context, and neither map is updated.
	 */
	public void reloadIcon(final String packageName, final String newChangeIconKey, final TextureLoadListener iconObserver) 
	{
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				byte[] data = loadIconData(newChangeIconKey);
				if (data == null) {
					data = loadIconData(packageName);
				}
				if (data != null && data.length > 0) {
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (Gdx.cntx != null && bitmap != null && !bitmap.isRecycled()) {
						Gdx.cntx.runOnGLThreadSafely(new Runnable() {
							@Override
							public void run() {
								Texture newTexture = EFResourceManager
										.getInstance().updateIconTexture(
												"" + bitmap.hashCode(), bitmap);
								iconObserver.onLoadComplete(false, newTexture);
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Posted to the worker, so store changes apply in the order they were requested. For example,
	 * setPackageIcon followed by removePackageIcon leaves no icon.
	 */
	public void setPackageUser(final String packageName, final boolean user) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mChangeDB.setUserChanged(packageName, user);
			}
		});
	}

	/**
	 * The caller should not modify data after this call, since the store write runs later on the
	 * worker.
	 */
	public void setPackageIcon(final String packageName, final byte[] data) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mChangeDB.saveIconData(packageName, data);
			}
		});
	}

	/**
	 * Runs after any earlier posted writes for the same package.
	 */
	public void removePackageIcon(final String packageName) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mChangeDB.removeIcon(packageName);
			}
		});
	}

}
