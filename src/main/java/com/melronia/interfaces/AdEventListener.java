/*
 * Callbacks for an ad: ready, loaded with its AdInfo, and closed.
 */
package com.melronia.interfaces;

import com.melronia.entity.AdInfo;

public interface AdEventListener {

	void onReady();

	void onAdLoaded(AdInfo adInfo);

	void onClosed();
}
