package com.milarix.uiengine.backends;

/**
 * <p>Contains methods that return standard values that might be needed by an application making use
 * of the View system.</p>
 * 
 */
public interface UIViewConfiguration {
    /**
     * Constant acceleration due to gravity (m/s²).
     */
    public static final float GRAVITY_EARTH = 9.80665f;

    /**
     * Default long press timeout in seconds.
     */
    public static final float LONG_PRESS_TIMEOUT = 0.5f;

    /**
     * Default amount of friction applied to scrolling.
     */
    public static final float SCROLL_FRICTION = 0.015f;

    /**
     * Default touch slop in pixels.
     */
    public static final int TOUCH_SLOP = 8;

    /**
     * Default window touch slop in pixels.
     */
    public static final int WINDOW_TOUCH_SLOP = 16;
    
    /**
     * Defines the duration in seconds that we will wait to see if a touch event is a
     * long press event.
     * @return The duration in seconds after which a long press event will be fired relative
     * to the inital user touch.
     */
    public float getLongPressTimeout();
    
    /**
     * Distance a touch can wander before we think the user is scrolling in pixels.
     * @return the slop value.
     */
    public int getScaledTouchSlop();
    
    /**
     * Distance a window of touch can wander before we think the user is scrolling in pixels.
     * @return the window slop value.
     */
    public int getScaledWindowTouchSlop();
    
    /**
     * The amount of friction applied to scrolling, the closer to 0 each
     * value, the slower the scrolling movement will go. For example if
     * the scrollFriction is equal to 0.5 then the scrolling will go
     * half as fast than if the scrollFriction was 1.
     * @return The amount of friction applied to scroll.
     */
    public float getScrollFriction();
}
