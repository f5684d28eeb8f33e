package com.badlogic.gdx.graphics;

/**
 * Sets the package-private texture data of libgdx's {@link Texture}, for the engine's textures
 * that load their data without uploading it (read it back with Texture.getTextureData()).
 */
public final class TextureInternals {
	private TextureInternals() {
	}

	public static void setData(Texture texture, TextureData data) {
		texture.data = data;
	}
}
