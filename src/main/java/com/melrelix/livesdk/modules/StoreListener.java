package com.melrelix.livesdk.modules;

/**
 * Told of a request to the store that failed: without a network, or with no answer.
 */
public interface StoreListener {

    void onNoNetwork();

    void onErr();
}
