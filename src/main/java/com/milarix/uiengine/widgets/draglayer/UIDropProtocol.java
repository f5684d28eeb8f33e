package com.milarix.uiengine.widgets.draglayer;

import com.milarix.uiengine.nodes.UINode;

/**
 * 描述了拖放事件的协议
 * 
 *
 */
public interface UIDropProtocol
{
    /**
     * 当拖放进入的时候调用
     */
    void onDragEnter();
    
    /**
     * 当拖放退出时调用
     */
    void onDragExit();
    
    /**
     * 当拖动的节点拖放到子节点时调用
     * @param dragView 拖动的节点
     */
    void onDropChild(UINode dragView);
}
