/*
 * Sprite node with public constructors that build it from a file, a texture, a texture region or a
 * cached texture path, each forwarding to UISprite.
 */
package com.milarix.uiengine.nodes;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.milarix.uiengine.graphics.UITexture;
import com.milarix.uiengine.graphics.UITextureCache;

/**
 * 可使用构造函数直接创建的纹理节点.
 *
 */
public class UISpriteBachelor extends UISprite {
	public UISpriteBachelor() {
		super();
	}

	/**
	 * 根据纹理文件实例化UISprite
	 * @param filePath 纹理文件
	 */
	public UISpriteBachelor(FileHandle filePath) {
		// Creates a new UITexture from the file on each call.
		this(new UITexture(filePath));
	}

	/**
	 * 根据纹理实例化UISprite
	 * @param texture 纹理
	 */
	public UISpriteBachelor(Texture texture) {
		// Uses the whole texture: the source rect starts at (0, 0) with the texture's full width
		// and height.
		this(texture, 0, 0, texture.getWidth(), texture.getHeight());
	}

	public UISpriteBachelor(Texture texture, int srcWidth, int srcHeight) {
		// The source rect starts at (0, 0) with the given size.
		this(texture, 0, 0, srcWidth, srcHeight);
	}

	public UISpriteBachelor(Texture texture, int srcX, int srcY, int srcWidth, int srcHeight) {
		super(texture, srcX, srcY, srcWidth, srcHeight);
	}

	/**
	 * 根据纹理区域实例化UISprite
	 * @param region 纹理区域
	 */
	public UISpriteBachelor(TextureRegion region) {
		super(region);
	}

	/**
	 * 根据纹理区域的一部分实例化UISprite.
	 *
	 * @param region 纹理区域
	 * @param srcWidth 实际宽度.
	 * @param srcHeight 实际高度.
	 */
	public UISpriteBachelor(TextureRegion region, int srcX, int srcY, int srcWidth, int srcHeight) {
		super(region, srcX, srcY, srcWidth, srcHeight);
	}

	public UISpriteBachelor(String pngPath){
		// Takes the texture from the shared cache by key, then uses its full size.
		this(UITextureCache.getInstance().textureForKey(pngPath));
	}

}
