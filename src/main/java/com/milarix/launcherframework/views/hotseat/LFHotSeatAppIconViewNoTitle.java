/*
 * A title-less hotseat icon that handles the app button on its own. For that item it takes a
 * shared texture from EFResourceManager under a fixed key, building the texture only when the key
 * has none yet. Every other item is passed to the base AppIconView.onReceive.
 */
package com.milarix.launcherframework.views.hotseat;

import android.graphics.Bitmap;

import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.hotseat.utils.LFHotSeatUtils;
import com.milarix.launcherframework.views.icon.LFIconManager;

public class LFHotSeatAppIconViewNoTitle extends AppIconView {

    /**
     * The icon width and height fill both size pairs, each with its own full-icon bounds
     * rectangle.
     */
    public LFHotSeatAppIconViewNoTitle(int iconWidth, int iconHeight) 
    {
        super(null, true,
               iconWidth, iconHeight, iconWidth, iconHeight, new LFRectangle(0, 0, iconWidth, iconHeight), null, 0,
               iconWidth, iconHeight, new LFRectangle(0, 0, iconWidth, iconHeight), null, 0, null, false );
    }
    
    @Override
    public void onReceive(Object userObject )
    {
        ItemInfo itemInfo = getItemInfo();
        // When there is no item info, nothing happens, and the base handler is not called either.
        if (itemInfo != null)
        {
            if (itemInfo instanceof ShortcutItemInfo)
            {
                ShortcutItemInfo shortcutItemInfo = (ShortcutItemInfo)itemInfo;
                if ( LFHotSeatUtils.isAppButtonRank( shortcutItemInfo ) )
                {
                	final EFResourceManager resourceManager = EFResourceManager.getInstance();
                    // The texture is built only when it does not exist yet. Otherwise the icon
                    // takes the one already built.
                    if (!resourceManager.hasTexture( "xx_xx"))
                    {
                        // Reading the bitmap and building the overlay run on a worker thread.
                        // Creating the texture must happen on the GL thread, so that step is
                        // posted through runOnGLThreadSafely.
                        new Thread()
                        {
                            public void run()
                            {
                            	Bitmap appButtonBitmap = resourceManager.getIconBitmap("xx_xx").bitmap;
                            	final Bitmap fAppButtonBitmap = LFIconManager.getInstance().createOverlayIconBitmap(appButtonBitmap);
                                if (Gdx.cntx != null)
                                {
                                    Gdx.cntx.runOnGLThreadSafely(new Runnable()
                                    {
                                        public void run()
                                        {
                                            Texture texture = resourceManager.updateIconTexture( "xx_xx", fAppButtonBitmap);
                                            // Until this runnable runs, the icon has no texture.
                                            // If Gdx.cntx is null, this step is never posted.
                                            LFHotSeatAppIconViewNoTitle.this.setIconTexture(texture);
                                        }
                                    });
                                }
                            }
                        }.start();
                    }
                    else
                    {
                        setIconTexture(resourceManager.getIconTexture("xx_xx"));
                    }
                    // Returning here keeps the base onReceive from handling the app button.
                    return;
                }
            }
            super.onReceive(userObject);
        }
    }
}
