package com.milarix.launcherframework.weathertheme;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.launcherframework.scene.LauncherScene;
import com.milarix.launcherframework.nodes.LauncherItemView;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.folder.AbsFolderIcon;
import com.milarix.lqwidget.clear.DynamicClear;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionTween;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.particle.UIParticleSystem;
import com.milarix.uiengine.utils.UIFileUtils;
import com.milarix.uiengine.utils.UIRuntimeException;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;
import com.milarix.uiengine.widgets.pagectrol.UIPageControl;

import java.util.ArrayList;

/**
 * Splits a weather effect into three child views attached to the page control. By z-order, bgLayer
 * (-2) sits under iconLayer (0), which sits under frontLayer (1). Subclasses supply
 * startAnimation.
 */
public abstract class BaseWeatherLayer extends UIView{
	/**
	 * The baseclass for all kinds of weather effects.
	 */
	protected static ArrayList<String> layerNames = new ArrayList<String>();
	private final String bgLayerName = "WeatherBgLayer";
	private final String iconLayerName = "WeatherIconLayer";
	private final String frontLayerName = "WeatherFrontLayer";
	protected final float minOffset = 0.0f;
	protected final float maxOffset = 5.0f;
	protected LauncherScene scene;
	protected UIFileUtils fileUtils = UIFileUtils.getInstance();
	protected UIActionTween tweenAction;
	protected UIView bgLayer = null;
	protected UIView iconLayer = null;
	protected UIView frontLayer = null;
	protected UIPageControl pageControl = null;  // current UIPageControl, which this layer was attched to
	protected UICellLayout cellLayout = null;  // current UICellLayout, which this layer was concerned to
	protected final float screenWidth;
	protected final float screenHeight;
	protected float iconWidth;
	protected float iconHeight;
	protected ColumnSprites[] columnSprites;  // record particle sprite information of every column
	protected Vector2[] cellPositions;  // record the anchor position found in every column
	protected float iconScale = 0.0f;
	protected UIParticleSystem touchParticles = null;  // the particle system responding to the next touch up
	private ArrayList<UIParticleSystem> particleSystems = new ArrayList<UIParticleSystem>(25); // the particle system list
	private boolean layerEnabled = true;
	protected boolean shown = true;
	protected final XmlReader.Element layerConfig;
	
	public BaseWeatherLayer(LauncherScene scene, UICellLayout curCellLayout) {
		super();
		if(curCellLayout == null) throw new UIRuntimeException("curCellLayout should't be null");
		if(scene == null) throw new UIRuntimeException("scene should't be null");
		
		this.scene = scene;
		setCellLayout(curCellLayout);
		// Precondition: the cell layout's grandparent must be a UIPageControl, or this cast
		// throws.
		pageControl = (UIPageControl)curCellLayout.getParentNode().getParentNode();
		// prepare the layer configuration
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();
		
		// prepare column sprites
		columnSprites = new ColumnSprites[curCellLayout.getCountX()];
		for (int i = 0; i < columnSprites.length; ++i) {
			columnSprites[i] = new ColumnSprites();
		}
		bgLayer = new UIView();
		bgLayer.setName(bgLayerName);
		iconLayer = new UIView();
		iconLayer.setName(iconLayerName);
		frontLayer = new UIView();
		frontLayer.setName(frontLayerName);
		// Takes whatever WeatherLayer.configRoot holds at the moment of construction.
		layerConfig = WeatherLayer.configRoot;  // get static field
		addLayerName(DynamicClear.NAME);
		// Order matters. The three views must exist before attachLayers. layoutCells needs scene,
		// cellLayout and pageControl already set.
		attachLayers();
		layoutCells(); 
	}

	public void setShown(boolean enable){
		shown = enable;
	}
	
	/**
	 * Sets the current cell layout.
	 * @param curCellLayout newly set UICellLayout
	 */
	protected void setCellLayout(UICellLayout curCellLayout) {
		cellLayout = curCellLayout;
	}
	
