/*
 * Ad service stand-in (stubs/ads): the ad network's preload cache (package name to preloaded
 * link) is not rebuilt. This plain stand-in preloads nothing, so its map stays empty.
 */
package com.mobnativeads.android.trackping;

import java.util.HashMap;

public class PreloadCache {

	private static final HashMap<String, String> preloadMap = new HashMap<String, String>();

	private PreloadCache() {
	}

	public static HashMap<String, String> getPreloadMap() {
		return preloadMap;
	}
}
