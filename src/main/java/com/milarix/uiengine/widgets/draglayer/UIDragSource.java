package com.milarix.uiengine.widgets.draglayer;

/**
 * 描述拖放源的协议。
 *
 */
public interface UIDragSource
{
    /**
     * 拖放完成后调用
     */
    void onDropCompleted(UIDropTarget target, UIDragObject dragObject, boolean success, boolean deferred);

    /**
     * 是否支持 Flinging 转为删除；
     */
    boolean supportsFlingToDelete();

    /**
     * Called on the drag source object when a fling to delete has completed.
     */
    void onFlingToDeleteCompleted();
}
