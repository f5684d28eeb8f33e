/*
 * Keeps one process-wide object that hands out at most one UIMpFrameworkImpl at a time.
 * getInstance creates that object lazily and newFramework creates the framework lazily.
 * destroyInstance stops the framework and drops the instance, so the next getInstance starts
 * fresh.
 */
package com.milarix.uiengine.extensions.microplugin.impl;

import com.badlogic.gdx.utils.Disposable;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleException;
import com.milarix.uiengine.extensions.microplugin.UIMpFramework;
import com.milarix.uiengine.extensions.microplugin.UIMpFrameworkFactory;
import com.milarix.uiengine.utils.UIDictionary;

public final class UIMicroPlugin
implements Disposable,
UIMpFrameworkFactory {
    private static UIMicroPlugin instance;
    private UIMpFramework framework;

    private UIMicroPlugin() {
    }

    public static void destroyInstance() {
        if (UIMicroPlugin.instance != null) {
            UIMicroPlugin.instance.dispose();
            UIMicroPlugin.instance = null;
        }
    }

    public static UIMicroPlugin getInstance() {
        if (UIMicroPlugin.instance == null) {
            UIMicroPlugin.instance = new UIMicroPlugin();
        }
        return UIMicroPlugin.instance;
    }

    /**
     * Stop failures are only printed, and the reference is cleared either way, so a later
     * newFramework builds a new framework.
     */
    public void dispose() {
        if (this.framework != null) {
            try {
                this.framework.stop();
            } catch (UIMpBundleException e) {
                e.printStackTrace();
            }
            this.framework = null;
        }
    }

    /**
     * The configuration is used only on the first call after creation or dispose; later calls
     * return the existing framework and ignore their argument.
     */
    public UIMpFramework newFramework(UIDictionary configuration) {
        if (this.framework == null) {
            this.framework = new UIMpFrameworkImpl(configuration);
        }
        return this.framework;
    }
}
