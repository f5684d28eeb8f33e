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
 * an embedded implementation of the Application interface for Android. 
 * Use this if you're not creating a full screen app. Put the created/inflated 
 * View somewhere on your view hierachy or add it to a ViewGroup of your activity.
 */
public class UIAndroidEmbeddedApplication implements UIAndroidApplicationBase {

    static {
        // Native libraries are loaded once, when the class loads, before any AndroidGraphics is
        // created.
        GdxNativesLoader.load();
    }
    
    protected final Context mContext;

    protected ApplicationListener mListener;
    protected Handler mHandler;
    /**
     * The first onResume() skips mGraphics.resume(), because the graphics were just created.
     */
    protected boolean mFirstResume = true;
    protected int mlogLevel = LOG_INFO;
    /**
     * mRunnables is guarded by its own lock because any thread may post to it. The graphics loop
     * moves entries into mExecutedRunnables and runs them from there.
     */
    protected final Array<Runnable> mRunnables = new Array<Runnable>();
    protected final Array<Runnable> mExecutedRunnables = new Array<Runnable>();
    protected final SnapshotArray<LifecycleListener> mLifecycleListeners = new SnapshotArray<LifecycleListener>();

    protected ApplicationLogger mApplicationLogger;

    protected AndroidInput mInput;
    
    protected AndroidGraphics mGraphics;
    protected AndroidAudio mAudio;
    protected AndroidFiles mFiles;
    protected AndroidNet mNet;
    protected AndroidClipboard mClipboard;

    protected UIAndroidEditText mEditText;
    protected UIAndroidIMEHandler mIMEHandler;
    protected UIAndroidTextInputWraper mInputWraper;
    
    /**
     * @param context the context the application runs in
     */
    public UIAndroidEmbeddedApplication(Context context) {
		this.mContext = context;
    }
    
    public UIAndroidEmbeddedApplication(Context context, UIAndroidEditText editText) {
		this.mContext = context;
		this.mEditText = editText;
	}

    /**
     * Pauses the graphics and the input, and optionally destroys the graphics.
     * @param isFinishing whether the application finished
     */
    private void pauseApplication(boolean isFinishing) {
        // Continuous rendering is forced on while pausing so the render thread keeps cycling and
        // handles the pause. The previous setting is restored afterwards.
        boolean isContinuous = mGraphics.isContinuousRendering();
        mGraphics.setContinuousRendering(true);
        AndroidGraphicsInternals.pause(mGraphics);
        
        // Unregisters the sensors and erases the pointer ids.
        
        mInput.onPause();
        
		// Only a finishing application drops managed caches and destroys graphics; a plain pause
		// keeps them for resume.
		if(isFinishing) {
			mGraphics.clearManagedCaches();
			AndroidGraphicsInternals.destroy(mGraphics);
        }
        
        mGraphics.setContinuousRendering(isContinuous);
        mGraphics.onPauseGLSurfaceView();
    }
    
    @Override
    public void addLifecycleListener(LifecycleListener listener) 
    {
    	// Listeners are added and removed under this lock because the render thread iterates the
    	// same array.
    	synchronized (mLifecycleListeners) {
    		mLifecycleListeners.add(listener);
    	}
    }
    
