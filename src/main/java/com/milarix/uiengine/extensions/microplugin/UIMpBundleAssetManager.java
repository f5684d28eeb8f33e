/*
 * Gives access to a bundle's asset resources: it opens a named resource as a stream, returns a
 * UIVirtualStream, and closes. Each of these may fail with UIMpBundleException.
 */
package com.milarix.uiengine.extensions.microplugin;

import com.milarix.uiengine.utils.UIVirtualStream;

import java.io.InputStream;

public interface UIMpBundleAssetManager {
    public UIVirtualStream asVirtualStream() throws UIMpBundleException;
    public InputStream open(String resourcePath) throws UIMpBundleException;
    public void close() throws UIMpBundleException;
}
