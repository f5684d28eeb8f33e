/*
 * Lets a font renderer return a rendered texture and its size.
 */
package com.milarix.uiengine.widgets.textlabels;

import com.milarix.uiengine.graphics.UITexture;

public interface UITextLabelTTFCallBack {
	public void updateLabelSize(int width, int height);
	public void updateLabelTexture(UITexture texture);
}
