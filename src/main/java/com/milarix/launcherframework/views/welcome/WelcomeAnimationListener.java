/*
 * Callbacks that WelcomeView calls when its timed display starts and stops.
 */
package com.milarix.launcherframework.views.welcome;

public interface WelcomeAnimationListener {
    public void onAnimationStart();
    public void onAnimationStop();
}
