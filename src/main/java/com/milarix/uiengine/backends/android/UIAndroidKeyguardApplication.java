/*
 * Hosts the engine on Android from a plain Context plus a separate keyguard Context, rather than
 * from an Activity of its own. initializeForView builds the graphics, input, audio, files, net and
 * clipboard services and registers an audio lifecycle listener. It then publishes those services
 * and the engine-specific globals on Gdx, and returns the rendering view for the caller to attach.
 * After that the host must forward onResume, onPause and onDestroy: onResume republishes the
 * globals and renews the IME handler, while pause and destroy share pauseRendering. Preferences
 * and local files use the keyguard context; assets, input, audio, clipboard and window services
 * use mContext.
 */
package com.milarix.uiengine.backends.android;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AndroidClipboard;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.DefaultAndroidAudio;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.backends.android.DefaultAndroidInput;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.backends.android.AndroidGraphicsInternals;
import com.badlogic.gdx.backends.android.AndroidNet;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.SnapshotArray;
import com.milarix.uiengine.font.UITrueTypeFont;
import com.milarix.uiengine.utils.UIIMEDispatcher;

/**
 * Keyguard Android Implementation of UI Engine.
 */
public class UIAndroidKeyguardApplication implements
		UIAndroidApplicationBase {
	/**
	 * Leaves mEditText null, so getEditText returns null for this instance.
	 */
	public UIAndroidKeyguardApplication(Context context, Context keyguardContext) {
		this.mContext = context;
		this.mKeyguardContext = keyguardContext;
	}
	
	/**
	 * Keeps the edit text that the text input wrapper compares against in onEditorAction.
	 */
	public UIAndroidKeyguardApplication(Context context, Context keyguardContext, UIAndroidEditText editText){
		this.mContext = context;
		this.mKeyguardContext = keyguardContext;
		mEditText = editText;
	}

	/**
	 * Shared by onPause (false) and onDestroy (true); the rendering mode is saved first and
	 * restored afterwards, so a pause leaves the caller's continuous or on-demand setting
	 * unchanged.
	 */
	private void pauseRendering(boolean isDestroy) {
		boolean isContinuous = mGraphics.isContinuousRendering();

		mGraphics.setContinuousRendering(true);
		AndroidGraphicsInternals.pause(mGraphics);

		// Unregisters the sensors and erases the pointer ids.

		mInput.onPause();

		// Only onDestroy reaches this branch; managed caches are cleared before the graphics are
		// destroyed.
		if (isDestroy) {
			// destroy in activity framework
			mGraphics.clearManagedCaches();
			AndroidGraphicsInternals.destroy(mGraphics);
		}

		mGraphics.setContinuousRendering(isContinuous);
		// The GL surface view is paused last, after the rendering flag has been restored.
		mGraphics.onPauseGLSurfaceView();
	}

	@Override
	public void addLifecycleListener(LifecycleListener listener) {
		// Locks on the listener array itself, the same monitor that removeLifecycleListener takes.
		synchronized (mLifecycleListeners) {
			mLifecycleListeners.add(listener);
		}
	}

	@Override
	public void debug(String tag, String message) {
		// With libGDX's ordering a higher level lets more through, so the default LOG_INFO passes
		// info and error messages but drops debug ones.
		if (mlogLevel >= LOG_DEBUG) {
			Log.d(tag, message);
		}
	}

	@Override
	public void debug(String tag, String message, Throwable exception) {
		if (mlogLevel >= LOG_DEBUG) {
			Log.d(tag, message, exception);
		}
	}

	@Override
	public void error(String tag, String message) {
		// Error output needs only LOG_ERROR, the lowest level above none, so it survives every
		// level setting except none.
		if (mlogLevel >= LOG_ERROR) {
			Log.e(tag, message);
		}
	}

	@Override
	public void error(String tag, String message, Throwable exception) {
		if (mlogLevel >= LOG_ERROR) {
			Log.e(tag, message, exception);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void exit() {
		// Only an Activity context can be finished, so with any other context exit does nothing;
		// finish is posted through mHandler and runs on that handler's thread after this call
		// returns.
		if (mContext instanceof Activity) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					((Activity) mContext).finish();
				}
			});
		}
	}

	@Override
	public ApplicationListener getApplicationListener() {
		return mListener;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Window getApplicationWindow() {
		// Returns null when the host context is not an Activity, for example when only a
		// service-like context is given.
		if (mContext instanceof Activity) {
			return ((Activity) mContext).getWindow();
		}
		return null;
	}

	@Override
	public Audio getAudio() {
		return mAudio;
	}

	@Override
	public Clipboard getClipboard() {
		return mClipboard;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Context getContext() {
		return mContext;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public UIAndroidEditText getEditText() {
		return mEditText;
	}

	@Override
	public Array<Runnable> getExecutedRunnables() {
		return mExecutedRunnables;
	}

	@Override
	public Files getFiles() {
		return mFiles;
	}

	@Override
	public Graphics getGraphics() {
		return mGraphics;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public UIAndroidIMEHandler getIMEHandler() {
		return mIMEHandler;
	}

	@Override
	public AndroidInput getInput() {
		return mInput;
	}

	@Override
	public long getJavaHeap() {
		// Used Java heap is total minus free, so 64 MB total with 20 MB free reports 44 MB.
		return Runtime.getRuntime().totalMemory()
				- Runtime.getRuntime().freeMemory();
	}

	@Override
	public SnapshotArray<LifecycleListener> getLifecycleListeners() {
		return mLifecycleListeners;
	}

	@Override
	public int getLogLevel() {
		return mlogLevel;
	}

	@Override
	public long getNativeHeap() {
		return Debug.getNativeHeapAllocatedSize();
	}

	@Override
	public Net getNet() {
		return mNet;
	}

	@Override
	public Preferences getPreferences(String name) {
		// Each call wraps the keyguard context's private shared preferences of that name in a new
		// AndroidPreferences object.
		return new AndroidPreferences(mKeyguardContext.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	@Override
	public Array<Runnable> getRunnables() {
		return mRunnables;
	}

	@Override
	public UIAndroidTextInputWraper getTextInputWraper() {
		return mInputWraper;
	}

	@Override
	public Application.ApplicationType getType() {
		return Application.ApplicationType.Android;
	}

	@Override
	public int getVersion() {
		return Build.VERSION.SDK_INT;
	}

	@Override
	public WindowManager getWindowManager() {
		return (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
	}

	public View initializeForView(ApplicationListener listener) {
		return initializeForView(listener, new AndroidApplicationConfiguration());
	}

	public View initializeForView(ApplicationListener listener,
			AndroidApplicationConfiguration config) {
		// A null resolution strategy in the config falls back to FillResolutionStrategy; graphics
		// come first because input needs their view.
		mGraphics = new AndroidGraphics(this, config, config.resolutionStrategy == null ? new FillResolutionStrategy() : config.resolutionStrategy);
		// Needs mGraphics already built, because the input is bound to the graphics view.
		mInput = createInput(this, mContext, mGraphics.getView(), config);
		mAudio = createAudio(mContext, config);
		// Assets come from mContext, while local file storage is taken from the keyguard context.
		mFiles = new DefaultAndroidFiles(mContext.getAssets(), new ContextWrapper(mKeyguardContext), true);
		mNet = new AndroidNet(this, config);
		mClipboard = new AndroidClipboard(mContext);
		mListener = listener;
		// Handler() binds to the calling thread's Looper, so this method must run on a Looper
		// thread; exit posts its work here.
		mHandler = new Handler();

		// Add a specialized audio lifecycle listener
		addLifecycleListener(new LifecycleListener() {
			@Override
			public void resume() {
				mAudio.resume();
			}

			@Override
			public void pause() {
				mAudio.pause();
			}

			@Override
			public void dispose() {
				mAudio.dispose();
				mAudio = null;
			}
		});

		// onResume repeats these six assignments so that the globals point at this instance again.
		Gdx.app = this;
		Gdx.input = this.getInput();
		Gdx.audio = this.getAudio();
		Gdx.files = this.getFiles();
		Gdx.graphics = this.getGraphics();
		Gdx.net = this.getNet();

		// The engine-specific globals are built from both contexts here only; onResume does not
		// renew them.
		Gdx.cntx = new UIAndroidContext(mContext, mKeyguardContext);
		Gdx.font = new UITrueTypeFont();
		Gdx.vcfg = new UIAndroidViewConfiguration(mContext);
		Gdx.database = new UIAndroidDatabaseFactory();

		// The caller is responsible for placing this view in its layout.
		return mGraphics.getView();
	}

	@Override
	public void log(String tag, String message) {
		if (mlogLevel >= LOG_INFO) {
			Log.i(tag, message);
		}
	}

	@Override
	public void log(String tag, String message, Throwable exception) {
		if (mlogLevel >= LOG_INFO) {
			Log.i(tag, message, exception);
		}
	}

	/**
	 * Pauses like onPause, then also clears managed caches and destroys the graphics.
	 */
	public void onDestroy() {
		pauseRendering(true);
	}

	public void onPause() {
		pauseRendering(false);
	}

	public void onResume() {
		Gdx.app = this;
		Gdx.input = this.getInput();
		Gdx.audio = this.getAudio();
		Gdx.files = this.getFiles();
		Gdx.graphics = this.getGraphics();
		Gdx.net = this.getNet();

		// New IME handler on every resume; setIMEKeyboardState needs at least one onResume first.
		// The input wrapper is made once and kept, as the edit text may still hold it as watcher.
		mIMEHandler = new UIAndroidIMEHandler(this);
		if (mInputWraper == null) {
			mInputWraper = new UIAndroidTextInputWraper(this);
		}

		// getInput is used without a null check, so initializeForView must have run before the
		// first onResume.
		getInput().onResume();

		if (mGraphics != null) {
			if (mGraphics.getView() != null) {
				mGraphics.getView().requestFocus();
			}
			mGraphics.onResumeGLSurfaceView();
		}

		// The first onResume after initialization skips the graphics resume; every later one calls
		// it.
		if (!mFirstResume) {
			AndroidGraphicsInternals.resume(mGraphics);
		} else
			mFirstResume = false;
	}

	@Override
	public AndroidAudio createAudio(Context context, AndroidApplicationConfiguration config) {
		return new DefaultAndroidAudio(context, config);
	}

	@Override
	public AndroidInput createInput(Application app, Context context, Object view, AndroidApplicationConfiguration config) {
		return new DefaultAndroidInput(app, context, view, config);
	}

	@Override
	public ApplicationLogger getApplicationLogger() {
		return mApplicationLogger;
	}

	@Override
	public void setApplicationLogger(ApplicationLogger applicationLogger) {
		mApplicationLogger = applicationLogger;
	}

	@Override
	public void postRunnable(Runnable r) {
		// Queues under the array's lock and requests a frame, so the runnable is picked up even
		// when continuous rendering is off.
		synchronized (mRunnables) {
			mRunnables.add(r);
			Gdx.graphics.requestRendering();
		}
	}

	@Override
	public void removeLifecycleListener(LifecycleListener listener) {
		synchronized (mLifecycleListeners) {
			// Identity comparison: only the same listener instance is removed, and only its first
			// occurrence.
			mLifecycleListeners.removeValue(listener, true);
		}
	}

	@Override
	public void runOnUiThread(Runnable runnable) {
		// On the main thread the runnable runs at once; from any other thread it is posted to the
		// main looper and this method returns before it runs.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// post the runnable to the handler
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(runnable);
		} else {
			// we are already in the main thread, no need to handle the
			// runnable
			runnable.run();
		}
	}
	
	@Override
	public void setIMEKeyboardState(boolean isOpen) {
		// The open message carries the current content text in obj; the close message carries nothing.
		Message msg = new Message();
		if (isOpen) {
			// Show the keyboard with the current content text
			msg.what = UIAndroidIMEHandler.HANDLER_OPEN_IME_KEYBOARD;
			msg.obj = UIIMEDispatcher.getInstance().dispatchQueryContentText();
		} else {
			// Hide the keyboard
			msg.what = UIAndroidIMEHandler.HANDLER_CLOSE_IME_KEYBOARD;
		}
		mIMEHandler.sendMessage(msg);
	}

	@Override
	public void setLogLevel(int logLevel) {
		mlogLevel = logLevel;
	}

	@Override
	public void startActivity(Intent intent) {
		this.mContext.startActivity(intent);
	}

	@Override
	public void useImmersiveMode(boolean use) {
		throw new UnsupportedOperationException();
	}

	/** mContext for application */
	protected final Context mContext;
	/**
	 * Source of the shared preferences, the local file root and part of UIAndroidContext.
	 */
	protected final Context mKeyguardContext;

	/** mEditText for IME in VirtualKeyboard */
	protected UIAndroidEditText mEditText;

	/** first time the mGraphics gets initialized */
	protected boolean mFirstResume = true;

	/** log level for log(), debug() and error() */
	protected int mlogLevel = LOG_INFO;

	protected ApplicationListener mListener;
	protected Handler mHandler;

	/** shows and hides the IME keyboard */
	protected UIAndroidIMEHandler mIMEHandler;

	/** forwards text typed in the IME to the UI engine */
	protected UIAndroidTextInputWraper mInputWraper;
	/**
	 * Pending runnables added by postRunnable; every access here locks on this array.
	 */
	protected final Array<Runnable> mRunnables = new Array<Runnable>();
	protected final Array<Runnable> mExecutedRunnables = new Array<Runnable>();
	/**
	 * A SnapshotArray, so a caller can iterate a snapshot while listeners are added or removed
	 * under its lock.
	 */
	protected final SnapshotArray<LifecycleListener> mLifecycleListeners = new SnapshotArray<LifecycleListener>();

	protected ApplicationLogger mApplicationLogger;

	protected AndroidInput mInput;
	protected AndroidGraphics mGraphics;
	protected AndroidAudio mAudio;
	protected AndroidFiles mFiles;
	protected AndroidNet mNet;
	protected AndroidClipboard mClipboard;

	static {
		// Loads the native libraries once, when the class is initialized and before any instance
		// can build graphics.
		GdxNativesLoader.load();
	}
}
