/*
 * Root node sized to the screen at construction, with its position ignoring the anchor point. Hit
 * testing walks the children from the last one to the first and returns the first hit found among
 * touch-enabled views.
 */
package com.milarix.uiengine.nodes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * UIScene是大小与屏幕相同的场景根节点。
 */
public class UIScene extends UINode {

    private static final Vector2 tmpPoint = new Vector2();

    public UIScene() {
        mIgnoreAnchorPointForPosition = true;
        setAnchorPoint(0.5f, 0.5f);
        setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    /**
     * 从最上层的子节点开始，查找可见、运行中且可触摸的{@link UIView}中被点击的节点。
     * @param x 输入坐标x。
     * @param y 输入坐标y。
     * @param touchable 传递给子节点hit方法的触摸标记。
     * @return 被点击的子节点；没有子节点被点击时返回当前Scene。
     */
    @Override
    public UINode hit(float x, float y, boolean touchable) {
        UINode result = this;

        int count = getChildrenCount();
        if (count > 0) {
            ArrayList<UINode> children = getChildren();
            // Iterating backwards tests the last-added child first.
            for (int i = count - 1; i >= 0; i--) {
                UINode child = children.get(i);
                if (child instanceof UIView && child.isRunning() && child.isVisible() && ((UIView) child).isTouchEnabled()) {
                    // The point is refilled with scene coordinates for each child because the
                    // conversion rewrites it.
                    Vector2 point = tmpPoint.set(x, y);
                    child.convertParentToNodeSpace(point);
                    UINode hit = (UINode) child.hit(point.x, point.y, touchable);
                    if (hit != null) {
                        return hit;
                    }
                }
            }
        }

        // With no child hit the scene itself is returned, so this never returns null.
        return result;
    }
}
