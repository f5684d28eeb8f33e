/*
 * A lazily created single instance that maps key strings to UITextures; textureForKey loads and
 * registers a texture on the first request for a key and returns the stored one afterwards.
 * UITexture.dispose removes its own entry, by key or by a value search. Removing entries only
 * drops the map's references and does not release or dispose the textures.
 */
package com.milarix.uiengine.graphics;

import java.util.HashMap;
import java.util.Map;

public final class UITextureCache{
	private static UITextureCache instance;
	private final HashMap<String, UITexture> textures = new HashMap<String, UITexture>();
	
	public static void destroyInstance() {
        if (instance != null) {
            instance.removeAllTextures();
            instance = null;
        }
    }
	
	public static UITextureCache getInstance() {
        if (null == instance) {
            instance = new UITextureCache();
        }

        return instance;
    }
	
	public void addTexture(String name, UITexture texture) {
        // Null names or textures are ignored, and an existing key is replaced.
        if (name != null && texture != null) {
            textures.put(name, texture);
        } 
    }
	
	public void removeAllTextures() {
        textures.clear();
    }
	
	public void removeTexture(UITexture texture) {
        if (null == texture) {
            return;
        }

        String  key = null;
        // Identity scan; only the first matching key is removed.
        for (Map.Entry<String, UITexture> it : textures.entrySet()) {
            if (it.getValue() == texture) {
                key = it.getKey();
                break;
            }
        }

        if (null != key) {
            removeTextureForKey(key);
        }
    }
	
	public void removeTextureForKey(String key) {
        if (null == key) {
            return;
        }
        textures.remove(key);
    }
	
	public UITexture textureForKey(String key) {
        UITexture texture = textures.get(key);
        if(null == texture){
        	 // The key is used as the file path, and the UITexture constructor also adds the new
        	 // texture to the current autorelease pool.
        	 texture = new UITexture(key);
        	 texture.setTextureKeyName(key);
			 
			 addTexture(key, texture);
        }
        return texture;
    }
}
