/*
 * Drives a snow effect on two layers: three falling-snow particle systems, a burst at a given
 * point, and flakes that settle on icons. startAnimation rebuilds the particle layers from plist
 * files. The back layer goes under bgLayer and the other two under frontLayer. Only the special
 * front system checks its particles against the upper half of each icon cell after every step. A
 * hit becomes a cloned flake sprite that is stored in that cell's columnSprites entry, stays, and
 * then fades. Landed flakes are cleared when a page scroll starts and when startAnimation runs,
 * and dispose releases the layers and the flake template.
 */
package com.milarix.launcherframework.weathertheme;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.milarix.launcherframework.scene.LauncherScene;
import com.milarix.uiengine.actions.interval.UIDelayTimeAction;
import com.milarix.uiengine.actions.interval.UIFadeToAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.particle.UIParticle;
import com.milarix.uiengine.particle.UIParticleSystem;
import com.milarix.uiengine.particle.UIParticleSystemQuad;
import com.milarix.uiengine.utils.UIFileUtils;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;
import com.milarix.uiengine.widgets.pagectrol.UIPageControl;

import java.util.ArrayList;

/**
 * 雪的效果
 */
public class SnowWeatherEffect extends BaseWeatherLayer {
    /**
     * All three layers start as empty systems; startAnimation disposes these through removeLayers
     * and replaces them with systems loaded from plist files.
     */
    private SnowParticleSystem midLayer = new SnowParticleSystem(); // 中间层粒子系统
    private SnowParticleSystem backLayer = new SnowParticleSystem();// 后面层粒子系统
    private SnowParticleSystem frontLayer2 = new SnowParticleSystem(); // 第二前面层粒子系统 
    /**
     * Chooses where findParticleAt reads the burst plist: external storage when true, otherwise
     * the path resolved by fileUtils.
     */
    private boolean useExternalFile = false;
    /**
     * Template flake loaded once; spawnFlake sets its opacity and position and then clones it, so
     * each landed flake is a copy and the template itself is not added to any layer here.
     */
    private UISprite snowflakeSprite = null;
    private final float edgeMargin = 5; // 雪片在边缘地带的边距
    private final float baseScale = 1f;

    /**
     * Loads the flake template before anything can land, then lays out and enables the layer; the
     * particle layers themselves only appear once startAnimation runs.
     */
    public SnowWeatherEffect(LauncherScene launcherScene, UICellLayout rootCellLayout) {
        super(launcherScene, rootCellLayout);
        loadSnowflake();
        refreshLayout();
        setLayerEnabled(true);
    }

    @Override
    protected void onPageScrollStart(UIPageControl ctrl) {
        super.onPageScrollStart(ctrl);

        // Stops, detaches and disposes every landed flake in each column and empties the lists, so
        // the next landing starts from empty columns.
        for (int i = 0; i < columnSprites.length; i++) {
            ArrayList<UISprite> list = columnSprites[i].sprites;
            for (int j = 0; j < list.size(); j++) {
                UISprite sprite = list.get(j);
                sprite.stopAllActions();
                sprite.removeFromParent();
                sprite.dispose();
            }
            list.clear();
        }
    }

    @Override
    public void dispose() {
        // Layers go first, then the template, then the base dispose runs.
        removeLayers();
        if (snowflakeSprite != null) {
            snowflakeSprite.dispose();
            snowflakeSprite = null;
        }
        super.dispose();
    }

    /**
     * Each layer is detached before it is stopped and disposed, and its field is set to null; the
     * null checks let this run again after an earlier call, as happens when startAnimation is
     * followed by dispose.
     */
    private void removeLayers() {
        if (midLayer != null) {
            midLayer.removeFromParent();
            midLayer.stopSystem();
            midLayer.dispose();
            midLayer = null;
        }

        if (frontLayer2 != null) {
            frontLayer2.removeFromParent();
            frontLayer2.stopSystem();
            frontLayer2.dispose();
            frontLayer2 = null;
        }

        if (backLayer != null) {
            backLayer.removeFromParent();
            backLayer.stopSystem();
            backLayer.dispose();
            backLayer = null;
        }
    }

    private void loadSnowflake() {
        if (snowflakeSprite == null) {
            // Only the first call loads the image; later calls keep the existing template.
            FileHandle fs = fileUtils.getFile("lqwidget/weather/snowflake.png");
            snowflakeSprite = new UISprite(fs);
        }
    }

