/*
 * Turns a progress fraction from 0 to 1 into concrete values on one TransformInfo's target. The
 * constructor works out the end-minus-begin span of each enabled property once, so apply only has
 * to scale it. Each value is begin plus span times the fraction, passed through the property's
 * interpolator when one is set. apply makes the target visible at fraction 0 and calls onFinish at
 * 1.
 */
package com.milarix.launcherframework.action;

import com.badlogic.gdx.math.Vector3;
import com.milarix.uiengine.interpolator.UIInterpolator;
import com.milarix.uiengine.nodes.UINode;

public class TransformInfoApplier {

	private final TransformInfo info;
	/**
	 * Null unless hasPosition was set at construction; applyTransform reads it only under that
	 * flag.
	 */
	private Vector3 positionDelta = null;
	private Vector3 rotationDelta = null;
	/**
	 * Spans are fixed here, but begin values are read from info on every apply, so changing info
	 * later moves the start without changing the span.
	 */
	private float opacityDelta;
	private float scaleDelta;

	public TransformInfoApplier(TransformInfo info) {
		this.info = info;
		if (this.info.hasPosition) {
			Vector3 begin = this.info.beginPosition;
			Vector3 end = this.info.endPosition;

			positionDelta = new Vector3();
			positionDelta.x = end.x - begin.x;
			positionDelta.y = end.y - begin.y;
			positionDelta.z = end.z - begin.z;
		}

		if (this.info.hasRotation) {
			Vector3 begin = this.info.beginRotation;
			Vector3 end = this.info.endRotation;

			rotationDelta = new Vector3();
			rotationDelta.x = end.x - begin.x;
			rotationDelta.y = end.y - begin.y;
			rotationDelta.z = end.z - begin.z;
		}

		if (this.info.hasOpacity) {
			opacityDelta = this.info.opacityRange.y - this.info.opacityRange.x;
		}
		if (this.info.hasScale) {
			scaleDelta = this.info.scaleRange.y - this.info.scaleRange.x;
		}
	}

	public void apply(float time) {
		// Exact comparisons: MultiTransformAction passes exactly 0 on an entry's first step in its
		// window and exactly 1 once the window has ended, so the target is shown only at that
		// first step.
		if (time == 0f) {
			showTarget();
		}

		applyTransform(time);

		if (time == 1f) {
			onFinish();
		}
	}

	private void showTarget() {
		info.target.setVisible(true);
	}

	private void applyTransform(float time) {
		UINode target = info.target;

		Vector3 begin;
		float value;
		UIInterpolator interpolator;

		// Linear example: begin x 10, end x 50 and time 0.25 give 10 + 40 × 0.25 = 20.
		if (info.hasPosition) {
			begin = info.beginPosition;
			
			interpolator = info.positionInterpolators[0];
			if (interpolator != null) {
				value = begin.x + positionDelta.x * interpolator.getInterpolation(time);
			} else {
				value = begin.x + positionDelta.x * time;
			}
			target.setX(value);
			
			interpolator = info.positionInterpolators[1];
			if (interpolator != null) {
				value = begin.y + positionDelta.y * interpolator.getInterpolation(time);
			} else {
				value = begin.y + positionDelta.y * time;
			}
			target.setY(value);

			interpolator = info.positionInterpolators[2];
			if (interpolator != null) {
				value = begin.z + positionDelta.z * interpolator.getInterpolation(time);
			} else {
				value = begin.z + positionDelta.z * time;
			}
			target.setZ(value);
		}

		if (info.hasRotation) {
			begin = info.beginRotation;
			
			interpolator = info.rotationInterpolators[0];
			if (interpolator != null) {
				value = begin.x + rotationDelta.x * interpolator.getInterpolation(time);
			} else {
				value = begin.x + rotationDelta.x * time;
			}
			// Each axis is set separately, in x, y, z order, each with its own interpolator.
			target.setToRotationXVisual3D(value);
			
			interpolator = info.rotationInterpolators[1];
			if (interpolator != null) {
				value = begin.y + rotationDelta.y * interpolator.getInterpolation(time);
			} else {
				value = begin.y + rotationDelta.y * time;
			}
			target.setToRotationYVisual3D(value);
			
			interpolator = info.rotationInterpolators[2];
			if (interpolator != null) {
				value = begin.z + rotationDelta.z * interpolator.getInterpolation(time);
			} else {
				value = begin.z + rotationDelta.z * time;
			}
			target.setToRotationZVisual3D(value);
		}

		// With the default opacity range (1, 1) the span is 0, so the opacity stays at 1 whatever
		// the time.
		if (info.hasOpacity) {
			interpolator = info.opacityInterpolator;
			if (interpolator != null) {
				value = info.opacityRange.x + opacityDelta * interpolator.getInterpolation(time);
			} else {
				value = info.opacityRange.x + opacityDelta * time;
			}
			target.setOpacity(value);
		}

		if (info.hasScale) {
			interpolator = info.scaleInterpolator;
			if (interpolator != null) {
				value = info.scaleRange.x + scaleDelta * interpolator.getInterpolation(time);
			} else {
				value = info.scaleRange.x + scaleDelta * time;
			}
			// A single uniform scale value is applied.
			target.setScale(value);
		}
	}

	private void onFinish() {
	}
}
