/*
 * Describes one target's animation: a time window, begin and end values for position, rotation,
 * opacity and scale, a flag for each of these properties and optional interpolators.
 * MultiTransformAction drops entries with no target or an invalid window, and TransformInfoApplier
 * reads the rest. The vectors are final, so callers fill them in place instead of replacing them.
 */
package com.milarix.launcherframework.action;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.milarix.uiengine.interpolator.UIInterpolator;
import com.milarix.uiengine.nodes.UINode;

public class TransformInfo {
	/**
	 * A null target makes MultiTransformAction drop this entry.
	 */
	public UINode target;

	/** 时序区间，x - beginTime， y - endTime。x需要小于y，且均不能小于0 */
	public final Vector2 timeRange = new Vector2(0f, 0f);

	/** 起始位置，终止位置 */
	public final Vector3 beginPosition = new Vector3(0f, 0f, 0f);
	public final Vector3 endPosition = new Vector3(0f, 0f, 0f);

	/** 起始旋转, 终止旋转 */
	public final Vector3 beginRotation = new Vector3(0f, 0f, 0f);
	public final Vector3 endRotation = new Vector3(0f, 0f, 0f);

	/** 起始透明度，终止透明度 */
	public final Vector2 opacityRange = new Vector2(1f, 1f);

	/** 起始缩放，终止缩放 */
	public final Vector2 scaleRange = new Vector2(1f, 1f);

	/** 此属性是否存在有效值 */
	public boolean hasPosition = false;
	/**
	 * As with hasPosition, a false flag means TransformInfoApplier leaves that property of the
	 * target untouched, whatever values are set.
	 */
	public boolean hasRotation = false;
	public boolean hasOpacity = false;
	public boolean hasScale = false;

	/** 插值器，三个插值器分别操作x，y，z */
	public final UIInterpolator[] positionInterpolators = new UIInterpolator[3];
	public final UIInterpolator[] rotationInterpolators = new UIInterpolator[3];
	/**
	 * A null interpolator here or in the arrays means the raw progress fraction is used, giving
	 * linear motion.
	 */
	public UIInterpolator opacityInterpolator = null;
	public UIInterpolator scaleInterpolator = null;
}
