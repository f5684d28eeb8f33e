/*
 * Contract for views that animate onto a given sprite: set the sprite, then call start2 and later
 * stop.
 */
package com.milarix.launcher.appmenu.dynamic;

import com.milarix.uiengine.nodes.UISprite;

public interface DynamicAnimatable
{
    public void start2();

    public void setStartTime(float startTime);

    public void setSprite(UISprite sprite);

    public void stop();
}
