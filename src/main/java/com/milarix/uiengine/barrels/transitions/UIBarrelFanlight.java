/*
 * Fanlight transition: each page slides, recedes and tilts up to 45 degrees as |t| grows, fading
 * out, while a nine-patch frame sprite is attached to it as a child. One texture and one template
 * sprite are shared by all instances through static fields and a user count. onInitTransition must
 * run before onTransition so the template exists to clone. onDeinitTransition frees the shared
 * resources once no instance holds them.
 */
package com.milarix.uiengine.barrels.transitions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.common.UICellProtocol;
import com.milarix.uiengine.widgets.pagectrol.UIPageControlAdapter;

/**
 * Fanlight 过渡动画的效果类
 *
 */
public class UIBarrelFanlight extends UIBarrel {
    public static final float DEFAULT_ANGLE = -45.0f;

    /**
     * 渐现
     */
    private static UINineSprite fanlightSprite = null;
    private static Texture fanlightTexture = null;
    /**
     * Number of instances holding the shared sprite. holdsFanlight makes each instance count at
     * most once, however often init and deinit are called.
     */
    private static int fanlightUsers = 0;
    private boolean holdsFanlight = false;

    private final int insetX = 25;
    private final int insetY = 25;
    private final int insetWidth = 165;
    private final int insetHeight = 165;

    private UIPageControlAdapter pageControlAdapter = null;

    @Override
    public void onDeinitTransition() {
        // Releases this instance's hold, then disposes the shared sprite and texture only if no
        // holder remains.
        if (holdsFanlight) {
            holdsFanlight = false;
            fanlightUsers--;
        }
        if (fanlightUsers <= 0 && fanlightSprite != null) {
            fanlightSprite.dispose();
            fanlightSprite = null;
        }
        if (fanlightUsers <= 0 && fanlightTexture != null) {
            fanlightTexture.dispose();
            fanlightTexture = null;
        }
        super.onDeinitTransition();
    }

    @Override
    public void onInitTransition(boolean vertical,
                                  float prevPageAlpha,
                                  float nextPageAlpha,
                                  float alphaCurve,
                                  int alphaCurveSize,
                                  float stageSize,
                                  UICellProtocol dataSource) {
        super.onInitTransition(vertical, prevPageAlpha, nextPageAlpha, alphaCurve, alphaCurveSize, stageSize, dataSource);
        if (!holdsFanlight) {
            holdsFanlight = true;
            fanlightUsers++;
        }
        // The texture is loaded once and reused. The template sprite is rebuilt if it is missing
        // or disposed, e.g. after the last holder's deinit.
        if (fanlightSprite == null || fanlightSprite.isDisposed()) {
            if (fanlightTexture == null) {
                fanlightTexture = new Texture(Gdx.files.internal("lqengineres/pic/fanlight_bg.png"));
                fanlightTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }

            fanlightSprite = new UINineSprite(fanlightTexture, insetX, insetY, insetWidth, insetHeight);
            // onTransition uses this tag to find the clone already added to a page.
            fanlightSprite.setTag(1879048191);
        }

        if(pageControlAdapter == null) {
            pageControlAdapter = new UIPageControlAdapter();
        }

    }

    @Override
    public void onTransition(UIBarrelProperty params) {

        super.onTransition(params);
        UINode child = params.mTarget;
        float t = params.mTime;
        float absT = Math.abs(t);
        boolean anchorpoint = child.isIgnoreAnchorPointForPosition();
        child.ignoreAnchorPointForPosition(true);
        //灯罩对象
        UINineSprite ninesprite = null;
        // On a page's first frame, a clone of the template is added once: 15 density units larger
        // than the page in each dimension and centred on it. Later frames find it by tag.
        if (child.getChildByTag(1879048191) == null) {
            ninesprite = (UINineSprite) fanlightSprite.clone();
            float spriteWidth = child.getSize().x + Gdx.graphics.getDensity() * 15;
            float spriteHeight = child.getSize().y + Gdx.graphics.getDensity() * 15;
            ninesprite.setSize(spriteWidth, spriteHeight);
            ninesprite.setPosition(child.getWidth() / 2, child.getHeight() / 2);
            child.addChild(ninesprite, -1);
        } else {
            ninesprite = (UINineSprite) child.getChildByTag(1879048191);
        }

        //处理 翻转动画各个时间点的透明度
		if (absT < 0.1f) {
			// The frame fades in over the first tenth of the move (|t| = 0.05 gives 0.5), then
			// stays opaque.
			ninesprite.setOpacity(absT * 10);
		} else {
			ninesprite.setOpacity(1f);
		}

        if (mVertical) {
            child.disableTransformVisual3D();
            // Vertical: the page slides a full height per unit of t, recedes a quarter height per
            // unit of |t| and tilts 45 degrees per unit of t about X.
            child.translateVisual3D(0.0f, (child.getHeight() * params.mTime), -1 * child.getHeight() * absT / 4.0f);
            child.rotateXVisual3D(45.0f * params.mTime);
			child.setOpacity(1 - absT);
        } else {
            child.disableTransformVisual3D();
            // Horizontal, e.g. width 400 at t = 0.5: the page moves 200 along x and 100 back in z,
            // turns -22.5 degrees about Y and is half transparent.
            child.translateVisual3D(child.getWidth() * params.mTime, 0.0f, -child.getWidth() * absT / 2.0f);
            child.rotateYVisual3D(-45.0f * params.mTime);
			child.setOpacity(1 - absT);
        }
        child.ignoreAnchorPointForPosition(anchorpoint);


    }
}
