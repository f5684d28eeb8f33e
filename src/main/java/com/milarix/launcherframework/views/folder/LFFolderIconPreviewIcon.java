/*
 * Shows the icon of one launcher item as a sprite inside a folder preview and keeps it current.
 * setItemInfo loads the texture through the application's icon cache, passing itself as the
 * TextureLoadListener so that a later onLoadComplete can swap in the loaded texture. It also
 * subscribes to KeyedNotifier under the item's component name string. The constructor registers
 * for icon theme changes, and onReceive, the UINotificationListener callback, reloads the icon.
 * dispose derives the same component key to unsubscribe and drops the theme registration before
 * releasing the sprite.
 */
package com.milarix.launcherframework.views.folder;

import android.content.ComponentName;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.LauncherApplication;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.theme.EFThemeNotification;
import com.milarix.launcher.TextureLoadListener;
import com.milarix.launcherframework.notification.KeyedNotifier;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.utils.UINotificationListener;

public class LFFolderIconPreviewIcon extends UISprite implements TextureLoadListener, UINotificationListener {
    private ItemInfo mItemInfo;
    
    /**
     * Overlay state mirrored in mItemInfo.isOverlayIcon; set from loader results and kept in step
     * with the item in setItemInfo.
     */
    private boolean isOverlayIcon = false;

    public LFFolderIconPreviewIcon(ItemInfo info) {
        this.setItemInfo(info);
        
        EFThemeNotification.registerIconThemeChange(this, this, null);
    }
    
    public ItemInfo getItemInfo() {
        return mItemInfo;
    }

    public void setItemInfo(ItemInfo itemInfo) {
    	// Without a platform context nothing is stored, so mItemInfo keeps its previous value.
    	if(Gdx.cntx == null) {
    		return;
    	}
    	
        mItemInfo = itemInfo;
        // Update item info.
        if(isOverlayIcon || this.mItemInfo.isOverlayIcon) {
        	this.isOverlayIcon = true;
        	this.mItemInfo.isOverlayIcon = true;
        } else {
        	this.isOverlayIcon = false;
        	this.mItemInfo.isOverlayIcon = false;
        }

        Object appContext = Gdx.cntx.getApplicationContext();
        if (appContext == null || !(appContext instanceof LauncherApplication)) {
            return;
        }

        LauncherApplication app = (LauncherApplication) appContext;

        switch (itemInfo.itemType) {
        // application and shortcut item types
        case 0:
        case 1:
            ComponentName cn = null;
            if (itemInfo instanceof ApplicationInfo2) {
                // The icon is loaded from a new ApplicationInfo2 built from the item, with the
                // flag false, where onReceive passes true on reload.
                ApplicationInfo2 applicationInfo = new ApplicationInfo2((ApplicationInfo2)itemInfo);
                Texture tex = applicationInfo.loadIcon(app.getIconCache(), this, false);
                if (tex != null) {
                    setIconTexture(tex);
                }
                cn = applicationInfo.getComponentName();
                if (cn != null) {
                    // The component name string is the observer key; dispose derives the same key
                    // from mItemInfo to remove it.
                    String mKey = cn.toString();
                    KeyedNotifier.addObserver(this, this, mKey);
                }
            } else if (itemInfo instanceof ShortcutItemInfo) {
                ShortcutItemInfo info = (ShortcutItemInfo) itemInfo;
                // A shortcut lacking a title or intent is replaced by an empty ShortcutItemInfo
                // for loading.
                ShortcutItemInfo shortcutItemInfo = (info.title != null && info.intent != null) ? new ShortcutItemInfo(
                        info) : new ShortcutItemInfo();
                Texture tex = shortcutItemInfo.getIcon(app.getIconCache(), this, false);
                if (tex != null) {
                    setIconTexture(tex);
                }
                cn = shortcutItemInfo.getComponentName();
                if (cn != null) {
                    String mKey = cn.toString();
                    KeyedNotifier.addObserver(this, this, mKey);
                }
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void onLoadComplete(boolean isOverlayIcon, Texture tex) {
    	// The loader's overlay result overrides the local flag and is copied onto the item when
    	// one is set.
    	this.isOverlayIcon = isOverlayIcon;
    	if(mItemInfo != null) {
    		this.mItemInfo.isOverlayIcon = this.isOverlayIcon;
    	}
        // Skips a disposed sprite, a missing texture, or the texture already shown.
        if (!isDisposed() && tex != null && tex != this.getTexture()) {
            setIconTexture(tex);
        }
    }

    @Override
    public void onReceive(Object obj) {
    	if(Gdx.cntx == null) {
    		return;
    	}
        Object object = Gdx.cntx.getApplicationContext();
        if (object == null || !(object instanceof LauncherApplication)) {
            return;
        }
        LauncherApplication app = (LauncherApplication) object;
        if (app == null || mItemInfo == null) {
            return;
        }

        // Reloads straight from mItemInfo with the flag true; only item types 0 and 1 that are
        // application or shortcut infos get a new texture.
        switch (mItemInfo.itemType) {
        // application and shortcut item types
        case 0:
        case 1:
            if (mItemInfo instanceof ApplicationInfo2) {
                ApplicationInfo2 applicationInfo = (ApplicationInfo2) mItemInfo;
                Texture tex = applicationInfo.loadIcon(app.getIconCache(), this, true);
                if (tex != null && tex != this.getTexture()) {
                    setIconTexture(tex);
                }
            } else if (mItemInfo instanceof ShortcutItemInfo) {
                ShortcutItemInfo shortcutInfo = (ShortcutItemInfo) mItemInfo;
                Texture tex = shortcutInfo.getIcon(app.getIconCache(), this, true);
                if (tex != null && tex != this.getTexture()) {
                    setIconTexture(tex);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void dispose() {

        ComponentName cn = null;

        if (mItemInfo != null) {
            if (mItemInfo instanceof ApplicationInfo2) {
                ApplicationInfo2 applicationInfo = (ApplicationInfo2) mItemInfo;
                cn = applicationInfo.getComponentName();
            } else if (mItemInfo instanceof ShortcutItemInfo) {
                ShortcutItemInfo info = (ShortcutItemInfo) mItemInfo;
                cn = info.getComponentName();
            }
        }

        // Theme unregistering happens whether or not a component key was found.
        EFThemeNotification.unRegisterIconThemeChange(this);

        if (cn != null) {
            String mKey = cn.toString();
            KeyedNotifier.removeObserver(this, mKey);
        }
        super.dispose();
    }

    public void setIconTexture(Texture tex) {
        // Guards loader callbacks and reloads that arrive after dispose.
        if (isDisposed()) {
            return;
        }

        if (tex == null) {
            return;
        }
        this.setTexture(tex);
    }
}
