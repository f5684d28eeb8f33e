package com.milarix.uiengine.utils;

/**
 * A rectangle given by its four edges, in the shape of android.graphics.RectF.
 */
public class UIRect {
	public float left;
	public float top;
	public float right;
	public float bottom;

	public UIRect() {
	}

	public UIRect(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public float width() {
		return right - left;
	}

	public float height() {
		return bottom - top;
	}
}
