/*
 * Caches GPU and engine capabilities in a lazily created singleton. The constructor records the
 * engine version numbers in a UIDictionary. gatherGPUInfo must run where Gdx.gl20 and Gdx.app are
 * usable; it queries OpenGL ES strings and limits and derives texture-format support from the
 * extension string. It stores each value both in a field and under a "gl." key of the dictionary,
 * then passes the max texture size and the BGRA8888 flag to native code. On WebGL, fixed values
 * replace the GL queries. destroyInstance disposes the instance, so the next getInstance builds a
 * fresh one with no GPU data until gatherGPUInfo runs again.
 */
package com.milarix.uiengine.utils;

import android.opengl.GLSurfaceView;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.SharedLibraryLoader;
import com.milarix.uiengine.base.UIVerno;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * UI引擎配置设备数据、相关性能上限参数的类。
 * 
 * 其内部包装了{@link Gdx#gl20}的访问方法，将设备和引擎相关的参数缓存起来。
 * 如非必要，请勿使用除了{@link #getInstance()}以外的方法。
 * 
 *
 */
public final class UIConfiguration implements Disposable 
{
	private String renderer;
	/**
	 * Full GL_EXTENSIONS string; the supportsXxx flags are substring matches against it.
	 */
	private String extensions;

	private int maxTextureSize;
	private boolean etc1Supported; 
	private boolean pvrtcSupported;
	private boolean atitcSupported;
	private boolean s3tcSupported;
	private boolean bgra8888Supported;
	private boolean discardFramebufferSupported;
	private boolean releaseContextWhenPausing;
	private int maxTextureUnits;
	
	/**
	 * Mirrors the gathered values as key/value pairs for toString; dispose sets it to null.
	 */
	private UIDictionary dictionary;
	
	private static UIConfiguration instance;
	
	/**
	 * Implemented in the native library loaded by the static block; gatherGPUInfo calls both of
	 * them at its end.
	 */
	private static native void nativeSetSupportsBGRA8888(boolean value);
	private static native void nativeSetMaxTextureSize(int value);
	// The engine's native library, loaded before UIStage's first native call.
	static
	{
		new SharedLibraryLoader().load("lqengine-android");
	}
	
	private UIConfiguration()
	{
		dictionary = new UIDictionary();
		
		dictionary.setObject("engine.major.version", UIVerno.getMajorVersion());
		dictionary.setObject("engine.minor.version", UIVerno.getMinorVersion());
		dictionary.setObject("engine.revision.version", UIVerno.getRevisionVersion());
	}
	
	/**
	 * 释放Configuration配置
	 */
	public static void destroyInstance()
	{
		if (instance != null)
		{
			instance.dispose();
			// Dropping the reference lets getInstance create a new configuration with its own
			// dictionary, since dispose has nulled this one's.
			instance = null;
		}
	}
	
	/**
	 * 获取唯一实例
	 * @return 返回Configuration单例
	 */
	public static UIConfiguration getInstance()
	{
		if (instance == null)
		{
			instance = new UIConfiguration();
		}
		
		return instance;
	}

	@Override 
	public void dispose()
	{
		if (dictionary != null)
		{
			dictionary.removeAllObjects();
			dictionary = null;
		}
		
		renderer = null;
		extensions = null;
	}
	
	/**
	 * 获得OpenGL ES配置。
	 */
	public void gatherGPUInfo()
	{
		final GL20 gl = Gdx.gl20;
		final boolean isHTML5 = Gdx.app.getType() == Application.ApplicationType.WebGL;
		// Direct, native-order buffer with room for 16 ints, used as the output of glGetIntegerv;
		// only element 0 is read back.
		final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(16 * Integer.SIZE / 8).order(ByteOrder.nativeOrder());
		final IntBuffer intBuffer = byteBuffer.asIntBuffer();

		// web版本不能保证所有调用都能成功，和平台相关，尽量避免对glGet系列变量的调用

		if (!isHTML5)
		{
			dictionary.setObject("gl.vendor", gl.glGetString(GL20.GL_VENDOR));
		}
		else
		{
			dictionary.setObject("gl.vendor", "Launcher Software Technologies Inc.");
		}
		
		if (!isHTML5)
		{
			renderer = gl.glGetString(GL20.GL_RENDERER);
		}
		else
		{
			renderer = "Launcher Soft Renderer";
		}
		
		dictionary.setObject("gl.renderer", renderer);
		
		if (!isHTML5)
		{
			dictionary.setObject("gl.version", gl.glGetString(GL20.GL_VERSION));
		}
		else
		{
			dictionary.setObject("gl.version", "2.0.00000");
		}
		
		if (!isHTML5)
		{
			// Must be set before the extension checks below, which search this string. On WebGL
			// the placeholder contains none of the searched names, so every format flag ends up
			// false.
			extensions = gl.glGetString(GL20.GL_EXTENSIONS);
		}
		else
		{
			extensions = "not implemented"; 
		}
		
		if (!isHTML5)
		{
			gl.glGetIntegerv(GL20.GL_MAX_TEXTURE_SIZE, intBuffer);
			// glGetIntegerv writes the limit into index 0 of the shared buffer, which the
			// texture-units query below then overwrites.
			maxTextureSize =  intBuffer.get(0);
		}
		else
		{
			maxTextureSize = 4096;
		}
		
		dictionary.setObject("gl.max_texture_size", maxTextureSize);
		
		if (!isHTML5)
		{
			gl.glGetIntegerv(GL20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS, intBuffer);
			maxTextureUnits = intBuffer.get(0);
		}
		else
		{
			maxTextureUnits = 8;
		}
		
		dictionary.setObject("gl.max_texture_units", maxTextureUnits);
		
		// indexOf != -1 is a plain substring test, so a name is found anywhere in the
		// space-separated extension list.
		etc1Supported = (extensions.indexOf("GL_OES_compressed_ETC1_RGB8_texture") != -1);

		dictionary.setObject("gl.supports_ETC1", etc1Supported);
		
		pvrtcSupported = (extensions.indexOf("GL_IMG_texture_compression_pvrtc") != -1);

		dictionary.setObject("gl.supports_PVRTC", pvrtcSupported);
		
		atitcSupported = (extensions.indexOf("GL_AMD_compressed_ATC_texture") != -1);

		dictionary.setObject("gl.supports_ATITC", atitcSupported);
		
		s3tcSupported = (extensions.indexOf("GL_EXT_texture_compression_s3tc") != -1);

		dictionary.setObject("gl.supports_S3TC", s3tcSupported);
		
		bgra8888Supported = (extensions.indexOf("GL_IMG_texture_format_BGRA888") != -1);

		dictionary.setObject("gl.supports_BGRA8888", bgra8888Supported);
		
		discardFramebufferSupported = (extensions.indexOf("GL_EXT_discard_framebuffer") != -1);

		dictionary.setObject("gl.supports_discard_framebuffer", discardFramebufferSupported);
		
		// The EGL context is released on pause unless the GL view preserves it.
		releaseContextWhenPausing = Gdx.graphics instanceof AndroidGraphics
				&& ((AndroidGraphics) Gdx.graphics).getView() instanceof GLSurfaceView
				&& !((GLSurfaceView) ((AndroidGraphics) Gdx.graphics).getView()).getPreserveEGLContextOnPause();
		
		// Runs last so that native code receives the values just stored in the fields.
		nativeSetMaxTextureSize(maxTextureSize);
		nativeSetSupportsBGRA8888(bgra8888Supported);
	}
	
	/**
	 * 获得最大纹理大小
	 * @return 最大纹理大小
	 */
	public int getMaxTextureSize() 
	{
		// Like every getter below, this returns the Java default (0 or false) until gatherGPUInfo
		// has run.
		return maxTextureSize;
	}
	
	/**
	 * 获得最大的纹理单元
	 * @return 返回最大纹理单元
	 */
	public int getMaxTextureUnits() 
	{
		return maxTextureUnits;
	}
	
	/**
	 * 在Pause的时候需不需要释放上下文
	 * @return 是否需要释放
	 */
	@Deprecated
	public boolean shouldReleaseEGLContextWhenPausing() 
	{
		return releaseContextWhenPausing;
	}

	public boolean supportsATITC()
	{
		return atitcSupported;
	}

	public boolean supportsBGRA8888()
	{
		return bgra8888Supported;
	}

	public boolean supportsDiscardFramebuffer() 
	{
		return discardFramebufferSupported;
	}

	public boolean supportsETC1()
	{
		return etc1Supported;
	}

	public boolean supportsPVRTC()
	{
		return pvrtcSupported;
	}

	public boolean supportsS3TC()
	{
		return s3tcSupported;
	}

	@Override
	public String toString() 
	{
		return dictionary.toString();
	}
}
