package com.milarix.uiengine.backends.android.Camera.util;

import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

/**
 * Picks the camera's preview and picture sizes for a wanted size. Sizes are compared with
 * their long side first, since the camera reports landscape sizes while the view may be portrait:
 * the size whose shape is nearest wins, then the one whose area is nearest.
 */
public class CamParaUtil {
	private static CamParaUtil instance;

	private CamParaUtil() {
	}

	public static synchronized CamParaUtil getInstance() {
		if (instance == null) {
			instance = new CamParaUtil();
		}
		return instance;
	}

	public Point findBestPreviewResolution(Camera.Parameters parameters, int width, int height) {
		return findBest(parameters.getSupportedPreviewSizes(), parameters.getPreviewSize(), width, height);
	}

	public Point findBestPictureResolution(Camera.Parameters parameters, int width, int height) {
		return findBest(parameters.getSupportedPictureSizes(), parameters.getPictureSize(), width, height);
	}

	private Point findBest(List<Camera.Size> sizes, Camera.Size current, int width, int height) {
		Camera.Size best = current;
		float wantedRatio = ratio(width, height);
		long wantedArea = (long) width * height;
		float bestRatioDiff = Float.MAX_VALUE;
		long bestAreaDiff = Long.MAX_VALUE;
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				float ratioDiff = Math.abs(ratio(size.width, size.height) - wantedRatio);
				long areaDiff = Math.abs((long) size.width * size.height - wantedArea);
				if (ratioDiff < bestRatioDiff || (ratioDiff == bestRatioDiff && areaDiff < bestAreaDiff)) {
					best = size;
					bestRatioDiff = ratioDiff;
					bestAreaDiff = areaDiff;
				}
			}
		}
		return new Point(best.width, best.height);
	}

	private static float ratio(int a, int b) {
		return a > b ? (float) a / b : (float) b / a;
	}
}
