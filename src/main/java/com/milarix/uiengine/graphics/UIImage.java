package com.milarix.uiengine.graphics;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.milarix.uiengine.base.UIObject;
import com.milarix.uiengine.utils.UIRuntimeException;

import java.nio.ByteBuffer;

/**
 * 提供图片数据，支持压缩格式数据。 需要使用异常机制，注意使用规范。
 */
public final class UIImage extends UIObject {
	public static final int FORMAT_PNG 		= 0;
	public static final int FORMAT_JPG 		= 1;
	public static final int FORMAT_TIFF 	= 2;
	public static final int FORMAT_WEBP 	= 3;
	public static final int FORMAT_PVR 		= 4;
	public static final int FORMAT_ETC 		= 5;
	public static final int FORMAT_S3TC 	= 6;
	public static final int FORMAT_ATITC 	= 7;
	public static final int FORMAT_RAW_DATA = 8;
	public static final int FORMAT_UNKOWN 	= 10;

	public final static int PIXEL_FORMAT_NONE = -1;
	public final static int PIXEL_FORMAT_AUTO = 0;						/**< 自动选择一个格式。 */
	public final static int PIXEL_FORMAT_BGRA8888 = 1;					/**< 32-bit texture: BGRA8888 */
	public final static int PIXEL_FORMAT_RGBA8888 = 2;					/**< 32-bit texture: RGBA8888 */
	public final static int PIXEL_FORMAT_RGB888 = 3;					/**< 24-bit texture: RGB888 */
	public final static int PIXEL_FORMAT_RGB565 = 4;					/**< 16-bit texture without Alpha channel */
	public final static int PIXEL_FORMAT_A8 = 5;						/**< 8-bit textures used as masks */
	public final static int PIXEL_FORMAT_I8 = 6;						/**< 8-bit intensity texture */
	public final static int PIXEL_FORMAT_AI88 = 7;						/**< 16-bit textures used as masks */
	public final static int PIXEL_FORMAT_RGBA4444 = 8;					/**< 16-bit textures: RGBA4444 */
	public final static int PIXEL_FORMAT_RGB5A1 = 9;					/**< 16-bit textures: RGB5A1 */
	public final static int PIXEL_FORMAT_PVRTC4 = 10;					/**< 4-bit PVRTC-compressed texture: PVRTC4 */
	public final static int PIXEL_FORMAT_PVRTC4A = 11;					/**< 4-bit PVRTC-compressed texture: PVRTC4 with alpha channel */
	public final static int PIXEL_FORMAT_PVRTC2 = 12;					/**< 2-bit PVRTC-compressed texture: PVRTC2 */
	public final static int PIXEL_FORMAT_PVRTC2A = 13;					/**< 2-bit PVRTC-compressed texture: PVRTC2 with alpha channel */
	public final static int PIXEL_FORMAT_ETC = 14;						/**< ETC-compressed texture: ETC1 */
	public final static int PIXEL_FORMAT_S3TC_DXT1 = 15;				/**< S3TC-compressed texture: S3TC_Dxt1 */
	public final static int PIXEL_FORMAT_S3TC_DXT3 = 16;				/**< S3TC-compressed texture: S3TC_Dxt3 */
	public final static int PIXEL_FORMAT_S3TC_DXT5 = 17;				/**< S3TC-compressed texture: S3TC_Dxt5 */
	public final static int PIXEL_FORMAT_ATC_RGB = 18;					/**< ATITC-compressed texture: ATC_RGB */
	public final static int PIXEL_FORMAT_ATC_EXPLICIT_ALPHA = 19;		/**< ATITC-compressed texture: ATC_EXPLICIT_ALPHA */
	public final static int PIXEL_FORMAT_ATC_INTERPOLATED_ALPHA = 20;	/**< ATITC-compressed texture: ATC_INTERPOLATED_ALPHA */
	/**
	 * Alias of PIXEL_FORMAT_AUTO, not a separate format.
	 */
	public final static int PIXEL_FORMAT_DEFAULT = PIXEL_FORMAT_AUTO;	/**< 默认格式  */

