/*
 * Adapts an Android Context to the engine's UIContext interface. The application context is held
 * strongly, while the activity context and the optional lock-screen context are held through weak
 * references. Once the activity has been collected, the methods that need it return null or false,
 * or do nothing. Class loading, posting to the GL or UI thread and launching another app all read
 * the activity reference first.
 */
package com.milarix.uiengine.backends.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.milarix.uiengine.backends.UIContext;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 
 * UIContext used in Android platform.
 * 
 */
public final class UIAndroidContext implements UIContext {

    private final Context applicationContext;
    /**
     * Held weakly so this object does not keep the activity alive; each use re-reads it and checks
     * for null.
     */
    private final WeakReference<Context> activityContext;
    /**
     * Set only by the two-argument constructor; otherwise it stays null and the getters fall back
     * to the application context.
     */
    private WeakReference<Context> keyguardContext;
    
    public UIAndroidContext(Context context) {
        applicationContext = context.getApplicationContext();
        activityContext = new WeakReference<Context>(context);
    }
    
    public UIAndroidContext(Context context, Context keyguardContext) {
        this(context);
        this.keyguardContext = new WeakReference<Context>(keyguardContext);
    }

    @Override
    public Object getActivityContext() {
        return activityContext.get();
    }

    @Override
    public Object getApplicationContext() {
        // The keyguard context is used only when the application context is null, and it may
        // itself have been collected.
        return applicationContext != null ? applicationContext : 
               keyguardContext != null ? keyguardContext.get() : null;
    }
    
    @SuppressLint("NewApi")
    @Override
    public ClassLoader getClassLoader(String fullClassPathname) {
        ClassLoader cl = null;
        // The loop body runs at most once; break works as an early exit, so cl stays null when the
        // activity is gone.
        for(;;) { // used only for five lines code.
            Context activity = activityContext.get();
            if(null == activity) {
                break;
            }
            // Everything before the last '/' becomes the native library search path, e.g.
            // "/data/app/x/plugin.apk" gives "/data/app/x"; the path must contain a '/' or
            // substring throws.
            String libPath = fullClassPathname.substring(0, fullClassPathname
                    .lastIndexOf('/'));
            // Optimized dex files go to the app's private directory for "ue.dexcache".
            File dexPath = activity.getDir("ue.dexcache", Context.MODE_PRIVATE);
            ClassLoader parent = activity.getClassLoader();
            // BaseDexClassLoader's public constructor with a File optimized directory exists from
            // Ice Cream Sandwich on; older systems use DexClassLoader, which takes that directory
            // as a String.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                cl = new BaseDexClassLoader(fullClassPathname, dexPath, libPath, parent);
            } else {
                cl = new DexClassLoader(fullClassPathname, dexPath.getAbsolutePath(), libPath, parent);
                
            }
            break;
        }
        return cl;
    }
    
    @Override
    public Object getKeyguardContext() {
        Context context = null;
        for(;;) {
            // If a keyguard context was given, its current referent is returned even when it is
            // null; otherwise the application context is returned.
            if(null != keyguardContext) {
                context = keyguardContext.get();
                break;
            }
            context = applicationContext;
            break;
        }
        return context;
    }

    @Override
    public void runOnGLThreadSafely(Runnable runnable) {
        for(;;) {
            // Posts only while the activity is alive; Gdx.app is cast to AndroidApplicationBase,
            // so it must be an Android application.
            if(null == activityContext.get()) {
                break;
            }
            ((AndroidApplicationBase)Gdx.app).postRunnable(runnable);
            break;
        }
    }

    @Override
    public void runOnUIThreadSafely(Runnable runnable) {
        for(;;) {
            Context activity = activityContext.get();
            if(null == activity) {
                break;
            }
            // An Activity's own runOnUiThread is preferred; any other context falls back to
            // Gdx.app.
            if(activity instanceof Activity) {
                ((Activity)activity).runOnUiThread(runnable);
            } else {
                ((AndroidApplicationBase)Gdx.app).runOnUiThread(runnable);
            }
            break;
        }
    }
    
    @Override
    public boolean startApplicationSafely(String component, Object data) {
        Context activity = activityContext.get();
        if(activity != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Expects "package/class" form; unflattenFromString returns null for a malformed
            // string.
            intent.setComponent(ComponentName.unflattenFromString(component));
            // NEW_TASK is required when starting an activity from a context that may not be an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            
            // A missing target or a denied permission yields false instead of an exception.
            try {
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
            } catch (SecurityException e) {
            }
        }
        return false;
    }
    
    @Override
    public void terminateProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
