/*
 * Named byte storage: reads return a whole entry, and writes take a buffer slice, appending or
 * not.
 */
package com.milarix.uiengine.utils;

/**
 * 虚拟文件流接口.
 */
public interface UIVirtualStream {
	byte[] readBytes(String name);
	int writeBytes(String name, byte[] buffer, int offset, int length, boolean append);
}
