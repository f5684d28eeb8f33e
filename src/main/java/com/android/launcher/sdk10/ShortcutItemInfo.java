/*
 * Describes a launcher shortcut or app icon: its intent, title, optional icon resource or user
 * bitmap, and flags copied from application info. getIcon picks between an icon the user changed,
 * found in IconCache under getAppMenuKey or getAppMenuKeyNew, and loadDefaultIcon. loadDefaultIcon
 * reuses the current texture or reloads it from the icon resource, the intent or the custom
 * bitmap, and falls back to the default texture. usingFallbackIcon records whether that default is
 * in use, which both forces later reloads and decides whether onAddToDatabase writes the bitmap.
 * dispose frees the custom bitmap and, on the GL thread, releases the texture.
 */
package com.android.launcher.sdk10;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.launcher.TextureLoadListener;
import com.milarix.launcherframework.utils.LFUtils;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.graphics.UITexture;

public class ShortcutItemInfo extends ItemInfo
{
	public CharSequence title;

	/**
	 * The intent used to start the application.
	 */
	public Intent intent;
	public Intent.ShortcutIconResource iconResource;

	/**
	 * for users defined 
	 * */
	protected Bitmap mIcon; 

	/**
	 * It's used to receive custom shortcut.
	 */
	public boolean customIcon = false;

	/**
	 * Only read and written through getUserCount and setUserCount.
	 */
	private int userCount = 0;


	
	public long firstInstallTime;

    /**
     * Whether the app is newly installed.
     */
    public boolean isNewInstallIcon;
    
    /**
     * Whether the app has been set hidden.
     */
    public boolean isHideIcon = false;
    
    public boolean usingFallbackIcon;
    public ResolveInfo resolveInfo;

 
    public byte flags = 0;
    
	public String pinyinTitle;
	public String reflectName;

	protected Texture mIconTexture;
	
	/**
	 * Set when setIcon replaces a live bitmap; loadDefaultIcon passes it to cacheShortcutIcon once
	 * and then clears it.
	 */
	private boolean isIconChanged = false;
	public ShortcutItemInfo()
	{
		itemType = 1;
	}

	/**
	 * Creates a shortcut from the given application info.
	 * 
	 * @param applicationInfo The applicationInfo of activity.
	 */
	public ShortcutItemInfo(ApplicationInfo2 applicationInfo)
	{
		super(applicationInfo);
		// The title is turned into a String and the intent is copied, so later changes to the
		// source intent do not reach this item.
		title = applicationInfo.title.toString();
		intent = new Intent(applicationInfo.intent);
		customIcon = false;
		firstInstallTime = applicationInfo.firstInstallTime;
		isHideIcon = applicationInfo.hidden;
		
		isNewInstallIcon = applicationInfo.isNew ;
		pinyinTitle = applicationInfo.versionName;
		
		flags = applicationInfo.flags;
		reflectName = applicationInfo.packageName;
	}

	public ShortcutItemInfo(ShortcutItemInfo info)
	{
		super(info);
		// The intent and iconResource are copied, but mIcon and resolveInfo are shared, so
		// recycling the bitmap through one item also affects the other.
		title = info.title.toString();
		intent = new Intent(info.intent);
		if (info.iconResource != null)
		{
			iconResource = new Intent.ShortcutIconResource();
			iconResource.packageName = info.iconResource.packageName;
			iconResource.resourceName = info.iconResource.resourceName;
		}
		mIcon = info.mIcon;
		customIcon = info.customIcon;
		firstInstallTime = info.firstInstallTime;
		isHideIcon = info.isHideIcon;
		isNewInstallIcon = info.isNewInstallIcon;
		pinyinTitle = info.pinyinTitle;
		flags = info.flags;
		resolveInfo = info.resolveInfo;
		reflectName = info.reflectName;
	}
    
	public void setIcon(Bitmap b)
	{
		// The old bitmap is recycled before it is replaced; the new bitmap is stored even when it
		// is null.
		if (mIcon!=null && !mIcon.isRecycled()) {
			mIcon.recycle();
			mIcon = null;
			isIconChanged = true;
		}
		mIcon = b;	
	}

	public void setResolveInfo(ResolveInfo info,IconCache iconCache)
	{
		iconCache.updateShortcutInfo(this,info);
	}
	
	public void setIconResource(Intent.ShortcutIconResource iconRes,IconCache iconCache)
	{
		iconResource = iconRes;
		if (iconResource != null)
		{
			// Preloads the icon with no observer; the returned texture is not kept here, so
			// getIcon loads it again later.
			iconCache.loadShortcutIcon(iconResource.packageName, iconResource.resourceName,intent,resolveInfo, null,true);
		}
	}
	
	public Bitmap getIcon(){
	    return mIcon;
	}
	
