/*
 * Builds a centre-anchored touchable view that shows a texture through a child sprite kept at the
 * button's own size. The button registers itself as both its touch listener and its click-capture
 * listener. All its handlers do nothing, and onTouchDown returns false.
 */
package com.milarix.uiengine.widgets.common;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.milarix.uiengine.events.UIClickListener;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.events.UITouchListener;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;

public class UIButton extends UIView implements UIClickListener, UITouchListener {
	private UISprite sprite;

	private void setupTouch() {
		enableTouch();
		this.setOnTouchListener(this);
		this.setOnClickCaptureListener(this);
	}

	public UIButton(Texture texture) {
		setupTouch();
		
		this.ignoreAnchorPointForPosition(false);
		setAnchorPoint(new Vector2(0.5f, 0.5f));
		// Runs before the sprite exists, which is why both setSize overrides check for null.
		setSize(texture.getWidth(), texture.getHeight());
		
		sprite = new UISprite(texture);
		sprite.ignoreAnchorPointForPosition(false);
		sprite.setAnchorPoint(new Vector2(0, 0));
		addChild(sprite);
	}

	@Override
	public void setSize(float w, float h) {
		super.setSize(w, h);
		// Both size overloads forward to the sprite, so the texture is drawn at the button's size.
		if (sprite != null) {
			sprite.setSize(w, h);
		}
	}

	@Override
	public void setSize(float w, float h, float d) {
		super.setSize(w, h, d);
		if (sprite != null) {
			sprite.setSize(w, h, d);
		}
	}

	@Override
	public void onClick(UIView sender, UIInputEvent uievent) {

	}

	@Override
	public boolean onTouchDown(UIView sender, UIInputEvent uievent) {
	   return false;
	}

	@Override
	public void onTouchUp(UIView sender, UIInputEvent uievent) {

	}

	@Override
	public void onTouchDragged(UIView sender, UIInputEvent uievent) {
	
	}

	@Override
	public void onTouchCancelled(UIView sender, UIInputEvent uievent) {
	
	}
}
