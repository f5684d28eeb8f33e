/*
 * Hosts at most one weather effect on the launcher and keeps it in step with settings and the
 * desktop. The constructor picks the effect id from LauncherConfig, builds the effect through
 * setWeather on the current page's cell layout, and subscribes to the nature_effect and
 * nature_effect_id settings. Drag start and end, page scroll and touch callbacks are passed on to
 * the effect when one exists. Settings changes are applied on the GL thread, and dispose
 * unregisters the listeners before disposing the effect.
 */
package com.milarix.launcherframework.weathertheme;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.desktopsetting.SettingsNotifier;
import com.milarix.launcherframework.scene.LauncherScene;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.events.UITouchAdapter;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;
import com.milarix.uiengine.widgets.draglayer.UIDragLayer;
import com.milarix.uiengine.widgets.draglayer.UIDragListener;
import com.milarix.uiengine.widgets.draglayer.UIDragSource;
import com.milarix.uiengine.widgets.pagectrol.UIPageControl;
import com.milarix.uiengine.widgets.pagectrol.UIPageControlAdapter;

import java.io.IOException;

/**
 * 桌面天气layer
 */
public class WeatherLayer extends UINode implements UIDragListener {

	protected int currentWeatherId = -1;

	/**
	 * Static and reassigned by every constructor from the resolution-specific
	 * weather_animation.xml; it is null if parsing failed.
	 */
	static XmlReader.Element configRoot;
	protected UIDragLayer dragLayer = null;
	protected LauncherScene scene = null;
	protected UIPageControl pageControl = null;
	protected int pageIndex = -1;

	private boolean natureEffectEnabled = false;
	private BaseWeatherLayer weatherEffect = null;

	/**
	 * -2 matches no case in setWeather, so selecting it builds no effect.
	 */
	public static int defaultWeatherId = -2;

	public WeatherLayer(LauncherScene scene, UIPageControl pageControl) {
		super();
		this.scene = scene;
		this.pageControl = pageControl;
		dragLayer = scene.getDragLayer2();

		// add drag layer callback
		dragLayer.addDragListener(this);
		pageControl.addListener(pageListener);

		Context context = (Context) Gdx.cntx.getApplicationContext();
		// 用于控制天气特效显示与隐藏
		natureEffectEnabled =  LauncherConfig.isNatureEffect(context);

		int uiId;
		// Until LauncherConfig.isFirstDeleteEmptyFolderDone returns true, the saved id is ignored
		// and defaultWeatherId is used.
		if (!LauncherConfig.isFirstDeleteEmptyFolderDone(context)) {
			uiId = defaultWeatherId;
		}else{
			uiId = LauncherConfig.getNatureEffectId(context);
		}
		configRoot = loadConfig();
		setWeather(uiId);

		// 监听切换自然特效
		SettingsNotifier.addObserver(this, settingsListener, "nature_effect", null);
		// 监听切换自然特效ID
		SettingsNotifier.addObserver(this, settingsListener, "nature_effect_id", null);
	}

