/*
 * Contract for a plugin class loaded from another package. PFPluginFactory finds plugin packages
 * by LQ_WIDGET_ACTION, reads LQ_BUNDLE_WIDGET_ID from their meta-data, instantiates the class and
 * calls onCreatePlugin.
 */
package com.milarix.launcher.lqwidget;

public interface IPlugin {

    public final static int LQ_PLUGIN_TYPE_APK = 1;
    public final static int LQ_PLUGIN_TYPE_SD = 2;

    /**
     * Intent action that PFPluginFactory queries to find installed plugin activities.
     */
    public final static String LQ_WIDGET_ACTION = "com.milarix.plugin";
    public final static String LQ_ENTRY_CLZ_NAME = "com.milarix.plugin.PluginMain";
    /**
     * Meta-data key that PFPluginFactory reads as an int to name the plugin's dex output
     * directory.
     */
    public final static String LQ_BUNDLE_WIDGET_ID = "widget_id";

    public final static String LQ_WIDGET_NAME = "widget_name";
    public final static String LQ_WIDGET_SCREEN = "screen";
    public final static String LQ_SPAN_X = "spanX";
    public final static String LQ_SPAN_Y = "spanY";

    public int getPluginType();

    public String getPluginName();

    public float getPluginWidth();

    public float getPlugiHeigth();

    public int getPluginVersion();

    public int getPluginID();

    /**
     * PFPluginFactory passes a single Context and returns whatever this gives back as the plugin
     * object.
     */
    public Object onCreatePlugin(Object... params);

    public void onDestroyPlugin();

    public void pausePlugin();

    public void resumePlugin();

    public void playDisplayAnimationPlugin();

    public void loadPluginData();
}
