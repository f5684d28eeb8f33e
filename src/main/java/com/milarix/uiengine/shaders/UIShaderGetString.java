/*
 * Resolves shader source text by name from the internal lqengineres/shaders/ folder, reading plain
 * files as strings and .lqsh files as decrypted bytes; the filter shader classes pass
 * extensionless names here.
 */
package com.milarix.uiengine.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.milarix.uiengine.utils.UIEncryption;

public class UIShaderGetString {
	
    /**
     * Returns null when UIEncryption.decryptBytes does, otherwise decodes the bytes with the
     * platform default charset.
     */
    private static String readDecryptedString(FileHandle fileHandle) {
    	byte[] decryptedBytes = UIEncryption.decryptBytes(fileHandle.readBytes());
    	if (decryptedBytes != null) {
    		return new String(decryptedBytes);
    	} else {
    		return null;
    	}
    }
    
	/**
	 * Takes the text after the last dot, so a.b.glsl gives glsl and a name with no dot gives null.
	 */
	public static String getExtension(String strFilename) {
		int index = strFilename.lastIndexOf('.');
		if (index == -1) {
			return null;
		}
		return strFilename.substring(index + 1);
	}
	/**
	 * An extensionless name such as Haze_frag tries Haze_frag.glsl then Haze_frag.lqsh; a name
	 * ending in .lqsh is decrypted, any other extension is read as plain text, and a missing file
	 * yields null.
	 */
	public static String getShaderString(String filename){
		// split the name into extension and base name
		String ext  = getExtension(filename);
		String strNameWithoutExtension = nameWithoutExtension(filename);
		if(ext == null) {
			// try getting *.glsl file
			FileHandle fileHandle = Gdx.files.internal("lqengineres/shaders/" + strNameWithoutExtension + ".glsl");
			if(fileHandle.exists()) {
				return fileHandle.readString();
			} else {
				// try getting *.lqsh file
				fileHandle = Gdx.files.internal("lqengineres/shaders/" + strNameWithoutExtension + ".lqsh");
				if (fileHandle.exists()) {
					return readDecryptedString(fileHandle);
				}
			}
		} else if (ext.compareTo("lqsh") == 0) {
			FileHandle fileHandle = Gdx.files.internal("lqengineres/shaders/" + filename);
			if (fileHandle.exists()) {
				return readDecryptedString(fileHandle);
			}
		} else {
			
			FileHandle fileHandle = Gdx.files.internal("lqengineres/shaders/" + filename);
			if(fileHandle.exists()) {
				return fileHandle.readString();
			}
		}
		return null;
	}
	public static String nameWithoutExtension(String strFilename){
		int idx = strFilename.lastIndexOf(".");
		if (idx != -1) {
			return strFilename.substring(0, idx);
		} else {
			return strFilename;
		}
	}
}
