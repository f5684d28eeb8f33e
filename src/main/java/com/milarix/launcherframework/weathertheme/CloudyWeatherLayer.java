/*
 * Animates a cloudy-weather scene over the home screen. At construction it reads cloud entries
 * from an XML file, builds sprites from a texture atlas, and puts the clouds on the background
 * layer and the animated icon on the icon layer. startAnimation runs a ten-second tween whose
 * value, from 0 to 1, flows through updateVisibility into updateCloudPositions and
 * updateIconPosition. A listener on the tween fades opacity in and out at the ends and hides the
 * layers when the tween stops. Each sprite carries its own CloudProperty in its user data, which
 * the per-frame updates read.
 */
package com.milarix.launcherframework.weathertheme;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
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
 * 多云
 */
public class CloudyWeatherLayer extends BaseWeatherLayer {
	/**
	 * This class responds for cloudy effect. See BaseWeatherLayer for more details.
	 */
	private final String attrName = "name";
	/**
	 * Attribute keys read from each child element of the cloudy XML config. srcx, srcy, dstx and
	 * dsty are fractions of the screen size, and entry_time and exit_time are fractions of the
	 * tween's 0 to 1 progress.
	 */
	private final String attrRes = "res";
	private final String attrWidth = "w";
	private final String attrHeight = "h";
	private final String attrSrcX = "srcx";
	private final String attrSrcY = "srcy";
	private final String attrDstX = "dstx";
	private final String attrDstY = "dsty";
	private final String attrAlpha = "alpha";
	private final String attrEntryTime = "entry_time";
	private final String attrExitTime = "exit_time";
	private final int maxSpritesPerColumn = 10;
	private ArrayList<CloudProperty> properties = new ArrayList<CloudProperty>();
	private UISprite cloud1Sprite = null;
	private UISprite cloud2Sprite = null;
	private UISprite cloud3Sprite = null;
	private UISprite cloud4Sprite = null;
	private UISprite cloud5Sprite = null;
	private UISprite cloud6Sprite = null;
	private UISprite iconSprite = null;
	private UIFileUtils fileUtils2 = UIFileUtils.getInstance();
	private UITextureAtlas atlas = null;
	/**
	 * Fixed y given to the icon sprite on every update; this class sets it only in this
	 * initializer, so the icon moves horizontally at y 0 within the icon layer.
	 */
	private float iconY = 0;
	public CloudyWeatherLayer(LauncherScene scene, UICellLayout curCellLayout) {
		// The superclass constructor already attaches the three layers to the page control and
		// runs layoutCells. Properties must load before loadSprites, since sprites are built from
		// them.
		super(scene, curCellLayout);
		loadProperties();
		loadSprites();
		refreshLayout();
		
		// attach sprites to layers
		if (cloud1Sprite != null) bgLayer.addChild(cloud1Sprite);
		if (cloud2Sprite != null) bgLayer.addChild(cloud2Sprite);
		if (cloud3Sprite != null) bgLayer.addChild(cloud3Sprite);
		if (cloud4Sprite != null) bgLayer.addChild(cloud4Sprite);
		if (cloud5Sprite != null) bgLayer.addChild(cloud5Sprite);
		if (cloud6Sprite != null) bgLayer.addChild(cloud6Sprite);
		// Clouds go on the background layer (z-order -2) and the icon sprite on the icon layer
		// (z-order 0), so clouds draw behind icons.
		if (iconSprite != null) iconLayer.addChild(iconSprite);
	}
	@Override
	public void onEnter(){
		
		super.onEnter();
	}
	@Override
	public void onExit(){
		super.onExit();
	}
	
	@Override
	public void updateVisibility(float percent) {
		// The superclass only toggles layer visibility by page-control scale and the shown flag;
		// positions are still updated here while the layers are hidden.
		super.updateVisibility(percent);
		updateCloudPositions(percent);
		updateIconPosition(percent);
	}

	@Override
	public void dispose(){
		this.stopAllActions();
		if (properties.size() != 0) {
			properties.clear();
		}
		if(cloud1Sprite!=null){
			cloud1Sprite.removeFromParent();
			cloud1Sprite.dispose();
			cloud1Sprite = null;
		}if(cloud2Sprite!=null){
			cloud2Sprite.removeFromParent();
			cloud2Sprite.dispose();
			cloud2Sprite = null;
		}if(cloud3Sprite!=null){
			cloud3Sprite.removeFromParent();
			cloud3Sprite.dispose();
			cloud3Sprite = null;
		}if(cloud4Sprite!=null){
			cloud4Sprite.removeFromParent();
			cloud4Sprite.dispose();
			cloud4Sprite = null;
		}if(cloud5Sprite!=null){
			cloud5Sprite.removeFromParent();
			cloud5Sprite.dispose();
			cloud5Sprite = null;
		}if(cloud6Sprite!=null){
			cloud6Sprite.removeFromParent();
			cloud6Sprite.dispose();
			cloud6Sprite = null;
		}if(iconSprite!=null){
			iconSprite.removeFromParent();
			iconSprite.dispose();
			iconSprite = null;
		}

		// The atlas is disposed only after every sprite that draws one of its regions has been
		// removed and disposed; super.dispose then tears down the three layers and the column
		// sprites.
		if (atlas != null) {
			atlas.dispose();
			atlas = null;
		}
		super.dispose();
	}
	