	public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int mUserCount) {
        this.userCount = mUserCount;
    }

	public Texture getIcon(IconCache iconCache, TextureLoadListener iconObserver, boolean forceDefaultIcon)
	{
		// When the user changed the icon, loadChangeIcon starts iconCache.reloadIcon with the
		// observer and returns the default texture at once.
		boolean useLoader = getUserChangeSwitch(iconCache);
		if (!useLoader)
		{
			return loadDefaultIcon(iconCache,iconObserver, forceDefaultIcon);
		}
		else
		{
			return loadChangeIcon(iconCache,iconObserver);
		}
	}
	
	public Texture loadChangeIcon(IconCache iconCache, TextureLoadListener iconObserver)
	{
		iconCache.reloadIcon(getAppMenuKey(), getAppMenuKeyNew(),iconObserver);
		return LFIconManager.getInstance().getDefaultIconTexture();
	}
	
	public Texture loadDefaultIcon(IconCache iconCache, TextureLoadListener iconObserver, boolean forceDefaultIcon)
	{
		
		String key;

		// Reloads when forced, while the fallback is shown, or when there is no texture or its
		// handle is 0; an icon resource takes precedence over the intent. A custom icon with no
		// resource skips both and goes on to the bitmap path below.
		if (forceDefaultIcon || usingFallbackIcon ||
				(mIconTexture == null) ||
				(mIconTexture.getTextureObjectHandle() == 0))
		{
			if (iconResource != null)
			{
				mIconTexture = iconCache.loadShortcutIcon(iconResource.packageName, iconResource.resourceName, intent,resolveInfo,iconObserver, false);
				// A handle of 0 or below counts as no texture and is replaced by the default.
				if(mIconTexture == null || mIconTexture.getTextureObjectHandle() <= 0)
				{
					mIconTexture = LFIconManager.getInstance().getDefaultIconTexture();
				}
				// Recomputed after every load, so a later call tries to load again while the
				// default is showing.
				usingFallbackIcon = LFIconManager.getInstance().isDefaultIconTexture(mIconTexture);
				return mIconTexture;
			}
			if (!customIcon)
			{
				mIconTexture = iconCache.getIconTexture(intent,iconObserver);
				if(mIconTexture == null || mIconTexture.getTextureObjectHandle() <= 0)
				{
					mIconTexture = LFIconManager.getInstance().getDefaultIconTexture();;
				}
				usingFallbackIcon = LFIconManager.getInstance().isDefaultIconTexture(mIconTexture);
				return mIconTexture;
			}
		}

		if (mIcon != null && !mIcon.isRecycled())
		{
			// The cache key joins the intent string and the title, so two shortcuts with the same
			// intent but different titles are cached separately.
			key = LFUtils.toIntentString(intent) + title;
            mIconTexture = iconCache.cacheShortcutIcon(key, mIcon,iconObserver,false, isIconChanged);
            // Cleared after one pass, so the cache is told about a replaced bitmap only once.
            isIconChanged = false;
			if(mIconTexture == null || mIconTexture.getTextureObjectHandle() <= 0)
			{
				mIconTexture = LFIconManager.getInstance().getDefaultIconTexture();
			}
			usingFallbackIcon = LFIconManager.getInstance().isDefaultIconTexture(mIconTexture);
		}
		else if ((mIconTexture != null) && (mIconTexture.getTextureObjectHandle() > 0))
		{
			// With no bitmap, a live texture is kept as is and only the fallback flag is
			// refreshed.
			usingFallbackIcon = LFIconManager.getInstance().isDefaultIconTexture(mIconTexture);
		}
		else
		{
			// No bitmap and no usable texture leaves only the default icon.
			usingFallbackIcon = true;
			mIconTexture = LFIconManager.getInstance().getDefaultIconTexture();
		}

		return mIconTexture;
	}

	public String getAppDecorationMenuKey()
	{
		// The item id as a decimal string, such as "12" for id 12.
		return id + "";
	}
	
	// key under which a changed icon is stored
	public String getAppMenuKeyNew()
	{
        // For id 12 this gives "lq_appmenu_key12"; both save methods below write under this key
        // only.
        String key = "lq_appmenu_key" + id;
        return key;
	}

	/**
	 * @return	key used when the icon is changed from the menu
	 */
	public String getAppMenuKey()
	{
		// Components from the two listed packages are keyed by reflectName and others by the
		// flattened component. With no component the intent action is used if it is non-empty, and
		// otherwise the key stays null.
		String key = null;
		if (getComponentName() != null)
		{
		    String tempPackage = getComponentName().getPackageName();
            if (tempPackage != null)
            {                
                if ("aa.bb".equals(tempPackage)
                        || "com.milarix.launcher.shortcut.lqshortcut".equals(tempPackage))
                {                   
                    key = reflectName;
                }
                else
                {              
                	key = getComponentName().flattenToString();
                }                
            }		    
		}
		else
		{
			String action = intent.getAction();
			if (action != null && !action.equals(""))
			{
				key = action;
			}
		}		
		return key;
	}

	/**
	 * @return
	 * @description	判断用户是否更改过图标
	 */
	public boolean getUserChangeSwitch(IconCache iconCache)
	{
		// Either key having stored icon data counts as a user change, so icons saved under the
		// component-based key are still found.
		return iconCache.hasIconData(getAppMenuKey()) || iconCache.hasIconData(getAppMenuKeyNew());
	}

	public void saveUserChangeSwitch(IconCache iconCache, boolean b)
	{
		iconCache.setPackageUser(getAppMenuKeyNew(), b);
	}

	public void saveChangeTexture(IconCache iconCache, byte[] data)
	{
		iconCache.setPackageIcon(getAppMenuKeyNew(), data);
	}
	
	public ComponentName getComponentName()
	{
		// Returns null when there is no intent or the intent has no explicit component.
		if (intent != null && intent.getComponent() != null)
		{
			return intent.getComponent(); 
		}
		return null;
	}

	public void setComponentName(ComponentName cn)
	{
		// Creates an empty intent when there is none, so the component can always be set.
		if(this.intent == null)
			this.intent = new Intent();
		this.intent.setComponent(cn);
	}
	
	/**
	 * Creates the application intent.
	 * 
	 * @param className The component name of the application.
	 * @param launchFlags Launch flags.
	 */
	public final void setActivity(ComponentName className, int launchFlags)
	{
		// The old intent, with its action, extras and flags, is replaced entirely, and the item
		// type becomes 0.
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(className);
		intent.setFlags(launchFlags);
		itemType = 0;
	}
	
    boolean isLQApp(String packaName, String clsName)
    {
        // A prefix match on either the package or the class name is enough.
        if (packaName.startsWith("com.milarix.launcher")
                || clsName.startsWith("com.milarix.launcher"))
        {
            return true;
        }
        
        return false;
    }
    
	/**
	 * onAddToDatabase
	 */
	@Override
	public void onAddToDatabase(ContentValues values)
	{
		super.onAddToDatabase(values);
		
		// Shortcuts whose component passes isLQApp store reflectName as their title instead of the
		// display title.
		boolean isLQApp = false;
		if (getComponentName() != null)
        {
            String packageName = getComponentName().getPackageName();
            String className = getComponentName().getClassName();
                        
            if (packageName != null && className != null && isLQApp(packageName, className))
            {
                isLQApp = true;
            }
        }        
		
		if (!isLQApp)
        {
            values.put("title", title != null ? title.toString() : null);
        }
		else {
		    values.put("title", reflectName);
		}
		
		String uri = (intent != null) ? intent.toUri(0) : null;
		values.put("intent", uri);
		
		// A custom bitmap is written with iconType 1. Otherwise iconType is 0, the bitmap is
		// written only when it is not the fallback, and the icon resource columns are added when a
		// resource is set.
		if (customIcon && mIcon != null)
        {
			values.put("iconType", Integer.valueOf(1));
			writeBitmap(values, mIcon);
		}
		else
		{
			if (!usingFallbackIcon && mIcon != null)
			{
				writeBitmap(values, mIcon);
			}
			values.put("iconType", Integer.valueOf(0));
			if (iconResource != null)
			{
				values.put("iconPackage", iconResource.packageName);
				values.put("iconResource", iconResource.resourceName);
			}
		}
	}

	@Override
	public String toString()
	{
		// title must be non-null here, or toString throws.
		return "ShortcutInfo(title=" + title.toString() + ")";
	}

	/**
	 * unbind
	 */
	@Override
	public void unbind()
	{
	    super.unbind();
	}

	@Override
	public void dispose()
	{
		// 用户没有替换图标	
		if (!customIcon)
		{
			// Non-custom icons keep their bitmap and texture; only user-supplied icons are freed
			// here.
			return;
		}
		if (mIcon!=null && !mIcon.isRecycled()) {
			mIcon.recycle();
			mIcon = null;
		}
		// 用户替换图标
		if(mIconTexture == null || mIconTexture.getTextureObjectHandle() == 0)
			return;
		
		// The texture is released on the GL thread. A UITexture has its reference count decreased
		// and is disposed only when the count reaches 0, while any other texture just loses this
		// item's reference.
		Gdx.cntx.runOnGLThreadSafely(new Runnable()
		{
			@Override
			public void run()
			{
				if(mIconTexture instanceof UITexture) {
					((UITexture) mIconTexture).release();
				}
				if(mIconTexture instanceof UITexture && ((UITexture) mIconTexture).getReferenceCount()==0) {
					mIconTexture.dispose();
				}
				mIconTexture = null;
			}
		});

	}

	public void checkIcon() {
		// Replaces a missing texture, or one whose handle is 0 or below, with the default and
		// updates usingFallbackIcon.
		if(mIconTexture == null || mIconTexture.getTextureObjectHandle() <= 0)
		{
			mIconTexture = LFIconManager.getInstance().getDefaultIconTexture();
		}
		usingFallbackIcon = LFIconManager.getInstance().isDefaultIconTexture(mIconTexture);
    }
}
