/*
 * Singleton store holding one boolean enable flag, read and written under a single key through the
 * inherited boolean accessors.
 */
package com.melrelix.livesdk.modules.lqwidget;

import com.melrelix.livesdk.commons.preference.PreferenceStore;

public class LqWidgetPreference extends PreferenceStore {

    private static final String KEY_LQWIDGET_ENABLE = "lqwidget_enable";

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static LqWidgetPreference sInstance = new LqWidgetPreference();

    private LqWidgetPreference() {

    }

    public static LqWidgetPreference getInstance() {
        return sInstance;
    }

    public boolean isLqWidgetEnable() {
        return getBooleanValue(KEY_LQWIDGET_ENABLE);
    }
    public void setLqWidgetEnable(boolean enable){
        setBooleanValue(KEY_LQWIDGET_ENABLE,enable);
    }
}