	private void loadSprites() {
		FileHandle file = fileUtils2.getFile("lqwidget/weather/cloudy.atlas");
		atlas = new UITextureAtlas(file);
		
		UISprite tmpSprite = null;
		String name;
		for (CloudProperty tmp : properties) {
			name = tmp.name;
			try{
				// Entries named wallpaper get no sprite, and entries whose res has no region in
				// the atlas are skipped without error.
				if (name.equals("wallpaper")) {
					continue;
				}
				TextureAtlas.AtlasRegion tr = atlas.findRegion(tmp.res);
				if(tr == null){
					continue;
				}
				tmpSprite = new UISprite(tr);
				tmpSprite.setSize(tmp.width,tmp.height);
				tmpSprite.setPosition(tmp.startX, tmp.startY);
				tmpSprite.setOpacity(tmp.alpha);
				// keep the property with the sprite
				tmpSprite.setUserData(new UIUserData());
				// The property rides with the sprite so that updateCloudPositions and
				// updateIconPosition can read its start point and velocity without a separate
				// lookup.
				tmpSprite.getUserData().objectValue = tmp;
				// If two entries share a name, the later one replaces the earlier one in the
				// field.
				if (name.equals("cloud1")) {
					cloud1Sprite = tmpSprite;
				} else if (name.equals("cloud2")) {
					cloud2Sprite = tmpSprite;
				} else if (name.equals("cloud3")) {
					cloud3Sprite = tmpSprite;
				} else if (name.equals("cloud4")) {
					cloud4Sprite = tmpSprite;
				} else if (name.equals("cloud5")) {
					cloud5Sprite = tmpSprite;
				} else if (name.equals("cloud6")) {
					cloud6Sprite = tmpSprite;
				} else if (name.equals("icon_ani")) {
					iconSprite = tmpSprite;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	private void loadProperties() {
		UIFileUtils fileUtils = UIFileUtils.getInstance();
		// A parse or number error stops reading at that element; entries already added stay, and
		// the layer goes on with them.
		try {
			XmlReader parser = new XmlReader();
			XmlReader.Element root = parser.parse(fileUtils.getFile("lqwidget/weather/weather_cloudy.xml")); // 读取多云配置文件
			CloudProperty tmp;
			XmlReader.Element tmpElement;
			for (int i = 0; i < root.getChildCount(); ++i) {
				tmp = new CloudProperty();
				tmpElement = root.getChild(i);
				tmp.name = tmpElement.getAttribute(attrName);
				tmp.res = tmpElement.getAttribute(attrRes);
				tmp.width = Float.parseFloat(tmpElement.getAttribute(attrWidth));
				tmp.height = Float.parseFloat(tmpElement.getAttribute(attrHeight));
				// Start and end points become pixels. With srcx 0.1, dstx 0.5 and a
				// 1080-pixel-wide screen, startX is 108 and endX is 540.
				tmp.startX = Float.parseFloat(tmpElement.getAttribute(attrSrcX)) * screenWidth;
				tmp.startY = Float.parseFloat(tmpElement.getAttribute(attrSrcY)) * screenHeight;
				tmp.endX = Float.parseFloat(tmpElement.getAttribute(attrDstX)) * screenWidth;
				tmp.endY = Float.parseFloat(tmpElement.getAttribute(attrDstY)) * screenHeight;
				tmp.alpha = Float.parseFloat(tmpElement.getAttribute(attrAlpha));
				tmp.entryTime = Float.parseFloat(tmpElement.getAttribute(attrEntryTime));
				tmp.exitTime = Float.parseFloat(tmpElement.getAttribute(attrExitTime));
				
				tmp.deltaX = tmp.endX - tmp.startX;
				tmp.deltaY = tmp.endY - tmp.startY;
				tmp.duration = tmp.exitTime - tmp.entryTime;
				// Velocity is pixels per unit of tween progress, not per second: deltaX 432 over
				// entry 0.2 to exit 0.8 (duration 0.6) gives velocityX 720. Equal entry and exit
				// times give a zero duration, and float division then yields an infinite or NaN
				// velocity rather than an exception.
				tmp.velocityX = tmp.deltaX / tmp.duration;
				tmp.velocityY = tmp.deltaY / tmp.duration;
				properties.add(tmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

		
	private void updateCloudPositions(float percent) {
		float dt;
		CloudProperty cloud1Property = cloud1Sprite == null ? null : (CloudProperty)cloud1Sprite.getUserData().objectValue;
		// A cloud is only moved once percent reaches its entryTime; before that it stays where it
		// was last set, at first its start point. With the numbers above, percent 0.5 gives dt 0.3
		// and x = 108 + 720 * 0.3 = 324.
		if (cloud1Property != null && percent >= cloud1Property.entryTime) {
			dt = percent - cloud1Property.entryTime;
			cloud1Sprite.setPosition(cloud1Property.startX + cloud1Property.velocityX * dt, cloud1Property.startY + cloud1Property.velocityY * dt);
		}
		CloudProperty cloud2Property = cloud2Sprite == null ? null : (CloudProperty)cloud2Sprite.getUserData().objectValue;
		if (cloud2Property != null && percent >= cloud2Property.entryTime) {
			dt = percent - cloud2Property.entryTime;
			cloud2Sprite.setPosition(cloud2Property.startX + cloud2Property.velocityX * dt, cloud2Property.startY + cloud2Property.velocityY * dt);
		}
		CloudProperty cloud3Property = cloud3Sprite == null ? null : (CloudProperty)cloud3Sprite.getUserData().objectValue;
		if (cloud3Property != null && percent >= cloud3Property.entryTime) {
			dt = percent - cloud3Property.entryTime;
			cloud3Sprite.setPosition(cloud3Property.startX + cloud3Property.velocityX * dt, cloud3Property.startY + cloud3Property.velocityY * dt);
		}
		CloudProperty cloud4Property = cloud4Sprite == null ? null : (CloudProperty)cloud4Sprite.getUserData().objectValue;
		if (cloud4Property != null && percent >= cloud4Property.entryTime) {
			dt = percent - cloud4Property.entryTime;
			cloud4Sprite.setPosition(cloud4Property.startX + cloud4Property.velocityX * dt, cloud4Property.startY + cloud4Property.velocityY * dt);
		}
		CloudProperty cloud5Property = cloud5Sprite == null ? null : (CloudProperty)cloud5Sprite.getUserData().objectValue;
		if (cloud5Property != null && percent >= cloud5Property.entryTime) {
			dt = percent - cloud5Property.entryTime;
			cloud5Sprite.setPosition(cloud5Property.startX + cloud5Property.velocityX * dt, cloud5Property.startY + cloud5Property.velocityY * dt);
		}
		CloudProperty cloud6Property = cloud6Sprite == null ? null : (CloudProperty)cloud6Sprite.getUserData().objectValue;
		if (cloud6Property != null && percent >= cloud6Property.entryTime) {
			dt = percent - cloud6Property.entryTime;
			cloud6Sprite.setPosition(cloud6Property.startX + cloud6Property.velocityX * dt, cloud6Property.startY + cloud6Property.velocityY * dt);
		}
	}

	@Override
	protected void refreshLayout(){
		 super.refreshLayout();
	}
	private void updateIconPosition(float percent) {
		CloudProperty tmp = iconSprite == null ? null : (CloudProperty)iconSprite.getUserData().objectValue;
		// Only x follows the property's velocity; y is pinned to iconY.
		if (tmp != null && percent >= tmp.entryTime) {
			float dt = percent - tmp.entryTime;
			iconSprite.setX(tmp.startX + tmp.velocityX * dt);
			iconSprite.setY(iconY);
		}
	}
	
	@Override
	public void startAnimation() {
		// A new tween is built only if none exists or the previous one has finished, so repeated
		// calls during a run do nothing.
		if (tweenAction == null || tweenAction.isDone()) {
			// Ten-second tween from 0 to 1; each value is fed to updateVisibility as percent.
			tweenAction = UIActionTween.obtain(10.0f, "percent", null, 0.0f, 1.0f, new UIActionTweenListener() {
				@Override
				public void updateTweenAction(float newValue, String tweenTypeID, Object userObject) {
					updateVisibility(newValue);
				}
			});
			tweenAction.setTag(89952178);
			tweenAction.addListener(new UIAction.UIActionListener() {
				@Override
				public void onActionUpdate(UIAction source, float percentComplete) {
					// Fades in over the first tenth and out over the last: opacity is 0.5 at 0.05
					// and again at 0.95, and between 0.1 and 0.9 it is left as it was.
					if (percentComplete < 0.1) {
						setOpacity(percentComplete * 10f);
					} else if (percentComplete > 0.9) {
						setOpacity((1 - percentComplete) * 10f);
					}
				}
				
				@Override
				public void onActionStop(UIAction source) {
					// Hides this layer and its three child layers once the tween stops.
					setVisible(false);
				}
				
				@Override
				public void onActionStart(UIAction source) {
				}
			});
			
			// runAction is overridden in BaseWeatherLayer to run the tween on the background
			// layer. This must happen before setVisible(true), which BaseWeatherLayer ignores for
			// non-snow layers unless tweenAction exists and is not done.
			runAction(tweenAction);
			
			// set visible when finish animation creation
			this.setVisible(true);
		}
	}
}
