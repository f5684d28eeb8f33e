package com.milarix.uiengine.extensions.microplugin;

/**
 * Entry point of a bundle, notified when its context is started and stopped.
 *
 * @see UIMpConstants#PLUGIN_ACTIVATOR
 */
public interface UIMpBundleActivator {

    /**
     * Notifies to start the referenced bundle context.
     *
     * @param bundleContext the context to be started
     * @throws Exception if starting fails
     */
    void onStart(UIMpBundleContext bundleContext) throws Exception;

    /**
     * Notifies to stop the referenced bundle context.
     *
     * @param bundleContext the context to be stopped
     * @throws Exception if stopping fails
     */
    void onStop(UIMpBundleContext bundleContext) throws Exception;

}
