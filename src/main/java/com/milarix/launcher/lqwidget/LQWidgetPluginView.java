/*
 * Base class for plugin-supplied widget views. Both constructors enable touch and then call
 * initView, onMeasure, setSize and onLayout in that order. These hooks run from the superclass
 * constructor, before any field initializers of the subclass have run.
 */
package com.milarix.launcher.lqwidget;

import com.android.launcher.sdk10.ItemInfo;
import com.milarix.uiengine.nodes.UIView;

public abstract class LQWidgetPluginView extends UIView {
    protected LQWidgetInfo mLQWidgetInfo;

    protected ItemInfo itemInfo;

    public LQWidgetPluginView() {

        enableTouch();
        initView();
        // onMeasure must return at least two values, width first and height second.
        float[] size = onMeasure();

        setSize(size[0], size[1]);
        onLayout();
    }

    public LQWidgetPluginView(LQWidgetInfo lqWidgetInfo) {
        // Assigned before the hooks run so that initView and onMeasure can read it; the
        // no-argument constructor leaves it null.
        mLQWidgetInfo = lqWidgetInfo;
        enableTouch();
        initView();
        float[] size = onMeasure();
        setSize(size[0], size[1]);
        onLayout();
    }

    public void setItemInfo(ItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }

    public ItemInfo getItemInfo() {
        return itemInfo;
    }

    protected abstract void initView();

    protected abstract void onLayout();

    protected abstract float[] onMeasure();


    /**
     * Re-runs only onLayout; size is not re-measured.
     */
    public void requestLayout(){
        onLayout();
    };
}
