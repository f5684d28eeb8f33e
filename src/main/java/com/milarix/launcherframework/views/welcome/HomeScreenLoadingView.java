/*
 * Builds a full-screen loading overlay from three textures whose names are root attributes of the
 * live_home_loading.xml theme element, and spins one of them while the view is visible. The
 * constructor reads the textures first and lays them out second, because setUpView uses all three
 * sprite fields that setupFromXml fills. Each setVisible(true) restarts a named endless rotation
 * on the progress sprite. removeFromLauncherScene stops the rotation, hides the view, detaches it
 * and disposes it.
 */
package com.milarix.launcherframework.views.welcome;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.engine.framework.resources.theme.EFThemeFileUtils;
import com.milarix.uiengine.actions.interval.UIRepeatForeverAction;
import com.milarix.uiengine.actions.interval.UIRotateByAction;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;

public class HomeScreenLoadingView extends UIView {
    /**
     * One full turn per ANIMATION_DURATION, so with a duration of 1 the progress sprite turns 360
     * degrees per unit of time.
     */
    private static final float ANIMATION_DEGREE_DELTA = 360F;
    private static final float ANIMATION_DURATION = 1f;

    private UISprite mHomeLoadingBG;
    private UISprite mHomeLoadingImage;
    private UISprite mHomeLoadingImageProgress;

    public HomeScreenLoadingView() {
        enableTouch();
        setupFromXml();
        setUpView();
    }

    protected void setupFromXml() {
        final EFResourceManager resourceManager = EFResourceManager.getInstance();
        // All three attributes read below must be present on this root element, because the
        // one-argument XmlReader.Element.getAttribute throws when an attribute is missing.
        final XmlReader.Element root = EFThemeFileUtils.getElement("live_home_loading.xml");

        String home_loading_bg = root.getAttribute("home_loading_bg");
        Texture home_loading_bg_region = resourceManager.getTexture(home_loading_bg);
        mHomeLoadingBG = new UISprite(home_loading_bg_region);

        String home_loading_img = root.getAttribute("home_loading_img");
        Texture home_loading_img_region = resourceManager.getTexture(home_loading_img);
        // Linear min and mag filtering smooths the two foreground textures when they are drawn
        // scaled or rotated. The background texture's filter is left as it is.
        home_loading_img_region.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        mHomeLoadingImage = new UISprite(home_loading_img_region);

        String home_loading_img_out = root.getAttribute("home_loading_img_out");
        Texture home_loading_img_out_region = resourceManager.getTexture(home_loading_img_out);
        home_loading_img_out_region.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        mHomeLoadingImageProgress = new UISprite(home_loading_img_out_region);
    }

    @Override
    public void dispose() {
        super.dispose();

        // The null and isDisposed checks let dispose run a second time without disposing any
        // sprite twice.
        if ((mHomeLoadingBG != null) && !mHomeLoadingBG.isDisposed()) {
            mHomeLoadingBG.dispose();
        }

        if ((mHomeLoadingImage != null) && !mHomeLoadingImage.isDisposed()) {
            mHomeLoadingImage.dispose();
        }

        if ((mHomeLoadingImageProgress != null) && !mHomeLoadingImageProgress.isDisposed()) {
            mHomeLoadingImageProgress.dispose();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Stopping the named action first keeps repeated setVisible(true) calls from running more
        // than one rotation at once. Hiding the view leaves a running rotation in place.
        if (visible) {
            mHomeLoadingImageProgress.stopActionByName("home_loading_img_out_Sprit");
            UIRotateByAction rotateByAction = UIRotateByAction.obtain(ANIMATION_DURATION, ANIMATION_DEGREE_DELTA);
            UIRepeatForeverAction ufa = UIRepeatForeverAction.obtain(rotateByAction);
            ufa.setName("home_loading_img_out_Sprit");
            mHomeLoadingImageProgress.runAction(ufa);
        }
    }

    protected void setUpView() {
        setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        UINode loadingView = new UINode();
        loadingView.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Each sprite is placed at half the container's width and height, for example (540, 960)
        // on a 1080x1920 screen. Only the background also gets setSize, which stretches it to the
        // full screen.
        mHomeLoadingBG.setPosition(loadingView.getWidth() / 2, loadingView.getHeight() / 2);
        mHomeLoadingBG.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        loadingView.addChild(mHomeLoadingBG);
        this.addChild(loadingView);

        mHomeLoadingImageProgress.setPosition(loadingView.getWidth() / 2, loadingView.getHeight() / 2);
        loadingView.addChild(mHomeLoadingImageProgress);

        mHomeLoadingImage.setPosition(loadingView.getWidth() / 2, loadingView.getHeight() / 2);
        loadingView.addChild(mHomeLoadingImage);
    }

    public void removeFromLauncherScene() {
        // The rotation is stopped here because the setVisible(false) call below does nothing to a
        // running action.
        mHomeLoadingImageProgress.stopActionByName("home_loading_img_out_Sprit");
        setVisible(false);
        removeFromParent();
        dispose();
    }
}
