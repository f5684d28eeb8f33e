package com.milarix.uiengine.widgets.draglayer;

import com.badlogic.gdx.math.Vector2;

/**
 * Receives a drag as it moves over this target and is dropped; getDropTargetDelegate may hand the
 * work to another target.
 */
public interface UIDropTarget
{
    /**
     * 处理拖放
     */
    void onDrop(UIDragObject dragObject);

    /**
     * Called when an object being dragged enters the DropTarget
     */
    void onDragEnter(UIDragObject dragObject);

    void onDragOver(UIDragObject dragObject);

    /**
     * Called when a drag temporarily leaves the DropTarget
     */
    void onDragExit(UIDragObject dragObject);

    /**
    * 检查是否接受当前拖放事件
    * 
    * @param dragObject
    * 
    * @return 是否接受该拖放
    */
    boolean acceptDrop(UIDragObject dragObject);

    /**
     * vel is the fling velocity given when the drag ends as a fling to delete.
     */
    void onFlingToDelete(UIDragObject dragObject, Vector2 vel);

    /**
     * 返回 DropTarget本身或者  DropTarget的代理
     */
    UIDropTarget getDropTargetDelegate(UIDragObject dragObject);
	
	boolean isDropEnabled();
}
