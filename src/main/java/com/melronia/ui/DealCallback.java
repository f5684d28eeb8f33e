package com.melronia.ui;

import com.melronia.util.ResultCallback;

/**
 * Receives the result of DealUtil.dealData from openStore and ignores it.
 */
final class DealCallback implements ResultCallback {
	final AdDetailPage owner;

	DealCallback(AdDetailPage parent) {
		owner = parent;
	}

	@Override
	public final void onResult(String result) {

	}
}
