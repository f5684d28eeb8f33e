/*
 * Computes an MD5 digest of bitmap pixels or of file text and keeps it as a BigInteger plus its
 * base-32 string. Each constructor hashes once. If MD5 is unavailable, the exception is swallowed
 * and both fields stay null.
 */
package com.milarix.uiengine.graphics;

public class UIMD5Utils extends java.lang.Object implements
		com.badlogic.gdx.utils.Disposable {
	protected String mMD5String;
	protected java.math.BigInteger mBigI;

	public UIMD5Utils(android.graphics.Bitmap bitmap) {
		this(bitmap, 0);
	}

	public UIMD5Utils(android.graphics.Bitmap bitmap, int steping) {
		try {
			int width = bitmap.getWidth(), height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width,
					height);
			java.security.MessageDigest md5 = java.security.MessageDigest
					.getInstance("MD5");
			// The buffer holds four bytes for every pixel; slots left unfilled when pixels are
			// skipped stay zero and are still hashed.
			byte[] bytes = new byte[width * 4 * height];

			int byteIndex = 0;

			if (steping < 0)
				steping = 0;

			// Each pass adds 1 + steping to i: with steping 2 it hashes pixels 0, 3, 6 and so on;
			// negative values were clamped to 0 above, so then every pixel is read.
			for (int i = 0; i < pixels.length; i++, i += steping) {
				byte[] pixelBytes = int2Byte(pixels[i]);

				bytes[byteIndex++] = pixelBytes[0];
				bytes[byteIndex++] = pixelBytes[1];
				bytes[byteIndex++] = pixelBytes[2];
				bytes[byteIndex++] = pixelBytes[3];
			}

			md5.update(bytes);

			// The signed constructor reads the 16 digest bytes as two's complement, so the value
			// is negative when the first byte's top bit is set.
			mBigI = new java.math.BigInteger(md5.digest());

			setMD5String();
		} catch (java.security.NoSuchAlgorithmException ex) {
		}
	}

	public UIMD5Utils(com.badlogic.gdx.files.FileHandle fileHandle) {
		try {
			// readString decodes the file as text and getBytes re-encodes it with the platform
			// default charset, so the digest covers that re-encoding, not necessarily the raw file
			// bytes.
			String contents = fileHandle.readString();
			java.security.MessageDigest md5 = java.security.MessageDigest
					.getInstance("MD5");

			md5.update(contents.getBytes());

			mBigI = new java.math.BigInteger(md5.digest());

			setMD5String();
		} catch (java.security.NoSuchAlgorithmException ex) {
		}
	}

	public UIMD5Utils(java.io.File file) {
		try {
			String contents = new com.badlogic.gdx.files.FileHandle(file)
					.readString();
			java.security.MessageDigest md5 = java.security.MessageDigest
					.getInstance("MD5");

			md5.update(contents.getBytes());

			mBigI = new java.math.BigInteger(md5.digest());

			setMD5String();
		} catch (java.security.NoSuchAlgorithmException ex) {
		}
	}

	public UIMD5Utils(java.io.File source, java.io.File destination) {
		try {
			com.badlogic.gdx.files.FileHandle fileHandle = new com.badlogic.gdx.files.FileHandle(
					source);

			java.io.FileOutputStream fos = new java.io.FileOutputStream(
					destination);
			try {

			String contents = fileHandle.readString();
			java.security.MessageDigest md5 = java.security.MessageDigest
					.getInstance("MD5");

			md5.update(contents.getBytes());

			mBigI = new java.math.BigInteger(md5.digest());

			setMD5String();

			byte[] bytes = mBigI.toByteArray();

			fos.write(bytes, 0, bytes.length);
			fos.flush();
			} finally {
				fos.close();
			}
		} catch (java.security.NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
		} catch (java.io.FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch (java.io.IOException ioe) {
			ioe.printStackTrace();
		}
	}

	public static int byte2Int(byte[] bytes) {
		int value = 0;

		for (int i = 0; i < bytes.length; i++)
			value += (bytes[i] & 0xFF) << ((3 - i) * 8);

		return value;
	}

	/**
	 * Big-endian split: 0x11223344 gives {0x11, 0x22, 0x33, 0x44}.
	 */
	public static byte[] int2Byte(int i) {
		byte[] bytes = new byte[4];

		for (int o = 0; o < 4; o++)
			bytes[o] = (byte) ((i >> (3 - o) * 8) & 0xFF);

		return bytes;
	}

	@Override
	public void dispose() {
	}

	public String getMD5String() {
		return mMD5String;
	}

	public void setMD5String() {
		mMD5String = mBigI.toString(32);
	}
}
