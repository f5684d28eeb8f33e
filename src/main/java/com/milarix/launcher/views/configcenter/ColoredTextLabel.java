package com.milarix.launcher.views.configcenter;

import com.badlogic.gdx.graphics.Color;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

/**
 * 带颜色的文字显示类
 */
public class ColoredTextLabel extends UITextLabelTTF {
	/**
	 * 构造方法
	 * @param string  文本
	 * @param fontName 字体名称
	 * @param fontSize 字体大小
	 * @param textColor 字体颜色
	 */
    public ColoredTextLabel(String string, String fontName, float fontSize, String textColor) {
        super(string, fontName, fontSize);
        setFontFillColor(Color.valueOf(textColor));
    }
}