	private final ByteBuffer pixels;
	private final long nativeHandle;
	private final int pixelLen;
	private final int width;
	private final int height;
	private final int imageType;
	private final int renderFormat;
	private final int glInternalFormat;
	private final int glFormat;
	private final int glType;
	private final boolean premultipliedAlpha;
	private final boolean compressed;

	/**
	 * Set only by the Android branch of createTextureWithImage; 0 means there is no native texture
	 * to release.
	 */
	private long textureHandle;

	/**
	 * 从文件句柄读取图片数据，以UIImage格式保持图片信息。
	 * 
	 * @param fileHandle 文件句柄
	 */
	public UIImage(FileHandle fileHandle) {
		// Native fills ten slots: handle, pixel byte length, width, height, image type, render
		// format, GL internal format, GL format, GL type, and the premultiplied flag (1 means
		// true). All three constructors read the same layout.
		long[] editParam = new long[10];
		byte[] data = fileHandle.readBytes();
		pixels = nativeInitWithImageData(editParam, data, 0, data.length);
		// A null buffer means decoding failed. The constructor throws, and no field is read from
		// editParam.
		if(pixels == null) {
			throw new UIRuntimeException("Couldn't load file: " +  fileHandle.path());
		}
		nativeHandle = editParam[0];
		pixelLen = (int)editParam[1];
		width = (int)editParam[2];
		height = (int)editParam[3];
		imageType = (int)editParam[4];
		renderFormat = (int)editParam[5];
		glInternalFormat = (int)editParam[6];
		glFormat = (int)editParam[7];
		glType = (int)editParam[8];
		premultipliedAlpha = editParam[9] == 1;
		// Any internal format outside these five uncompressed GL formats counts as compressed. It
		// is then uploaded with pixelLen as its byte size.
		if (glInternalFormat == GL20.GL_RGBA  || glInternalFormat == GL20.GL_RGB 
				|| glInternalFormat == GL20.GL_ALPHA || glInternalFormat == GL20.GL_LUMINANCE
				|| glInternalFormat == GL20.GL_LUMINANCE_ALPHA) {
			this.compressed = false;
		} else {
			this.compressed = true;
		}
		// Starts autoreleased; holders such as texture data call retain() to keep it.
		this.autorelease();
	}

	/**
	 * @brief 从图片数据初始化UIImage。
	 * @param data 图片数据。
	 */
	public UIImage(byte[] data) {
		this(data, 0, data.length);
	}

	/**
	 * @brief 从图片数据初始化UIImage，按偏移量。
	 * @param data 图片数据。
	 * @param offset 图片偏移量。
	 * @param length 图片数据长度。
	 */
	public UIImage(byte[] data, int offset, int length) {
		// Same steps as the file constructor, decoding length bytes of data starting at offset.
		long[] editParam = new long[10];
		pixels = nativeInitWithImageData(editParam, data, offset, length);
		if(pixels == null) {
			throw new UIRuntimeException("Couldn't load image");
		}
		nativeHandle = editParam[0];
		pixelLen = (int)editParam[1];
		width = (int)editParam[2];
		height = (int)editParam[3];
		imageType = (int)editParam[4];
		renderFormat = (int)editParam[5];
		glInternalFormat = (int)editParam[6];
		glFormat = (int)editParam[7];
		glType = (int)editParam[8];
		premultipliedAlpha = editParam[9] == 1;
		if (glInternalFormat == GL20.GL_RGBA || glInternalFormat == GL20.GL_RGB 
		        || glInternalFormat == GL20.GL_ALPHA || glInternalFormat == GL20.GL_LUMINANCE
		        || glInternalFormat == GL20.GL_LUMINANCE_ALPHA) {
		    this.compressed = false;
		} else {
		    this.compressed = true;
		}
		this.autorelease();
	}

