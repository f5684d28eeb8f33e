/*
 * Supplies factories for the orthographic slice turn with its angles fixed at 90 to 0 degrees.
 * With the inherited sine easing, the strips start edge-on and turn to face the viewer, fast at
 * first and slowing near the end.
 */
package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISpriteOrth;

/**
 * ActionInterval: Rotates a UINode object around the Y axis from 90 to 0
 * degrees using orthographic slices.
 * 
 */
public class UIRotateYToOrthOutAction extends UIRotateYToOrthAction {
    protected float mDstDegree;
    protected float mStartDegree;
    protected float mDiffDegree;

    /**
     * Builds the strips from a clone of the node rather than from the node itself.
     */
    public static UIRotateYToOrthOutAction obtain(float duration, UINode node, int sliceCount) {
        UINode realNode= node.clone();
        UISpriteOrth spriteOrth = new UISpriteOrth(realNode, true);
        UIRotateYToOrthOutAction action = UIActionInterval.obtain( UIRotateYToOrthOutAction.class);
        action.initWithDuration(duration, 90, 0, spriteOrth, sliceCount);
        return action;
    }
    /**
     * Uses the given sprite directly as the source the strips are cut from.
     */
    public static UIRotateYToOrthOutAction obtain(float duration, UISpriteOrth sprite, int sliceCount) {
        UIRotateYToOrthOutAction action = UIActionInterval.obtain( UIRotateYToOrthOutAction.class);
        action.initWithDuration(duration, 90, 0, sprite, sliceCount);
        return action;
    }

}
