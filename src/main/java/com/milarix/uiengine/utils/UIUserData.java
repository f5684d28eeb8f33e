package com.milarix.uiengine.utils;

/**
 * 用户数据类.
 */
public final class UIUserData {
	/** 用户Boolean数据. */
	public boolean bool;
	/** 用户Byte数据. */
	public byte b;
	/** 用户Double数据. */
	public double d;
	/** 用户Float数据. */
	public float f;
	/** 用户Int数据. */
	public int i;
	/** 用户Long数据. */
	public long l;
	/** 用户Object数据. */
	public Object objectValue;
	/** 用户Short数据. */
	public short s;
}
