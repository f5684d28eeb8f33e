/*
 * Copies each field of a Thrift TBaseResource into a plain Serializable holder in the constructor,
 * so the values no longer depend on the Thrift object.
 */
package com.melrelix.livesdk.modules.storeassociation;

import com.nq.interfaces.launcher.TBaseResource;

import java.io.Serializable;

/**
 * A resource of any module (1 app, 2 theme, 3 wallpaper) as the store's associations list it.
 */
public class BasicResource implements Serializable {
    /**
     * A fixed id keeps serialized instances readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    public String resId;
    public int moduleType;
    public String name;
    public String iconUrl;
    public String downloadUrl;
    public String packageName;
    public long size;
    public String trackId;

    public BasicResource(TBaseResource r) {
        resId = r.getResourceId();
        moduleType = r.getModuleType();
        name = r.getName();
        iconUrl = r.getIconUrl();
        downloadUrl = r.getDownloadUrl();
        packageName = r.getPackageName();
        size = r.getSize();
        trackId = r.getTrackId();
    }
}
