/*
 * Defines integer error codes for camera results, with zero meaning no error.
 */
package com.milarix.uiengine.backends.android.Camera.util;

/**
 * <p>Description: 错误码</p>
 */
public class CamErrCode {
	public static final int NO_ERR = 0;       // 没有错误
	public static final int HW_NOT_FOUND = 1; // 摄像头硬件错误
	public static final int CAM_NOT_NULL = 2; // 相机硬件被占用
}
