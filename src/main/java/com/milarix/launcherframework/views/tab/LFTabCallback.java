package com.milarix.launcherframework.views.tab;

/**
 * Handed to AbsTab at construction and kept as mTabCallback for subclasses.
 */
public interface LFTabCallback {

    /**
     * Get screen size
     */
    public int[] getScreenSize();
}
