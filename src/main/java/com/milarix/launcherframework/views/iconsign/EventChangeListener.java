package com.milarix.launcherframework.views.iconsign;

/**
 * Marks a view that shows icon signs.
 */
public interface EventChangeListener {
}
