package com.milarix.uiengine.utils;

/**
 * 加密/解密字节流，加密数据前附加24字节的头部，加解密由native代码完成。
 *
 */
public final class UIEncryption 
{
	private static native int nativeEncrypt(byte[] data, int dataLength);
	private static native int nativeDecrypt(byte[] data, int offset, int length);
	
	/**
	 * 加密后的字节流
	 * @param data 加密的数据
	 * @return 加密结果
	 */
	public static byte[] encryptBytes(byte[] data)
	{
		// The header is 24 zero bytes placed before the data; for example, 10 input bytes give a
		// 34-byte result.
		byte[] head = new byte[24];
		byte[] ret = null;
		
		if (data != null)
		{
			ret = new byte[data.length + head.length];
			System.arraycopy(data, 0, ret, head.length, data.length);
			
			// Input shorter than 4 bytes is not passed to the native encryptor, so it only gets
			// the plain header.
			if (data.length >= 4)
			{
				UIEncryption.nativeEncrypt(ret, ret.length);
			}
		}
		
		return ret;
	}
	
	/**
	 * 解密数据
	 * @param data 加密的数据
	 * @return 返回解密后的数据
	 */
	public static byte[] decryptBytes(byte[] data)
	{
		// Throws NullPointerException for null data, unlike the three-argument form, which returns
		// null.
		return decryptBytes(data, 0, data.length);
	}
	
	/**
	 * 解密数据
	 * @param data 加密的数据
	 * @param offset 有效偏移
	 * @param length 字节流长度
	 * @return 返回解密数据
	 */
	public static byte[] decryptBytes(byte[] data, int offset, int length)
	{
		byte[] ret = null;
		
		// Returns null for null input or input of 24 bytes or fewer.
		if (data != null && length > 24)
		{
			int size = 0;
			
			// 28 is the 24-byte header plus 4 bytes, the same threshold encryptBytes uses; shorter
			// input passes through without the native step.
			if (length >= 28)
			{
				size = UIEncryption.nativeDecrypt(data, offset, length);
			}
			else
			{
				size = length - 24;
			}
			
			ret = new byte[size];
			// Copies the size bytes that follow the header.
			System.arraycopy(data, offset + 24, ret, 0, size);
		}
		
		return ret;
	}
}
