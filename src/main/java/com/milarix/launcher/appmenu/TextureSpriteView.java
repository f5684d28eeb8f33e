/*
 * Wraps one texture in a touch-enabled view whose sprite fills the view. setSize and layoutSprite
 * keep the sprite's size matched to the view, and dispose releases the sprite before the view.
 */
package com.milarix.launcher.appmenu;

import com.badlogic.gdx.graphics.Texture;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;

public class TextureSpriteView extends UIView {

	private UISprite sprite = null;

	public TextureSpriteView(Texture texture) {
		this(texture, false);
	}

	public TextureSpriteView(Texture texture, boolean filpV) {
		this.ignoreAnchorPointForPosition(false);
		sprite = new UISprite();
		sprite.setTexture(texture);
		addChild(sprite);

		enableTouch();
	}

	public void layoutSprite() {
		if (sprite != null) {
			// Places the sprite at the view's midpoint and gives it the view's full size.
			sprite.setPosition(getWidth() * 0.5f, getHeight() * 0.5f);
			sprite.setSize(getWidth(), getHeight());
		}
	}

	@Override
	public void dispose() {
		// Nulling the sprite after disposing it keeps a later setSize or layoutSprite from
		// touching it.
		if (null != sprite) {
			sprite.dispose();
			sprite = null;
		}

		super.dispose();
	}

	@Override
	public void setSize(float x, float y) {

		super.setSize(x, y);

		if (null != sprite) {
			sprite.setSize(x, y);
		}
	}
}
