/*
 * Holds what is needed to show one app related to a package: its title, icon, link, id and the
 * on-screen position and size of the source icon. The constructor starts an asynchronous icon
 * load, so icon can still be null after construction until the listener fires. recycle drops the
 * references and frees the bitmap.
 */
package com.milarix.launcher.views.relatedapp;

import android.content.Context;
import android.graphics.Bitmap;

import com.badlogic.gdx.Gdx;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.melrelix.livesdk.commons.image.ImageListener;
import com.melrelix.livesdk.modules.app.App;

public class RelatedAppInfo {
	public String packageName;
    public String title;
    public Bitmap icon;
    public float[] iconPosition;
    public float[] iconSize;
    public boolean fromAppClick;
    public String appUrl;
    public String appId;
    public App app;
    
	public RelatedAppInfo(String intentPackageName,boolean fromAppClick, App app, float[] iconPosition,float[] iconSize) {
		loadIcon(intentPackageName, app);
		title = null;
		// An empty description falls back to the app name, so the title prefers the description.
		if (app.getStrDescription().equals("")) {
			title = app.getStrName();
		} else {
			title = app.getStrDescription();
		}
		packageName = intentPackageName;
		this.fromAppClick = fromAppClick;
		appUrl = app.getStrAppUrl();
		appId = app.getStrId();
		this.app = app;
		
		this.iconPosition = iconPosition;
		this.iconSize = iconSize;
		
	}
	
	/**
	 * 回收app对象
	 */
	public void recycle(){
		app = null;
		iconPosition = null;
		packageName = null;
		if(icon != null && !icon.isRecycled()){
			icon.recycle();
		}
		icon = null;
		iconPosition = null;
		iconSize = null;
	}
	
	public void loadIcon(String packageName, App resInfo) {
		// Without a GDX context no load starts and icon stays null.
		if(Gdx.cntx == null){
	        return;
        }
		Context contextFromGDX = (Context) Gdx.cntx.getApplicationContext();
		if(null != resInfo){
	        NQSDKLiveAdapter.getIconBitmap(contextFromGDX, resInfo, new ImageListener() {
				
				@Override
				public void onErr() {
				}
				
				@Override
				public void onLoaded(Bitmap bitmap) {
					icon = bitmap;
				}
			});
        }
    }

}