    /**
     * Places a landed flake for icon index idx at (x, y) and reports whether columnSprites
     * accepted it; only an accepted copy is attached to frontLayer and animated.
     */
    private boolean spawnFlake(int idx, float x, float y) {
        boolean isAdd = false;
        if (snowflakeSprite != null) {
            // Opacity and position are set on the template just before cloning, so the copy
            // inherits a random opacity between 0.3 and 1 and the landing point.
            snowflakeSprite.setOpacity(MathUtils.random(0.3f, 1.0f));
            snowflakeSprite.setPosition(x, y);
            UISprite sprite = (UISprite) snowflakeSprite.clone();
            isAdd = columnSprites[idx].addSprite(sprite);
            if (isAdd) {
                frontLayer.addChild(sprite);
                // The flake stays for 4 s, then fades to 0 over 1 s.
                UIDelayTimeAction delayAction = UIDelayTimeAction.obtain(4f);
                UIFadeToAction fadeOutAction = UIFadeToAction.obtain(1f, 0f);
                UISequenceAction seqAction = UISequenceAction.obtain(delayAction, fadeOutAction);
                sprite.runAction(seqAction);
            }
        }
        return isAdd;
    }

    @Override
    protected void refreshLayout() {
        super.refreshLayout();
    }

    @Override
    public void startAnimation() {
        // Clearing old layers and landed flakes first means repeated calls do not stack particle
        // systems or leave flakes behind.
        removeLayers();
        for (int i = 0; i < columnSprites.length; i++) {
            ArrayList<UISprite> list = columnSprites[i].sprites;
            for (int j = 0; j < list.size(); j++) {
                UISprite sprite = list.get(j);
                sprite.stopAllActions();
                sprite.removeFromParent();
                sprite.dispose();
            }
            list.clear();
        }

        FileHandle fs;

        fs = fileUtils.getFile("lqwidget/weather/snow_mid.plist");
        midLayer = new SnowParticleSystem(fs);
        // Each emitter sits at the top of the screen with its source at mid-width and a horizontal
        // variance of half the width, so flakes can start anywhere across the width.
        midLayer.setPosition(0, Gdx.graphics.getHeight());
        midLayer.setSourcePosition(Gdx.graphics.getWidth() / 2, 0);
        midLayer.setPosVar(Gdx.graphics.getWidth() / 2, 0);
        midLayer.setHasPremultipliedAlpha(false);
        // Life is the time the slowest particle needs to fall the full screen height, plus 2 s:
        // with height 1920, speed 200 and speedVar 50 it is 1920 / 150 + 2 = 14.8 s; lifeVar 0
        // keeps that exact.
        midLayer.setLife(Gdx.graphics.getHeight() / (midLayer.getSpeed() - midLayer.getSpeedVar()) + 2f);
        midLayer.setLifeVar(0);
        midLayer.setAutoRemoveOnFinish(true);
        frontLayer.addChild(midLayer);

        fs = fileUtils.getFile("lqwidget/weather/snow_back.plist");
        backLayer = new SnowParticleSystem(fs);
        backLayer.setPosition(0, Gdx.graphics.getHeight());
        backLayer.setSourcePosition(Gdx.graphics.getWidth() / 2, 0);
        backLayer.setPosVar(Gdx.graphics.getWidth() / 2, 0);
        backLayer.setHasPremultipliedAlpha(false);
        backLayer.setLife(Gdx.graphics.getHeight() / (backLayer.getSpeed() - backLayer.getSpeedVar()) + 2f);
        backLayer.setLifeVar(0);
        backLayer.setAutoRemoveOnFinish(true);
        // The back layer goes under bgLayer while the middle and second front layers go under
        // frontLayer.
        bgLayer.addChild(backLayer);

        fs = fileUtils.getFile("lqwidget/weather/snow_front.plist");
        frontLayer2 = new SnowParticleSystem(fs);
        frontLayer2.setPosition(0, Gdx.graphics.getHeight());
        frontLayer2.setSourcePosition(Gdx.graphics.getWidth() / 2, 0);
        frontLayer2.setPosVar(Gdx.graphics.getWidth() / 2, 0);
        frontLayer2.setHasPremultipliedAlpha(false);
        frontLayer2.setLife(Gdx.graphics.getHeight() / (frontLayer2.getSpeed() - frontLayer2.getSpeedVar()) + 2f);
        frontLayer2.setLifeVar(0);
        frontLayer2.setAutoRemoveOnFinish(true);
        // Only this layer is special: it swings further in updateSystem and its particles can land
        // on icons in postStep.
        frontLayer2.setSpecial(true);
        frontLayer.addChild(frontLayer2);
    }