	private XmlReader.Element loadConfig() {
		XmlReader.Element root = null;
		String path = "venus/";
		String resolution = EFResourceManager.getInstance().getResolution();
		XmlReader reader = new XmlReader();
		// The path is venus/ plus the resolution plus the file name with no separator added, so
		// the resolution string must carry any trailing slash itself.
		String file = path + resolution + "weather_animation.xml";
		FileHandle fileHandle = Gdx.files.internal(file);
		try {
			root = reader.parse(fileHandle);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return root;
	}

	public void setWeather(int uiId) {
		// The effect is rebuilt only when the id changes, and the old one is disposed first.
		// Either way the current effect is then started or hidden according to
		// natureEffectEnabled, so calling again with the same id can restart a finished animation.
		if (currentWeatherId != uiId) {
			currentWeatherId = uiId;
			if (weatherEffect != null) {// 释放旧特效
				weatherEffect.dispose();
				weatherEffect = null;
			}
			// Each effect is built on the page shown at this moment; -1 and unknown ids, including
			// -2, leave weatherEffect null.
			switch (currentWeatherId) {
			case -1: //无特效
				weatherEffect = null;
				break;
			case 0: //晴天
				weatherEffect = new SunnyWeatherEffect(scene,
						(UICellLayout) pageControl.getPageAt(pageControl.getCurrentPage()));
				break;
			case 1: //多云
				weatherEffect = new CloudyWeatherLayer(scene,
						(UICellLayout) pageControl.getPageAt(pageControl.getCurrentPage()));
				break;
			case 2: //下雨
				weatherEffect = new RainyEffect(scene,
						(UICellLayout) pageControl.getPageAt(pageControl.getCurrentPage()));
				break;
			case 3: //下雪
				weatherEffect = new SnowWeatherEffect(scene,
						(UICellLayout) pageControl.getPageAt(pageControl.getCurrentPage()));
				break;
			default:
				break;
			}
		}
		if (weatherEffect != null) {
			if (natureEffectEnabled) {
				weatherEffect.startAnimation();
			}else{
				hideEffect();
			}
		}
	};

	@Override
	public void visit(UISpriteBatch batch) {
		super.visit(batch);
	}

	@Override
	public void onDragStart(UIDragSource source, UINode info, Object dragInfo, int dragAction) {
		// Drag start and drag end map to onPageReleased and reloadLayout on the effect, so
		// per-icon parts can follow icons that moved.
		if (weatherEffect != null) {
			weatherEffect.onPageReleased();
		}
	}

	@Override
	public void onDragEnd() {
		if (weatherEffect != null) {
			weatherEffect.reloadLayout();
		}
	}

	@Override
	public void onEnter() {
		super.onEnter();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (weatherEffect != null) {
			// Pausing stops the effect's touch particles and drops the reference to them.
			if (weatherEffect.touchParticles != null) {
				weatherEffect.touchParticles.stopSystem();
			}
			weatherEffect.touchParticles = null;
		}
	}

	@Override
	public void dispose() {
		// Listeners are removed before the effect is disposed, so no drag, page or settings
		// callback reaches a disposed effect.
		dragLayer.removeDragListener(this);
		pageControl.removeListener(pageListener);
		SettingsNotifier.removeObserver(this, "nature_effect");
		SettingsNotifier.removeObserver(this, "nature_effect_id");

		if (weatherEffect != null) {
			weatherEffect.dispose();
			weatherEffect = null;
		}

		super.dispose();
	}

	protected UIPageControlAdapter pageListener = new UIPageControlAdapter() {

		@Override
		public void onPageBeginMoving(UIPageControl pageControl) {
			super.onPageBeginMoving(pageControl);

			if (weatherEffect != null) {
				weatherEffect.onPageScrollStart(pageControl);
			}
		}

		// Scroll start, each scroll offset and scroll end map to one effect callback each;
		// onPageEndMoving skips the adapter's super call.
		@Override
		public void onPageEndMoving(UIPageControl pageControl) {

			if (weatherEffect != null) {
				weatherEffect.onPageChanged(pageControl);
			}
		}

		@Override
		public void onPageOffset(UIPageControl pageControl) {
			if (weatherEffect != null) {
				weatherEffect.onPageScrolled(pageControl);
			}
		}
	};

	protected UITouchAdapter touchListener = new UITouchAdapter() {

		@Override
		public boolean onTouchDown(UIView sender, UIInputEvent event) {
			super.onTouchDown(sender, event);
			if (weatherEffect != null) {
				weatherEffect.onTouchDown(sender, event);
			}
			// Touch down always returns true, even when there is no effect.
			return true;
		}

		@Override
		public void onTouchDragged(UIView sender, UIInputEvent event) {
			super.onTouchDragged(sender, event);
			if (weatherEffect != null) {
				weatherEffect.onTouchMove(sender, event);
			}
		}

		@Override
		public void onTouchUp(UIView sender, UIInputEvent event) {
			super.onTouchUp(sender, event);
			if (weatherEffect != null) {
				weatherEffect.onTouchUp(sender, event);
			}
		}
	};

	/** 系统设置监听器 */
	private UINotificationListener settingsListener = new UINotificationListener() {

		@Override
		public void onReceive(Object userObject) {
			// Only String payloads naming a settings key are handled; any other object is ignored.
			if (userObject instanceof String) {
				Context context = (Context) Gdx.cntx.getApplicationContext();
				if (context != null) {
					String changeSettingsKey = (String)userObject;

					if (changeSettingsKey.equals("nature_effect")) {
						//通知控制是否显示自然特效
						natureEffectEnabled = LauncherConfig.isNatureEffect(context);

						// Switching on starts the effect again (setWeather or a switch off hid it).
						// startEffect builds scene nodes, so it is posted to the GL thread.
						if (weatherEffect != null) {
							// setShown is applied at once, while startEffect is posted to the GL
							// thread.
							weatherEffect.setShown(natureEffectEnabled);
							Gdx.cntx.runOnGLThreadSafely(new Runnable() {
								@Override
								public void run() {
									startEffect();
								}
							});
						}
					} else if (changeSettingsKey.equals("nature_effect_id")) {
						//通知切换自然特效
						final int uiId = LauncherConfig.getNatureEffectId(context);
						// An id of -2 from settings is ignored, and any other id reaches
						// setWeather on the GL thread.
						if (uiId != -2) {
							Gdx.cntx.runOnGLThreadSafely(new Runnable() {
								@Override
								public void run() {
									setWeather(uiId);
								}
							});
						}
					}
				}
			}
		}
	};

	public void startEffect() {
		if (weatherEffect != null) {
			// When disabled the effect is hidden; when enabled, startAnimation begins a new run
			// unless one is still going, as RainyEffect's check on its tween shows.
			if (!natureEffectEnabled) {
				weatherEffect.setVisible(false);
			}else
			if (weatherEffect != null) {
				weatherEffect.startAnimation();
			}
		}
	}

	public void hideEffect() {
		// Hides only an effect that is visible and does not dispose it, so setWeather or
		// startEffect can show it again.
		if (weatherEffect != null && weatherEffect.isVisible()) {
			weatherEffect.setVisible(false);
		}
	}
}
