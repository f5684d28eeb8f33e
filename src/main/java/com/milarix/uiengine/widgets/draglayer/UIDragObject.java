package com.milarix.uiengine.widgets.draglayer;

import com.milarix.uiengine.nodes.UINode;

/**
 * Shared state for one drag, handed to the source and to each drop target it meets; the fields are
 * public and unchecked.
 */
public class UIDragObject
{
    // This indicates whether a drag is in final stages, either drop or cancel. It
    // differentiates onDropCompleted by whether it was called in response to an actual
    // drop or a cancelled drag.
    public boolean mDragComplete;

    // The view that moves around while you drag.
    public UINode mDragView;

    // The data associated with the object being dragged
    public Object mDragInfo;
    public UINode mDragNode;

    // Where the drag originated
    public UIDragSource mDragSource;

    // Whether the drag was eventually cancelled (meaning we shouldn't
    // call onDropCompleted)
    public boolean mCancelled;

    // Whether or not to defer removing the view until it's drop animation completes
    public boolean mDeferDragViewCleanup = true;
}
