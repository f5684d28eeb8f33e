package com.milarix.uiengine.shaders;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * A cache for shader programs. Holds several default shaders, and
 * allows runtime addition of customized shaders.
 */
public final class UIShaderCache implements Disposable {
	/**
	 * Keys for the three programs built in the constructor; getShaderPorgram with these always
	 * hits until dispose empties the map.
	 */
	public static final String POSITION_COLOR = "ShaderPositionColor";
	public static final String POSITION_TEXTURE = "ShaderPositionTexture";
	public static final String POSITION_TEXTURE_COLOR = "ShaderPositionTextureColor";

	/**
	 * Lazily created with no locking; its constructor compiles shaders, so first use needs a
	 * current GL context.
	 */
	private static UIShaderCache instance;

	/**
	 * Owns every program it holds: dispose frees them all, so callers must not dispose programs
	 * they added or fetched.
	 */
	private final HashMap<String, ShaderProgram> programs = new HashMap<String, ShaderProgram>();

	/** As private constructor for singleton, add default initialization here */
	private UIShaderCache () {
		programs.put(POSITION_COLOR, UIShaderPositionColor.createProgram());
		programs.put(POSITION_TEXTURE, UIShaderPositionTexture.createProgram());
		programs.put(POSITION_TEXTURE_COLOR, UIShaderPositionTextureColor.createProgram());
	}

	/**
	 * Disposes all held programs and drops the instance; the next getInstance compiles the three
	 * defaults again.
	 */
	public static void destroyInstance () {
		if (instance != null) {
			instance.dispose();
			instance = null;
		}
	}

	/** Returns the unique instance. */
	public static UIShaderCache getInstance () {
		if (instance == null) {
			instance = new UIShaderCache();
		}
		return instance;
	}

	/**
	 * Adds a {@code ShaderProgram} to the cache. Returns {@code true} if successfully added.
	 *
	 * @param shaderProgram a {@code ShaderProgram}.
	 * @param key a key for use in accessing the {@code ShaderProgram}.
	 * @return {@code true} if successfully added.
	 */
	public boolean addShaderProgram (ShaderProgram shaderProgram, String key) {
		boolean result = false;
		// An existing key is never replaced; when false is returned the given program stays owned
		// by the caller.
		if (programs.get(key) == null) {
			programs.put(key, shaderProgram);
			result = true;
		}
		return result;
	}

	@Override
	public void dispose () {
		// Empties the map but keeps the instance; only destroyInstance also resets it so the
		// defaults are rebuilt.
		for(Map.Entry<String, ShaderProgram> item : programs.entrySet()) {
			item.getValue().dispose();
		}
		programs.clear();
	}

	/**
	 * Returns the {@code ShaderProgram} associated with the given key. If no {@code ShaderProgram} is
	 * associated with the given key, returns null.
	 *
	 * @param key the key that the desired {@code ShaderProgram} is stored under.
	 * @return the {@code ShaderProgram} associated with the given key. If no {@code ShaderProgram} is
	 * associated with the given key, returns null.
	 */
	public ShaderProgram getShaderPorgram (String key) {
		return programs.get(key);
	}
}
