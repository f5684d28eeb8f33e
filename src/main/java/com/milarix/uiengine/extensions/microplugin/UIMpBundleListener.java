/*
 * Callback that receives a UIMpBundleEvent when a bundle changes.
 */
package com.milarix.uiengine.extensions.microplugin;

public interface UIMpBundleListener {

    void onBundleChanged(UIMpBundleEvent evt);

}