	/**
	 * @brief 按色彩格式读取数据。
	 * @param data 图片数据。
	 * @param offset 图片偏移量。
	 * @param length 图片数据长度。
	 * @param width 宽度。
	 * @param height 高度。
	 * @param bitPerPixel 色彩。
	 * @param premultipliedAlpha 是否使用alpha预乘。
	 */
	public UIImage(byte[] data, int offset, int length, int width, int height, int bitPerPixel, boolean premultipliedAlpha) {
		long[] editParam = new long[10];
		// Raw pixels with caller-given size and bits per pixel; the final values are still read
		// back from editParam.
		pixels = nativeInitWithRawData(editParam, data, offset, length, width, height, bitPerPixel, premultipliedAlpha);
		if(pixels == null) {
			throw new UIRuntimeException("Couldn't load image");
		}
		nativeHandle = editParam[0];
		pixelLen = (int)editParam[1];
		this.width = (int)editParam[2];
		this.height = (int)editParam[3];
		imageType = (int)editParam[4];
		renderFormat = (int)editParam[5];
		glInternalFormat = (int)editParam[6];
		glFormat = (int)editParam[7];
		glType = (int)editParam[8];
		this.premultipliedAlpha = editParam[9] == 1;
		if (glInternalFormat == GL20.GL_RGBA || glInternalFormat == GL20.GL_RGB 
                || glInternalFormat == GL20.GL_ALPHA || glInternalFormat == GL20.GL_LUMINANCE
                || glInternalFormat == GL20.GL_LUMINANCE_ALPHA) {
            this.compressed = false;
        } else {
            this.compressed = true;
        }
		this.autorelease();
	}

	/**
	 * Dispose.
	 */
	@Override
	public void dispose() {
		// Only the texture made by createTextureWithImage is released here. The native image
		// handle follows retain() and release().
		if(textureHandle != 0) {
			nativeSafeRelease(textureHandle);
			textureHandle = 0;
		}
		super.dispose();
	}

	/**
	 * @brief 获取图片的像素数据。
	 * @return ByteBuffer 数据缓冲。
	 */
	public ByteBuffer getPixels() {
		return pixels;
	}

	/**
	 * @brief 返回GL格式。
	 * @return int 返回。
	 */
	public int getGLFormat() {
		return glFormat;
	}

	/**
	 * @brief 返回GL内部格式。
	 * @return int 返回。
	 */
	public int getGLInternalFormat() {
		return glInternalFormat;
	}

	/**
	 * @brief 获取GL类型。
	 * @return int 返回。
	 */
	public int getGLType() {
		return glType;
	}

	/**
	 * @brief 返回原始图片高度。
	 * @return int 返回高度。
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @brief 获取原始图片类型。 参见: FORMAT_PNG等。
	 * @return int 返回类型。
	 */
	public int getImageType() {
		return imageType;
	}

	/**
	 * @brief 返回原始图片数据的长度。
	 * @return int 返回长度。
	 */
	public int getPixelLen() {
		return pixelLen;
	}

	/**
	 * @brief 返回渲染的数据格式。 参见: PIXEL_FORMAT_BGRA8888等。
	 * @return int 返回渲染数据格式。
	 */
	public int getRenderFormat() {
		return renderFormat;
	}

	/**
	 * @brief 获取原始图片宽度。
	 * @return int 返回宽度。
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @brief 返回图片是否是压缩数据。
	 * @return boolean true为压缩数据，否则false。
	 */
	public boolean isCompressed() {
		return compressed;
	}

	/**
	 * @brief 返回图片是否使用alpha预乘。
	 * @return 是否使用alpha预乘。
	 */
	public boolean isPremultipliedAlpha() {
		return premultipliedAlpha;
	}

