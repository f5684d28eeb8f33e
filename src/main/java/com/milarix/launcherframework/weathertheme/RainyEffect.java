/*
 * Draws a rain weather layer made of three leaf sprites that fly along Bézier paths, two rain
 * particle emitters across the top of the screen, and a group of animated raindrop sprites above
 * each column of icons. The constructor reads leaf and frame settings from weather_rainy.xml,
 * builds sprites from rainy.atlas, then places the raindrops through refreshLayout. startAnimation
 * runs a 10 s tween from 0 to 1, and each tween value feeds updateVisibility, which restarts the
 * leaf sequences at 0 and picks the raindrop frame for that value. onPageReleased hides the
 * raindrops and reloadLayout shows and re-places them.
 */
package com.milarix.launcherframework.weathertheme;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.launcherframework.scene.LauncherScene;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionTween;
import com.milarix.uiengine.actions.base.UIActionTweenListener;
import com.milarix.uiengine.actions.instant.UIRunnableAction;
import com.milarix.uiengine.actions.interval.UIBezierToAction;
import com.milarix.uiengine.actions.interval.UIDelayTimeAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.math.UIGeometryUtils;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.particle.UIParticleSystemQuad;
import com.milarix.uiengine.utils.UIFileUtils;
import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.utils.UIUserData;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 雨特效
 */
public class RainyEffect extends BaseWeatherLayer {

	/**
	 * Attribute names read from each child element of weather_rainy.xml; the srcx, srcy, dstx,
	 * dsty and control_point values are fractions of the screen size.
	 */
	private final String nameKey = "name";
	private final String resKey = "res";
	private final String widthKey = "w";
	private final String heightKey = "h";
	private final String srcXKey = "srcx";
	private final String srcYKey = "srcy";
	private final String dstXKey = "dstx";
	private final String dstYKey = "dsty";
	private final String alphaKey = "alpha";
	private final String entryTimeKey = "entry_time";
	private final String exitTimeKey = "exit_time";
	private final String controlPointKey = "control_point";
	private final String controlTimeKey = "control_time";

	private final String rainyFrontPlist = "lqwidget/weather/rainyFront.plist";
	private final String rainyBackPlist = "lqwidget/weather/rainyBack.plist";

	/**
	 * Turns the 0–1 tween percent into animation time in seconds, so with frameDuration 0.1 a
	 * percent of 1 gives 10 s, or 100 frame steps.
	 */
	private final int frameCount = 10;

	private TextureAtlas atlas = null;// 雨滴纹理图集
	private Animation<TextureRegion> animation = null;// 雨滴动画
	/**
	 * Raindrop frames in config order, collected from icon_ani entries; frame 0 also sets the size
	 * of every raindrop sprite.
	 */
	private Array<TextureRegion> frames = new Array<TextureRegion>();

	private UISprite leafSprite1, leafSprite2, leafSprite3;// 树叶
	private UISequenceAction leafAction1, leafAction2, leafAction3;// 树叶动画组合
	private UIParticleSystemQuad frontParticles, backParticles;// 雨滴粒子

	private float frameDuration = 0.1f;
	/**
	 * One entry per child element of the XML, in file order; each leaf sprite keeps its own entry
	 * as user data so runLeafAction can read it.
	 */
	private ArrayList<CloudProperty> properties = new ArrayList<CloudProperty>();// 树叶配置

	public RainyEffect(LauncherScene scene, UICellLayout cellLayout) {
		super(scene, cellLayout);
		// create wind leaves sprites
		loadProperties();
		buildLeaves();
		// - add to front layer
		frontLayer.addChild(leafSprite1);
		frontLayer.addChild(leafSprite2);
		frontLayer.addChild(leafSprite3);

		UINotificationCenter.getInstance().addObserver(this, wallpaperListener, "msg_wallpaper_changed", null);
		// show the rain
		refreshLayout();
	}