    @Override
    public void debug(String tag, String message) {
        // Higher levels include lower ones: LOG_INFO passes info and error messages but not debug.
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

    @Override
    public void exit() 
    {
    	// Does nothing unless the context is an Activity. finish() is posted to mHandler, which
    	// exists only after initializeForView().
    	if (mContext instanceof Activity) {
    		mHandler.post(new Runnable() {
    			@Override
    			public void run () {
    				((Activity)mContext).finish();
    			}
    		});
    	}
    }

    @Override
    public ApplicationListener getApplicationListener() {
        return mListener;
    }

    @Override
    public Window getApplicationWindow() 
    {
    	if (mContext instanceof Activity) {
    		return ((Activity)mContext).getWindow();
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

    @Override
    public Context getContext() {
        return mContext;
    }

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

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
	public UIAndroidIMEHandler getIMEHandler() {
		return mIMEHandler;
	}
    
    @Override
    public AndroidInput getInput() {
        return mInput;
    }
    
    /**
     * The total allocated memory used by java heap
     * @return java heap size
     */
    @Override
    public long getJavaHeap() {
    	// Used heap is total minus free, e.g. 64 MB total with 20 MB free gives 44 MB.
    	return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    /**
     * get Array of {@link LifecycleListener}s
     * @return array of {@link LifecycleListener}s
     */
    @Override
    public SnapshotArray<LifecycleListener> getLifecycleListeners() 
    {
    	return mLifecycleListeners;
    }

    @Override
    public int getLogLevel() {
        return mlogLevel;
    }
    
    /**
     * The total allocated memory used by native code
     * @return native heap size
     */
    @Override
    public long getNativeHeap() {
    	return Debug.getNativeHeapAllocatedSize();
    }

    @Override
	public Net getNet() {
		return mNet;
	}

    @Override
    public Preferences getPreferences (String name) {
        // Returns a new wrapper on every call over the private shared preferences with that name.
        return new AndroidPreferences(mContext.getSharedPreferences(name, Context.MODE_PRIVATE));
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
    public int getVersion() 
    {
    	return Build.VERSION.SDK_INT;
    }
    
    @Override
	public WindowManager getWindowManager() {
		return (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	}
    
    /**
     * This instantiates an Android View with a default {@link AndroidApplicationConfiguration}.
     * @param listener the {@link ApplicationListener} implementing the program logic
     * @return the View that GLES draws into.
     */
    public View initializeForView(ApplicationListener listener) {
        return initializeForView(listener, new AndroidApplicationConfiguration());
    }
    
    /**
     * This instantiates an Android View with the given configuration and sets up
     * the static Gdx members.
     * 
     * @param listener the {@link ApplicationListener} implementing 
     * the program logic.
     * @param config the configuration of the application.
     * @return the view that GLES draws into.
     */
    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        // Falls back to FillResolutionStrategy when the config sets none.
        mGraphics = new AndroidGraphics(this, config, config.resolutionStrategy == null 
        		? new FillResolutionStrategy() : config.resolutionStrategy);
        mInput = createInput(this, mContext, mGraphics.getView(), config);
        mAudio = createAudio(mContext, config);
        mFiles = new DefaultAndroidFiles(mContext.getAssets(), new ContextWrapper(mContext), true);
        mNet = new AndroidNet(this, config);
        mClipboard = new AndroidClipboard(mContext);
        mListener = listener;
        // The Handler binds to the calling thread's Looper, so call this method on the UI thread.
        mHandler = new Handler();
        
        // add a listener to clean up audio resources
        addLifecycleListener(new LifecycleListener() {
            @Override
            public void pause() {
                mAudio.pause();                        
            }
            
            @Override
            public void resume() {
                mAudio.resume();
            }
            
            @Override
            public void dispose() {
                mAudio.dispose();
                mAudio = null;
            }        
        });
        
		// sets the new activity
		Gdx.app = this;
        // Gdx statics are shared; the instance initialized or resumed last owns them.
        Gdx.input = this.getInput();
        Gdx.audio = this.getAudio();
        Gdx.files = this.getFiles();
        Gdx.graphics = this.getGraphics();
        Gdx.net = this.getNet();
		
		// extended gdx context
        Gdx.cntx = new UIAndroidContext(mContext);
		Gdx.font = new UITrueTypeFont();
		Gdx.vcfg = new UIAndroidViewConfiguration(mContext);
		Gdx.database = new UIAndroidDatabaseFactory();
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
     * This method has to be called in the {@link Activity#onDestroy()} method. It pauses
     * the application and destroys the graphics.
     */
    public void onDestroy() {
     	pauseApplication(true);
    }
    
    /**
     * This method has to be called in the {@link Activity#onPause()} method.
     * It will pause the graphics and the input.
     */
    public void onPause() {
    	pauseApplication(false);
    }
    
    /**
     * This method has to be called in the {@link Activity#onResume()} method.
     * It will resume all OpenGL threads
     */
    public void onResume() {
		// the static members inside the Gdx class are shared by all application instances,
		// so each time an application gains focus we have to set them again.
		Gdx.app = this;
		Gdx.input = this.getInput();
		Gdx.audio = this.getAudio();
		Gdx.files = this.getFiles();
		Gdx.graphics = this.getGraphics();
        Gdx.net = this.getNet();
			
        // re-create ime handler first; the input wrapper is made once and kept, as the edit text
        // may still hold it as watcher.
        mIMEHandler = new UIAndroidIMEHandler(this);
		if (mInputWraper == null) {
			mInputWraper = new UIAndroidTextInputWraper(this);
		}
        
     	// Requires initializeForView() first, since mInput is created there.
     	getInput().onResume();
    	
     	if(mGraphics != null) {
     		if (mGraphics.getView() != null) {
     			// 抢占焦点
     			mGraphics.getView().requestFocus();
     		}
        	mGraphics.onResumeGLSurfaceView();
     	}
     	
     	if (!mFirstResume) {
    		AndroidGraphicsInternals.resume(mGraphics);
    	} else {
    			mFirstResume = false;
    	}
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
    public void postRunnable(Runnable runnable) {
        synchronized (mRunnables) {
            mRunnables.add(runnable);
            // Wakes a non-continuous renderer so the queued runnable runs without waiting for
            // another frame request.
            Gdx.graphics.requestRendering();
        }
    }

    /**
     * removes a {@link LifecycleListener} (Blocking the calling thread)
     * @param listener LifecycleListener to be removed.
     */
    @Override
    public void removeLifecycleListener(LifecycleListener listener) 
    {
    	synchronized (mLifecycleListeners) 
    	{
    		mLifecycleListeners.removeValue(listener, true);
    	}
    }
    
    @Override
	public void runOnUiThread (Runnable runnable) {
		// Off the main thread the runnable is posted; on it, the runnable runs at once, before
		// this method returns.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// not on the main thread, post to the main looper
			new Handler(Looper.getMainLooper()).post(runnable);
		} else {
			runnable.run();
		}
	}
    
    @Override
    public void useImmersiveMode(boolean use) {
		// Immersive mode is not supported here; this always throws.
		throw new UnsupportedOperationException();
	}
    
    @Override
	public void setIMEKeyboardState(boolean isOpen) {
    	Message msg = new Message();
		if (isOpen) {
			msg.what = UIAndroidIMEHandler.HANDLER_OPEN_IME_KEYBOARD;
			msg.obj = UIIMEDispatcher.getInstance().dispatchQueryContentText();
        } else {
        	msg.what = UIAndroidIMEHandler.HANDLER_CLOSE_IME_KEYBOARD;
        }
        mIMEHandler.sendMessage(msg);
	}
    
    @Override
    public void setLogLevel(int logLevel) {
        // The value is stored without a range check; the log methods compare against it directly.
        mlogLevel = logLevel;
    }
    
    @Override
    public void startActivity(Intent intent) {
        // For a non-Activity context the intent needs FLAG_ACTIVITY_NEW_TASK.
        mContext.startActivity(intent);
    }

}
