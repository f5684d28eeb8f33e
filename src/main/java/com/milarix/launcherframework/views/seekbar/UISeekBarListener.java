/*
 * Callbacks a UISeekBar makes at drag start, each touch value change and drag end.
 */
package com.milarix.launcherframework.views.seekbar;

/**
 * Listener interface
 */

public interface UISeekBarListener {

    void setValue(float num);

    void sliderBegin(float x, float y);

    void sliderEnd(float x, float y, float value);
}