	@Override
	public void updateVisibility(float percent) {
		super.updateVisibility(percent);
		updateLeaves(percent);
		// Raindrop frames advance only while the layer is enabled and shown, otherwise the whole
		// iconLayer is hidden; leaf actions are updated either way.
		if (isLayerEnabled() && shown) {
			iconLayer.setVisible(true);
			updateRainFrames(percent);
		}else{
			iconLayer.setVisible(false);
		}
	}

	@Override
	public void dispose() {
		// Actions are stopped before the nodes they drive are removed and disposed.
		stopAllActions();

		if (leafSprite1 != null) {
			leafSprite1.removeFromParent();
			leafSprite1.dispose();
		}
		if (leafSprite2 != null) {
			leafSprite2.removeFromParent();
			leafSprite2.dispose();
		}
		if (leafSprite3 != null) {
			leafSprite3.removeFromParent();
			leafSprite3.dispose();
		}
		if (frontParticles != null) {
			frontParticles.removeFromParent();
			frontParticles.dispose();
		}
		if (backParticles != null) {
			backParticles.removeFromParent();
			backParticles.dispose();
		}
		UINotificationCenter.getInstance().removeObserver(this, "msg_wallpaper_changed");
		// Disposed after every sprite that draws one of its regions.
		atlas.dispose();

		super.dispose();
	}

	@Override
	protected void refreshLayout() {
		super.refreshLayout();
		for (int i = 0; i < cellPositions.length; i++) {
			// A position whose x or y equals -896254 hides every raindrop sprite of that column
			// instead of placing it.
			if (cellPositions[i].x == -896254 || cellPositions[i].y == -896254) {
				// show empty
				for (UISprite sprite : columnSprites[i].sprites) {
					sprite.setVisible(false);
				}
				continue;
			}
			// Sprites sit above the icon's top edge: x is cell x plus half the icon width, y is
			// cell y plus iconHeight plus half the sprite height, so a cell at (100, 400) with
			// 96x96 icons and a 40-high sprite gives (148, 516).
			float y = cellPositions[i].y + iconHeight;
			for (UISprite sprite : columnSprites[i].sprites) {
				sprite.setVisible(true);
				sprite.setPosition(cellPositions[i].x + (iconWidth * 0.5f), y + (sprite.getHeight() / 2));
			}
		}
	}

	@Override
	public void onPageReleased() {
		super.onPageReleased();
		// Raindrops stay hidden while icons move, until reloadLayout turns them back on.
		hideRainSprites();
	}

	@Override
	public void reloadLayout() {
		super.reloadLayout();
		showRainSprites();
		// Runs after showing the sprites so that columns at -896254 are hidden again.
		refreshLayout();
	}