	protected void setLayerEnabled(boolean enable) {
		layerEnabled = enable;
	}

	/**
	 * False from a page scroll start until onPageChanged finds a cell layout again.
	 */
	protected boolean isLayerEnabled(){
		return layerEnabled;
	}
	/**
	 * Removes and disposes all layers and column sprites.
	 */
	@Override
	public void dispose() {
		// Each view is detached, disposed and nulled, so a second dispose skips it. Methods that
		// touch the views must not run after this.
		if (bgLayer != null) {
			bgLayer.removeFromParent();
			bgLayer.dispose();
			bgLayer = null;
		}
		if (iconLayer != null) {
			iconLayer.removeFromParent();
			iconLayer.dispose();
			iconLayer = null;
		}
		if (frontLayer != null) {
			frontLayer.removeFromParent();
			frontLayer.dispose();
			frontLayer = null;
		}
		for (int i = 0; i < columnSprites.length; ++i) {
			if (columnSprites[i] != null) {
				columnSprites[i].clearSprites();
			}
		}
		super.dispose();
	}

	private void addLayerName(String str) {
		if (!layerNames.contains(str)) {
			layerNames.add(str);
		}
	}
	
	/**
	 * abstraction for start animation
	 */
	public abstract void startAnimation();
	
	/**
	 * Views show only when the page control is unscaled on both axes and shown is true. percent is
	 * unused here; subclasses use it.
	 */
	public void updateVisibility(float percent) {
		if (pageControl.getScaleX() == 1f
				&& pageControl.getScaleY() == 1f
				&& shown) {
			bgLayer.setVisible(true);
			iconLayer.setVisible(true);
			frontLayer.setVisible(true);
		} else {
			bgLayer.setVisible(false);
			iconLayer.setVisible(false);
			frontLayer.setVisible(false);
		}
	}
	
	/**
	 * 获取当前所有个cell的位置
	 */
	protected void layoutCells() {
		if(cellPositions == null){
			cellPositions = new Vector2[cellLayout.getCountX()];
		}
		LFRectangle appRectangle = scene.getHomeScreen2().getWorkspace().getIconRect();
		iconWidth = appRectangle.width;
		iconHeight = appRectangle.height;
		
		for (int i = 0; i < cellLayout.getCountX(); ++i) {
			for (int j = cellLayout.getCountY() - 1; j >= 0; --j) {
				if(cellPositions[i] == null){
					cellPositions[i] = new Vector2();
				}
				// Reset on every row, so a column that ends without a match keeps this sentinel
				// ("child isn't existed").
				cellPositions[i].set(-896254.0f,
						-896254.0f); // init value, which means child isn't existed
				// find icon at current position
				if (cellLayout.isOccupied(i, j)) {
					UINode cellView = cellLayout.getChildAt(i, j);
					// registered widgets
					if (layerNames.contains(cellView.getName())) {
						int[] result = new int[2];
						cellLayout.cellToPoint(i, j, result);
						cellPositions[i].set(result[0] + appRectangle.x,
								result[1] + (appRectangle.height / 2)
								+ pageControl.getY());
						break;
					}
					// Any other non-item view ends this column's search, leaving the sentinel.
					if (!(cellView instanceof LauncherItemView)) {
						break;
					}
					LauncherItemView icon = (LauncherItemView)cellView;
					// type 0: application item
					if (icon != null && icon.getType() == 0){
						// 0 means not yet set. It latches from the first type-0 item found and is
						// never reset by later layouts.
						if (iconScale == 0.0f){
							if(icon instanceof AppIconView){
								iconScale = icon.getScale();
							}else {
								iconScale = 1.0f; //其他位置上都按原始大小
							}
						}
						int[] result = new int[2];
						cellLayout.cellToPoint(i, j, result);
						float spriteLeftX = 0.0f;
						float spriteTopY = 0.0f;
						if(icon instanceof AppIconView){
							UISprite iconSprite = ((AppIconView)icon).getAppIcon();
							if(iconSprite != null){
								spriteLeftX = 0.0f;
								spriteTopY = iconSprite.getY() + iconSprite.getHeight() / 2.0f;
							}
							// Example: cell y 400, sprite top 60, rect y 10, rect height 100, page
							// y 50 gives 400+60-10-100+50 = 400.
							cellPositions[i].set(
									result[0] + spriteLeftX + appRectangle.x,
									result[1] + spriteTopY
											- appRectangle.y
											- appRectangle.height
											+ pageControl.getY()); //注意此处y轴是从屏幕下面到上面
						}else if(icon instanceof AbsFolderIcon){
							UINode iconBg = ((AbsFolderIcon)icon).getFolderPreviewBackground();
							if(iconBg != null){
								spriteLeftX = 0.0f;
								spriteTopY = iconBg.getY() + iconBg.getHeight();
							}
							cellPositions[i].set(
									result[0] + spriteLeftX + appRectangle.x,
									result[1] + spriteTopY
											- appRectangle.y
											- appRectangle.height
											+ pageControl.getY());
						}
						// A type-0 item that is neither an app icon nor a folder also ends the
						// search, with the sentinel kept.
						break;
					}
				}
			}
		}
	}
	
