/*
 * Binds one file name to a UIVirtualStream, so readBytes and writeBytes forward to that stream
 * with the stored name. The handle keeps no data itself.
 */
package com.milarix.uiengine.utils;

public class UIStreamHandle {
	public String getFileName() {
		return mFileName;
	}
	public UIVirtualStream getVirtualStream() {
		return mStream;
	}
	public byte[] readBytes() {
		return mStream.readBytes(mFileName);
	}
	public int writeBytes(byte[] buffer, int offset, int length,
			boolean append) {
		return mStream.writeBytes(mFileName, buffer, offset, length, append);
	}
	public UIStreamHandle(UIVirtualStream that, String name) {
		mStream = that;
		mFileName = name;
	}
	protected UIVirtualStream mStream;
	protected String mFileName;
}
