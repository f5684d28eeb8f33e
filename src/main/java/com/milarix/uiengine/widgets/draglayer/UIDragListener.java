package com.milarix.uiengine.widgets.draglayer;

import com.milarix.uiengine.nodes.UINode;

/**
 * 表示拖放的回调对象。
 * 
 *
 */
public interface UIDragListener
{
	/**
	 * 当拖放开始时调用
	 * 
	 * @param sourceView  拖放源
	 * @param dragView  拖放的节点
	 * @param dragInfo  拖放的数据
	 * @param dragAction 拖放类型
	 */
    void onDragStart(UIDragSource sourceView, UINode dragView, Object dragInfo, int dragAction);
    
    /**
     * 当拖放结束时调用
     */
    void onDragEnd();
}
