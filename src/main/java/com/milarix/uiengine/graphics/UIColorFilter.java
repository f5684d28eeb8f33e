/*
 * Abstract base for pixel filters: subclasses change a given Pixmap's data in apply, and each
 * instance registers itself for autorelease when constructed.
 */
package com.milarix.uiengine.graphics;

import com.badlogic.gdx.graphics.Pixmap;
import com.milarix.uiengine.base.UIObject;

/**
 * UIColorFilter。 用于自定义像素数据修改。
 */
@SuppressWarnings("rawtypes")
public abstract class UIColorFilter extends UIObject {

    /**
     * 创建一个UIColorFilter。
     */
    protected UIColorFilter() {
        this.autorelease();
    }

    /**
     * 用滤镜处理图片数据。
     * 
     * @param pixmap
     *            数据。
     */
    public abstract void apply(Pixmap pixmap);
}
