/*
 * Plays a timed sunny scene: loadProperties reads each element of weather_sunny.xml into a
 * CloudProperty, scaling start and end points by the screen size and deriving a velocity.
 * loadSprites then turns those entries into sprites from sunny.atlas, and each sprite carries its
 * property in its user data. The constructor puts the sun and clouds on bgLayer and the light
 * spots and halos on frontLayer. startAnimation runs a 10 s tween from 0 to 1 that feeds
 * updateVisibility, which moves each sprite along a straight line between its entry and exit times
 * and fades it at both ends, while the whole layer fades in and out. dispose stops the tween
 * before releasing the sprites and the atlas.
 */
package com.milarix.launcherframework.weathertheme;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.launcherframework.scene.LauncherScene;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionTween;
import com.milarix.uiengine.actions.base.UIActionTweenListener;
import com.milarix.uiengine.graphics.UITextureAtlas;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.utils.UIFileUtils;
import com.milarix.uiengine.utils.UIUserData;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;

import java.util.ArrayList;

/**
 * 晴天的效果
 * 
 */

public class SunnyWeatherEffect extends BaseWeatherLayer {
	/**
	 * XML attribute names read by loadProperties for each child element of weather_sunny.xml.
	 */
	private final String keyName = "name";
	private final String keyRes = "res";
	private final String keyWidth = "w";
	private final String keyHeight = "h";
	private final String keySrcX = "srcx";
	private final String keySrcY = "srcy";
	private final String keyDstX = "dstx";
	private final String keyDstY = "dsty";
	private final String keyAlpha = "alpha";
	private final String keyEntryTime = "entry_time";
	private final String keyExitTime = "exit_time";
	/**
	 * Multiplier that turns a 0.1-wide fade window into a 0-to-1 ramp: 0.05 into the window gives
	 * 0.05 * 10 = 0.5 of the target alpha.
	 */
	private final int fadeFactor = 10;

	/**
	 * Every halo and light-spot sprite; haloSprite and lightSpotSprite hold only the last one of
	 * each kind loaded.
	 */
	private ArrayList<UISprite> haloSprites = new ArrayList<UISprite>();
	private ArrayList<UISprite> lightSpotSprites = new ArrayList<UISprite>();
	/**
	 * Frames collected from every icon_ani entry whose region exists, in file order.
	 */
	private Array<TextureRegion> iconFrames = new Array<TextureRegion>();
	private ArrayList<CloudProperty> properties = new ArrayList<CloudProperty>();

	private UISprite sunSprite = null;
	private UISprite haloSprite = null;
	private UISprite lightSpotSprite = null;
	private UISprite cloud1Sprite = null;
	private UISprite cloud2Sprite = null;
	private UISprite cloud3Sprite = null;
	private UIFileUtils fileUtils = UIFileUtils.getInstance();
	private UITextureAtlas atlas = null;

	/**
	 * First icon_ani entry with a found region; its duration sets the frame time of the icon
	 * animation.
	 */
	private CloudProperty iconAnimProperty = null;

	/**
	 * 构造函数
	 */
	public SunnyWeatherEffect(LauncherScene scene,
			UICellLayout curCellLayout) {
		super(scene, curCellLayout);

		// Properties must be loaded first, since loadSprites builds its sprites from the loaded
		// list.
		loadProperties();
		loadSprites();

		// Sun and clouds go under bgLayer, then light spots and halos under frontLayer, with halos
		// added after light spots.
		if (sunSprite != null) {
			bgLayer.addChild(sunSprite);
		}
		if (cloud1Sprite != null) {
			bgLayer.addChild(cloud1Sprite);
		}
		if (cloud2Sprite != null) {
			bgLayer.addChild(cloud2Sprite);
		}
		if (cloud3Sprite != null) {
			bgLayer.addChild(cloud3Sprite);
		}

		for (UISprite sp : lightSpotSprites) {
			frontLayer.addChild(sp);
		}

		for (UISprite sp : haloSprites) {
			frontLayer.addChild(sp);
		}
	}

	@Override
	public void onEnter() {
		super.onEnter();
	}

	@Override
	public void onExit() {
		super.onExit();
	}

