/*
 * Radio button that forwards each of its constructors unchanged to LFButton and overrides the
 * press and release hooks with empty bodies.
 */
package com.milarix.launcherframework.views;

import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UISprite;

/**
 * 单选按钮 , 同class LFButton
 * 
 */
public class LFRadioButton extends LFButton {

	public LFRadioButton() {
		super();
	}

	public LFRadioButton(UINineSprite normalNineSprite,
			UINineSprite pressedNineSprite) {
		super(normalNineSprite, pressedNineSprite);
	}

	public LFRadioButton(String text, float fontSize,
			UINineSprite normalNineSprite, UINineSprite pressedNineSprite) {
		super(text, fontSize, normalNineSprite, pressedNineSprite);

	}

	public LFRadioButton(String text, float floatSize, UISprite normalSprite,
			UISprite pressedSprite) {
		super(text, floatSize, normalSprite, pressedSprite);
	}

	public LFRadioButton(UISprite normalSprite, UISprite pressedSprite) {
		super(normalSprite, pressedSprite);
	}

	public LFRadioButton(String text, float fontSize, float w, float h,
			UINineSprite normalNineSprite, UINineSprite pressedNineSprite) {
		super(text, fontSize, w, h, normalNineSprite, pressedNineSprite);
	}

	/**
	 * Empty override, so whatever LFButton does when pressed is not done here; the same holds for
	 * release below.
	 */
	@Override
	protected void onPressed() {

	}

	@Override
	protected void onReleased() {

	}
}
