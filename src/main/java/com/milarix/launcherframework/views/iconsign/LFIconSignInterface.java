package com.milarix.launcherframework.views.iconsign;

/**
 * An icon whose sign reacts to a tap.
 */
public interface LFIconSignInterface {
    void onClickIconSign();
}
