/*
 * Callbacks that receive an HTTP result, its content length, and received body chunks.
 */
package com.melrelix.livesdk.utils;

public interface HttpListener {
    void onHttpResult(int responseCode, byte[] response);

    void onContentLength(long length);

    void onRecvProgress(byte[] partCnt, int length);
}
