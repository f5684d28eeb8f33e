/*
 * Launcher item node that hosts a widget's view as a child. An optional callback can make the host
 * take every touch itself instead of passing hits to its children. Children are re-centred on
 * every size change. LQWidgetUtils builds one of these around each plugin view it creates.
 */
package com.milarix.launcher.lqwidget;

import com.milarix.launcherframework.nodes.LauncherItemView;
import com.milarix.launcherframework.views.widget.LFAppWidgetCallback;
import com.milarix.uiengine.base.UIZone;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;

import java.util.ArrayList;

public class LFAppWidgetHostView extends LauncherItemView {
    private LFAppWidgetCallback mAppWidgetCallBack;

    public LFAppWidgetHostView() {
        enableTouch();
        mType = 1;
    }

    public LFAppWidgetHostView(LFAppWidgetCallback callback) {
        this();
        mAppWidgetCallBack = callback;
    }

    @Override
    protected UIView hitChildren(float x, float y, boolean touch) {
        // With no callback, or when the callback does not intercept, hits go through the normal
        // child test; otherwise the host itself is the hit target.
        if (mAppWidgetCallBack == null || !mAppWidgetCallBack.isInterceptTouch()) {
            return super.hitChildren(x, y, touch);
        }
        return this;
    }

    @Override
    public Object copyWithZone(UIZone zone) {
        LFAppWidgetHostView copysprite = null;

        UIZone newZone = zone;
        // When the zone already carries a target object, that object is filled in. Otherwise a new
        // host is made and wrapped in a zone, so super copies the base state into it.
        if ((zone != null) && (zone.mCopyObject != null)) {
            copysprite = (LFAppWidgetHostView) (zone.mCopyObject);
        } else {
            copysprite = new LFAppWidgetHostView();
            newZone = new UIZone(copysprite);
        }
        super.copyWithZone(newZone);

        // The same item-info reference is assigned, so the copy and the original share one object.
        copysprite.mItemInfo = mItemInfo;
        return copysprite;
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        ArrayList<UINode> childs = getChildren();
        if (childs == null) {
            return;
        }

        for (UINode node : childs) {
            // Each child's position is set to the centre, for example (100, 50) for a 200 by 100
            // host. It sits centred only if its anchor is at its middle, as LQWidgetUtils sets.
            node.setPosition(getWidth() / 2.0f, getHeight() / 2.0f);
        }
    }

    @Override
    public String toString() {
        return getName() == null ? super.toString() : (getName() + ":" + super.toString());
    }
}
