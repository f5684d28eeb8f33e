package com.milarix.launcher;

import com.badlogic.gdx.graphics.Texture;

/**
 * Multi-texture form of TextureLoadListener, with no per-texture success flag.
 */
public interface TexturesLoadListener {
	/**
	 *This method is called when textures have been loaded
	 *  @param  textures	loaded texture
	 */
	public void onLoadComplete(Texture... textures);
}
