package com.melronia.util;

/**
 * Receives the answer of a request that DealUtil sends.
 */
public interface ResultCallback {

	void onResult(String result);
}
