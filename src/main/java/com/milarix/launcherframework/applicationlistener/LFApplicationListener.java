/*
 * Drives the launcher's libGDX lifecycle. create sets engine preferences, rendering and key
 * capture, and clears any scene already running on the shared UIStage singleton. It then builds
 * the scene through the subclass's createLauncherScene and runs it. render, pause and resume
 * forward to that same UIStage under one lock, and resize passes size changes to the stage while
 * the scene's input is off. The host is reached only through a weakly held LauncherSceneCallback,
 * which receives the new scene before it runs and is told once when the welcome animation stops.
 */
package com.milarix.launcherframework.applicationlistener;

import android.content.Context;
import android.util.Log;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.milarix.engine.framework.resources.theme.EFThemeNotification;
import com.milarix.engine.framework.util.Logger;
import com.milarix.launcherframework.scene.LauncherScene;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.launcherframework.views.welcome.WelcomeAnimationListener;
import com.milarix.launcherframework.virtualkeyboaed.VirtualKeyboardSettings;
import com.milarix.uiengine.log.UILogTrace;
import com.milarix.uiengine.nodes.UIScene;
import com.milarix.uiengine.nodes.UIStage;

import java.lang.ref.WeakReference;

public abstract class LFApplicationListener implements ApplicationListener,
		WelcomeAnimationListener {

	/**
	 * 场景
	 */
	protected LauncherScene launcherScene;

	/**
	 * Last known surface size. It is -1 until create copies the graphics size; resize compares
	 * incoming sizes against it and ignores calls that repeat it.
	 */
	protected int surfaceWidth = -1;
	protected int surfaceHeight = -1;
	/**
	 * Shared by render, pause and resume, so a stage pause or resume cannot run in the middle of
	 * an act/draw pass.
	 */
	protected Object syncLock = new Object();
	/**
	 * Set after the first onAnimationFinished call, so later animation stops on this listener do
	 * not notify the callback again.
	 */
	private boolean callbackNotified = false;

	// 计时
	private long createTime = 0;

	/**
	 * Held weakly so this listener does not keep the host callback alive. Each use checks get()
	 * and skips the call when the reference has been cleared.
	 */
	protected WeakReference<LauncherSceneCallback> sceneCallbackRef;

	public LFApplicationListener(LauncherSceneCallback callback) {
		sceneCallbackRef = new WeakReference<LauncherSceneCallback>(callback);
	}

	@Override
	public void create() {
		createTime = System.currentTimeMillis();
		Logger.logInfo("LFApplicationListener", "Create");

		Logger.logInfo("LFApplicationListener", "Graphics width="
				+ Gdx.graphics.getWidth() + " height="
				+ Gdx.graphics.getHeight());

		// Engine settings are written before the scene is built: stats display off and a font
		// offset of 5, persisted by flush.
		Preferences pf = Gdx.app.getPreferences("ui.engine");
		pf.putBoolean("engine.display_stats", false);
		pf.putInteger("font.offset", 5);
		pf.flush();

		// With continuous rendering off, libGDX draws only when a frame is requested. Menu and
		// back keys are captured so the app receives them instead of the default system handling.
		Gdx.graphics.setContinuousRendering(false);
		Gdx.input.setCatchMenuKey(true);
		Gdx.input.setCatchBackKey(true);

		// 设置日志级别
		Gdx.app.setLogLevel(Application.LOG_INFO);

		surfaceWidth = Gdx.graphics.getWidth();
		surfaceHeight = Gdx.graphics.getHeight();

		//主题重置
		EFThemeNotification.reset();

		// UIStage is a singleton that can outlive this listener. A scene already running on it is
		// popped, input interception is released and the stage is resumed before the new scene is
		// pushed.
		UIScene scene = UIStage.getInstance().getRunningScene();
		if (scene != null) {
			UIStage.getInstance().setInterceptInput(false);
			UIStage.getInstance().popAllScene();
			UIStage.getInstance().resume();
		}

		// 创建默认图标
		LFIconManager.getInstance().makeDefaultIconTexture();

		// The welcome listener is set and the scene is handed to the callback before runWithScene
		// starts it. So the callback already holds the scene, and the animation stop reaches
		// onAnimationStop.
		launcherScene = createLauncherScene();
		// 设置入场动画监听器
		launcherScene.setWelcomeListener(this);

		if (sceneCallbackRef != null && sceneCallbackRef.get() != null) {
			LauncherSceneCallback callback = sceneCallbackRef.get();
			callback.setLauncherScene(launcherScene);
		}

		UIStage.getInstance().runWithScene(launcherScene);
	}

	@Override
	public void onAnimationStart() {
	}

	@Override
	public void onAnimationStop() {
		if (!callbackNotified && sceneCallbackRef != null
				&& sceneCallbackRef.get() != null) {
			LauncherSceneCallback callback = sceneCallbackRef.get();
			callback.onAnimationFinished();
			callbackNotified = true;
		}
	}

	@Override
	public void dispose() {
		UILogTrace.Log("fyh", "application listener dispose:id="
				+ this.hashCode());
		Log.i("LFApplicationListener", "Dispose");
	}

	@Override
	public void pause() {
		Logger.logInfo("LFApplicationListener", "Pause");
		synchronized (syncLock) {
			UIStage.getInstance().pause();
		}
	}

	@Override
	public void render() {
		synchronized (syncLock) {
			UIStage stage = UIStage.getInstance();
			// Raw delta time is the unsmoothed time since the last frame; act advances the stage's
			// actions before draw renders the result.
			stage.act(Gdx.graphics.getRawDeltaTime());
			stage.draw();
		}

	}

	@Override
	public void resize(int width, int height) {

		Logger.logInfo("LFApplicationListener", "Resize");

		// 屏幕大小有变化时才处理
		if (surfaceWidth != width || surfaceHeight != height) {

			// Scene input is disabled for the whole resize, and the finally block re-enables it
			// even if the stage resize throws.
			try {
				if (launcherScene != null) {
					launcherScene.onDisableInput();
				}
				// When only the height changed, the larger of the old and new heights is saved.
				// For example, 1080x1920 shrinking to 1080x1200 stores 1920, and growing back from
				// 1200 to 1920 also stores 1920.
				if (surfaceWidth == width) {
					// 宽度不变时记录较大的屏幕高度
					if (Gdx.cntx != null) {
						Context context = (Context) Gdx.cntx
								.getApplicationContext();
						if (context != null) {
							if (surfaceHeight < height) {
								VirtualKeyboardSettings
										.setScreenHeightInVirtualKeyboard(
												context, height);
							} else {
								VirtualKeyboardSettings
										.setScreenHeightInVirtualKeyboard(
												context, surfaceHeight);
							}

						}
					}

				}

				// 新屏幕大小
				surfaceWidth = width;
				surfaceHeight = height;

				UIStage stage = UIStage.getInstance();
				if (stage != null) {
					stage.resize(width, height);
				}
			} finally {
				if (launcherScene != null) {
					launcherScene.enableInput();
				}
			}

		}
	}

	@Override
	public void resume() {
		Logger.logInfo("LFApplicationListener", "Resume");
		synchronized (syncLock) {
			UIStage.getInstance().resume();
		}
	}

	/** 场景的实现根据具体需要创建 */
	public abstract LauncherScene createLauncherScene();

	/**
	 * Returns null once the callback has been garbage-collected, so callers must check the result.
	 */
	public LauncherSceneCallback getSceneCallback() {
		return sceneCallbackRef != null && sceneCallbackRef.get() != null ? sceneCallbackRef
				.get() : null;
	}
}
