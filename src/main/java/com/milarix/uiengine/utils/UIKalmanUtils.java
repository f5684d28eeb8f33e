/*
 * Declares JNI bindings: kalman1 filters are created and addressed by an integer id, while kalman2
 * is a single filter. The class loads no library, so the native library must be loaded before any
 * call, or Java throws UnsatisfiedLinkError.
 */
package com.milarix.uiengine.utils;

public class UIKalmanUtils {
	public static native int GenerateKalman1();
	public static native int GetKalman1Max();
	public static native int GetKalman1Num();
	public static native int DestroyKalman1(int kalman1_id);
	public static native int isKalman1InUse(int kalman1_id);
	public static native int kalman1_init(int kalman1_id, float Qk, float Pk, float Xk,
		float Yk, float Gain, float Filter_Value);
	public static native float kalman1_filter(int kalman1_id, float value);
	
	public static native int kalman2_init(float Qk, float Pk, float Xk, float Yk, float Gain, float Filter_Value);
	public static native float kalman2_filter(float value);
}
