/*
 * Gives one bundle its view of the plugin framework. Each method first runs checkValid, which
 * refuses use unless the owning bundle's state has a bit of the allowed mask set. It then hands
 * the call to UIMpFrameworkImpl, passing the owning bundle so that listeners and service usage are
 * recorded against it. Service registration passes this context instead of the bundle.
 * getLocalStoragePath is the one method that skips the state check.
 */
package com.milarix.uiengine.extensions.microplugin.impl;

import com.badlogic.gdx.utils.Array;
import com.milarix.uiengine.extensions.microplugin.UIMpBundle;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleAssetManager;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleContext;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleException;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleListener;
import com.milarix.uiengine.extensions.microplugin.UIMpFrameworkListener;
import com.milarix.uiengine.extensions.microplugin.UIMpServiceListener;
import com.milarix.uiengine.extensions.microplugin.UIMpServiceReference;
import com.milarix.uiengine.extensions.microplugin.UIMpServiceRegistration;
import com.milarix.uiengine.utils.UIDictionary;

import java.io.InputStream;

/**
 * Implement class of UIMpBundleContext
 * 接口的具体实现
 */
class BundleContextImpl implements UIMpBundleContext {

    /**
     * Shared framework that does the real work; the context holds no state of its own besides
     * these two references.
     */
    private final UIMpFrameworkImpl framework;
    /**
     * Owning bundle; its state decides whether the context may be used, and it is the key under
     * which listeners and service usages are filed.
     */
    private final UIMpBundleImpl bundle;

    public BundleContextImpl(UIMpFrameworkImpl framework, UIMpBundleImpl bundle) {
        this.framework = framework;
        this.bundle = bundle;
    }

    // The context is only usable while the bundle is in one of the states of mask 0x38.
    private void checkValid() {
        // A null bundle also fails here, so a context built without a bundle can never be used.
        if (bundle == null || (bundle.getBundleState() & 0x38) == 0) {
            throw new IllegalStateException("Invalid BundleContext.");
        }
    }

    @Override
    public void addBundleListener(UIMpBundleListener pListener) {
        checkValid();
        framework.addBundleListener(bundle, pListener);
    }

    @Override
    public void addFrameworkListener(UIMpFrameworkListener pListener) {
        checkValid();
        framework.addFrameworkListener(bundle, pListener);

    }

    @Override
    public void addServiceListener(UIMpServiceListener pListener) {
        checkValid();
        framework.addServiceListener(bundle, pListener);
    }

    @Override
    public UIMpBundleAssetManager getAssets() {
        checkValid();
        // Assets come from the owning bundle's archive, not from the framework.
        return bundle.getBundleArchive().getAssetManager();
    }

    @Override
    public UIMpBundle getBundle() {
        checkValid();
        return bundle;
    }

    @Override
    public UIMpBundle getBundle(int pBundleId) {
        checkValid();
        // Looks up any installed bundle by id, not only the owner.
        return framework.findBundle(pBundleId);
    }

    @Override
    public Array getBundles() {
        checkValid();
        return framework.getBundles();
    }

    @Override
    public String getLocalStoragePath() {

        // Computes the path from the bundle id and the framework config without calling
        // checkValid, so it answers in any bundle state.
        return UIMpFrameworkImpl.bundlePath(bundle.getBundleId(), framework.getConfig());
    }

    @Override
    public Object getService(UIMpServiceReference pRef) {
        checkValid();
        // Null is rejected here, before it reaches the framework.
        if (pRef == null) {
            throw new NullPointerException("Specified service reference cannot be null.");
        }

        return framework.getService(bundle, pRef);
    }

    @Override
    public UIMpServiceReference getServiceReference(String pServiceName) {
        checkValid();
        return framework.findServiceReference(pServiceName);
    }

    @Override
    public void installBundle(InputStream pUri, UIMpBundleListener pListener) throws UIMpBundleException {
        checkValid();

        // The owning bundle is not passed on, so the new bundle is not tied to this context's
        // bundle.
        framework.installBundle(pUri, pListener);

    }

    @Override
    public UIMpServiceRegistration registerService(String pServiceName, Object pServiceInstance, UIDictionary pProps) {
        checkValid();
        // Passes the context itself rather than the bundle; ServiceRegistry.registerService reads
        // the owner back through getBundle, which runs checkValid again.
        return framework.registerService(this, pServiceName, pServiceInstance, pProps);
    }

    @Override
    public void removeBundleListener(UIMpBundleListener pListener) {
        checkValid();
        framework.removeBundleListener(bundle, pListener);
    }

    @Override
    public void removeFrameworkListener(UIMpFrameworkListener pListener) {
        checkValid();
        framework.removeFrameworkListener(bundle, pListener);
    }

    @Override
    public void removeServiceListener(UIMpServiceListener pListener) {
        checkValid();

        framework.removeServiceListener(bundle, pListener);
    }

    @Override
    public boolean ungetService(UIMpServiceReference pRef) {
        checkValid();
        if (pRef == null) {
            throw new NullPointerException("Specified service reference cannot be null.");
        }

        return framework.ungetService(bundle, pRef);

    }

}