	private void buildLeaves() {
		FileHandle file = fileUtils.getFile("lqwidget/weather/rainy.atlas");
		atlas = new TextureAtlas(file);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inScaled = false;
		// Each entry is handled by its name: wallpaper adds nothing, icon_ani adds a frame, and
		// any other name whose region is found becomes a leaf sprite, kept only for leaves1,
		// leaves2 and leaves3. A missing region skips the rest of the loop body for that entry,
		// raindrop sprites included.
		for ( CloudProperty property : properties) {
			String name = property.name;
			try {
				if (name.equals("wallpaper")) {
					// wallpaper entries create no sprite
				} else if (name.equals("icon_ani")) {
					TextureRegion region = atlas.findRegion(property.res);
					if(region == null) continue;
					frames.add(region);
				} else {
					TextureRegion region = atlas.findRegion(property.res);
					if(region == null) continue;
					UISprite sprite = new UISprite(region);
					sprite.setSize(property.width, property.height);
					sprite.setPosition(property.startX, property.startY);
					sprite.setOpacity(property.alpha);
					sprite.setUserData(new UIUserData());
					// runLeafAction reads this entry back to get the path, the times and the
					// durations.
					sprite.getUserData().objectValue = property;
					if (name.equals("leaves1")) {
						leafSprite1 = sprite;
					} else if (name.equals("leaves2")) {
						leafSprite2 = sprite;
					} else if (name.equals("leaves3")) {
						leafSprite3 = sprite;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Raindrop sprites are added only once at least one icon_ani frame exists; with config
			// order leaves1, icon_ani, icon_ani, each column gets two sprites, one per icon_ani
			// entry.
			if (frames.size == 0) {
				continue;
			}
			// 每处理一项配置，为每列图标添加一组雨滴精灵
			animation = new Animation<TextureRegion>(frameDuration, frames, Animation.PlayMode.LOOP);
			float alpha,fatorx,fatory;
			// Without layerConfig, raindrops use full opacity and the frame's own size; otherwise
			// rainyfater_width and rainyfater_height scale it, so a 40x80 frame with factors 0.5
			// and 1 gives 20x80.
			if(layerConfig == null){
				alpha = 1;
				fatorx = 1;
				fatory = 1;
			}else{
				alpha = layerConfig.getFloat("rainyfater_alpha");
				fatorx = layerConfig.getFloat("rainyfater_width");
				fatory = layerConfig.getFloat("rainyfater_height");
			}
			// One sprite per column of the cell layout, each starting on frame 0; columnSprites
			// needs at least getCountX entries.
			for (int i = 0; i < cellLayout.getCountX(); i++) {
				UISprite iconSprite = new UISprite();
				TextureRegion region = frames.get(0);
				iconSprite.setSize(region.getRegionWidth() * fatorx, region.getRegionHeight() * fatory);
				iconSprite.setTextureRegion(region);
				iconSprite.setOpacity(alpha);
				iconLayer.addChild(iconSprite);
				columnSprites[i].sprites.add(iconSprite);
			}
		}
	}

	/** 加载树叶配置 */
	private void loadProperties() {
		UIFileUtils fileUtils = UIFileUtils.getInstance();
		try {
			XmlReader reader = new XmlReader();
			// A missing attribute or a bad number throws, is caught below and ends loading;
			// entries added before it are kept.
			XmlReader.Element root = reader.parse(fileUtils.getFile("lqwidget/weather/weather_rainy.xml"));

			for (int i = 0; i < root.getChildCount(); i++) {
				CloudProperty property = new CloudProperty();

				XmlReader.Element data = root.getChild(i);
				property.name = data.getAttribute(nameKey);
				property.res = data.getAttribute(resKey);
				property.width = Float.parseFloat(data.getAttribute(widthKey));
				property.height = Float.parseFloat(data.getAttribute(heightKey));

				// Positions are scaled from fractions, so srcx 0.5 on a 1080-wide screen gives
				// startX 540.
				property.startX = Float.parseFloat(data.getAttribute(srcXKey)) * screenWidth;
				property.startY = Float.parseFloat(data.getAttribute(srcYKey)) * screenHeight;
				property.endX = Float.parseFloat(data.getAttribute(dstXKey)) * screenWidth;
				property.endY = Float.parseFloat(data.getAttribute(dstYKey)) * screenHeight;
				property.alpha = Float.parseFloat(data.getAttribute(alphaKey));
				property.entryTime = Float.parseFloat(data.getAttribute(entryTimeKey));
				property.exitTime = Float.parseFloat(data.getAttribute(exitTimeKey));

				String pointStr = data.getAttribute(controlPointKey, null);
				if (pointStr != null) {
					// Values pair up as x,y, so "0.1,0.2,0.3,0.4" gives points (0.1·w, 0.2·h) and
					// (0.3·w, 0.4·h); an odd count throws on the last x and ends loading.
					String[] pointArray = pointStr.split(",");
					for (int j = 0; j < pointArray.length; j += 2) {
						float x = Float.parseFloat(pointArray[j]) * screenWidth;
						float y = Float.parseFloat(pointArray[j + 1]) * screenHeight;
						Vector2 pos = new Vector2(x, y);
						property.path.add(pos);
					}
				}

				String timeStr = data.getAttribute(controlTimeKey, null);
				if (timeStr != null) {
					String[] timeArray = timeStr.split(",");
					for (int j = 0; j < timeArray.length; ++j) {
						// One duration fraction per Bézier segment, read in runLeafAction with the
						// same index.
						float duration = Float.parseFloat(timeArray[j]);
						property.sampleValues.add(duration);
					}
				}

				property.deltaX = property.endX - property.startX;
				property.deltaY = property.endY - property.startY;
				// Entry 0.2 and exit 0.7 give a duration of 0.5; equal times give infinite or NaN
				// velocities rather than an exception.
				property.duration = property.exitTime - property.entryTime;
				property.velocityX = property.deltaX / property.duration;
				property.velocityY = property.deltaY / property.duration;
				properties.add(property);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void updateLeaves(final float percent) {
		runLeafAction(percent, leafSprite1, leafAction1);
		runLeafAction(percent, leafSprite2, leafAction2);
		runLeafAction(percent, leafSprite3, leafAction3);
	}

	/**
	 * The sequence is built from the property path whenever the action passed in is null; because
	 * leaveAction is a parameter, the sequence stays local to this call and is run only when
	 * percent is 0.
	 */
	private void runLeafAction(final float percent, final UISprite leaveSprite, UIAction leaveAction) {
		if (leaveSprite == null) {
			return;
		}
		final CloudProperty property = (CloudProperty) leaveSprite.getUserData().objectValue;
		if ( property.path.size() != 0 && leaveAction == null) {

			// The path holds four points per segment: a start, two control points and an end. 8
			// points give 2 segments using indices 1–3 and 5–7, and index 0 is used as the start
			// position below.
			int bezierNum = property.path.size() / 4;
			Array<UIAction> bezierActionArray = new Array<UIAction>();
			// Times are fractions of the 10 s tween, so they are scaled by 10: entryTime 0.1 gives
			// a 1 s delay, and a segment with sample 0.4 of a 0.5 duration lasts 2 s.
			UIDelayTimeAction startDelayAction = UIDelayTimeAction.obtain(property.entryTime * 10);
			bezierActionArray.add(startDelayAction);

			for (int i = 0; i < bezierNum; ++i) {
				// 多段贝塞尔曲线的时间
				float bezierActionDuration = property.sampleValues.get(i) * property.duration * 10f;

				// 每段曲线配置
				// - mControlPoint1
				// - mControlPoint2
				// - mEndPosition
				UIGeometryUtils.UIBezierConfig actionConfig = new UIGeometryUtils.UIBezierConfig();
				Vector2 ctrlPoint1 = property.path.get(i * 4 + 1);
				actionConfig.mControlPoint1.set(ctrlPoint1);

				Vector2 ctrlPoint2 = property.path.get(i * 4 + 2);
				actionConfig.mControlPoint2.set(ctrlPoint2);

				Vector2 endPoint = property.path.get(i * 4 + 3);
				actionConfig.mEndPosition.set(endPoint);

				UIBezierToAction action = UIBezierToAction.obtain_2(bezierActionDuration, actionConfig);
				action.setAutoRotate(true, 0);
				bezierActionArray.add(action);
			}

			// Pads the sequence with 10·(1 − entryTime) s, which is 9 s for entryTime 0.1, before
			// the runnable sets opacity to 0.
			UIDelayTimeAction endTimeAction = UIDelayTimeAction.obtain(10f  * (1 - property.entryTime));
			bezierActionArray.add(endTimeAction);

			// 动画结束后，隐藏当前叶子精灵（即透明度为0）
			UIRunnableAction hideAction = UIRunnableAction.obtain(new Runnable(){
				@Override
				public void run()
				{
					leaveSprite.setOpacity(0);
				}
			});
			bezierActionArray.add(hideAction);
			leaveAction = UISequenceAction.obtain(bezierActionArray);
			// The tag lets a later call at percent 0 find this sequence and stop it before a
			// restart.
			leaveAction.setTag(0x19BD544);
		}

		if ( leaveAction != null) {

			// Only percent 0, the tween start, restarts a leaf: any tagged sequence is stopped,
			// opacity is reset to 1, the sprite moves to path point 0 and the new sequence runs.
			if (percent == 0) {

				if (leaveSprite.getActionByTag(0x19BD544) != null) {
					leaveSprite.stopActionByTag(0x19BD544);
				}

				Vector2 startPos = property.path.get(0);
				leaveSprite.setOpacity(1);
				leaveSprite.setPosition(startPos);
				leaveSprite.runAction(leaveAction);
			}
		}
	}

	private void updateRainFrames(final float percent) {
		// With LOOP play mode the frame index is (frameCount·percent / 0.1) mod frame count; for
		// 10 frames, percent 0.25 gives 2.5 s, step 25 and frame 5, so the frames cycle ten times
		// per tween.
		TextureRegion region = animation.getKeyFrame(frameCount * percent);
		for (int i = 0; i < cellLayout.getCountX(); i++) {
			for (UISprite sprite : columnSprites[i].sprites) {
				if (sprite != null) {
					sprite.setTextureRegion(region);
				}
			}
		}
	}

	private void hideRainSprites() {
		for (int i = 0; i < columnSprites.length; i++) {
			for (UISprite sprite : columnSprites[i].sprites) {
				sprite.setVisible(false);
			}
		}
	}

	private void showRainSprites() {
		for (int i = 0; i < columnSprites.length; i++) {
			for (UISprite sprite : columnSprites[i].sprites) {
				sprite.setVisible(true);
			}
		}
	}

	private UINotificationListener wallpaperListener = new UINotificationListener() {
		@Override
		public void onReceive(Object userObject) {
			@SuppressWarnings("unchecked")
			HashMap<String,Object> data = (HashMap<String,Object>)userObject;

			data.get("texture");
		}
	};

	@Override
	public void startAnimation() {
		// Starts only when no tween exists or the last one has finished, so repeated calls while
		// it runs add no new emitters.
		if ( tweenAction == null || tweenAction.isDone()) {

			FileHandle rainyFileHandle = fileUtils.getFile(rainyBackPlist);
			backParticles = new UIParticleSystemQuad(rainyFileHandle);
			// Emitters start at x −100 on the top edge and spread over the screen width plus 100
			// horizontally and 80 vertically; their 10 s duration matches the tween, and they
			// remove themselves when done.
			backParticles.setPosition(-100, Gdx.graphics.getHeight());
			backParticles.setPosVar(Gdx.graphics.getWidth() + 100, 80);
			backParticles.setDuration(10);
			backParticles.setAutoRemoveOnFinish(true);
			
			bgLayer.addChild(backParticles);

			rainyFileHandle = fileUtils.getFile(rainyFrontPlist);
			frontParticles = new UIParticleSystemQuad(rainyFileHandle);
			frontParticles.setPosition(-100, Gdx.graphics.getHeight());
			frontParticles.setPosVar(Gdx.graphics.getWidth() + 100, 80);
			frontParticles.setDuration(10);
			frontParticles.setAutoRemoveOnFinish(true);
			bgLayer.addChild(frontParticles);

			// Tweens percent from 0 to 1 over 10 s, and each value drives updateVisibility.
			tweenAction = UIActionTween.obtain(10, "percent", null, 0, 1, new UIActionTweenListener() {

				// the function to be called by tween action, use the default name of the function directly
				@Override
				public void updateTweenAction(float value, String property, Object userObject) {
					RainyEffect.this.updateVisibility(value);
				}
			});
			tweenAction.setTag(0x55C8FB2);

			// set function to be called when start and end of the action
			tweenAction.addListener(new UIAction.UIActionListener() {

				@Override
				public void onActionStart(final UIAction action) {

				}

				@Override
				public void onActionStop(final UIAction action) {
					// When the tween stops, the whole layer hides until the next startAnimation.
					RainyEffect.this.setVisible(false);
				}

				@Override
				public void onActionUpdate(final UIAction action, final float delta) {
					// Fades in over the first tenth and out over the last: delta 0.05 gives
					// opacity 0.5 and so does delta 0.95, while between 0.1 and 0.9 opacity is
					// left as set.
					if (delta < 0.1) {
						RainyEffect.this.setOpacity(delta * 10);
					} else if (delta > 0.9) {
						RainyEffect.this.setOpacity((1 - delta) * 10);
					}
				}
			});

			runAction(tweenAction);
			setVisible(true);
		}
	}

}
