/*
 * Supplies factories for the orthographic slice turn with its angles fixed at 0 to 90 degrees, so
 * the image turns from facing the viewer to edge-on. Start, update and stop come from the parent
 * action.
 */
package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISpriteOrth;

/**
 * ActionInterval: Rotates a UINode object around the Y axis from 0 to 90
 * degrees using orthographic slices.
 * 
 */
public class UIRotateYToOrthInAction extends UIRotateYToOrthAction {
    protected float mDstDegree;
    protected float mStartDegree;
    protected float mDiffDegree;

    /**
     * Builds the strips from a clone of the node rather than from the node itself.
     */
    public static UIRotateYToOrthInAction obtain(float duration, UINode node, int sliceCount) {
        UINode realNode= node.clone();
        UISpriteOrth spriteOrth = new UISpriteOrth(realNode, true);
        UIRotateYToOrthInAction action = UIActionInterval.obtain(UIRotateYToOrthInAction.class);
        action.initWithDuration(duration,0, 90, spriteOrth, sliceCount);
        return action;
    }
    /**
     * Uses the given sprite directly as the source the strips are cut from.
     */
    public static UIRotateYToOrthInAction obtain(float duration, UISpriteOrth sprite, int sliceCount) {
        UIRotateYToOrthInAction action = UIActionInterval.obtain(UIRotateYToOrthInAction.class);
        action.initWithDuration(duration,0, 90, sprite, sliceCount);
        return action;
    }
}
