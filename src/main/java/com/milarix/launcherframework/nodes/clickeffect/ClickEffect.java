package com.milarix.launcherframework.nodes.clickeffect;

import com.milarix.uiengine.nodes.UINode;

/**
 * 点击桌面图标所播放的效果
 */
public class ClickEffect {
    
    /**
     * 所播放的效果节点
     */
    UINode effectNode = createEffectNode();
    
    /**
     * 获取要播放的效果节点
     * 
     * @return 效果节点，默认为null
     */
    public UINode createEffectNode() {
        // Runs from the field initializer before any subclass constructor body, so overrides must
        // not read subclass fields; they are still unset.
        return null;
    }

    /**
     * 播放效果
     * 
     * @param wallpaperContainer 壁纸渲染窗口
     * @param hsItemView 触摸的view ，wallpaperContainer中的一个子节点
     * @param callback 播放完效果后的回调
     */
    public void playEffect(UINode wallpaperContainer, final UINode hsItemView, final Runnable callback) {

    }
    

}
