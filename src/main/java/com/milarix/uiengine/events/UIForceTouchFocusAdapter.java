/*
 * Gesture adapter subclass that adds nothing to UIGestureAdapter's behaviour.
 */
package com.milarix.uiengine.events;

public class UIForceTouchFocusAdapter extends UIGestureAdapter {

}
