package com.milarix.uiengine.widgets.draglayer;

/**
 * An interface for handling automatic scrolling during a drag.
 */
public interface UIDragScroller
{
    /**
     * Indicates to the Scroller that the touch point has entered a scrolling region.
     * 
     * @param x
     *            X coordinate of the touch point.
     * @param y
     *            Y coordinate of the touch point.
     * @param direction
     *            The scroll direction.
     */
    boolean onEnterScrollArea(float x, float y, int direction);

    /**
     * Indicates to the Scroller that the touch point is no longer within the active scrolling region.
     * 
     * @return A boolean indicating whether the Scroller supports this operation.
     */
    boolean onExitScrollArea();

    /**
     * Indicates to the Scroller that it should scroll the container in the left direction.
     */
    void onScrollLeft();

    /**
     * Indicates to the Scroller that it should scroll the container in the right direction.
     */
    void onScrollRight();

    /**
     * Indicates to the Scroller that it should scroll the container in the up direction.
     */
    void onScrollUp();

    /**
     * Indicates to the Scroller that it should scroll the container in the down direction.
     */
    void onScrollDown();

    /**
     * @return A boolean indicating whether the Scroller supports horizontal scrolling.
     */
    boolean supportsHorizontal();

    /**
     * @return A boolean indicating whether the Scroller supports vertical scrolling.
     */
    boolean supportsVertical();
}
