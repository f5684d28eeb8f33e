/*
 * Immutable pair made by AppTypeManager from each server record: a package name and the category
 * code the server gave it.
 */
package com.melrelix.livesdk.modules.apptype.model;

/**
 * The store's category code of an installed app.
 */
public class AppTypeInfo {
    private final String packageName;
    private final int code;

    public AppTypeInfo(String packageName, int code) {
        this.packageName = packageName;
        this.code = code;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getCode() {
        return code;
    }
}
