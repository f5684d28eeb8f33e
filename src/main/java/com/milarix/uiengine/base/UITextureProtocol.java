/*
 * Contract for an object that exposes a libGDX Texture to read and replace.
 */
package com.milarix.uiengine.base;

import com.badlogic.gdx.graphics.Texture;

public interface UITextureProtocol {
	public Texture getTexture();
	public void setTexture(Texture texture);
}
