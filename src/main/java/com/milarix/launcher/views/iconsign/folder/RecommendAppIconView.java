/*
 * App icon for a recommended app inside the recommendation folder. The constructor places an
 * overlay sprite over the icon. After setRecommendApp, start2 fetches the app's icon bitmap on a
 * new thread, and applyIcon converts it and swaps the texture on the GL thread. openRecommendApp
 * shows the recommended app's details and, when an app stub is present, reports the action and
 * starts the stub's open intent.
 */
package com.milarix.launcher.views.iconsign.folder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcher.views.dashbox.DashIconTextures;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.utils.LFActivityUtils;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.nodes.UISprite;
import com.melrelix.livesdk.commons.image.ImageListener;
import com.melrelix.livesdk.modules.app.App;
import com.melrelix.livesdk.modules.appstub.model.AppStub;
import com.melrelix.livesdk.modules.categoryfolder.model.RecommendApp;

/**
 * 
 * 推荐应用icon，继承于AppIconView内部有一些特定的操作
 * 
 */
public class RecommendAppIconView extends AppIconView {

    private RecommendApp recommendApp;
    private AppStub appStub;
    private int actionType;
    private UISprite overlaySprite;
    private UISprite placeholderSprite = null;

    public RecommendAppIconView(String itemName, boolean isPortrait, int sizeW, int sizeH,
            int textW, int textH, LFRectangle textRectPort, LFRectangle iconRectPort,
            float textSize, int textWLand, int textHLand, LFRectangle textRectLand,
            LFRectangle iconRectLand, float textSizeLand, LFTextFactory textFactory) {
        super(itemName, isPortrait, sizeW, sizeH, textW, textH, textRectPort, iconRectPort, textSize, textWLand, textHLand, textRectLand, iconRectLand, textSizeLand, textFactory);
        
        // Runs after the parent constructor, so getAppIcon() already has the position and width
        // the overlay copies.
        addOverlay();
    }

    public void setRecommendApp(RecommendApp app) {
        this.recommendApp = app;
    }

    /**
     * Must follow setRecommendApp; with no app set the thread starts and ends without work. Load
     * errors are ignored, leaving the current texture.
     */
    public void start2() {
        Thread thread = new Thread() {
            public void run() {
                if (recommendApp != null) {
                    recommendApp.getIconBitmap(new ImageListener() {

                        @Override
                        public void onErr() {

                        }

                        @Override
                        public void onLoaded(Bitmap bitmap) {
                            // recommendApp.mApp supplies the package name used as the texture key.
                            applyIcon(bitmap, recommendApp.mApp);
                        }
                    });
                }
            }
        };
        thread.start();
    }

    private void applyIcon(final Bitmap bm, final App app) {
        Bitmap bitmap = null;
        
        // The conversion runs on the loader callback's thread, before the GL update is posted.
        bitmap = LFIconManager.getInstance().createOtherIconBitmap(bm, Color.TRANSPARENT);
        final Bitmap icon = bitmap;
        // Without a libGDX context the converted bitmap is dropped and the icon stays unchanged.
        if (Gdx.cntx != null) {
            Gdx.cntx.runOnGLThreadSafely(new Runnable()
            {

                @Override
                public void run()
                {
                    // The bitmap is checked again on the GL thread because it may have been
                    // recycled between posting and running.
                    if (icon != null && !icon.isRecycled())
                    {
                        // The texture is keyed by package name, so a later icon for the same
                        // package updates the same entry.
                        Texture texture = EFResourceManager.getInstance().updateIconTexture(app.getStrPackageName(), icon);

                        setIconTexture(texture);
                    }
                }
            
            });        
        }
    }

    public void openRecommendApp() {
        // The two branches are independent; if a recommended app and a stub are both set, details
        // are shown and the stub intent is also launched.
        if (recommendApp != null) {
            recommendApp.viewDetail(recommendApp);

        }

        if (appStub != null) {
            Intent intent = appStub.getOpen();
            Activity context = (Activity) Gdx.cntx.getActivityContext();
            // Reports the stub action with the stored actionType, the app id and package, and
            // source code 2 before launching.
            NQSDKLiveAdapter.onAppStubAction(context, actionType, appStub.getApp().getStrId(),
                    appStub.getApp().getStrPackageName(), 2, null);

            LFActivityUtils.startActivity(context, intent, true);
        }
    }

    private void addOverlay()
    {
        //overlay
        Texture overlayTexture = DashIconTextures.getFrontTexture();
        // When the front texture is unavailable no overlay is created, and hideOverlay then does
        // nothing.
        if(overlayTexture != null)
        {
            overlaySprite = new UISprite(overlayTexture);
            overlaySprite.setAnchorPoint(0.5f, 0.5f);
            overlaySprite.ignoreAnchorPointForPosition(getAppIcon().isIgnoreAnchorPointForPosition());
            overlaySprite.setPosition(getAppIcon().getPosition());
            overlaySprite.setWidth(getAppIcon().getWidth());
            // Z-order 2 draws the overlay above the icon; only its width is set to match the icon,
            // and its height is left as the sprite had it.
            addChild(overlaySprite,2);
        }
    }

    public void hideOverlay()
    {
        if(overlaySprite != null)
        {
            overlaySprite.setVisible(false);
        }
    }
}
