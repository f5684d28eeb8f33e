/*
 * Keeps one shared instance that gathers state for the related-app popup. loadAssociatedApps
 * resolves an icon's package and asks the SDK for an associated app. On success it stores a
 * RelatedAppInfo, the source view and a cloned icon sprite on the GL thread. requestRelatedApps
 * hands that stored state to the RelatedAppView helper to show it. A home-key notification calls
 * refresh, which hides the popup if it is showing.
 */
package com.milarix.launcher.views.relatedapp;

import android.content.ComponentName;
import android.content.Context;

import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.Gdx;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcherframework.notification.HomeKeyNotifier;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.hotseat.LFHotSeatAppIconViewNoTitle;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UINotificationListener;
import com.melrelix.livesdk.modules.app.App;
import com.melrelix.livesdk.modules.association.AssociationManager;
import com.melrelix.livesdk.utils.StringUtils;

public class RelatedAppManager implements UINotificationListener{

	private boolean busy;
	
	private static RelatedAppManager instance = null;
	
	private RelatedAppView helper;
	
	private RelatedAppInfo info;
	
	private UIView view;
	
	private UISprite iconSprite;
	
	/**
	 * Package of the latest request; callbacks for any other package are ignored, and
	 * resetPackageName empties it so no callback matches.
	 */
	private String pendingPackage;
	
	private final Object lock = new Object();
	
	private RelatedAppManager(){
		busy = false;
		helper = new RelatedAppView();
		// Home-key presses arrive in onReceive.
		HomeKeyNotifier.addHomeKeyObserver(this, this, null);
	}
	
	public static synchronized RelatedAppManager getInstance() {
		if (instance == null) {
			instance = new RelatedAppManager();
		}
		
		return instance;
	}
	
	/**
	 * 保存app的信息
	 * 
	 * @param info
	 */
	public void setRelatedAppInfo(RelatedAppInfo info) {
		// A null argument keeps the previous info.
		if (info != null) {
			this.info = info;
		}
	}
	
	public RelatedAppInfo getRelatedAppInfo(){
		return info;
		
	}
	
	/**
	 * 设置View
	 * 
	 */
	public void setView(UIView view) {
		this.view = view;
	}
	
	/**
	 * 保存uisprite
	 * 
	 * @param iconSprite
	 */
	public void setIconSprite(UISprite iconSprite){
		this.iconSprite = iconSprite;
	}
	
	@Override
	public void onReceive(Object userObject) {
		refresh();
	}
	
	public void requestRelatedApps(RelatedAppHost host) {
		
		if (helper != null) {
			// Shows whatever info, sprite and view are stored now; these can still be null if the
			// SDK has not answered yet.
			helper.show(host, iconSprite, view, info);
		}
		
	}
	
	public void refresh(){
		// Hides only while the popup is showing, so a home-key press with nothing shown does
		// nothing.
		if(hasRelatedApps()){
			applyRelatedApps();
		}
	}
	
	/**
	 * 判断是否有关联表app，但是不需要刷新。
	 * @return
	 */
	public boolean hasRelatedApps(){
		if(helper != null){
			return helper.isShowing();
		}else{
			return false;
		}
	}

	/**
	 * 刷新关联表
	 */
	public void applyRelatedApps() {
		
		if (helper != null) {
			helper.hide(info);
		}
		
	}
	
	/**
	 * 重置pendingPackage
	 */
	public void resetPackageName(){
		synchronized(lock){
			pendingPackage = "";
		}
	}

	/**
	 * 加载相关联的app
	 */
    public synchronized void loadAssociatedApps(final AppIconView child) {
    	if(child == null){
    		return;
    	}
    	//起始位置
    	final float[] gdxPos = child.getParentNode().convertToWorldSpace(child.getX(), child.getY());
        final float[] gdxSize = {child.getWidth(),child.getHeight()};
        // For example, a 100x80 icon at (20,40) is shifted to (70,80).
        if(child instanceof LFHotSeatAppIconViewNoTitle){
        	//坐标是左下脚，所以偏移
        	gdxPos[0] += child.getWidth() / 2;
        	gdxPos[1] += child.getHeight() / 2;
        }
        
        String packageName = null;
        ItemInfo itemInfo = child.getItemInfo();
        // The intent's package is used unless the shortcut has a component, whose package then
        // wins.
        if(itemInfo instanceof ShortcutItemInfo){
        	ShortcutItemInfo shortcutInfo = (ShortcutItemInfo) itemInfo;
        	packageName = shortcutInfo.intent.getPackage();
            ComponentName componentName = shortcutInfo.getComponentName();
            
            // A recent-activity action with no component is given an explicit component, which
            // also changes the shortcut's stored intent.
            if(componentName == null && shortcutInfo.intent.getAction() != null 
            		&& shortcutInfo.intent.getAction().equals("com.milarix.launcher.recent.RecentActivity")){
            	shortcutInfo.intent.setComponent(new ComponentName("lf.launcher","com.milarix.launcher.recent.RecentActivity"));
            	componentName = shortcutInfo.getComponentName();
            }
            
            if(componentName != null){
            	packageName = componentName.getPackageName(); 
            }
        }
        
        // Non-shortcut items or items with no package stop here, leaving the pending request and
        // info unchanged.
        if(StringUtils.isEmpty(packageName)){
        	return;
        }

        pendingPackage = packageName;
        // Until the callback runs, getRelatedAppInfo returns null for this request.
        info = null;
        
        if(Gdx.cntx == null){
        	return;
        }
        Context cntxFromGDX = (Context) Gdx.cntx.getApplicationContext();
        AssociationManager.AssocationListener l = new AssociationManager.AssocationListener() {

            @Override
            public void onGetAssociaSucc(String packageName, final App app) {
                synchronized (lock) {
                    if (packageName.equals(pendingPackage)) {
                        final String acceptedPackage = packageName;
                        // The info, view and sprite are set on the GL thread; the sprite is a
                        // clone of the icon with the source view's anchor point.
                        Gdx.cntx.runOnGLThreadSafely(new Runnable() {

                            @Override
                            public void run() {
                                RelatedAppInfo info = new RelatedAppInfo(acceptedPackage, true, app, gdxPos, gdxSize);
                                setRelatedAppInfo(info);
                                setView((UIView) child);
                                UISprite sprite = child.getAppIcon();
                                UISprite newSprite = (UISprite) sprite.clone();
                                newSprite.setAnchorPoint(child.getAnchorPoint());
                                setIconSprite(newSprite);
                            }

                        });
                    }
                }
            }

            @Override
            public void onErr() {
            }
        };
        NQSDKLiveAdapter.getAssociationApps(cntxFromGDX, packageName, l);
    }
	
	
}