	protected void refreshLayout(){
		layoutCells();
	}
	
	protected void onPageScrollStart(UIPageControl pageControl){
		// Stays disabled until onPageChanged resolves the new page.
		setLayerEnabled(false);
	};

	public void onPageScrolled(UIPageControl pageControl) {
	};
	
	public void onPageReleased() {
	};
	
	protected void onPageChanged(UIPageControl pageControl){
		int index = pageControl.getCurrentPage();
		// Assumes every page is a UICellLayout. The layer is re-enabled only when a page is found.
		cellLayout = (UICellLayout)pageControl.getPageAt(index) ;
		if(cellLayout!=null){
			refreshLayout();
			setLayerEnabled(true);
		}
	};
	
	public void reloadLayout(){
		refreshLayout();
	}
	/**
	 * Handles a touch down event.
	 * Will search one particle system to respond to the next touch up event
	 * @param target the target group that holds this event handler
	 * @param event the touch event
	 * @return always true
	 */
	public boolean onTouchDown(UIView target, UIInputEvent event) {
		// touchParticles is chosen on down, moved on move, and stopped and cleared on up.
		touchParticles = findParticleAt(event.getLocalX(), event.getLocalY(), particleSystems);
		
		return true;
	}
	
	/**
	 * Handles a touch move event.
	 * Will move the particle system that is responding to the last touch down event
	 * @param target the target group that holds this event handler
	 * @param event the touch event
	 */
	public void onTouchMove(UIView target, UIInputEvent event) {
		if (touchParticles != null) {
			touchParticles.setPosition(event.getLocalX(), event.getLocalY());
		}
	}
	
	/**
	 * Handles a touch up event.
	 * Will stop the particle system that is responding to the last touch down event
	 * @param target the target group that holds this event handler
	 * @param event the touch event
	 */
	public void onTouchUp(UIView target, UIInputEvent event) {
		if (touchParticles != null) {
			touchParticles.stopSystem();
		}
		// Cleared even when already null, so moves after an up do nothing until the next down.
		touchParticles = null;
	}
	
	/**
	 * Find a particle system that contains the point (inputX, inputY)
	 * @param inputX the local x to test
	 * @param inputY the local y to test
	 * @param particles the particle system list
	 * @return null in this base implementation
	 */
	public UIParticleSystem findParticleAt(float inputX, float inputY,
			ArrayList<UIParticleSystem> particles) {
		return null;
	}
	
