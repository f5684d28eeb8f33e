/*
 * Opens the device's default camera as a process-wide singleton, sets its preview size, picture
 * size and orientation, and runs the preview on a SurfaceTexture or SurfaceHolder. Callers open
 * the camera with doOpenCamera, start it with doStartPreview, and release it with doStopCamera.
 * The camera, its cached parameters and the previewing flag are shared by every caller of
 * getInstance. The previewing flag is set only by startCamera and cleared only by stopCamera.
 * Touch focus and picture capture work only while a preview is running.
 */
package com.milarix.uiengine.backends.android.Camera;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.badlogic.gdx.Gdx;
import com.milarix.uiengine.backends.android.Camera.util.CamErrCode;
import com.milarix.uiengine.backends.android.Camera.util.CamParaUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraInterface {
    /**
     * Reports the result of doOpenCamera, either success or a CamErrCode value explaining the
     * failure.
     */
    public interface CamOpenOverCallback {
        void cameraHasOpened();
        void cameraOpenFailed(int error);
    }

    private static CameraInterface instance = null;
    private Camera camera;
    /**
     * Cached copy of the camera settings; restartPreview re-reads it after applying it, so
     * getParams returns what the camera accepted.
     */
    private Camera.Parameters parameters;
    private boolean previewing = false;
    private CameraInterface() {
    }

    private int clamp (int value, int minLimit, int maxLimit) {
        return value > maxLimit ? maxLimit : value < minLimit ? minLimit : value;
    }

    /**
     * Maps a screen point into the camera's -1000..1000 area space, for example x at half the
     * screen width gives 0. The rectangle is halfSize units wide and tall, and its left and top
     * are clamped to at most 1000 - halfSize so it stays in range; x at full width with halfSize
     * 500 gives left 500 and right 1000.
     */
    private Rect calculateFocusRect(float x, float y, int halfSize) {
        int left = clamp(Float.valueOf((x / Gdx.graphics.getWidth() * 2000 - 1000)).intValue(), -1000, 1000 - halfSize);
        int top = clamp(Float.valueOf((y / Gdx.graphics.getHeight() * 2000 - 1000)).intValue(), -1000, 1000 - halfSize);
        return new Rect(left, top, left + halfSize, top + halfSize);
    }

    /**
     * Pushes the cached parameters, starts the preview, then refreshes the cache; with no open
     * camera it does nothing.
     */
    private void restartPreview() {
        if (camera != null) {
            camera.setParameters(parameters);
            startCamera();
            parameters = camera.getParameters();
            Log.i("CameraInterface", "PreviewSize--With = " + parameters.getPreviewSize().width + "Height = " + parameters.getPreviewSize().height);
            Log.i("CameraInterface", "PictureSize--With = " + parameters.getPictureSize().width + "Height = " + parameters.getPictureSize().height);
        }
    }

    /**
     * Picks sizes from the camera's supported lists, sets the JPEG rotation and the on-screen
     * preview to 90 degrees, and uses continuous-video focus only where the camera supports it.
     * The settings are applied later by restartPreview.
     */
    private void setCameraParameters(int cameraWidth, int cameraHeight) {
        if (camera != null) {
            parameters = camera.getParameters();

            Point pt = CamParaUtil.getInstance().findBestPreviewResolution(parameters, cameraWidth, cameraHeight);
            parameters.setPreviewSize(pt.x, pt.y);
            Point p = CamParaUtil.getInstance().findBestPictureResolution(parameters, cameraWidth,cameraHeight);
            parameters.setPictureSize(p.x, p.y);
            parameters.setRotation(90);
            camera.setDisplayOrientation(90);
            if(parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)){
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
        }
    }

    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Log.e("CameraInterface", "onAutoFocus()");
        }
    };

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized CameraInterface getInstance() {
        if (instance == null) {
            instance = new CameraInterface();
        }
        return instance;
    }

    public void doCancelAutoFoucs(){
        if (camera != null) {
            camera.cancelAutoFocus();
        }
    }

    /**
     * Opens only when no camera is held. A RuntimeException from Camera.open is reported as
     * HW_NOT_FOUND. If a camera is already held, it is released and the callback gets
     * CAM_NOT_NULL, so the caller must call again to open it.
     */
    public void doOpenCamera(CamOpenOverCallback callback, int cameraWidth, int cameraHeight) {
        Log.i("CameraInterface", "Camera open....");
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                e.printStackTrace();
                camera = null;
            }
            if (camera != null) {
                setCameraParameters(cameraWidth, cameraHeight);
                Log.i("CameraInterface", "Camera open over....");
                if(callback != null) {
                    callback.cameraHasOpened();
                }
            }else{
                Log.i("CameraInterface", "We didn't find any camera on device. Consequentlly we can see nothing from camera");
                if (callback != null) {
                    callback.cameraOpenFailed(CamErrCode.HW_NOT_FOUND);
                }
            }
        } else {
            Log.i("CameraInterface", "Camera null in doOpenCamera!!!");
            doStopCamera();
            if (callback != null) {
                callback.cameraOpenFailed(CamErrCode.CAM_NOT_NULL);
            }
        }
    }

	public void doStartPreview(SurfaceTexture surfaceTexture) {
        Log.i("CameraInterface", "doStartPreview...");
		// When a preview is already running this only stops it and does not start a new one.
		if (previewing) {
			stopCamera();
		} else if (camera != null) {
            try {
                // On IOException the camera is released, so the restartPreview below finds no
                // camera and does nothing.
                camera.setPreviewTexture(surfaceTexture);
                camera.stopPreview();
                camera.setDisplayOrientation(90);
                camera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                e.printStackTrace();
                doStopCamera();
            }
            restartPreview();
        }
    }
	
	public void doStartPreview(SurfaceHolder holder) {
        Log.i("CameraInterface", "doStartPreview...");
		if (previewing) {
			stopCamera();
		} else if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
                doStopCamera();
            }
            restartPreview();
        }
    }

	/**
	 * Clears the preview callback and stops the preview before release. Setting the field to null
	 * lets a later doOpenCamera open the camera again.
	 */
	public void doStopCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            stopCamera();
            camera.release();
            camera = null;
        }
    }

	public void doTakePicture(Camera.ShutterCallback shutterCallback,
			Camera.PictureCallback rawCallback, Camera.PictureCallback jpegCallback) {
        // Ignored unless a preview is running. A capture failure releases the camera.
        if (previewing && camera != null) {
            try{
            	camera.takePicture(shutterCallback, rawCallback, jpegCallback);
            }catch(RuntimeException e){
            	doStopCamera();
            	e.printStackTrace();
            }
        }
    }

	/**
	 * Cancels any pending focus, then uses auto focus with one focus area and one metering area of
	 * weight 100 on the same rectangle. Only a fresh local Parameters object is changed, so the
	 * cached parameters keep their focus mode for the next restartPreview.
	 */
	public void focusOnTouch (float x, float y, int halfSize) {
        if (camera != null && previewing ) {
            camera.cancelAutoFocus();
            Rect focusRect = calculateFocusRect(x, y, halfSize);
            Rect meteringRect = calculateFocusRect(x, y, halfSize);

            Camera.Parameters parameters = camera.getParameters();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

            List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
            focusAreas.add(new Camera.Area(focusRect, 100));
            List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
            meteringAreas.add(new Camera.Area(meteringRect, 100));
            parameters.setFocusAreas(focusAreas);
            parameters.setMeteringAreas(meteringAreas);
            
            camera.setParameters(parameters);
            camera.autoFocus(autoFocusCallback);
        }
    }


    public Camera getCamera() {
        return camera;
    }

    public Camera.Parameters getParams() {
        return parameters;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /**
     * Keeps the previewing flag in step with the camera, which the preview, focus and capture
     * calls depend on.
     */
    public void startCamera() {
        if (camera != null) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            previewing = false;
        }
    }
}
