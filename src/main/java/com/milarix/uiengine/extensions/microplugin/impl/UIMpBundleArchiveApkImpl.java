/*
 * Wraps an installed Android package, named by location, as a plugin bundle archive. The
 * constructor builds a context for that package from the current activity context, and exists
 * reports whether that succeeded. Without it, openArchive and getClassLoader return null.
 * openArchive takes the package's assets and wraps them in a UIMpBundleAssetManagerApkImpl,
 * through which getHeader parses plugin.xml, and closeArchive releases both. getClassLoader builds
 * a dex class loader over the package's installed code.
 */
package com.milarix.uiengine.extensions.microplugin.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.StreamUtils;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleArchive;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleAssetManager;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleException;
import com.milarix.uiengine.utils.UIDictionary;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class UIMpBundleArchiveApkImpl
implements UIMpBundleArchive {
    private AssetManager assetManager;
    private UIMpBundleAssetManagerApkImpl bundleAssetManager;
    private Context context;
    private final String location;

    public UIMpBundleArchiveApkImpl(String location) {
        this.location = location;
        // With no activity context or no such installed package, this.context stays null for the
        // life of this object, because the lookup is never retried.
        Context context = (Context)Gdx.cntx.getActivityContext();
        if (context != null) {
            try {
                this.context = context.createPackageContext(location, 3);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void closeAndDelete() {
        this.closeArchive();
    }

    public void closeArchive() {
        if (this.bundleAssetManager != null) {
            try {
                this.bundleAssetManager.close();
            } catch (UIMpBundleException e) {
                e.printStackTrace();
            }
            // Both references are cleared together, so a later openArchive sees assetManager null
            // and builds a fresh wrapper.
            this.bundleAssetManager = null;
            this.assetManager = null;
        }
    }

    public boolean exists() {
        return this.context != null;
    }

    public UIMpBundleAssetManager getAssetManager() {
        return this.bundleAssetManager;
    }

    @SuppressLint(value={"NewApi"})
    public ClassLoader getClassLoader() {
        ClassLoader classLoader = null;
        if (this.context != null) {
            Context context = (Context)Gdx.cntx.getActivityContext();
            if (context != null) {
                PackageManager packageManager = context.getPackageManager();
                try {
                    // sourceDir is the installed package file the loader reads classes from. A new
                    // loader is built on each call, with the activity's loader as parent, so host
                    // classes are looked up there first.
                    String sourceDir = packageManager.getApplicationInfo(this.location, 0).sourceDir;
                    File optimizedDirectory = context.getDir("ue.dexcache", Context.MODE_PRIVATE);
                    ClassLoader parent = context.getClassLoader();
                    // API 14 and later use the File-based BaseDexClassLoader constructor; older
                    // platforms take DexClassLoader with the directory as a path string.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        classLoader = new BaseDexClassLoader(sourceDir, optimizedDirectory, null, parent);
                    } else {
                        classLoader = new DexClassLoader(sourceDir, optimizedDirectory.getAbsolutePath(), null, parent);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return classLoader;
    }

    public UIDictionary getHeader() {
        UIDictionary dictionary = null;
        if (this.assetManager != null) {
            InputStream inputStream = null;
            try {
                // The path is relative to the package's assets folder, unlike the zip archive's
                // assets/plugin.xml. The result is null if the archive is not open or the file
                // cannot be read.
                inputStream = this.assetManager.open("plugin.xml");
                if (inputStream != null) {
                    dictionary = UIDictionary.createWithInputStream(inputStream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(inputStream);
            }
        }
        return dictionary;
    }

    public String getLocation() {
        return this.location;
    }

    public UIMpBundleArchive openArchive() {
        // Returns this when a package context exists, and null otherwise. Assets are fetched only
        // on the first call.
        UIMpBundleArchiveApkImpl impl = this;
        if (this.context != null) {
            if (this.assetManager == null) {
                this.assetManager = this.context.getAssets();
                this.bundleAssetManager = new UIMpBundleAssetManagerApkImpl(this.assetManager);
            }
        } else {
            impl = null;
        }
        return impl;
    }
}
