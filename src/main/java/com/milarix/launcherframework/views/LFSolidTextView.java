/*
 * Text view whose text factory shortens text that does not fit the given width and height, ending
 * it with "...".
 */
package com.milarix.launcherframework.views;

import com.milarix.launcherframework.factory.LFSolidTextFactory;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.uiengine.font.UIFont;

/**
 * 支持省略号的文本
 * 
 */
public class LFSolidTextView extends LFTextView {

	public LFSolidTextView(String text, float fontSize, UIFont.HAlignment hAlignment,
			UIFont.VAlignment vAlignment, float width, float height) {
		LFTextFactory textEllipsisFactory = new LFSolidTextFactory();
		// Ellipsizing is switched on before init so the factory applies it when the text is first
		// laid out.
		textEllipsisFactory.setEllipsize(true, "...");
		init(text, fontSize, hAlignment, vAlignment, width, height,
				textEllipsisFactory);
	}

}
