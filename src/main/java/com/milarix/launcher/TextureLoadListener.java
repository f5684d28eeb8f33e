package com.milarix.launcher;

import com.badlogic.gdx.graphics.Texture;

/**
 * The listener interface for receiving textureLoad events.
 */
public interface TextureLoadListener {
	

	/**
	 *This method is called when a texture have been loaded
	 *  @param isSucceed is the texture have been load succeed.
	 *  @param  texture	loaded texture
	 */
	void onLoadComplete(boolean isSucceed,Texture texture);

}