	@Override
	public void updateVisibility(float t) {
		// t is the tween value from 0 to 1; the entry and exit times from the XML are compared
		// against it directly.
		super.updateVisibility(t);

		updateClouds(t);
		updateSunAndLights(t);

	}

	/**
	 * 释放资源
	 */
	@Override
	public void dispose() {

		// Stopping actions first keeps the tween from calling updateVisibility while sprites are
		// being released.
		this.stopAllActions();

		for (UISprite sp : haloSprites) {
			sp.removeFromParent();
			sp.dispose();
		}
		haloSprites.clear();

		for (UISprite sp : lightSpotSprites) {
			sp.removeFromParent();
			sp.dispose();
		}
		lightSpotSprites.clear();

		if (properties.size() != 0) {
			properties.clear();
		}

		if (sunSprite != null) {
			sunSprite.removeFromParent();
			sunSprite.dispose();
			sunSprite = null;
		}
		if (haloSprite != null) {
			haloSprite.removeFromParent();
			haloSprite.dispose();
			haloSprite = null;
		}

		if (lightSpotSprite != null) {
			lightSpotSprite.removeFromParent();
			lightSpotSprite.dispose();
			lightSpotSprite = null;
		}
		if (cloud1Sprite != null) {
			cloud1Sprite.removeFromParent();
			cloud1Sprite.dispose();
			cloud1Sprite = null;
		}
		if (cloud2Sprite != null) {
			cloud2Sprite.removeFromParent();
			cloud2Sprite.dispose();
			cloud2Sprite = null;
		}
		if (cloud3Sprite != null) {
			cloud3Sprite.removeFromParent();
			cloud3Sprite.dispose();
			cloud3Sprite = null;
		}

		// The atlas is disposed only after the sprites built from its regions.
		if (atlas != null) {
			atlas.dispose();
			atlas = null;
		}

		iconFrames.clear();
		iconAnimProperty = null;

		super.dispose();
	}