    @Override
    public UIParticleSystem findParticleAt(float x, float y, ArrayList<UIParticleSystem> list) {
        // At most 25 bursts are tracked: with a full list nothing is created and null is returned.
        if (list != null && list.size() == 25) {
            return null;
        }
        UIFileUtils fileUtils = UIFileUtils.getInstance();
        SnowParticleSystem snowParticle;
        if (useExternalFile) {
            FileHandle fs = Gdx.files.external("lqLauncher/lqwidget/weather/snow_fireworks.plist");
            snowParticle = new SnowParticleSystem(fs);
        } else {
            snowParticle = new SnowParticleSystem(fileUtils.getFile("lqwidget/weather/snow_fireworks.plist"));
        }
        snowParticle.setPosition(x, y);
        // Zero source offset and variance make the burst start exactly at (x, y); auto-remove
        // detaches it once it finishes.
        snowParticle.setSourcePosition(0, 0);
        snowParticle.setPosVar(0, 0);
        snowParticle.setAutoRemoveOnFinish(true);
        frontLayer.addChild(snowParticle);
        // With a null list the burst is still created and shown, but null is returned because
        // there is no list to record it in.
        if (list == null || list.size() == 25) {
            snowParticle = null;
        } else {
            list.add(snowParticle);
        }
        return snowParticle;
    }

    /**
     * Particle system that adds a sideways swing to each particle and, for the special layer,
     * turns particles that hit an icon into landed flakes; as an inner class it reads the
     * enclosing effect's cell positions, icon size, edgeMargin and spawnFlake.
     */
    class SnowParticleSystem extends UIParticleSystemQuad {

        public SnowParticleSystem() {
            super();
        }

        public SnowParticleSystem(FileHandle fs) {
            super(fs);
        }

        @Override
        public void onExit() {
            super.onExit();
        }

        private boolean special = false;
        private float swingTimer = 0.0f;

        public void setSpecial(boolean special) {
            this.special = special;
        }

        @Override
        protected boolean initWithTotalParticles(int numberOfParticles) {
            return super.initWithTotalParticles(numberOfParticles);
        }

        @Override
        protected void updateSystem(float dt) {
            int i = 0;
            float screenWidth = Gdx.graphics.getWidth();
            // Swing amplitude scales with screen width: on a 1080 px screen the special unit is
            // about 1.73 px and the normal one about 1.08 px, multiplied by the factors below.
            float mSpecialSwing = screenWidth * 0.0016f;
            float mSwing = screenWidth * 0.001f;
            swingTimer += dt;
            // Steps run at a fixed rate of 35 per second; each pass subtracts one step, and any
            // remainder below one step carries over in swingTimer to the next frame.
            while (swingTimer >= 1.0f / 35.0f) {
                // i is not reset, so only the first step of a frame swings the particles
                for (; i < mParticleCount; i++) {
                    UIParticle p = mParticles[i];
                    if (special) {
                        // Special particles get factors of -2, -1 or 0 from i % 3 - 2 and never a
                        // positive one, while ordinary layers use i % 5 - 2, giving -2 to 2; the
                        // sine of three times the remaining life makes each particle sway back and
                        // forth.
                        p.mPos.x += Math.sin(p.mTimeToLive * 3f) * (i % 3 - 2) * mSpecialSwing;
                    } else {
                        p.mPos.x += Math.sin(p.mTimeToLive * 3f) * (i % 5 - 2) * mSwing;
                    }
                }
                swingTimer -= 1.0f / 35.0f;
            }

            super.updateSystem(dt);
        }

        @Override
        protected void postStep() {
            super.postStep();

            // Landing on icons happens only for the special layer and only while isLayerEnabled()
            // holds.
            if (isLayerEnabled() && special) {
                Rectangle rectangle;
                for (int i = 0; i < mParticleCount; i++) {
                    UIParticle p = mParticles[i];
                    for (int j = 0; j < cellPositions.length; j++) {
                        // The hit box is the upper half of the icon, from y + iconHeight / 2 to y
                        // + iconHeight across the icon width; particle positions are local to the
                        // system, so getX() and getY() are added before testing.
                        rectangle = new Rectangle(cellPositions[j].x - 0, cellPositions[j].y + iconHeight / 2f, iconWidth + 0, iconHeight / 2f);
                        if (rectangle.contains(p.mPos.x + getX(), p.mPos.y + getY())) {
                            float spriteX = p.mPos.x + getX(), spriteY = p.mPos.y + getY();
                            // A landing point within edgeMargin of an edge is pulled 5 px inward:
                            // with rectangle.x 100 and width 80, x 178 exceeds 175 and becomes
                            // 173.
                            if (spriteX > rectangle.x + rectangle.width - edgeMargin) {
                                spriteX -= edgeMargin;
                            } else if (spriteX < rectangle.x + edgeMargin) {
                                spriteX += edgeMargin;
                            }
                            if (spriteY > rectangle.y + rectangle.height - edgeMargin) {
                                spriteY -= edgeMargin;
                            } else if (spriteY < rectangle.y + edgeMargin) {
                                spriteY += edgeMargin;
                            }
                            // A zero time-to-live ends the particle once its flake has landed; if
                            // the column rejects the flake, the particle keeps falling.
                            if (spawnFlake(j, spriteX, spriteY)) {
                                p.mTimeToLive = 0;
                            }
                        }
                    }
                }
            }
        }
    }

}
