/*
 * Shortcut item describing a decorated icon entry; it holds the app metadata that the dashicon
 * table stores and chooses its own icon texture. The constructors mark it as a custom-icon dash
 * item and give it a component name built from the package. getIcon picks a texture from the icon
 * resource, the intent, the item's own bitmap, or a texture already registered under its
 * intent-and-title key. Failing all of these it falls back to the launcher's default icon and
 * records that it did so.
 */
package com.milarix.launcherframework.views.dashbox;

import android.content.ComponentName;
import android.content.Intent;

import com.android.launcher.sdk10.IconCache;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcher.TextureLoadListener;
import com.milarix.launcherframework.utils.LFUtils;
import com.milarix.launcherframework.views.icon.LFIconManager;

/**
 * 美化图标 数据管理对象
 */
public class DashInfo extends ShortcutItemInfo{
    /**
     * 美化应用的包名
     */
    public String packageName;      //packageName
    /**
     * 美化应用的类名
     */
    public String className;        //className
    /**
     * 美化应用评分
     */
    public float floatRate;        //rate
    /**
     * 应用的来源
     */
    public int intSourceType;      //sourceType  
    /**
     * 安装应用的本地时间
     */
    public long longLocalTime;     //localTime
    /**
     * 美化应用的 intent
     */
    public Intent dashIntent;
    /**
     * 美化应用的Url
     */
    public String strAppUrl; 	   //appUrl
    /**
     * 美化应用的版本号
     */
    public String strVersion;      //version
    /**
     * 美化应用的ID
     */
    public long dashId;
    /**
     * 美化应用的大小
     */
    public long longSize;		   //size
    /**
     * 美化应用的icon url
     */
    public String strIconUrl;	   //iconUrl
    /**
     * 美化应用的类别 
     */
    public String strCategory1;	   //categoryOne
    public String strCategory2;	   //categoryTwo
    /**
     * 美化应用的描述
     */
    public String strDescription;  //description
    public String resId;
    public boolean isDash;
    /**
     * 创建默认的 DashInfo
     */
    public DashInfo() {
    	// Setting customIcon to true keeps getIcon off the intent-based icon cache path, so
    	// without an icon resource it goes to the item's own bitmap or the keyed texture.
    	itemType = -999;
    	customIcon = true;
    	isDash = true;
    }

    /**
     * 创建美化的 DashInfo
     */
    public DashInfo(String title,String packageName,float floatRate, int intSourceType,long longLocalTime,
    		String strAppUrl,String strCategory1,String strCategory2,String strDescription,String strIconUrl,
    		String strVersion,String resId) {
    	// Delegating to the default constructor applies the dash markers before the metadata is
    	// copied in.
    	this();
    	this.title = title;
    	this.packageName = packageName;
    	this.floatRate = floatRate;
    	this.intSourceType = intSourceType;
    	this.longLocalTime = longLocalTime;
    	this.strAppUrl = strAppUrl;
    	this.strCategory1 = strCategory1;
    	this.strCategory2 = strCategory2;
    	this.strDescription = strDescription;
    	this.strIconUrl = strIconUrl;
    	this.strVersion = strVersion;
    	this.resId = resId;
    	// placeholder class name so the item carries a component name
    	setComponentName(new ComponentName(packageName,"lqlq.lq"));	
    }
    
    public void setDashIntent(Intent intent) {
        dashIntent = intent;
    }
    
    public Intent getDashIntent() {
        return dashIntent;
    }
    
    @Override
	public Texture getIcon(IconCache iconCache,TextureLoadListener iconObserver,boolean flag) {
		// A reload is forced by flag, by a previous fallback, or by a missing texture or one whose
		// GL handle is 0. Otherwise the texture is still recomputed through the bitmap or key
		// branches below.
		if (flag || usingFallbackIcon || mIconTexture == null || mIconTexture.getTextureObjectHandle() == 0){
			if (iconResource != null) {
				mIconTexture = iconCache.loadShortcutIcon(iconResource.packageName, iconResource.resourceName,
						intent,null,iconObserver,false);
				// A null texture or a non-positive handle means loading failed. The default icon
				// then replaces it and usingFallbackIcon records this, which makes the next call
				// retry.
				if (mIconTexture == null || mIconTexture.getTextureObjectHandle() <= 0) {
					mIconTexture = LFIconManager.getInstance().getDefaultIconTexture();
				}
				usingFallbackIcon = LFIconManager.getInstance().isDefaultIconTexture(mIconTexture);
				return mIconTexture;
			} else if(!customIcon){
				mIconTexture = iconCache.getIconTexture(intent, iconObserver);
				if (mIconTexture == null || mIconTexture.getTextureObjectHandle() <= 0) {
					mIconTexture = LFIconManager.getInstance().getDefaultIconTexture();
				}
				usingFallbackIcon = LFIconManager.getInstance().isDefaultIconTexture(mIconTexture);
				return mIconTexture;
			}
		}

		if(mIcon != null && !mIcon.isRecycled()){
			// The key joins the intent string with the title, so two items with the same intent
			// but different titles get separate cached textures. The branch below looks up the
			// same key.
			String key = LFUtils.toIntentString(intent)+title;
			mIconTexture = iconCache.cacheShortcutIcon(key, mIcon, iconObserver,false);
			if (mIconTexture == null || mIconTexture.getTextureObjectHandle() <= 0) {
				mIconTexture = LFIconManager.getInstance().getDefaultIconTexture();
			}
			usingFallbackIcon = LFIconManager.getInstance().isDefaultIconTexture(mIconTexture);
			return mIconTexture;
		}else{					
			String key = LFUtils.toIntentString(intent)+title;
			mIconTexture = EFResourceManager.getInstance().findTexture(key);
			if(mIconTexture != null && mIconTexture.getTextureObjectHandle() > 0) {
				usingFallbackIcon = LFIconManager.getInstance().isDefaultIconTexture(mIconTexture);
				return mIconTexture;
			}

			// Reached only when there is no usable bitmap and no live texture registered under the
			// key.
			usingFallbackIcon = true;
			mIconTexture = LFIconManager.getInstance().getDefaultIconTexture();
			return mIconTexture;
		}
	}
   
}