	/**
	 * Add all the layers to the current page control
	 */
	public void attachLayers() {
		// Detaches without cleanup so the same views can be re-attached to the page control.
		if (bgLayer.getParentNode() != null) {
			bgLayer.removeFromParentAndCleanup(false);
		}
		if (iconLayer.getParentNode() != null) {
			iconLayer.removeFromParentAndCleanup(false);
		}
		if (frontLayer.getParentNode() != null) {
			frontLayer.removeFromParentAndCleanup(false);
		}
		
		pageControl.addChild(bgLayer);
		bgLayer.setZOrder(-2);
		// Offset by the page control's y so each view's origin lines up with the page control's
		// bottom edge.
		bgLayer.setPosition(0.0f, - pageControl.getY());
		pageControl.addChild(iconLayer);
		iconLayer.setZOrder(0);
		iconLayer.setPosition(0.0f, - pageControl.getY());
		pageControl.addChild(frontLayer);
		frontLayer.setZOrder(1);
		frontLayer.setPosition(0.0f, - pageControl.getY());
	}
	
	protected class CloudProperty {
		public String name;
		public String res;
		public float width;
		public float height;
		public float startX;
		public float startY;
		public float endX;
		public float endY;
		public float alpha;
		public float entryTime;
		public float exitTime;
		public float deltaX;  // this value is computed by endX - startX
		public float deltaY;  // this value is computed by endY - startY
		public float duration;  // this value is computed by exitTime - entryTime
		public float velocityX;  // this value is computed by deltaX / duration
		public float velocityY;  // this value is computed by deltaY / duration
		public ArrayList<Vector2> path;
		public ArrayList<Float> sampleValues;
		
		public CloudProperty() {
			path = new ArrayList<Vector2>();
			sampleValues = new ArrayList<Float>();
		}
	}
	
	protected class ColumnSprites {
		public ArrayList<UISprite> sprites;

		public ColumnSprites() {
			sprites = new ArrayList<UISprite>();
		}
		
		/**
		 * Add one particle sprite to the show list. The sprite is only added while the list holds
		 * fewer than 5 sprites and no sprite in it is within 10 pixels vertically.
		 * @param sprite the particle sprite
		 * @return true if the sprite was added
		 */
		public boolean addSprite(UISprite sprite) {
			Vector3 newPos = sprite.getPosition();
			Vector3 tmpPos;
			if (sprites.size() < 5) {
				for (UISprite tmp : sprites) {
					tmpPos = tmp.getPosition();
					// Example: with sprites at y 100 and 200, a new sprite at 105 is rejected (gap
					// 5). One at 110 is accepted, because a gap of exactly 10 is not under 10.
					if (Math.abs(newPos.y - tmpPos.y) < 10.0f) {
						return false;
					}
				}
				sprites.add(sprite);
				return true;
			}
			return false;
		}
		
		/**
		 * Remove all the sprites in the list
		 */
		public void clearSprites() {
			// The list owns its sprites, so clearing it disposes them.
			for (UISprite sprite : sprites) {
				sprite.dispose();
			}
			sprites.clear();
		}
	}

	@Override
	public void setVisible(boolean visible){
		// Hiding always applies. Showing is ignored unless this is the snow effect or tweenAction
		// exists and isn't done.
		if(visible) { //欲设置为可见时 
			if (this instanceof SnowWeatherEffect) { //该天气特效为下雪效果
				// do nothing
			} else {
				if (tweenAction != null && !tweenAction.isDone()) { // 正处于效果运行中
				} else {
					return;
				}
			}	
		}
		super.setVisible(visible);
		bgLayer.setVisible(visible);
		iconLayer.setVisible(visible);
		frontLayer.setVisible(visible);
	}
	
	@Override
	public void setOpacity(float parentOpacity){
		super.setOpacity(parentOpacity);
		
		bgLayer.setOpacity(parentOpacity);
		iconLayer.setOpacity(parentOpacity);	
		frontLayer.setOpacity(parentOpacity);
	}
	@Override
    public UIAction runAction(UIAction action) {
		// Actions run on bgLayer, not this view. Stop them through stopActionByTag with the same
		// tag.
		return bgLayer.runAction(action);
	}
	@Override
	public void stopActionByTag(int tag){
		 bgLayer.stopActionByTag(tag);
	}
}