	/**
	 * 加载Sprite
	 */
	private void loadSprites() {

		FileHandle file = fileUtils
				.getFile("lqwidget/weather/sunny.atlas");
		atlas = new UITextureAtlas(file);

		for (CloudProperty property : properties) {
			String name = property.name;
			// The try sits inside the loop, so a failing entry is logged and skipped while the
			// rest still load.
			try {
				// wallpaper entries produce nothing here.
				if (name.equals("wallpaper")) {
					continue;
				}

				if (name.equals("icon_ani")) {
					TextureAtlas.AtlasRegion region = atlas.findRegion(property.res);
					if (region != null) {
						iconFrames.add(region);

						// Only the first icon_ani entry is kept; later ones add frames but not
						// their timing.
						if (iconAnimProperty == null) {
							iconAnimProperty = property;
						}
					}

					continue;
				}

				// Every other name becomes a sprite sized and placed at its start point with its
				// alpha; names other than sun, halo, light_spot and cloud1 to cloud3 are built but
				// not kept, and a repeated sun or cloud name replaces the earlier sprite.
				TextureAtlas.AtlasRegion region = atlas.findRegion(property.res);
				if (region != null) {
					UISprite sprite = new UISprite(region);

					sprite.setSize(property.width, property.height);
					sprite.setPosition(property.startX, property.startY);
					sprite.setOpacity(property.alpha);

					// The property rides on the sprite's user data; the update methods read it
					// back from there.
					sprite.setUserData(new UIUserData());
					sprite.getUserData().objectValue = property;

					if (name.equals("sun")) {
						sunSprite = sprite;
					} else if (name.equals("halo")) {
						haloSprite = sprite;
						haloSprites.add(sprite);
					} else if (name.equals("light_spot")) {
						lightSpotSprite = sprite;
						lightSpotSprites.add(sprite);
					} else if (name.equals("cloud1")) {
						cloud1Sprite = sprite;
					} else if (name.equals("cloud2")) {
						cloud2Sprite = sprite;
					} else if (name.equals("cloud3")) {
						cloud3Sprite = sprite;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Frame time is the entry's duration split evenly: a duration of 0.6 over 3 frames gives
		// 0.2 per frame.
		if (iconFrames.size != 0) {
			new Animation(iconAnimProperty.duration
					/ iconFrames.size, iconFrames, Animation.PlayMode.NORMAL);
		}
	}

	/**
	 * 加载属性值
	 */
	private void loadProperties() {

		UIFileUtils fileUtils = UIFileUtils.getInstance();

		// A single try wraps the whole loop, so one missing attribute (libGDX getAttribute throws)
		// or unparsable number ends reading, keeping only the entries added before it.
		try {
			XmlReader reader = new XmlReader();
			XmlReader.Element root;

			root = reader
					.parse(fileUtils.getFile("lqwidget/weather/weather_sunny.xml"));

			for (int i = 0; i < root.getChildCount(); ++i) {
				CloudProperty property = new CloudProperty();
				XmlReader.Element data = root.getChild(i);

				property.name = data.getAttribute(keyName);
				property.res = data.getAttribute(keyRes);
				property.width = Float.parseFloat(data.getAttribute(keyWidth));
				property.height = Float.parseFloat(data.getAttribute(keyHeight));
				// Positions in the XML are fractions of the screen: srcx 0.25 on a 1080 px wide
				// screen starts at x 270.
				property.startX = Float.parseFloat(data.getAttribute(keySrcX))
						* screenWidth;
				property.startY = Float.parseFloat(data.getAttribute(keySrcY))
						* screenHeight;
				property.endX = Float.parseFloat(data.getAttribute(keyDstX))
						* screenWidth;
				property.endY = Float.parseFloat(data.getAttribute(keyDstY))
						* screenHeight;
				property.alpha = Float.parseFloat(data.getAttribute(keyAlpha));
				property.entryTime = Float.parseFloat(data.getAttribute(keyEntryTime));
				property.exitTime = Float.parseFloat(data.getAttribute(keyExitTime));
				// Velocity is distance over the entry-to-exit span, so the sprite reaches its end
				// point at exitTime: start 270, end 810, entry 0.2 and exit 0.8 give 540 / 0.6 =
				// 900 per unit of t.
				property.deltaX = property.endX - property.startX;
				property.deltaY = property.endY - property.startY;
				property.duration = property.exitTime - property.entryTime;
				property.velocityX = property.deltaX / (property.duration);
				property.velocityY = property.deltaY / (property.duration);

				properties.add(property);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新所有云朵的位置
	 * 
	 * @param t
	 */
	private void updateClouds(float t) {

		// All three cloud sprites must have been loaded, since their user data is read without a
		// null check; before its entry time a cloud keeps its current position and opacity.
		CloudProperty property = (CloudProperty) cloud1Sprite.getUserData().objectValue;
		if (t >= property.entryTime) {
			float dt = t - property.entryTime;

			// Position is linear from the start point and is not clamped, so after exitTime the
			// sprite keeps moving along the same line.
			float x = property.startX + property.velocityX * dt;
			float y = property.startY + property.velocityY * dt;

			cloud1Sprite.setPosition(x, y);

			// The fade-in runs from entry time, and the fade-out reaches 0 at exit time. Between the two
			// windows, opacity stays at its last value.
			if (dt < 0.1f) {
				cloud1Sprite.setOpacity(property.alpha * dt * fadeFactor);
			} else if (t >= property.exitTime - 0.1f) {
				cloud1Sprite.setOpacity(property.alpha * Math.max(0f, property.exitTime - t) * fadeFactor);
			}
		}

		property = (CloudProperty) cloud2Sprite.getUserData().objectValue;
		if (t >= property.entryTime) {
			float dt = t - property.entryTime;

			float x = property.startX + property.velocityX * dt;
			float y = property.startY + property.velocityY * dt;

			cloud2Sprite.setPosition(x, y);

			if (dt < 0.1f) {
				cloud2Sprite.setOpacity(property.alpha * dt * fadeFactor);
			} else if (t >= property.exitTime - 0.1f) {
				cloud2Sprite.setOpacity(property.alpha * Math.max(0f, property.exitTime - t) * fadeFactor);
			}
		}

		property = (CloudProperty) cloud3Sprite.getUserData().objectValue;
		if (t >= property.entryTime) {
			float dt = t - property.entryTime;

			float x = property.startX + property.velocityX * dt;
			float y = property.startY + property.velocityY * dt;

			cloud3Sprite.setPosition(x, y);

			if (dt < 0.1f) {
				cloud3Sprite.setOpacity(property.alpha * dt * fadeFactor);
			} else if (t >= property.exitTime - 0.1f) {
				cloud3Sprite.setOpacity(property.alpha * Math.max(0f, property.exitTime - t) * fadeFactor);
			}
		}

	}

	/**
	 * 更新太阳和周边光源的位置
	 * 
	 * @param t
	 */
	private void updateSunAndLights(float t) {

		// The sun is updated like a cloud and must exist as well; in addition it rotates.
		CloudProperty property = (CloudProperty) sunSprite.getUserData().objectValue;
		if (t >= property.entryTime) {
			float dt = t - property.entryTime;

			float x = property.startX + property.velocityX * dt;
			float y = property.startY + property.velocityY * dt;

			sunSprite.setPosition(x, y);
			// Rotation grows linearly and reaches 90 degrees at exit time: with duration 0.5, dt
			// 0.25 gives 45 degrees.
			sunSprite.setRotation(dt * 90 / (property.duration));
			sunSprite.setName("mSunSprite");

			if (dt < 0.1f) {
				// With alpha 0.8, dt 0.05 gives 0.8 * 0.05 * 10 = 0.4; near the end, t = exitTime
				// - 0.05 also gives 0.4, and from exitTime on the max clamps it to 0.
				sunSprite.setOpacity(property.alpha * dt * fadeFactor);
			} else if (t >= property.exitTime - 0.1f) {
				sunSprite.setOpacity(property.alpha * Math.max(0f, property.exitTime - t) * fadeFactor);
			}
		}

		for (UISprite sprite : lightSpotSprites) {
			property = (CloudProperty) sprite.getUserData().objectValue;

			if (t >= property.entryTime) {
				float dt = t - property.entryTime;

				float x = property.startX + property.velocityX * dt;
				float y = property.startY + property.velocityY * dt;

				sprite.setPosition(x, y);

				if (dt < 0.1f) {
					sprite.setOpacity(property.alpha * dt * fadeFactor);
				} else if (t >= property.exitTime - 0.1f) {
					sprite.setOpacity(property.alpha * Math.max(0f, property.exitTime - t) * fadeFactor);
				}
			}
		}

		for (UISprite sprite : haloSprites) {
			property = (CloudProperty) sprite.getUserData().objectValue;
			if (t >= property.entryTime) {
				float dt = t - property.entryTime;

				float x = property.startX + property.velocityX * dt;
				float y = property.startY + property.velocityY * dt;

				sprite.setPosition(x, y);

				if (dt < 0.1f) {
					sprite.setOpacity(property.alpha * dt * fadeFactor);
				} else if (t >= property.exitTime - 0.1f) {
					sprite.setOpacity(property.alpha * Math.max(0f, property.exitTime - t) * fadeFactor);
				}
			}
		}
	}

	@Override
	public void startAnimation() {
		// A new tween is made only when none exists or the last one has finished, so a call during
		// a running animation does nothing.
		if (tweenAction == null || tweenAction.isDone()) {
			// A 10 s tween drives the value from 0 to 1 and passes each value to updateVisibility.
			tweenAction = UIActionTween.obtain(10f, "percent", null, 0f, 1f, new UIActionTweenListener() {
				@Override
				public void updateTweenAction(final float newValue, String varName, Object userData) {
					updateVisibility(newValue);
				}				
			});
			tweenAction.setTag(89952178);
			tweenAction.addListener(new UIAction.UIActionListener() {			
				@Override
				public void onActionUpdate(UIAction action, float percent) {
					// The whole layer fades in over the first tenth and out over the last: percent
					// 0.05 gives opacity 0.5, and so does percent 0.95; in between the opacity is
					// left as last set.
					if (percent < 0.1) {
						SunnyWeatherEffect.this.setOpacity(percent * 10f);
					} else if (percent > 0.9) {
						SunnyWeatherEffect.this.setOpacity((1.0f - percent) * 10f);
					}
				}	
				
				@Override
				public void onActionStart(UIAction action) {
					
				}				
				@Override
				public void onActionStop(UIAction action) {
					// The layer is hidden once the tween stops and shown again when startAnimation
					// next starts one.
					SunnyWeatherEffect.this.setVisible(false);
				}
			});
			runAction(tweenAction);
			setVisible(true);
		}
	}

}
