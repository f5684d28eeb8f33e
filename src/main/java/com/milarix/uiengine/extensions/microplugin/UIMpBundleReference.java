package com.milarix.uiengine.extensions.microplugin;

/**
 * Any object that can name the bundle it belongs to.
 */
public interface UIMpBundleReference {

    /**
     * Gets the bundle associated with the current object.
     *
     * @return the bundle associated with the current object.
     */
    UIMpBundle getBundle();

}