	/**
	 * @brief 根据渲染格式创建纹理，生命周期和本对象一样。
	 * @param target 目标。
	 * @param format 格式。
	 * @param useMipmaps 是否刷新mipmap数据。
	 */
	public void createTextureWithImage(int target, int format, boolean useMipmaps) {
		// On Android the native side creates the texture, and its handle lives until dispose().
		// Elsewhere pixels go to the texture currently bound to target, format is unused, and
		// textureHandle stays 0.
		if(Gdx.app.getType() == Application.ApplicationType.Android) {
			textureHandle = nativeCreateTextureWithImage(nativeHandle, target, format, useMipmaps);
		} else {
			// Alignment 1 because rows need not be 4-byte aligned: a 3-pixel RGB888 row is 9
			// bytes, which alignment 4 would read as 12.
			Gdx.gl20.glPixelStorei(GL20.GL_UNPACK_ALIGNMENT, 1);
			Gdx.gl20.glTexParameteri(target, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_LINEAR);
			Gdx.gl20.glTexParameteri(target, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_LINEAR);
			Gdx.gl20.glTexParameteri(target, GL20.GL_TEXTURE_WRAP_S, GL20.GL_CLAMP_TO_EDGE);
			Gdx.gl20.glTexParameteri(target, GL20.GL_TEXTURE_WRAP_T, GL20.GL_CLAMP_TO_EDGE);
			if(compressed) {
				Gdx.gl20.glCompressedTexImage2D(target, 0, this.glInternalFormat, this.width, this.height, 0, this.pixelLen, this.pixels);
			} else {
				Gdx.gl20.glTexImage2D(target, 0, this.glInternalFormat, this.width, this.height, 0, this.glFormat, this.glType, this.pixels);
			}
			if (useMipmaps) {
				int mipmapTarget = (target >= GL20.GL_TEXTURE_CUBE_MAP_POSITIVE_X && target <= GL20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Z)
						? GL20.GL_TEXTURE_CUBE_MAP : target;
				Gdx.gl20.glGenerateMipmap(mipmapTarget);
			}
		}
	}

	/**
	 * @brief 计数减一。
	 */
	@Override
	public void release() {
		// Native and Java reference counts move together: each retain() and release() changes
		// both.
		nativeSafeRelease(nativeHandle);
		super.release();
	}

	@Override
	public UIObject retain() {
		super.retain(); 
		nativeSafeRetain(nativeHandle);
		return this;
	}

	/**
	 * @brief 设置PVR 解密KEY。
	 * @param key1 key1。
	 * @param key2 key2。
	 * @param key3 key3。
	 * @param key4 key4。
	 */
	public static void setPvrEncryptionKey(int key1, int key2, int key3, int key4) {
		// Static: the key belongs to no single instance.
		nativeSetPvrEncryptionKey(key1, key2, key3, key4);
	}

	/**
	 * @brief 设置PVR 解密KEY。
	 * @param partIndex 索引。
	 * @param key key值。
	 */
	public static void setPvrEncryptionKeyPart(int partIndex, int key) {
		nativeSetPvrEncryptionKeyPart(partIndex, key);
	}

	/**
	 * @brief 根据平台和渲染格式创建纹理。
	 * @param target 目标。
	 * @param format 格式。
	 * @param useMipmaps 是否刷新mipmap数据。
	 */
	private static native long nativeCreateTextureWithImage(long nativeHandle, int target, int format, boolean useMipmaps);
	private static native ByteBuffer nativeInitWithImageData(long[] out_editParam, byte[] data, int offset, int length);
	private static native ByteBuffer nativeInitWithRawData(long[] out_editParam, byte[] data, int offset, int length, int width, int height, int bitPerPixel, boolean premultipliedAlpha);
	private static native void nativeSetPvrEncryptionKey(int key1, int key2, int key3, int key4);
	private static native void nativeSetPvrEncryptionKeyPart(int partIndex, int key);
}
