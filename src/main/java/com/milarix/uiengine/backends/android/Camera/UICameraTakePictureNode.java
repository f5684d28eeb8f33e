/*
 * Extends the camera preview node with still capture. doTakePicture passes three callback objects
 * to the CameraInterface singleton, and each callback forwards to an empty hook that subclasses
 * override for the shutter, raw and JPEG stages. doHoldPicture only toggles the inherited isHold
 * flag.
 */
package com.milarix.uiengine.backends.android.Camera;

import android.hardware.Camera;

public class UICameraTakePictureNode extends UICameraPreviewNode {

	/**
	 * 创建拍照节点，实际是摄像头预览节点。
	 * @param width 渲染纹理宽度
	 * @param height 渲染纹理高度
	 * @param callback 摄像头打开回调
	 */
	public UICameraTakePictureNode(int width, int height, CameraInterface.CamOpenOverCallback callback) {
		super(width, height, callback);
	}

	/**
	 * 执行拍照
	 */
	public void doTakePicture() {
		CameraInterface.getInstance().doTakePicture(shutterCallback, rawPictureCallback, jpegPictureCallback);
	}
	
	/**
	 * 设置是否停住摄像头预览内容。
	 * @param hold 是否需要停住摄像头预览内容
	 */
	public void doHoldPicture(boolean hold) {
		if (isHold != hold) {
			isHold = hold;
		}
	}

	/**
	 * 拍照快门回调方法，在子类中覆写该方法即可。
	 */
	public void onPictureShutter() {
	}

	/**
	 * jpeg图片回调方法，在子类中覆写此方法即可。
	 */
	public void onJpegPictureTaken(byte[] data, Camera camera) {

	}

	/**
	 * 原始图片回调方法，在子类中覆写此方法即可。
	 */
	public void onRawPictureTaken(byte[] data, Camera camera) {

	}

	/**
	 * The three callbacks are created once per node, so every capture reuses the same instances,
	 * and each one calls back into this node's overridable hook.
	 */
	private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {

		@Override
		public void onShutter() {
			onPictureShutter();
		}
	};

	private Camera.PictureCallback rawPictureCallback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			onRawPictureTaken(data, camera);
		}
	};

	private Camera.PictureCallback jpegPictureCallback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			onJpegPictureTaken(data, camera);
		}
	};
}
